/*
 * Cancel button of the admin login dialog; the next tap may open the dialog again.
 */
package app.battery;

import android.content.DialogInterface;

final class AdminPasswordCancelListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    AdminPasswordCancelListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ToolsActivity.clearLoginDialogShowing(owner);
    }
}
