/*
 * Drives the app through Host from the device list into a camera's live view and checks what the
 * view does: SD and HD frames, the motion icon, full screen, the thumbnail left on return, the
 * pan/tilt pad, snapshots and recordings in the day's folders, listen and talk, permission
 * prompts, and a camera that is not connected. Each test lists one camera with start. watch adds
 * the storage grant, waits for login and stream info, taps the row and waits until CntState
 * reaches 3, the state the tests label playing. Frame sizes are read back through shownHeight, and
 * ShadowLgP2P.reset runs after every test.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.lgGlView.lxGlView;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgCamera;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgDirectionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

/** J10-J13: live view of a listed camera, opened from its picture on the device list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used by four of the six tests; the other two list cameras with other ids.
     */
    private static final String CAM = "PPCS-123456-ABCDE";          // pan/tilt head
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Process-wide manager singleton, so its device list outlives each test unless start clears
     * it.
     */
    private final lgP2PMange mange = lgP2PMange.getInstance();
    /**
     * host and dev are set by start and read by the wait conditions in watch and in the tests.
     */
    private Host host;
    private LgP2P dev;

    @After
    public void forgetCameras() {
        // Runs after every test so camera state a test changed, such as RecTime or the pan angle,
        // does not carry into the next.
        ShadowLgP2P.reset();
    }

    // The app starts with the camera listed (password 123456 stored) and shows the device list.
    private HomeActivity start(String did) {
        // Clearing first means the list holds only this camera, so R.id.devAptBgImg can only
        // resolve to its row.
        mange.P2PDevList.clear();
        mange.AddP2PDev(app, "Cam", did, "123456", "1", false);
        host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        // Waits for the row to be inflated, since clicking devAptBgImg earlier would find no view.
        host.waitUntil("the camera's row", 10000, () -> home.findViewById(R.id.devAptBgImg) != null);
        dev = mange.lgGetDev(did);
        return home;
    }

    // Taps the camera's picture once it is online; Home logs in with the stored password (J9).
    private MainActivity watch(String did) {
        start(did);
        // Storage is granted before the tap; without it the tap only requests the permission and
        // Home stays on top, as the permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both a successful login and stream info are required before the tap, which the test
        // treats as the camera being online.
        host.waitUntil("the camera online", 15000, () -> dev.loginSt == LgP2P.LoginSt.Ok && dev.StreamInFo != null);
        host.click(R.id.devAptBgImg);
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        // Returns only once CntState is 3, so callers can assume frames are arriving.
        host.waitUntil("playing", 10000, () -> dev.CntState() == 3);
        return main;
    }

    // Height of the picture on the view (its last frame), -1 before the first frame.
    private static int shownHeight(lxGlView view) {
        // Snapshots the view's last frame to a temp JPEG and reads its height; a nonzero
        // lxSnapshot result yields -1, so a waitUntil keeps polling until frames arrive, e.g. 360
        // for SD and 720 for HD.
        try {
            File f = File.createTempFile("view", ".jpg");
            // Marked for deletion on exit because a wait may call this many times.
            f.deleteOnExit();
            return view.lxSnapshot(0, 0, f.getPath()) == 0 ? ImageIO.read(f).getHeight() : -1;
        } catch (IOException e) {
            // Wrapped unchecked so the method can be called from the waitUntil lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void liveViewPlaysSwitchesToHdTurnsFullScreenAndLeavesAThumbnail() throws IOException {
        MainActivity main = watch(CAM);
        lxGlView view = main.findViewById(R.id.MainlgXxhView);
        // 360 rows shows the stream starts in SD.
        host.waitUntil("SD frames on the view", 10000, () -> shownHeight(view) == 360);

        host.click(R.id.MainHdSdBtn);
        // The HD choice sits in a popup opened by the SD/HD button, so the latest popup's content
        // view is searched for menu_hd_btn.
        host.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_hd_btn));
        host.waitUntil("HD frames on the view", 10000, () -> shownHeight(view) == 720);
        assertEquals("HD", ((TextView) main.findViewById(R.id.MainHdSdBtn)).getText().toString());
        // The choice is persisted: the device list stored under lgDevList in shared preferences
        // must now hold PlayType 2.
        assertTrue(app.getSharedPreferences("lgDevList", 0).getString("lgDevList", "").contains("\"PlayType\":\"2\""));

        lgCamera.get(CAM).RecTime = 2;                              // the motion lasts as long as its clip
        // With RecTime set to 2 the motion ends within the 5 s waits below.
        ShadowLgP2P.raiseAlarm(CAM);
        View motion = main.findViewById(R.id.MainMdtImg);
        host.waitUntil("the motion icon", 5000, () -> motion.getVisibility() == View.VISIBLE);
        // dev.bMdt turning false marks the end of the motion.
        host.waitUntil("the end of the motion", 5000, () -> !dev.bMdt);
        for (int i = 0; i < 4; i++) {                               // it blinks every 500 ms while there is motion
            // Four samples 250 ms apart span 1 s; a blink still running every 500 ms would show
            // the icon in at least one of them, so all GONE shows it stopped and stays hidden.
            host.run(250);
            assertEquals(View.GONE, motion.getVisibility());
        }

        host.click(R.id.MainZoomBtn);
        // After the zoom button, the rotation from host.turn must land in landscape with the
        // scroll buttons hidden.
        host.turn();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, main.getResources().getConfiguration().orientation);
        assertEquals(View.GONE, main.findViewById(R.id.MainScrollBtnView).getVisibility());
        // Back here leaves full screen, not the activity; the second turn comes back to the layout
        // where the scroll buttons show again.
        host.back();
        host.turn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainScrollBtnView).getVisibility());

        // Leaving the live view drops CntState from 3 to 2 and leaves a thumbnail file at
        // getDevThumPath.
        host.back();
        HomeActivity home = host.waitFor(HomeActivity.class, 5000);
        assertEquals(2, dev.CntState());
        assertTrue(new File(dev.getDevThumPath()).exists());
        ImageView picture = home.findViewById(R.id.devAptBgImg);
        // The row's picture must be the very bitmap object dev.mThumBitmap, compared by reference.
        host.waitUntil("the thumbnail on the list", 5000, () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() == dev.mThumBitmap);
    }

    @Test
    public void thePadTurnsTheHeadWhilePressed() {
        MainActivity main = watch(CAM);
        lgCamera cam = lgCamera.get(CAM);
        // The cloud button shows the direction pad.
        host.click(R.id.MainCloudBtn);
        lgDirectionView pad = main.findViewById(R.id.lgDirectionView);
        assertEquals(View.VISIBLE, pad.getVisibility());

        // Touch point at 10 % of the pad's width and half its height, the left side of the middle
        // row, which must pan left without tilt.
        float x = pad.getLayoutParams().width * 0.1f, y = pad.getLayoutParams().height / 2f;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Pan reaching -48 or lower shows the head moves while the press is held.
        host.waitUntil("the head turning left", 5000, () -> cam.Pan <= -48);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // 300 ms lets a step under way finish before sampling; the same value 500 ms later shows
        // the movement stopped on release.
        host.run(300);
        int stopped = cam.Pan;
        host.run(500);
        assertEquals(stopped, cam.Pan);
        // Tilt stays 0 because every press was on the horizontal middle.
        assertEquals(0, cam.Tilt);
        // a press the system takes back (ACTION_CANCEL) stops it as well
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Measured from stopped, so the second press must move another 48.
        host.waitUntil("the head turning left again", 5000, () -> cam.Pan <= stopped - 48);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        host.run(300);
        int cancelled = cam.Pan;
        host.run(500);
        assertEquals(cancelled, cam.Pan);

        // The pad's back button hides it and brings the cloud button back.
        host.click(R.id.MainBrakBtn);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainCloudBtn).getVisibility());
    }

    /**
     * Lists files with the extension in today's subfolder of root, named by
     * MainActivity.folderFormat; listFiles gives null when that folder does not exist yet, turned
     * into an empty array so counts start at 0.
     */
    private static File[] inDayFolder(String root, String ext) {
        File[] files = new File(root, MainActivity.folderFormat.format(new Date())).listFiles((d, n) -> n.endsWith(ext));
        return files == null ? new File[0] : files;
    }

    @Test
    public void aSnapshotAndARecordingGoToTheFoldersOfTheDay() throws IOException {
        MainActivity main = watch(CAM);
        // Counting before the tap keeps the test valid when photos from earlier runs are already
        // in today's folder.
        int before = inDayFolder(lgP2PMange.LocalPhotoPath, ".jpg").length;
        host.click(R.id.MainPhotoBtn);
        assertEquals(main.getString(R.string.ShowMsg_CapturePhotoSuccess), ShadowToast.getTextOfLatestToast());
        File[] photos = inDayFolder(lgP2PMange.LocalPhotoPath, ".jpg");
        assertEquals(before + 1, photos.length);
        Arrays.sort(photos);                                        // named HHmmssSSS
        // The newest photo is 360 high, matching the SD stream the view starts with.
        assertEquals(360, ImageIO.read(photos[photos.length - 1]).getHeight());

        // Starting a recording shows the running-time overlay mainLcRecView.
        host.click(R.id.MainRecordBtn);
        TextView time = main.findViewById(R.id.mainLcRecText);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLcRecView).getVisibility());
        // Time reads HH:mm:ss, so 00:00:02 means two seconds recorded.
        host.waitUntil("2 s on the running time", 10000, () -> time.getText().toString().equals("00:00:02"));
        host.click(R.id.MainRecordBtn);
        assertEquals(View.GONE, main.findViewById(R.id.mainLcRecView).getVisibility());
        File rec = new File(main.RecSavePath);
        assertTrue(rec.exists());
        // RecSavePath must sit in today's folder under LocalRecordPath.
        assertEquals(new File(lgP2PMange.LocalRecordPath, MainActivity.folderFormat.format(new Date())).getPath(), rec.getParent());
        // Next to the clip a thumbnail with a .pic suffix is written, 512 pixels wide.
        BufferedImage thumb = ImageIO.read(new File(rec.getPath() + ".pic"));
        assertEquals(512, thumb.getWidth());
    }

    @Test
    public void listenAndTalkTakeTurns() {
        // Microphone permission is granted before the view opens, so the talk button acts without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = watch(CAM);
        lgCamera cam = lgCamera.get(CAM);
        // cam.Audio reports whether sound is being played; it turns on by itself after the view
        // opens.
        host.waitUntil("sound from the camera", 5000, () -> cam.Audio);
        host.click(R.id.MainVolumeBtn);
        host.waitUntil("sound off", 5000, () -> !cam.Audio);
        host.click(R.id.MainVolumeBtn);
        host.waitUntil("sound on", 5000, () -> cam.Audio);

        // Talk starts capture and turns listening off, so the two take turns.
        host.click(R.id.IntercomBtn);
        assertTrue(dev.AudioCapture);
        host.waitUntil("sound off while talking", 5000, () -> !cam.Audio);
        // Turning sound back on ends talking, as AudioCapture false shows.
        host.click(R.id.MainVolumeBtn);
        host.waitUntil("sound on again", 5000, () -> cam.Audio);
        assertFalse(dev.AudioCapture);
    }

    @Test
    public void permissionsAreAskedFirstAndACameraWithoutSoundSaysSo() {
        HomeActivity home = start("PPCS-778899-QUIET");             // no microphone, no speaker
        host.waitUntil("the camera online", 15000, () -> dev.loginSt == LgP2P.LoginSt.Ok && dev.StreamInFo != null);
        // Without storage permission this first tap only requests it.
        host.click(R.id.devAptBgImg);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Home is still on top 500 ms later, so the live view did not open.
        host.run(500);
        assertSame(home, host.top());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(R.id.devAptBgImg);
        MainActivity main = host.waitFor(MainActivity.class, 10000);

        // This camera has no sound, so listen answers with the not-supported toast.
        host.click(R.id.MainVolumeBtn);
        assertEquals(main.getString(R.string.ShowMsg_DevNotSupport), ShadowToast.getTextOfLatestToast());
        // The count shows the next tap adds no toast: without microphone permission talk only
        // requests it.
        int toasts = ShadowToast.shownToastCount();
        host.click(R.id.IntercomBtn);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, talk shows exactly one not-supported toast and capture
        // stays off.
        host.click(R.id.IntercomBtn);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.ShowMsg_DevNotSupport), ShadowToast.getTextOfLatestToast());
        assertFalse(dev.AudioCapture);
    }

    @Test
    public void aCameraNotConnectedTakesNoSnapshotNorRecording() {
        start("RTOS-990011-AWAY");                                   // a battery camera out of reach
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No wait for login: the live view opens although the camera is not connected.
        host.click(R.id.devAptBgImg);
        MainActivity main = host.waitFor(MainActivity.class, 10000);
        String disconnected = main.getString(R.string.ShowMsg_DisConnect);
        int photos = inDayFolder(lgP2PMange.LocalPhotoPath, ".jpg").length;

        // The snapshot answers with the disconnect toast and adds no file.
        host.click(R.id.MainPhotoBtn);
        assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
        assertEquals(photos, inDayFolder(lgP2PMange.LocalPhotoPath, ".jpg").length);
        int toasts = ShadowToast.shownToastCount();
        // Recording also gives exactly one disconnect toast, sets no save path and keeps the
        // overlay hidden.
        host.click(R.id.MainRecordBtn);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
        assertNull(main.RecSavePath);
        assertEquals(View.GONE, main.findViewById(R.id.mainLcRecView).getVisibility());
    }
}
