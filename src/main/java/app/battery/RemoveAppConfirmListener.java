/*
 * Yes button of the remove dialog on the admin's home screen: the long-pressed app leaves the
 * user's apps, in the handler's list and in the <apps> section of the configuration file.
 */
package app.battery;

import android.content.DialogInterface;
import android.util.Log;

import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RemoveAppConfirmListener implements DialogInterface.OnClickListener {
    private HomeScreenActivity activity;
    private Integer id;

    public RemoveAppConfirmListener(HomeScreenActivity activity, Integer id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tag = activity.iconTags.get(id);
        try {
            File file = new File(activity.ehs.getConfigPath());
            Document doc = o.ᗮ.ˊ(file);
            NodeList apps = ConfigHandler.section(doc, "apps").getElementsByTagName("application");
            for (int i = apps.getLength() - 1; i >= 0; i--) {
                Element app = (Element) apps.item(i);
                if (tag.equals(app.getAttribute("label") + "," + app.getAttribute("package") + "," + app.getAttribute("activity"))) {
                    app.getParentNode().removeChild(app);
                }
            }
            o.ᗮ.ˊ(doc, file);
            ((ConfigHandler) activity.configHandler).ˏ.remove(tag);
        } catch (Exception e) {
            Log.d(HomeScreenActivity.getLogTag(activity), "remove user app - " + e.getMessage());
        }
    }
}
