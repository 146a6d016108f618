/*
 * Cancel button of the change-password dialog; the password stays as it was.
 */
package app.battery;

import android.content.DialogInterface;

final class PasswordChangeCancelListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    PasswordChangeCancelListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
