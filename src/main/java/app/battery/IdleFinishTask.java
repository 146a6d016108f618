/*
 * Runnable posted by BatteryInfoActivity after an idle delay; it closes that activity only while
 * admin mode is on.
 */
package app.battery;

final class IdleFinishTask implements Runnable {

    private BatteryInfoActivity activity;

    IdleFinishTask(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.app.getAdminMode()) {
            // Admin mode is cleared before finishing, so returning does not leave it enabled.
            activity.app.setAdminMode(false);
            activity.finish();
        }
    }

}
