/*
 * The configuration handler under the name that HomeScreenActivity, ToolsActivity,
 * BatteryInfoActivity, EhsSettingsActivity and HomeScreenWatcher look up by reflection. All of
 * its members live in app.battery.ConfigHandler.
 */
package o;

import android.content.Context;

import app.battery.ConfigHandler;

public final class ᐝ extends ConfigHandler {

    public ᐝ(Context context) {
        super(context);
    }
}
