/*
 * OK button of the dialog that tells the admin the camera app is disabled on the device.
 */
package app.battery;

import android.content.DialogInterface;

final class CameraDialogListener implements DialogInterface.OnClickListener {
    private EhsSettingsActivity activity;

    CameraDialogListener(EhsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
