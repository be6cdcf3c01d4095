package com.drarivan.WipnClientDPS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.torbemex.ppcs_api.DPS_API;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ndt.ppcs_api.NDT_API;
import com.ndt.ppcs_api.st_NDT_NetInfo;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.lgP2PMange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class lgWipnDps {
    private final static String TAG="lgWipnDps";
    /**
     * Serves both as the SharedPreferences file name for the cached tokens and device ID and as
     * the APP= value in every command sent to the servers, so changing it loses the cached values
     * and changes what the servers receive.
     */
    public final static String gAPP_Name            = "ProEzcam";
    /**
     * Its bytes, taken in the platform default charset by getEncDecKey, key the string cipher for
     * instances built with bySerfer false; gEncDecKeyByServer is used when the flag is true.
     */
    public final static String gEncDecKey           = "AES128_KEY_PLACEHOLDER";
    public final static String gEncDecKeyByServer   = "ENC_DEC_KEY_BY_SERVER_PLACEHOLDER";
    /**
     * SharedPreferences keys under which the chosen device ID is cached; the constructor copies
     * one of the two into egDidKey, so each mode keeps its own ID.
     */
    private final static String eLinuxDidKey        = "DPS_DID";
    private final static String eRtosDidKey         = "DPS_DID_Rtos";
    /**
     * Keys for the cached tokens in the gAPP_Name preferences; LoadDpsToken reads them and the two
     * acquire methods write them.
     */
    private final static String DpsTokenKey	        = "DPS_TOKEN";
    private final static String FcmTokenKey         = "FCM_TOKEN";
    /**
     * Static, so both modes share one DPS token and one FCM token per process; a null or empty
     * value makes Initialize_All try to acquire that token again.
     */
    private static String DPS_token                 = "";
    private static String FCM_token                 = "";
    /*++++ DPS_Initialize ++++*/
    private static String dps_server            = null;
    private static int    dps_port              = -1;
    private static String dps_key               = null;
    /*---- DPS_Initialize ----*/
    private static final String DPS_AG_Name = "DPS";
    private static final String FCM_AG_Name = "FCM";
    /*++++ NDT_PPCS_Initialize ++++*/
    private final static String initString = "EBGJFNBCKCJNGBJHEBHLFGEBHENOHPNOHOFHBKCDAFJLLHKDDAAGCPPHGMLEIELEAAMEKIDAODMMBGCFIN";
    private final static String aes128key  = "AES128_KEY_PLACEHOLDER";
    /**
     * Mode argument given to every NDT_PPCS_SendTo and NDT_PPCS_SendToByServer call in the class.
     */
    private final static int mode = 0x01;
    /*---- NDT_PPCS_Initialize ----*/
    private final static String initStringByServer = "EEGDFHBLKGJIGEJIEMHGFIEHHDNJHPNAHAFKBCCHABJGLLLADMAJCHPPGBLGIGLMACNIKLDEOFNFBDCDJPML";
    private final static String aes128keyByServer  = "AES128_KEY_BY_SERVER_PLACEHOLDER";
    /**
     * Server IDs that WiPN_Query tries in turn, starting after a random index, until one send
     * returns a handle.
     */
    private final static String[] QueryDID = {
            "EZCAM-000003-RKNFW","EZCAM-000004-DVFEY","EZCAM-000005-MKPVR","EZCAM-000006-MWKDF",
            "EZCAM-000007-DFUUF",              "EZCAM-000008-LBDCM",              "EZCAM-000009-RWFNY",              "EZCAM-000010-SEEBR",
            "EZCAM-000011-MMEGN",             "EZCAM-000012-ZTRKX",
    };
    /**
     * The same kind of list, used by WiPN_QueryByServer when the instance runs in by-server mode.
     */
    private final static String[] QueryDIDByServer = {
            "YIEYE-000003-PRCBT", "YIEYE-000004-PBCXT","YIEYE-000005-DLLUW","YIEYE-000006-DEJDB",
            "YIEYE-000007-TLEVV","YIEYE-000008-RMMDK",
    };
    /**
     * Channel sent as CH= in the regular subscribe and unsubscribe commands; IsSubscribed counts a
     * device as subscribed only when the server lists it on this channel, so changing the value
     * makes every device get resubscribed.
     */
    private static long gEventCH = 0;//Event Channel
    /**
     * Channels used only by the online and offline event subscribe, unsubscribe and check
     * commands, kept apart from gEventCH.
     */
    private static long onlineEventCH = 0x7FFFFF01; //OnlineEvent
    private static long offlineEventCH = 0x7FFFFF02;//OfflineEvent
    /**
     * Static, so each native library is initialised at most once per process even with one
     * instance per mode; a failed attempt leaves its flag false and the next Initialize_All tries
     * again.
     */
    private static boolean ndtInitSuccess = false;
    private static boolean dpsInitSuccess = false;

    private static boolean ShowDpsToken = false;
    private static boolean ShowFcmToken = false;
    /**
     * Static guard so Initialize_All sends the DPS service start intent once per process.
     */
    private static boolean bStartService = false;
    /**
     * Becomes true once NetworkDetect sees the server hello acknowledgement; until then every
     * Initialize_All that gets past the query runs the three-second detection again.
     */
    private static boolean bServerHelloAck = false;
    /**
     * Preferences key for the device ID, chosen in the constructor from the mode.
     */
    private String egDidKey = eLinuxDidKey;
    /**
     * Public switch read by writeToFile; while false, messages only go to the log.
     */
    public  static boolean WRITE_LOG_TO_FILE = false;
    /**
     * Fair lock serialising writeToFile calls from any thread, since that method is static and not
     * synchronized.
     */
    private static final Lock _mutex = new ReentrantLock(true);

    /**
     * Device ID sent as DID= in the query and in the ChkSubscribe commands of onWiPNChkSubscribe;
     * empty until LoadDpsToken or Initialize_All fills it, and while it is empty no query runs.
     */
    private String gDID = "";
    /**
     * Mode flag fixed in the constructor: it selects the by-server senders, the by-server key and
     * ID lists, and which device type the local device list is read for.
     */
    private boolean IsBySerfer = false;
    private int DidType = 0;
    /**
     * Shared manager that supplies the local device ID list and the existence check used while
     * reconciling subscriptions.
     */
    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    /**
     * String cipher used with getEncDecKey to encrypt every outgoing command and decrypt every
     * reply.
     */
    private WiPN_StringEncDec iPNStringEncDec = new WiPN_StringEncDec();
    /**
     * Server-side subscription lists per gateway, rebuilt by each successful ChkSubscribe as
     * device ID to channel text; onWiPNChkSubscribe compares them with the local device list in
     * both directions.
     */
    private Map<String,String> DpsSubDevMap = new HashMap<String, String>();
    private Map<String,String> FcmSubDevMap = new HashMap<String, String>();
    /**
     * Server clock in seconds, parsed from the hex UTCT field of the query reply and of every
     * later reply; each outgoing command adds the local seconds elapsed since gRecvTime to
     * estimate the current server time.
     */
    private long UTCTServerTime;//服务器时间

    /**
     * Retry counter for the timeout codes, shared by every exchange of this instance; each path
     * that finishes an exchange resets it to 0.
     */
    private int count = 0;
    /**
     * Last handles returned by the send calls; a negative value is the send's error code, and each
     * non-negative handle is closed once its exchange ends.
     */
    private int QueryHandle = -1;
    private int SubHandle = -1;

    /**
     * Local time in milliseconds of the last decrypted reply, the base of the elapsed-time part of
     * the UTCT estimate.
     */
    private long gRecvTime;//最近一次收到回复的本地时间

    /**
     * Created and acquired by acquireWakeLock, released and cleared by releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Last decrypted replies kept per kind of request; QSResponse is what Initialize_All inspects
     * for the Subs= field after a query.
     */
    private String QSResponse = "";//Query Response
    private String SubServerResponse = "";//Subscribe ServerResponse
    private String pushServerResponse = "";
    private String onlineResponse = "";
    private String offlineResponse = "";
    /**
     * Subscription server IDs and their count, set by Split_String from the query reply; every
     * subscribe-family method picks its target from SubDID and returns early while SubNum is 0 or
     * less.
     */
    private String[] SubDID = null;
    private int SubNum = 0;

    /**
     * True once a check found the server list already matching the local devices for that gateway,
     * which stops Initialize_All from checking that gateway again until ResetAllChkSub clears it.
     */
    private boolean DpsIsAllChkSub = false;
    private boolean FcmIsAllChkSub = false;
    /**
     * Set once a query reply containing Subs= was split; afterwards Initialize_All skips the query
     * and goes on to the subscription checks.
     */
    private boolean querySuccess = false;

    /**
     * Fixes the mode for the life of the instance: true selects the Rtos device type and its
     * preferences key, false the Linux ones; the senders and the cipher key follow the same flag
     * at each call.
     */
    public lgWipnDps(boolean bySerfer){
        IsBySerfer = bySerfer;
        DidType = IsBySerfer?lgP2PMange.RtosDev:lgP2PMange.LinuxDev;
        egDidKey = IsBySerfer?eRtosDidKey:eLinuxDidKey;
    }

    /**
     * Returns the cipher key for the current mode as bytes in the platform default charset; it is
     * called afresh for every encryption and decryption.
     */
    private byte[] getEncDecKey()
    {
        String tempKey = IsBySerfer ? gEncDecKeyByServer : gEncDecKey;
        return tempKey.getBytes();
    }

    /**
     * Clears both check flags so the next Initialize_All that already has a query result asks the
     * servers again and reconciles both gateways, for example after devices were added to or
     * removed from the local list.
     */
    public void ResetAllChkSub(){
        DpsIsAllChkSub = false;
        FcmIsAllChkSub = false;
    }

    /**
     * Loads the cached tokens and device ID from preferences, using "" for any key not stored yet,
     * and always returns 0. Calling it before Initialize_All lets cached values skip token
     * acquisition and the device list lookup.
     */
    public int LoadDpsToken(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(gAPP_Name, Context.MODE_PRIVATE);
        DPS_token = prefs.getString(DpsTokenKey, "");//"DPS_TOKEN"
        FCM_token = prefs.getString(FcmTokenKey, "");//"FCM_TOKEN"
        gDID = prefs.getString(egDidKey, "");

        return 0;
    }

    /**
     * Reports whether DID appears among the keys of the server list with a channel equal to
     * gEventCH. With a map {A=0, B=5} and gEventCH 0, A counts as subscribed and B does not, so B
     * gets resubscribed. Any null argument gives false.
     */
    private boolean IsSubscribed(Set psDIDSet, String DID, Map<String,String> SubscribeMap){
        if ((psDIDSet == null) || (DID == null) || (SubscribeMap == null)){
            return false;
        }
        Iterator iter = psDIDSet.iterator();
        while (iter.hasNext())
        {
            String klDID = (String)iter.next();
            String sEventCH = SubscribeMap.get(klDID);
            // The channel text is parsed as a decimal int before the comparison; a value that is
            // not a decimal number makes parseInt throw NumberFormatException.
            if ((klDID.equals(DID)) && (Integer.parseInt(sEventCH) == gEventCH)){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the setup stages in order and skips each one whose flag says it already succeeded, so
     * the caller can repeat the call until every stage is done. Returns the result of the last
     * library initialisation or query that ran, or 0 if none ran; whether the whole setup finished
     * shows in the stage flags, not in this value.
     */
    public int Initialize_All(Context context){
        int ret = 0;
        // Both 0 and -1 from NDT_PPCS_Initialize count as success; any other code is logged and
        // the initialisation is tried again on the next call.
        if (!ndtInitSuccess){
            ret = NDT_API.NDT_PPCS_Initialize(initString, 0, null, aes128key);
            if (ret == 0 || ret == -1) {
                ndtInitSuccess = true;
            } else {
                Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] NDT_PPCS 初始化失败 ret:" + ret);
            }
        }

        // DPS initialisation uses the server, port and key read by loadData and accepts 0 or -2 as
        // success.
        if (!dpsInitSuccess) {
            ret = DPS_API.DPS_Initialize(dps_server, dps_port, dps_key, 0);
            if (ret == 0 || ret == -2) {
                dpsInitSuccess = true;
            } else {
                Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] DPS 初始化失败 ret:" + ret);
            }
        }

        // The Firebase token is requested only while none is cached; a null result leaves
        // FCM_token null so the next call asks again.
        if (null == FCM_token || FCM_token.length() == 0){
            FCM_token = onFcmTokenAcquire(context);
        }
        // Likewise for the DPS token; onDpsTokenAcquire returns null when the library fails, which
        // keeps this stage open.
        if (null == DPS_token || DPS_token.length() == 0){
            DPS_token = onDpsTokenAcquire(context);
        }

        // Starting the service needs an initialised DPS library and a token; on API 26 and later
        // the intent goes through startForegroundService, earlier through startService.
        if ((!bStartService)&&(dpsInitSuccess)&&(null != DPS_token)&&(DPS_token.length() > 0)){
            Intent DPSIntent = new Intent();
            DPSIntent.setAction("com.torbemex.ppcs_api.DPS_Service.START_SERVICE");
            DPSIntent.setPackage(context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(DPSIntent);
            } else {
                context.startService(DPSIntent);
            }
            bStartService = true;
            Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "]启动 DPS 服务");
        }


        // Without a cached device ID the first entry of the local device list for this mode is
        // taken and stored under egDidKey; an empty list leaves gDID empty and the query stage
        // waits.
        if (gDID == null || gDID.length() < 1){
            ArrayList<String> strList = P2PMange.lgReadDevDidList(context,DidType);
            if (null != strList && strList.size() > 0){
                String strObj = strList.get(0);
                if (null != strObj && strObj.length() > 0) {
                    gDID = strObj;
                    SharedPreferences prefs = context.getSharedPreferences(gAPP_Name, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(egDidKey, gDID);
                    editor.apply();
                }
            }
        }

        // The query needs both libraries and a device ID, and goes to a rotating server from
        // QueryDID or QueryDIDByServer depending on the mode.
        if ((!querySuccess)&&(ndtInitSuccess)&&(dpsInitSuccess) && (gDID != null && gDID.length() > 0)) {
            if (IsBySerfer){
                ret = WiPN_QueryByServer(initStringByServer, aes128keyByServer, gDID, QueryDIDByServer);
            }
            else {
                ret = WiPN_Query(gDID, QueryDID);
            }
            // A non-negative ret only means a send produced a handle; the query counts as done
            // when QSResponse contains Subs= after its first character, and only then is it split
            // into SubDID, SubNum and the server time.
            if (ret >= 0) {
                if (QSResponse.indexOf("Subs=") > 0) {
                    Split_String(QSResponse);
                    querySuccess = true;
                } else {
                    Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] WiPN_Query" + (IsBySerfer?"BySerfer":"") + " 失败 ret:" + ret + " [" + QSResponse + "]");
                }
            } else {
                Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] WiPN_Query" + (IsBySerfer?"BySerfer":"") + " 失败 ret:" + ret);
            }
        }

        // Subscriptions are reconciled separately for each gateway with its own token and map;
        // each flag stays false until a check finds nothing to change.
        if (dpsInitSuccess && querySuccess){
            if (!DpsIsAllChkSub){
                DpsIsAllChkSub = onWiPNChkSubscribe(context,DpsSubDevMap,DPS_AG_Name,DPS_token);
            }
            if (!FcmIsAllChkSub){
                FcmIsAllChkSub = onWiPNChkSubscribe(context,FcmSubDevMap,FCM_AG_Name,FCM_token);
            }
        }
        // Network detection runs only after the query succeeded and repeats on later calls until
        // the server hello is acknowledged.
        if (ndtInitSuccess && dpsInitSuccess && querySuccess){
            if (!bServerHelloAck){
                bServerHelloAck = NetworkDetect();
            }
        }

        return ret;
    }

    /**
     * Asks Firebase for the current registration token; it is stored and logged only when longer
     * than one character but returned as it is, possibly null, and Initialize_All keeps whatever
     * came back.
     */
    private String onFcmTokenAcquire(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && token.length() > 1) {
            SharedPreferences prefs = context.getSharedPreferences(gAPP_Name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(FcmTokenKey, token);
            editor.apply();
            Log.i(TAG,"[" + LgP2P.getSysTimeMsStr() + "]FCM_TOKEN:"+token);
        }
        return token;
    }

    /**
     * Lets the DPS library fill a zeroed 48-byte buffer and turns its first 32 bytes into the
     * token string in the platform charset, then stores it. A negative library result returns null
     * without touching the stored token, so Initialize_All tries again later.
     */
    private String onDpsTokenAcquire(Context context){
        byte[] dpsToken = new byte[48];
        Arrays.fill(dpsToken, (byte) 0);
        int ret = DPS_API.DPS_TokenAcquire(dpsToken, dpsToken.length);
        if (ret < 0) {
            return null;
        }
        String token = new String(Arrays.copyOf(dpsToken, 32));
        SharedPreferences prefs = context.getSharedPreferences(gAPP_Name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DpsTokenKey, token);
        editor.apply();
        Log.i(TAG,"[" + LgP2P.getSysTimeMsStr() + "]DPS_Token:"+token);
        return token;
    }

    /**
     * Fetches the server's list for one gateway into DevMap, unsubscribes devices the server lists
     * that are no longer local, then enables push for and subscribes each local device not listed
     * on gEventCH. Returns true only when the check succeeded and no change was sent, so a gateway
     * that needed changes is checked again on the next Initialize_All, where the fresh list shows
     * whether the asynchronous calls took effect.
     */
    private boolean onWiPNChkSubscribe(Context context,Map<String,String> DevMap,String ServerName,String Token){
        // A null map or a missing token skips the gateway and returns false, so it is retried once
        // the token exists.
        if ((DevMap!=null) && (null != Token) && (Token.length() >= 1)) {
            int ret;
            if (IsBySerfer){
                ret = WiPN_ChkSubscribeByServer(initStringByServer, aes128keyByServer, gDID, ServerName, Token, DevMap);
            }
            else {
                ret = WiPN_ChkSubscribe(gDID, ServerName, Token, DevMap);
            }
            // Only a non-negative check result leads to reconciliation; DevMap then holds the
            // server list just fetched.
            if (ret >= 0) {
                int UnSub = 0;
                int ReSub = 0;
                // The local device list for this mode is read once and used for both passes; a
                // null list skips the subscribe pass.
                ArrayList<String> strList = P2PMange.lgReadDevDidList(context,DidType);
                Set psDIDSet = DevMap.keySet();

                // 取消已不在设备列表中的订阅
                Iterator iter = psDIDSet.iterator();
                // Walks the server's device IDs; each one the local list lacks gets an
                // asynchronous unsubscribe without a callback, and UnSub records that a change was
                // sent.
                while (iter.hasNext()) {
                    String key = (String)iter.next();
                    if (null == key){
                        continue;
                    }
                    if (!P2PMange.lgCheckP2PDevExsit(strList,key)){
                        if (IsBySerfer){
                            WiPN_UnSubscribeByServer(initStringByServer, aes128keyByServer, key, ServerName, Token, null);
                        }
                        else {
                            WiPN_UnSubscribe(key, ServerName, Token, null);
                        }
                        UnSub = 1;
                    }
                }

                // 为尚未订阅的设备重新订阅
                if (null != strList){
                    // For each local device the server does not list on gEventCH, push is enabled
                    // synchronously first and the asynchronous subscribe is queued after it; ReSub
                    // marks that changes are pending.
                    for (String str : strList) {
                        if (null == str){
                            continue;
                        }
                        if (IsSubscribed(psDIDSet,str,DevMap) == false) {
                            WiPN_NotificationEnable(str, ServerName, Token);

                            if (IsBySerfer){
                                WiPN_SubscribeByServer(initStringByServer, aes128keyByServer, str, ServerName, Token, null);
                            }
                            else {
                                WiPN_Subscribe(str, ServerName, Token, null);
                            }
                            ReSub = 1;
                        }
                    }
                }

                Log.w(TAG,"[" + LgP2P.getSysTimeMsStr() + "]onWiPNChkSubscribe: "+ServerName+"  ret:"+ret+"  ssid:"+ lgUtil.getWiFiName(context));
                // Finishing with neither flag set is the only path that returns true.
                if (ReSub == 0 && UnSub == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the DPS server, port and key from the app's manifest metadata through Tools; it must
     * run before the first Initialize_All, whose DPS_Initialize would otherwise get null and -1.
     */
    public static void loadData(Context context) {
        dps_server = Tools.getStringMetaData(context, "DPS_SERVER");
        dps_port = Tools.getIntMetaData(context, "DPS_PORT");
        dps_key = Tools.getStringMetaData(context, "DPS_KEY");
    }

    /**
     * Logs the NDT library version string; the one-element int array is the out parameter the API
     * call takes.
     */
    public static void showApi(){
        int [] p = new int[1];
        String apiInfo = NDT_API.NDT_PPCS_GetAPIVersion(p);
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]showApi(): "+apiInfo);
    }


    /**
     * Runs the NDT network detection with a 3000 ms timeout, logs the LAN and WAN address and port
     * it found, and returns true only when bServerHelloAck is 1; a 0 also logs a warning.
     */
    private boolean NetworkDetect() {//网络检测
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]NDT_NetInfo:");

        st_NDT_NetInfo lpNDT_NetInfo = new st_NDT_NetInfo();
        NDT_API.NDT_PPCS_NetworkDetect(lpNDT_NetInfo, 3000);

        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]My Lan IP:" + lpNDT_NetInfo.getLanIP() + " Port=" + lpNDT_NetInfo.getLanPort());
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]My Wan IP:" + lpNDT_NetInfo.getWanIP() + " Port=" + lpNDT_NetInfo.getWanPort());
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]Server Hello Ack: " + ((1 == lpNDT_NetInfo.bServerHelloAck)?"Yes":"No"));
        if (0 == lpNDT_NetInfo.bServerHelloAck) {
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]*** Warning!! CS didn't response!!");
        }

        return ((1 == lpNDT_NetInfo.bServerHelloAck)?true:false);
    }

    /**
     * Decodes the bytes before the first zero byte as UTF-8, so for {'O','K',0,...} the result is
     * "OK". A buffer with no zero byte leaves end at -1, the String constructor throws, and the
     * catch makes the method return null.
     */
    private String getAvailableString(byte[] buf)
    {
        String retString = null;
        int end = -1;
        for(int i=0;i<buf.length;i++) {
            if(buf[i]==0x0) {
                end=i; break;
            }
        }
        try
        {
            retString = new String(buf, 0, end, "UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * Parses the query reply from its Subs= field: the count between "Subs=" and the next comma
     * goes to SubNum, the IDs from there up to the comma before UTCT= go to SubDID, and the hex
     * value after "UTCT=0x" up to the last "&" goes to UTCTServerTime. For
     * "...Subs=2,S1,S2,UTCT=0x1A&" this gives SubNum 2, SubDID {S1, S2} and 26.
     */
    private void Split_String(String para) {
        // Everything before the Subs= field is dropped, so the positions below are relative to it.
        String subStr = para.substring(para.indexOf("Subs="));
        int start = subStr.indexOf("=");
        int end = subStr.indexOf(",");
        // SubNum comes from the count field, not from the length of SubDID, and every sender
        // indexes SubDID modulo SubNum.
        SubNum = Integer.valueOf(subStr.substring(start + 1, end));

        int UTCT = subStr.indexOf("UTCT=");
        // Stopping at UTCT - 1 drops the comma that separates the last ID from the UTCT field.
        SubDID = subStr.substring(end + 1, UTCT - 1).split(",");

        String UTCTSubStr = subStr.substring(UTCT + 5, subStr.lastIndexOf("&"));
        // substring(2) removes the 0x prefix before the rest is parsed as hexadecimal.
        UTCTServerTime = Long.parseLong(UTCTSubStr.substring(2), 16);
    }

    /**
     * Sends the encrypted "DID=<id>&" query to one of the given server IDs and waits for the
     * reply, leaving its decrypted text in QSResponse. Returns the send's negative error when no
     * server accepted the send; otherwise returns the handle, already closed, whatever the receive
     * did, so the caller judges the outcome by QSResponse.
     */
    public synchronized int WiPN_Query(final String CompareStr, final String[] QuerySrcArray) {
        QueryHandle = -1;
        String result = "DID="+ CompareStr + "&";
        // The cipher output room is twice the text length plus three bytes: "DID=AB&" has 7
        // characters and gets a 17-byte buffer, all of which is sent.
        byte[] strBuf = new byte[3 + (result.length() * 2)];
        Arrays.fill(strBuf, (byte) 0);
        iPNStringEncDec.iPN_StringEnc(getEncDecKey(), result.getBytes(), strBuf, strBuf.length);

        // A generator seeded with the current time picks the starting server, so successive
        // queries do not always begin at the same entry.
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        // Masking with 0x7FFFFFFF clears the sign bit, so the remainder lies in 0..length-1.
        int index = (seed.nextInt() & 0x7FFFFFFF) % QuerySrcArray.length;
        if(QueryHandle < 0) {
            for(int i = 0; i < QuerySrcArray.length; i++) {
                // The index advances before each send, so the first server tried is the one after
                // the random pick: with 10 IDs and a pick of 9, index 0 is tried first, then 1,
                // and so on, each at most once.
                index += 1; index %= QuerySrcArray.length;
                QueryHandle = NDT_API.NDT_PPCS_SendTo(QuerySrcArray[index], strBuf, strBuf.length, mode);
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]QueryHandle:" +QueryHandle);
                if(QueryHandle >= 0) {
                    break;
                }
            }
        }
        // When every server refused the send, the negative code of the last try is returned and
        // QSResponse keeps its earlier value.
        if(QueryHandle < 0) {
            return QueryHandle;
        }
        // Each wait lasts up to 10 000 ms. The codes -27, -29 and -3 wait again until the shared
        // count reaches 3; -36 ends the wait and leaves count as it is; any other failure ends it
        // and resets count.
        while(true) {
            byte[] lpRecvBuf = new byte[1280];
            byte[] lpDncString  = new byte[1280];
            int[] pInOutlpRecvBufSize = new int[1];
            Arrays.fill(lpRecvBuf, (byte) 0);
            pInOutlpRecvBufSize[0] = lpRecvBuf.length;
            int ret = NDT_API.NDT_PPCS_RecvFrom(QueryHandle, lpRecvBuf, pInOutlpRecvBufSize, 10000);
            if(ret == 0) {
                gRecvTime = System.currentTimeMillis();
                // The reply is decrypted into a separate buffer, and gRecvTime records when it
                // arrived, the base for later UTCT estimates.
                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);
                QSResponse = getAvailableString(lpDncString);
                if(QSResponse!= null) {
                    Log.i("Query","QSResponse:" + QSResponse);
                }
                count = 0;
                break;
            }
            else if (ret == -27 || ret == -29 || ret == -3) {
                // 超时类错误最多重试三次
                if ((++count) == 3) {
                    Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]Query Fail! ret = " + ret);
                    count = 0;
                    break;
                }
            }
            else if (ret == -36) {
                // -36 ends the exchange at once, without a further wait.
                break;
            }
            else {
                // Any other receive error gives up on the query after a single wait and logs the
                // code.
                count = 0;
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]Query Fail! ret = " + ret);
                break;
            }
        }

        // The handle is closed on every path that gets here, including a failed receive.
        NDT_API.NDT_PPCS_CloseHandle(QueryHandle);
        return QueryHandle;
    }

    /**
     * Same exchange as WiPN_Query but sends through NDT_PPCS_SendToByServer, which takes the given
     * init string and key with each send; the command itself is still encrypted with the key
     * chosen by getEncDecKey.
     */
    public synchronized int WiPN_QueryByServer(final String initString, final String aes128key, final String CompareStr, final String[] QuerySrcArray) {
        QueryHandle = -1;
        String result = "DID="+ CompareStr + "&";
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]QueryHandle:" +QueryHandle);
        byte[] strBuf = new byte[3 + (result.length() * 2)];
        Arrays.fill(strBuf, (byte) 0);
        // The command is built and encrypted exactly as in WiPN_Query, with the same buffer
        // sizing.
        iPNStringEncDec.iPN_StringEnc(getEncDecKey(), result.getBytes(), strBuf, strBuf.length);

        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        int index = (seed.nextInt() & 0x7FFFFFFF) % QuerySrcArray.length;
        if(QueryHandle < 0) {
            for(int i = 0; i < QuerySrcArray.length; i++) {
                index += 1; index %= QuerySrcArray.length;
                // Server IDs are tried in the same rotated order as in WiPN_Query, each at most
                // once.
                QueryHandle = NDT_API.NDT_PPCS_SendToByServer(QuerySrcArray[index], strBuf, strBuf.length, mode, initString, aes128key);
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]QueryHandle:" +QueryHandle);
                if(QueryHandle >= 0) {
                    break;
                }
            }
        }
        if(QueryHandle < 0) {
            return QueryHandle;
        }
        while(true) {
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]In the query...");
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]NDT_PPCS_SendToByServer() ret = " + QueryHandle);
            byte[] lpRecvBuf = new byte[1280];
            byte[] lpDncString  = new byte[1280];
            int[] pInOutlpRecvBufSize = new int[1];
            Arrays.fill(lpRecvBuf, (byte) 0);
            pInOutlpRecvBufSize[0] = lpRecvBuf.length;
            // Receive handling matches WiPN_Query, including the 10 000 ms wait and the shared
            // retry counter.
            int ret = NDT_API.NDT_PPCS_RecvFrom(QueryHandle, lpRecvBuf, pInOutlpRecvBufSize, 10000);
            System.err.println("RecvBuf="+lpRecvBuf[0]);
            if(ret == 0) {
                gRecvTime = System.currentTimeMillis();
                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);
                QSResponse = getAvailableString(lpDncString);
                if(QSResponse!= null) {
                    Log.v("Query","QSResponse:" + QSResponse);
                }
                count = 0;
                break;
            }
            else if (ret == -27 || ret == -29 || ret == -3) {
                // 超时类错误最多重试三次
                if ((++count) == 3) {
                    Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]Query Fail! ret = " + ret);
                    count = 0;
                    break;
                }
            }
            else if (ret == -36) {
                break;
            }
            else {
                count = 0;
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]Query Fail! ret = " + ret);
                break;
            }
        }

        NDT_API.NDT_PPCS_CloseHandle(QueryHandle);
        return QueryHandle;
    }

    /**
     * Queues a subscription of one device to gEventCH on the given gateway and returns 0 at once;
     * the real result arrives through mCbk. The task runs on an RxJava io thread inside a lock on
     * this instance, so it waits while any synchronized method of the instance runs, and mCbk is
     * called from that io thread.
     */
    public synchronized int WiPN_Subscribe(final String DID, final String AG_Name, final String ServerToken,final UnSubsceibeCbk mCbk) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Holding the instance lock keeps the task from interleaving with other exchanges
                // that read and write SubDID, UTCTServerTime, gRecvTime and count.
                synchronized (lgWipnDps.this) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                Base64.encodeToString("设备的名称".getBytes(),Base64.NO_WRAP);
                // Base command; the UTCT field is appended per attempt because the estimate moves
                // with time.
                String cmd = "DID=" + DID + "&CH=" + gEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=Subscribe&";
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                // With no server list yet the task returns without callback or completion, so the
                // caller gets no result at all.
                if (SubNum <= 0){
                    return;
                }
                // Starts from a random server and advances before each send, trying each of the
                // SubNum servers at most once.
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    // Estimated server time in hex: with UTCTServerTime 4096 and the last reply 12
                    // 500 ms ago, 4096 + 12 gives "UTCT=0x100c&"; the division truncates to whole
                    // seconds.
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    // The cipher writes into the whole 1280-byte buffer, and the whole buffer is
                    // sent, not just the command's length.
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1; index %= SubNum;
                    // A failed send moves on to the next server in the rotation.
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while(true) {
                            // Each wait on the current handle lasts up to 5000 ms.
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                boolean isSuccess = false;

                                // The server time is re-read from every reply, between "UTCT=" and
                                // the last "&", with the 0x prefix dropped.
                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                // RET runs from after "RET=" to the first "&" in the reply, so it
                                // must be the first field: "RET=OK&UTCT=0x10&" yields OK.
                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                str = SubServerResponse.substring(retStart + 4, retEnd);

                                if (str.equals("OK")) {
                                    isSuccess = true;
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + "  订阅 成功");
                                } else {
                                    isSuccess = false;
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + "  订阅 失败 -");
                                    subscriber.onNext(SubServerResponse);
                                }

                                // The callback reports the answer of the first server that
                                // replied; a non-OK answer is not retried on another server.
                                if(mCbk != null){
                                    mCbk.onSubsceibeCbk(lgWipnDps.this,DID,isSuccess);
                                }
                                // After an answer the handle is closed, the retry count reset and
                                // the task completed.
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                // A non-timeout error, or the third timeout, closes the handle and
                                // moves on to the next server.
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        // A refused send skips to the next server without touching count.
                        subscriber.onNext("Subscribe SendTo Fail,SubHandle = " + SubHandle);
                    }
                }

                // i equals SubNum only when every server was tried without an answer, since an
                // answer returns from inside the loop; the callback then reports failure.
                if(i == SubNum){
                    subscriber.onNext(DID+"  订阅 失败 +");
                    if(mCbk != null){
                        mCbk.onSubsceibeCbk(lgWipnDps.this,DID,false);
                    }
                }
                subscriber.onCompleted();
                }
            }

        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<String>() {
                           // Messages emitted by the task are only logged here on the main thread;
                           // callers learn the outcome through mCbk.
                           @Override
                           public void call(String response) {
                               Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]订阅 回复:"+AG_Name+"   "+ response);
                           }
                       }
            );
        // 0 means only that the task was queued.
        return 0;
    }

    /**
     * By-server variant of WiPN_Subscribe: the command also carries DNAME set to the device ID,
     * and each send passes the given init string and key to NDT_PPCS_SendToByServer. Timing,
     * parsing, retries and callbacks follow WiPN_Subscribe.
     */
    public synchronized int WiPN_SubscribeByServer(final String initStringByServer,final String aes128keyByServer,
                                                  final String DID,final String AG_Name, final String ServerToken,final UnSubsceibeCbk mCbk) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                synchronized (lgWipnDps.this) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // The by-server command adds DNAME=<device ID> after the ACT field.
                String cmd = "DID=" + DID + "&CH=" + gEventCH + "&AG=" + AG_Name + "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=Subscribe&DNAME=" + DID + "&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();

                    Log.i(TAG,UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG,thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1; index %= SubNum;
                    // The init string and key go with every send rather than once at
                    // initialisation.
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]aa"+SubServerResponse);
                                boolean isSuccess = false;

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    isSuccess = true;
                                    Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]DID:" + DID + ", EventCH:" + gEventCH + " 订阅成功.");
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + " SubscribeByServer success.");
                                } else {
                                    isSuccess = false;
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + " SubscribeByServer failure! please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                if(mCbk != null){
                                    mCbk.onSubsceibeCbk(lgWipnDps.this,DID,isSuccess);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("Subscribe SendTo Fail,SubHandle = " + SubHandle);
                    }
                }

                if(i == SubNum){
                    // The failure message names gDID, while the callback reports the device ID it
                    // was asked to subscribe.
                    subscriber.onNext(gDID+"SubscribeByServer failure!");
                    if(mCbk != null){
                        mCbk.onSubsceibeCbk(lgWipnDps.this,DID,false);
                    }
                }
                subscriber.onCompleted();
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Result callbacks for the subscribe and unsubscribe methods; both run on the RxJava io thread
     * that did the exchange, so UI work inside them has to move to the main thread.
     */
    public interface UnSubsceibeCbk {
        /**
         * IsSuccess is true only when a server answered RET=OK; it is false for any other answer
         * or when no server answered.
         */
        void onSubsceibeCbk(lgWipnDps obj, String DID, boolean IsSuccess);

        /**
         * Same rules, for unsubscribe replies.
         */
        void onUnSubsceibeCbk(lgWipnDps obj, String DID, boolean IsSuccess);
    }

    /**
     * Queues removal of one device's gEventCH subscription on the given gateway and returns 0 at
     * once; structure, timing and callback thread match WiPN_Subscribe, but results go to
     * onUnSubsceibeCbk.
     */
    public synchronized int WiPN_UnSubscribe(final String DID, final String AG_Name, final String ServerToken, final UnSubsceibeCbk mCbk) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                synchronized (lgWipnDps.this) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // The base command already ends with ACT=UnSubscribe before the time field is
                // added.
                String cmd = "DID=" + DID + "&CH=" + gEventCH + "&AG=" + AG_Name + "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=UnSubscribe&";
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0) {
                    return;
                }
                int index = (seed.nextInt() & 0x7FFFFFFF) % SubNum;
                int i;
                for (i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    // The UTCT field is followed by a second ACT field, so each send carries both
                    // ACT=UnSubscribe and ACT=UnSubscribeAll.
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime) / 1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while (true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG, SubServerResponse);
                                boolean isSuccess = false;

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                str = SubServerResponse.substring(retStart + 4, retEnd);

                                if (str.equals("OK")) {
                                    isSuccess = true;
                                    subscriber.onNext("DID:" + DID + ", CH:" + gEventCH + " 取消订阅 成功.");
                                } else {
                                    isSuccess = false;
                                    subscriber.onNext("DID:" + DID + ", CH:" + gEventCH + " 取消订阅 失败 -");
                                    subscriber.onNext(SubServerResponse);
                                }

                                // The callback fires once per call with the first answer, or once
                                // with false when no server answered.
                                if (mCbk != null) {
                                    mCbk.onUnSubsceibeCbk(lgWipnDps.this, DID, isSuccess);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if (i == SubNum) {
                    subscriber.onNext(gDID + "   取消订阅 失败 +");
                    if (mCbk != null) {
                        mCbk.onUnSubsceibeCbk(lgWipnDps.this, DID, false);
                    }
                }
                subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]取消订阅回复: " + AG_Name + "   " + response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Unsubscribes one device from both gateways with their current tokens; an empty ID returns -1
     * before anything is queued. mCbk can be called twice per device, once per gateway, in either
     * order.
     */
    public int lgUnSubscribe(final String aDID,final UnSubsceibeCbk mCbk){
        if(TextUtils.isEmpty(aDID)){return -1;}
        // The mode picks between the by-server and direct senders; each gateway gets its own
        // queued task.
        if(IsBySerfer){
            WiPN_UnSubscribeByServer(initStringByServer, aes128keyByServer, aDID,
                    DPS_AG_Name, DPS_token,mCbk);
            WiPN_UnSubscribeByServer(initStringByServer, aes128keyByServer, aDID,
                    FCM_AG_Name, FCM_token,mCbk);
        }
        else {
            WiPN_UnSubscribe(aDID, DPS_AG_Name, DPS_token,mCbk);
            WiPN_UnSubscribe(aDID, FCM_AG_Name, FCM_token,mCbk);
        }
        return 0;
    }

    /**
     * Subscribes one device on both the DPS and FCM gateways with the static tokens, with the same
     * -1 for an empty ID and up to two callbacks.
     */
    public int lgSubscribe(final String aDID,final UnSubsceibeCbk mCbk){
        if(TextUtils.isEmpty(aDID)){return -1;}
        if(IsBySerfer){
            WiPN_SubscribeByServer(initStringByServer, aes128keyByServer, aDID,
                    DPS_AG_Name, DPS_token,mCbk);
            WiPN_SubscribeByServer(initStringByServer, aes128keyByServer, aDID,
                    FCM_AG_Name, FCM_token,mCbk);
        }
        else {
            WiPN_Subscribe(aDID, DPS_AG_Name, DPS_token,mCbk);
            WiPN_Subscribe(aDID, FCM_AG_Name, FCM_token,mCbk);
        }
        return 0;
    }

    /**
     * By-server unsubscribe: its base command has no ACT field, so only ACT=UnSubscribeAll is sent
     * after the UTCT estimate. Otherwise it matches WiPN_UnSubscribe, including the callback
     * rules.
     */
    public synchronized int WiPN_UnSubscribeByServer(final String initStringByServer, final String aes128keyByServer, final String DID,
                                                     final String AG_Name, final String ServerToken,final UnSubsceibeCbk mCbk) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                synchronized (lgWipnDps.this) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + gEventCH +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&";
                Log.v("DPS", "WiPN_UnSubscribe, Cmd:" + cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    // Each attempt rebuilds the command with a fresh UTCT estimate before
                    // encrypting it.
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,SubServerResponse);
                                boolean isSuccess = false;

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]start:" + retStart);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]end  :" + retEnd);
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    isSuccess = true;
                                    Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]DID:" + DID + ", EventCH:" + gEventCH + " 取消订阅成功.");
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + " UnSubscribeByServer success.");
                                } else {
                                    isSuccess = false;
                                    subscriber.onNext("DID:" + DID + ", EventCH:" + gEventCH + " UnSubscribeByServer failed！please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                if(mCbk != null){
                                    mCbk.onUnSubsceibeCbk(lgWipnDps.this,DID,isSuccess);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }

                if(i == SubNum){
                    subscriber.onNext(gDID+"取消订阅ByServer 失败!");
                    if(mCbk != null){
                        mCbk.onUnSubsceibeCbk(lgWipnDps.this,DID,false);
                    }
                }
                subscriber.onCompleted();
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }


    /**
     * Asks the servers which devices the given token is subscribed for, blocking the caller for up
     * to three 5000 ms waits per server. On an answer it rebuilds data from the List= field and
     * returns 0. It returns -1 for a null map or no server list, and otherwise the value left in
     * ret.
     */
    public synchronized int WiPN_ChkSubscribe(final String DID, final String AG_Name, final String ServerToken, final Map<String, String> data) {
        if (data == null){
            return -1;
        }

        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        // Unlike the subscribe commands this one carries no CH field; the channels come back per
        // device in the List= reply.
        String cmd = "DID=" + DID +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&ACT=ChkSubscribe&";
        Log.w(TAG,"["+LgP2P.getSysTimeMsStr()+"]-->"+AG_Name+"  查询:"+cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        // No server list yet means nothing can be sent; the -1 makes onWiPNChkSubscribe skip
        // reconciliation.
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            // Each attempt recomputes the UTCT estimate as in WiPN_Subscribe.
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            Log.w(TAG,"["+LgP2P.getSysTimeMsStr()+"]++> WiPN_ChkSubscribe: "+SubDID[index]);
            SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        String checkResponse = getAvailableString(lpDncString);

                        // The server time is updated before the list is parsed.
                        int UTCTStart = checkResponse.indexOf("UTCT=");
                        int UTCTEnd = checkResponse.lastIndexOf("&");
                        String str = checkResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        // The list runs from after "List=" to the first "&", so List must be the
                        // first field: "List=D1:0,D2:0&UTCT=0x20&" gives entries D1 and D2, each
                        // on channel 0.
                        int listStart = checkResponse.indexOf("List=");
                        int listEnd = checkResponse.indexOf("&");
                        str = checkResponse.substring(listStart+5, listEnd);

                        // 列表格式: DID:通道,DID:通道,...
                        String[] logArray = str.split(",");
                        // The map is cleared first, so after an answer it holds exactly the
                        // server's list; entries without a colon are dropped, and a repeated ID
                        // keeps its last channel.
                        data.clear();
                        for(String smallLogArray: logArray){
                            String[] arraysString=smallLogArray.split(":");
                            if (arraysString.length > 1){
                                data.put(arraysString[0], arraysString[1]);
                            }
                        }

                        // An answer returns 0 at once, leaving the remaining servers untried.
                        return 0;
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        // Any other failure, or the third timeout, closes the handle and moves on
                        // to the next server.
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.i(TAG,AG_Name+"  ChkSubscribe SendTo Fail, DID="+SubDID[index] +"  SubHandle = " + SubHandle);
            }
        }

        // Only logs; the return value carries the outcome.
        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe 失败！"+AG_Name);
        }

        return ret;
    }

    /**
     * By-server version of WiPN_ChkSubscribe with the same parsing and return values; it has no
     * null check, so data must not be null, and it also keeps the reply in SubServerResponse.
     */
    public synchronized int WiPN_ChkSubscribeByServer(final String initStringByServer, final String aes128keyByServer, final String DID,
                                                      final String AG_Name, final String ServerToken, final Map<String, String> data) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        String cmd = "DID=" + DID +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&ACT=ChkSubscribe&";
        Log.v("Main", cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            // The given init string and key go with each send.
            SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        SubServerResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]resp:"+SubServerResponse);

                        int UTCTStart = SubServerResponse.indexOf("UTCT=");
                        int UTCTEnd = SubServerResponse.lastIndexOf("&");
                        String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        int listStart = SubServerResponse.indexOf("List=");
                        int listEnd = SubServerResponse.indexOf("&");
                        str = SubServerResponse.substring(listStart+5, listEnd);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                        String[] logArray = str.split(",");
                        // As in WiPN_ChkSubscribe, the map is replaced by the server's list, and
                        // each entry is logged.
                        data.clear();
                        for(String smallLogArray: logArray){
                            String[] arraysString=smallLogArray.split(":");
                            if (arraysString.length > 1){
                                data.put(arraysString[0], arraysString[1]);
                                Log.i(TAG,arraysString[0]+":"+arraysString[1]);
                            }
                        }
                        return 0;
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }

        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe 失败！");
        }

        return ret;
    }


    /**
     * Asks a server to enable push for one device and gateway, blocking the caller, and returns 0
     * when the answer is RET=OK and -1 for any other answer or no server list. It picks the sender
     * by mode itself, so onWiPNChkSubscribe can call it in both modes.
     */
    public synchronized int WiPN_NotificationEnable(final String DID, final String AG_Name, final String ServerToken) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        // EnablePush carries no CH field, so it applies to the device and gateway rather than to
        // one channel.
        String cmd = "DID=" + DID +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&ACT=EnablePush&";
        Log.w(TAG,"["+LgP2P.getSysTimeMsStr()+"]-->"+AG_Name+" 开启:"+cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            Log.w(TAG,"["+LgP2P.getSysTimeMsStr()+"]++> WiPN_NotificationEnable: "+index+" "+SubNum+" "+SubDID[index]);
            // In by-server mode the class constants initStringByServer and aes128keyByServer are
            // used, since this method takes no init string of its own.
            if (IsBySerfer){
                SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
            }
            else{
                SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
            }
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        pushServerResponse = getAvailableString(lpDncString);

                        int UTCTStart = pushServerResponse.indexOf("UTCT=");
                        int UTCTEnd = pushServerResponse.lastIndexOf("&");
                        String str = pushServerResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        int retStart = pushServerResponse.indexOf("RET=");
                        int retEnd = pushServerResponse.indexOf("&");
                        str = pushServerResponse.substring(retStart + 4, retEnd);
                        if (str.equals("OK")) {
                            Log.d(TAG,AG_Name+"  DID:" + DID + " NotificationEnable 成功.");
                        } else {
                            Log.d(TAG,AG_Name+"  DID:" + DID + " NotificationEnable 失败");
                        }
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        count = 0;
                        // The handle is closed and count reset before returning the result of the
                        // first answer.
                        return str.equals("OK") ? 0 : -1;
                    } else {
                        // -27/-29/-3: 在当前句柄上最多再等三次
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        }
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.d(TAG,"["+LgP2P.getSysTimeMsStr()+"]NotificationEnable "+AG_Name+" 发送失败 = " + SubHandle +" :"+thisCmd);
                // A refused send leaves its error code in ret, which is returned if no later
                // server answers.
                ret = SubHandle;
            }
        }

        if(i == SubNum){
            Log.d(TAG,AG_Name+"  "+DID+"  NotificationEnable 失败！");
        }

        // Without any answer the result is the last send error or receive code.
        return ret;
    }

    /**
     * Queues a request to disable push for one device on one gateway and returns 0 at once. It
     * always uses the direct sender, its task body takes no instance lock, and the outcome is only
     * logged.
     */
    public synchronized int WiPN_NotificationDisable(final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // DisablePush has the same shape as the EnablePush command.
                String cmd = "DID=" + DID +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&ACT=DisablePush&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0) {
                    return;
                }
                int index = (seed.nextInt() & 0x7FFFFFFF) % SubNum;
                int i;
                for (i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG,UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG,thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while (true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                pushServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]aa"+pushServerResponse);

                                int UTCTStart = pushServerResponse.indexOf("UTCT=");
                                int UTCTEnd = pushServerResponse.lastIndexOf("&");
                                String str = pushServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = pushServerResponse.indexOf("RET=");
                                int retEnd = pushServerResponse.indexOf("&");
                                str = pushServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " NotificationDisable success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " NotificationDisable failure! please check wrong message.");
                                    subscriber.onNext(pushServerResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("NotificationDisable SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if (i == SubNum) {
                    subscriber.onNext(gDID + "NotificationDisable failure!");
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Asks a server for the push state of one device, blocking the caller; it logs the state and
     * returns 0 on any answer, or the last receive code when none came. The state itself is not
     * returned.
     */
    public synchronized int WiPN_NotificationCheck(final String DID, final String AG_Name, final String ServerToken) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        final String cmd = "DID=" + DID +"&AG=" + AG_Name + "&APP=" +gAPP_Name + "&INFO=" + ServerToken + "&ACT=CheckPush&";
        Log.i(TAG,cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        String pushCheckResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]pushCheckResponse:"+pushCheckResponse);
                        // The state is the text between the first "=" and the first "&", so it
                        // comes from whatever field the reply begins with: "X=enable&UTCT=0x2A&"
                        // gives enable.
                        String state = pushCheckResponse.substring(
                                (pushCheckResponse.indexOf("=") + 1),
                                pushCheckResponse.indexOf("&"));
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]推送状态:"+state);
                        // The time field is found by the last "=" rather than by name, so UTCT
                        // must be the last field; in the example above 0x2A parses to 42.
                        int UTCTStart = pushCheckResponse.lastIndexOf("=");
                        int UTCTEnd = pushCheckResponse.lastIndexOf("&");
                        String str4 = pushCheckResponse.substring(UTCTStart + 1, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str4.substring(2), 16);
                        // Only "No Subscription" leads to a log message; the other states change
                        // nothing.
                        if (state.equals("No Subscription")) {
                            Log.e(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_NotificationCheck: Please click subscribe!");
                        } else if (state.equals("enable")) {
                        } else if (state.equals("disable")) {
                        }
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]pushCheckResponse:"+pushCheckResponse);
                        // Any parsed reply returns 0, whatever the state.
                        return 0;
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]NotificationCheck SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }

        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe 失败！");
        }

        return ret;
    }

    /**
     * Queues a subscription of one device to the online event channel with OLN=1 and returns 0 at
     * once. There is no callback and no instance lock inside the task; the outcome is only logged,
     * and the reply is kept in onlineResponse.
     */
    public synchronized int WiPN_Subscribe_OnlineEvent(final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // Same command as WiPN_Subscribe but with onlineEventCH as CH and an extra OLN=1
                // field.
                String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&OLN=1" + "&ACT=Subscribe&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG,UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG,thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1; index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                onlineResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]onlineRsp" + onlineResponse);

                                int UTCTStart = onlineResponse.indexOf("UTCT=");
                                int UTCTEnd = onlineResponse.lastIndexOf("&");
                                String str = onlineResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = onlineResponse.indexOf("RET=");
                                int retEnd = onlineResponse.indexOf("&");
                                str = onlineResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OnlineEvent success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OnlineEvent failure！please check wrong message.");
                                    subscriber.onNext(onlineResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("Subscribe_OnlineEvent SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"Subscribe_OnlineEvent failure！");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * By-server version of WiPN_Subscribe_OnlineEvent, sending through NDT_PPCS_SendToByServer
     * with the given init string and key; logging and return value match.
     */
    public synchronized int WiPN_Subscribe_OnlineEventByServer(final String initStringByServer, final String aes128keyByServer,
                                                               final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&OLN=1" + "&ACT=Subscribe&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG, UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG, thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    // The given init string and key go with every send in the rotation.
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                onlineResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]onlineRsp" + onlineResponse);

                                int UTCTStart = onlineResponse.indexOf("UTCT=");
                                int UTCTEnd = onlineResponse.lastIndexOf("&");
                                String str = onlineResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG, str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = onlineResponse.indexOf("RET=");
                                int retEnd = onlineResponse.indexOf("&");
                                str = onlineResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OnlineEventByServer success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OnlineEventByServer failure! please check wrong message.");
                                    subscriber.onNext(onlineResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("Subscribe_OnlineEventByServer SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"Subscribe_OnlineEventByServer failure!");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Queues removal of the online event subscription for one device and returns 0 at once, with
     * the outcome only logged. As in WiPN_UnSubscribe, each send carries ACT=UnSubscribe and,
     * after the UTCT estimate, ACT=UnSubscribeAll.
     */
    public synchronized int WiPN_UnSubscribe_OnlineEvent(final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name + "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=UnSubscribe&";
                Log.v("DPS", "WiPN_UnSubscribe_OnlineEvent, Cmd:" + cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    // The second ACT field is appended after the time estimate on every attempt.
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG, SubServerResponse);

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG, str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]start:" + retStart);
                                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]end  :" + retEnd);
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OnlineEvent successful.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OnlineEvent failed！please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe_OnlineEvent SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"UnSubscribe_OnlineEvent failed！");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * By-server removal of the online event subscription; its base command has no ACT field, so
     * only ACT=UnSubscribeAll is sent.
     */
    public synchronized int WiPN_UnSubscribe_OnlineEventByServer(final String initStringByServer, final String aes128keyByServer,
                                                                 final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&";
                Log.v("DPS", "WiPN_UnSubscribe, Cmd:" + cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,SubServerResponse);

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]start:" + retStart);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]end  :" + retEnd);
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OnlineEventByServer success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OnlineEventByServer failed！please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe_OnlineEventByServer SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"UnSubscribe_OnlineEventByServer failed!");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Checks the online event subscription of one device, blocking the caller, and returns 0 when
     * the reply has a List= field and a comma; the list text is only logged. Without a usable list
     * the handle is closed and the next server is tried.
     */
    public synchronized int WiPN_ChkSubscribe_OnlineEvent(final String DID, final String AG_Name, final String ServerToken) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        // The command includes CH=onlineEventCH, unlike the general ChkSubscribe.
        final String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name + "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=ChkSubscribe&";
        Log.i(TAG,cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        String onlineCheckResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]onlineCheckResponse：" + onlineCheckResponse);

                        int UTCTStart = onlineCheckResponse.indexOf("UTCT=");
                        int UTCTEnd = onlineCheckResponse.lastIndexOf("&");
                        String str = onlineCheckResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_ChkSubscribe_OnlineEvent UTCT:" + str + "   UTCTServerTime:" + UTCTServerTime);

                        // Here the list ends at the first comma of the reply rather than at the
                        // first "&"; for a reply starting "List=00," the logged value is 00.
                        int listStart = onlineCheckResponse.indexOf("List=");
                        int listEnd = onlineCheckResponse.indexOf(",");
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_ChkSubscribe_OnlineEvent start:" + listStart + " end:" + listEnd);
                        // Both markers must be present; otherwise control falls through to closing
                        // the handle and trying the next server.
                        if(listStart>= 0 &&listEnd >= 0){
                            str = onlineCheckResponse.substring(listStart+5, listEnd);
                            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]##str = " + str);

                            str.equals("00");
                            return 0;
                        }
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                    }
                    // Reached after a reply without a usable list or after a non-retried error;
                    // both close the handle and move to the next server.
                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    break;
                }
            } else {
               Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe_OnlineEvent SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }
        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe failed！");
        }

        return ret;
    }

    /**
     * By-server check of the online event subscription; it takes the List= text up to the first
     * "&" only for logging and returns 0 on any answer, with the other return rules of
     * WiPN_ChkSubscribe.
     */
    public synchronized int WiPN_ChkSubscribe_OnlineEventByServer(final String initStringByServer, final String aes128keyByServer, final String DID,
                                                                  final String AG_Name, final String ServerToken) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        String cmd = "DID=" + DID + "&CH=" + onlineEventCH + "&AG=" + AG_Name +
                "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&OLN=1" + "&ACT=ChkSubscribe&";
        Log.v("Main", cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        SubServerResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]resp:"+SubServerResponse);

                        int UTCTStart = SubServerResponse.indexOf("UTCT=");
                        int UTCTEnd = SubServerResponse.lastIndexOf("&");
                        String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        // The list is parsed only to be logged; nothing is stored from it.
                        int listStart = SubServerResponse.indexOf("List=");
                        int listEnd = SubServerResponse.indexOf("&");
                        str = SubServerResponse.substring(listStart+5, listEnd);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);
                        return 0;
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe_OnlineEventByServer SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }
        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe_OnlineEventByServer failed！");
        }

        return ret;
    }

    /**
     * Queues a subscription to the offline event channel with OLN=1 and returns 0 at once; like
     * the online version it has no callback and only logs the outcome, keeping the reply in
     * offlineResponse.
     */
    public synchronized int WiPN_Subscribe_OfflineEvent(final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // Same shape as the online event command, with offlineEventCH as CH.
                String cmd = "DID=" + DID + "&CH=" + offlineEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&OLN=1" + "&ACT=Subscribe&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG,UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG,thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1; index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]RecvFrom="+ret);

                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                offlineResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]onlineRsp" + offlineResponse);

                                int UTCTStart = offlineResponse.indexOf("UTCT=");
                                int UTCTEnd = offlineResponse.lastIndexOf("&");
                                String str = offlineResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = offlineResponse.indexOf("RET=");
                                int retEnd = offlineResponse.indexOf("&");
                                str = offlineResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OfflineEvent success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OfflineEvent failure！please check wrong message.");
                                    subscriber.onNext(offlineResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("Subscribe_OfflineEvent SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"Subscribe_OfflineEvent failure！");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * By-server subscription to the offline event channel with the given init string and key;
     * returns 0 at once and only logs the outcome.
     */
    public synchronized int WiPN_Subscribe_OfflineEventByServer(final String initStringByServer, final String aes128keyByServer,
                                                                final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + offlineEventCH + "&AG=" + AG_Name +
                        "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&OLN=1" + "&ACT=Subscribe&";
                Log.v("Main", cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    Log.i(TAG,UTCTServerTime + "   " +gRecvTime);
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
                    Log.i(TAG,thisCmd);
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                // The reply is kept in onlineResponse, the same field the online
                                // event methods use.
                                onlineResponse = getAvailableString(lpDncString);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]onlineRsp" + onlineResponse);

                                int UTCTStart = onlineResponse.indexOf("UTCT=");
                                int UTCTEnd = onlineResponse.lastIndexOf("&");
                                String str = onlineResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = onlineResponse.indexOf("RET=");
                                int retEnd = onlineResponse.indexOf("&");
                                str = onlineResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OfflineEventByServer success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " Subscribe_OfflineEventByServer failure! please check wrong message.");
                                    subscriber.onNext(onlineResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("Subscribe_OfflineEventByServer SendTo Fail,SubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"Subscribe_OfflineEventByServer failure!");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Queues removal of the offline event subscription for one device and returns 0 at once,
     * logging the outcome only.
     */
    public synchronized int WiPN_UnSubscribe_OfflineEvent(final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                // The base command has no ACT field, so only ACT=UnSubscribeAll follows the UTCT
                // estimate.
                String cmd = "DID=" + DID + "&CH=" + offlineEventCH + "&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&";
                Log.v("DPS", "WiPN_UnSubscribe_OfflineEvent, Cmd:" + cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    // The time estimate and the ACT field are appended fresh on every attempt.
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,SubServerResponse);

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]start:" + retStart);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]end  :" + retEnd);
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OfflineEvent successful.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OfflineEvent failed！please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe_OfflineEvent SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if(i == SubNum){
                    subscriber.onNext(gDID+"UnSubscribe_OfflineEvent failed！");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * By-server counterpart of WiPN_UnSubscribe_OfflineEvent, with the same command shape and
     * logging.
     */
    public synchronized int WiPN_UnSubscribe_OfflineEventByServer(final String initStringByServer, final String aes128keyByServer,
                                                                  final String DID, final String AG_Name, final String ServerToken) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                byte[] lpSendBuf = new byte[1280];
                byte[] lpRecvBuf = new byte[1280];
                byte[] lpDncString = new byte[1280];
                Arrays.fill(lpSendBuf, (byte) 0);
                Arrays.fill(lpRecvBuf, (byte) 0);
                Arrays.fill(lpDncString, (byte) 0);

                int[] nSendBufSize = new int[1];
                int[] pInOutlpRecvBufSize = new int[1];
                nSendBufSize[0] = lpSendBuf.length;
                pInOutlpRecvBufSize[0] = lpRecvBuf.length;

                String cmd = "DID=" + DID + "&CH=" + offlineEventCH +"&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&";
                Log.v("DPS", "WiPN_UnSubscribe_OfflineEventByServer, Cmd:" + cmd);
                Random seed = new Random();
                seed.setSeed(System.currentTimeMillis());
                if (SubNum <= 0){
                    return;
                }
                int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
                int i;
                for(i = 0; i < SubNum; i++) {
                    long nowTime = System.currentTimeMillis();
                    String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&ACT=UnSubscribeAll&";
                    iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

                    index += 1;    index %= SubNum;
                    // The given init string and key go with every send.
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
                    if (SubHandle >= 0) {
                        while(true) {
                            int ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                                SubServerResponse = getAvailableString(lpDncString);
                                Log.i(TAG,SubServerResponse);

                                int UTCTStart = SubServerResponse.indexOf("UTCT=");
                                int UTCTEnd = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                                Log.i(TAG,str);
                                UTCTServerTime = Long.parseLong(str.substring(2), 16);

                                int retStart = SubServerResponse.indexOf("RET=");
                                int retEnd = SubServerResponse.indexOf("&");
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]start:" + retStart);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]end  :" + retEnd);
                                str = SubServerResponse.substring(retStart + 4, retEnd);
                                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                                if (str.equals("OK")) {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OfflineEventByServer success.");
                                } else {
                                    subscriber.onNext("DID:" + DID + " UnSubscribe_OfflineEventByServer failed！please check wrong message.");
                                    subscriber.onNext(SubServerResponse);
                                }
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                count = 0;
                                subscriber.onCompleted();
                                return;
                            } else {
                                // -27/-29/-3: 在当前句柄上最多再等三次
                                if (ret == -27 || ret == -29 || ret == -3) {
                                    if ((++count) != 3) {
                                        continue;
                                    }
                                }
                                count = 0;
                                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                break;
                            }
                        }
                    } else {
                        subscriber.onNext("UnSubscribe_OfflineEventByServer SendTo Fail,UnSubHandle = " + SubHandle);
                    }
                }
                if(i== SubNum){
                    subscriber.onNext(gDID+"UnSubscribe_OfflineEventByServer failed!");
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   Log.i(TAG, response);
                               }
                           }
                );
        return 0;
    }

    /**
     * Checks the offline event subscription with the rules of WiPN_ChkSubscribe_OnlineEvent: 0
     * when List= and a comma are found, the list only logged, and otherwise the next server.
     */
    public synchronized int WiPN_ChkSubscribe_OfflineEvent(final String DID, final String AG_Name, final String ServerToken) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        final String cmd = "DID=" + DID + "&CH=" + offlineEventCH + "&AG=" + AG_Name + "&APP=" +gAPP_Name+ "&INFO=" + ServerToken + "&ACT=ChkSubscribe&";
        Log.i(TAG,cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            SubHandle = NDT_API.NDT_PPCS_SendTo(SubDID[index], lpSendBuf, lpSendBuf.length, mode);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        String offlineCheckResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]offlineCheckResponse:" + offlineCheckResponse);

                        int UTCTStart = offlineCheckResponse.indexOf("UTCT=");
                        int UTCTEnd = offlineCheckResponse.lastIndexOf("&");
                        String str = offlineCheckResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        // As in the online check, the list ends at the first comma of the reply.
                        int listStart = offlineCheckResponse.indexOf("List=");
                        int listEnd = offlineCheckResponse.indexOf(",");
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_ChkSubscribe_OfflineEvent  start:" + listStart + "   end:" + listEnd);
                        if(listStart>=0&&listEnd >= 0){
                            str = offlineCheckResponse.substring(listStart+5, listEnd);
                            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);
                            str.equals("00");
                            return 0;
                        }
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                    }
                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    break;
                }
            } else {
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_ChkSubscribe_OfflineEvent SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }
        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe_OfflineEvent failed！");
        }

        return ret;
    }

    /**
     * By-server check of the offline event channel that, like WiPN_ChkSubscribe, rebuilds data
     * from the List= field and returns 0 on an answer; data must not be null.
     */
    public synchronized int WiPN_ChkSubscribe_OfflineEventByServer(final String initStringByServer, final String aes128keyByServer, final String DID,
                                                                   final String AG_Name, final String ServerToken, final Map<String, String> data) {
        byte[] lpSendBuf = new byte[1280];
        byte[] lpRecvBuf = new byte[1280];
        byte[] lpDncString = new byte[1280];
        Arrays.fill(lpSendBuf, (byte) 0);
        Arrays.fill(lpRecvBuf, (byte) 0);
        Arrays.fill(lpDncString, (byte) 0);

        int[] nSendBufSize = new int[1];
        int[] pInOutlpRecvBufSize = new int[1];
        nSendBufSize[0] = lpSendBuf.length;
        pInOutlpRecvBufSize[0] = lpRecvBuf.length;

        String cmd = "DID=" + DID + "&CH=" + offlineEventCH + "&AG=" + AG_Name +
                "&APP=" + gAPP_Name + "&INFO=" + ServerToken + "&ACT=ChkSubscribe&";
        Log.v("Main", cmd);
        Random seed = new Random();
        seed.setSeed(System.currentTimeMillis());
        if (SubNum <= 0){
            return -1;
        }
        int index = (seed.nextInt()&0x7FFFFFFF)% SubNum;
        int ret = 0;
        int i;
        for(i = 0; i < SubNum; i++) {
            long nowTime = System.currentTimeMillis();
            String thisCmd = cmd + "UTCT=0x" + Long.toHexString(UTCTServerTime + ((nowTime - gRecvTime)/1000)) + "&";
            Log.i(TAG,thisCmd);
            iPNStringEncDec.iPN_StringEnc(getEncDecKey(), thisCmd.getBytes(), lpSendBuf, nSendBufSize[0]);

            index += 1;    index %= SubNum;
            SubHandle = NDT_API.NDT_PPCS_SendToByServer(SubDID[index], lpSendBuf, lpSendBuf.length, mode, initStringByServer, aes128keyByServer);
            if (SubHandle >= 0) {
                while(true) {
                    ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, lpRecvBuf, pInOutlpRecvBufSize, 5000);
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        iPNStringEncDec.iPN_StringDnc(getEncDecKey(), lpRecvBuf, lpDncString, lpDncString.length);

                        SubServerResponse = getAvailableString(lpDncString);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]resp:"+SubServerResponse);

                        int UTCTStart = SubServerResponse.indexOf("UTCT=");
                        int UTCTEnd = SubServerResponse.lastIndexOf("&");
                        String str = SubServerResponse.substring(UTCTStart + 5, UTCTEnd);
                        UTCTServerTime = Long.parseLong(str.substring(2), 16);

                        int listStart = SubServerResponse.indexOf("List=");
                        int listEnd = SubServerResponse.indexOf("&");
                        str = SubServerResponse.substring(listStart+5, listEnd);
                        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]str = " + str);

                        // Each "ID:channel" entry becomes a map entry after the map is cleared;
                        // entries without a colon are skipped.
                        String[] logArray = str.split(",");
                        data.clear();
                        for(String smallLogArray: logArray){
                            String[] arraysString = smallLogArray.split(":");
                            if (arraysString.length > 1){
                                data.put(arraysString[0], arraysString[1]);
                                Log.i(TAG,arraysString[0]+":"+arraysString[1]);
                            }
                        }
                        return 0;
                    } else {
                        // -27/-29/-3: 最多再等三次; -36: 关闭句柄后继续接收
                        if (ret == -27 || ret == -29 || ret == -3) {
                            if ((++count) != 3) {
                                continue;
                            }
                        } else if (ret == -36) {
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            continue;
                        }
                        count = 0;
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    }
                }
            } else {
                Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]WiPN_ChkSubscribe_OfflineEventByServer SendTo Fail,DID="+SubDID[index] +"SubHandle = " + SubHandle);
            }
        }
        if(i == SubNum){
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]ChkSubscribe_OfflineEventByServer failed！");
        }

        return ret;
    }

    /**
     * Creates and acquires a wake lock once, with no timeout, so the CPU stays on until
     * releaseWakeLock; a null context or an already created lock makes the call do nothing.
     */
    public void acquireWakeLock(Context context){
        if (null == context){
            return;
        }
        // Because a lock is only created while wakeLock is null, repeated calls do not stack
        // acquisitions.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off;
            // ON_AFTER_RELEASE is combined with it, and the class name serves as the lock tag.
            wakeLock =  pm.newWakeLock(PowerManager.ON_AFTER_RELEASE |
                         PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            if (wakeLock != null) {
                Log.i("PM", "["+LgP2P.getSysTimeMsStr()+"] call acquireWakeLock :"+DidType);
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases the lock only when it is held and then drops it, so the next acquireWakeLock
     * creates a new one; a lock that is not held is kept as it is.
     */
    public void releaseWakeLock(){
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.i("PM", "["+LgP2P.getSysTimeMsStr()+"] call releaseWakeLock :"+DidType);
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Logs the message and, when WRITE_LOG_TO_FILE is true and a context is given, appends it with
     * a local timestamp and a newline to the file "fn" in the app's files directory. The fair lock
     * is held for the whole call, so lines from different threads do not interleave.
     */
    public static void writeToFile(Context context,String data)
    {
        _mutex.lock();

        Log.v("DPS",data);
        // With the switch off or no context, the message only reaches the verbose log.
        if(WRITE_LOG_TO_FILE == true && context != null) {
            Time now = new Time();
            now.setToNow();
            // The prefix is the local date and time in brackets followed by a space.
            data = now.format("[%Y-%m-%d %H:%M:%S] " ) + data + "\n";
            try {
                // The writer opens in append mode, so the file grows across calls; an IOException
                // is printed and that line is lost.
                FileWriter writer = new FileWriter(new File(context.getFilesDir(),"fn"), true);
                writer.write(data);
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The lock is released on both the written and the skipped path.
        _mutex.unlock();
    }

    /**
     * Reads the whole "fn" file and returns it; a null context returns "" at once, and a read
     * error shows a toast and returns "".
     */
    private String readFromFile(Context context){
        String returnString = "";
        if(context == null)
            return returnString;
        try {
            FileReader fileReader = new FileReader(new File(context.getFilesDir(),"fn"));
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString;
            // readLine strips line terminators, so each line gets a '\n' back, and the result ends
            // with a newline whenever the file has content.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString).append('\n');
            }
            bufferedReader.close();
            fileReader.close();
            returnString = stringBuilder.toString();
        } catch (IOException e) {
            // The toast uses the application context, so it does not depend on the caller's
            // activity.
            Toast toast = Toast.makeText(context.getApplicationContext(), "Error reading file!", Toast.LENGTH_LONG);
            toast.show();
            e.printStackTrace();
        }
        return returnString;
    }
}
