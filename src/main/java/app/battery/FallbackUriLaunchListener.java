/*
 * Click handler that adds a flag to the stored intent, starts it from the HomeScreenActivity, and
 * only logs the exception message if the launch fails.
 */
package app.battery;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class FallbackUriLaunchListener extends HomeScreenActivity.IntentClickListener {
    private HomeScreenActivity activity;
    public FallbackUriLaunchListener(HomeScreenActivity homeScreenActivity, Intent intent) {
        // IntentClickListener is an inner class of HomeScreenActivity, so the super call is made
        // through the activity instance the listener belongs to.
        homeScreenActivity.super(intent);
        activity = homeScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), e.getMessage());
        }
    }
}
