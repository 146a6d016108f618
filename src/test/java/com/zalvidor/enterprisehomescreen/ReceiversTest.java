/*
 * Robolectric tests that drive the home screen's broadcast receivers end to end. Each test sends
 * an intent through the app context, drains the main looper, and then checks the effect on the
 * saved configuration file, on the running HomeScreenActivity, or on the shadow activity and
 * package manager. setUp gives every test a device with one installed app, Calc, and a
 * configuration that allows shortcut installs with kiosk mode off; tearDown closes the device
 * between tests. saved() returns the raw file text, so assertions compare exact XML.
 */
package com.zalvidor.enterprisehomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The file returned by Device.config in setUp; saved() reads it after each broadcast.
     */
    private File config;

    @Before
    public void setUp() throws Exception {
        Device.supported();
        Device.install("Calc", "com.example.calc", "com.example.calc.Main", Color.RED);
        config = Device.config("<preferences><title>Floor</title><install_shortcuts>1</install_shortcuts>"
                + "<kiosk_mode_enabled>0</kiosk_mode_enabled></preferences>\n<apps>\n</apps>");
    }

    @After
    public void tearDown() {
        Device.close();
    }

    /**
     * Receivers run on the main looper, so idling it after sendBroadcast lets their work finish
     * before the caller asserts.
     */
    private static void send(Intent intent) {
        Device.app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String saved() throws Exception {
        return new String(Files.readAllBytes(config.toPath()));
    }

    /**
     * Wraps the target in INSTALL_SHORTCUT with an icon resource from the Calc package but no name
     * extra; callers add EXTRA_SHORTCUT_NAME when they want one.
     */
    private static Intent shortcut(Intent target) {
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
        icon.packageName = "com.example.calc";
        icon.resourceName = "com.example.calc:drawable/icon";
        return new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
    }

    @Test
    public void installedShortcutBecomesAUriCell() throws Exception {
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        String before = saved();
        // A shortcut request without EXTRA_SHORTCUT_INTENT must leave the file unchanged, byte for
        // byte.
        send(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Nothing"));
        assertEquals(before, saved());

        send(shortcut(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.calc", "com.example.calc.Main"))));
        // No name extra is sent, yet the stored label is Calc, the label installed in setUp.
        assertTrue(saved().contains("label=\"Calc\"") && saved().contains("icon_ref=\"com.example.calc\""));
        // Pausing and resuming makes the activity rebuild its cells; the grid must then hold
        // exactly the one new cell.
        home.pause().resume();
        assertEquals(Arrays.asList("Calc"), Device.labels(home.get()));

        // With install_shortcuts set to 0 and the activity resumed, even a named web shortcut must
        // not change the file.
        Device.config("<preferences><install_shortcuts>0</install_shortcuts></preferences><apps/>");
        home.pause().resume();
        before = saved();
        send(shortcut(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"))).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Web"));
        assertEquals(before, saved());
    }

    @Test
    public void modifyKioskModeWritesTheElement() throws Exception {
        String action = "com.zalvidor.enterprisehomescreen.MODIFY_KIOSK_MODE";
        // The value forms accepted here are boolean true and string "1", which write 1, and int 0,
        // which writes 0. The long 0L sent last leaves the earlier 1 in place.
        send(new Intent(action).putExtra("kiosk_mode_enabled", true));
        assertTrue(saved().contains("<kiosk_mode_enabled>1</kiosk_mode_enabled>"));
        send(new Intent(action).putExtra("kiosk_mode_enabled", 0));
        assertTrue(saved().contains("<kiosk_mode_enabled>0</kiosk_mode_enabled>"));
        send(new Intent(action).putExtra("kiosk_mode_enabled", "1"));
        assertTrue(saved().contains("<kiosk_mode_enabled>1</kiosk_mode_enabled>"));
        send(new Intent(action).putExtra("kiosk_mode_enabled", 0L));
        assertTrue(saved().contains("<kiosk_mode_enabled>1</kiosk_mode_enabled>"));
    }

    @Test
    public void reloadConfigReappliesTheConfiguration() throws Exception {
        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();
        Device.config("<preferences><title>Dock</title></preferences>");
        send(new Intent("com.zalvidor.enterprisehomescreen.RELOAD_CONFIG"));
        // The title must match exactly, trailing space included.
        assertEquals("Dock ", home.getTitle().toString());
    }

    @Test
    public void restartApplicationBringsAnInstalledAppToFront() {
        String action = "com.zalvidor.enterprisehomescreen.RESTART_APPLICATION";
        // An unknown package starts nothing, while an installed one is started with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        send(new Intent(action).putExtra("application_name", "com.example.unknown"));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        send(new Intent(action).putExtra("application_name", "com.example.calc"));
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("com.example.calc", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void removingTheInstallerUninstallsTheHomeScreen() {
        Device.open(HomeScreenActivity.class);
        // Removing an ordinary package queues no delete, but removing com.symbol.ehsinstaller
        // queues uninstalling this app. The shadow's pending deletes must therefore hold only the
        // app's own package name.
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.calc")));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.symbol.ehsinstaller")));
        Map<String, ?> deletes = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        assertEquals(Collections.singleton(Device.app().getPackageName()), deletes.keySet());
    }

    @Test
    public void writingTheConfigReloadsTheRunningHomeScreen() throws Exception {
        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();
        // After the boot broadcast, writing the config alone must update the title; the test then
        // checks that the app's fileObserver is set.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.config("<preferences><title>Dock</title></preferences>");
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so a reload
        // posted there can run.
        for (int i = 0; i < 100 && !home.getTitle().toString().equals("Dock "); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Dock ", home.getTitle().toString());
        assertFalse(Device.app().fileObserver == null);
    }
}
