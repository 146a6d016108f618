/*
 * Shared setup for the home screen tests. It resets static state, registers installed apps with
 * Robolectric's package manager, and writes the configuration file into the app's files directory.
 * It also opens activities and records their controllers. Every controller opened through open
 * stays in a static list until close destroys it, so an @After call to close tears down a test's
 * screens even when the test fails. labels reads the home screen's table layout back as text.
 */
package com.zalvidor.enterprisehomescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Plays the managed device for the tests: its make, its apps and the configuration file. */
public final class Device {
    /**
     * Controllers from every open call since the last close. The list is static, so close must run
     * after each test or screens carry over into the next one.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Device() {
    }

    public static EHS app() {
        // The running application, cast to the app's own EHS class.
        return (EHS) RuntimeEnvironment.getApplication();
    }

    /** A supported make, and the state kept in static fields set back to a fresh start. */
    public static void supported() {
        // The home screen is expected to accept this maker; HomeScreenStartTest sets another one
        // to reach the warning.
        ShadowBuild.setManufacturer("Zebra Technologies");
        EHS.setAdminMode(false);
        // The login failure count and the home screen's firstPass flag are static fields, which
        // outlive a single test, so they are set back by reflection.
        ReflectionHelpers.setStaticField(EHS.class, "loginFailures", 0);
        ReflectionHelpers.setStaticField(HomeScreenActivity.class, "firstPass", true);
    }

    /** Destroys the screens a test opened, which also stops the home screen's watcher thread. */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        opened.clear();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(type, null);
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup drives the new activity through create, start, post-create, resume and visible
        // before the controller is returned and recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    public static File config(String body) throws IOException {
        File file = new File(app().getFilesDir(), "enterprisehomescreen.xml");
        FileWriter writer = new FileWriter(file);
        // Wraps the body in an XML declaration and a config root and overwrites any earlier file,
        // so callers pass only the inner elements.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n" + body + "\n</config>\n");
        writer.close();
        return file;
    }

    /** An installed app whose launcher activity has the label and an icon of the given colour. */
    public static void install(String label, String pkg, String activity, int color) {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package is installed first. Its activity then gets a MAIN, LAUNCHER and DEFAULT
        // filter, so launcher queries find it.
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
        // A 48 by 48 bitmap filled with the colour is used as both the activity and the
        // application icon.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        packageManager.addActivityIcon(component, new BitmapDrawable(app().getResources(), bitmap));
        packageManager.setApplicationIcon(pkg, new BitmapDrawable(app().getResources(), bitmap));
    }

    /** The labels of the home screen's cells, row by row. */
    public static List<String> labels(Activity home) {
        List<String> labels = new ArrayList<String>();
        TableLayout table = home.findViewById(R.id.app_table);
        // Each table row is a ViewGroup of cells, and child 1 of each cell is read as its label,
        // so a change to the cell layout breaks every caller.
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                labels.add(((TextView) ((ViewGroup) cells.getChildAt(cell)).getChildAt(1)).getText().toString());
            }
        }
        return labels;
    }
}
