/*
 * Checks the push path end to end: a boot broadcast and launch must leave DPS_Service running,
 * cameras added with push on are subscribed, alarms from ShadowLgP2P.raiseAlarm come back as
 * notifications found by device id in their text, and replaying a notification's intent opens
 * MainActivity for that camera. It also checks that push off stops notifications and alarm rows,
 * and that headset broadcasts switch the speakerphone. Host.freshApp gives each test a fresh app,
 * and the helpers bootAndLaunch, notification and alarmUntilNotified are public static.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarivan.Host;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgP2PMange;
import com.torbemex.ppcs_api.DPS_Server;
import com.torbemex.ppcs_api.DPS_Service;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J19 and the push toggle of J3: the phone boots (the push service starts), the app subscribes the
 * cameras with push on, a camera's motion alarm comes back as a notification, and its tap opens the
 * camera's live view (asking for the password the camera refuses); push off ends the alarms. The
 * push service also takes the sound off the speaker while a headset is in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    /**
     * Two cameras with different id prefixes; in the first test only the RTOS one gets alarm rows
     * in its database.
     */
    private static final String RTOS = "RTOS-112233-XYZAB";
    private static final String LINUX = "PPCS-123456-ABCDE";

    private final Application app = RuntimeEnvironment.getApplication();
    private final lgP2PMange mange = lgP2PMange.getInstance();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Rule
    public final TestRule fresh = Host.freshApp();

    /** The phone boots, then the app is started. */
    public static Host bootAndLaunch() {
        // Boot is broadcast before launch; host.run(100) then gives the service time to come up
        // before it is looked up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host host = Host.launch().runServices();
        host.run(100);
        assertNotNull("started on boot", host.service(DPS_Service.class));
        host.waitFor(HomeActivity.class, 10000);
        return host;
    }

    public static Notification notification(String did) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches the device id anywhere in EXTRA_TEXT and returns null when no notification names
        // it.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(did)) {
                return n;
            }
        }
        return null;
    }

    /** Motion in front of the camera, again every 2 s until its notification is shown (the app subscribes every 2 s). */
    public static Notification alarmUntilNotified(Host host, String did) throws Exception {
        // Wall-clock deadline of 40 s checked each round, so a missing subscription fails with the
        // device id instead of looping on.
        long end = System.currentTimeMillis() + 40000;
        while (notification(did) == null) {
            assertTrue("no notification for " + did, System.currentTimeMillis() < end);
            // A fresh alarm each round covers alarms raised before the subscription took effect.
            ShadowLgP2P.raiseAlarm(did);
            host.run(2000);
        }
        return notification(did);
    }

    @Test
    public void alarmsAreNotifiedAndTheTapOpensTheLiveView() throws Exception {
        // The RTOS camera is stored with 000000, a password the camera refuses later; the LINUX
        // one with 123456.
        mange.AddP2PDev(app, "Door", RTOS, "000000", "1", true);
        mange.AddP2PDev(app, "Hall", LINUX, "123456", "1", true);
        Host host = bootAndLaunch();

        Notification rtos = alarmUntilNotified(host, RTOS);
        // a push too long for the receive buffer arrives cut short and is skipped; later ones still come
        DPS_Server.notifyAlarm(RTOS, 0, "2026-12-18 08:00:00", new String(new char[1500]).replace('\0', 'a'));
        // The LINUX notification still arrives after the overlong push, showing later pushes get
        // through.
        Notification linux = alarmUntilNotified(host, LINUX);
        assertEquals(app.getString(R.string.PushTitle_Mdt), rtos.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // DPS_Service.count is above 0 after the alarms and back to 0 once the live view opens,
        // checked below.
        assertTrue(DPS_Service.count > 0);
        // Only the RTOS camera's database gets alarm rows; the LINUX one stays empty.
        assertFalse(mange.lgGetDev(RTOS).mlgDb.QueryAll().isEmpty());
        assertTrue(mange.lgGetDev(LINUX).mlgDb.QueryAll().isEmpty());

        // Starts the intent saved in the notification's PendingIntent, as a tap would.
        host.start(shadowOf(linux.contentIntent).getSavedIntent());
        host.waitFor(MainActivity.class, 10000);
        // mange.P2PDev is the camera the live view opened.
        assertEquals(LINUX, mange.P2PDev.Did);
        assertEquals(0, DPS_Service.count);
        host.back();
        host.waitFor(HomeActivity.class, 10000);

        // the stored password is no longer the camera's: it refuses, and Home asks for it
        host.start(shadowOf(rtos.contentIntent).getSavedIntent());
        // The dialog view is taken from the top activity right after the start and polled until
        // shown; 30 s allows for the refused login.
        View dialog = host.top().findViewById(R.id.lgDialogXxh);
        host.waitUntil("the password dialog", 30000, dialog::isShown);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.lgDialogIputView0)).getChildAt(0)).setText("888888");
        host.click(dialog.findViewById(R.id.lgDialogCommitBtn));
        host.waitFor(MainActivity.class, 15000);
        assertEquals(RTOS, mange.P2PDev.Did);
    }

    @Test
    public void aHeadsetTakesTheSoundOffTheSpeaker() {
        Host host = bootAndLaunch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // state 1 is a plugged wired headset and must turn the speakerphone off, state 0 turns it
        // back on; host.run(0) lets the receiver run before each check.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.run(0);
        assertFalse(audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.run(0);
        assertTrue(audio.isSpeakerphoneOn());
        // A Bluetooth headset connecting and disconnecting must switch the speaker the same way.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        host.run(0);
        assertFalse(audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        host.run(0);
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void pushOffUnsubscribesAndPushOnSubscribesAgain() throws Exception {
        mange.AddP2PDev(app, "Door", RTOS, "888888", "1", true);
        Host host = bootAndLaunch();
        alarmUntilNotified(host, RTOS);
        // Row count after the first alarm, to show no rows are added while push is off.
        int rows = mange.lgGetDev(RTOS).mlgDb.QueryAll().size();

        // The row's push button toggles PushMsg; off also empties the list read back for AllDev.
        host.click(R.id.devAptPusBtn);
        host.waitUntil("push off", 15000, () -> !mange.lgGetDev(RTOS).PushMsg);
        assertTrue(mange.lgReadDevDidList(app, lgP2PMange.AllDev).isEmpty());
        // Cleared first so notification() can only find one posted after this point.
        nm.cancelAll();
        host.run(1100);
        ShadowLgP2P.raiseAlarm(RTOS);
        // 3 s is longer than the 2 s subscribe period, so a camera still subscribed would have
        // produced a notification.
        host.run(3000);
        assertNull(notification(RTOS));
        assertEquals(rows, mange.lgGetDev(RTOS).mlgDb.QueryAll().size());

        host.click(R.id.devAptPusBtn);
        host.waitUntil("push on", 15000, () -> mange.lgGetDev(RTOS).PushMsg);
        // Once push is on again, one alarm is enough within 5 s.
        ShadowLgP2P.raiseAlarm(RTOS);
        host.waitUntil("the notification", 5000, () -> notification(RTOS) != null);
    }
}
