/*
 * Shows and edits the settings of one device held by lgP2PMange. Every panel is sized in code from
 * the screen metrics, and setSetMode keeps one content panel visible at a time. onCreate finds and
 * lays out the panels, then setItemInFo fills their rows from the info objects cached on P2PDev.
 * onResume registers this activity for device callbacks, asks the device for its settings and
 * starts a 500 ms MSG_SetUpData refresh loop, which onPause stops. A tap reaches onSetUpItemClick
 * and leads to a bottom picker (RecModleView fed by the shared RecChoseList), the shared dialog
 * lgDialogXxh or the number picker, and then to a P2PDev command that usually opens one loading
 * dialog in DialogView and posts a delayed MSG_SendCmd timeout. The matching Callback method
 * removes that timeout, closes the dialog and calls setItemInFo again; most callbacks ignore
 * replies whose Did differs from P2PDev.
 */
package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.drarivan.Adapter.RecChoseAdapter;
import com.drarivan.Adapter.RecChoseItem;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.Adapter.WiFiListAdapter;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.SetUpItem.lgType;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgListView;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements many listener interfaces so that the device object, the item rows, the pickers and
 * the dialogs all report back to this one activity. The interfaces are attached in the lgFind*
 * methods and in onResume, and onPause detaches part of them.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback,lgDialog.lgDialogInterface,lgRtosSyncTimeView.Callback,lgNumberPicker.lgNumberPickerInterface,lgDialogView.lgDialogViewInterface,LgP2P.LgP2PInterface,LgP2P.LgP2PRtosInterface,SetUpItem.SetUpItemInterface,AdapterView.OnItemClickListener,TimmingAdapter.TimmingAdapterInterface,lgAlarmCfgView.lgAlarmCfgViewInterface{
    private static final String TAG = "DevSetUpActivity";
    private static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);

    //连接中的加载对话框消息ID
    private static final int DialogMsgCnt = 513;

    /**
     * Screen size in pixels, read once in onCreate before any panel is built. The picker and list
     * layout methods read it again later, so none of them may run before onCreate has set it.
     */
    DisplayMetrics dmSize=null;
    //lgP2P设备
    private lgP2PMange P2PMange=lgP2PMange.getInstance();
    /**
     * Copied from the manager when the field is initialised and again in every onResume. It is set
     * to null after the device is deleted, which is why almost every method starts with a null
     * check.
     */
    private LgP2P P2PDev=P2PMange.P2PDev;
    /**
     * Holds the one loading dialog on screen. Senders close the previous dialog before creating a
     * new one, and replies, the MSG_SendCmd timeout and onDismisslgDialogView close it.
     */
    private Dialog DialogView=null;

    //当前设置模式
    public enum SMode{
        /**
         * Each value picks one panel in setSetMode. The starting value comes from P2PMange.mSMode.
         * Back walks from RecTimming to SetRec and from any other non-Main value to Main.
         */
        Main	   ,
        SetRec     ,//录像设置
        WiFiCig	   ,//WiFi设置
        EmailSet   ,//邮箱报警设置
        RecTimming ,//录像定时
        Bar2D	   ,//显示二维码
        SetAler	   ,//报警设置
        RtosSetAler  ,//海思一体机设置
        DevInFo	   ,//c21海思一体机设备信息
        RtosSyncTime //海思一体机手动同步时间
    }
    /**
     * Changed only through setSetMode. onBackPressed, the return button and onDevSetUpRBtnClick
     * read it to decide what a press does.
     */
    private SMode mSMode=SMode.Main;

    //上方
    private FrameLayout TopView =null;
    private Button ReturnBtn	=null;
    private TextView TieleText	=null;
    /**
     * setSetMode hides both right-hand buttons. It shows RtexBtn only in the RecTimming,
     * RtosSetAler and RtosSyncTime modes and RImgBtn only in Bar2D, the modes in which
     * onDevSetUpRBtnClick saves or shares.
     */
    private TextView RtexBtn	=null;
    private Button   RImgBtn	=null;

    //ContView
    private ScrollView mScrollView=null;
    /**
     * Example for a 1920 px tall screen: the top bar is 192 px, each row is 0.6 × 192 = 115.2 px
     * and the gap between row groups is 0.025 × 1920 = 48 px.
     */
    private static final float TVHSl=0.1f;//Item的高度比例
    private static final float IndSl=0.025f;//Item的间距比例

    /**
     * Rows of the main list. lgFindBotyView makes this activity each row's Interface and stacks
     * the rows, and onSetUpItemClick dispatches a tap by the lgType given in setType. The type
     * therefore decides the behaviour, not the field name.
     */
    private SetUpItem DevName		=null;//设备Name
    private SetUpItem DevDid		=null;//设备Did
    private SetUpItem DevPwd		=null;//设备密码
    private SetUpItem DevZxing		=null;//设备二维码
    private SetUpItem DevMirror		=null;//镜像翻转
    private SetUpItem WiFiCnfg		=null;//WiFi设置
    private SetUpItem RecSet		=null;//录像设置
    private SetUpItem AlertSet		=null;//报警设置
    private SetUpItem Email			=null;//邮箱共享
    private SetUpItem Upgrade		=null;//软件升级
    private SetUpItem DevInFo		=null;//软件版本
    private SetUpItem SyncTime		=null;//同步时间
    private SetUpItem PowLight		=null;//电源指示灯
    private SetUpItem TimeOsd		=null;//时间叠加
    private SetUpItem Infrared		=null;//红外设置
    private SetUpItem Cloud			=null;//购买云服务
    private SetUpItem Delete		=null;//删除当前设备

    /**
     * An empty view, 1.5 row heights tall, laid out under the delete row at the end of the
     * scrolling list.
     */
    private View ItemBotview		=null;//底部的Item空View
    //End

    //录像设置
    private FrameLayout SetRecView	=null;
    private SetUpItem RecMolde	=null;//录像模式
    /**
     * RecState is the one row in this panel that gets no Interface, so tapping it does nothing.
     * While the activity is resumed, MSG_SetUpData rewrites it and the three SD rows every 500 ms.
     */
    private SetUpItem RecState	=null;//录像状态
    private SetUpItem RecAudio	=null;//录像音频开关
    private SetUpItem RecCover	=null;//录像覆盖开关
    private SetUpItem RecSubTime=null;//录像延时
    private SetUpItem RecTimming=null;//录像定时
    private SetUpItem SdCapacity=null;//Sd容量
    private SetUpItem SdReUsed	=null;//Sd已使用容量
    private SetUpItem SdReNotUsed=null;//Sd未使用容量
    private TextView  SdFormatBtn=null;//Sd卡格式化
    //End

    //录像模式选择
    private FrameLayout RecModleView=null;
    /**
     * RecModleView is one bottom picker shared by every list choice in the activity. Each opener
     * clears RecChoseList and refills it with items of one RecChoseItem type, and
     * onRecViewItemClick acts on the tapped item's type and row index.
     */
    private ListView RecChoseListView	=null;//录像方式View
    private TextView RecModleExit=null;//取消按钮
    private RecChoseAdapter mRecChoseAdapter=null;
    private List<RecChoseItem> RecChoseList=new ArrayList<>();
    //End

    //时间段录像：定时录像
    private FrameLayout SetRecTimmingView=null;
    private ListView RecTimmingListView	=null;//录像方式View
    private TextView RecTimmingAddBtn=null;//添加定时录像按钮
    private TimmingAdapter mRecTimeAdapter=null;
    /**
     * Editing copy of P2PDev.mTRecList, filled by onRecTimming and by CallbackTRecListInFo. Adds,
     * deletes and time changes happen here first and reach the device only when the right-hand
     * button sends TimmingList. The add button allows at most three entries.
     */
    private List<LgP2P.lgTRecNode> RecTimeList=new ArrayList<>();
    /**
     * Set when TimmingList reports a send, so that the next CallbackTRecListInFo returns the
     * screen to the recording panel.
     */
    private boolean isSaveRecTimeList=false;

    //End


    //WiFi设置
    private ScrollView WiFiCfigView    =null;
    private SetUpItem WiFiCfigModel	   =null;
    private SetUpItem WiFiCfigStName   =null;
    private TextView  WiFiScanText     =null;
    private ImageView WiFiScanBtn	   =null;
    private lgListView WiFiListView	   =null;
    private SetUpItem WiFiStOther	   =null;//其它wifi
    private FrameLayout WiFiBomtView   =null;//WiFiBtn
    private WiFiListAdapter mWiFiAdapter=null;
    /**
     * Holds the scan results that have a non-empty SSID, sorted with Collections.sort.
     * mWiFiAdapter reads this same list, so each change is followed by notifyDataSetChanged and by
     * a relayout in setWiFiScanView.
     */
    private List<LgP2P.lgWiFiNode> WiFiList=new ArrayList<>();
    //End

    //二维码
    private FrameLayout Show2DBarView=null;
    /**
     * Bar2D panel: the device Did above the QR image and a text line below it. lgFind2DBarView
     * places them and onDevZxing fills them.
     */
    private TextView  Show2DBarDid	 =null;
    private ImageView Show2DBarImg   =null;
    private TextView  Show2DBarText	 =null;
    //End


    //报警设置
    private FrameLayout SetAlertView    =null;
    private SetUpItem AlertMdtOnOff     =null;//移动侦测开关
    private SetUpItem AlertMdtLevel     =null;//移动侦测灵敏度
    private SetUpItem AlertMdtBubTime   =null;//报警气泡时间(秒)
    /**
     * Shown only when HardwareInFo.bPir was set at build time. When it is hidden, the bubble time
     * row below takes its place.
     */
    private SetUpItem AlertPIROnOff     =null;//人体红外开关
    private SetUpItem MsgPushOnOff	    =null;//F0消息推送开关
    //End


    //邮箱设置
    private FrameLayout SetEmailView=null;
    /**
     * The email rows hold typed values only in their right-hand text. Nothing reaches
     * P2PDev.EmailInFo until onSetEmailBtnClick validates all rows and copies them in.
     */
    private SetUpItem SetEmailEnable=null;//启用
    private SetUpItem SetSendEmail	=null;//发送邮箱
    private SetUpItem SetSendEmailPwd=null;//发送邮箱密码
    private SetUpItem SetEmailServer=null;//邮箱服务器
    private SetUpItem SetEmailServerPort=null;//邮箱服务器端口
    private SetUpItem SetEmailPhotoCount=null;//发送的图片张数
    private SetUpItem SetReceiveEmail=null;//接收邮箱地址
    private TextView SetEmailTestBtn=null;//测试邮箱设置
    private TextView SetEmailOkBtn=null;//保存邮箱设置
    //End

    //DevInFo
    private FrameLayout DevInFoView=null;
    private SetUpItem DevIDInFo=null;//ID
    private SetUpItem DevCntInFo=null;//Cnt
    private SetUpItem DevIPAddr =null;//IP
    private SetUpItem DevMACAddr=null;//MAC
    /**
     * Placeholder RTSP rows. setItemInFo rebuilds both URLs from the device IP and hides the rows
     * for RTOS devices.
     */
    private SetUpItem DevRtspUrl1=null;//Rtsp地址1
    private SetUpItem DevRtspUrl2=null;//Rtsp地址2

    private TextView DevRestartBtn=null;//重新启动
    private TextView DevRestoreBtn=null;//恢复初始值

    //lgNumberPicker
    private lgNumberPicker lgNPkTime =null;
    /**
     * Picker request codes that lgNumberPickerCallback switches on. SYNC_TIME_ID uses the
     * date-and-time picker, and its TimeData is divided by 1000 before it goes to SyncTime.
     */
    private static final int SYNC_TIME_ID=100;
    private static final int REC_STIME_ID=101;
    private static final int REC_ETIME_ID=102;
    private static final int Rtos_REC_STIME_ID=103;
    private static final int Rtos_REC_ETIME_ID=104;

    //Upgrade
    private FrameLayout UpgradeMainView=null;
    /**
     * Upgrade overlay: a full-screen view holding a centred rounded box with a progress bar and a
     * text line. An accepted upgrade command or the first progress callback shows it.
     */
    private FrameLayout UpgradeView=null;
    private ProgressBar UpgradeProBar =null;
    private TextView UpgradeText=null;

    //Tip
    private lgDialog lgDialogXxh=null;
    /**
     * lgDialogXxh is the one prompt and input dialog. The id passed to show comes back as Tag in
     * lgDialogCallback and through getmID, which CallbackConnectState and CallbackDevPwdInFo read
     * to tell which request is pending.
     */
    private lgAlarmCfgView mAlarmCfgView=null;
    private lgRtosSyncTimeView mlgRtosStView=null;
    //End

    //强制设置对话框
    private static final int lgIDPrompt_WiFiModle=0;
    /**
     * Prompt ids and the input ids below share one numbering in lgShowDialog and lgDialogCallback,
     * so every value must stay distinct. The digit after Ipt matches the dialog type used: Iput1,
     * Iput2 or Iput3.
     */
    private static final int lgIDPrompt_DevDelete=1;
    private static final int lgIDPrompt_DevRestart=2;
    private static final int lgIDPrompt_DevRestore=3;
    private static final int lgIDPrompt_RecTimeDel =4;
    private static final int lgIDPrompt_SDCarFormat =5;
    private static final int lgIDPrompt_HasUpgrade =6;


    //输入对话框
	private static final int lgIDIpt1_DevName	 	=7;
	private static final int lgIDIpt1_WiFiPwd	 	=8;
	private static final int lgIDIpt1_SendEmail   	=9;
    private static final int lgIDIpt1_EmailPwd		=10;
    private static final int lgIDIpt1_SmtpAddr	 	=11;
    private static final int lgIDIpt1_SmtpPort	 	=12;
    private static final int lgIDIpt1_RecvEmail		=13;
    private static final int lgIDIpt2_WiFiStCfig	=14;
    private static final int lgIDIpt3_SetDevPwd		=15;



    //String
    private String[] Mirror={"正常","左右镜像","上下镜像","上下左右镜像"};
    /**
     * Built-in labels that loadStr replaces with localized strings. Positions stand for device
     * values: Mirror is indexed by MirrorImg & 3, RecMod by RecFunction, MdtLeve by Sensitivity
     * and RtosOsdStyle by TimeOSDStyle, so entries must keep their order.
     */
    private String[] RecMod={"关闭","自动录像","定时录像","报警录像"};
    private String[] MdtLeve={"关闭","低","中","高"};
    private String[] RtosOsdStyle={"关闭","年/月/日 24小时制","月/日/年 12小时制","日/月/年 12小时制"};

    //设备信息
    LgP2P.lgHardwareInFo HardwareInFo=null;
    /**
     * Snapshots of the info objects on P2PDev. setItemInFo reassigns all of them from P2PDev
     * whenever P2PDev is set, so the values that CallbackWiFiInFo and CallbackEmailInFo store here
     * are replaced from the device object during the same refresh.
     */
    LgP2P.lgWiFiInFo WiFiInFo=null;
    LgP2P.lgStreamInFo StreamInFo=null;
    LgP2P.lgSdCarBasicInFo SdCarBasicInFo=null;
    LgP2P.lgMdtInFo MdtInFo=null;
    LgP2P.lgEmailInFo EmailInFo=null;
    LgP2P.lgAlarmCfgInFo mAlarCfgInFo=null;

    //wifi
    private boolean WiFiScanViewHiden=true;
    //end

    private static final int MSG_SendCmd	        =1;//发送命令
    /**
     * MSG_SendCmd is the shared reply timeout: senders post it delayed and replies remove it.
     * MSG_SetUpData is the self-repeating refresh, and MSG_UpgradeFinsh is the step after a
     * finished upgrade.
     */
    private static final int MSG_ResetBoard	    =2;//设备重启
    private static final int MSG_SetUpData	    =3;//设置数据Model
    private static final int MSG_UpgradeFinsh    =4;//升级完成

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread, and every UI change below may be made directly.
     */
    private final Handler mHandler = new Handler() {
        int lgPointIndx = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SendCmd: {//发送命令失败
                    // Removes any other queued timeout copies, so that several commands sent close
                    // together show the timeout message once.
                    mHandler.removeMessages(MSG_SendCmd);//超时
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_CntTimeOut));
                    break;
                }

                // Closes the wait dialog and reports a successful restore. It raises HomeActivity
                // when IsHomeToSetView is 0 and then ends the screen through onFinish.
                case MSG_ResetBoard: {//设备重启
                    mHandler.removeMessages(MSG_SendCmd);
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_RestoreSetSuccess));
                    if((P2PMange.IsHomeToSetView==0)){//跳回主界面
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task
                        // and closes the activities above it, instead of starting a second copy.
                        Intent IntentToLogin = new Intent();
                        IntentToLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        IntentToLogin.setClass(DevSetUpActivity.this,HomeActivity.class);
                        startActivity(IntentToLogin);
                    }
                    onFinish();
                    break;
                }

                case MSG_SetUpData: {//设置数据
                    // Reposts itself before anything else, so the 500 ms loop keeps running even
                    // when the body stops early for a null device. onPause removes the message to
                    // end the loop.
                    mHandler.sendEmptyMessageDelayed(MSG_SetUpData,500);//同步数据

                    if(P2PDev == null)break;
                    boolean isRtos=P2PDev.IsRtosDev(P2PDev.P2PCntx);
                    // The 1024L factors keep the product in long arithmetic before getSizeStr.
                    // Example: a reported 1000 becomes 1,048,576,000 bytes, shown as "1,000 MB".
                    long AllByte = P2PDev.AllCapacity(P2PDev.P2PCntx) * 1024L * 1024L;
                    long RecordByte = P2PDev.UsedCapacity(P2PDev.P2PCntx) * 1024L * 1024L;
                    boolean DevIsOnLine = P2PDev.DevIsOnLine(P2PDev.P2PCntx);
                    boolean DevIsRecing = P2PDev.DevIsRecing(P2PDev.P2PCntx);

                    // When the device is offline, all three SD rows show the offline text instead
                    // of sizes.
                    String AllCapacity = DevIsOnLine ? getSizeStr(AllByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);
                    String UsedCapacityStr = DevIsOnLine ? getSizeStr(RecordByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);
                    String NotUsedCapacity =  DevIsOnLine ? getSizeStr(AllByte - RecordByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);

                    RecState.setRtext(lgLc.Str(DevSetUpActivity.this,(DevIsRecing ? R.string.SetUpRecState_Ing : R.string.SetUpRecState_No)));
                    SdCapacity.setRtext(AllCapacity);
                    SdReUsed.setRtext(UsedCapacityStr);
                    SdReNotUsed.setRtext(NotUsedCapacity);

                    //Alarm
                    boolean IsRtosAlarm=isRtos&&P2PDev.mAlarCfgInFo!=null;
                    // RTOS devices with a cached alarm config take the switch state from that
                    // config; other devices ask MdtEnable.
                    boolean OnOff = IsRtosAlarm?P2PDev.mAlarCfgInFo.Enable:P2PDev.MdtEnable(P2PDev.P2PCntx);
                    boolean PushOnOff = P2PDev.MsgPushEnable(P2PDev.P2PCntx);
                    boolean isNewVersion = P2PDev.hasUpdate();

                    // Keeps the cached MdtInFo.Enable equal to the value now shown on the switch.
                    if(P2PDev.MdtInFo!=null)P2PDev.MdtInFo.Enable=OnOff;

                    AlertSet.setRtext((OnOff ? lgLc.Str(DevSetUpActivity.this,R.string.SetUpAlarm_ON) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpAlarm_OFF)));
                    AlertMdtOnOff.setOnOff(OnOff);
                    MsgPushOnOff.setOnOff(PushOnOff);
                    Upgrade.setIsNew(isNewVersion);

                    // While the upgrade overlay is open on an RTOS device, the upgrade state is
                    // read on every tick. The value is only logged.
                    if (UpgradeMainView.getVisibility() == View.VISIBLE&&isRtos) {
                        int ret=P2PDev.RtosUpgradeState(P2PDev.P2PCntx);
                        Log.d(TAG, "RtosUpgradeState: "+ret);
                    }
                    break;
                }
                case MSG_UpgradeFinsh: {

                    // Hides the overlay, resets the bar and raises HomeActivity. This branch does
                    // not finish the screen; CLEAR_TOP removes it only when a HomeActivity
                    // instance sits below it in the task.
                    UpgradeMainView.setVisibility(View.GONE);
                    UpgradeProBar.setProgress(0);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this,R.string.SetUpBtn_UpgradedRestart));
                    //跳回主界面，重新连接
                    Intent IntentToHome = new Intent();
                    IntentToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    IntentToHome.setClass(DevSetUpActivity.this,HomeActivity.class);
                    startActivity(IntentToHome);

                    break;
                }
                default:
                    break;
            }
        }
    };

    private boolean mu=false;
    /**
     * Set when a Wi-Fi change was sent. CallbackWiFiInFo then clears it, shows the restart message
     * and leaves the screen.
     */
    private boolean IsSetWiFiCfgOk=false;
    /**
     * The network tapped in the scan list. It is kept until lgDialogCallback uses it for the
     * password dialog and sets it back to null.
     */
    private LgP2P.lgWiFiNode mlgWiFiNode=null;
    /**
     * Stops a second dialog or picker opening while one is pending. lgShowDialog and onTimeOsd set
     * it; Back, the picker exit button, onRecViewItemClick, lgDialogCallback and unknown dialog
     * ids clear it.
     */
    private boolean ShowDialogFlag=false;
    /**
     * Row index waiting for delete confirmation, or -1. The prompt also shows it as a 1-based
     * number.
     */
    private int RecTimePosition=-1;
    /**
     * One-shot flag. After a password or Wi-Fi command is sent, the next password-error event is
     * shown and the flag is cleared; later events are dropped.
     */
    private boolean isShowSetPwdError=false;
    /**
     * The timing row whose start or end time is being picked, or -1 after a valid pick.
     */
    private int ClickPosition=-1;
    /**
     * Packed start and stop minutes from the alarm view while a picker for them is open, and -1
     * otherwise. The picker callback ignores RTOS picks while it is -1.
     */
    private int RtosRecSETimes=-1;
    private lxDialog mDialog=lxDialog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lgFind* calls must all run before setSetMode, loadStr and setItemInFo, since those
        // touch every panel field. lgFindBotyView runs before loadStr, so the Mirror and RecMod
        // labels it uses are the built-in ones until setItemInFo writes new text.
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);//设置系统的语言
        // Keeps the display on while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_devsetup);
        lgUtil.SetAttributes(this,true);
        // Registers the activity with the application's activity list; onDestroy calls
        // finishActivity on the same list.
        BaseApplication.getInstance().addActivity(this);

        dmSize = getResources().getDisplayMetrics();
        lgFindTopView(dmSize);//初始化上方控件
        lgFindBotyView(dmSize);
        lgFindRecView(dmSize);//录像设置
        lgFindWiFiView(dmSize);//WiFi设置
        lgFind2DBarView(dmSize);//二维码设置
        lgFindAlertView(dmSize);//报警设置

        lgFindEmailView(dmSize);//Email设置

        lgFindDevInFoView(dmSize);//DevInFo设置
        lgFindDevNPKTimeView(dmSize);//lgNumberPick
        lgFindIputDialog(dmSize);//Input Dialog
        lgFindUpgrade(dmSize);

        // Opens the mode chosen by the caller in P2PMange.mSMode and hides every other panel.
        setSetMode(P2PMange.mSMode);//根据不同的设置选择相关的Item显示
        loadStr();
        setItemInFo();

        Log.d(TAG, "onCreate: ");
        //没有连接的话就进行连接
        if(P2PMange.P2PDev!=null&&P2PMange.P2PDev.ConnectState(P2PMange.P2PDev.P2PCntx)==0&&((P2PMange.mSMode==SMode.RtosSetAler)||(LgP2P.IsRtosIpc(P2PMange.P2PDev.Did)==1))){
            // Only a device in connect state 0 whose mode is RtosSetAler, or whose Did is an RTOS
            // IPC, is connected from here. A 15 s loading dialog of type DialogMsgCnt opens; if it
            // times out, onlxDialogTimeOut shows a message and ends the screen.
            P2PMange.P2PDev.Interface=this;
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]手动点击屏幕 设置界面，检测到没连接，开始建立连接："+P2PMange.P2PDev.Did);
            P2PMange.P2PDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
            mDialog.showLoad(this, DialogMsgCnt, 15 * 1000L, getString(R.string.ShowMsg_Connecting));
        }

    }

    /**
     * Rebuilds the label arrays from resources through lgLc.Str. The order inside each array must
     * match the device values used as indexes.
     */
    private void loadStr(){
        Mirror=new String[]{
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpMirror_Normal),
                lgLc.Str(DevSetUpActivity.this,R.string.SetUpMirror_LR),
                lgLc.Str(DevSetUpActivity.this,R.string.SetUpMirror_UD),
                lgLc.Str(DevSetUpActivity.this,R.string.SetUpMirror_LRUD)
        };

        RecMod=new String[]{
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpList_Close),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpRecMolde_Automatic),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpRecMolde_Timming),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpRecMolde_Alarm)
        };

        MdtLeve=new String[]{
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpList_Close),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpMdtLevel_Low),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpMdtLevel_Medium),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpMdtLevel_High),
        };

        RtosOsdStyle=new String[]{
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpOsdStyle_0OFF),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpOsdStyle_Rtos1YMD),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpOsdStyle_Rtos2MDY),
                lgLc.Str(DevSetUpActivity.this, R.string.SetUpOsdStyle_Rtos3DMY)
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Reattaches the listeners that onPause cleared, so picker, dialog and view callbacks
        // arrive only while the screen is in front. P2PDev is read again from the manager because
        // it may have changed while the screen was paused.
        lgNPkTime.Interface=this;
        lgDialogXxh.Interface=this;
        mAlarmCfgView.Interface=this;
        mlgRtosStView.Interface=this;
        P2PDev=P2PMange.P2PDev;
        if(P2PDev!=null){
            // Routes this device's callbacks here, then asks the device for its settings. The
            // answers come back through the Callback methods and refresh the rows.
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);
            P2PDev.getDevSettingInFo();//发起设备获取
            P2PDev.RtosInterface=this;
        }else{
            P2PMange.lgSetDevInterface(null);
        }
        // Starts the refresh loop; MSG_SetUpData reposts itself until onPause removes it.
        mHandler.sendEmptyMessageDelayed(MSG_SetUpData,500);//同步数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the picker, dialog and view listeners and the RTOS interface, and stops the
        // refresh loop. The manager's device interface set in onResume is left in place.
        lgNPkTime.Interface=null;
        lgDialogXxh.Interface=null;
        mAlarmCfgView.Interface=null;
        mlgRtosStView.Interface=null;
        if(P2PDev!=null){
            P2PDev.RtosInterface=null;
        }
        mHandler.removeMessages(MSG_SetUpData);
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the application's list before the platform teardown.
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

	@Override
	public void onBackPressed() {
		// Back closes the top layer first: the prompt or input dialog, then the bottom picker or
		// the number picker, and only then the current mode. An RTOS device opened straight in
		// RtosSetAler leaves the screen; RecTimming goes back to SetRec, any other non-Main mode
		// goes to Main, and Main leaves.
		ShowDialogFlag=false;
		if(lgDialogXxh.getVisibility() == View.VISIBLE) {
			lgDialogXxh.dismiss();
			return;
		}
		if(RecModleView.getVisibility()==View.VISIBLE || lgNPkTime.getVisibility()==View.VISIBLE) {
			RecModleView.setVisibility(View.GONE);
			lgNPkTime.setVisibility(View.GONE);
		}
		else {
			// The inner if already has its own else, so the final else belongs to the mSMode !=
			// Main test and runs only in Main mode.
			if(P2PDev != null && LgP2P.IsRtosIpc(P2PDev.Did)==1 
					&& P2PMange.mSMode == SMode.RtosSetAler) 
				onFinish();
			else if(mSMode != SMode.Main)
				if(mSMode==SMode.RecTimming) setSetMode(SMode.SetRec);
				else setSetMode(SMode.Main);
			else
				onFinish();
		}
	}
	
	public void onDevSetUpReturnBtnClick(View view) {
		// Makes the same decision as Back, without closing any overlay first.
		if(P2PDev != null && LgP2P.IsRtosIpc(P2PDev.Did)==1 
				&& P2PMange.mSMode == SMode.RtosSetAler) 
			onFinish();
		else if(mSMode != SMode.Main)
			if(mSMode==SMode.RecTimming) setSetMode(SMode.SetRec);
			else setSetMode(SMode.Main);
		else
			onFinish();
	}
	
	//结束
	private void onFinish() {
		// The device is detached from this screen only when IsHomeToSetView is 1, and only RTOS
		// devices are disconnected. The activity finishes in every case.
		if(P2PDev != null && P2PMange.IsHomeToSetView==1) {
			P2PDev.Interface = null;
			if(P2PDev.IsRtosDev(P2PDev.P2PCntx)) P2PDev.DisConnectP2P(P2PDev.P2PCntx);
		}
		finish();  //返回
	}
	
	//右侧按钮：保存或分享
	public void onDevSetUpRBtnClick(View view) {
		// What the right-hand button does depends on mSMode: save the timing list, share the QR
		// code, send the RTOS alarm config or send the RTOS time settings.
		if(mSMode == SMode.RecTimming) {	//录像定时列表保存
			Log.d("DevSetUpActivity", "录像定时列表 存储");
			if(P2PDev == null) return;
			// CntState below 2 counts as not connected here and in the other senders.
			if(P2PDev.CntState() < 2) {  //设备没连接 返回
				lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
				return;
			}
			//将修改发送给设备
			isSaveRecTimeList = P2PDev.TimmingList(P2PDev.P2PCntx,RecTimeList) > 0;
			if(isSaveRecTimeList) {
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
				mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 1000*5);
			}
		}
		else if(mSMode == SMode.Bar2D) {	//分享二维码
			Log.d("DevSetUpActivity", "分享二维码");
			// Turns the stored QR image path into a Uri with lgUtil.getPathOfSystem and offers it
			// to other apps through an ACTION_SEND chooser as a JPEG image.
			Uri uri = lgUtil.getPathOfSystem(DevSetUpActivity.this, P2PDev.getQRCodePath());
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, lgLc.Str(this, R.string.AlbumChooserTitle_Share)));
		}
		else if(mSMode == SMode.RtosSetAler) {	//RTOS 移动侦测
			if(P2PDev == null) return;
			if(P2PDev.CntState() < 2) {  //设备没连接 返回
				lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
				return;
			}
			
			// Takes the edited values from the alarm view and either creates the device's cached
			// config or overwrites it with set, so the cache matches what is sent.
			lgAlarmCfgView.ArlmCfgInFo InFo = mAlarmCfgView.mArlmCfgInFo;
			Log.d("DevSetUpActivity", String.format(Locale.ENGLISH, "%d %d %d %d %d %d %d",
																	InFo.EnbeDays[0],
																	InFo.EnbeDays[1],
																	InFo.EnbeDays[2],
																	InFo.EnbeDays[3],
																	InFo.EnbeDays[4],
																	InFo.EnbeDays[5],
																	InFo.EnbeDays[6]));
			//将修改发送给设备
			
			if(P2PDev.mAlarCfgInFo == null)
				P2PDev.mAlarCfgInFo = P2PDev.new lgAlarmCfgInFo(InFo.Enable, 
																			InFo.Sensitvity, 
																			InFo.WeekDays, 
																			InFo.EnbeDays, 
																			InFo.RecTime);
			else P2PDev.mAlarCfgInFo.set(InFo.Enable, 
												InFo.Sensitvity, 
												InFo.WeekDays, 
												InFo.EnbeDays, 
												InFo.RecTime);
			Log.w("DevSetUpActivity", "onDevSetUpRBtnClick: "+P2PDev.mAlarCfgInFo.toString());
			// RtosCallbackAlarmConfig answers this command; on success it refreshes the rows and
			// returns to Main.
			if(P2PDev.SetRtosMdtInFo(P2PDev.P2PCntx, P2PDev.mAlarCfgInFo) > 0) {
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
				mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 1000*5);
			}
		}
		else if(mSMode==SMode.RtosSyncTime) {
			Log.d("DevSetUpActivity", "onDevSetUpRBtnClick: " + mlgRtosStView.mCfg.toString());
			if(P2PDev != null) {
				// Copies the time, DST flag and zone offset from the sync view into RtosTCfg
				// before sending them. getTzoneOfs turns the selected list index into the offset
				// value the device takes.
				P2PDev.RtosTCfg.utc = mlgRtosStView.mCfg.CurTime;
				P2PDev.RtosTCfg.isDst = mlgRtosStView.mCfg.IsDst;
				P2PDev.RtosTCfg.tZone = mlgRtosStView.getTzoneOfs(mlgRtosStView.mCfg.TzIndx);
				if(P2PDev.RtosSyncTimeCfg(P2PDev.P2PCntx, 
											P2PDev.RtosTCfg.utc, 
											P2PDev.RtosTCfg.isDst, 
											P2PDev.RtosTCfg.tZone) > 0) {
					lgDialogView.closeDialog(DialogView);
					DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
					mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 1000*5);
				}
			}
		}
	}

	
	private void lgFindTopView(DisplayMetrics dm) {
		// Example for a 1080 × 1920 screen: the bar is 192 px high and ImageSize is 144, so the
		// buttons sit at y = 48 with 144 px sides. The text button is 216 px wide at x = 864, and
		// the title text is 57.6 px. The RTOS alarm and time views are placed under the bar and
		// fill the rest of the screen.
		TopView = (FrameLayout) findViewById(R.id.DevSetUpTopView);  //顶部
		ReturnBtn = (Button) findViewById(R.id.DevSetUpReturnBtn); //返回按钮
		
		TieleText = (TextView) findViewById(R.id.DevSetUpTieleText);
		RtexBtn = (TextView) findViewById(R.id.DevSetUpRtexBtn); //右侧文字按钮
		RImgBtn = (Button) findViewById(R.id.DevSetUpRImgBtn); //右侧图片按钮
		
		float LayWidth = dm.widthPixels;  //屏幕总宽度(分辨率像素)
		float LayHeight = dm.heightPixels;  //屏幕总高度(分辨率像素)
		
		float TopBarHeight = LayHeight*0.1f;
		float ImageSize = TopBarHeight*3.0f/4.0f;
		setViewFLayout(0.0f,0.0f,LayWidth,TopBarHeight,TopView); //顶部按钮
		setViewFLayout(0.0f,TopBarHeight-ImageSize,ImageSize,ImageSize,ReturnBtn);
		setViewFLayout(0.0f,TopBarHeight-ImageSize,LayWidth,ImageSize,TieleText);
		setViewFLayout(LayWidth-ImageSize*1.5f,TopBarHeight-ImageSize,ImageSize*1.5f,ImageSize,RtexBtn);
		setViewFLayout(LayWidth-ImageSize,TopBarHeight-ImageSize,ImageSize,ImageSize,RImgBtn);
		TieleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSize/2.5f);
		RtexBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSize/2.5f);
		RtexBtn.setPadding(0, 0, (int)(ImageSize/6), 0);
		
		//RTOS 移动侦测
		mAlarmCfgView = (lgAlarmCfgView) findViewById(R.id.SetUpAlarmCfgView);
		setViewFLayout(0.0f,TopBarHeight,LayWidth,LayHeight-TopBarHeight,mAlarmCfgView);
		mAlarmCfgView.setVisibility(View.GONE);
		
		//RTOS 时间同步
		mlgRtosStView = (lgRtosSyncTimeView) findViewById(R.id.lgRtosSyncTimeView);
		setViewFLayout(0.0f,TopBarHeight,LayWidth,LayHeight-TopBarHeight,mlgRtosStView);
	}
	
	//切换设置模式
	private void setSetMode(SMode sMode) {
		// Every panel and both right-hand buttons are hidden first, so only the panel of the new
		// mode, plus any button that mode turns back on, ends up visible.
		mSMode = sMode;
		mScrollView.setVisibility(View.GONE);
		
		RtexBtn.setVisibility(View.GONE);
		RImgBtn.setVisibility(View.GONE);
		
		SetRecView.setVisibility(View.GONE);
		RecModleView.setVisibility(View.GONE); //录像模式选择框
		WiFiCfigView.setVisibility(View.GONE);
		SetRecTimmingView.setVisibility(View.GONE); //录像定时
		
		Show2DBarView.setVisibility(View.GONE);
		
		SetAlertView.setVisibility(View.GONE);
		SetEmailView.setVisibility(View.GONE);
		DevInFoView.setVisibility(View.GONE);
		//RTOS 移动侦测
		mAlarmCfgView.setVisibility(View.GONE);
		mlgRtosStView.setVisibility(View.GONE);
		
		String title="";
		if(sMode == SMode.Main) {
			title = lgLc.Str(this, R.string.SetUpTitle_Set);
			mScrollView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.SetRec) {   //录像模式设置
			// Entering the recording panel asks the device for its SD basic info key again.
			if(P2PDev != null)
				P2PDev.GetParameter(P2PDev.P2PCntx,P2PDev.getSdCarBasicInFoKid());
			title = lgLc.Str(this, R.string.SetUpTitle_RecSet);
			SetRecView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.WiFiCig) {
			title = lgLc.Str(this, R.string.SetUpTitle_WiFiSet);
			WiFiCfigView.setVisibility(View.VISIBLE);
			// Entering Wi-Fi settings starts a scan. If the request is sent, a wait dialog with a
			// 10 s timeout stays up until CallbackWiFiScanInFo closes it.
			if(P2PDev != null && P2PDev.GetParameter(P2PDev.P2PCntx, P2PDev.getWiFiScanInFoKid()) > 0) {
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_WiFiScanIng));
				mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 1000*10);
			}
		}
		else if(sMode == SMode.RecTimming) {
			title = lgLc.Str(this, R.string.SetUpTitle_RecTimmingSet);
			// Refreshes and resizes the timing list, which onRecTimming may have reloaded just
			// before.
			mRecTimeAdapter.notifyDataSetChanged();
			upDataRecTimmingList();
			SetRecTimmingView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.Bar2D) {
			title = lgLc.Str(this, R.string.SetUpTitle_ShareDevQRCode);
			Show2DBarView.setVisibility(View.VISIBLE);
			RImgBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.SetAler) {  //报警设置
			title = lgLc.Str(this, R.string.SetUpTitle_AlarmSet);
			SetAlertView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.EmailSet) {
			title = lgLc.Str(this, R.string.SetUpTitle_EmailSet);
			SetEmailView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.RtosSetAler) {  //报警设置
			title = lgLc.Str(this, R.string.SetUpTitle_AlarmSet);
			
			mAlarmCfgView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.DevInFo) {
			title = lgLc.Str(this, R.string.SetUpTitle_DevInFoSet);
			DevInFoView.setVisibility(View.VISIBLE);
		}
		else if(sMode==SMode.RtosSyncTime) {
			title = lgLc.Str(this, R.string.SetUpTitle_RtosSetTime);
			Log.e("DevSetUpActivity", "utc setSetMode: "+P2PDev.RtosTCfg.toString());
			// Loads the device's last time settings into the sync view and converts the stored
			// zone offset back to a list index. The name argument is empty.
			mlgRtosStView.setCfg(P2PDev.RtosTCfg.utc,
										"",
										mlgRtosStView.getTzoneIndx(P2PDev.RtosTCfg.tZone),
										P2PDev.RtosTCfg.isDst);
			mlgRtosStView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		TieleText.setText(title);
	}

	/**
	 * Builds the main list by hand. topY accumulates row heights; a row that may be hidden still
	 * gets a position but adds 0 to topY, so the next row lands on top of the hidden one. Group
	 * gaps add Linesize, and the last row of each group hides its bottom line. Each addition is
	 * cast to int, so a 115.2 px row moves topY by 115.
	 */
	private void lgFindBotyView(DisplayMetrics localDM)
	{
		mScrollView=(ScrollView)findViewById(R.id.SetUpItemScrollView);
		DevName=(SetUpItem)findViewById(R.id.SetUpItemDevName);
		DevName.Interface=this;
		DevDid=(SetUpItem)findViewById(R.id.SetUpItemDevDid);
		DevDid.Interface=this;
		DevPwd=(SetUpItem)findViewById(R.id.SetUpItemDevPwd);
		DevPwd.Interface=this;
		DevZxing=(SetUpItem)findViewById(R.id.SetUpItemDevZxing);
		DevZxing.Interface=this;
		DevMirror=(SetUpItem)findViewById(R.id.SetUpItemMirror);
		DevMirror.Interface=this;
		WiFiCnfg=(SetUpItem)findViewById(R.id.SetUpItemWiFiCnfg);
		WiFiCnfg.Interface=this;
		RecSet=(SetUpItem)findViewById(R.id.SetUpItemRecSet);
		RecSet.Interface=this;
		AlertSet=(SetUpItem)findViewById(R.id.SetUpItemAlertSet);
		AlertSet.Interface=this;
		Email=(SetUpItem)findViewById(R.id.SetUpItemEmail);
		Email.Interface=this;
		Upgrade=(SetUpItem)findViewById(R.id.SetUpItemUpgrade);
		Upgrade.Interface=this;
		DevInFo=(SetUpItem)findViewById(R.id.SetUpItemDevInFo);
		DevInFo.Interface=this;
		SyncTime=(SetUpItem)findViewById(R.id.SetUpItemSyncTime);
		SyncTime.Interface=this;
		PowLight=(SetUpItem)findViewById(R.id.SetUpItemPowLight);
		PowLight.Interface=this;
		TimeOsd=(SetUpItem)findViewById(R.id.SetUpItemTimeOsd);
		TimeOsd.Interface=this;
		Infrared=(SetUpItem)findViewById(R.id.SetUpItemInfrared);
		Infrared.Interface=this;
		Cloud=(SetUpItem)findViewById(R.id.SetUpItemCloud);
		Cloud.Interface=this;
		Delete=(SetUpItem)findViewById(R.id.SetUpItemDelete);
		Delete.Interface=this;
		ItemBotview=findViewById(R.id.SetUpItemBotview);
		
		float ViewWidth=localDM.widthPixels;
		float ViewHeight=localDM.heightPixels;
		float TopHeight=TVHSl*ViewHeight;
		float Linesize=ViewHeight*IndSl;
		float ItemHeight=TopHeight*0.6f;

		int topY=0;
		// Example for a 1920 px tall screen: the list starts at 192 + 48 = 240 and is 1920 − 192 −
		// 96 = 1632 px tall.
		setViewFLayout(0.0f,TopHeight+Linesize,ViewWidth,ViewHeight-TopHeight-2.0f*Linesize,mScrollView);
		mScrollView.setVerticalScrollBarEnabled(true);

        // A device counts as connected for layout when CntState is at least 2 or its Did is an
        // RTOS IPC. The hardware flags stay false while HardwareInFo is not yet known.
        boolean Connect=(P2PDev!=null && (P2PDev.CntState()>=2 || LgP2P.IsRtosIpc(P2PDev.Did)==1));
        boolean IsMirrorFlip=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bMirrorFlip);
        boolean IsLed=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bLed);
        boolean IsNightVision=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bNightVision);
        boolean IsCloud=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bCloud);
        // True for a known non-RTOS device; it decides whether the email row takes space.
        boolean IsP2P=(P2PDev!=null && (!P2PDev.IsRtosDev(P2PDev.P2PCntx)));

		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevDid);
		topY+=(int)ItemHeight;
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevName);
		topY+=(int)ItemHeight;
		if(Connect)
		{
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevPwd);
			topY+=(int)ItemHeight;
		}
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevZxing);
		topY+=(int)(ItemHeight+Linesize);
		DevZxing.HidBLine(true);
		if(Connect)
		{
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevMirror);
			// When mirroring is not supported, WiFiCnfg takes the mirror row's position.
			topY+=(int)(IsMirrorFlip==true?ItemHeight:0.0f);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,WiFiCnfg);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,RecSet);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,AlertSet);
			topY+=(int)ItemHeight;
			// When the email row is absent (RTOS device), the alert row closes its group and hides
			// its bottom line.
			AlertSet.HidBLine(IsP2P==false);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Email);
			// The email row adds its height only for non-RTOS devices; the group gap is added
			// either way.
			topY+=(int)((IsP2P==true?ItemHeight:0.0f)+Linesize);
			Email.HidBLine(true);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Upgrade);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevInFo);
			topY+=(int)(ItemHeight+Linesize);
			DevInFo.HidBLine(true);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,PowLight);
			topY+=(int)(IsLed==false?0.0f:ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Infrared);
			topY+=(int)(IsNightVision==false?0.0f:ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,TimeOsd);
			topY+=(int)(ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,SyncTime);
			topY+=(int)(ItemHeight);
			if(IsCloud==false)
			{
				// Without cloud support SyncTime is the last visible row of its group, so it hides
				// its bottom line.
				SyncTime.HidBLine(true);
			}
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Cloud);
			topY+=(int)((IsCloud==false?0.0f:ItemHeight)+Linesize);
			Cloud.HidBLine(true);
		}
		// When Connect is false, this hides every row that needs a connection.
		setMainItemVisibility(Connect);
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Delete);
		topY+=(int)(ItemHeight);
		Delete.HidBLine(true);
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight*1.5f,ItemBotview);
		

		
		// Initial texts only; setItemInFo and the refresh loop replace them once device data is
		// cached.
		DevDid.setType(SetUpItem.lgType.DevDid,new SetUpItem.InFo(P2PDev==null?"":P2PDev.Did));
		DevName.setType(SetUpItem.lgType.DevName, new SetUpItem.InFo(P2PDev==null?"":P2PDev.Name));
		DevPwd.setType(SetUpItem.lgType.DevPwd, new SetUpItem.InFo());
		DevZxing.setType(SetUpItem.lgType.DevZxing, new SetUpItem.InFo());
		DevMirror.setType(SetUpItem.lgType.Mirror, new SetUpItem.InFo(Mirror[0]));
		WiFiCnfg.setType(SetUpItem.lgType.WiFiCnfg, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpWiFi_DisConnect)));
		RecSet.setType(SetUpItem.lgType.RecSet, new SetUpItem.InFo(RecMod[1]));
		AlertSet.setType(SetUpItem.lgType.AlertSet, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpAlarm_OFF)));
		Email.setType(SetUpItem.lgType.Email, new SetUpItem.InFo());
		TimeOsd.setType(SetUpItem.lgType.TimeOsd,new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpOsdStyle_0OFF)));
		// Placeholder version text with no new-version mark, kept until setItemInFo reads
		// HardwareInFo.
		Upgrade.setType(SetUpItem.lgType.Upgrade,new SetUpItem.InFo("v0.0.0",false));
		DevInFo.setType(SetUpItem.lgType.DevInFo,new SetUpItem.InFo());
		SyncTime.setType(SetUpItem.lgType.SyncTime,new SetUpItem.InFo());
		PowLight.setType(SetUpItem.lgType.PowLight, new SetUpItem.InFo(0));
		Infrared.setType(SetUpItem.lgType.Infrared,new SetUpItem.InFo(0));
		Cloud.setType(SetUpItem.lgType.Cloud, new SetUpItem.InFo());
		Delete.setType(SetUpItem.lgType.DelDev, new SetUpItem.InFo());
		
		// These calls run after setMainItemVisibility and also check Connect, so their result is
		// the visibility that remains. The same applies to Email below.
		DevMirror.setVisibility(Connect&&IsMirrorFlip?View.VISIBLE:View.GONE);
		PowLight.setVisibility(Connect&&IsLed?View.VISIBLE:View.GONE);
		Infrared.setVisibility(Connect&&IsNightVision?View.VISIBLE:View.GONE);
		Cloud.setVisibility(Connect&&IsCloud?View.VISIBLE:View.GONE);

		Email.setVisibility((Connect&&IsP2P?View.VISIBLE:View.GONE));
		
	}

	private void setMainItemVisibility(boolean Connect)
	{
		// Rows that get no call here stay visible in every state: Did, name, QR code and delete.
		// The hardware-dependent rows need both the connection and their HardwareInFo flag.
		boolean IsMirrorFlip=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bMirrorFlip);
		boolean IsLed=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bLed);
		boolean IsNightVision=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bNightVision);
		boolean IsCloud=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bCloud);

		DevPwd.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		DevMirror.setVisibility(Connect&&IsMirrorFlip?View.VISIBLE:View.GONE);
		WiFiCnfg.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		RecSet.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		AlertSet.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		Email.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		TimeOsd.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		Upgrade.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		DevInFo.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		SyncTime.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		PowLight.setVisibility(Connect&&IsLed?View.VISIBLE:View.GONE);
		Infrared.setVisibility(Connect&&IsNightVision?View.VISIBLE:View.GONE);
		Cloud.setVisibility(Connect&&IsCloud?View.VISIBLE:View.GONE);
		
		
	}

	private void lgFindRecView(DisplayMetrics localDM)
	{
		// Record panel layout. For RTOS devices IsP2P is false: the mode, state, subsection and
		// timer rows are hidden and add no height, so audio and cover start at the top and the
		// cover row closes the group.
		SetRecView=(FrameLayout)findViewById(R.id.SetRecView);
		RecMolde=(SetUpItem)findViewById(R.id.SetRecModle);
		RecMolde.Interface=this;
		RecState=(SetUpItem)findViewById(R.id.SetRecState);
		RecAudio=(SetUpItem)findViewById(R.id.SetRecAudioEnable);
		RecAudio.Interface=this;
		RecCover=(SetUpItem)findViewById(R.id.SetRecCover);
		RecCover.Interface=this;
		RecSubTime=(SetUpItem)findViewById(R.id.SetRecSubTime);
		RecSubTime.Interface=this;
		RecTimming=(SetUpItem)findViewById(R.id.SetRecTimming);
		RecTimming.Interface=this;
		SdCapacity=(SetUpItem)findViewById(R.id.SdCarCapacity);
		SdCapacity.Interface=this;
		SdReUsed=(SetUpItem)findViewById(R.id.SdReUsed);
		SdReUsed.Interface=this;
		SdReNotUsed=(SetUpItem)findViewById(R.id.SdReNotUsed);
		SdReNotUsed.Interface=this;
		SdFormatBtn=(TextView)findViewById(R.id.SdCarFormatBtn);
		RecModleView=(FrameLayout)findViewById(R.id.RecChoseModleView);
		RecChoseListView=(ListView)findViewById(R.id.RecChoseListView);
		RecModleExit=(TextView)findViewById(R.id.RecChoseModleExit);
		SetRecTimmingView=(FrameLayout)findViewById(R.id.SetRecTimmingView);
		RecTimmingListView=(ListView)findViewById(R.id.SetRecTimmingListView);
		RecTimmingAddBtn=(TextView)findViewById(R.id.SetRecTimmingAddBtn);
		
		float ViewWidth=localDM.widthPixels;
		float ViewHeight=localDM.heightPixels;
		float TopHeight=TVHSl*ViewHeight;
		float Linesize=ViewHeight*IndSl;
		float ItemHeight=TopHeight*0.6f;
		float TopY=TopHeight+Linesize;
		
		setViewFLayout(0.0f,TopY,ViewWidth,ViewHeight-TopHeight-2.0f*Linesize,SetRecView);
		float BtnWidth=ViewWidth*0.90f;


        // True when there is no device or the device is not RTOS.
        boolean IsP2P=!(P2PDev!=null && P2PDev.IsRtosDev(P2PDev.P2PCntx));

		RecMolde.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecState.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecSubTime.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecTimming.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);

		float PosY=0.0f;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecMolde);
		PosY+=(IsP2P==false?0.0f:ItemHeight);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecState);
		PosY+=(IsP2P==false?0.0f:ItemHeight);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecAudio);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,RecCover);
		PosY+=(IsP2P==false?ItemHeight+Linesize:ItemHeight);
		RecCover.HidBLine(IsP2P==false);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecSubTime);
		PosY+=(IsP2P==false?0.0f:ItemHeight+Linesize);
		RecSubTime.HidBLine(true);
		// the timer item has no height of its own
		setViewSLayout(0,PosY,ViewWidth,0, RecTimming);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdCapacity);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdReUsed);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdReNotUsed);
		PosY+=ItemHeight+Linesize;
		SdReNotUsed.HidBLine(true);
		setViewSLayout((ViewWidth-BtnWidth)/2.0f,PosY,BtnWidth,ItemHeight, SdFormatBtn);
		
		// The picker overlay covers the whole screen. Its list sits above the exit button, which
		// is one row high at the bottom.
		setViewFLayout(0.0f,0.0f,ViewWidth,ViewHeight,RecModleView);
		// Example for a 1920 px tall screen: rows of 115.2 px and a 48 px gap put a four-row list
		// at 1920 − 115.2 − 24 − 460.8 = 1320. The openers later resize the list for their own row
		// counts.
		setViewSLayout(0.0f,ViewHeight-ItemHeight-Linesize/2.0f-4.0f*ItemHeight,ViewWidth,ItemHeight, RecChoseListView);
		setViewSLayout(0.0f,ViewHeight-ItemHeight,ViewWidth,ItemHeight, RecModleExit);
		
		RecChoseListView.setDividerHeight(1);
		// The adapter gets the shared RecChoseList and the row size. Openers call setItemList and
		// notifyDataSetChanged after refilling the list.
		mRecChoseAdapter=new RecChoseAdapter(this,RecChoseList,ViewWidth,ItemHeight);
		RecChoseListView.setOnItemClickListener(this);
		RecChoseListView.setAdapter(mRecChoseAdapter);
		RecChoseListView.setVerticalScrollBarEnabled(true);
		setRadius(0xFFFF5D5D,ItemHeight/5.0f,SdFormatBtn);
		SdFormatBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/3.0f);
		RecModleExit.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/2.5f);
		
		setViewFLayout(0.0f,TopY,ViewWidth,ViewHeight-TopHeight-Linesize*2.0f,SetRecTimmingView);
		
		// The timing list starts at height 0; upDataRecTimmingList sets its real height and moves
		// the add button below it.
		setViewFLayout(0.0f,0.0f,ViewWidth,0, RecTimmingListView);
		setViewFLayout(0.0f,ItemHeight,ViewWidth,ItemHeight, RecTimmingAddBtn);
		RecTimmingAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/3.0f);
		RecTimmingListView.setDividerHeight((int)(Linesize/2.0f));
		// Each timing entry is drawn three rows tall, the same factor upDataRecTimmingList uses
		// for the list height.
		mRecTimeAdapter=new TimmingAdapter(this,RecTimeList,ViewWidth,ItemHeight*3.0f);
		mRecTimeAdapter.Interface=this;
		RecTimmingListView.setAdapter(mRecTimeAdapter);
		RecTimmingListView.setVerticalScrollBarEnabled(true);
		
		RecMolde.setType(SetUpItem.lgType.RecMolde, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpRecMolde_Automatic)));
		RecState.setType(SetUpItem.lgType.RecState,new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpRecState_No)));
		RecAudio.setType(SetUpItem.lgType.RecAudio,new SetUpItem.InFo(0));
		RecCover.setType(SetUpItem.lgType.RecCover,new SetUpItem.InFo(0));
		// Placeholder subsection text of 5 minutes, shown until SdCarBasicInFo is known.
		RecSubTime.setType(SetUpItem.lgType.RecSubTime,new SetUpItem.InFo("5 "+lgLc.Str(this, R.string.SetUpSubTime_Minute)));
		RecTimming.setType(SetUpItem.lgType.RecTimming,new SetUpItem.InFo(""));
		SdCapacity.setType(SetUpItem.lgType.SdCapacity,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		SdReUsed.setType(SetUpItem.lgType.SdReUsed,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		SdReNotUsed.setType(SetUpItem.lgType.SdReNotUsed,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		
	}

	private void setRecModelChange(boolean bModel){
		// Re-lays out the record panel once the recording mode is known. bModel true (timed mode)
		// gives the timer row full height after the subsection row; otherwise the timer row
		// collapses to 0 and the SD rows follow the subsection row. Example for 1920 px, non-RTOS,
		// timed: 115.2 px rows at 0, 115.2, 230.4 and 345.6, subsection at 460.8, timer at 576,
		// and SD capacity at 576 + 115.2 + 48 = 739.2.
		float fWidth = dmSize.widthPixels;
		float fHeight = dmSize.heightPixels;
		float fItemHeight = fHeight * TVHSl;
		float fSpacing = fHeight * IndSl;
		float fSubItemHeight = fItemHeight * 0.6f;
		float fSubFirWidth = fWidth * 0.9f;
		setViewFLayout(0, fItemHeight + fSpacing,
				fWidth, fHeight - fItemHeight - fSpacing*2, SetRecView);
		boolean bRtos = false;
		if (P2PDev != null && P2PDev.IsRtosDev(P2PDev.P2PCntx))
			bRtos = true;
		/* on RTOS devices the mode, state and audio rows share one position */
		float fTopP = 0;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecMolde);
		fTopP += bRtos ? 0: fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight,RecState);
		fTopP += bRtos ? 0: fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecAudio);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecCover);
		fTopP += bRtos ? (fSubItemHeight + fSpacing) : fSubItemHeight;
		RecCover.HidBLine(bRtos);
		if (bModel) {
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecSubTime);
			fTopP += bRtos ? 0: fSubItemHeight;
			RecSubTime.HidBLine(false);    
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecTimming);
			fTopP += bRtos ? 0 : (fSubItemHeight + fSpacing);
			RecTimming.HidBLine(true);    
		} else {
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecSubTime);
			fTopP += bRtos ? 0 : (fSubItemHeight + fSpacing);
			RecSubTime.HidBLine(true);
			/* the timer row is collapsed */
			setViewSLayout(0, fTopP, fWidth, 0, RecTimming);
			fTopP += 0;    
		}
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, SdCapacity);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, SdReUsed);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight,SdReNotUsed);
		SdReNotUsed.HidBLine(true);
		fTopP += fSpacing + fSubItemHeight;
		setViewSLayout(
				(fWidth - fSubFirWidth)/2, fTopP,
				fSubFirWidth, fSubItemHeight,
				SdFormatBtn);
	}
//---------------------------------------------------------------------------------

	private void lgFindWiFiView(DisplayMetrics size){	
		// Wi-Fi panel, top to bottom: the mode switch, the station name, a scan line with the scan
		// button at its right end, the network list, the row for other networks and a two-row
		// bottom area. fTopP is an int, so each += truncates; with 115.2 px rows the positions are
		// 0, 115, 230 and 345.
		WiFiCfigView = (ScrollView) this.findViewById(R.id.WiFiCnfigView);
		WiFiCfigModel = (SetUpItem) this.findViewById(R.id.WiFiCnfigModle);
		WiFiCfigModel.Interface = this;

		WiFiCfigStName = (SetUpItem) this.findViewById(R.id.WiFiCnfStName);
		WiFiCfigStName.Interface = this;
		
		WiFiScanText = (TextView) this.findViewById(R.id.WiFiScanText);
		WiFiScanBtn = (ImageView) this.findViewById(R.id.WiFiScanBtn);

		WiFiListView = (lgListView) this.findViewById(R.id.WiFiListView);
		WiFiStOther = (SetUpItem) this.findViewById(R.id.WiFiCnfStOther);
		WiFiStOther.Interface = this;
		
		WiFiBomtView = (FrameLayout) this.findViewById(R.id.WiFiCnfBotmView);
		
		float fWidth = size.widthPixels;
		float fHeight = size.heightPixels;
		float fItemHeight = fHeight * TVHSl;/*0.1*/
		float fSpacing = fHeight * IndSl;/*0.025*/
		float fSubItemHeight = fItemHeight * 0.6f;/*0.6*/
		
		/* row positions are kept in whole pixels */
		int fTopP = 0;
		setViewFLayout(0,  fItemHeight + fSpacing,
				fWidth,  fHeight - fItemHeight - fSpacing*2,
				WiFiCfigView);		
		setViewFLayout(0,  fTopP,	
				fWidth,  fSubItemHeight,
				WiFiCfigModel);
		fTopP += fSubItemHeight;		

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,
				WiFiCfigStName);
		WiFiCfigStName.HidBLine(true);
		fTopP += fSubItemHeight;
		
		// The scan text is inset by half a gap on the left and top; the square scan button
		// overlaps its right end.
		setViewFLayout(fSpacing/2,  fTopP+fSpacing/2,	
				fWidth - fSpacing, fSubItemHeight-fSpacing/2, 
				WiFiScanText);
		
		setViewFLayout(fWidth - fSubItemHeight,  fTopP,	
				fSubItemHeight,  fSubItemHeight,
				WiFiScanBtn);
		fTopP += fSubItemHeight;
		
		// Height 0 here; setWiFiScanView gives the list one row per network.
		setViewFLayout(0,  fTopP,	
				fWidth, 0,
				WiFiListView);
		fTopP += 0;

		setViewFLayout(0,  fTopP,
				fWidth,  fSubItemHeight,
				WiFiStOther);
		WiFiStOther.HidBLine(true);
		fTopP += fSubItemHeight; 	

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight*2,
				WiFiBomtView);
		
		// The mode switch starts off and the station name reads disconnected until setItemInFo
		// fills them.
		WiFiCfigModel.setType(lgType.WiFiModle,
				new SetUpItem.InFo(0));
		WiFiCfigStName.setType(lgType.WiFiStName,
				new SetUpItem.InFo(lgLc.Str(DevSetUpActivity.this,
						R.string.SetUpWiFi_DisConnect)));
		WiFiStOther.setType(lgType.WiFiOther, new SetUpItem.InFo());
		WiFiScanText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);

		WiFiList.clear();
		WiFiListView.setDividerHeight(0);
		mWiFiAdapter = new WiFiListAdapter(
				DevSetUpActivity.this,
				WiFiList,
				fWidth, fSubItemHeight);
		WiFiListView.setOnItemClickListener(this);
		WiFiListView.setAdapter(mWiFiAdapter);
		WiFiListView.setVerticalScrollBarEnabled(true);
	}
//--------------------------------------------------------------------------------------

	private void lgFind2DBarView(DisplayMetrics size){	    
	    // Example on a 1080 × 1920 screen: the panel height becomes 1728, the image side is
	    // min(560, 756) = 560 and the text block is 280 high. The top spacing is (1728 − 96 − 560
	    // − 186.7) / 2 ≈ 442.7, so the image starts at 442.7 and the Did label is centred in the
	    // space above it.
	    Show2DBarView = (FrameLayout)this.findViewById(R.id.Show2DBarView);
	    Show2DBarDid = (TextView)this.findViewById(R.id.Show2DBarDevDid);
	    Show2DBarImg = (ImageView)this.findViewById(R.id.Show2DBarImg);
	    Show2DBarText= (TextView)this.findViewById(R.id.Show2DBarText);	    
	    float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * TVHSl;/*0.1*/
		float fSpacing = fHeight * IndSl;/*0.025*/	
		fHeight -= fItemHeight;
		float fImgWidth= Math.min((fHeight - fSpacing)/3, fWidth * 0.7f);		
		float fSubItemHeight = fImgWidth/2;
		float fSubTopSpg = (fHeight - fSpacing*2 - fImgWidth - fSubItemHeight*2/3)/2;
		float fSubSiWidth = fWidth*0.8f;
		float fSubItemFont = fItemHeight * 0.6f;
		
	    setViewFLayout(0, fItemHeight,	
	    		fWidth, fHeight, Show2DBarView);
	    	  
	    setViewFLayout((fWidth - fSubSiWidth)/2, (fSubTopSpg - fSubItemFont)/2,	
	    		fSubSiWidth, fSubItemFont, Show2DBarDid);
	    
	    setViewFLayout((fWidth - fImgWidth)/2, fSubTopSpg,	
	    		fImgWidth, fImgWidth ,Show2DBarImg);
	    
	    setViewFLayout((fWidth - fSubSiWidth)/2, fHeight - fSpacing*2 - fSubItemHeight,	
	    		fSubSiWidth, fSubItemHeight ,Show2DBarText);
	    
	    Show2DBarDid.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemFont/2);
	    Show2DBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/6);
	}
//--------------------------------------------------------------------------------------

	private void lgFindAlertView(DisplayMetrics size){	
		// Alert panel rows in screen order: on/off, message push, level, PIR (only with
		// HardwareInFo.bPir) and bubble time. The PIR row adds no height when hidden, so bubble
		// time moves up.
		SetAlertView = (FrameLayout) this.findViewById(R.id.SetAlertView);
		AlertMdtOnOff = (SetUpItem) this.findViewById(R.id.SetAlertMdtOnOff); 
		AlertMdtOnOff.Interface = this;
		AlertMdtLevel = (SetUpItem) this.findViewById(R.id.SetAlertMdtLevel); 
		AlertMdtLevel.Interface = this;
		AlertMdtBubTime = (SetUpItem) this.findViewById(R.id.SetAlertMdtBubTime); 
		AlertMdtBubTime.Interface = this;	
		AlertPIROnOff = (SetUpItem) this.findViewById(R.id.SetAlertPirOnOff); 
		AlertPIROnOff.Interface = this;
		MsgPushOnOff = (SetUpItem) this.findViewById(R.id.SetAlertMsgPushOnOff); 
		MsgPushOnOff.Interface = this;
		
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * TVHSl;
		float fSpacing = fHeight * IndSl;
		float fSubItemHeight = fItemHeight * 0.6f;
		
		boolean bPS = false;
		boolean bPirConn = false;
		// Hardware support and the current PIR state are read once here; onPirOnOff and
		// setItemInFo update the switch later.
		if (P2PDev != null && P2PDev.HardwareInFo != null && P2PDev.HardwareInFo.bPir)
			bPS = true;
		if (P2PDev != null && P2PDev.PirInFo != null && P2PDev.PirInFo.OnOff)
			bPirConn = true;
		AlertPIROnOff.setVisibility(bPS ? View.VISIBLE : View.GONE);

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth;

		setViewFLayout(0,  fItemHeight,	
				fSubFirWidth, fHeight - fItemHeight, SetAlertView);
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, AlertMdtOnOff);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, MsgPushOnOff);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertMdtLevel);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertPIROnOff);
		fTopP += bPS ? fSubItemHeight : 0 ;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertMdtBubTime);
		AlertMdtOnOff.setType(lgType.MdtOnOff,
				new SetUpItem.InFo(0));
		MsgPushOnOff.setType(lgType.MsgPushOnOff,
				new SetUpItem.InFo(0));
		AlertMdtLevel.setType(lgType.MdtLevel,
				new SetUpItem.InFo(lgLc.Str(DevSetUpActivity.this,
						R.string.SetUpMdtLevel_Low)));
		AlertPIROnOff.setType(lgType.PirOnOff,
				new SetUpItem.InFo((bPirConn) ? 1 : 0));
		AlertMdtBubTime.setType(lgType.MdtSubTime,
				new SetUpItem.InFo("1 "+
		lgLc.Str(DevSetUpActivity.this, R.string.SetUpSubTime_Minute)));
		AlertMdtBubTime.HidBLine(true);
	}
//--------------------------------------------------------------------------------------

	private void lgFindEmailView(DisplayMetrics size){	
		// Email panel: the enable switch and six rows, one row apart, then the test and save
		// buttons. Each button has half a row of space above it and is 80 % of the width, centred.
		SetEmailView = (FrameLayout) this.findViewById(R.id.SetEmailView);
		SetEmailEnable = (SetUpItem) this.findViewById(R.id.SetEmailEnable); 
		SetEmailEnable.Interface = this;
		SetSendEmail = (SetUpItem) this.findViewById(R.id.SetSendEmail); 
		SetSendEmail.Interface = this;
		SetSendEmailPwd = (SetUpItem) this.findViewById(R.id.SetSendEmailPwd); 
		SetSendEmailPwd.Interface = this;
		SetEmailServer = (SetUpItem) this.findViewById(R.id.SetEmailServer); 
		SetEmailServer.Interface = this;
		SetEmailServerPort = (SetUpItem) this.findViewById(R.id.SetEmailServerPort); 
		SetEmailServerPort.Interface = this;
		SetEmailPhotoCount = (SetUpItem) this.findViewById(R.id.SetEmailPhotoCount); 
		SetEmailPhotoCount.Interface = this;
		SetReceiveEmail = (SetUpItem) this.findViewById(R.id.SetReceiveEmail); 
		SetReceiveEmail.Interface = this;	
		SetEmailTestBtn = (TextView) this.findViewById(R.id.SetEmailTestBtn);
		SetEmailOkBtn = (TextView) this.findViewById(R.id.SetEmailOkBtn);
		
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * TVHSl;
		float fSpacing = fHeight * IndSl;
		float fSubItemHeight = fItemHeight * 0.6f;

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth * 0.8f;

		setViewFLayout(0,  fItemHeight,	
				fWidth, fHeight - fItemHeight, SetEmailView);
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, SetEmailEnable);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetSendEmail);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetSendEmailPwd);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetEmailServer);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetEmailServerPort);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,SetEmailPhotoCount);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetReceiveEmail);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, SetEmailTestBtn);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, SetEmailOkBtn);	
		SetEmailEnable.setType(lgType.EmailEnable,
				new SetUpItem.InFo(0));
		
		SetSendEmail.setType(lgType.SendEmail,
				new SetUpItem.InFo(""));
		SetSendEmailPwd.setType(lgType.EmailPwd,
				new SetUpItem.InFo(""));
		
		SetEmailServer.setType(lgType.EmailServ,
				new SetUpItem.InFo(""));
		SetEmailServerPort.setType(lgType.EmailPort,
				new SetUpItem.InFo(""));
		SetEmailPhotoCount.setType(lgType.EmailPhoto,
				new SetUpItem.InFo(""));
		SetReceiveEmail.setType(lgType.EmailRecv,
				new SetUpItem.InFo(""));
		SetReceiveEmail.HidBLine(true);
		
		setRadius(0xFF48D9B2, fSubItemHeight/5, SetEmailTestBtn);
		setRadius(0xFF48D9B2, fSubItemHeight/5, SetEmailOkBtn);
		SetEmailTestBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
		SetEmailOkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
	}

	/**
	 * Shows or hides every email row except the enable switch.
	 */
	private void setEmailEnable(boolean bEnable){
		SetSendEmail.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetSendEmailPwd.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailServer.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailServerPort.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailPhotoCount.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetReceiveEmail.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailTestBtn.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailOkBtn.setVisibility(bEnable ? View.VISIBLE : View.GONE);
	}
//--------------------------------------------------------------------------------------

	private void lgFindDevInFoView(DisplayMetrics size){	
		// Device info panel, built like the email panel: six text rows, then restart and restore
		// buttons on a red background.
		DevInFoView = (FrameLayout) this.findViewById(R.id.DevInFoView);
		DevIDInFo = (SetUpItem) this.findViewById(R.id.DevIDInFo); 
		DevCntInFo = (SetUpItem) this.findViewById(R.id.DevConnectInFo); 		
		DevIPAddr = (SetUpItem) this.findViewById(R.id.DevIPAddrInFo); 
		DevMACAddr = (SetUpItem) this.findViewById(R.id.DevMACAddrInFo); 
		DevRtspUrl1 = (SetUpItem) this.findViewById(R.id.DevRtspUrl1InFo); 
		DevRtspUrl2 = (SetUpItem) this.findViewById(R.id.DevRtspUrl2InFo); 		
		DevRestartBtn = (TextView) this.findViewById(R.id.DevRestartBtn);
		DevRestoreBtn = (TextView) this.findViewById(R.id.DevRestoreSettingBtn);
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * TVHSl;
		float fSpacing = fHeight * IndSl;
		float fSubItemHeight = fItemHeight * 0.6f;

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth * 0.8f;

		setViewFLayout(0,  fItemHeight,	
				fWidth, fHeight - fItemHeight, DevInFoView);
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, DevIDInFo);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevCntInFo);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevIPAddr);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevMACAddr);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,DevRtspUrl1);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevRtspUrl2);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, DevRestartBtn);
		fTopP += fSubItemHeight/2 + fSubItemHeight;
		
		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, DevRestoreBtn);
		
		DevIDInFo.setType(lgType.DevIDInFo,
				new SetUpItem.InFo(""));
		DevCntInFo.setType(lgType.DevCntInFo,
				new SetUpItem.InFo(""));		
		
		DevIPAddr.setType(lgType.DevIPAddr,
				new SetUpItem.InFo(""));
		DevMACAddr.setType(lgType.DevMACAddr,
				new SetUpItem.InFo(""));


		// Initial placeholder text only; setItemInFo builds the URLs from the device IP once
		// HardwareInFo is known.
		String dUrl = "rtsp://192.168.100.2/stream";
		DevRtspUrl1.setType(lgType.DevRtspUrl1,
				new SetUpItem.InFo(dUrl + "0"));
		DevRtspUrl2.setType(lgType.DevRtspUrl2,
				new SetUpItem.InFo(dUrl + "1"));
		DevRtspUrl2.HidBLine(true);
		
		setRadius(0xFFFF5D5D, fSubItemHeight/5, DevRestartBtn);
		setRadius(0xFFFF5D5D, fSubItemHeight/5, DevRestoreBtn);
		DevRestartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
		DevRestoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
	}

    private void lgFindDevNPKTimeView(DisplayMetrics outMetrics) {
        // The number picker overlay covers the whole screen and stays hidden until one of its show
        // calls.
        lgNPkTime = findViewById(R.id.lgNumberPicker);
        setViewFLayout(0, 0, outMetrics.widthPixels, outMetrics.heightPixels, lgNPkTime);
    }

    private void lgFindIputDialog(DisplayMetrics outMetrics) {
        // The prompt and input dialog also covers the whole screen.
        lgDialogXxh = findViewById(R.id.lgDialogXxh);
        setViewFLayout(0, 0, outMetrics.widthPixels, outMetrics.heightPixels, lgDialogXxh);
    }

    private void lgFindUpgrade(DisplayMetrics outMetrics) {
        // Example with a 1080 px wide screen: the box is min(756, 700) = 700 × 350 px and centred.
        // The bar is 560 × 58.3 at y = 175 − 58.3 − 17.5 = 99.2, and the text fills the lower 175
        // px in 58.3 px type.
        UpgradeMainView = findViewById(R.id.DevUpgradeMainView);
        UpgradeView = findViewById(R.id.DevUpgradeView);
        UpgradeProBar = findViewById(R.id.DevUpgradeProBar);
        UpgradeText = findViewById(R.id.DevUpgradeText);

        float MaxLg = 700;
        float wLg = Math.min(outMetrics.widthPixels * 0.7f, MaxLg);
        float hLg = wLg / 2;
        float pwLg = wLg*0.8f;
        float pLy = hLg/2;
        float pxH = pLy/3;
        float pxM = pLy * 0.1f;

        setViewFLayout(0, 0, outMetrics.widthPixels, outMetrics.heightPixels, UpgradeMainView);
        setViewFLayout((outMetrics.widthPixels - wLg)/2, (outMetrics.heightPixels - hLg)/2, wLg, hLg, UpgradeView);
        setViewFLayout((wLg - pwLg)/2, pLy - pxH - pxM, pwLg, pxH, UpgradeProBar);
        setViewFLayout(0, hLg - pLy, wLg, pLy, UpgradeText);

        setRadius(Color.BLACK, pLy/6, UpgradeView);
        UpgradeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxH);
        UpgradeText.setPadding(5, (int) pxM, 5, 0);
        UpgradeMainView.setVisibility(View.GONE);
    }

    private String getSizeStr(long size) {
        // Picks the unit from the base-1024 logarithm and prints at most one decimal, with digit
        // grouping. Example: 1536 bytes gives log1024 ≈ 1.06, so one group, 1536 / 1024 = 1.5 and
        // "1.5 KB". Zero or negative sizes return "0KB", and sizes of 1024^5 bytes or more fall
        // back to the offline text.
        if (size <= 0) return "0KB";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        if (digitGroups < 0 || digitGroups > 4) {
            return lgLc.Str(this, R.string.SetUpSdCar_OffLine);
        }

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    private void setItemInFo() {
        // Central refresh: copies every cached info object from P2PDev into the fields, then
        // writes each panel whose info is known and leaves the rest untouched. onCreate and most
        // device callbacks call it after the wait dialog closes. With no device, the fields keep
        // their earlier values and IsXmRtos stays false.
        boolean UpIsNew = false;
        long SdCarCapacity = 0;
        long SdCarUsed = 0;
        boolean online = false;
        boolean IsRecIng = false;
        boolean IsXmRtos = false;
        boolean mdtEnable = false;
        boolean mPushEnable = false;

        if(P2PDev != null){
            DevName.setRtext(P2PDev.Name);
            DevDid.setRtext(P2PDev.Did);
            HardwareInFo = P2PDev.HardwareInFo;
            WiFiInFo = P2PDev.WiFiInFo;
            StreamInFo = P2PDev.StreamInFo;
            SdCarBasicInFo = P2PDev.SdCarBasicInFo;
            MdtInFo = P2PDev.MdtInFo;
            EmailInFo = P2PDev.EmailInFo;
            mAlarCfgInFo = P2PDev.mAlarCfgInFo;
            // IsXmRtos drives the RTOS differences below: hidden RTSP rows, a disabled Wi-Fi mode
            // switch, no record mode text on the main row and the RTOS version string.
            IsXmRtos = P2PDev.IsRtosDev(P2PDev.P2PCntx);
            // AllCapacity is scaled by 1024*1024 to get bytes for getSizeStr. It returns a long, so
            // the product can't overflow int, e.g. 30000 gives 31,457,280,000 bytes,
            // shown as "29.3 GB".
            SdCarCapacity = (P2PDev.AllCapacity(P2PDev.P2PCntx))*1024*1024;
            // UsedCapacity returns a long too, so this stays in long arithmetic like the
            // capacity line.
            SdCarUsed = (P2PDev.UsedCapacity(P2PDev.P2PCntx)*1024)*1024;
            online =  P2PDev.DevIsOnLine(P2PDev.P2PCntx);
            IsRecIng = P2PDev.DevIsRecing(P2PDev.P2PCntx);

            // Non-RTOS devices ask MdtEnable; RTOS devices use the cached alarm config when there
            // is one.
            if(!IsXmRtos) {
                mdtEnable = P2PDev.MdtEnable(P2PDev.P2PCntx);
            }else {
                if(P2PDev.mAlarCfgInFo != null) {
                    mdtEnable = P2PDev.mAlarCfgInFo.Enable;
                }else {
                    mdtEnable = P2PDev.MdtEnable(P2PDev.P2PCntx);
                }
            }
            mPushEnable = P2PDev.MsgPushEnable(P2PDev.P2PCntx);
            UpIsNew = P2PDev.hasUpdate();
        }
        DevRtspUrl1.setVisibility(IsXmRtos ? View.GONE : View.VISIBLE);
        DevRtspUrl2.setVisibility(IsXmRtos ? View.GONE : View.VISIBLE);
        DevMACAddr.HidBLine(IsXmRtos);
        WiFiCfigModel.setAlpha(IsXmRtos ? 0.5f : 1.0f);
        // With its Interface removed, the dimmed switch ignores taps on RTOS devices.
        WiFiCfigModel.Interface = IsXmRtos ? null : this;

        if(StreamInFo != null) {
            String[] TimeOSDStyle = {lgLc.Str(this,R.string.SetUpOsdStyle_0OFF),
                    lgLc.Str(this,R.string.SetUpOsdStyle_1YMD),
                    lgLc.Str(this,R.string.SetUpOsdStyle_2MDY),
                    lgLc.Str(this,R.string.SetUpOsdStyle_3DMY)};
            // Clamps the cached style into 0..3 in place, so the label arrays here and the OSD
            // pickers can index with it. Example: 7 becomes 3.
            if(StreamInFo.TimeOSDStyle < 0)StreamInFo.TimeOSDStyle = 0;
            if(StreamInFo.TimeOSDStyle > 3)StreamInFo.TimeOSDStyle = 3;

            // & 3 keeps the mirror index within the four labels whatever the device sends.
            DevMirror.setRtext(Mirror[StreamInFo.MirrorImg & 3]);
            TimeOsd.setRtext(TimeOSDStyle[StreamInFo.TimeOSDStyle]);
            // The RTOS sync view gets the RTOS wording of the same style.
            mlgRtosStView.setOsdType(RtosOsdStyle[StreamInFo.TimeOSDStyle]);
        }
        if(WiFiInFo != null){
            // The SSID is shown only in mode 1 with a non-empty name; otherwise the row shows the
            // disconnected text.
            WiFiCnfg.setRtext(WiFiInFo.Mode == 1 && WiFiInFo.StName != null && !WiFiInFo.StName.equals("") ?
                    WiFiInFo.StName : lgLc.Str(this, R.string.SetUpWiFi_DisConnect));
            WiFiCfigModel.setOnOff(WiFiInFo.Mode == 1);
            WiFiCfigStName.setRtext(WiFiInFo.Mode == 1 && WiFiInFo.StName != null && !WiFiInFo.StName.equals("") ?
                    WiFiInFo.StName : lgLc.Str(this, R.string.SetUpWiFi_DisConnect));
        }
        // The scan list stays hidden unless the Wi-Fi info is known and in mode 1.
        setWiFiScanView(WiFiInFo == null || WiFiInFo.Mode != 1);

        if(SdCarBasicInFo != null){
            // Recording functions outside 0..3 are shown as 0.
            int rec = SdCarBasicInFo.RecFunction >=0 && SdCarBasicInFo.RecFunction <=3 ? SdCarBasicInFo.RecFunction : 0;
            RecSet.setRtext(IsXmRtos ? "" : RecMod[rec]);
            // Mode 2 is the timed mode, which gives the timer row its height.
            setRecModelChange(rec == 2);
            String sdcar = "";
            String reUsed = "";
            String reNotUsed = "";
            sdcar = online ? getSizeStr(SdCarCapacity) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            reUsed = online ? getSizeStr(SdCarUsed) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            reNotUsed = online ? getSizeStr(SdCarCapacity - SdCarUsed) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            String rectime = "";
            // Summarises at most two timing windows, separated by a space, and adds "..." when
            // there are more than two. The list is locked while it is read, as onRecTimming also
            // does.
            if(P2PDev != null && P2PDev.mTRecList != null) {
                synchronized (P2PDev.mTRecList) {
                    int l = 0;
                    for (LgP2P.lgTRecNode node : P2PDev.mTRecList) {
                        // Times are seconds since midnight. Example: StartTimeS 30600 gives 8 h 30
                        // min and EndTimeS 86340 gives 23:59, so the text is "08:30~23:59".
                        long sH = (node.StartTimeS / 60 / 60) % 24;
                        long sM = (node.StartTimeS / 60) % 60;
                        long eH = (node.EndTimeS / 60 / 60) % 24;
                        long eM = (node.EndTimeS / 60) % 60;
                        String smH =String.format(Locale.ENGLISH,"%s%02d:%02d~%02d:%02d",l == 0 ? "" : " ", sH, sM, eH, eM);
                        rectime += smH;
                        l++;
                        // The first window continues the loop; the second adds the ellipsis if
                        // needed and stops it.
                        if(l < 2) continue;
                        rectime += (P2PDev.mTRecList.size() > 2) ? "..." : "";
                        break;
                    }
                }
            }

            RecMolde.setRtext(RecMod[rec]);
            RecState.setRtext(lgLc.Str(this, IsRecIng ? R.string.SetUpRecState_Ing : R.string.SetUpRecState_No));
            RecAudio.setOnOff(SdCarBasicInFo.RecAudioEnable);
            RecCover.setOnOff(SdCarBasicInFo.IsCover);
            // Subsection is shown as a number of minutes.
            RecSubTime.setRtext(SdCarBasicInFo.Subsection + " " + lgLc.Str(this,R.string.SetUpSubTime_Minute));
            RecTimming.setRtext(rectime);
            SdCapacity.setRtext(sdcar);
            SdReUsed.setRtext(reUsed);
            SdReNotUsed.setRtext(reNotUsed);

        }
        if(HardwareInFo != null) {
            // The version is packed as the bits from 24 up, then two 12-bit fields. Example:
            // 0x01002003 prints v1.2.3. RTOS devices show CurRtosVsStr instead.
            String upVersion = String.format(Locale.ENGLISH,"v%d.%d.%d",
                    HardwareInFo.Version>>24,
                    (HardwareInFo.Version>>12)&0xfff,
                    HardwareInFo.Version&0xfff);
            upVersion = IsXmRtos && P2PDev != null ? P2PDev.CurRtosVsStr : upVersion;
            Upgrade.setRtextIsNew(upVersion,UpIsNew);
            // Bit 0 of LEDCtrl drives the power light switch and bit 1 the infrared switch, the
            // same bits onPowLight and onInfrared flip.
            PowLight.setOnOff((HardwareInFo.LEDCtrl & 1) != 0);
            Infrared.setOnOff((HardwareInFo.LEDCtrl & 2) != 0);
            // Indexed by HardwareInFo.ContIndx 0..3; indexes 0 and 1 share the P2P label. Mode 0
            // shows the AP label, and every other case outside these shows disconnected.
            String[] CntModel = new String[]{lgLc.Str(this, R.string.SetUpCntMoel_P2P),
                    lgLc.Str(this, R.string.SetUpCntMoel_P2P),
                    lgLc.Str(this, R.string.SetUpCntMoel_RLAY),
                    lgLc.Str(this, R.string.SetUpCntMoel_SRLAY)};
            String Model = lgLc.Str(this, R.string.SetUpWiFi_DisConnect);
            if(WiFiInFo != null){
                if(WiFiInFo.Mode == 0){
                    Model = lgLc.Str(this, R.string.SetUpCntMoel_AP);
                }else if(WiFiInFo.Mode == 1 && HardwareInFo.ContIndx >= 0 && HardwareInFo.ContIndx <= 3){
                    Model = CntModel[HardwareInFo.ContIndx];
                }
            }
            // The RTOS alarm view is filled only inside this block, so it stays unfilled until
            // HardwareInFo is known.
            if(mAlarCfgInFo != null){
                mAlarmCfgView.setArlmCfgInFo(mAlarCfgInFo);
            }
            DevIDInFo.setRtext(P2PDev.Did);
            DevCntInFo.setRtext(Model);
            DevIPAddr.setRtext(HardwareInFo.getIPStr());
            DevMACAddr.setRtext(HardwareInFo.getMACStr());
            // Both stream URLs are built from the device IP and end in stream0 and stream1.
            String rtsp1 = String.format(Locale.ENGLISH, "rtsp://%s/stream", HardwareInFo.getIPStr());
            DevRtspUrl1.setRtext(rtsp1 + "0");
            DevRtspUrl2.setRtext(rtsp1 + "1");
            DevRtspUrl2.HidBLine(true);
        }
        Log.d("DevSetUpActivity", "setItemInFo:  MdtEnable = " + mdtEnable
                + "  MdtInFo = " + (MdtInFo != null)
                + "  HardwareInFo = " + (HardwareInFo != null));

        if(MdtInFo != null){
            AlertSet.setRtext( lgLc.Str(this, mdtEnable ? R.string.SetUpAlarm_ON : R.string.SetUpAlarm_OFF));
            AlertMdtOnOff.setOnOff(mdtEnable);
            MsgPushOnOff.setOnOff(mPushEnable);
            // Clamps sensitivity to 1..3 in place, so the close label at index 0 of MdtLeve is
            // never shown here.
            if(MdtInFo.Sensitivity < 1) MdtInFo.Sensitivity = 1;
            else if(MdtInFo.Sensitivity > 3) MdtInFo.Sensitivity = 3;

            AlertMdtLevel.setRtext(MdtLeve[MdtInFo.Sensitivity]);
            String AlSubTime = "";
            // Snaps the bubble time to 1, 3 or 5 minutes in place: below 3 gives 1, 3 or 4 gives
            // 3, and 5 to 254 gives 5. Example: 4 becomes 3. From 255 up the value is kept and the
            // row text is empty.
            if(MdtInFo.SubTimeM < 3) {
                MdtInFo.SubTimeM = 1;
                AlSubTime = "1 " + lgLc.Str(this, R.string.SetUpSubTime_Minute);
            }else if(MdtInFo.SubTimeM < 5){
                MdtInFo.SubTimeM = 3;
                AlSubTime = "3 " + lgLc.Str(this, R.string.SetUpSubTime_Minute);
            }else if(MdtInFo.SubTimeM < 255){
                MdtInFo.SubTimeM = 5;
                AlSubTime = "5 " + lgLc.Str(this, R.string.SetUpSubTime_Minute);
            }
            AlertMdtBubTime.setRtext(AlSubTime);
            AlertPIROnOff.setOnOff(P2PDev != null && P2PDev.PirInFo != null && P2PDev.PirInFo.OnOff);

        }
        // Email rows are filled only for non-RTOS devices, and the rows after the switch are shown
        // only while email is enabled.
        if(EmailInFo != null && !IsXmRtos) {
            SetEmailEnable.setOnOff(EmailInFo.Enable);
            SetSendEmail.setRtext(EmailInFo.SendEmail);
            SetSendEmailPwd.setRtext(EmailInFo.SendPwd);
            SetEmailServer.setRtext(EmailInFo.SmtpServer);
            SetEmailServerPort.setRtext(EmailInFo.SmtpProt + "");
            SetEmailPhotoCount.setRtext(EmailInFo.MdtPhtotSum + "");
            SetReceiveEmail.setRtext(EmailInFo.RecvEmail);
            setEmailEnable(EmailInFo.Enable);
        }
        // Closes any open bottom picker, since its marked choice may no longer match the refreshed
        // values.
        RecModleView.setVisibility(View.GONE);
    }

    private void setRadius(int color,float corner , View view){
        // Replaces the view's background with a solid rounded rectangle of the given ARGB colour
        // and corner radius in pixels.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(corner);//弧度半径
        view.setBackground(shape);
    }
    public static void setViewLLayout(float x, float y, float w, float h, View viw) {
        // x and y become the left and top margins and w and h the size, each truncated to whole
        // pixels. The LayoutParams type has to suit the view's parent.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }

    public static void setViewFLayout(float x, float y, float w, float h, View viw) {
        // Same as setViewLLayout but with FrameLayout parameters, for views inside frame layouts.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }
    public static void setViewSLayout(float x, float y, float w, float h, View viw) {
        // Identical to setViewFLayout; the code lays out rows with both names.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P P2P, LgP2P.lgSdCarBasicInFo sdCarBasicInFo) {
        // Callbacks for other devices, or with null data, are ignored. A match drops pending
        // MSG_SendCmd messages, closes the wait dialog and refreshes every row.
        if (!(sdCarBasicInFo == null || P2PDev == null || !P2P.Did.equals(P2PDev.Did))) {
            mHandler.removeMessages(MSG_SendCmd);
            lgDialogView.closeDialog(DialogView);
            setItemInFo();
        }
    }

    @Override
    public void CallbackTRecListInFo(LgP2P p2P, LgP2P.lgTRecNode[] lgTRecNodes, boolean b) {
        // Only a non-null list for this device is taken. It replaces the editing copy with the
        // non-null nodes, resizes the list and refreshes the rows; if a save was pending, the
        // screen returns to the recording panel.
        if (!(lgTRecNodes == null || P2PDev == null || !p2P.Did.equals(P2PDev.Did))) {
            mHandler.removeMessages(MSG_SendCmd);
            lgDialogView.closeDialog(DialogView);
            RecTimeList.clear();
            for (LgP2P.lgTRecNode node : lgTRecNodes) {
                if (node != null) {
                    RecTimeList.add(node);
                }
            }
            upDataRecTimmingList();
            setItemInFo();
            if (isSaveRecTimeList) {
                isSaveRecTimeList = false;
                setSetMode(SMode.SetRec);
            }
        }
    }

	@Override
	public void CallbackConnectState(LgP2P LgP2PDev, int iState) {
		if (P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		int CfgId=lgDialogXxh.getmID();
		
		if (iState == 0) {
			// State 0 only matters while lgIDPrompt_DevRestart or lgIDIpt1_WiFiPwd is current;
			// in any other dialog the callback returns without closing anything.
			if (CfgId==lgIDPrompt_DevRestart) lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DevRestartIng));
			else if (CfgId==lgIDIpt1_WiFiPwd)lgUtil.lgShowMsg(this,lgLc.Str(this, R.string.ShowMsg_CfgSuccessRestartIng));
			else return;
			
			mHandler.removeMessages(MSG_SendCmd);			
			lgDialogView.closeDialog(DialogView);
			  
			// The prompt is dismissed, HomeActivity is raised when IsHomeToSetView is 0, and
			// onFinish ends the screen.
			lgDialogXxh.dismiss();
			
			//退出到数据列表界面
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}
			onFinish();
		}
	}
	@Override
	public void CallbackMdtState(LgP2P LgP2PDev, LgP2P.lgMdtInFo mMdtInFo, boolean bIsExit) {
		// A motion-detection reply for this device ends the wait and refreshes the rows, which
		// rereads the motion info from P2PDev.
		if (P2PDev == null || mMdtInFo == null || !LgP2PDev.Did.equals(P2PDev.Did)) return;
		mHandler.removeMessages(MSG_SendCmd);
		 
		lgDialogView.closeDialog(DialogView);
		
		// 显示移动侦测配置信息
		setItemInFo();
	}
	// 设备信息回调
	@Override
	public void CallbackParameters(LgP2P LgP2PDev, LgP2P.lgRecvInFo KeyList) {
		// Generic per-key reply. Any reply for this device ends the wait, closes the picker and
		// refreshes all rows. The KeyId, compared with the device's key getters, then selects an
		// extra step.
		if (KeyList == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;

		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		RecModleView.setVisibility(View.GONE);
		setItemInFo();
		// A board reset reply reports success, dismisses the prompt and leaves the screen in the
		// same way as a restart.
		if (KeyList.KeyId == LgP2PDev.getBoardResetKId()) {
			// 恢复出厂设置成功

			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_RestoreSetSuccess));

			// 退出到数据列表界面
            lgDialogXxh.dismiss();
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}

			onFinish();

		}else if(KeyList.KeyId==LgP2PDev.getStreamMirrorImgKid()){
            // Data[0] & 3 chooses the mirror label.
            DevMirror.setType
            (SetUpItem.lgType.Mirror,new SetUpItem.InFo(Mirror[KeyList.Data[0]&3]));
		}else if(KeyList.KeyId==LgP2PDev.getStreamTimeOSDKid()){
			// 时间水印无需处理
			
		}else if(KeyList.KeyId==LgP2PDev.getDevLEDKid()){
			// Bit 0 of the reply drives the power light switch and bit 1 the infrared switch.
			PowLight.setOnOff((KeyList.Data[0]&0x01)==1?true:false);
			Infrared.setOnOff((KeyList.Data[0]&0x02)==2?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarRecFunctionKid()){
			// Data[0] & 3 chooses the recording mode label.
			RecMolde.setRtext(RecMod[KeyList.Data[0]&0x03]);
		}
		else if(KeyList.KeyId==LgP2PDev.getSdCarRecAudioEnableKid()){
			RecAudio.setOnOff(KeyList.Data[0]==1?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarFileCoverKid()){
			RecCover.setOnOff(KeyList.Data[0]==1?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarSubsectionKid()){
			// Assembles four bytes with Data[0] as the lowest. Example: Data {44, 1, 0, 0} gives 1
			// × 256 + 44 = 300.
			int SubTime=(KeyList.Data[3]<<8|KeyList.Data[2])<<8|KeyList.Data[1];
			SubTime=(SubTime<<8)|KeyList.Data[0];
			RecSubTime.setRtext(SubTime+" "+lgLc.Str(this, R.string.SetUpSubTime_Minute));
		}else if(KeyList.KeyId==LgP2PDev.getWiFiModeKid()){
			// Mode 0 hides the scan view; any other value shows it.
			WiFiScanViewHiden = KeyList.Data[0] == 0 ? true : false;
			setWiFiScanView(WiFiScanViewHiden);
		}
		else if(KeyList.KeyId==LgP2PDev.getSyncTimeKid()){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SyncTimeSuccess));
		}else if(KeyList.KeyId==LgP2PDev.getSdCarFormatKid()){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SdCarFormatSuccess));
			// Resets the cached used size before the three SD texts are rebuilt for the formatted
			// card.
			LgP2PDev.SdCarBasicInFo.UsedCapacity=0;
			long AllCpa = LgP2PDev.AllCapacity(LgP2PDev.P2PCntx)*1024L*1024L;
			long UsedCap = LgP2PDev.UsedCapacity(LgP2PDev.P2PCntx)*1024L*1024L;
			boolean DevIsOnLine = LgP2PDev.DevIsOnLine(LgP2PDev.P2PCntx);
			
			String sdSize = (DevIsOnLine?getSizeStr(AllCpa):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	String sdUsed = (DevIsOnLine?getSizeStr(UsedCap):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	String sdNoUsed = (DevIsOnLine?getSizeStr(AllCpa-UsedCap):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	
        	SdCapacity.setRtext(sdSize);
	    	SdReUsed.setRtext(sdUsed);
	    	SdReNotUsed.setRtext(sdNoUsed);
		}else if (KeyList.KeyId == LgP2PDev.getEmailEnableKid()) {
			// When email is turned off, the screen returns to Main; the email rows follow the
			// enable flag either way.
			if (!LgP2PDev.EmailInFo.Enable)
				setSetMode(SMode.Main);

			setEmailEnable (EmailInFo.Enable);
		}
	}

	// Wi-Fi搜索信息回调
	@Override
	public void CallbackWiFiScanInFo(LgP2P LgP2PDev, LgP2P.lgWiFiNode[] mWiFiNode,
			int Index) {
		Log.d("DevSetUpActivity", "CallbackWiFiScanInFo: 扫描返回:"
				+ (mWiFiNode == null ? 0 : mWiFiNode.length));

		
		if (mWiFiNode == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		
		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		// Index 0 or 3 starts a new list; other values append to the current one.
		if (Index == 0||Index==3)
			WiFiList.clear();
		

		for (int i = 0; mWiFiNode != null && i < mWiFiNode.length; i++) {
			// SSID信息获取到后才在加入到列表
			if (mWiFiNode[i] != null) {
				// Nodes without an SSID are skipped.
				if (mWiFiNode[i].SSID != null && !mWiFiNode[i].SSID.equals(""))
					WiFiList.add(mWiFiNode[i]);
			}
		}

		// Sorting uses the natural order of lgWiFiNode.
		Collections.sort(WiFiList);

		mWiFiAdapter.notifyDataSetChanged();
		// String.format puts the count into the localized scan text pattern.
		WiFiScanText.setText(String.format(Locale.ENGLISH,
				lgLc.Str(this, R.string.SetUpWiFi_ScanN), WiFiList.size()));

		// Re-applies the current visibility, so the list height matches the new count.
		setWiFiScanView(WiFiScanViewHiden);
	}

	// WiFi热点信息回调
	@Override
	public void CallbackWiFiInFo(LgP2P LgP2PDev, LgP2P.lgWiFiInFo mWiFiInFo) {
		if (mWiFiInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		WiFiInFo = mWiFiInFo;
		setItemInFo();
		lgDialogXxh.dismiss();
		// A pending Wi-Fi change is treated as applied: the restart message is shown and the
		// screen is left, raising HomeActivity when IsHomeToSetView is 0.
		if(IsSetWiFiCfgOk){
			IsSetWiFiCfgOk=false;
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_CfgSuccessRestartIng));
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}
			onFinish();
		}

	}
	@Override
	public void CallbackEmailInFo(LgP2P LgP2PDev,LgP2P.lgEmailInFo mEmailInFo) {
		if (mEmailInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		this.EmailInFo=mEmailInFo;
		setItemInFo();
		// While the email panel is open, the reply counts as a save confirmation, so a success
		// message is shown and the screen returns to Main.
		if(SetEmailView.getVisibility()==View.VISIBLE){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SaveSuccess));
			setEmailEnable(EmailInFo.Enable);
			setSetMode(SMode.Main);
		}

	}
	@Override
	public void CallbackDevPwdInFo(LgP2P LgP2PDev, int Pwd, int PwdEnable) {
		if (P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		int getmID=lgDialogXxh.getmID();
		
		// lgIDIpt3_SetDevPwd is the password dialog opened from DevPwd. Only Pwd==0 with a non-zero
		// PwdEnable stores the new password; mDialog is closed in every case.
		if(getmID==lgIDIpt3_SetDevPwd&&Pwd==0&&PwdEnable!=0)
		{
		 mHandler.removeMessages(MSG_SendCmd);
		 lgDialogView.closeDialog(DialogView);
		 String NewPwd= LgP2PDev.GetDevPwd(LgP2PDev.P2PCntx);

		// Updates the stored password of the saved entry with the same Did, then saves the device
		// list through the manager.
		for (LgP2P mLgP2P : P2PMange.P2PDevList) {
			if (mLgP2P.Did.equals(LgP2PDev.Did)) {
				mLgP2P.Pwd=NewPwd;
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SetPwdSuccess));
				break;
			}
		}
        P2PMange.lgSaveDevList(this);

		lgDialogXxh.dismiss();
		}
		mDialog.close();
	}
	
	// 固件升级结果
	@Override
	public void CallbackUpgradeInFo(LgP2P LgP2PDev, LgP2P.lgUpgradeInFo mUpgradeInFo) {
		if(mUpgradeInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did)) return;
		
		// Only Type 0 is handled. State 0 reports progress clamped to 0..100 (120 shows as 100),
		// state 1 completes the bar, and state 2 hides the overlay and reports failure.
		if (mUpgradeInFo.Type == 0) {

			if (mUpgradeInFo.State == 0) {

				if (UpgradeMainView.getVisibility() != View.VISIBLE)
					UpgradeMainView.setVisibility(View.VISIBLE);

				int mPro = mUpgradeInFo.Progress < 0 ? 0
						: (mUpgradeInFo.Progress > 100 ? 100
								: mUpgradeInFo.Progress);

				UpgradeProBar.setProgress(mPro);

			} else if (mUpgradeInFo.State == 1) {
				UpgradeProBar.setProgress(100);

				// MSG_UpgradeFinsh is posted after 1500 ms, so the full bar stays visible before
				// the next step.
				mHandler.sendEmptyMessageDelayed(MSG_UpgradeFinsh, 1500);

			} else if (mUpgradeInFo.State == 2) {

				UpgradeMainView.setVisibility(View.GONE);
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_UpdatFail));

			}

		}
	}
	@Override
	public void RtosCallbackAlarmConfig(LgP2P LgP2PDev,boolean bSetSuc) {
		// The wait ends on any reply, even a failure or a reply for another device. Only a success
		// for this device refreshes the rows and takes the alarm view back to Main.
		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		if(!bSetSuc||P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did)){
			Log.d("DevSetUpActivity", "RtosCallbackAlarmConfig: 设置失败");
		  return;
		}
		
		// On success the cached alarm config and SD info are logged when present.
		Log.i("DevSetUpActivity", "RtosCallbackAlarmConfig: 设置成功: "+(mAlarCfgInFo!=null?mAlarCfgInFo.bCover+" "+mAlarCfgInFo.bAudio:"null")+" "+(SdCarBasicInFo!=null?SdCarBasicInFo.IsCover+"  "+SdCarBasicInFo.RecAudioEnable:"null"));
		
		setItemInFo();
		if(mAlarmCfgView.getVisibility()==View.VISIBLE)
		setSetMode(SMode.Main);
	}
	//带时区校时设置
	@Override
	public void CallbackRtosSyncTimeCfg(LgP2P LgP2PDev,int Flag,LgP2P.lgRtosSyncTimgCfg mlgRtosSyncTimgCfg) {
		// Flag 2 leaves the waiting dialog open and MSG_SendCmd pending.
		if(Flag!=2){
			lgDialogView.closeDialog(DialogView);
			mHandler.removeMessages(MSG_SendCmd);
		}
		
		Log.d("DevSetUpActivity", "xxx Utc: "+Flag+"   "+mlgRtosSyncTimgCfg.toString());
	}
	
	@Override
	public void CallbackEvenInFo(LgP2P LgP2PDev,LgP2P.lgEvenInFo mlgEvenInFo) {
		if (mlgEvenInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		
		mHandler.removeMessages(MSG_SendCmd);
		lgDialogView.closeDialog(DialogView);
		
		// A password error is shown once after a password or Wi-Fi command sets isShowSetPwdError.
		// Other events are shown when their Show flag is set, in Chinese or English by the app
		// language.
		if(mlgEvenInFo.Id==LgP2P.GetDevPasswordErrEid()){
			// 密码错误只在修改密码后提示一次
			if(isShowSetPwdError){
				isShowSetPwdError=false;
				LgP2PDev.lgShowMsg(DevSetUpActivity.this, lgLc.IsZhLanguage(this)
						? mlgEvenInFo.InFoZh : mlgEvenInFo.InFoEn);
			}
		}
		else if (mlgEvenInFo.Show)
			LgP2PDev.lgShowMsg(DevSetUpActivity.this, lgLc.IsZhLanguage(this)
			    ? mlgEvenInFo.InFoZh : mlgEvenInFo.InFoEn);
	}
	
	// SetUpItem接口
		@Override
		public void onSetUpItemClick(SetUpItem mView) {
			if(P2PDev==null) return;
			// Name, delete and QR code work without a connection; every other row needs CntState
			// of at least 2.
			if((mView.getType()!=SetUpItem.lgType.DevName)
				&&(mView.getType()!=SetUpItem.lgType.DelDev)
				&&(mView.getType()!=SetUpItem.lgType.DevZxing)
				&&(P2PDev.CntState()<2)){
		        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
				return;
			}
			if (mView.getType() == SetUpItem.lgType.DevName) {
				lgShowDialog(lgIDIpt1_DevName);

			} else if (mView.getType() == SetUpItem.lgType.DevPwd) {
				lgShowDialog(lgIDIpt3_SetDevPwd);
			} else if (mView.getType() == SetUpItem.lgType.DevZxing) {
             onDevZxing();
			}else if (mView.getType() == SetUpItem.lgType.Mirror) {
             onMirror();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiCnfg) {
             onWiFiCnfg();
 			}else if (mView.getType() == SetUpItem.lgType.RecSet) {
            onRecSet();
 			}else if (mView.getType() == SetUpItem.lgType.AlertSet) {
           	onAlertSet();
 			}else if (mView.getType() == SetUpItem.lgType.Email) {
			onEmail();
 			}else if (mView.getType() == SetUpItem.lgType.Upgrade) {
           	onUpgrade();
 			}else if (mView.getType() == SetUpItem.lgType.DevInFo) {
  		    onDevInFo();
 			}else if (mView.getType() == SetUpItem.lgType.SyncTime) {
           	onSyncTime();
 			}else if (mView.getType() == SetUpItem.lgType.PowLight) {
          	onPowLight();
 			}else if (mView.getType() == SetUpItem.lgType.TimeOsd) {
          	onTimeOsd();
 			}else if (mView.getType() == SetUpItem.lgType.Infrared) {
          	onInfrared();
 			}else if (mView.getType() == SetUpItem.lgType.Cloud) {
         	onCloud();
 			}else if (mView.getType() == SetUpItem.lgType.DelDev) {
        	onDelDev();
 			}else if (mView.getType() == SetUpItem.lgType.RecMolde) {
         	onRecMolde();
 			}else if (mView.getType() == SetUpItem.lgType.RecCover) {
        	onRecCover();
 			}else if (mView.getType() == SetUpItem.lgType.RecAudio) {
        	onRecAudio();
 			}else if (mView.getType() == SetUpItem.lgType.RecSubTime) {
        	onRecSubTime();
 			}else if (mView.getType() == SetUpItem.lgType.RecTimming) {
        	onRecTimming();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiModle) {
        	onWiFiModle();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiOther) {
        	lgShowDialog(lgIDIpt2_WiFiStCfig);
 			}
			else if (mView.getType() == SetUpItem.lgType.MdtOnOff) {
		     onMdtOnOff();
			}else if (mView.getType() == SetUpItem.lgType.MdtLevel) {
		     onMdtLevel();
			}else if (mView.getType() == SetUpItem.lgType.MsgPushOnOff) {
		     onMsgPushOnOff();
			}else if (mView.getType() == SetUpItem.lgType.MdtSubTime) {
		     onMdtSubTime();
			}else if (mView.getType() == SetUpItem.lgType.PirOnOff) {
		     onPirOnOff();
			}else if (mView.getType() == SetUpItem.lgType.EmailEnable) {
		     onEmailEnable();
			}else if (mView.getType() == SetUpItem.lgType.SendEmail) {
			 onSendEmail();
			}else if (mView.getType() == SetUpItem.lgType.EmailPwd) {
			 onEmailPwd();
			}else if (mView.getType() == SetUpItem.lgType.EmailServ) {
			 onEmailServ();
			}else if (mView.getType() == SetUpItem.lgType.EmailPort) {
			 onEmailPort();
			}else if (mView.getType() == SetUpItem.lgType.EmailPhoto) {
			 onEmailPhoto();
			}else if (mView.getType() == SetUpItem.lgType.EmailRecv) {
			 onEmailRecv();
			}
			
		}
		private void lxSendEmail()
		{
		 // Opens the platform chooser for an ACTION_SENDTO mail intent with a fixed recipient,
		 // copy address, subject and body.
		 Uri uri = Uri.parse("mailto:service@mail.example");  
	     String[] email = {"cc@mail.example"};   
	     Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
	     intent.putExtra(Intent.EXTRA_CC, email);   
	     intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");   
	     intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");   
	     startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
		}
		public static boolean isEmail(String email){
	    	if (email == null) {
				return false;
			}
	    	
			String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(email);

			if (m.matches()) {
				return true;
			}
			return false;
	
	    }
	    public static boolean isServerAddr(String addr){
	    	if (addr == null) {
				return false;
			}
			String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-zA-Z]{1,}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(addr);

			if (m.matches()) {
				return true;
			}
			return false;
	
	    }

    private void onDevInFo() {
        setSetMode(SMode.DevInFo);
    }

    private void onSyncTime() {
        if (P2PDev == null) {
            return;
        }
        // RTOS devices get the sync panel; others get a date-and-time picker whose result reaches
        // SyncTime through SYNC_TIME_ID.
        if (P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
            setSetMode(SMode.RtosSyncTime);
        } else {
            lgNPkTime.show(lgLc.Str(this, R.string.lgNPTTitle_SyncTime), lgNumberPicker.Type.YMDHM, SYNC_TIME_ID);
        }
    }

    private void onPowLight() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.HardwareInFo == null) {
            return;
        }
        int val = P2PDev.HardwareInFo.LEDCtrl;
        // XOR flips only bit 0, the power light, and keeps bit 1. Example: 3 becomes 2.
        val ^= 0x01;
        // The loading dialog and the delayed MSG_SendCmd message are started only when the send
        // returns a positive result. Any previous dialog is closed first, so only one is held in
        // DialogView.
        if (P2PDev.SetLEDState(P2PDev.P2PCntx, val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onTimeOsd() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.StreamInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // Returns while another dialog or picker is pending. The flag set below is cleared by the
        // picker's exit button, by Back or by a row tap.
        if (ShowDialogFlag) {
            return;
        }
        ShowDialogFlag = true;
        // RTOS devices get their own wording for the same four styles.
        boolean is3_5 = P2PDev.IsRtosDev(P2PDev.P2PCntx);
        String[] Style = new String[]{
                lgLc.Str(this, R.string.SetUpOsdStyle_0OFF),
                lgLc.Str(this, is3_5 ? R.string.SetUpOsdStyle_Rtos1YMD : R.string.SetUpOsdStyle_1YMD),
                lgLc.Str(this, is3_5 ? R.string.SetUpOsdStyle_Rtos2MDY : R.string.SetUpOsdStyle_2MDY),
                lgLc.Str(this, is3_5 ? R.string.SetUpOsdStyle_Rtos3DMY : R.string.SetUpOsdStyle_3DMY),
        };
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem(Style[0], RecChoseItem.lgType.OsdStyle));
        RecChoseList.add(new RecChoseItem(Style[1], RecChoseItem.lgType.OsdStyle));
        RecChoseList.add(new RecChoseItem(Style[2], RecChoseItem.lgType.OsdStyle));
        RecChoseList.add(new RecChoseItem(Style[3], RecChoseItem.lgType.OsdStyle));
        // Clamps the cached style into 0..3 so it can mark the current row.
        if (P2PDev.StreamInFo.TimeOSDStyle < 0) {
            P2PDev.StreamInFo.TimeOSDStyle = 0;
        } else if (P2PDev.StreamInFo.TimeOSDStyle > 3) {
            P2PDev.StreamInFo.TimeOSDStyle = 3;
        }
        RecChoseList.get(P2PDev.StreamInFo.TimeOSDStyle).IsSel = true;

        // Places the list right above the exit button. Example for a 1920 px tall screen: four
        // 115.2 px rows give a 460.8 px list at 1920 − 115.2 − 24 − 460.8 = 1320.
        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float BtnH = ScrH * 0.1f * 0.6f;
        float LsvH = BtnH * RecChoseList.size();
        float BomtH = (0.025f * ScrH) / 2;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onInfrared() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.HardwareInFo == null) {
            return;
        }
        int val = P2PDev.HardwareInFo.LEDCtrl;
        // Flips only bit 1, the infrared light. Example: 1 becomes 3.
        val ^= 0x02;
        if (P2PDev.SetLEDState(P2PDev.P2PCntx, val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onCloud() {
        // Cloud purchase only shows an in-development message.
        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_Developmenting));
    }

    private void onDelDev() {
        if (P2PDev == null) {
            return;
        }
        // Deletion asks for confirmation first; lgDialogCallback removes the device after commit.
        lgShowDialog(lgIDPrompt_DevDelete);
    }

    private void onMdtOnOff() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.MdtInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // The new state is the opposite of what MdtEnable reports. It is written into MdtInFo
        // because SetMdtInFo sends the whole structure.
        P2PDev.MdtInFo.Enable = !P2PDev.MdtEnable(P2PDev.P2PCntx);
        if (P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onMdtLevel() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.MdtInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem(lgLc.Str(this, R.string.SetUpMdtLevel_Low), RecChoseItem.lgType.MdtLevel));
        RecChoseList.add(new RecChoseItem(lgLc.Str(this, R.string.SetUpMdtLevel_Medium), RecChoseItem.lgType.MdtLevel));
        RecChoseList.add(new RecChoseItem(lgLc.Str(this, R.string.SetUpMdtLevel_High), RecChoseItem.lgType.MdtLevel));
        if (P2PDev.MdtInFo.Sensitivity < 1) {
            P2PDev.MdtInFo.Sensitivity = 1;
        } else if (P2PDev.MdtInFo.Sensitivity > 3) {
            P2PDev.MdtInFo.Sensitivity = 3;
        }
        // Rows 0..2 stand for sensitivity 1..3, so the current row is Sensitivity − 1;
        // onRecViewItemClick sends Net + 1.
        RecChoseList.get(P2PDev.MdtInFo.Sensitivity - 1).IsSel = true;

        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float BtnH = ScrH * 0.1f * 0.6f;
        float LsvH = BtnH * RecChoseList.size();
        float BomtH = (0.025f * ScrH) / 2;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onMsgPushOnOff() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.MdtInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // Same pattern as motion detection: the push flag is inverted in MdtInFo and the whole
        // structure is sent.
        P2PDev.MdtInFo.MsgPush = !P2PDev.MsgPushEnable(P2PDev.P2PCntx);
        if (P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onMdtSubTime() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.MdtInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("1 " + lgLc.Str(this, R.string.SetUpSubTime_Minute), RecChoseItem.lgType.MdtBubTime));
        RecChoseList.add(new RecChoseItem("3 " + lgLc.Str(this, R.string.SetUpSubTime_Minute), RecChoseItem.lgType.MdtBubTime));
        RecChoseList.add(new RecChoseItem("5 " + lgLc.Str(this, R.string.SetUpSubTime_Minute), RecChoseItem.lgType.MdtBubTime));
        // Snaps the cached value and marks its row: below 3 is row 0 (1 min), 3 or 4 is row 1 (3
        // min), and 5 to 255 is row 2 (5 min). From 256 up the value is kept and row 0 is marked.
        int sel = 2;
        if (P2PDev.MdtInFo.SubTimeM < 3) {
            sel = 0;
            P2PDev.MdtInFo.SubTimeM = 1;
        } else if (P2PDev.MdtInFo.SubTimeM < 5) {
            sel = 1;
            P2PDev.MdtInFo.SubTimeM = 3;
        } else if (P2PDev.MdtInFo.SubTimeM < 256) {
            sel = 2;
            P2PDev.MdtInFo.SubTimeM = 5;
        } else {
            sel = 0;
        }
        RecChoseList.get(sel).IsSel = true;

        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float BtnH = ScrH * 0.1f * 0.6f;
        float LsvH = BtnH * RecChoseList.size();
        float BomtH = (0.025f * ScrH) / 2;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onPirOnOff() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.PirInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // Sends the inverted PIR state together with the current sensitivity.
        if (P2PDev.SetPirInFo(P2PDev.P2PCntx, !P2PDev.PirInFo.OnOff, P2PDev.PirInFo.Sensitivity) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onEmailEnable() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.EmailInFo == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // Sends the opposite of the cached enable flag.
        if (P2PDev.SetEmailEnable(P2PDev.P2PCntx, !P2PDev.EmailInFo.Enable) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Switching));
            // Switching email waits 8 seconds before MSG_SendCmd instead of the 5 used by other
            // settings.
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 8 * 1000);
        }
    }

    private void onSendEmail() {
        lgShowDialog(lgIDIpt1_SendEmail);
    }

    private void onEmailPwd() {
        lgShowDialog(lgIDIpt1_EmailPwd);
    }

    private void onEmailServ() {
        // Preset SMTP servers, with an Other entry last; the entry equal to the row's current text
        // is marked.
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("smtp.outlook.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.gmail.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.hotmail.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.google.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem(lgLc.Str(this, R.string.SetUpBtn_Other), RecChoseItem.lgType.SmtpServ));
        for (int i = 0; i < RecChoseList.size(); i++) {
            if (RecChoseList.get(i).str.equals(SetEmailServer.getRText())) {
                RecChoseList.get(i).IsSel = true;
                break;
            }
        }
        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float BlankH = ScrH * 0.1f;
        float BtnH = BlankH * 0.6f;
        float LsvH = BtnH * RecChoseList.size();
        float BomtH = (0.025f * ScrH) / 2;
        // The list height is capped so it never rises above the top bar. Example for a 1920 px
        // tall screen: five rows need 576 px, well under the cap of 1920 − 192 − 115.2 − 24 =
        // 1588.8.
        float MaxH = ScrH - BlankH - BtnH - BomtH;
        LsvH = LsvH > MaxH ? MaxH : LsvH;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onEmailPort() {
        lgShowDialog(lgIDIpt1_SmtpPort);
    }

    private void onEmailPhoto() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.EmailInFo == null) {
            return;
        }
        RecChoseList.clear();
        // Entries run from "0" to "5", so the row index equals the photo count that
        // onRecViewItemClick writes back.
        RecChoseList.add(new RecChoseItem("0", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("1", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("2", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("3", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("4", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("5", RecChoseItem.lgType.EmailPhoto));
        // Clamps the cached count into 0..5. The marked row is found by the row text, not by this
        // value.
        if (P2PDev.EmailInFo.MdtPhtotSum < 0) {
            P2PDev.EmailInFo.MdtPhtotSum = 0;
        }
        if (P2PDev.EmailInFo.MdtPhtotSum > 5) {
            P2PDev.EmailInFo.MdtPhtotSum = 5;
        }
        for (int i = 0; i < RecChoseList.size(); i++) {
            if (RecChoseList.get(i).str.equals(SetEmailPhotoCount.getRText())) {
                RecChoseList.get(i).IsSel = true;
                break;
            }
        }

        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float BtnH = ScrH * 0.1f * 0.6f;
        float LsvH = BtnH * RecChoseList.size();
        float BomtH = (0.025f * ScrH) / 2;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onEmailRecv() {
        lgShowDialog(lgIDIpt1_RecvEmail);
    }

    private void onDevZxing() {
        if (P2PDev == null) {
            return;
        }
        Show2DBarDid.setText(P2PDev.Did);
        // Uses the stored QR image when it decodes. Otherwise it asks the device object to create
        // one and draws an 800 × 800 code with the zxing CodeUtils helper, using a bitmap of the
        // Did as the logo.
        Bitmap b2D = BitmapFactory.decodeFile(P2PDev.getQRCodePath());
        if (b2D == null) {
            P2PDev.CreateQRCode(P2PDev.Did, P2PDev.DevQRCordePath);
            Bitmap logo = LgP2P.StringToBitmap(P2PDev.Did);
            b2D = CodeUtils.createImage(P2PDev.Did, 800, 800, logo);
        }
        Show2DBarImg.setImageBitmap(b2D);
        setSetMode(SMode.Bar2D);
    }

    private void onMirror() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.StreamInFo == null) {
            return;
        }
        // Cycle through the four mirror/flip states
        int Val = P2PDev.StreamInFo.MirrorImg + 1;
        // Example: MirrorImg 3 plus 1 is 4, and & 3 wraps it to 0.
        Val &= 3;
        if (P2PDev.SetStreamMirrorImg(P2PDev.P2PCntx, Val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5 * 1000);
        }
    }

    private void onWiFiCnfg() {
        Log.d("DevSetUpActivity", "onWiFiCnfg: 转Wi-Fi界面");
        if (P2PDev == null) {
            return;
        }
        // The mode switch starts a scan inside setSetMode.
        setSetMode(SMode.WiFiCig);
    }

    private void setWiFiScanView(boolean Hide) {
        // The flag is stored before the device check, so onWiFiModle's toggle is kept even with no
        // device.
        WiFiScanViewHiden = Hide;
        if (P2PDev == null) {
            return;
        }
        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float Blank = (0.025f * ScrH);
        float Btn___H = ScrH * 0.1f * 0.6f;
        // The switch shows on in station mode (Mode 1) or while the scan list is open.
        boolean IsOn = P2PDev.WiFiInFo != null && P2PDev.WiFiInFo.Mode == 1 ? true : !Hide;
        WiFiCfigModel.setOnOff(IsOn);
        WiFiCfigStName.setVisibility(Hide ? View.GONE : View.VISIBLE);
        int visb = Hide ? View.GONE : View.VISIBLE;
        WiFiScanText.setVisibility(visb);
        WiFiScanBtn.setVisibility(visb);
        WiFiListView.setVisibility(visb);
        WiFiStOther.setVisibility(!Hide ? View.VISIBLE : View.GONE);

        float py = 3f * Btn___H;
        // The row height is cast to int before multiplying. Example: 4 networks with 115.2 px rows
        // give 460 px starting at 3 × 115.2 = 345.6, and the other-network row follows after a 48
        // px gap at 853.6.
        float lsvH = (int) Btn___H * WiFiList.size();
        float gap = WiFiList.size() > 0 ? Blank : 0f;
        setViewFLayout(0, py, ScrW, lsvH, WiFiListView);
        py += lsvH + gap;
        setViewFLayout(0, py, ScrW, Btn___H, WiFiStOther);
        py += Btn___H;
        setViewFLayout(0, py, ScrW, Btn___H * 2.f, WiFiBomtView);

        WiFiCfigModel.setFocusable(true);
        WiFiCfigModel.setFocusableInTouchMode(true);
        WiFiCfigModel.requestFocus();
    }

    private void onRecSet() {
        setSetMode(SMode.SetRec);
    }

    private void onAlertSet() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // RTOS devices get the alarm config view; others get the alert panel.
        if (P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
            setSetMode(SMode.RtosSetAler);
        } else {
            setSetMode(SMode.SetAler);
        }
    }

    private void onEmail() {
        setSetMode(SMode.EmailSet);
    }

    private void onUpgrade() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // An available update asks for confirmation, and lgDialogCallback starts the upgrade.
        if (P2PDev.hasUpdate()) {
            lgShowDialog(lgIDPrompt_HasUpgrade);
        } else {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_NoUpdate));
        }
    }

    private void onRecMolde(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        if(P2PDev.CntState() < 2){
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem(RecMod[0], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[1], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[2], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[3], RecChoseItem.lgType.RecModel));

        // Marks the current mode; & 3 keeps the index within the four rows. onRecViewItemClick
        // sends the tapped row index as the new recording function.
        RecChoseList.get(P2PDev.SdCarBasicInFo.RecFunction & 0x03).IsSel = true;

        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;

        float itemH = 0.1f*h*0.6f;
        float bh = itemH*RecChoseList.size();
        float y = h - itemH - 0.025f*h/2 - bh;

        setViewFLayout(0,y, w,bh, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onRecCover(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        // The wanted value, the opposite of the cached IsCover, is stored on P2PDev.setCover
        // before the send.
        P2PDev.setCover = !P2PDev.SdCarBasicInFo.IsCover;
        if(P2PDev.SetSdCarFileCover(P2PDev.P2PCntx,P2PDev.setCover) > 0){
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5000);
        }
    }

    private void onRecAudio(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        // The wanted value, the opposite of the cached RecAudioEnable, is stored on
        // P2PDev.setAudio before the send.
        P2PDev.setAudio = !P2PDev.SdCarBasicInFo.RecAudioEnable;
        if(P2PDev.SetSdCarRecAudioEnable(P2PDev.P2PCntx,P2PDev.setAudio) > 0){
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5000);
        }
    }

    private void onRecSubTime(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        if(P2PDev.CntState() < 2){
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("5 "+lgLc.Str(this,R.string.SetUpSubTime_Minute), RecChoseItem.lgType.RecBubTime));
        RecChoseList.add(new RecChoseItem("10 "+lgLc.Str(this,R.string.SetUpSubTime_Minute), RecChoseItem.lgType.RecBubTime));
        RecChoseList.add(new RecChoseItem("15 "+lgLc.Str(this,R.string.SetUpSubTime_Minute), RecChoseItem.lgType.RecBubTime));

        // The options are 5, 10 and 15 minutes, so the row is Subsection / 5 − 1, clamped.
        // Example: 10 gives 1, 7 gives 0 and 60 gives 2. onRecViewItemClick sends 5 × (row + 1).
        int indx = (P2PDev.SdCarBasicInFo.Subsection / 5) - 1;
        if(indx < 0){
            indx = 0;
        }else if(indx > 2){
            indx = 2;
        }

        RecChoseList.get(indx).IsSel = true;

        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;

        float itemH = 0.1f*h*0.6f;
        float bh = itemH*RecChoseList.size();
        float y = h - itemH - 0.025f*h/2 - bh;

        setViewFLayout(0,y, w,bh, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onRecTimming(){
        if(P2PDev != null && P2PDev.mTRecList != null){
            // Copies the non-null nodes while holding the list lock. RecTimeList holds the same
            // node objects, so picker edits change the times on nodes that P2PDev.mTRecList also
            // holds.
            synchronized (P2PDev.mTRecList){
                RecTimeList.clear();
                for(LgP2P.lgTRecNode p2p : P2PDev.mTRecList){
                    if(p2p == null){
                        continue;
                    }
                    RecTimeList.add(p2p);
                }
            }
        }
        setSetMode(SMode.RecTimming);
    }

    private void onWiFiModle(){
        if(P2PDev == null || P2PDev.WiFiInFo == null){
            return;
        }

        // In mode 0 the scan list is only shown or hidden locally. In station mode a prompt asks
        // first, and lgDialogCallback then switches the device to mode 0.
        if(P2PDev.WiFiInFo.Mode == 0){
            WiFiScanViewHiden  = !WiFiScanViewHiden;
            setWiFiScanView(WiFiScanViewHiden);
        }else {
            lgShowDialog(lgIDPrompt_WiFiModle);
        }
    }

    private void upDataRecTimmingList(){
        // Each entry is three rows tall, plus half a gap between entries, and the total is capped
        // so the add button still fits below. Example for a 1920 px tall screen with two entries:
        // 2 × 345.6 + 24 = 715.2, under the cap of 1728 − 230.4 = 1497.6, so the add button sits
        // at 830.4. The button is hidden once three entries exist.
        mRecTimeAdapter.notifyDataSetChanged();
        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;
        float topH = 0.1f*h;
        float itemH = 0.6f*topH;
        float listH = itemH*3.0f*RecTimeList.size();
        float gap = 0.025f*h/2;
        int gapNum = RecTimeList.size() > 0 ? RecTimeList.size() - 1 : 0;
        float viewH = h - topH;
        float minH = Math.min(listH + gap*gapNum, viewH - 2.0f*itemH);
        setViewFLayout(0,topH, w,viewH, SetRecTimmingView);
        setViewFLayout(0,0, w,minH, RecTimmingListView);
        setViewFLayout(0,minH + itemH, w,itemH, RecTimmingAddBtn);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, the pixel unit used elsewhere.
        RecTimmingAddBtn.setTextSize(0, itemH/3.0f);
        RecTimmingAddBtn.setVisibility(RecTimeList.size() >= 3 ? View.GONE : View.VISIBLE);
    }

    public void onSetRecTimmingAddBtnClick(View view){
        if(P2PDev != null && RecTimeList.size() < 3){
            P2PDev.GetTimeZoneM();
            // New entries are numbered from 1 and cover 0 to 86340 s, which is 00:00 to 23:59.
            // They stay local until saved.
            RecTimeList.add(P2PDev.new lgTRecNode((byte)(RecTimeList.size() + 1), 0L, 86340L));
        }
        upDataRecTimmingList();
    }

    @Override
    public void lgRtosSyncTimeViewCbk(lgRtosSyncTimeView view, SetUpItem.lgType type){
        if(view == null){
            return;
        }
        // OsdType opens the style picker with RTOS wording, TimeZone opens the zone picker, and
        // AppTime sends the phone's time to the device at once.
        if(type == SetUpItem.lgType.OsdType){
            if(P2PDev == null || P2PDev.StreamInFo == null){
                return;
            }
            String[] ss = {lgLc.Str(this,R.string.SetUpOsdStyle_0OFF),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos1YMD),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos2MDY),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos3DMY)};
            RecChoseList.clear();
            RecChoseList.add(new RecChoseItem(ss[0], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[1], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[2], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[3], RecChoseItem.lgType.OsdStyle));
            if(P2PDev.StreamInFo.TimeOSDStyle < 0){
                P2PDev.StreamInFo.TimeOSDStyle = 0;
            }else if(P2PDev.StreamInFo.TimeOSDStyle > 3){
                P2PDev.StreamInFo.TimeOSDStyle = 3;
            }
            RecChoseList.get(P2PDev.StreamInFo.TimeOSDStyle).IsSel = true;

            float w = dmSize.widthPixels;
            float h = dmSize.heightPixels;

            float itemH = 0.1f*h*0.6f;
            float bh = itemH*RecChoseList.size();
            float y = h - itemH - 0.025f*h/2 - bh;

            setViewFLayout(0,y, w,bh, RecChoseListView);
            mRecChoseAdapter.setItemList(RecChoseList);
            mRecChoseAdapter.notifyDataSetChanged();
            RecModleView.setVisibility(View.VISIBLE);
        }else if(type == SetUpItem.lgType.TimeZone){
            if(P2PDev == null){
                return;
            }
            RecChoseList.clear();
            for(lgRtosSyncTimeView.lgTimeZone zone : mlgRtosStView.TZones){
                if(zone == null){
                    continue;
                }
                RecChoseItem item = new RecChoseItem(zone.Tstr, RecChoseItem.lgType.RtosTimeZone);
                RecChoseList.add(item);
            }
            // The current zone is marked only when its index lies within the list.
            if(mlgRtosStView.mCfg.TzIndx >= 0 && mlgRtosStView.mCfg.TzIndx < RecChoseList.size()){
                RecChoseList.get(mlgRtosStView.mCfg.TzIndx).IsSel = true;
            }

            float w = dmSize.widthPixels;
            float h = dmSize.heightPixels;

            //最多显示5项
            float itemH = 0.1f*h*0.6f;
            // Example: 30 zones with 115.2 px rows give a 576 px list, and the rest scrolls.
            float bh = itemH*Math.min(RecChoseList.size(), 5);
            float y = h - itemH - 0.025f*h/2 - bh;

            setViewFLayout(0,y, w,bh, RecChoseListView);
            mRecChoseAdapter.setItemList(RecChoseList);
            mRecChoseAdapter.notifyDataSetChanged();
            RecModleView.setVisibility(View.VISIBLE);
        }else if(type == SetUpItem.lgType.AppTime){
            Calendar cal = Calendar.getInstance();
            // ZONE_OFFSET and DST_OFFSET are in milliseconds. The DST part is taken off the
            // instant before sending, so with a one-hour DST offset the time sent is 3600 s
            // earlier than now. zoneHour is whole hours by integer division: 28,800,000 ms gives 8
            // and 19,800,000 ms gives 5.
            int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            int dstOffset = cal.get(Calendar.DST_OFFSET);
            cal.add(Calendar.MILLISECOND, -dstOffset);
            String utcStr = String.valueOf(new Date(cal.getTimeInMillis()));
            int zoneHour = zoneOffset/1000/60/60;
            Log.i("DevSetUpActivity", "UTC:"+utcStr+"    zoneOffset:"+zoneHour+" dstOffset:"+dstOffset);
            if(P2PDev != null){
                // The view is updated first, so it shows what is sent.
                view.setCfg(cal.getTimeInMillis()/1000L, null, view.getTzoneIndx((byte)zoneHour), dstOffset != 0);
                if(P2PDev.RtosSyncTimeCfg(P2PDev.P2PCntx, cal.getTimeInMillis()/1000L, dstOffset > 0, zoneHour) > 0){
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
                    mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5000);
                }
            }
        }
        Log.i("DevSetUpActivity", "lgRtosSyncTimeViewCbk: "+type);
    }

    @Override
    public void lgAlarmCfgViewCallback(lgAlarmCfgView view, SetUpItem.lgType type){
        if(view == null || view.mArlmCfgInFo == null){
            return;
        }
        Log.d("DevSetUpActivity", "lgAlarmCfgViewCallback: "+type);
        if(type == SetUpItem.lgType.StrarTimeM){
            // getTs packs the start minute in the low 16 bits and the stop minute in the high 16
            // bits. Example: start 08:30 (510) and stop 18:00 (1080) give 1080 << 16 | 510, and
            // the picker opens at 8:30.
            RtosRecSETimes = view.mArlmCfgInFo.getTs();
            int minutes = RtosRecSETimes & 0xffff;
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = minutes/60%24;
            time.minute = minutes%60;
            // Request codes tell the picker results apart: REC_STIME_ID and REC_ETIME_ID are timing
            // start and end, Rtos_REC_STIME_ID and Rtos_REC_ETIME_ID are alarm start and stop.
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, Rtos_REC_STIME_ID, time);
        }else if(type == SetUpItem.lgType.StopTimeM){
            RtosRecSETimes = view.mArlmCfgInFo.getTs();
            int minutes = RtosRecSETimes >> 16 & 0xffff;
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = minutes/60%24;
            time.minute = minutes%60;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, Rtos_REC_ETIME_ID, time);
        }else {
            // Any other type opens the recording length picker.
            onRtosRecSubTime();
        }
    }

    private void onRtosRecSubTime(){
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("10"+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));
        RecChoseList.add(new RecChoseItem("20 "+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));
        RecChoseList.add(new RecChoseItem("30 "+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));

        int recTime = mAlarmCfgView.mArlmCfgInFo.RecTime;
        // The options are 10, 20 and 30 seconds: up to 10 marks row 0, 30 or more marks row 2, and
        // anything between marks row 1. Example: 15 marks 20 s.
        int indx = recTime <= 10 ? 0 : recTime >= 30 ? 2 : 1;
        RecChoseList.get(indx).IsSel = true;

        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;

        float itemH = 0.1f*h*0.6f;
        float bh = itemH*RecChoseList.size();
        float y = h - itemH - 0.025f*h/2 - bh;

        setViewFLayout(0,y, w,bh, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimmingAdapterItemClick(TimmingAdapter adapter, int pos, TimmingAdapter.EType type){
        // Positions outside the list and empty rows are ignored.
        if(pos < 0 || pos >= RecTimeList.size()){
            return;
        }
        LgP2P.lgTRecNode node = RecTimeList.get(pos);
        if(node == null){
            return;
        }
        if(type == TimmingAdapter.EType.Delete){
            // The position is kept so lgIDPrompt_RecTimeDel knows which node to delete.
            RecTimePosition = pos;
            lgShowDialog(lgIDPrompt_RecTimeDel);
        }else if(type == TimmingAdapter.EType.Start){
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            // The picker starts at the node's time. Example: StartTimeS 30600 opens at 8:30.
            // ClickPosition tells lgNumberPickerCallback which node to change.
            time.hour = (int)(node.StartTimeS/3600L%24L);
            time.minute = (int)(node.StartTimeS/60L%60L);
            ClickPosition = pos;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, REC_STIME_ID, time);
        }else if(type == TimmingAdapter.EType.End){
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = (int)(node.EndTimeS/3600L%24L);
            time.minute = (int)(node.EndTimeS/60L%60L);
            ClickPosition = pos;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, REC_ETIME_ID, time);
        }
        upDataRecTimmingList();
    }

    public void onSdCarFormatBtnClick(View view){
        if(P2PDev == null){
            return;
        }
        if(P2PDev.CntState() < 2){
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return;
        }
        // Formatting is offered only while the device reports itself online; lgIDPrompt_SDCarFormat
        // asks for confirmation.
        if(P2PDev.DevIsOnLine(P2PDev.P2PCntx)){
            lgShowDialog(lgIDPrompt_SDCarFormat);
        }else {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.SetUpSdCar_OffLine));
        }
    }

    public void onRecChoseModleExitClick(View view){
        // Hides the picker without a choice and lets the next dialog open.
        RecModleView.setVisibility(View.GONE);
        ShowDialogFlag = false;
    }

    public void onWiFiScanBtnClick(View view){
        if(P2PDev == null){
            return;
        }
        if(P2PDev.CntState() < 2){
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return;
        }
        // A scan request that is sent opens a wait dialog, which CallbackWiFiScanInFo closes.
        if(P2PDev.GetParameter(P2PDev.P2PCntx,P2PDev.getWiFiScanInFoKid()) > 0){
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_WiFiScanIng));
            // A scan gets 10 s before MSG_SendCmd fires, twice the wait of ordinary settings.
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 10000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if(P2PDev == null){
            return;
        }
        int viewId = parent.getId();
        // Both lists report here, and the parent list's id picks the handler.
        if(viewId == R.id.RecChoseListView){
            onRecViewItemClick(position);
        }else if(viewId == R.id.WiFiListView){
            onWiFiViewItemClick(position);
        }
    }

    private void onRecViewItemClick(int Net) {
        // Net is the tapped row index, read according to the item type. Types that send a command
        // leave the picker open until setItemInFo closes it after the reply; types that change
        // only local rows close it here.
        RecChoseItem m_RecItem= RecChoseList.get(Net);
        int  Result= -1;
        if(m_RecItem.Type== RecChoseItem.lgType.RecModel){
            // The row index is the recording function value, 0..3.
            Result=P2PDev.SetRecordFunction(P2PDev.P2PCntx,Net);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.RecBubTime){
            // Rows 0..2 become 5, 10 or 15 minutes.
            Result=P2PDev.SetSdCarRecSubsection(P2PDev.P2PCntx,5*(Net+1));
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.MdtLevel){
            // Rows 0..2 become sensitivity 1..3.
            P2PDev.MdtInFo.Sensitivity=(byte)((Net+1)&0xff);
            Result=P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.SmtpServ){
            // The last SMTP entry opens manual server entry (lgIDIpt1_SmtpAddr) instead of using
            // a preset.
            if(Net== (RecChoseList.size()-1)){
                lgShowDialog(lgIDIpt1_SmtpAddr);
            }
            else
            {
                // A preset only updates the row text; nothing is sent until the email is saved.
                SetEmailServer.setRtext(m_RecItem.str);
                RecModleView.setVisibility(View.GONE);
            }
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.EmailPhoto){
            // The row index is the photo count.
            SetEmailPhotoCount.setRtext(Net+"");
            RecModleView.setVisibility(View.GONE);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.MdtBubTime)
        {
            if((P2PDev!= null)&&(P2PDev.MdtInFo!= null)){
                // Rows 0..2 become 1, 3 or 5 minutes.
                int[] a={1,3,5};
                if(Net<0)Net=0;
                else if(Net>2)Net=2;
                P2PDev.MdtInFo.SubTimeM=a[Net];
                Result=P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo);
            }
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.OsdStyle)
        {
            if((P2PDev!= null)&&( P2PDev.StreamInFo!= null)) {
                if(Net<0)Net=0;
                else if(Net>3)Net=3;
                // The style is stored before sending, and the RTOS sync view also shows the new
                // label when it is open.
                P2PDev.StreamInFo.TimeOSDStyle=Net;
                if((mlgRtosStView!= null)&&(mlgRtosStView.getVisibility()==View.VISIBLE))
                    mlgRtosStView.setOsdType(m_RecItem.str);
                Result=P2PDev.SetStreamTimeOSD(P2PDev.P2PCntx, P2PDev.StreamInFo.TimeOSDStyle);
            }
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.RtosRecBubTime)
        {
            // Only the alarm view changes here; nothing is sent.
            int viewHigh=10;
            if(Net<=0)           viewHigh=10;
            else if(Net<2)       viewHigh=20;
            else                 viewHigh=30;
            mAlarmCfgView.setRecSubTimeS(viewHigh);
            RecModleView.setVisibility(View.GONE);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.RtosTimeZone)
        {
            android.util.Log.d("DevSetUpActivity", "onRecViewItemClick: 99999");
            // Only the sync view's zone changes here; nothing is sent.
            mlgRtosStView.setTZones(Net);
            RecModleView.setVisibility(View.GONE);
        }

        // Cleared for every item type, including after lgIDIpt1_SmtpAddr was just opened above.
        ShowDialogFlag=false;
        // A positive result means the command was sent. MSG_SendCmd follows after 10 s if nothing
        // closes the loading dialog first.
        if(Result>0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true,
                    lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd,10000);
        }
    }


    private void onWiFiViewItemClick(int net) {
        if((WiFiList!= null)&&(net>=0)&&(net<WiFiList.size())){
            mlgWiFiNode= WiFiList.get(net);
            if(mlgWiFiNode== null)return;
            // Secured networks ask for the password first (lgIDIpt1_WiFiPwd). Open networks are
            // sent at once with Mode 1 and a null password.
            if((mlgWiFiNode.IsPwd)) {
                lgShowDialog(lgIDIpt1_WiFiPwd);
            }
            else {
                if((P2PDev!= null)&&(P2PDev.WiFiInFo!= null)) {
                    // A change that is sent sets IsSetWiFiCfgOk, so CallbackWiFiInFo later leaves
                    // the screen; a failed send shows the disconnect message.
                    P2PDev.WiFiInFo.Mode = 1;
                    P2PDev.WiFiInFo.StName = mlgWiFiNode.SSID;
                    P2PDev.WiFiInFo.StPwd = null;
                    android.util.Log.i("DevSetUpActivity", "onWiFiViewItemClick: "+P2PDev.WiFiInFo.StName);
                    int Result = P2PDev.SetWiFiInFo(P2PDev.P2PCntx, P2PDev.WiFiInFo);
                    IsSetWiFiCfgOk = Result > 0;
                    if (Result > 0) {
                        lgDialogView.closeDialog(DialogView);
                        DialogView = lgDialogView.createLoadingDialog(this, true,
                                lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_Setting));
                        mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 5000);
                    } else {
                        lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
                    }
                }
            }
        }
    }


    //电子邮件
    public void onSetEmailBtnClick(View view) {
        // Validates in this order: sender address, password, server, port 1..65535, photo count
        // 0..5 and receiver address. The first failure shows its message and stops. Pwd holds the
        // sender address text from SetSendEmail.
        String Pwd,StrPwd,Server,CntStr,RecvAdr;
        int Port,Cnt;
        if((P2PDev== null)||(P2PDev.EmailInFo== null))return;
        if(P2PDev.CntState()< 2) {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return ;
        }
        int Result=0;
        Pwd= SetSendEmail.getRText();
        StrPwd= SetSendEmailPwd.getRText();
        Server= SetEmailServer.getRText();
        CntStr= SetEmailServerPort.getRText();
        if((CntStr!= null)&&(!CntStr.equals(""))) {
            //非数字端口按无效处理
            try {
                Port= Integer.parseInt(CntStr);
            } catch (NumberFormatException e) {
                Port=0;
            }
        }
        else
            Port=0;
        CntStr= SetEmailPhotoCount.getRText();
        // -1 makes an empty count fail the 0..5 check.
        Cnt=-1;
        if((CntStr!= null)&&(!CntStr.equals("")))
            Cnt= Integer.parseInt(CntStr);
        RecvAdr= SetReceiveEmail.getRText();

        if(!isEmail(Pwd)){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptSendEmailAdrErr));
            return ;
        }
        if((StrPwd== null)||(StrPwd.equals(""))){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptSendEmailPwdEmpty));
            return ;
        }

        if((Server== null)||(Server.equals(""))){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptSmtpServerAdrEmpty));
            return ;
        }
        if((Port<=0)||(Port>65535)){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptSmtpProErr));
            return ;
        }
        if((Cnt<0)||(Cnt>5)){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptAlarmPicCountErr));
            return ;
        }
        if(!isEmail(RecvAdr)){
            lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_IptReceiveEmailAdrErr));
            return ;
        }
        // The validated values are copied into the cached EmailInFo, with Enable set, before
        // either button sends it.
        P2PDev.EmailInFo.Enable=true;
        P2PDev.EmailInFo.SendEmail= Pwd;
        P2PDev.EmailInFo.SendPwd= StrPwd;
        P2PDev.EmailInFo.SmtpServer= Server;
        P2PDev.EmailInFo.SmtpProt= Port;
        P2PDev.EmailInFo.MdtPhtotSum= Cnt;
        P2PDev.EmailInFo.RecvEmail= RecvAdr;
        // Save sends with flag 1 and test with flag 0; the test is refused in Wi-Fi mode 0. A
        // request that is sent gets a 25 s wait.
        switch (view.getId()){
            case R.id.SetEmailOkBtn://确定
                android.util.Log.d("DevSetUpActivity", "设置邮件: 确定");
                Result=P2PDev.SetEmailInFo(P2PDev.P2PCntx,P2PDev.EmailInFo,1);
                break;
            case R.id.SetEmailTestBtn://测试
                android.util.Log.d("DevSetUpActivity", "设置邮件: 测试");
                if((P2PDev.WiFiInFo != null)&&(P2PDev.WiFiInFo.Mode==0)){
                    lgUtil.lgShowMsg(DevSetUpActivity.this,lgLc.Str(DevSetUpActivity.this,R.string.ShowMsg_NetWorkErrUnTestEmail));
                    return ;
                }
                Result=P2PDev.SetEmailInFo(P2PDev.P2PCntx,P2PDev.EmailInFo,0);
                break;
        }
        if(Result>0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true,
                    lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(MSG_SendCmd,25*1000);
        }
    }
    public void onDevInFoBtnClick(View view) {
        if(P2PDev== null)return;
        if(P2PDev.CntState()< 2) {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return ;
        }
        // Both buttons only ask for confirmation; lgDialogCallback sends the board command.
        switch (view.getId()){
            case R.id.DevRestartBtn://重启设备
                lgShowDialog(lgIDPrompt_DevRestart);
                break;
            case R.id.DevRestoreSettingBtn://恢复设置
                lgShowDialog(lgIDPrompt_DevRestore);
                break;
        }
    }


    private void lgShowDialog(int Type_Dialog) {
        // Only one dialog at a time. The flag is cleared by onRecViewItemClick, Back and unknown ids.
        if(ShowDialogFlag)return;
        ShowDialogFlag=true;
        switch (Type_Dialog){
            case  lgIDPrompt_WiFiModle:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDPrompt_OffToApWiFi));
                break;
            case  lgIDPrompt_DevDelete:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),String.format(Locale.ENGLISH,
                                lgLc.Str(this,R.string.lgDPrompt_MakeSureDelDev),P2PDev.Name,P2PDev.Did));
                break;
            case  lgIDPrompt_DevRestart:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt), lgLc.Str(this,R.string.lgDPrompt_MakeSureRestartDev));
                break;
            case  lgIDPrompt_DevRestore:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt), lgLc.Str(this,R.string.lgDPrompt_MakeSureRestoreSet));
                break;
            case  lgIDPrompt_RecTimeDel:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),String.format(Locale.ENGLISH,
                                lgLc.Str(this,R.string.lgDPrompt_MakeSureDelTimming),(RecTimePosition+1)));
                break;
            case  lgIDPrompt_SDCarFormat:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDPrompt_MakeSureFormatSdCar));
                break;
            // Non-RTOS versions are unpacked like the version in setItemInFo, for example
            // 0x01002003 as V1.2.3. RTOS devices show NewRtosVsStr.
            case  lgIDPrompt_HasUpgrade://升级  版本号
                if(P2PDev== null)break;
                if(P2PDev.IsRtosDev(P2PDev.P2PCntx)){
                    lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                            lgLc.Str(this,R.string.lgDTitle_Prompt),
                            lgLc.Str(this,R.string.lgDPrompt_HasUpgrade)+
                                    " "+P2PDev.NewRtosVsStr);
                }
                else {
                    if(P2PDev.NewUpgradeVs != 0) {
                        String NewVsStr = String.format(Locale.ENGLISH, "V%d.%d.%d",
                                P2PDev.NewUpgradeVs >> 24, (P2PDev.NewUpgradeVs >> 12) & 0xfff, (P2PDev.NewUpgradeVs) & 0xfff);
                        lgDialogXxh.show(lgDialog.Type.Prompt, Type_Dialog,
                                lgLc.Str(this, R.string.lgDTitle_Prompt),
                                lgLc.Str(this, R.string.lgDPrompt_HasUpgrade) + " " + NewVsStr);
                    }
                }

                break;
            case  lgIDIpt1_DevName://设备名称
                if(P2PDev!= null) {
                    lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                    lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                            lgLc.Str(this,R.string.lgDTitle_PlsIptDevName),P2PDev.Name);
                }
                break;
            case  lgIDIpt1_WiFiPwd://请输入WiFi密码

                // The SSID of the tapped network is the title, and a password saved for it in the
                // manager's Wi-Fi list is filled in.
                String SSID="";
                if(mlgWiFiNode!= null)SSID= mlgWiFiNode.SSID;
                lgP2PMange.lcWiFiInFo mNode= P2PMange.lgCheckWiFiItem(SSID);
                if(mNode!= null)
                     lgDialogXxh.setInputText(mNode.Pwd);
                lgDialogXxh.setInputType(lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        SSID,lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiPwd));
                break;
            case  lgIDIpt1_SendEmail://请输入发件邮箱地址
                lgDialogXxh.setInputText( SetSendEmail.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSendEmailAdr));
                break;
            case  lgIDIpt1_EmailPwd://请输入发件邮箱的密码
                lgDialogXxh.setInputType(lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSendEmailPwd));
                break;
            case  lgIDIpt1_SmtpAddr://请输入SMTP服务器地址
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSmtpServerAdr));
                break;
            case  lgIDIpt1_SmtpPort://请输入SMTP服务器端口
                lgDialogXxh.setInputText(SetEmailServerPort.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSmtpServerPor));
                break;
            case  lgIDIpt1_RecvEmail://请输入接收邮箱地址
                lgDialogXxh.setInputText( SetReceiveEmail.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptReceiveEmailAdr));
                break;
            case  lgIDIpt2_WiFiStCfig://添加其他网络
                // Two fields: the network name as plain text and the password hidden.
                lgDialogXxh.setInputType(lgInputView.Type.TEXT,lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput2,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_AddOtherNet),
                        lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiName),
                        lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiPwd));
                break;
            case  lgIDIpt3_SetDevPwd://修改设备密码
                // Three hidden fields: the old password, the new password and its repeat.
                lgDialogXxh.setInputType(lgInputView.Type.PASW,lgInputView.Type.PASW,lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput3,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_PlsIptDevPwd),
                        lgLc.Str(this,R.string.lgDIptHint_IptOldPwd),
                        lgLc.Str(this,R.string.lgDIptHint_IptNewPwd),
                        lgLc.Str(this,R.string.lgDIptHint_ReIptNewPwd));
                break;
            default:
                ShowDialogFlag=false;
                break;
        }

    }

    @Override
    public void lgDialogCallback(lgDialog view ,lgDialog.Even event, int Tag)
    {
        // Cleared for every event, so the next dialog can open even when this one stays up after a
        // validation message.
        ShowDialogFlag = false;

        if(event == lgDialog.Even.Commit)
        {
            String EtText = view.getIputText(0);
            String EtText1 = view.getIputText(1);
            String EtText2 = view.getIputText(2);
            // Rc stays -1 and Msg stays null for cases that send nothing. A case that sets Msg
            // gets either the wait dialog or the disconnect message after the switch.
            int Rc = -1;
            String Msg =  null;

            switch (Tag)
            {
                case lgIDIpt3_SetDevPwd:
                    Msg = lgLc.Str(this,R.string.ShowMsg_Setting);
                    if(P2PDev == null)
                        break;
                    // The old password must equal the stored one, and the two new entries must
                    // match and have at least 4 characters. Any failure returns with the dialog
                    // still open.
                    if(EtText.equals(P2PDev.Pwd) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_IptOldPwdErr));
                        return ;
                    }
                    if(EtText1.equals(EtText2) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_IptMismatch));
                        return ;
                    }
                    if(EtText1.length() < 4)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_Iptlt4Word));
                        return;
                    }

                    Rc = P2PDev.SetDevPwd(P2PDev.P2PCntx,EtText1);

                    // Arms the one-shot password-error message only when the command was sent.
                    isShowSetPwdError =(Rc > 0) ? true : false;

                    break;

                case lgIDIpt1_WiFiPwd:
                    Msg = lgLc.Str(this,R.string.ShowMsg_Setting);

                    if(P2PDev == null || P2PDev.WiFiInFo == null)
                        break;
                    if(EtText.equals(""))
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptWiFiPwdEmpty));
                        return ;
                    }
                    if(mlgWiFiNode != null && mlgWiFiNode.SSID != null)
                    {
                        // The tapped network is sent in station mode with the typed password. The
                        // pair is saved to the manager's Wi-Fi list when lgAddWiFiItem returns
                        // true.
                        P2PDev.WiFiInFo.Mode = 1;
                        P2PDev.WiFiInFo.StName = mlgWiFiNode.SSID;
                        P2PDev.WiFiInFo.StPwd =EtText;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx,P2PDev.WiFiInFo);
                        IsSetWiFiCfgOk = (Rc > 0) ? true :false;
                        mlgWiFiNode =  null;

                        if(P2PMange.lgAddWiFiItem(P2PDev.WiFiInFo.StName, P2PDev.WiFiInFo.StPwd) == true)
                            P2PMange.lgSaveWiFiList(this);
                    }
                    break;
                case lgIDIpt1_DevName:
                    if(P2PDev != null)
                    {
                        // Renaming is local: the saved entry with this Did gets the new name and
                        // the list is saved, and nothing is sent to the device.
                        for(LgP2P child:P2PMange.P2PDevList)
                        {
                            if(child.Did.equals(P2PDev.Did))
                            {
                                child.Name=EtText;
                                break;
                            }
                        }
                        P2PMange.lgSaveDevList(this);
                        DevName.setRtext(EtText);
                        view.dismiss();
                    }
                    break;

                case lgIDIpt2_WiFiStCfig:
                    if(EtText.equals(""))
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptWiFiNameEmpty));
                        return ;
                    }
                    if(P2PDev != null && P2PDev.WiFiInFo != null)
                    {
                        // Any typed network name is sent in station mode with the second field as
                        // its password; an empty name is refused above.
                        P2PDev.WiFiInFo.Mode = 1;
                        P2PDev.WiFiInFo.StName = EtText;
                        P2PDev.WiFiInFo.StPwd = EtText1;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx, P2PDev.WiFiInFo);
                        Msg = lgLc.Str(this,R.string.ShowMsg_Setting);
                        IsSetWiFiCfgOk =(Rc > 0) ? true: false;
                        isShowSetPwdError =(Rc > 0) ? true : false;
                    }
                    break;

                case lgIDIpt1_SendEmail:
                    if(isEmail(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptEmailAdrErr));
                        return ;
                    }
                    SetSendEmail.setRtext(EtText);

                    view.dismiss();
                    break;

                case lgIDIpt1_EmailPwd:
                    SetSendEmailPwd.setRtext(EtText);
                    view.dismiss();
                    break;

                case lgIDIpt1_SmtpAddr:
                    if(isServerAddr(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptSmtpAdrErr));
                        return ;
                    }
                    SetEmailServer.setRtext(EtText);
                    RecModleView.setVisibility(View.GONE);
                    view.dismiss();
                    break;

                case lgIDIpt1_SmtpPort:
                    // Only 1 to 5 digits are parsed; anything else becomes 65536, which the range
                    // check refuses. Example: "587" passes, while "abc" and "123456" are refused.
                    // "0" passes here but is refused later by onSetEmailBtnClick.
                    int SmtpPort = EtText.matches("[0-9]{1,5}") ? Integer.parseInt(EtText) : 65536;
                    // Non-numeric input and ports above 65535 are refused and the dialog stays open.
                    if(SmtpPort > 65535)
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptSmtpProErr));
                        return ;
                    }
                    SetEmailServerPort.setRtext(EtText);
                    view.dismiss();
                    break;

                case lgIDIpt1_RecvEmail:
                    if(isEmail(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_IptEmailAdrErr));
                        return ;
                    }
                    SetReceiveEmail.setRtext(EtText);
                    view.dismiss();
                    break;

                case lgIDPrompt_WiFiModle:
                    if(P2PDev != null && P2PDev.WiFiInFo != null)
                    {
                        // IsSetWiFiCfgOk is set only when SetWiFiInFo reports the command was
                        // sent.
                        P2PDev.WiFiInFo.Mode = 0;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx,P2PDev.WiFiInFo);
                        IsSetWiFiCfgOk = Rc > 0;
                        Msg = lgLc.Str(this,R.string.ShowMsg_Switching);
                    }
                    view.dismiss();
                    break;

                case lgIDPrompt_DevDelete:
                    // The device is removed from the manager's list and P2PDev is cleared before
                    // leaving, so onFinish skips its device steps.
                    P2PMange.lgRemoveDevList(this, P2PDev);
                    P2PDev = null;
                    if(P2PMange.IsHomeToSetView == 0)
                    {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//如果已经执行过本Activity就清掉到这个Activity上面的Activiy，并且把onNewIntent()执行
                        intent.setClass(DevSetUpActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                    view.dismiss();
                    onFinish();
                    break;

                case lgIDPrompt_DevRestart:
                    if(P2PDev ==null)
                        return;

                    // Board state 2 is sent for restart here and 0 for restore below. The prompt
                    // is hidden with setVisibility instead of being dismissed.
                    Rc = P2PDev.SetBoardState(P2PDev.P2PCntx,2);
                    Msg = lgLc.Str(this,R.string.ShowMsg_DevRestartIng);
                    view.setVisibility(View.GONE);
                    break;

                case lgIDPrompt_DevRestore:
                    if(P2PDev ==null)
                        return;

                    Rc = P2PDev.SetBoardState(P2PDev.P2PCntx,0);
                    Msg = lgLc.Str(this,R.string.ShowMsg_RestoreSetting);
                    view.setVisibility(View.GONE);
                    break;
                case lgIDPrompt_RecTimeDel:
                    if(RecTimePosition >=0 && RecTimePosition < RecTimeList.size())
                    {
                        // Deletion changes only the local copy; it reaches the device with the
                        // next save.
                        RecTimeList.remove(RecTimePosition);
                        upDataRecTimmingList();
                    }
                    view.dismiss();
                    RecTimePosition = -1;
                    break;


                case lgIDPrompt_SDCarFormat:
                    if(P2PDev ==null)
                        return;

                    view.dismiss();
                    // The prompt closes before the format command is sent. On success,
                    // CallbackParameters rebuilds the SD texts.
                    Rc = P2PDev.SdCarFormat(P2PDev.P2PCntx);
                    Msg = lgLc.Str(this,R.string.ShowMsg_SdCarFormating);

                    break;


                case lgIDPrompt_HasUpgrade:
                    if(P2PDev ==null)
                        return;
                    if(P2PDev.IsRtosDev(P2PDev.P2PCntx))
                    {
                        Log.i("DevSetUpActivity", "lgDialogCallback: 升级"+ P2PDev.NewRtosVsStr);

                        // RTOS devices pass the new version string and others pass null. An
                        // accepted command opens the progress overlay at 0.
                        Rc = P2PDev.Upgrade(P2PDev.P2PCntx, 0, 0,P2PDev.NewRtosVsStr);
                    }
                    else
                        Rc = P2PDev.Upgrade(P2PDev.P2PCntx, 0, 0,null);
                    if(Rc > 0)
                    {
                        UpgradeProBar.setProgress(0);
                        UpgradeMainView.setVisibility(View.VISIBLE);
                    }
                    view.dismiss();
                    break;
            }
            // Msg is set only by cases that send a device command. Cases lgIDIpt3_SetDevPwd and
            // lgIDIpt1_WiFiPwd set it before their null checks, so a missing device still ends here
            // with Rc of -1 and shows the disconnect message.
            if (Msg != null)
            {
                if (Rc > 0)
                {
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true, Msg);
                    // MSG_SendCmd is posted 25 s ahead to end the wait if the device never answers.
                    // onDismisslgDialogView removes it.
                    mHandler.sendEmptyMessageDelayed(MSG_SendCmd, 25000);
                }
                else
                    lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_DisConnect));
            }
        }
    }

    @Override
    public void onDismisslgDialogView()
    {
        // Pending MSG_SendCmd and MSG_ResetBoard are removed so a timeout cannot act after the
        // loading dialog has gone.
        if(mHandler != null)
        {
            mHandler.removeMessages(MSG_SendCmd);
            mHandler.removeMessages(MSG_ResetBoard);
        }
        lgDialogView.closeDialog(DialogView);
    }

    /**
     * These stream, hardware, SD and message callbacks have empty bodies; this screen takes no
     * action on them.
     */
    @Override
    public void CallbackStream(LgP2P Dev, LgP2P.lgFrameInFo FrameInFo) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P Dev, LgP2P.lgStreamInFo StreamInFo) {

    }

    @Override
    public void CallbackSupResList(LgP2P Dev, LgP2P.lgiSize[] SupResList) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P Dev, LgP2P.lgAliCloudInFo AliCloudInFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P Dev, LgP2P.lgHardwareInFo HardwareInFo) {

    }


    @Override
    public void CallbackMsgInFo(LgP2P Dev, LgP2P.lgMsgInFo[] MsgInFoList,int Num) {

    }

    @Override
    public void CallbackSdCarState(LgP2P Dev, LgP2P.lgSdCarStateInFo SdCarStateInFo) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P Dev, LgP2P.lgSdCarDlState SdCarDlState) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P Dev, LgP2P.lgSdCarFileNode[] SdCarFileList, int Num) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P Dev, LgP2P.lgSdCarFolderNode[] SdCarFolderList, int Num) {

    }

    @Override
    public void lgNumberPickerCallback(lgNumberPicker Picker, int TitleID, long TimeData) {
        long  Data;
        // Rdt holds the picked fields for the time-of-day cases; SYNC_TIME_ID uses TimeData
        // instead.
        lgNumberPicker.lgDateTime Rdt= Picker.getDataTime();

        switch (TitleID)
        {
            case SYNC_TIME_ID:

                // The picker closes before the connection check, so an offline device simply drops
                // the pick.
                Picker.dismiss();
                if(P2PDev == null || P2PDev.CntState() < 2)
                    return;

                Data = TimeData/1000;
                int Rc = P2PDev.SyncTime(P2PDev.P2PCntx,Data);
                if (Rc > 0)
                {
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_SyncTimeIng));
                    // MSG_SendCmd fires after 5 s if no reply has closed the loading dialog first.
                    mHandler.sendEmptyMessageDelayed(MSG_SendCmd,5000);
                }
                break;

            case REC_STIME_ID:

                if(ClickPosition >=0 && ClickPosition < RecTimeList.size())
                {
                    LgP2P.lgTRecNode RecTimeNode = RecTimeList.get(ClickPosition);
                    // Seconds since midnight. Example: 8:30 gives 30600. A start that is not
                    // before the end keeps the picker open with a message.
                    Data = (Rdt.hour*3600)+(Rdt.minute*60);
                    if(Data < RecTimeNode.EndTimeS)
                    {
                        Picker.dismiss();
                        RecTimeNode.StartTimeS = Data;
                        mRecTimeAdapter.updataView(ClickPosition,RecTimmingListView);
                        ClickPosition = -1;
                    }
                    else
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_StTimeMastLtEnTime));
                }
                break;
            case REC_ETIME_ID:

                if(ClickPosition >=0 && ClickPosition < RecTimeList.size())
                {
                    LgP2P.lgTRecNode RecTimeNode = RecTimeList.get(ClickPosition);
                    // The end must be after the start, or the picker stays open.
                    Data = (Rdt.hour*3600)+(Rdt.minute*60);
                    if(Data > RecTimeNode.StartTimeS)
                    {
                        Picker.dismiss();
                        RecTimeNode.EndTimeS = Data;
                        mRecTimeAdapter.updataView(ClickPosition,RecTimmingListView);
                        ClickPosition = -1;
                    }
                    else
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_EtTimeMastLaSnTime));
                }
                break;
            case Rtos_REC_STIME_ID:

                if (RtosRecSETimes != -1)
                {

                    // Minutes since midnight here, unlike the seconds used for timing nodes.
                    // Example: 8:30 gives 510, accepted only when it is below the stop minute in
                    // the high 16 bits.
                    Data = Rdt.hour*60+Rdt.minute;
                    Log.d("DevSetUpActivity", String.format(Locale.ENGLISH,"lgNumberPickerCallback S : %d %d-%d",(int)Data,RtosRecSETimes>>16,RtosRecSETimes&0xffff));
                    // upper 16 bits hold the stop time, lower 16 bits the start time
                    if(Data < ((RtosRecSETimes>>16)&0xFFFF))
                    {
                        Picker.dismiss();
                        mAlarmCfgView.setStartTs((int) Data);
                        RtosRecSETimes = -1;
                    }
                    else
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_StTimeMastLtEnTime));
                }
                break;

            case Rtos_REC_ETIME_ID:

                if (RtosRecSETimes != -1)
                {

                    Data = Rdt.hour*60+Rdt.minute;
                    Log.d("DevSetUpActivity", String.format(Locale.ENGLISH,"lgNumberPickerCallback E : %d %d-%d",(int)Data,RtosRecSETimes>>16,RtosRecSETimes&0xffff));
                    // The stop minute must exceed the start minute in the low 16 bits; on success
                    // RtosRecSETimes returns to -1.
                    if(Data > (RtosRecSETimes&0xffff))
                    {
                        Picker.dismiss();
                        mAlarmCfgView.setStopTs((int) Data);
                        RtosRecSETimes = -1;
                    }
                    else
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_EtTimeMastLaSnTime));
                }
                break;
        }
    }

    /**
     * No action is taken on commit.
     */
    @Override
    public void onlxDialogCommit(int Type) {


    }

    @Override
    public void onlxDialogTimeOut(int Type) {
        // The dialog is closed for every timeout type.
        mDialog.close();
        switch (Type) {
            // Only DialogMsgCnt ends the screen after a timeout. Other types just close the dialog.
            case DialogMsgCnt:
                lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_CntTimeOut));
                onFinish();
                break;
        }
    }

    @Override
    public void onlxDialogDismiss(int Type) {
        // The dismissal is only logged.
        Log.d("DevSetUpActivity", "onlxDialogDismiss 消失: " + Type);
    }

}
