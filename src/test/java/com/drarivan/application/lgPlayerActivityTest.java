/*
 * Records a clip from a live camera stream with LgP2P directly, then plays it in lgPlayerActivity
 * through a Robolectric controller and checks it runs to its end, also after a pause and a trip
 * away and back. Waiting is done by await, which idles the main looper in a real-time loop, since
 * recording takes real time.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

/** A recording made from the stand-in camera's live stream plays to its end in the album's player. */
@RunWith(RobolectricTestRunner.class)
public class lgPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetCameras() {
        ShadowLgP2P.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, so at least 6 s; the
        // final assert fails if the condition is still false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records ms of the camera's stream into the given file name and opens the player on it. */
    private ActivityController<lgPlayerActivity> playRecording(String name, long ms) throws InterruptedException {
        // Built directly without the manager, so only this object's login is awaited.
        LgP2P dev = new LgP2P(app, "cam", "PPCS-123456-ABCDE", "123456", "1");
        await(() -> dev.loginSt == LgP2P.LoginSt.Ok);
        // StartPlay must return a positive value, and CntState must reach 3 before recording
        // starts.
        assertTrue(dev.StartPlay(dev.P2PCntx, 1) > 0);
        await(() -> dev.CntState() == 3);
        File rec = new File(dev.LocalRecordPath + "20240315/" + name);
        assertEquals(0, dev.StartRecord(dev.P2PCntx, rec.getPath(), 1));
        // For 7000 ms the first wait stops at 3500 ms recorded and the second waits for the rest,
        // keeping each within one await.
        await(() -> dev.RecordTimeMs(dev.P2PCntx) >= Math.min(ms, 3500));    // an await lasts some 6 s
        await(() -> dev.RecordTimeMs(dev.P2PCntx) >= ms);
        assertEquals(0, dev.StopRecord(dev.P2PCntx));
        // Destroyed before playing, so the player works only from the file.
        dev.DestroyLgP2P();

        // Path and title go in under the keys the player reads.
        Intent intent = new Intent(app, lgPlayerActivity.class)
                .putExtra("PlayPathKey", rec.getPath())
                .putExtra("PlayTitleKey", rec.getName());
        return Robolectric.buildActivity(lgPlayerActivity.class, intent).setup();
    }

    @Test
    public void aRecordingPlaysToItsEnd() throws InterruptedException {
        ActivityController<lgPlayerActivity> player = playRecording("103000123.mov", 1500);
        await(() -> player.get().isFinishing());
        TextView time = player.get().findViewById(R.id.lgPlayerTimeText);
        // A 1500 ms clip ends showing 00:01/00:01, position and length in whole mm:ss seconds.
        assertEquals("00:01/00:01", time.getText().toString());
    }

    @Test
    public void playTappedAfterLeavingThePlayerPausedPlaysToTheEnd() throws InterruptedException {
        ActivityController<lgPlayerActivity> player = playRecording("103100123.mov", 7000);
        player.get().findViewById(R.id.lgPlayerPlayBtn).performClick();      // pause
        // A full lifecycle round trip while paused.
        player.pause().stop().restart().start().resume();                   // away and back
        player.get().findViewById(R.id.lgPlayerPlayBtn).performClick();      // play
        TextView time = player.get().findViewById(R.id.lgPlayerTimeText);
        // Characters 3 to 5 of mm:ss/mm:ss are the position's seconds; reaching 4 shows play
        // resumed, then the 7 s clip must run to the end.
        await(() -> Integer.parseInt(time.getText().toString().substring(3, 5)) >= 4);    // 4 s in
        await(() -> player.get().isFinishing());
    }
}
