/*
 * Cancel button of the export folder dialog; nothing is exported.
 */
package app.battery;

import android.content.DialogInterface;

final class ExportCancelListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    ExportCancelListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
