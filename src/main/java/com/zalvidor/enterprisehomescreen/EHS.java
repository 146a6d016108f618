/*
 * The application object. It holds the state that the screens share (admin mode and login
 * attempts, the settings HomeScreenActivity copies from the configuration, the lock-down state of
 * the signature check), knows where the configuration file lies, and carries out the device
 * controls through the Android API that does each: package enabled states, reboot, settings,
 * the status bar, package removal and app launches.
 */
package com.zalvidor.enterprisehomescreen;

import android.app.Activity;
import android.app.Application;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.battery.ConfigHandler;
import o.Aux;
import o.ᐝ;

public class EHS extends Application {

    public static final String TAG = "EHS";

    private static final String CONFIG_FILE = "enterprisehomescreen.xml";
    private static final String PEM_FILE = "enterprisehomescreen.pem";
    private static final String DATA_FILE = "ehs_data.txt";
    private static final String ENTERPRISE_DIR = "/enterprise/usr/";
    /** Device settings: 1 shows the item, 0 hides it; a device without the setting lacks the item. */
    static final String STATUS_BAR_ICON_SETTING = "status_bar_settings_icon";
    static final String AIRPLANE_OPTION_SETTING = "airplane_mode_option";

    private static EHS instance;

    /** True while the configuration lies in the app's files dir ("secure mode"). */
    public static boolean configInAppFiles = false;
    /** Set by the configuration handler when a PEM file is present and the XML does not verify. */
    public static boolean signatureInvalid = false;
    public static String lockDownError = "";
    public static boolean primaryServiceBound = false;

    private static boolean adminMode = false;
    private static int loginFailures = 0;
    private static String maxAttempts = "";
    private static String passphrase = "";
    private static String configLabel = "";
    private static boolean fullscreen = false;
    private static boolean statusFlag = false;
    private static boolean installShortcuts = false;
    private static boolean sessionFlag = false;
    private static boolean restrictedMode = false;
    private static boolean inputMode = false;
    private static boolean configApplied = false;
    private static String orientation = "";
    private static String wallpaper = "";
    private static int timeoutSeconds = 0;
    private static int iconRetryDuration = 60000;
    private static int iconRetryInterval = 1000;

    public Boolean usbDebuggingDisabled = false;
    public FileObserver fileObserver = null;
    public IInterface primaryService, secondaryService, tertiaryService;
    public ServiceConnection primaryConnection, secondaryConnection, tertiaryConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Aux.ˋ = new File(getFilesDir(), "ehs_status.txt").getPath();
    }

    public static EHS getInstance() {
        return instance;
    }

    public static boolean getAdminMode() {
        return adminMode;
    }

    public static void setAdminMode(boolean mode) {
        adminMode = mode;
    }

    /** The number of the next login attempt, counted from 1. */
    public static int getAdminLoginAttempts() {
        return loginFailures + 1;
    }

    /** The configured admin max attempts; a value that is not a number counts as 0. */
    public static int getMaxAdminLoginAttempts() {
        try {
            return Integer.parseInt(maxAttempts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** No attempt is left once as many wrong passwords as the maximum have been given. */
    public static boolean isAdminLocked() {
        return loginFailures >= getMaxAdminLoginAttempts();
    }

    /** A maximum below 1 leaves no attempt at all. */
    public static boolean isMaxAttemptsExhausted() {
        return getMaxAdminLoginAttempts() < 1;
    }

    /**
     * Compares the stored form of the password with the admin passphrase: a match sets admin mode
     * and clears the failed attempts, a mismatch counts one.
     */
    public static boolean adminLogin(String password) {
        if (o.ʻ.ˊ(password).equals(passphrase)) {
            loginFailures = 0;
            adminMode = true;
            return true;
        }
        loginFailures++;
        return false;
    }

    /** Stores the admin passphrase in the form the configuration's <admin> element holds. */
    public static void setAdminPassphrase(String stored) {
        passphrase = stored;
    }

    public static void setConfigLabel(String label) {
        configLabel = label;
    }

    public static void setAdminMaxAttempts(String adminMaxAttempts) {
        maxAttempts = adminMaxAttempts;
    }

    public static void setFullscreen(boolean mode) {
        fullscreen = mode;
    }

    public static void updateStatusFlag() {
        statusFlag = fullscreen;
    }

    public static boolean isStatusFlag() {
        return statusFlag;
    }

    public static void setInputMode(boolean mode) {
        inputMode = mode;
    }

    public static void setRestrictedMode(boolean mode) {
        restrictedMode = mode;
    }

    public static void setInstallShortcuts(boolean enabled) {
        installShortcuts = enabled;
    }

    public static boolean getInstallShortcuts() {
        return installShortcuts;
    }

    public static void setConfigApplied(boolean applied) {
        configApplied = applied;
    }

    public static boolean getSessionFlag() {
        return sessionFlag;
    }

    public static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    public static void setWallpaper(String path) {
        wallpaper = path;
    }

    /** Shows the wallpaper image as the window background; an empty or unreadable path shows none. */
    public static void applyWallpaper(Activity activity) {
        Bitmap bitmap = wallpaper.length() == 0 ? null : BitmapFactory.decodeFile(wallpaper);
        if (bitmap != null) {
            activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    public static void setOrientation(String screenOrientation) {
        orientation = screenOrientation;
    }

    public static void applyOrientation(Activity activity) {
        setActivityOrientation(activity, orientation);
    }

    /** "portrait" and "landscape" fix the orientation; anything else leaves it free. */
    public static void setActivityOrientation(Activity activity, String screenOrientation) {
        activity.setRequestedOrientation("portrait".equalsIgnoreCase(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : "landscape".equalsIgnoreCase(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Reads the configuration again for the fullscreen choice and the admin inactivity timeout. */
    public static void refreshSettings() {
        ConfigHandler handler = new ᐝ(instance);
        setFullscreen(handler.ͺ.fullscreen);
        updateStatusFlag();
        timeoutSeconds = handler.ˋ();
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static long getTimeoutMillis() {
        return timeoutSeconds * 1000L;
    }

    public static int getIconRetryDuration() {
        return iconRetryDuration;
    }

    public static int getIconRetryInterval() {
        return iconRetryInterval;
    }

    public static String getGmsProperty(String name) {
        return SystemProperties.get(name);
    }

    /** Appends a line to the status log beside the configuration. */
    public static void logStatus(String line) {
        try {
            Aux.ˊ(configInAppFiles ? Aux.ˋ : Aux.ˊ, line);
        } catch (IOException e) {
            Log.d(TAG, "logStatus - " + e.getMessage());
        }
    }

    public static boolean xmlConfigExists() {
        return new File(instance.getConfigPath()).exists();
    }

    public static boolean pemConfigExists() {
        return new File(new File(instance.getConfigPath()).getParent(), PEM_FILE).exists();
    }

    public static byte[] readFile(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }

    /** The configuration in the app's files dir when it holds the XML or the PEM file, else under /enterprise/usr/. */
    public String getConfigPath() {
        return (internalConfigExists() ? getFilesDir().getPath() + "/" : ENTERPRISE_DIR) + CONFIG_FILE;
    }

    public boolean internalConfigExists() {
        return new File(getFilesDir(), CONFIG_FILE).exists() || new File(getFilesDir(), PEM_FILE).exists();
    }

    public boolean internalDataFileExists() {
        return new File(getFilesDir(), DATA_FILE).exists();
    }

    /** The install time that HomeScreenActivity wrote as "Last_installed_time=<t>;", or "". */
    public String readInternalDataFile(String name) {
        try {
            String data = new String(readFile(new File(getFilesDir(), name)), "UTF-8");
            int start = data.indexOf('=') + 1;
            return data.substring(start, data.indexOf(';', start));
        } catch (Exception e) {
            Log.d(TAG, "readInternalDataFile - " + e.getMessage());
            return "";
        }
    }

    public long getLastUpdateTime() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void rebootDevice() {
        ((PowerManager) getSystemService(Context.POWER_SERVICE)).reboot(null);
    }

    /** 1 when the status bar settings icon shows, 0 when it is hidden, -1 when the device lacks it. */
    public int getStatusBarSetting() {
        return Settings.System.getInt(getContentResolver(), STATUS_BAR_ICON_SETTING, -1);
    }

    /** Hides or shows the status bar settings icon; true when this changed the device. */
    public boolean toggleStatusBarIcon(boolean disable) {
        int current = getStatusBarSetting();
        int wanted = disable ? 0 : 1;
        if (current == -1 || current == wanted) {
            return false;
        }
        Settings.System.putInt(getContentResolver(), STATUS_BAR_ICON_SETTING, wanted);
        return true;
    }

    /** 1 when the airplane option shows, 0 when it is hidden, -1 when the device lacks it. */
    public int getAirplaneModeOption() {
        return Settings.System.getInt(getContentResolver(), AIRPLANE_OPTION_SETTING, -1);
    }

    public void setAirplaneOptionHidden(boolean hidden) {
        Settings.System.putInt(getContentResolver(), AIRPLANE_OPTION_SETTING, hidden ? 0 : 1);
    }

    public void setStatusBarPullDownDisabled(boolean disabled) {
        ((StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE))
                .disable(disabled ? StatusBarManager.DISABLE_EXPAND : StatusBarManager.DISABLE_NONE);
    }

    /** USB debugging is turned off while the configuration disables it and no admin is logged in. */
    public void applyAdbPolicy(Boolean disabled) {
        Settings.Global.putInt(getContentResolver(), Settings.Global.ADB_ENABLED, disabled.booleanValue() && !adminMode ? 0 : 1);
    }

    /** The package's enabled state, or -1 when it is not installed. */
    public int getAppEnabledState(String pkg) {
        try {
            return getPackageManager().getApplicationEnabledSetting(pkg);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** Disables the package when disable is true and enables it otherwise. */
    public void setAppDisabled(String pkg, boolean disable) {
        try {
            getPackageManager().setApplicationEnabledSetting(pkg, disable ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "setAppDisabled " + pkg + " - " + e.getMessage());
        }
    }

    public int getCameraAppState() {
        return getAppEnabledState(HomeScreenActivity.cameraPackage);
    }

    public int getSearchAppState() {
        return getAppEnabledState(HomeScreenActivity.searchPackage);
    }

    public String getBootCompletedProperty() {
        return SystemProperties.get("sys.boot_completed");
    }

    /** Starts the activity, or the package's launch activity when activity is empty, after delay ms. */
    public void launchApp(int delay, final String pkg, final String activity) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = activity.length() == 0 ? getPackageManager().getLaunchIntentForPackage(pkg)
                            : new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, activity));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "launchApp " + pkg + " - " + e.getMessage());
                }
            }
        }, delay);
    }

    /** Reloads the running home screen, on the UI thread, whenever the configuration file is written. */
    public void startFileObserver() {
        fileObserver = new FileObserver(new File(getConfigPath()).getParent(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, String path) {
                if (CONFIG_FILE.equals(path) && HomeScreenActivity.instance != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            HomeScreenActivity.instance.onReloadConfig();
                        }
                    });
                }
            }
        };
        fileObserver.startWatching();
    }

    public void uninstallPackage(String pkg) throws RemoteException {
        getPackageManager().deletePackage(pkg, null, 0);
    }

    /** Adds a URI entry (a shortcut) to the <apps> section of the configuration. */
    public void addApplicationLink(String label, String uri, String icon, String iconRef) {
        try {
            ConfigHandler.addElement(getConfigPath(), "apps", "link", "label", label, "uri", uri, "icon", icon, "icon_ref", iconRef);
        } catch (Exception e) {
            Log.d(TAG, "addApplicationLink - " + e.getMessage());
        }
    }
}
