/*
 * Checks what the configuration handler keeps from values it cannot parse and from a deleted
 * configuration file.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zalvidor.enterprisehomescreen.Device;
import com.zalvidor.enterprisehomescreen.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.ᐝ;

@RunWith(RobolectricTestRunner.class)
public class ConfigHandlerTest {

    @Test
    public void malformedValuesKeepTheirDefaultsAndAMissingFileGivesThemAll() throws Exception {
        Device.supported();
        File config = Device.config("<preferences><icon_label_text_color>greenish</icon_label_text_color>"
                + "<admin_max_attempts>three</admin_max_attempts><fullscreen>true</fullscreen></preferences>"
                + "<tools><application label=\"Mail\" package=\"com.example.mail\"/></tools>");
        ConfigHandler handler = new ᐝ(Device.app());
        // "greenish" is no colour, so the typed field keeps white while the raw string stays in ʽ;
        // "three" leaves the max attempts at the ˉ default.
        assertEquals(Integer.valueOf(Color.WHITE), handler.ͺ.iconLabelTextColor);
        assertEquals(ConfigHandler.ˉ, handler.ͺ.adminMaxAttempts);
        assertTrue(handler.ͺ.fullscreen);
        assertEquals("greenish", handler.ʽ.get("icon_label_text_color"));
        // The tools entry is expected as the package and a comma, without the label.
        assertEquals(Arrays.asList("com.example.mail,"), handler.ˋ);

        config.delete();
        // With the file deleted, a new handler falls back on defaults: the app name resource, ˈ
        // seconds of timeout that ˎ() gives times 1000, the SHA-256 hex of "admin" as passphrase,
        // and empty lists.
        handler = new ᐝ(Device.app());
        assertEquals(Device.app().getString(R.string.app_name), handler.ͺ.appName);
        assertEquals(ConfigHandler.ˈ, handler.ˋ());
        assertEquals(Long.valueOf(ConfigHandler.ˈ * 1000L), handler.ˎ());
        assertEquals(o.ʻ.ˊ("admin"), handler.\u1fbe);
        assertTrue(handler.ˏ.isEmpty() && handler.ᐝ.isEmpty() && handler.ʿ.isEmpty());
    }
}
