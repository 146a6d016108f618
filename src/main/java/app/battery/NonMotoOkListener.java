/*
 * OK button of the unsupported-device warning: the home screen closes.
 */
package app.battery;

import android.content.DialogInterface;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class NonMotoOkListener implements DialogInterface.OnClickListener {
    private HomeScreenActivity activity;

    public NonMotoOkListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
