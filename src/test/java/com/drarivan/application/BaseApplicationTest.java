package com.drarivan.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The second Back press on Home quits: every open page is finished. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    // onCreate installs the crash handler, which ends the process; it must not outlive the test.
    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void exitFinishesEveryOpenPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication app = BaseApplication.getInstance();
        app.addActivity(home);
        app.addActivity(closed);
        app.addActivity(main);
        app.finishActivity(closed);

        app.exit();
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(closed.isFinishing());
        assertTrue(BaseApplication.logForder.endsWith("/"));
    }
}
