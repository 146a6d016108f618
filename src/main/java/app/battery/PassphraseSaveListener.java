/*
 * Saves a passphrase typed into a dialog. On the button click it encrypts the text through a
 * static method found by reflection, passes the result to EHS.setAdminPassphrase, and then rewrites
 * the config file so that each line containing an admin tag becomes one admin element holding the
 * encrypted value. The file is read in one pass and written in a second pass to the same path,
 * with the full new contents built in memory between them. Every failure is caught and logged
 * under ToolsActivity.logTag, so nothing is thrown back to the dialog.
 */
package app.battery;

import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import com.zalvidor.enterprisehomescreen.EHS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

final class PassphraseSaveListener implements DialogInterface.OnClickListener {
    /**
     * The owner supplies the config file path through its enterpriseApp field, which is read
     * twice: once for reading and once for writing.
     */
    private ToolsActivity owner;
    private final EditText passphraseInput;
    PassphraseSaveListener(ToolsActivity owner, EditText text) {
        this.owner = owner;
        this.passphraseInput = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable editableField = passphraseInput.getText();
        try {
            // Try to encrypt the passphrase
            String unencrypted = editableField.toString();
            String encrypted;
            try {
                // The encryption class is looked up by name
                encrypted = (String) ClassLoaderUtil.loadClass("o.\u02bb").getMethod("\u02ca", String.class)
                        .invoke(null, new Object[]{unencrypted});
            } catch (Throwable e) {
                // Method.invoke wraps anything the encrypter throws, so the cause is unwrapped and
                // rethrown unchecked to reach the outer catch, where it is logged.
                throw rethrow(e.getCause());
            }
            // The encrypted value is stored before the file is touched, so it is set even if the
            // config update below fails.
            EHS.setAdminPassphrase(encrypted);

            // Create the updated config contents
            String updatedConfig = "";
            File configFile = new File(owner.enterpriseApp.getConfigPath());
            try {
                // Open the config file for reading
                FileInputStream fis = new FileInputStream(configFile);
                try {
                    // Parse the file line-by-line
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                    String line;
                    try {
                        // readLine strips line terminators, so every kept line is rejoined with
                        // "\n" whatever its original ending was.
                        while ((line = reader.readLine()) != null) {
                            // Matches both a bare admin tag and one with attributes. Each match
                            // becomes a single admin element indented with two tabs, so any
                            // attributes or other text on that line are dropped. For example,
                            // "<admin x='1'>old</admin>" becomes "\t\t<admin>" + encrypted +
                            // "</admin>".
                            if (line.contains("<admin>") || line.contains("<admin ")) {
                                // Update the passphrase
                                updatedConfig += "\t\t<admin>" + encrypted + "</admin>\n";
                            } else {
                                // Copy the line to the updated config
                                updatedConfig += line + "\n";
                            }
                        }
                    } catch (IOException exception) {
                        // A partial read is not written back, so the file keeps its other lines.
                        Log.d(ToolsActivity.logTag, exception.getMessage());
                        return;

                    } finally { // Make sure we close the config file and input stream
                        reader.close();
                        fis.close();
                    }
                } catch (Exception e) {
                    Log.d(ToolsActivity.logTag, "Failed read config file");
                }

                // Write the new config file
                OutputStreamWriter stream = null;
                FileOutputStream fos = null;
                try {
                    // Open the config file for writing
                    File config = new File(owner.enterpriseApp.getConfigPath());
                    config.createNewFile(); // Make sure it exists
                    // FileOutputStream truncates the existing file, so its old contents are
                    // replaced entirely by updatedConfig.
                    fos = new FileOutputStream(config);

                    // Set up the output stream writer
                    stream = new OutputStreamWriter(fos);

                    // Write the contents to the config file
                    stream.append(updatedConfig);
                } catch (IOException exception) {
                    Log.d(ToolsActivity.logTag, exception.getMessage());
                } finally { // Make sure we close the stream and outputSteam
                    // The null checks cover a failure that occurs before the writer or the file
                    // stream was created.
                    if (stream != null) {
                        stream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            } catch (FileNotFoundException e) { // Output exit log
                Log.d(ToolsActivity.logTag, "Failed to find config file");
            }

        } catch (Exception e) { // Output exit log
            Log.d(ToolsActivity.logTag, "Failed to Encrypt PassPhrase: " + e.getMessage());
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts throwing any Throwable
        // without a throws clause. The RuntimeException return type lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }
}
