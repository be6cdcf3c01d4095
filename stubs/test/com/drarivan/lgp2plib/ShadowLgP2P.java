// Stand-in for LgP2P's native libraries lxffmpeg and lgP2P: the cameras' end of the connection.
package com.drarivan.lgp2plib;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torbemex.ppcs_api.DPS_Server;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Stands in for LgP2P's native side, the libraries lxffmpeg and lgP2P: the camera's end of the
 * P2P connection. Each LgP2P gets a context (session) with a thread of its own that answers the
 * way the native side does, through LgP2P's own callbacks (lgCallbackConnectState,
 * lgCallbackDevPwdInFo, lgCallbackParameters, lgCallbackStream, ...) invoked on the LgP2P object.
 * The cameras themselves, their settings and SD cards are lgCamera; frames and recordings are
 * lgRecFile. A DID that is not listed never connects, nor does a camera on its own hotspot (one
 * that has joined no network) while the phone's WiFi is another.
 *
 * For runs and tests: reset() forgets every camera's state and ends every session;
 * raiseAlarm(did) is motion in front of a camera.
 */
@Implements(LgP2P.class)
public class ShadowLgP2P {
    private static final int PWD_ERR_EID = 16809990;        // 0x01008006 密码错误
    private static final int FILE_ERR_EID = 17072132;       // 0x01048004 点播文件打不开
    private static final int UNCONNECTED_EID = -11;
    private static final int DOWNLOAD_BUSY_EID = -12;
    private static final String DID_FORMAT = "[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}";
    // 参数 Kid
    private static final int KID_HARDWARE = 0x0100;
    private static final int KID_LED = 0x0101;
    private static final int KID_BOARD_RESET = 0x0102;
    private static final int KID_SYNC_TIME = 0x0103;
    private static final int KID_UPGRADE = 0x0104;
    private static final int KID_PTZ = 0x0105;
    private static final int KID_PWD = 0x0106;
    private static final int KID_STREAM = 0x0200;
    private static final int KID_MIRROR = 0x0201;
    private static final int KID_OSD = 0x0202;
    private static final int KID_AUDIO = 0x0203;
    private static final int KID_PLAY = 0x0204;
    private static final int KID_WIFI = 0x0300;
    private static final int KID_WIFI_MODE = 0x0301;
    private static final int KID_WIFI_SCAN = 0x0302;
    private static final int KID_SD = 0x0400;
    private static final int KID_REC_FUNCTION = 0x0401;
    private static final int KID_SUBSECTION = 0x0402;
    private static final int KID_REC_AUDIO = 0x0403;
    private static final int KID_COVER = 0x0404;
    private static final int KID_FORMAT = 0x0405;
    private static final int KID_TREC_LIST = 0x0406;
    private static final int KID_SD_FILE = 0x0407;
    private static final int KID_MDT = 0x0500;
    private static final int KID_PIR = 0x0501;
    private static final int KID_EMAIL = 0x0600;
    private static final int KID_EMAIL_ENABLE = 0x0601;
    private static final int KID_MSG = 0x0700;
    private static final int KID_CONNECT_COUNT = 0x0800;

    private static final Object LOCK = new Object();
    private static final Map<Long, Session> sessions = new HashMap<>();
    private static final Map<String, Method> callbacks = new HashMap<>();
    private static long lastCntx = 0x6C670000L;

    @RealObject
    private LgP2P real;

    // 一个 P2PCntx: 与一台相机的连接
    private static class Session {
        final long Cntx;
        final String Did;
        final lgCamera Cam;
        final LgP2P Dev;
        final Application App;
        final ScheduledExecutorService Worker;
        volatile int State = 0;
        volatile boolean Logged;
        boolean Wanted;
        boolean Released;
        String Pwd;
        int ConnectNum;
        // 实时流 / 点播
        ScheduledFuture<?> Stream;
        long PlayStart;
        lgRecFile.Frame Last;
        long BpsSec;
        long BpsBytes;
        int Bps;
        boolean Vod;
        lgRecFile VodFile;
        long VodPos;
        int VodIdx;
        boolean VodPaused;
        byte VodUser;
        // 本地录像
        lgRecFile.Writer Rec;
        long RecStart;
        // 下载
        String DlName;
        boolean DlStop;

        Session(long cntx, String did, LgP2P dev) {
            Cntx = cntx;
            Did = did;
            Cam = lgCamera.get(did);
            Dev = dev;
            App = RuntimeEnvironment.getApplication();
            ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1, r -> {
                Thread t = new Thread(r, "lgP2P " + did);
                t.setDaemon(true);
                return t;
            });
            // 空闲时不留线程
            worker.setKeepAliveTime(10, TimeUnit.SECONDS);
            worker.allowCoreThreadTimeOut(true);
            Worker = worker;
        }
    }

    //====================================== 给运行与测试用
    // 忘掉所有相机的状态 (重新读设置文件), 结束所有连接
    public static void reset() {
        List<Session> all;
        synchronized (LOCK) {
            all = new ArrayList<>(sessions.values());
            sessions.clear();
        }
        for (Session s : all) release(s);
        lgCamera.reset();
    }

    /**
     * Motion in front of the camera: it records an alarm clip on its SD card, tells every logged-in
     * connection (lgCallbackMdtState with NewMsg) and, with push on, sends the alarm (type 0) to the
     * push servers (DPS_Server). The motion lasts as long as the clip (RecTime s, longer when moved
     * again meanwhile); at its end the connections hear NewMsg false. Returns the clip, or null for
     * a DID that is not listed or a camera without an SD card.
     */
    public static File raiseAlarm(String did) throws IOException {
        lgCamera cam = lgCamera.get(did);
        if (cam == null) return null;
        File clip;
        long t;
        boolean push;
        long ms;
        List<Session> to = new ArrayList<>();
        synchronized (LOCK) {
            t = cam.now();
            clip = cam.recordAlarm();
            push = cam.MsgPush;
            ms = cam.RecTime * 1000L;
            cam.MdtUntil = System.currentTimeMillis() + ms;
            for (Session s : sessions.values()) {
                if (s.Cam == cam && !s.Released && s.State >= 2 && s.Logged) to.add(s);
            }
        }
        for (Session s : to) {
            post(s, () -> invoke(s, "lgCallbackMdtState", s.Cntx, mdtInFo(s), true));
            later(s, ms, () -> {
                if (System.currentTimeMillis() >= cam.MdtUntil && s.State >= 2 && s.Logged) {
                    invoke(s, "lgCallbackMdtState", s.Cntx, mdtInFo(s), false);
                }
            });
        }
        if (push) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(t));
            DPS_Server.notifyAlarm(did, 0, time, clip == null ? "" : clip.getName());
        }
        return clip;
    }

    //====================================== 线程与回调
    private static Session session(long cntx) {
        synchronized (LOCK) {
            Session s = sessions.get(cntx);
            return s == null || s.Released ? null : s;
        }
    }

    // 连接所属的测试环境结束后不再回调
    private static boolean alive(Session s) {
        if (s.Released) return false;
        if (RuntimeEnvironment.getApplication() != s.App) {
            release(s);
            return false;
        }
        return true;
    }

    private static void post(Session s, Runnable job) {
        later(s, 0, job);
    }

    private static ScheduledFuture<?> later(Session s, long ms, Runnable job) {
        try {
            return s.Worker.schedule(() -> {
                if (alive(s)) job.run();
            }, ms, TimeUnit.MILLISECONDS);
        } catch (RuntimeException rejected) {
            return null;        // 已释放
        }
    }

    private static ScheduledFuture<?> every(Session s, long ms, Runnable job) {
        try {
            return s.Worker.scheduleAtFixedRate(() -> {
                if (alive(s)) job.run();
            }, 0, ms, TimeUnit.MILLISECONDS);
        } catch (RuntimeException rejected) {
            return null;        // 已释放
        }
    }

    // 调用 LgP2P 的回调 (私有方法)
    private static void invoke(Session s, String name, Object... args) {
        Method m;
        synchronized (callbacks) {
            m = callbacks.get(name);
            if (m == null) {
                for (Method c : LgP2P.class.getDeclaredMethods()) {
                    if (c.getName().equals(name)) m = c;
                }
                m.setAccessible(true);
                callbacks.put(name, m);
            }
        }
        try {
            m.invoke(s.Dev, args);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // 状态改变并回调
    private static void state(Session s, int state) {
        s.State = state;
        post(s, () -> invoke(s, "lgCallbackConnectState", s.Cntx, state));
    }

    /**
     * A request to the camera: not connected returns UNCONNECTED_EID at once; otherwise the
     * camera thread takes it in turn, refusing it with the password error event when the session
     * has not logged in.
     */
    private static int ask(long cntx, int kid, Consumer<Session> job) {
        Session s = session(cntx);
        if (s == null || s.State < 2) return UNCONNECTED_EID;
        post(s, () -> {
            if (s.State < 2) return;
            if (s.Logged) job.accept(s);
            else event(s, PWD_ERR_EID, kid, "密码错误", "Wrong password");
        });
        return 1;
    }

    private static void event(Session s, int id, int kid, String zh, String en) {
        LgP2P.lgEvenInFo e = s.Dev.new lgEvenInFo();
        e.Id = id;
        e.CmdKid = kid;
        e.Show = true;
        e.InFoZh = zh;
        e.InFoEn = en;
        invoke(s, "lgCallbackEvenInFo", s.Cntx, e);
    }

    private static void params(Session s, int kid, int type, byte[] data) {
        LgP2P.lgRecvInFo info = s.Dev.new lgRecvInFo(kid, data);
        info.Type = (byte) type;
        invoke(s, "lgCallbackParameters", s.Cntx, info);
    }

    private static byte[] le4(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static void release(Session s) {
        synchronized (LOCK) {
            s.Released = true;
            stopStream(s);
            stopRecord(s);
            s.DlStop = true;
        }
        s.Worker.shutdownNow();
    }

    private static void stopStream(Session s) {
        if (s.Stream != null) s.Stream.cancel(false);
        s.Stream = null;
        s.Vod = false;
        s.VodFile = null;
    }

    private static int stopRecord(Session s) {
        if (s.Rec == null) return -1;
        try {
            s.Rec.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            s.Rec = null;
        }
    }

    // 相机重启: 所有连接断开, 相机起来后仍要连接的自动重连
    private static void restart(lgCamera cam, long downMs) {
        List<Session> to = new ArrayList<>();
        synchronized (LOCK) {
            cam.UpAt = System.currentTimeMillis() + downMs;
            cam.BootAt = cam.UpAt;
            for (Session s : sessions.values()) {
                if (s.Cam == cam && !s.Released && s.Wanted) to.add(s);
            }
        }
        for (Session s : to) {
            post(s, () -> {
                synchronized (LOCK) {
                    stopStream(s);
                    stopRecord(s);
                    s.Logged = false;
                    state(s, 0);
                }
                later(s, downMs, () -> {
                    synchronized (LOCK) {
                        if (s.Wanted && s.State == 0) connect(s);
                    }
                });
            });
        }
    }

    // 相机在自己的热点上 (还没连到别的网络) 时, 手机要连着这个热点 (SSID 为其 DID) 才找得到它
    private static boolean reachable(lgCamera cam, Application app) {
        if (cam.WiFiMode == 1) return true;
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info != null && cam.Did.equals(String.valueOf(info.getSSID()).replace("\"", ""));
    }

    private static void connect(Session s) {
        state(s, 1);
        if (s.Cam == null || !reachable(s.Cam, s.App)) {
            // 不在线或找不到的 DID: P2P 连接超时
            later(s, 10000, () -> {
                synchronized (LOCK) {
                    if (s.Wanted && s.State == 1) state(s, -3);
                }
            });
        } else {
            later(s, s.Cam.Rtos ? 2000 : 300, () -> attach(s));
        }
    }

    private static void attach(Session s) {
        synchronized (LOCK) {
            if (!s.Wanted || s.State != 1) return;
            if (!s.Cam.isUp()) {
                later(s, s.Cam.UpAt - System.currentTimeMillis(), () -> attach(s));
                return;
            }
            state(s, 2);
        }
    }

    //====================================== 连接 / 登录
    @Implementation
    protected long InitlgP2PLib(String Did) {
        Session s;
        synchronized (LOCK) {
            s = new Session(++lastCntx, Did, real);
            sessions.put(s.Cntx, s);
        }
        if (LgP2P.IsRtosIpc(Did) == 1) lgWakeupServer.start(s.App);
        return s.Cntx;
    }

    @Implementation
    protected void ReleaselgP2PLib(long cntx) {
        Session s = session(cntx);
        if (s != null) release(s);
    }

    @Implementation
    protected boolean IsRtosDev(long cntx) {
        Session s;
        synchronized (LOCK) {
            s = sessions.get(cntx);
        }
        return s != null && LgP2P.IsRtosIpc(s.Did) == 1;
    }

    @Implementation
    protected int ConnectP2P(long cntx, String Did, int ConnectNum) {
        Session s = session(cntx);
        if (s == null) return -1;
        synchronized (LOCK) {
            stopStream(s);
            stopRecord(s);
            s.Wanted = true;
            s.Logged = false;
            s.ConnectNum = ConnectNum;
            if (s.Did == null || !s.Did.matches(DID_FORMAT)) state(s, -4);
            else connect(s);
        }
        return 1;
    }

    @Implementation
    protected int ConnectState(long cntx) {
        Session s = session(cntx);
        return s == null ? -1 : s.State;
    }

    @Implementation
    protected int ConnectNum(long cntx) {
        Session s = session(cntx);
        return s == null ? 0 : s.ConnectNum;
    }

    @Implementation
    protected void DisConnectP2P(long cntx) {
        Session s = session(cntx);
        if (s == null) return;
        synchronized (LOCK) {
            stopStream(s);
            stopRecord(s);
            s.Wanted = false;
            s.Logged = false;
            state(s, 0);
        }
    }

    @Implementation
    protected int DevLogin(long cntx, String Pwd) {
        Session s = session(cntx);
        if (s == null || s.State < 2) return UNCONNECTED_EID;
        post(s, () -> {
            int err, has;
            synchronized (LOCK) {
                if (s.State < 2) return;
                s.Logged = s.Cam.Pwd == null || s.Cam.Pwd.equals(Pwd);
                if (s.Logged) s.Pwd = Pwd;
                err = s.Logged ? 0 : PWD_ERR_EID;
                has = s.Cam.Pwd == null ? 0 : 1;
            }
            invoke(s, "lgCallbackDevPwdInFo", s.Cntx, err, has);
        });
        return 1;
    }

    @Implementation
    protected String GetDevPwd(long cntx) {
        Session s = session(cntx);
        if (s == null) return null;
        synchronized (LOCK) {
            return s.Pwd == null ? "" : s.Pwd;
        }
    }

    @Implementation
    protected int SetDevPwd(long cntx, String Pwd) {
        return ask(cntx, KID_PWD, s -> {
            synchronized (LOCK) {
                s.Cam.Pwd = Pwd;
                s.Pwd = Pwd;
            }
            invoke(s, "lgCallbackDevPwdInFo", s.Cntx, 0, 1);
        });
    }

    @Implementation
    protected void ntvCleanPwd(long cntx) {
        Session s = session(cntx);
        if (s == null) return;
        synchronized (LOCK) {
            s.Pwd = null;
        }
    }

    //====================================== Kid
    @Implementation
    protected int getSyncTimeKid() {
        return KID_SYNC_TIME;
    }

    @Implementation
    protected int getSdCarRecFunctionKid() {
        return KID_REC_FUNCTION;
    }

    @Implementation
    protected int getSdCarSubsectionKid() {
        return KID_SUBSECTION;
    }

    @Implementation
    protected int getSdCarFileCoverKid() {
        return KID_COVER;
    }

    @Implementation
    protected int getEmailInFoKid() {
        return KID_EMAIL;
    }

    @Implementation
    protected int getMdtInFoKid() {
        return KID_MDT;
    }

    @Implementation
    protected int getEmailEnableKid() {
        return KID_EMAIL_ENABLE;
    }

    @Implementation
    protected int getDevLEDKid() {
        return KID_LED;
    }

    @Implementation
    protected int getHardwareInFoKId() {
        return KID_HARDWARE;
    }

    @Implementation
    protected int getSdCarBasicInFoKid() {
        return KID_SD;
    }

    @Implementation
    protected int getStreamInFoKid() {
        return KID_STREAM;
    }

    @Implementation
    protected int getDevMsgInFoKid() {
        return KID_MSG;
    }

    @Implementation
    protected int getBoardResetKId() {
        return KID_BOARD_RESET;
    }

    @Implementation
    protected int getStreamTimeOSDKid() {
        return KID_OSD;
    }

    @Implementation
    protected int getStreamMirrorImgKid() {
        return KID_MIRROR;
    }

    @Implementation
    protected int getPIRInFoKid() {
        return KID_PIR;
    }

    @Implementation
    protected int getAudioStreamOnOffKid() {
        return KID_AUDIO;
    }

    @Implementation
    protected int getWiFiInFoKid() {
        return KID_WIFI;
    }

    @Implementation
    protected int getWiFiModeKid() {
        return KID_WIFI_MODE;
    }

    @Implementation
    protected int getWiFiScanInFoKid() {
        return KID_WIFI_SCAN;
    }

    @Implementation
    protected int getSdCarFormatKid() {
        return KID_FORMAT;
    }

    @Implementation
    protected int getSdCarRecAudioEnableKid() {
        return KID_REC_AUDIO;
    }

    @Implementation
    protected int getCurConnectCountKid() {
        return KID_CONNECT_COUNT;
    }

    @Implementation
    protected int getSdCarTimmingRecListKid() {
        return KID_TREC_LIST;
    }

    //====================================== 读参数
    @Implementation
    protected int GetParameter(long cntx, int GetKid) {
        return ask(cntx, GetKid, s -> {
            boolean rtos = s.Cam.Rtos;
            switch (GetKid) {
                case KID_HARDWARE:
                    if (rtos) {
                        lgCamera c = s.Cam;
                        invoke(s, "lgRtosCallbackDevInFo", s.Cntx, ipOf(c), 0, macOf(c), null,
                                c.WiFiMode == 1 ? c.StName : null, c.Mirror, c.Osd);
                    } else {
                        invoke(s, "lgCallbackHardwareInFo", s.Cntx, hardwareInFo(s));
                    }
                    break;
                case KID_STREAM:
                    invoke(s, "lgCallbackStreamInFo", s.Cntx, streamInFo(s));
                    break;
                case KID_SD:
                    invoke(s, "lgCallbackSdCarBasicInFo", s.Cntx, sdCarBasicInFo(s));
                    break;
                case KID_MDT:
                    if (rtos) invoke(s, "lgRtosCallbackAlarmConfig", s.Cntx, false, true, alarmCfgInFo(s));
                    else invoke(s, "lgCallbackMdtInFo", s.Cntx, mdtInFo(s));
                    break;
                case KID_WIFI:
                    invoke(s, "lgCallbackWiFiInFo", s.Cntx, wiFiInFo(s));
                    break;
                case KID_WIFI_SCAN:
                    invoke(s, "lgCallbackWiFiScanInFo", s.Cntx, wiFiScan(s), 3);
                    break;
                case KID_TREC_LIST:
                    invoke(s, "lgCallbackTRecListInFo", s.Cntx, tRecList(s), true);
                    break;
                case KID_EMAIL:
                    invoke(s, "lgCallbackEmailInFo", s.Cntx, emailInFo(s));
                    break;
                case KID_PIR: {
                    byte[] data;
                    synchronized (LOCK) {
                        data = new byte[]{(byte) (s.Cam.PirOn ? 1 : 0), (byte) s.Cam.PirSens};
                    }
                    params(s, KID_PIR, 1, data);
                    break;
                }
                default:
                    break;
            }
        });
    }

    private static int ipOf(lgCamera c) {
        return (192 << 24) | (168 << 16) | (1 << 8) | (10 + (int) Math.floorMod(c.Seed, 200L));
    }

    private static String macOf(lgCamera c) {
        return String.format(Locale.ENGLISH, "00:1a:%02x:%02x:%02x:%02x",
                c.Seed >> 24 & 0xff, c.Seed >> 16 & 0xff, c.Seed >> 8 & 0xff, c.Seed & 0xff);
    }

    private static LgP2P.lgHardwareInFo hardwareInFo(Session s) {
        LgP2P.lgHardwareInFo h = s.Dev.new lgHardwareInFo();
        synchronized (LOCK) {
            lgCamera c = s.Cam;
            h.Version = lgCamera.packVersion(c.Version);
            h.DevID = c.Did.getBytes();
            h.IpAdr = ipOf(c);
            h.MACadr = new byte[]{0x00, 0x1a, (byte) (c.Seed >> 24), (byte) (c.Seed >> 16), (byte) (c.Seed >> 8), (byte) c.Seed};
            h.ContIndx = 0;
            h.Electricity = (byte) Math.max(c.Battery, 0);
            h.WiFiLevel = (byte) c.WiFiLevel;
            h.Resolution = (byte) c.Resolution;
            h.bMIC = c.Mic;
            h.bSPK = c.Spk;
            h.bLed = true;
            h.LEDCtrl = c.Led;
            h.bBattery = c.Battery >= 0;
            h.bNightVision = true;
            h.bMirrorFlip = true;
            h.bCradle = c.Ptz;
            h.bPir = c.Pir;
        }
        return h;
    }

    private static LgP2P.lgStreamInFo streamInFo(Session s) {
        LgP2P.lgStreamInFo i = s.Dev.new lgStreamInFo();
        synchronized (LOCK) {
            i.Width = s.Cam.width();
            i.Height = s.Cam.height();
            i.FPS = 1000 / lgRecFile.FRAME_MS;
            i.MirrorImg = (byte) s.Cam.Mirror;
            i.TimeOSDStyle = s.Cam.Osd;
            i.AStreamOnOff = s.Cam.Audio;
        }
        return i;
    }

    private static LgP2P.lgSdCarBasicInFo sdCarBasicInFo(Session s) {
        LgP2P.lgSdCarBasicInFo i = s.Dev.new lgSdCarBasicInFo();
        synchronized (LOCK) {
            lgCamera c = s.Cam;
            i.IsSupSdCar = true;
            i.IsOnLine = c.SdMiB > 0;
            i.AllCapacity = c.SdMiB;
            i.UsedCapacity = i.IsOnLine ? c.usedMiB() : 0;
            i.IsFull = i.IsOnLine && i.UsedCapacity >= i.AllCapacity;
            i.RecFunction = c.RecFunction;
            i.Subsection = c.Subsection;
            i.RecAudioEnable = c.RecAudio;
            i.IsCover = c.Cover;
            i.IsRecing = System.currentTimeMillis() < c.RecUntil;
        }
        return i;
    }

    private static LgP2P.lgMdtInFo mdtInFo(Session s) {
        LgP2P.lgMdtInFo i = s.Dev.new lgMdtInFo();
        synchronized (LOCK) {
            i.Enable = s.Cam.MdtEnable;
            i.Sensitivity = s.Cam.MdtSens;
            i.SubTimeM = s.Cam.MdtSubTimeM;
            i.MsgPush = s.Cam.MsgPush;
        }
        return i;
    }

    private static LgP2P.lgAlarmCfgInFo alarmCfgInFo(Session s) {
        LgP2P.lgAlarmCfgInFo i;
        synchronized (LOCK) {
            lgCamera c = s.Cam;
            i = s.Dev.new lgAlarmCfgInFo(c.MdtEnable, c.MdtSens, c.WeekDays, c.EnableDays, c.RecTime);
            i.bAudio = c.RecAudio;
            i.bCover = c.Cover;
        }
        return i;
    }

    private static LgP2P.lgWiFiInFo wiFiInFo(Session s) {
        LgP2P.lgWiFiInFo i = s.Dev.new lgWiFiInFo();
        synchronized (LOCK) {
            i.Mode = (byte) s.Cam.WiFiMode;
            i.StName = s.Cam.StName;
            i.StPwd = s.Cam.StPwd;
            i.ApName = s.Cam.Did;
        }
        return i;
    }

    // 设置中的 scan: 名称/信号/lock|open, ...
    private static LgP2P.lgWiFiNode[] wiFiScan(Session s) {
        List<LgP2P.lgWiFiNode> nodes = new ArrayList<>();
        String scan;
        synchronized (LOCK) {
            scan = s.Cam.Scan;
        }
        for (String item : scan.split(",")) {
            String[] p = item.trim().split("/");
            if (p[0].isEmpty()) continue;
            LgP2P.lgWiFiNode n = s.Dev.new lgWiFiNode();
            n.SSID = p[0];
            n.SignalLevel = (byte) (p.length > 1 ? Integer.parseInt(p[1]) : 50);
            n.Quality = n.SignalLevel;
            n.IsPwd = p.length < 3 || !p[2].equals("open");
            nodes.add(n);
        }
        return nodes.toArray(new LgP2P.lgWiFiNode[0]);
    }

    private static LgP2P.lgTRecNode[] tRecList(Session s) {
        List<LgP2P.lgTRecNode> nodes = new ArrayList<>();
        synchronized (LOCK) {
            for (long[] t : s.Cam.TRec) nodes.add(s.Dev.new lgTRecNode((byte) t[0], t[1], t[2]));
        }
        return nodes.toArray(new LgP2P.lgTRecNode[0]);
    }

    private static LgP2P.lgEmailInFo emailInFo(Session s) {
        synchronized (LOCK) {
            lgCamera c = s.Cam;
            return s.Dev.new lgEmailInFo(c.EmailEnable, c.SendEmail, c.SendPwd, c.RecvEmail, c.SmtpServer, c.SmtpPort, c.PhotoSum);
        }
    }

    @Implementation
    protected int GetRtosSyncTimeCfg(long cntx) {
        return ask(cntx, KID_SYNC_TIME, s -> {
            long utc;
            boolean dst;
            int tz;
            synchronized (LOCK) {
                utc = s.Cam.now() / 1000;
                dst = s.Cam.IsDst;
                tz = s.Cam.TZone;
            }
            invoke(s, "lgRtosCallbackSyncTimeCfg", s.Cntx, 2, utc, dst, (byte) tz);
        });
    }

    // 以下读取相机已报来的状态 (登录后才有)
    private static lgCamera logged(long cntx) {
        Session s = session(cntx);
        return s != null && s.State >= 2 && s.Logged ? s.Cam : null;
    }

    @Implementation
    protected boolean MsgPushEnable(long cntx) {
        lgCamera c = logged(cntx);
        synchronized (LOCK) {
            return c != null && c.MsgPush;
        }
    }

    @Implementation
    protected boolean MdtEnable(long cntx) {
        lgCamera c = logged(cntx);
        synchronized (LOCK) {
            return c != null && c.MdtEnable;
        }
    }

    @Implementation
    protected int DevWiFiLevel(long cntx) {
        lgCamera c = logged(cntx);
        return c == null ? 0 : c.WiFiLevel;
    }

    @Implementation
    protected int DevElectricity(long cntx) {
        lgCamera c = logged(cntx);
        return c == null ? 0 : Math.max(c.Battery, 0);
    }

    @Implementation
    protected boolean DevIsOnLine(long cntx) {
        lgCamera c = logged(cntx);
        return c != null && c.SdMiB > 0;
    }

    @Implementation
    protected boolean DevIsRecing(long cntx) {
        lgCamera c = logged(cntx);
        return c != null && System.currentTimeMillis() < c.RecUntil;
    }

    @Implementation
    protected long AllCapacity(long cntx) {
        lgCamera c = logged(cntx);
        return c == null ? 0 : c.SdMiB;
    }

    @Implementation
    protected long UsedCapacity(long cntx) {
        lgCamera c = logged(cntx);
        synchronized (LOCK) {
            return c == null || c.SdMiB <= 0 ? 0 : c.usedMiB();
        }
    }

    @Implementation
    protected boolean IsUpdate(long cntx) {
        lgCamera c = logged(cntx);
        synchronized (LOCK) {
            return c != null && !c.Update.isEmpty() && lgCamera.packVersion(c.Update) > lgCamera.packVersion(c.Version);
        }
    }

    @Implementation
    protected int RtosUpgradeState(long cntx) {
        lgCamera c = logged(cntx);
        return c == null ? 0 : c.UpgradeProgress;
    }

    @Implementation
    protected int GetTimeZoneM() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    //====================================== 设置
    @Implementation
    protected int SetBoardState(long cntx, int State) {
        return ask(cntx, KID_BOARD_RESET, s -> {
            if (State == 0) {
                synchronized (LOCK) {
                    s.Cam.factory();
                }
                params(s, KID_BOARD_RESET, 1, new byte[0]);
            }
            restart(s.Cam, 4000);
        });
    }

    @Implementation
    protected int SetResolution(long cntx, int Resolutions) {
        return ask(cntx, KID_STREAM, s -> {
            synchronized (LOCK) {
                if (Resolutions == 1 || Resolutions == 2) s.Cam.Resolution = Resolutions;
            }
        });
    }

    @Implementation
    protected int SetStreamTimeOSD(long cntx, int TimeOSD) {
        return ask(cntx, KID_OSD, s -> {
            synchronized (LOCK) {
                s.Cam.Osd = TimeOSD;
            }
            params(s, KID_OSD, 1, new byte[]{(byte) TimeOSD});
        });
    }

    @Implementation
    protected int SetStreamMirrorImg(long cntx, int MirrorImg) {
        return ask(cntx, KID_MIRROR, s -> {
            synchronized (LOCK) {
                s.Cam.Mirror = MirrorImg & 3;
            }
            params(s, KID_MIRROR, 1, new byte[]{(byte) (MirrorImg & 3)});
        });
    }

    @Implementation
    protected int SetPirInFo(long cntx, boolean OnOff, int Sensitivity) {
        return ask(cntx, KID_PIR, s -> {
            synchronized (LOCK) {
                s.Cam.PirOn = OnOff;
                s.Cam.PirSens = Sensitivity;
            }
            params(s, KID_PIR, 1, new byte[]{(byte) (OnOff ? 1 : 0), (byte) Sensitivity});
        });
    }

    @Implementation
    protected int SetAudioStreamOnOff(long cntx, boolean AStreamOnOff) {
        return ask(cntx, KID_AUDIO, s -> {
            synchronized (LOCK) {
                s.Cam.Audio = AStreamOnOff;
            }
            params(s, KID_AUDIO, 1, new byte[]{(byte) (AStreamOnOff ? 1 : 0)});
        });
    }

    @Implementation
    protected int SetWiFiInFo(long cntx, LgP2P.lgWiFiInFo WiFiInFo) {
        int mode = WiFiInFo.Mode;
        String name = WiFiInFo.StName, pwd = WiFiInFo.StPwd;
        return ask(cntx, KID_WIFI, s -> {
            synchronized (LOCK) {
                s.Cam.WiFiMode = mode;
                s.Cam.StName = name == null ? "" : name;
                s.Cam.StPwd = pwd == null ? "" : pwd;
            }
            invoke(s, "lgCallbackWiFiInFo", s.Cntx, wiFiInFo(s));
            // 换网络后相机重启
            restart(s.Cam, 4000);
        });
    }

    @Implementation
    protected int TimmingList(long cntx, List<LgP2P.lgTRecNode> Trecs) {
        List<long[]> list = new ArrayList<>();
        for (LgP2P.lgTRecNode n : Trecs) list.add(new long[]{n.TimeId, n.StartTimeS, n.EndTimeS});
        return ask(cntx, KID_TREC_LIST, s -> {
            synchronized (LOCK) {
                s.Cam.TRec.clear();
                s.Cam.TRec.addAll(list);
            }
            invoke(s, "lgCallbackTRecListInFo", s.Cntx, tRecList(s), true);
        });
    }

    @Implementation
    protected int SetMdtInFo(long cntx, LgP2P.lgMdtInFo MdtInFo) {
        boolean enable = MdtInFo.Enable, push = MdtInFo.MsgPush;
        int sens = MdtInFo.Sensitivity, subTime = MdtInFo.SubTimeM;
        return ask(cntx, KID_MDT, s -> {
            synchronized (LOCK) {
                s.Cam.MdtEnable = enable;
                s.Cam.MsgPush = push;
                s.Cam.MdtSens = sens;
                s.Cam.MdtSubTimeM = subTime;
            }
            invoke(s, "lgCallbackMdtInFo", s.Cntx, mdtInFo(s));
        });
    }

    @Implementation
    protected int SetRtosMdtInFo(long cntx, LgP2P.lgAlarmCfgInFo In) {
        boolean enable = In.Enable;
        int sens = In.Sensitvity, recTime = In.RecTime;
        int[] week = In.WeekDays.clone(), days = In.EnableDays.clone();
        return ask(cntx, KID_MDT, s -> {
            synchronized (LOCK) {
                s.Cam.MdtEnable = enable;
                s.Cam.MdtSens = sens;
                s.Cam.RecTime = recTime;
                s.Cam.WeekDays = week;
                s.Cam.EnableDays = days;
            }
            invoke(s, "lgRtosCallbackAlarmConfig", s.Cntx, true, true, null);
        });
    }

    @Implementation
    protected int SetEmailEnable(long cntx, boolean Enable) {
        return ask(cntx, KID_EMAIL_ENABLE, s -> {
            synchronized (LOCK) {
                s.Cam.EmailEnable = Enable;
            }
            params(s, KID_EMAIL_ENABLE, 1, new byte[]{(byte) (Enable ? 1 : 0)});
        });
    }

    // PhSum 1 保存, 0 发测试邮件 (这里没有能连上的邮件服务器)
    @Implementation
    protected int SetEmailInFo(long cntx, LgP2P.lgEmailInFo EmailInFo, int PhSum) {
        LgP2P.lgEmailInFo in = real.new lgEmailInFo(EmailInFo.Enable, EmailInFo.SendEmail, EmailInFo.SendPwd,
                EmailInFo.RecvEmail, EmailInFo.SmtpServer, EmailInFo.SmtpProt, EmailInFo.MdtPhtotSum);
        return ask(cntx, KID_EMAIL, s -> {
            if (PhSum == 0) {
                event(s, 0x01068001, KID_EMAIL, "无法连接邮件服务器 " + in.SmtpServer, "Cannot reach the mail server " + in.SmtpServer);
                return;
            }
            synchronized (LOCK) {
                lgCamera c = s.Cam;
                c.EmailEnable = in.Enable;
                c.SendEmail = in.SendEmail;
                c.SendPwd = in.SendPwd;
                c.RecvEmail = in.RecvEmail;
                c.SmtpServer = in.SmtpServer;
                c.SmtpPort = in.SmtpProt;
                c.PhotoSum = in.MdtPhtotSum;
            }
            invoke(s, "lgCallbackEmailInFo", s.Cntx, emailInFo(s));
        });
    }

    // 云台: 每次转动一步
    @Implementation
    protected int SetCloudTerrace(long cntx, int Type, int Action) {
        return ask(cntx, KID_PTZ, s -> {
            synchronized (LOCK) {
                if (!s.Cam.Ptz) return;
                s.Cam.Tilt = Math.max(-360, Math.min(360, s.Cam.Tilt - Integer.signum(Type) * 16));
                s.Cam.Pan = Math.max(-640, Math.min(640, s.Cam.Pan + Integer.signum(Action) * 16));
            }
        });
    }

    @Implementation
    protected int SyncTime(long cntx, long TimeValue) {
        return ask(cntx, KID_SYNC_TIME, s -> {
            synchronized (LOCK) {
                s.Cam.ClockOffsetMs = TimeValue * 1000 - System.currentTimeMillis();
            }
            params(s, KID_SYNC_TIME, 1, new byte[0]);
        });
    }

    @Implementation
    protected int RtosSyncTimeCfg(long cntx, long utc, boolean isDst, int tZone) {
        return ask(cntx, KID_SYNC_TIME, s -> {
            synchronized (LOCK) {
                s.Cam.ClockOffsetMs = utc * 1000 - System.currentTimeMillis();
                s.Cam.IsDst = isDst;
                s.Cam.TZone = tZone;
            }
            invoke(s, "lgRtosCallbackSyncTimeCfg", s.Cntx, 1, utc, isDst, (byte) tZone);
        });
    }

    @Implementation
    protected int SetLEDState(long cntx, int LEDStated) {
        return ask(cntx, KID_LED, s -> {
            synchronized (LOCK) {
                s.Cam.Led = LEDStated;
            }
            params(s, KID_LED, 3, le4(LEDStated));
        });
    }

    @Implementation
    protected int SetRecordFunction(long cntx, int Function) {
        return ask(cntx, KID_REC_FUNCTION, s -> {
            synchronized (LOCK) {
                s.Cam.RecFunction = Function;
            }
            params(s, KID_REC_FUNCTION, 3, le4(Function));
        });
    }

    @Implementation
    protected int SetSdCarRecSubsection(long cntx, int Subsection) {
        return ask(cntx, KID_SUBSECTION, s -> {
            synchronized (LOCK) {
                s.Cam.Subsection = Subsection;
            }
            params(s, KID_SUBSECTION, 3, le4(Subsection));
        });
    }

    @Implementation
    protected int SetSdCarRecAudioEnable(long cntx, boolean Enable) {
        return ask(cntx, KID_REC_AUDIO, s -> {
            synchronized (LOCK) {
                s.Cam.RecAudio = Enable;
            }
            if (s.Cam.Rtos) invoke(s, "lgRtosCallbackAlarmConfig", s.Cntx, true, true, null);
            else params(s, KID_REC_AUDIO, 1, new byte[]{(byte) (Enable ? 1 : 0)});
        });
    }

    @Implementation
    protected int SetSdCarFileCover(long cntx, boolean Enable) {
        return ask(cntx, KID_COVER, s -> {
            synchronized (LOCK) {
                s.Cam.Cover = Enable;
            }
            if (s.Cam.Rtos) invoke(s, "lgRtosCallbackAlarmConfig", s.Cntx, true, true, null);
            else params(s, KID_COVER, 1, new byte[]{(byte) (Enable ? 1 : 0)});
        });
    }

    //====================================== 升级
    // Type 1: 查询有无升级包; Type 0: 开始升级
    @Implementation
    protected int Upgrade(long cntx, int Type, int State, String UpLoadFileAbsPath) {
        return ask(cntx, KID_UPGRADE, s -> {
            lgCamera c = s.Cam;
            String cur, next;
            synchronized (LOCK) {
                cur = c.Version;
                next = c.Update;
            }
            if (Type == 1) {
                if (c.Rtos) {
                    invoke(s, "lgRtosCallbackUpgrade", s.Cntx, 0, 0, 0, cur, next);
                } else {
                    LgP2P.lgUpgradeInFo info = s.Dev.new lgUpgradeInFo(1, 0, 0);
                    info.InFo = le4(lgCamera.packVersion(next.isEmpty() ? cur : next));
                    invoke(s, "lgCallbackUpgradeInFo", s.Cntx, info);
                }
            } else if (next.isEmpty()) {
                if (c.Rtos) invoke(s, "lgRtosCallbackUpgrade", s.Cntx, 2, 1, 0, cur, next);
                else invoke(s, "lgCallbackUpgradeInFo", s.Cntx, s.Dev.new lgUpgradeInFo(0, 2, 0));
            } else {
                upgradeStep(s, 0, cur, next);
            }
        });
    }

    // 每 0.3 s 进度加 10; RTOS 设备到 100 后写入重启前每秒再报一次 100, 共 61 次
    private static void upgradeStep(Session s, int step, String cur, String next) {
        lgCamera c = s.Cam;
        int p = Math.min(step * 10, 100);
        synchronized (LOCK) {
            c.UpgradeProgress = p;
        }
        int last = c.Rtos ? 10 + 61 : 10;
        if (c.Rtos) invoke(s, "lgRtosCallbackUpgrade", s.Cntx, 2, 0, p, cur, next);
        else invoke(s, "lgCallbackUpgradeInFo", s.Cntx, s.Dev.new lgUpgradeInFo(0, step < last ? 0 : 1, p));
        if (step < last) {
            later(s, step < 10 ? 300 : 1100, () -> upgradeStep(s, step + 1, cur, next));
            return;
        }
        synchronized (LOCK) {
            c.Version = next;
            c.Update = "";
            c.UpgradeProgress = 0;
        }
        restart(c, 6000);
    }

    //====================================== 实时流 / 录像 / 拍照
    @Implementation
    protected int StartPlay(long cntx, int MsgId) {
        return ask(cntx, KID_PLAY, s -> {
            synchronized (LOCK) {
                if (MsgId == 1 || MsgId == 2) s.Cam.Resolution = MsgId;
                stopStream(s);
                s.PlayStart = System.currentTimeMillis();
                s.State = 3;
            }
            invoke(s, "lgCallbackConnectState", s.Cntx, 3);
            stream(s, every(s, lgRecFile.FRAME_MS, () -> liveFrame(s)), false);
        });
    }

    // 流还在 (没被停止或换掉) 才留下发帧任务
    private static void stream(Session s, ScheduledFuture<?> task, boolean vod) {
        if (task == null) return;
        synchronized (LOCK) {
            if (s.State == 3 && s.Vod == vod && s.Stream == null) s.Stream = task;
            else task.cancel(false);
        }
    }

    private static void liveFrame(Session s) {
        lgRecFile.Frame f;
        synchronized (LOCK) {
            if (s.State != 3 || s.Vod) return;
            long now = System.currentTimeMillis();
            f = s.Cam.shot((int) (now - s.PlayStart));
            s.Last = f;
            if (s.Rec != null) {
                try {
                    s.Rec.add(f.at((int) (now - s.RecStart)));
                } catch (IOException e) {
                    e.printStackTrace();
                    stopRecord(s);
                }
            }
        }
        sendFrame(s, f, (byte) 0, 0, 0);
    }

    private static void sendFrame(Session s, lgRecFile.Frame f, byte type, int cur, int dur) {
        LgP2P.lgFrameInFo fr = s.Dev.new lgFrameInFo();
        fr.FrameBuf = f.yuv();
        fr.Width = f.Width;
        fr.Height = f.Height;
        fr.PtsUs = f.ClockMs * 1000;
        fr.StreamFormat = 0;
        fr.BufType = 1;
        fr.StreamType = type;
        fr.UserId = s.VodUser;
        fr.VodCurTimeMs = cur;
        fr.VodDurTimeMs = dur;
        synchronized (LOCK) {
            long sec = System.currentTimeMillis() / 1000;
            if (sec != s.BpsSec) {
                s.Bps = (int) (s.BpsSec == sec - 1 ? s.BpsBytes * 8 : 0);
                s.BpsSec = sec;
                s.BpsBytes = 0;
            }
            s.BpsBytes += fr.FrameBuf.length;
        }
        invoke(s, "lgCallbackStream", s.Cntx, fr);
    }

    @Implementation
    protected int StopPlay(long cntx) {
        Session s = session(cntx);
        if (s == null || s.State < 2) return UNCONNECTED_EID;
        synchronized (LOCK) {
            stopRecord(s);
            if (s.State == 3) {
                stopStream(s);
                s.State = 2;        // 停止播放不回调: 回调 2 会让 LgP2P 重新登录
            }
        }
        return 1;
    }

    @Implementation
    protected int VStRecvBps(long cntx) {
        Session s = session(cntx);
        if (s == null) return 0;
        synchronized (LOCK) {
            return s.State == 3 && s.BpsSec >= System.currentTimeMillis() / 1000 - 1 ? s.Bps : 0;
        }
    }

    @Implementation
    protected int Height(long cntx) {
        Session s = session(cntx);
        if (s == null) return 0;
        synchronized (LOCK) {
            return s.State == 3 && s.Last != null ? s.Last.Height : 0;
        }
    }

    @Implementation
    protected int SetAudioCapture(long cntx, boolean Enable) {
        Session s = session(cntx);
        return s == null || s.State < 2 ? UNCONNECTED_EID : 1;
    }

    @Implementation
    protected static int FreeAudioCapture() {
        return 0;
    }

    // 本地录像: 记录实时流的每一帧
    @Implementation
    protected int StartRecord(long cntx, String lpFileName, int AudioChl) {
        Session s = session(cntx);
        if (s == null) return UNCONNECTED_EID;
        synchronized (LOCK) {
            if (s.State != 3 || s.Vod) return UNCONNECTED_EID;
            if (s.Rec != null) return 0;
            try {
                s.Rec = new lgRecFile.Writer(new File(lpFileName), 0, s.Cam.Seed);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            s.RecStart = System.currentTimeMillis();
            return 0;
        }
    }

    @Implementation
    protected int StopRecord(long cntx) {
        Session s = session(cntx);
        if (s == null) return UNCONNECTED_EID;
        synchronized (LOCK) {
            return stopRecord(s);
        }
    }

    @Implementation
    protected int RecordState(long cntx) {
        Session s = session(cntx);
        if (s == null) return 0;
        synchronized (LOCK) {
            return s.Rec != null ? 1 : 0;
        }
    }

    @Implementation
    protected long RecordTimeMs(long cntx) {
        Session s = session(cntx);
        if (s == null) return 0;
        synchronized (LOCK) {
            return s.Rec != null ? System.currentTimeMillis() - s.RecStart : 0;
        }
    }

    // 当前画面 (实时或点播) 存为 JPEG
    @Implementation
    protected int CapturePhoto(long cntx, String lpFileName, int AudioChl, int QuSaveJPG) {
        Session s = session(cntx);
        if (s == null) return UNCONNECTED_EID;
        lgRecFile.Frame f;
        synchronized (LOCK) {
            f = s.State == 3 ? s.Last : null;
        }
        if (f == null) return UNCONNECTED_EID;
        BufferedImage img = new BufferedImage(f.Width, f.Height, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, f.Width, f.Height, lgRecFile.toArgb(f.yuv(), f.Width, f.Height, false), 0, f.Width);
        File out = new File(lpFileName);
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try {
            return ImageIO.write(img, "jpg", out) ? 0 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Implementation
    protected int[] Yuv420ToArbg32(byte[] BGRData, int Width, int Height) {
        if (BGRData == null || Width <= 0 || Height <= 0 || BGRData.length < Width * Height * 3 / 2) return null;
        return lgRecFile.toArgb(BGRData, Width, Height, true);
    }

    //====================================== SD 卡
    @Implementation
    protected int GetSdCarPathInfo(long cntx, LgP2P.lgSdCarFolderNode SdcFolderObj) {
        String folder = SdcFolderObj.Folder;
        return ask(cntx, KID_SD_FILE, s -> {
            lgCamera c = s.Cam;
            if (folder == null) {
                List<LgP2P.lgSdCarFolderNode> nodes = new ArrayList<>();
                synchronized (LOCK) {
                    if (c.SdMiB > 0) {
                        for (File d : c.folders()) {
                            File[] fs = c.files(d.getName());
                            int type = fs.length == 0 ? 0 : lgCamera.typeOf(fs[fs.length - 1]);
                            nodes.add(s.Dev.new lgSdCarFolderNode(type, d.getName()));
                        }
                    }
                }
                invoke(s, "lgCallbackSdCarFolderList", s.Cntx, nodes.toArray(new LgP2P.lgSdCarFolderNode[0]), 3);
            } else {
                List<LgP2P.lgSdCarFileNode> nodes = new ArrayList<>();
                synchronized (LOCK) {
                    if (c.SdMiB > 0) {
                        for (File f : c.files(folder)) {
                            LgP2P.lgSdCarFileNode n = s.Dev.new lgSdCarFileNode(lgCamera.typeOf(f), folder, f.getName());
                            n.FileSize = f.length();
                            nodes.add(n);
                        }
                    }
                }
                invoke(s, "lgCallbackSdCarFileList", s.Cntx, nodes.toArray(new LgP2P.lgSdCarFileNode[0]), 3);
            }
        });
    }

    @Implementation
    protected int DeleteSdCarFile(long cntx, LgP2P.lgSdCarFileNode SdcFileObj) {
        String folder = SdcFileObj.Folder, name = SdcFileObj.FileName;
        return ask(cntx, KID_SD_FILE, s -> {
            synchronized (LOCK) {
                File f = s.Cam.sdFile(folder, name);
                f.delete();
                f.getParentFile().delete();     // 文件夹空了才删得掉
            }
        });
    }

    @Implementation
    protected int SdCarFormat(long cntx) {
        return ask(cntx, KID_FORMAT, s -> {
            synchronized (LOCK) {
                if (s.Cam.SdMiB <= 0) return;
                s.Cam.format();
            }
            params(s, KID_FORMAT, 1, new byte[0]);
        });
    }

    // 报警录像列表 (SD卡上的 MOT 文件)
    @Implementation
    protected int GetMsgInFo(long cntx, int MsgKid, int BTime, int TimeS) {
        return ask(cntx, KID_MSG, s -> {
            List<LgP2P.lgMsgInFo> msgs = new ArrayList<>();
            synchronized (LOCK) {
                lgCamera c = s.Cam;
                for (File d : c.SdMiB > 0 ? c.folders() : new File[0]) {
                    for (File f : c.files(d.getName())) {
                        String n = f.getName();
                        if (!n.matches("\\d{14}\\..+") || lgCamera.typeOf(f) != 3) continue;
                        msgs.add(new LgP2P.lgMsgInFo(Long.parseLong(n.substring(0, 14)), 3, n.endsWith(".avi") ? 3 : 0, n));
                    }
                }
            }
            invoke(s, "lgCallbackMsgInFo", s.Cntx, msgs.toArray(new LgP2P.lgMsgInFo[0]), 3);
        });
    }

    // 下载: 每 0.1 s 传 1/10, 先写 <路径>.tmp
    @Implementation
    protected int SdCarDldStartFile(long cntx, LgP2P.lgSdCarFileNode SdcFileObj, String SaveAbsPathFileName) {
        Session s = session(cntx);
        if (s == null || s.State < 2) return UNCONNECTED_EID;
        String folder = SdcFileObj.Folder, name = SdcFileObj.FileName;
        synchronized (LOCK) {
            if (s.DlName != null) return DOWNLOAD_BUSY_EID;
            s.DlName = name;
            s.DlStop = false;
        }
        post(s, () -> {
            if (!s.Logged) {
                event(s, PWD_ERR_EID, KID_SD_FILE, "密码错误", "Wrong password");
                dlEnd(s, name, 0, -6);
                return;
            }
            byte[] data;
            try {
                data = Files.readAllBytes(s.Cam.sdFile(folder, name).toPath());
            } catch (IOException e) {
                dlEnd(s, name, 0, -6);
                return;
            }
            File dst = new File(SaveAbsPathFileName), tmp = new File(SaveAbsPathFileName + ".tmp");
            File dir = dst.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            OutputStream out;
            try {
                out = new FileOutputStream(tmp);
            } catch (IOException e) {
                dlEnd(s, name, 0, -7);
                return;
            }
            dlState(s, name, data.length, 0, 0);
            int chunk = Math.max(1, data.length / 10);
            int[] sent = {0};
            ScheduledFuture<?>[] task = new ScheduledFuture<?>[1];
            task[0] = every(s, 100, () -> {
                int even;
                try {
                    boolean stop, lost;
                    synchronized (LOCK) {
                        stop = s.DlStop;
                        lost = s.State < 2;
                    }
                    if (stop || lost) {
                        out.close();
                        tmp.delete();
                        even = stop ? 4 : -7;
                    } else {
                        int n = Math.min(chunk, data.length - sent[0]);
                        out.write(data, sent[0], n);
                        sent[0] += n;
                        if (sent[0] < data.length) {
                            dlState(s, name, data.length, sent[0], 1);
                            return;
                        }
                        out.close();
                        even = tmp.renameTo(dst) ? 2 : -7;
                    }
                } catch (IOException e) {
                    tmp.delete();
                    even = -7;
                }
                task[0].cancel(false);
                dlEnd(s, name, sent[0], even);
            });
        });
        return 1;
    }

    private static void dlState(Session s, String name, long size, long recv, int even) {
        LgP2P.lgSdCarDlState st = s.Dev.new lgSdCarDlState();
        st.FileName = name;
        st.FileSize = size;
        st.RecvSize = recv;
        st.Even = even;
        invoke(s, "lgCallbackSdCarDownLoadlState", s.Cntx, st);
    }

    private static void dlEnd(Session s, String name, long recv, int even) {
        synchronized (LOCK) {
            s.DlName = null;
        }
        dlState(s, name, recv, recv, even);
    }

    @Implementation
    protected int SdCarDownloadStop(long cntx) {
        Session s = session(cntx);
        if (s == null) return UNCONNECTED_EID;
        synchronized (LOCK) {
            if (s.DlName == null) return 0;
            s.DlStop = true;
            return 1;
        }
    }

    //====================================== 点播
    @Implementation
    protected int SdCarVODStart(long cntx, LgP2P.lgSdCarFileNode SdcFileObj, byte QStart) {
        String folder = SdcFileObj.Folder, name = SdcFileObj.FileName;
        return ask(cntx, KID_SD_FILE, s -> {
            lgRecFile rec;
            try {
                rec = lgRecFile.read(s.Cam.sdFile(folder, name));
            } catch (IOException e) {
                event(s, FILE_ERR_EID, KID_SD_FILE, "无法打开文件 " + name, "Cannot open the file " + name);
                return;
            }
            synchronized (LOCK) {
                stopStream(s);
                stopRecord(s);
                s.Vod = true;
                s.VodFile = rec;
                s.VodPos = 0;
                s.VodIdx = -1;
                s.VodPaused = false;
                s.VodUser = QStart;
                s.State = 3;
            }
            invoke(s, "lgCallbackConnectState", s.Cntx, 3);
            stream(s, every(s, lgRecFile.FRAME_MS, () -> vodFrame(s)), true);
        });
    }

    // 到结尾后不再发帧 (拖动后可继续)
    private static void vodFrame(Session s) {
        lgRecFile.Frame f;
        int cur, dur;
        synchronized (LOCK) {
            if (!s.Vod || s.VodPaused) return;
            dur = s.VodFile.DurationMs();
            if (s.VodPos >= dur) return;
            cur = (int) s.VodPos;
            int i = s.VodFile.IndexAt(cur);
            s.VodPos += lgRecFile.FRAME_MS;
            if (i < 0 || i == s.VodIdx) return;
            s.VodIdx = i;
            f = s.VodFile.Frames.get(i);
            s.Last = f;
        }
        sendFrame(s, f, (byte) 1, cur, dur);
    }

    private static int vod(long cntx, Consumer<Session> job) {
        Session s = session(cntx);
        if (s == null || s.State < 2) return UNCONNECTED_EID;
        synchronized (LOCK) {
            if (s.Vod) job.accept(s);
        }
        return 1;
    }

    @Implementation
    protected int SdCarVODSeek(long cntx, long SeekInMs) {
        return vod(cntx, s -> {
            s.VodPos = Math.max(0, Math.min(SeekInMs, s.VodFile.DurationMs()));
            s.VodIdx = -1;
        });
    }

    @Implementation
    protected int SdCarVODContinue(long cntx) {
        return vod(cntx, s -> s.VodPaused = false);
    }

    @Implementation
    protected int SdCarVODPause(long cntx) {
        return vod(cntx, s -> s.VodPaused = true);
    }

    @Implementation
    protected int SdCarVODStop(long cntx) {
        return vod(cntx, s -> {
            stopStream(s);
            s.State = 2;
        });
    }

    //====================================== 错误号
    @Implementation
    protected static int GetDownloadBusyEid() {
        return DOWNLOAD_BUSY_EID;
    }

    @Implementation
    protected static int GetDevPasswordErrEid() {
        return PWD_ERR_EID;
    }

    @Implementation
    protected static int GetUnConnectedEid() {
        return UNCONNECTED_EID;
    }
}
