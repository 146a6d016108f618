/*
 * Runnable posted by EhsSettingsActivity after the inactivity timeout; it logs the idle admin out
 * and closes the settings screen.
 */
package app.battery;

import com.zalvidor.enterprisehomescreen.EHS;

final class InactivityTimeoutTask implements Runnable {
    private EhsSettingsActivity activity;

    InactivityTimeoutTask(EhsSettingsActivity activity) {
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
