/*
 * Checks Home's tab bar and exit gesture under Robolectric. Msg and Album put their fragment in
 * HomeFrgmLayout, More hides that area and shows a three-row list, and Dev brings back the device
 * list and its title. A first Back only shows the double-click-exit toast; a second finishes the
 * activity.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Fragment.HomeAlbumFrgm;
import com.drarivan.Fragment.HomeMsgFrgm;
import com.drarivan.Host;
import com.drarivan.lgp2plib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2 and J20: the home screen's tabs, the More rows, and Back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The tab fragment on show is looked up by the tag lgFragment; null if none is attached.
     */
    private static Fragment tabFragment(HomeActivity home) {
        return home.getFragmentManager().findFragmentByTag("lgFragment");
    }

    @Test
    public void tabsSwitchAndMoreShowsItsRows() {
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        TextView title = home.findViewById(R.id.HoemDevText);

        host.click(R.id.HomeMsgBtn);
        assertTrue(tabFragment(home) instanceof HomeMsgFrgm);
        assertEquals(View.VISIBLE, home.findViewById(R.id.HomeFrgmLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.HoemMyDevView).getVisibility());

        host.click(R.id.HomeAlbumBtn);
        assertTrue(tabFragment(home) instanceof HomeAlbumFrgm);
        assertEquals(home.getString(R.string.HTitle_Album), title.getText().toString());

        host.click(R.id.HomeMoreBtn);
        assertEquals(View.GONE, home.findViewById(R.id.HomeFrgmLayout).getVisibility());
        ListView more = home.findViewById(R.id.HoemMoverListView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.HoemMoverView).getVisibility());
        // The adapter holds three rows at once, but their child views exist only after a layout
        // pass, which running the looper for 100 ms allows.
        assertEquals(3, more.getAdapter().getCount());
        host.run(100);
        assertEquals(3, more.getChildCount());

        host.click(R.id.HomeDevBtn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.HoemMyDevView).getVisibility());
        assertEquals(home.getString(R.string.HTitle_MyDev), title.getText().toString());
    }

    @Test
    public void backTwiceExits() {
        Host host = Host.launch();
        HomeActivity home = host.waitFor(HomeActivity.class, 10000);
        host.back();
        assertEquals(home.getString(R.string.ShowMsg_DClickExit), ShadowToast.getTextOfLatestToast());
        // Between the two presses the activity must still be running.
        assertFalse(home.isFinishing());
        host.back();
        assertTrue(home.isFinishing());
    }
}
