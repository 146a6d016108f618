/*
 * Click handler that adds a flag to the stored intent and starts it from the HomeScreenActivity,
 * logging the message of any failure without telling the user.
 */
package app.battery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class BasicUriLaunchListener extends HomeScreenActivity.IntentClickListener {
    private HomeScreenActivity activity;
    public BasicUriLaunchListener(HomeScreenActivity homeScreenActivity, Intent intent) {
        homeScreenActivity.super(intent);
        activity = homeScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // addFlags changes the stored intent itself, so repeated clicks set the same bit again
            // with no further effect.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), e.getMessage());
        }
    }
}
