/*
 * Shows the device-reset step before connecting a device. onCreate reads the device did, type,
 * Wi-Fi name and password and device password from the intent extras, picks images by device type
 * and lays out every view in pixels derived from the screen size. "Next" forwards the same extras
 * to ActivityCntDev, and the reset text opens a full-screen tip panel that its own button hides.
 * The lxDialog and LgP2P callbacks work on the connection held in mIpc. A failure or a timeout
 * ends it, a wrong password asks for a new one and logs in again, and a correct password saves the
 * device and opens HomeActivity.
 */
package com.drarivan.ipcaddcfg;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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

import com.drarivan.application.BaseApplication;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lxDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as click listener for five views, as the lxDialog callback target and as an LgP2P
 * interface; of the LgP2P callbacks, only connection state and password result run any code.
 */
public class ActivityResetDev extends AppCompatActivity implements View.OnClickListener,
        lxDialog.Callback,LgP2P.LgP2PInterface {
    /**
     * Fraction of screen height used as the base margin; on a 2000 px tall screen it gives 50 px.
     */
    private static  final float  indentSlack           =0.025f;    //布局边距缩放数据
    private         static final String TAG="ActivityResetDev";
    /**
     * Fraction of screen height used for the top bar; 2000 px gives a 200 px bar.
     */
    private static  final float topViewHeightScale     =0.1f;    //顶部视图高度缩放系数
    /**
     * Dialog type ids passed to lxDialog and returned in its dismiss, timeout and commit
     * callbacks, so each handler knows which dialog ended.
     */
    private static  final int DialogMsgCnting     = 1 ;
    private static  final int DialogMsgIptPwd     = 2 ;
    private static  final int DalgMsgLogining     = 3 ;
    /**
     * One to ten capital letters, a hyphen, one to eight digits, a hyphen, then one to ten capital
     * letters; "ABC-123456-XYZ" matches, while lowercase letters or a missing part fail.
     */
    private final static  String DidPattern     = "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$" ;

    /**
     * Shared manager that the verified device is added to and that saves the device list.
     */
    private lgP2PMange IpcMange                     =lgP2PMange.getInstance();            //设备管理
    /**
     * Connection whose callbacks this screen handles; callbacks from any other LgP2P object are
     * ignored, and the field is cleared by onStopAdd or after a successful login.
     */
    private LgP2P mIpc                              =null;                               //连接设备的信息
    private boolean PwdIptFalg                      =false;

    private boolean SetPwdIptFalg                   =false;
    private boolean SetPwdCftFalg                   =false;
    private DisplayMetrics dmSize                   =null;                          //当前窗口数据
    private String  IpcDid                          =null;                          //设备did
    /**
     * -1 when there are no extras; only 1 to 5 pick images in lgFindView.
     */
    private int     DevType                         =-1;                            //设备类型
    private String  WiFiSsid                        =null;                          //wifi账号
    private String  WiFiPwd                         =null;                          //wifi密码
    private String  DevPwd                          =null;                          //设备密码
    //页面显示控件
    private FrameLayout TopView                     =null;                          //顶部视图
    private Button ReturnBtn                        =null;                          //返回按键
    private TextView TitleText                      =null;                          //标题显示
    private Button QrCodeBtn                        =null;                          //二维码按键
    private ImageView WiFiImg                       =null;                          //wifi提示显示视图
    private TextView    TipText                     =null;                          //提示显示
    private Button  NextBtn                         =null;                          //下一步按键
    private TextView ResetText                      =null;                          //恢复出厂设置按键
    //恢复出厂设置提示弹窗
    private FrameLayout TipBgView                   =null;                          //弹窗背景视图
    private FrameLayout TipView                     =null;                          //弹窗显示视图
    private TextView TipVTitle                      =null;                          //弹窗标题
    private ImageView TipVImg                       =null;                          //弹窗图片
    private TextView TipVText                       =null;                          //弹窗文本
    private View TipVLine                           =null;                          //弹窗分割线
    private TextView TipVBtn                        =null;                          //弹窗按键

    /**
     * Shared dialog instance; onStop closes it so it does not stay open after the screen is
     * hidden.
     */
    private lxDialog mDialog                        =lxDialog.getInstance();
    /**
     * True by default. onlxDialogCommit sets it false once a re-login request is accepted, so the
     * next dismissal of the password dialog keeps the connection; onlxDialogDismiss sets it back
     * to true after every dismissal.
     */
    private boolean IsStopAdd                       =true;                          //设备添加状态标志
    /******************************************************************************************************************
     *  函数名称: CheckDid
     *  功能说明: 检查设备did格式是否正确
     *  参    数: Did:设备did
     *  返 回 值: 格式正确返回true
     ******************************************************************************************************************/
    private boolean CheckDid(String Did){
        boolean Ret =false ;
        // A null Did makes Pattern.matches throw; the catch turns that into a false result.
        try {
            Ret =Pattern.matches(DidPattern,Did);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Ret ;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // All view sizes come from the current screen width and height, which swap on rotation, so
        // the whole layout is computed again.
        lgSetLayout();
        super.onConfigurationChanged(newConfig);
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        Log.d(TAG, "onConfigurationChanged: "+(ori== Configuration.ORIENTATION_PORTRAIT));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        //app 屏幕常亮
        setContentView(R.layout.activity_resetdev);
        //添加activity到基类，用于管理多个activity
        BaseApplication.getInstance().addActivity(this);
        lgUtil.SetAttributes(this,true);    //设置窗口
        //获取传递参数
        Bundle bundle=getIntent().getExtras();
        // Without extras, every field keeps its default (null strings, DevType -1). With extras
        // but no type key, getInt gives 0, which no device case handles.
        if(bundle!=null) {//当地有数据
            IpcDid=bundle.getString("eDidKey");             //did
            DevType=bundle.getInt("eDevTypeKey");           //类型
            WiFiSsid=bundle.getString("eWiFiSsidKey");      //wifi账号
            WiFiPwd=bundle.getString("eWiFiPwdKey");        //wifi密码
            DevPwd=bundle.getString("eDevPwdKey");          //设备密码
        }
        // Views must be found before lgSetLayout sizes them, and DevType must already be read
        // because lgFindView chooses images from it.
        lgFindView();
        lgSetLayout();
        Log.e(TAG, "onCreate: "+IpcDid+"  "+DevType+"  "+WiFiSsid );
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the return button: it finishes the activity.
        onReturnBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached only while resumed and cleared in onPause, so taps are not
        // handled while the screen is paused.
        ReturnBtn.setOnClickListener(this);
        QrCodeBtn.setOnClickListener(this);
        NextBtn.setOnClickListener(this);
        ResetText.setOnClickListener(this);
        TipVBtn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        ReturnBtn.setOnClickListener(null);
        QrCodeBtn.setOnClickListener(null);
        NextBtn.setOnClickListener(null);
        ResetText.setOnClickListener(null);
        TipVBtn.setOnClickListener(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mDialog.close();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }
    private void lgFindView(){
        TopView=findViewById(R.id.ResetDevTopView);              //顶部视图
        ReturnBtn=findViewById(R.id.ResetDevReturnBtn);          //返回按键
        TitleText=findViewById(R.id.ResetDevTieleText);          //标题显示
        QrCodeBtn=findViewById(R.id.ResetDevQrCodeBtn);          //二维码按键
        // The QR button is still laid out by lgSetLayoutLand but stays hidden; its handler does
        // nothing.
        QrCodeBtn.setVisibility(View.GONE); //隐藏
        WiFiImg=findViewById(R.id.ResetDevImgIcon);           //wifi提示显示
        ResetText=findViewById(R.id.ResetDevResetText);           //恢复出厂设置
        TipText=findViewById(R.id.ResetDevTipText);           //提示显示
        NextBtn=findViewById(R.id.ResetDevNextBtn);              //下一步按键
        //弹窗显示视图
        TipBgView=findViewById(R.id.ResetDevTipBgView);         //背景视图
        TipView=findViewById(R.id.ResetDevTipView);             //显示视图
        TipVTitle=findViewById(R.id.ResetDevTipVTiele);         //标题
        TipVImg=findViewById(R.id.ResetDevTipVImg);             //图片
        TipVText=findViewById(R.id.ResetDevTipVText);           //文本
        TipVLine=findViewById(R.id.ResetDevTipVLine);           //分割线
        TipVBtn=findViewById(R.id.ResetDevTipVBtn);             //按键

        //按设备类型显示对应图片
        switch (DevType){
            // Each type sets both the main image and the image in the reset tip panel; any other
            // value leaves the images set in the layout file.
            case 1:
                WiFiImg.setImageResource(R.mipmap.ipc_car_on);
                TipVImg.setImageResource(R.mipmap.ipc_car_reset);
                break;
            case 2:
                WiFiImg.setImageResource(R.mipmap.ipc_law_on);
                TipVImg.setImageResource(R.mipmap.ipc_law_reset);
                break;
            case 3:
                WiFiImg.setImageResource(R.mipmap.ipc_clock_on);
                TipVImg.setImageResource(R.mipmap.ipc_clock_reset);
                break;
            case 4:
                WiFiImg.setImageResource(R.mipmap.ipc_wirelesscharge_on);
                TipVImg.setImageResource(R.mipmap.ipc_wirelesscharge_reset);
                break;
            case 5:
                WiFiImg.setImageResource(R.mipmap.ipc_charger_on);
                TipVImg.setImageResource(R.mipmap.ipc_charger_reset);
                break;
        }
    }
    private void lgSetLayout(){
        //获取屏幕像素值，并转float
        DisplayMetrics dmSize=this.getResources().getDisplayMetrics();
        //获取屏幕方向
        boolean IsPort=getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
        // Portrait and landscape both end in lgSetLayoutLand, so the chosen branch only matters if
        // the portrait path changes.
        if(IsPort)lgSetLayoutPort(dmSize);
        else lgSetLayoutLand(dmSize);
    }
    /**
     * Passes the metrics straight to lgSetLayoutLand, so portrait uses the same proportions as
     * landscape.
     */
    private void lgSetLayoutPort(DisplayMetrics dmSize){
        float ScreenWidth=dmSize.widthPixels;
        float ScreenHeight=dmSize.heightPixels;

        lgSetLayoutLand(dmSize);
    }
    /**
     * Sizes every view from the screen size, passing left, top, width and height in pixels. For a
     * 1080x2000 screen: margin 50, top bar 200, top buttons 150 (return at x 0, title at x 150 and
     * 780 wide, QR at x 930), title text 75 px.
     */
    private void lgSetLayoutLand(DisplayMetrics dmSize){
        final float ScreenWidth=dmSize.widthPixels;
        final float ScreenHeight=dmSize.heightPixels;

        final float IndentB=ScreenHeight*indentSlack;            //基础边距

        final float TopViewH=ScreenHeight*topViewHeightScale;    //顶部视图高度
        final float TopViewBtnS=TopViewH*3/4;    //顶部按键尺寸
        lgUtil.setViewFLayout(0f,0f,ScreenWidth,TopViewH,TopView);
        lgUtil.setViewFLayout(0f,TopViewH-TopViewBtnS,TopViewBtnS,TopViewBtnS,ReturnBtn);
        lgUtil.setViewFLayout(TopViewBtnS,TopViewH-TopViewBtnS,ScreenWidth-TopViewBtnS*2,TopViewBtnS,TitleText);
        lgUtil.setViewFLayout(ScreenWidth-TopViewBtnS,TopViewH-TopViewBtnS,TopViewBtnS,TopViewBtnS,QrCodeBtn);
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopViewBtnS/2);
        TitleText.setMaxWidth((int)(ScreenWidth-TopViewBtnS*2));

        // With a 200 px top bar: ResetLineH 160, BtnH 130, OtherH 50*2+160*2+130*2 = 680, so the
        // image fills 2000-200-680 = 1120 px below the bar.
        final float ResetLineH=TopViewH*0.8f;    //恢复出厂设置占总体高度
        final float BtnH=TopViewH*0.65f;
        final float OtherH=IndentB*2+ResetLineH*2+BtnH*2;
        //图标在剩余高度占满顶点位置
        final float ResetImageH=ScreenHeight-TopViewH-OtherH;
        lgUtil.setViewFLayout(IndentB,TopViewH,ScreenWidth-IndentB*2,ResetImageH,WiFiImg);
        ResetText.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnH/2.5f);
        // Width of the reset text: at least the full inner width (980 on a 1080 screen), or more
        // if lgUtil.RefitText reports more. Its left edge is placed so its right edge sits one
        // margin from the screen edge.
        final float RetextW=Math.max(ScreenWidth-IndentB*2,lgUtil.RefitText(ResetText));    //文本提示总尺寸
        // From the bottom up on 2000 px: tip text at 1320 (260 tall), next button at 1630 (130
        // tall), reset text at 1790 (130 tall). This stacks them directly under the image, which
        // ends at 1320.
        lgUtil.setViewFLayout(IndentB,ScreenHeight-(IndentB*2+ResetLineH*2+BtnH*2),
                ScreenWidth-IndentB*2,BtnH*2,
                TipText);
        lgUtil.setViewFLayout(IndentB,ScreenHeight-(IndentB+ResetLineH*2),ScreenWidth-IndentB*2,BtnH,
                NextBtn);
        lgUtil.setViewFLayout(ScreenWidth-(IndentB+RetextW),ScreenHeight-(ResetLineH+IndentB),
                RetextW,BtnH,
                ResetText);
        NextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnH/2.5f);
        lgUtil.setRadius(0xFF48D9B2,0,0,BtnH/5,NextBtn);
        TipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnH/2.5f);
        TipText.setLineSpacing(0f,1.5f);
        // setFlags replaces every paint flag, so anti-aliasing must be switched back on in the
        // next line after the underline is set.
        ResetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下滑线
        ResetText.getPaint().setAntiAlias(true);//抗锯齿

        // The dialog is half the screen tall and 1.1 times that wide, capped at 80% of the width.
        // On 1080x2000 it is min(1100, 864) = 864 by 1000, with a 125 px title, 750 px body and
        // 500 px image.
        final float DialogW=Math.min(ScreenHeight/2*1.1f,ScreenWidth*0.8f),DialogH=ScreenHeight/2;    //弹窗尺寸
        final float DTitleH=ScreenHeight/2*0.25f/2;    //标题高
        final float DBodyH=DialogH-DTitleH*2;    //主体高
        final float DImageH=DBodyH/3*2;
        // The tip background fills the whole screen, and the panel is centered in it; on 1080x2000
        // it sits at (108, 500).
        lgUtil.setViewFLayout(0f,0f,ScreenWidth,ScreenHeight,TipBgView);
        lgUtil.setViewFLayout((ScreenWidth-DialogW)/2,(ScreenHeight-DialogH)/2,DialogW,DialogH,
                TipView);
        lgUtil.setViewFLayout(0f,0f,DialogW,DTitleH,TipVTitle);
        lgUtil.setViewFLayout(0f,DTitleH,DialogW-IndentB,DImageH,TipVImg);
        // The text starts one margin above the bottom of the image (125+500-50 = 575) and takes
        // the rest of the body height (250 px).
        lgUtil.setViewFLayout(IndentB,DTitleH+DImageH-IndentB,DialogW-IndentB*2
                ,DBodyH-DImageH,TipVText);

        // The one-pixel divider and the button share the top of the last title-height strip, so
        // the divider lies over the button's top edge.
        lgUtil.setViewFLayout(0f,DialogH-DTitleH,DialogW,1f,TipVLine);
        lgUtil.setViewFLayout(0f,DialogH-DTitleH,DialogW,DTitleH,TipVBtn);

        lgUtil.setRadius(0xFFFFFFFF,0,0,DTitleH/3,TipView);
        TipVText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DTitleH/3);
        TipVTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DTitleH/2.5f);
        TipVBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,DTitleH/2.5f);

    }
    @Override
    public void onClick(View v) {
        // Ids that match none of the cases below are ignored.
        if(v==null)return;
        switch (v.getId()){
            case R.id.ResetDevReturnBtn:
                onReturnBtn();
                break;
            case R.id.ResetDevQrCodeBtn:
                onQrCodeBtn();
                break;
            case R.id.ResetDevNextBtn:
                onNextBtn();
                break;
            case R.id.ResetDevResetText:
                onResetText();
                break;
            case R.id.ResetDevTipVBtn:
                onTipVBtn();
                break;
        }
    }
    //返回按键处理
    private void onReturnBtn(){
        // Finishing triggers onDestroy, which removes this activity from BaseApplication.
        finish();
    }
    //扫码 添加
    private void onQrCodeBtn(){
    }
    //下一步 添加
    private void onNextBtn(){
        Log.i(TAG, "onNextBtn: 点击 下一步 开始连接并添加设备");
        // Forwards the values received in onCreate under the same keys, unchanged, including nulls
        // and the -1 default.
        Bundle bundle=new Bundle();
        bundle.putString("eDidKey",IpcDid);
        bundle.putInt("eDevTypeKey",DevType);
        bundle.putString("eWiFiSsidKey",WiFiSsid);      //wifi账号
        bundle.putString("eWiFiPwdKey",WiFiPwd);        //wifi密码
        bundle.putString("eDevPwdKey",DevPwd);          //设备密码
        lgUtil.GotoActivity(this, ActivityCntDev.class,bundle);
    }
    //恢复出厂设置
    private void onResetText(){
        Log.i(TAG, "onResetText: 显示框");
        // Shows the full-screen background and the centered tip panel inside it; the panel's
        // button hides it again.
        TipBgView.setVisibility(View.VISIBLE);
    }
    //背景框 隐藏
    private void onTipVBtn(){
        Log.i(TAG, "onTipVBtn: 隐藏 显示框");
        TipBgView.setVisibility(View.GONE);
    }
    //设置密码输入框的是否显示明文
    private void setEditPwdIsShow(boolean IsShow,EditText EditPwd,ImageView ImageEyes){
        // TYPE_CLASS_TEXT is combined with either the visible-password or the password variation,
        // and the eye icon is switched to match.
        if(IsShow){
            EditPwd.setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);	//显示明文
            ImageEyes.setBackgroundResource(R.mipmap.set_eye_open);
        }else{
            EditPwd.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);    //隐藏密文
            ImageEyes.setBackgroundResource(R.mipmap.set_eye_close);
        }
    }
    //停止连接
    private void onStopAdd(){
        // Does nothing when there is no connection. After destroying the connection it drops the
        // reference, so later callbacks from that object fail the identity check in the LgP2P
        // handlers.
        if(mIpc==null)return;
        mIpc.DestroyLgP2P();
        mIpc=null;
    }

    @Override
    public void onlxDialogDismiss(int type) {
        Log.d(TAG, "onlxDialogDismiss 消失: "+type);
        // Only dismissing the password dialog ends the connection, and only when no re-login was
        // started from it.
        if(type==DialogMsgIptPwd){  //重输密码时
            if(IsStopAdd)onStopAdd();   //连接并没有取消掉
        }
        IsStopAdd=true; //重置连接标志位
    }

    @Override
    public void onlxDialogTimeOut(int type) {
        // A timeout of the connecting or logging-in dialog ends the attempt and reports a timeout;
        // password dialog timeouts are ignored.
        if(type==DialogMsgCnting||type==DalgMsgLogining){
            onStopAdd();    //结束本次连接
            mDialog.close();
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_CntTimeOut));
        }
    }

    @Override
    public void onlxDialogCommit(int type) {
        if(type==DialogMsgIptPwd){//密码错误时
            if(mIpc==null)return;
            // The first input is used as the password. With no inputs, Pwd stays null and is still
            // passed to DevLogin.
            List<String> strings=mDialog.getIptStrs();
            String Pwd=null;
            if(strings!=null&&strings.size()>=1)
                Pwd=strings.get(0);
            // Points the connection's callbacks at this screen before logging in, so
            // CallbackDevPwdInFo reports the result here.
            mIpc.Interface=this;
            // A positive DevLogin result counts as accepted. A 5000 ms loading dialog follows, and
            // if it times out, onlxDialogTimeOut ends the connection.
            if(mIpc.DevLogin(mIpc.P2PCntx, Pwd)>0){
                IsStopAdd=false;
                mDialog.showLoad(this,DalgMsgLogining,
                        5000L,getString(R.string.ShowMsg_Logining));
            }else{
                mDialog.close();
            }
        }
    }

    /**
     * The stream and data callbacks below have empty bodies; this screen only reacts to connection
     * state and password results.
     */
    @Override
    public void CallbackStreamInFo(LgP2P mIpc, LgP2P.lgStreamInFo mStreamInFo) {

    }

    @Override
    public void CallbackConnectState(LgP2P mIpc, int ConnectState) {
        // Ignores callbacks for any connection other than the current one, including those
        // arriving after onStopAdd cleared it.
        if(mIpc==null||mIpc!=this.mIpc)return;
        //连接失败(-3 除外)
        if(ConnectState<0&&ConnectState!=-3){
            onStopAdd();    //结束本次连接处理
            mDialog.close();    //关闭等待框
            lgUtil.lgShowMsg(this,getString(
                            ConnectState==-4?
                                    R.string.ShowMsg_InvalDevDid:
                                    R.string.ShowMsg_AddDevErr
                    ));
        }
    }

    @Override
    public void CallbackStream(LgP2P mIpc, LgP2P.lgFrameInFo mFrameInFo) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P mIpc, LgP2P.lgMsgInFo[] mMsgInFos, int MsgCount) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P mIpc, LgP2P.lgSdCarFileNode[] Nodes, int NodeCont) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P mIpc, LgP2P.lgSdCarFolderNode[] FolderNodes, int FolderCount) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P mIpc, LgP2P.lgTRecNode[] TRecNode, boolean IsHave) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P mIpc, LgP2P.lgWiFiNode[] WiFiNode, int Count) {

    }

    @Override
    public void CallbackUpgradeInFo(LgP2P mIpc, LgP2P.lgUpgradeInFo mUpgradeInFo) {

    }

    @Override
    public void CallbackParameters(LgP2P mIpc, LgP2P.lgRecvInFo mRecvInFo) {

    }

    @Override
    public void CallbackSdCarState(LgP2P mIpc, LgP2P.lgSdCarStateInFo mSdCarStateInFo) {

    }

    @Override
    public void CallbackMdtState(LgP2P mIpc, LgP2P.lgMdtInFo mMdtInFo, boolean IsCrt) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P mIpc, LgP2P.lgSdCarDlState State) {

    }

    @Override
    public void CallbackWiFiInFo(LgP2P mIpc, LgP2P.lgWiFiInFo mWiFiInFo) {

    }

    @Override
    public void CallbackSupResList(LgP2P mIpc, LgP2P.lgiSize[] SupResList) {

    }

    @Override
    public void CallbackEvenInFo(LgP2P mIpc, LgP2P.lgEvenInFo mEvenInFo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P mIpc, LgP2P.lgSdCarBasicInFo mSdCarBasicInFo) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P mIpc, LgP2P.lgAliCloudInFo mAliCloudInFo) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P mIpc, LgP2P.lgEmailInFo mEmailInFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P mIpc, LgP2P.lgHardwareInFo mHardwareInFo) {

    }

    @Override
    public void CallbackDevPwdInFo(LgP2P mIpc, int State, int UserType) {
        // Same identity check as CallbackConnectState, so stale connections cannot add a device.
        if(mIpc==null||mIpc!=this.mIpc)return;
        if(State==0){ //密码正确
            //保存修改后的密码
            mIpc.Pwd=mIpc.GetDevPwd(mIpc.P2PCntx);  //获取最新的密码
            //添加到设备列表
            IpcMange.AddP2PDev(this,mIpc);  //添加并保存设备
            //保存设备列表
            IpcMange.lgSaveDevList(this);   //保存设备列表
            //RTOS 用
            if(mIpc.IsRtosDev(mIpc.P2PCntx))
                mIpc.DisConnectP2P(mIpc.P2PCntx);//>断开连接
            // Detaching the interface and the reference stops further callbacks from being handled
            // before moving to HomeActivity.
            mIpc.Interface=null;    //清除当前接口
            this.mIpc=null;
            mDialog.close();
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_AddDevSuccess));
            lgUtil.GotoActivity(this,HomeActivity.class,null);
        }else{//密码错误
            // Any nonzero state counts as a wrong password and shows one password field. Its
            // commit comes back to onlxDialogCommit as DialogMsgIptPwd; UserType is not used.
            List<lxDialog.IptInFo> lgDIptInFos=new ArrayList<>();
            lgDIptInFos.add(new lxDialog.IptInFo(lgInputView.Type.PASW, getString(R.string.lgDIptHint_PlsReIptPwd)));
            mDialog.showIpt(this,DialogMsgIptPwd,
                    getString(R.string.lgDTitle_LoginPwdError),lgDIptInFos);
        }
    }
}
