/*
 * Lets the user enter, scan or pick from an image a camera device ID, checks it, and adds that
 * camera over P2P. Submitting checks the ID against DidMrks and the manager's device list. For
 * non-RTOS IDs, and for RTOS IDs whose SSID the phone is not on, it builds an LgP2P in mIpc,
 * connects it and shows a 15 s loading dialog. CallbackConnectState, CallbackDevPwdInFo and the
 * lxDialog callbacks then move the attempt forward. It ends in one of four ways: the device is
 * saved, it is handed to IpcMange.P2PDev for the password screen, it is routed to a reset or Wi-Fi
 * screen on timeout, or mIpc is torn down. mIpc, IsStopAdd and mSMode are the state these
 * callbacks share, and each callback checks them first.
 */
package com.drarivan.ipcaddcfg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ImageUtil;
import com.drarivan.application.BaseApplication;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgAutoCase;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lxDialog;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Only CallbackConnectState and CallbackDevPwdInFo of the P2P interface do any work. The other P2P
 * callbacks are empty bodies that the interface requires.
 */
public class ActivityInptDid extends AppCompatActivity implements View.OnClickListener,
        lxDialog.Callback,LgP2P.LgP2PInterface
{
    private static final String TAG = "ActivityInptDid";
    /**
     * The same key is read from the incoming extras in onCreate and written into the bundles sent
     * to ActivityCntWiFi and ActivityResetDev, so those screens receive the ID under this name.
     */
    public static final String eDidKey      = "eDidKey";        // 摄像机标识字符串KEY
    public static final String eDevTypeKey  = "eDevTypeKey";    // 摄像机类型KEY
    /**
     * Spacing is a fraction of the screen height. For a 1920 px tall screen, indline = 0.025 *
     * 1920 = 48 px.
     */
    private static final float IndSl        = 0.025f;           // 控键之间间隔系数
    /**
     * The top bar takes 10% of the screen height, e.g. 0.1 * 1920 = 192 px.
     */
    private static final float TVHSl        = 0.1f;             // 顶层高度系数
    /**
     * REQUEST_CODE marks results from the QR scanner. REQUEST_IMAGE marks a picked image, whose QR
     * code onActivityResult decodes.
     */
    private static final int REQUEST_CODE   = 100;
    private static final int REQUEST_IMAGE  = 200;

    /**摄像机管理*/
    private lgP2PMange IpcMange = lgP2PMange.getInstance();
    /**
     * This is the device object of the attempt in progress, or null when no attempt is in
     * progress. onStopAdd and a successful RTOS add both set it back to null. Once it is stored in
     * IpcMange.P2PDev, onDestroy leaves it alive.
     */
    private LgP2P mIpc = null;                          // 摄像机对象
    private DisplayMetrics dmSize = null;
    /**
     * Holds the ID passed in by the caller, or one taken from the current Wi-Fi name. ShowView
     * copies it into the ID field.
     */
    private String IpcDid = null;
    /**
     * This stays -1 only when no extras are passed. With extras that lack the key, Bundle.getInt
     * returns 0. The value is only forwarded, unchanged, to the next screen.
     */
    private int DevType = -1;

    /**视图控键控件*/
    private FrameLayout TopView = null;                 // 顶层视图
    private Button ReturnBtn = null;                    // 返回按钮
    private TextView TitleText = null;                  // 标题显示
    private Button QrCodeBtn = null;                    // 二维码按钮
    private FrameLayout InputView = null;               // 输入视图
    private EditText DidEditText = null;                // 摄像机标识输入框
    private EditText PwdEditText = null;                // 摄像机密码输入框
    private ImageView DidEditImg = null;                // 清除输入图标
    private ImageView PwdEditImg = null;                // 密码显示图标
    private Button StartAddBtn = null;                  // 提交按钮
    private FrameLayout PwdView = null;                 // 密码设置视图
    private EditText PwdIptEdit = null;                 // 输入密码输入框
    private EditText PwdCftEdit = null;                 // 再次密码输入框
    private ImageView PwdIptImg = null;                 // 输入密码显示图标
    private ImageView PwdCftImg = null;                 // 再次密码显示图标
    private Button SetPwdBtn = null;                    // 设置密码按钮

    // 密码是否显示
    private boolean PwdIptFalg = false;
    private boolean SetPwdIptFalg = false;
    private boolean SetPwdCftFalg = false;

    /** 添加设备提示状态*/
    private static final int DialogMsgCnting  = 1;
    private static final int DialogMsgIptPwd  = 2;
    private static final int DalgMsgLogining  = 3;
    /**
     * Selects the panel that ShowView shows. It also decides what the shared submit button does
     * and where the back key goes.
     */
    private enum SMode
    {
        DidIpt,
        PwdIpt,
        SetPwd
    }
    private SMode mSMode = SMode.DidIpt;
    private lxDialog mDialog = lxDialog.getInstance();
    /**
     * While true, dismissing the DialogMsgIptPwd dialog destroys mIpc. Only a successful DevLogin
     * sets it to false, and every dismissal sets it back to true, so a false value covers only the
     * next dismissal.
     */
    private boolean IsStopAdd = true;

    /**设备标识号验证*/
    private static final String DidMrks = "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$";
    /**
     * Pattern.matches throws on a null input. The catch turns that into false, so a null Wi-Fi
     * name or scan result counts as an invalid ID.
     */
    private boolean CheckDid(String Did)
    {
        try
        {
            return (Pattern.matches(DidMrks,Did));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 配置改变时
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // Sizes are derived from the current screen pixels, so they are recomputed whenever this
        // callback runs, because width and height can swap. The lines after super only log the new
        // orientation.
        lgSetLayout();/** 重新规置分局 */
        super.onConfigurationChanged(config);
        Configuration configuration = this.getResources().getConfiguration();
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.d(TAG, "onConfigurationChanged: "+portrait);
    }

    /**
     * 窗口创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while a connection attempt and its loading dialog are running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_inptdid);                          // 初始化视图

        //application添加activity
        BaseApplication.getInstance().addActivity(this);
        lgUtil.SetAttributes(this,true);                                    // 状态条显示

        // Extras are optional. Without them, IpcDid stays null and ShowView fills it from the
        // Wi-Fi name instead.
        Bundle bd = this.getIntent().getExtras();                           // 取传入数据
        if (bd != null)
        {
            IpcDid = bd.getString(eDidKey);
            DevType = bd.getInt(eDevTypeKey);
        }
        // Views must be looked up first, because lgSetLayout and ShowView both use these fields
        // without null checks.
        lgFindView();                                                       // 取控键句柄
        lgSetLayout();                                                      // 布局设置
        ShowView(SMode.DidIpt);
    }
    // 返回键 按钮回调
    @Override
    public void onBackPressed()
    {
        // From either password panel, the back key returns to the ID panel. Only from the ID panel
        // does it leave for the home screen.
        if (mSMode != SMode.DidIpt)
        {
            ShowView(SMode.DidIpt);                                         // 切换界面
            return;
        }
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

        /**注册回调*/
        ReturnBtn.setOnClickListener(this);                         // 返回按钮
        QrCodeBtn.setOnClickListener(this);                         // 二维码按钮
        DidEditImg.setOnClickListener(this);                        // 删除所有输入
        PwdEditImg.setOnClickListener(this);                        // 是否显示密码
        StartAddBtn.setOnClickListener(this);                       // 添加按钮
        PwdIptImg.setOnClickListener(this);                         // 是否显示密码
        PwdCftImg.setOnClickListener(this);                         // 是否显示密码
        SetPwdBtn.setOnClickListener(this);                         // 设置密码按钮
    }

    @Override
    protected void onPause()
    {
        /**注销回调*/
        ReturnBtn.setOnClickListener(null);                         // 返回按钮
        QrCodeBtn.setOnClickListener(null);                         // 二维码按钮
        DidEditImg.setOnClickListener(null);                        // 删除所有输入
        PwdEditImg.setOnClickListener(null);                        // 是否显示密码
        StartAddBtn.setOnClickListener(null);                       // 添加按钮
        PwdIptImg.setOnClickListener(null);                         // 是否显示密码
        PwdCftImg.setOnClickListener(null);                         // 是否显示密码
        SetPwdBtn.setOnClickListener(null);                         // 设置密码按钮
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     *  销毁
     */
    @Override
    protected void onDestroy()
    {
        // mIpc is destroyed unless it is the object now held by IpcMange.P2PDev. If mIpc is
        // already null and P2PDev is not, onStopAdd simply returns.
        mDialog.close();
        if (mIpc != IpcMange.P2PDev)
            onStopAdd();
        Log.d(TAG, "onDestroy: ");
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 找寻布局控件
     */
    private void lgFindView()
    {
        // The casts assume each layout ID refers to a widget of the stated type.
        TopView = (FrameLayout) findViewById(R.id.IpcAddTopView);
        ReturnBtn = (Button) findViewById(R.id.IpcAddReturnBtn);
        TitleText = (TextView) findViewById(R.id.IpcAddTieleText);
        QrCodeBtn = (Button) findViewById(R.id.IpcAddQrCodeBtn);

        InputView = (FrameLayout) findViewById(R.id.IpcAddInputView);
        DidEditText = (EditText) findViewById(R.id.IpcAddDidInputEdit);
        DidEditImg = (ImageView) findViewById(R.id.IpcAddDidInputEditImg);
        PwdEditText = (EditText) findViewById(R.id.IpcAddPwdInputEdit);
        PwdEditImg = (ImageView) findViewById(R.id.IpcAddPwdInputEditImg);
        StartAddBtn = (Button) findViewById(R.id.IpcAddSubmitBtn);

        PwdView = (FrameLayout) findViewById(R.id.IpcAddSetPwdView);
        PwdIptEdit = (EditText) findViewById(R.id.IpcAddSetPwdInputEdit);
        PwdCftEdit = (EditText) findViewById(R.id.IpcAddSetPwdConfirmEdit);
        PwdIptImg = (ImageView) findViewById(R.id.IpcAddSetPwdInputEditImg);
        PwdCftImg = (ImageView) findViewById(R.id.IpcAddSetPwdConfirmEditImg);
        SetPwdBtn = (Button) findViewById(R.id.IpcAddSetPwdBtn);
    }

    /**
     * 布局设置
     */
    private void lgSetLayout()
    {
        // Both orientations end in lgSetLayoutLand, so the proportional layout is the same either
        // way.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration configuration = this.getResources().getConfiguration();
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (portrait)   lgSetLayoutPort(dm);
        else            lgSetLayoutLand(dm);
    }

    /**
     * 竖屏设置
     */
    private void lgSetLayoutPort(DisplayMetrics dm)
    {
        int wid, hei;
        wid = dm.widthPixels;
        hei = dm.heightPixels;
        lgSetLayoutLand(dm);
    }

    /**
     * 横屏/其他
     */
    private void lgSetLayoutLand(DisplayMetrics dm)
    {
        // For a 1080x1920 screen: indline = 48, ytxs = 192 and txs = 144. The return button is at
        // (0, 48) with size 144x144, the title runs from x = 144 with width 792, and the QR button
        // starts at x = 936.
        float wid, hei, txs, ytxs;
        float indline = IndSl * dm.heightPixels;                    // 间隔线宽度
        wid = dm.widthPixels;
        hei = dm.heightPixels;
        ytxs = TVHSl * hei;                                         // 顶部视图高
        txs = ytxs * 0.75f;                                         // 图标按钮高宽
        lgUtil.setViewFLayout(0, 0, wid, ytxs, TopView);            // 布置顶层视图
        lgUtil.setViewFLayout(0, ytxs - txs, txs, txs, ReturnBtn);  // 返回按钮布置
        lgUtil.setViewFLayout(txs, ytxs - txs, wid - 2 * txs, txs, TitleText); // 标题布置
        lgUtil.setViewFLayout(wid - txs, ytxs - txs, txs, txs, QrCodeBtn); //扫描按钮布置
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txs / 2);   //标题字大小设置
        TitleText.setMaxWidth((int) (wid - 2 * txs));                 //标题最大宽度

        // With ytxs = 192: input height = 153.6, button height = 124.8, and the input area is 1920
        // - 192 = 1728 tall.
        float iptViewH = ytxs * 0.8f;                               // 输入框高
        float ico = ytxs * 0.65f;                                   // 按钮高
        float ioff = hei - ytxs;                                    // 输入层名高
        lgUtil.setViewFLayout(0, ytxs, wid, ioff, InputView);       // 布置输入层视图
        // The ID and password fields share one rectangle. ShowView keeps only one of them visible
        // at a time.
        lgUtil.setViewFLayout(0, indline, wid, iptViewH, DidEditText); // 设备id输入框
        lgUtil.setViewFLayout(wid - iptViewH, indline, iptViewH, iptViewH, DidEditImg); //删除按鈕
        lgUtil.setViewFLayout(0, indline, wid, iptViewH, PwdEditText); // 密码输入框
        lgUtil.setViewFLayout(wid - iptViewH, indline, iptViewH, iptViewH, PwdEditImg); // 是否显示密码
        // The button's top is at 48 + 153.6 + 48 = 249.6. It is inset 2*indline on each side: x =
        // 96 and width = 1080 - 192 = 888.
        lgUtil.setViewFLayout(2 * indline,indline +iptViewH +indline, wid - 4 * indline,
                ico, StartAddBtn);//提交按钮

        StartAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ico / 2.5f); // 提交按钮字大小
        lgUtil.setRadius(0xff48d9b2, 0, 0, ico / 5f, StartAddBtn); // 提交按钮背影色
        // The right padding equals the icon width, so typed text never runs under the icon placed
        // at the field's right edge.
        DidEditText.setPadding((int) (2 * indline), 0, (int) iptViewH, 0);// 输入文本框边距设置
        PwdEditText.setPadding((int) (2 * indline), 0, (int) iptViewH, 0);
        DidEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iptViewH / 2.5f); // 输入框字大小
        PwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iptViewH / 2.5f);
        // A TransformationMethod changes only what is displayed. getText still returns the raw
        // input, which is why onSubmitBtn uppercases it again.
        DidEditText.setTransformationMethod(new lgAutoCase());      // 转小写为大写

        // setInputType is re-applied on each layout pass, so the masked or visible state follows
        // the flag.
        setEditPwdIsShow(PwdIptFalg, PwdEditText, PwdEditImg);      // 是否显示密码
        lgUtil.setViewFLayout(0, ytxs, wid, ioff, PwdView);         // 设置密码视图布置
        lgUtil.setViewFLayout(0, indline, wid, iptViewH, PwdIptEdit); // 输入密码输入框布置
        lgUtil.setViewFLayout(wid - iptViewH, indline, iptViewH, iptViewH, PwdIptImg); //是否显示图标
        // The confirm field sits 2 px below the first password field, at y = 48 + 153.6 + 2.
        lgUtil.setViewFLayout(0, indline+iptViewH+2,wid, iptViewH, PwdCftEdit);// 再次输入密码布置
        lgUtil.setViewFLayout(wid - iptViewH, indline + iptViewH + 2, iptViewH, iptViewH, PwdCftImg);//是否显示
        // The button's top is at indline + 3 * iptViewH, e.g. 48 + 460.8 = 508.8.
        lgUtil.setViewFLayout(2 * indline, indline + 3 * iptViewH,wid - 4 * indline, ico, SetPwdBtn); //设置密码按钮

        SetPwdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ico / 2.5f);
        lgUtil.setRadius(0xff48d9b2, 0, 0, ico / 5f, SetPwdBtn);
        PwdIptEdit.setPadding((int) (2 * indline), 0, (int) iptViewH, 0);
        PwdCftEdit.setPadding((int) (2 * indline), 0, (int) iptViewH, 0);
        PwdIptEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, iptViewH / 2.5f);
        PwdCftEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, iptViewH / 2.5f);
        setEditPwdIsShow(SetPwdIptFalg, PwdIptEdit, PwdIptImg);
        setEditPwdIsShow(SetPwdCftFalg, PwdCftEdit, PwdCftImg);
    }

    /**
     * 按钮回调
     */
    @Override
    public void onClick(View view)
    {
        if (view == null)
            return;
        switch (view.getId())
        {
            case R.id.IpcAddReturnBtn:
                onReturnBtn();
                break;
            case R.id.IpcAddQrCodeBtn:
                onQrCodeBtn();
                break;
            case R.id.IpcAddDidInputEditImg:
                onCleanIdIptEdit();
                break;
            case R.id.IpcAddPwdInputEditImg:
                onIsShowPwdIptEdit();
                break;
            // The submit button serves both the ID and password panels. In SetPwd mode this case
            // does nothing.
            case R.id.IpcAddSubmitBtn:
                if (mSMode == SMode.DidIpt)
                {
                    onSubmitBtn();
                }
                else if (mSMode == SMode.PwdIpt)
                {
                    onPwdIptBtn();
                }
                break;
            case R.id.IpcAddSetPwdInputEditImg:
                onIsShowSetPwdIptEdit();
                break;
            case R.id.IpcAddSetPwdConfirmEditImg:
                onIsShowSetPwdCfiEdit();
                break;
            case R.id.IpcAddSetPwdBtn:
                onSetPwdBtn();
                break;
        }
    }

    private void onReturnBtn()
    {
        lgUtil.GotoActivity(this, HomeActivity.class, null);        // 跳转摄像机配置主界面
    }

    /**
     * 二维码 按钮
     */
    private void onQrCodeBtn()
    {
        Intent intent = new Intent();
        intent.setClass(ActivityInptDid.this, CaptureActivity.class);
        // The scanner's reply comes back through onActivityResult with REQUEST_CODE.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE);
        // The field is cleared after the scanner is launched. A cancelled or rejected scan
        // therefore leaves it empty.
        DidEditText.setText(null);              // 进二维码扫描前,清除原来数据
    }

    /**
     * 输入框清除按钮
     */
    private void onCleanIdIptEdit()
    {
        DidEditText.setText("");
    }

    /**
     * 是否显示 输入密码
     */
    private void onIsShowPwdIptEdit()
    {
        // Each tap flips the flag and immediately updates the field's mask and eye icon.
        PwdIptFalg = !PwdIptFalg;
        setEditPwdIsShow(PwdIptFalg, PwdEditText, PwdEditImg);
    }

    /**
     * 提交按钮
     */
    private void onSubmitBtn()
    {
        if (DidEditText == null)
            return;
        // 收起键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any message or loading dialog appears.
        imm.hideSoftInputFromWindow(DidEditText.getWindowToken(), 0);

        String Str = DidEditText.getText().toString();          // 取输入设备ID
        // An empty field only shows a prompt. Nothing is connected.
        if (Str.equals(""))
        {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_IptDevDid));      // 提示输入设备ID
            return;
        }

        /**验证设备ID合法性*/
        String Did = Str.toUpperCase();
        Log.d("ActivityInptDid", "onSubmitBtn: " + Did);
        if (!CheckDid(Did))                                         // 验证设备ID合法
        {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_InvalDevDid));    // 提示设备ID不合法
            return;
        }

        /**在摄像机List中查找是否存在*/
        if ((LgP2P.IsRtosIpc(Did)!=1) && (IpcMange.lgCheckP2PDevExsit(Did) != null))
        {
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_DevIsExsit)); // 提示设备已存在
            lgUtil.GotoActivity(this, HomeActivity.class, null);    // 跳转摄像机配置主界面
            return;
        }

        /** 如果还有其他原来的对像,则先删除*/
        if ((mIpc !=null) && (mIpc != IpcMange.P2PDev))
        {
            mIpc.DestroyLgP2P();
            mIpc = null;
        }

        //对RTOS机型进行配网处理
        if (LgP2P.IsRtosIpc(Did)==1)
        {
            String SsidStr = lgUtil.getWiFiName(this);              //RTOS的SSID是其设备标识内容

            //手机的SSID已经变成了RTOS的SSID
            if (!TextUtils.isEmpty(SsidStr) && SsidStr.equals(Did))
            {
                Str = DidEditText.getText().toString().toUpperCase();
                DidEditText.setText(Str);       //更改为规范化后的设备ID并传下一个界面
                Bundle bd = new Bundle();
                bd.putString(eDidKey, Str);
                bd.putInt(eDevTypeKey, DevType);
                //直接跳到WiFi配网界面
                lgUtil.GotoActivity(this, ActivityCntWiFi.class, bd);
                return;
            }
        }

        /**在摄像机List中未存在,加入初始数据*/
        mIpc = new LgP2P(this, Did,        // 设备UID
                Did,                       // 设备昵称
                null,                      // 用户名
                "1");              // 设备密码
        // Setting Interface routes this object's callbacks to this activity. The callbacks ignore
        // any other LgP2P instance.
        mIpc.Interface = this;

        /**网络连接,等待登入*/
        mIpc.ConnectP2P(mIpc.P2PCntx,mIpc.Did,1);
        mDialog.showLoad(this, DialogMsgCnting, 15 * 1000, getString(R.string.ShowMsg_Connecting));
    }

    /**
     *  是否显示 设置密码
     */
    private void onIsShowSetPwdIptEdit()
    {
        SetPwdIptFalg = !SetPwdIptFalg;
        setEditPwdIsShow(SetPwdIptFalg, PwdIptEdit, PwdIptImg);
    }
    /**
     *  是否显示 再次密码
     */
    private void onIsShowSetPwdCfiEdit()
    {
        SetPwdCftFalg = !SetPwdCftFalg;
        setEditPwdIsShow(SetPwdCftFalg, PwdCftEdit, PwdCftImg);
    }
    /**
     * 显示视图
     * @param Mode  视图ID
     */
    private void ShowView(SMode Mode)
    {
        // Everything is hidden first, then the chosen panel's views are made visible. That is how
        // only one panel shows at a time.
        mSMode = Mode;
        InputView.setVisibility(View.GONE);
        PwdView.setVisibility(View.GONE);
        DidEditText.setVisibility(View.GONE);
        DidEditImg.setVisibility(View.GONE);
        PwdEditText.setVisibility(View.GONE);
        PwdEditImg.setVisibility(View.GONE);

        switch (mSMode)
        {
            case DidIpt:
                TitleText.setText(lgLc.Str(this, R.string.ADTiele_InputDid));
                // With no ID known, the current Wi-Fi name is used when it matches DidMrks. The
                // result is kept in IpcDid, even when it is empty.
                if (IpcDid == null || IpcDid.equals(""))
                {
                    String Str = lgUtil.getWiFiName(this);
                    if (!CheckDid(Str))
                        Str = "";
                    IpcDid = Str;
                }
                // The field is refilled from IpcDid each time this panel is shown. Text typed
                // before switching panels is replaced.
                DidEditText.setText(IpcDid);
                DidEditText.setHint(lgLc.Str(this, R.string.ADIptHint_IptDid));
                DidEditText.setVisibility(View.VISIBLE);
                DidEditImg.setVisibility(View.VISIBLE);
                InputView.setVisibility(View.VISIBLE);
                break;
            case PwdIpt:
                TitleText.setText(lgLc.Str(this, R.string.ADTiele_DevPwd));
                // The password field is cleared on every entry to this panel.
                PwdEditText.setText("");
                PwdEditText.setHint(lgLc.Str(this, R.string.ADIptHint_IptPwd));
                PwdEditText.setVisibility(View.VISIBLE);
                PwdEditImg.setVisibility(View.VISIBLE);
                InputView.setVisibility(View.VISIBLE);
                break;
            case SetPwd:
                TitleText.setText(lgLc.Str(this, R.string.ADTiele_SetDevPwd));
                PwdView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置 显示/隐藏
     */
    private void setEditPwdIsShow(boolean Flag, EditText EditText, ImageView ImgV)
    {
        // true shows the plain text with the open-eye icon. false masks the text with the
        // closed-eye icon.
        if (Flag)
        {
            EditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            ImgV.setBackgroundResource(R.mipmap.set_eye_open);
        }
        else
        {
            EditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            ImgV.setBackgroundResource(R.mipmap.set_eye_close);
        }
    }

    /**
     * 二维码扫描后，在本界面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String Str;
        // result_type 1 carries a decoded string, and 2 only shows the failure message. 3 re-reads
        // the current Wi-Fi name and uses it if it matches.
        if (requestCode == REQUEST_CODE)                            // 处理扫描结果（在界面上显示）
        {
            Log.w("ActivityInptDid", "onActivityResult: 处理扫描结果（在界面上显示）" + (data == null));
            if (data != null)
            {
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;

                if (bundle.getInt("result_type") == 1)
                {
                    Str = bundle.getString("result_string");
                    // A scanned string that fails DidMrks is rejected. The field stays empty
                    // because onQrCodeBtn cleared it.
                    if (!CheckDid(Str))
                    {
                        lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_QRCodeFailed));
                        return;
                    }
                    if (DidEditText != null)
                        DidEditText.setText(Str);
                }
                else if (bundle.getInt("result_type") == 2)
                {
                    lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_QRCodeFailed));
                }
                else if (bundle.getInt("result_type") == 3)
                {
                    Str = lgUtil.getWiFiName(this);
                    if (CheckDid(Str) && (DidEditText != null))
                        DidEditText.setText(Str);
                    Log.w("ActivityInptDid", "二维码扫描回来,进DID输入界面:"+Str);
                }
            }
        }
        else if ((requestCode == REQUEST_IMAGE) && (data != null))  // 处理选择图片结果
        {
            Uri uri = data.getData();
            try
            {
                // The picked image's URI is turned into a file path and decoded. onAnalyzeFailed
                // is empty, so an unreadable image leaves the field unchanged. Exceptions are only
                // printed.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback()
                {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result)
                    {
                        if (!CheckDid(result))
                        {
                            lgUtil.lgShowMsg(ActivityInptDid.this, getString(R.string.ShowMsg_QRCodeFailed));
                            return;
                        }
                        if (DidEditText != null)
                            DidEditText.setText(result);
                    }

                    @Override
                    public void onAnalyzeFailed()
                    {
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Log.i("ActivityInptDid", "返回: " + requestCode);
    }

    /*
     * 停止添加设备
     */
    private void onStopAdd()
    {
        // Calling this twice is harmless, because the second call sees null and returns.
        if (mIpc == null)
            return;
        mIpc.DestroyLgP2P();
        mIpc = null;
    }

    @Override
    public void onlxDialogDismiss(int eDialogID)
    {
        Log.d(TAG, "onlxDialogDismiss 消失: " + eDialogID);
        // Only the password dialog's dismissal stops the add, and only while IsStopAdd is still
        // true.
        if (eDialogID == DialogMsgIptPwd)
        {
            if (IsStopAdd)
                onStopAdd();
        }
        IsStopAdd = true;
    }

    @Override
    public void onlxDialogTimeOut(int eDialogID)
    {
        // A connect or login timeout tears the attempt down and shows a message, then picks the
        // next screen. IsRtosIpc 0 goes to ActivityResetDev and 1 goes to ActivityCntWiFi. Any
        // other value stays on this screen.
        if ((eDialogID == DialogMsgCnting) || (eDialogID == DalgMsgLogining))  //连接或登入超时
        {
            onStopAdd();
            mDialog.close();
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_CntTimeOut));

            /**根据不同的UID类型,进对应的配置界面*/
            String Str = DidEditText.getText().toString().toUpperCase();
            DidEditText.setText(Str);       //更改为规范化后的设备ID并传下一个界面
            Bundle bd = new Bundle();
            bd.putString(eDidKey, Str);
            bd.putInt(eDevTypeKey, DevType);
            switch (LgP2P.IsRtosIpc(Str))
            {
                case 0:
                    lgUtil.GotoActivity(this, ActivityResetDev.class, bd);
                    break;
                case 1:
                    lgUtil.GotoActivity(this, ActivityCntWiFi.class, bd);
                    break;
            }
        }
    }

    /**
     * 提交密码回来
     */
    @Override
    public void onlxDialogCommit(int eDialogID)
    {
        // Only the first entered string is used as the password. It is null if the dialog returned
        // nothing.
        switch (eDialogID)
        {
            case DialogMsgIptPwd:
                // A null mIpc means the attempt was already stopped by a timeout, a failure or a
                // dismissal.
                if (mIpc == null)   // 添加终止
                    return;
                List<String> lgStrs = mDialog.getIptStrs();
                String Str = null;
                if ((lgStrs != null) && (lgStrs.size() >= 1))
                    Str = lgStrs.get(0);
                /**设备登入*/
                mIpc.Interface = this;
                // A positive result means the login request went out. The activity then waits up
                // to 5 s under DalgMsgLogining, and IsStopAdd = false keeps the next
                // password-dialog dismissal from destroying mIpc. Any other result just closes the
                // dialog.
                if (mIpc.DevLogin(mIpc.P2PCntx, Str) > 0)    // 登入
                {
                    IsStopAdd = false;
                    mDialog.showLoad(this, DalgMsgLogining, 5 * 1000, getString(R.string.ShowMsg_Logining));
                }
                else
                {
                    mDialog.close();
                }
                break;
        }
    }

    private void onPwdIptBtn()
    {
    }

    private void onSetPwdBtn()
    {
    }


    @Override
    public void CallbackStream(LgP2P P2P, LgP2P.lgFrameInFo sInFo)
    {
    }

    @Override
    public void CallbackEvenInFo(LgP2P P2P, LgP2P.lgEvenInFo sInFo)
    {
    }

    @Override
    public void CallbackStreamInFo(LgP2P P2P, LgP2P.lgStreamInFo sInFo)
    {
    }

    @Override
    public void CallbackTRecListInFo(LgP2P P2P, LgP2P.lgTRecNode[] Node, boolean bNew)
    {
    }

    @Override
    public void CallbackHardwareInFo(LgP2P P2P, LgP2P.lgHardwareInFo sInFo)
    {
    }

    @Override
    public void CallbackSdCarState(LgP2P P2P, LgP2P.lgSdCarStateInFo sInFo)
    {
    }

    @Override
    public void CallbackSdCarFolderList(LgP2P P2P, LgP2P.lgSdCarFolderNode[] Node, int Count)
    {
    }

    @Override
    public void CallbackSdCarFileList(LgP2P P2P, LgP2P.lgSdCarFileNode[] Node, int Count)
    {
    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P P2P, LgP2P.lgSdCarDlState sInFo)
    {
    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P P2P, LgP2P.lgSdCarBasicInFo sInFo)
    {
    }

    @Override
    public void CallbackMdtState(LgP2P P2P, LgP2P.lgMdtInFo sInFo, boolean IsSet)
    {
    }

    @Override
    public void CallbackSupResList(LgP2P P2P, LgP2P.lgiSize[]Node)
    {
    }

    /**
     * 连接状态回调
     * @param P2P           设备标识
     * @param ConnectState  连接状态
     */
    @Override
    public void CallbackConnectState(LgP2P P2P, int ConnectState)
    {
        // Events from any LgP2P other than the current attempt are ignored, including late ones
        // after mIpc was cleared.
        if ((P2P==null)||(P2P!=mIpc))       // 指针和类型有效性验证
            return;

        // Non-negative states mean the connection is still in progress, and -3 is ignored. Any
        // other negative state ends the attempt: -4 shows the invalid-ID message, and e.g. -1
        // shows the generic add error.
        if (ConnectState >= 0)         // 连接中
            return;
        else if (ConnectState == -3)    //不做处理
            return;

        onStopAdd();                    // 停止添加
        mDialog.close();
        if (ConnectState == -4)    // 无效设备id
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_InvalDevDid));
        else
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_AddDevErr));
    }

    @Override
    public void CallbackUpgradeInFo(LgP2P P2P, LgP2P.lgUpgradeInFo sInFo)
    {
    }

    @Override
    public void CallbackParameters(LgP2P P2P, LgP2P.lgRecvInFo sInFo)
    {
    }

    /**
     *  摄像机回来的密码信息,进行处理
     */
    @Override
    public void CallbackDevPwdInFo(LgP2P Pi, int Type, int LockFlag)
    {
        if ((Pi == null)||(Pi!=mIpc))       // 指针和类型有效性验证
            return;

        // Type 0 with an RTOS ID adds the device directly. Other Type 0 devices, and any non-zero
        // Type, go to the password screen.
        if (Type == 0)
        {
            if (LgP2P.IsRtosIpc(mIpc.Did)==1)     // RTOS设备直接添加
            {
                // The device password is read from the device before it is registered, and the
                // device list is saved so the new entry persists.
                Pi.Pwd = Pi.GetDevPwd(Pi.P2PCntx);
                IpcMange.AddP2PDev(this,mIpc);
                IpcMange.lgSaveDevList(this);

                if (mIpc.IsRtosDev(mIpc.P2PCntx))
                    mIpc.DisConnectP2P(mIpc.P2PCntx);

                // Clearing Interface stops further callbacks into this activity. A null mIpc means
                // onDestroy will not destroy the device the manager now keeps.
                mIpc.Interface = null;           // 注销回调
                mIpc = null;
                mDialog.close();
                lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_AddDevSuccess));

                lgUtil.GotoActivity(this, HomeActivity.class, null);
            }
            else                //其他设备的处理
            {
                mDialog.close();

                // LockFlag 0 gives ePwdIptTypeKey 1, and any other value gives 2. This is the same
                // mapping as the non-zero Type branch uses.
                if (LockFlag == 0)
                {
                    // Handing mIpc to IpcMange.P2PDev makes mIpc == P2PDev, so onDestroy leaves
                    // the connected object intact.
                    IpcMange.P2PDev = mIpc;
                    Bundle bd = new Bundle();                           // 构建跳转数据包
                    bd.putInt("ePwdIptTypeKey", 1);
                    lgUtil.GotoActivity(this, ActivityInptPwd.class, bd);//跳设备密码输入界面
                }
                else
                {
                    IpcMange.P2PDev = mIpc;
                    Bundle bd = new Bundle();//构建跳转数据包
                    bd.putInt("ePwdIptTypeKey", 2);
                    lgUtil.GotoActivity(this, ActivityInptPwd.class, bd);//跳设备密码输入界面
                }
            }
        }
        else
        {
            mDialog.close();
            // The same handover and LockFlag mapping apply here, e.g. LockFlag 3 gives
            // ePwdIptTypeKey 2.
            IpcMange.P2PDev = mIpc;
            Bundle bd = new Bundle();//构建跳转数据包
            bd.putInt("ePwdIptTypeKey", (LockFlag == 0) ? 1 : 2);
            lgUtil.GotoActivity(this, ActivityInptPwd.class, bd);//跳设备密码输入界面
        }
    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P P2P, LgP2P.lgWiFiNode[] sNode, int Node)
    {
    }

    @Override
    public void CallbackAliCloudInFo(LgP2P P2P, LgP2P.lgAliCloudInFo sInFo)
    {
    }

    @Override
    public void CallbackEmailInFo(LgP2P P2P, LgP2P.lgEmailInFo sInFo)
    {
    }

    @Override
    public void CallbackMsgInFo(LgP2P P2P, LgP2P.lgMsgInFo[] sInFos, int iCount)
	{	
	}

	@Override
    public void CallbackWiFiInFo(LgP2P P2P, LgP2P.lgWiFiInFo sInFo)
	{
	}
}
