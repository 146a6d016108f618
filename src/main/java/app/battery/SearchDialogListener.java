/*
 * OK button of the dialog that tells the admin the search app is disabled on the device.
 */
package app.battery;

import android.content.DialogInterface;

final class SearchDialogListener implements DialogInterface.OnClickListener {
    private EhsSettingsActivity activity;

    SearchDialogListener(EhsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
