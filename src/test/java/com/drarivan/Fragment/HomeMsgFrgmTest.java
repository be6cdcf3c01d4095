package com.drarivan.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Host;
import com.drarivan.application.HomeActivity;
import com.drarivan.application.PushAlarmTest;
import com.drarivan.application.lgVodActivity;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.ShadowLgP2P;
import com.drarivan.lgp2plib.lgP2PMange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J18 and J16: the Messages tab lists a camera's alarms, plays the one tapped, and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgFrgmTest {

    private static final String LINUX = "PPCS-123456-ABCDE";
    private static final String RTOS = "RTOS-112233-XYZAB";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton lives for the whole JVM, which is why the fresh rule clears its device list
     * between tests.
     */
    private final lgP2PMange mange = lgP2PMange.getInstance();

    @Rule
    public final TestRule fresh = Host.freshApp();

    /** Opens the Messages tab and picks the device in the title's menu; returns the message list. */
    private static ListView pick(Host host, String did) {
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        // Taps the tab only when the fragment's list is not there yet, so later picks stay on the
        // tab already shown.
        if (home.findViewById(R.id.FrgmMsgListView) == null) {
            host.click(R.id.HomeMsgBtn);
        }
        host.click(R.id.FrgmMsgTieleText);
        ListView menu = home.findViewById(R.id.FrgmMsgDevListView);
        assertEquals(View.VISIBLE, menu.getVisibility());
        lgP2PMange mange = lgP2PMange.getInstance();
        // Clicks the menu row at the device's index in P2PDevList, which the test takes to be the
        // menu's order.
        menu.performItemClick(null, mange.P2PDevList.indexOf(mange.lgGetDev(did)), 0);
        return home.findViewById(R.id.FrgmMsgListView);
    }

    /** Whether the list shows the message of this clip. */
    private static boolean lists(ListView list, File clip) {
        // Starts after the header rows, because the adapter's positions include them and they hold
        // no message.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((LgP2P.lgMsgInFo) list.getAdapter().getItem(i)).getName().equals(clip.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=100, then moves to 3000, a drag far past the header; the up at
        // 3000 releases it there.
        float[] ys = {100, 100, 3000, 3000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 3000, 0));
    }

    private static void tapAndWatch(Host host, ListView list, String name) {
        // Position 1 is taken as the newest message, just below the single header row.
        list.performItemClick(null, 1, 0);
        lgVodActivity vod = host.waitFor(lgVodActivity.class, 10000);
        assertEquals(name, ((TextView) vod.findViewById(R.id.FrgmlgVodTitle)).getText().toString());
        host.waitUntil("the clip's first frame", 20000,
                () -> vod.findViewById(R.id.FrgmlgVodLoadProgress).getVisibility() == View.GONE);
        // Back leaves the player, and waiting for HomeActivity puts the list on top again for the
        // next step.
        host.back();
        host.waitFor(HomeActivity.class, 10000);
    }

    @Test
    public void cameraMessagesRefreshPlayAndDelete() throws Exception {
        // The alarm is raised before the app starts, so the first fetch after login already
        // includes it.
        File first = ShadowLgP2P.raiseAlarm(LINUX);
        mange.AddP2PDev(app, "Hall", LINUX, "123456", "1", false);
        mange.AddP2PDev(app, "Door", RTOS, "888888", "1", false);
        Host host = Host.launch();
        // Waits only for the LINUX camera's login; the RTOS camera is expected to show an empty
        // list.
        host.waitUntil("the login", 15000, () -> mange.lgGetDev(LINUX).loginSt == LgP2P.LoginSt.Ok);

        pick(host, RTOS);
        // Half a second for the RTOS camera's request before its empty view is checked.
        host.run(500);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.FrgmMsgEmptyView).getVisibility());
        ListView shown = pick(host, LINUX);
        host.waitUntil("the camera's message", 15000, () -> lists(shown, first));

        // A little over a second passes, so the second alarm is raised at least a second after the
        // first.
        host.run(1100);
        File clip = ShadowLgP2P.raiseAlarm(LINUX);
        // The new alarm stays hidden until the list is refreshed, which the pull gesture triggers.
        assertFalse(lists(shown, clip));
        pull(shown);
        host.waitUntil("the new message", 15000, () -> lists(shown, clip));

        tapAndWatch(host, shown, clip.getName());
        // newest first also when the times are years apart
        List<LgP2P.lgMsgInFo> years = new ArrayList<>(Arrays.asList(
                new LgP2P.lgMsgInFo(20240115103000L, 3, 0, null), new LgP2P.lgMsgInFo(20250915103000L, 3, 0, null)));
        Collections.sort(years);
        // After sorting, the larger TimeS, 20250915103000, must come first.
        assertEquals(20250915103000L, years.get(0).TimeS);
        LgP2P dev = mange.lgGetDev(LINUX);
        // Watching the clip clears IsNew on its stored row, found in the camera's database by clip
        // name.
        assertFalse(dev.mlgDb.QueryAll().stream().filter(m -> m.getName().equals(clip.getName())).findFirst().get().IsNew);

        host.click(R.id.FrgmMsgEditListBtn);
        host.click(R.id.FrgmMsgSelALLBtn);
        host.click(R.id.FrgmMsgDeleteBtn);
        // Confirms in the fragment's own dialog; afterwards the list shows its empty view and the
        // database holds no rows.
        host.click(host.top().findViewById(R.id.FrgmMsglgDialogXxh).findViewById(R.id.lgDialogCommitBtn));
        assertEquals(app.getString(R.string.ShowMsg_DeleteSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.FrgmMsgEmptyView).getVisibility());
        assertTrue(dev.mlgDb.QueryAll().isEmpty());
    }

    @Test
    public void batteryCameraMessagesAreItsPushedAlarms() throws Exception {
        // Added with the last flag true, unlike every other camera in these tests.
        mange.AddP2PDev(app, "Door", RTOS, "888888", "1", true);
        Host host = PushAlarmTest.bootAndLaunch();
        PushAlarmTest.alarmUntilNotified(host, RTOS);
        List<LgP2P.lgMsgInFo> rows = mange.lgGetDev(RTOS).mlgDb.QueryAll();
        // The pushed alarm leaves exactly one row, whose name the player's title must then show.
        assertEquals(1, rows.size());
        String name = rows.get(0).getName();

        ListView list = pick(host, RTOS);
        // More than one adapter entry means the pushed message is listed below the header.
        host.waitUntil("the pushed message", 5000, () -> list.getAdapter().getCount() > 1);
        tapAndWatch(host, list, name);
        assertFalse(mange.lgGetDev(RTOS).mlgDb.QueryAll().get(0).IsNew);
    }

    @Test
    public void messagesNeedAConnectedCameraAndItsPassword() throws Exception {
        File clip = ShadowLgP2P.raiseAlarm(LINUX);
        // Registered with 000000 while the dialog later succeeds with 123456, so the first login
        // ends in Error.
        mange.AddP2PDev(app, "Hall", LINUX, "000000", "1", false);
        mange.AddP2PDev(app, "Gone", "PPCS-999999-ZZZZZ", "123456", "1", false);
        Host host = Host.launch();
        host.waitFor(HomeActivity.class, 10000);
        host.waitUntil("the refused login", 15000, () -> mange.lgGetDev(LINUX).loginSt == LgP2P.LoginSt.Error);

        // the connected camera comes first in the list, and refuses the request for its messages;
        // Back closes the password dialog, also after a second tap on the tab
        host.click(R.id.HomeMsgBtn);
        host.click(R.id.HomeMsgBtn);
        View dialog = host.top().findViewById(R.id.FrgmMsglgDialogXxh);
        host.waitUntil("the password dialog", 15000, dialog::isShown);
        host.back();
        assertFalse(dialog.isShown());
        pick(host, LINUX);
        host.waitUntil("the password dialog again", 15000, dialog::isShown);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.lgDialogIputView0)).getChildAt(0)).setText("123456");
        host.click(dialog.findViewById(R.id.lgDialogCommitBtn));
        ListView list = host.top().findViewById(R.id.FrgmMsgListView);
        host.waitUntil("the camera's message", 15000, () -> lists(list, clip));
        // A password that works is also stored on the device.
        assertEquals("123456", mange.lgGetDev(LINUX).Pwd);

        pick(host, "PPCS-999999-ZZZZZ");
        // Picking the unreachable camera only shows a toast, and the list no longer holds the
        // other camera's message.
        assertEquals(app.getString(R.string.ShowMsg_DisConnect), ShadowToast.getTextOfLatestToast());
        assertFalse(lists(list, clip));
    }
}
