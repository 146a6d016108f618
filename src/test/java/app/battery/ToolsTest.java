/*
 * Robolectric tests of the tools list opened from the home screen's menu. They cover admin login
 * and logout, the attempt limit, password change, configuration export, launching a tool app, idle
 * logout, and adding or removing user apps by long press on the admin home screen. The
 * configuration allows two login attempts, puts Calc on the home screen and Mail in the tools
 * list, and both apps are installed. Helpers tap list entries by their text, then fill and confirm
 * the latest alert dialog. After each click they drain the main looper, so posted work finishes
 * before the assertions.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvidor.enterprisehomescreen.Device;
import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;
import com.zalvidor.enterprisehomescreen.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Configuration file from setUp; tests read it back to see what was written.
     */
    private File config;

    @Before
    public void setUp() throws Exception {
        Device.supported();
        Device.install("Calc", "com.example.calc", "com.example.calc.Main", Color.RED);
        Device.install("Mail", "com.example.mail", "com.example.mail.Inbox", Color.GREEN);
        // An admin_max_attempts of 2 is what the "attempt n of 2" dialog titles and the lockout on
        // the third tap rely on.
        config = Device.config("<preferences><admin_max_attempts>2</admin_max_attempts></preferences>\n"
                + "\t<admin>" + o.ʻ.ˊ("secret") + "</admin>\n"
                + "<apps><application label=\"Calc\" package=\"com.example.calc\" activity=\"com.example.calc.Main\"/></apps>\n"
                + "<tools><application label=\"Mail\" package=\"com.example.mail\" activity=\"com.example.mail.Inbox\"/></tools>");
    }

    @After
    public void tearDown() {
        Device.close();
    }

    /** Tools as the home screen's menu opens it. */
    private ToolsActivity tools() {
        // Clicks the home screen's tools menu item and takes the intent that click started. It
        // then opens ToolsActivity with that same intent. The home screen is paused and stopped,
        // as it would be behind the new screen.
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        shadowOf(home.get()).clickMenuItem(R.id.tools_menu);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        return Device.open(ToolsActivity.class, intent).get();
    }

    private List<String> entries(ToolsActivity tools) {
        // Copies the adapter's items in order, so a whole menu can be compared with one
        // assertEquals.
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < tools.listAdapter.getCount(); i++) {
            entries.add(tools.listAdapter.getItem(i));
        }
        return entries;
    }

    private void tap(ToolsActivity tools, String entry) {
        // Drains first, so a list rebuild posted by an earlier step is done before the entry's
        // position is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tools.getListView();
        shadowOf(list).performItemClick(tools.listAdapter.getPosition(entry));
    }

    private static AlertDialog answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(ToolsActivity tools) {
        // Logs in with the password the setUp config was built from.
        tap(tools, tools.getString(R.string.admin_login));
        answer("secret");
    }

    /** The id of the admin's home screen cell for the package. */
    private static int cell(HomeScreenActivity home, String pkg) {
        // A match needs an id below 500 and a tag holding ",pkg,". The commas keep a package name
        // from matching inside a longer one. Returns 0 when no cell matches.
        for (Integer id : home.iconTags.keySet()) {
            if (id < 500 && home.iconTags.get(id).contains("," + pkg + ",")) {
                return id;
            }
        }
        return 0;
    }

    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void adminLogsInAndOut() {
        ToolsActivity tools = tools();
        tap(tools, tools.getString(R.string.admin_login));
        // The first prompt counts attempt 1 of the configured 2.
        assertEquals("Admin password (attempt 1 of 2)", title());
        answer("secret");
        assertTrue(EHS.getAdminMode());
        // Logged in, the list shows the tool app followed by logout, change password and export;
        // after logout only the tool app and login remain.
        assertEquals(Arrays.asList("Mail", tools.getString(R.string.admin_logout), tools.getString(R.string.admin_change_passwd),
                tools.getString(R.string.export_config)), entries(tools));

        tap(tools, tools.getString(R.string.admin_logout));
        assertFalse(EHS.getAdminMode());
        assertEquals(Arrays.asList("Mail", tools.getString(R.string.admin_login)), entries(tools));
    }

    @Test
    public void wrongPasswordsCountUntilTheLoginLocks() throws Exception {
        ToolsActivity tools = tools();
        String login = tools.getString(R.string.admin_login);
        tap(tools, login);
        // Both "wrong" and "SECRET" fail, the second showing the check is case sensitive. Those
        // two failures use up the limit of 2, so the third tap shows the exceeded message instead
        // of a prompt. The message is also recorded in ehs_status.txt.
        answer("wrong");
        assertFalse(EHS.getAdminMode());
        tap(tools, login);
        assertEquals("Admin password (attempt 2 of 2)", title());
        answer("SECRET");
        tap(tools, login);
        assertEquals(tools.getString(R.string.login_attempts_exceeded_dlg_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new String(Files.readAllBytes(new File(tools.getFilesDir(), "ehs_status.txt").toPath()))
                .contains(tools.getString(R.string.ehs_admin_max_attempts_exceeded)));

        // With the limit set to "0", tapping login shows the invalid-limit message.
        EHS.setAdminMaxAttempts("0");
        tap(tools, login);
        assertEquals(tools.getString(R.string.login_attempts_invalid_dlg_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        ToolsActivity tools = tools();
        login(tools);
        tap(tools, tools.getString(R.string.admin_change_passwd));
        answer("n3w");
        // The file's admin entry is rewritten for the new password, with two tabs before the tag.
        // After leaving admin mode only the new password logs in.
        assertTrue(new String(Files.readAllBytes(config.toPath())).contains("\t\t<admin>" + o.ʻ.ˊ("n3w") + "</admin>\n"));
        EHS.setAdminMode(false);
        assertFalse(EHS.adminLogin("secret"));
        assertTrue(EHS.adminLogin("n3w"));
    }

    @Test
    public void exportCopiesTheConfigurationToTheChosenFolder() throws Exception {
        // Export is first tried with external storage mounted; later the storage is removed to
        // reach the insert-card message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ToolsActivity tools = tools();
        login(tools);
        tap(tools, tools.getString(R.string.export_config));
        // Confirms the export dialog; the destination is read back from the screen's
        // selectedFolder field.
        ok();
        File copy = new File(tools.selectedFolder, "enterprisehomescreen.xml");
        // The exported copy must match the configuration byte for byte, and the toast text is the
        // success string followed by the folder.
        assertEquals(new String(Files.readAllBytes(config.toPath())), new String(Files.readAllBytes(copy.toPath())));
        assertEquals(tools.getString(R.string.export_config_sucesss) + tools.selectedFolder, ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(tools, tools.getString(R.string.export_config));
        assertEquals(tools.getString(R.string.export_config_insert_SDcard),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void toolEntryLaunchesItsApp() {
        ToolsActivity tools = tools();
        tap(tools, "Mail");
        shadowOf(Looper.getMainLooper()).idle();
        // The launch is read from the application, which records the activity the tools screen
        // started for the Mail entry.
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), started.getComponent());
    }

    @Test
    public void idleAdminIsLoggedOut() {
        EHS.setAdminMode(true);
        // Admin mode is set before opening, so the home screen builds the admin grid, expected to
        // have three cells.
        HomeScreenActivity home = Device.open(HomeScreenActivity.class).get();
        assertEquals(3, Device.labels(home).size());
        // 301 seconds of looper time pass with no interaction, enough for the idle timer to end
        // admin mode. The grid then falls back to the configured Calc.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(EHS.getAdminMode());
        assertEquals(Arrays.asList("Calc"), Device.labels(home));

        ToolsActivity tools = tools();
        EHS.adminLogin("secret");
        // Logging in directly and then signalling a user interaction starts the tools screen's
        // idle timer; after 301 seconds admin mode ends and the screen finishes.
        tools.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(EHS.getAdminMode());
        assertTrue(tools.isFinishing());

        // The battery info and settings screens must each log out and finish after the same idle
        // time.
        for (Class<? extends Activity> screen : Arrays.asList(BatteryInfoActivity.class, EhsSettingsActivity.class)) {
            EHS.setAdminMode(true);
            Activity activity = Device.open(screen).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
            assertTrue(!EHS.getAdminMode() && activity.isFinishing());
        }
    }

    @Test
    public void adminLongPressAddsAndRemovesUserApps() throws Exception {
        EHS.setAdminMode(true);
        ActivityController<HomeScreenActivity> controller = Device.open(HomeScreenActivity.class);
        HomeScreenActivity home = controller.get();
        // Long-pressing Mail's cell in the admin grid offers to add it, and OK writes the app into
        // the config.
        home.findViewById(cell(home, "com.example.mail")).performLongClick();
        assertEquals(home.getString(R.string.addUserAppFromAdmin_title), title());
        ok();
        assertTrue(new String(Files.readAllBytes(config.toPath())).contains("package=\"com.example.mail\""));

        // The view whose id is Calc's cell id plus 500 is long-pressed to offer removal. After
        // leaving admin mode and resuming, only Mail is left in the user grid.
        home.findViewById(cell(home, "com.example.calc") + 500).performLongClick();
        assertEquals(home.getString(R.string.removeUserAppFromAdmin_title), title());
        ok();

        EHS.setAdminMode(false);
        controller.pause().resume();
        assertEquals(Arrays.asList("Mail"), Device.labels(home));
    }
}
