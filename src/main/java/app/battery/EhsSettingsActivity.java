/*
 * Shows the home screen's admin settings as a preference screen, filled from a settings store
 * object loaded by class name, and mirrors each user edit back into that store. onCreate builds
 * the store, then copies every value from the store's typed flags object into the matching
 * preference widget. onResume registers this activity as the shared-preference listener and
 * onPause removes it, so edits are only mirrored while the screen is in the foreground. Each
 * handled change updates both the store's string map and its typed flags object, then calls one
 * store method after every change. An inactivity timer is restarted on each user interaction and
 * cancelled in onStop.
 */
package app.battery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.R;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives every shared-preference change for this screen's keys while resumed and routes it by
 * key to the store.
 */
public class EhsSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Application object, set in onCreate; queried for the status bar, airplane mode, camera and
	 * search states and told about some changes immediately.
	 */
	EHS ehs;
	static final String TAG = EhsSettingsActivity.class.getSimpleName();
	/**
	 * Holds the most recently shown dialog, whether created here or by showStatusBarIconDialog, so
	 * onStop can dismiss it if it is still showing.
	 */
	AlertDialog dialog = null;
	ArrayList<String> keys = new ArrayList<String>();

	/**
	 * Preference keys must match the keys in the ehs_prefs XML, because findPreference looks them
	 * up and most results are used without a null check.
	 */
	private String titleKey = "ehs_pref_title";
	private String secureModeKey = "ehs_pref_secure_mode";
	private String fullscreenKey = "ehs_pref_fullscreen";
	private String disableAnyAppKey = "ehs_pref_disable_any_app";
	String statusBarIconKey = "ehs_pref_disable_status_bar_settings_icon";
	private String orientationKey = "ehs_pref_orientation";
	private String bypassKeyguardKey = "ehs_pref_bypass_keyguard";
	private String autoLaunchKey = "ehs_pref_auto_launch_enable";
	private String kioskModeKey = "ehs_pref_kiosk_mode_enabled";
	private String installShortcutsKey = "ehs_pref_install_shortcuts";
	private String wallpaperKey = "ehs_pref_wallpaper";
	private String iconLabelTextColorKey = "ehs_pref_icon_label_text_color";
	private String iconLabelBgColorKey = "ehs_pref_icon_label_bg_color";
	private String adminMaxAttemptsKey = "ehs_pref_admin_max_attempts";
	private String adminInactivityTimeoutKey = "ehs_pref_admin_inactivity_timeout";
	// keys for disabling other features
	private String statusbarPulldownKey= "ehs_pref_disable_statusbar_pulldown";
	private String airplaneModeKey= "ehs_pref_disable_airplane_mode";
    private String unlockScreenCameraKey = "ehs_pref_disable_unlock_screen_camera";
    private String unlockScreenSearchKey = "ehs_pref_disable_unlock_screen_search";
	private String usermodeAdbKey = "ehs_pref_disable_usermode_adb";
	private String restrictSystemSettingsKey = "ehs_pref_restrict_system_settings";
	
	DefaultHandler settingsStore;

	/**
	 * Listener objects keep a reference to this activity so they can act on it when a preference
	 * is clicked.
	 */
	private StatusBarIconClickListener statusBarIconClickListener = new StatusBarIconClickListener(this);
	private DisableAnyAppListener disableAnyAppListener = new DisableAnyAppListener(this);
	
	//  Inactivity timer support code
	private InactivityHandler handler = new InactivityHandler(this);
	/**
	 * Only one copy is ever pending on the handler, because every restart removes it before
	 * posting it again.
	 */
	private InactivityTimeoutTask inactivityTimeoutTask = new InactivityTimeoutTask(this);
	
	/**
	 * Static accessor that returns the store of the given activity to code that holds only the
	 * activity.
	 */
	static DefaultHandler getSettingsStore(EhsSettingsActivity activity) {
		return activity.settingsStore;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen is set before any content is added; onResume may clear it again depending on
		// the application's status flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setTitle(R.string.ehs_prefs_title);
		// Must run before any findPreference call below, otherwise every lookup returns null.
		addPreferencesFromResource(R.xml.ehs_prefs);

		ehs = (EHS) getApplication();

		// A negative status bar setting disables the preference; otherwise clicks go to the listener.
		Preference statusBarPref = findPreference(statusBarIconKey);
		// A setting of 0 later checks the box, 1 leaves it unchecked, and any negative value
		// disables the preference and attaches no click listener.
		int enableStatusBarIcon = ehs.getStatusBarSetting();
		if (enableStatusBarIcon < 0) {
			statusBarPref.setEnabled(false);
		} else {
			statusBarPref.setOnPreferenceClickListener(statusBarIconClickListener);
		}

		findPreference(disableAnyAppKey).setOnPreferenceClickListener(disableAnyAppListener);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// Either dimension under 480 px removes both color preferences; for example, a 320x480
		// display fails on width. Their later lookups return null, which is why the color code
		// checks for null.
		if(display.getWidth() < 480 || display.getHeight() < 480){
			Preference pref = findPreference(iconLabelTextColorKey);
			getPreferenceScreen().removePreference(pref);
			pref = findPreference(iconLabelBgColorKey);
			getPreferenceScreen().removePreference(pref);
		}		

		// Every loadField call below reads this instance, so it has to be created first.
		settingsStore = createSettingsStore();
		EditTextPreference editTextPref = (EditTextPreference) findPreference(titleKey);
		// An empty stored name gives blank text with the default summary resource instead of an
		// empty summary.
		if(((ConfigFlags)loadField(settingsStore, "\u037a")).appName.length() > 0) {
			editTextPref.setText(((ConfigFlags)loadField(settingsStore, "\u037a")).appName);
			editTextPref.setSummary(((ConfigFlags)loadField(settingsStore, "\u037a")).appName);
		}
		else{
			editTextPref.setText("");
			editTextPref.setSummary(R.string.ehs_pref_title_summary);
		}

		editTextPref = (EditTextPreference) findPreference(secureModeKey);
		// The secure mode entry is read-only and only reports EHS.configInAppFiles as ON or OFF.
		editTextPref.setEnabled(false);
		if(EHS.configInAppFiles)	
			editTextPref.setSummary("ON");
		else
			editTextPref.setSummary("OFF");

		CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(fullscreenKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).fullscreen);

		checkBoxPref = (CheckBoxPreference) findPreference(statusBarIconKey);
		if (checkBoxPref != null) {
			// Only 0, 1 and -1 are handled; any other value leaves the checkbox as inflated from
			// XML.
			switch (ehs.getStatusBarSetting()) {
			case 0:
				checkBoxPref.setChecked(true);
				break;
			case 1:
				checkBoxPref.setChecked(false);
				break;
			case -1:
				checkBoxPref.setEnabled(false);
				break;
			}
		}

		ListPreference listPref = (ListPreference)findPreference(orientationKey);
		// Only the exact, case-sensitive values "portrait" and "landscape" are shown as they are.
		// Anything else, including an empty string, selects the last entry of the orientation
		// entries, which the change handler treats as no fixed orientation.
		if(((ConfigFlags)loadField(settingsStore, "\u037a")).orientation.equals("portrait")
				|| ((ConfigFlags)loadField(settingsStore, "\u037a")).orientation.equals("landscape")) {
			listPref.setSummary(((ConfigFlags)loadField(settingsStore, "\u037a")).orientation);
			listPref.setValue(((ConfigFlags)loadField(settingsStore, "\u037a")).orientation);
		}
		else{
			listPref.setSummary(R.string.ehs_pref_orientation_summary);
			String[] entries = getResources().getStringArray(R.array.ehs_pref_orientation_entries);
			listPref.setValue(entries[entries.length-1]);
		}

		checkBoxPref = (CheckBoxPreference) findPreference(bypassKeyguardKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).bypassKeyguard);

		checkBoxPref = (CheckBoxPreference) findPreference(autoLaunchKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).autoLaunch);

		checkBoxPref = (CheckBoxPreference) findPreference(kioskModeKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).kioskMode);

		checkBoxPref = (CheckBoxPreference) findPreference(installShortcutsKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).installShortcuts);

		editTextPref = (EditTextPreference) findPreference(wallpaperKey);
		if(((ConfigFlags)loadField(settingsStore, "\u037a")).wallpaper.length() > 0) {
			editTextPref.setSummary(((ConfigFlags)loadField(settingsStore, "\u037a")).wallpaper);
			editTextPref.setText(((ConfigFlags)loadField(settingsStore, "\u037a")).wallpaper);
		}
		else{
			editTextPref.setSummary(R.string.ehs_pref_wallpaper_summary);
			editTextPref.setText("");
		}

		// the color preferences are absent on small screens
		ParcelHolder colorPref = (ParcelHolder) findPreference(iconLabelTextColorKey);
		if (colorPref != null) {
			// Passes false with an explicit color so the preference shows the stored int color
			// rather than a persisted one.
			colorPref.onSetInitialValue(false, ((ConfigFlags)loadField(settingsStore, "\u037a")).iconLabelTextColor);
		}
		colorPref = (ParcelHolder) findPreference(iconLabelBgColorKey);
		if (colorPref != null) {
			colorPref.onSetInitialValue(false, ((ConfigFlags)loadField(settingsStore, "\u037a")).iconLabelBgColor);
		}

		editTextPref = (EditTextPreference) findPreference(adminMaxAttemptsKey);
		// The Integer is turned into text because EditTextPreference holds only strings; the
		// change handler parses it back.
		editTextPref.setSummary(((ConfigFlags)loadField(settingsStore, "\u037a")).adminMaxAttempts.toString());
		editTextPref.setText(((ConfigFlags)loadField(settingsStore, "\u037a")).adminMaxAttempts.toString());

		listPref = (ListPreference) findPreference(adminInactivityTimeoutKey);
		String[] titles = getResources().getStringArray(R.array.ehs_pref_inactivity_timeout_entries);
		String[] values = getResources().getStringArray(R.array.ehs_pref_inactivity_timeout_entryvalues);
		// The stored timeout is mapped to the nearest list entry, so the titles and entry-value
		// arrays must have the same length and order as the int values array used by
		// indexForTimeout.
		Integer index = indexForTimeout(((ConfigFlags)loadField(settingsStore, "\u037a")).adminInactivityTimeout);
		listPref.setSummary(titles[index]);
		listPref.setValue(values[index]);
		
		// status bar pulldown
		checkBoxPref = (CheckBoxPreference) findPreference(statusbarPulldownKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).statusbarPulldown);

		// airplane mode disabling
		checkBoxPref = (CheckBoxPreference) findPreference(airplaneModeKey);
		// -1 disables the preference, 1 unchecks it and 0 checks it; other values leave it as
		// inflated.
		int airPlaneModeOption = ehs.getAirplaneModeOption();
		if (airPlaneModeOption == -1) {
			checkBoxPref.setEnabled(false);
		} else if (airPlaneModeOption == 1) {
			checkBoxPref.setChecked(false);
		} else if (airPlaneModeOption == 0) {
			checkBoxPref.setChecked(true);
		}

		// disabling camera in unlock screen
		checkBoxPref = (CheckBoxPreference) findPreference(unlockScreenCameraKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).keyguardCameraDisabled);

		// disabling search in unlock screen
		checkBoxPref = (CheckBoxPreference) findPreference(unlockScreenSearchKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).keyguardSearchDisabled);

		// disabling USB debugging
		checkBoxPref = (CheckBoxPreference) findPreference(usermodeAdbKey);
		checkBoxPref.setChecked(((ConfigFlags)loadField(settingsStore, "\u037a")).usbDebuggingDisabled);

		// Scrolling the list counts as user activity for the inactivity timer.
		getListView().setOnScrollListener(new ScrollListenerAdapter(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer restarts on every return to the foreground, because onStop cancels it.
		restartInactivityTimer();

		// The application's status flag decides fullscreen on each resume, overriding the flag set
		// in onCreate.
		if(EHS.getInstance().isStatusFlag()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// A zero value with the fullscreen mask clears only the fullscreen bit and leaves
			// other window flags alone.
			getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		EHS.applyOrientation(this);
		// Paired with the unregister in onPause; changes made while paused are not mirrored into
		// the store.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending timeout so it cannot fire while the activity is stopped.
		handler.removeCallbacks(inactivityTimeoutTask);
		if (dialog  != null && dialog.isShowing() ) {
			dialog.dismiss();
		}
	}

	@Override
	public void onUserInteraction() {
		restartInactivityTimer();
	}

	/** Restart the Inactivity timeout.  Behavior depends on the configured timeout option.
	 * 
	 *  If the timeout is not positive, the timer stays stopped.
	 * 
	 *  If the timeout is positive, then we treat this as
	 *  an inactivity timeout.  This restarts our handler and counts that down.
	 */
	public final void restartInactivityTimer() {
		// Removing first means a restart never leaves two pending tasks.
		handler.removeCallbacks(inactivityTimeoutTask);
		if (((ConfigFlags)loadField(settingsStore, "\u037a")).adminInactivityTimeout > 0) {
			handler.postDelayed(inactivityTimeoutTask, (Long) runMethod(settingsStore, "\u02ce"));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,String key) {
		// Looks up the preference for the changed key; its summary may be updated below.
		Preference pref = findPreference(key);

		// Text and list preferences show their raw stored string as the summary. Checkbox and
		// color values are stored as boolean and int, and getString on them would throw
		// ClassCastException.
		if (!(pref instanceof ParcelHolder) && !(pref instanceof CheckBoxPreference)) {
			pref.setSummary(preferences.getString(key, ""));
		}

		// Each branch writes the string form into the map and the typed value into the flags
		// object, keeping the two views of one setting in step.
		if(key.equals(titleKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("title", preferences.getString(key, getString(R.string.app_name)));
			((ConfigFlags)loadField(settingsStore, "\u037a")).appName = 
				preferences.getString(key, getString(R.string.app_name));
		} else if(key.equals(fullscreenKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("fullscreen", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).fullscreen = 
				preferences.getBoolean(key, false);

			// Applies the new fullscreen choice to this window at once instead of waiting for the
			// next resume.
			if(preferences.getBoolean(key, false)){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}					
			else{
				getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}			
		} else if (key.equals(statusBarIconKey)) {
			// nothing to store for the status bar icon
			;
		} else if (key.equals(orientationKey)) {
			String orientation = preferences.getString(key, "");
			String[] entries = getResources().getStringArray(R.array.ehs_pref_orientation_entries);
			// Choosing the last entry, the no-fixed-orientation choice, writes an empty
			// orientation into the map and restores the generic summary.
			if(orientation.equalsIgnoreCase(entries[entries.length-1])){
				orientation = "";
				pref.setSummary(R.string.ehs_pref_orientation_summary);
			}
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("orientation", orientation);
			((ConfigFlags)loadField(settingsStore, "\u037a")).orientation = 
				orientation;

			// Applies the orientation to this activity and passes it to EHS.setOrientation.
			EHS.setActivityOrientation(this, ((ConfigFlags)loadField(settingsStore, "\u037a")).orientation);
			EHS.setOrientation(((ConfigFlags)loadField(settingsStore, 
											"\u037a")).orientation);
		} else if(key.equals(bypassKeyguardKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("bypass_keyguard", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).bypassKeyguard = 
				preferences.getBoolean(key, false);
		} else if(key.equals(autoLaunchKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("auto_launch_enable", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).autoLaunch = 
				preferences.getBoolean(key, false);
		} else if(key.equals(kioskModeKey)) {

			// Turning kiosk mode on while USB debugging is already disabled only shows an
			// informational dialog; the new kiosk value is stored either way.
			if(((ConfigFlags)loadField(settingsStore, "\u037a")).usbDebuggingDisabled == true  && preferences.getBoolean(key, false))
			{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(ehs.getString(R.string.pref_USB_already_disabled_showdialog_title));
				builder.setMessage(ehs.getString(R.string.pref_USB_already_disabled_showdialog_summary));
				builder.setPositiveButton(this.getString(android.R.string.ok),new KioskModeDialogListener(this));
				// Kept in the field so onStop can dismiss it.
				dialog = builder.create();
				dialog.show();
			}
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("kiosk_mode_enabled", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).kioskMode = 
				preferences.getBoolean(key, false);
		} else if(key.equals(installShortcutsKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("install_shortcuts", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).installShortcuts = 
				preferences.getBoolean(key, false);
		} else if(key.equals(wallpaperKey)) { 
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("wallpaper", preferences.getString(key, ""));
			((ConfigFlags)loadField(settingsStore, "\u037a")).wallpaper = 
				preferences.getString(key, "");
		} else if(key.equals(iconLabelTextColorKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("icon_label_text_color", ParcelHolder.colorToString(preferences.getInt(key, Color.BLACK)));
			((ConfigFlags)loadField(settingsStore, "\u037a")).iconLabelTextColor = 
				preferences.getInt(key, Color.BLACK);
		} else if(key.equals(iconLabelBgColorKey)) {
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("icon_label_background_color", ParcelHolder.colorToString(preferences.getInt(key, Color.BLACK)));
			((ConfigFlags)loadField(settingsStore, "\u037a")).iconLabelBgColor = 
				preferences.getInt(key, Color.BLACK);
		} else if(key.equals(adminMaxAttemptsKey)) {
			try {
				Integer value = Integer.parseInt(preferences.getString(key, ((Integer)loadField(null, "\u02c9")).toString()));
				((ConfigFlags)loadField(settingsStore, "\u037a")).adminMaxAttempts = value;
				((Map<String, String>)loadField(settingsStore, "\u02bd")).put("admin_max_attempts", value.toString());
			} catch (Exception ex) {
				Log.d(TAG, ex.toString());
				// The summary shows the value that is kept, not the text that was refused.
				pref.setSummary(((ConfigFlags)loadField(settingsStore, "\u037a")).adminMaxAttempts.toString());
			}

		} else if(key.equals(adminInactivityTimeoutKey)) {
			try {
				Integer value = Integer.parseInt(preferences.getString(key, ((Integer)loadField(null, "\u02c8")).toString()));
				((ConfigFlags)loadField(settingsStore, "\u037a")).adminInactivityTimeout = value;
				((Map<String, String>)loadField(settingsStore, "\u02bd")).put("admin_inactivity_timeout", value.toString());

				String[] titles = getResources().getStringArray(R.array.ehs_pref_inactivity_timeout_entries);
				pref.setSummary(titles[indexForTimeout(((ConfigFlags)loadField(settingsStore, "\u037a")).adminInactivityTimeout)]);
			} catch (Exception ex) {
				Log.d(TAG, ex.toString());
			}
		} else if(key.equals(statusbarPulldownKey)){
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("disable_statusbar_pulldown", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).statusbarPulldown = 
				preferences.getBoolean(key, false);
			// The application is told about the new pulldown state right away, not only through
			// the store.
			ehs.setStatusBarPullDownDisabled(((ConfigFlags)loadField(settingsStore, "\u037a")).statusbarPulldown);		
		} else if(key.equals(airplaneModeKey)){
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("airplane_option_disabled", preferences.getBoolean(key, true) ? "1" : "0");			// defaults to true when no value is stored
			((ConfigFlags)loadField(settingsStore, "\u037a")).airplaneOptionDisabled = 
				preferences.getBoolean(key, true);
			// Unlike most toggles, a missing value counts as true here, and the application is
			// updated at once.
			ehs.setAirplaneOptionHidden(((ConfigFlags)loadField(settingsStore, "\u037a")).airplaneOptionDisabled);		
        } else if(key.equals(unlockScreenCameraKey)){
            int cameraAppState = ehs.getCameraAppState();
            // Unchecking while the camera component is already disabled shows a dialog and checks
            // the box again. Checking it again persists true, which reaches this listener once
            // more and takes the else branch.
            if (cameraAppState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED && !preferences.getBoolean(key, true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ehs.getString(R.string.pref_already_disabled_camera_showdialog_title));
                builder.setMessage(ehs.getString(R.string.pref_already_disabled_camera_showdialog_summary));
                builder.setPositiveButton(this.getString(android.R.string.ok),
                        new CameraDialogListener(this));
                dialog = builder.create();
                dialog.show();
                ((CheckBoxPreference) pref).setChecked(true);
            } else {
                ((Map<String, String>) loadField(settingsStore, "\u02bd")).
                        put("keyguard_camera_disabled", preferences.getBoolean(key, true) ? "1" : "0");            // defaults to true when no value is stored
                ((ConfigFlags) loadField(settingsStore, "\u037a")).keyguardCameraDisabled =
                        preferences.getBoolean(key, true);
            }
        }else if(key.equals(unlockScreenSearchKey)){
            int searchAppState = ehs.getSearchAppState();
            // Mirrors the camera case: unchecking while the search component is disabled shows a
            // dialog and puts the check back.
            if (searchAppState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED && !preferences.getBoolean(key, true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ehs.getString(R.string.pref_already_disabled_search_showdialog_title));
                builder.setMessage(ehs.getString(R.string.pref_already_disabled_search_showdialog_summary));
                builder.setPositiveButton(this.getString(android.R.string.ok),
                        new SearchDialogListener(this));
                dialog = builder.create();
                dialog.show();
                ((CheckBoxPreference) pref).setChecked(true);
            } else {
                ((Map<String, String>) loadField(settingsStore, "\u02bd")).
                        put("keyguard_search_disabled", preferences.getBoolean(key, true) ? "1" : "0");            // defaults to true when no value is stored
                ((ConfigFlags) loadField(settingsStore, "\u037a")).keyguardSearchDisabled =
                        preferences.getBoolean(key, true);
            }
        } else if(key.equals(usermodeAdbKey)){
			((Map<String, String>)loadField(settingsStore, "\u02bd")).
			put("usb_debugging_disabled", preferences.getBoolean(key, false) ? "1" : "0");
			((ConfigFlags)loadField(settingsStore, "\u037a")).usbDebuggingDisabled = 
				preferences.getBoolean(key, false);
		}
		runMethod(settingsStore, "\u02ca");
	}

	/** Show the confirmation dialog for changing the status bar settings icon. */
	static void showStatusBarIconDialog(EhsSettingsActivity activity, boolean enable) {
		// Static, so callers holding an activity reference can open it; both the confirm and the
		// cancel listener receive the requested enable value.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.ehs.getString(R.string.ehs_pref_disable_status_bar_settings_icon_title));
		builder.setMessage(activity.ehs.getString(R.string.disable_status_bar_settings_icon_dlg_message));
		builder.setPositiveButton(activity.getString(android.R.string.ok), new StatusBarIconConfirmListener(activity, enable));
		builder.setNegativeButton(activity.getString(android.R.string.cancel), new StatusBarIconCancelListener(activity, enable));
		// Stored on the activity so its onStop can dismiss the dialog.
		activity.dialog = builder.create();
		activity.dialog.show();
	}

	/** Determine the index in the public values array for the given timeout value.
	 * 
	 * @param value a timeout value selected by the user
	 * 
	 * @return the index in the public values that best matches the user value.  if not a zero (disable) value,
	 * do not select the zero (disable) value.
	 * 
	 */
	private Integer indexForTimeout(int value) {
		// Stays -1 only when there is no exact match and no nonzero entry to compare against.
		int result = -1;
		int minimumDiff = Integer.MAX_VALUE;
		int[] times = getResources().getIntArray(R.array.ehs_pref_inactivity_timeout_values);
		
		// Negative values are clamped to 0 so they match the zero (disable) entry exactly.
		if (value < 0) {
			value = 0;
		}
		
		// An exact match wins at once; otherwise the nonzero entry with the smallest absolute
		// difference is kept, and ties keep the earlier index because the comparison is strict.
		for (int i=0; i<times.length; i++) {
			if (times[i] == value) {
				return i;
			}
			
			// Zero entries are skipped for nearest matching, so a positive timeout never maps to
			// the disable entry. For values {0,15,30,60} and input 20, 15 differs by 5 and 30 by
			// 10, so index 1 is chosen.
			if (times[i] == 0) {
				continue;
			}
			
			int diff = Math.abs(value - times[i]);
			
			if (diff < minimumDiff) {
				result = i;
				minimumDiff = diff;
			}
		}
		return result;
	}

	/** Create the settings store through its Context constructor, rethrowing the cause of a failure. */
	private DefaultHandler createSettingsStore() {
		try {
			// The class is loaded by name, and its constructor taking a Context receives this
			// activity.
			return (DefaultHandler) ClassLoaderUtil.loadClass("o.\u141d")
					.getDeclaredConstructor(Context.class).newInstance(this);
		} catch (Throwable t) {
			// getCause unwraps the exception the constructor itself threw from the
			// InvocationTargetException that newInstance wraps it in.
			throw rethrow(t.getCause());
		}
	}

	/** Read a public field of the settings store class; a null target reads a static field. */
	private static Object loadField(Object target, String name) {
		try {
			// getField finds only public fields, inherited ones included; get with a null target
			// reads a static field.
			return ClassLoaderUtil.loadClass("o.\u141d").getField(name).get(target);
		} catch (Throwable t) {
			// Field access does not wrap exceptions the way invocation does, so the throwable is
			// rethrown as it is.
			throw rethrow(t);
		}
	}

	/** Invoke a public no-argument method of the settings store, rethrowing the cause of a failure. */
	private static Object runMethod(Object target, String name) {
		try {
			// getMethod with no parameter types matches only a public no-argument method; invoke
			// returns its boxed result, or null for a void method.
			return ClassLoaderUtil.loadClass("o.\u141d").getMethod(name).invoke(target);
		} catch (Throwable t) {
			throw rethrow(t.getCause());
		}
	}

	/** Rethrow any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked exception passes through without a throws clause.
		// The RuntimeException return type lets callers write throw rethrow(...), which tells the
		// compiler control does not continue.
		throw (T) thrown;
	}
}
