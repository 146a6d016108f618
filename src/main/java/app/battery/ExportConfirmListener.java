/*
 * OK button of the export folder dialog: the configuration is copied into the chosen folder.
 */
package app.battery;

import android.content.DialogInterface;

final class ExportConfirmListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    ExportConfirmListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ToolsActivity.exportPath = owner.selectedFolder;
        ToolsActivity.exportConfig(owner);
    }
}
