/*
 * Robolectric tests of the home screen's device list, run against cameras served through
 * ShadowLgP2P. Each test registers devices in the lgP2PMange singleton, launches the app through
 * Host, waits for HomeActivity and finds the list rows by DID. The singleton outlives a single
 * test, so list() first drops any earlier entry for the DID, and tearDown resets ShadowLgP2P. The
 * first test checks names, online state, which buttons show for each kind of DID, the
 * pull-to-refresh header and the alarm shortcut. The second checks that deleting through the
 * confirm dialog removes the list entry, the thumbnail, the database and the saved entry.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgP2PMange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J3: the device list: state from the cameras, pull to refresh, delete, the RTOS alarm shortcut. */
@RunWith(RobolectricTestRunner.class)
public class DevListTest {

    /**
     * The manager's single instance, whose device list and current device persist across tests in
     * the same JVM.
     */
    private final lgP2PMange mange = lgP2PMange.getInstance();

    @After
    public void tearDown() {
        // Clears the shadow's camera state so the next test starts with no cameras from this one.
        ShadowLgP2P.reset();
    }

    private void list(String name, String did, String pwd) {
        // a device an earlier test in this JVM listed goes, as on a phone the app starts afresh
        mange.P2PDevList.remove(mange.lgGetDev(did));
        // A 0 result is taken as success; the test stops here if the device could not be added.
        assertEquals(0, mange.AddP2PDev(RuntimeEnvironment.getApplication(), name, did, pwd, "1", false));
    }

    /** The row the list shows for a DID (the list's first child is its pull-to-refresh header). */
    private static View row(ListView lv, String did) {
        // Only the currently laid-out children are searched, so a row scrolled out of view gives
        // null.
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Child indexes count from the first visible position, so that offset turns a child
            // index into an adapter position.
            int pos = lv.getFirstVisiblePosition() + i;
            Object item = lv.getItemAtPosition(pos);
            // The header's item is not an LgP2P, so it never matches.
            if (item instanceof LgP2P && did.equals(((LgP2P) item).Did)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean online(View row) {
        // A row counts as online when its not-online text is GONE; a missing row counts as
        // offline.
        return row != null && row.findViewById(R.id.devAptNotOnlineText).getVisibility() == View.GONE;
    }

    @Test
    public void rowsShowNameAndOnlineStateFromTheCameras() {
        list("Door", "PPCS-123456-ABCDE", "123456");
        // No name is given, so the row shows the DID as its name.
        list(null, "RTOS-112233-XYZAB", "888888");
        // This DID never comes online, which the last state check confirms.
        list("Gone", "PPCS-999999-ZZZZZ", "1");
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        ListView lv = home.findViewById(R.id.HoemRefreshableView);
        host.waitUntil("the cameras online", 20000,
                () -> online(row(lv, "PPCS-123456-ABCDE")) && online(row(lv, "RTOS-112233-XYZAB")));

        View door = row(lv, "PPCS-123456-ABCDE");
        assertEquals("Door", ((TextView) door.findViewById(R.id.devAptNameText)).getText().toString());
        // The push button is hidden on the PPCS row and shown on the RTOS row.
        assertEquals(View.GONE, door.findViewById(R.id.devAptPusBtn).getVisibility());
        View rtos = row(lv, "RTOS-112233-XYZAB");
        assertEquals("RTOS-112233-XYZAB", ((TextView) rtos.findViewById(R.id.devAptNameText)).getText().toString());
        assertEquals(View.VISIBLE, rtos.findViewById(R.id.devAptPusBtn).getVisibility());
        assertEquals(View.VISIBLE, rtos.findViewById(R.id.devAptAlmBtn).getVisibility());
        assertFalse(online(row(lv, "PPCS-999999-ZZZZZ")));

        // pull the list down past its header and let go: it refreshes, then the header hides again
        View header = lv.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Press at y 100, move to 110, then drag to 3000, far past the header's height, and
        // release there.
        float[] ys = {100, 110, 3000, 3000, 3000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 1 ms apart with the same down time, as one gesture; x stays at 50.
            lv.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
        }
        TextView state = home.findViewById(R.id.lgHeaderRLStateText);
        assertEquals(home.getString(R.string.refreshing), state.getText().toString());
        // While refreshing, the header is fully shown with zero top padding; after 1.5 s the
        // negative padding hides it again.
        assertEquals(0, header.getPaddingTop());
        host.run(1500);
        assertTrue(header.getPaddingTop() < 0);

        // the alarm shortcut of a battery camera opens its alarm settings
        host.click(rtos.findViewById(R.id.devAptAlmBtn));
        host.waitFor(DevSetUpActivity.class, 5000);
        // The shortcut leaves its choice of page in the manager's mSMode.
        assertEquals(DevSetUpActivity.SMode.RtosSetAler, mange.mSMode);
    }

    @Test
    public void deleteAsksThenRemovesTheDeviceItsFilesAndDatabase() throws Exception {
        list("Door", "PPCS-123456-ABCDE", "123456");
        list("Hall", "RTOS-112233-XYZAB", "888888");
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        ListView lv = home.findViewById(R.id.HoemRefreshableView);
        host.waitUntil("the rows", 10000, () -> row(lv, "PPCS-123456-ABCDE") != null);
        LgP2P door = mange.lgGetDev("PPCS-123456-ABCDE");
        File thumb = new File(door.getDevThumPath());
        // An empty thumbnail file is created so that its removal can be checked.
        new FileOutputStream(thumb).close();
        File db = home.getDatabasePath(door.Did + ".db");
        // Querying opens the device database, which creates its file under the DID's name.
        door.mlgDb.QueryAll();
        assertTrue(db.exists());

        host.click(row(lv, "PPCS-123456-ABCDE").findViewById(R.id.devAptDelBtn));
        // No: nothing changes
        host.click(R.id.lgDialogCancelBtn);
        // Cancelling keeps both devices.
        assertEquals(2, mange.P2PDevList.size());
        host.click(row(lv, "PPCS-123456-ABCDE").findViewById(R.id.devAptDelBtn));
        host.click(R.id.lgDialogCommitBtn);

        assertEquals(home.getString(R.string.ShowMsg_DeleteDevSuccess), ShadowToast.getTextOfLatestToast());
        assertNull(mange.lgGetDev("PPCS-123456-ABCDE"));
        // Deleting also clears the manager's current device.
        assertNull(mange.P2PDev);
        assertFalse(thumb.exists());
        assertFalse(db.exists());
        // Gives the list time to redraw without the deleted row.
        host.run(200);
        assertNull(row(lv, "PPCS-123456-ABCDE"));
        // the saved list no longer has it: the next start reads one device
        mange.lgReadDevList(home);
        assertEquals(1, mange.P2PDevList.size());
        assertEquals("RTOS-112233-XYZAB", mange.P2PDevList.get(0).Did);
    }
}
