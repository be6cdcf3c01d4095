package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarivan.Host;
import com.drarivan.lgp2plib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** J1: the start, and the crash logs it offers to mail. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startReachesHome() {
        Host host = Host.launch();
        host.waitFor(HomeActivity.class, 10000);
    }

    private static File crashLog() throws Exception {
        File log = new File(BaseApplication.logForder, "Crash-1.txt");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.NullPointerException\n\tat Somewhere\n");
        }
        return log;
    }

    @Test
    public void cancellingTheCrashMailDeletesTheLogsAndGoesHome() throws Exception {
        File log = crashLog();
        Host host = Host.launch();
        host.clickInDialog(R.id.lxDialogPromptMsgCancelBtn);
        host.waitFor(HomeActivity.class, 10000);
        assertFalse(log.exists());
    }

    @Test
    public void sendingTheCrashMailFailsHereAndGoesHome() throws Exception {
        File log = crashLog();
        Host host = Host.launch();
        host.clickInDialog(R.id.lxDialogPromptMsgCommitBtn);
        host.waitFor(HomeActivity.class, 20000);
        assertEquals("邮件发送失败", ShadowToast.getTextOfLatestToast());
        assertFalse(log.exists());
    }
}
