/*
 * Shows the details of the Wi-Fi connection, as WifiManager reports them, as preference
 * summaries, in the same plain form as BatteryInfoActivity. While Wi-Fi is off every row shows the
 * unknown text. The values are read again on each resume.
 */
package app.battery;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.zalvidor.enterprisehomescreen.EHS;
import com.zalvidor.enterprisehomescreen.R;

public class WirelessInfoActivity extends PreferenceActivity {

    private static final String[] KEYS = { "wifi_ssid", "wifi_bssid", "wifi_ip_address", "wifi_mac_address", "wifi_link_speed",
            "wifi_rssi" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wireless_info_title);
        addPreferencesFromResource(R.xml.wireless_prefs);
        EHS.applyOrientation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(EHS.isStatusFlag() ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
        String[] values = null;
        if (info != null) {
            int ip = info.getIpAddress();
            values = new String[] { info.getSSID(), info.getBSSID(),
                    String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >>> 24),
                    info.getMacAddress(), info.getLinkSpeed() + " Mbps", info.getRssi() + " dBm" };
        }
        for (int i = 0; i < KEYS.length; i++) {
            findPreference(KEYS[i]).setSummary(values == null || values[i] == null ? getString(R.string.wifi_unknown) : values[i]);
        }
    }
}
