package com.drarivan.WipnClientDPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbemex.ppcs_api.DPS_API;
import com.torbemex.ppcs_api.DPS_Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A camera subscribed through lgWipnDps pushes its alarm to this phone's DPS token; once unsubscribed, nothing comes. */
@RunWith(RobolectricTestRunner.class)
public class lgWipnDpsPushTest {

    private static final String DID = "ABCD-123456-EFGHI";

    private static class Cbk implements lgWipnDps.UnSubsceibeCbk {
        final CountDownLatch sub = new CountDownLatch(2), unSub = new CountDownLatch(2);
        volatile boolean ok = true;

        @Override
        public void onSubsceibeCbk(lgWipnDps obj, String DID, boolean IsSuccess) {
            ok &= IsSuccess;
            sub.countDown();
        }

        @Override
        public void onUnSubsceibeCbk(lgWipnDps obj, String DID, boolean IsSuccess) {
            ok &= IsSuccess;
            unSub.countDown();
        }
    }

    @Test
    public void alarmReachesTheSubscribedTokenUntilUnsubscribed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(lgWipnDps.gAPP_Name, Context.MODE_PRIVATE);
        prefs.edit().putString("DPS_DID", DID).commit();
        lgWipnDps dps = new lgWipnDps(false);
        dps.LoadDpsToken(context);
        assertTrue(dps.Initialize_All(context) >= 0);
        String token = prefs.getString("DPS_TOKEN", "");
        assertEquals(32, token.length());

        Cbk cbk = new Cbk();
        dps.lgSubscribe(DID, cbk);
        assertTrue(cbk.sub.await(20, TimeUnit.SECONDS));
        assertTrue(cbk.ok);

        DPS_Server.notifyAlarm(DID, 0, "2024-05-06 07:08:09", "MOT_20240506070809.mp4");
        byte[] buf = new byte[1408];
        int[] len = {buf.length};
        assertEquals(0, DPS_API.DPS_RecvNotify(token, buf, len, 5000));
        JSONObject content = new JSONObject(new JSONObject(new String(buf, 0, len[0])).getString("content"));
        assertEquals(DID, content.getString("ID"));
        assertEquals("2024-05-06 07:08:09", content.getString("TIME"));

        dps.lgUnSubscribe(DID, cbk);
        assertTrue(cbk.unSub.await(20, TimeUnit.SECONDS));
        assertTrue(cbk.ok);
        DPS_Server.notifyAlarm(DID, 0, "2024-05-06 07:09:10", "MOT_20240506070910.mp4");
        len[0] = buf.length;
        assertTrue(DPS_API.DPS_RecvNotify(token, buf, len, 1000) < 0);
    }
}
