/*
 * Receives the battery-changed broadcast for BatteryInfoActivity and shows its values.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast it receives, with its extras, to BatteryInfoActivity.updateBatteryInfo for
 * the activity it was built with; it does no filtering itself, so the intent filter it is
 * registered with decides what arrives.
 */
final class BatteryChangeReceiver extends BroadcastReceiver {
    private BatteryInfoActivity activity;

    BatteryChangeReceiver(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BatteryInfoActivity.updateBatteryInfo(activity, intent);
    }
}
