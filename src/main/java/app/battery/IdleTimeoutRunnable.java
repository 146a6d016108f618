/*
 * Runnable posted by ToolsActivity after the inactivity timeout; it logs the idle admin out and
 * closes the tools screen. InactivityTimeoutTask does the same for the settings screen.
 */
package app.battery;

import android.app.Activity;

import com.zalvidor.enterprisehomescreen.EHS;

class IdleTimeoutRunnable implements Runnable {
    private Activity activity;

    IdleTimeoutRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (EHS.getAdminMode()) {
            EHS.setAdminMode(false);
            activity.finish();
        }
    }
}
