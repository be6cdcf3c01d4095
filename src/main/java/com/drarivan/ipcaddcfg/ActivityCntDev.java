/*
 * Drives one screen of adding a device: the user joins the device's own Wi-Fi from system
 * settings, then taps Next to open an LgP2P connection and log in. onResume and a background
 * polling thread compare the phone's current Wi-Fi name with the device ID to show the Next panel
 * or post a one-time notification. The lxDialog callbacks handle timeouts and password entry.
 * LgP2P callbacks, filtered to the current handle mIpc, pick the next screen. A handle published
 * through IpcMange.P2PDev outlives this activity; any other handle is destroyed in onDestroy.
 */
package com.drarivan.ipcaddcfg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leethink.badger.BadgeUtil;
import com.drarivan.application.BaseApplication;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lxDialog;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ActivityCntDev extends AppCompatActivity implements View.OnClickListener,
        lxDialog.Callback,
        LgP2P.LgP2PInterface {

    private final static String TAG = "ActivityCntDev";

    /**
     * Layout sizes are fractions of the screen height. For example, 0.1 × 1920 px gives a 192 px
     * title bar, and 0.025 × 1920 gives a 48 px indent.
     */
    private static final float TitleViewHeightScale = 0.1f; //最上面View高度占屏幕高度的比值
    private static final float IndentScale          = 0.025f;//缩进占屏幕的比值
    /**
     * The dialog IDs are passed to mDialog.showLoad and come back in the onlxDialog callbacks,
     * where they tell the connecting, password and logging-in dialogs apart.
     */
    private static final int DialogMsgCnting        = 1; //连接
    private static final int DialogMsgIptPwd        = 2; //输入密码
    private static final int DalgMsgLogining        = 3; //登录
    /**
     * An ID such as "ABC-123456-XYZ" matches: 1–10 capital letters, 1–8 digits, 1–10 capital
     * letters, separated by hyphens. Lowercase letters fail, so onNextBtn upper-cases the ID
     * first.
     */
    private static final String DidMrks             = "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$";//设备ID格式

    public static int kkk;

    /**
     * mIpc is compared against IpcMange.P2PDev to decide whether this activity still owns the
     * handle and must destroy it.
     */
    private lgP2PMange IpcMange                 = lgP2PMange.getInstance();
    private LgP2P mIpc                          = null;//保存正在操作的设备

    private boolean IsGotoWiFiCnt               = false;// true:已跳转到系统WiFi设置
    private boolean PwdIptFalg                  = false;
    private boolean SetPwdIptFalg               = false;
    private boolean SetPwdCftFalg               = false;

    private DisplayMetrics dmSize               = null;
    private String IpcDid                       = null;
    private String DevPwd                       = null;
    private String WiFiSsid                     = null;
    private String WiFiPwd                      = null;
    private int DevType                         = -1;

    private FrameLayout TopView                 = null;
    private Button ReturnBtn                    = null;
    private TextView TitleText                  = null;
    private Button QrCodeBtn                    = null;//二维码

    private ImageView WiFiImg                   = null;
    private TextView TipText                    = null;
    private Button CntWiFiBtn                   = null;

    private FrameLayout CntedV                  = null;
    private TextView CntedT                     = null;
    private Button NextBtn                      = null;

    private lxDialog mDialog                    = lxDialog.getInstance();//消息对话框
    /**
     * onlxDialogCommit clears this flag just before showing the logging-in dialog.
     * onlxDialogDismiss resets it to true after every dismissal.
     */
    private boolean IsStopAdd                   = true;//true:手动停止添加(删除设备) fals:其他情况停止添加(不删除设备)
    private MyThread mThread                    = null;

    //检查设备ID格式
    private boolean CheckDid(String Did){
        // Any exception from the match is reported as an invalid ID, including a null Did.
        try {
            return Pattern.matches(DidMrks, Did);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is recomputed from the new display metrics before the superclass handles the
        // change.
        lgSetLayout();//设置布局参数
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: "+(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user switches Wi-Fi and waits for the connection.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cntdev);
        BaseApplication.getInstance().addActivity(this);
        lgUtil.SetAttributes(this,true);

        // All connection parameters come from the launching intent's extras; without extras they
        // keep their null or -1 defaults.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            IpcDid = bundle.getString("eDidKey");
            WiFiSsid = bundle.getString("eWiFiSsidKey");
            WiFiPwd = bundle.getString("eWiFiPwdKey");
            DevPwd = bundle.getString("eDevPwdKey");
            DevType = bundle.getInt("eDevTypeKey");
        }

        lgFindView();
        // Must run after lgFindView, because every view field is null until then.
        lgSetLayout();//必须放在初始后设置
        kkk++;
        // Starts the Wi-Fi polling thread; stopMThread in onDestroy ends it.
        startMThread();
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the on-screen return button; all cleanup happens in onDestroy.
        onReturnBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: "+IsGotoWiFiCnt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached here and removed in onPause, so clicks are handled only while the
        // screen is in the foreground.
        ReturnBtn.setOnClickListener(this);
        QrCodeBtn.setOnClickListener(this);
        NextBtn.setOnClickListener(this);
        CntWiFiBtn.setOnClickListener(this);
        Log.i(TAG, "onResume: "+IsGotoWiFiCnt);
        String name = lgUtil.getWiFiName(this);
        // When the current Wi-Fi name equals the device ID, the phone has joined the device's
        // network and the Next panel is shown. Otherwise, a message appears only if the user went
        // to Wi-Fi settings from this screen.
        if(IpcDid != null && IpcDid.equals(name)){
            CntedV.setVisibility(View.VISIBLE);
        }else{
            CntedV.setVisibility(View.GONE);
            if(IsGotoWiFiCnt){
                lgUtil.lgShowMsg(this, getString(R.string.ActCntDev_DisCtWiFi) );
            }
        }
    }

    @Override
    protected void onPause() {
        ReturnBtn.setOnClickListener(null);
        QrCodeBtn.setOnClickListener(null);
        NextBtn.setOnClickListener(null);
        CntWiFiBtn.setOnClickListener(null);
        super.onPause();
        Log.i(TAG, "onPause: "+IsGotoWiFiCnt);
    }

    @Override
    protected void onStop() {
        // Closes any pending dialog so it does not remain tied to a stopped activity.
        mDialog.close();
        super.onStop();
        Log.i(TAG, "onStop: "+IsGotoWiFiCnt);
    }

    @Override
    protected void onDestroy() {
        IsGotoWiFiCnt = false;
        Log.i(TAG, "onDestroy: "+IsGotoWiFiCnt);
        // The thread is stopped first, so it cannot post a notification after teardown.
        stopMThread();
        // If a login callback stored mIpc in IpcMange.P2PDev for the next screen, the connection
        // is left open. Otherwise it is destroyed here.
        if (mIpc != IpcMange.P2PDev)
            onStopAdd();
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }
    //加载控件
    private void lgFindView(){
        TopView = (FrameLayout)findViewById(R.id.CntDevTopView);
        ReturnBtn = (Button)findViewById(R.id.CntDevReturnBtn);
        TitleText = (TextView)findViewById(R.id.CntDevTieleText);
        QrCodeBtn = (Button)findViewById(R.id.CntDevQrCodeBtn);
        QrCodeBtn.setVisibility(View.GONE);//隐藏

        WiFiImg = (ImageView)findViewById(R.id.CntDevImgIcon);
        TipText = (TextView)findViewById(R.id.CntDevTipText);
        CntWiFiBtn = (Button)findViewById(R.id.CntDevCntWiFiBtn);

        CntedV = (FrameLayout)findViewById(R.id.CntDevCntedView);
        CntedT = (TextView)findViewById(R.id.CntDevCntedTipText);
        NextBtn = (Button)findViewById(R.id.CntDevCntedNextBtn);

        // The header image is chosen by UI language, Chinese or English.
        WiFiImg.setBackgroundResource(lgLc.IsZhLanguage(this)? R.mipmap.equipment_plus_bg_ch:R.mipmap.equipment_plus_bg_en);
        // The device ID is inserted into the tip template with Locale.ENGLISH, so formatting does
        // not depend on the device locale. Newlines become <br/> because Html.fromHtml does not
        // treat plain newlines as line breaks.
        String tip = String.format(Locale.ENGLISH, this.getString(R.string.ActCntDev_TipText),IpcDid );
        if( tip != null && !tip.equals("")) {
            TipText.setText( Html.fromHtml( tip.replace("\n","<br/>")));
        }
    }
    //设置控件属性
    private void lgSetLayout(){
        DisplayMetrics dmSize = this.getResources().getDisplayMetrics();
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lgSetLayoutPort(dmSize);
        }else{
            lgSetLayoutLand(dmSize);
        }
    }
    //设置控件属性:竖屏
    private void lgSetLayoutPort(DisplayMetrics dmSize){
        int width = dmSize.widthPixels;
        int height = dmSize.heightPixels;
        // Portrait uses the same height-based layout as landscape.
        lgSetLayoutLand(dmSize);
    }
    //设置控件属性:横屏
    private void lgSetLayoutLand(DisplayMetrics dmSize){
        float ww=0,hh=0,xx=0,yy=0,ll=0;
        float ff = 0;
        int color = 0;

        float width = dmSize.widthPixels;
        float height = dmSize.heightPixels;

        float indent = IndentScale * height;//缩进

        // Worked example for 1080×1920 px: ll = 192 and indent = 48. The title bar then spans the
        // full width and is 192 px tall.
        ll = TitleViewHeightScale * height; //TopView
        xx = 0;
        yy = 0;
        ww = width;
        hh = ll;

        lgUtil.setViewFLayout(xx,yy,ww,hh,TopView);

        // The return button is a square three quarters of the bar height, aligned to the bar's
        // bottom. For example, 144×144 px at y = 48.
        ww = ll*3f/4f;
        hh = ww;
        xx = 0;
        yy = ll - hh;
        lgUtil.setViewFLayout(xx,yy,ww,hh,ReturnBtn);

        // hh still holds the return button size here. The title fills the width between two
        // squares of that size, e.g. x = 144, width = 1080 − 288 = 792. The QR button takes the
        // right square at x = 936.
        ww = width - hh*2f;
        xx = hh;
        lgUtil.setViewFLayout(xx,yy,ww,hh,TitleText);
        xx = width - hh;
        lgUtil.setViewFLayout(xx,yy,hh,hh,QrCodeBtn);
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,hh/2f);
        TitleText.setMaxWidth((int)ww);

        //=========================================================
        ff = 0.65f*ll;//按钮高度
        // Example: ff = 124.8 and imgH = 768 − 192 = 576, so cntedY = 768. tipH = 1920 − (768 +
        // 124.8 + 144) = 883.2 px.
        float imgH = 0.4f*height - ll;//图片高度
        float cntedY = ll + imgH;
        float tipH = height - (cntedY + ff + 3f*indent);
        xx = 0;
        yy = ll - 1;//要越过TopView的一个像素点
        ww = width;
        lgUtil.setViewFLayout(xx,yy,ww,imgH,WiFiImg);

        xx = indent;
        yy = cntedY + indent;
        ww = width - 2f*indent;
        lgUtil.setViewFLayout(xx,yy,ww,tipH,TipText);

        // Example: btnBottom = 153.6 + 48 = 201.6, so the Wi-Fi button top is at y = 1718.4.
        float btnBottom = 0.8f*ll + indent;//按钮底部到屏幕底部的距离
        yy = height - btnBottom;
        lgUtil.setViewFLayout(xx,yy,ww,ff,CntWiFiBtn);

        // The Next panel covers everything below the image, e.g. 1920 − 576 − 192 = 1152 px from y
        // = 768. Its children are positioned relative to the panel, so NextBtn sits at 1152 −
        // 201.6 = 950.4 inside it.
        hh = height - imgH - ll;
        lgUtil.setViewFLayout(0,cntedY,width,hh,CntedV);

        lgUtil.setViewFLayout(xx,indent,ww,tipH,CntedT);
        lgUtil.setViewFLayout(xx,hh - btnBottom,ww,ff,NextBtn);

        // Button and tip text are 40% of the button height (about 49.9 px in the example). Button
        // corners get a radius of one fifth of that height.
        CntWiFiBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ff/2.5f);
        ll = ff/5f;
        color = 0xff48d9b2;
        lgUtil.setRadius(color,0,0,ll,CntWiFiBtn);

        TipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ff/2.5f);
        TipText.setLineSpacing(0.0f,1.5f);

        NextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ff/2.5f);
        lgUtil.setRadius(color,0,0,ll,NextBtn);
        CntedT.setTextSize(TypedValue.COMPLEX_UNIT_PX,ff/2.5f);
        CntedT.setLineSpacing(0.0f,1.5f);
    }

    @Override
    public void onClick(View v) {
        if(v == null)
            return ;

        switch (v.getId()){
            case R.id.CntDevReturnBtn://return
                onReturnBtn();
                break;
            case R.id.CntDevQrCodeBtn:
                onQrCodeBtn();
                break;
            case R.id.CntDevCntWiFiBtn:
                onCntWiFiBtn();
                break;
            case R.id.CntDevCntedNextBtn:
                onNextBtn();
                break;
            default:
                break;
        }

    }
/***************************************************************************/
    //点击了"返回"
    private void onReturnBtn(){
        finish();
    }
    //点击了"连接无限路由"
    private void onCntWiFiBtn(){
        // A fixed string is placed on the system clipboard before the system Wi-Fi settings screen
        // opens.
        Log.i(TAG, String.format(Locale.ENGLISH, "onNextBtn:%s %s", IpcDid, WiFiSsid));
        // 将文本内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData=ClipData.newPlainText("Label","88888888");
        cm.setPrimaryClip(mClipData);

        // IsGotoWiFiCnt lets onResume warn when the user comes back without joining the device
        // network. IsNodef arms the polling thread to post one notification once the phone joins
        // it.
        IsGotoWiFiCnt = true;
        Log.i(TAG, "跳转系统WiFi连接");
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        if(mThread != null)
            mThread.IsNodef = true;
    }
    //点击了"下一步"
    private void onNextBtn(){
        Log.i(TAG, "点击 \"下一步\" 开始连接并添加设备");
        if(IpcDid == null || IpcDid.equals("")){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_IptDevDid) );
            return;
        }
        // Upper-casing lets an ID typed in lowercase still match DidMrks.
        String Did = IpcDid.toUpperCase();
        Log.d(TAG, "IpcDid: "+Did);
        // A previous handle not handed on through IpcMange.P2PDev is destroyed before the format
        // check, so an invalid new ID still drops the previous connection.
        if( mIpc != null && mIpc != IpcMange.P2PDev) {
            mIpc.DestroyLgP2P();
            mIpc = null;
        }
        if(!CheckDid(Did)){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_InvalDevDid) );
            return;
        }

        // Creates the handle, routes its callbacks to this activity and starts the connection. The
        // 15 s loading dialog ends either through a connection or login callback or through
        // onlxDialogTimeOut.
        IpcMange.lgCheckP2PDevExsit(Did);//检查一下设备是否存在

        mIpc = new LgP2P(this,Did,Did,null,"1"); //p2p 初始化设备并连接
        mIpc.Interface = this;
        mIpc.ConnectP2P(mIpc.P2PCntx,mIpc.Did,1);

        mDialog.showLoad(this,DialogMsgCnting,15000L,this.getString(R.string.ShowMsg_Connecting));
    }
    //点击了"二维码"
    private void onQrCodeBtn(){

    }

    //设置"Edit"的属性
    private void setEditPwdIsShow(boolean IsShow,EditText editText, ImageView imageView){
        if(IsShow) {
            // The visible-password variation shows the typed characters and pairs them with the
            // open-eye icon. The password variation masks them and uses the closed-eye icon.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setBackgroundResource(R.mipmap.set_eye_open);
        }else{
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setBackgroundResource(R.mipmap.set_eye_close);
        }
    }
    //停止添加
    private void onStopAdd(){
        // Safe to call repeatedly: after the first call mIpc is null and later calls return
        // immediately.
        if(mIpc == null)
            return;
        mIpc.DestroyLgP2P();
        mIpc = null;
    }
/***************************************************************************/
    //安卓对话框消失
    @Override
    public void onlxDialogDismiss(int DialogID) {
        Log.d(TAG, "onlxDialogDismiss 消失: "+DialogID);
        // Only a dismissal of the password dialog stops the add, and only while IsStopAdd is still
        // true.
        if(DialogID == DialogMsgIptPwd){//点击了"取消"
            if(IsStopAdd){
                onStopAdd();
            }
        }
        IsStopAdd = true;
    }
    //安卓对话框超时
    @Override
    public void onlxDialogTimeOut(int DialogID){
        // A timeout on either the connecting or the logging-in dialog destroys the handle and
        // reports a connection timeout.
        if( DialogID == DialogMsgCnting || DialogID == DalgMsgLogining){//超时连接不上设备
            onStopAdd();//停止添加
            mDialog.close();//关闭安卓对话框
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_CntTimeOut) );
        }
    }
    //安卓对话框提交按钮
    @Override
    public void onlxDialogCommit(int DialogID){
        if(DialogID == DialogMsgIptPwd) {//密码输入
            if(mIpc == null){
                return;
            }
            // The password is the first dialog input, or null when the dialog returned no inputs.
            String pwd = null;
            List<String> lsStr = mDialog.getIptStrs();
            if( lsStr != null && lsStr.size() >= 1 )
                pwd = lsStr.get(0);
            mIpc.Interface = this;
            int CntId = mIpc.DevLogin(mIpc.P2PCntx,pwd);//登录设备
            // A positive return from DevLogin means the login request was issued. IsStopAdd is
            // cleared before the logging-in dialog appears, so a following dismissal of the
            // password dialog keeps mIpc.
            if(! (CntId > 0) )
                mDialog.close();
            else{
                IsStopAdd = false;
                mDialog.showLoad(this,DalgMsgLogining,15000L,this.getString(R.string.ShowMsg_Logining));
            }
        }
    }

/***************************************************************************/
    //P2P连接状态回调
    @Override
    public void CallbackConnectState(LgP2P P2PHandle, int state) {
        // Callbacks from any handle other than the current mIpc are ignored, including those from
        // handles already replaced or destroyed.
        if(P2PHandle == null || P2PHandle != mIpc)
            return;
        // Negative states other than -3 abort the add. For example, -4 shows the invalid-ID
        // message, -1 shows the generic add error, and -3 or any non-negative state leaves the
        // connection running.
        if( state < 0 && state != -3){//连接不上设备
            onStopAdd();//停止添加
            mDialog.close();//关闭安卓对话框
            lgUtil.lgShowMsg(this, getString(state==-4 ? R.string.ShowMsg_InvalDevDid : R.string.ShowMsg_AddDevErr) );
        }
    }
    //设备登录状态回调
    @Override
    public void CallbackDevPwdInFo(LgP2P P2PHandle, int PwdState,int isWifiDev) {
        if(P2PHandle == null || P2PHandle != mIpc)
            return;

        Log.i(TAG, String.format(Locale.ENGLISH,"CallbackDevPwdInFo: state:0x%08x  hspwd:%d",
                PwdState,isWifiDev));

        // PwdState 0 is success. Either way the handle goes to IpcMange.P2PDev before the next
        // screen opens, so onDestroy keeps it alive.
        if(PwdState == 0){//设备登录成功
            if(LgP2P.IsRtosIpc(mIpc.Did) == 1){//系列机
                mDialog.close(); //关闭安卓对话框
                // The device password is read from the connection and stored on the handle before
                // it is handed on.
                P2PHandle.Pwd = P2PHandle.GetDevPwd(P2PHandle.P2PCntx);//原始密码

                IpcMange.P2PDev = mIpc;//记录正在操作的设备

                Bundle bundle=new Bundle();
                bundle.putInt("ePwdIptTypeKey",0);
                bundle.putString("eDidKey",IpcDid);
                bundle.putString("eDevPwdKey",DevPwd);
                bundle.putInt("eDevTypeKey",DevType);
                bundle.putString("eWiFiSsidKey",WiFiSsid);
                bundle.putString("eWiFiPwdKey",WiFiPwd);
                lgUtil.GotoActivity(this,ActivityRtosCfg.class,bundle);
            }else{
                mDialog.close(); //关闭安卓对话框
                IpcMange.P2PDev = mIpc;//记录正在操作的设备
                Bundle bundle = new Bundle();
                // The password screen mode is 2 when isWifiDev is non-zero, otherwise 1.
                bundle.putInt("ePwdIptTypeKey", isWifiDev != 0 ? 2 : 1);
                lgUtil.GotoActivity(this, ActivityInptPwd.class, bundle);
            }
        }else {//设备登录失败
            mDialog.close(); //关闭安卓对话框
            // On failure, a device that IsRtosIpc reports as 1 only gets a reset prompt. Its
            // handle is not published, so onDestroy destroys it. Other devices go to the password
            // screen in mode 2.
            if(LgP2P.IsRtosIpc(mIpc.Did) == 1){//系列机
                lgUtil.lgShowMsg(this, getString(R.string.ActCntDev_PlsResetDev));
            }else{
                IpcMange.P2PDev = mIpc;//记录正在操作的设备

                Bundle bundle = new Bundle();
                bundle.putInt("ePwdIptTypeKey",2);
                lgUtil.GotoActivity(this,ActivityInptPwd.class,bundle);
            }
        }
    }

    public static void lgShowNotification(Context mContext, String tv1, String tv2,String did, int PushId, int flag) {
        if (mContext == null)
            return;
        // flag serves as the PendingIntent request code. FLAG_CANCEL_CURRENT replaces an earlier
        // pending intent with the same code. CLEAR_TOP with SINGLE_TOP brings an existing instance
        // of this activity forward instead of stacking a new one.
        int pendFlag = PendingIntent.FLAG_CANCEL_CURRENT;
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(did))
            intent.putExtra("XXH",did);
        intent.setClass(mContext, ActivityCntDev.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //构建一个PendingIntent实例
        PendingIntent pt = PendingIntent.getActivity(mContext, flag,intent, pendFlag);
        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "WiFiCntId";
        String CHANNEL_NAME = "WiFiCntName";
        // Notification channels exist from Android O on; older versions ignore the channel ID
        // given to the builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (nManager != null)
                nManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(tv1)
                .setContentText(tv2)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(android.app.Notification.DEFAULT_SOUND)
                .setOnlyAlertOnce(true)
                .setContentIntent(pt);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any notification already shown under PushId is cancelled before the new one is handed to
        // BadgeUtil.
        manager.cancel(PushId);
        // 使用 BadgeUtil 显示角标
        BadgeUtil.sendBadgeNotification(builder.build(), PushId, mContext, flag, flag);
    }
    private void startMThread(){
        // A thread is created only when none is running, so repeated calls start at most one.
        if(mThread == null){
            Log.d(TAG, "startMThread: 开始");
            mThread = new MyThread(this);
            mThread.start();
        }
    }
    private void stopMThread(){
        if(mThread != null){
            Log.d(TAG, "stopMThread: 停止");
            // IsExit ends the loop at its next check, and interrupt wakes the sleep at once. The
            // InterruptedException path also breaks out.
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }
    /**
     * Polls the system Wi-Fi name once per second. Its IsNodef flag is set by onCntWiFiBtn and
     * cleared after the notification is posted. It reads IpcDid and getString through the
     * enclosing activity.
     */
    public class MyThread extends Thread {
        private final static long TIME_OUT_MS = 1500;
        public boolean IsExit = false;
        private Context Cntx = null;
        public boolean IsNodef = false;
        private long TimeOutMs = TIME_OUT_MS;

        public MyThread(Context context){
            Cntx = context;
        }

        @Override
        public void run() {
            while(!IsExit){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                String SysSsid = lgUtil.getWiFiName(Cntx);
                // A notification is posted only when armed, when the Wi-Fi name is non-empty and
                // when it equals the device ID. Clearing IsNodef limits this to one notification
                // per visit to Wi-Fi settings.
                if(IsNodef && !TextUtils.isEmpty(SysSsid) && SysSsid.equals(IpcDid) ) {
                    IsNodef = false;
                    lgShowNotification(Cntx, null, getString(R.string.ActCntDev_ClickCbk), null, 2, 0);
                }
            }
        }
    }

    /**
     * The remaining LgP2P callbacks are not needed on this screen and are left empty.
     */
    @Override
    public void CallbackHardwareInFo(LgP2P P2P,LgP2P.lgHardwareInFo info){}
    @Override
    public void CallbackParameters(LgP2P P2P,LgP2P.lgRecvInFo info) {}
    @Override
    public void CallbackWiFiInFo(LgP2P P2P,LgP2P.lgWiFiInFo info) {}
    @Override
    public void CallbackWiFiScanInFo(LgP2P P2P,LgP2P.lgWiFiNode[] nodes, int nodesc) {}
    @Override
    public void CallbackEvenInFo(LgP2P P2P,LgP2P.lgEvenInFo info){}
    @Override
    public void CallbackEmailInFo(LgP2P P2P,LgP2P.lgEmailInFo info){}
    @Override
    public void CallbackMdtState(LgP2P P2P,LgP2P.lgMdtInFo info,boolean IsFalg){}
    @Override
    public void CallbackStreamInFo(LgP2P P2P,LgP2P.lgStreamInFo info){}
    @Override
    public void CallbackAliCloudInFo(LgP2P P2P,LgP2P.lgAliCloudInFo info){}
    @Override
    public void CallbackSdCarState(LgP2P P2P,LgP2P.lgSdCarStateInFo info) {}
    @Override
    public void CallbackSdCarBasicInFo(LgP2P P2P,LgP2P.lgSdCarBasicInFo info){}
    @Override
    public void CallbackSdCarFolderList(LgP2P P2P,LgP2P.lgSdCarFolderNode[] nodes, int nodesc){}
    @Override
    public void CallbackSdCarFileList(LgP2P P2P,LgP2P.lgSdCarFileNode[] nodes, int nodesc){}
    @Override
    public void CallbackSupResList(LgP2P P2P,LgP2P.lgiSize[] sizes){}
    @Override
    public void CallbackTRecListInFo(LgP2P P2P,LgP2P.lgTRecNode[] nodes, boolean IsEnd){}
    @Override
    public void CallbackMsgInFo(LgP2P P2P,LgP2P.lgMsgInFo[] info, int infoc){}
    @Override
    public void CallbackUpgradeInFo(LgP2P P2P,LgP2P.lgUpgradeInFo info){}
    @Override
    public void CallbackStream(LgP2P P2P,LgP2P.lgFrameInFo info) {}
    @Override
    public void CallbackSdCarDownLoadlState(LgP2P P2P,LgP2P.lgSdCarDlState state){}
}
