/*
 * Collects a camera password and acts on it in one of three modes chosen by the ePwdIptTypeKey
 * extra. Mode 0 checks a new password and passes it, with the DID, device type and Wi-Fi extras,
 * to ActivityResetDev. Mode 1 sends a new password with SetDevPwd, and mode 2 logs in with
 * DevLogin; both use the shared LgP2P taken from the lgP2PMange singleton. The activity registers
 * itself as that LgP2P's Interface in onResume, shows a timed loading dialog, and waits for
 * CallbackConnectState or CallbackDevPwdInFo. On success the device is added to the manager's
 * saved list and HomeActivity opens; on failure or timeout onStopAdd destroys the connection.
 */
package com.drarivan.ipcaddcfg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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
import com.drarivan.application.HomeActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lxDialog;

import java.util.List;
import java.util.regex.Pattern;

public class ActivityInptPwd extends AppCompatActivity implements View.OnClickListener, lxDialog.Callback, LgP2P.LgP2PInterface {
    /**
     * Extra key under which the checked password is handed to ActivityResetDev in mode 0.
     */
    public static final String eDevPwdKey = "eDevPwdKey";
    /**
     * Extra key holding the mode: 0 sets a password and forwards to reset, 1 sets it on the
     * connected device, 2 logs in with an existing password.
     */
    public static final String ePwdIptTypeKey = "ePwdIptTypeKey";
    private static final String TAG = "ActivityInptPwd";


    // 对话框消息类型
    private  static final int DialogMsgCnting = 1;
    /**
     * Dialog type ids are passed to mDialog.showLoad and compared in the lxDialog callbacks to
     * decide whether a timeout or dismissal tears down the connection.
     */
    private static final int DialogMsgIptPwd = 2;
    private static final int DalgMsgLogining = 3;
    /**
     * Sizes are fractions of screen height; for a 1920 px tall screen the title bar is 192 px high
     * and the indent is 48 px.
     */
    private  static final float TitleViewHeightScale = 0.1f;
    private static final float IndentScale = 0.025f;
    /**
     * Snapshot taken when the activity is built; onResume reads it again because the manager's
     * P2PDev can change while the screen is hidden.
     */
    private lgP2PMange IpcMange = lgP2PMange.getInstance();
    private LgP2P mIpc = IpcMange.P2PDev;

    private boolean IsGetWiFiInFo  = false;
    /**
     * One to ten capital letters, a hyphen, one to eight digits, a hyphen, then one to ten capital
     * letters, e.g. "ABC-123456-XYZ".
     */
    private static final String DidPattern = "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$";//ＤＩＤ正则

    private enum  SMode{
        DidIpt,  PwdIpt, SetPwd
    }
    private DisplayMetrics dmSize = null;                               // 设置界面大小

    /**
     * Holds 0, 1 or 2 from the extras; Bundle.getInt returns 0 when the key is absent, so the
     * screen then falls back to mode 0.
     */
    private int PwdIptType = 0;                                         // 密码输入类型
    private String IpcDid = null;
    private int    DevType = -1;
    private String WiFiSsid = null;
    private String WiFiPwd  = null;
    //-----------------顶部导航按钮---------------------------------------------------------------------------
    private FrameLayout TopView = null;
    private Button ReturnBtn = null;
    private TextView TitleText = null;
    private Button QrCodeBtn = null;
    //-----------------密码输入和确认控件---------------------------------------------------------------------
    private FrameLayout PwdView = null;
    private EditText PwdIptEdit = null;
    private EditText PwdCftEdit = null;
    private ImageView PwdIptImg = null;
    private ImageView PwdCftImg = null;
    private Button   SetPwdBtn = null;
    private boolean PwdIptFalg = false;         // true: 显示密码
    /**
     * SetPwdIptFalg and SetPwdCftFalg are true when the input or confirm field shows plain text;
     * the eye icons toggle them, and every layout pass applies them again.
     */
    private boolean SetPwdIptFalg = false;
    private boolean SetPwdCftFalg = false;
    //-----------------功能------------------------------------------------------------------------------
    private SMode mSMode = SMode.DidIpt;
    private lxDialog mDialog = lxDialog.getInstance();
    /**
     * Cleared just before a login or set-password request is shown as loading, so the dismissal
     * that follows does not destroy the connection; onlxDialogDismiss sets it back to true.
     */
    private boolean IsStopAdd = true;
    //-----------------------生命周期----------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Layout is recomputed from the new display metrics, since every size depends on screen
        // width and height.
        lgSetLayout();
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: "+(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent:" );
        if(intent != null){
            // setIntent makes later getIntent calls return the new intent; onCreate does not run
            // again, so the extras, title and hint are refreshed here by hand.
            setIntent(intent);
            Bundle mBundle = intent.getExtras();
            if(mBundle != null) {
                PwdIptType = mBundle.getInt(ePwdIptTypeKey);
                IpcDid =mBundle.getString("eDidKey");
                DevType = mBundle.getInt("eDevTypeKey");
                WiFiSsid = mBundle.getString("eWiFiSsidKey");
                WiFiPwd = mBundle.getString("eWiFiPwdKey");
                TitleText.setText(getString(PwdIptType == 2? R.string.ADIptHint_IptLoginPwd :R.string.ADTiele_SetDevPwd));
                PwdIptEdit.setHint( PwdIptType == 2? R.string.ADIptHint_IptPwd: R.string.lgDIptHint_PlsIptNewPwd);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the device connection and password exchange are in progress.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_inptpwd);
        // Registers with the application's activity list; onDestroy removes it with
        // finishActivity.
        BaseApplication.getInstance().addActivity(this);
        lgUtil.SetAttributes(this, true);

        // Extras are read before lgFindView because lgFindView picks the title and hint from
        // PwdIptType.
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null) {
            PwdIptType = mBundle.getInt(ePwdIptTypeKey);
            IpcDid =   mBundle.getString("eDidKey");
            DevType = mBundle.getInt("eDevTypeKey");
            WiFiSsid = mBundle.getString("eWiFiSsidKey");
            WiFiPwd = mBundle.getString("eWiFiPwdKey");
        }
        lgFindView();
        lgSetLayout();

        Log.i(TAG, "onCreate: "+PwdIptType);
    }
    @Override
    public void onBackPressed() {
        // Back acts like the return button: the P2P connection is destroyed before the activity
        // finishes.
        onReturnBtn();
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set here and cleared in onPause, so taps are handled only while the screen
        // is in the foreground.
        ReturnBtn.setOnClickListener(this);
        QrCodeBtn.setOnClickListener(this);
        PwdIptImg.setOnClickListener(this);
        PwdCftImg.setOnClickListener(this);
        SetPwdBtn.setOnClickListener(this);
        // Fetches the current device again and becomes its callback target, so
        // CallbackConnectState and CallbackDevPwdInFo arrive at this activity.
        mIpc = IpcMange.P2PDev;
        if(mIpc != null){
            mIpc.Interface = this;
        }
        // Login (mode 2) needs only one field, so the confirm field and its eye icon are hidden;
        // modes 0 and 1 show both.
        boolean IsHide = PwdIptType == 2;
        PwdCftEdit.setVisibility(IsHide? View.GONE:View.VISIBLE);
        PwdCftImg.setVisibility(IsHide? View.GONE:View.VISIBLE);
        Log.i(TAG, "onResume: "+ IsHide +"  "+PwdIptType);
    }



    @Override
    protected void onPause() {
        ReturnBtn.setOnClickListener(null);
        QrCodeBtn.setOnClickListener(null);
        PwdIptImg.setOnClickListener(null);
        PwdCftImg.setOnClickListener(null);
        SetPwdBtn.setOnClickListener(null);
        Log.i(TAG, "onPause: " );
        super.onPause();
    }

    @Override
    protected void onStop() {
        mDialog.close();
        Log.i(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }
    //---------------------------------------窗口控件------------------------------------------
    private void lgFindView(){
        TopView = (FrameLayout) findViewById(R.id.InptPwdTopView);
        ReturnBtn = (Button) findViewById(R.id.InptPwdReturnBtn);
        TitleText = (TextView) findViewById(R.id.InptPwdTieleText);
        QrCodeBtn = (Button) findViewById(R.id.InptPwdQrCodeBtn);
        // The QR button is hidden here, though lgSetLayoutLand still gives it a place on the right
        // of the title bar.
        QrCodeBtn.setVisibility(View.GONE);

        PwdView = (FrameLayout) findViewById(R.id.InptPwdSetPwdView);
        PwdIptEdit = (EditText) findViewById(R.id.InptPwdSetPwdInputEdit);
        PwdCftEdit = (EditText) findViewById(R.id.InptPwdSetPwdConfirmEdit);
        PwdIptImg = (ImageView) findViewById(R.id.InptPwdSetPwdInputEditImg);
        PwdCftImg = (ImageView) findViewById(R.id.InptPwdSetPwdConfirmEditImg);
        SetPwdBtn = (Button) findViewById(R.id.InptPwdSetPwdBtn);

        TitleText.setText(getString(PwdIptType == 2? R.string.ADIptHint_IptLoginPwd :R.string.ADTiele_SetDevPwd));
        PwdIptEdit.setHint( PwdIptType == 2? R.string.ADIptHint_IptPwd: R.string.lgDIptHint_PlsIptNewPwd);
    }

    private void lgSetLayout(){
        DisplayMetrics dmSize = this.getResources().getDisplayMetrics();
        // Both branches end in lgSetLayoutLand, so both orientations get the same proportional
        // layout.
        boolean isLand = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if(isLand) lgSetLayoutPort(dmSize);
        else lgSetLayoutLand(dmSize);
    }
    private void lgSetLayoutPort(DisplayMetrics dmSize){
        int wLen = dmSize.widthPixels, hLen = dmSize.heightPixels;
        lgSetLayoutLand(dmSize);
    }
    /**
     * On a 1080x1920 screen: title bar 192 px, square buttons 144 px at y 48, title width 1080-288
     * = 792 px with 72 px text; fields 153.6 px high at y 48 and 203.6; button at x 96, y 508.8,
     * 888 px wide and 124.8 px high.
     */
    private void lgSetLayoutLand(DisplayMetrics dmSize){
        float wLen = dmSize.widthPixels, hLen = dmSize.heightPixels;
        float Indent = IndentScale * hLen;
        float TitleViewH = TitleViewHeightScale * hLen, TitleViewW = TitleViewH * 3 / 4;
        lgUtil.setViewFLayout(0,0,wLen,TitleViewH, TopView);
        // y = TitleViewH - TitleViewW puts the square buttons at the bottom of the title bar, e.g.
        // 192-144 = 48.
        lgUtil.setViewFLayout(0,TitleViewH - TitleViewW,TitleViewW, TitleViewW, ReturnBtn);
        lgUtil.setViewFLayout(TitleViewW, TitleViewH - TitleViewW,wLen - 2* TitleViewW,TitleViewW, TitleText);
        lgUtil.setViewFLayout(wLen - TitleViewW, TitleViewH - TitleViewW,TitleViewW, TitleViewW, QrCodeBtn);
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitleViewW/2);
        TitleText.setMaxWidth((int) (wLen - 2* TitleViewW));

        float ViewH = 0.8f * TitleViewH, ViewY = TitleViewH;
        float BtnH = 0.65f * TitleViewH;
        lgUtil.setViewFLayout(0, ViewY, wLen, hLen - ViewY, PwdView);
        lgUtil.setViewFLayout(0, Indent, wLen, ViewH , PwdIptEdit);
        // The eye icon takes the rightmost ViewH square of the field's row, which is why the field
        // gets a right padding of ViewH below.
        lgUtil.setViewFLayout(wLen - ViewH, Indent, ViewH , ViewH, PwdIptImg);
        // The extra 2 px leaves a thin gap between the input and confirm fields.
        lgUtil.setViewFLayout(0, Indent + ViewH + 2, wLen, ViewH , PwdCftEdit);
        lgUtil.setViewFLayout(wLen - ViewH, Indent + ViewH + 2, ViewH, ViewH, PwdCftImg);
        lgUtil.setViewFLayout(2*Indent, 3* ViewH + Indent, wLen - 4*Indent ,BtnH , SetPwdBtn);
        SetPwdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnH/2.5f);
        // Gives the set-password button a fill color and corners rounded to a fifth of its height.
        lgUtil.setRadius(0xff48d9b2,0,0,BtnH/5, SetPwdBtn);

        PwdIptEdit.setPadding((int) (2*Indent), 0, (int) ViewH, 0);
        PwdCftEdit.setPadding((int) (2*Indent), 0, (int) ViewH, 0);
        PwdIptEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewH /2.5f);
        PwdCftEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewH /2.5f);

        // Layout can run again after rotation, so the current show/hide state of each field is
        // reapplied.
        setEditPwdIsShow(SetPwdIptFalg,PwdIptEdit,PwdIptImg);
        setEditPwdIsShow(SetPwdCftFalg,PwdCftEdit,PwdCftImg);
    }
    @Override
    public void onClick(View view) {
        if(view == null) return;
        // Views are told apart by resource id; taps on any other view do nothing.
        switch (view.getId()){
            case R.id.InptPwdReturnBtn:
                onReturnBtn();
                break;
            case R.id.InptPwdQrCodeBtn:
                onQrCodeBtn();
                break;
            case R.id.InptPwdSetPwdInputEditImg:
                onIsShowSetPwdIptEdit();
                break;
            case R.id.InptPwdSetPwdConfirmEditImg:
                onIsShowSetPwdCfiEdit();
                break;
            case R.id.InptPwdSetPwdBtn:
                onSetPwdBtn();
                break;
        }
    }

    private void onReturnBtn(){
        onStopAdd();
        finish();
    }
    private void onQrCodeBtn(){
    }

    private void onIsShowSetPwdIptEdit(){
        SetPwdIptFalg = !SetPwdIptFalg;
        setEditPwdIsShow(SetPwdIptFalg,PwdIptEdit,PwdIptImg);
    }
    private void onIsShowSetPwdCfiEdit(){
        SetPwdCftFalg = !SetPwdCftFalg;
        setEditPwdIsShow(SetPwdCftFalg,PwdCftEdit,PwdCftImg);
    }
    /**
     * Both fields are read in every mode; mode 2 uses only the first, and values other than 0, 1
     * or 2 do nothing.
     */
    private void  onSetPwdBtn(){
        String Pwd1 = PwdIptEdit.getText().toString();
        String Pwd2 = PwdCftEdit.getText().toString();
        Log.d(TAG, "onSubmitBtn");
        switch (PwdIptType){
            case 0:
                onGotoResetDevAct(Pwd1, Pwd2);
                break;
            case 1:
                onSetPwdToAddDev(Pwd1, Pwd2);
                break;
            case 2:
                onIptPwdToAddDev(Pwd1);
                break;
        }
    }
    /**
     * The password needs at least 4 characters and must equal the confirmation; "abc" is rejected
     * for length, and "abcd" against "abce" is rejected as a mismatch. This activity stays open
     * after starting ActivityResetDev.
     */
    private void onGotoResetDevAct(String pwd1, String pwd2){

        if(pwd1 == null || pwd1.length() < 4){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_Iptlt4Word));
            return;
        }
        if(!pwd1.equals(pwd2)){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_IptMismatch));
            return;
        }
        Bundle mBunde = new Bundle();
        mBunde.putString(eDevPwdKey,pwd1);
        mBunde.putString("eDidKey",IpcDid);
        mBunde.putInt("eDevTypeKey",DevType);
        mBunde.putString("eWiFiSsidKey",WiFiSsid);
        mBunde.putString("eWiFiPwdKey",WiFiPwd);
        lgUtil.GotoActivity(this,  ActivityResetDev.class, mBunde);
    }

    /**
     * Uses the same checks as mode 0, then sends the password to the connected device. A positive
     * SetDevPwd result means the request went out: a 15 s loading dialog waits for
     * CallbackDevPwdInFo. Any other result only closes the dialog, with no message.
     */
    private void onSetPwdToAddDev(String pwd1, String pwd2){
        if(mIpc == null) {
            Log.e(TAG, "onIptPwdToAddDev: mIpc == null" );
            return;
        }
        if(pwd1 == null || pwd1.length() < 4){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_Iptlt4Word));
            return;
        }
        if(!pwd1.equals(pwd2)){
            lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_IptMismatch));
            return;
        }
        if(mIpc.SetDevPwd(mIpc.P2PCntx,pwd1) > 0){
            IsStopAdd = false;
            mDialog.showLoad(this, DalgMsgLogining,15000L,getString(R.string.ShowMsg_HoldOn));
        } else  mDialog.close();
        // The keyboard is hidden whether or not the request was sent.
        InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(PwdView.getWindowToken(), 0);
    }
    /**
     * Login performs no length or match check; the text is passed to DevLogin as entered, and the
     * result comes back through CallbackDevPwdInFo.
     */
    private void onIptPwdToAddDev(String pwd1){
        if(mIpc == null) {
            Log.e(TAG, "onIptPwdToAddDev: mIpc == null" );
            return;
        }
        if(mIpc.DevLogin(mIpc.P2PCntx,pwd1) > 0){
            IsStopAdd = false;
            mDialog.showLoad(this, DalgMsgLogining,15000L,getString(R.string.ShowMsg_Logining));
        } else  mDialog.close();


        InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(PwdView.getWindowToken(), 0);
    }

    /**
     * Switching the input type between visible and hidden password changes how the text is drawn,
     * and the eye icon shows an open or closed eye to match.
     */
    private void setEditPwdIsShow(boolean IsShow, EditText mET, ImageView mIv){
        if(IsShow){
            mET.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mIv.setBackgroundResource(R.mipmap.set_eye_open);
        }
        else {
            mET.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIv.setBackgroundResource(R.mipmap.set_eye_close);
        }
    }
    /**
     * After mIpc is nulled, later callbacks fail the mLgP2P != mIpc check and are ignored, and the
     * set or login buttons only log an error.
     */
    private void onStopAdd(){
        if(mIpc == null) return;
        mIpc.DestroyLgP2P();
        mIpc = null;
    }

    /**
     * Returns false when the DID does not match DidPattern or when matching throws, such as on a
     * null DID.
     */
    private boolean CheckDid(String Did){
        boolean IsDid = false;
        try {
            IsDid = Pattern.matches(DidPattern, Did);
        } catch (Exception e){
            e.printStackTrace();
        }
        return IsDid;
    }
    @Override
    public void onlxDialogDismiss(int type) {
        Log.d(TAG, "onlxDialogDismiss 消失: "+type);
        // For a password-entry dialog, dismissal tears down the connection unless a request was
        // just sent; the flag is reset afterwards so the next dismissal is judged fresh.
        if(type == DialogMsgIptPwd && IsStopAdd) onStopAdd();
        IsStopAdd = true;
    }

    @Override
    public void onlxDialogTimeOut(int type) {
        // A connecting or login dialog that reaches its time limit (15 s from this class's own
        // requests) destroys the connection and reports a connection timeout.
        if(type == DialogMsgCnting || type == DalgMsgLogining){
            onStopAdd();
            mDialog.close();
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_CntTimeOut));
        }
    }

    @Override
    public void onlxDialogCommit(int type) {
        // Logs in with the first string entered in the dialog, or null if none was entered, and
        // waits 5 s. Interface is set again so the result reaches this activity.
        if(type == DialogMsgIptPwd){
            if(mIpc == null) return;
            List<String> Strs = mDialog.getIptStrs();
            String DidPwd  = Strs != null && Strs.size() >= 1? Strs.get(0): null;
            mIpc.Interface = this;
            if(mIpc.DevLogin(mIpc.P2PCntx,DidPwd) > 0){
                IsStopAdd = false;
                mDialog.showLoad(this, DalgMsgLogining,5000L,getString(R.string.ShowMsg_Logining));
            } else  mDialog.close();
        }
    }

    @Override
    public void CallbackConnectState(LgP2P mLgP2P, int State) {
        // Callbacks from any other LgP2P instance are ignored.
        if(mLgP2P == null || mLgP2P != mIpc) return;
        // States of zero or more, and -3, leave everything as it is; any other negative state ends
        // the attempt, with -4 reported as an invalid DID and the rest as a generic add error.
        if(State >= 0 || State == -3);
        else {
            onStopAdd();
            mDialog.close();
            lgUtil.lgShowMsg(this, getString(  State == -4?R.string.ShowMsg_InvalDevDid:R.string.ShowMsg_AddDevErr));
        }
    }

    /**
     * The stream, SD-card, Wi-Fi, upgrade, message and other data callbacks have empty bodies
     * here; only connection state and password results drive this screen.
     */
    @Override
    public void CallbackSupResList(LgP2P mLgP2P, LgP2P.lgiSize[] sizes) {

    }

    @Override
    public void CallbackStream(LgP2P mLgP2P, LgP2P.lgFrameInFo mlgFrameInFo) {

    }

    @Override
    public void CallbackDevPwdInFo(LgP2P mLgP2P, int IsCorrectPwa, int n) {
        if(mLgP2P == null || mLgP2P != mIpc) return;
        // A value of 0 means the device accepted the password; any other value keeps the
        // connection open so the user can retry.
        if(IsCorrectPwa == 0) {

            // Stores the device's own password on the LgP2P object before it is added and the list
            // is saved.
            mLgP2P.Pwd = mLgP2P.GetDevPwd(mLgP2P.P2PCntx);
            IpcMange.AddP2PDev(this, mIpc);
            IpcMange.lgSaveDevList(this);
            IpcMange.NewAddIpcDid = mIpc.Did;

            // Devices that IsRtosDev reports true for are disconnected once saved; the others stay
            // connected.
            if(mIpc.IsRtosDev(mIpc.P2PCntx)) mIpc.DisConnectP2P(mIpc.P2PCntx);
            Log.i(TAG, "CallbackDevPwdInFo: "+mIpc.IsRtosDev(mIpc.P2PCntx));
            // Clearing Interface and mIpc means any later onStopAdd call, such as one from a
            // dialog timeout or dismissal, returns without destroying the device the manager now
            // holds.
            mIpc.Interface = null;
            mIpc = null;
            mDialog.close();
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_AddDevSuccess));
            lgUtil.GotoActivity(this,HomeActivity.class,null);
            finish();

        }
        else {
            mDialog.close();
            lgUtil.lgShowMsg(this,getString(R.string.lgDTitle_LoginPwdError));
        }
    }

    @Override
    public void CallbackTRecListInFo(LgP2P mLgP2P, LgP2P.lgTRecNode[] lgTRecNodes, boolean IsClose) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P mLgP2P, LgP2P.lgSdCarFolderNode[] lgSdCarFolderNodes, int AllPage) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P mLgP2P, LgP2P.lgSdCarFileNode[] lgSdCarFileNodes, int AllPage) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P mLgP2P, LgP2P.lgSdCarDlState mlgSdCarDlState) {

    }

    @Override
    public void CallbackSdCarState(LgP2P mLgP2P, LgP2P.lgSdCarStateInFo mlgSdCarStateInFo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P mLgP2P, LgP2P.lgSdCarBasicInFo mlgSdCarBasicInFo) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P mLgP2P, LgP2P.lgWiFiNode[] lgWiFiNodes, int isMoreNode) {

    }

    @Override
    public void CallbackWiFiInFo(LgP2P mLgP2P, LgP2P.lgWiFiInFo mlgWiFiInFo) {

    }

    @Override
    public void CallbackUpgradeInFo(LgP2P mLgP2P, LgP2P.lgUpgradeInFo mlgUpgradeInFo) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P mLgP2P, LgP2P.lgMsgInFo[] lgMsgInFos, int isMoreMsg) {

    }

    @Override
    public void CallbackParameters(LgP2P mLgP2P, LgP2P.lgRecvInFo mlgRecvInFo) {

    }

    @Override
    public void CallbackEvenInFo(LgP2P mLgP2P, LgP2P.lgEvenInFo mlgEvenInFo) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P mLgP2P, LgP2P.lgEmailInFo mlgEmailInFo) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P mLgP2P, LgP2P.lgAliCloudInFo mlgAliCloudInFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P mLgP2P, LgP2P.lgHardwareInFo mlgHardwareInFo) {

    }

    @Override
    public void CallbackMdtState(LgP2P mLgP2P, LgP2P.lgMdtInFo mlgMdtInFo, boolean IsAlarm) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P mLgP2P, LgP2P.lgStreamInFo mlgStreamInFo) {

    }
}
