/*
 * Drives the album tab end to end through Host. It writes photo and recording files on disk, then
 * checks the photo pager's counter, sharing and deletion, the empty Rec tab, playing a local
 * recording to its end, and edit-mode sharing and deletion. The helpers build fixtures for one
 * fixed day and reach the day's grid inside the album list, so every file must land in that day's
 * folder.
 */
package com.drarivan.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Adapter.AlbumListItem;
import com.drarivan.Host;
import com.drarivan.application.HomeActivity;
import com.drarivan.application.lgPlayerActivity;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.lgp2plib.lgRecFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** J17: the album tab, its photos and recordings (local and downloaded). */
@RunWith(RobolectricTestRunner.class)
public class HomeAlbumFrgmTest {
    /**
     * Every fixture goes into this day's folder, so the list shows one day and grid() can take its
     * first row.
     */
    private static final String DAY = "20240315";

    private static File photo(String name) throws Exception {
        File f = new File(lgP2PMange.LocalPhotoPath + DAY, name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static File recording(String path) throws Exception {
        lgRecFile.Writer w = new lgRecFile.Writer(new File(path), 0, 1);
        // Writes one frame per FRAME_MS up to 1500 ms; the test later expects the player to read
        // 00:01/00:01 for this length.
        for (int ms = 0; ms < 1500; ms += lgRecFile.FRAME_MS) {
            w.add(new lgRecFile.Frame(1, ms, ms, 640, 360, 0, 0, 0));
        }
        // close() returns the finished File, which the test later checks on disk.
        return w.close();
    }

    /**
     * Deletes depth first, since File.delete fails on a non-empty directory; a missing path gives
     * null from listFiles and is skipped.
     */
    private static void wipe(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) wipe(c);
        f.delete();
    }

    /** The day's grid in the album list (one day on show). */
    private static GridView grid(Host host) {
        // Lets 200 ms of real time pass first, so the list has loaded and laid out its rows before
        // getChildAt is read.
        host.run(200);
        ListView list = host.top().findViewById(R.id.FrgmAlubmListView);
        return list.getChildAt(0).findViewById(R.id.MoreGridView);
    }

    private static void tap(Host host, GridView grid, int i) {
        // Uses i as both the position and the id; the view passed is the grid's child on screen at
        // that index.
        grid.performItemClick(grid.getChildAt(i), i, i);
        host.run(100);
    }

    private static Intent shared(Host host, int shareBtn) {
        host.top().findViewById(shareBtn).performClick();
        // The share button starts a chooser; the send intent actually checked is the one wrapped
        // in its EXTRA_INTENT.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        host.run(100);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void photosAndRecordings() throws Exception {
        // Clears all three fixture roots first, since files left by earlier runs would change the
        // counts asserted below.
        for (String p : new String[]{lgP2PMange.LocalPhotoPath, lgP2PMange.LocalRecordPath, lgP2PMange.SdRecordDlPath}) {
            wipe(new File(p));
        }
        photo("100000000.jpg");
        photo("110000000.jpg");
        photo("120000000.jpg");

        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        host.click(R.id.HomeAlbumBtn);
        host.click(R.id.HomeAlbumBtn);
        host.click(R.id.FrgmAlubmPicBtn);
        TextView title = home.findViewById(R.id.FrgmAlubmTieleText);
        GridView photos = grid(host);
        assertEquals(3, photos.getAdapter().getCount());

        // the pager: n/N, share and delete the photo on show
        File p2 = new File(((AlbumListItem.lgFile) photos.getAdapter().getItem(1)).getFilePath());
        // Tapping the second photo opens the pager on it, so the title reads 2/3.
        tap(host, photos, 1);
        assertEquals("2/3", title.getText().toString());
        Intent send = shared(host, R.id.FrgmAlubmShareBtn);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The shared stream must be exactly the photo on show, matched by file name.
        assertTrue(streams.get(0).getPath().endsWith(p2.getName()));
        host.click(R.id.FrgmAlubmDeleteBtn);
        host.click(home.findViewById(R.id.FrgmlgDialogXxh).findViewById(R.id.lgDialogCommitBtn));
        assertFalse(p2.exists());
        // After photo 2 of 3 is deleted, the pager stays at position 2, now showing the former
        // third photo, so the title reads 2/2.
        assertEquals("2/2", title.getText().toString());
        // Back leaves the pager, also after a second tap on the tab
        host.back();
        assertEquals(home.getString(R.string.AlbumTitle_MyAlbum), title.getText().toString());
        assertEquals(2, grid(host).getAdapter().getCount());

        // no recordings yet: the Rec tab is empty
        host.click(R.id.FrgmAlubmRecBtn);
        assertEquals(View.GONE, home.findViewById(R.id.FrgmAlubmListView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.FrgmAlubmEmptyView).getVisibility());
        host.click(R.id.FrgmAlubmPicBtn);
        // Both recordings are written while the Pic tab is showing, so they are listed only after
        // the next switch to Rec.
        File rec = recording(lgP2PMange.LocalRecordPath + DAY + "/103000000.mov");
        File dl = recording(lgP2PMange.SdRecordDlPath + "PPCS-123456-ABCDE/" + DAY + "/MOT" + DAY + "101010.mov");

        // recordings, local and downloaded; one plays to its end
        host.click(R.id.FrgmAlubmRecBtn);
        GridView recs = grid(host);
        assertEquals(2, recs.getAdapter().getCount());
        // The test does not rely on the grid's order of the local and downloaded recordings, so it
        // finds the local one's index by name.
        int local = ((AlbumListItem.lgFile) recs.getAdapter().getItem(0)).Name.equals(rec.getName()) ? 0 : 1;
        tap(host, recs, local);
        lgPlayerActivity player = host.waitFor(lgPlayerActivity.class, 5000);
        assertEquals(rec.getPath(), player.getIntent().getStringExtra("PlayPathKey"));
        // HomeActivity coming back on top means the player closed by itself at the end of the
        // clip.
        host.waitFor(HomeActivity.class, 20000);
        TextView time = player.findViewById(R.id.lgPlayerTimeText);
        // The player object is kept after it leaves the screen, so its last time text can still be
        // read: 1500 ms shows as 00:01 of 00:01.
        assertEquals("00:01/00:01", time.getText().toString());

        // edit: nothing selected, nothing to delete or share; select all and share; select one and delete
        host.click(R.id.FrgmAlubmEditListBtn);
        assertFalse(home.findViewById(R.id.FrgmAlubmDeleteBtn).isClickable());
        assertFalse(home.findViewById(R.id.FrgmAlubmShareBtn).isClickable());
        host.click(R.id.FrgmAlubmSelALLBtn);
        send = shared(host, R.id.FrgmAlubmShareBtn);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Select-all yields one ACTION_SEND stream, expected to be the item at grid index 1,
        // whichever kind that is.
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith(local == 1 ? rec.getName() : dl.getName()));
        host.click(R.id.FrgmAlubmEditListBtn);
        // Selects only the downloaded recording, the index not holding the local one.
        tap(host, grid(host), 1 - local);
        assertTrue(home.findViewById(R.id.FrgmAlubmDeleteBtn).isClickable());
        host.click(R.id.FrgmAlubmDeleteBtn);
        host.click(home.findViewById(R.id.FrgmlgDialogXxh).findViewById(R.id.lgDialogCommitBtn));
        assertEquals(home.getString(R.string.ShowMsg_DeleteSuccess), ShadowToast.getTextOfLatestToast());
        // Only the selected file is removed from disk; the local recording stays.
        assertFalse(dl.exists());
        assertTrue(rec.exists());
    }
}
