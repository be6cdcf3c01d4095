/*
 * Wraps a native media player from the lgAVPlayer library, whose playback control and queries are
 * native methods. The two private lgCallbac methods turn stream frames and state values into
 * Messages. They post these to a Handler on the main looper, which forwards them to the
 * AVPlayerInterface listener held in Interface. Listener callbacks therefore run on the main
 * thread, and they are dropped while Interface is null.
 */
package com.drarivan.lgp2plib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class lgAVPlayer {
    public AVPlayerInterface Interface;
    public byte Volume;
    /**
     * These are the Message what codes, 0 for stream frames and 1 for state. The handler switch
     * and the callback methods use the literals 0 and 1, so changing these fields changes no
     * routing.
     */
    public final int LgWiFi_ITF_AVPlayerStream;
    public final int LgWiFi_ITF_AVPlayerSate;
    private Handler AvpHandler;

    public native void ContinuePlay();

    public native long GetCurTimeMs();

    public native long GetDurTimeMs();

    public native int GetHeight();

    public native int GetWidth();

    public native void PausePlay();

    public native int PlayState();

    public native void SeekTimeMs(double timeMs);

    public native int StartPlay(int type, String url);

    public native void StopPlay();

    public interface AVPlayerInterface {
        void lgAVPlayerSateCallbac(int state);

        void lgAVPlayerStreamCallback(byte[] data, int arg1, int arg2);
    }

    static {
        // If the library cannot load, the error is swallowed, and each native method then throws
        // UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("lgAVPlayer");
        } catch (UnsatisfiedLinkError unused) {
        }
    }

    public lgAVPlayer() {
        this.LgWiFi_ITF_AVPlayerStream = 0;
        this.LgWiFi_ITF_AVPlayerSate = 1;
        this.Interface = null;
        // A byte holds -128 to 127, so 100 fits; Volume is read only by the log line in
        // lgCallbacAVPlayerSate.
        this.Volume = 100;
        // Delivers native callbacks to the listener on the main thread
        this.AvpHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                msg.getData();
                switch (msg.what) {
                    case 0:
                        if (lgAVPlayer.this.Interface != null) {
                            lgAVPlayer.this.Interface.lgAVPlayerStreamCallback((byte[]) msg.obj, msg.arg1, msg.arg2);
                            return;
                        }
                        return;
                    case 1:
                        if (lgAVPlayer.this.Interface != null) {
                            lgAVPlayer.this.Interface.lgAVPlayerSateCallbac(msg.arg1);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private void lgAVplayerHandlerSendMessage(int what, int arg1, int arg2, Object obj, byte[] data) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        // The data goes into the Bundle under key "byte[]" only when it is non-empty; the handler
        // reads the payload from obj instead.
        if (data != null && data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("byte[]", data);
            msg.setData(bundle);
        }
        this.AvpHandler.sendMessage(msg);
    }

    /**
     * Null buffers are dropped; otherwise width and height travel in arg1 and arg2 and reach the
     * listener in that order.
     */
    private void lgCallbacAVPlayerStream(byte[] buffer, int w, int h) {
        if (buffer != null) {
            lgAVplayerHandlerSendMessage(0, w, h, buffer, null);
        }
    }

    private void lgCallbacAVPlayerSate(int state) {
        lgAVplayerHandlerSendMessage(1, state, 0, null, null);
        // The getters run on the calling thread right after posting, so the log reflects the
        // player at that moment, before the listener sees the state.
        Log.i("ddd", "AVPlayerSate: " + state + "   W:" + GetWidth() + "   H:" + GetHeight() + "  Time:" + GetCurTimeMs() + "   dur:" + GetDurTimeMs() + "   Volume:" + ((int) this.Volume));
    }
}
