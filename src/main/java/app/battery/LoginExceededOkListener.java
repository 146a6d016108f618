/*
 * OK button of the dialog that reports a locked admin login; it closes the dialog.
 */
package app.battery;

import android.content.DialogInterface;

final class LoginExceededOkListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    LoginExceededOkListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
