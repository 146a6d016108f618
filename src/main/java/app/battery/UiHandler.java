/*
 * Handler of a screen's idle timer: HomeScreenActivity and BatteryInfoActivity post their idle
 * runnables on it and remove them again.
 */
package app.battery;

import android.app.Activity;
import android.os.Handler;

public final class UiHandler extends Handler {
    private Activity activity;

    public UiHandler(Activity activity) {
        this.activity = activity;
    }
}
