/*
 * Robolectric tests of the home screen's first display. On a supported device it shows the
 * configured title, title bar colour and cells. On another maker it shows a warning that survives
 * rotation and finishes the screen when confirmed. The configuration lists an installed app, an
 * uninstalled one and two links.
 */
package com.zalvidor.enterprisehomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenStartTest {

    @Before
    public void setUp() throws Exception {
        Device.supported();
        Device.install("Calc", "com.example.calc", "com.example.calc.Main", Color.RED);
        Device.install("Browser", "com.android.browser", "com.android.browser.BrowserActivity", Color.BLUE);
        Device.config("<preferences><title>Shop floor</title><title_bar_color>#FF2E7D32</title_bar_color></preferences>\n<apps>\n"
                + "<application label=\"Calc\" package=\"com.example.calc\" activity=\"com.example.calc.Main\"/>\n"
                + "<application label=\"Gone\" package=\"com.example.gone\" activity=\"com.example.gone.Main\"/>\n"
                + "<link label=\"Intranet\" url=\"intranet.example.com\"/>\n"
                + "<link label=\"Dial\" uri=\"tel:5551234\"/>\n</apps>");
    }

    @After
    public void tearDown() {
        Device.close();
    }

    @Test
    public void supportedDeviceShowsTheConfiguredCells() {
        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();
        // The title is expected with a trailing space after the configured text.
        assertEquals("Shop floor ", home.getTitle().toString());
        // The title bar is the parent of the window's title view; its background must be the
        // configured 0xFF2E7D32.
        View titleBar = (View) home.getWindow().findViewById(android.R.id.title).getParent();
        assertEquals(0xFF2E7D32, ((ColorDrawable) titleBar.getBackground()).getColor());
        // Links come first and the uninstalled Gone app is left out, so the order differs from the
        // file's.
        assertEquals(Arrays.asList("Intranet", "Dial", "Calc"), Device.labels(home));
    }

    @Test
    public void unsupportedDeviceShowsTheWarning() {
        ShadowBuild.setManufacturer("Acme");
        ActivityController<HomeScreenActivity> controller = Device.open(HomeScreenActivity.class);
        HomeScreenActivity home = controller.get();
        // The screen turns while the warning shows.
        Configuration turned = new Configuration(home.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation goes through the configuration-change path while the dialog shows, and the
        // same warning must still be showing afterwards.
        controller.configurationChange(turned);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(home.getString(R.string.non_moto_device_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the warning finishes the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
