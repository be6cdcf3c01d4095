package com.drarivan.lgUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

/** Page changes carry their extras, the WiFi name is compared without quotes, shared files resolve. */
@RunWith(RobolectricTestRunner.class)
public class lgUtilTest {

    public static class Target extends Activity {}

    @Test
    public void gotoActivityHandsTheBundleToTheNextPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("eDidKey", "EZCAM-000123-ABCDE");
        bundle.putInt("eDevTypeKey", 3);
        lgUtil.GotoActivity(from, Target.class, bundle);

        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Target.class.getName(), next.getComponent().getClassName());
        assertEquals("EZCAM-000123-ABCDE", next.getExtras().getString("eDidKey"));
        assertEquals(3, next.getExtras().getInt("eDevTypeKey"));
    }

    @Test
    public void wifiNameHasNoQuotesAndIsNullWithoutWifi() {
        Context cx = RuntimeEnvironment.getApplication();
        assertNull(lgUtil.getWiFiName(cx));

        // Android returns a UTF-8 SSID in quotes
        WifiManager wm = (WifiManager) cx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("RTOS-000123-ABCDE");
        shadowOf(wm).setConnectionInfo(info);
        assertEquals("\"RTOS-000123-ABCDE\"", wm.getConnectionInfo().getSSID());
        assertEquals("RTOS-000123-ABCDE", lgUtil.getWiFiName(cx));
    }

    @Test
    public void sharedFilesResolveThroughTheProvider() throws Exception {
        Context cx = RuntimeEnvironment.getApplication();
        File qr = new File(cx.getExternalFilesDir(null), "DevQRCode/EZCAM-1.jpg");
        File photo = new File(Environment.getExternalStorageDirectory(), "LgP2P/Photo/20240101/120000000.jpg");
        for (File f : new File[]{qr, photo}) {
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            out.write(f.getName().getBytes());
            out.close();

            Uri uri = lgUtil.getPathOfSystem(cx, f.getPath());
            assertEquals("content", uri.getScheme());
            Cursor c = cx.getContentResolver().query(uri, null, null, null, null);
            assertTrue(c.moveToFirst());
            assertEquals(f.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(f.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            c.close();
        }
    }
}
