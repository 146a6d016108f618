/*
 * Registered by HomeScreenActivity while external storage is not mounted; once media is mounted
 * or scanned, icons that live on it can load, so the grid is rebuilt.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class MediaMountReceiver extends BroadcastReceiver {
    private HomeScreenActivity activity;

    public MediaMountReceiver(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refreshIcons();
    }
}
