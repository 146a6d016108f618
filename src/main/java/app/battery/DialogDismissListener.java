/*
 * Dialog button handler kept with a ToolsActivity; its click method is empty, so pressing the
 * button runs no code of its own.
 */
package app.battery;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;
    DialogDismissListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
