/*
 * Runs as the device's home screen. It checks the device make, builds a configuration handler by
 * reflection, applies that handler's lock-down settings to the device, and draws a grid of launch
 * icons for apps, links and URIs. The handler kept in configHandler is rebuilt in onCreate,
 * onResume and onReloadConfig, and every setting is then read back from its fields through
 * reflection, so applyConfigAndSettings and refreshIcons need configHandler set first. An icon
 * whose image cannot load yet gets a placeholder and is retried by IconLoaderTask, which swaps
 * that cell in place through reloadAppIcon or reloadLinkIcon. Two receivers react to boot
 * completion and to removal of the installer package.
 */
package com.zalvidor.enterprisehomescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.battery.AddAppConfirmListener;
import app.battery.AdminLoginActivity;
import app.battery.BasicUriLaunchListener;
import app.battery.BatteryInfoActivity;
import app.battery.CancelDialogListener;
import app.battery.ChangeListener;
import app.battery.ClassLoaderUtil;
import app.battery.ConfigFlags;
import app.battery.ConfigHandler;
import app.battery.EhsSettingsActivity;
import app.battery.FallbackUriLaunchListener;
import app.battery.HomeItemLongClickListener;
import app.battery.HomeLongClickListener;
import app.battery.HomeScreenWatcher;
import app.battery.InactivityRunnable;
import app.battery.ItemLongClickListener;
import app.battery.LaunchClickListener;
import app.battery.LaunchIntentClickListener;
import app.battery.MediaMountReceiver;
import app.battery.NonMotoOkListener;
import app.battery.RemoveAppConfirmListener;
import app.battery.ToastUriLaunchListener;
import app.battery.ToastUriLaunchListenerAlt;
import app.battery.ToolsActivity;
import app.battery.UiHandler;
import app.battery.WirelessInfoActivity;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements ChangeListener so that onReloadConfig can rebuild and reapply the configuration
 * without recreating the activity.
 */
public class HomeScreenActivity extends Activity implements ChangeListener {


    /**
     * Set in onCreate to the activity being created, before the device checks run. It is static so
     * that code holding no instance can still reach it.
     */
    public static HomeScreenActivity instance;
    /**
     * Static, so it survives recreation of the activity within the process. Auto-start runs only
     * while it is true, and it is saved and restored with the instance state.
     */
    private static boolean firstPass = true;
    /**
     * Holds one of the three VERSION_ codes, chosen in onCreate from Build.VERSION.RELEASE. Any
     * release string not matched there is treated as VERSION_4_1_TO_4_3.
     */
    private static int osVersion = 0;
    private static  int VERSION_2_3 = 1;
    private static  int VERSION_4_1_TO_4_3 = 2;
    private static  int VERSION_4_4 = 3;
    /**
     * Set by disableCamera and disableSearch. While a flag is true, the next
     * applyConfigAndSettings re-enables that package and clears the flag.
     */
    private static boolean cameraDisabled = false;
    private static boolean searchDisabled = false;
    /**
     * Set by the device checks in onCreate. It decides which of the two search package names
     * searchPackage gets.
     */
    private static boolean gmsImage = false;
    /**
     * Set when onDestroy runs; this class never clears it.
     */
    public static boolean destroyed = false;
    /**
     * Chosen by OS version in onCreate. It keeps its previous value on the 2.3 path.
     */
    public static String cameraPackage = "";
    public static String searchPackage = "";
    /**
     * onResume sets bootCompleted only when the boot-completed property equals this value,
     * compared ignoring case.
     */
    private static String bootCompletedValue = "1";
    /**
     * The Application object, cast to EHS in onCreate. Package enabling, reboot, app launch and
     * service binding all go through it.
     */
    public EHS ehs;   
    /**
     * The configuration handler, built reflectively. Its fields hold the settings, the app lists
     * and the tool lists that the rest of the activity reads.
     */
    public DefaultHandler configHandler;
    private UninstallReceiver uninstallReceiver;
    private BootCompletedReceiver bootReceiver;
    

    /**
     * Maps both a launcher's text id and its button id (id + 500) to "label,pkg,activity", so a
     * long click on either view finds the same entry. showAppToggleDialog reads it.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> iconTags = new HashMap<Integer, String>();
    /**
     * Maps a launcher id to "application,label,pkg,activity" or "link,label,url,pkg,activity". The
     * loader splits these strings to rebuild a cell. String.split drops trailing empty fields, so
     * an application with no activity gives 3 parts, and a link with no package or activity also
     * gives 3 parts.
     */
    HashMap<Integer, String> iconEntries = new HashMap<Integer, String>();
    int nextIconIndex = 1;
    /**
     * Recomputed from screen width and density in refreshIcons and on each loader pass.
     * addToScreen starts a new row once the last row holds this many cells, and the reload methods
     * use it to turn a position into a row and column.
     */
    int columnsPerRow = 4;
	
	/**
	 * Edge length in pixels of scaled icons. onCreate overwrites this value, textWidth and both
	 * paddings according to display density.
	 */
	private int iconSize = 96;
    private int textSize = 12; 
    private int textWidth = 116;
    private int paddingX = 2;
    private int paddingY = 2;
	
	private boolean registeredMediaReceiver = false;
	private AlertDialog aboutDialog = null;
	private AlertDialog confirmDialog = null;
	private AlertDialog optionsDialog = null;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	DisplayMetrics displayMetrics = null;
	private final String logTag = HomeScreenActivity.class.getSimpleName();
	/**
	 * Substrings that the manufacturer and brand checks in onCreate look for in Build.MANUFACTURER
	 * and Build.BRAND.
	 */
	private String motorolaName = "Motorola";
	private String solutionsName = "Solutions";
	private String gigabyteName = "GIGABYTE";
	private String zebraName = "Zebra";
	private String technologiesName = "Technologies";
	private boolean idleFlag = false;
	private boolean lockFlag = false;

	private boolean isSystemApp = false;
	/**
	 * Ids of launchers that got a placeholder icon because their icon could not load;
	 * IconLoaderTask retries these.
	 */
	ArrayList<Integer> failedIcons = new ArrayList<Integer>();
	/**
	 * Ids in the order their cells were added to the grid. getLoadedIconPosition turns an id into
	 * its 1-based grid position from this order.
	 */
	ArrayList<Integer> loadedIcons = new ArrayList<Integer>();
	/**
	 * Holds indexes into failedIcons, not ids, whose icon has become available. The loader stops
	 * once this list is as long as failedIcons.
	 */
	ArrayList<Integer> shownIcons = new ArrayList<Integer>();
	/**
	 * Set when addAppLauncher or addLinkLauncher falls back to a placeholder; refreshIcons then
	 * starts IconLoaderTask.
	 */
	private boolean hasFailedIcons = false;
	private boolean iconsEnabled = true;

	/**
	 * True from onPause, onStop or onDestroy until the next onResume. The loader thread reads it
	 * to stop retrying and stop publishing.
	 */
	private boolean inBackground = false;

	/**
	 * The first id after the URL and URI entries, which is where numbering of application entries
	 * begins.
	 */
	private int lastIconIndex = 0;

	/**
	 * The retry task of the current grid, if any. refreshIcons cancels it before rebuilding.
	 */
	IconLoaderTask iconLoaderTask = null;
	
	/**
	 * Runs homeWatcher. It is started in onCreate, except on 2.3, and joined in onDestroy.
	 */
	private Thread pollThread = null;
	
	/**
	 * UninstallReceiver compares the name of each removed package with this value.
	 */
	public String installerPackage = "com.symbol.ehsinstaller";
	/**
	 * Set from the system property in onResume or by BootCompletedReceiver. Kiosk launch in
	 * onResume waits until it is true.
	 */
	private boolean bootCompleted = false;
	/**
	 * Each helper holds this activity. uiHandler runs inactivityRunnable after the idle delay, and
	 * mediaReceiver is registered only while external storage is not mounted.
	 */
	private HomeScreenWatcher homeWatcher = new HomeScreenWatcher(this);
	private UiHandler uiHandler = new UiHandler(this);
	private InactivityRunnable inactivityRunnable = new InactivityRunnable(this);
	private MediaMountReceiver mediaReceiver = new MediaMountReceiver(this);
	private IntentClickListener clickListener = null;
	private String ehsPackage = "com.zalvidor.enterprisehomescreen";

	
    /**
     * Static accessor for the private log tag, for helpers that are handed the activity instance.
     */
    public static String getLogTag(HomeScreenActivity ins) {
		return ins.logTag;
	}
    
    
	/**
	 * Order matters here: receivers are registered first, then the OS and device checks run (they
	 * may stop here with a warning), then the handler is built, then the reboot-or-finish decision
	 * is made, then settings are applied, the layout is set and auto-start runs. Any throwable
	 * that escapes is passed on unchanged through rethrow.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			Log.d(logTag, "onCreate");
			
			ehs = (EHS) getApplication();
			// Records whether an internal configuration exists before anything else reads EHS
			// state.
			EHS.configInAppFiles = ehs.internalConfigExists();
			
	    	Log.d(logTag, getString(R.string.info_starting_ehs));
	    	EHS.logStatus(getString(R.string.info_starting_ehs));
	    	
	    	// Registered at runtime so that this activity's BootCompletedReceiver can set
	    	// bootCompleted and launch the kiosk app; onDestroy unregisters it.
	    	bootReceiver = new BootCompletedReceiver();
	        registerReceiver(bootReceiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));  
	        
	    	try{
	    		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		        // Package-removal broadcasts carry a "package:" data URI, so the filter needs this
		        // scheme to match. A failure while registering is only logged, so start-up goes on
		        // without the receiver.
		        filter.addDataScheme("package");
		        uninstallReceiver = new UninstallReceiver();
		        registerReceiver(uninstallReceiver,  filter );
	    	}
	    	catch(Exception e){
	    		Log.d(logTag, "onCreate Error : " + e.getMessage());
	    	}
	   
	 		
	    	// The default is the 4.1–4.3 code. Only a release string starting with 2.3 or 4.4
	    	// changes it; any other string is handled like 4.1–4.3.
	    	osVersion = VERSION_4_1_TO_4_3;
	    	if(Build.VERSION.RELEASE.startsWith("2.3")) {
					osVersion = VERSION_2_3;
			} else if(Build.VERSION.RELEASE.startsWith("4.1")) {
					osVersion = VERSION_4_1_TO_4_3;
			} else if(Build.VERSION.RELEASE.startsWith("4.2")) {
					osVersion = VERSION_4_1_TO_4_3;
			} else if(Build.VERSION.RELEASE.startsWith("4.3")) {
					osVersion = VERSION_4_1_TO_4_3;
			} else if(Build.VERSION.RELEASE.startsWith("4.4")) {

					osVersion = VERSION_4_4;
			}
	    	
	    	// 4.1–4.3 and 4.4 each get their own camera package. On 2.3, cameraPackage is left as
	    	// it was.
	    	if(osVersion == VERSION_4_1_TO_4_3)
	    	{
	    		cameraPackage = "com.android.gallery3d";
	    		
	    	}
	    	else if (osVersion == VERSION_4_4) {

	    		cameraPackage = "com.android.camera2";
	    	}

        	instance = this;
	    	
	    	// Three kinds of device pass, judged by substrings of Build.MANUFACTURER and
	    	// Build.BRAND. Any other device gets the warning dialog, and the return skips the rest
	    	// of onCreate, so no handler is built on that path.
	    	if (Build.MANUFACTURER.contains(motorolaName) && Build.MANUFACTURER.contains(solutionsName)) {
	    		gmsImage = false;
	    		Log.d(logTag, "Motorola Non-GMS image");
	    		
	    	} else if (Build.MANUFACTURER.contains(gigabyteName)) {
			    if (Build.BRAND.contains(motorolaName) && Build.BRAND.contains(solutionsName)) {
			    	gmsImage = true;
			    	Log.d(logTag, "Motorola GMS image");
			    }
			    else {
			    	showNonMotoWarning();
	    			return;
			    }
		    	   
		    } else if (Build.MANUFACTURER.contains(zebraName) && Build.MANUFACTURER.contains(technologiesName)) {
	    		// If either system property equals "true", ignoring case, gmsImage is set;
	    		// otherwise it is cleared.
	    		if (EHS.getGmsProperty("ro.config.bsp.gms").equalsIgnoreCase("true") ||
	    				EHS.getGmsProperty("ro.sys.feature.gms").equalsIgnoreCase("true")) {
	    			gmsImage = true;
	    			Log.d(logTag, "Symbol GMS image");
    			}
	    		else {
	    			gmsImage = false;
	    			Log.d(logTag, "Symbol Non-GMS image");
	    		}
	    	}
	    	else {
	    		showNonMotoWarning();
	    		return;
	    	}
	    	
	    	// Picks which of the two search packages disableSearch, enableSearch and the
	    	// blocked-app logic act on.
	    	if(gmsImage)
	    		searchPackage = "com.google.android.googlequicksearchbox";
	    	else
	    		searchPackage = "com.android.quicksearchbox"; 
	    	
	    	 			
			Log.d(logTag, "--- calling loadConfigInit");
			// The configuration handler is created and read reflectively by class name
			try {
				// Finds the handler class by name and builds it with this activity as its Context.
				// A constructor failure arrives wrapped by reflection, so its cause is rethrown to
				// surface the original exception.
				configHandler = (DefaultHandler) ClassLoaderUtil.loadClass("o.\u141d").getDeclaredConstructor(Context.class).newInstance(this);
			} catch (Throwable t) {
				throw t.getCause();
			}
		 	try {  
				
				// Both outcomes are only collected here and acted on after the install time is
				// written. If toggleStatusBarIcon returns true, the activity finishes when
				// finishOnFail is set and reboots otherwise.
				boolean rebootDevice = false;
 				boolean finishActivity = false;
 				
 				if(ehs.toggleStatusBarIcon(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).statusBarIcon.booleanValue())) {
 					if(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).finishOnFail)
 					{
 						finishActivity=true;
 					}else
 					{
 						rebootDevice=true;
 					}
 				}	
					
				// rebootOnInstall overrides the earlier reboot decision. The install time read
				// from ehs_data.txt is compared, ignoring case, with the current getLastUpdateTime
				// value. If they are equal, an earlier start already recorded this install and
				// there is no reboot. If they differ or the file is missing, the device reboots.
				String ehsLastInstalledTime = String.valueOf(ehs.getLastUpdateTime());
				Log.d(logTag, "Programatic ehsLastInstalledTime : " + ehsLastInstalledTime);
				if(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).rebootOnInstall) {
					EHS.logStatus(getString(R.string.reboot_on_install_is_enabled));
					if(ehs.internalDataFileExists()) {			
						Log.d(logTag, "Internal data file is available");
						String readFileLastInstallTime = ehs.readInternalDataFile("ehs_data.txt");
						Log.d(logTag, "Last installed time read from data file: " + readFileLastInstallTime);
						if(ehsLastInstalledTime.equalsIgnoreCase(readFileLastInstallTime)) {
							Log.d(logTag, "Time in data file and current programmatic installed time are equal");
							rebootDevice = false;
						}
						else {
							Log.d(logTag, "Time in data file and current programmatic installed time are NOT equal");
							rebootDevice = true;
						}
					}
					else {
						Log.d(logTag, "Internal data file is NOT available");
						rebootDevice = true;
					}				
				}
				
				   
			       // The current install time is written on every start, whether or not
			       // rebootOnInstall is set. The next start therefore compares against it, and a
			       // reboot caused by a new install happens only once.
			       String installTimeEntry = "Last_installed_time="+ehsLastInstalledTime+";";
			       FileOutputStream stream = null;
			       try {
			    	   stream = ehs.openFileOutput("ehs_data.txt", Context.MODE_PRIVATE);
			    	   stream.write(installTimeEntry.getBytes());
			    	   stream.close();
			    	   Log.d(EHS.TAG, "writeToInternalDataFile - Done");
			       } catch (Exception e) {
			    	   Log.d(EHS.TAG, "writeToInternalDataFile error : " + e.getMessage());
			       } finally {
			    	   try {
			    		   if (stream != null) {
			    			   stream.close();
			    		   }
			    	   } catch (IOException e) {
			    		   Log.d(EHS.TAG, "writeToInternalDataFile error : " + e.getMessage());
			    	   }
			       }
			       Log.d(logTag, "Logged EHS Last installed time in internal ehs_data.txt file: " + installTimeEntry);
			       EHS.logStatus(getString(R.string.written_EHS_last_installed_time_in_internal_data_file) + installTimeEntry);
					
				// Reboot happens only if the data file exists, which the write above normally
				// ensures. Finish is considered only when no reboot was chosen.
				if(rebootDevice) {
					if(ehs.internalDataFileExists()) {	
						Log.d(logTag, "--- calling systemReboot inside loadConfigInit ---");
						EHS.logStatus(getString(R.string.calling_system_reboot));
						ehs.rebootDevice();
						
					}
				}
				else if(finishActivity) {
					Log.d(logTag, "--- calling finish inside loadConfigInit ---");
					EHS.logStatus(getString(R.string.calling_finish_from_EHS));
					finish();   
				}
				
	    	} catch( Exception e) {
	    		// Any reflection or file failure in the block above is only logged, and start-up
	    		// continues with applying settings.
	    		Log.d(logTag,"loadConfig_prelim Error: " + e.getMessage());
	    	}
			
			// Needs configHandler to be set. It pushes the handler's settings into EHS and the
			// device and fills the tools lists.
			applyConfigAndSettings();
	    	
	    	Window window = getWindow(); 
	        // Starts in fullscreen; onResume later sets or clears this flag from
	        // EHS.isStatusFlag().
	        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN ); 
	        	    	
	    	this.setContentView(R.layout.main);
			// Auto-start runs only on the first creation in the process, because firstPass is
			// static and is restored from saved state. One AutoStartTask is started for each
			// configured entry.
			if(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).autoLaunch && firstPass)
			{
				for (String pkg : (ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ce").get(configHandler)) {
					new AutoStartTask()
					.execute(new String[]{pkg});
				}
			}
			firstPass = false;
		
			
			try {
				// There is no watcher thread on 2.3. Elsewhere homeWatcher runs on its own thread
				// until onDestroy joins it; destroyed is cleared first, as an earlier onDestroy set it.
				if(osVersion != VERSION_2_3) {
					destroyed = false;
					pollThread = new Thread(homeWatcher);
					pollThread.start();
				    
				}       
		    	} catch ( Exception e) {
		    		Log.d(logTag,e.getMessage());
		    	}
			
			displayMetrics = getResources().getDisplayMetrics();
	         
	         // Density buckets: below 1.0 gives 32 px icons; exactly 1.0 gives 48; above 1.0 up to
	         // 1.5 gives 96; above 1.5 gives 192 with 150 px labels and 12 px padding. For
	         // example, density 2.0 lands in the last bucket.
	         if (displayMetrics.density < 1.0)
	         {
	        	 iconSize = 32;
	        	 textWidth = 75; 
	        	 paddingX = 2;
	        	 paddingY = 2;
	         } 
	         else if (displayMetrics.density == 1.0)
	         {
	        	 iconSize = 48; 
	        	 textWidth = 116;
	        	 paddingX = 2;
		         paddingY = 2;
	         }
	         else if( displayMetrics.density > 1.0 && displayMetrics.density <= 1.5)
	         {  
	        	 iconSize = 96;
	        	 textWidth = 116;
	        	 paddingX = 2;
		         paddingY = 2;
	         }
	         else if( displayMetrics.density > 1.5)
	         {  
	        	 iconSize = 192;
	        	 textWidth = 150;
	        	 paddingX = 12;
		         paddingY = 12;
	         }
	               
		} catch (Throwable t) {
			// Passes the original throwable, checked or not, out of onCreate without a throws
			// clause.
			throw rethrow(t);
		}
	    	   
	}
	

	/**
	 * Static, so code holding only the instance can call it. It disables searchPackage unless it
	 * is already disabled, and sets searchDisabled so that applyConfigAndSettings re-enables it
	 * later. Errors are only logged.
	 */
	public static void disableSearch(HomeScreenActivity ins) {
			try 
			{
			
				if(ins.ehs.getAppEnabledState(searchPackage) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) 
           			{
						ins.ehs.setAppDisabled(searchPackage,true); 
           				Log.d(ins.logTag, "called SearchDisable");
           				searchDisabled = true;	 
            	
           			}              	
            	
			} 
			catch (Exception e) {
				Log.d(ins.logTag, "callSearchDisable ERROR - " + e.getMessage());
			}
			
		}
		

	/**
	 * Works like disableSearch, but on cameraPackage; cameraDisabled marks the package for
	 * re-enabling on the next applyConfigAndSettings.
	 */
	public static void disableCamera(HomeScreenActivity ins) {
			try {
	                
           			if(ins.ehs.getAppEnabledState(cameraPackage) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) 
           			{
           				ins.ehs.setAppDisabled(cameraPackage,true); 
           				Log.d(ins.logTag, "called CameraDisable");
           				cameraDisabled = true;
            	   
           			}
	            
			} catch (Exception e) {
				Log.d(ins.logTag, "callCameraDisable ERROR - " + e.getMessage());
			}   
		
		}
	
	
	/**
	 * Shown when the device checks in onCreate reject the device. What happens on OK is left to
	 * the listener passed in.
	 */
	private void showNonMotoWarning() 
	{
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.im_sorry))
				.setMessage(getString(R.string.non_moto_device_warning))
				.setIcon(R.drawable.ic_launcher_ehs)
				.setPositiveButton(getString(android.R.string.ok), new NonMotoOkListener(this)).show();
	}
	
	/**
	 * Compares the class name of the top activity in the most recent task, ignoring case, with
	 * the kiosk activity's class name. When act is empty, the name comes from the package's
	 * launch intent. For example, kioskApp "p" with act "p.Main" matches a top activity "p.Main".
	 * Any exception, such as a package with no launch intent, gives false.
	 */
	private  boolean isKioskForeground(String kioskApp,String act)
	 {
		 boolean isKioskForegroundApp = false;
     try
     {
    		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
    	    if(taskInfo.size()!=0)
    	    {
    	    	String componentName = taskInfo.get(0).topActivity.getClassName();
    	   
    	    	String activityName ="";
    	    	if(act.length()==0)
    	    	{
    	    		Intent kioskIntent = getPackageManager().getLaunchIntentForPackage(kioskApp); 
    		    	activityName = kioskIntent.getComponent().getClassName();
    		    	
    	    	}
    	    	else
    	    	{
    	    		activityName = act;
    	    	}
    	    	
    	    	if(componentName.equalsIgnoreCase(activityName))
    	    		isKioskForegroundApp =true;
    	    }
    
         }
    	catch(Exception e)
    	{
    		Log.d(logTag,"isKioskforegroundApp Error : " + e.getMessage());
    		
    	}
     return isKioskForegroundApp;
}
	
	
	
	/**
	 * Saves firstPass and admin mode, so a recreated activity neither repeats auto-start nor loses
	 * the admin login.
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
		 
		icicle.putBoolean("first_pass",firstPass);
		icicle.putBoolean("authenticated", EHS.getAdminMode());	

	}

	@Override
	public void onRestoreInstanceState(Bundle icicle)
	{
		super.onRestoreInstanceState(icicle);

		// A missing key reads as false for both values.
		firstPass = icicle.getBoolean("first_pass");
		EHS.setAdminMode(icicle.getBoolean("authenticated"));
	}

	 /**
	  * Walks the view tree depth first. It clears each background drawable's callback so the
	  * drawable no longer refers to its view, and removes child views from groups. Groups that
	  * refuse removal throw UnsupportedOperationException, which is logged.
	  */
	 private void unbindViews(View rootview)
	 {
		  if(rootview.getBackground() != null)
		  {
			  rootview.getBackground().setCallback(null);
		  }
		  
		  if (rootview instanceof ViewGroup) 
		  {				  
			  for (int i = 0; i < ((ViewGroup) rootview).getChildCount(); i++) 
			  {
				  unbindViews(((ViewGroup) rootview).getChildAt(i));		
			  }
				  try
				  {
				  ((ViewGroup) rootview).removeAllViews();
				  }
				  catch (UnsupportedOperationException ex)
				  {
					  Log.d(logTag,  ex.getMessage()); 
				  }				  
		  }
		 
	 }
	 
	
	/**
	 * Marks the activity as both in the background and destroyed, then waits for the watcher
	 * thread. join blocks until homeWatcher's run returns. After that it unregisters the boot and
	 * uninstall receivers, unbinds whichever EHS services are non-null, and detaches the view tree.
	 */
	@Override
    protected void onDestroy() {	 
		super.onDestroy(); 
		
		Log.d(logTag, "onDestroy");
		inBackground = true;
		destroyed = true;

		 if ( pollThread != null) 
			   {
					 try 
					 {
						   pollThread.join();
					 } 
					 catch (InterruptedException e) 
					 {
						 Log.d(logTag, "key guard polling - " + e.getMessage());
						 
					 }
			   }	

		try
		{
			// If unregistering throws, the outer catch logs it and the service unbinding is
			// skipped.
			unregisterReceiver(bootReceiver);
			unregisterReceiver(uninstallReceiver);
			Log.d(logTag,"calling EHS unbindServices...");
			try {
				if (ehs.primaryService != null) {
					ehs.unbindService(ehs.primaryConnection);
					EHS.primaryServiceBound = false;
				}
				if (ehs.secondaryService != null) {
					ehs.unbindService(ehs.secondaryConnection);
				}
				if (ehs.tertiaryService != null) {
					ehs.unbindService(ehs.tertiaryConnection);
				}
			} catch (Exception e) {
				Log.d(EHS.TAG, "OnDestroy - unbindServices Error : " + e.getMessage());
			}
		}
		catch(Exception e)
		{
			Log.d(logTag, "onDestroy - " + e.getMessage());
		}	  
		
		// A device turned away in onCreate has no layout.
		if (configHandler != null) {
			unbindViews(findViewById(R.id.topmost_layout));
		}
		 
		System.gc();
    
	} 

	/**
	 * Every resume rebuilds the handler so configuration edits are picked up. It then reapplies
	 * settings, restarts the idle timer and rebuilds the icon grid, and finally chooses between
	 * the signature-failure path and the kiosk launch.
	 */
	@Override
	protected void onResume() {	 
		try {
		super.onResume(); 

		Log.d(logTag, "onResume");
		inBackground = false;
		// A device turned away in onCreate built no handler and only shows the warning.
		if (configHandler == null) {
			return;
		}
        
		EHS.configInAppFiles = ehs.internalConfigExists();
		try {
			// Rebuilt on every resume; a constructor failure is unwrapped to its cause as in
			// onCreate.
			configHandler = (DefaultHandler) ClassLoaderUtil.loadClass("o.\u141d").getDeclaredConstructor(Context.class).newInstance(this);
		} catch (Throwable t) {
			throw t.getCause();
		}
        resetConfigAppliedState(); 
		applyConfigAndSettings();
		
		resetIdleTimer();


		Log.d(logTag, "OnResume - LoadIcons...");
		refreshIcons();
		
		EHS.updateStatusFlag();
		Window window = getWindow(); 
		// When the status flag is true, fullscreen stays on. When it is false, FLAG_FULLSCREEN is
		// cleared by passing the value 0 with that flag as the mask.
		if(EHS.isStatusFlag())
		{
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN ); 

		} else {
			window.setFlags(0,  WindowManager.LayoutParams.FLAG_FULLSCREEN ); 
		}
		
		Intent intent;

		// With an invalid signature, a user who is not admin is sent to AdminLoginActivity.
		// lockDownError then records which config files exist: both XML and PEM, or PEM alone. If
		// there is no PEM file, it is left unchanged.
		if (EHS.signatureInvalid) 
		{
			if (!EHS.getAdminMode())
			{
				intent = new Intent(this.getBaseContext(), AdminLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				this.startActivity(intent);	
			}
			
			boolean xmlExists = EHS.xmlConfigExists();
			boolean pemExists = EHS.pemConfigExists();
			
			if(xmlExists && pemExists)
			  EHS.lockDownError = getString(R.string.ehs_lock_down_error_sig_verif_failed); 
			else if(pemExists)
			  EHS.lockDownError = getString(R.string.ehs_lock_down_error_sig_file_only);
		}
		else {
				if (ehs.getBootCompletedProperty().equalsIgnoreCase(bootCompletedValue)) {
					bootCompleted = true;
					Log.d(logTag, "bootCompleted system prop = 1");
				}
				else {
					bootCompleted = false;
					Log.d(logTag, "bootCompleted system prop = " + ehs.getBootCompletedProperty());
				}
				Log.d(logTag, "bootCompleted flag = " + Boolean.toString(bootCompleted));
			try{
				// The kiosk string is split on commas. Element 0 is not used here, element 1 is
				// the package and element 2 is the activity. Three parts launch the given
				// activity, two parts launch with an empty activity, and any other count launches
				// nothing. Until boot has completed, the launch is left to BootCompletedReceiver.
				if (((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).kioskMode) {
					if ( bootCompleted )
					{	
						if (!((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bf").get(configHandler)).equalsIgnoreCase("")) {
							Log.d(logTag, "Attempting To Launch kiosk application");
							String[] kioskParts = ((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bf").get(configHandler)).split(",");
							if (kioskParts.length == 3)
							{
								ehs.launchApp(0, kioskParts[1], kioskParts[2]);
								Log.d(logTag, "--- launched kiosk app");
							}
							if(kioskParts.length == 2)
							{
								ehs.launchApp(0, kioskParts[1], "");
								Log.d(logTag, "--- launched kiosk app");
							}
						}
					}
					else {
						Log.d(logTag, " ---- bootCompleted not yet received, so unable to launch kiosk app now....waiting for boot completed event");
					}
				}


			}
			catch(Exception e){
						    	
				Log.d(logTag,"Failed To Launch kiosk application : " + e.getMessage());
			}
		}
				// The media receiver is registered only while storage is not mounted, and
				// registeredMediaReceiver is set only then, so onPause unregisters it exactly
				// once. The file scheme is needed because media broadcasts carry a file: data URI.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{   
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
					filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
					filter.addDataScheme("file");
					registerReceiver(mediaReceiver, filter); 
					registeredMediaReceiver = true;

				}
				else
				{
					Log.d(logTag,"ExternalStorageState: " + Environment.getExternalStorageState() );
				}
		System.gc();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	protected void onStart() {
		super.onStart(); 
		
		Log.d(logTag, "onStart");

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Unregisters only what onResume registered; without this check, unregistering a receiver
		// that was never registered would throw.
		if (registeredMediaReceiver) {
			registeredMediaReceiver = false;
			unregisterReceiver(mediaReceiver);
		}
		
		inBackground = true;
		Log.d(logTag, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		inBackground = true;
		
				
		// Cancels any pending inactivity callback so it cannot fire while the activity is stopped;
		// onResume posts it again.
		uiHandler.removeCallbacks(inactivityRunnable);
		
		if(aboutDialog != null && aboutDialog.isShowing()) 
		{
			aboutDialog.dismiss();
		}	
		
		Log.d(logTag, "onStop");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The screen width may change with the configuration, so the grid is rebuilt with a new
		// columnsPerRow. A device turned away in onCreate has no grid.
		if (configHandler != null) {
			refreshIcons();
		}
	}

	/**
	 * Empty body, so Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onUserInteraction() {
		
			// Every touch or key press restarts the idle countdown.
			resetIdleTimer();
		
	}
	
	/**
	 * Removes any pending inactivityRunnable, then gets the idle timeout from the handler through
	 * a no-argument method called by reflection. Only a value above 0 schedules the runnable,
	 * after the delay returned by a second reflective method. Reflective failures are unwrapped to
	 * their cause and rethrown. Both results are unboxed, so a null result throws here.
	 */
	private void resetIdleTimer() {
		try {
			uiHandler.removeCallbacks(inactivityRunnable);
			Integer idleTimeout;
			try {
				idleTimeout = (Integer) ClassLoaderUtil.loadClass("o.\u141d").getMethod("\u02cb").invoke(configHandler);
			} catch (Throwable t) {
				throw t.getCause();
			}
			if(idleTimeout.intValue() > 0){
				Long idleDelay;
				try {
					idleDelay = (Long) ClassLoaderUtil.loadClass("o.\u141d").getMethod("\u02ce").invoke(configHandler);
				} catch (Throwable t) {
					throw t.getCause();
				}
				uiHandler.postDelayed(inactivityRunnable, idleDelay.longValue());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Sleeps 50 ms. loadIcons calls it many times in a row so it can check for cancellation
	 * between short sleeps.
	 */
	public static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	 
	/**
	 * Repeats onCreate's status bar check against the new handler. If toggleStatusBarIcon returns
	 * true, the activity finishes when finishOnFail is set and the device reboots otherwise.
	 * Reflection errors are logged and ignored.
	 */
	private void resetConfigAppliedState() {
		try 
		{
 			if(ehs.toggleStatusBarIcon(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).statusBarIcon.booleanValue())) 
 			{
 				if(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).finishOnFail)
				{
 					Log.d(logTag, "Calling finish inside Loadconfig");
 					finish();
 					return;
				}
				Log.d(logTag, "Calling system reboot inside Loadconfig");
				ehs.rebootDevice();
				return;
			}  
			
			 } catch( Exception e) {
			    	Log.d(logTag,"loadConfig Error: " + e.getMessage());
			    	}
		 
		 
   }
 
	/**
	 * Copies the handler's settings into EHS and the device in a fixed order. Title, config text
	 * and modes come first, then wallpaper and title bar color, then the restricted, display,
	 * system and device settings. After that come the keyguard, re-enabling camera and search,
	 * airplane mode, allowed and blocked apps, the extra setting and the tool menu entries.
	 * Reflection lookup failures propagate to the caller.
	 */
	@SuppressWarnings("unchecked")
	private void applyConfigAndSettings() throws IllegalAccessException, NoSuchFieldException {
		String title = String.valueOf(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).appName);
		setTitle(title + " ");	

		EHS.setAdminPassphrase((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u1fbe").get(configHandler));
		EHS.setConfigLabel((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02be").get(configHandler));
		EHS.setAdminMaxAttempts(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).adminMaxAttempts.toString());
		EHS.setFullscreen(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).fullscreen);
		EHS.setOrientation(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).orientation);
		EHS.setInputMode(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).inputMode);
		try
		{
			EHS.setWallpaper(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).wallpaper);
			EHS.applyWallpaper(this);
		}
		catch(Exception e )
		{
			Log.d(logTag,"setWallpaper error : " + e.getMessage());
		}

		try
		{
			View titleView = getWindow().findViewById(android.R.id.title);
			ViewParent parent;
			// The title bar is taken to be the parent of the window's title view. If either is
			// absent, nothing is colored.
			if (titleView != null && (parent = titleView.getParent()) != null && parent instanceof View)
			{
				View titleBar = (View) parent;
				try
				{
					titleBar.setBackgroundColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).titleBarColor);
				}
				catch(Exception e)
				{
					Log.d(logTag, e.toString());
				}
			}
		}
		catch(Exception e)
		{
			Log.d(logTag, e.toString());
		}

		EHS.setRestrictedMode(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).restrictedMode.booleanValue());
		EHS.setActivityOrientation(this, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).orientation);
		EHS.setInstallShortcuts(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).installShortcuts.booleanValue());
		ehs.setStatusBarPullDownDisabled(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).statusbarPulldown.booleanValue());

		// The keyguard lock is created lazily. A lock that is disabled is kept for reuse. After
		// re-enabling, the lock is dropped, so the next call creates a new one.
		if (keyguardManager == null)
		{
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		}
		else if (keyguardLock == null)
		{
			keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		}
		if (((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).bypassKeyguard)
		{
			keyguardLock.disableKeyguard();
		}
		else
		{
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		EHS.setConfigApplied(true);

		// If either package was disabled, a single 500 ms pause runs before re-enabling them.
		if (cameraDisabled || searchDisabled)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (cameraDisabled)
		{
			Log.d(logTag, "Camera temporary disabled while in lock screen...going to reenable now");
			enableCamera();
		}
		if (searchDisabled)
		{
			Log.d(logTag, "Search temporary disabled while in lock screen...going to reenable now");
			enableSearch();
		}
		changeAirplaneOption();

		// A static boolean on the handler class sets the order: true enables allowed apps first,
		// false disables blocked apps first. For a package on both lists, whichever step runs
		// later wins.
		if (ClassLoaderUtil.loadClass("o.\u141d").getField("\u0640").getBoolean(null))
		{
			enableAllowedApps();
			disableBlockedApps();
		}
		else
		{
			disableBlockedApps();
			enableAllowedApps();
		}

		try
		{
			// Failures in the extra setting are logged so that the tool menu entries below are
			// still added.
			ehs.usbDebuggingDisabled = ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).usbDebuggingDisabled;
			ehs.applyAdbPolicy(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).usbDebuggingDisabled.booleanValue());
		}
		catch(Exception e)
		{
			Log.d(logTag, "ERROR : " + e.getMessage());
		}

		// The tools menu uses two parallel lists on the handler: labels, and matching action
		// strings. Entries are appended in pairs, so index i of one list goes with index i of the
		// other. A user who is not admin gets only the login entry. An admin gets logout, which
		// uses the same admin-login action, plus change password and export.
		if (!EHS.getAdminMode())
		{
			((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ca").get(configHandler)).add(ehs.getString(R.string.admin_login));
			((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cb").get(configHandler)).add("admin-login,admin-login");
			return;
		}
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ca").get(configHandler)).add(ehs.getString(R.string.admin_logout));
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cb").get(configHandler)).add("admin-login,admin-login");
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ca").get(configHandler)).add(ehs.getString(R.string.admin_change_passwd));
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cb").get(configHandler)).add("admin-pass,admin-pass");
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ca").get(configHandler)).add(ehs.getString(R.string.export_config));
		((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cb").get(configHandler)).add("export-config,export-config");
	}

	/**
	 * Enables every package on the allowed list that is not enabled already. In admin mode it also
	 * enables settings and searchPackage if they are on the blocked list, undoing what
	 * disableBlockedApps does for users who are not admin.
	 */
	@SuppressWarnings("unchecked")
	private void enableAllowedApps() throws IllegalAccessException, NoSuchFieldException {
		for (String pkg : (ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bc").get(configHandler))
		{
			if (ehs.getAppEnabledState(pkg) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
			{
				ehs.setAppDisabled(pkg, false);
			}
		}
		if (EHS.getAdminMode())
		{
			if (((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bb").get(configHandler)).contains("com.android.settings")
					&& ehs.getAppEnabledState("com.android.settings") != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
			{
				ehs.setAppDisabled("com.android.settings", false);
			}
			if (((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bb").get(configHandler)).contains(searchPackage))
			{
				if (ehs.getAppEnabledState(searchPackage) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				{
					ehs.setAppDisabled(searchPackage, false);
				}
			}
		}
	}

	/**
	 * Static. It reverses the admin-mode part of enableAllowedApps by disabling settings and
	 * searchPackage again when they are on the blocked list and not disabled already.
	 */
	@SuppressWarnings("unchecked")
	public static void disableAdminApps(HomeScreenActivity ins) throws IllegalAccessException, NoSuchFieldException {
		if (((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bb").get(ins.configHandler)).contains("com.android.settings")
				&& ins.ehs.getAppEnabledState("com.android.settings") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
		{
			ins.ehs.setAppDisabled("com.android.settings", true);
		}
		if (((ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bb").get(ins.configHandler)).contains(searchPackage))
		{
			if (ins.ehs.getAppEnabledState(searchPackage) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			{
				ins.ehs.setAppDisabled(searchPackage, true);
			}
		}
	}

	/**
	 * Disables each blocked package that is not disabled already. Settings and searchPackage are
	 * the exception: they are disabled only outside admin mode.
	 */
	@SuppressWarnings("unchecked")
	private void disableBlockedApps() throws IllegalAccessException, NoSuchFieldException {
		for (String pkg : (ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bb").get(configHandler))
		{
			if (!pkg.equalsIgnoreCase("com.android.settings") && !pkg.equalsIgnoreCase(searchPackage))
			{
				if (ehs.getAppEnabledState(pkg) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
				{
					ehs.setAppDisabled(pkg, true);
				}
				continue;
			}
			// Settings and search stay usable while the administrator is logged in
			if (!EHS.getAdminMode())
			{
				if (ehs.getAppEnabledState(pkg) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
				{
					ehs.setAppDisabled(pkg, true);
				}
			}
		}
	}

	/**
	 * Re-enables cameraPackage and clears cameraDisabled. If the call throws, the flag stays set,
	 * so the next applyConfigAndSettings tries again.
	 */
	private void enableCamera() {
		try
		{
			ehs.setAppDisabled(cameraPackage, false);
			cameraDisabled = false;
			Log.d(logTag, "called CameraEnable");
		}
		catch (Exception e)
		{
			Log.d(logTag, "callCameraEnable ERROR - " + e.getMessage());
		}
	}

	/**
	 * Works like enableCamera for searchPackage and searchDisabled.
	 */
	private void enableSearch() {
		try
		{
			ehs.setAppDisabled(searchPackage, false);
			searchDisabled = false;
			Log.d(logTag, "called SearchEnable");
		}
		catch (Exception e)
		{
			Log.d(logTag, "callSearchEnable ERROR - " + e.getMessage());
		}
	}

	/**
	 * Calls setAirplaneMode for only two combinations of the state from getAirplaneModeState and
	 * the configured airplaneMode: state 1 with the option on, or state 0 with the option off. A
	 * state of -1 is logged as not configurable, and any other combination changes nothing.
	 */
	private void changeAirplaneOption() {
		try
		{
			int airplaneState = ehs.getAirplaneModeOption();
			if (airplaneState == -1)
			{
				EHS.logStatus(getString(R.string.airplane_option_not_configurable));
				return;
			}
			if (airplaneState == 1 && ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).airplaneOptionDisabled)
			{
				ehs.setAirplaneOptionHidden(true);
				return;
			}
			if (airplaneState == 0 && !((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).airplaneOptionDisabled)
			{
				ehs.setAirplaneOptionHidden(false);
				return;
			}
		}
		catch (Exception e)
		{
			Log.d(logTag, "changeAirplaneOption" + e.toString());
		}
	}

	/**
	 * Returns true when the package manager can supply an icon for the launcher intent, meaning
	 * the package and activity now resolve. An empty activity falls back to the package's launch
	 * intent, and a null package gives false. The loader uses it to poll for apps that become
	 * available after start.
	 */
	private boolean hasActivityIcon(String pkg, String activity) {
		PackageManager packageManager = getPackageManager();
		if (pkg == null)
		{
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (activity.length() != 0)
		{
			intent.setClassName(pkg, activity);
		}
		else
		{
			intent = packageManager.getLaunchIntentForPackage(pkg);
		}
		try
		{
			packageManager.getActivityIcon(intent);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns the 1-based position of id in loadedIcons, using the last match if the id repeats,
	 * or 0 if it is absent. Example: loadedIcons [3, 7, 9] with id 7 gives 2.
	 */
	static int getLoadedIconPosition(HomeScreenActivity ins, int id) {
		int position = 0;
		for (int i = 0; i < ins.loadedIcons.size(); i++)
		{
			if (ins.loadedIcons.get(i).intValue() == id)
			{
				position = i + 1;
			}
		}
		return position;
	}

	public final void reloadLinkIcon(int id, int position, String label, String url, String pkg, String activity) {
		String link = !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")
				? "http://" + url : url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (pkg.length() != 0 && activity.length() != 0)
		{
			intent.setClassName(pkg, activity);
		}
		else
		{
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		}
		ImageButton button = new ImageButton(this);
		// Uses the same id scheme as the add methods: the text view gets id and the button gets id
		// + 500.
		button.setId(id + 500);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		PackageManager packageManager = getPackageManager();
		try
		{
			Drawable appIcon;
			try
			{
				appIcon = pkg.length() != 0 && activity.length() != 0 ? packageManager.getApplicationIcon(pkg)
						: packageManager.getApplicationIcon("com.android.browser");
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.d(logTag, "Package corresponding to icon exists ");
				return;
			}
			Bitmap bitmap = ((BitmapDrawable) appIcon).getBitmap();
			BitmapDrawable scaledIcon = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
			TableLayout table = (TableLayout) findViewById(R.id.app_table);
			int columns = columnsPerRow;
			// Position to row, for 4 columns: position 4 is row 0, position 5 is row 1, position 8
			// is row 1 (a multiple of 4, hence position/columns - 1), and position 9 is row 2.
			TableRow row = (TableRow) table.getChildAt(position <= columns ? 0 : position % columns == 0 ? position / columns - 1 : position / columns);
			int column;
			// Position to column, following the same rule as the row: with 4 columns, 4 gives 3, 5
			// gives 0, 8 gives 3 and 10 gives 1.
			if (position <= columns)
			{
				column = position - 1;
			}
			else if (position % columns == 0)
			{
				column = columns - 1;
			}
			else
			{
				column = position % columns - 1;
			}
			// The old cell is removed and the new one is inserted at the same index, so the other
			// cells in the row keep their places.
			row.removeViewAt(column);
			button.setBackgroundDrawable(scaledIcon);
			TextView text = new TextView(this);
			text.setId(id);
			text.setText(label);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelTextColor.intValue());
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setWidth(textWidth);
			GradientDrawable background = new GradientDrawable();
			background.setColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			background.setCornerRadius(5.0F);
			background.setStroke(1, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			text.setBackgroundDrawable(background);
			text.setTextSize(textSize);
			LinearLayout cell = new LinearLayout(this);
			cell.setGravity(Gravity.CENTER);
			// Padding here is a fixed 2 px, while addToScreen uses paddingX and paddingY.
			cell.setPadding(2, 2, 2, 2);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(button);
			cell.addView(text);
			row.addView(cell, column);
			// Reloaded link cells get only click listeners, the same as in addLinkLauncher.
			text.setOnClickListener(new BasicUriLaunchListener(this, intent));
			button.setOnClickListener(new FallbackUriLaunchListener(this, intent));
		}
		catch (Exception e)
		{
			Log.d(logTag, "loadFailedIcon - " + e.getMessage());
		}
	}

	/**
	 * Does the same in-place replacement as reloadLinkIcon, but for an application cell. The image
	 * is the activity icon of the launcher intent, or of the package's launch intent when activity
	 * is empty. The iconTags entries written by addAppLauncher still hold for these ids, so long
	 * clicks on the new views resolve.
	 */
	public final void reloadAppIcon(int id, int position, String label, String pkg, String activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = getPackageManager();
		if (activity.length() != 0)
		{
			intent.setClassName(pkg, activity);
		}
		else
		{
			intent = packageManager.getLaunchIntentForPackage(pkg);
		}
		ImageButton button = new ImageButton(this);
		button.setId(id + 500);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		try
		{
			Drawable activityIcon;
			try
			{
				activityIcon = packageManager.getActivityIcon(intent);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.d(logTag, e.getMessage());
				return;
			}
			Bitmap bitmap = ((BitmapDrawable) activityIcon).getBitmap();
			BitmapDrawable scaledIcon = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
			TableLayout table = (TableLayout) findViewById(R.id.app_table);
			int columns = columnsPerRow;
			TableRow row = (TableRow) table.getChildAt(position <= columns ? 0 : position % columns == 0 ? position / columns - 1 : position / columns);
			int column;
			if (position <= columns)
			{
				column = position - 1;
			}
			else if (position % columns == 0)
			{
				column = columns - 1;
			}
			else
			{
				column = position % columns - 1;
			}
			row.removeViewAt(column);
			button.setBackgroundDrawable(scaledIcon);
			TextView text = new TextView(this);
			text.setId(id);
			text.setText(label);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelTextColor.intValue());
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setWidth(textWidth);
			GradientDrawable background = new GradientDrawable();
			background.setColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			background.setCornerRadius(5.0F);
			background.setStroke(1, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			text.setBackgroundDrawable(background);
			text.setTextSize(textSize);
			LinearLayout cell = new LinearLayout(this);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(2, 2, 2, 2);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(button);
			cell.addView(text);
			row.addView(cell, column);
			text.setOnLongClickListener(new HomeItemLongClickListener(this));
			text.setOnClickListener(new LaunchIntentClickListener(this, intent));
			button.setOnLongClickListener(new HomeLongClickListener(this));
			button.setOnClickListener(new LaunchClickListener(this, intent));
		}
		catch (Exception e)
		{
			Log.d(logTag, "loadFailedIcon - " + e.getMessage());
		}
	}

	/**
	 * Rebuilds the whole grid. It recomputes columns, clears every map and list, cancels a running
	 * loader, empties the table, and then adds launchers with ids counting up from 1. In admin
	 * mode every launcher activity is shown. Otherwise URL and URI entries come first, followed by
	 * the configured apps. The loader starts only on the second path, and only when some icon
	 * failed.
	 */
	@SuppressWarnings("unchecked")
	public final void refreshIcons() {
		try
		{
			int width = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			// Columns from width: 180 px per cell above density 1.5, 120 px from 1.0 to 1.5, and
			// 80 px below 1.0. For example, 720 px wide at density 2.0 gives 4, and 480 px at
			// density 1.5 also gives 4.
			if (displayMetrics.density > 1.5)
			{
				columnsPerRow = width / 180;
			}
			else if (displayMetrics.density <= 1.5 && displayMetrics.density >= 1.0)
			{
				columnsPerRow = width / 120;
			}
			else if (displayMetrics.density < 1.0)
			{
				columnsPerRow = width / 80;
			}
			iconTags.clear();
			iconEntries.clear();
			hasFailedIcons = false;
			// A loader from the previous build still reads the lists about to be cleared, so it is
			// cancelled first. Its onCancelled leaves the new lists alone.
			if (iconLoaderTask != null && iconLoaderTask.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				if (iconLoaderTask.cancel(true))
				{
					Log.d(logTag, "cancelling current loadIcon async task - success...current state - " + iconLoaderTask.getStatus().toString());
				}
				else
				{
					Log.d(logTag, "cancelling current loadIcon async task - failed due to ..." + iconLoaderTask.getStatus().toString());
				}
				iconLoaderTask = null;
			}
			if (loadedIcons != null)
			{
				loadedIcons.clear();
			}
			if (failedIcons != null)
			{
				failedIcons.clear();
			}
			if (shownIcons != null)
			{
				shownIcons.clear();
			}
			TableLayout table = (TableLayout) findViewById(R.id.app_table);
			// Empties the table without requesting a layout pass; the invalidate at the end
			// redraws it.
			table.removeAllViewsInLayout();
			nextIconIndex = 1;
			if (EHS.getAdminMode())
			{
				// The administrator sees every launcher activity on the device
				PackageManager packageManager = getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Ids follow query order starting from 1. Each text view gets its id and each
				// button gets id + 500.
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
				int count = 1;
				for (ResolveInfo info : list)
				{
					if (info.activityInfo != null)
					{
						addAppLauncher(count, info.activityInfo.loadLabel(packageManager).toString(), info.activityInfo.packageName, info.activityInfo.name);
						count++;
					}
				}
			}
			else
			{
				int count = 1;
				for (int index = 0; index < ((ArrayList<?>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u141d").get(configHandler)).size(); index++)
				{
					ConfigHandler.AppEntry entry = (ConfigHandler.AppEntry) ((ArrayList<?>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u141d").get(configHandler)).get(index);
					// count advances for every URL or URI entry even when nothing is added, so ids
					// follow entry positions, not grid positions. getLoadedIconPosition supplies
					// the grid position later.
					if (entry.type.equals("URL"))
					{
						// For URL entries: when url, package and activity are all set, the given
						// activity opens the link. When only the url is set, the browser is used.
						// A null url adds nothing.
						if (entry.url != null && entry.packageName != null && entry.activityName != null)
						{
							addLinkLauncher(count, entry.label, entry.url, entry.packageName, entry.activityName);
						}
						else if ((entry.packageName == null || entry.activityName == null) && entry.url != null)
						{
							addLinkLauncher(count, entry.label, entry.url, "", "");
						}
						count++;
					}
					else if (entry.type.equals("URI"))
					{
						// For URI entries: a file icon path takes precedence over an icon
						// reference to another package. With neither, the placeholder link icon is
						// used. An entry with an icon but no label or no uri adds nothing.
						if (entry.icon != null)
						{
							if (entry.label != null && entry.uri != null)
							{
								addUriLauncher(count, entry.label, entry.uri, entry.icon, "");
							}
						}
						else if (entry.iconRef != null)
						{
							if (entry.label != null && entry.uri != null)
							{
								addUriLauncher(count, entry.label, entry.uri, "", entry.iconRef);
							}
						}
						else if (entry.icon == null && entry.iconRef == null)
						{
							addUriLauncher(count, entry.label, entry.uri, "", "");
						}
						count++;
					}
				}
				lastIconIndex = count;
				// Application strings are "label,pkg,activity" or "label,pkg". Any other comma
				// count is skipped and does not advance count.
				for (String app : (ArrayList<String>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cf").get(configHandler))
				{
					String[] parts = app.split(",");
					if (parts.length == 3)
					{
						addAppLauncher(count, parts[0], parts[1], parts[2]);
						count++;
					}
					if (parts.length == 2)
					{
						addAppLauncher(count, parts[0], parts[1], "");
						count++;
					}
				}
				// Only ids recorded in failedIcons during this build are retried by the new task.
				if (hasFailedIcons)
				{
					iconLoaderTask = new IconLoaderTask();
					// new Void[0] fills the varargs of the raw AsyncTask; doInBackground ignores
					// its parameters.
					iconLoaderTask.execute(new Void[0]);
					Log.d(logTag, "load icon asyncTask started...");
				}
			}
			table.invalidate();
			table.refreshDrawableState();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Looks up the tag for a long-clicked text or button id; a missing tag does nothing. If the
	 * tag is on neither of the two handler lists checked, the add dialog appears; otherwise the
	 * remove dialog appears. Settings and searchPackage set isSystemApp and get the extended
	 * message. The confirm listener receives the id.
	 */
	public final void showAppToggleDialog(Integer id) {
		try
		{
			String tag = iconTags.get(id);
			if (tag != null)
			{
				String pkg = tag.split(",")[1];
				if (!((ArrayList<?>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cf").get(configHandler)).contains(tag)
						&& !((ArrayList<?>) ClassLoaderUtil.loadClass("o.\u141d").getField("\u141d").get(configHandler)).contains(tag))
				{
					if (!pkg.equalsIgnoreCase("com.android.settings") && !pkg.equalsIgnoreCase(searchPackage))
					{
						isSystemApp = false;
					}
					else
					{
						isSystemApp = true;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.addUserAppFromAdmin_title));
					if (isSystemApp)
					{
						builder.setMessage(getString(R.string.addUserAppFromAdmin_extended_message));
					}
					else
					{
						builder.setMessage(getString(R.string.addUserAppFromAdmin_message));
					}
					builder.setPositiveButton(getString(android.R.string.yes), new AddAppConfirmListener(this, id));
					builder.setNegativeButton(getString(android.R.string.no), new CancelDialogListener(this));
					builder.show();
					return;
				}
				if (!pkg.equalsIgnoreCase("com.android.settings") && !pkg.equalsIgnoreCase(searchPackage))
				{
					isSystemApp = false;
				}
				else
				{
					isSystemApp = true;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.removeUserAppFromAdmin_title));
				if (isSystemApp)
				{
					builder.setMessage(getString(R.string.removeUserAppFromAdmin_extended_message));
				}
				else
				{
					builder.setMessage(getString(R.string.removeUserAppFromAdmin_message));
				}
				builder.setPositiveButton(getString(android.R.string.yes), new RemoveAppConfirmListener(this, id));
				builder.setNegativeButton(getString(android.R.string.no), new CancelDialogListener(this));
				builder.show();
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Builds a link cell. Its icon comes from the target app, or from the browser when pkg or
	 * activity is empty. If that package is missing, isPackageAvailable decides: if the target is
	 * installed, a placeholder is shown and the id is queued in failedIcons for the loader; if
	 * not, nothing is added. The entry goes into iconEntries so the loader can rebuild the cell.
	 */
	private void addLinkLauncher(int id, String label, String url, String pkg, String activity) throws IllegalAccessException,
			NoSuchFieldException {
		if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://"))
		{
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (pkg.length() != 0 && activity.length() != 0)
		{
			intent.setClassName(pkg, activity);
		}
		else
		{
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		}
		ImageButton button = new ImageButton(this);
		button.setId(id + 500);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		try
		{
			PackageManager packageManager = getPackageManager();
			Bitmap bitmap = pkg.length() != 0 && activity.length() != 0
					? ((BitmapDrawable) packageManager.getApplicationIcon(pkg)).getBitmap()
					: ((BitmapDrawable) packageManager.getApplicationIcon("com.android.browser")).getBitmap();
			button.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)));
			// The id is recorded in loadedIcons whether the icon loaded or a placeholder was used,
			// so grid positions count both kinds of cell.
			if (loadedIcons != null && !loadedIcons.contains(id))
			{
				loadedIcons.add(Integer.valueOf(id));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d(logTag, "addLinkLauncher-getApplicationIcon failed" + e.getMessage());
			if (!isPackageAvailable(pkg, activity))
			{
				Log.d(logTag, "Package corresponding to icon does not exist ");
				return;
			}
			Log.d(logTag, "Package corresponding to icon exists ");
			hasFailedIcons = true;
			if (failedIcons != null && !failedIcons.contains(id))
			{
				failedIcons.add(Integer.valueOf(id));
				Log.d(logTag, "Added to failed icon list : app count - " + id);
			}
			button.setBackgroundResource(R.drawable.ic_launcher_link_ehs);
			if (loadedIcons != null && !loadedIcons.contains(id))
			{
				loadedIcons.add(Integer.valueOf(id));
			}
		}
		catch (Exception e)
		{
			Log.d(logTag, e.getMessage());
		}
		TextView text = new TextView(this);
		text.setId(id);
		text.setText(label);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelTextColor.intValue());
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setWidth(textWidth);
		GradientDrawable background = new GradientDrawable();
		background.setColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
		background.setCornerRadius(5.0F);
		background.setStroke(1, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
		text.setBackgroundDrawable(background);
		text.setTextSize(textSize);
		text.setOnClickListener(new BasicUriLaunchListener(this, intent));
		button.setOnClickListener(new FallbackUriLaunchListener(this, intent));
		iconEntries.put(id, "link," + label + "," + url + "," + pkg + "," + activity);
		addToScreen(button, text);
	}

	/**
	 * Builds a URI cell. The URI string is parsed into an intent; on a syntax error the intent
	 * stays null and is passed to the listeners as null. The icon is chosen in this order: an
	 * image file at iconPath, decoded and scaled, or the placeholder if it fails to decode; then
	 * the application icon of iconRef, and if that fails the cell is not shown at all; otherwise
	 * the placeholder.
	 */
	private void addUriLauncher(int id, String label, String uri, String iconPath, String iconRef) {
		try
		{
			Intent intent = null;
			ImageButton button;
			boolean showIcon;
			try
			{
				try
				{
					intent = Intent.parseUri(uri, 0);
				}
				catch (URISyntaxException e)
				{
					Log.d(logTag, "Error in URI string conversion to intent - " + e.getMessage());
				}
				button = new ImageButton(this);
				button.setId(id + 500);
				button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (iconPath != null && iconPath.length() != 0)
				{
					try
					{
						Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
						if (bitmap != null)
						{
							button.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)));
							showIcon = true;
						}
						else
						{
							showIcon = true;
							button.setBackgroundResource(R.drawable.ic_launcher_link_ehs);
						}
					}
					catch (Exception e)
					{
						showIcon = true;
						Log.d(logTag, e.getMessage());
						button.setBackgroundResource(R.drawable.ic_launcher_link_ehs);
					}
				}
				else if (iconRef != null && iconRef.length() != 0)
				{
					try
					{
						Bitmap bitmap = ((BitmapDrawable) getPackageManager().getApplicationIcon(iconRef)).getBitmap();
						button.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)));
						showIcon = true;
					}
					catch (Exception e)
					{
						showIcon = false;
						Log.d(logTag, "Unable to getActivityIcon for " + label + "|" + iconRef + " - " + e.getMessage());
					}
				}
				else
				{
					Log.d(logTag, "Both icon and icon_ref are unavailable");
					showIcon = true;
					button.setBackgroundResource(R.drawable.ic_launcher_link_ehs);
				}
			}
			catch (Exception e)
			{
				Log.d(logTag, e.getMessage());
				return;
			}
			TextView text = new TextView(this);
			text.setId(id);
			text.setText(label);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelTextColor.intValue());
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setWidth(textWidth);
			GradientDrawable background = new GradientDrawable();
			background.setColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			background.setCornerRadius(5.0F);
			background.setStroke(1, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
			text.setBackgroundDrawable(background);
			text.setTextSize(textSize);
			text.setOnClickListener(new ToastUriLaunchListener(this, intent));
			button.setOnClickListener(new ToastUriLaunchListenerAlt(this, intent));
			if (showIcon)
			{
				addToScreen(button, text);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Returns true when pkg is installed and an intent naming pkg and activity resolves to at
	 * least one activity. If several installed entries match, the last one decides. A null list or
	 * any exception gives false.
	 */
	private boolean isPackageAvailable(String pkg, String activity) {
		boolean available = false;
		try
		{
			List<ApplicationInfo> installedApplications = getPackageManager().getInstalledApplications(0);
			if (installedApplications != null)
			{
				for (ApplicationInfo info : installedApplications)
				{
					if (info.packageName.equals(pkg))
					{
						PackageManager packageManager = getPackageManager();
						Intent intent = new Intent();
						intent.setClassName(pkg, activity);
						available = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
					}
				}
				return available;
			}
			Log.d(logTag, "getInstalledApplication list - empty");
			available = false;
		}
		catch (Exception e)
		{
			Log.d(logTag, "isPackageAvailable : " + e.getMessage());
			available = false;
		}
		return available;
	}

	/**
	 * Builds an application cell from the activity's icon, using the package's launch intent when
	 * activity is empty. If the icon is missing but the package is installed, a placeholder is
	 * shown and the id is queued for retry. If the package is missing, nothing is added, not even
	 * tags. Any other failure records tags and the entry but shows no cell.
	 */
	private void addAppLauncher(int id, String label, String pkg, String activity) throws IllegalAccessException, NoSuchFieldException {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = getPackageManager();
		if (activity.length() != 0)
		{
			intent.setClassName(pkg, activity);
		}
		else
		{
			intent = packageManager.getLaunchIntentForPackage(pkg);
		}
		ImageButton button = new ImageButton(this);
		button.setId(id + 500);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		boolean showIcon;
		try
		{
			showIcon = true;
			Bitmap bitmap = ((BitmapDrawable) packageManager.getActivityIcon(intent)).getBitmap();
			button.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)));
			if (loadedIcons != null && !loadedIcons.contains(id))
			{
				loadedIcons.add(Integer.valueOf(id));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d(logTag, "Unable to getActivityIcon for " + label + "|" + pkg + "|" + activity);
			Log.d(logTag, "Exception : " + e.toString());
			if (!isPackageAvailable(pkg, activity))
			{
				Log.d(logTag, "Package corresponding to icon does not exist ");
				return;
			}
			showIcon = true;
			Log.d(logTag, "Package corresponding to icon exists ");
			hasFailedIcons = true;
			button.setBackgroundResource(R.drawable.ic_launcher_ehs);
			if (failedIcons != null && !failedIcons.contains(id))
			{
				failedIcons.add(Integer.valueOf(id));
				Log.d(logTag, "Added to failed icon list : app count - " + id);
			}
			if (loadedIcons != null && !loadedIcons.contains(id))
			{
				loadedIcons.add(Integer.valueOf(id));
			}
		}
		catch (Exception e)
		{
			showIcon = false;
			Log.d(logTag, "add App icons : " + e.getMessage());
		}
		TextView text = new TextView(this);
		text.setId(id);
		text.setText(label);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelTextColor.intValue());
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setWidth(textWidth);
		GradientDrawable background = new GradientDrawable();
		background.setColor(((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
		background.setCornerRadius(5.0F);
		background.setStroke(1, ((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).iconLabelBgColor.intValue());
		text.setBackgroundDrawable(background);
		text.setTextSize(textSize);
		text.setOnLongClickListener(new ItemLongClickListener(this));
		text.setOnClickListener(new LaunchClickListener(this, intent));
		button.setOnLongClickListener(new HomeLongClickListener(this));
		button.setOnClickListener(new LaunchIntentClickListener(this, intent));
		// Both ids map to the same tag, so long clicks on the text and on the button resolve
		// alike.
		iconTags.put(id, label + "," + pkg + "," + activity);
		iconTags.put(id + 500, label + "," + pkg + "," + activity);
		iconEntries.put(id, "application," + label + "," + pkg + "," + activity);
		if (showIcon)
		{
			addToScreen(button, text);
		}
	}

	/**
	 * Appends cells to the last row until it holds columnsPerRow cells, then starts a new row.
	 * With 4 columns, cells 1–4 fill row 0 and cell 5 opens row 1. On an empty table
	 * getChildAt(-1) returns null, the call on it throws, and the catch starts the first row,
	 * logging it as a failure.
	 */
	private void addToScreen(ImageButton button, TextView text) {
		LinearLayout cell = new LinearLayout(this);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(paddingX, paddingY, paddingX, paddingY);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.addView(button);
		cell.addView(text);
		TableLayout table = (TableLayout) findViewById(R.id.app_table);
		int childCount = table.getChildCount();
		try
		{
			TableRow lastRow = (TableRow) table.getChildAt(childCount - 1);
			if (lastRow.getChildCount() < columnsPerRow)
			{
				lastRow.addView(cell);
				return;
			}
			TableRow row = new TableRow(this);
			row.addView(cell);
			table.addView(row);
		}
		catch (Exception e)
		{
			TableRow row = new TableRow(this);
			row.addView(cell);
			table.addView(row);
			Log.d(logTag, "addToScreen FAILED: " + e.getMessage());
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The settings item is visible only in admin mode; onOptionsItemSelected checks admin mode
		// again before opening it.
		menu.findItem(R.id.prefs_menu).setVisible(EHS.getAdminMode());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try
		{
			switch (item.getItemId())
			{
				case R.id.wireless_info_menu:
				{
					Intent intent = new Intent(getBaseContext(), WirelessInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
					return true;
				}
				case R.id.battery_info_menu:
				{
					Intent intent = new Intent(getBaseContext(), BatteryInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
					return true;
				}
				case R.id.tools_menu:
				{
					Intent intent = new Intent(getBaseContext(), ToolsActivity.class);
					// Passes the two parallel tool lists filled at the end of
					// applyConfigAndSettings.
					intent.putExtra("tools", (Serializable) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02ca").get(configHandler));
					intent.putExtra("tools_intents_list", (Serializable) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02cb").get(configHandler));
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
					return true;
				}
				case R.id.prefs_menu:
					if (EHS.getAdminMode())
					{
						Intent intent = new Intent(getBaseContext(), EhsSettingsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					}
					return true;
				case R.id.about:
					try
					{
						String versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
						String aboutTitle = String.format(getString(R.string.about_title), getString(R.string.app_name));
						String aboutVersion = String.format(getString(R.string.about_version), versionName);
						String aboutText = getString(R.string.about_text);
						String aboutCopyright = getString(R.string.about_copyright);
						TextView message = new TextView(this);
						SpannableString spannableText = new SpannableString(aboutText);
						message.setPadding(5, 5, 5, 5);
						message.setText(aboutVersion + "\n\n" + spannableText + "\n\n" + aboutCopyright);
						// Kept in aboutDialog so that onStop can dismiss it if it is still
						// showing.
						aboutDialog = new AlertDialog.Builder(this).setTitle(aboutTitle).setCancelable(true)
								.setIcon(R.drawable.ic_launcher_ehs)
								.setPositiveButton(getString(android.R.string.ok), null).setView(message).create();
						aboutDialog.show();
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Runs the config part of onResume without rebuilding the icons: a new handler, the status bar
	 * check, then the settings.
	 */
	@Override
	public final void onReloadConfig() {
		try
		{
			Log.d(logTag, "Reload Config Broadcast received!");
			try
			{
				configHandler = (DefaultHandler) ClassLoaderUtil.loadClass("o.\u141d").getDeclaredConstructor(Context.class).newInstance(this);
			}
			catch (Throwable t)
			{
				throw t.getCause();
			}
			resetConfigAppliedState();
			applyConfigAndSettings();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the unchecked cast lets the
		// original throwable out without a throws clause. Callers write "throw rethrow(t)" so the
		// compiler sees that path end.
		throw (T) thrown;
	}

	/**
	 * Retries placeholder icons in the background. doInBackground polls whether each failed
	 * launcher's icon can now load and publishes its id. onProgressUpdate swaps the cell on the UI
	 * thread. Completion clears the shared lists and iconEntries; a loader that a rebuild cancelled
	 * leaves them to the new build.
	 */
	@SuppressWarnings("rawtypes")
	final class IconLoaderTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			return loadIcons();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Log.d(logTag, "AsyncTask onPostExecute...");
			iconEntries.clear();
			if (failedIcons != null)
			{
				failedIcons.clear();
			}
			if (shownIcons != null)
			{
				shownIcons.clear();
			}
			if (loadedIcons != null)
			{
				loadedIcons.clear();
			}
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			// publishProgress is called with an Integer array, so the varargs arrive as Integer[]
			// and the cast holds.
			Integer[] ids = (Integer[]) values;
			try
			{
				TableLayout table = (TableLayout) findViewById(R.id.app_table);
				if (ids[0] != null)
				{
					Log.d(logTag, "AyncTask onProgressUpdate..." + ids[0].toString());
					int id = ids[0];
					// The position comes from the order in which cells were added, which is what
					// the reload methods need to find the row and column.
					int position = getLoadedIconPosition(HomeScreenActivity.this, id);
					String entry = iconEntries.get(id);
					if (entry != null && entry.length() != 0)
					{
						// Part counts follow split's rule of dropping trailing empty fields.
						// "application,Mail,p," gives 3 parts, so the activity is passed as empty.
						// "link,Docs,u,," also gives 3 parts, so the browser is used. A label or
						// URL containing a comma changes the count, and then no branch runs.
						String[] parts = entry.split(",");
						String kind = parts[0];
						if (kind.equalsIgnoreCase("application"))
						{
							if (parts.length == 4)
							{
								reloadAppIcon(id, position, parts[1], parts[2], parts[3]);
							}
							if (parts.length == 3)
							{
								reloadAppIcon(id, position, parts[1], parts[2], "");
							}
						}
						else if (kind.equalsIgnoreCase("link"))
						{
							if (parts.length == 3)
							{
								reloadLinkIcon(id, position, parts[1], parts[2], "", "");
							}
							if (parts.length == 5)
							{
								reloadLinkIcon(id, position, parts[1], parts[2], parts[3], parts[4]);
							}
						}
						table.invalidate();
						table.refreshDrawableState();
					}
				}
			}
			catch (Exception e)
			{
				Log.d(logTag, "AsyncTask onProgressUpdate..." + e.getMessage());
			}
		}

		private IconLoaderTask() {
		}

		/**
		 * Runs on the background thread. It shares failedIcons, shownIcons, iconEntries,
		 * columnsPerRow and inBackground with the UI thread.
		 */
		@SuppressWarnings({"unchecked", "finally"})
		private Boolean loadIcons() {
			Log.d(logTag, "AyncTask doInBackground started...");
			// Each pass adds retryInterval to the elapsed total, which retryDuration caps, and
			// ends with retryInterval/50 sleeps of 50 ms. Example: an interval of 1000 and a
			// duration of 5000 give up to 5 passes of 20 sleeps each.
			int retryDuration = EHS.getIconRetryDuration();
			int retryInterval = EHS.getIconRetryInterval();
			int elapsed = 0;
			// Retries the failed icons until all are shown or the retry time runs out
			while (failedIcons.size() != shownIcons.size() && elapsed < retryDuration)
			{
				try
				{
					// Columns are recomputed on every pass so that reloads use the current width.
					int width = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					if (displayMetrics.density > 1.5)
					{
						columnsPerRow = width / 180;
					}
					else if (displayMetrics.density <= 1.5 && displayMetrics.density >= 1.0)
					{
						columnsPerRow = width / 120;
					}
					else if (displayMetrics.density < 1.0)
					{
						columnsPerRow = width / 80;
					}
					nextIconIndex = 1;
					for (int i = 0; i < failedIcons.size(); i++)
					{
						boolean iconAvailable = false;
						int id = failedIcons.get(i).intValue();
						String entry = iconEntries.get(id);
						if (entry != null && entry.length() != 0)
						{
							String[] parts = entry.split(",");
							String kind = parts[0];
							if (kind.equalsIgnoreCase("application"))
							{
								if (parts.length == 4)
								{
									iconAvailable = hasActivityIcon(parts[2], parts[3]);
								}
								if (parts.length == 3)
								{
									iconAvailable = hasActivityIcon(parts[2], "");
								}
							}
							else if (kind.equalsIgnoreCase("link"))
							{
								if (parts.length == 3)
								{
									iconAvailable = hasActivityIcon("com.android.browser", "com.android.browser.BrowserActivity");
								}
								if (parts.length == 5)
								{
									iconAvailable = hasActivityIcon(parts[3], parts[4]);
								}
							}
						}
						if (iconAvailable)
						{
							// shownIcons stores the index i, so its size counts how many distinct
							// failed entries have been found, which is what the loop condition
							// compares. An id already found is published again on every later
							// pass.
							if (!shownIcons.contains(i))
							{
								shownIcons.add(Integer.valueOf(i));
							}
							// Nothing is published once the activity is in the background or the
							// task has been cancelled.
							if (!inBackground && !isCancelled())
							{
								publishProgress(new Integer[]{id});
							}
						}
					}
				}
				catch (Exception e)
				{
					Log.d(logTag, "AsyncTask doInBackground ..." + e.getMessage());
				}
				finally
				{
					// Sleeping in 50 ms steps lets the task stop within about 50 ms of going to
					// the background or being cancelled. An interval under 50 gives no sleep at
					// all.
					int steps = retryInterval / 50;
					for (int step = 0; step < steps; step++)
					{
						if (inBackground || isCancelled())
						{
							Log.d(logTag, "AsyncTask cancelled OR EHS went to background...");
							return true;
						}
						pause();
					}
				}
				elapsed += retryInterval;
			}
			Log.d(logTag, "AyncTask doInBackground finished...");
			return true;
		}

		@Override
		protected final void onCancelled() {
			Log.d(logTag, "AsyncTask onCancelled...");
			// refreshIcons cancels a loader only to rebuild, and the lists then belong to the new
			// build.
			if (iconLoaderTask != this)
			{
				return;
			}
			iconEntries.clear();
			if (failedIcons != null)
			{
				failedIcons.clear();
			}
			if (shownIcons != null)
			{
				shownIcons.clear();
			}
			if (loadedIcons != null)
			{
				loadedIcons.clear();
			}
		}

		@Override
		protected final void onPreExecute() {
			Log.d(logTag, "AsyncTask onPreExecute...");
		}
	}

	/**
	 * Launches one configured auto-start entry off the UI thread; onCreate starts one task per
	 * entry.
	 */
	@SuppressWarnings("rawtypes")
	final class AutoStartTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			return startApp((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
		}

		// Shows the toast of a delay that is not a number; a toast needs the UI thread.
		@Override
		protected final void onProgressUpdate(Object... values) {
			Toast.makeText(getApplicationContext(), "Failed to parse autostart delay, defaulting to zero.", Toast.LENGTH_LONG).show();
		}

		private AutoStartTask() {
		}

		/**
		 * Entries are "delay,pkg,activity" or "delay,pkg". The delay is passed to ehs.launchApp; a
		 * delay that is not a number falls back to 0 with a toast. Example: "5000,p,Main" launches
		 * p/Main with delay 5000. An empty string does nothing, and any other part count launches
		 * nothing.
		 */
		private String startApp(String... apps) {
			if (!apps[0].isEmpty())
			{
				Log.d(logTag, "Auto App Found in config: " + apps[0]);
				String[] parts = apps[0].split(",");
				int delay = 0;
				try
				{
					delay = Integer.parseInt(parts[0]);
				}
				catch (NumberFormatException e)
				{
					publishProgress();
					Log.d(logTag, "Failed to parse autostart delay, defaulting to zero: " + parts[1]);
				}
				if (parts.length == 3)
				{
					ehs.launchApp(delay, parts[1], parts[2]);
					Log.d(logTag, "Auto: " + parts[1]);
				}
				if (parts.length == 2)
				{
					try
					{
						Log.d(logTag, "Auto: " + parts[1] + " - No Activity Specified");
						ehs.launchApp(delay, parts[1], "");
					}
					catch (Exception e)
					{
						Log.d(logTag, "Auto: FAILED");
					}
				}
			}
			return null;
		}

		@Override
		protected final void onPreExecute() {
		}
	}

	/**
	 * On boot completion, sets bootCompleted and starts the EHS file observer, or restarts
	 * watching if one already exists. Unless the signature is invalid, it then launches the kiosk
	 * app, using the same string format as onResume. The launch is skipped when the kiosk app is
	 * already in front.
	 */
	public final class BootCompletedReceiver extends BroadcastReceiver {

		public BootCompletedReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.d(logTag, " *** BOOT COMPLETED event received by EHS BroadcastReceiver");
			Log.d(logTag, " *** so setting the bootCompleted flag to true ---");
			bootCompleted = true;
			if (ehs.fileObserver == null)
			{
				Log.d(logTag, "mFileObserver is NULL, going to start file observer now");
				ehs.startFileObserver();
			}
			else
			{
				Log.d(logTag, " *** FileObserver stop Watching");
				ehs.fileObserver.stopWatching();
				Log.d(logTag, " *** FileObserver start Watching");
				ehs.fileObserver.startWatching();
			}
			if (!EHS.signatureInvalid)
			{
				try
				{
					if (((ConfigFlags) ClassLoaderUtil.loadClass("o.\u141d").getField("\u037a").get(configHandler)).kioskMode)
					{
						if (!((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bf").get(configHandler)).equalsIgnoreCase(""))
						{
							Log.d(logTag, "Attempting To Launch kiosk application from BootCompletedReceiver ");
							String[] kioskParts = ((String) ClassLoaderUtil.loadClass("o.\u141d").getField("\u02bf").get(configHandler)).split(",");
							if (kioskParts.length == 3)
							{
								if (!isKioskForeground(kioskParts[1], kioskParts[2]))
								{
									ehs.launchApp(0, kioskParts[1], kioskParts[2]);
									Log.d(logTag, "Launched kiosk application from BootCompletedReceiver ");
								}
								else
								{
									Log.d(logTag, "kiosk app is the current foregroud app, so no need to relaunch from BootCompletedReceiver ");
								}
							}
							if (kioskParts.length == 2)
							{
								if (!isKioskForeground(kioskParts[1], ""))
								{
									ehs.launchApp(0, kioskParts[1], "");
									Log.d(logTag, "Launched kiosk application from BootCompletedReceiver ");
									return;
								}
								Log.d(logTag, "kiosk app is the current foregroud app, so no need to relaunch from BootCompletedReceiver ");
								return;
							}
						}
					}
				}
				catch (Exception e)
				{
					Log.d(logTag, "Failed To Launch kiosk application");
				}
			}
		}
	}

	/**
	 * A package-removed data string looks like "package:name". When the removed name equals
	 * installerPackage, EHS is asked to uninstall its own package. A data string without a colon
	 * throws on index 1, which the outer catch logs.
	 */
	public final class UninstallReceiver extends BroadcastReceiver {

		public UninstallReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.d(logTag, "EHSInstallerUninstallReceiver - onReceive");
			try
			{
				String dataString = intent.getDataString();
				if (dataString != null && dataString.split(":")[1].equalsIgnoreCase(installerPackage))
				{
					Log.d(logTag, "EHS installer has been uninstalled ");
					EHS.logStatus(getString(R.string.EHSinstaller_uninstalled));
					try
					{
						Log.d(EHS.TAG, ehs.getString(R.string.EHS_trying_uninstalling));
						EHS.logStatus(ehs.getString(R.string.EHS_trying_uninstalling));
						ehs.uninstallPackage(ehs.getPackageName());
					}
					catch (RemoteException e)
					{
						Log.d(EHS.TAG, "uninstalling ehs app failed - RemoteException thrown " + Integer.toString(0));
						EHS.logStatus(ehs.getString(R.string.EHS_uninstalling_failed));
					}
					catch (Exception e)
					{
						Log.d(EHS.TAG, "uninstalling ehs app failed - error: " + e.getMessage() + " - " + Integer.toString(0));
						EHS.logStatus(ehs.getString(R.string.EHS_uninstalling_failed));
					}
				}
			}
			catch (Exception e)
			{
				Log.d(logTag, "EHSInstallerUninstallReceiver error : " + e.getMessage());
			}
		}
	}

	public class IntentClickListener implements View.OnClickListener {
		private HomeScreenActivity activity = HomeScreenActivity.this;
		public Intent intent;

		public IntentClickListener(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View view) {
		}
	}
}
