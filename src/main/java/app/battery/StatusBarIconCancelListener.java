/*
 * Cancel button of the status bar settings icon dialog: the box goes back to its earlier state.
 */
package app.battery;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

final class StatusBarIconCancelListener implements DialogInterface.OnClickListener {
    private EhsSettingsActivity activity;
    private final boolean disable;

    StatusBarIconCancelListener(EhsSettingsActivity activity, boolean disable) {
        this.activity = activity;
        this.disable = disable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((CheckBoxPreference) activity.findPreference(activity.statusBarIconKey)).setChecked(!disable);
    }
}
