/*
 * Drives the playback screen end to end under Robolectric: clips are placed on a simulated
 * camera's card, the camera is listed and brought online on Home, and its playback button opens
 * DownloadActivity. The first test walks the week pager, plays a clip with seek, pause and
 * snapshot, queues two downloads, deletes a file and leaves during a download. The second checks
 * the toast a playback tap gives on one camera and that a second camera gives none. The device
 * list is a singleton shared across tests, so the helpers clear it and ShadowLgP2P is reset after
 * each test.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Adapter.FolderPagerAdapter;
import com.drarivan.Host;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgCamera;
import com.drarivan.lgp2plib.lgP2PMange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J15: the camera's SD card from the device list's playback button. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Device id of the camera whose card the first test fills; the same id names its card, its
     * list row and its download folder.
     */
    private static final String DID = "PPCS-123456-ABCDE";

    /**
     * Runs after each test, passed or failed, so camera state kept by ShadowLgP2P does not reach
     * the next test.
     */
    @After
    public void forgetCameras() {
        ShadowLgP2P.reset();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory; listFiles returns
     * null for a plain or missing file, which ends the recursion.
     */
    static void wipe(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) wipe(c);
        f.delete();
    }

    /** The camera, listed before the start; its SD card holds what the test puts on it. */
    static Host listCamera(String did, String pwd) {
        // The list lives in the singleton, so devices left by an earlier test would shift the row
        // positions that tapPlayback computes.
        lgP2PMange.getInstance().P2PDevList.clear();
        lgP2PMange.getInstance().AddP2PDev(RuntimeEnvironment.getApplication(), "cam", did, pwd, "1", false);
        Host host = Host.launch();
        host.waitFor(HomeActivity.class, 10000);
        return host;
    }

    /** Taps the playback button of the listed device's row, allowing storage when the app asks for it. */
    static void tapPlayback(Host host, String did) {
        // Only laid-out rows are children, so the adapter position is headers plus the device's
        // index in P2PDevList, minus the first visible position; for example one header, index 0
        // and no scrolling give child 1.
        ListView list = host.top().findViewById(R.id.HoemRefreshableView);
        lgP2PMange mange = lgP2PMange.getInstance();
        int i = list.getHeaderViewsCount() + mange.P2PDevList.indexOf(mange.lgGetDev(did)) - list.getFirstVisiblePosition();
        // The first tap meets the missing storage permission; once it is granted the same button
        // is tapped again so the action goes through.
        host.click(list.getChildAt(i).findViewById(R.id.devAptVodBtn));
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click(list.getChildAt(i).findViewById(R.id.devAptVodBtn));
    }

    /**
     * Maps an adapter position to a visible child; getChildAt returns null if that row is scrolled
     * off.
     */
    private static View row(ListView list, int i) {
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Taps the day in the week on show in the pager. */
    private static void tapDay(Host host, DownloadActivity dl, String day) {
        ViewPager pager = dl.findViewById(R.id.DownloadFolderViewPager);
        // One cell per weekday; lgGetWeekWithInt must give 0 to 6 for the day's folder name, or
        // indexing this array throws.
        int[] cells = {R.id.DlFolderPagerText0, R.id.DlFolderPagerText1, R.id.DlFolderPagerText2, R.id.DlFolderPagerText3,
                R.id.DlFolderPagerText4, R.id.DlFolderPagerText5, R.id.DlFolderPagerText6};
        // ViewPager keeps neighbouring pages as children too, so the page on show is the one whose
        // tag equals the current item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
                host.click(page.findViewById(cells[FolderPagerAdapter.lgGetWeekWithInt(day)]));
                return;
            }
        }
        throw new AssertionError("no page on show");
    }

    /**
     * A down, a move and an up at y 5, 50 ms apart, make one horizontal swipe from fromX to toX.
     */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void browsePlayDownloadAndDelete() throws Exception {
        lgCamera cam = lgCamera.get(DID);
        // The card is emptied first so the list counts below see only this test's clips.
        wipe(cam.SdCard);
        // Shifting the camera clock before each alarm gives clip a now, b two seconds earlier and
        // old a week earlier; the offset goes back to 0 afterwards.
        File a = ShadowLgP2P.raiseAlarm(DID);
        cam.ClockOffsetMs = -2000;
        File b = ShadowLgP2P.raiseAlarm(DID);
        cam.ClockOffsetMs = -7 * 24 * 3600 * 1000L;
        File old = ShadowLgP2P.raiseAlarm(DID);
        cam.ClockOffsetMs = 0;
        // The clip's folder name is the day the pager and folder text use.
        String today = a.getParentFile().getName();

        Host host = listCamera(DID, "123456");
        host.waitUntil("the device online", 10000, () -> lgP2PMange.getInstance().P2PDevList.get(0).CntState() >= 2);
        host.run(1500);
        tapPlayback(host, DID);
        DownloadActivity dl = host.waitFor(DownloadActivity.class, 20000);
        ListView files = dl.findViewById(R.id.DownloadItemListView);
        // Today's folder holds a and b; old sits in the folder of a week before.
        host.waitUntil("today's files", 10000, () -> files.getAdapter().getCount() == 2);
        host.run(300);
        assertEquals("MOT" + a.getName(), rowText(files, 0, R.id.dli_NameText));
        assertEquals("MOT" + b.getName(), rowText(files, 1, R.id.dli_NameText));

        // the week before, and the day of the older clip
        TextView folder = dl.findViewById(R.id.DownloadFolderText);
        // The left button steps the pager back one week, where old's day can be tapped.
        host.click(R.id.DownloadLeftBtn);
        host.run(300);
        tapDay(host, dl, old.getParentFile().getName());
        assertEquals(old.getParentFile().getName(), folder.getText().toString());
        host.waitUntil("the older day's file", 10000, () -> files.getAdapter().getCount() == 1);
        host.run(300);
        assertEquals("MOT" + old.getName(), rowText(files, 0, R.id.dli_NameText));
        host.click(R.id.DownloadRrightBtn);
        host.run(300);
        tapDay(host, dl, today);
        host.run(300);
        assertEquals(2, files.getAdapter().getCount());

        // playing a file on the card: seek, pause, snapshot, exit
        files.performItemClick(row(files, 1), 1, 1);
        host.run(300);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, dl.getResources().getConfiguration().orientation);
        assertEquals(View.VISIBLE, dl.findViewById(R.id.downloadVodView).getVisibility());
        TextView time = dl.findViewById(R.id.VodTimeText);
        host.waitUntil("the clip playing", 10000, () -> time.getText().toString().startsWith("00:01/00:10"));
        View bar = dl.findViewById(R.id.VodTouchView);
        // Dragging to 80 percent of the bar seeks into the ten-second clip: 0.8 × 10 s = 8 s, and
        // playback then reaches the 00:09 the wait expects.
        drag(bar, 0, bar.getLayoutParams().width * 0.8f);
        host.waitUntil("the seek", 10000, () -> time.getText().toString().startsWith("00:09/00:10"));
        // The play button pauses: the time read after 500 ms must not move in the next 500 ms.
        host.click(R.id.VodPlayBtn);
        host.run(500);
        String paused = time.getText().toString();
        host.run(500);
        assertEquals(paused, time.getText().toString());
        host.click(R.id.VodPhotoBtn);
        assertEquals(dl.getString(R.string.ShowMsg_CapturePhotoSuccess), ShadowToast.getTextOfLatestToast());
        // The snapshot goes under LocalPhotoPath in today's folder, exactly one file.
        File[] shots = new File(lgP2PMange.LocalPhotoPath, today).listFiles();
        assertTrue(shots != null && shots.length == 1);
        host.click(R.id.VodBreakBtn);
        host.run(300);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, dl.getResources().getConfiguration().orientation);
        assertEquals(View.GONE, dl.findViewById(R.id.downloadVodView).getVisibility());

        // download the first, the second waits for it; Back asks first; cancel the second
        host.click(row(files, 0).findViewById(R.id.dli_StateView));
        host.click(row(files, 1).findViewById(R.id.dli_StateView));
        assertEquals(dl.getString(R.string.ShowMsg_WaitForDownload), rowText(files, 1, R.id.dli_PercentText));
        // The pattern needs two digits starting 1 to 9, so 10 to 99 percent: a is seen
        // mid-download.
        host.waitUntil("progress", 5000, () -> rowText(files, 0, R.id.dli_PercentText).matches("Downloading [1-9]\\d%"));
        // b starts only after a ends, so by then a must read Downloaded.
        host.waitUntil("the second downloading", 10000, () -> rowText(files, 1, R.id.dli_PercentText).startsWith("Downloading"));
        assertEquals(dl.getString(R.string.ShowMsg_Downloaded), rowText(files, 0, R.id.dli_PercentText));
        // Back during a download asks to confirm; Cancel keeps the screen and the download.
        host.back();
        TextView prompt = dl.findViewById(R.id.lgDialogPromptText);
        assertEquals(dl.getString(R.string.lgDPrompt_MakeSureCancelDownload), prompt.getText().toString());
        host.click(R.id.lgDialogCancelBtn);
        // Tapping a downloading row again cancels it and its row returns to the not-downloaded
        // text.
        host.click(row(files, 1).findViewById(R.id.dli_StateView));
        host.waitUntil("the second cancelled", 5000, () -> rowText(files, 1, R.id.dli_PercentText).equals(dl.getString(R.string.ShowMsg_WithoutDownload)));
        // Downloads land under SdRecordDlPath, then the device id, the day and MOT plus the clip
        // name; the cancelled b leaves no file.
        File saved = new File(lgP2PMange.SdRecordDlPath, DID + "/" + today + "/MOT" + a.getName());
        File other = new File(saved.getParent(), "MOT" + b.getName());
        assertTrue(saved.isFile());
        assertFalse(other.exists());

        // a downloaded file opens in the player and plays to its end
        files.performItemClick(row(files, 0), 0, 0);
        host.run(300);
        lgPlayerActivity player = host.waitFor(lgPlayerActivity.class, 5000);
        assertEquals(saved.getPath(), player.getIntent().getStringExtra("PlayPathKey"));
        assertEquals(dl, host.waitFor(DownloadActivity.class, 20000));

        // edit: select the first, delete it from the card
        host.click(R.id.DownloadEditListBtn);
        assertFalse(dl.findViewById(R.id.DownloadDelBtn).isClickable());
        files.performItemClick(row(files, 0), 0, 0);
        assertTrue(dl.findViewById(R.id.DownloadDelBtn).isClickable());
        // Confirming removes a from the list at once and from the card shortly after.
        host.click(R.id.DownloadDelBtn);
        host.click(R.id.lgDialogCommitBtn);
        host.run(300);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("MOT" + b.getName(), rowText(files, 0, R.id.dli_NameText));
        host.waitUntil("the file gone from the card", 5000, () -> !a.exists());

        // Back during a download, and Yes: the download stops, the list closes
        host.click(row(files, 0).findViewById(R.id.dli_StateView));
        host.waitUntil("downloading", 5000, () -> rowText(files, 0, R.id.dli_PercentText).startsWith("Downloading"));
        host.back();
        host.click(R.id.lgDialogCommitBtn);
        host.waitFor(HomeActivity.class, 5000);
        host.run(1500);
        assertFalse(other.exists());
    }

    @Test
    public void noPlaybackOfflineOrWithoutCard() {
        lgP2PMange mange = lgP2PMange.getInstance();
        // This camera is listed with an empty password; playback on it shows the
        // SetUpSdCar_OffLine toast.
        Host host = listCamera("EZCAM-135790-PLAIN", "");
        mange.AddP2PDev(host.app, "gone", "PPCS-999999-ZZZZZ", "123456", "1", false);
        // Reopens the device tab after the second device is added, before rows are looked up by
        // list position.
        host.click(R.id.HomeDevBtn);
        host.waitUntil("the device online", 10000, () -> mange.lgGetDev("EZCAM-135790-PLAIN").CntState() >= 2);
        host.run(1500);
        tapPlayback(host, "EZCAM-135790-PLAIN");
        assertEquals(host.app.getString(R.string.SetUpSdCar_OffLine), ShadowToast.getTextOfLatestToast());
        // The count is taken before the second tap so any new toast would show in it.
        int toasts = ShadowToast.shownToastCount();
        tapPlayback(host, "PPCS-999999-ZZZZZ");
        host.run(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(host.top() instanceof HomeActivity);
    }
}
