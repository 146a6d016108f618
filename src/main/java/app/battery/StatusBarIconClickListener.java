/*
 * Click on the status bar settings icon preference: asks the admin to confirm the new state of
 * the box before the device changes.
 */
package app.battery;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class StatusBarIconClickListener implements Preference.OnPreferenceClickListener {
    private EhsSettingsActivity activity;

    StatusBarIconClickListener(EhsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        EhsSettingsActivity.showStatusBarIconDialog(activity, ((CheckBoxPreference) preference).isChecked());
        return true;
    }
}
