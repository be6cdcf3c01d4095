/*
 * Wraps one camera device around a native connection context (P2PCntx) and turns its asynchronous
 * results into callbacks on the Android main thread. Commands and parameter queries go out through
 * native methods, often keyed by ids from the get…Kid methods. Results come back through the
 * private lgCallback… and lgRtosCallback… methods, which update cached device state such as
 * HardwareInFo, StreamInFo and SdCarBasicInFo and then post a Message to lgHandler. lgHandler
 * forwards each message to Interface or RtosInterface. The constructor initialises the context and
 * then either connects directly or, for RTOS devices, starts a thread that polls wakeup servers
 * over UDP and feeds CntState. A successful password result triggers getDevSettingInFo, which
 * requests the parameters that fill the caches.
 */
package com.drarivan.lgp2plib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.drarivan.WipnClientDPS.Tools;
import com.drarivan.WipnClientDPS.WiPN_StringEncDec;
import com.drarivan.application.BaseApplication;
import com.drarivan.lgSqlite.lgDbUtils;
import com.drarivan.lgUtil.lgUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * P2P 相关功能封装类
 *
 */
public class LgP2P implements Comparable<LgP2P>
{
    /**
     * Returned by getMinNumFromLastLogin when it is given no array at all.
     */
    protected final static int ERROR_UnKnown = -99;
    private static final String TAG = "LgP2P";
    /**
     * Message codes for lgHandler's switch, all derived from this base of 10: the status group
     * runs 11 to 19 and the second group starts at 110, so LGP2P_RtosSyncTimgCfg is 10 + 113 =
     * 123; the two groups cannot collide.
     */
    final public int LGP2P_SdCarState = 10;                                 // Sd卡状态信息
    final public int LGP2P_SdCarBasicInFo = LGP2P_SdCarState + 1;           // Sd卡基本信息
    final public int LGP2P_SdCarDownLoadlState = LGP2P_SdCarState + 2;      // Sd卡文件下载进度
    final public int LGP2P_SdCarFolderList = LGP2P_SdCarState + 3;          // 文件夹列表
    final public int LGP2P_SdCarFileList = LGP2P_SdCarState + 4;            // 文件列表
    final public int LGP2P_TRecListInFo = LGP2P_SdCarState + 5;             // 定时录像列表信息
    final public int LGP2P_StreamInFo = LGP2P_SdCarState + 6;               // 码流信息
    final public int LGP2P_BroadcastInFo = LGP2P_SdCarState + 7;            // 广播信息
    final public int LGP2P_ConnectState = LGP2P_SdCarState + 8;             // 链接状态 int
    final public int LGP2P_MdtState = LGP2P_SdCarState + 9;                 // 移动侦测状态
    //
    final public int LGP2P_Parameters = LGP2P_SdCarState + 100;             // 收到的参数
    /**
     * LGP2P_Stream (111) is the busiest code; lgHandler drops frames whose PtsUs repeats the last
     * one delivered.
     */
    final public int LGP2P_Stream = LGP2P_SdCarState + 101;                 // 收到的视频流
    final public int LGP2P_WiFiInFo = LGP2P_SdCarState + 102;               // 无线网络信息
    final public int LGP2P_HardwareInFo = LGP2P_SdCarState + 103;           // 硬件信息
    final public int LGP2P_AliCloudInFo = LGP2P_SdCarState + 104;           // 阿里云信息
    final public int LGP2P_EmailInFo = LGP2P_SdCarState + 105;              // 邮件信息
    final public int LGP2P_DevPwdInFo = LGP2P_SdCarState + 106;             // 链接设备返回的密码信息
    final public int LGP2P_SupResList = LGP2P_SdCarState + 107;             // 支持的分辨率列表
    final public int LGP2P_WiFiScanInFo = LGP2P_SdCarState + 108;           // 扫描到的无线信息
    final public int LGP2P_MsgInFo = LGP2P_SdCarState + 109;                // 消息列表
    final public int LGP2P_EvenInFo = LGP2P_SdCarState + 110;               // 事件id
    final public int LGP2P_UpgradeInFo = LGP2P_SdCarState + 111;            // 升级信息
    final public int LGP2P_RtosAcfgInFo = LGP2P_SdCarState + 112;           // rtos 报警配置结果
    final public int LGP2P_RtosSyncTimgCfg = LGP2P_SdCarState + 113;        // rtos 设备时间设置的结果
    // 软件接口
    public LgP2PInterface Interface = null;
    public LgP2PRtosInterface RtosInterface = null;
    /**
     * Cleared by the static loader block when either native library fails to load; the constructor
     * then returns before touching any native method, leaving P2PCntx at 0.
     */
    static private boolean lgP2PLibOk = true;           // 库加载成功标志
    /**
     * Shared by every instance; getSysTimeMsStr locks on it because SimpleDateFormat keeps mutable
     * parse state and is not thread-safe.
     */
    static private SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.ENGLISH);
    // Sqlite 辅助工具类
    public lgDbUtils mlgDb = null;
    // 设备属性
    public ArrayList<lgMsgInFo> MsgInFoList = new ArrayList<>();    // 消息列表
    public lgHardwareInFo HardwareInFo = null;                  // 硬件信息
    public lgWiFiInFo WiFiInFo = null;                          // 无线帐号密码信息
    public lgStreamInFo StreamInFo = null;                      // 码流信息
    public lgSdCarBasicInFo SdCarBasicInFo = null;              // SdCar 基本信息
    /**
     * Created eagerly so lgCallbackMdtState can copy fields into it; lgCallbackMdtInFo instead
     * replaces the whole object with the one received.
     */
    public lgMdtInFo MdtInFo = new lgMdtInFo();                 // 移动侦测信息
    public lgPirInFo PirInFo = new lgPirInFo();                 // PIR信息
    /**
     * Set from the NewMsg flag of each motion-detection state callback and reset to false whenever
     * the connect state drops below 2.
     */
    public boolean bMdt = false;                                // 移动侦测 有
    public lgEmailInFo EmailInFo = null;                        // 邮件信息
    /**
     * Stays null until an RTOS alarm configuration is read; lgRtosCallbackAlarmConfig dereferences
     * it when a set result arrives.
     */
    public lgAlarmCfgInFo mAlarCfgInFo = null;                  // Rtos 报警配置信息
    /**
     * Updated from the current-connection-count parameter, which lgCallbackParameters keeps and
     * does not forward to Interface.
     */
    public int lgCunBCntCount = 0;
    /**
     * Replaced, not appended, by each timed-recording list callback, under its own lock.
     */
    public ArrayList<lgTRecNode> mTRecList = new ArrayList<>();  // 定时录像列表
    /**
     * Clamped to 1..3 by the constructor; any other parsed value falls back to 1.
     */
    public int PlayType = 1;                    // SD卡播放类型
    public boolean IsSel = false;               // 程序临时用到的判断是否选中
    //
    public String Did;                          // 设备的DID
    /**
     * Sent by lgCallbackConnectState through DevLogin as soon as the connect state reaches 2;
     * CleanPwd sets it to null.
     */
    public String Pwd;                          // 设备登录口令
    public String Name;                         // 设备名称
    public String QRCode;                       // 二维码信息
    public boolean PushMsg = true;              // 移动侦测信息 本地/远程/ 开关
    /**
     * Filled by CreateThumBitmap with the downscaled frame that is also written to
     * getDevThumPath().
     */
    public Bitmap mThumBitmap = null;           // 设备缩略图
    //=============================================================================================//

    // 本地库管理
    public String DevQRCordePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/DevQRCode/";         // 设备二维码生成路径
    /**
     * The constructor moves this path and DevQRCordePath under the app's external files directory
     * when that directory is available.
     */
    public String DevThumImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/DevThum/";           // 设备缩略图生成路径
    public String LocalPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Photo/";             // 本地拍照路径
    public String LocalRecordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Record/";           // 本地视频录像路径
    public String SdPhotoDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/SdPIC/";              // Sd拍照文件下载路径
    public String SdRecordDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/SdREC/";             // Sd录像文件下载路径
    public int ListSize = 20;               // 流缓冲区大小
    public int ListMin = 5;                 // 流缓冲标准

    public int DecodeType = 1;              // 解码显示类型
    public byte AudioPlay = 100;
    public boolean AudioCapture = false;

    /**
     * Bound to the main looper, so every Interface and RtosInterface callback runs on the UI
     * thread no matter which thread posted the message; each case checks its interface for null,
     * so an unset listener silently drops the message.
     */
    private final Handler lgHandler = new Handler(Looper.getMainLooper()) {
        // Presentation time of the last frame forwarded; it is shared across every stream message
        // this handler processes.
        private long LastPtsUs = 0;
        private int Aftype = 0;
        private int Afsize = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData().getLong("lgP2PLib");
            switch (msg.what) {
                case LGP2P_Stream: {
                    if (Interface != null) {
                        lgFrameInFo fr = (lgFrameInFo) msg.obj;
                        // A frame with the same PtsUs as the previous one is only logged; any
                        // other value is forwarded and becomes the new reference.
                        if (LastPtsUs == fr.PtsUs) {
                            Log.e("TAG", "重复:" + fr.PtsUs);
                        } else {
                            LastPtsUs = fr.PtsUs;
                            Interface.CallbackStream(LgP2P.this, fr);
                        }
                    }
                    break;
                }
                case LGP2P_Parameters: {                // 收到的参数
                    if (Interface != null) Interface.CallbackParameters(LgP2P.this, (lgRecvInFo) msg.obj);
                    break;
                }
                case LGP2P_SdCarState: {                // SdCar 状态信息返回
                    if (Interface != null) Interface.CallbackSdCarState(LgP2P.this, (lgSdCarStateInFo) msg.obj);
                    break;
                }
                case LGP2P_SdCarBasicInFo: {            // SD卡基本信息返回
                    if (Interface != null) Interface.CallbackSdCarBasicInFo(LgP2P.this, (lgSdCarBasicInFo) msg.obj);
                    break;
                }
                case LGP2P_SdCarDownLoadlState: {       // Sd卡文件下载进度
                    if (Interface != null) Interface.CallbackSdCarDownLoadlState(LgP2P.this, (lgSdCarDlState) msg.obj);
                    break;
                }
                case LGP2P_SdCarFolderList: {           // 文件夹列表
                    // arg1 carries the LastFlag supplied by the folder-list callback, passed
                    // through unchanged so the listener can tell when the list is complete.
                    if (Interface != null)
                        Interface.CallbackSdCarFolderList(LgP2P.this, (lgSdCarFolderNode[]) msg.obj, msg.arg1);
                    break;
                }
                case LGP2P_SdCarFileList: {             // 文件列表
                    // Same packet scheme as the folder list: arg1 holds the LastFlag value given
                    // to lgCallbackSdCarFileList.
                    if (Interface != null)
                        Interface.CallbackSdCarFileList(LgP2P.this, (lgSdCarFileNode[]) msg.obj, msg.arg1);
                    break;
                }
                case LGP2P_TRecListInFo: {              // 定时录像列表
                    // arg1 was encoded as 1 or 0 from LastPacket, so a non-zero value marks the
                    // final packet.
                    if (Interface != null)
                        Interface.CallbackTRecListInFo(LgP2P.this, (lgTRecNode[]) msg.obj, msg.arg1 != 0);
                    break;
                }
                case LGP2P_StreamInFo: {                // 视频流信息
                    if (Interface != null) Interface.CallbackStreamInFo(LgP2P.this, (lgStreamInFo) msg.obj);
                    break;
                }
                case LGP2P_ConnectState: {              // 连接状态
                    // This code is posted both by lgCallbackConnectState with the native state and
                    // by the wakeup thread with 2 or 0.
                    if (Interface != null) Interface.CallbackConnectState(LgP2P.this, msg.arg1);
                    break;
                }
                case LGP2P_MdtState: {                  // 移动侦测有无信息
                    // arg1 is 1 only when lgCallbackMdtState saw NewMsg true; lgCallbackMdtInFo
                    // always posts 0.
                    if (Interface != null) Interface.CallbackMdtState(LgP2P.this, (lgMdtInFo) msg.obj, msg.arg1 == 1);
                    break;
                }
                case LGP2P_WiFiInFo: {                  // WiFi 帐号密码信息
                    if (Interface != null) Interface.CallbackWiFiInFo(LgP2P.this, (lgWiFiInFo) msg.obj);
                    break;
                }
                case LGP2P_HardwareInFo: {              // 硬件信息
                    if (Interface != null) Interface.CallbackHardwareInFo(LgP2P.this, (lgHardwareInFo) msg.obj);
                    break;
                }
                case LGP2P_AliCloudInFo: {              // 阿里云信息
                    if (Interface != null) Interface.CallbackAliCloudInFo(LgP2P.this, (lgAliCloudInFo) msg.obj);
                    break;
                }
                case LGP2P_EmailInFo: {                 // 邮件信息
                    if (Interface != null) Interface.CallbackEmailInFo(LgP2P.this, (lgEmailInFo) msg.obj);
                    break;
                }
                case LGP2P_DevPwdInFo: {                // 设备密码信息返回
                    // arg1 is the error number and arg2 the has-password flag, in the same order
                    // lgCallbackDevPwdInFo stored them.
                    if (Interface != null) Interface.CallbackDevPwdInFo(LgP2P.this, msg.arg1, msg.arg2);
                    break;
                }
                case LGP2P_SupResList: {             // 支持的流分辨率信息
                    if (Interface != null) Interface.CallbackSupResList(LgP2P.this, (lgiSize[]) msg.obj);
                    break;
                }
                case LGP2P_WiFiScanInFo: {             // WiFi扫描信息
                    if (Interface != null)
                        Interface.CallbackWiFiScanInFo(LgP2P.this, (lgWiFiNode[]) msg.obj, msg.arg1);
                    break;
                }
                case LGP2P_MsgInFo: {                   // 消息列表
                    if (Interface != null)
                        Interface.CallbackMsgInFo(LgP2P.this, (lgMsgInFo[]) msg.obj, msg.arg1);
                    break;
                }
                case LGP2P_EvenInFo: {                   // 事件id
                    if (Interface != null)
                        Interface.CallbackEvenInFo(LgP2P.this, (lgEvenInFo) msg.obj);
                    break;
                }
                case LGP2P_UpgradeInFo: {
                    if (Interface != null)
                        Interface.CallbackUpgradeInFo(LgP2P.this, (lgUpgradeInFo) msg.obj);
                    break;
                }
                case LGP2P_BroadcastInFo: {   // 广播信息
                    // Broadcast messages are accepted and ignored.
                    break;
                }
                case LGP2P_RtosAcfgInFo: {  // rtos设备报警配置结果
                    // RTOS alarm and time results go to RtosInterface, which is separate from
                    // Interface and may be set independently.
                    if (RtosInterface != null)
                        RtosInterface.RtosCallbackAlarmConfig(LgP2P.this, msg.arg1 == 1);
                    break;
                }
                case LGP2P_RtosSyncTimgCfg: {  // rtos设备时间设置结果
                    if (RtosInterface != null)
                        RtosInterface.CallbackRtosSyncTimeCfg(LgP2P.this, msg.arg1, (lgRtosSyncTimgCfg) msg.obj);
                    break;
                }
            }
        }
    };
    /**
     * Null is reset on disconnect, Ing is set when DevLogin is sent, and Ok or Error come from the
     * password callback; Error can also come from a password-error event.
     */
    public enum LoginSt { Null, Ing, Ok, Error }
    public LoginSt loginSt = LoginSt.Null;
    /**
     * Native context returned by InitlgP2PLib; 0 means initialisation failed, and every native
     * call in this class takes it as its first argument.
     */
    public long P2PCntx = 0;                        // 设备JNI类的内存地址无备份
    /**
     * Last state passed to lgCallbackConnectState, written after the login handling for that state
     * has run.
     */
    private int CnxState = -1;                      // 连接状态
    private int tmpCurCntCount = 0;

    /**
     * Cached by lgCallbackStream for frames whose StreamType is 0; later frames of other types
     * leave it untouched.
     */
    public lgFrameInFo mFrameInFo = null;           // 最近一帧 StreamType 为 0 的帧
    // RTOS用信息
    public String CurRtosVsStr = null;
    /**
     * Set together with CurRtosVsStr from an RTOS upgrade info callback; hasUpdate reports true
     * when the new string is non-empty and differs from the current one.
     */
    public String NewRtosVsStr = null;
    /**
     * Rebuilt little-endian from a four-byte InFo in lgCallbackUpgradeInFo when the upgrade info
     * Type is 1.
     */
    public int NewUpgradeVs;  // 最新的版本

    /**
     * Starts as utc 0, no daylight saving, zone 0, and is only changed when
     * lgRtosCallbackSyncTimeCfg receives state 2.
     */
    public final lgRtosSyncTimgCfg RtosTCfg = new lgRtosSyncTimgCfg(0,false,(byte)0);    // Rtos 设备时间配置
    /**
     * Extra progress added after the device reports 100; it grows by one per elapsed second and is
     * reset whenever reported progress falls below 100.
     */
    private int RtosUpProgress = 0;         // 升级进度
    /**
     * Time in ms of the last RtosUpProgress step, used to throttle the increments to about one per
     * second.
     */
    private long oldUpTimeMs = 0;           // 上次进度更新时间

    /**
     * Pending cover and audio values for an RTOS alarm configuration write; committed into
     * mAlarCfgInFo only when the device reports success.
     */
    public boolean setCover = false;
    public boolean setAudio = false;

    /**
     * The get…Kid natives return key ids that GetParameter accepts and that lgCallbackParameters
     * compares against lgRecvInFo.KeyId.
     */
    public native int getBoardVersionKId();

    public native int getDevMACAddressKid();

    public native int getDevIPAddressKid();

    public native int getSyncTimeKid();

    public native int getSdCarRecFunctionKid();

    public native int getSdCarSubsectionKid();

    public native int getSdCarFileCoverKid();

    public native int getDevDidKid();

    public native int getDevPwdInFoKid();

    public native int getEmailInFoKid();

    public native int getSerialBaudrateKid();

    public native int getSerialParityKid();

    public native int getSerialStopKid();

    public native int getSerialDataBitKid();

    public native int getMdtInFoKid();

    public native int getEmailEnableKid();
    
    public native int GetRtosSyncTimeCfg( final long cntx );   // 获取 Rtos 设备时间配置

    public native static int GetDownloadBusyEid();

    /**
     * Orders devices by connection state only when at least one side is at 2 or above, with the
     * higher state first; for example this at 3 and o at 0 gives 0 - 3 = -3, so this sorts ahead,
     * while two devices both below 2 compare equal.
     */
    @Override
    public int compareTo(@NonNull LgP2P o) {
        if (o.CntState() >= 2 || CntState() >= 2) {
            return o.CntState() - CntState();
        } else {
            return 0;
        }
    }


    static {
        // lxffmpeg is loaded before lgP2P; a failure in either is caught so class loading succeeds
        // and only lgP2PLibOk records the problem.
        try {
            System.loadLibrary("lxffmpeg");
            System.loadLibrary("lgP2P");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            lgP2PLibOk = false;
            Log.e("lgError", "Can not load lgP2P.so");
        }
    }

    //=======================================定义回调宏===========================================//
    public static class lgRtosSyncTimgCfg{
        /**
         * Device time settings: utc value, daylight-saving flag and time zone byte, filled in
         * place by set so holders of the object see updates.
         */
        public long utc;
        public boolean isDst;
        public byte tZone ;
        public lgRtosSyncTimgCfg(long utc, boolean isDst, byte tZone) {
            this.utc = utc;
            this.isDst = isDst;
            this.tZone = tZone;
        }

        public void set(long utc, boolean isDst, byte tZone) {
            this.utc = utc;
            this.isDst = isDst;
            this.tZone = tZone;
        }

        @Override
        public String toString() {
            // isDst is printed as 1 or 0 because %d is used for every field.
            return String.format(Locale.ENGLISH,"utc:%d, isDst:%d, tZone:%d",
                    utc,(isDst?1:0),tZone);
        }
    }
    /**
     * One entry of the device message list; ordering is newest first, and the file name is derived
     * from the timestamp when none was supplied.
     */
    public static class lgMsgInFo implements Comparable<lgMsgInFo>,Serializable {
        public  int FType = 0;              // 文件类型
        public  int State = 0;              // 消息状态
        /**
         * Packs a date-time as decimal digits yyyyMMddHHmmss in a single long, which getTimeStr
         * and getFolder split apart arithmetically.
         */
        public  long TimeS= 0;          // 时间戳 yyyyMMddHHmmss
        public  boolean IsNew = true;
        public  boolean IsSel = false;
        public  boolean IsDel = false;
        private String FileName = null;              // 录像文件名

        public  lgMsgInFo(long TimeS, int FType, int State, String FileName) {
            this.TimeS = TimeS;
            this.FType = FType;
            this.State = State;
            this.FileName = FileName;
        }

        public  lgMsgInFo(long TimeS, int FType, int State, boolean IsNew, boolean IsDel, String FileName) {
            this.TimeS = TimeS;
            this.FType = FType;
            this.State = State;
            this.IsNew = IsNew;
            this.IsDel = IsDel;
            this.FileName = FileName;
        }

        // 判断有无录像文件
        public boolean hasRec(){
            // States 0 and 3 are the same two states for which getName can build a file extension.
            return State == 0 || State == 3;
        }

        public String getTimeStr() {
            // Each field is peeled off with a power-of-ten divide and modulo: dividing by 10^10
            // leaves the leading four digits as the year, the modulo by 10^10 then division by
            // 10^8 leaves the next two as month, and so on down to the last two digits as seconds.
            long year = TimeS / 10000000000L;
            long mouth = ((TimeS) % 10000000000L) / 100000000L;
            long day = ((TimeS) % 100000000L) / (1000000);
            long hour = ((TimeS) % (1000000)) / (10000);
            long min = ((TimeS) % (10000)) / (100);
            long sec = (TimeS) % 100;
            return String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:%02d",
                    year, mouth, day, hour, min, sec);
        }

        public String getFolder() {
            // Keeps digits 1 to 8 of the timestamp: the modulo by 10^14 bounds it to 14 digits and
            // dividing by 10^6 drops HHmmss, leaving the yyyyMMdd day as the folder name.
            return String.format(Locale.ENGLISH, "%d", (TimeS % 100000000000000L) / (1000000));
        }

        public String getName() {
            // A stored non-empty FileName wins; otherwise state 0 yields "<TimeS>.mov" and state 3
            // "<TimeS>.avi"; any other state with no file name gives an empty string.
            String format = null;
            if (State == 0) {
                format = "mov";
            } else if (State == 3) {
                format = "avi";
            }
            Log.d("LgP2P", "[" + getSysTimeMsStr() + "] getName: " + FileName);
            if (FileName != null && !FileName.equals(""))return FileName;
            if (format != null) return String.format(Locale.ENGLISH, "%d.%s", TimeS, format);
            return "";
        }

        @Override
        public String toString() {
            return String.format(java.util.Locale.ENGLISH, "[ 时间:%-16d 类型:%-2d 状态:%-2d ] 删除:%-6b  点击:%-6b  文件夹:%-10s 文件名:%-22s",
                    TimeS, FType, State, IsDel, IsNew, getFolder(), getName());
        }

        @Override
        public int compareTo(@NonNull lgMsgInFo o) {
            // Arguments are swapped relative to natural order, so sorting puts the largest TimeS,
            // the most recent message, first.
            return Long.compare(o.TimeS, TimeS);
        }
    }
    /**
     * Float width and height pair; static, so it can be created without an LgP2P instance.
     */
    public static class lgfSize {
        public float w = 0;
        public float h = 0;

        public lgfSize() {
        }

        public lgfSize(float w, float h) {
            this.w = w;
            this.h = h;
        }

        public void set(float w, float h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Integer size used for resolution lists; as a non-static inner class each instance belongs to
     * an LgP2P object.
     */
    public class lgiSize {
        public int w = 0;
        public int h = 0;

        public lgiSize() {
        }

        public lgiSize(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public void set(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Device hardware state; it is replaced wholesale by lgCallbackHardwareInFo, and for RTOS
     * devices it is pre-filled by the constructor and patched by lgRtosCallbackDevInFo.
     */
    public class lgHardwareInFo {
        public int Version = 0;                 // 固件版本
        // 串口信息
        public byte DataBit = 0;
        public byte Stop = 0;
        public byte Parity = 0;                 // 0 无校验  1 奇校验 2 偶校验
        public int Baudrate = 0;
        // 网络信息
        public byte[] MACadr = null;
        /**
         * IPv4 address packed with the first octet in the most significant byte, matching getIPStr
         * and ipToLong.
         */
        public int IpAdr = 0;
        public byte[] DevID = null;
        // SdCard 状态
        public int ContIndx = 0;
        // 其它信息
        public byte Electricity = 0;            // 电量
        public byte WiFiLevel = 0;              // wifi 信号强度
        public byte Resolution = 0;             // 分辨率
        //---------
        public boolean bMIC = false;
        public boolean bSPK = false;
        public boolean bLed = false;                // LED
        public int LEDCtrl = 0;                     // LED 状态
        public boolean bBattery = false;            // 支持电池
        public boolean bPreRec = false;
        public boolean bNightVision = false;        // 夜视
        public boolean bCloud = false;              // 云存储
        public boolean bMirrorFlip = false;
        public boolean bCradle = false;             // 云台
        public boolean bPir = false;                // 人体感应器

        /**
         * Textual MAC used by getMACStr when the byte form MACadr is null; RTOS devices report
         * their MAC in this form.
         */
        public String mMACadr = null;              // 网络信息


        @Override
        public String toString() {
            // Labels are indexed by Parity: 0 no parity, 1 odd, 2 even, 3 unknown.
            String[] sPar = {"无校验", "奇校验", "偶校验", "未知"};
            // An out-of-range Parity is overwritten in the object with 3 so the sPar lookup stays
            // in bounds, which also changes the field seen by later readers.
            if (Parity < 0 || Parity > 2) Parity = 3;
            // 生成MAC地址
            String sMac = "";
            if (MACadr != null) {
                for (int index = 0; index < MACadr.length; index++) {
                    // Bytes are masked to 0..255 and printed with Integer.toHexString, so a byte
                    // below 0x10 appears as one digit; colons separate all but the last byte.
                    sMac += "" + Integer.toHexString(MACadr[index] & 0xff) + (index == (MACadr.length - 1) ? "" : ":");
                }
            } else sMac = "nil";

            // IP地址
            String sIp = String.format(Locale.ENGLISH, "%d.%d.%d.%d", (IpAdr >> 24) & 0xff, (IpAdr >> 16) & 0xff, (IpAdr >> 8) & 0xff, IpAdr & 0xff);
            //
            String DevIDStr = "";
            try {
                String sId = "nil";
                // DevID bytes are decoded as UTF-8; a null array prints as "nil".
                if (DevID != null) sId = new String(DevID, "UTF-8");
                DevIDStr = sId;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //
            return String.format(Locale.ENGLISH, "固件版本:v%08x   串口: %d个数据位, %d个停止位, %s, %d波特率   MAC:%s   IP:%s   LED:0x%08x   DevID:%s  CntIndx:%d 电量:%02x  wifi信号:%02x \n" +
                            " 分辨率:%d  MIC:%b   SPK:%b   夜视:%b   LED:%b   云台:%b   电池:%b    预录:%b   镜像翻转:%b   云存储:%b  人体感应器:%b",
                    Version, DataBit, Stop, sPar[Parity], Baudrate, sMac, sIp, LEDCtrl, DevIDStr, ContIndx, Electricity & 0xff, WiFiLevel & 0xff,
                    Resolution, bMIC, bSPK, bNightVision, bLed, bCradle, bBattery, bPreRec, bMirrorFlip,bCloud,bPir);
        }

        /**
         * Prefers the byte array; falls back to the string form, and returns an empty string when
         * both are null.
         */
        public String getMACStr() {
            String sMac = "";
            // 生成MAC地址
            if (MACadr != null) {
                for (int index = 0; index < MACadr.length; index++) {
                    sMac += "" + Integer.toHexString(MACadr[index] & 0xff) + (index == (MACadr.length - 1) ? "" : ":");
                }
            } else if (mMACadr != null) {
                sMac = mMACadr;
            }
            return sMac;
        }

        public String getIPStr() {
            // Takes each byte of IpAdr from the most significant down, so the high byte becomes
            // the first dotted field.
            return String.format(java.util.Locale.ENGLISH,"%d.%d.%d.%d", (IpAdr >> 24) & 0xff, (IpAdr >> 16) & 0xff, (IpAdr >> 8) & 0xff, IpAdr & 0xff);
        }

        // 将IP地址装成整型
        public int ipToLong(String mCameraIp) {
            // Splits on the first three dots and parses each part; a missing dot leaves the later
            // parts at 0, and a null input returns 0.
            if (mCameraIp == null) return 0;
            int[] iRet = new int[4];
            int iPos1 = mCameraIp.indexOf(".");
            int iPos2 = mCameraIp.indexOf(".", iPos1 + 1);
            int iPos3 = mCameraIp.indexOf(".", iPos2 + 1);
            if (iPos1 >= 0) iRet[0] = (int) Long.parseLong(mCameraIp.substring(0, iPos1));
            if (iPos2 >= 0) iRet[1] = (int) Long.parseLong(mCameraIp.substring(iPos1 + 1, iPos2));
            if (iPos3 >= 0) iRet[2] = (int) Long.parseLong(mCameraIp.substring(iPos2 + 1, iPos3));
            if (iPos3 >= 0) iRet[3] = (int) Long.parseLong(mCameraIp.substring(iPos3 + 1));
            // Recombines the four parts into one int; parts 1, 2, 3 and 4 give
            // (1<<24)+(2<<16)+(3<<8)+4 = 16909060, the inverse of getIPStr.
            return (iRet[0] << 24) + (iRet[1] << 16) + (iRet[2] << 8) + iRet[3];
        }

        // 将MAC装成字节数组
        public byte[] macToBytes(String mMACadr) {
            byte[] bRet = new byte[6];
            if (mMACadr == null) return bRet;
            return bRet;
        }
    }

    /**
     * One parameter result: KeyId names the parameter and Data holds its raw bytes, which
     * lgCallbackParameters decodes per key.
     */
    public class lgRecvInFo {
        /**
         * For the LED key only Type 3 is decoded, as a four-byte int.
         */
        public byte Type;       // 1 byte 2 short 3 int
        public int KeyId;
        public byte[] Data;

        public lgRecvInFo(int KeyId, byte[] Data) {
            this.KeyId = KeyId;
            this.Data = Data;
        }
    }

    /**
     * Folder entry on the SD card; FType distinguishes file categories.
     */
    public class lgSdCarFolderNode {
        public int FType = 0;             // 文件类型
        public String Folder = null;

        public lgSdCarFolderNode() {
        }

        public lgSdCarFolderNode(int Type, String Folder) {
            this.FType = Type;
            this.Folder = Folder;
        }

        public void set(int Type, String Folder) {
            this.FType = Type;
            this.Folder = Folder;
        }

        @Override
        public String toString() {
            return String.format(java.util.Locale.ENGLISH, "\nFType:%d  %s",
                    FType, Folder);
        }
    }


    /**
     * Identifies one SD card file by type, folder and name; the same object is passed to download,
     * delete, thumbnail and playback natives.
     */
    public class lgSdCarFileNode {
        public int FType;           // 文件类型
        public String Folder;       // 文件夹名
        public String FileName;     // 文件名
        public long FileSize = 0;   // 文件大小

        public lgSdCarFileNode(int FType, String Folder, String FileName) {
            this.FType = FType;
            this.Folder = Folder;
            this.FileName = FileName;
        }
    }

    /**
     * SD card summary; for RTOS devices only capacity and online state are refreshed from
     * callbacks, while RecAudioEnable and IsCover follow the alarm configuration.
     */
    public class lgSdCarBasicInFo {
        public long AllCapacity = 0;
        public long UsedCapacity = 0;
        public byte RecFmtIdx = 0;
        public byte ImgFmtIdx = 0;
        //
        public int Subsection = 0;
        public int RecFunction = 0;
        public boolean IsSupSdCar = false;
        public boolean IsOnLine = false;
        public boolean IsFull = false;
        public boolean IsCover = false;
        public boolean IsRecing = false;
        public boolean RecAudioEnable = false;
        //
        public boolean MICEnable = false;
        public boolean SPKEnable = false;
    }

    /**
     * Download progress report: RecvSize counts received bytes out of FileSize.
     */
    public class lgSdCarDlState {
        public String FileName;
        public byte FileType;
        public long FileSize = 0;    // 文件大小
        public long RecvSize = 0;    // 已接收大小
        public int Even = 0;
    }

    public class lgWiFiInFo {
        public byte Mode = 0;           // 无线模式
        public String StName = null;
        public String StPwd = null;
        public String ApName = null;
        public String ApPwd = null;
        public byte Channle = 0;
        public byte Power = 0;
    }

    /**
     * Access point seen by a device WiFi scan.
     */
    public class lgWiFiNode implements Comparable<lgWiFiNode> {
        public String SSID = null;          // WiFi名称
        public byte SignalLevel = 0;     // 信号
        public boolean IsPwd = false;       // 使用密码连接
        public byte Quality = 0;         // 质量

        @Override
        public int compareTo(@NonNull lgWiFiNode o) {
            // Reverse order on SignalLevel so sorting lists the strongest signal first; both are
            // bytes, so the difference cannot overflow an int.
            return o.SignalLevel - SignalLevel;
        }
    }

    public class lgSdCarStateInFo {
        public boolean IsRecing = false;
        public boolean IsSupSdCar = false;
        public boolean IsOnLine = false;
        public boolean IsFull = false;
        public boolean IsCover = false;
        public int RecTimeS = 0;
        public byte TimeRecId = 0;
        //
        public boolean MICEnable = false;
        public boolean SPKEnable = false;
    }

    /**
     * One decoded or received frame passed to CallbackStream; StreamType 0 frames are also kept in
     * mFrameInFo.
     */
    public class lgFrameInFo {
        public byte[] FrameBuf;
        public long PtsUs;            // 时间戳 us
        public int VodDurTimeMs;
        public int VodCurTimeMs;
        public int Width;
        public int Height;
        // 区别流类型
        public byte StreamFormat;
        public byte StreamType;
        public byte UserId;
        /**
         * BufType is carried through unchanged; this class does not interpret it.
         */
        public int	BufType	;	// 缓冲类型

    }

    public class lgStreamInFo {
        public int	AudioSampleRate	;	// 音频采样率
        public int	Contrasts		;	// 对比度
        public int	Saturation		;	// 饱和度
        public int	Brightness		;	// 亮度
        public int	Sharpness		;	// 清晰度
        public int	BitRate			;	// 码率
        public byte	MirrorImg		;	// 镜像方向
        public int  Width   		;	// 宽度
        public int  Height		    ;		// 高度
        public int	TimeOSDStyle	;	// 时间显示样式
        public int	GPO				;	// I帧间距
        public int	FPS				;	// 帧率
        public lgiSize[] SupResList    ;	//
        public boolean AStreamOnOff    ;	// 音频流传输开关

    }

    public class lgPirInFo {
        public boolean OnOff = false;          // 开关
        public int Sensitivity = 0;                     // 灵敏度
    }

    /**
     * Motion-detection settings including the detection rectangle x, y, width and hieght.
     */
    public class lgMdtInFo {
        public boolean Enable = false;          // 开关
        public int Sensitivity = 0;                     // 灵敏度
        public int SubTimeM;
        public boolean MsgPush = false;                 // 消息推送
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int hieght = 0;
        //
        public lgMdtInFo() {}
        /**
         * Copy constructor; a null source leaves every field at its default.
         */
        public lgMdtInFo(lgMdtInFo CpyIn) {
            if (CpyIn == null) return;
            Enable = CpyIn.Enable;
            MsgPush = CpyIn.MsgPush;
            Sensitivity  = CpyIn.Sensitivity;
            SubTimeM  = CpyIn.SubTimeM;
            x  = CpyIn.x;
            y  = CpyIn.y;
            width = CpyIn.width;
            hieght = CpyIn.hieght;
        }
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "Enable:%b  推送:%b   灵敏度:%d   时间：%d   x:%d  y:%d  w:%d  h:%d",
                    Enable, MsgPush, Sensitivity, SubTimeM,x,y,width,hieght);
        }
    }

    /**
     * RTOS alarm schedule: seven per-day entries, used by SetRtosMdtInFo and filled by
     * lgRtosCallbackAlarmConfig.
     */
    public class lgAlarmCfgInFo {
        public boolean Enable;                     // 使能
        public int Sensitvity;                     // 灵敏度
        /**
         * Each entry packs two minute counts: low 16 bits are the start and high 16 bits the end,
         * so (1080<<16)|480 prints as 08:00~18:00.
         */
        public int WeekDays [];                    // 每天的时间段 低16位开始分钟 高16位结束分钟
        public int EnableDays [];                  // 每天是否启用
        public int RecTime;                        // 录像时长
        public boolean bAudio;
        public boolean bCover;

        /**
         * Default has both day arrays sized 7 and zeroed, detection off and a recording time of
         * 10.
         */
        public lgAlarmCfgInFo() {
            Enable = false;
            Sensitvity = 0;
            WeekDays = new int[7];
            EnableDays = new int[7];
            RecTime = 10;
        }

        /**
         * Arrays are copied only when exactly seven long; otherwise the corresponding field stays
         * null in this constructor.
         */
        public lgAlarmCfgInFo(boolean enable, int sensitvity, int[] weekDays, int[] EnableDays, int recTime) {
            this.Enable = enable;
            this.Sensitvity = sensitvity;
            this.RecTime = recTime;
            if (weekDays != null && weekDays.length == 7) {
                this.WeekDays = new int[7];
                System.arraycopy(weekDays,0,this.WeekDays,0,7);
            }
            if (EnableDays != null && EnableDays.length == 7) {
                this.EnableDays = new int[7];
                System.arraycopy(EnableDays,0,this.EnableDays,0,7);
            }
            Log.e("LgP2P", Arrays.toString(EnableDays));
            Log.e("LgP2P", Arrays.toString(EnableDays));
        }

        /**
         * Unlike the constructor, an array argument that is null or not of length 7 keeps the
         * array already held.
         */
        public void set(boolean enable, int sensitvity, int[] weekDays, int[] EnableDays, int recTime) {
            this.Enable = enable;
            this.Sensitvity = sensitvity;
            this.RecTime = recTime;
            if (weekDays != null && weekDays.length == 7) {
                this.WeekDays = new int[7];
                System.arraycopy(weekDays,0,this.WeekDays,0,7);
            }
            if (EnableDays != null && EnableDays.length == 7) {
                this.EnableDays = new int[7];
                System.arraycopy(EnableDays,0,this.EnableDays,0,7);
            }
        }

        @Override
        public String toString() {
            String  sWeek = "";
            String  sDay = "";
            int Bhour = 0;
            int Ehour = 0;
            int BMin = 0;
            int EMin = 0;
            if (WeekDays != null) {
                for (int day : WeekDays) {
                    // Unpacks minutes, then splits into hours and minutes: a start of 480 becomes
                    // 480/60 = 8 hours and 480%60 = 0 minutes.
                    Bhour = day & 0xffff;
                    Ehour = (day >> 16) & 0xffff;
                    BMin = Bhour % 60;
                    EMin = Ehour % 60;
                    Bhour /= 60;
                    Ehour /= 60;
                    sWeek += String.format(Locale.ENGLISH,"%02d:%02d~%02d:%02d   ",Bhour,BMin, Ehour,EMin);
                }
            }
            if (EnableDays != null) {
                for (int day : EnableDays) {
                    sDay += String.format(Locale.ENGLISH,"%d  ",day);
                }
            }
            return String.format(java.util.Locale.ENGLISH,
                    "lgAlarmCfgInFo: Enable:%d, Sensitvity:%d, RecTime:%d, bAudio:%d, bCover:%d \n" +
                            "WeekDays:[%s]  \n" +
                            "EnableDays[%s]",
                            Enable ? 1 : 0,Sensitvity,RecTime,bAudio?1:0,bCover?1:0,sWeek,sDay);
        }
    }

    /**
     * Email alert settings; MdtPhtotSum is the number of photos taken per detection.
     */
    public class lgEmailInFo {
        public boolean Enable;
        public String SendEmail;
        public String SendPwd;
        public String RecvEmail;
        public String SmtpServer;
        public int SmtpProt;
        public int MdtPhtotSum;         // 侦测拍照次数
        public lgEmailInFo() {
        }

        public lgEmailInFo(boolean enable, String sendEmail, String sendPwd, String recvEmail, String smtpServer, int smtpProt, int mdtPhtotSum) {
            Enable = enable;
            SendEmail = sendEmail;
            SendPwd = sendPwd;
            RecvEmail = recvEmail;
            SmtpServer = smtpServer;
            SmtpProt = smtpProt;
            MdtPhtotSum = mdtPhtotSum;
        }
    }

    public class lgAliCloudInFo {
        public boolean Enable;
        public String Account;
        public String Pwd;
        public String RecTarck;
        public String PicTarck;
        public String ServerLink;
    }

    /**
     * One timed-recording window with its device id, start and end timestamps; Enable defaults to
     * true.
     */
    public class lgTRecNode {
        public boolean Enable = true;
        public byte TimeId;
        public long StartTimeS;       // 开始时间戳
        public long EndTimeS;       // 结束时间戳
        public lgTRecNode(){}
        public lgTRecNode(byte TimeId, long StartTimeS, long EndTimeS) {
            this.TimeId = TimeId;
            this.StartTimeS = StartTimeS;
            this.EndTimeS = EndTimeS;
        }
    }

    public class lgEvenInFo {
        public int CmdKid;
        public String InFoZh;
        public String InFoEn;
        public boolean Show;
        public int Id;

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,"CmdKid:0x%08x  Id:0x%08x  InFo:[zh:%s][en:%s]",CmdKid,Id,InFoZh,InFoEn);
        }
    }

    /**
     * Upgrade report; for RTOS progress reports this class builds it with Type 0 and State 0
     * running, 1 complete or 2 failed.
     */
    public class lgUpgradeInFo {
        public int Type = -1;                    // 升级类型
        public int State = -1;                   // 升级状态
        public int Progress = 0;
        public byte[] InFo = null;

        public lgUpgradeInFo(int type, int state, int progress) {
            Type = type;
            State = state;
            Progress = progress;
        }

        public lgUpgradeInFo() {
        }

        @Override
        public String toString() {
            int infoLen = InFo == null? 0 : InFo.length;
            return String.format(java.util.Locale.ENGLISH, "State:%-3d, Progress:%-4d   InFo:%d",
                    State, Progress, infoLen);
        }
    }

    //=================================================Api==================================================
    public interface LgP2PInterface {
        /**
         * Every method of this listener runs on the main thread, dispatched by lgHandler, and only
         * while Interface is non-null.
         */
        void CallbackParameters(LgP2P lgP2P, lgRecvInFo Info);      // 收到的参数信息回调

        void CallbackStream(LgP2P lgP2P, lgFrameInFo FrameInFo);       // 收到的数据帧

        void CallbackSdCarState(LgP2P lgP2P, lgSdCarStateInFo SdCarInFo);  // 返回SdCard状态信息

        void CallbackSdCarBasicInFo(LgP2P lgP2P, lgSdCarBasicInFo SdcInFo);     // Sd基本信息

        void CallbackSdCarDownLoadlState(LgP2P lgP2P, lgSdCarDlState DlInFo);   // Sd卡文件下载进度

        void CallbackSdCarFolderList(LgP2P lgP2P, lgSdCarFolderNode[] FolderInFo, int LastFlag);  // 文件夹列表

        void CallbackSdCarFileList(LgP2P lgP2P, lgSdCarFileNode[] FileInFo, int LastFlag);        // 文件列表

        void CallbackTRecListInFo(LgP2P lgP2P, lgTRecNode[] TRecList, boolean LastPacket);            // 定时录像列表

        void CallbackConnectState(LgP2P lgP2P, int CnxState);        // 连接设备回调

        void CallbackMdtState(LgP2P lgP2P, lgMdtInFo OutMdtInFo, boolean NewMsg);       // 移动侦测信息

        void CallbackHardwareInFo(LgP2P lgP2P, lgHardwareInFo Info);        // 硬件信息

        void CallbackWiFiInFo(LgP2P lgP2P, lgWiFiInFo Info);        // WiFi信息

        void CallbackStreamInFo(LgP2P lgP2P, lgStreamInFo Info);        // 码流信息

        void CallbackAliCloudInFo(LgP2P lgP2P, lgAliCloudInFo Info);       // 阿里云信息

        void CallbackEmailInFo(LgP2P lgP2P, lgEmailInFo Info);              // 邮件信息

        void CallbackDevPwdInFo(LgP2P lgP2P, int ErrNo, int bHasLoginPwd);         // 设备密码信息

        void CallbackSupResList(LgP2P lgP2P, lgiSize[] SupResList);         // 支持的分辨率信息

        void CallbackWiFiScanInFo(LgP2P lgP2P, lgWiFiNode[] NodeList, int LastPack);   // wifi扫描信息返回

        void CallbackMsgInFo(LgP2P lgP2P, lgMsgInFo[] MsgInFoArrayCp, int LastPack);    // 信息列表返回

        void CallbackEvenInFo(LgP2P lgP2P, lgEvenInFo Info);

        void CallbackUpgradeInFo(LgP2P lgP2P, lgUpgradeInFo Info);
    }

    /**
     * Listener for results that only RTOS devices report: alarm configuration writes and time
     * configuration.
     */
    public interface LgP2PRtosInterface {
        void RtosCallbackAlarmConfig(LgP2P lgP2P, boolean Result);            // 移动侦测配置结果 true 成功

        void CallbackRtosSyncTimeCfg(LgP2P lgP2P, int state, lgRtosSyncTimgCfg cfg);
    }
    /**
     * The steps run in order: library check, field setup, directories, native init, QR image,
     * database, then either RTOS wakeup polling or a direct connect; an early return leaves
     * P2PCntx at 0 and mlgDb null.
     */
    public LgP2P(Context context, String Name, String Did, String Pwd, String PlayType) {
        if (!lgP2PLibOk) {
            Log.e("LgP2P","库初始化异常");
            return;         // 库没加载成功
        }
        this.Name = Name;                                               // 设备名称
        this.Did = Did;                                                 // 设备ID
        this.Pwd = Pwd;                                                 // 密码
        this.PlayType = 1;                                              // 播放类型
        // Integer.parseInt throws NumberFormatException for non-numeric text; an empty or null
        // string keeps the default 1.
        if (PlayType != null && !PlayType.equals("")) {
            this.PlayType = Integer.parseInt(PlayType);
            if (this.PlayType < 1 || this.PlayType > 3) this.PlayType = 1;
        }

        // 创建系统目录
        File filesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir can return null when shared storage is unavailable, in which case
        // the default paths are kept.
        if (filesDir != null) {
            DevQRCordePath = filesDir.getPath()+"/DevQRCode/";
            DevThumImgPath = filesDir.getPath()+"/DevThum/";
        }
        // Creates the folders used later for QR codes, thumbnails, SD downloads and local
        // captures; SdPhotoDlPath is not created here.
        LgFile.createDir(DevQRCordePath);
        LgFile.createDir(DevThumImgPath);
        LgFile.createDir(SdRecordDlPath);
        LgFile.createDir(LocalPhotoPath);
        LgFile.createDir(LocalRecordPath);
        // 初始化库
        P2PCntx = InitlgP2PLib( Did);
        // Without a context no native call can work, so construction stops here and no connection
        // is attempted.
        if (P2PCntx == 0) {
            Log.e("LgP2P","初始化异常");
            return;
        }
        // 创建设备二维码
        CreateQRCode(Did, DevQRCordePath);

        // Sqlite 辅助工具类
        mlgDb = new lgDbUtils(context, this.Did);
        // RTOS devices get capability defaults and empty info objects so later partial callbacks,
        // which only patch existing objects, have something to update.
        if (IsRtosDev(P2PCntx)) {
            if (HardwareInFo == null) HardwareInFo = new lgHardwareInFo();
            HardwareInFo.DevID = Did.getBytes();
            HardwareInFo.bMIC = true;
            HardwareInFo.bSPK = true;
            HardwareInFo.bLed = true;
            HardwareInFo.bBattery = true;
            HardwareInFo.bMirrorFlip = true;
            //
            if (StreamInFo == null) StreamInFo = new lgStreamInFo();
            if (SdCarBasicInFo == null) SdCarBasicInFo = new lgSdCarBasicInFo();
            if (WiFiInFo == null) WiFiInFo = new lgWiFiInFo();
            // The wakeup servers (comma separated) and their key come from the manifest meta-data.
            mWakeupKey = Tools.getStringMetaData(context, "WAKEUP_KEY");
            // Replaces the default server list; any number of comma-separated entries can result.
            mIPs = Tools.getStringMetaData(context, "WAKEUP_SERVERS").split(",");
            // A count of 0 makes the wakeup thread poll until stopped; RTOS devices get their
            // online status this way instead of from ConnectP2P.
            startWakeupQuery(0);
        } else {
            // Non-RTOS devices connect directly with a connection count of 1; the resulting states
            // arrive through lgCallbackConnectState.
            ConnectP2P(P2PCntx, Did, 1);
        }
    }

    /**
     * Stops the polling thread before freeing the native context that it and other calls use;
     * P2PCntx is not reset afterwards.
     */
    public void DestroyLgP2P() {
        stopWakeupQuery();
        ReleaselgP2PLib(P2PCntx);
    }

    /**
     * Native state unless the device is RTOS, where the wakeup result can raise it.
     */
    public int CntState() {
        int cnx = ConnectState(P2PCntx);
        if (IsRtosDev(P2PCntx)) {
            // A native state of 1 or less is reported as 2 when the last wakeup reply lies within
            // 0..60; RtosCntState starts at -99, so an RTOS device counts as offline until a query
            // succeeds.
            if (cnx <= 1 && RtosCntState >= 0 && RtosCntState <= 60) cnx = 2;
        }
        return cnx;
    }

    // 判断是不是linux类型 0 --不是 1 是 -1 错误
    public static int IsLinuxIpc(String sDid) {
        // Returns -1 for null or empty, 1 for a recognised prefix and 0 otherwise.
        if (sDid == null || sDid.equals("")) return -1;
        String Tag[] = {"PPCS-","EZCAM-"};
        for (int i = 0;i  < Tag.length; i++) {
            // The DID must be strictly longer than the tag, so "PPCS-" alone returns 0 while
            // "PPCS-1" returns 1.
            if (Tag[i].length() < sDid.length()) {
                String tag = sDid.substring(0,Math.min(Tag[i].length(),sDid.length()));
                if (Tag[i].equals(tag)) return 1;
            }
        }
        return 0;
    }

    // 判断是不是rtos类型 0 --不是 1 是 -1 错误
    public static int IsRtosIpc(String sDid) {
        // Same prefix rule as IsLinuxIpc with a different tag set; the check is on the DID text
        // only, whereas IsRtosDev asks the native context.
        if (sDid == null || sDid.equals("")) return -1;
        String Tag[] = {"PROCAM-","RTOS-","YIEYE-"};
        for (int i = 0;i  < Tag.length; i++) {
            if (Tag[i].length() < sDid.length()) {
                String tag = sDid.substring(0,Math.min(Tag[i].length(),sDid.length()));
                if (Tag[i].equals(tag)) return 1;
            }
        }
        return 0;
    }

    // 是否有升级信息
    public boolean hasUpdate() {
        // RTOS devices compare version strings reported by the device; other devices ask the
        // native library.
        boolean bRet;
        if (IsRtosDev(P2PCntx)) {
            // Needs both strings, a non-empty new version and a difference; identical strings mean
            // no update.
            bRet = CurRtosVsStr != null && NewRtosVsStr != null && !NewRtosVsStr.equals("") && !NewRtosVsStr.equals(CurRtosVsStr);
        } else {
            bRet = IsUpdate(P2PCntx);
        }
        return bRet;
    }

    public String getDevTitel() {
        // Falls back from the name to the DID to a fixed label, treating empty strings like null.
        String ret = "设备";
        if (Name != null && !Name.equals("")) ret = Name;
        else if (Did != null && !Did.equals("")) ret = Did;
        return ret;
    }

    //=============================================================================================//
    // 清除整个库的密码
    public native void ntvCleanPwd(long P2PCntx);
    /**
     * Clears both the Java copy and the library's stored password, so the next DevLogin at state 2
     * sends null.
     */
    public void CleanPwd() {
        Pwd = null;
        ntvCleanPwd(P2PCntx);
    }

    @Override
    public String toString() {
        // Connection text is read freshly from the native library on each call through
        // getCntStateStr.
        return String.format(Locale.ENGLISH, "%-5s  登陆:%-5s  DID:%-18s  密码:%-10s    名称:%-18s",
                getCntStateStr(), loginSt, Did, Pwd, Name);
    }

    /**
     * Thumbnail file name is the DID with a .pic extension under DevThumImgPath, though SaveBitmap
     * writes JPEG data.
     */
    public String getDevThumPath() {
        return DevThumImgPath + Did + ".pic";
    }

    // 用一帧图像生成设备缩略图
    public void CreateThumBitmap(lgFrameInFo FrameInFo) {
        // Converts the YUV420 buffer to ARGB ints natively, wraps them in a bitmap of the frame
        // size, downscales and saves; an empty or null conversion result only logs.
        if (FrameInFo == null) return;
        int[] argb = Yuv420ToArbg32(FrameInFo.FrameBuf, FrameInFo.Width, FrameInFo.Height);
        if (argb != null && argb.length > 0) {
            Bitmap bitmap = Bitmap.createBitmap(FrameInFo.Width, FrameInFo.Height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(argb));
            // Integer scale from the height: a 1080-line frame gives 1080/480 = 2 and is stored at
            // half size, while anything under 960 lines keeps scale 1.
            int scale = Math.max(bitmap.getHeight() / 480, 1);
            mThumBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, true);
            SaveBitmap(mThumBitmap, getDevThumPath());
        } else {
            Log.e("LgP2P", "CreateThumBitmap: 生成设备图像失败");
        }
    }

    // 连接设备
    public native long InitlgP2PLib(String Did);

    /**
     * Frees the native context; DestroyLgP2P calls it after stopping the wakeup thread.
     */
    private native void ReleaselgP2PLib(long cntx);

    //=============================================================================================//

    public native int ConnectNum(final long cntx);                             // 最多连接数

    /**
     * Starts the connection; progress is reported through lgCallbackConnectState rather than this
     * return value.
     */
    public native int ConnectP2P(final long cntx, String Did, int ConnectNum);

    public native int ConnectState(final long cntx);

    public native int DevLogin(final long cntx, String Pwd);

    public native void DisConnectP2P(final long cntx);

    public native static int LibVersion();

    public native static int ProtocolVersion();

    //=============================================================================================//
    public native int getDevLEDKid();

    public native int getHardwareInFoKId();

    public native int getSdCarBasicInFoKid();

    public native int getStreamInFoKid();

    public native int getDevMsgInFoKid();

    /**
     * Asks the device for the parameter named by GetKid; getDevSettingInFo uses it with the info
     * key ids to fill the caches.
     */
    public native int GetParameter(long cntx, int GetKid);

    public native int SetBoardState(long cntx, int State);

    public native int getBoardResetKId();

    public native int TimmingEnable(long cntx, boolean Enable);

    public native boolean MsgPushEnable(long cntx);

    public native int SetMsgPushEnable(long cntx, boolean bEnable);

    public native boolean MdtEnable(long cntx);

    public native String GetDevPwd(long cntx);

    public native int SetDevPwd(long cntx, String Pwd);

    public native int SetResolution(long cntx, int Resolutions);     // 设置分辨率

    public native int getStreamResolutionKid();                    // 获取分辨率

    public native int getStreamSupResolutionKid();                 // 获取支持的分辨率

    public native int getStreamSaturationKid();                    // 获取饱和度

    public native int SetStreamSaturation(long cntx, int Saturation);

    public native int getStreamContrastsKid();                     // 获取对比度

    public native int SetStreamContrasts(long cntx, int Contrasts);

    public native int getStreamBrightnessKid();                    // 获取亮度

    public native int SetStreamBrightness(long cntx, int Brightness);

    public native int getStreamSharpnessKid();                     // 获取清晰度

    public native int SetStreamSharpness(long cntx, int Sharpness);

    public native int getStreamBitRateKid();                       // 获取码率

    public native int SetStreamBitRate(long cntx, int BitRate);

    public native int getStreamTimeOSDKid();                       // 获取显示样式

    public native int SetStreamTimeOSD(long cntx, int TimeOSD);

    public native int getStreamFPSKid();                           // 获取帧率

    public native int SetStreamFPS(long cntx, int FPS);

    public native int getStreamMirrorImgKid();                      // 获取镜像信息

    public native int SetStreamMirrorImg(long cntx, int MirrorImg);

    // PIR
    public native int getPIRInFoKid();

    public native int SetPirInFo(long cntx, boolean OnOff, int Sensitivity);

    public native int getStreamGPOKid();

    public native int SetStreamGPO(long cntx, int GPO);

    //
    public native int getAudioStreamOnOffKid();

    public native int SetAudioStreamOnOff(long cntx, boolean AStreamOnOff);

    public native int getAudioSamplingRateKid();

    public native int SetAudioSamplingRate(long cntx, int SetBCont);

    public native int getWiFiInFoKid();

    public native int SetWiFiInFo(long cntx, lgWiFiInFo WiFiInFo);

    public native int getWiFiModeKid();

    public native int SetWiFiMode(long cntx, int Mode);

    public native int getWiFiNameKid();

    public native int SetWiFiName(long cntx, String Name);

    public native int SetWiFiPassWord(long cntx, String PassWord);

    public native int getWiFiPassWordKid();

    public native int getWiFiPowerKid();

    public native int SetWiFiPower(long cntx, int Power);

    public native int getWiFiChannelKid();

    public native int SetWiFiChannel(long cntx, int Channel);

    public native int getWiFiScanInFoKid();

    public native int getStWiFiNameKid();

    public native int getStWiFiPassWordKid();

    public native int SetStWiFiName(long cntx, String StName);

    public native int SetStWiFiPassWord(long cntx, String StPwd);

    public native int SetStWiFiNamePwd(long cntx, String Name, String PassWord);

    public native int SetWiFiNamePwd(long cntx, String Name, String PassWord);

    //
    public native int TimmingList(long cntx, List<lgTRecNode> Trecs);

    public native int TimmingEdit(long cntx, lgTRecNode Trecs);

    public native int TimmingDelete(long cntx, int TimeId);

    //
    public native int GetTimeZoneM();             // 获取时区偏移量

    public native int SetMdtInFo(long cntx, lgMdtInFo MdtInFo);

    public native int SetRtosMdtInFo(long cntx, lgAlarmCfgInFo In);

    public native int DeleteSdCarFile(long cntx, lgSdCarFileNode SdcFileObj);       // 删除文件

    public native int CleanSdFilePath(long cntx, lgSdCarFolderNode SdcFolderObj);   // 清除文件夹

    public native int GetSdCarPathInfo(long cntx, lgSdCarFolderNode SdcFolderObj);

    public native int SetEmailEnable(long cntx, boolean Enable);

    public native int GetEmailInFo(long cntx);

    public native int SetEmailInFo(long cntx, lgEmailInFo EmailInFo, int PhSum);

    public native int GetAliCloudInFo(long cntx);

    public native int SetAliCloudInFo(long cntx, lgAliCloudInFo ALyInFo);

    public native int getAliCloudInFoKid();                      // 阿里云存储

    public native int SetRecordFunction(long cntx, int Function); // 录像方式

    public native int SetSdCarRecSubsection(long cntx, int Subsection);

    public native int SetSdCarRecAudioEnable(long cntx, boolean Enable);

    public native int SetSdCarFileSuffix(long cntx, int FType, int SuffixId);       // 设置文件后缀信息

    public native int SetSdCarFileCover(long cntx, boolean Enable);

    // Sd卡操作
    public native int getSdCarCleanKid();

    public native int getSdCarFormatKid();

    public native int getSdCarFileDeleteKid();

    public native int getSdCarRecAudioEnableKid();

    public native int getCurConnectCountKid();

    public native int getSdCarFileFormatKid();

    public native int getSdCarTimmingRecKid();

    public native int getSdCarTimmingRecListKid();              // 定时录像列表

    public native int SdCarFormat(long cntx);

    public native int SdCarRecord(long cntx, int CMD);

    public native int SdCarDownloadStop(long cntx);

    public native long RecordTimeMs(long cntx);                // 当前录像时长

    public native int RecordState(long cntx);                  // 当前录像状态

    public native int GetMsgInFo(long cntx, int MsgKid, int BTime, int TimeS);

    public native int SetCloudTerrace(long cntx, int Type, int Action);  // 云台控制命令

    public native int SyncTime(long cntx, long TimeValue);

    public native boolean DevSPKEnable(final long cntx);        // 喇叭开关

    public native boolean DevMICEnable(final long cntx);        // MIC开关

    public native boolean DevIsOnLine(final long cntx);         // 在线状态

    public native boolean DevIsRecing(final long cntx);         // 正在录像

    public native boolean DevIsCover(final long cntx);           // 循环覆盖

    public native boolean DevIsSupSdCar(final long cntx);       // 支持Sd Car

    public native boolean DevIsFull(final long cntx);           // 是否满了

    public native byte DevTimeRecId(long cntx);               // 定时录像Id

    public native int DevSdRecTimeS(long cntx);               // SD卡 总时长

    public native long AllCapacity(long cntx);                // Sd卡总容量

    public native int DevWiFiLevel(long cntx);                // 设备信号强度

    public native long UsedCapacity(long cntx);               // 已用容量

    public native int DevElectricity(long cntx);              // 电量

    public native int SdCarPhotoCount(long cntx, int FType);  //

    public native boolean IsRtosDev(long cntx);               // 是否是Rtos设备


    // 升级, 最后一个参数是升级文件路径
    public native int Upgrade(long cntx, int Type, int State, String UpLoadFileAbsPath);

    /**
     * Used by hasUpdate for non-RTOS devices.
     */
    public native boolean IsUpdate(long cntx);               // 是否有更新

    public native int RtosUpgradeState(long cntx);               // 查询RtosUpgradeState

    public native boolean IsAlarm(long cntx);

    public native int RtosSyncTimeCfg(long cntx, long utc, boolean isDst, int tZone); // 同步时间，改变状态

    public native int RtosSyncAppTimeCfg(long cntx, long utc, int tZone);              // 同步时间，不改变状态

    //=============================================================================================//
    // 回放相关接口
    public native int SdCarDldStartFile(long cntx, lgSdCarFileNode SdcFileObj, String SaveAbsPathFileName);
    public native int SdCarDlStartFolder(long cntx, lgSdCarFileNode SdcFileObj, String SaveAbsPathFileName);
    public native int SdCarRecordThumbnail(long cntx, lgSdCarFileNode SdcFileObj, String SaveAbsPathFileName);
    /**
     * Playback frames for the chosen SD file come through the same stream path as live video.
     */
    public native int SdCarVODStart(long cntx, lgSdCarFileNode SdcFileObj, byte QStart);                        // 点播回放
    public native int SdCarVODSeek(long cntx, long SeekInMs);                                                   // 点播拖动
    public native int SdCarVODContinue(long cntx);              // 点播继续
    public native int SdCarVODPause(long cntx);                 // 点播暂停
    public native int SdCarVODStop(long cntx);                  // 点播停止

    //=============================================================================================//
    public native int SetLEDState(long cntx, int LEDStated);

    public native int StartPlay(final long cntx, int MsgId);           // StartPlay

    public native int StopPlay(final long cntx);

    public native int StartRecord(final long cntx, String lpFileName, int AudioChl);

    public native int StopRecord(final long cntx);

    public native int CapturePhoto(final long cntx, String lpFileName, int AudioChl, int QuSaveJPG);

    // 设置音频捕捉
    public native int SetAudioCapture(final long cntx, boolean Enable);

    // 释放音频
    public native static int FreeAudioCapture();

    //=============================================================================================//
    // 流信息统计
    public native long VMissBgCont(long cntx);           // 视频丢包计数

    public native long VRecvBgCont(long cntx);           // 视频接收计数

    public native long AMissBgCont(long cntx);           // 音频丢包计数

    public native long ARecvBgCont(long cntx);           // 音频接收计数

    public native int AStRecvFps(long cntx);

    public native int VStPlayFps(long cntx);

    public native int VStRecvBps(long cntx);

    public native int VStRecvFps(long cntx);

    public native int Width(long cntx);

    /**
     * Width and Height report the current stream size from the native context.
     */
    public native int Height(long cntx);

    // YUV420 转 ARGB，给 Bitmap 用
    public native int[] Yuv420ToArbg32(byte BGRData[], int Width, int Height);

    //=============================================================================================//
    // Msg List Inteface
    public native static String GetErrorStr(int ErrId);

    /**
     * lgCallbackEvenInFo compares event ids against this value to mark the login as failed.
     */
    public native static int GetDevPasswordErrEid();

    public native static int GetUnConnectedEid();

    /**
     * 异步接收的参数 用于设置参数回来后的数据处理
     *
     * @param Info 所有参数
     */
    private void lgCallbackParameters(long P2PCntx, lgRecvInFo Info) {
        // Decodes the parameters the app caches, each only when the target object exists, then
        // forwards every key except the connection count to Interface.
        if (Info == null) return;
        if (Info.KeyId == getSdCarRecAudioEnableKid() && SdCarBasicInFo != null) {     // 录像声音开关
            // Single-byte flags are true only for the exact value 1.
            SdCarBasicInFo.RecAudioEnable = Info.Data[0] == 1;
        } else if (Info.KeyId == getSdCarFileCoverKid() && SdCarBasicInFo != null) {      // 文件覆盖信息
            SdCarBasicInFo.IsCover = Info.Data[0] == 1;
        } else if (Info.KeyId == getAudioStreamOnOffKid() && StreamInFo != null) {      // 音频流传输开关
            StreamInFo.AStreamOnOff = (Info.Data[0] == 1);
        } else if (Info.KeyId == getStreamMirrorImgKid() && StreamInFo != null) {      // 镜像
            StreamInFo.MirrorImg = Info.Data[0];
        } else if (Info.KeyId == getStreamTimeOSDKid() && StreamInFo != null) {      // 时间显示样式
            // Negative values are ignored so an invalid OSD style does not overwrite the cached
            // one.
            if (Info.Data[0] >= 0) StreamInFo.TimeOSDStyle = Info.Data[0];
        } else if (Info.KeyId == getDevLEDKid() && HardwareInFo != null) {   // 设置LED灯
            // Four little-endian bytes, Data[3] most significant: bytes {0x01, 0x00, 0x00, 0x80}
            // give 0x80000001.
            if (Info.Type == 3) {
                HardwareInFo.LEDCtrl = Info.Data[3] & 0xFF;
                HardwareInFo.LEDCtrl <<= 8;
                HardwareInFo.LEDCtrl |= Info.Data[2] & 0xFF;
                HardwareInFo.LEDCtrl <<= 8;
                HardwareInFo.LEDCtrl |= Info.Data[1] & 0xFF;
                HardwareInFo.LEDCtrl <<= 8;
                HardwareInFo.LEDCtrl |= Info.Data[0] & 0xFF;
            } else {
                Log.e("LgP2P","lgCallbackParameters: getDevLEDKid()返回参数类型异常");
            }
        } else if (Info.KeyId == getSdCarRecFunctionKid() && SdCarBasicInFo != null) {    // 录像方式
            // Same little-endian assembly as the LED value, but without checking Info.Type, so
            // Data needs at least four bytes.
            SdCarBasicInFo.RecFunction = Info.Data[3] & 0xFF;
            SdCarBasicInFo.RecFunction <<= 8;
            SdCarBasicInFo.RecFunction |= Info.Data[2] & 0xFF;
            SdCarBasicInFo.RecFunction <<= 8;
            SdCarBasicInFo.RecFunction |= Info.Data[1] & 0xFF;
            SdCarBasicInFo.RecFunction <<= 8;
            SdCarBasicInFo.RecFunction |= Info.Data[0] & 0xFF;
        } else if (Info.KeyId == getSdCarSubsectionKid() && SdCarBasicInFo != null) {     // 录像时长
            SdCarBasicInFo.Subsection = Info.Data[3] & 0xFF;
            SdCarBasicInFo.Subsection <<= 8;
            SdCarBasicInFo.Subsection |= Info.Data[2] & 0xFF;
            SdCarBasicInFo.Subsection <<= 8;
            SdCarBasicInFo.Subsection |= Info.Data[1] & 0xFF;
            SdCarBasicInFo.Subsection <<= 8;
            SdCarBasicInFo.Subsection |= Info.Data[0] & 0xFF;
        } else if (Info.KeyId == getWiFiModeKid() && WiFiInFo != null) {   // WifI模式 byte
            WiFiInFo.Mode = Info.Data[0];
        } else if (Info.KeyId == getEmailEnableKid() && EmailInFo != null) {       // Email开关 byte
            EmailInFo.Enable = Info.Data[0] != 0;
        } else if (Info.KeyId == getCurConnectCountKid()) {// 当前连接数
            // Data[0] is a signed byte, so counts above 127 would read as negative.
            lgCunBCntCount = Info.Data[0];
        } else if (Info.KeyId == getPIRInFoKid()) {// PIR设置信息
            // PIR needs two bytes: an on/off flag where any non-zero is on, and the sensitivity.
            PirInFo.OnOff = Info.Data[0] != 0;
            PirInFo.Sensitivity = Info.Data[1];
        }
        lgShowByteArray(Info.Data, false, false);
        // The connection-count key is consumed here and never reaches CallbackParameters; other
        // keys are posted with the raw Info object.
        if (Info.KeyId != getCurConnectCountKid()) {
            Message msg = new Message();
            msg.what = LGP2P_Parameters;
            msg.obj = Info;
            Bundle bundle = new Bundle();
            bundle.putLong("lgP2PLib", P2PCntx);
            msg.setData(bundle);
            lgHandler.sendMessage(msg);
        } else {
            if (tmpCurCntCount != lgCunBCntCount) {
                tmpCurCntCount = lgCunBCntCount;
            }
        }
    }

    /**
     * 获取流信息
     *
     * @param FrameInFo lgFrameInFo
     */
    private void lgCallbackStream(long P2PCntx, lgFrameInFo FrameInFo) {
        // Frames are forwarded without copying, so the handler and listener share the object with
        // mFrameInFo.
        if (FrameInFo == null) return;
        // Only StreamType 0 frames are cached, which gives CreateThumBitmap a frame of that type
        // to work from.
        if (FrameInFo.StreamType == 0 ) {
            mFrameInFo = FrameInFo;
        }
        Message msg = new Message();
        msg.what = LGP2P_Stream;
        msg.obj = FrameInFo;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", P2PCntx);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 广播信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param ChL      通道号
     * @param Sate     通道状态
     * @param Name     设备名称
     */
    private void lgCallbackBroadcastInFo(int lgP2PLib, int ChL, int Sate, String Name) {
    }

    /**
     * 连接设备状态回调
     *
     * @param P2PCntx P2P句柄
     * @param state   状态码
     */
    private void lgCallbackConnectState(long P2PCntx, int state) {
        // The raw state is posted first, then login handling runs on this thread.
        Message msg = new Message();
        msg.what = LGP2P_ConnectState;
        msg.arg1 = state;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", P2PCntx);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
        // Below 2 means not connected: motion flag and login state are reset so a reconnect starts
        // a fresh login.
        if (state < 2) {
            bMdt = false;
            loginSt = LoginSt.Null;
        } else if (state == 2) {
            loginSt = LoginSt.Ing;
            // 发送登录命令
            DevLogin(this.P2PCntx, Pwd);
        }
        getCntStateStr();
        String Log = String.format(Locale.ENGLISH,"连接状态--> %s",toString());
        // Stored only after the login step so the field reflects a fully handled state.
        CnxState = state;
    }

    public String getCntStateStr() {
        String nCont = "";
        // Reads the state live instead of using CnxState, so the text can differ from the last
        // callback.
        int cnx = ConnectState(P2PCntx);
        switch (cnx) {
            case 0: {
                nCont = "断  开";
                break;
            }
            case 1: {
                nCont = "连接中";
                break;
            }
            case 2: {
                nCont = "已连接";
                break;
            }
            case 3: {
                nCont = "播放中";
                break;
            }
            case -3:
                nCont = "连接超时";
                break;
            case -4:
                nCont = "连接无效DID";
                break;
            case -17:
                nCont = "P2P 达到最大连接";
                break;
            case -1:
                nCont = "库没初始化";
                break;
            default: {
                nCont = "未链接";
                break;
            }
        }
        // Shows the native code, the latest wakeup value and a label, for example "  2[-99] : 已连接"
        // for a direct connection.
        return String.format(Locale.ENGLISH,"%3d[%2d] : %s", cnx, RtosCntState, nCont);
    }

    /**
     * 硬件信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     硬件信息
     */
    private void lgCallbackHardwareInFo(long lgP2PLib, lgHardwareInFo Info) {
        // The whole object is replaced, including any capability flags the constructor set for
        // RTOS devices.
        if (Info == null) return;
        HardwareInFo = Info;
        Message msg = new Message();
        msg.what = LGP2P_HardwareInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * SD 卡状态信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgSdCarStateInFo
     */
    private void lgCallbackSdCarState(long lgP2PLib, lgSdCarStateInFo Info) {
        // SD state is forwarded only, not cached.
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_SdCarState;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * SD 卡基本信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgSdCarBasicInFo
     */
    private void lgCallbackSdCarBasicInFo(long lgP2PLib, lgSdCarBasicInFo Info) {
        if (Info == null) return;
        // RTOS devices patch the object created by the constructor so RecAudioEnable and IsCover,
        // which come from the alarm configuration, survive; other devices take the new object as
        // is.
        if (IsRtosDev(P2PCntx)) {
            SdCarBasicInFo.AllCapacity = Info.AllCapacity;
            SdCarBasicInFo.UsedCapacity = Info.UsedCapacity;
            SdCarBasicInFo.IsOnLine = Info.IsOnLine;
        } else {
            SdCarBasicInFo = Info;
        }
        Message msg = new Message();
        msg.what = LGP2P_SdCarBasicInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
        Log.i("lgApp", "Sd卡基本信息回调 " + Info.RecFmtIdx + "格式  " + Info.ImgFmtIdx + "格式   已用:" + Info.UsedCapacity + " (" + Info.AllCapacity + ")" +
                "覆盖:" + Info.IsCover + "  录像时长:" + Info.Subsection + "  声音开关:" + Info.RecAudioEnable + "  录像方式:" + Info.RecFunction);
    }

    /**
     * SD 卡文件下载进度返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgSdCarDlState
     */
    private void lgCallbackSdCarDownLoadlState(long lgP2PLib, lgSdCarDlState Info) {
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_SdCarDownLoadlState;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * SD 卡文件夹列表返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgSdCarFolderNode
     */
    private void lgCallbackSdCarFolderList(long lgP2PLib, lgSdCarFolderNode[] Info, int LastFlag) {
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_SdCarFolderList;
        msg.arg1 = LastFlag;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * SD 卡文件列表返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgSdCarFileNode
     */
    private void lgCallbackSdCarFileList(long lgP2PLib, lgSdCarFileNode[] Info, int LastFlag) {
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_SdCarFileList;
        msg.arg1 = LastFlag;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 定时录像列表返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param TRecList lgTRecNode
     */
    private void lgCallbackTRecListInFo(long lgP2PLib, lgTRecNode[] TRecList, boolean LastPacket) {
        // Each callback clears the list first, so it holds only the latest packet's non-null
        // nodes, while the listener still receives the raw array including nulls.
        if (TRecList == null) return;
        // The lock guards mTRecList against readers on other threads that also synchronize on it.
        synchronized (mTRecList) {
            mTRecList.clear();
            for (int i = 0; i < TRecList.length; i++) {
                if (TRecList[i] != null) mTRecList.add(TRecList[i]);
            }
        }
        Message msg = new Message();
        msg.what = LGP2P_TRecListInFo;
        msg.arg1 = LastPacket?1:0;
        msg.obj = TRecList;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 流信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param StreamInFo     lgStreamInFo
     */
    void lgCallbackStreamInFo(long lgP2PLib, lgStreamInFo StreamInFo) {
        // Replaces the cached stream info so later lgCallbackParameters updates change the new
        // object.
        if (StreamInFo == null) return;
        this.StreamInFo = StreamInFo;
        Message msg = new Message();
        msg.what = LGP2P_StreamInFo;
        msg.obj = StreamInFo;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
        String SRet = String.format(Locale.ENGLISH, "对比度:%d 饱和度:%d 亮度:%d 清晰度:%d 码率:%d 镜像方向:%d 宽x高:%dx:%d OSD:%d I帧间距:%d 帧率:%d(帧/S) 音频采样率:%d  音频流传输开关:%b",
                StreamInFo.Contrasts, StreamInFo.Saturation, StreamInFo.Brightness,
                StreamInFo.Sharpness, StreamInFo.BitRate,
                StreamInFo.MirrorImg, StreamInFo.Width, StreamInFo.Height, StreamInFo.TimeOSDStyle,
                StreamInFo.GPO, StreamInFo.FPS, StreamInFo.AudioSampleRate, StreamInFo.AStreamOnOff);
    }

    /**
     * 移动侦测状态
     *
     * @param lgP2PLib LgP2P Cntx
     * @param info     lgMdtInFo
     * @param NewMsg   移动侦测有无
     */
    private void lgCallbackMdtState(long lgP2PLib, lgMdtInFo info, boolean NewMsg) {
        // bMdt records whether new motion was reported.
        if (info == null) return;
        bMdt = NewMsg;
        // Copies the switch, sensitivity and region only; MsgPush and SubTimeM keep their cached
        // values.
        MdtInFo.Enable = info.Enable;
        MdtInFo.Sensitivity = info.Sensitivity;
        MdtInFo.x = info.x;
        MdtInFo.y = info.y;
        MdtInFo.width = info.width;
        MdtInFo.hieght = info.hieght;
        Message msg = new Message();
        msg.what = LGP2P_MdtState;
        msg.arg1 = NewMsg ? 1 : 0;
        msg.obj = info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    private void lgCallbackMdtInFo(long lgP2PLib, lgMdtInFo info) {
        // Replaces MdtInFo entirely and reuses the state message code with arg1 0, so the listener
        // sees NewMsg false.
        if (info == null) return;
        MdtInFo = info;
        Message msg = new Message();
        msg.what = LGP2P_MdtState;
        msg.arg1 = 0;
        msg.obj = info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * WiFi 信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgWiFiInFo
     */
    void lgCallbackWiFiInFo(long lgP2PLib, lgWiFiInFo Info) {
        if (Info == null) return;
        // Cached so getWiFiModeKid results and RTOS device info can update it later.
        WiFiInFo = Info;
        Message msg = new Message();
        msg.what = LGP2P_WiFiInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * WiFi场扫描信息回调
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     扫描到的无线列表
     */
    void lgCallbackWiFiScanInFo(long lgP2PLib, lgWiFiNode[] Info, int LastPack) {
        // arg1 carries LastPack so the listener can collect several packets into one list.
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_WiFiScanInFo;
        msg.arg1 = LastPack;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 阿里云存储信息
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgAliCloudInFo
     */
    private void lgCallbackAliCloudInFo(long lgP2PLib, lgAliCloudInFo Info) {
        // This information is forwarded only; no field keeps it.
        if (Info == null) return;
        Message msg = new Message();
        msg.what = LGP2P_AliCloudInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 邮件信息
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgEmailInFo
     */
    private void lgCallbackEmailInFo(long lgP2PLib, lgEmailInFo Info) {
        if (Info == null) return;
        // Cached so an email-enable parameter result can update Enable later.
        EmailInFo = Info;
        Message msg = new Message();
        msg.what = LGP2P_EmailInFo;
        msg.obj = EmailInFo;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 支持的流分辨率信息
     *
     * @param lgP2PLib LgP2P Cntx
     * @param SupRes   lgiSize[]
     */
    void lgCallbackSupResList(long lgP2PLib, lgiSize[] SupRes) {
        // Forwarded only; StreamInFo.SupResList is not changed here.
        if (SupRes == null) return;
        Message msg = new Message();
        msg.what = LGP2P_SupResList;
        msg.obj = SupRes;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    /**
     * 消息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param MsgInFoArray lgMsgInFo[]
     * @param LastPack 消息列表最后一个 0 不是， 1 是
     */
    void lgCallbackMsgInFo(long lgP2PLib, lgMsgInFo[] MsgInFoArray, int LastPack) {
        // Drops packets from a zero context as well as null arrays.
        if (MsgInFoArray == null || lgP2PLib == 0) return;
        Message msg = new Message();
        msg.arg1 = LastPack;
        msg.what = LGP2P_MsgInFo;
        msg.obj = MsgInFoArray;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    // 升级信息返回
    void lgCallbackUpgradeInFo(long lgP2PLib, lgUpgradeInFo Info) {
        if (Info == null) return;
        // A Type 1 report with exactly four InFo bytes carries the newest version, little-endian:
        // {0x04, 0x03, 0x02, 0x01} gives 0x01020304.
        if (Info.Type == 1 && Info.InFo != null && Info.InFo.length == 4) {
            NewUpgradeVs = Info.InFo[3] & 0xff;
            NewUpgradeVs = (NewUpgradeVs << 8) | (Info.InFo[2] & 0xff);
            NewUpgradeVs = (NewUpgradeVs << 8) | (Info.InFo[1] & 0xff);
            NewUpgradeVs = (NewUpgradeVs << 8) | (Info.InFo[0] & 0xff);
        }
        Message msg = new Message();
        msg.what = LGP2P_UpgradeInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }


    /**
     * 获取事件编号信息返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param Info     lgEvenInFo
     */
    void lgCallbackEvenInFo(long lgP2PLib, lgEvenInFo Info) {
        // Events for the connection-count command are dropped entirely, matching
        // lgCallbackParameters, which also keeps that key from the listener.
        if (Info == null || Info.CmdKid == getCurConnectCountKid()) return;
        Message msg = new Message();
        msg.what = LGP2P_EvenInFo;
        msg.obj = Info;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
        // Checked after posting, so loginSt becomes Error after the event message is queued.
        if (Info.Id == GetDevPasswordErrEid()) {
            loginSt = LoginSt.Error;
        }
    }

    /**
     * Rtos 设备时间配置返回
     *
     * @param lgP2PLib LgP2P Cntx
     * @param state    状态, 2 时带回时间配置
     */
    void lgRtosCallbackSyncTimeCfg(long lgP2PLib, int state, long utc, boolean isDst, byte tZone) {
        // Only state 2 carries a time configuration; other states post the unchanged RtosTCfg.
        if (state == 2) RtosTCfg.set(utc, isDst, tZone);
        Message msg = new Message();
        msg.what = LGP2P_RtosSyncTimgCfg;
        msg.arg1 = state;
        msg.obj = RtosTCfg;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
    }

    // Rtos 设备信息返回
    void lgRtosCallbackDevInFo(long lgP2PLib, int IpAdr, int Reserved1, String MACadr, String Reserved2, String StName, int MirrorImg, int TimeOSDStyle) {
        // Patches only objects that exist; the constructor creates them for RTOS devices.
        if (HardwareInFo != null) {
            HardwareInFo.IpAdr = IpAdr;
            HardwareInFo.mMACadr = MACadr;
        }
        if (WiFiInFo != null) {
            // Mode is derived from the station name: null means 0, any name means 1.
            WiFiInFo.Mode = (byte) (StName == null ? 0 : 1);
            WiFiInFo.StName = StName;
        }
        if (StreamInFo != null) {
            StreamInFo.MirrorImg = (byte) MirrorImg;
            StreamInFo.TimeOSDStyle = TimeOSDStyle;
        }
    }

    /**
     * Rtos 升级信息返回
     *
     * @param Type     0 信息 1 设置 2 进度
     * @param Ret      0 成功
     * @param Progress 升级进度
     */
    void lgRtosCallbackUpgrade(long lgP2PLib, int Type, int Ret, int Progress, String CurVs, String NewVs) {
        // Type 0 stores version strings, Type 2 reports progress; Type 1 and other values are only
        // logged.
        String sType = Type == 0 ? "信息" : Type == 1 ? "设置" : Type == 2 ? "进度" : "null";
        Log.d("LgP2P", String.format(Locale.ENGLISH, "升级%s: ret:%d  progress:%d  curV:%s   newV:%s",
                sType, Ret, Progress, CurVs, NewVs));
        long timeMs = getTimeMs();
        switch (Type) {
            case 0:
                // These strings feed hasUpdate for RTOS devices.
                CurRtosVsStr = CurVs;
                NewRtosVsStr = NewVs;
                break;
            case 2: {
                Message msg = new Message();
                msg.what = LGP2P_UpgradeInFo;
                if (Ret == 0) {
                    // 设备进度到 100 后每秒再加 1, 直到总进度满
                    if (Progress >= 100) {
                        // Once the device reports 100 the extra counter ticks at most once per
                        // second, based on getTimeMs.
                        if (timeMs - oldUpTimeMs > 1000) {
                            oldUpTimeMs = timeMs;
                            RtosUpProgress++;
                        }
                    } else {
                        oldUpTimeMs = timeMs;
                        RtosUpProgress = 0;
                    }
                    // Device progress fills 40 points and the counter the rest: 50 gives 20, 100
                    // gives 40 plus the counter, which reaches a total of 100 after 60 ticks.
                    int nProgress = (int) (Progress * 0.4f) + RtosUpProgress;
                    // State 1 (complete) is reported once the combined value reaches 100,
                    // otherwise State 0.
                    msg.obj = new lgUpgradeInFo(0, nProgress < 100 ? 0 : 1, nProgress);
                } else {
                    // Any non-zero Ret is reported as State 2 with zero progress.
                    msg.obj = new lgUpgradeInFo(0, 2, 0);
                }
                Bundle bundle = new Bundle();
                bundle.putLong("lgP2PLib", lgP2PLib);
                msg.setData(bundle);
                lgHandler.sendMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rtos 报警配置返回
     *
     * @param bSet     true 为设置结果, false 为读取的配置
     * @param Result   设置结果
     * @param AlarmCfg 读取的配置
     */
    void lgRtosCallbackAlarmConfig(long lgP2PLib, boolean bSet, boolean Result, lgAlarmCfgInFo AlarmCfg) {
        // A set result commits the pending values only on success, then mirrors the configuration
        // into SdCarBasicInFo; mAlarCfgInFo is dereferenced here, so a configuration must already
        // have been read.
        if (bSet) {
            if (Result) {
                // Committing only now keeps mAlarCfgInFo in step with what the device accepted.
                mAlarCfgInFo.bCover = setCover;
                mAlarCfgInFo.bAudio = setAudio;
            }
            // On failure the old configuration values are written back, undoing any local change
            // the UI made.
            if (SdCarBasicInFo != null) {
                SdCarBasicInFo.RecAudioEnable = mAlarCfgInFo.bAudio;
                SdCarBasicInFo.IsCover = mAlarCfgInFo.bCover;
            }
            Message msg = new Message();
            msg.what = LGP2P_RtosAcfgInFo;
            msg.arg1 = Result ? 1 : 0;
            Bundle bundle = new Bundle();
            bundle.putLong("lgP2PLib", lgP2PLib);
            msg.setData(bundle);
            lgHandler.sendMessage(msg);
        } else if (AlarmCfg != null) {
            // A read result becomes the current configuration and seeds the pending setAudio and
            // setCover values so an unchanged write sends the same values.
            mAlarCfgInFo = AlarmCfg;
            if (SdCarBasicInFo != null) {
                // Chained assignment updates the SD card view and the pending value together.
                setAudio = SdCarBasicInFo.RecAudioEnable = mAlarCfgInFo.bAudio;
                setCover = SdCarBasicInFo.IsCover = mAlarCfgInFo.bCover;
            }
            if (MdtInFo != null) {
                MdtInFo.Enable = mAlarCfgInFo.Enable;
            }
            Log.d("LgP2P", "lgRtosCallbackAlarmConfig: " + AlarmCfg.toString() + " " + MdtInFo.toString());
        }
    }

    /**
     * 设置密码回调
     *
     * @param lgP2PLib LgP2P Cntx
     * @param ErrNo    密码是错误
     * @param bHasPwd  是否有密码
     */
    private void lgCallbackDevPwdInFo(long lgP2PLib, int ErrNo, int bHasPwd) {
        // ErrNo 0 means the password was accepted.
        Log.i("LgP2P", String.format(Locale.ENGLISH,"lgCallbackDevPwdInFo: state:0x%08x, bHasLoginPwd:0x%x", ErrNo, bHasPwd));
        Message msg = new Message();
        msg.what = LGP2P_DevPwdInFo;
        msg.arg1 = ErrNo;
        msg.arg2 = bHasPwd;
        Bundle bundle = new Bundle();
        bundle.putLong("lgP2PLib", lgP2PLib);
        msg.setData(bundle);
        lgHandler.sendMessage(msg);
        // Login becomes Ok only for ErrNo 0, and only then are the device settings requested.
        loginSt = ErrNo == 0 ? LoginSt.Ok : LoginSt.Error;
        if (loginSt == LoginSt.Ok) getDevSettingInFo();
    }

    /**
     * 验证成功后再去读取设备参数
     * 初始化获取参数
     */
    public void getDevSettingInFo() {
        // RTOS devices query upgrade, time and four info groups; other devices query upgrade plus
        // eight parameter groups; replies arrive through the callbacks, which fill the caches.
        if (IsRtosDev(P2PCntx)) {
            Upgrade( P2PCntx, 1, 0, null);// 查询是否有升级包
            GetRtosSyncTimeCfg(P2PCntx);// 获取设备的时间
            GetParameter(P2PCntx, getHardwareInFoKId());
            GetParameter(P2PCntx, getStreamInFoKid());
            GetParameter(P2PCntx, getMdtInFoKid());
            GetParameter(P2PCntx, getSdCarBasicInFoKid());
        } else {
            // Upgrade with Type 1 and no file path asks for upgrade information; the reply comes
            // back through the upgrade callbacks.
            Upgrade( P2PCntx, 1, 0, null);// 查询是否有升级包
            GetParameter(P2PCntx, getHardwareInFoKId());
            GetParameter(P2PCntx, getWiFiInFoKid());
            GetParameter(P2PCntx, getStreamInFoKid());
            GetParameter(P2PCntx, getSdCarBasicInFoKid());
            GetParameter(P2PCntx, getMdtInFoKid());
            GetParameter(P2PCntx, getSdCarTimmingRecListKid());
            GetParameter(P2PCntx, getEmailInFoKid());
            GetParameter(P2PCntx, getPIRInFoKid());
        }
    }

    //=================================get============================================
    public String getQRCodePath() {
        // Joins folder and file without doubling the slash: "…/DevQRCode/" gives
        // "…/DevQRCode/<Did>.jpg", a folder without a trailing slash gets one added.
        String Temp = DevQRCordePath.substring(DevQRCordePath.length() - 1, DevQRCordePath.length());
        String SPath = (DevQRCordePath + "/" + Did + ".jpg");
        if (Temp.equals("/")) SPath = (DevQRCordePath + Did + ".jpg");
        return SPath;
    }

    // 生成本地保存路径
    public boolean CreateQRCode(String Did, String DevQRCodeP) {
        // Builds the same path as getQRCodePath and returns true without work when the file
        // already exists.
        if (Did == null || DevQRCodeP == null) return false;
        String Temp = DevQRCodeP.substring(DevQRCodeP.length() - 1, DevQRCodeP.length());
        String SPath = (DevQRCodeP + "/" + Did + ".jpg");
        if (Temp.equals("/")) SPath = (DevQRCodeP + Did + ".jpg");
        // An existing file is reused as is, so the QR image is created once per DID.
        if (LgP2P.FileIsExists(SPath)) return true;
        // 生成本地二维码
        Bitmap qrcodeBitmap = CodeUtils.createImage(Did, 800, 800, StringToBitmap(Did));
        // The QR image is 800 by 800 with the StringToBitmap badge as its centre logo.
        if (qrcodeBitmap == null) return false;
        //=====================
        File file = new File(SPath);//将要保存图片的路径
        try {
            // createNewFile returns false for an existing file; only an IOException aborts.
            file.createNewFile();
        } catch (IOException e) {
            Log.e("LgP2P","[" + LgP2P.getSysTimeMsStr() + "] CreateQRCode: 创建失败："+file.getPath());
            return false;
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The stream is not closed on this path if compress throws, since only
            // FileNotFoundException is caught.
            qrcodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.d("LgP2P","[" + LgP2P.getSysTimeMsStr() + "] 生成二维码："+file.getPath());
        } catch (FileNotFoundException e) {
            return false;
        }
        // A flush failure still tries to close the stream before reporting false.
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * Draws a 200 by 200 badge with the text split on "-" into one centred line per part; null
     * text is treated as empty.
     */
    public static Bitmap StringToBitmap(String ssid) {
        if (ssid == null) ssid = "";
        // "ABC-123" gives two lines, so each line gets 140/2 = 70 pixels of height.
        String []Out = ssid.split("-");
        int mSizeW = 200;
        int mSizeH = 200;
        int dBorder = 10;
        int dRadius = 40;
        Bitmap bg = Bitmap.createBitmap(mSizeW, mSizeH, Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(bg);
        //
        canv.save();
        canv.drawColor(Color.WHITE);
        // 画背景外圈
        Paint paint = new Paint(); //  定义画笔
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setFakeBoldText(false);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL); // 设置画笔风格实心
        paint.setColor(0xFFAAAAAA);
        RectF rectF = new RectF(0, 0, mSizeW, mSizeH);  // 设置个新的长方形
        // The gray rounded rectangle fills the bitmap and becomes a 10-pixel border once the white
        // one is drawn inside it.
        canv.drawRoundRect(rectF, dRadius, dRadius, paint);
        // 画背景内圈
        paint.setColor(Color.WHITE);
        rectF = new RectF(dBorder, dBorder, mSizeW-dBorder, mSizeH-dBorder);  // 设置个新的长方形
        // Inner corner radius is 40 - 10 + 8 = 38.
        canv.drawRoundRect(rectF, dRadius-dBorder+8, dRadius-dBorder+8, paint);

        // 上下各留 15% 的边距, 每行文字的高度平分剩余部分
        float tPx = 0.15f;
        float X = 0;
        // Line height is the 70% of the height left after 15% margins, divided by the line count:
        // 140 for one line, 70 for two.
        float Y = (1 - tPx * 2) * mSizeH / Out.length;
        Paint p = new Paint();
        Typeface font = Typeface.create("", Typeface.NORMAL);   //普通字体
        p.setColor(Color.BLACK);
        p.setTypeface(font);
        // Text size is 85% of the line height: 59.5 for two lines.
        p.setTextSize(85 * Y / 100);
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        for (int i = 0; i < Out.length; i++) {
            String buff = Out[i];
            if (buff != null) {
                p.getTextBounds(buff, 0, buff.length(), bounds);
                // Centres horizontally: text 100 pixels wide starts at x = 50.
                X = (mSizeW - bounds.width()) / 2;
                // Baseline is the top margin of 30 plus i line heights plus half a line, shifted
                // by the text's vertical centre offset from bounds.top so the glyphs sit centred
                // in their band.
                Y = (i * (1 - tPx * 2) * mSizeH / Out.length + ((1 - tPx * 2) * mSizeH / Out.length) / 2 + Math.abs(bounds.height() / 2 + bounds.top) + mSizeH * tPx);
                canv.drawText(buff, X, Y, p);
            }
        }
        canv.restore();
        return bg;
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile 文件路径
     * @return boolean
     */
    public static boolean FileIsExists(String strFile) {
        // Empty or null paths and any exception during the check count as not existing.
        if (strFile == null || strFile.equals("")) return false;
        try {
            File f = new File(strFile);
            if (!f.exists()) return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 保存surface
    public static void lgSaveGLSurfaceView2Jpg(View View, String FileName) {
        // Copies the view's drawing cache onto a new bitmap of the view's size and saves it as
        // JPEG; the drawing cache stays enabled afterwards.
        Bitmap bitmap = null;
        Bitmap b = Bitmap.createBitmap(View.getWidth(), View.getHeight(), Bitmap.Config.ARGB_8888);
        View.setDrawingCacheEnabled(true);
        Bitmap bitMap = View.getDrawingCache();
        try {
            bitmap = b;
            Canvas canvas = new Canvas(bitmap); //创建画布
            canvas.drawBitmap(bitMap, 0, 0, new Paint()); //将图片绘制到画布中
            // 保存图片
            SaveBitmap(bitmap, FileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存视图
    public static void lgSaveView2Jpg(View View, String FileName) {
        // Copies the cache with Bitmap.createBitmap before turning the cache off, because
        // disabling it can release the cached bitmap.
        View.setDrawingCacheEnabled(true);
        Bitmap bitMap = View.getDrawingCache();
        SaveBitmap(Bitmap.createBitmap(bitMap), FileName);
        View.setDrawingCacheEnabled(false);
    }

    /**
     * Formats at most the first 100 bytes, hex when IsLeft and decimal otherwise; 120 bytes
     * produce " [100/120] DEC->{ … ...(还有20个字节没显示) }", and it is logged only when IsDeFul is true.
     */
    public String lgShowByteArray(byte[] SrcByArray, boolean IsLeft, boolean IsDeFul) {
        if (SrcByArray == null) return "";
        int lLen = 100;
        // Picks the smaller of 100 and the length, so short arrays print completely.
        lLen = lLen < SrcByArray.length ? lLen : SrcByArray.length;
        String sRet = "";
        sRet += " [" + lLen + "/" + SrcByArray.length + "] ";
        sRet += IsLeft ? "HEX" : "DEC";
        sRet += "->{ ";
        for (int i = 0; i < lLen; i++) {
            sRet += IsLeft ? (Integer.toHexString(SrcByArray[i] & 0xff) + " ") : ((SrcByArray[i] & 0xff) + " ");
        }
        String se = " ...(还有" + (SrcByArray.length - lLen) + "个字节没显示) ";
        if (lLen < SrcByArray.length) sRet += se;
        sRet += "}";
        if (IsDeFul) Log.i("lgShowByteArray", sRet);
        return sRet;
    }

    // 将字节写到文件
    public void lgSaveByteToFileWithPath(byte[] source, String path) {
        // Overwrites any existing file; errors are logged and the stream is closed in finally.
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(path);
            FileOutputStream os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);

            bos.write(source);

        } catch (Exception e) {
            Log.e("SaveByteToFile", "helper:get file from byte process error!");
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("SaveByteToFile", "helper:get file from byte process error!");
                    e.printStackTrace();
                }
            }
        }
    }

    // 显示错误
    public void lgShowError(Context mCx, int ErrId) {
        // A null string from GetErrorStr shows nothing.
        String Msg = LgP2P.GetErrorStr(ErrId);
        if (Msg != null) Toast.makeText(mCx, Msg, Toast.LENGTH_SHORT).show();
    }

    // 显示消息
    public void lgShowMsg(Context mCx, String Msg) {
        // Skips null contexts and empty messages instead of showing an empty toast.
        if (mCx == null || Msg == null || Msg.equals("")) return;
        Toast.makeText(mCx, Msg, Toast.LENGTH_SHORT).show();
    }

    public static String getSysTimeMsStr() {
        // Instances and threads share one formatter, so the lock serializes access to it.
        synchronized (tFormat) {
            return tFormat.format(new Date());
        }
    }

    public static long getTimeMs() {
        // Wall-clock milliseconds; used for the RTOS upgrade progress timing.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    // 保存bitmap
    public static void SaveBitmap(Bitmap mBitmap, String bitName) {
        // Any existing file is deleted first, then the bitmap is written as JPEG at quality 100;
        // errors are printed and the stream closed.
        if (mBitmap == null || bitName == null) return;
        File f = new File(bitName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Registers the file path in MediaStore as a JPEG and requests a media scan for it; returns
     * the inserted row's Uri.
     */
    public static Uri insertImgToSystem(Context mContext, String sPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, sPath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sPath)));
        return uri;
    }


    public static String getLibVersion() {
        // High 16 bits are the major version and low 16 the minor: 0x00010002 prints "v1.2".
        int iVs = LibVersion();
        return String.format(java.util.Locale.ENGLISH,"v%d.%d", (iVs >> 16) & 0xFFFF, iVs & 0xFFFF);
    }

    // 定时向唤醒服务器查询设备在线状态
    private class MyThread extends Thread {
        /**
         * Loop exit flag; stopWakeupQuery sets it and also interrupts the thread so a sleep ends
         * early.
         */
        public boolean IsExit = false;
        /**
         * Last reported online state: -1 offline, 1 online; starts at -1 so the first online
         * result posts a message.
         */
        public int cntst = -1;
        public int CurQueryCount = 0;       // 当前查询次数
        /**
         * 0 means unlimited; startWakeupQuery(0) is used by the constructor.
         */
        public int queryCount = 0;          // 查询次数上限, 0 为不限

        public MyThread(int querycount) {
            CurQueryCount = 0;
            queryCount = querycount;
        }

        @Override
        public void run() {
            // Each pass queries the servers, updates RtosCntState, posts a connect state only when
            // online status changes, then sleeps five seconds.
            while(!IsExit) {

                // 判断设备连接的热点
                String SSId = lgUtil.getWiFiName(BaseApplication.getInstance());
                Log.i("LgP2P","["+getSysTimeMsStr()+"] run: 开始查询");
                // Blocks for up to two seconds per server because of the socket timeout.
                int wakeup = wakeupQuery();

                // If every server failed but the phone's current WiFi name equals the DID, the
                // device is treated as reachable with value 1.
                RtosCntState = (wakeup < 0 && SSId != null && SSId.equals(Did)) ? 1 : wakeup;
                //
                int ncntst = -1;
                // Values 0..60 count as online, matching CntState; a reply of 75 or an error code
                // counts as offline.
                if ((RtosCntState >= 0 && RtosCntState <= 60)) {
                    ncntst = 1;
                }
                Log.i("LgP2P","["+getSysTimeMsStr()+"] cnt:"+CurQueryCount+"/"+queryCount
                        +"  wakeup: "+wakeup+"   RtosCntState:"+RtosCntState+"("+ncntst+")"+"  DID:"+Did+"  Ssid:"+SSId+"  刷新:"+(ncntst != cntst));
                // Only transitions are posted: steady online or offline polls send nothing, which
                // keeps Interface from receiving a message every five seconds.
                if (ncntst != cntst) {
                    cntst = ncntst;
                    Message msg = new Message();
                    msg.what = LGP2P_ConnectState;
                    // Online maps to connect state 2 and offline to 0, the same scale as native
                    // states.
                    msg.arg1 = cntst > 0?2:0;
                    Bundle bundle = new Bundle();
                    bundle.putLong("lgP2PLib", P2PCntx);
                    msg.setData(bundle);
                    lgHandler.sendMessage(msg);
                }
                CurQueryCount++;
                // With a positive limit the thread stops after that many queries.
                if (queryCount > 0 && CurQueryCount >= queryCount) {
                    IsExit = true;
                    break;
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep, as sent by stopWakeupQuery, ends the loop.
                    IsExit = true;
                    break;
                }
            }
            Log.e("LgP2P","["+getSysTimeMsStr()+"] 退出 wakeupQuery() 线程");
        }
    }

    //====================================== 唤醒查询用的加密接口

    private WiPN_StringEncDec mStrEncDec = new WiPN_StringEncDec();

    private String initString = "YOUR_INIT_STRING";
    /**
     * Replaced for RTOS devices by the WAKEUP_KEY manifest value before polling starts.
     */
    private String mWakeupKey = "YOUR_WAKEUP_KEY";
    private String ip1 = "203.0.113.1";
    private String ip2 = "203.0.113.2";
    private String ip3 = "203.0.113.3";
    /**
     * Default server list; the constructor replaces it from WAKEUP_SERVERS for RTOS devices.
     */
    private String mIPs[] = new String[]{ ip1, ip2, ip3 };
    /**
     * Latest wakeup result; -99 before any successful query, which lies outside 0..60 and so reads
     * as offline.
     */
    private int RtosCntState = -99;


    private int wakeupQuery() {
        // Encrypts "DID=<Did>&" into a 60-byte zero-filled buffer, sends it to each server and
        // collects the decoded LastLogin values; the best value by getMinNumFromLastLogin is
        // returned.
        byte sndbuf[] = new byte[60];
        Arrays.fill(sndbuf, (byte)0);
        String action = "DID=" + Did + "&";
        // An encoding failure returns -2 without contacting any server.
        if (mStrEncDec.iPN_StringEnc(mWakeupKey.getBytes(), action.getBytes(), sndbuf, sndbuf.length) < 0) return -2;
        // Three result slots, each starting at -99 so an unanswered server reads as a failure.
        int RetLastLgoin[] = new int[]{-99,-99,-99};
        for (int n=0; n<mIPs.length; n++) {
            String mlocalIp = mIPs[n];
            DatagramSocket udpClient = null;
            try {
                // Each server gets its own socket, closed in finally; packets go to UDP port
                // 12305.
                InetAddress toaddr = InetAddress.getByName(mlocalIp);
                DatagramPacket udpSend = new DatagramPacket(sndbuf, sndbuf.length, toaddr, 12305);
                udpClient = new DatagramSocket();
                // A two-second timeout makes receive throw instead of blocking, and the catch
                // moves on to the next server.
                udpClient.setSoTimeout(2000);
                udpClient.send(udpSend);
                byte[] buf = new byte[256];
                DatagramPacket udpRecv = new DatagramPacket(buf, buf.length);
                udpClient.receive(udpRecv);
                byte dstbuf[] = new byte[128];
                // A reply that cannot be decoded ends the query at once with the best value
                // gathered so far.
                if (mStrEncDec.iPN_StringDnc(mWakeupKey.getBytes(), buf, dstbuf, dstbuf.length) < 0) return getMinNumFromLastLogin(RetLastLgoin);
                int ipRet = -99;
                // The decoded bytes are read as text and the value between "LastLogin" and the
                // next "&" is taken.
                String _tag = GetStringItem(new String(dstbuf), "LastLogin", "&");
                if (_tag != null) {
                    ipRet = Integer.parseInt(_tag);
                } else Log.i("wakeupQuery", "can not get LastLogin Item!\n");
                // A reply without the item stores -99, the same as no reply.
                RetLastLgoin[n] = ipRet;
            } catch (Exception e) {
                // 超时或网络异常时查询下一个服务器
            } finally {
                if (udpClient != null) udpClient.close();
            }
        }
        // All servers tried; the best result wins.
        return getMinNumFromLastLogin(RetLastLgoin);
    }

    /**
     * Prefers the smallest non-negative value; if all are negative, the one closest to zero. {-99,
     * 30, 5} gives 5, {-99, -2, -99} gives -2.
     */
    int getMinNumFromLastLogin(int[] num) {
        if (num == null) return ERROR_UnKnown;
        int min = num[0];
        for (int i = 0; i < num.length; i++) {
            // A negative entry only replaces a negative minimum that is further from zero; once
            // min is non-negative, negatives are ignored.
            if (num[i] < 0) {
                if (min < num[i]) {
                    min = num[i];
                }
            } else if (min < 0 || min > num[i]) {
                min = num[i];
            }
            Log.i("LgP2P","["+getSysTimeMsStr()+"] getMinNumFromLastLogin: "+num[i]);
        }
        return min;
    }

    /* 取出SR中的字符串 Item=InStr; */
    String GetStringItem(String SrcStr, String Tag, String EndMark) {
        // Returns null for null arguments, a missing tag or a missing end mark.
        if (SrcStr == null || Tag == null || EndMark == null) return null;
        String ret = null;
        int idex = SrcStr.indexOf(Tag);
        if (idex == -1) return null;
        String sTmp = SrcStr.substring(idex + Tag.length());
        int pos = sTmp.indexOf(EndMark);
        if (pos != -1) {
            // Starts one character after the tag to skip its separator: "LastLogin=12&" yields
            // "12".
            ret = sTmp.substring(1, pos);
        }
        return ret;    // 找不到返回 null
    }

    //=========================================================================================
    private MyThread mThread = null;
    /**
     * Replaces any running query thread with a new one limited to Querycount polls.
     */
    public void startWakeupQuery(int Querycount) {
        // Stopping first ensures only one polling thread exists per device.
        stopWakeupQuery();
        if (mThread == null) {
            mThread = new MyThread(Querycount);
            mThread.start();
        }
    }

    /**
     * Safe to call repeatedly; it does nothing when no thread is running.
     */
    private void stopWakeupQuery() {
        if (mThread != null) {
            mThread.IsExit = true;
            // Interrupt wakes the thread from its five-second sleep, though a socket receive in
            // progress still finishes or times out first.
            mThread.interrupt();
            mThread = null;
        }
    }
}
