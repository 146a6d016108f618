/*
 * Item handler of the export folder dialog: the chosen storage folder becomes the export target.
 */
package app.battery;

import android.content.DialogInterface;

final class ExportFolderChoiceListener implements DialogInterface.OnClickListener {
    private ToolsActivity owner;

    ExportFolderChoiceListener(ToolsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.selectedFolder = owner.storageFolders.get(which);
    }
}
