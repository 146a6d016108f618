/*
 * Yes button of the add dialog on the admin's home screen: the long-pressed app joins the user's
 * apps, in the handler's list and in the <apps> section of the configuration file.
 */
package app.battery;

import android.content.DialogInterface;
import android.util.Log;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

public final class AddAppConfirmListener implements DialogInterface.OnClickListener {
    private HomeScreenActivity activity;
    private Integer id;

    public AddAppConfirmListener(HomeScreenActivity activity, Integer id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tag = activity.iconTags.get(id);
        String[] parts = tag.split(",");
        try {
            ConfigHandler.addElement(activity.ehs.getConfigPath(), "apps", "application", "label", parts[0], "package", parts[1],
                    "activity", parts.length > 2 ? parts[2] : null);
            ((ConfigHandler) activity.configHandler).ˏ.add(tag);
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), "add user app - " + e.getMessage());
        }
    }
}
