/*
 * Dialog button handler that closes the dialog it is attached to by cancelling it.
 */
package app.battery;

import android.content.DialogInterface;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    private HomeScreenActivity activity;

    public CancelDialogListener(HomeScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // cancel runs any cancel listener set on the dialog before dismissing it, unlike a plain
        // dismiss.
        dialog.cancel();
    }
}
