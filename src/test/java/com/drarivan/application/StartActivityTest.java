/*
 * Checks the start screen: it reaches HomeActivity, back during it leaves no
 * StartActivity.MyThread running, and crash logs found in BaseApplication.logForder lead to a
 * prompt whose cancel deletes them and whose send mails them before Home opens. Mails are read
 * back through lgMailServer.received.
 */
package com.drarivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarivan.Host;
import com.drarivan.lgUtil.lgMailServer;
import com.drarivan.lgp2plib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/** J1: the start, and the crash logs it offers to mail. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startReachesHome() {
        Host host = Host.launch();
        host.waitFor(HomeActivity.class, 10000);
    }

    @Test
    public void backDuringTheStartLeavesNoThreadBehind() {
        Host host = Host.launch();
        host.back();
        host.run(500);
        // Searches every live thread's stack for a MyThread frame, 500 ms after back so the thread
        // has time to end.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().equals(StartActivity.MyThread.class.getName()));
            }
        }
    }

    /**
     * Text written to each crash file; the mail body must start with it.
     */
    private static final String LOG = "java.lang.NullPointerException\n\tat Somewhere\n";

    private static File crashLog(String name) throws Exception {
        File log = new File(BaseApplication.logForder, name);
        // The parent is created because the log folder may not exist yet.
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write(LOG);
        }
        return log;
    }

    @Test
    public void cancellingTheCrashMailDeletesTheLogsAndGoesHome() throws Exception {
        File log = crashLog("Crash-1.txt");
        Host host = Host.launch();
        host.clickInDialog(R.id.lxDialogPromptMsgCancelBtn);
        host.waitFor(HomeActivity.class, 10000);
        assertFalse(log.exists());
    }

    @Test
    public void sendingTheCrashMailMailsTheLogsAndGoesHome() throws Exception {
        File log1 = crashLog("Crash-1.txt"), log2 = crashLog("Crash-2.txt");
        Host host = Host.launch();
        host.clickInDialog(R.id.lxDialogPromptMsgCommitBtn);
        host.waitFor(HomeActivity.class, 20000);
        // The exact toast text shown after the send.
        assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
        List<File> mails = lgMailServer.received();
        // A single mail carries all logs: the body holds the log text and both files are attached.
        assertEquals(1, mails.size());
        String body = Files.readString(new File(mails.get(0), "body.txt").toPath());
        assertTrue(body.replace("\r\n", "\n").startsWith(LOG));    // mail carries text with CRLF
        assertEquals(Set.of("Crash-1.txt", "Crash-2.txt"), Set.of(new File(mails.get(0), "attachments").list()));
        // Sent logs are deleted as well.
        assertFalse(log1.exists() || log2.exists());
    }
}
