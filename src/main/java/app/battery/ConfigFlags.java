/*
 * The typed settings of the configuration, kept in the handler's public field "\u037a". Each
 * field mirrors one element of the <preferences> section of enterprisehomescreen.xml (the element
 * name is given beside it); the handler fills them while parsing, and the settings screen changes
 * them together with the handler's string map.
 */
package app.battery;

import android.graphics.Color;

public class ConfigFlags {
    public String appName = "";                            // title
    public boolean fullscreen = false;                     // fullscreen
    public String orientation = "";                        // orientation
    public boolean bypassKeyguard = false;                 // bypass_keyguard
    public boolean autoLaunch = false;                     // auto_launch_enable
    public boolean kioskMode = false;                      // kiosk_mode_enabled
    public Boolean installShortcuts = false;               // install_shortcuts
    public String wallpaper = "";                          // wallpaper
    public Integer iconLabelTextColor = Color.WHITE;       // icon_label_text_color
    public Integer iconLabelBgColor = Color.BLACK;         // icon_label_background_color
    public Integer adminMaxAttempts = ConfigHandler.ˉ;     // admin_max_attempts
    public Integer adminInactivityTimeout = ConfigHandler.ˈ; // admin_inactivity_timeout (seconds)
    public Boolean statusbarPulldown = false;              // disable_statusbar_pulldown
    public boolean airplaneOptionDisabled = false;         // airplane_option_disabled
    public boolean keyguardCameraDisabled = false;         // keyguard_camera_disabled
    public boolean keyguardSearchDisabled = false;         // keyguard_search_disabled
    public Boolean usbDebuggingDisabled = false;           // usb_debugging_disabled
    public Boolean statusBarIcon = false;                  // disable_status_bar_settings_icon
    public boolean finishOnFail = false;                   // finish_on_fail
    public boolean rebootOnInstall = false;                // reboot_on_install
    public Boolean restrictedMode = false;                 // restricted_mode
    public boolean inputMode = false;                      // input_mode
    public int titleBarColor = Color.BLACK;                // title_bar_color
}
