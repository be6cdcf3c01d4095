package com.drarivan.myView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cancelling the loading dialog reaches the page, which then drops its pending timeouts. */
@RunWith(RobolectricTestRunner.class)
public class lgDialogViewTest {

    public static class Page extends Activity implements lgDialogView.lgDialogViewInterface {
        int dismissed = 0;
        @Override
        public void onDismisslgDialogView() {
            dismissed++;
        }
    }

    @Test
    public void cancelReachesThePageAndCloseDoesNot() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        Dialog dialog = lgDialogView.createLoadingDialog(page, true, "Loading");
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.dismissed);
        assertFalse(dialog.isShowing());
        lgDialogView.closeDialog(dialog);

        Dialog other = lgDialogView.createLoadingDialog(page, true, "Loading");
        lgDialogView.closeDialog(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isShowing());
        assertEquals(1, page.dismissed);
        lgDialogView.closeDialog(null);
    }
}
