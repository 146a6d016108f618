/*
 * Runs as a background loop for the home screen activity. Once a second it checks whether the
 * camera and search packages are still enabled, and while the system keyguard is locked it
 * disables each one that the configuration keeps off the lock screen. It reads their states
 * through the activity's EHS, its config handler and a static stop flag.
 */
package app.battery;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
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
                int cameraState = this.activity.ehs.getCameraAppState();
                int searchState = this.activity.ehs.getSearchAppState();
                // Work happens only when either package is not disabled; when both are, the pass
                // just sleeps.
                if ((cameraState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                        || (searchState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)) {
                    // The config flags are fetched by reflection from a field of the config
                    // handler on each check, so changed values take effect on the next pass.
                    if (((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardCameraDisabled
                            || ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardSearchDisabled) {
                        KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardManager.isKeyguardLocked()) {
                            Log.d(HomeScreenActivity.getLogTag(this.activity), "Keyguard is Locked now...");
                            // Each package is disabled on its own setting and state, and both
                            // may be disabled in the same pass.
                            if ((((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardCameraDisabled)
                                    && (cameraState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED))
                                HomeScreenActivity.disableCamera(this.activity);
                            if ((((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(this.activity.configHandler)).keyguardSearchDisabled)
                                    && (searchState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED))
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
