/*
 * Robolectric tests of the settings screen, run with admin mode on and a configuration file
 * holding a title, a label colour, an inactivity timeout, an admin entry and one app. Each test
 * opens the screen and changes a preference, either through the preference object or through the
 * dialog that a tap opens. It then drains the main looper so queued work runs. Finally it checks
 * the preference summary, the rewritten configuration file and, in the first test, the home screen
 * after it resumes.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.enterprisehomescreen.Device;
import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsTest {
    /**
     * Configuration file written in setUp, read back to check what the settings screen saved.
     */
    private File config;

    @Before
    public void setUp() throws Exception {
        // Sets a supported maker and resets shared static state; this has to come before any
        // screen is opened.
        Device.supported();
        Device.install("Calc", "com.example.calc", "com.example.calc.Main", Color.RED);
        // Color.GREEN is 0xFF00FF00, so this label colour is the one the first test later expects
        // on the home screen. The admin line is matched verbatim after a save to show that the
        // rewrite keeps it.
        config = Device.config("<preferences><title>Floor</title><icon_label_text_color>#FF00FF00</icon_label_text_color>"
                + "<admin_inactivity_timeout>100</admin_inactivity_timeout></preferences>\n"
                + "\t<admin>" + o.ʻ.ˊ("secret") + "</admin>\n"
                + "<apps><application label=\"Calc\" package=\"com.example.calc\" activity=\"com.example.calc.Main\"/></apps>");
        // Settings are changed as the admin, so every test starts with admin mode on.
        EHS.setAdminMode(true);
    }

    @After
    public void tearDown() {
        Device.close();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Taps the preference as the settings list would. */
    private static AlertDialog tap(EhsSettingsActivity settings, String key) {
        // Finds the preference's position in the root adapter and clicks that row, so the
        // preference opens its dialog as a user tap would; a key with no preference matches no row
        // and nothing is clicked.
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < settings.getPreferenceScreen().getRootAdapter().getCount(); i++) {
            if (settings.getPreferenceScreen().getRootAdapter().getItem(i) == preference) {
                settings.getPreferenceScreen().onItemClick(null, null, i, 0);
            }
        }
        // The dialog is shown through posted work, so the looper is drained before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Clicks the button, then drains the main looper so listeners posted by the click have run
        // before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedSettingIsSavedAndShownByTheHomeScreen() throws Exception {
        ActivityController<HomeScreenActivity> home = Device.open(HomeScreenActivity.class);
        EhsSettingsActivity settings = Device.open(EhsSettingsActivity.class).get();
        // The title comes straight from the config. The secure mode summary is expected to read ON
        // although the config has no such entry. The 100 in admin_inactivity_timeout is expected
        // to show as "2 minutes".
        assertEquals("Floor", ((EditTextPreference) settings.findPreference("ehs_pref_title")).getText());
        assertEquals("ON", settings.findPreference("ehs_pref_secure_mode").getSummary());
        assertEquals("2 minutes", settings.findPreference("ehs_pref_admin_inactivity_timeout").getSummary());

        ((EditTextPreference) settings.findPreference("ehs_pref_title")).setText("Dock");
        ((CheckBoxPreference) settings.findPreference("ehs_pref_fullscreen")).setChecked(true);
        // The save is expected to have happened once the looper drains; a checked fullscreen box
        // is written as 1.
        shadowOf(Looper.getMainLooper()).idle();
        String saved = read(config);
        assertTrue(saved.contains("<title>Dock</title>") && saved.contains("<fullscreen>1</fullscreen>"));
        // The admin line, tab and newline included, and the app entry must survive the rewrite
        // unchanged.
        assertTrue(saved.contains("\t<admin>" + o.ʻ.ˊ("secret") + "</admin>\n") && saved.contains("package=\"com.example.calc\""));

        // Pause and resume make the home screen reload the file. Its title is expected with a
        // trailing space, the fullscreen flag set, and the view with id 1 in the configured green.
        home.pause().resume();
        assertEquals("Dock ", home.get().getTitle().toString());
        assertTrue((home.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Color.GREEN, ((TextView) home.get().findViewById(1)).getCurrentTextColor());
    }

    @Test
    public void colourPreferenceTakesWellFormedColoursAndKeepsItsState() throws Exception {
        ActivityController<EhsSettingsActivity> controller = Device.open(EhsSettingsActivity.class);
        String key = "ehs_pref_icon_label_text_color";
        assertEquals("#FF00FF00", controller.get().findPreference(key).getSummary());

        AlertDialog dialog = tap(controller.get(), key);
        ((EditText) shadowOf(dialog).getView()).setText("#12345");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#FF00FF00", controller.get().findPreference(key).getSummary());

        dialog = tap(controller.get(), key);
        ((EditText) shadowOf(dialog).getView()).setText("#FF0000");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("#FFFF0000", controller.get().findPreference(key).getSummary());
        assertTrue(read(config).contains("<icon_label_text_color>#FFFF0000</icon_label_text_color>"));

        dialog = tap(controller.get(), key);
        ((EditText) shadowOf(dialog).getView()).setText("#0000FF");
        // The activity is recreated while the dialog holds unsaved text. The summary must keep the
        // saved red, and the restored dialog must still show the typed "#0000FF".
        controller.recreate();
        assertEquals("#FFFF0000", controller.get().findPreference(key).getSummary());
        assertEquals("#0000FF", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    }

    @Test
    public void statusBarIconChangeIsConfirmedFirst() throws Exception {
        // The system value starts at 1 so the test can see the preference change it to 0.
        Settings.System.putInt(Device.app().getContentResolver(), "status_bar_settings_icon", 1);
        EhsSettingsActivity settings = Device.open(EhsSettingsActivity.class).get();
        String key = "ehs_pref_disable_status_bar_settings_icon";

        // Cancelling the confirmation leaves the box unchecked and the system value at 1.
        press(tap(settings, key), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CheckBoxPreference) settings.findPreference(key)).isChecked());
        assertEquals(1, Device.app().getStatusBarSetting());

        // Confirming checks the box, sets the system value to 0 and stores 1 in the config.
        press(tap(settings, key), DialogInterface.BUTTON_POSITIVE);
        assertTrue(((CheckBoxPreference) settings.findPreference(key)).isChecked());
        assertEquals(0, Device.app().getStatusBarSetting());
        assertTrue(read(config).contains("<disable_status_bar_settings_icon>1</disable_status_bar_settings_icon>"));
    }
}
