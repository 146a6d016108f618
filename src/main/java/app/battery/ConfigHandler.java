/*
 * The configuration handler. Its constructor checks the signature of the configuration file
 * (EHS.signatureInvalid) and parses the file with SAX into the public fields below; a missing file
 * leaves the defaults. The activities reach it through its subclass o.ᐝ and read its members by
 * their reflective names:
 *   ͺ  ConfigFlags, the typed <preferences>;     ʽ  map of preference element name to its text
 *   ʻ  blocked packages, ʼ allowed packages;     ˏ  user apps "label,pkg,activity"
 *   ᐝ  link entries (AppEntry, type URL or URI);  ˊ, ˋ  tool labels and actions "pkg,activity"
 *   ˎ  auto-start entries "delay,pkg,activity";  ʿ  kiosk app "label,pkg,activity" or ""
 *   ι  stored form of the admin passphrase;      ʾ  the label attribute of the root element
 * Static: ـ enables the allowed packages before disabling the blocked ones; ˉ and ˈ are the default
 * admin max attempts and admin inactivity timeout (seconds). ˊ() saves ʽ into the file, ˋ() gives
 * the timeout in seconds and ˎ() in milliseconds.
 */
package app.battery;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.R;

import java.io.File;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigHandler extends DefaultHandler {

    static final String TAG = "EHSConfig";

    public static boolean ـ = false;
    public static Integer ˉ = 10;
    public static Integer ˈ = 300;

    public ConfigFlags ͺ = new ConfigFlags();
    public Map<String, String> ʽ = new LinkedHashMap<String, String>();
    public ArrayList<String> ʻ = new ArrayList<String>();
    public ArrayList<String> ʼ = new ArrayList<String>();
    public ArrayList<String> ˏ = new ArrayList<String>();
    public ArrayList<AppEntry> ᐝ = new ArrayList<AppEntry>();
    public ArrayList<String> ˊ = new ArrayList<String>();
    public ArrayList<String> ˋ = new ArrayList<String>();
    public ArrayList<String> ˎ = new ArrayList<String>();
    public String ʿ = "";
    public String ι = o.ʻ.ˊ("admin");
    public String ʾ = "";

    private final File file;
    private String section = "";
    private final StringBuilder text = new StringBuilder();

    /** One <link> of the <apps> section: a URL, or a URI with its own icon. */
    public static class AppEntry {
        public String type, label, url, uri, packageName, activityName, icon, iconRef;
    }

    public ConfigHandler(Context context) {
        file = new File(((EHS) context.getApplicationContext()).getConfigPath());
        ͺ.appName = context.getString(R.string.app_name);
        File pem = new File(file.getParent(), "enterprisehomescreen.pem");
        EHS.signatureInvalid = pem.exists() && !verify(file, pem);
        if (file.exists()) {
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(file, this);
            } catch (Exception e) {
                Log.d(TAG, "parse " + file + " - " + e.getMessage());
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        String label = attributes.getValue("label");
        String pkg = attributes.getValue("package");
        String activity = attributes.getValue("activity") == null ? "" : attributes.getValue("activity");
        if (qName.equals("config")) {
            ʾ = label == null ? "" : label;
        } else if (qName.equals("application") && section.equals("apps")) {
            ˏ.add(label + "," + pkg + "," + activity);
        } else if (qName.equals("application") && section.equals("tools")) {
            ˊ.add(label);
            ˋ.add(pkg + "," + activity);
        } else if (qName.equals("application") && section.equals("auto_launch")) {
            ˎ.add(attributes.getValue("delay") + "," + pkg + "," + activity);
        } else if (qName.equals("application") && section.equals("kiosk")) {
            ʿ = label + "," + pkg + "," + activity;
        } else if (qName.equals("link")) {
            AppEntry entry = new AppEntry();
            entry.uri = attributes.getValue("uri");
            entry.type = entry.uri != null ? "URI" : "URL";
            entry.label = label;
            entry.url = attributes.getValue("url");
            entry.packageName = pkg;
            entry.activityName = attributes.getValue("activity");
            entry.icon = attributes.getValue("icon");
            entry.iconRef = attributes.getValue("icon_ref");
            ᐝ.add(entry);
        } else if (qName.equals("package") && section.equals("blocked_packages")) {
            ʻ.add(attributes.getValue("name"));
        } else if (qName.equals("package") && section.equals("allowed_packages")) {
            ʼ.add(attributes.getValue("name"));
        } else if (section.length() == 0) {
            section = qName;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if (qName.equals("admin")) {
            ι = value;
        }
        if (qName.equals(section)) {
            section = "";
        } else if (section.equals("preferences")) {
            ʽ.put(qName, value);
            setFlag(qName, value);
        }
        text.setLength(0);
    }

    /** Copies one preference element into its typed field; a malformed value keeps the default. */
    private void setFlag(String name, String value) {
        boolean on = value.equals("1") || value.equalsIgnoreCase("true");
        try {
            switch (name) {
                case "title": ͺ.appName = value; break;
                case "fullscreen": ͺ.fullscreen = on; break;
                case "orientation": ͺ.orientation = value; break;
                case "bypass_keyguard": ͺ.bypassKeyguard = on; break;
                case "auto_launch_enable": ͺ.autoLaunch = on; break;
                case "kiosk_mode_enabled": ͺ.kioskMode = on; break;
                case "install_shortcuts": ͺ.installShortcuts = on; break;
                case "wallpaper": ͺ.wallpaper = value; break;
                case "icon_label_text_color": ͺ.iconLabelTextColor = Color.parseColor(value); break;
                case "icon_label_background_color": ͺ.iconLabelBgColor = Color.parseColor(value); break;
                case "admin_max_attempts": ͺ.adminMaxAttempts = Integer.valueOf(value); break;
                case "admin_inactivity_timeout": ͺ.adminInactivityTimeout = Integer.valueOf(value); break;
                case "disable_statusbar_pulldown": ͺ.statusbarPulldown = on; break;
                case "airplane_option_disabled": ͺ.airplaneOptionDisabled = on; break;
                case "keyguard_camera_disabled": ͺ.keyguardCameraDisabled = on; break;
                case "keyguard_search_disabled": ͺ.keyguardSearchDisabled = on; break;
                case "usb_debugging_disabled": ͺ.usbDebuggingDisabled = on; break;
                case "disable_status_bar_settings_icon": ͺ.statusBarIcon = on; break;
                case "finish_on_fail": ͺ.finishOnFail = on; break;
                case "reboot_on_install": ͺ.rebootOnInstall = on; break;
                case "restricted_mode": ͺ.restrictedMode = on; break;
                case "input_mode": ͺ.inputMode = on; break;
                case "title_bar_color": ͺ.titleBarColor = Color.parseColor(value); break;
                default: break;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, name + " - " + e.getMessage());
        }
    }

    /** Writes every entry of ʽ into the <preferences> section; the rest of the file stays. */
    public void ˊ() {
        try {
            Document doc = o.ᗮ.ˊ(file);
            Element preferences = section(doc, "preferences");
            for (Map.Entry<String, String> entry : ʽ.entrySet()) {
                child(doc, preferences, entry.getKey()).setTextContent(entry.getValue());
            }
            o.ᗮ.ˊ(doc, file);
        } catch (Exception e) {
            Log.d(TAG, "save " + file + " - " + e.getMessage());
        }
    }

    public Integer ˋ() {
        return ͺ.adminInactivityTimeout;
    }

    public Long ˎ() {
        return ͺ.adminInactivityTimeout * 1000L;
    }

    /** The section element of that name under the root, added when the file has none. */
    public static Element section(Document doc, String name) {
        return child(doc, doc.getDocumentElement(), name);
    }

    /** The first element of that name under parent, added when there is none. */
    private static Element child(Document doc, Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : (Element) parent.appendChild(doc.createElement(name));
    }

    /**
     * Appends an element to a section of the configuration file, with the given attribute name and
     * value pairs; pairs whose value is null are left out.
     */
    public static void addElement(String path, String sectionName, String name, String... attributes) throws Exception {
        File config = new File(path);
        Document doc = o.ᗮ.ˊ(config);
        Element element = doc.createElement(name);
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                element.setAttribute(attributes[i], attributes[i + 1]);
            }
        }
        section(doc, sectionName).appendChild(element);
        o.ᗮ.ˊ(doc, config);
    }

    /**
     * The PEM beside the configuration holds a PUBLIC KEY block (X.509, RSA) and a SIGNATURE block
     * (SHA256withRSA over the bytes of the XML file). Any failure, a missing XML file included,
     * counts as not verified.
     */
    private static boolean verify(File xml, File pem) {
        try {
            String blocks = new String(EHS.readFile(pem), "US-ASCII");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(block(blocks, "PUBLIC KEY"))));
            signature.update(EHS.readFile(xml));
            return signature.verify(block(blocks, "SIGNATURE"));
        } catch (Exception e) {
            Log.d(TAG, "signature check - " + e.getMessage());
            return false;
        }
    }

    private static byte[] block(String pem, String type) {
        String begin = "-----BEGIN " + type + "-----";
        int start = pem.indexOf(begin) + begin.length();
        return Base64.decode(pem.substring(start, pem.indexOf("-----END " + type + "-----", start)), Base64.DEFAULT);
    }
}
