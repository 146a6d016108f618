/*
 * Handles launcher install-shortcut broadcasts when the app-wide install-shortcuts setting is on,
 * turning each one into an application link registered with the EHS application object. The target
 * intent is normalized and serialized to a URI string. A missing name falls back to the target
 * activity's label, or to an empty string. A bitmap icon is saved as a PNG under the images folder
 * and its path is passed with the link. Without a bitmap, the package of an icon resource is
 * passed instead, and if neither icon extra is usable no link is added.
 */
package com.zalvidor.enterprisehomescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstallShortcutReceiver extends BroadcastReceiver {
    /**
     * Uses HomeScreenActivity's simple name, so this receiver's log lines share that activity's
     * tag.
     */
    private static final String logTag = HomeScreenActivity.class.getSimpleName();
    
    /**
     * Reassigned from the application context on every broadcast and used only to register links.
     */
    private EHS ehsApplication;

    @Override
    public void onReceive(Context context, Intent data) {
        Log.d(logTag, "InstallShortcutReceiver - onReceive");
        ehsApplication = (EHS) context.getApplicationContext();
        
        // When the setting is off, only a status message is recorded and the broadcast is
        // otherwise ignored.
        if (EHS.getInstallShortcuts()){
            Log.d(logTag, "EHS Install shortcuts - Enabled");
            EHS.logStatus(context.getString(R.string.ehs_install_shortcuts_enabled));

            // Check action 
            if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(data.getAction())){
                // Other actions are dropped without a status entry.
                String msg = "OnReceive - intent action is not ACTION_INSTALL_SHORTCUT"; 
                Log.d(logTag, msg); 
                return; 
                }
            else{
            	try {
            	String shortcutName = null; 
                Intent shortcutIntent = null;
                EHS.logStatus(context.getString(R.string.ehs_received_install_shortcuts_broadcast_intent));
                 
                try{
	                shortcutIntent =
	                    data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	                // Without a target intent there is nothing to launch, so no link is created.
	                if (shortcutIntent == null){
	                    String msg = "get extra EXTRA_SHORTCUT_INTENT is NULL";
	                    Log.d(logTag, msg);
	                    EHS.logStatus(context.getString(R.string.ehs_received_null_extra_shortcut_intent));
	                    return;
	                }else{ 
	                    // An intent with no action gets ACTION_VIEW so it can still be resolved
	                    // later; a launcher-style MAIN intent gets NEW_TASK and
	                    // RESET_TASK_IF_NEEDED so it opens in its own task, like a tap in a
	                    // launcher.
	                    if (null == shortcutIntent.getAction()){
	                        shortcutIntent.setAction(Intent.ACTION_VIEW);
	                    } else if (shortcutIntent.getAction().equals(Intent.ACTION_MAIN)
	                            && shortcutIntent.getCategories() != null
	                            && shortcutIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
	                        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
	                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                    }
	                }
                   // Serialized after the action and flags are set, so the stored link carries
                   // them; changes to shortcutIntent after this line do not reach the link.
                   String shortcutUri = shortcutIntent.toUri(0); 

                 shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                if (shortcutName == null){
                    String msg = "get extra Intent.EXTRA_SHORTCUT_NAME is NULL";
                    Log.d(logTag, msg);
                    EHS.logStatus(context.getString(R.string.ehs_received_null_extra_shortcut_name));
                    
                  try{
                        
                        PackageManager packageManager = context.getPackageManager();
                        // Only an explicit component can be looked up; an implicit intent leaves
                        // the name empty.
                        if (shortcutIntent.getComponent() != null){
                            ActivityInfo actInfo = packageManager.getActivityInfo(shortcutIntent.getComponent(),0);
                            // For example, a component whose activity label is "Scanner" gives the
                            // shortcut name "Scanner".
                            shortcutName = actInfo.loadLabel(packageManager).toString();
                            if (shortcutName != null){
                                Log.d(logTag, "Shortcut name taken from PackageManager - " + shortcutName); 
                                EHS.logStatus(context.getString(R.string.ehs_retrieved_extra_shortcut_name) + shortcutName);
                            }else{
                                shortcutName = "";
                                Log.d(logTag, "Shortcut name taken from PackageManager is NULL ");
                            }
                        }else{
                            shortcutName = "";
                            Log.d(logTag, "Shortcut name cannot be taken from PackageManager");
                        }
                    }catch(Exception ee) {
                        shortcutName = "";
                        // Covers a component that PackageManager cannot find; the name stays empty
                        // and processing continues.
                        msg = "get Shortcut name - ERROR " + ee.getMessage(); 
                        Log.d(logTag, msg); 
                    }
                }
                // A bitmap icon wins: this branch adds the link and returns, so the icon-resource
                // lookup below runs only when no bitmap is sent.
                Parcelable iconExtra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                if (iconExtra != null){
                    Bitmap iconObj  = (Bitmap) iconExtra;
                    Log.d(logTag, "Bundle data EXTRA_SHORTCUT_ICON is avaialble"); 
                   EHS.logStatus(context.getString(R.string.ehs_received_extra_shortcut_icon));
                    // path separators would let the name leave the image folder
                    String appName = shortcutName.replace(" ", "").replace("/", "_");
                    String imageFileName = appName + ".png" ;
                                       
                    if (new File("/enterprise/usr/ehs_data/images/", imageFileName).exists()){
                        // an icon with this name is already stored, so use a unique file name
                        imageFileName = makeUniqueFileName(imageFileName);
                    }

                    // Guards against an empty name before any file is created.
                    if (imageFileName != null && imageFileName.length() != 0){
                        // The parent is ensured separately because ensureDirectory sets
                        // permissions only on the folder it is given.
                        ensureDirectory("/enterprise/usr/ehs_data/");
                        ensureDirectory("/enterprise/usr/ehs_data/images/");

                        File pic = null;
                        File file = new File("/enterprise/usr/ehs_data/images/", imageFileName);
                        // check if file exists
                        if (!file.exists()){
                            try {
                                // A failed create is logged but not fatal; the write below then
                                // fails on its own and is logged there.
                                file.createNewFile();
                            }catch(IOException e){
                            	Log.d(logTag, "Error:" + e.getMessage());
                                EHS.logStatus(e.getMessage());
                            }                        
                            // Passing false for ownerOnly grants read, write and execute to
                            // everyone, not only the owner.
                            file.setWritable(true,false);
                            file.setReadable(true,false);
                            file.setExecutable(true,false);
                            pic = file;
                        }else{
                        	// Handles a file that appeared after the earlier check; a fresh
                        	// timestamp gives a different name.
                        	imageFileName = makeUniqueFileName(imageFileName);
                            file  =  new File("/enterprise/usr/ehs_data/images/", imageFileName);

                            try {
                                file.createNewFile();
                            }catch(IOException e){
                            	Log.d(logTag, "Error:" + e.getMessage());
                            }                        
                            file.setWritable(true,false);
                            file.setReadable(true,false);
                            file.setExecutable(true,false);
                            pic = file;
                        }
                        FileOutputStream fos = null;
                        try{
                            fos = new FileOutputStream(pic);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            iconObj.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        catch (Exception e){
                            Log.d(logTag, "Error:" + e.getMessage());
                        }
                        finally{
                            // Runs even if compress throws, so the stream is not left open.
                            if (fos != null){
                                try{
                                    fos.close();
                                }catch(IOException e){
                                    Log.d(logTag, "Error:" + e.getMessage());
                                }
                            }
                        }
                    }else{
                        Log.d(logTag, "invalid file name");
                    }

                   // An icon that could not be written leaves the link with the placeholder icon.
                   ehsApplication.addApplicationLink(shortcutName, shortcutUri, new File("/enterprise/usr/ehs_data/images/", imageFileName).length() != 0 ? "/enterprise/usr/ehs_data/images/" + imageFileName : null, null);
                    return;
                }  
                
                try {
                    // Only the resource's package name is used; the link gets no image path.
                    Intent.ShortcutIconResource sir = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                    if (sir  != null){
                        Log.d(logTag, "Bundle data EXTRA_SHORTCUT_ICON_RESOURCE is avaialble"); 
                        EHS.logStatus(context.getString(R.string.ehs_received_extra_shortcut_icon_resource));
                        String pkgName = sir.packageName; 
                        // Without a package name no link is added.
                        if (pkgName != null){
                            ehsApplication.addApplicationLink(shortcutName, shortcutUri, null, pkgName);
                        } 
                    }
                }catch(Exception ee){
                    String msg = "getting icon ref using package manager - ERROR - " + ee.getMessage(); 
                    Log.d(logTag, msg); 
                }
            }catch (Exception ae){
            	// Any other exception in the steps above ends the broadcast here, and no link is
            	// added.
            	Log.d(logTag, "addShortCuts failed : " + ae.getMessage());
            }
            	}catch (Exception e) {
            		Log.d(logTag, "InstallShortcutReceiver - onReceive"+ "- Exception : " + e.getMessage()); 
            	}
            }
        }
        else {
            Log.d(logTag, "EHS Install shortcuts - Disabled");
            EHS.logStatus(context.getString(R.string.ehs_install_shortcuts_disabled));
        }
            
    } 
    
    /**
     * Make a unique file name by appending the current time to the part
     * before the first dot and using the .png extension.
     */
    private static String makeUniqueFileName(String filePath){
        // Stays empty only if split returns null; the caller treats an empty name as invalid.
        String uniqueFilePath = "";
        String[] splitString = filePath.split("\\.");        
        if (splitString != null){
        	long timestamp = System.currentTimeMillis();
        	StringBuilder newString = new StringBuilder("");
        	// Keeps only the text before the first dot, so with the time 12345, "a.b.png" becomes
        	// "a12345.png".
        	newString.append(splitString[0] + String.valueOf(timestamp));
        	newString.append(".png");
        	uniqueFilePath = newString.toString();
        }        
        return uniqueFilePath;
    }
    
    /**
     * Creates a missing folder and its parents, then opens the requested folder to all users; a
     * folder that already exists keeps its permissions.
     */
    private static void ensureDirectory(String path){
        File f = new File(path);
        if (!f.exists()){
            f.mkdirs();
            if (!f.isDirectory()){
                Log.d(logTag, f + " folder creation failed ");
            }else{
                Log.d(logTag, "folder creation success - " + f);
                f.setWritable(true, false);
                f.setReadable(true, false);
                f.setExecutable(true, false);
            }
        }
    }
}
