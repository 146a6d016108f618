/*
 * The configuration handler under the name that HomeScreenActivity, ToolsActivity,
 * BatteryInfoActivity, EhsSettingsActivity and HomeScreenWatcher look up by reflection. All of
 * its members live in app.battery.u141d.
 */
package o;

import android.content.Context;

import app.battery.u141d;

public final class ᐝ extends u141d {

    public ᐝ(Context context) {
        super(context);
    }
}
