/*
 * Forwards every broadcast it receives to onReloadConfig on the HomeScreenActivity held in the
 * static instance field.
 */
package com.zalvidor.enterprisehomescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReloadConfigReceiver extends BroadcastReceiver {
    private static final String logTag = ReloadConfigReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, intent.getAction());
        HomeScreenActivity.instance.onReloadConfig();
    }

}
