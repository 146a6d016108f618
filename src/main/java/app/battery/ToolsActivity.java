/*
 * Shows the tool list handed in through intent extras, adds the admin entries itself, and runs
 * whichever entry is tapped. toolNames and toolIntents are parallel lists: refreshToolList appends
 * to or removes from both together, the ArrayAdapter shows toolNames, and onListItemClick reads
 * the matching toolIntents entry. Admin login, password change and export each open a dialog whose
 * listeners get this activity and call back into the package-level statics
 * (clearLoginDialogShowing, exportConfig, restoreAppPolicies). exportConfig copies into the static
 * exportPath, which this class never assigns, so the export confirm path must set it first. An
 * idle runnable is re-armed on every user interaction and cancelled in onStop.
 */
package app.battery;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.HomeScreenActivity;
import com.zalvidor.enterprisehomescreen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

public class ToolsActivity extends ListActivity
{
    static final String                              logTag = ToolsActivity.class.getSimpleName();
    public static String                    exportPath       = "";

    /**
     * Labels shown in the list, kept index-aligned with toolIntents, so entry i of one describes
     * entry i of the other.
     */
    private ArrayList<String>                        toolNames            = new ArrayList<String>();
    /**
     * Comma-separated action strings, split in onListItemClick: the first token is either an admin
     * keyword or what launchApp gets first, and the optional second token is passed as its third
     * argument.
     */
    private ArrayList<String>                        toolIntents  = new ArrayList<String>();
    ArrayAdapter<String>                             listAdapter;
    EHS                                              enterpriseApp;
    private AlertDialog                              dialog;
    /**
     * Set to the first storage folder each time the export dialog opens, which matches the item
     * preselected at index 0.
     */
    String                                           selectedFolder       = "";
    /**
     * Rebuilt from scratch by collectStorageFolders on every export tap.
     */
    ArrayList<String>                                                                                                storageFolders               = new ArrayList<String>();
    /**
     * Appended to each storage root in the fixed-path branch of collectStorageFolders to form the
     * export folder.
     */
    private String                                                                                                        appFilesSubpath  = "/Android/data/com.symbol.enterprisehomescreen/files/";
    /**
     * A second storage root to try, checked only when it differs from the primary external storage
     * root.
     */
    private String                                                                                                        secondaryStoragePath                      = "/storage/sdcard1";

    /**
     * Stops a second login dialog from opening on a double tap; it is reset in onStop, in
     * onDestroy and through clearLoginDialogShowing.
     */
    boolean                                          loginDialogShowing       = false;
    /**
     * An instance of a class loaded by name, built in onCreate; its fields are later read by
     * reflection to get the ADB policy and the package lists.
     */
    DefaultHandler                                   configHandler;

    /**
     * The idle runnable is posted on this handler with a delay and removed again on every
     * interaction and in onStop.
     */
    private IdleTimeoutHandler                                     idleHandler = new IdleTimeoutHandler( this );
    private IdleTimeoutRunnable                                    idleRunnable                 = new IdleTimeoutRunnable(
                                                                                                         this );

    /**
     * Static, so the login dialog listeners, which hold only the activity, can clear the flag when
     * the dialog closes.
     */
    static void clearLoginDialogShowing( ToolsActivity activity )
    {
        activity.loginDialogShowing = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.ListActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Log.d( logTag, "ToolsActivity onCreate" );

        // Starts fullscreen before the layout is set; onResume later keeps or clears the flag to
        // match the status setting.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView( R.layout.tools );
        setTitle( R.string.tools_title );
        // Requires the application object to be an EHS, otherwise this cast throws
        // ClassCastException.
        enterpriseApp = (EHS) getApplication();
        EHS.applyOrientation( this );
        try
        {
            // Looks up a constructor taking a Context and passes this activity; any failure
            // rethrows the cause unchecked, so the activity cannot start without configHandler.
            configHandler = (DefaultHandler) ClassLoaderUtil.loadClass( "o.\u141d" )
                    .getDeclaredConstructor( new Class[] { Context.class } ).newInstance( new Object[] { this } );
        }
        catch ( Throwable t )
        {
            throw rethrow( t.getCause() );
        }

        // With no extras the two lists stay empty, and refreshToolList then fills them with only
        // the admin entries.
        Bundle extras = getIntent().getExtras();
        if ( extras != null )
        {
            // Both lists are replaced by the extras, so the caller must pass them at equal length
            // to keep the indices aligned.
            toolNames = extras.getStringArrayList( "tools" );
            toolIntents = extras.getStringArrayList( "tools_intents_list" );
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d( logTag, "ToolsActivity onResume" );

        // Settings are re-read first so the idle timer and the fullscreen choice below follow the
        // latest timeout and status flag.
        EHS.refreshSettings();

        // Re-arms the idle timer each time the screen comes back into view.
        resetIdleTimer();

        // The list is refreshed before the adapter is built so the adapter sees the current
        // admin-mode entries.
        refreshToolList();

        // The adapter wraps toolNames itself, so any later change to the list needs
        // notifyDataSetChanged, as handleAdminLogin does.
        listAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, toolNames );
        setListAdapter( listAdapter );

        if ( EHS.isStatusFlag() )
        {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
        else
        {
            // A value of 0 under the FULLSCREEN mask clears only that bit and leaves the other
            // window flags alone.
            getWindow().setFlags( 0, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d( logTag, "ToolsActivity onPause" );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels the pending timeout so it cannot fire while the activity is hidden.
        idleHandler.removeCallbacks( idleRunnable );
        loginDialogShowing = false;
        // Dismissing here keeps an open dialog from outliving the activity window; the login flag
        // is reset just above so the next tap can open a new one.
        if ( dialog != null && dialog.isShowing() )
        {
            dialog.dismiss();
        }

        Log.d( logTag, "ToolsActivity onStop" );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d( logTag, "ToolsActivity onDestroy" );

        loginDialogShowing = false;

        // Walks the whole layout so drawables stop holding references to the views after the
        // activity is destroyed.
        unbindViews( findViewById( R.id.ToolsLayout ) );

        System.gc();
    }

    /**
     * Depth first: children are unbound before their parent group is emptied. Each background's
     * callback is cleared so the drawable no longer points back at its view.
     */
    private void unbindViews( View view )
    {
        if ( view.getBackground() != null )
        {
            view.getBackground().setCallback( null );
        }
        if ( !( view instanceof ViewGroup ) )
        {
            return;
        }
        for ( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ )
        {
            unbindViews( ( (ViewGroup) view ).getChildAt( i ) );
        }
        // AdapterView subclasses such as the ListView throw UnsupportedOperationException from
        // removeAllViews; that case is only logged, and the walk of the other groups goes on.
        try
        {
            ( (ViewGroup) view ).removeAllViews();
        }
        catch ( UnsupportedOperationException e )
        {
            Log.d( logTag, e.getMessage() );
        }
    }

    @Override
    public void onUserInteraction()
    {
        resetIdleTimer();
    }

    public final void resetIdleTimer()
    {
        // Any pending timeout is removed before a new one is posted, so at most one is ever
        // queued.
        idleHandler.removeCallbacks( idleRunnable );
        // A timeout of zero or less posts nothing, which leaves the idle timer off.
        if ( EHS.getTimeoutSeconds() > 0 )
        {
            idleHandler.postDelayed( idleRunnable, EHS.getTimeoutMillis() );
        }
    }

    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        // Example: "admin-login,admin-login" splits into two equal tokens and matches the first
        // branch, while an entry with no comma gives a single token and ends in the last branch.
        String[] toolIntent = toolIntents.get( position ).split( "," );
        if ( toolIntent[0].equalsIgnoreCase( "admin-login" ) )
        {
            // When not in admin mode there are three outcomes: open the login dialog if the
            // account is neither locked nor out of attempts, show the invalid message if attempts
            // are exhausted, or otherwise (locked) show the exceeded message.
            if ( EHS.getAdminMode() == false )
            {
                if ( ( EHS.isAdminLocked() == false ) && ( EHS.isMaxAttemptsExhausted() == false ) )
                {
                    handleAdminLogin( v );
                }
                else if ( EHS.isMaxAttemptsExhausted() == true )
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder( v.getContext() );
                    builder.setTitle( enterpriseApp.getString( R.string.login_attempts_exceeded_dlg_title ) );
                    builder.setMessage( enterpriseApp.getString( R.string.login_attempts_invalid_dlg_msg ) );
                    builder.setPositiveButton( getString( android.R.string.ok ), new LoginInvalidOkListener( this ) );
                    dialog = builder.create();
                    dialog.show();
                    EHS.logStatus( getString( R.string.ehs_admin_max_attempts_invalid ) );
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder( v.getContext() );
                    builder.setTitle( enterpriseApp.getString( R.string.login_attempts_exceeded_dlg_title ) );
                    builder.setMessage( enterpriseApp.getString( R.string.login_attempts_exceeded_dlg_msg ) );
                    builder.setPositiveButton( getString( android.R.string.ok ), new LoginExceededOkListener( this ) );
                    dialog = builder.create();
                    dialog.show();
                    EHS.logStatus( getString( R.string.ehs_admin_max_attempts_exceeded ) );
                }
            }
            else
            {
                // In admin mode this same entry acts as logout, which handleAdminLogin does.
                handleAdminLogin( v );
            }
        }
        else if ( toolIntent[0].equalsIgnoreCase( "admin-pass" ) )
        {
            if ( EHS.getAdminMode() == true )
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( v.getContext() );
                builder.setTitle( enterpriseApp.getString( R.string.admin_change_passwd ) );
                builder.setMessage( "Enter new password:" );
                final EditText passBox = new EditText( v.getContext() );
                passBox.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                builder.setView( passBox );

                // The listener gets the EditText so it can read the new password when OK is
                // pressed.
                builder.setPositiveButton( getString( android.R.string.ok ),  new PassphraseSaveListener( this, passBox ) );

                builder.setNegativeButton( getString( android.R.string.cancel ), new PasswordChangeCancelListener( this ) );
                dialog = builder.create();
                dialog.show();
            }
            else
            {
                Toast.makeText( getApplicationContext(), enterpriseApp.getString( R.string.passwd_not_admin ),
                        Toast.LENGTH_SHORT ).show();
            }
        }
        else if ( toolIntent[0].equalsIgnoreCase( "export-config" ) )
        {
            // trigger the export of data to .xml
            collectStorageFolders();

            // With at least one mounted folder the user picks one; with none, a dialog asks for a
            // storage card instead.
            if ( storageFolders.size() != 0 )
            {
                selectedFolder = storageFolders.get( 0 );

                CharSequence[] items = storageFolders.toArray( new CharSequence[storageFolders.size()] );

                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setTitle( R.string.ExportFolder_title );

                // single item selection
                builder.setSingleChoiceItems( items, 0, new ExportFolderChoiceListener( this ) );

                builder.setPositiveButton( R.string.alert_dialog_ok, new ExportConfirmListener( this ) );
                builder.setNegativeButton( R.string.alert_dialog_cancel, new ExportCancelListener( this ) );
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                new AlertDialog.Builder( ToolsActivity.this ).setMessage( getString( R.string.export_config_insert_SDcard ) )
                        .setPositiveButton( getString( android.R.string.ok ), new DialogDismissListener( this ) ).show();
            }
        }
        else if ( ( toolIntent.length > 1 ) )
        {
            // Two or more tokens: the first two go to launchApp and any further tokens are
            // ignored.
            enterpriseApp.launchApp( 0, toolIntent[0], toolIntent[1] );
        }
        else
        // start a package activity from string tool name
        {
            enterpriseApp.launchApp( 0, toolIntent[0], "" );
        }
    }

    /**
     * Fills storageFolders with writable export folders and skips duplicates. Any exception is
     * logged, and the list keeps whatever it had gathered up to that point.
     */
    private void collectStorageFolders()
    {
        if ( storageFolders != null )
        {
            storageFolders.clear();
        }

        try
        {
            // Only release strings starting with "4.4" take this branch; every other release,
            // older or newer, uses the fixed paths below.
            if ( Build.VERSION.RELEASE.startsWith( "4.4" ) )
            {
                File[] filesDirs = getExternalFilesDirs( null );

                for ( int i = 0; i < filesDirs.length; i++ )
                {
                    // Null entries (volumes that are not available) and unmounted volumes are
                    // skipped.
                    if ( filesDirs[i] == null )
                    {
                        continue;
                    }
                    else if ( !Environment.MEDIA_MOUNTED.equals( Environment.getStorageState( filesDirs[i] ) ) )
                    {
                        continue;
                    }
                    String extDirPath = filesDirs[i].toString();
                    if ( ( storageFolders != null ) && ( !storageFolders.contains( extDirPath ) ) )
                    {
                        storageFolders.add( extDirPath );
                    }
                }
            }
            else
            {
                // The primary root is used only when it is mounted; a null root ends collection
                // with the list still empty.
                File extStorage = Environment.getExternalStorageDirectory();
                if ( extStorage == null )
                {
                    return;
                }

                File appFilesDir;
                if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
                {
                    String extFilesPath = extStorage.toString() + appFilesSubpath;
                    File extFilesDir = new File( extFilesPath );
                    if ( !extFilesDir.exists() )
                    {
                        createFolder( extFilesPath );
                    }
                    // add to list of mounted sub-folders
                    if ( ( storageFolders != null ) && ( !storageFolders.contains( extFilesPath ) ) )
                    {
                        storageFolders.add( extFilesPath );
                    }
                }

                // Skipping a secondary path equal to the primary root keeps the same folder from
                // being checked twice.
                if ( !secondaryStoragePath.equals( extStorage.toString() ) )
                {

                    appFilesDir = new File( secondaryStoragePath );
                    // The secondary root must exist, be visible and be writable before its
                    // subfolder is created and listed.
                    if ( appFilesDir.exists() && ( !appFilesDir.isHidden() ) && appFilesDir.canWrite() )
                    {
                        String extFilesPath = secondaryStoragePath + appFilesSubpath;
                        File extFilesDir = new File( extFilesPath );
                        if ( !extFilesDir.exists() )
                        {
                            createFolder( extFilesPath );
                        }
                        // add to list of mounted sub-folders
                        if ( ( storageFolders != null ) && ( !storageFolders.contains( extFilesPath ) ) )
                        {
                            storageFolders.add( extFilesPath );
                        }
                    }
                }
            }
        }
        catch ( Exception ex )
        {
            Log.d( logTag, "Error: " + ex.getMessage() );
        }

    }

    /**
     * Creates the whole path and then opens read, write and execute to every user (ownerOnly
     * false). A failure or an exception only shows a toast and does not stop the caller.
     */
    private void createFolder( String folderPath )
    {
        File folder;
        try
        {
            folder = new File( folderPath );
            if ( !folder.exists() )
            {
                if ( folder.mkdirs() )
                {
                    folder.setWritable( true, false );
                    folder.setReadable( true, false );
                    folder.setExecutable( true, false );
                }
                else
                {
                    Toast.makeText( getApplicationContext(),
                            getString( R.string.Error_subfolder_creation ) + folder.getPath(), Toast.LENGTH_LONG ).show();
                }
            }
            else
            {
                // Callers check that the folder is missing before calling, so this branch runs
                // only if the folder appeared in between.
                Toast.makeText( getApplicationContext(),
                        folder.getPath() + getString( R.string.Error_subfolder_already_exists ), Toast.LENGTH_LONG ).show();
            }
        }
        catch ( Exception ex )
        {
            Toast.makeText( getApplicationContext(),
                    getString( R.string.Error_subfolder_creation ) + ex.getMessage(), Toast.LENGTH_LONG ).show();
            Log.d( logTag, ex.getMessage() );
        }
    }

    /*
     * Copies the stored configuration file into the export folder and reports the result.
     */
    static void exportConfig( ToolsActivity activity )
    {
        // Streams and channels are declared outside the try so the finally block can close each of
        // them. Any Throwable that leaves the inner catch, such as one from writeAuxLog, is
        // rethrown unchecked after cleanup.
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try
        {
            try
            {
                // The source file comes from the app's private files directory or from a fixed
                // system folder, depending on EHS.configInAppFiles.
                File sourceFile = EHS.configInAppFiles
                        ? new File( activity.getFilesDir().getPath(), "enterprisehomescreen.xml" )
                        : new File( "/enterprise/usr/", "enterprisehomescreen.xml" );
                File targetFile = new File( exportPath, "enterprisehomescreen.xml" );
                // A new target is opened to all users; an existing target keeps its permissions
                // and is truncated by FileOutputStream before the copy.
                if ( !targetFile.exists() )
                {
                    targetFile.createNewFile();
                    targetFile.setWritable( true, false );
                    targetFile.setReadable( true, false );
                    targetFile.setExecutable( true, false );
                }
                inStream = new FileInputStream( sourceFile );
                outStream = new FileOutputStream( targetFile );
                inChannel = inStream.getChannel();
                outChannel = outStream.getChannel();
                // Copies from position 0 up to the source's size. A zero-byte source gives copied
                // = 0, so no success toast or log is written.
                long copied = ( outChannel != null && inChannel != null )
                        ? outChannel.transferFrom( inChannel, 0L, inChannel.size() ) : 0L;
                if ( copied > 0L )
                {
                    String message = activity.getString( R.string.export_config_sucesss ) + exportPath;
                    Toast.makeText( activity.getApplicationContext(), message, Toast.LENGTH_LONG ).show();
                    writeAuxLog( message );
                }
            }
            catch ( Exception ex )
            {
                Toast.makeText( activity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT ).show();
                writeAuxLog( activity.getString( R.string.export_config_failed ) + ex.getMessage() );
            }
        }
        catch ( Throwable t )
        {
            throw rethrow( t );
        }
        finally
        {
            // Each resource is closed in its own try, so a failed close is logged and does not
            // skip the ones after it.
            if ( inStream != null )
            {
                try
                {
                    inStream.close();
                }
                catch ( IOException e )
                {
                    Log.d( logTag, e.getMessage() );
                }
            }
            if ( inChannel != null )
            {
                try
                {
                    inChannel.close();
                }
                catch ( IOException e )
                {
                    Log.d( logTag, e.getMessage() );
                }
            }
            if ( outStream != null )
            {
                try
                {
                    outStream.close();
                }
                catch ( IOException e )
                {
                    Log.d( logTag, e.getMessage() );
                }
            }
            if ( outChannel != null )
            {
                try
                {
                    outChannel.close();
                }
                catch ( IOException e )
                {
                    Log.d( logTag, e.getMessage() );
                }
            }
        }
    }

    private static void writeAuxLog( String message ) throws Throwable
    {
        // Loads a class through AuxLoader and reads one of two static fields, chosen by
        // EHS.configInAppFiles, as the log target.
        Object logTarget = ClassLoaderUtil.loadClass( "o.Aux" ).getField( EHS.configInAppFiles ? "\u02cb" : "\u02ca" ).get( null );
        try
        {
            // Calls a static method taking two Strings with the target and the message. Failures
            // inside it arrive wrapped by reflection, so their cause is rethrown.
            ClassLoaderUtil.loadClass( "o.Aux" ).getMethod( "\u02ca", String.class, String.class ).invoke( null, logTarget, message );
        }
        catch ( Throwable e )
        {
            throw rethrow( e.getCause() );
        }
    }

    private void handleAdminLogin( View v )
    {
        try
        {
            // Logout path: clear admin mode, reapply the package states and ADB policy for
            // non-admin mode, then rebuild the list entries and tell the adapter.
            if ( EHS.getAdminMode() == true )
            {
                EHS.setAdminMode( false );
                applyHiddenApps();
                // Reads a ConfigFlags field from configHandler by reflection and passes its value
                // to applyAdbPolicy.
                enterpriseApp
                        .applyAdbPolicy( ( (ConfigFlags) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u037a" ).get(
                                configHandler ) ).usbDebuggingDisabled );
                Toast.makeText( v.getContext(), enterpriseApp.getString( R.string.admin_logged_out ), Toast.LENGTH_SHORT )
                        .show();
                refreshToolList();
                listAdapter.notifyDataSetChanged();
            }
            else if ( loginDialogShowing == false )
            {
                // Set before the dialog is built so a second tap during creation is ignored.
                loginDialogShowing = true;
                AlertDialog.Builder builder = new AlertDialog.Builder( v.getContext() );
                // The title resource must hold two format specifiers, filled with the current
                // attempt count and the maximum.
                builder.setTitle( String.format( enterpriseApp.getString( R.string.admin_passwd_attempt_dlg_title ), EHS.getAdminLoginAttempts(), EHS.getMaxAdminLoginAttempts() ) );
                builder.setMessage( enterpriseApp.getString( R.string.admin_passwd_dlg_msg ) );
                final EditText inputPassword = new EditText( v.getContext() );
                inputPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                builder.setView( inputPassword );

                builder.setPositiveButton( getString( android.R.string.ok ),
                        new AdminPasswordOkListener( this, inputPassword ) );

                builder.setNegativeButton( getString( android.R.string.cancel ), new AdminPasswordCancelListener( this ) );

                dialog = builder.create();
                // With cancel, back and outside touches all off, the dialog closes only through
                // its two buttons, whose listeners hold the activity.
                dialog.setCancelable( false );
                dialog.setCanceledOnTouchOutside( false );
                dialog.show();
            }
        }
        catch ( Throwable t )
        {
            // Reflection failures are rethrown unchecked so this method need not declare them.
            throw rethrow( t );
        }
    }

    /**
     * Each entry is added to both lists at the same time, so indices stay aligned. Example: extras
     * ["Browser"] and ["pkg,act"] with admin mode off give names [Browser, login label] and
     * intents ["pkg,act", "admin-login,admin-login"].
     */
    final void refreshToolList()
    {
        if ( toolIntents.indexOf( "admin-login,admin-login" ) < 0 )
        {
            toolNames.add( enterpriseApp.getString( R.string.admin_login ) );
            toolIntents.add( "admin-login,admin-login" );
        }
        // In admin mode the login label becomes the logout label, and the password and export
        // entries are added once each.
        if ( EHS.getAdminMode() == true )
        {
            if ( toolNames.indexOf( enterpriseApp.getString( R.string.admin_login ) ) >= 0 )
            {
                toolNames.set( toolNames.indexOf( enterpriseApp.getString( R.string.admin_login ) ),
                        enterpriseApp.getString( R.string.admin_logout ) );
            }
            if ( toolIntents.indexOf( "admin-pass,admin-pass" ) < 0 )
            {
                toolNames.add( enterpriseApp.getString( R.string.admin_change_passwd ) );
                toolIntents.add( "admin-pass,admin-pass" );
            }
            if ( toolIntents.indexOf( "export-config,export-config" ) < 0 )
            {
                toolNames.add( enterpriseApp.getString( R.string.export_config ) );
                toolIntents.add( "export-config,export-config" );
            }
        }
        else
        {
            // Out of admin mode the logout label is turned back into the login label.
            if ( toolNames.indexOf( enterpriseApp.getString( R.string.admin_logout ) ) >= 0 )
            {
                toolNames.set( toolNames.indexOf( enterpriseApp.getString( R.string.admin_logout ) ),
                        enterpriseApp.getString( R.string.admin_login ) );
            }

            if ( toolIntents.indexOf( "admin-pass,admin-pass" ) > 0 )
            {
                // Removal is by value, taking the first matching label and the first matching
                // intent string.
                toolNames.remove( enterpriseApp.getString( R.string.admin_change_passwd ) );
                toolIntents.remove( "admin-pass,admin-pass" );
            }
            if ( toolIntents.indexOf( "export-config,export-config" ) > 0 )
            {
                toolNames.remove( enterpriseApp.getString( R.string.export_config ) );
                toolIntents.remove( "export-config,export-config" );
            }
        }
    }

    /**
     * Static, so dialog listeners can reapply the package states and ADB policy; the reflective
     * lookup exceptions pass to the caller.
     */
    static void restoreAppPolicies( ToolsActivity activity )
            throws IllegalAccessException, NoSuchFieldException
    {
        activity.applyHiddenApps();
        activity.enterpriseApp
                .applyAdbPolicy( ( (ConfigFlags) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u037a" ).get(
                        activity.configHandler ) ).usbDebuggingDisabled );
    }

    /**
     * Package states are read through getAppEnabledState and changed through setAppDisabled. The
     * lists that decide them come from configHandler fields read by reflection, so each call sees
     * the current values.
     */
    final void applyHiddenApps()
            throws IllegalAccessException, NoSuchFieldException
    {
        // In admin mode, the settings and search packages are passed to setAppDisabled with false
        // whenever their state is anything other than ENABLED.
        if ( EHS.getAdminMode() )
        {
            if ( enterpriseApp.getAppEnabledState( "com.android.settings" ) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED )
            {
                enterpriseApp.setAppDisabled( "com.android.settings", false );
            }

            if ( enterpriseApp.getAppEnabledState( HomeScreenActivity.searchPackage ) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED )
            {
                enterpriseApp.setAppDisabled( HomeScreenActivity.searchPackage, false );
            }
        }
        else
        {
            // Out of admin mode, two lists decide the outcome: membership in the first calls
            // setAppDisabled with false unless the state is ENABLED, and membership in the second
            // calls it with true unless the state is DISABLED. A package in both lists gets both
            // checks, in that order.
            if ( ( (ArrayList<?>) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u02bc" ).get( this.configHandler ) ).contains( "com.android.settings" ) )
            {
                if ( enterpriseApp.getAppEnabledState( "com.android.settings" ) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED )
                {
                    enterpriseApp.setAppDisabled( "com.android.settings", false );
                }
            }
            if ( ( (ArrayList<?>) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u02bb" ).get( this.configHandler ) ).contains( "com.android.settings" ) )
            {
                if ( enterpriseApp.getAppEnabledState( "com.android.settings" ) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED )
                {
                    enterpriseApp.setAppDisabled( "com.android.settings", true );
                }
            }

            if ( ( (ArrayList<?>) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u02bc" ).get( this.configHandler ) ).contains( HomeScreenActivity.searchPackage ) )
            {
                if ( enterpriseApp.getAppEnabledState( HomeScreenActivity.searchPackage ) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED )
                {
                    enterpriseApp.setAppDisabled( HomeScreenActivity.searchPackage, false );
                }
            }
            if ( ( (ArrayList<?>) ClassLoaderUtil.loadClass( "o.\u141d" ).getField( "\u02bb" ).get( this.configHandler ) ).contains( HomeScreenActivity.searchPackage ) )
            {
                if ( enterpriseApp.getAppEnabledState( HomeScreenActivity.searchPackage ) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED )
                {
                    enterpriseApp.setAppDisabled( HomeScreenActivity.searchPackage, true );
                }
            }
        }
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast to T is erased, so no runtime check happens and the original throwable goes up
        // unchanged. The RuntimeException return type lets callers write "throw rethrow(...)" so
        // the compiler treats the branch as ending there.
        throw (T) thrown;
    }
}
