/*
 * Opens the battery and Wi-Fi information screens under Robolectric, feeds them a battery
 * broadcast or a shadowed Wi-Fi connection, and compares each row's summary with the expected
 * text. Each test starts after Device.config with an empty body and ends with Device.close.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceActivity;

import com.zalvidor.enterprisehomescreen.Device;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        Device.supported();
        Device.config("");
    }

    @After
    public void tearDown() {
        Device.close();
    }

    /**
     * Reads the summary of each key in the order given; a key with no preference or no summary
     * throws instead of yielding a row.
     */
    private static List<String> summaries(PreferenceActivity screen, String... keys) {
        List<String> summaries = new ArrayList<String>();
        for (String key : keys) {
            summaries.add(screen.findPreference(key).getSummary().toString());
        }
        return summaries;
    }

    @Test
    public void batteryRowsShowTheLatestBroadcast() {
        BatteryInfoActivity battery = Device.open(BatteryInfoActivity.class).get();
        String[] rows = { "battery_status", "battery_level", "battery_health", "battery_voltage", "battery_temperature",
                "battery_technology", "battery_plugged", "battery_serial_number", "battery_charge_cycle" };
        // Level 45 on a scale of 50 is expected as 90 %, temperature 315 as 31.5 C, and the serial
        // number and cycle count come from the extras named serialnumber and cycle.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra("serialnumber", "B1234").putExtra("cycle", 12));
        // The broadcast reaches the receiver only once the main looper runs its queue, so the rows
        // are read after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Charging", "90 %", "Good", "4100 mV", "31.5 C", "Li-ion", "USB", "B1234", "12"), summaries(battery, rows));

        // A level above its scale and no other extras: every text row falls back to Unknown while
        // voltage and temperature show 0.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 150)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Unknown", "Unknown", "Unknown", "0 mV", "0.0 C", "Unknown", "Unknown", "Unknown", "Unknown"), summaries(battery, rows));
    }

    @Test
    public void wirelessRowsShowTheConnectionOrUnknown() throws Exception {
        String[] rows = { "wifi_ssid", "wifi_bssid", "wifi_ip_address", "wifi_mac_address", "wifi_link_speed", "wifi_rssi" };
        WifiManager wifi = (WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Warehouse");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        // WifiInfo keeps the address as an int whose low byte is the first octet, so the
        // activity's low-byte-first format prints 10.0.0.7.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 0, 0, 7 }));
        shadowOf(info).setMacAddress("66:77:88:99:aa:bb");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        // The activity reads the connection info only while Wi-Fi is enabled; getSSID returns the
        // name in quotes, which the row keeps.
        wifi.setWifiEnabled(true);
        assertEquals(Arrays.asList("\"Warehouse\"", "00:11:22:33:44:55", "10.0.0.7", "66:77:88:99:aa:bb", "72 Mbps", "-60 dBm"),
                summaries(Device.open(WirelessInfoActivity.class).get(), rows));

        // With Wi-Fi off each row falls to the unknown text; a new screen is opened because the
        // values are read on resume.
        wifi.setWifiEnabled(false);
        assertEquals(Arrays.asList("Unknown", "Unknown", "Unknown", "Unknown", "Unknown", "Unknown"),
                summaries(Device.open(WirelessInfoActivity.class).get(), rows));
    }
}
