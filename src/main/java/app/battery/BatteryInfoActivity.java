/*
 * Shows the fields of the battery-changed broadcast as preference summaries and closes itself
 * after an idle period. onCreate registers batteryReceiver and builds configHandler by
 * reflection, and onDestroy unregisters the receiver. scheduleFinish asks configHandler for a
 * delay and posts finishTask on uiHandler. onResume and every user interaction restart that
 * countdown, and onStop cancels it. updateBatteryInfo, a static method given the activity, fills
 * in the summaries.
 */
package app.battery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.R;

import org.xml.sax.helpers.DefaultHandler;

public class BatteryInfoActivity extends PreferenceActivity {

    /**
     * Log tag used by every catch block in updateBatteryInfo.
     */
    static final String TAG = BatteryInfoActivity.class.getSimpleName();

    /**
     * These three helpers are built with this activity during construction. The same
     * batteryReceiver instance must be passed to unregisterReceiver in onDestroy.
     */
    private UiHandler uiHandler = new UiHandler(this);
    private IdleFinishTask finishTask = new IdleFinishTask(this);
    private BatteryChangeReceiver batteryReceiver = new BatteryChangeReceiver(this);
    /**
     * Assigned only at the end of onCreate. scheduleFinish reads a field and calls a method on it
     * reflectively, so it must be set before onResume runs.
     */
    private DefaultHandler configHandler;
    /**
     * Read by IdleFinishTask to check and clear admin mode.
     */
    EHS app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // hide the status bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setTitle(R.string.battery_info_title);

            addPreferencesFromResource(R.xml.battery_prefs);

            // register receiver to get battery info when it changes
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // Because ACTION_BATTERY_CHANGED is sticky, the receiver gets the current battery
            // state as soon as it registers, not only on the next change.
            EHS.getInstance().applyOrientation(this);

            // Throws ClassCastException unless the application object is an EHS.
            app = (EHS) getApplication();

            // the configuration handler class is loaded by name
            try {
                // Uses the constructor that takes a Context and passes this activity. The catch
                // rethrows the cause of the reflective wrapper, so an exception from the
                // constructor itself is what surfaces.
                configHandler = (DefaultHandler) ClassLoaderUtil.loadClass("o.\u141d").getDeclaredConstructor(Context.class)
                        .newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            // Lets any throwable, checked or not, leave onCreate without a throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the idle countdown each time the screen comes back to the front.
        this.scheduleFinish();

        if (EHS.getInstance().isStatusFlag()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // A value of 0 with the FULLSCREEN mask clears only that flag and leaves the other
            // window flags alone.
            this.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops a pending finish from firing while the activity is not visible.
        this.uiHandler.removeCallbacks(this.finishTask);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Every touch or key press pushes the idle finish back by a full delay.
        this.scheduleFinish();
    }

    private void scheduleFinish() {
        try {
            // Removing first keeps at most one finishTask pending, so repeated calls never stack
            // finishes.
            this.uiHandler.removeCallbacks(this.finishTask);

            ConfigFlags configFlags = (ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a")
                    .get(this.configHandler);
            // When adminInactivityTimeout is zero or negative, no task is posted and the screen stays
            // open until the user leaves it.
            if (configFlags.adminInactivityTimeout > 0) {
                Long delay;
                try {
                    // The method is called with no arguments, and its boxed Long result becomes
                    // the postDelayed delay in milliseconds.
                    delay = (Long) ClassLoaderUtil.loadClass("o.\u141d").getMethod("\u02ce")
                            .invoke(this.configHandler);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                this.uiHandler.postDelayed(this.finishTask, delay.longValue());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(this.batteryReceiver);
        super.onDestroy();
    }

    /**
     * Shows the values of a battery changed broadcast in the preferences.
     */
    static void updateBatteryInfo(BatteryInfoActivity activity, Intent intent) {
        // Each value sits in its own try block, so a missing extra or preference only logs and
        // skips that row while the others still update.
        try {
            String status;
            // A missing status extra reads as 0, which matches no case and shows the unknown text.
            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    status = activity.getString(R.string.battery_status_charging);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    status = activity.getString(R.string.battery_status_discharging);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    status = activity.getString(R.string.battery_status_not_charging);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    status = activity.getString(R.string.battery_status_full);
                    break;
                default:
                    status = activity.getString(R.string.battery_status_unknown);
                    break;
            }
            activity.findPreference("battery_status").setSummary(status);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Computed in float and truncated. For example, level 45 with scale 50 gives 45/50*100
            // = 90, shown as "90 %". A positive level with scale 0 gives Infinity, which casts to
            // Integer.MAX_VALUE and so shows the unknown text.
            int percent = (int) ((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) scale * 100.0F);
            String level = percent > 101 ? activity.getString(R.string.battery_level_unknown) : percent + " %";
            activity.findPreference("battery_level").setSummary(level);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            String health;
            switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    health = activity.getString(R.string.battery_health_good);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    health = activity.getString(R.string.battery_health_overheat);
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    health = activity.getString(R.string.battery_health_dead);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    health = activity.getString(R.string.battery_health_over_voltage);
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    health = activity.getString(R.string.battery_health_unspecified_failure);
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    health = activity.getString(R.string.battery_health_cold);
                    break;
                default:
                    health = activity.getString(R.string.battery_health_unknown);
                    break;
            }
            activity.findPreference("battery_health").setSummary(health);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The extra is shown as is, so a missing value appears as "0 mV".
            activity.findPreference("battery_voltage").setSummary(voltage + " mV");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            // the extra is given in tenths of a degree
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0F;
            // A reading of 315 becomes 31.5 and shows as "31.5 C".
            activity.findPreference("battery_temperature").setSummary(temperature + " C");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            // Throws NullPointerException if the intent has no extras; the catch only logs it and
            // this row is left unchanged.
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            activity.findPreference("battery_technology").setSummary(
                    technology == null ? activity.getString(R.string.battery_technology_unknown) : technology);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        try {
            String plugged;
            // Only AC and USB have their own labels. Any other plug value, including 0 when
            // unplugged, shows the unknown text.
            switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    plugged = activity.getString(R.string.battery_plugged_ac);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    plugged = activity.getString(R.string.battery_plugged_usb);
                    break;
                default:
                    plugged = activity.getString(R.string.battery_plugged_unknown);
                    break;
            }
            activity.findPreference("battery_plugged").setSummary(plugged);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        ContentResolver resolver = activity.getContentResolver();

        // the secure setting wins over the broadcast extra
        String serialNumber = " ";
        try {
            serialNumber = Settings.Secure.getString(resolver, "battery_serial_number");
            if (serialNumber == null) {
                String extra = intent.getExtras().getString("serialnumber");
                serialNumber = extra != null && extra.length() != 0 ? extra
                        : activity.getString(R.string.battery_serial_number_unknown);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        activity.findPreference("battery_serial_number").setSummary(serialNumber);

        String chargeCycle = " ";
        try {
            chargeCycle = Settings.Secure.getString(resolver, "battery_charge_cycle");
            if (chargeCycle == null) {
                // A missing cycle extra reads as null and shows the unknown text.
                Integer cycle = (Integer) intent.getExtras().get("cycle");
                chargeCycle = cycle != null ? cycle.toString()
                        : activity.getString(R.string.battery_charge_cycle_unknown);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        activity.findPreference("battery_charge_cycle").setSummary(chargeCycle);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
