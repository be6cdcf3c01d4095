/*
 * Checks that lgP2PMange writes its WiFi list to SharedPreferences as a JSON array, "lcWiFiList"
 * under the key of the same name, with encrypted passwords. Reading the list back keeps only
 * entries whose password decrypts, so one tampered entry drops out while the rest load.
 */
package com.drarivan.lgp2plib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved WiFi list the add flows and settings fill: passwords stored encrypted, read back at the start. */
@RunWith(RobolectricTestRunner.class)
public class lgP2PMangeTest {

    @Test
    public void wifiListIsReadBackAndSkipsAnEntryThatDoesNotDecrypt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        lgP2PMange m = lgP2PMange.getInstance();
        // The list lives in the shared singleton, so it is emptied to start from exactly these
        // three entries.
        m.WiFiList.clear();
        m.lgAddWiFiItem("Broken", "x");
        m.lgAddWiFiItem("HomeWiFi", "12345678");
        m.lgAddWiFiItem("Cafe", "coffee123");
        m.lgSaveWiFiList(ctx);

        SharedPreferences pref = ctx.getSharedPreferences("lcWiFiList", Context.MODE_PRIVATE);
        JSONArray saved = new JSONArray(pref.getString("lcWiFiList", "[]"));
        assertEquals(3, saved.length());
        // Relies on the saved order following the add order, so index 0 is "Broken". Its stored
        // password is replaced by a Base64 value the test expects not to decrypt.
        saved.getJSONObject(0).put("WiFiPwd", "AAAAAAAAAAA=");
        pref.edit().putString("lcWiFiList", saved.toString()).commit();

        m.lgReadWiFiList(ctx);
        // The tampered entry is dropped, and the other two keep their passwords.
        assertEquals(2, m.WiFiList.size());
        assertEquals("12345678", m.getWiFiPwd("HomeWiFi"));
        assertEquals("coffee123", m.getWiFiPwd("Cafe"));
        assertNull(m.getWiFiPwd("Broken"));
    }
}
