/*
 * Brings an installed application to the front when a broadcast names its package in an extra
 * whose key comes from a string resource. The launch intent comes from PackageManager and is
 * started with reorder-to-front and exclude-from-recents flags. A missing name or a package
 * without a launch intent is logged as a failure, and a missing bundle does nothing.
 */
package com.zalvidor.enterprisehomescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class RestartApplicationReceiver extends BroadcastReceiver
{
    private static final String logTag = RestartApplicationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent launchIntent;
        String appName;
        PackageManager pm;

        // Name of the extra holding the package to restart
        Log.d(logTag, intent.getAction());
        final String appNameExtra = context.getString(R.string.forceRestartApplication_name);

        try
        {

            pm = context.getPackageManager();
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                appName = bundle.getString(appNameExtra);

                // A missing extra skips the lookup and is reported below as not a valid
                // application.
                launchIntent = appName == null ? null : pm.getLaunchIntentForPackage(appName);

                if (launchIntent != null)
                {
                    // Bring a running activity to the front and keep it out of recents.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(launchIntent);
                    Log.d(logTag, "Restarting: " + appName);
                }
                else
                {
                    Log.d(logTag, "Failed to restart: " + appName + " is not a valid application");
                }
            }
        }
        catch (Exception e)
        {
            // The name is read again because appName may not be assigned on the path that threw.
            appName = intent.getExtras().getString(appNameExtra);
            Log.d(logTag, "Failed to restart: " + appName);
            Log.d(logTag, String.valueOf(e.getMessage()));
        }
    }
}
