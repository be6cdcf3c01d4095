/*
 * Collects the Wi-Fi name and password for the device whose DID and type arrive in the intent
 * extras, then passes them on to ActivityInptPwd. Every view is sized and placed from the screen's
 * pixel metrics, and the layout is recomputed on each configuration change. On each resume the
 * SSID field is filled from the phone's current Wi-Fi, and the password from an entry that
 * lgP2PMange has stored for that SSID. If the current Wi-Fi name equals the DID, a prompt is shown
 * instead; committing it opens the system Wi-Fi settings. Click listeners are attached in onResume
 * and removed in onPause, and all the LgP2P callbacks have empty bodies.
 */
package com.drarivan.ipcaddcfg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.application.BaseApplication;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lxDialog;

import java.util.Locale;
import java.util.regex.Pattern;

public class ActivityCntWiFi  extends AppCompatActivity
        implements View.OnClickListener, lxDialog.Callback,LgP2P.LgP2PInterface
{
    private final static  String    TAG              = "ActivityCntWiFi";
    /**
     * The whole string must be uppercase letters, a dash, digits, a dash and uppercase letters.
     * For example "ABC-123456-XYZ" matches, while "abc-1-X" fails because of the lowercase
     * letters.
     */
    private static final String DidPattern =  "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$";
    /**
     * Id passed to mDialog.showPrompt in onResume and matched again in onlxDialogCommit, so the
     * two values must stay the same.
     */
    private static final int DalgMsgGtoCntWiFi = 0x301;
    /**
     * Both ratios are multiplied by the screen height in pixels. A 2000 px tall screen gives a 50
     * px margin and a 200 px top bar.
     */
    private static final float MarginRatio = 0.025f;         // 边界区域
    private static final float TopViewHeightRatio = 0.100f;  // 顶部栏高度

    /**
     * Bundle keys under which onNextBtn stores the SSID and password for ActivityInptPwd.
     */
    public  static final String eWiFiSsidKey = "eWiFiSsidKey";
    public  static final String eWiFiPwdKey  = "eWiFiPwdKey";

    // IPC设备管理模块
    private lgP2PMange IpcMange = lgP2PMange.getInstance();

    /**
     * onStopAdd destroys this connection and resets it to null when it is non-null.
     */
    private LgP2P mIpc    = null;          // 当前操作的IPC设备

    // 视图
    private boolean         PwdIptFalg = true;          // 是否显示输入的密码
    private boolean        SetPwdIptFalg = false;
    private boolean        SetPwdCftFalg = false;
    private DisplayMetrics  dmSize      = null;         // 屏幕信息
    /**
     * Stays null when the intent has no extras; onResume compares it with the current Wi-Fi name.
     */
    private String           IpcDid     = null;         // 当前选中设备的DID信息
    /**
     * Stays -1 without extras, but becomes 0 when extras exist and "eDevTypeKey" is absent,
     * because getInt defaults to 0.
     */
    private int              DevType    = -1;

    private FrameLayout        TopView            = null;  // 顶部栏
    private Button             ReturnBtn          = null;  // 返回
    private TextView           TitleText          = null;  // 标题栏
    private Button             QrCodeBtn          = null;    // 二维码
    private ImageView          WiFiImg            = null;    // WiFi信号图

    private EditText           SsidEdit           = null;  // 有IMG
    private EditText           PwdEdit            = null;  // 有IMG
    private TextView           SwitchNet          = null;  // 切换网络
    private ImageView          SsidLImg           = null;  // 清除按钮
    private ImageView          PwdLImg            = null;  // 密码
    private ImageView          PwdClImg           = null;  // 显示密码 -- 隐藏密码

    private TextView           TipText            = null;  // 提示
    private Button             NextBtn            = null;  // 下一步

    private lxDialog mDialog = lxDialog.getInstance();  // 对话框

    /**
     * Pattern.matches tests the whole string against DidPattern. A null Did throws inside matches
     * and is caught, so the result is false.
     */
    private boolean CheckDid(String Did)
    {
        try {
            boolean ret = Pattern.matches(DidPattern, Did);

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The layout runs before super, reading the resources' current display metrics and
        // orientation, so the views are resized for the new configuration.
        lgSetLayout();
        super.onConfigurationChanged(newConfig);

        Configuration mConfiguration = this.getResources().getConfiguration();//获取设置的配置信息
        int ori = mConfiguration.orientation;  //获取屏幕方向

        // true: 竖屏
        boolean bHeng;
        // True means portrait; the value is only logged here.
        bHeng = (ori == Configuration.ORIENTATION_PORTRAIT);

        Log.d(TAG, "onConfigurationChanged: "+bHeng);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity's window is showing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_cntwifi);
        // Registers with BaseApplication; onDestroy pairs this with finishActivity.
        BaseApplication.getInstance().addActivity(this);
        lgUtil.SetAttributes(this, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            IpcDid = extras.getString("eDidKey");
            DevType = extras.getInt("eDevTypeKey");
        }
        // lgFindView must come before lgSetLayout, because the layout sizes the views it looks up,
        // and onResume later attaches listeners to them.
        lgFindView();
        lgSetLayout();
    }

    @Override
    public void onBackPressed()
    {
        onReturnBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Listeners are attached on each resume and detached in onPause, so clicks are handled
        // only while the activity is in the foreground.
        ReturnBtn.setOnClickListener(this);
        QrCodeBtn.setOnClickListener(this);
        PwdClImg.setOnClickListener(this);
        NextBtn.setOnClickListener(this);
        SwitchNet.setOnClickListener(this);
        SsidLImg.setOnClickListener(this);

        String SsidStr = lgUtil.getWiFiName(this);
        // When the phone's Wi-Fi name equals the device DID, the SSID and password fields are left
        // as they are and the prompt is shown instead.
        if ((!TextUtils.isEmpty(SsidStr)) && SsidStr.equals(IpcDid))
        {
            Log.w(TAG, "onResume: ksjdfijeoijsjefi" );
            mDialog.showPrompt(this, DalgMsgGtoCntWiFi,
                    getString(R.string.ActCntWiFi_PromtTitle),
                    getString(R.string.ActCntWiFi_PromtTip),
                    getString(R.string.ActCntWiFi_PromtOkBtn));
        } else {
            SsidEdit.setText(SsidStr);
            // A null result means no entry is stored for this SSID, so the password field keeps
            // whatever it already holds.
            lgP2PMange.lcWiFiInFo wiFiInFo = IpcMange.lgCheckWiFiItem(SsidStr);
            if (wiFiInFo != null)
            {
                PwdEdit.setText(wiFiInFo.Pwd);
            }
        }
    }

    @Override
    protected void onPause() {

        ReturnBtn.setOnClickListener(null);
        QrCodeBtn.setOnClickListener(null);
        PwdClImg.setOnClickListener(null);
        NextBtn.setOnClickListener(null);
        SwitchNet.setOnClickListener(null);

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // 关闭对话框
        mDialog.close();

        Log.d(TAG, "onDestroy: ");
        // Unregisters from BaseApplication, pairing the addActivity call in onCreate.
        BaseApplication.getInstance().finishActivity(this);

        super.onDestroy();
    }

    // 查找视图
    private void lgFindView()
    {
        TopView         = findViewById(R.id.CntWiFiTopView);
        ReturnBtn       = findViewById(R.id.CntWiFiReturnBtn);
        TitleText       = findViewById(R.id.CntWiFiTieleText);
        QrCodeBtn       = findViewById(R.id.CntWiFiQrCodeBtn);
        // The QR button is hidden right after lookup. lgSetLayoutLand still computes its position,
        // and its click handler has an empty body.
        QrCodeBtn.setVisibility(View.GONE);
        WiFiImg         = findViewById(R.id.CntWiFiImgIcon);
        SsidEdit        = findViewById(R.id.CntWiFiSsidEdit);
        PwdEdit         = findViewById(R.id.CntWiFiPwdEdit);
        SwitchNet       = findViewById(R.id.CntWiFiSwitchNet);
        SsidLImg        = findViewById(R.id.CntWiFiSsidEditLImg);
        PwdLImg         = findViewById(R.id.CntWiFiPwdEditLImg);
        PwdClImg        = findViewById(R.id.CntWiFiPwdEditImg);
        TipText         = findViewById(R.id.CntWiFiTipText);
        NextBtn         = findViewById(R.id.CntWiFiNextBtn);

    }

    // 界面布局
    private void lgSetLayout() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //获得屏幕分辨率的方式调用：getResources().getDisplayMetrics()

        Configuration mConfiguration = this.getResources().getConfiguration();//获取设置的配置信息
        int ori = mConfiguration.orientation;  //获取屏幕方向
        boolean bShu;
        bShu = (ori == Configuration.ORIENTATION_PORTRAIT); //true: 竖屏, false: 横屏

        // Both branches end in lgSetLayoutLand, because lgSetLayoutPort delegates to it.
        if (bShu) {
            lgSetLayoutPort(dm);
        } else {
            lgSetLayoutLand(dm);
        }
    }

    // 界面布局-竖屏
    private void lgSetLayoutPort(DisplayMetrics dmSize)
    {
        int AreaWidth   = dmSize.widthPixels;           // 屏宽
        int AreaHeight  = dmSize.heightPixels;          // 屏高

        // Portrait uses the same proportional layout; the width and height read above are not
        // used.
        lgSetLayoutLand(dmSize);
    }

    /**
     * Each call to lgUtil.setViewFLayout receives four numbers computed as left, top, width and
     * height in pixels. On a 1080x2000 screen: Margin 50, TopH 200, BtnH 150, EditH 160, ConH
     * (2000-400-320)/2=640, TipH 130. The icon is 384 px square at (348,328), the SSID row is at y
     * 840, the password row at 1000, the tip text at 1260 with height 540, and the next button at
     * 1790.
     */
    private void lgSetLayoutLand(DisplayMetrics dmSize) {
        float   AreaWidth    = dmSize.widthPixels;           // 屏宽
        float   AreaHeight   = dmSize.heightPixels;          // 屏高
    //第一部分
        float Margin ;               // 边界
        Margin = AreaHeight * MarginRatio;  // 边界范围

        // 顶部
        float TopH = AreaHeight * (TopViewHeightRatio);
        // The buttons are three quarters of the bar height and bottom-aligned at TopH-BtnH, which
        // is 50 px in the example.
        float BtnH = TopH * 3.0f / 4.0f;
        lgUtil.setViewFLayout(0, 0, AreaWidth, TopH, TopView);
        lgUtil.setViewFLayout(0, (TopH - BtnH), BtnH, BtnH, ReturnBtn);
        // The title spans the space between the two square buttons: screen width minus two button
        // widths, 780 px in the example.
        lgUtil.setViewFLayout(BtnH, (TopH - BtnH),(AreaWidth) - (BtnH*2) , BtnH, TitleText);
        lgUtil.setViewFLayout((AreaWidth - BtnH), (TopH - BtnH), BtnH, BtnH, QrCodeBtn);
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2);
        TitleText.setMaxWidth((int)((AreaWidth) - (BtnH * 2)));
    //第二部分
        // 控件
        float EditH = TopH * 0.8f;                                  // 编辑框高
        float EditsH = EditH * 2;                                   // Ssid与Pwd
        // The height left after two top-bar heights and the two edit rows is split in half. The
        // upper half holds the Wi-Fi icon, and TipText below the fields also uses ConH.
        float ConH = (AreaHeight - TopH * 2 - EditsH) / 2;          // WiFi图标区域高
        float TipH = TopH * 0.65f;                                  // 下一步按钮高

        // The icon is square, with 20% of ConH kept free above and below it.
        float ImgMargin = ConH * 0.2f;
        float ImgH = ConH - ImgMargin * 2;
        float Img_X = ((AreaWidth - ImgH) / 2) ;  // WIFI图标
        float Img_Y = ImgMargin + TopH;
        lgUtil.setViewFLayout(Img_X, Img_Y, ImgH, ImgH, WiFiImg);

        float Wifi_Y = (TopH + ConH);
        lgUtil.setViewFLayout(Margin, Wifi_Y, (AreaWidth - (Margin * 2)), EditH, SsidEdit);
        SwitchNet.setTextSize(TypedValue.COMPLEX_UNIT_PX, (EditH / 2.5f));
        // The value returned by RefitText becomes SwitchNet's width. SwitchNet sits at the right
        // end of the SSID row, and SsidEdit's right padding of SFText+Margin/3 keeps typed text
        // from running under it.
        float SFText = lgUtil.RefitText(SwitchNet);
        lgUtil.setViewFLayout((AreaWidth - Margin - SFText), Wifi_Y, SFText, EditH, SwitchNet);
        // The left icons start 20% of EditH left of the margin, and both edit boxes get a left
        // padding of 2*Margin so the text clears the icons.
        float Eye_X = Margin - (EditH * 0.20f);
        lgUtil.setViewFLayout(Eye_X, Wifi_Y, EditH, EditH, SsidLImg);

        float Pwd_Y = (Wifi_Y + EditH);
        lgUtil.setViewFLayout(Margin, Pwd_Y, (AreaWidth - (Margin * 2)), EditH, PwdEdit);
        lgUtil.setViewFLayout(Eye_X, Pwd_Y, EditH, EditH, PwdLImg);
        // The eye icon sits at the right end of the password row; PwdEdit's right padding of EditH
        // keeps text out from under it.
        lgUtil.setViewFLayout((AreaWidth - EditH - Margin), Pwd_Y, EditH, EditH, PwdClImg);

        float Tip_Y = (Wifi_Y + EditsH + Margin * 2);
        lgUtil.setViewFLayout(Margin, Tip_Y, (AreaWidth - (Margin * 2)), ConH - (Margin * 2), TipText);

        // The next button is anchored by EditH plus the margin from the bottom but is only TipH
        // tall. In the example it spans y 1790 to 1920.
        float Nex_Y = (AreaHeight - (Margin + EditH));
        lgUtil.setViewFLayout(Margin, Nex_Y, (AreaWidth - (Margin * 2)), TipH, NextBtn);
        NextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TipH / 2.5f);
        lgUtil.setRadius(0xFF48D9B2, 0, 0, TipH / 5, NextBtn);  // 四个圆角

        TipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TipH / 2.5f);
        TipText.setLineSpacing(0f,1.5f);//设置倍数行高

        SsidEdit.setPadding((int)(Margin * 2), 0, (int)(SFText + (Margin / 3)), 0);//设置内边距
        PwdEdit.setPadding((int)(Margin * 2), 0, (int)(EditH), 0);//设置内边距

        SsidEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (EditH / 2.5f));
        PwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (EditH / 2.5f));

        // The input type and eye image are reapplied after every layout pass, so the current show
        // or hide state survives a configuration change.
        setEditPwdIsShow(PwdIptFalg, PwdEdit, PwdClImg);
    }


    // 点击事件
    @Override
    public void onClick(View v)
    {
        // Ignores a null view; every other id not listed falls to default and is ignored.
        if (v == null)
            return;
        switch (v.getId())
        {
            case R.id.CntWiFiReturnBtn:             // 返回
                onReturnBtn();
                break;
            case R.id.CntWiFiQrCodeBtn:             // 二维码
                onQrCodeBtn();
                break;
            case R.id.CntWiFiSsidEditLImg:          // 清除编辑框内容
                onCleanSsidEdit();
                break;
            case R.id.CntWiFiPwdEditImg:              // 切换编辑框显示密码/隐藏密码
                // PwdIptFalg starts true, so the first tap on the eye hides the password.
                Boolean flag = !PwdIptFalg;
                onIsShowPwdIptEdit(flag);
                break;
            case R.id.CntWiFiNextBtn:               // 下一步
                onNextBtn();
                break;
            case R.id.CntWiFiSwitchNet:
                onSwitchNet();
                break;
            default:
                break;
        }
    }

    // 返回
    private void onReturnBtn()
    {
        // onBackPressed also routes here, so back and the return button both just finish the
        // activity.
        finish();
    }

    // 二维码
    private void onQrCodeBtn()
    {
    }

    // 清除编辑框内容
    private void onCleanSsidEdit()
    {
        SsidEdit.setText("");
    }

    // 设置显示密码/隐藏密码
    private void onIsShowPwdIptEdit(boolean flag) {
        PwdIptFalg = flag;
        setEditPwdIsShow(PwdIptFalg, PwdEdit, PwdClImg);
    }


    /**
     * Hides the keyboard, validates the input, then forwards the values together with the DID and
     * device type to ActivityInptPwd.
     */
    private void onNextBtn()
    {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(PwdEdit.getWindowToken(), 0); //强制隐藏键盘

        String Ssid = SsidEdit.getText().toString();
        String Pwd = PwdEdit.getText().toString();
        // An empty SSID shows a message and stops here.
        if (Ssid == null || Ssid.equals("")) {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_IptWiFiNameEmpty));
            return;
        }
        // getText().toString() gives an empty string rather than null, so an empty password also
        // fails this check. For example, "1234567" (7 chars) is rejected and "12345678" passes.
        if (Pwd != null && Pwd.length() < 8) {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_Iptlt8Word));
            return;
        }

        Log.d(TAG, "onNextBtn " + " Ssid:" + Ssid);
        // Clears the manager's shared P2PDev before moving on to the next screen.
        IpcMange.P2PDev = null;
        Bundle bundle = new Bundle();

        // "ePwdIptTypeKey" is always sent as 0 from this screen.
        bundle.putInt("ePwdIptTypeKey", 0);
        bundle.putString("eDidKey", IpcDid);
        bundle.putInt("eDevTypeKey", DevType);
        bundle.putString(eWiFiSsidKey, Ssid);
        bundle.putString(eWiFiPwdKey, Pwd);

        lgUtil.GotoActivity(this, ActivityInptPwd.class, bundle);
    }

    // WiFi直连
    private void onSwitchNet()
    {
        Log.i(TAG, "WiFi直连");
        // Opens the system Wi-Fi settings with the same flags that onlxDialogCommit uses.
        Intent intent =new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 设置编辑框是否显示
    private void setEditPwdIsShow(boolean PwdIptFalg, EditText PwdEdit, ImageView PwdImg) {

        // True selects the visible-password input type with the open-eye image; false masks the
        // text and shows the closed-eye image.
        if (PwdIptFalg) {
            PwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 密码明文显示
            PwdImg.setBackgroundResource(R.mipmap.set_eye_open); //  眼睛打开
        } else {
            PwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 密码暗文显示
            PwdImg.setBackgroundResource(R.mipmap.set_eye_close); // 眼睛闭上
        }
    }

    // 关闭对该设备的连接
    private void onStopAdd()
    {
        // Returns at once when there is no device. Otherwise it destroys the connection before
        // dropping the reference.
        if (mIpc == null)
            return;
        // 销毁连接

        mIpc.DestroyLgP2P();
        mIpc = null;  // 最后清除


    }

    @Override
    public void onlxDialogDismiss(int i) {
        // The dialog id is logged in hex, for example 0x301 for DalgMsgGtoCntWiFi.
        Log.d(TAG, String.format(Locale.ENGLISH, "onlxDialogDismiss 消失: 0x%x", i));
    }

    @Override
    public void onlxDialogTimeOut(int i) {

    }

    @Override
    public void onlxDialogCommit(int i) {
        // Only DalgMsgGtoCntWiFi acts: it opens the Wi-Fi settings and closes the dialog, then
        // runs on into default, which only breaks.
        switch (i) {
            case DalgMsgGtoCntWiFi:
                // 打开手机WiFi设置界面

                Intent intent =new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // 关闭对话框
                mDialog.close();
            default:

                break;
        }
    }

    /**
     * The LgP2P callbacks from here down are all empty, so device events reaching this activity
     * have no effect.
     */
    @Override
    public void CallbackTRecListInFo(LgP2P ipc, LgP2P.lgTRecNode[] trecNodes, boolean isJuniorDev) {

    }

    @Override
    public void CallbackDevPwdInFo(LgP2P ipc, int ret, int index) {

    }

    @Override
    public void CallbackConnectState(LgP2P ipc, int state) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P ipc, LgP2P.lgWiFiNode[] wiFiNodes, int len) {

    }

    @Override
    public void CallbackWiFiInFo(LgP2P ipc, LgP2P.lgWiFiInFo info) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P ipc, LgP2P.lgEmailInFo info) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P ipc, LgP2P.lgAliCloudInFo info) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P ipc, LgP2P.lgStreamInFo info) {

    }

    @Override
    public void CallbackParameters(LgP2P ipc, LgP2P.lgRecvInFo info) {

    }

    @Override
    public void CallbackEvenInFo(LgP2P ipc, LgP2P.lgEvenInFo info) {

    }

    @Override
    public void CallbackUpgradeInFo(LgP2P ipc, LgP2P.lgUpgradeInFo info) {

    }

    @Override
    public void CallbackStream(LgP2P ipc, LgP2P.lgFrameInFo info) {

    }

    @Override
    public void CallbackSdCarState(LgP2P ipc, LgP2P.lgSdCarStateInFo info) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P ipc, LgP2P.lgSdCarBasicInFo info) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P ipc, LgP2P.lgMsgInFo[] info, int state) {

    }

    @Override
    public void CallbackSupResList(LgP2P ipc, LgP2P.lgiSize[] iSize) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P ipc, LgP2P.lgHardwareInFo info)
    {

    }

    @Override
    public void CallbackMdtState(LgP2P ipc, LgP2P.lgMdtInFo info, boolean isRestFlag) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P ipc, LgP2P.lgSdCarFolderNode[] sdCarFolderNodes, int len) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P ipc, LgP2P.lgSdCarFileNode[] sdCarFileNodes, int len) {

    }

    /**
     * Download-state reports from the device are ignored here like the other callbacks.
     */
    @Override
    public void CallbackSdCarDownLoadlState(LgP2P ipc, LgP2P.lgSdCarDlState sdCarDlState) {

    }
}
