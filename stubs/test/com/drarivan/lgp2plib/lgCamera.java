// Stand-in for the cameras themselves, reached through LgP2P's native libraries.
package com.drarivan.lgp2plib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the cameras at the far end of LgP2P's connection (reached through the native
 * libraries lxffmpeg and lgP2P): each DID listed in the settings file is one camera that keeps its
 * password, the settings it is sent and its SD card (a folder on this machine) for as long as the
 * JVM runs. ShadowLgP2P is the connection to it.
 *
 * Settings file (system property cameras.file, default stubs/cameras.properties):
 *   DID = password                one line per camera; an empty password: the camera has none yet
 *   DID.setting = value           optional, see factory() for the settings and their defaults
 * A DID that starts with PROCAM-, RTOS- or YIEYE- (LgP2P.IsRtosIpc) is a battery (RTOS) camera.
 * SD cards: cameras.sdcard/DID/yyyyMMdd/yyyyMMddHHmmss.mov (.avi on RTOS), default target/sdcard.
 */
public class lgCamera {
    public static final String FILE_PROPERTY = "cameras.file";
    public static final String SDCARD_PROPERTY = "cameras.sdcard";

    private static final Map<String, lgCamera> cameras = new HashMap<>();
    private static Properties list = null;

    public final String Did;
    public final boolean Rtos;
    public final long Seed;
    public final File SdCard;
    private final Properties file;

    public String Pwd;                  // null: 没有密码
    public String Version;              // 固件版本 a.b.c
    public String Update;               // 可升级的版本, "" 为没有
    public int SdMiB;                   // SD卡容量, 0 为没插卡
    public int Battery;                 // 电量, -1 为不用电池
    public int WiFiLevel;
    public boolean Ptz;
    public boolean Pir;
    public boolean Mic;                 // 麦克风 (监听)
    public boolean Spk;                 // 喇叭 (对讲)
    // 码流
    public int Resolution = 2;          // 2 高清 1280x720, 1 标清 640x360
    public int Mirror;
    public int Osd;
    public boolean Audio;
    public int Pan;
    public int Tilt;
    public int Led;                     // bit0 电源灯, bit1 红外
    // SD卡录像
    public int RecFunction;
    public int Subsection;
    public boolean RecAudio;
    public boolean Cover;
    public long RecUntil;               // 报警录像结束时间
    public volatile long MdtUntil;      // 移动结束时间
    // 移动侦测 / PIR
    public boolean MdtEnable;
    public int MdtSens;
    public int MdtSubTimeM;
    public boolean MsgPush;
    public boolean PirOn;
    public int PirSens;
    public int[] WeekDays;
    public int[] EnableDays;
    public int RecTime;                 // 报警录像时长 s
    // WiFi
    public int WiFiMode;                // 0 AP, 1 连接到 StName
    public String StName;
    public String StPwd;
    public String Scan;                 // 能扫描到的网络: 名称/信号/lock|open, ...
    // 邮件
    public boolean EmailEnable;
    public String SendEmail;
    public String SendPwd;
    public String RecvEmail;
    public String SmtpServer;
    public int SmtpPort;
    public int PhotoSum;
    public final List<long[]> TRec = new ArrayList<>();    // {TimeId, StartTimeS, EndTimeS}
    // 时间
    public long ClockOffsetMs;
    public boolean IsDst;
    public int TZone;
    // 重启 / 升级
    public volatile long UpAt;          // 重启中, 此时刻前不在线
    public long BootAt;
    public int UpgradeProgress;

    private lgCamera(String did, Properties file) {
        Did = did;
        Rtos = LgP2P.IsRtosIpc(did) == 1;
        Seed = did.hashCode();
        SdCard = new File(System.getProperty(SDCARD_PROPERTY, "target/sdcard"), did);
        this.file = file;
        factory();
    }

    // 出厂设置: 设置文件中的值, 没写的用默认值
    public void factory() {
        String pwd = file.getProperty(Did, "").trim();
        Pwd = pwd.isEmpty() ? null : pwd;
        Version = opt("version", "3.1.4");
        Update = opt("update", "");
        SdMiB = Integer.parseInt(opt("sdcard", "29819"));
        Battery = Integer.parseInt(opt("battery", Rtos ? "80" : "-1"));
        WiFiLevel = Integer.parseInt(opt("wifi", "80"));
        Ptz = Boolean.parseBoolean(opt("ptz", "false"));
        Pir = Boolean.parseBoolean(opt("pir", Rtos ? "true" : "false"));
        Mic = Boolean.parseBoolean(opt("mic", "true"));
        Spk = Boolean.parseBoolean(opt("speaker", "true"));
        StName = opt("station", "");
        StPwd = opt("stationpwd", "");
        WiFiMode = StName.isEmpty() ? 0 : 1;
        Scan = opt("scan", "");
        Resolution = 2;
        Mirror = 0;
        Osd = 1;
        Audio = true;
        Pan = 0;
        Tilt = 0;
        Led = 3;
        RecFunction = 3;
        Subsection = 10;
        RecAudio = true;
        Cover = true;
        MdtEnable = true;
        MdtSens = 2;
        MdtSubTimeM = 1;
        MsgPush = true;
        PirOn = Pir;
        PirSens = 2;
        WeekDays = new int[7];
        EnableDays = new int[7];
        Arrays.fill(WeekDays, 1439 << 16);      // 00:00~23:59
        Arrays.fill(EnableDays, 1);
        RecTime = 10;
        EmailEnable = false;
        SendEmail = "";
        SendPwd = "";
        RecvEmail = "";
        SmtpServer = "";
        SmtpPort = 465;
        PhotoSum = 1;
        TRec.clear();
        ClockOffsetMs = 0;
        IsDst = false;
        TZone = 0;
        BootAt = System.currentTimeMillis();
    }

    private String opt(String key, String def) {
        return file.getProperty(Did + "." + key, def).trim();
    }

    // 设置文件中的相机, 不在其中返回 null
    public static synchronized lgCamera get(String did) {
        if (did == null) return null;
        if (list == null) {
            list = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty(FILE_PROPERTY, "stubs/cameras.properties"))) {
                list.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lgCamera cam = cameras.get(did);
        if (cam == null && list.containsKey(did)) {
            cam = new lgCamera(did, list);
            cameras.put(did, cam);
        }
        return cam;
    }

    public static synchronized void reset() {
        cameras.clear();
        list = null;
    }

    public long now() {
        return System.currentTimeMillis() + ClockOffsetMs;
    }

    public boolean isUp() {
        return System.currentTimeMillis() >= UpAt;
    }

    // 唤醒服务器上的 LastLogin: 连着网络的 RTOS 相机每 30 秒登录一次 (在自己的热点上时不登录)
    public int lastLogin() {
        if (!Rtos || !isUp() || WiFiMode != 1) return -1;
        return (int) ((System.currentTimeMillis() - BootAt) / 1000 % 30);
    }

    public int width() {
        return Resolution == 2 ? 1280 : 640;
    }

    public int height() {
        return Resolution == 2 ? 720 : 360;
    }

    // 当前画面
    public lgRecFile.Frame shot(int ptsMs) {
        return new lgRecFile.Frame(Seed, ptsMs, now(), width(), height(), Mirror & 3, Pan, Tilt);
    }

    // 版本 a.b.c 打包为 a<<24 | b<<12 | c
    public static int packVersion(String v) {
        String[] p = (v + ".0.0").split("\\.");
        return Integer.parseInt(p[0]) << 24 | Integer.parseInt(p[1]) << 12 | Integer.parseInt(p[2]);
    }

    //====================================== SD 卡
    public File[] folders() {
        File[] dirs = SdCard.listFiles(f -> f.isDirectory() && f.getName().matches("\\d{8}"));
        if (dirs == null) return new File[0];
        Arrays.sort(dirs);
        return dirs;
    }

    public File[] files(String folder) {
        File[] fs = new File(SdCard, folder).listFiles(f -> f.isFile() && f.getName().startsWith(folder) && !f.getName().endsWith(".tmp"));
        if (fs == null) return new File[0];
        Arrays.sort(fs);
        return fs;
    }

    public File sdFile(String folder, String name) {
        return new File(new File(SdCard, folder), name);
    }

    // 录像类型: 1 REC 2 SCH 3 MOT, 读不出为 0
    public static int typeOf(File f) {
        try {
            return lgRecFile.read(f).Type;
        } catch (IOException e) {
            return 0;
        }
    }

    public long usedMiB() {
        long bytes = 0;
        for (File d : folders()) for (File f : files(d.getName())) bytes += f.length();
        return (bytes + (1 << 20) - 1) >> 20;
    }

    public void format() {
        for (File d : folders()) {
            File[] fs = d.listFiles();
            if (fs != null) for (File f : fs) f.delete();
            d.delete();
        }
    }

    // 报警录像: 从现在起 RecTime 秒, 没插卡返回 null
    public File recordAlarm() throws IOException {
        if (SdMiB <= 0) return null;
        long t = now();
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(t));
        File f = sdFile(name.substring(0, 8), name + (Rtos ? ".avi" : ".mov"));
        lgRecFile.Writer w = new lgRecFile.Writer(f, 3, Seed);
        lgRecFile.Frame shot = shot(0);
        for (int ms = 0; ms < RecTime * 1000; ms += lgRecFile.FRAME_MS) {
            w.add(new lgRecFile.Frame(Seed, ms, t + ms, shot.Width, shot.Height, shot.Mirror, shot.Pan, shot.Tilt));
        }
        RecUntil = System.currentTimeMillis() + RecTime * 1000L;
        return w.close();
    }
}
