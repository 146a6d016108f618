/*
 * Runnable posted by HomeScreenActivity after the admin inactivity timeout: an idle admin is
 * logged out, settings and search are disabled again where the configuration blocks them, and the
 * grid returns to the user's apps.
 */
package app.battery;

import android.util.Log;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class InactivityRunnable implements Runnable {
    private HomeScreenActivity activity;

    public InactivityRunnable(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (EHS.getAdminMode()) {
            EHS.setAdminMode(false);
            try {
                HomeScreenActivity.disableAdminApps(activity);
            } catch (Exception e) {
                Log.d(HomeScreenActivity.getLogTag(activity), "disableAdminApps - " + e.getMessage());
            }
            activity.refreshIcons();
        }
    }
}
