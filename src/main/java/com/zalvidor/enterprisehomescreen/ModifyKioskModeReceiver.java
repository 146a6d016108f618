/*
 * Switches kiosk mode on a broadcast by reading an extra whose key comes from a string resource.
 * Boolean, Integer (nonzero is true) and String values ("true" in any case, or "1") are accepted.
 * The result is stored with EHS.setSessionFlag and written as "1" or "0" into the
 * kiosk_mode_enabled element of the config file. The XML is read and written through helper
 * methods found by name at runtime, and their exceptions are unwrapped and rethrown. A missing
 * bundle, a missing value or any other type ends the receiver with nothing changed; errors are
 * only logged.
 */
package com.zalvidor.enterprisehomescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import app.battery.ClassLoaderUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModifyKioskModeReceiver extends BroadcastReceiver {
    
    private static final String logTag = HomeScreenActivity.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent){
        Log.d(logTag, intent.getAction());
        EHS ehsApplication;
        final String kioskModeExtra = context.getString(R.string.kioskModeParam_name);
        
       try { 
          ehsApplication = (EHS) context.getApplicationContext(); 
          
        Bundle bundle = intent.getExtras(); 

           if (bundle == null) {
              return;
           } 
   
       Object keyValue = bundle.get(kioskModeExtra); 
       Boolean bValue = false; 
       if(keyValue == null) {
           return; 
          }   

       if (keyValue instanceof Boolean) { 
           bValue = (Boolean)keyValue;
       } else if (keyValue instanceof Integer) { 
           int iValue = ((Integer)keyValue).intValue();
           bValue = iValue != 0; 
       } else if (keyValue instanceof String){ 
           String sValue = (String)keyValue; 
           if(sValue.equalsIgnoreCase("true") || sValue.equals("1")) { 
               bValue = true; 
           } 
   
       }   
       else { 
           // Other types, such as Long, leave both the session flag and the file unchanged.
           return; 
           } 
   
       // Set before the file is touched, so the session flag changes even if the XML update fails.
       EHS.setSessionFlag(bValue);
              
        if (bValue) { 
            // keyValue is reused as the text written into the XML element.
            keyValue = "1"; 
        }else {
            keyValue = "0";
        }       
   
        try {
            File ioFile = new File(ehsApplication.getConfigPath());
            // the XML read and write helpers are looked up by name at runtime
            Document doc;
            try {
                doc = (Document) ClassLoaderUtil.loadClass("o.\u15ee").getMethod("\u02ca", File.class)
                        .invoke(null, ioFile);
            } catch (Throwable t) {
                // Reflection wraps the helper's exception in InvocationTargetException, so its
                // cause is thrown instead.
                throw rethrow(t.getCause());
            }
            if(doc != null) {
               // Only the first kiosk_mode_enabled element is changed; if there is none, the file
               // is not rewritten.
               Element baseElement = (Element)doc.getElementsByTagName("kiosk_mode_enabled").item(0); 
               if(baseElement != null) {
                   baseElement.setTextContent((String)keyValue); 
                   try {
                       ClassLoaderUtil.loadClass("o.\u15ee").getMethod("\u02ca", Document.class, File.class)
                               .invoke(null, doc, ioFile);
                   } catch (Throwable t) {
                       throw rethrow(t.getCause());
                   }
               }
            }
        } catch (Exception e) { 
            Log.d(EHS.TAG, "updateNodeTextValue - " + e.getMessage()); 
        }
           // getBoolean returns false for a non-Boolean value, so for a String "1" this line logs
           // false even though true was applied.
           Log.d(logTag, "Changing Kiosk Mode Enable to: " + bundle.getBoolean(kioskModeExtra)); 
           Log.d(logTag, "GET: " + EHS.getSessionFlag());
        }catch (Exception e) { 
           Log.d(logTag, "ModifyKioskModeReceiver- onReceive - " + e.getMessage()); 
           } 
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions pass through undeclared; the
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
