/*
 * Click on the "disable an application" preference: lists the installed apps, and the one the
 * admin picks joins the blocked packages of the configuration and is disabled.
 */
package app.battery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.Log;

import java.util.List;

/**
 * Builds one label per installed application in the list's own order, so the index of the tapped
 * item picks the package directly, and records the pick in the configuration file before it
 * touches the handler's list or the device.
 */
final class DisableAnyAppListener implements Preference.OnPreferenceClickListener {
    private EhsSettingsActivity activity;

    DisableAnyAppListener(EhsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PackageManager packageManager = activity.getPackageManager();
        // Flags 0 requests the plain application records, with no extra metadata.
        final List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        CharSequence[] labels = new CharSequence[apps.size()];
        // Each label is the app's label and package, so an app labelled Notes in package
        // com.example.notes shows as "Notes (com.example.notes)", and two apps with one label stay
        // apart.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = apps.get(i).loadLabel(packageManager) + " (" + apps.get(i).packageName + ")";
        }
        // The dialog is kept in activity.dialog, where the settings activity can reach it.
        activity.dialog = new AlertDialog.Builder(activity).setTitle(preference.getTitle())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = apps.get(which).packageName;
                        // The file is written first: if addElement throws, the package is neither
                        // added to ʻ nor disabled, so the list and the file stay in step.
                        try {
                            ConfigHandler.addElement(activity.ehs.getConfigPath(), "blocked_packages", "package", "name", pkg);
                            ((ConfigHandler) EhsSettingsActivity.getSettingsStore(activity)).ʻ.add(pkg);
                            activity.ehs.setAppDisabled(pkg, true);
                        } catch (Exception e) {
                            Log.d(EhsSettingsActivity.TAG, "disable " + pkg + " - " + e.getMessage());
                        }
                    }
                }).create();
        activity.dialog.show();
        // Returning true marks the click as handled by this listener.
        return true;
    }
}
