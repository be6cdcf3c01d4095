/*
 * Plays an alarm clip from the message list in lgVodActivity: the camera's card is wiped, one
 * alarm makes one clip, the camera is listed and the message tab opened. The tests then tap the
 * single message and check the title, time display, seeking by drag, pause, snapshot, reopening, a
 * deleted clip and a camera gone offline. messages hands the Host back through a one-element array
 * while returning the clip, and ShadowLgP2P.reset runs after every test.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgCamera;
import com.drarivan.lgp2plib.lgP2PMange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J16: an alarm clip played from its message. */
@RunWith(RobolectricTestRunner.class)
public class lgVodActivityTest {
    private static final String DID = "PPCS-123456-ABCDE";

    @After
    public void forgetCameras() {
        ShadowLgP2P.reset();
    }

    /** The camera with one alarm clip, its messages on show; returns the clip. */
    private static File messages(Host[] out) throws Exception {
        // Wiping first makes the alarm's clip the only one, so exactly one message is listed.
        DownloadActivityTest.wipe(lgCamera.get(DID).SdCard);
        File clip = ShadowLgP2P.raiseAlarm(DID);
        Host host = DownloadActivityTest.listCamera(DID, "123456");
        // CntState 2 or higher counts as online; 1.5 s more passes before the messages open.
        host.waitUntil("the device online", 10000, () -> lgP2PMange.getInstance().P2PDevList.get(0).CntState() >= 2);
        host.run(1500);
        host.click(R.id.HomeMsgBtn);
        ListView list = host.top().findViewById(R.id.FrgmMsgListView);
        // The adapter count equals the headers plus one once the single message row is in.
        host.waitUntil("the message", 10000, () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
        host.run(300);
        out[0] = host;
        return clip;
    }

    private static void tapMessage(Host host) {
        ListView list = host.top().findViewById(R.id.FrgmMsgListView);
        // The message is the first row after the headers; its child index is that position minus
        // the first visible position.
        int i = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        host.run(300);
    }

    @Test
    public void theClipPlays() throws Exception {
        Host[] h = new Host[1];
        File clip = messages(h);
        Host host = h[0];
        tapMessage(host);
        lgVodActivity vod = host.waitFor(lgVodActivity.class, 5000);
        TextView title = vod.findViewById(R.id.FrgmlgVodTitle);
        TextView time = vod.findViewById(R.id.FrgmlgVodTimeText);
        assertEquals(clip.getName(), title.getText().toString());
        // 00:01/00:10 is one second into a ten-second clip.
        host.waitUntil("the clip playing", 10000, () -> time.getText().toString().startsWith("00:01/00:10"));

        View bar = vod.findViewById(R.id.FrgmlgVodTouchView);
        long t = SystemClock.uptimeMillis();
        // Dragging from the left edge to 80 % of the bar's width must bring the time to 00:09 of
        // 00:10.
        float x = bar.getLayoutParams().width * 0.8f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
        host.waitUntil("the seek", 10000, () -> time.getText().toString().startsWith("00:09/00:10"));
        // Play here pauses; the time unchanged over 500 ms confirms it.
        host.click(R.id.FrgmlgVodPlayBtn);
        host.run(500);
        String paused = time.getText().toString();
        host.run(500);
        assertEquals(paused, time.getText().toString());
        host.click(R.id.FrgmlgVodPhotoBtn);
        assertEquals(vod.getString(R.string.ShowMsg_CapturePhotoSuccess), ShadowToast.getTextOfLatestToast());
        // The snapshot lands in a photo folder named like the clip's parent folder.
        File[] shots = new File(lgP2PMange.LocalPhotoPath, clip.getParentFile().getName()).listFiles();
        assertTrue(shots != null && shots.length > 0);
        host.click(R.id.FrgmlgVodBreakBtn);
        host.waitFor(HomeActivity.class, 5000);

        // opened again it plays, and Play pauses it
        tapMessage(host);
        TextView again = host.waitFor(lgVodActivity.class, 5000).findViewById(R.id.FrgmlgVodTimeText);
        host.waitUntil("the clip playing again", 10000, () -> again.getText().toString().startsWith("00:01/00:10"));
        host.click(R.id.FrgmlgVodPlayBtn);
        host.run(500);
        paused = again.getText().toString();
        host.run(1500);
        assertEquals(paused, again.getText().toString());
        host.click(R.id.FrgmlgVodBreakBtn);
        host.waitFor(HomeActivity.class, 5000);

        // the clip gone from the card: the camera says so
        clip.delete();
        tapMessage(host);
        host.waitFor(lgVodActivity.class, 5000);
        host.waitUntil("the camera's answer", 5000, () -> ("Cannot open the file " + clip.getName()).equals(ShadowToast.getTextOfLatestToast()));
        host.back();
        host.waitFor(HomeActivity.class, 5000);
    }

    @Test
    public void aCameraGoneOfflinePlaysNothing() throws Exception {
        Host[] h = new Host[1];
        messages(h);
        Host host = h[0];
        // After ShadowLgP2P.reset the camera is offline, so the tap gives the disconnect toast and
        // Home is back within 1 s.
        ShadowLgP2P.reset();
        tapMessage(host);
        assertEquals(host.app.getString(R.string.ShowMsg_DisConnect), ShadowToast.getTextOfLatestToast());
        host.waitFor(HomeActivity.class, 1000);
    }
}
