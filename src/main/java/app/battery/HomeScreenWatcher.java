/*
 * Runs as a background loop for the home screen activity. Once a second it checks whether the
 * screen and lock states still need enforcing, and while the system keyguard is locked it calls
 * the activity's lock or unlock routine as the configuration allows. It reads the camera and
 * search packages' states through the activity's EHS, its config handler and a static stop flag.
 */
package app.battery;

import android.app.KeyguardManager;
import android.util.Log;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;


public final class HomeScreenWatcher implements Runnable {

    private HomeScreenActivity activity;

    public HomeScreenWatcher(HomeScreenActivity activity) {
        this.activity = activity;
    }

    // Polls once a second until the activity sets its stop flag.
    @Override
    public final void run() {
        // The flag is static, so destroying the activity stops every watcher.
        while (!HomeScreenActivity.destroyed) {
            try {
                int i = this.activity.ehs.getCameraAppState();
                int j = this.activity.ehs.getSearchAppState();
                // Work happens only when either state differs from 2; when both equal 2, the pass
                // just sleeps.
                if ((i != 2) || (j != 2)) {
                    // The config flags are fetched by reflection from a field of the config
                    // handler on each check, so changed values take effect on the next pass.
                    if (((app.battery.ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardCameraDisabled
                            || ((app.battery.ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardSearchDisabled) {
                        KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");
                        if (keyguardManager.isKeyguardLocked()) {
                            Log.d(HomeScreenActivity.getLogTag(this.activity), "Keyguard is Locked now...");
                            // Locking is tied to the screen state and unlocking to the lock state,
                            // and both may run in the same pass.
                            if ((((app.battery.ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardCameraDisabled) && (i != 2))
                                HomeScreenActivity.disableCamera(this.activity);
                            if ((((app.battery.ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardSearchDisabled) && (j != 2))
                                HomeScreenActivity.disableSearch(this.activity);
                        }
                    }
                }
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Log.d(HomeScreenActivity.getLogTag(this.activity), "InterruptedException : " + e.getMessage());
            } catch (Exception e) {
                Log.d(HomeScreenActivity.getLogTag(this.activity), "ERROR inside runnable: " + e.getMessage());
            }
        }
    }
}
