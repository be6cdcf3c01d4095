package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgListView;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen for the device held by lgP2PMange. It switches between sub-views by SMode and
 * receives dialog, picker, list and device callbacks.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback,lgDialog.lgDialogInterface,lgRtosSyncTimeView.Callback,lgNumberPicker.lgNumberPickerInterface,lgDialogView.lgDialogViewInterface,LgP2P.LgP2PInterface,LgP2P.LgP2PRtosInterface,SetUpItem.SetUpItemInterface,AdapterView.OnItemClickListener,TimmingAdapter.TimmingAdapterInterface,lgAlarmCfgView.lgAlarmCfgViewInterface{
    private static final String TAG = "DevSetUpActivity";
    /**
     * Pattern HHmm gives four digits, for example "0930" for 9:30.
     */
    private static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);

    //连接中的加载对话框消息ID
    private static final int DialogMsgCnt = 513;

    DisplayMetrics dmSize=null;
    //lgP2P设备
    private lgP2PMange P2PMange=lgP2PMange.getInstance();
    /**
     * Captured at construction. onResume reloads it from the manager before use.
     */
    private LgP2P P2PDev=P2PMange.P2PDev;
    private Dialog DialogView=null;

    //当前设置模式
    public enum SMode{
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
    private SMode mSMode=SMode.Main;

    //上方
    private FrameLayout TopView =null;
    private Button ReturnBtn	=null;
    private TextView TieleText	=null;
    private TextView RtexBtn	=null;
    private Button   RImgBtn	=null;

    //ContView
    private ScrollView mScrollView=null;
    private static final float TVHSl=0.1f;//Item的高度比例
    private static final float IndSl=0.025f;//Item的间距比例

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

    private View ItemBotview		=null;//底部的Item空View
    //End

    //录像设置
    private FrameLayout SetRecView	=null;
    private SetUpItem RecMolde	=null;//录像模式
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
    private List<LgP2P.lgTRecNode> RecTimeList=new ArrayList<>();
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
    private List<LgP2P.lgWiFiNode> WiFiList=new ArrayList<>();
    //End

    //二维码
    private FrameLayout Show2DBarView=null;
    private TextView  Show2DBarDid	 =null;
    private ImageView Show2DBarImg   =null;
    private TextView  Show2DBarText	 =null;
    //End


    //报警设置
    private FrameLayout SetAlertView    =null;
    private SetUpItem AlertMdtOnOff     =null;//移动侦测开关
    private SetUpItem AlertMdtLevel     =null;//移动侦测灵敏度
    private SetUpItem AlertMdtBubTime   =null;//报警气泡时间(秒)
    private SetUpItem AlertPIROnOff     =null;//人体红外开关
    private SetUpItem MsgPushOnOff	    =null;//F0消息推送开关
    //End


    //邮箱设置
    private FrameLayout SetEmailView=null;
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
    private SetUpItem DevRtspUrl1=null;//Rtsp地址1
    private SetUpItem DevRtspUrl2=null;//Rtsp地址2

    private TextView DevRestartBtn=null;//重新启动
    private TextView DevRestoreBtn=null;//恢复初始值

    //lgNumberPicker
    private lgNumberPicker lgNPkTime =null;
    /**
     * Ids that tell which time is being picked: sync time, or start and end of a record period for
     * either device type.
     */
    private static final int SYNC_TIME_ID=100;
    private static final int REC_STIME_ID=101;
    private static final int REC_ETIME_ID=102;
    private static final int Rtos_REC_STIME_ID=103;
    private static final int Rtos_REC_ETIME_ID=104;

    //Upgrade
    private FrameLayout UpgradeMainView=null;
    private FrameLayout UpgradeView=null;
    private ProgressBar UpgradeProBar =null;
    private TextView UpgradeText=null;

    //Tip
    private lgDialog lgDialogXxh=null;
    private lgAlarmCfgView mAlarmCfgView=null;
    private lgRtosSyncTimeView mlgRtosStView=null;
    //End

    //强制设置对话框
    private static final int lgIDPrompt_WiFiModle=0;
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
    private String[] RecMod={"关闭","自动录像","定时录像","报警录像"};
    private String[] MdtLeve={"关闭","低","中","高"};
    private String[] RtosOsdStyle={"关闭","年/月/日 24小时制","月/日/年 12小时制","日/月/年 12小时制"};

    //设备信息
    LgP2P.lgHardwareInFo HardwareInFo=null;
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
    private static final int MSG_ResetBoard	    =2;//设备重启
    private static final int MSG_SetUpData	    =3;//设置数据Model
    private static final int MSG_UpgradeFinsh    =4;//升级完成

    /**
     * Created on the thread that constructs the activity, the main thread, so handleMessage may
     * update views directly.
     */
    private final Handler mHandler = new Handler() {
        int lgPointIndx = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SendCmd: {//发送命令失败
                    // Drops any other queued copies so the timeout message is shown once.
                    mHandler.removeMessages(MSG_SendCmd);//超时
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_CntTimeOut));
                    break;
                }

                case MSG_ResetBoard: {//设备重启
                    // Cancels the pending send-command timeout so its timeout toast does not
                    // follow the success message.
                    mHandler.removeMessages(MSG_SendCmd);
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_RestoreSetSuccess));
                    // Only when IsHomeToSetView is 0. CLEAR_TOP with SINGLE_TOP reuses the
                    // HomeActivity already in the task and finishes the activities above it.
                    if((P2PMange.IsHomeToSetView==0)){//跳回主界面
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
                    // Re-posted before the null check so the 500 ms refresh keeps running while no
                    // device is attached. Only onPause removes it, so this loop stops only when
                    // the screen is paused.
                    mHandler.sendEmptyMessageDelayed(MSG_SetUpData,500);//同步数据

                    if(P2PDev == null)break;
                    boolean isRtos=P2PDev.IsRtosDev(P2PDev.P2PCntx);
                    // The device value is scaled by 1024*1024 into the byte count given to
                    // getSizeStr. For example, 2048 becomes 2,147,483,648, which is past int's
                    // maximum, so the factors are long literals.
                    long AllByte = P2PDev.AllCapacity(P2PDev.P2PCntx) * 1024L * 1024L;
                    long RecordByte = P2PDev.UsedCapacity(P2PDev.P2PCntx) * 1024L * 1024L;
                    boolean DevIsOnLine = P2PDev.DevIsOnLine(P2PDev.P2PCntx);
                    boolean DevIsRecing = P2PDev.DevIsRecing(P2PDev.P2PCntx);

                    String AllCapacity = DevIsOnLine ? getSizeStr(AllByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);
                    String UsedCapacityStr = DevIsOnLine ? getSizeStr(RecordByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);
                    // Free space is total minus used, worked out in bytes. While the device is
                    // offline, all three SD fields show the offline text instead of a size.
                    String NotUsedCapacity =  DevIsOnLine ? getSizeStr(AllByte - RecordByte) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpSdCar_OffLine);

                    RecState.setRtext(lgLc.Str(DevSetUpActivity.this,(DevIsRecing ? R.string.SetUpRecState_Ing : R.string.SetUpRecState_No)));
                    SdCapacity.setRtext(AllCapacity);
                    SdReUsed.setRtext(UsedCapacityStr);
                    SdReNotUsed.setRtext(NotUsedCapacity);

                    //Alarm
                    boolean IsRtosAlarm=isRtos&&P2PDev.mAlarCfgInFo!=null;
                    // An Rtos device with an alarm config reports its switch from
                    // mAlarCfgInFo.Enable. Every other device uses MdtEnable.
                    boolean OnOff = IsRtosAlarm?P2PDev.mAlarCfgInFo.Enable:P2PDev.MdtEnable(P2PDev.P2PCntx);
                    boolean PushOnOff = P2PDev.MsgPushEnable(P2PDev.P2PCntx);
                    boolean isNewVersion = P2PDev.hasUpdate();

                    // Writes the shown state back into the cached MdtInFo so it matches the switch
                    // drawn below.
                    if(P2PDev.MdtInFo!=null)P2PDev.MdtInFo.Enable=OnOff;

                    AlertSet.setRtext((OnOff ? lgLc.Str(DevSetUpActivity.this,R.string.SetUpAlarm_ON) : lgLc.Str(DevSetUpActivity.this,R.string.SetUpAlarm_OFF)));
                    AlertMdtOnOff.setOnOff(OnOff);
                    MsgPushOnOff.setOnOff(PushOnOff);
                    Upgrade.setIsNew(isNewVersion);

                    // The upgrade state is queried only while the upgrade panel is visible and the
                    // device is Rtos. The result is only logged.
                    if (UpgradeMainView.getVisibility() == View.VISIBLE&&isRtos) {
                        int ret=P2PDev.RtosUpgradeState(P2PDev.P2PCntx);
                        Log.d(TAG, "RtosUpgradeState: "+ret);
                    }
                    break;
                }
                case MSG_UpgradeFinsh: {

                    UpgradeMainView.setVisibility(View.GONE);
                    UpgradeProBar.setProgress(0);
                    lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this,R.string.SetUpBtn_UpgradedRestart));
                    //跳回主界面，重新连接
                    Intent IntentToHome = new Intent();
                    // Same flags as the reset case. If HomeActivity is below this screen in the
                    // task, this screen is finished by the clear.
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
    private boolean IsSetWiFiCfgOk=false;
    private LgP2P.lgWiFiNode mlgWiFiNode=null;
    private boolean ShowDialogFlag=false;
    private int RecTimePosition=-1;
    private boolean isShowSetPwdError=false;
    private int ClickPosition=-1;
    private int RtosRecSETimes=-1;
    private lxDialog mDialog=lxDialog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);//设置系统的语言
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_devsetup);
        lgUtil.SetAttributes(this,true);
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

        // The mode from the manager decides which items are shown. After this, loadStr replaces
        // the default text arrays with localized ones.
        setSetMode(P2PMange.mSMode);//根据不同的设置选择相关的Item显示
        loadStr();
        setItemInFo();

        Log.d(TAG, "onCreate: ");
        //没有连接的话就进行连接
        if(P2PMange.P2PDev!=null&&P2PMange.P2PDev.ConnectState(P2PMange.P2PDev.P2PCntx)==0&&((P2PMange.mSMode==SMode.RtosSetAler)||(LgP2P.IsRtosIpc(P2PMange.P2PDev.Did)==1))){
            // Set before ConnectP2P so connection callbacks reach this activity.
            P2PMange.P2PDev.Interface=this;
            Log.i(TAG,"["+LgP2P.getSysTimeMsStr()+"]手动点击屏幕 设置界面，检测到没连接，开始建立连接："+P2PMange.P2PDev.Did);
            P2PMange.P2PDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
            // The loading dialog with id DialogMsgCnt is limited to 15 s.
            mDialog.showLoad(this, DialogMsgCnt, 15 * 1000L, getString(R.string.ShowMsg_Connecting));
        }

    }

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
        // Callback targets are attached here and cleared in onPause, so pickers and dialogs report
        // only while the screen is in front.
        lgNPkTime.Interface=this;
        lgDialogXxh.Interface=this;
        mAlarmCfgView.Interface=this;
        mlgRtosStView.Interface=this;
        // Re-read on every resume because the field initializer captured the manager's device only
        // once, at construction.
        P2PDev=P2PMange.P2PDev;
        if(P2PDev!=null){
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);
            P2PDev.getDevSettingInFo();//发起设备获取
            P2PDev.RtosInterface=this;
        }else{
            P2PMange.lgSetDevInterface(null);
        }
        // One refresh is started per resume and all are removed in onPause, so repeated resumes
        // never stack refresh loops.
        mHandler.sendEmptyMessageDelayed(MSG_SetUpData,500);//同步数据
    }

    @Override
    protected void onPause() {
        super.onPause();
        lgNPkTime.Interface=null;
        lgDialogXxh.Interface=null;
        mAlarmCfgView.Interface=null;
        mlgRtosStView.Interface=null;
        if(P2PDev!=null){
            P2PDev.RtosInterface=this;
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
        // Removes the entry added by addActivity in onCreate.
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

}
