/*
 * Robolectric tests of how the home screen locks the device down from its configuration. They
 * cover package blocking and allowing, keyguard bypass and the watcher that disables camera and
 * search while locked, system settings, status bar icon handling, reboot on install, kiosk and
 * auto launch, and the lock-down path when the configuration's signature does not verify. Each
 * test writes a configuration and opens the home screen through Device. It then checks the state
 * left in the shadow package manager, keyguard, status bar, power manager and settings. Background
 * work is awaited either by polling with waitFor or by advancing the main looper's clock.
 */
package com.zalvidor.enterprisehomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import app.battery.AdminLoginActivity;
import app.battery.ConfigHandler;

@RunWith(RobolectricTestRunner.class)
public class LockDownTest {
    /**
     * Admin entry built from "secret"; the last test logs in with that password.
     */
    private static final String ADMIN = "\t<admin>" + o.ʻ.ˊ("secret") + "</admin>\n";

    @Before
    public void setUp() {
        Device.supported();
        Device.install("Kiosk", "com.example.kiosk", "com.example.kiosk.Main", Color.RED);
    }

    @After
    public void tearDown() {
        // A static field set true by one test; it is reset so later tests start from false.
        ConfigHandler.ـ = false;
        Device.close();
    }

    private static PackageManager packages() {
        return Device.app().getPackageManager();
    }

    /**
     * Drains the main looper and runs the check, retrying every 50 ms. The failure at i equal to
     * 60, after about 3 seconds, is rethrown so the real assertion is reported. Only
     * AssertionError is retried; any other exception ends the wait at once.
     */
    private static void waitFor(Runnable check) throws InterruptedException {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 60) {
                    throw e;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void allowedAndBlockedPackagesFollowTheOrderFlagAndAdminMode() throws Exception {
        // These packages are installed so their enabled state can be read; com.example.both is
        // both blocked and allowed.
        for (String pkg : Arrays.asList("com.example.both", "com.android.settings", "com.android.quicksearchbox")) {
            Device.install("App", pkg, pkg + ".Main", Color.GRAY);
        }
        Device.config(ADMIN + "<blocked_packages><package name=\"com.example.both\"/><package name=\"com.android.settings\"/>"
                + "<package name=\"com.android.quicksearchbox\"/></blocked_packages>"
                + "<allowed_packages><package name=\"com.example.both\"/></allowed_packages>");
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        // Here being allowed wins over being blocked for com.example.both, while the blocked
        // settings app is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages().getApplicationEnabledSetting("com.example.both"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.settings"));

        // With ConfigHandler.ـ true and admin mode on, the resume flips both results.
        // com.example.both becomes disabled, while the settings and search apps become enabled.
        ConfigHandler.ـ = true;
        EHS.setAdminMode(true);
        home.pause().resume();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.example.both"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages().getApplicationEnabledSetting("com.android.settings"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages().getApplicationEnabledSetting("com.android.quicksearchbox"));

        // After 301 seconds idle the admin is logged out, and the settings and search apps are
        // disabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(EHS.getAdminMode());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.settings"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.quicksearchbox"));
    }

    @Test
    public void keyguardIsBypassedAndTheWatcherDisablesCameraAndSearchWhileLocked() throws Exception {
        Device.install("Camera", "com.android.gallery3d", "com.android.gallery3d.Camera", Color.GRAY);
        Device.install("Search", "com.android.quicksearchbox", "com.android.quicksearchbox.Search", Color.GRAY);
        // bypass_keyguard turns the keyguard off at startup; the two keyguard flags ask for camera
        // and search to be disabled while locked.
        Device.config("<preferences><bypass_keyguard>1</bypass_keyguard><keyguard_camera_disabled>1</keyguard_camera_disabled>"
                + "<keyguard_search_disabled>1</keyguard_search_disabled></preferences>");
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        assertFalse(new ShadowKeyguardManager.ShadowKeyguardLock().isEnabled());

        KeyguardManager keyguard = (KeyguardManager) Device.app().getSystemService(Context.KEYGUARD_SERVICE);
        // Only the home screen's watcher thread sees the lock, so the result is polled rather than
        // checked once.
        shadowOf(keyguard).setKeyguardLocked(true);
        waitFor(() -> {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.gallery3d"));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.quicksearchbox"));
        });

        // Unlocked, with bypass and both flags off, a resume must re-enable the keyguard and both
        // apps.
        shadowOf(keyguard).setKeyguardLocked(false);
        Device.config("<preferences><bypass_keyguard>0</bypass_keyguard></preferences>");
        home.pause().resume();
        assertTrue(new ShadowKeyguardManager.ShadowKeyguardLock().isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages().getApplicationEnabledSetting("com.android.gallery3d"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages().getApplicationEnabledSetting("com.android.quicksearchbox"));

        // Only the camera flag is set now. Closing destroys the screens, which stops the old
        // watcher, and the fresh home screen's watcher must again disable the camera when locked.
        Device.config("<preferences><keyguard_camera_disabled>1</keyguard_camera_disabled></preferences>");
        Device.close();
        Device.open(HomeScreenActivity.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        waitFor(() -> assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages().getApplicationEnabledSetting("com.android.gallery3d")));
    }

    @Test
    public void deviceSettingsFollowTheConfig() throws Exception {
        // The airplane option starts at 1 so the change to 0 is visible.
        Settings.System.putInt(Device.app().getContentResolver(), "airplane_mode_option", 1);
        Device.config("<preferences><airplane_option_disabled>1</airplane_option_disabled>"
                + "<disable_statusbar_pulldown>1</disable_statusbar_pulldown><usb_debugging_disabled>1</usb_debugging_disabled></preferences>");
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        // Each flag takes effect at startup: airplane option 0, status bar expansion disabled, ADB
        // off.
        assertEquals(0, Device.app().getAirplaneModeOption());
        ShadowStatusBarManager statusBar = Shadow.extract(Device.app().getSystemService(Context.STATUS_BAR_SERVICE));
        assertEquals(StatusBarManager.DISABLE_EXPAND, statusBar.getDisableFlags());
        assertEquals(0, Settings.Global.getInt(Device.app().getContentResolver(), Settings.Global.ADB_ENABLED));

        // This config leaves out the pulldown and USB entries. On resume all three settings are
        // expected back at their enabled values, so an absent entry counts as off.
        Device.config("<preferences><airplane_option_disabled>0</airplane_option_disabled></preferences>");
        home.pause().resume();
        assertEquals(1, Device.app().getAirplaneModeOption());
        assertEquals(StatusBarManager.DISABLE_NONE, statusBar.getDisableFlags());
        assertEquals(1, Settings.Global.getInt(Device.app().getContentResolver(), Settings.Global.ADB_ENABLED));
    }

    @Test
    public void statusBarIconChangeFinishesOrRebootsAsConfigured() throws Exception {
        PowerManager power = (PowerManager) Device.app().getSystemService(Context.POWER_SERVICE);
        Settings.System.putInt(Device.app().getContentResolver(), "status_bar_settings_icon", 1);
        // With finish_on_fail set, the home screen finishes and the device is not rebooted.
        Device.config("<preferences><disable_status_bar_settings_icon>1</disable_status_bar_settings_icon>"
                + "<finish_on_fail>1</finish_on_fail></preferences>");
        assertTrue(Device.open(HomeScreenActivity.class).get().isFinishing());
        assertEquals(0, shadowOf(power).getTimesRebooted());

        Settings.System.putInt(Device.app().getContentResolver(), "status_bar_settings_icon", 1);
        // Without finish_on_fail the same change reboots once, keeps the screen open and leaves
        // the system value at 0.
        Device.config("<preferences><disable_status_bar_settings_icon>1</disable_status_bar_settings_icon></preferences>");
        assertFalse(Device.open(HomeScreenActivity.class).get().isFinishing());
        assertEquals(1, shadowOf(power).getTimesRebooted());
        assertEquals(0, Device.app().getStatusBarSetting());
    }

    @Test
    public void rebootOnInstallHappensOncePerInstallTime() throws Exception {
        PowerManager power = (PowerManager) Device.app().getSystemService(Context.POWER_SERVICE);
        Device.config("<preferences><reboot_on_install>1</reboot_on_install></preferences>");
        // The first start reboots; a second start with the install time unchanged does not.
        Device.open(HomeScreenActivity.class);
        assertEquals(1, shadowOf(power).getTimesRebooted());
        Device.open(HomeScreenActivity.class);
        assertEquals(1, shadowOf(power).getTimesRebooted());

        // Overwriting the data file with a different recorded install time makes the next start
        // reboot again, for a total of 2.
        Files.write(new File(Device.app().getFilesDir(), "ehs_data.txt").toPath(), "Last_installed_time=1;".getBytes());
        Device.open(HomeScreenActivity.class);
        assertEquals(2, shadowOf(power).getTimesRebooted());
    }

    @Test
    public void kioskAppIsLaunchedOnceBootHasCompleted() throws Exception {
        Device.config("<preferences><kiosk_mode_enabled>1</kiosk_mode_enabled></preferences>"
                + "<kiosk><application label=\"Kiosk\" package=\"com.example.kiosk\" activity=\"com.example.kiosk.Main\"/></kiosk>");
        // While sys.boot_completed is 0, opening the home screen must not start the kiosk app.
        ShadowSystemProperties.override("sys.boot_completed", "0");
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName("com.example.kiosk", "com.example.kiosk.Main");
        ActivityManager activityManager = (ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
        // The task list shows the kiosk app on top, so the boot broadcast must not start it again.
        shadowOf(activityManager).setTasks(Arrays.asList(front));
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        // With another app on top, the same broadcast starts the kiosk activity.
        front.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.kiosk.Main", shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());

        // Once boot is complete, resuming the home screen also launches the kiosk app.
        ShadowSystemProperties.override("sys.boot_completed", "1");
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.kiosk.Main", shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());

    }

    @Test
    public void autoLaunchStartsEachEntryOnceWithItsDelay() throws Exception {
        Device.install("Mail", "com.example.mail", "com.example.mail.Inbox", Color.GREEN);
        // The kiosk entry waits 5000 ms. Mail's delay "soon" cannot be parsed, so it falls back to
        // zero, shows a toast and starts first.
        Device.config("<preferences><auto_launch_enable>1</auto_launch_enable></preferences><auto_launch>"
                + "<application package=\"com.example.kiosk\" activity=\"com.example.kiosk.Main\" delay=\"5000\"/>"
                + "<application package=\"com.example.mail\" activity=\"com.example.mail.Inbox\" delay=\"soon\"/></auto_launch>");
        Device.open(HomeScreenActivity.class);
        waitFor(() -> assertEquals("com.example.mail", shadowOf(Device.app()).getNextStartedActivity().getComponent().getPackageName()));
        assertEquals("Failed to parse autostart delay, defaulting to zero.", ShadowToast.getTextOfLatestToast());
        // Nothing else has started yet; 5 seconds of looper time then release the kiosk launch.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.example.kiosk", shadowOf(Device.app()).getNextStartedActivity().getComponent().getPackageName());

        // A second home screen must not launch either entry again. The sleep gives background
        // threads time to post before 6 seconds of looper time run.
        Device.open(HomeScreenActivity.class);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    /** A PEM beside the configuration: the public key and its signature over the data. */
    private static void pem(KeyPair keys, byte[] data) throws Exception {
        // Signs the given bytes and writes the public key and the signature as two base64 PEM
        // blocks to enterprisehomescreen.pem beside the config. Bytes other than the config's give
        // a signature that does not verify.
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        // The MIME encoder breaks the base64 text into lines of 76 characters.
        Base64.Encoder base64 = Base64.getMimeEncoder();
        FileWriter writer = new FileWriter(new File(Device.app().getFilesDir(), "enterprisehomescreen.pem"));
        writer.write("-----BEGIN PUBLIC KEY-----\n" + base64.encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n"
                + "-----BEGIN SIGNATURE-----\n" + base64.encodeToString(signature.sign()) + "\n-----END SIGNATURE-----\n");
        writer.close();
    }

    /** The login screen the home screen opened, after each password is entered in turn; its first line is the error. */
    private static AdminLoginActivity login(ActivityController<HomeScreenActivity> home, String... passwords) {
        // The home screen must have started AdminLoginActivity, which is then opened with that
        // intent. Each password is typed into child 2 of the layout and submitted with the button
        // at child 3.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AdminLoginActivity.class.getName(), intent.getComponent().getClassName());
        AdminLoginActivity login = Device.open(AdminLoginActivity.class, intent).get();
        LinearLayout layout = (LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        for (String password : passwords) {
            ((EditText) layout.getChildAt(2)).setText(password);
            ((Button) layout.getChildAt(3)).performClick();
        }
        return login;
    }

    private static String error(AdminLoginActivity login) {
        // Child 0 of the login layout is the text view holding the error message.
        return ((TextView) ((ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void configThatDoesNotVerifyLocksDownUntilTheAdminLogsIn() throws Exception {
        // Attempts are limited to 2 for the lockout below.
        File config = Device.config("<preferences><admin_max_attempts>2</admin_max_attempts></preferences>\n" + ADMIN);
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The signature covers "<config/>" instead of the written file, so verification fails and
        // the home screen opens the login screen.
        pem(keys, "<config/>".getBytes());
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        // Two wrong passwords use up the 2 attempts, so the correct "secret" on the third try is
        // refused. Admin mode stays off, the screen stays open with the exceeded dialog, and the
        // status file records it.
        AdminLoginActivity login = login(home, "wrong", "wrong", "secret");
        assertEquals(home.get().getString(R.string.ehs_lock_down_error_sig_verif_failed), error(login));
        assertFalse(EHS.getAdminMode() || login.isFinishing());
        assertEquals(login.getString(R.string.login_attempts_exceeded_dlg_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new String(Files.readAllBytes(new File(login.getFilesDir(), "ehs_status.txt").toPath()))
                .contains(login.getString(R.string.ehs_admin_max_attempts_exceeded)));

        // Re-signing the actual config bytes makes verification pass, so the resume must not open
        // the login screen.
        pem(keys, Files.readAllBytes(config.toPath()));
        home.pause().resume();
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // Deleting the config leaves only the PEM file. The login screen then shows the file-only
        // error, and the password "admin" is expected to log in and close it.
        config.delete();
        home.pause().resume();
        login = login(home, "admin");
        assertEquals(home.get().getString(R.string.ehs_lock_down_error_sig_file_only), error(login));
        assertTrue(EHS.getAdminMode() && login.isFinishing());
    }
}
