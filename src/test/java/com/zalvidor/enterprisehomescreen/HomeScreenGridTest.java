/*
 * Robolectric tests of what the home screen's cells do. Tapping an app or link cell starts the
 * matching intent, and a link no app handles shows a toast instead. An app whose icon cannot load
 * yet gets a placeholder, which a background loader later replaces in the same grid slot. Calc and
 * a browser are installed in setUp, and each test writes its own configuration before opening the
 * home screen.
 */
package com.zalvidor.enterprisehomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenGridTest {

    @Before
    public void setUp() {
        Device.supported();
        Device.install("Calc", "com.example.calc", "com.example.calc.Main", Color.RED);
        Device.install("Browser", "com.android.browser", "com.android.browser.BrowserActivity", Color.BLUE);
    }

    @After
    public void tearDown() {
        Device.close();
    }

    @Test
    public void tappingCellsLaunchesTheirTargets() throws Exception {
        // The config lists link, link, application; the test expects ids 3, 501 and 2 to reach
        // Calc, the Intranet link and the Dial link.
        Device.config("<apps><link label=\"Intranet\" url=\"intranet.example.com\"/>"
                + "<link label=\"Dial\" uri=\"#Intent;action=com.example.NOWHERE;end\"/>"
                + "<application label=\"Calc\" package=\"com.example.calc\" activity=\"com.example.calc.Main\"/></apps>");
        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();

        home.findViewById(3).performClick();
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.calc", "com.example.calc.Main"), app.getComponent());
        // An app launch is expected to carry FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);

        home.findViewById(501).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("http://intranet.example.com", link.getDataString());
        assertEquals("com.android.browser", link.getComponent().getPackageName());

        // No app handles the URI: the toast shows and nothing starts.
        shadowOf(Device.app()).checkActivities(true);
        // With activity checking on, Robolectric throws for the unmatched action instead of
        // recording a start.
        home.findViewById(2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void placeholderIconIsSwappedInPlaceOnceTheIconLoads() throws Exception {
        // Installed, and its launcher intent resolves, but its icon cannot load yet.
        Device.install("Late", "com.example.late", "com.example.late.Other", Color.GREEN);
        // Late's only registered activity is Other, so its icon is stored under Other. Main
        // resolves through this ResolveInfo but has no icon of its own yet.
        ComponentName late = new ComponentName("com.example.late", "com.example.late.Main");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = late.getPackageName();
        info.activityInfo.name = late.getClassName();
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent().setComponent(late), info);
        // Gone is not installed and is expected to be left out, so Calc and Late fill the first
        // row's two cells.
        Device.config("<apps><application label=\"Calc\" package=\"com.example.calc\" activity=\"com.example.calc.Main\"/>"
                + "<application label=\"Late\" package=\"com.example.late\" activity=\"com.example.late.Main\"/>"
                + "<application label=\"Gone\" package=\"com.example.gone\" activity=\"com.example.gone.Main\"/></apps>");
        ActivityController<HomeScreenActivity> controller = Device.open(HomeScreenActivity.class);
        HomeScreenActivity home = controller.get();
        assertEquals(Arrays.asList("Calc", "Late"), Device.labels(home));
        // A resume rebuilds the grid while the first loader runs; the new loader does the swap.
        controller.pause().resume();
        // The test expects 502 to be the id of Late's placeholder after the rebuild.
        View placeholder = home.findViewById(502);

        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // Once Main has an icon, the loader can succeed.
        shadowOf(Device.app().getPackageManager()).addActivityIcon(late, new BitmapDrawable(home.getResources(), bitmap));
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds. It drains the main looper each
        // time so the loader's posted swap can run, and stops as soon as view 502 is replaced.
        for (int i = 0; i < 100 && home.findViewById(502) == placeholder; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View swapped = home.findViewById(502);
        assertNotEquals(placeholder, swapped);
        ViewGroup row = (ViewGroup) ((TableLayout) home.findViewById(R.id.app_table)).getChildAt(0);
        // The new view must sit in the second cell of the first row, the slot the placeholder
        // held, and the labels must be unchanged.
        assertEquals(swapped.getParent(), row.getChildAt(1));
        assertEquals(Arrays.asList("Calc", "Late"), Device.labels(home));
    }
}
