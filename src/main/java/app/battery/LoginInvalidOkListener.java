/*
 * OK button of the dialog that reports an invalid admin max attempts value; it closes the dialog.
 */
package app.battery;

import android.content.DialogInterface;

final class LoginInvalidOkListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    LoginInvalidOkListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
