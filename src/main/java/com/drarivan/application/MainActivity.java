/*
 * Runs the live-view screen for the camera held by the shared lgP2PMange instance. It lays out
 * every view by hand from screen pixels for portrait or landscape, feeds frames from the device
 * callbacks into the GL view, and turns taps into device commands for recording, snapshots, audio,
 * intercom, resolution and pan-tilt. onCreate finds and lays out views. onResume binds this
 * activity as the device and view callback, starts play and starts a 100 ms timer, and onPause
 * undoes all of that. The timer thread only posts messages, and a static handler holding a weak
 * reference does the UI work on the main thread.
 */
package com.drarivan.application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivan.Adapter.DLListItem;
import com.drarivan.lgGlView.lxGlView;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgFile;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgDirectionView;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgMeterView;
import com.drarivan.myView.lgSensorMonitor;
import com.drarivan.myView.lxDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 *  设备显示页面：连接设备 显示监控画面 云台控制 拍照 录像等功能
 * */


public class MainActivity extends Activity implements lxDialog.Callback, lxGlView.Callback, LgP2P.LgP2PInterface, lgDirectionView.lgDirectionViewInterFace {

    private static final String TAG = "MainActivity";
    /**
     * Mode shown on the resolution button; wherever it is written back to the device, HD becomes
     * PlayType 2 and SD becomes PlayType 1.
     */
    private enum HdSdMode {HD, SD,}
    /**
     * What codes for MyHandler. The timer posts the first four, and the GL view callbacks and
     * CallbackStream post MSG_UpDraw; the values only need to differ from each other.
     */
    private static final int MSG_BITRATE_UP = 256;
    private static final int MSG_TEXT_UP = 512;
    private static final int MSG_GONE_VIEW = 768;
    private static final int MSG_MDT_UP = 1024;
    private static final int MSG_UpDraw = 1280;
    /**
     * Ids handed to lxDialog and returned in onlxDialogCommit and onlxDialogTimeOut to tell which
     * prompt finished. DialogMsgLogin is also the id of the loading dialog shown after a
     * set-password send.
     */
    private static final int DialogMsgIptPwd = 257;    //登陆输入密码
    private static final int DialogMsgLogin = 258;     //登陆等待
    private static final int DialogMsgSetPwd = 259;   //设置密码
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int RECORD_AUDIO_PERMISSION_ID = 1;
    private static final int CODE_FOR_WRITE_PERMISSION_ID = 2;
    //定时器的时间间隔 100
    private static final int TEXT_UP_TIME=100;

    /**
     * Static, so the value is shared by every instance and survives recreation; onCreate
     * recomputes it from the stream height, and CallbackStream recomputes it on each frame size
     * change.
     */
    private static HdSdMode mHdSdMode = HdSdMode.SD;
    /**
     * Fraction of screen height used for the portrait top bar: 0.1 of a 2160 px tall screen gives
     * 216 px.
     */
    private static final float TVHSl=0.1f;
    /**
     * Indent fraction. The portrait layout applies it to height, while the landscape layout and
     * setPlayGoneView apply it to width.
     */
    private static final float IndSl=0.025f;
    /**
     * The date pattern names the per-day folder, and the time-with-milliseconds pattern names the
     * file, for both photos and recordings.
     */
    public static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);

    /**
     * Enabled in onResume and disabled in onPause.
     */
    private lgSensorMonitor SensorMonitor = null;
    /**
     * Capability flags copied once in onCreate from HardwareInFo (cradle, battery, speaker). Both
     * layouts and the visibility toggles read them, so they must be set before the first layout
     * call; nothing here refreshes them later.
     */
    private boolean bCould=false,bBattery=false,bSPK=false;
    /**
     * Cached permission results. They start from a silent check in onCreate and become true after
     * a grant.
     */
    private boolean AppMicEnable=false,WRiteExternalEnable=false;

    private FrameLayout MainView=null;                //主视图
    private FrameLayout TopView=null;                 //顶部布局
    private Button ReturnBtn=null;              //返回
    private TextView DevNameText=null;
    private Button SetBtn=null;                 //设置
    private lxGlView mXxhView=null;
    private ProgressBar MainProgressBar=null;
    private lgMeterView MeterView=null;
    private ImageView WiFiSglImg=null;
    private ImageView ElectricityImg=null;            //电量
    private ImageView MainMdtImg=null;                //移动侦测图标
    private FrameLayout LcRecView=null;               //显示录像标签
    private ImageView LcRecImg=null;                  //显示闪烁的小红点
    private TextView LcRecText=null;                  //时长
    private TextView SdRecText=null;
    private TextView DbugText=null;
    private FrameLayout FlBtnView=null;
    private Button HdSdBtn =null,IntercomBtn=null,ZoomBtn=null;              //Hd Sd
    private FrameLayout MainIntercomBtnView=null;
    private Button MainVolumeBtn =null;         //声音按钮
    private Button MainRecordBtn=null;          //录像按钮
    private Button MainPhotoBtn=null;           //拍照按钮
    private Button MainPlaybackBtn=null;        //点播按钮
    private Button MainCloudBtn=null;           //云控
    private TextView MainRecordBtnText=null;
    private TextView MainVolumeBtnText=null;
    private TextView MainPhotoBtnText=null;
    private TextView MainPlaybackBtnText=null;
    private TextView MainCloudBtnText=null;
    private Button MainBrakBtn=null;            //控制:显示 录像 拍照 点播 等图标

    private lgDirectionView DirectionView=null;

    //密码
    private FrameLayout DPUpInputView=null;//弹出密码输入视图
    private FrameLayout DPUpInputCardView=null;
    private TextView DPUpInputTitleText=null;
    private EditText DPUpInputEditText=null;
    private ImageView DPUpInputClenaImg=null;
    private View DPUpInputBotmLine=null;
    private TextView DPUpInputCancelBtn=null;
    private View DPUpInputMidLine=null;
    private TextView DPUpInputCommitBtn=null;

    private DisplayMetrics dmSize = null;
    private Bitmap bitMap = null;

    /**
     * Shared manager. P2PDev is taken from it at construction and read again in onResume, because
     * the manager's current device can change while this screen is in the background.
     */
    private lgP2PMange P2PMange=lgP2PMange.getInstance();
    private LgP2P P2PDev=P2PMange.P2PDev;
    /**
     * Set when onResume starts play and cleared in onPause. The once-a-second retry and the
     * login-success callback restart play only while it is true.
     */
    private boolean IsStartPlay = false;
    /**
     * True means the overlay shows the password as plain text. ShowPwdInputView resets it to true,
     * and the eye image flips it.
     */
    private boolean mDevPwdInputFlag=false;
    /**
     * Resolution popup. It is rebuilt on each open and dismissed by MyListener or by
     * setPlayGoneView.
     */
    private PopupWindow mPWindow= null;
    /**
     * Mirrors whether the device audio stream is on. Only setVolumeBtnState writes it.
     */
    private boolean AStOnOff=false;
    /**
     * Path of the most recent recording. It is kept after stopping so the thumbnail can be created
     * from it.
     */
    public String RecSavePath = null;
    /**
     * True while the main button grid is shown, false while the direction pad and back button are
     * shown instead.
     */
    private boolean BrakBtnFlag=false;

    private static final int LG_P2P_MDT_TIME=300;

    /**
     * While this is Down, each MSG_TEXT_UP resends the pad's current direction; Up sends a stop
     * once.
     */
    private lgDirectionView.lgEven DirectionEven=lgDirectionView.lgEven.Up;//云台按下时 定时器持续发送当前方向
    /**
     * Number of 100 ms timer ticks left before the landscape controls hide; -1 disables the
     * countdown. The timer thread and the UI thread both write it, always inside a lock on the
     * activity.
     */
    private long  ViewGoneTimeMs=-1;
    /**
     * Recreated by StartTimer on each resume and cancelled by StopTimer on each pause.
     */
    private Timer mTime=null;
    private TimerTask timerTask = null;

    /**
     * Five battery icons, indexed by the percentage scaled onto 0..4 in setDevElectricity.
     */
    private int Electricitys[] = {
            R.mipmap.equipment_icon_electricity_1,
            R.mipmap.equipment_icon_electricity_2,
            R.mipmap.equipment_icon_electricity_3,
            R.mipmap.equipment_icon_electricity_4,
            R.mipmap.equipment_icon_electricity_5,
    };

    /**
     * Four Wi-Fi icons, indexed by the level scaled onto 0..3 in setDevWiFiLevel.
     */
    private int WiFiLevels[] = {R.mipmap.equipment_icon_wifi_1,R.mipmap.equipment_icon_wifi_2, R.mipmap.equipment_icon_wifi_3, R.mipmap.equipment_icon_wifi_4};

    private MyHandler handler=new MyHandler(this);

    /**
     * Timestamp of the last hardware-decoded frame, used only to log a repeated value.
     */
    private long pts= 0;
    /**
     * Size of the last main-stream frame. -1 makes the first frame after onResume enter the
     * size-change branch of CallbackStream.
     */
    private int PWidth=-1,PHeight=-1;
    /**
     * Time of the last wrong-password prompt, used to allow at most one prompt per 6000 ms.
     */
    private long ErrorTimeOutMs=0;
    private lxDialog mDialog= lxDialog.getInstance();


/********************************** 权限申请 start****************************************************************/
    public  boolean RequestPower(String Power, int Btn_Id, boolean bRequest) {
        // Returns whether the permission is granted right now. When it is not and bRequest is set,
        // the system prompt starts, but the answer arrives later in onRequestPermissionsResult.
        // Callers therefore get false at once and drop the current tap; the user has to tap again
        // after granting.
        boolean ret = true;
        if(ContextCompat.checkSelfPermission(this, Power) != PackageManager.PERMISSION_GRANTED) {
            ret = false;
            if(bRequest) {
                ActivityCompat.requestPermissions(this, new String[]{Power}, Btn_Id);
            }
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,     // Request code
                                           String permissions[], // Permissions requested
                                           int[] grantResults) {  // Grant results for corresponding permissions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One granted entry is enough to count as success. Flags are only ever set to true here,
        // so a denial leaves them as they were.
        boolean bOK=false;
        for(int i=0;i<permissions.length;i++) {
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                bOK=true;
                break;
            }
        }
        if(bOK) {
            switch (requestCode) {
                case RECORD_AUDIO_PERMISSION_ID://权限申请 录音
                    this.AppMicEnable = true;
                    break;
                case CODE_FOR_WRITE_PERMISSION_ID:
                    WRiteExternalEnable = true;
                    break;
            }
        }
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onRequestPermissionsResult: "+AppMicEnable);
    }
/********************************** 权限申请 end****************************************************************/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the locale and re-reads the display metrics, whose width and height swap on
        // rotation, then rebuilds the whole layout for the new orientation.
        lgLc.InitLocaleLanguage(this);
        boolean bL = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        dmSize = getResources().getDisplayMetrics();
        Log.w(TAG, "["+LgP2P.getSysTimeMsStr()+"]onConfigurationChanged: "+bL);
        // Drops a hide request already queued from landscape, so it cannot hide controls after the
        // rotation.
        handler.removeMessages(MSG_GONE_VIEW);
        if(bL) {//竖屏
            //竖屏不自动隐藏
            ViewGoneTimeMs = -1;
            //设置竖屏布局
            lgSetLayoutPort(dmSize);

        }else {//横屏
            //左右布局
            lgSetLayoutLand(dmSize);
            // 40 ticks of the 100 ms timer, about 4 s, before the landscape controls hide
            // themselves.
            ViewGoneTimeMs =40;

        }
        //激活录像按钮
        setRecBtnState(true==(P2PDev == null || P2PDev.RecordState(P2PDev.P2PCntx) == 0));
        //密码输入框布局
        lgSetDevNameInputViewLayout(dmSize);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);
        // Keeps the screen on while this window is showing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Registered with the application here; onDestroy removes it through finishActivity.
        BaseApplication.getInstance().addActivity(this);
        //获取权限
        AppMicEnable=RequestPower(Manifest.permission.RECORD_AUDIO,RECORD_AUDIO_PERMISSION_ID, false);
        // Both checks pass false, so no prompt appears at launch; the record, photo and intercom
        // taps ask for permission later.
        WRiteExternalEnable=RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE,CODE_FOR_WRITE_PERMISSION_ID, false);
        //获取屏幕 分辨力
        dmSize = getResources().getDisplayMetrics();
        //赋值 视频容器
        MainView=(FrameLayout)findViewById(R.id.MainView);
        // Views must be found before any layout method runs, because every layout method writes
        // their layout params directly.
        lgFindTopView(dmSize);
        lgFindPlayView(dmSize);
        lgFindPlayBtnView(dmSize);
        lgFindDevNameInputView();
        //RTOS设备未连接时 建立连接
        if(null != P2PMange.P2PDev && LgP2P.IsRtosIpc(P2PMange.P2PDev.Did) == 1 && P2PMange.P2PDev.ConnectState(P2PMange.P2PDev.P2PCntx) == 0) {
            P2PMange.P2PDev.Interface =this;
            Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]手动点击屏幕 流播放，检测到没连接，开始建立连接："+P2PMange.P2PDev.Did);
            P2PMange.P2PDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
        }
        // Each flag falls back to false when there is no device or no hardware info yet.
        bCould=(P2PDev!=null && P2PDev.HardwareInFo!=null)?P2PDev.HardwareInFo.bCradle:false;
        bBattery=(P2PDev!=null && P2PDev.HardwareInFo!=null)?P2PDev.HardwareInFo.bBattery:false;
        bSPK=(P2PDev!=null && P2PDev.HardwareInFo!=null)?P2PDev.HardwareInFo.bSPK:false;

        //根据当前方向布局
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            //设置竖屏布局
            lgSetLayoutPort(dmSize);
            // Portrait never auto-hides controls.
            ViewGoneTimeMs =-1;
        }else {//横屏
            //左右布局
            lgSetLayoutLand(dmSize);
            ViewGoneTimeMs =40;

        }
        //激活录像按钮
        setRecBtnState(true==(P2PDev == null || P2PDev.RecordState(P2PDev.P2PCntx) == 0));
        //密码输入框布局
        lgSetDevNameInputViewLayout(dmSize);
        //根据码流 设置 HdSdBtn 显示
        mHdSdMode=(P2PDev!=null && P2PDev.Height(P2PDev.P2PCntx)>640)?HdSdMode.HD:HdSdMode.SD;
        // Initial label from the stream height, where more than 640 lines counts as HD.
        // CallbackStream corrects it once real frames arrive.
        HdSdBtn.setText(lgLc.Str(this,(mHdSdMode== HdSdMode.HD)?R.string.MainBtn_HD:R.string.MainBtn_SD));

        SensorMonitor=new lgSensorMonitor(this);
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onCreate: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity the target of GL view and direction pad callbacks. onPause clears
        // both, so a paused screen receives none.
        mXxhView.Interface=this;
        DirectionView.InterFace=this;
        // Forces the next frame into the size-change branch, so gestures, label and PlayType are
        // set again for this session.
        PWidth=-1;
        PHeight=-1;
        String str="";
        P2PDev=P2PMange.P2PDev;
        if(P2PDev!=null) {//找到设备
            // In state 2 play starts at once. Other states wait for CallbackConnectState or the
            // handler's once-a-second retry.
            if(P2PDev.CntState()==2){
                IsStartPlay=true;
                int e= P2PDev.StartPlay(P2PDev.P2PCntx, P2PDev.PlayType);
                str=String.format(Locale.ENGLISH, "播放:%d", e);
            }
            DevNameText.setText(P2PDev.getDevTitel());
            // Routes the device callbacks for this context to this activity.
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);

            // Reapplies the remembered intercom state to both the button and the device, since the
            // orientation may have changed.
            setIntercomBtnState(P2PDev.AudioCapture);
        }
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onResume: "+ str);
        // Timer runs only while resumed, so no UI messages are produced in the background.
        StartTimer();
        SensorMonitor.enable();
    }

    @Override
    protected void onPause() {
        String str="";
        // The sensor and the timer stop first so nothing new is queued; the messages already
        // pending are then removed.
        SensorMonitor.disable();
        StopTimer();
        //同时 生命周期运行的各个方法也需要 防止泄漏
        this.handler.removeMessages(MSG_BITRATE_UP);
        this.handler.removeMessages(MSG_TEXT_UP);
        this.handler.removeMessages(MSG_GONE_VIEW);
        this.handler.removeMessages(MSG_MDT_UP);
        DirectionView.InterFace=null;
        mXxhView.Interface=null;
        if(P2PDev!=null) {
            // A running recording is stopped so the file is closed when the screen leaves, and the
            // thumbnail is made from RecSavePath.
            if(P2PDev.RecordState(P2PDev.P2PCntx)!=0) {//正在录像
                int e=P2PDev.StopRecord(P2PDev.P2PCntx);
                setRecBtnState(true);
                if(e==0 || RecSavePath!=null) {//保存成功 或 RecSavePath 不为空
                    DLListItem.CreateThumb(this.RecSavePath);
                }
                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]onPause: 停止录像");

            }
            // Play is stopped only in state 3. Clearing IsStartPlay keeps the handler from
            // restarting it.
            if(P2PDev.CntState()==3){
                IsStartPlay=false;
                int e2= P2PDev.StopPlay(P2PDev.P2PCntx);
                str=String.format(Locale.ENGLISH, "停止 :%d   DID:%s", e2,P2PDev.Did);
            }
        }
        //保存缩略图
        if((P2PDev!=null && P2PDev.mFrameInFo!=null)){
            P2PDev.CreateThumBitmap(P2PDev.mFrameInFo);
            P2PDev.mFrameInFo=null;
        }
        super.onPause();
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onPause: "+ str);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onStop: "+mTime);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onDestroy: ");
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    //播放区触摸事件
    @Override
    public void onlxGlViewTouchEven(lxGlView i_View, int TouchEven) {
        // Events from any other GL view are ignored.
        if(i_View!=mXxhView){
            return;
        }
        switch (TouchEven){
            case 1://单击  弹出/隐藏按钮组
                // A single tap toggles the landscape controls, using the record button's
                // visibility as the current state. setPlayGoneView returns at once in portrait.
                setPlayGoneView(MainRecordBtn.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
                break;
            case 3://滑动
                // A slide moves the picture, so the meter overlay is refreshed on the main thread.
                this.handler.sendEmptyMessage(MSG_UpDraw);
                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]onlxGlViewTouchEven: 滑动");
                break;
        }
    }

    @Override
    public void onlxGlViewScaleChange(lxGlView i_View) {
        // Scale changes also refresh the meter, which appears only while zoomed.
        this.handler.sendEmptyMessage(MSG_UpDraw);
    }

    //对讲按钮 可用时不透明
    private void setEnableIntercomBtn(boolean bEnable){
        // The button is opaque only when the speaker flag passed in is set and microphone
        // permission is held; otherwise it is half transparent but still clickable.
        final float alpha = ((true==bEnable) && (true==this.AppMicEnable))?1f:0.5f;
        IntercomBtn.setAlpha(alpha);
    }

    //声音按钮 可用时不透明
    private void setEnableMainVolumeBtn(boolean bEnable){
        // Fades both the icon and its label together.
        final float alpha = ((true==bEnable))?1f:0.5f;
        MainVolumeBtn.setAlpha(alpha);
        MainVolumeBtnText.setAlpha(alpha);
    }

    private void lgFindDevNameInputView(){
        // The overlay starts hidden; ShowPwdInputView or a wrong-password event opens it.
        DPUpInputView =(FrameLayout)findViewById(R.id.DevPwdUpInputView);
        DPUpInputView.setVisibility(View.GONE);              //默认不显示

        DPUpInputCardView=(FrameLayout)findViewById(R.id.DevPwdUpInputCardView);
        DPUpInputTitleText=(TextView)findViewById(R.id.DevPwdUpInputTieleText);
        DPUpInputEditText=(EditText)findViewById(R.id.DevPwdUpInputEditText);
        DPUpInputClenaImg=(ImageView)findViewById(R.id.DevPwdUpInputClenaImg);
        DPUpInputBotmLine=findViewById(R.id.DevPwdUpInputBotmLine);
        DPUpInputCancelBtn=(TextView) findViewById(R.id.DevPwdUpInputCancelBtn);
        DPUpInputCommitBtn=(TextView) findViewById(R.id.DevPwdUpInputCommitBtn);
        DPUpInputMidLine=findViewById(R.id.DevPwdUpInputMidLine);
    }

    /**
     * Sizes the password overlay from the screen: a full-screen backdrop and a card 70% of the
     * screen width, capped at 800 px, with a height of 0.6 of its width, centred horizontally
     * around one third of the way down. On a 1080 px wide screen the card is 756 by 453.6, the
     * title band 151.2 and the field 604.8 by 105.84.
     */
    private void lgSetDevNameInputViewLayout(DisplayMetrics dm){
        //根据 dm 屏幕大小 设置四周透屏view
        float softH = dm.heightPixels;
        float softW = dm.widthPixels;

        final float CardW = Math.min(softW*0.7f, 800f);
        final float CardH = 0.6f*CardW;
        final float TitleH = CardH/3f;
        final float IptW = 0.8f*CardW;
        final float IptH = 0.7f*TitleH;

        setViewFLayout(0,0,softW,softH,DPUpInputView);
        setViewFLayout((softW-CardW)/2f,softH/3f-CardH/2f,CardW,CardH,DPUpInputCardView);
        setRadius(Color.WHITE, CardH/8f,DPUpInputCardView);
        setViewFLayout(0,0,CardW,TitleH,DPUpInputTitleText);
        setViewFLayout((CardW-IptW)/2f,(CardH-IptH)/2f,IptW,IptH,DPUpInputEditText);
        // The eye image is a square at the right end of the field, and the right padding on the
        // text keeps characters from running under it.
        setViewFLayout((CardW-IptW)/2f+IptW-IptH,(CardH-IptH)/2f,IptH,IptH,DPUpInputClenaImg);

        // Bottom band: a 2 px separator, then Cancel and Commit halves split by a 2 px divider
        // centred on the card.
        setViewFLayout(0 , CardH-IptH -1, CardW , 2, DPUpInputBotmLine);
        setViewFLayout(0 , CardH-IptH , CardW/2f , IptH, DPUpInputCancelBtn);
        setViewFLayout(CardW/2f , CardH-IptH , CardW/2f , IptH, DPUpInputCommitBtn);
        setViewFLayout(CardW/2f - 1 , CardH-IptH , 2 , IptH, DPUpInputMidLine);

        DPUpInputEditText.setPadding(5,0,(int)(IptH),0);
        // Font sizes are in pixels: a third of the title band for the title and field, and half
        // the band for the two buttons.
        DPUpInputTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TitleH/3);
        DPUpInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,IptH/3);
        DPUpInputCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,IptH/2);
        DPUpInputCommitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,IptH/2);

    }

    //打开密码输入界面
    private void ShowPwdInputView(String i_ShowTitle){
        // Does nothing without a device. The text is cleared, and the flag and eye image are reset
        // to visible mode together so the next toggle stays in step.
        if(P2PDev==null){
            return;
        }
        mDevPwdInputFlag=true;

        DPUpInputTitleText.setText(i_ShowTitle);
        DPUpInputEditText.setHint( lgLc.Str(this,R.string.ADIptHint_IptPwd) );
        DPUpInputEditText.setText("");
        DPUpInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        DPUpInputClenaImg.setBackgroundResource(R.mipmap.set_eye_open);
        DPUpInputView.setVisibility(View.VISIBLE);
    }
    public void onDevPwdUpInputClenaImgClick(View view){
        // Flips between visible and masked password input and swaps the eye image to match.
        mDevPwdInputFlag=!mDevPwdInputFlag;
        if(mDevPwdInputFlag){
            DPUpInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            DPUpInputClenaImg.setBackgroundResource(R.mipmap.set_eye_open);
        }else {
            DPUpInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            DPUpInputClenaImg.setBackgroundResource(R.mipmap.set_eye_close);
        }
    }

    public void onDevPwdUpInputCancelBtnClick(View view){//取消视图
        // Clears the text so it does not linger, hides the overlay and closes the soft keyboard.
        DPUpInputEditText.setText("");
        DPUpInputView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public void onDevPwdUpInputCommitBtnClick(View view){
        if(P2PDev==null){
            Log.e(TAG, "["+LgP2P.getSysTimeMsStr()+"]设备为空，无法登陆");
            return;
        }
        // Stores the typed text as the device password before the send. The result comes back
        // through CallbackDevPwdInFo, which also hides the overlay.
        P2PDev.Pwd=DPUpInputEditText.getText().toString();
        P2PDev.DevLogin(P2PDev.P2PCntx,P2PDev.Pwd);
    }

    /**
     * Builds a fresh two-item popup each time and positions it relative to whichever bar is
     * showing.
     */
    private void showChooseHdSdView(){//弹出 高清/标清 选择菜单
        View View1;
        //竖屏在按钮栏上方弹出，横屏在顶栏下方弹出
        if(FlBtnView.getVisibility() == View.VISIBLE){//---------竖屏
            View1=FlBtnView;
        }else {
            View1=TopView;
        }
        // Portrait sizing traced for a 1080 by 120 bar: item height 96, width min(288, button
        // width), x offset 180 minus half the width so the item is centred over the first third, y
        // offset -312 so the popup sits above the bar instead of dropping below it.
        float HQBtnH=View1.getHeight();
        float HSBtnW=Math.min(View1.getWidth()/3*0.8f,HdSdBtn.getWidth());
        float HSBtnH=HQBtnH*0.8f;
        float xof=View1.getWidth()/3/2f-HSBtnW/2f;
        float yof=-HSBtnH*2f-HQBtnH ;
        //横屏时候偏移
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HSBtnH = 1.2f*HdSdBtn.getHeight();
            xof = HdSdBtn.getLeft() ;
            yof =0;
        }
        View menuView= getLayoutInflater().inflate(R.layout.main_hdsd_btn_menu,null);
        mSdbtn = (Button)menuView.findViewById(R.id.menu_sd_btn);
        mHdbtn = (Button)menuView.findViewById(R.id.menu_hd_btn);

        // HD fills the top row and SD the bottom one, each 1 px short, which leaves a 2 px strip
        // of popup background between them.
        setViewFLayout(0,0,HSBtnW,HSBtnH-1,mHdbtn);
        setViewFLayout(0,HSBtnH+1,HSBtnW,HSBtnH-1,mSdbtn);

        mSdbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,HSBtnH/2);
        mHdbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,HSBtnH/2);

        //初始化
        mHdSdMode=(P2PDev!=null&&P2PDev.PlayType==2)?HdSdMode.HD:HdSdMode.SD;
        boolean IsRtos=(P2PDev!= null && LgP2P.IsRtosIpc(P2PDev.Did) == 1);
        if(IsRtos){
            mHdSdMode= HdSdMode.HD;
        }
        //设置UI显示
        setHdSdState(mHdSdMode);
        mPWindow= new PopupWindow(menuView, (int)HSBtnW, (int)HSBtnH*2);
        mPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        // Focusable together with outside-touchable lets a tap outside close the popup.
        mPWindow.setFocusable(true);
        mPWindow.setOutsideTouchable(true);
        mPWindow.update();
        mPWindow.showAsDropDown(View1, (int )(xof), (int) (yof));
        mSdbtn.setOnClickListener(new MyListener());
        mHdbtn.setOnClickListener(new MyListener());
    }

    /**
     * Colours the chosen item, relabels the main button from the field mHdSdMode (every caller
     * here has just passed that field), and persists the matching PlayType with the device list.
     */
    private void setHdSdState(HdSdMode i_HdSdMode){
        mSdbtn.setTextColor((i_HdSdMode == HdSdMode.SD)?0xff48d9b2:0xff999999);
        mHdbtn.setTextColor((i_HdSdMode == HdSdMode.HD)?0xff48d9b2:0xff999999);
        HdSdBtn.setText(lgLc.Str(this, (mHdSdMode== HdSdMode.HD)?R.string.MainBtn_HD:R.string.MainBtn_SD));
        if(P2PDev!=null) {
            P2PDev.PlayType=(i_HdSdMode== HdSdMode.HD)?2:1;
            P2PMange.lgSaveDevList(this);
        }
    }

    public void onMainReturnBtnClick(View view){
        //处理返回按钮的消息
        onReturnBtn(false);
    }

    @Override
    public void onBackPressed() {
        //处理实体返回按钮的消息
        onReturnBtn(true);
    }

    /**
     * Back steps through three levels: first the password overlay closes, then landscape returns
     * to portrait, and only in portrait does the screen close.
     */
    private void onReturnBtn(boolean IsHardTouch){
        if(DPUpInputView.getVisibility()==View.VISIBLE){
            DPUpInputEditText.setText("");
            DPUpInputView.setVisibility(View.GONE);
            return;
        }
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏先切回竖屏
            //设置为竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]返回Main"+" 竖屏 界面");

        }else{
            //返回首页
            Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]返回Home界面");
            // Only the hardware key runs the default back handling; the on-screen button relies on
            // finish alone.
            if(IsHardTouch)super.onBackPressed();

            // RTOS devices are stopped and disconnected when leaving, while other devices keep
            // their connection.
            if(P2PDev!= null && P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
                P2PDev.StopPlay(P2PDev.P2PCntx);
                P2PDev.DisConnectP2P(P2PDev.P2PCntx);
            }
            //销毁本界面
            this.finish();
        }

    }

    public void onMainSetBtnClick(View view){
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 转到 设置界面");
        // Tells the settings screen it was opened from here and not from the home screen.
        P2PMange.mSMode= DevSetUpActivity.SMode.Main;
        P2PMange.IsHomeToSetView=0;
        //跳转到 设置界面，设备信息
        Intent intent=new Intent();
        // CLEAR_TOP with SINGLE_TOP reuses a settings screen already in the task instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(MainActivity.this, DevSetUpActivity.class);
        startActivity(intent);
    }

    /**
     * Items inside the resolution popup, bound again each time showChooseHdSdView inflates a new
     * menu.
     */
    private Button mSdbtn,mHdbtn;
    public void onMainHdSdBtnClick(View view){
        // RTOS devices have no resolution choice, so the tap is ignored.
        if(P2PDev!=null && LgP2P.IsRtosIpc(P2PDev.Did) == 1){//RTOS设备 禁用
            return;
        }
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 切换 高清/标清");
        showChooseHdSdView();
    }

    public void onMainVolumeBtnClick(View view){
        // Sound toggling requires the hardware microphone flag and received stream info; without
        // stream info the tap does nothing.
        boolean bMic=(P2PDev!=null && P2PDev.HardwareInFo!=null)?P2PDev.HardwareInFo.bMIC:false;
        if(bMic) {
            if(P2PDev.StreamInFo!=null){
                int ret=setVolumeStateSendCmd(!AStOnOff);
                // AStOnOff already holds the new state here because setVolumeStateSendCmd updated
                // it. When sound has just been turned on successfully, intercom is switched off so
                // the two are not left on together.
                if(AStOnOff && ret>0){//打开声音成功后 关闭对讲
                    setIntercomBtnState(false);
                }
            }
        }else{
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DevNotSupport));
            // For an unsupported device the button is reset to off and faded.
            setVolumeBtnState(false);
        }
    }

    /**
     * Returns the send result. A positive value means the command went out, and only then do the
     * icon and AStOnOff change. The RTOS cache update must follow setVolumeBtnState, because that
     * call is what writes AStOnOff. With no device the result is -1 and nothing is shown.
     */
    private int setVolumeStateSendCmd(boolean i_bVolume){
        int ret=-1;
        if(P2PDev!=null) {
            ret=P2PDev.SetAudioStreamOnOff(P2PDev.P2PCntx, i_bVolume);
            if(ret>0){
                setVolumeBtnState(i_bVolume);
                if(P2PDev.IsRtosDev(P2PDev.P2PCntx)){
                    P2PDev.StreamInFo.AStreamOnOff=AStOnOff;
                }
                Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 声音开关:"+AStOnOff);
            }else{
                lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            }
        }
        return ret;
    }

    /**
     * Fades the button when the microphone flag is missing, records the state and picks the icon
     * set for the current orientation.
     */
    private void setVolumeBtnState(boolean bOpen){
        boolean bMic=(P2PDev!=null && P2PDev.HardwareInFo!=null)?P2PDev.HardwareInFo.bMIC:false;
        setEnableMainVolumeBtn(bMic);
        AStOnOff=bOpen;
        boolean IsPORTRAIT=(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if(IsPORTRAIT){
            MainVolumeBtn.setBackgroundResource(bOpen?R.mipmap.equipment_icon_volume_pressed2:R.mipmap.equipment_icon_volume_def1);
        }else {
            MainVolumeBtn.setBackgroundResource(bOpen?R.mipmap.equipment_icon_volume_pressed3:R.mipmap.equipment_icon_volume_def4);
        }
    }

    /**
     * Only the requested orientation changes; onConfigurationChanged lays the screen out again.
     */
    public void onMainZoomBtnClick(View view){
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 全屏切换");
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //设置为竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{//竖屏
            //设置为横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void onMainRecordBtnClick(View view){
        if(P2PDev==null){
            return ;
        }
        // Without storage permission the request is made and this tap ends; the user taps again
        // after granting.
        if(!WRiteExternalEnable){
            WRiteExternalEnable=RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, true);
            if(!WRiteExternalEnable) {
                return;
            }
        }
        //本地 录像
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 本地录像");
        int e=0;
        // RecordState 0 means idle. Starting also needs connection state 3 or higher.
        if(P2PDev.RecordState(P2PDev.P2PCntx)==0){//开始录像
            if (P2PDev.CntState() < 3) {
                lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
                return;
            }
            // 创建一个新的路径
            Date date = new Date();
            String dataFolder = folderFormat.format(date);
            String fileNmae = nameFormat.format(date);
            // Path is LocalRecordPath, then a yyyyMMdd folder, then HHmmssSSS.mov, so two starts
            // within one millisecond would share a name.
            RecSavePath = lgP2PMange.LocalRecordPath + dataFolder + "/" + fileNmae + ".mov";
            e = P2PDev.StartRecord(P2PDev.P2PCntx, RecSavePath, 1);
        }else{
            // Stopping creates the thumbnail when the stop succeeded or a path is known.
            e = P2PDev.StopRecord(P2PDev.P2PCntx);
            if (e==0 || RecSavePath!=null) {//保存成功 或 RecSavePath 不为空
                DLListItem.CreateThumb(RecSavePath);
            }
        }
        LcRecText.setText("00:00:00");
        // The button state is read back from the device and not assumed, so a failed start leaves
        // the idle icon.
        setRecBtnState(true==(P2PDev.RecordState(P2PDev.P2PCntx)==0));
    }

    /**
     * bRec true means idle. Idle hides the recording badge; recording shows it with the dot
     * visible, and the handler then blinks the dot.
     */
    private void setRecBtnState(boolean bRec){
        LcRecImg.setVisibility(View.VISIBLE);
        LcRecView.setVisibility((bRec)?View.GONE:View.VISIBLE);
        boolean IsPORTRAIT=(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        int resId=IsPORTRAIT?(bRec?R.mipmap.equipment_icon_video_default:R.mipmap.equipment_icon_video_pressed):(bRec?R.mipmap.equipment_icon_record_default:R.mipmap.equipment_icon_record_click);
        MainRecordBtn.setBackgroundResource(resId);
    }

    public void onMainIntercomBtnClick(View view){//切换对讲状态
        if(P2PDev==null){
            return;
        }
        // Microphone permission is requested on demand; this tap ends until it is granted.
        if(!AppMicEnable){//申请权限
            AppMicEnable=RequestPower(Manifest.permission.RECORD_AUDIO, RECORD_AUDIO_PERMISSION_ID, true);
            if(!AppMicEnable) {
                return;
            }
        }
        // Without a speaker a notice is shown, and setIntercomBtnState then forces the state off.
        if(!bSPK) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DevNotSupport));
        }
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 对讲");
        // Toggles from the device's current AudioCapture. If intercom ended up on, the audio
        // stream is turned off, the reverse of what the volume button does.
        setIntercomBtnState(!(P2PDev.AudioCapture));
        if(bSPK && P2PDev.AudioCapture) {
            setVolumeStateSendCmd(false);
        }
    }

    /**
     * The requested state is ANDed with the speaker flag, written to the device, and read back
     * from AudioCapture before the icon is chosen. Without a device the icon always shows closed.
     */
    private void setIntercomBtnState(boolean i_State){
        setEnableIntercomBtn(bSPK);
        boolean bOpen = false;
        if(P2PDev!=null){
            //设备带喇叭时才开启录音
            bOpen = i_State && bSPK;
            P2PDev.AudioCapture=bOpen;
            P2PDev.SetAudioCapture(P2PDev.P2PCntx,P2PDev.AudioCapture);
            bOpen=P2PDev.AudioCapture;
        }
        boolean IsPORTRAIT=(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        int resId=IsPORTRAIT?(bOpen?R.mipmap.icon_intercom:R.mipmap.icon_intercom_close):(bOpen?R.mipmap.equipment_icon_intercom_1:R.mipmap.equipment_icon_intercom_2);
        IntercomBtn.setBackgroundResource(resId);
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]setIntercomBtnState: "+bOpen+"  isPORTRAIT:"+ IsPORTRAIT);
    }

    public void onMainPhotoBtnClick(View view){
        if(P2PDev==null){
            // With no device the tap reports a disconnection; otherwise storage permission is
            // checked the same way as for recording.
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return ;
        }else if(!WRiteExternalEnable) {
            WRiteExternalEnable=RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, true);
            if(!WRiteExternalEnable) {
                return;
            }
        }
        Date date = new Date();
        String Prev = folderFormat.format(date);
        String Nrev=nameFormat.format(date);

        String MkPhotoPVF = lgP2PMange.LocalPhotoPath + Prev;
        // The per-day folder is created before capture, since both capture paths write straight to
        // the file.
        LgFile.createDir(MkPhotoPVF);
        String SavePhotoPath = MkPhotoPVF + "/" + Nrev + ".jpg";

        int ret;
        // DecodeType 2 takes the snapshot from the GL view's rendered picture; other types ask the
        // device object to capture. A result of 0 shows success, a negative result shows a
        // disconnection, and a positive result shows nothing.
        if (P2PDev.DecodeType == 2) {
            if(this.mXxhView==null) {
                ret = -1;
            }else {
                ret = this.mXxhView.lxSnapshot(0, 0, SavePhotoPath);
            }
        } else {
            ret = this.P2PDev.CapturePhoto(P2PDev.P2PCntx, SavePhotoPath,0,0);
        }
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 拍照 ret = "+ret);
        if (ret == 0) {
            P2PDev.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_CapturePhotoSuccess));
        } else if (ret < 0) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect) );
        }
    }

    public void onMainPlaybackBtnClick(View view){
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main"+" 下载/点播");
        // Needs connection state 2 or higher and the device reported online. The manager's date
        // and download list are cleared so DownloadActivity starts fresh, and the bundle marks
        // that it was not opened from home.
        if((P2PDev!= null) && (P2PDev.CntState()>=2)){
            if(P2PDev.DevIsOnLine(P2PDev.P2PCntx)) {
                P2PMange.CurlgDate=null;
                P2PMange.DlItemList.clear();//清空 历史下载列表
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsFromHomeActKey",false);
                lgUtil.GotoActivity(this, DownloadActivity.class, bundle);
            }else {
                lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.SetUpSdCar_OffLine));
            }
        }else{
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
        }
    }

    public void onMainCloudBtnClick(View view){
        // The cloud button swaps the button grid for the direction pad.
        lgSetBtnViewVisibility(false);
    }


    public void onMainBrakBtnClick(View view){
        Log.i(TAG, "["+LgP2P.getSysTimeMsStr()+"]Main Btn"+" 返回");
        // The back button restores whichever view BrakBtnFlag says is hidden.
        lgSetBtnViewVisibility(!BrakBtnFlag);
    }

    /**
     * True shows the record, volume, photo and playback buttons with labels, plus the cloud button
     * when the device has a cradle, and hides the pad and back button. False hides the grid and
     * shows the back button, and shows the pad only when bCould is set.
     */
    private void lgSetBtnViewVisibility(boolean i_bShow){
        BrakBtnFlag=i_bShow;
        MainRecordBtn.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainVolumeBtn.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainPhotoBtn.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainPlaybackBtn.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainCloudBtn.setVisibility((i_bShow&&bCould)?View.VISIBLE:View.GONE);
        MainCloudBtnText.setVisibility((i_bShow&&bCould)?View.VISIBLE:View.GONE);

        MainRecordBtnText.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainVolumeBtnText.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainPhotoBtnText.setVisibility((i_bShow)?View.VISIBLE:View.GONE);
        MainPlaybackBtnText.setVisibility((i_bShow)?View.VISIBLE:View.GONE);

        DirectionView.setVisibility(!i_bShow&&bCould?View.VISIBLE:View.GONE);
        MainBrakBtn.setVisibility(!i_bShow?View.VISIBLE:View.GONE);
    }

    /////////////////////////////////////////布局方法////////////////////////////////////////////////////////////////////////////////////////////////////
    private void lgFindTopView(DisplayMetrics dm){
        TopView=(FrameLayout)findViewById(R.id.MainTopView);
        ReturnBtn=(Button)findViewById(R.id.MainReturnBtn);
        DevNameText=(TextView)findViewById(R.id.MainDevNameText);

        SetBtn=(Button)findViewById(R.id.MainSetBtn);
    }

    private void lgFindPlayView(DisplayMetrics dm){
        mXxhView=(lxGlView)findViewById(R.id.MainlgXxhView);
        MainProgressBar=(ProgressBar)findViewById(R.id.MainProgressBar);
        MeterView=(lgMeterView)findViewById(R.id.MainMeterView);
        WiFiSglImg=(ImageView)findViewById(R.id.MainWiFiSglImg);
        ElectricityImg=(ImageView)findViewById(R.id.MainElectricityImg);
        MainMdtImg=(ImageView)findViewById(R.id.MainMdtImg);

        LcRecView=(FrameLayout)findViewById(R.id.mainLcRecView);
        LcRecImg=(ImageView)findViewById(R.id.mainLcRecImg);
        LcRecText=(TextView)findViewById(R.id.mainLcRecText);
        SdRecText=(TextView)findViewById(R.id.mainSdRecText);
        DbugText=(TextView)findViewById(R.id.mainDbugText);

        FlBtnView=(FrameLayout)findViewById(R.id.MainScrollBtnView);
        HdSdBtn=(Button)findViewById(R.id.MainHdSdBtn);
        IntercomBtn=(Button)findViewById(R.id.IntercomBtn);
        ZoomBtn=(Button)findViewById(R.id.MainZoomBtn);
    }

    private void lgFindPlayBtnView(DisplayMetrics dm){
        MainRecordBtn=(Button)findViewById(R.id.MainRecordBtn);
        MainVolumeBtn=(Button)findViewById(R.id.MainVolumeBtn);
        MainPhotoBtn=(Button)findViewById(R.id.MainPhotoBtn);
        MainPlaybackBtn=(Button)findViewById(R.id.MainPlaybackBtn);
        MainCloudBtn=(Button)findViewById(R.id.MainCloudBtn);
        MainRecordBtnText=(TextView)findViewById(R.id.MainRecordBtnText);
        MainVolumeBtnText=(TextView)findViewById(R.id.MainVolumeBtnText);
        MainPhotoBtnText=(TextView)findViewById(R.id.MainPhotoBtnText);
        MainPlaybackBtnText=(TextView)findViewById(R.id.MainPlaybackBtnText);
        MainCloudBtnText=(TextView)findViewById(R.id.MainCloudBtnText);

        MainBrakBtn=(Button)findViewById(R.id.MainBrakBtn);

        DirectionView =(lgDirectionView)findViewById(R.id.lgDirectionView);
    }

    /**
     * Portrait layout, traced for 1080 by 2160: top bar 216, indent 54, title height 162, top
     * icons 172.8, button bar 144. The video area keeps a 1280:900 shape capped at 950 px, which
     * gives 759.375 here. Below them a two-row button grid fills what is left.
     */
    private void lgSetLayoutPort(DisplayMetrics dm){
        lgUtil.SetAttributes(this,true);
        float softH = dm.heightPixels;
        float softW = dm.widthPixels;

        float TopH = softH * TVHSl;
        float TvIndent= softH * IndSl;
        float TopTvH = TopH*3/4f;
        float TopIcH = TopH*4/5f;
        float BtnViewH=TopH*2/3;

        //tv布局------------------------
        setViewFLayout(0, 0, softW, softH, MainView);

        //tv顶部布局
        setViewFLayout(0, 0, softW, TopH, TopView);
        TopView.setBackgroundColor(0xff48d9b2);
        TopView.setVisibility(View.VISIBLE);
        // Return and settings buttons are squares at the two ends of the top bar, and the title
        // fills the width between them.
        setViewFLayout(0, TopH-TopIcH, TopIcH, TopIcH, ReturnBtn);                  //返回
        setViewFLayout(TopIcH, TopH-TopTvH, softW-2*TopIcH, TopTvH, DevNameText);   //顶部标签
        DevNameText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        setViewFLayout(softW-TopIcH, TopH-TopIcH, TopIcH, TopIcH, SetBtn);          //设置
        SetBtn.setVisibility(View.VISIBLE);

        //tv顶部字体
        DevNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopTvH/3);
        DevNameText.setMaxWidth((int ) (softW-2*TopIcH));

        //中间大显示区
        float TvHQH= Math.min(900f*softW/1280f, 950f);
        float WiFiIconSz=0.4f*BtnViewH;
        float MdtSz= BtnViewH/2;
        float MdtWidth=MdtSz*200/55f;

        float LcRecSz= TvHQH /15f;
        float LcRecTvWd= 4*LcRecSz;

        setViewFLayout(0, TopH, softW, TvHQH, mXxhView);
        float BarSz = 3*LcRecSz;
        // Spinner is centred in the video area at three times the badge size.
        setViewFLayout((softW-BarSz)/2f, TopH+(TvHQH-BarSz)/2f, BarSz, BarSz, MainProgressBar);  //转圈等待图标
        setViewFLayout((softW-MdtWidth)/2f, TopH+TvHQH-MdtSz-10, MdtWidth, MdtSz, MeterView);
        // Status icons are right-aligned one step apart: Wi-Fi first, then battery, then motion.
        // The motion icon moves one more step left when the battery icon is shown.
        float IcStep = TvIndent/2+WiFiIconSz;
        setViewFLayout(softW-IcStep, TopH+TvIndent/2, WiFiIconSz, WiFiIconSz, WiFiSglImg);     //WiFi信号值
        setViewFLayout(softW-2*IcStep, TopH+TvIndent/2, WiFiIconSz, WiFiIconSz, ElectricityImg);  //电量

        setViewFLayout(softW-2*IcStep-(bBattery?IcStep:0), TopH+TvIndent/2, WiFiIconSz, WiFiIconSz, MainMdtImg);    //移动侦测图标
        ElectricityImg.setVisibility(bBattery?View.VISIBLE:View.GONE);
        MainMdtImg.setVisibility(View.GONE);
        //录像图标 标签在中心偏上位置
        setViewFLayout((softW-LcRecTvWd)/2f, TopH+TvIndent/2, LcRecTvWd, LcRecSz, LcRecView);
        setViewFLayout(0  , 0, LcRecSz, LcRecSz, LcRecImg);
        LcRecImg.setVisibility(View.GONE);

        setViewFLayout(LcRecSz, 0, LcRecTvWd-LcRecSz, LcRecSz, LcRecText);                  //录像时间

        // SD text and the statistics text share the bottom strip of the video area, with the
        // statistics on the last line.
        setViewFLayout(TvIndent/2, TopH-BarSz+TvHQH, softW-TvIndent, LcRecSz, SdRecText); //SD 标签在左下方
        setViewFLayout(TvIndent/2, TopH-LcRecSz+TvHQH, softW-TvIndent, LcRecSz, DbugText); //码流统计TEXT


        //按钮布局
        setViewFLayout(0, TopH+TvHQH, softW, BtnViewH, FlBtnView);
        FlBtnView.setVisibility(View.VISIBLE);

        // The resolution button takes the left third, and intercom and zoom are squares centred in
        // the middle and right thirds.
        setViewFLayout(0, TopH+TvHQH, softW/3f, BtnViewH, HdSdBtn);

        HdSdBtn.setTextColor(0xff999999);
        setViewFLayout((softW/3f)+softW/6f-BtnViewH/2, TopH+TvHQH, BtnViewH, BtnViewH, IntercomBtn);
        setViewFLayout(2*(softW/3f)+softW/6f-BtnViewH/2, TopH+TvHQH, BtnViewH, BtnViewH, ZoomBtn);

        HdSdBtn.setVisibility(View.VISIBLE);
        IntercomBtn.setVisibility(View.VISIBLE);
        ZoomBtn.setVisibility(View.VISIBLE);
        setIntercomBtnState(P2PDev!=null && P2PDev.AudioCapture);

        setRadius(0x50000000, LcRecSz/2, LcRecView);
        //字体
        LcRecText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        SdRecText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        DbugText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        HdSdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,WiFiIconSz/1.2f);

        //主要按钮 布局在按钮栏下方的剩余区域
        float BtnAreaY=TopH+TvHQH+BtnViewH;
        BtnViewH=softH-TopH-TvHQH-BtnViewH;
        float UpIconSz= Math.min(softW*0.5f, BtnViewH*0.5f);
        //主要按钮大小
        float BrakIconSz = Math.min(softW*0.27f, BtnViewH*0.27f);
        float brakTvH = BrakIconSz/3f;//字体大小
        //按钮分两行
        float IcIn = (BtnViewH-2*BrakIconSz-2*brakTvH)/3f;
        float ICxIn = (softW - 2*BrakIconSz)/3f;
        // With a cradle the icons shrink to 0.23 and three columns are used, the third holding the
        // cloud button.
        if(bCould) {
            BrakIconSz=Math.min(softW*0.23f, BtnViewH*0.23f);
            brakTvH = BrakIconSz/3;
            IcIn = (BtnViewH-2*BrakIconSz-2*brakTvH)/3f;
            ICxIn = (softW - 3*BrakIconSz)/4f;
        }
        setViewFLayout(ICxIn, BtnAreaY+IcIn, BrakIconSz, BrakIconSz, MainRecordBtn);
        setViewFLayout(2*ICxIn+BrakIconSz, BtnAreaY+IcIn, BrakIconSz, BrakIconSz, MainVolumeBtn);
        setViewFLayout(ICxIn, BtnAreaY+2*IcIn+BrakIconSz+brakTvH, BrakIconSz, BrakIconSz, MainPhotoBtn);
        setViewFLayout(2*ICxIn+BrakIconSz, BtnAreaY+2*IcIn+BrakIconSz+brakTvH, BrakIconSz, BrakIconSz, MainPlaybackBtn);
        MainPlaybackBtn.setVisibility(View.VISIBLE);
        //竖屏---云台
        setViewFLayout(softW-ICxIn-BrakIconSz, BtnAreaY+IcIn, BrakIconSz, BrakIconSz, MainCloudBtn);
        setViewFLayout(softW-ICxIn-BrakIconSz, BtnAreaY+IcIn+BrakIconSz, BrakIconSz, brakTvH, MainCloudBtnText);
        MainCloudBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,brakTvH/1.5f);
        MainCloudBtnText.setVisibility(View.VISIBLE);
        //按钮下方文字
        setViewFLayout(ICxIn, BtnAreaY+IcIn+BrakIconSz, BrakIconSz, brakTvH, MainRecordBtnText);
        setViewFLayout(2*ICxIn+BrakIconSz, BtnAreaY+IcIn+BrakIconSz, BrakIconSz, brakTvH, MainVolumeBtnText);
        setViewFLayout(ICxIn, BtnAreaY+2*IcIn+2*BrakIconSz+brakTvH, BrakIconSz, brakTvH, MainPhotoBtnText);
        setViewFLayout(2*ICxIn+BrakIconSz, BtnAreaY+2*IcIn+2*BrakIconSz+brakTvH, BrakIconSz, brakTvH, MainPlaybackBtnText);
        //返回按钮
        setViewFLayout(TvIndent, BtnAreaY+TvIndent, brakTvH, brakTvH, MainBrakBtn);
        //云台控制
        setViewFLayout((softW-UpIconSz)/2,  BtnAreaY+(BtnViewH-UpIconSz)/2,UpIconSz,UpIconSz, DirectionView);
        DirectionView.orientation(true);

        MainRecordBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,brakTvH/1.5f);
        MainRecordBtnText.setVisibility(View.VISIBLE);
        MainVolumeBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,brakTvH/1.5f);
        MainVolumeBtnText.setVisibility(View.VISIBLE);
        MainPhotoBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,brakTvH/1.5f);
        MainPhotoBtnText.setVisibility(View.VISIBLE);
        MainPlaybackBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,brakTvH/1.5f);
        MainPlaybackBtnText.setVisibility(View.VISIBLE);

        // The record icon is set directly because setRecBtnState swaps it by state, while the
        // other buttons get pressed-state backgrounds.
        MainRecordBtn.setBackgroundResource(R.mipmap.equipment_icon_video_default);
        setViewClickBg(this,MainPhotoBtn,R.mipmap.equipment_icon_photo_default,R.mipmap.equipment_icon_photo_pressed);
        setViewClickBg(this,MainPlaybackBtn,R.mipmap.equipment_icon_playback_default,R.mipmap.equipment_icon_playback_pressed);
        setViewClickBg(this,MainCloudBtn,R.mipmap.equipment_icon_cloud_default,R.mipmap.equipment_icon_cloud_pressed);

        //WiFi信号 电量
        if (P2PDev != null) {
            setDevElectricity(P2PDev.DevElectricity(P2PDev.P2PCntx));
            setDevWiFiLevel(P2PDev.DevWiFiLevel(P2PDev.P2PCntx));
        }


        // Volume and intercom are reapplied after the layout because their icons differ between
        // orientations.
        setVolumeBtnState(P2PDev!=null && P2PDev.StreamInFo!=null && P2PDev.StreamInFo.AStreamOnOff);
        setIntercomBtnState(P2PDev!=null && P2PDev.AudioCapture);

        lgSetBtnViewVisibility(true);

    }

    /**
     * Replaces the view's background with a rounded rectangle in the given ARGB colour.
     */
    private void setRadius(int i_Color,float i_Radius, View i_v){
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(i_Color);
        shape.setCornerRadius(i_Radius);
        i_v.setBackground(shape);
    }
    /**
     * Landscape layout with the video filling the screen under a translucent top bar. Traced for
     * 2160 by 1080: bar height min(135, 180) = 135, title height 67.5, indent 27. The resolution
     * button is right-aligned, with intercom, Wi-Fi, battery and motion icons to its left, and
     * record, photo and volume sit in a right-hand column.
     */
    private void lgSetLayoutLand(DisplayMetrics dm){
        lgUtil.SetAttributes(this,false);
        float softH = dm.heightPixels;
        float softW = dm.widthPixels;
        //依据 高度 设置顶部
        float TopH=Math.min(softH/8f,180);//顶栏最大高度不超过 180 像素
        float TopTvH = TopH*0.5f;

        float TvHQH = softH;
        float RtBtnH = TopH*2/3f;

        //tv布局------------------------
        setViewFLayout(0, 0, softW, softH, MainView);

        //tv顶部布局
        setViewFLayout(0, 0, softW, TopH, TopView);
        TopView.setBackgroundColor(0x88333333);

        setViewFLayout(0, 0, TopH, TopH, ReturnBtn);  //返回

        //设备名称
        float IndS = IndSl*softW/2f;
        float TVNameY=(TopH-TopTvH)/2f;
        setViewFLayout(TopH+IndS, TVNameY, softW-TopH+IndSl*softW-5*TopH, TopTvH, DevNameText);
        DevNameText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        //设置按钮
        float SetBtY=(TopH-TopTvH)+(TopTvH-TopTvH)/2f;
        setViewFLayout(softW-IndSl*softW-TopTvH, SetBtY, TopTvH, TopTvH, SetBtn);
        SetBtn.setVisibility(View.GONE);
        //顶部字体
        DevNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopTvH/1.5f);

        // Badge size is a twentieth of the height, 54 px for a 1080 px tall screen.
        float LcRecSz= softH /20f;
        float LcRecTvWd= 4*LcRecSz;
        //中间大显示区
        setViewFLayout(0, 0, softW, TvHQH, mXxhView);
        float BarSz = 3*LcRecSz;
        setViewFLayout((softW-BarSz)/2f, (TvHQH-BarSz)/2f, BarSz, BarSz, MainProgressBar);  //转圈等待图标
        float MdtSz= TopH/2;
        float MdtWidth=MdtSz*200/55f;
        setViewFLayout((softW-MdtWidth)/2f, TvHQH-MdtSz-10, MdtWidth, MdtSz, MeterView);
        //HdSdBtn
        float HdSdBtnWd=TopTvH*3f;
        float HdSdLfIc=HdSdBtnWd+IndS;
        setViewFLayout(softW-HdSdLfIc, TVNameY, HdSdBtnWd, TopTvH, HdSdBtn);
        HdSdBtn.setTextColor(Color.WHITE);

        // Intercom is a full bar-height square directly left of the resolution button, shown only
        // when the device has a speaker.
        setViewFLayout(softW-HdSdLfIc-TopH, 0, TopH, TopH, IntercomBtn);  //对讲
        IntercomBtn.setVisibility(bSPK?View.VISIBLE:View.GONE);

        //横屏显示 WiFi 电量 运动侦测
        float IcStep = TopTvH+IndS;
        // Status icons start left of the intercom slot when a speaker exists, otherwise left of
        // the resolution button. setPlayGoneView repeats this arithmetic, so the two must change
        // together.
        float WfLfIc=softW-HdSdLfIc-(bSPK?TopH:0);
        setViewFLayout(WfLfIc-TopTvH, TVNameY, TopTvH, TopTvH, WiFiSglImg);     //WiFi信号值
        setViewFLayout(WfLfIc-2*IcStep, TVNameY, TopTvH, TopTvH, ElectricityImg);  //电量
        setViewFLayout(WfLfIc-2*IcStep-(bBattery?IcStep:0), TVNameY, TopTvH, TopTvH, MainMdtImg);    //移动侦测图标
        ElectricityImg.setVisibility(bBattery?View.VISIBLE:View.GONE);
        MainMdtImg.setVisibility(View.GONE);
        //录像图标 标签在顶栏中间
        float LcRecY=(TopH-LcRecSz)/2f;
        setViewFLayout((softW-LcRecTvWd)/2f, LcRecY, LcRecTvWd, LcRecSz, LcRecView);
        setViewFLayout(0  , 0, LcRecSz, LcRecSz, LcRecImg);
        LcRecImg.setVisibility(View.GONE);

        setViewFLayout(LcRecSz, 0, LcRecTvWd-LcRecSz, LcRecSz, LcRecText);

        setViewFLayout(IndS, TvHQH-BarSz, softW-IndSl*softW, LcRecSz, SdRecText);
        setViewFLayout(IndS, TvHQH-LcRecSz, softW-IndSl*softW, LcRecSz, DbugText);

        //按钮布局
        setViewFLayout(0, TopH+TvHQH, softW, RtBtnH, FlBtnView);
        // The portrait button bar and the zoom button are not used in landscape.
        FlBtnView.setVisibility(View.GONE);
        ZoomBtn.setVisibility(View.GONE);

        setRadius(0x50000000, LcRecSz/2, LcRecView);
        //字体
        LcRecText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        SdRecText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        DbugText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LcRecSz/1.5f);
        HdSdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopTvH/1.5f);

        //右侧按钮 纵向排列
        float IcIn = (softH-TopH-3*TopH-2*IndSl*softW)/4f;
        float RtBtnX = softW-IndSl*softW-TopH;
        float BtnClo =TopH+IndSl*softW;
        float BtnTvH = TopH/3f;

        setViewFLayout(RtBtnX, BtnClo+IcIn+0*(IcIn+TopH), TopH, TopH, MainVolumeBtn);
        setViewFLayout(RtBtnX, BtnClo+IcIn+1*(IcIn+TopH), TopH, TopH, MainPhotoBtn);
        setViewFLayout(RtBtnX, BtnClo+IcIn+2*(IcIn+TopH), TopH, TopH, MainRecordBtn);
        float PlaybackX = 2*RtBtnX+TopH;
        float PlaybackY = 2*IcIn+TopH+BtnTvH;
        setViewFLayout(PlaybackX, PlaybackY, TopH, TopH, MainPlaybackBtn);
        // Playback and all button labels are hidden in landscape, so their positions have no
        // visible effect.
        MainPlaybackBtn.setVisibility(View.GONE);
        //横屏文字
        setViewFLayout(RtBtnX, TopH+IcIn, TopH, BtnTvH, MainRecordBtnText);
        setViewFLayout(PlaybackX, TopH+IcIn, TopH, BtnTvH, MainVolumeBtnText);
        setViewFLayout(RtBtnX, PlaybackY+TopH, TopH, BtnTvH, MainPhotoBtnText);
        setViewFLayout(PlaybackX, PlaybackY+TopH, TopH, BtnTvH, MainPlaybackBtnText);

        setViewFLayout(IndSl*softW, BtnClo, TopH, TopH, MainBrakBtn);
        MainBrakBtn.setVisibility(View.GONE);
        //云台

        float TvDcS = 0.3f*softH;//云台控制大小

        // Direction pad is a square 0.3 of the height in the bottom-left corner, shown directly
        // when the device has a cradle; the cloud toggle and back button stay hidden.
        setViewFLayout(IndSl*softW, softH-IndSl*softW-TvDcS, TvDcS, TvDcS, DirectionView);
        DirectionView.setVisibility(bCould?View.VISIBLE:View.GONE);
        DirectionView.orientation(false);

        MainCloudBtn.setVisibility(View.GONE);
        MainCloudBtnText.setVisibility(View.GONE);

        //横屏 按钮文字
        MainRecordBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnTvH/1.5f);
        MainRecordBtnText.setVisibility(View.GONE);
        MainVolumeBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTvH/1.5f);
        MainVolumeBtnText.setVisibility(View.GONE);
        MainPhotoBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTvH/1.5f);
        MainPhotoBtnText.setVisibility(View.GONE);
        MainPlaybackBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTvH/1.5f);
        MainPlaybackBtnText.setVisibility(View.GONE);

        // Landscape uses its own record and camera icons.
        MainRecordBtn.setBackgroundResource(R.mipmap.equipment_icon_record_default);
        setViewClickBg(this,MainPhotoBtn,R.mipmap.equipment_icon_camera_default,R.mipmap.equipment_icon_camera_click);

        setVolumeBtnState(P2PDev!=null && P2PDev.StreamInFo!=null && P2PDev.StreamInFo.AStreamOnOff);
        setIntercomBtnState(P2PDev!=null && P2PDev.AudioCapture);

    }

    //////////////////////////////////////// Dialog 接口 ///////////////////////////////////////////////////////////////
    @Override
    public void onlxDialogDismiss(int what) {
        // Dismissal is only logged; no state depends on it.
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]onlxDialogDismiss 消失: "+what);
    }

    /**
     * 自定义Dialog超时回调
     * @param what  DialogMsgLogin:登陆等待超时，重新弹出密码输入
     */
    @Override
    public void onlxDialogTimeOut(int what) {
        // When the login wait times out, the password prompt is shown again with an error title.
        if(DialogMsgLogin == what){
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_CntTimeOut));
            List<lxDialog.IptInFo> mList=new ArrayList<lxDialog.IptInFo>();
            mList.add(new lxDialog.IptInFo(lgInputView.Type.PASW, "Pwd"));
            mDialog.showIpt(this, DialogMsgIptPwd,getString(R.string.ShowMsg_IptPwdErr), mList);
            return;
        }
    }

    /**
     * 自定义Dialog提交回调
     * @param what  DialogMsgIptPwd:登陆设备
     *              DialogMsgSetPwd：设置密码
     */
    @Override
    public void onlxDialogCommit(int what) {
        switch (what){
            case DialogMsgIptPwd:{
                if(P2PDev==null){
                    return;
                }
                // The first input field holds the password; with no input, null is sent.
                List<String> ret=mDialog.getIptStrs();
                P2PDev.Interface = this;
                String Pwd = null;
                if(ret!=null && ret.size()>=1){
                    Pwd=ret.get(0);
                }
                // A positive return means the login request was sent. A loading dialog with a 5000
                // ms timeout follows, and if no answer arrives onlxDialogTimeOut prompts again. A
                // failed send just closes the dialog.
                int n = P2PDev.DevLogin(P2PDev.P2PCntx, Pwd);
                if(n>0){
                    mDialog.showLoad(this, DialogMsgLogin, 5000,getString(R.string.ShowMsg_Logining));
                }else{//发送失败 关闭Dialog
                    mDialog.close();
                }
                break;
            }
            case DialogMsgLogin:{//无处理
                break;
            }
            case DialogMsgSetPwd:{//设置密码
                if(P2PDev==null){
                    return;
                }
                List<String> ret=mDialog.getIptStrs();
                String pwd1 = null, pwd2 = null;
                if(ret!=null && ret.size()>=1){pwd1=ret.get(0);}
                if(ret!=null && ret.size()>=2){pwd2=ret.get(1);}
                // The new password needs at least 4 characters, and both entries must match; null
                // in the second entry counts as a mismatch.
                if(pwd1!=null && pwd1.length()>=4){
                    if(!pwd1.equals(pwd2)){//两次输入不一致
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_IptMismatch));
                    }else {
                        P2PDev.Interface = this;
                        int n = P2PDev.SetDevPwd(P2PDev.P2PCntx, pwd1);
                        if(n>0){
                            // Uses the login loading id, so a timeout here also reopens the
                            // password prompt.
                            mDialog.showLoad(this, DialogMsgLogin, 5000,getString(R.string.ShowMsg_Logining));
                        }else{//发送失败 关闭Dialog
                            mDialog.close();
                        }
                    }
                }else {
                    lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_Iptlt4Word));
                }
                break;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onlgDirectionViewActionChange(lgDirectionView i_lgDirectionView, lgDirectionView.lgEven i_lgEven) {
        Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]"+i_lgDirectionView.getAction()+"  "+i_lgEven);
        i_lgDirectionView.getAction();
        DirectionEven=i_lgEven;
        // Releasing the pad sends one stop command, and the handler's repeat ends because
        // DirectionEven is no longer Down.
        if(DirectionEven==lgDirectionView.lgEven.Up) {   //松开时 发送 停止指令
            SendDirectionCtrl(lgDirectionView.Action.N);
        }
    }
    /**
     * Maps the action to speeds: L gives horizontal -100, R gives +100, T gives vertical +100, B
     * gives -100, and anything else, including N, sends 0 and 0 as a stop. Nothing is sent below
     * connection state 2.
     */
    private void SendDirectionCtrl(lgDirectionView.Action i_lgEven){
        if(P2PDev==null){
            return;
        }
        if(P2PDev.CntState()>=2){
            int ld = 0, ud = 0;
            if(i_lgEven== lgDirectionView.Action.L){
                ld = -100;
            }else if(i_lgEven== lgDirectionView.Action.T){
                ud = 100;
            }else if(i_lgEven== lgDirectionView.Action.R){
                ld = 100;
            }else if(i_lgEven== lgDirectionView.Action.B){
                ud = -100;
            }
            int n=P2PDev.SetCloudTerrace(P2PDev.P2PCntx, ud, ld);
            Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]云台发码: "+n+"  "+i_lgEven);
        }
    }

    /**
     * Shows or hides the landscape overlay controls; portrait returns at once. Icons are
     * repositioned so they slide into the space freed by the hidden buttons, and the auto-hide
     * countdown restarts when showing.
     */
    private void setPlayGoneView(int GoneVisblage){//横屏播放区点击，显示/隐藏按钮
        boolean isPORTRAIT=(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if(isPORTRAIT) {
            return;
        }
        MainRecordBtn.setVisibility(GoneVisblage);
        MainVolumeBtn.setVisibility(GoneVisblage);
        MainPhotoBtn.setVisibility(GoneVisblage);

        HdSdBtn.setVisibility(GoneVisblage);
        IntercomBtn.setVisibility(bSPK?GoneVisblage:View.GONE);

        TopView.setVisibility(GoneVisblage);
        DirectionView.setVisibility(bCould?GoneVisblage:View.GONE);
        // The battery icon follows only the battery flag and stays visible even when the controls
        // hide.
        ElectricityImg.setVisibility(bBattery?View.VISIBLE:View.GONE);

        // An open resolution popup would float unanchored, so it is closed on every toggle.
        if(mPWindow!=null){
            mPWindow.dismiss();
        }
        //WiFi 信号 电量 图标位置
        float softW = dmSize.widthPixels;
        float TopH=Math.min(dmSize.heightPixels/8f,180);//顶栏最大高度不超过 180 像素
        float TopTvH = TopH*0.5f;
        float IndS = IndSl*softW/2f;
        float IcStep = TopTvH+IndS;
        //按钮显示时 图标让出 高清/标清 和 对讲按钮的位置
        float WfLfIc=softW-IndS-(GoneVisblage==View.VISIBLE?(bSPK?TopH:0)+3*TopTvH:0);
        float IcY = (TopH-TopTvH)/2f;

        setViewFLayout(WfLfIc-TopTvH, IcY, TopTvH, TopTvH, WiFiSglImg);     //WiFi信号值
        setViewFLayout(WfLfIc-2*IcStep, IcY, TopTvH, TopTvH, ElectricityImg);  //电量
        setViewFLayout(WfLfIc-2*IcStep-(bBattery?IcStep:0), IcY, TopTvH, TopTvH, MainMdtImg);    //移动侦测图标

        // Shared with the timer thread; showing restarts the 40-tick countdown and hiding disables
        // it.
        synchronized (this) {
            ViewGoneTimeMs =(GoneVisblage==View.VISIBLE)?(40):-1;
        }
    }
    /**
     * Cancels and clears both objects. Fields that are already null are skipped, so this also
     * works when the timer never started.
     */
    private void StopTimer(){
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    /**
     * A cancelled Timer cannot be rescheduled, so a new one is made on every resume. The first run
     * comes after 100 ms and then repeats every 100 ms.
     */
    private void StartTimer(){
        mTime = new Timer();          // 创建Timer实例
        timerTask = NewTimerTask();
        mTime.schedule(timerTask, TEXT_UP_TIME, TEXT_UP_TIME);
    }
    /**
     * Counters live in the task itself, so each resume starts them from zero.
     */
    private TimerTask NewTimerTask(){
        return new TimerTask(){
            long timeMs = 0;
            long mdtTime=0;

            @Override
            public void run() {
                // From 0 it posts at once and reloads 10, then counts 9..0 over the next ten
                // ticks, so MSG_BITRATE_UP goes out every 10 ticks, about once per second.
                if(timeMs>0){ timeMs--; }
                if(timeMs==0){
                    timeMs=10;//1S
                    handler.sendEmptyMessage(MSG_BITRATE_UP);
                }


                // Every tick, about every 100 ms, drives the direction repeat and the recording
                // display.
                handler.sendEmptyMessage(MSG_TEXT_UP);

                if(mdtTime>0){ mdtTime--; }
                if(mdtTime==0){
                    // Reload of 5 gives one motion-icon update every 500 ms.
                    mdtTime=5;//500ms
                    handler.sendEmptyMessage(MSG_MDT_UP);
                }

                //横屏时 超时隐藏按钮
                boolean  isLand=(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                synchronized (MainActivity.this) {
                // In landscape a positive count is decreased until it reaches 0, then one hide
                // message is posted and the count parks at -1. Portrait always forces -1.
                if(isLand){
                    if(ViewGoneTimeMs>0){ ViewGoneTimeMs--; }
                    if(ViewGoneTimeMs==0){
                        ViewGoneTimeMs=-1;
                        handler.sendEmptyMessage(MSG_GONE_VIEW);
                    }
                }else {
                    ViewGoneTimeMs=-1;
                }
                }
            }
        };
    }
    /**
     * Static with a weak reference, so queued messages do not keep the activity alive. It is
     * created with the activity, so messages run on the main looper even though the timer posts
     * from its own thread.
     */
    private static class MyHandler extends Handler {
        /**
         * RetUpdataTime counts recording ticks for the dot blink; tCount counts one-second ticks
         * spent in connection state 2.
         */
        private int RetUpdataTime=0;
        private int tCount=0;
        private WeakReference<MainActivity> activityRef = null;//弱引用 防止 handler 持有 activity 造成泄漏

        private MyHandler(MainActivity activity){
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            LgP2P P2PDev=activity.P2PDev;
            switch (msg.what){
                case MSG_BITRATE_UP://约1秒一次：连接状态、电量、WiFi信号 和 码率统计
                    if(P2PDev==null){return;}
                    // The spinner stays visible until the connection reaches state 3.
                    activity.MainProgressBar.setVisibility(P2PDev.CntState()>=3?View.GONE:View.VISIBLE);
                    if(P2PDev.CntState()==2){
                        tCount++;
                        // A stalled state 2 retries StartPlay on each tick while IsStartPlay is
                        // set. RTOS devices wait until tCount reaches 8, about eight seconds,
                        // between tries.
                        boolean b1 = P2PDev.IsRtosDev(P2PDev.P2PCntx) && tCount<8;
                        if (activity.IsStartPlay && !b1) {
                            tCount=0;
                            P2PDev.StartPlay(P2PDev.P2PCntx, P2PDev.PlayType);
                        }
                    }else if(P2PDev.CntState()>2){
                        activity.setDevElectricity(P2PDev.DevElectricity(P2PDev.P2PCntx));
                        activity.setDevWiFiLevel(P2PDev.DevWiFiLevel(P2PDev.P2PCntx));
                    }
                    // Statistics line: received bytes per second divided by 1024, right-aligned in
                    // 5 digits, then the connection count.
                    String Dbug=String.format(Locale.ENGLISH,"%5dKBps  %s:%d",
                            P2PDev.VStRecvBps(P2PDev.P2PCntx)/1024, lgLc.Str(activity,R.string.MainDebugStr),
                            P2PDev.ConnectNum(P2PDev.P2PCntx));
                    activity.DbugText.setText(Dbug);
                    break;
                case MSG_TEXT_UP:
                    if(P2PDev==null){return;}
                    //云台按下时 持续发送方向
                    if(activity.DirectionEven== lgDirectionView.lgEven.Down){
                        activity.SendDirectionCtrl(activity.DirectionView.getAction());
                    }
                    //录像 闪烁 小灯 和 时长
                    if(P2PDev.RecordState(P2PDev.P2PCntx)!=0){
                        RetUpdataTime++;
                        // 5 ticks times 100 ms reaches 500, so the red dot toggles every half
                        // second.
                        if((RetUpdataTime*TEXT_UP_TIME)>=500){
                            RetUpdataTime=0;
                            if(activity.LcRecImg.getVisibility()!=View.GONE){
                                activity.LcRecImg.setVisibility(View.GONE);
                            }else{
                                activity.LcRecImg.setVisibility(View.VISIBLE);
                            }
                        }
                        //xx:xx:xx
                        long RTimeMs= P2PDev.RecordTimeMs(P2PDev.P2PCntx);
                        // Recording time traced: 3725500 ms gives 3725 s, hours 1, remainder 125,
                        // minutes 2, seconds 5, shown as 01:02:05.
                        RTimeMs=RTimeMs/1000;
                        long RTimeMs_H=RTimeMs/3600;
                        RTimeMs=RTimeMs%3600;
                        long RTimeMs_M=RTimeMs/60;
                        long RTimeMs_S=RTimeMs%60;
                        String RecTimeStr=String.format(Locale.ENGLISH,"%02d:%02d:%02d",RTimeMs_H, RTimeMs_M, RTimeMs_S);
                        activity.LcRecText.setText(RecTimeStr);
                    }
                    break;
                case MSG_GONE_VIEW://横屏超时隐藏
                    // Auto-hide from the timer countdown; the method itself ignores it in
                    // portrait.
                    activity.setPlayGoneView(View.GONE);
                    boolean isPORTRAIT=(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                    Log.d(TAG, "["+LgP2P.getSysTimeMsStr()+"]lgEyeViewCallbackTouchEven: 超时隐藏  "+isPORTRAIT);
                    break;
                case MSG_MDT_UP:
                    if(P2PDev==null){return;}
                    // Motion icon blinks only when all are true: the device flag, motion detection
                    // enabled, connection above state 2, and SD card RecFunction equal to 3.
                    // Otherwise it is hidden.
                    boolean bLive= P2PDev.bMdt && (P2PDev.MdtInFo!=null && P2PDev.MdtInFo.Enable) && (P2PDev.CntState()>2) && (P2PDev.SdCarBasicInFo!=null && P2PDev.SdCarBasicInFo.RecFunction==3);
                    if(bLive){//闪烁 移动侦测图标
                        activity.MainMdtImg.setVisibility(activity.MainMdtImg.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
                    }else {
                        activity.MainMdtImg.setVisibility(View.GONE);
                    }
                    break;
                case MSG_UpDraw:
                    if(activity.mXxhView!=null){
                        // The meter shows only while zoomed with gestures enabled, and its
                        // rotation follows the picture's horizontal offset.
                        boolean ScaleEnable=activity.mXxhView.EnableGesture!=0;
                        activity.MeterView.setVisibility((activity.mXxhView.getMscl()&& ScaleEnable)?View.VISIBLE:View.GONE);
                        activity.MeterView.setRotate(activity.mXxhView.getMoveDxp());
                    }
                    break;

            }
        }
    }

    /**
     * Handles both popup items. The mode changes only when SetResolution returns a positive value,
     * so a failed send keeps the old label and PlayType before the popup closes.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(P2PDev==null){
                return;
            }
            switch (view.getId()){
                case R.id.menu_hd_btn:
                    Log.i("菜单", "高清");
                    if(P2PDev.SetResolution(P2PDev.P2PCntx, 2)>0){
                        mHdSdMode=HdSdMode.HD;
                    }
                    break;
                case R.id.menu_sd_btn:
                    Log.i("菜单", "标清");
                    if(P2PDev.SetResolution(P2PDev.P2PCntx, 1)>0){
                        mHdSdMode=HdSdMode.SD;
                    }
                    break;
                default:
                    break;
            }
            setHdSdState(mHdSdMode);
            mPWindow.dismiss();
        }
    }

    //////////////////////////////////////////////////布局操作////////////////////////////////////////////////////////
    public static void setViewFLayout(float x,float y, float w, float h, View view){
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams((int)w,(int)h);
        layoutParams.setMargins((int)x, (int)y, 0, 0);
        view.setLayoutParams(layoutParams);
    }
    /**
     * Changes only margins on existing MarginLayoutParams and requests a new layout; any other
     * params type leaves the view unchanged.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    //按下/常态 背景，资源id为负数时不显示
    public void setViewClickBg(Context context, View i_View, int i_mUpResID, int i_mDwResID){
        StateListDrawable Sdrawable = new StateListDrawable();
        Drawable norm = (i_mUpResID < 0) ? null : context.getResources().getDrawable(i_mUpResID);
        Drawable pres = (i_mDwResID < 0) ? null : context.getResources().getDrawable(i_mDwResID);
        // StateListDrawable uses the first matching set, so the pressed entry must come before the
        // enabled one, and the empty set last catches disabled views.
        Sdrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pres);//按下
        Sdrawable.addState(new int[]{android.R.attr.state_enabled}, norm);
        Sdrawable.addState(new int[]{}, norm);
        i_View.setBackground(Sdrawable);
    }

    private void setDevElectricity(int i_Electricity){
        // Bit 0x80 set means charging and selects the dedicated charging icon.
        if((i_Electricity & 0x80) == 0x80){//充电中
            ElectricityImg.setBackgroundResource(R.mipmap.equipment_icon_electricity_6);
        }else{
            if(i_Electricity<0){
                i_Electricity=0;
            }else if(i_Electricity>100){
                i_Electricity=100;
            }
            // Clamped to 0..100, then scaled onto the five icons: 60 gives 2.4, truncated to index
            // 2; only 100 reaches index 4.
            ElectricityImg.setBackgroundResource(Electricitys[(int)(i_Electricity/100f*(Electricitys.length-1))]);
        }
        if(P2PDev!=null && P2PDev.HardwareInFo!=null){
            // The charging branch stores the raw low byte with 0x80 kept, and the other branch
            // stores the clamped percentage.
            P2PDev.HardwareInFo.Electricity=(byte)(i_Electricity & 0xff);
        }
    }

    private void setDevWiFiLevel(int i_Level){
        if(i_Level<0){
            i_Level=0;
        }else if(i_Level>100){
            i_Level=100;
        }
        // Clamped to 0..100 and scaled onto the four icons: 50 gives 1.5, index 1; only 100
        // reaches index 3.
        WiFiSglImg.setBackgroundResource(WiFiLevels[(int)(i_Level/100f*(WiFiLevels.length-1))]);
        if(P2PDev!=null && P2PDev.HardwareInFo!=null){
            P2PDev.HardwareInFo.WiFiLevel=(byte)(i_Level & 0xff);
        }
    }

    /**
     * Returns true when the id is null or empty, or contains anything other than digits, uppercase
     * A to Z, or a hyphen.
     */
    private boolean lgCheckDevDidString(String i_Did){
        boolean b = false;
        if(i_Did == null || i_Did.equals("")){
            b = true;
        }else{
            for(int i = 0;i < i_Did.length(); i++){
                char c = i_Did.charAt(i);
                if( (c>=0x30&&c<=0x39) || (c>=0x41&&c<=0x5a) || (c==0x2d) ){
                    continue;
                }else{
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    //检测 字符串中是否含有不可显示字符
    private boolean lgCheckString(String i_Str){
        boolean b = false;
        if(i_Str == null || i_Str.equals("")){
            b = false;
        }else{
            for(int i = 0;i < i_Str.length(); i++){
                char c = i_Str.charAt(i);
                if( (c>=0x20&&c<=0x7e) ){
                    continue;
                }else{
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
    //云服务 规格：非空且全为可显示字符
    private boolean lgAliCloudCheckString(String i_Str){
        if(i_Str == null || i_Str.equals("")){
            return false;
        }else{
            for(int i = 0;i < i_Str.length(); i++){
                char c = i_Str.charAt(i);
                if( (c<0x20 || c>0x7e )){
                    return false;
                }
            }
        }
        return true;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////


//////////////////////////////////////// P2P 接口 ///////////////////////////////////////////////////////////////
    @Override
    public void CallbackParameters(LgP2P i_Dev, LgP2P.lgRecvInFo i_lgRecvInFo) {
        if ((i_Dev==null) || (i_lgRecvInFo==null)) {
            return;
        }
        // Only the audio-stream switch key is handled; a first data byte of 1 means on.
        if(i_lgRecvInFo.KeyId==i_Dev.getAudioStreamOnOffKid()) {
            setVolumeBtnState(i_lgRecvInFo.Data[0] == 1);
        }
    }

    @Override
    public void CallbackStreamInFo(LgP2P i_Dev,LgP2P.lgStreamInFo i_lgStreamInFo){
        if ((i_Dev==null) || (i_lgStreamInFo==null)) {
            return;
        }
        // Stream info carries the device-side audio state, which drives the volume icon.
        setVolumeBtnState(i_lgStreamInFo.AStreamOnOff);
    }

    @Override
    public void CallbackHardwareInFo(LgP2P i_Dev, LgP2P.lgHardwareInFo i_lgHardwareInFo){

    }


    @Override
    public void CallbackWiFiInFo(LgP2P i_Dev, LgP2P.lgWiFiInFo i_lgWiFiInFo) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P i_Dev, LgP2P.lgWiFiNode[] i_lgWiFiNodeS, int Cnt) {

    }

    @Override
    public void CallbackMdtState(LgP2P i_lgP2P, LgP2P.lgMdtInFo i_lgMdtInFo, boolean bOn) {
        if ((i_lgMdtInFo==null) || (MainMdtImg==null) || (P2PDev==null)) {
            return;
        }
        // Motion state from another device is ignored, and the same four conditions as the
        // handler's blink decide visibility at once.
        if(!i_lgP2P.equals(P2PDev)){
            return;
        }
        boolean bLive= P2PDev.bMdt && (P2PDev.MdtInFo!=null && P2PDev.MdtInFo.Enable) && (P2PDev.CntState()>2) && (P2PDev.SdCarBasicInFo!=null && P2PDev.SdCarBasicInFo.RecFunction==3);
        MainMdtImg.setVisibility(bLive?View.VISIBLE:View.GONE);
    }

    @Override
    public void CallbackEvenInFo(LgP2P i_Dev, LgP2P.lgEvenInFo i_lgEvenInFo) {
        long ret = System.currentTimeMillis();
        // If the clock moved backwards, the mark is pulled back to now, which also holds off
        // prompts for the next 6000 ms.
        if(ErrorTimeOutMs>ret){
            ErrorTimeOutMs=ret;
        }

        // The first matching event always prompts because the mark starts at 0; later ones must be
        // more than 6000 ms apart.
        if(i_lgEvenInFo.Id==16809990){//密码错误
            if((ret-ErrorTimeOutMs)>(6000)){
                ErrorTimeOutMs=ret;
                //输入密码
                ShowPwdInputView(lgLc.Str(this,R.string.lgDTitle_LoginPwdError));
                if(i_lgEvenInFo.Show){
                    // When the event asks to be shown, a toast shows its Chinese or English text
                    // based on the app language.
                    Toast.makeText(this, (lgLc.IsZhLanguage(this))?i_lgEvenInFo.InFoZh:i_lgEvenInFo.InFoEn, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void CallbackStream(LgP2P i_Dev, LgP2P.lgFrameInFo i_lgFrameInFo) {
        if((mXxhView==null) || (i_lgFrameInFo==null) || (null==i_lgFrameInFo.FrameBuf) || (i_lgFrameInFo.FrameBuf.length<=0)) {
            return;
        }
        if(i_lgFrameInFo.StreamType!=(byte)0){//只处理主码流
            return;
        }
        if(MainProgressBar.getVisibility()!=View.GONE){
            MainProgressBar.setVisibility(View.GONE);
        }
        // A size change, or the first frame after resume, refreshes the HD label, saves PlayType
        // and reconfigures gestures.
        if( (PWidth!=i_lgFrameInFo.Width ) || (PHeight!=i_lgFrameInFo.Height)){
            PWidth=i_lgFrameInFo.Width;
            PHeight=i_lgFrameInFo.Height;
            int Height=PHeight;
            mHdSdMode=(Height>640 || LgP2P.IsRtosIpc(i_Dev.Did)==1)?HdSdMode.HD:HdSdMode.SD;
            HdSdBtn.setText(lgLc.Str(this, (mHdSdMode== HdSdMode.HD)?R.string.MainBtn_HD:R.string.MainBtn_SD));
            if(P2PDev!=null) {
                P2PDev.PlayType=(mHdSdMode== HdSdMode.HD)?2:1;
                P2PMange.lgSaveDevList(this);
            }
            // At 1280 by 960 the view is reset with gestures and fit mode turned off; every other
            // size turns them back on with the values shown.
            if(PWidth==1280 && PHeight==960){//1280x960 时禁用手势
                mXxhView.Reset();
                mXxhView.EnableGesture=0;
                mXxhView.ScaleFit=0;
            }else{
                mXxhView.EnableGesture=7;
                mXxhView.ScaleFit=2;
            }
            this.handler.sendEmptyMessage(MSG_UpDraw);
        }
        if(i_lgFrameInFo.StreamFormat==0){//H.264

            if(i_lgFrameInFo.BufType==1){

                // A buffer is drawn only when it is exactly one full YUV420P frame: 640 by 480
                // needs 460800 bytes. Any other length is dropped.
                if((i_lgFrameInFo.FrameBuf.length==(i_lgFrameInFo.Width*i_lgFrameInFo.Height*3/2)) && (mXxhView!=null) ){
                    mXxhView.UpDataYuv420P(i_lgFrameInFo.FrameBuf, i_lgFrameInFo.Width, i_lgFrameInFo.Height);

                }
            }else if(i_lgFrameInFo.BufType==2){
                // An equal timestamp is logged but the frame is still decoded.
                if((i_lgFrameInFo.PtsUs-pts)==0){//pts 重复
                    Log.w(TAG, "["+LgP2P.getSysTimeMsStr()+"]重复");
                }
                pts=i_lgFrameInFo.PtsUs;
                if(mXxhView!=null){
                    mXxhView.lgHwDecoderH264(i_lgFrameInFo.FrameBuf, i_lgFrameInFo.Width, i_lgFrameInFo.Height,i_lgFrameInFo.PtsUs);
                }
                this.handler.sendEmptyMessage(MSG_UpDraw);
            }
        }

    }

    @Override
    public void CallbackSupResList(LgP2P i_Dev, LgP2P.lgiSize[] i_lgiSizeS) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P i_Dev,LgP2P.lgAliCloudInFo i_lgiAliCloudInFo){

    }

    @Override
    public void CallbackEmailInFo(LgP2P i_Dev, LgP2P.lgEmailInFo i_lgiEmailInFo){

    }

    @Override
    public void CallbackMsgInFo(LgP2P i_Dev, LgP2P.lgMsgInFo [] i_lgiMsgInFoS,int len){

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P i_lgP2P, LgP2P.lgSdCarBasicInFo i_lgiSdCarBasicInfo) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P i_lgP2P, LgP2P.lgSdCarFolderNode[] i_lgSdCarFolderNodes,int i_SdCarFolderNum) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P i_lgP2P, LgP2P.lgSdCarFileNode[] i_lgSdCarFileNodes,int i_SdCarFileNum) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P i_lgP2P, LgP2P.lgSdCarDlState i_lgiSdCarDlState) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P i_lgP2P, LgP2P.lgTRecNode[] i_lgiTRecIndexNodeSzUpData1s,boolean IsNoChange) {

    }

    @Override
    public void CallbackSdCarState(LgP2P i_lgP2P, LgP2P.lgSdCarStateInFo i_lgiRecStateInfo) {
        if( (null==i_lgiRecStateInfo) ){
            return;
        }
        SdRecText.setVisibility(View.GONE);
    }

    @Override
    public void CallbackUpgradeInFo(LgP2P i_lgP2P, LgP2P.lgUpgradeInFo i_lgUpgradeInFo) {

    }

    /**
     * 连接状态回调
     * @param i_Dev   回调的设备
     * @param ConectState  连接状态，>=3 时隐藏等待图标，==2 时开始播放
     */
    @Override
    public void CallbackConnectState(LgP2P i_Dev, int ConectState){
        // Events for other devices are ignored, as is everything when no device is bound.
        if(i_Dev==null){return;}
        if(P2PDev==null || i_Dev.Did.equals(P2PDev.Did)==false ){
            return;
        }
        MainProgressBar.setVisibility(ConectState>=3?View.GONE:View.VISIBLE);
        if(ConectState==2) {
            // State 2 triggers play even when IsStartPlay is false, unlike the handler retry.
            P2PDev.StartPlay(P2PDev.P2PCntx,P2PDev.PlayType);
        }
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P i_Dev, int what, int ECode) {
        Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]CallbackConnectState 设备密码回调信息: "+what+"   有无密码:"+ECode);
        // what 0 means login succeeded. If play was wanted, it starts, the password confirmed by
        // the device is saved, and any wait dialog closes.
        if(what==0) {//登陆成功
            if(P2PDev!=null && IsStartPlay) {
                P2PDev.StartPlay(P2PDev.P2PCntx, P2PDev.PlayType);
                P2PDev.Pwd=P2PDev.GetDevPwd(P2PDev.P2PCntx);
                P2PMange.lgSaveDevList(this);
                mDialog.close();
            }
            // An RTOS device reporting no password (ECode 0) clears the stored one and must have
            // one set.
            if(ECode==0 && P2PDev!=null && LgP2P.IsRtosIpc(P2PDev.Did)==1){//RTOS设备没有密码时 要求设置密码
                //清除密码
                P2PDev.CleanPwd();
                Log.i(TAG, String.format(Locale.ENGLISH,"isShowing:%b  what:0x%x ",mDialog.isShowing(),mDialog.mWhat));
                // When the set-password dialog is already open it is closed; otherwise a two-field
                // dialog opens.
                if(mDialog.isShowing()==true && mDialog.mWhat== DialogMsgSetPwd){
                    mDialog.close();
                }else{
                    List<lxDialog.IptInFo> mList=new ArrayList<lxDialog.IptInFo>();
                    mList.add(new lxDialog.IptInFo(lgInputView.Type.PASW, lgLc.Str(this,R.string.lgDIptHint_PlsReIptNewPwd)));
                    mList.add(new lxDialog.IptInFo(lgInputView.Type.PASW, lgLc.Str(this,R.string.lgDIptHint_PlsReIptNewPwd)));
                    mDialog.showIpt(this, DialogMsgSetPwd, getString(R.string.ADTiele_SetDevPwd),mList);
                }
            }
        } else if(P2PDev!=null && LgP2P.IsRtosIpc(P2PDev.Did)==1) {//RTOS设备 密码错误时 重新输入
            Log.i(TAG, String.format(Locale.ENGLISH,"isShowing:%b  what:0x%x ",mDialog.isShowing(),mDialog.mWhat));
            if(mDialog.isShowing()==true && mDialog.mWhat== DialogMsgIptPwd){
                mDialog.close();
            }else {
                List<lxDialog.IptInFo> mList=new ArrayList<lxDialog.IptInFo>();
                mList.add(new lxDialog.IptInFo(lgInputView.Type.PASW, "Pwd"));
                mDialog.showIpt(this, DialogMsgIptPwd,getString(R.string.ShowMsg_IptPwdErr), mList);
            }
        }
        //隐藏密码输入框
        if(DPUpInputView.getVisibility()==View.VISIBLE){
            DPUpInputView.setVisibility(View.GONE);
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(DPUpInputView.getWindowToken(), 0);
            String Pwd=i_Dev.GetDevPwd(i_Dev.P2PCntx);
            for(LgP2P lgp2p:P2PMange.P2PDevList){
                if(lgp2p.Did.equals(i_Dev.Did)){
                    lgp2p.Pwd=Pwd;
                    break;
                }
            }
        }
        // The device list is saved after every password answer, successful or not.
        P2PMange.lgSaveDevList(this);
    }

}
