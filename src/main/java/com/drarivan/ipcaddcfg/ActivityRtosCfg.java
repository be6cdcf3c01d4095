/*
 * Runs the last step of adding a camera. It takes the P2P device the manager already holds and
 * sends it the password from the intent extras, then the Wi-Fi name and password from the same
 * extras. When the device reports back, it registers the device, saves the device and Wi-Fi lists
 * and returns to the home screen. The flow is a two-step state kept in RtosAddState and moved on
 * by CallbackDevPwdInFo: onResume resets it to 0 and sends the password, a success reply in state
 * 0 sends the Wi-Fi settings and moves to 1, and the next success reply in state 1 completes the
 * add. Meanwhile a background thread counts WaitCntTime down from 120 seconds and posts ticks to a
 * main-thread handler, which animates four waiting dots and abandons the add when the count
 * reaches zero. Failure paths in this class call onStopAdd, which destroys the held device and
 * clears mIpc so later callbacks from it are ignored.
 */
package com.drarivan.ipcaddcfg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.application.BaseApplication;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lxDialog;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

//Rtos设备配置界面
public class ActivityRtosCfg extends AppCompatActivity implements View.OnClickListener,lxDialog.Callback,LgP2P.LgP2PInterface {
    private static final String TAG = "ActivityRtosCfg";

    /**
     * Fraction of the screen height used for the title bar; on a 1920 px high screen the bar is
     * 192 px.
     */
    private static final float TVHSl =  0.1f;               //上面标题高度比例
    /**
     * Base spacing as a fraction of screen height, 48 px on a 1920 px high screen; the text rows
     * are three of these high.
     */
    private static final float IndSl =  2.5f/100;           //间隔尺寸比例

    /**
     * Seconds the countdown starts from; the handler abandons the add when the remaining time
     * reaches 0.
     */
    private static final int WAIT_CNT_TIME = 120;               //最大等待连接时长

    /**
     * Dialog codes passed to lxDialog and handed back in its callbacks: a timeout of the
     * connecting or logging-in dialog abandons the add, and dismissing the password dialog can
     * too.
     */
    private static final int DialogMsgCnting = 1;               //正在连接
    private static final int DialogMsgIptPwd = 2;               //输入密码
    private static final int DalgMsgLogining = 3;               //正在登录

    //======================================================================
    private lgP2PMange IpcMange = lgP2PMange.getInstance();     //P2P管理器
    /**
     * Set from the manager in onResume and cleared by onStopAdd or when an already listed device
     * takes its place; callbacks from any other device are dropped by comparing against it.
     */
    private LgP2P mIpc = null;                                  //当前连接摄像机

    //======================================================================
    private String IpcDid = null;                               //需要添加
    /**
     * These four strings and DevType come from the intent extras in onCreate and stay null (or -1)
     * when no extras were passed.
     */
    private String DevPwd = null;                               //需要操作摄像机密码
    private String WiFiSsid = null;                             //需要连接WiFi
    private String WiFiPwd = null;                              //需要连接WiFi密码

    private int DevType = -1;                                   //需要连接设备类型

    /**
     * -1 before the first resume, 0 once the password has been sent, 1 once the device accepted
     * the Wi-Fi settings; CallbackDevPwdInFo uses it to decide which step a success reply
     * completes.
     */
    private int RtosAddState = -1;                              //当前Rtos状态

    //=======================================================================
    private DisplayMetrics dmSize = null;                       //屏幕尺寸
    /**
     * Dot size computed by the layout; setPointIndx uses half of it as the corner radius.
     */
    private float WaitPointH = 0;                               //等待点高度

    /**
     * -1 means the countdown is idle; the worker thread decrements it once a second and the
     * handler reads it, shows it and sets it back to -1 at zero.
     */
    private int WaitCntTime = -1;                               //还剩连接时间

    //========================================================================
    private FrameLayout TopView = null;
    private Button ReturnBtn = null;
    private TextView TitleText = null;                          //标题 配置设备
    private Button QrCodeBtn = null;                            //跳转直接配置 二维码界面

    private FrameLayout MainView = null;                        //下面主显示区域
    private ImageView PtView0 = null;                           //显示等待点图标1
    private ImageView PtView1 = null;                           //显示等待点图标2
    private ImageView PtView2 = null;                           //显示等待点图标3
    private ImageView PtView3 = null;                           //显示等待点图标4

    private ImageView DevImg = null;                            //从下到上与 摄像机配置对应
    private ImageView WiFiImg = null;                           //从下到上与 摄像机配置对应

    private TextView TimeText = null;                           //从下到上与 摄像机配置对应
    private TextView MinText = null;                            //从下到上与 摄像机配置对应
    private TextView BtmText = null;                            //从下到上与 摄像机配置对应

    //==========================================================
    private lxDialog mDialog = lxDialog.getInstance();          //提示对话框

    //------------------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Views are placed with absolute pixel values derived from the screen size, so they are
        // laid out again whenever the configuration changes.
        lgSetLayout();
        super.onConfigurationChanged(newConfig);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.d(TAG, "onConfigurationChanged: "+isPortrait);
    }

    //------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕亮
        setContentView(R.layout.activity_rtoscfg);    //添加界面
        BaseApplication.getInstance().addActivity(this);    //添加该Activity到检测列表中

        lgUtil.SetAttributes(this,true);        //全屏显示

        // A missing extras bundle leaves the Wi-Fi and password fields null and DevType at -1.
        Bundle e = getIntent().getExtras();
        if (e != null){
            IpcDid = e.getString("eDidKey");
            WiFiSsid = e.getString("eWiFiSsidKey");
            WiFiPwd = e.getString("eWiFiPwdKey");
            DevPwd = e.getString("eDevPwdKey");
            DevType = e.getInt("eDevTypeKey");
        }
        // Views must be looked up before lgSetLayout, because the layout positions them and ends
        // with setPointIndx, which writes into TimeText.
        lgFindView();
        lgSetLayout();
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        onReturnBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarts the countdown from WAIT_CNT_TIME each time the screen becomes visible again,
        // because onStop discards the thread.
        startMThread();                         //开启Thread
    }

    @Override
    protected void onResume() {
        super.onResume();

        ReturnBtn.setOnClickListener(this);
        QrCodeBtn.setOnClickListener(this);

        // The device is taken on every resume, so the flow restarts at state 0 and the password is
        // sent again after the user returns to this screen.
        mIpc = IpcMange.P2PDev;                 //获取当前P2P连接设备
        if (mIpc != null ){
            mIpc.Interface = this;              //先将对象接口指向本界面
            RtosAddState = 0;                   //重新开始状态
            mIpc.SetDevPwd(mIpc.P2PCntx,DevPwd);
        }
}

    @Override
    protected void onPause() {
        // Listeners are removed while paused and set again in onResume, so clicks only arrive
        // while the screen is in the foreground.
        ReturnBtn.setOnClickListener(null);
        QrCodeBtn.setOnClickListener(null);

        super.onPause();
    }

    @Override
    protected void onStop() {

        // Stopping the thread freezes the countdown; since mThread becomes null, the next onStart
        // creates a new thread starting again from 120 seconds.
        mDialog.close();
        stopMThread();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");

        // A device still held when the screen is destroyed gets disconnected, and destroyed
        // unless it was added to the list.
        if (mIpc != null){
            mIpc.DisConnectP2P(mIpc.P2PCntx);
            if (IpcMange.lgCheckP2PDevExsit(mIpc.Did) != mIpc)
                onStopAdd();
        }
        // stopMThread does nothing when onStop already stopped the thread.
        stopMThread();

        BaseApplication.getInstance().finishActivity(this);    //从检测列表中删除该Activity
        super.onDestroy();
    }

    //--------------------------------------------------------------------------------------------------------------
    private void lgFindView(){
        TopView = (FrameLayout) findViewById(R.id.RtosCfgTopView);
        ReturnBtn = (Button) findViewById(R.id.RtosCfgReturnBtn);
        TitleText = (TextView) findViewById(R.id.RtosCfgTieleText);
        QrCodeBtn = (Button) findViewById(R.id.RtosCfgQrCodeBtn);

        QrCodeBtn.setVisibility(View.GONE);         //先屏蔽二维码

        MainView = (FrameLayout) findViewById(R.id.RtosCfgCntView);
        DevImg = (ImageView) findViewById(R.id.RtosCfgCntDevImg);
        WiFiImg = (ImageView) findViewById(R.id.RtosCfgCntWiFiImg);
        PtView0 = (ImageView) findViewById(R.id.RtosCfgCntPoint0);
        PtView1 = (ImageView) findViewById(R.id.RtosCfgCntPoint1);
        PtView2 = (ImageView) findViewById(R.id.RtosCfgCntPoint2);
        PtView3 = (ImageView) findViewById(R.id.RtosCfgCntPoint3);
        TimeText = (TextView) findViewById(R.id.RtosCfgCntTimeText);
        MinText = (TextView) findViewById(R.id.RtosCfgCntMidText);
        BtmText = (TextView) findViewById(R.id.RtosCfgCntBtmText);
    }

    private void lgSetLayout(){
        DisplayMetrics dm = getResources().getDisplayMetrics();

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait){
            lgSetLayoutPort(dm);
        }else{
            lgSetLayoutLand(dm);
        }
    }

    /**
     * Portrait uses the same proportional layout as landscape.
     */
    private void lgSetLayoutPort(DisplayMetrics dm){
        int sWidth = dm.widthPixels;            //当前屏幕宽与高
        int sHigh = dm.heightPixels;

        //------------------------------------------------------------------------------------------

        lgSetLayoutLand(dm);
    }

    private void lgSetLayoutLand(DisplayMetrics dm){
        float sWidth = dm.widthPixels;            //当前屏幕宽与高
        float sHigh = dm.heightPixels;

        // Spacing, title height and main area are all derived from the screen height, so the
        // layout scales with the display.
        float IndSize = IndSl * sHigh;          //首选间隔尺寸

        //------------------------------------------------------------------------------------------
        float TvH = TVHSl * sHigh;              //上面标题高度
        // Example 1080x1920: TvH = 192, icon size 144, and tmIcoY = 48 puts the icons flush with
        // the bottom of the bar.
        float TvIconSize = TvH * 3/4;           //标题图标尺寸
        float tmIcoY = (TvH - TvIconSize);      //每个图标的基础Y坐标

        lgUtil.setViewFLayout(0,0,sWidth,TvH,TopView);

        lgUtil.setViewFLayout(0,tmIcoY,TvIconSize,TvIconSize,ReturnBtn);
        // The title fills the space between the return button on the left and the QR button on the
        // right: 1080 - 288 = 792 px wide in the example.
        lgUtil.setViewFLayout(TvIconSize,tmIcoY,sWidth - 2*TvIconSize,TvIconSize,TitleText);
        lgUtil.setViewFLayout(sWidth - TvIconSize,tmIcoY,TvIconSize,TvIconSize,QrCodeBtn);

        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TvIconSize/2);     //设置标题字体尺寸
        int maxTWidth = (int)(sWidth - 2*TvIconSize);
        TitleText.setMaxWidth(maxTWidth);         //设置标题字体最大宽度

        //------------------------------------------------------------------------------------------
        float MainHsize = sHigh - TvH;

        float TextHsize = 3 * IndSize;          //上下文字高度
        // Camera icon size is the smaller of a sixth of the main area and 3/13 of the width:
        // min(1728/6 = 288, 249.2) = 249.2 px on 1080x1920.
        float DevSize = Math.min(MainHsize/6, sWidth*3/13);       //摄像机尺寸
        // Height is the width scaled by 363/270, about 335 px for a 249.2 px width.
        float DevHigh = (DevSize * 363 /270);   //摄像机高度
        float BaseYSize = MainHsize/4;          //图标中心Y坐标
        float PointSize = DevSize/6.5f;         //等待点尺寸
        // Four dots and five equal gaps fill one icon width: dot 38.3 px, gap (249.2 - 4*38.3)/5 =
        // 19.2 px in the example.
        float PtIndSzie = (DevSize - PointSize*4)/5;   //等待点间隔
        WaitPointH = PointSize;

        lgUtil.setViewFLayout(0,TvH,sWidth,MainHsize,MainView);

        // The camera image sits a third of an icon plus one dot from the left edge, and the Wi-Fi
        // image mirrors that from the right; both are centred vertically on BaseYSize, a quarter
        // of the main area.
        lgUtil.setViewFLayout(DevSize/3 + PointSize,BaseYSize - DevHigh/2,DevSize,DevHigh,DevImg);
        lgUtil.setViewFLayout(sWidth - 4*DevSize/3 - PointSize,BaseYSize - DevSize/2,DevSize,DevSize,WiFiImg);

        // The dots are placed around the screen centre so the middle gap straddles it: with centre
        // 540 and gap 19.2, the dots start at 434.6, 492.1, 549.6 and 607.1 px.
        float PtStarX = sWidth/2 - PtIndSzie/2;
        float PtSIndSzie = PtIndSzie + PointSize;
        float PtY = BaseYSize - PointSize/2;
        lgUtil.setViewFLayout(PtStarX - PtSIndSzie - PointSize,PtY,PointSize,PointSize,PtView0);
        lgUtil.setViewFLayout(PtStarX - PointSize,PtY,PointSize,PointSize,PtView1);
        lgUtil.setViewFLayout(PtStarX + PtIndSzie,PtY,PointSize,PointSize,PtView2);
        lgUtil.setViewFLayout(PtStarX + PtIndSzie + PtSIndSzie,PtY,PointSize,PointSize,PtView3);

        // The countdown text row ends exactly at the top of the dots; the middle row is centred in
        // the main area, and the bottom row sits one spacing above the bottom.
        lgUtil.setViewFLayout(0,PtY - TextHsize,sWidth,TextHsize,TimeText);
        lgUtil.setViewFLayout(0,MainHsize/2 - TextHsize/2,sWidth,TextHsize,MinText);
        lgUtil.setViewFLayout(0,MainHsize - IndSize - TextHsize,sWidth,TextHsize,BtmText);

        float TextSize = TextHsize/2.5f;        //字体尺寸
        TimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSize);
        MinText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSize);
        BtmText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSize);

        // Resets the dot highlight to the first dot after each layout; it needs WaitPointH, which
        // was set above.
        setPointIndx(0);
    }

    //---------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        if (v == null){
            return;
        }
        switch (v.getId()){
            case R.id.RtosCfgReturnBtn:
                onReturnBtn();
                break;
            case R.id.RtosCfgQrCodeBtn:
                onQrCodeBtn();
                break;
        }
    }

    private void onReturnBtn(){
        finish();
    }
    private void onQrCodeBtn(){

    }

    //------------------------------------------------------------------------------------------------------------------------
    private boolean IsStopAdd = true;
    /**
     * Calling this again is harmless, because it returns at once once mIpc has been cleared.
     */
    private void onStopAdd(){
        if (mIpc == null){
            return;
        }
        mIpc.DestroyLgP2P();                    //删除原本设备
        mIpc = null;
    }

    private void setPointIndx(int indx){
        // Shows the remaining seconds, for example "87S".
        TimeText.setText(WaitCntTime + "S");

        ImageView[] PointIgv = new ImageView[]{
                PtView0,PtView1,PtView2,PtView3
        };

        // The handler passes an ever-growing counter, so the modulo cycles the highlight: a
        // counter of 5 lights the second dot.
        indx = indx%4;
        for (int i = 0;i < 4; i++){
            if (PointIgv[i] == null){
                continue;
            }
            int icoSrc;
            if (i == indx){
                icoSrc = 0xFF48D9B2;           //高亮图标
            }else{
                icoSrc = 0xFFBFBFBF;           //暗淡图标
            }
            lgUtil.setRadius(icoSrc,0,0,WaitPointH/2,PointIgv[i]);
        }
    }

    //-------------------------------------------------------------------------------------
    @Override
    public void onlxDialogDismiss(int what) {
        Log.d(TAG, "onlxDialogDismiss 消失: "+what);
        // IsStopAdd is true unless a login was just started from the password dialog, so closing
        // that dialog abandons the add; the flag is reset to true after every dismissal.
        if (what == DialogMsgIptPwd){
            if (IsStopAdd){
                onStopAdd();
            }
        }
        IsStopAdd = true;
    }

    @Override
    public void onlxDialogTimeOut(int what) {
        // A connecting or logging-in dialog that runs out of time abandons the add and reports a
        // connection timeout.
        if ((what == DialogMsgCnting)||(what == DalgMsgLogining)){
            onStopAdd();
            mDialog.close();
            lgUtil.lgShowMsg(ActivityRtosCfg.this,getString(R.string.ShowMsg_CntTimeOut));
        }

    }

    @Override
    public void onlxDialogCommit(int what) {
        if (what == DialogMsgIptPwd){
            if (mIpc == null){
                return;
            }

            // The password is the first input field of the dialog; if it has no inputs, null is
            // passed to DevLogin.
            List<String> IptStrs = mDialog.getIptStrs();
            String PwdStr = null;
            if (IptStrs != null){
                if (IptStrs.size() >= 1){
                    PwdStr = IptStrs.get(0);
                }
            }
            mIpc.Interface = this;
            int Sta = mIpc.DevLogin(mIpc.P2PCntx,PwdStr);
            // A positive status means the login request went out. The add is kept alive and a
            // 5-second loading dialog is shown, and that dialog's timeout ends in
            // onlxDialogTimeOut.
            if (Sta > 0){
                IsStopAdd = false;
                mDialog.showLoad(ActivityRtosCfg.this,DalgMsgLogining,5000L,getString(R.string.ShowMsg_Logining));
            }else{
                mDialog.close();
            }
        }
    }

    //============================================================================================================================
    private MyThread mThread = null;
    /**
     * Only one worker thread can exist; the countdown is reset only when a new thread is created.
     */
    private void startMThread(){
        if (mThread == null){
            WaitCntTime = WAIT_CNT_TIME;
            mThread = new MyThread();
            mThread.start();
        }
    }

    /**
     * Setting IsExit covers a thread that is between sleeps, and interrupt wakes one that is
     * sleeping so its catch exits the loop.
     */
    private void stopMThread(){
        if (mThread != null){
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }
    private class MyThread extends  Thread{
        public boolean IsExit = false;

        /**
         * Both timestamps start at 0, so the first pass counts as overdue: the count drops from
         * 120 to 119 at once and a tick is posted.
         */
        private long TimeOut = 0;
        private long UpDataPointTime = 0;

        @Override
        public void run() {
            Log.i(TAG, "MyThread: 开始");
            // Each 50 ms pass checks the clock instead of sleeping a full second, so the dots can
            // move four times per second while the count still drops once a second.
            while (!IsExit){
                try{
                    MyThread.sleep(50);
                }catch (InterruptedException e){
                    break;
                }
                long CurTime = new Date().getTime();

                lgUpdataPointViewAnim(CurTime);
            }
            Log.i(TAG, "MyThread: 结束");
        }

        //-----------------------------------------------------------------------------------------------------
        private void lgUpdataPointViewAnim(long CurTime){           //更新当前点动画效果
            // While idle, the timestamps follow the clock, so a later restart waits a full second
            // before its first decrement.
            if (WaitCntTime < 0){
                TimeOut = CurTime;
                UpDataPointTime = CurTime;
                return;
            }
            if ((CurTime - TimeOut) >= 1000){
                TimeOut = CurTime;
                WaitCntTime--;
            }
            // Views can only be touched on the main thread, so the thread posts a message to the
            // handler instead of updating the dots itself.
            if ((CurTime - UpDataPointTime) >= 250){
                UpDataPointTime = CurTime;
                handler.sendEmptyMessage(MyHandler.MSG_WaitCntTime);
            }
        }
    }
    //=============================================================================================================================

    //-----------------------------------------------------------------------------------------------------------------------------
    private MyHandler handler = new MyHandler(this);
    /**
     * Static and holding only a weak reference, so queued tick messages do not keep a finished
     * activity alive; it is created with the activity, so messages run on the main thread.
     */
    private static class MyHandler extends Handler {
        public static final int MSG_WaitCntTime = 8192;        //等待计时

        /**
         * Keeps growing across ticks and is reset only when the countdown hits zero.
         */
        private int lgPointIndx = 0;

        private WeakReference<ActivityRtosCfg> ActObj = null;
        private MyHandler(ActivityRtosCfg mActivity){
            ActObj = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ActivityRtosCfg mActivity = ActObj.get();
            if (mActivity == null){
                return;
            }
            switch (msg.what){
                case MSG_WaitCntTime:
                    // Messages queued after the count passes below zero are ignored. At exactly 0
                    // the point index restarts, the countdown ends, the add stops and the timeout
                    // message is shown.
                    if (mActivity.WaitCntTime >= 0){
                        // The final tick still shows "0S" and moves the dots before the add is
                        // abandoned below.
                        mActivity.setPointIndx(lgPointIndx++);
                        if (mActivity.WaitCntTime == 0){
                            lgPointIndx = 0;
                            mActivity.WaitCntTime = -1;
                            mActivity.onStopAdd();
                            mActivity.mDialog.close();
                            lgUtil.lgShowMsg(mActivity,mActivity.getString(R.string.ShowMsg_CntTimeOut));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void CallbackConnectState(LgP2P dev, int state) {
        if (dev == null){
            return;
        }
        if (dev != mIpc){
            return;
        }
        // Only negative states are acted on; non-negative connection states are ignored here.
        if (state < 0){
            if (state != -3){                   //-3 表示正在连接
                onStopAdd();
                mDialog.close();
                String msgstr = getString(R.string.ShowMsg_AddDevErr);
                if (state == -4){               //-4 表示设备ID无效
                    msgstr = getString(R.string.ShowMsg_InvalDevDid);
                }
                lgUtil.lgShowMsg(this, msgstr);
            }
        }
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P dev, int state, int type) {
        if (dev == null){
            return;
        }
        if (dev != mIpc){
            return;
        }
        // State 0 reports success; any other state is shown as a wrong login password, whatever
        // step the add was at.
        if (state == 0){
            if (RtosAddState == 0){
                // The password the device reports is stored on the device object, so it is saved
                // with the device list later.
                dev.Pwd = dev.GetDevPwd(dev.P2PCntx);
                LgP2P.lgWiFiInFo WiFiItem = mIpc.new lgWiFiInFo();
                WiFiItem.Mode = 1;
                WiFiItem.StName = WiFiSsid;
                WiFiItem.StPwd = WiFiPwd;
                int Sta = mIpc.SetWiFiInFo(mIpc.P2PCntx,WiFiItem);
                // Only a positive status moves the add to state 1; otherwise the state stays 0,
                // and the next success reply sends the Wi-Fi settings again.
                if (Sta > 0){
                    RtosAddState = 1;
                    lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_Switching));
                }
            }else if(RtosAddState == 1){
                // A status of 0 means the device was newly added; 1 means the manager already
                // lists a device with this ID, so that device gets the new password and this one
                // is disconnected and destroyed.
                int Sta = IpcMange.AddP2PDev(this,mIpc);
                if (Sta == 1){  //直接删除本类生成设备，使用原来P2P设备继续使用
                    LgP2P P2Pitm = IpcMange.lgGetDev(mIpc.Did);
                    P2Pitm.Pwd = mIpc.Pwd;
                    mIpc.DisConnectP2P(mIpc.P2PCntx);
                    mIpc.DestroyLgP2P();
                    mIpc = null;
                }
                // The lists are saved whether or not the device was new, and the Wi-Fi list only
                // when the network was newly added to it.
                IpcMange.lgSaveDevList(this);   //保存设备列表
                if (IpcMange.lgAddWiFiItem(WiFiSsid,WiFiPwd)){  //添加成功则保存WiFi列表
                    IpcMange.lgSaveWiFiList(this);
                }
                if (Sta == 0){
                    lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_AddDevSuccess));
                }
                // The add finishes by opening the home screen and closing this one; onDestroy then
                // sees mIpc as null in the already-listed case.
                lgUtil.GotoActivity(this, HomeActivity.class,null);
                finish();
            }
        }else{
            // A password error is only reported; the add is not stopped, and the countdown keeps
            // running.
            lgUtil.lgShowMsg(this, getString(R.string.lgDTitle_LoginPwdError));
        }
    }

    //-------------------------本界面不处理以下回调------------------------------------------------------------------
    @Override
    public void CallbackWiFiInFo(LgP2P dev, LgP2P.lgWiFiInFo InFo) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P dev, LgP2P.lgWiFiNode[] WiFiSoure, int ActCount) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P dev, LgP2P.lgStreamInFo InFo) {

    }

    @Override
    public void CallbackEvenInFo(LgP2P dev, LgP2P.lgEvenInFo InFo) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P dev, LgP2P.lgEmailInFo InFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P dev, LgP2P.lgHardwareInFo InFo) {

    }

    @Override
    public void CallbackMdtState(LgP2P dev, LgP2P.lgMdtInFo InFo, boolean IsDayOrNight) {

    }

    @Override
    public void CallbackSupResList(LgP2P dev, LgP2P.lgiSize[] ResList) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P dev, LgP2P.lgAliCloudInFo InFo) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P dev, LgP2P.lgTRecNode[] RecSource, boolean IsEndSend) {

    }

    @Override
    public void CallbackSdCarState(LgP2P dev, LgP2P.lgSdCarStateInFo InFo) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P dev, LgP2P.lgSdCarFolderNode[] FlNodes, int ActCount) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P dev, LgP2P.lgSdCarFileNode[] FileNodes, int ActCount) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P dev, LgP2P.lgSdCarDlState DlState) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P dev, LgP2P.lgSdCarBasicInFo InFo) {

    }

    @Override
    public void CallbackStream(LgP2P dev, LgP2P.lgFrameInFo InFo) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P dev, LgP2P.lgMsgInFo[] MsgInFo, int ActCount) {

    }

    @Override
    public void CallbackParameters(LgP2P dev, LgP2P.lgRecvInFo InFo) {

    }

    @Override
    public void CallbackUpgradeInFo(LgP2P dev, LgP2P.lgUpgradeInFo InFo) {

    }
    //=======================================================================================================================
}
