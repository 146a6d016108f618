/*
 * OK button of the dialog that tells the admin USB debugging is already disabled when kiosk mode is turned on.
 */
package app.battery;

import android.content.DialogInterface;

final class KioskModeDialogListener implements DialogInterface.OnClickListener {
    private EhsSettingsActivity activity;

    KioskModeDialogListener(EhsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
