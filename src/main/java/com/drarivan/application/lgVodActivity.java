/*
 * Opens a landscape, screen-on activity with the activity_vod layout and registers it with
 * BaseApplication for the whole of its life. Its lifecycle methods only log messages, and every
 * LgP2P.LgP2PInterface callback has an empty body, so P2P events cause no change here. The only
 * behavior beyond setup is the back key, which can be handed to an optional lgBackPressedInterFace
 * before the activity finishes.
 */
package com.drarivan.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgLc;

public class lgVodActivity extends Activity implements
        LgP2P.LgP2PInterface{
    private static final String TAG = "lgVodActivity";
    /**
     * Holds the instance returned by lgP2PMange.getInstance, fetched when the activity object is
     * constructed.
     */
    private lgP2PMange P2PMange=lgP2PMange.getInstance();
    private DisplayMetrics dmSize =null;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        lgLc.InitLocaleLanguage(this);
        Log.w(TAG, "onConfigurationChanged: ");
        this.dmSize = this.getResources().getDisplayMetrics();
        lgUtil.SetAttributes(this,false);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // Replaces the stored intent so later getIntent calls see the newest one; a null
            // intent leaves the old one in place.
            setIntent(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);
        // Keeps the screen from dimming or locking while this activity is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vod);
        lgUtil.SetAttributes(this,false);
        // Registers with the application's activity list; onDestroy removes it with
        // finishActivity.
        BaseApplication.getInstance().addActivity(this);
        // Landscape is requested after setContentView, and either landscape direction follows the
        // sensor.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.dmSize = this.getResources().getDisplayMetrics();
        setIntent(getIntent());
        Log.d(TAG, "onCreate:");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart:");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume:");
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause:");
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: 开始销毁");
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * An optional hook any caller can set; onBackPressed consults it before finishing.
     */
    public lgBackPressedInterFace BackPressedInterFace=null;

    @Override
    public void onBackPressed()
    {
        // With no hook the activity finishes. With a hook, a true return finishes the activity and
        // a false return keeps it open; the hook is not called when it is null.
        if (BackPressedInterFace == null || BackPressedInterFace.onBackPressed())
            finish();
    }

    /**
     * This callback and every one below it have empty bodies, so connection, SD card, Wi-Fi,
     * stream and other events from LgP2P are accepted and ignored.
     */
    @Override
    public void CallbackConnectState(LgP2P Handle, int State) {
    }

    @Override
    public void CallbackParameters(LgP2P Handle, LgP2P.lgRecvInFo RecvInFo) {
    }

    @Override
    public void CallbackTRecListInFo(LgP2P Handle, LgP2P.lgTRecNode[] RecNode, boolean Isup) {
    }

    @Override
    public void CallbackAliCloudInFo(LgP2P Handle, LgP2P.lgAliCloudInFo AliCloudInFo) {
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P Handle, int PwdSta, int MdlOffTm) {
    }

    @Override
    public void CallbackEmailInFo(LgP2P Handle, LgP2P.lgEmailInFo EmailInFo) {
    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P Handle, LgP2P.lgWiFiNode[] WiFiNode, int Size) {
    }

    @Override
    public void CallbackWiFiInFo(LgP2P Handle, LgP2P.lgWiFiInFo WiFiInFo) {
    }

    @Override
    public void CallbackSdCarState(LgP2P Handle, LgP2P.lgSdCarStateInFo lgSdCarStateInFo) {
    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P Handle, LgP2P.lgSdCarDlState Sate) {
    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P Handle, LgP2P.lgSdCarBasicInFo sdCarBasicInFo) {
    }

    @Override
    public void CallbackSdCarFolderList(LgP2P Handle, LgP2P.lgSdCarFolderNode[] Node, int Size) {
    }

    @Override
    public void CallbackSdCarFileList(LgP2P Handle, LgP2P.lgSdCarFileNode[] Node, int Size) {
    }

    @Override
    public void CallbackEvenInFo(LgP2P Handle, LgP2P.lgEvenInFo EvenInFo) {
    }

    @Override
    public void CallbackMsgInFo(LgP2P Handle, LgP2P.lgMsgInFo[] MsgInFo, int Size) {
    }

    @Override
    public void CallbackHardwareInFo(LgP2P Handle, LgP2P.lgHardwareInFo HardwareInFo) {
    }

    @Override
    public void CallbackUpgradeInFo(LgP2P Handle, LgP2P.lgUpgradeInFo UpgradeInFo) {
    }

    @Override
    public void CallbackStream(LgP2P Handle, LgP2P.lgFrameInFo FrameInFo) {
    }

    @Override
    public void CallbackStreamInFo(LgP2P Handle, LgP2P.lgStreamInFo StreamInFo) {
    }

    @Override
    public void CallbackMdtState(LgP2P Handle, LgP2P.lgMdtInFo MdtInFo, boolean Draw) {
    }

    @Override
    public void CallbackSupResList(LgP2P Handle, LgP2P.lgiSize[] Size) {
    }
}
