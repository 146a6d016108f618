/*
 * Handler tied to the settings activity, where it schedules and removes the inactivity timeout
 * task.
 */
package app.battery;

import android.os.Handler;

final class InactivityHandler extends Handler {
    private EhsSettingsActivity activity;

    InactivityHandler(EhsSettingsActivity activity) {
        this.activity = activity;
    }
}
