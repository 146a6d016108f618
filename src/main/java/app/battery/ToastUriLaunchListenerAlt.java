/*
 * Click handler that adds a flag to the stored intent and starts it from the HomeScreenActivity.
 * If no activity can handle the intent, the user sees a long toast and the error is logged; other
 * exceptions are only logged.
 */
package app.battery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class ToastUriLaunchListenerAlt extends HomeScreenActivity.IntentClickListener {
    private HomeScreenActivity activity;
    public ToastUriLaunchListenerAlt(HomeScreenActivity homeScreenActivity, Intent intent) {
        homeScreenActivity.super(intent);
        this.activity = homeScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // ActivityNotFoundException is caught ahead of Exception because Java rejects a
            // subclass catch placed after its superclass. Only this case produces a toast, which
            // is built on the application context.
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Application that is required to launch this link is not " +
                            "available in the device.", Toast.LENGTH_LONG);
            toast.show();
            Log.d(HomeScreenActivity.getLogTag(activity), "startActivity for URI - " + ex.getMessage());
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), "startActivity for URI - " + e.getMessage());
        }
    }
}
