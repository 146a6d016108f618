/*
 * Runnable posted by EhsSettingsActivity after the inactivity timeout; it logs the idle admin out
 * and closes the settings screen, as IdleTimeoutRunnable does for the tools screen.
 */
package app.battery;

final class InactivityTimeoutTask extends IdleTimeoutRunnable {

    InactivityTimeoutTask(EhsSettingsActivity activity) {
        super(activity);
    }
}
