/*
 * Click handler for a home-screen item that adds a flag to its stored intent and starts it from
 * the HomeScreenActivity. When no app can handle the intent, it shows a long toast and logs the
 * message; any other failure is only logged.
 */
package app.battery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class ToastUriLaunchListener extends HomeScreenActivity.IntentClickListener {
    private HomeScreenActivity activity;
    public ToastUriLaunchListener(HomeScreenActivity homeScreenActivity, Intent intent) {
        // IntentClickListener is an inner class of HomeScreenActivity, so the superclass
        // constructor must be called through the activity instance it belongs to.
        homeScreenActivity.super(intent);
        this.activity = homeScreenActivity;

    }

    @Override
    public final void onClick(View view) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity.getApplicationContext(), "Application that is required to launch this link is not " +
                            "available in the device.", Toast.LENGTH_LONG).show();
            Log.d(HomeScreenActivity.getLogTag(activity), "startActivity for URI - " + ex.getMessage());
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), "startActivity for URI - " + e.getMessage());
        }
    }
}
