/*
 * OK button of the status bar settings icon dialog: the choice is saved in the configuration and
 * applied to the device through EHS.
 */
package app.battery;

import android.content.DialogInterface;

final class StatusBarIconConfirmListener implements DialogInterface.OnClickListener {
    private EhsSettingsActivity activity;
    private final boolean disable;

    StatusBarIconConfirmListener(EhsSettingsActivity activity, boolean disable) {
        this.activity = activity;
        this.disable = disable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfigHandler store = (ConfigHandler) EhsSettingsActivity.getSettingsStore(activity);
        store.ͺ.statusBarIcon = disable;
        store.ʽ.put("disable_status_bar_settings_icon", disable ? "1" : "0");
        store.ˊ();
        activity.ehs.toggleStatusBarIcon(disable);
    }
}
