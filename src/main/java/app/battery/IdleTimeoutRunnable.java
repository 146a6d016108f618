/*
 * Runnable posted by ToolsActivity after the inactivity timeout; it logs the idle admin out and
 * closes the tools screen.
 */
package app.battery;

import com.zalvidor.enterprisehomescreen.EHS;

final class IdleTimeoutRunnable implements Runnable {
    private ToolsActivity activity;

    IdleTimeoutRunnable(ToolsActivity activity) {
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
