/*
 * Keeps one shared registry of P2P devices and saved WiFi credentials, and stores both as JSON
 * strings in SharedPreferences. AddP2PDev skips any device whose Did is already listed, sorts the
 * list and writes it back through lgSaveDevList. lgReadDevList rebuilds the list by replaying
 * stored entries through AddP2PDev while mSkipSave blocks the write-back. Lookups and callback
 * assignment walk P2PDevList under its lock, and lgRemoveDevList closes and deletes a device's
 * database and files before saving. WiFi entries are matched by Ssid, and their passwords are
 * encrypted through lgDesCrypto on save and decrypted on load.
 */
package com.drarivan.lgp2plib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.drarivan.Adapter.DlFolderListItem;
import com.drarivan.Adapter.FolderPagerAdapter;
import com.drarivan.application.DevSetUpActivity;
import com.drarivan.lgUtil.lgDesCrypto;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.myView.lgLc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lgP2PMange {


    /**
     * One saved network's SSID and password; lgCheckWiFiItem and getWiFiPwd find an entry by
     * exact, case-sensitive Ssid.
     */
    public  class lcWiFiInFo{
        public String Ssid;
        public String Pwd;
        public lcWiFiInFo(String ssid,String pwd){
            Ssid = null;
            Pwd = null;
            Ssid = ssid;
            Pwd = pwd;
        }

        @Override
        public String toString(){

            // Ssid is padded left-aligned to 20 characters and Pwd to 10; longer values are not
            // cut, and a null field prints as "null".
            String str = String.format(Locale.ENGLISH, "Ssid:%-20s  Pwd:%-10s", Ssid,Pwd);


            return str;
        }
    }
    private static final String TAG = "lgP2PMange";
    /**
     * AllDev matches every type in lgReadDevDidList; the other two values are compared against the
     * result of LgP2P.IsRtosIpc, as lgWakeupQuery does with 1.
     */
    public static final int AllDev = -1;
    public static final int RtosDev = 1;
    public static final int LinuxDev = 0;

    //P2P设备文件夹
    public static String LogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Log/";
    /**
     * These paths and LogPath are built once when the class loads, from the external storage root;
     * each ends in a slash so a file name can be appended directly.
     */
    public static String LocalPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Photo/" ;
    public static String LocalRecordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Record/" ;
    public static String SdPhotoDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/SdPIC/";
    public static String SdRecordDlPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/SdREC/";

    //单体类
    private static final lgP2PMange SingleClass = new lgP2PMange();

    /**
     * Selected device; lgRemoveDevList resets it to null when the device with the same Did is
     * removed.
     */
    public LgP2P P2PDev = null;

    public String NewAddIpcDid = null;//保存新添加的ipc的did
    //************************************************************************************************
    //WiFi列表
    //************************************************************************************************
    public ArrayList<lcWiFiInFo> WiFiList = new ArrayList<lcWiFiInFo>();

    //p2p设备表，保存设备信息和配置
    public ArrayList<LgP2P> P2PDevList = new ArrayList<LgP2P>();

    public int IsHomeToSetView = 1;

    /**设备设置界面 模式*/
    public DevSetUpActivity.SMode mSMode = null;

    public String CurFolder = null;
    public FolderPagerAdapter.lgDate CurlgDate = null;
    public ArrayList<DlFolderListItem> DlItemList = new ArrayList<DlFolderListItem>();

    //获取类的唯一实例
    public static lgP2PMange getInstance(){   return SingleClass; }

    //构造函数
    public lgP2PMange(){ mSMode = DevSetUpActivity.SMode.Main;}


    //************************************************************************************************
    //添加设备到 P2P设备列表 中
    //************************************************************************************************
    public int AddP2PDev(Context cxt, String DevName, String DidStr, String Pwd, String PlayType, boolean PushMsg){

        // Returns -1 for a null context or Did, -2 when the new device has P2PCntx 0, 1 when the
        // Did is already listed and 0 when the device was added.
        if((cxt == null) || (DidStr == null))
            return -1;

        // Duplicates are found by Did equality, skipping null entries and entries without a Did;
        // adding Did "A" twice returns 1 the second time and saves nothing.
        boolean bIsHave  = false;
        for(LgP2P dev : P2PDevList){
            if((dev != null) && (dev.Did != null) && dev.Did.equals(DidStr)){
                bIsHave = true;
                break;
            }
        }
        if(!bIsHave) {
            LgP2P mPevData = new LgP2P(cxt,DevName,DidStr,Pwd,PlayType);
            // A zero P2PCntx counts as failure, so the device is neither listed nor saved.
            if(mPevData.P2PCntx == 0)
                return -2;
            mPevData.PushMsg = PushMsg;
            // If the context implements the callback interface, the new device reports to it
            // straight away.
            if(cxt instanceof LgP2P.LgP2PInterface)
                mPevData.Interface = (LgP2P.LgP2PInterface)cxt;
            P2PDevList.add(mPevData);
            // The save runs before the sort, so storage holds the new device at the end of the
            // array; its order is restored when lgReadDevList replays entries, because each add
            // sorts.
            lgSaveDevList(cxt);
        }
        // Sorting uses LgP2P's natural ordering and runs even when nothing was added.
        Collections.sort(P2PDevList);
        return (bIsHave == true?1:0);
    }

    //************************************************************************************************
    //添加设备到 P2P设备列表 中
    //************************************************************************************************
    public int AddP2PDev(Context cxt, LgP2P mPevData){

        // Takes an already built device, so a zero P2PCntx yields -1 here rather than -2, and
        // Interface and PushMsg are left as the caller set them.
        if((cxt == null) || (mPevData == null) || (mPevData.P2PCntx == 0))
            return -1;

        boolean bIsHave  = false;
        for(LgP2P dev : P2PDevList){
            if((dev != null) && (dev.Did != null) && dev.Did.equals(mPevData.Did)){
                bIsHave = true;
                break;
            }
        }
        if(!bIsHave) {
            P2PDevList.add(mPevData);
            lgSaveDevList(cxt);
        }
        Collections.sort(P2PDevList);
        return (bIsHave == true?1:0);
    }

    //************************************************************************************************
    //获取 LgP2P 对象指针
    //************************************************************************************************
    public synchronized LgP2P lgGetDev(String devDid){

        if((P2PDevList == null) || (devDid == null))
            return null;

        // The method holds both this object's lock and the list's lock, so it waits for other code
        // that holds either; it returns the first device with a matching Did.
        synchronized (P2PDevList) {
            for (LgP2P dev : P2PDevList) {
                if ((dev != null) && (dev.Did != null) && dev.Did.equals(devDid))
                    return dev;
            }
        }
        return null;
    }

    //************************************************************************************************
    //在DID列表中查找指定设备
    //************************************************************************************************
    public synchronized boolean lgCheckP2PDevExsit(ArrayList<String> strArray, String devDid){

        // An empty Did or an empty list counts as not found.
        if((strArray == null) || (strArray.size() <= 0) || (devDid == null) || (devDid.equals("")))
            return false;
        // Locking strArray only excludes other code that also locks the same list.
        synchronized (strArray) {
            for (String s : strArray) {
                if ((s != null) && s.equals(devDid))
                    return true;
            }
        }
        return false;
    }

    //************************************************************************************************
    //在设备列表中查找指定设备
    //************************************************************************************************
    public synchronized LgP2P  lgCheckP2PDevExsit(String Did){

        // Finds the same device as lgGetDev, but an empty Did returns null at once.
        if((Did == null) || (Did.equals("")))
            return null;
        synchronized (P2PDevList) {
            for (LgP2P dev : P2PDevList) {
                if ((dev.Did != null) && (dev.Did.equals(Did)))
                    return dev;
            }
        }
        return null;
    }

    //************************************************************************************************
    //设置设备回调
    //************************************************************************************************
    public synchronized void lgSetDevInterface(LgP2P.LgP2PInterface mInterface){
        // Every device gets the same callback; passing null clears all of them.
        synchronized (P2PDevList) {
            for (LgP2P dev : P2PDevList) {
                dev.Interface = mInterface;
            }
        }
    }

    //************************************************************************************************
    // 给所有RTOS设备发送唤醒查询
    //************************************************************************************************
    public void lgWakeupQuery(int mode){
        synchronized (P2PDevList) {
            for (LgP2P dev : P2PDevList) {
                // A result of 1 from IsRtosIpc equals RtosDev, so only those devices get
                // startWakeupQuery, with mode passed through unchanged.
                if ((dev != null) && (LgP2P.IsRtosIpc(dev.Did) == 1)){
                    dev.startWakeupQuery(mode);
                }
            }
        }
    }

    //************************************************************************************************
    //只给指定P2PCntx的设备设置回调，其余设备清除回调
    //************************************************************************************************
    public synchronized void lgSetDevInterface(LgP2P.LgP2PInterface mInterface , long cntx){
        synchronized (P2PDevList) {
            for (LgP2P dev : P2PDevList) {
                // Example: with callback X and cntx 5, the device whose P2PCntx is 5 gets X and
                // every other device gets null; a null callback clears all devices whatever cntx
                // is.
                if (mInterface != null) {
                    if (dev.P2PCntx == cntx)
                        dev.Interface = mInterface;
                    else
                        dev.Interface = null;
                } else {
                    dev.Interface = null;
                }
            }
        }
    }


    //************************************************************************************************
    //获取设备在P2PDevList中的下标
    //************************************************************************************************
    public synchronized int getItemIndx(LgP2P psdata){
        if(psdata == null)
            return -1;
        synchronized (P2PDevList) {
            for (int j = 0; j < P2PDevList.size(); j++) {
                // Devices are matched by P2PCntx, not by Did or object identity; -1 means no
                // match.
                if ((P2PDevList.get(j).P2PCntx == psdata.P2PCntx))
                    return j;
            }
        }
        return -1;
    }


    private static final String LG_DIDLIST_KEY = "lgDevList";
    /**
     * Set only while lgReadDevList runs, so each replayed AddP2PDev does not rewrite storage.
     */
    private boolean mSkipSave = false;
    public synchronized void lgSaveDevList(Context cxt){
        if(P2PDevList == null || mSkipSave)
            return;
        try{
            // The whole list is written again as one JSON array string, in a preferences file and
            // under a key both named lgDevList.
            SharedPreferences mPref = cxt.getSharedPreferences(LG_DIDLIST_KEY ,cxt.MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray();
            for(int i = 0 ; i < P2PDevList.size() ; i++){
                LgP2P mPevData = P2PDevList.get(i);
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("DevName",(mPevData.Name == null?"":mPevData.Name));
                jsonObj.put("DidStr",(mPevData.Did == null?"":mPevData.Did));
                jsonObj.put("Pwd",(mPevData.Pwd == null?"":mPevData.Pwd));
                // PlayType is stored as a string, and values outside 1 to 3 become "1"; for
                // example 0 is saved as "1" and 2 as "2".
                jsonObj.put("PlayType",(((mPevData.PlayType >= 1) && (mPevData.PlayType <= 3))?(mPevData.PlayType + ""):"1"));
                jsonObj.put("PushMsg",mPevData.PushMsg);
                jsonArray.put(i,jsonObj);
            }

            SharedPreferences.Editor  mPrefEdit = mPref.edit();
            mPrefEdit.putString(LG_DIDLIST_KEY,jsonArray.toString()) ;
            // commit writes synchronously on the calling thread before returning.
            mPrefEdit.commit();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public synchronized void lgReadDevList(Context cxt){
        if(P2PDevList == null)
            return;
        try{
            SharedPreferences mPref = cxt.getSharedPreferences(LG_DIDLIST_KEY ,cxt.MODE_PRIVATE);
            // A missing key reads as an empty array, which leaves the list cleared and empty.
            JSONArray jsonArray = new JSONArray(mPref.getString(LG_DIDLIST_KEY, "[]"));
            // The list is cleared before parsing, so a JSONException partway through leaves only
            // the devices added so far; the finally block still turns saving back on.
            P2PDevList.clear();
            mSkipSave = true;
            for(int i = 0 ; i < jsonArray.length() ;i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String Name = jsonObj.getString("DevName");
                String DidStr = jsonObj.getString("DidStr");
                String Pwd = jsonObj.getString("Pwd");
                String PlayType = jsonObj.getString("PlayType");
                // PushMsg is optional, and an entry without it reads as false.
                boolean PushMsg = (jsonObj.has("PushMsg") && jsonObj.getBoolean("PushMsg"));
                // Each entry goes through AddP2PDev, which skips duplicate Dids. Saving is
                // suppressed while reading, so an entry whose new device gets P2PCntx 0 is not
                // added but stays in storage until the list is next saved.
                AddP2PDev(cxt,Name,DidStr,Pwd,PlayType,PushMsg);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }finally {
            mSkipSave = false;
        }
    }

    /**
     * Reads storage rather than P2PDevList and returns the Dids of entries with PushMsg true that
     * match DevType; RtosDev keeps entries where IsRtosIpc gives 1, and AllDev keeps all of them.
     * Returns null for a null context or a parse error.
     */
    public synchronized ArrayList<String> lgReadDevDidList(Context cxt , int DevType){
        if(cxt == null)
            return null;
        try{
            SharedPreferences mPref = cxt.getSharedPreferences(LG_DIDLIST_KEY ,cxt.MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray(mPref.getString(LG_DIDLIST_KEY, "[]"));
            ArrayList<String> DidList = new ArrayList<String>();
            for(int i = 0 ; i < jsonArray.length() ;i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String Name = jsonObj.getString("DevName");
                String Did = jsonObj.getString("DidStr");
                String Pwd = jsonObj.getString("Pwd");
                String PlayType = jsonObj.getString("PlayType");
                boolean PushMsg = (jsonObj.has("PushMsg") && jsonObj.getBoolean("PushMsg"));
                if(((AllDev == DevType) || (LgP2P.IsRtosIpc(Did) == DevType)) && (PushMsg == true))
                    DidList.add(Did);
            }
            return DidList;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    public void lgRemovP2PDev(LgP2P mPevData){

    }

    public synchronized void lgRemoveDevList(Context cxt, LgP2P mP2PData){
        if(P2PDevList == null || mP2PData == null)
            return;

        // The callback is cleared before teardown begins, and the two file deletions ignore
        // failure.
        mP2PData.Interface = null;
        lgDeleteFile(mP2PData.getQRCodePath());
        lgDeleteFile(mP2PData.getDevThumPath());
        // The device database is closed if it is open, then deleted by the device's Did.
        if(mP2PData.mlgDb != null){
            if(mP2PData.mlgDb.isOpen())
                mP2PData.mlgDb.Close();
            mP2PData.mlgDb.DeleteDatabase(cxt,mP2PData.Did);

        }

        if(P2PDev != null && mP2PData.Did.equals(P2PDev.Did)){
            P2PDev = null;
        }

        // The device is destroyed before it leaves the list; after that the list is saved and a
        // success message is shown.
        mP2PData.DestroyLgP2P();
        P2PDevList.remove(mP2PData);
        lgSaveDevList(cxt);
        lgUtil.lgShowMsg(cxt,lgLc.Str(cxt, R.string.ShowMsg_DeleteDevSuccess));
    }

    public boolean lgDeleteFile(String FilePath){

        // Only existing regular files are deleted; directories and missing paths return false.
        File f = new File(FilePath );
        if ( f.isFile() && f.exists()) {
            return f.delete();
        }
        return false;
    }

    public void onClickCenterToast(Context cxt ,String String) {
        Toast toast = Toast.makeText(cxt, String, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * The float offset is cast to int, which truncates, so 48.7 becomes 48 pixels below the top.
     */
    public void onClickTopToast(Context cxt ,String String ,float height) {
        Toast toast = Toast.makeText(cxt, String, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, (int)height);
        toast.show();
    }

    //************************************************************************************************
    //查询WiFi项
    //************************************************************************************************
    public lcWiFiInFo lgCheckWiFiItem(String Ssid){
        // Linear scan that returns the first exact match and skips null entries or entries without
        // an Ssid.
        if(WiFiList == null || Ssid == null || Ssid.equals(""))
            return null;
        for(lcWiFiInFo wfinfo : WiFiList){
            if(wfinfo == null || wfinfo.Ssid == null) continue;
            if(wfinfo.Ssid.equals(Ssid)) return wfinfo;
        }
        return null;
    }

    //************************************************************************************************
    //插入或更新WiFi项 -true插入或更新成功 -false无变化
    //************************************************************************************************
    public boolean lgAddWiFiItem(String Ssid ,String Pwd){

        // Returns true when an entry is added or its password changes. ("Home","a") on a new Ssid
        // gives true, the same call again gives false, and ("Home","b") then gives true and
        // updates the entry in place. Nothing is saved until lgSaveWiFiList runs.
        if(WiFiList == null || Ssid == null || Pwd == null)
            return false;
        lcWiFiInFo wfinfo = lgCheckWiFiItem(Ssid);
        if(wfinfo == null){
            WiFiList.add(new lcWiFiInFo(Ssid,Pwd));
            return true;
        }else if(!Pwd.equals(wfinfo.Pwd)){

            wfinfo.Pwd = Pwd;
            return true;
        }
        return false;
    }

    private static final String LG_WiFiLIST_KEY = "lcWiFiList";
    //************************************************************************************************
    //加载WiFi列表
    //************************************************************************************************
    public synchronized void lgReadWiFiList(Context cxt){
        if(WiFiList == null)
            return;
        try {
            SharedPreferences mPref = cxt.getSharedPreferences(LG_WiFiLIST_KEY, Context.MODE_PRIVATE);
            // WiFi entries use their own preferences file and key, lcWiFiList, separate from the
            // device list.
            JSONArray jsonArray = new JSONArray(mPref.getString(LG_WiFiLIST_KEY, "[]"));
            WiFiList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                String WiFiSsid = jsonObj.getString("WiFiSsid");
                String WiFiPwd = jsonObj.getString("WiFiPwd");
                // The stored password is an encrypted byte string; an entry is dropped without
                // notice when conversion or decryption returns null.
                byte TmpBt[] = lgDesCrypto.String2Bytes(WiFiPwd);
                if(TmpBt == null) continue;
                byte bt[] = lgDesCrypto.decrypt("YOUR_WIFI_PWD_KEY",TmpBt);
                if(bt == null) continue;
                // Decoding uses the platform default charset, as getBytes does when saving, so
                // both sides match on the same device.
                WiFiPwd = new String(bt);
                lcWiFiInFo wfinfo = new lcWiFiInFo(WiFiSsid, WiFiPwd);
                WiFiList.add(wfinfo);
            }
        }catch (JSONException e){
            // A parse error stops loading and keeps the entries read so far.
            Log.e(TAG,"加载WiFi列表失败");
        }
    }

    //************************************************************************************************
    //保存WiFi列表
    //************************************************************************************************
    public synchronized void lgSaveWiFiList(Context cxt){
        if(WiFiList == null)
            return;
        try {
            SharedPreferences mPref = cxt.getSharedPreferences(LG_WiFiLIST_KEY, Context.MODE_PRIVATE);
            JSONArray jsonArray = new JSONArray();
            // The for-each loop gives no index, so i supplies the array position for each put.
            int i = 0;
            for (lcWiFiInFo wfinfo : WiFiList) {
                JSONObject jsonObj = new JSONObject();
                String EnPwd = wfinfo.Pwd;
                // A null password skips encryption and is written as an empty string.
                if(wfinfo.Pwd != null){
                    EnPwd = lgDesCrypto.Bytes2String(lgDesCrypto.encrypt("YOUR_WIFI_PWD_KEY",wfinfo.Pwd.getBytes()));
                }
                jsonObj.put("WiFiSsid",(wfinfo.Ssid == null?"":wfinfo.Ssid));
                jsonObj.put("WiFiPwd",(EnPwd == null?"":EnPwd));

                jsonArray.put(i,jsonObj);
                i++;
            }

            SharedPreferences.Editor  mPrefEdit = mPref.edit();
            mPrefEdit.putString(LG_WiFiLIST_KEY,jsonArray.toString()) ;
            mPrefEdit.commit();
        }catch (JSONException e){
            Log.e(TAG,"保存WiFi列表失败");
        }
    }

    //************************************************************************************************
    //获取指定Ssid的WiFi密码
    //************************************************************************************************
    public synchronized String getWiFiPwd(String Ssid){

        // Returns the password held in memory, already decrypted at load, for the first entry
        // whose Ssid matches; returns null when none matches.
        if((Ssid == null) || (Ssid.equals("")) || WiFiList == null)
            return null;

        for(lcWiFiInFo wfinfo : WiFiList){
            if((wfinfo != null) && (wfinfo.Ssid.equals(Ssid))) {
                return wfinfo.Pwd;
            }
        }
        return null;
    }
}
