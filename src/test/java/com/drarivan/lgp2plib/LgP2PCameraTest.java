package com.drarivan.lgp2plib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The app's LgP2P against the stand-in camera PPCS-123456-ABCDE (password 123456). */
@RunWith(RobolectricTestRunner.class)
public class LgP2PCameraTest {
    private static final String DID = "PPCS-123456-ABCDE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> calls = new ArrayList<>();     // {name, args...} as the UI receives them

    @After
    public void forgetCameras() {
        ShadowLgP2P.reset();
    }

    private LgP2P open(String pwd) {
        LgP2P dev = new LgP2P(app, "cam", DID, pwd, "1");
        dev.Interface = (LgP2P.LgP2PInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LgP2P.LgP2PInterface.class}, (p, m, a) -> {
                    Object[] call = new Object[a.length + 1];
                    call[0] = m.getName();
                    System.arraycopy(a, 0, call, 1, a.length);
                    calls.add(call);
                    return null;
                });
        return dev;
    }

    private Object[] await(String name, Predicate<Object[]> match) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] c : calls) {
                if (c[0].equals(name) && match.test(c)) return c;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + name);
    }

    private LgP2P loggedIn() throws InterruptedException {
        LgP2P dev = open("123456");
        await("CallbackDevPwdInFo", c -> (int) c[2] == 0);
        return dev;
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws InterruptedException {
        LgP2P dev = open("654321");
        await("CallbackConnectState", c -> (int) c[2] == 2);
        await("CallbackDevPwdInFo", c -> (int) c[2] == LgP2P.GetDevPasswordErrEid() && (int) c[3] == 1);
        assertEquals(LgP2P.LoginSt.Error, dev.loginSt);

        assertTrue(dev.DevLogin(dev.P2PCntx, "123456") > 0);
        await("CallbackDevPwdInFo", c -> (int) c[2] == 0 && (int) c[3] == 1);
        assertEquals(LgP2P.LoginSt.Ok, dev.loginSt);
        assertEquals("123456", dev.GetDevPwd(dev.P2PCntx));
        await("CallbackHardwareInFo", c -> true);
    }

    @Test
    public void aSettingIsKeptByTheCamera() throws InterruptedException {
        LgP2P dev = loggedIn();
        assertTrue(dev.SetStreamMirrorImg(dev.P2PCntx, 3) > 0);
        await("CallbackParameters", c -> ((LgP2P.lgRecvInFo) c[2]).KeyId == dev.getStreamMirrorImgKid());
        dev.DestroyLgP2P();

        calls.clear();
        LgP2P again = loggedIn();
        LgP2P.lgStreamInFo info = (LgP2P.lgStreamInFo) await("CallbackStreamInFo", c -> true)[2];
        assertEquals(3, info.MirrorImg);
        assertEquals(3, again.StreamInFo.MirrorImg);
    }

    @Test
    public void aSnapshotIsTheLiveFrame() throws Exception {
        LgP2P dev = loggedIn();
        assertTrue(dev.StartPlay(dev.P2PCntx, 1) > 0);
        LgP2P.lgFrameInFo frame = (LgP2P.lgFrameInFo) await("CallbackStream", c -> true)[2];
        assertEquals(640 * 360 * 3 / 2, frame.FrameBuf.length);

        File jpg = new File(app.getExternalFilesDir(null), "Photo/20240315/103000123.jpg");
        assertEquals(0, dev.CapturePhoto(dev.P2PCntx, jpg.getPath(), 0, 0));
        BufferedImage img = ImageIO.read(jpg);
        assertEquals(640, img.getWidth());
        assertEquals(360, img.getHeight());
    }
}
