// Stand-in for the native media player library lgAVPlayer behind lgAVPlayer.
package com.drarivan.lgp2plib;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for lgAVPlayer's natives, the media player library lgAVPlayer: it plays the recordings
 * the stand-in camera writes (lgRecFile), handing each I420 frame and the end of the file to the
 * player's own callbacks (lgCallbacAVPlayerStream, lgCallbacAVPlayerSate) from a thread of its
 * own. PlayState: 0 not started, 1 playing, 2 paused, 3 at the end or stopped. A file that cannot
 * be read makes StartPlay return -1.
 */
@Implements(lgAVPlayer.class)
public class ShadowlgAVPlayer {
    @RealObject
    private lgAVPlayer player;

    private lgRecFile file = null;
    private int state = 0;
    private boolean paused = false;
    private long pos = 0;
    private int shown = -1;
    private Application app;
    private ScheduledExecutorService worker = null;

    @Implementation
    protected synchronized int StartPlay(int type, String url) {
        stop();
        try {
            file = lgRecFile.read(new File(url));
        } catch (IOException e) {
            file = null;
            state = 0;
            return -1;
        }
        pos = 0;
        shown = -1;
        state = paused ? 2 : 1;
        app = RuntimeEnvironment.getApplication();
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "lgAVPlayer");
            t.setDaemon(true);
            return t;
        });
        worker.scheduleAtFixedRate(this::tick, 0, lgRecFile.FRAME_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    private void tick() {
        lgRecFile.Frame f = null;
        boolean end = false;
        synchronized (this) {
            if (RuntimeEnvironment.getApplication() != app) {
                stop();
                return;
            }
            if (state != 1) return;
            if (pos >= file.DurationMs()) {
                stop();
                end = true;
            } else {
                int i = file.IndexAt(pos);
                if (i >= 0 && i != shown) {
                    shown = i;
                    f = file.Frames.get(i);
                }
                pos += lgRecFile.FRAME_MS;
            }
        }
        if (f != null) callback("lgCallbacAVPlayerStream", f.yuv(), f.Width, f.Height);
        if (end) callback("lgCallbacAVPlayerSate", 3);
    }

    private void stop() {
        if (worker != null) worker.shutdown();
        worker = null;
        if (state != 0) state = 3;
    }

    private void callback(String name, Object... args) {
        for (Method m : lgAVPlayer.class.getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            m.setAccessible(true);
            try {
                m.invoke(player, args);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected synchronized void ContinuePlay() {
        paused = false;
        if (state == 2) state = 1;
    }

    @Implementation
    protected synchronized void PausePlay() {
        paused = true;
        if (state == 1) state = 2;
    }

    @Implementation
    protected synchronized int PlayState() {
        return state;
    }

    @Implementation
    protected synchronized void StopPlay() {
        stop();
    }

    @Implementation
    protected synchronized void SeekTimeMs(double timeMs) {
        if (file == null) return;
        pos = Math.max(0, Math.min((long) timeMs, file.DurationMs()));
        shown = -1;
    }

    @Implementation
    protected synchronized long GetCurTimeMs() {
        return file == null ? 0 : Math.min(pos, file.DurationMs());
    }

    @Implementation
    protected synchronized long GetDurTimeMs() {
        return file == null ? 0 : file.DurationMs();
    }

    private lgRecFile.Frame current() {
        if (file == null || file.Frames.isEmpty()) return null;
        return file.Frames.get(Math.max(shown, 0));
    }

    @Implementation
    protected synchronized int GetWidth() {
        lgRecFile.Frame f = current();
        return f == null ? 0 : f.Width;
    }

    @Implementation
    protected synchronized int GetHeight() {
        lgRecFile.Frame f = current();
        return f == null ? 0 : f.Height;
    }
}
