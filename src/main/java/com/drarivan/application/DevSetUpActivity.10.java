package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen for the device held by lgP2PMange. Dialog Tag and picker TitleID values pick
 * which setting a callback applies to.
 */
public class DevSetUpActivity extends Activity

        implements lxDialog.Callback, lgDialog.lgDialogInterface, lgRtosSyncTimeView.Callback
        ,lgNumberPicker.lgNumberPickerInterface,lgDialogView.lgDialogViewInterface,LgP2P.LgP2PInterface, LgP2P.LgP2PRtosInterface,SetUpItem.SetUpItemInterface
        , AdapterView.OnItemClickListener, TimmingAdapter.TimmingAdapterInterface,lgAlarmCfgView.lgAlarmCfgViewInterface
{

    public enum SMode
    {
        Main,
        SetRec,
        WiFiCig,
        EmailSet,
        RecTimming,
        Bar2D,
        SetAler,
        RtosSetAler,
        DevInFo,
        RtosSyncTime
    }

    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    /**
     * Read once when the activity is built. Later changes to P2PMange.P2PDev are not seen here.
     */
    private LgP2P P2PDev = P2PMange.P2PDev;

    private Dialog DialogView = null;

    private SetUpItem DevName = null;
    private FrameLayout RecModleView = null;
    private ListView RecTimmingListView = null;
    private TimmingAdapter mRecTimeAdapter = null;
    private List<LgP2P.lgTRecNode> RecTimeList = new ArrayList<>();

    private SetUpItem SetSendEmail = null,SetSendEmailPwd = null,SetEmailServer = null,SetEmailServerPort = null,SetReceiveEmail = null;
    private FrameLayout UpgradeMainView = null;
    private ProgressBar UpgradeProBar = null;

    private lgAlarmCfgView mAlarmCfgView = null;
    private boolean IsSetWiFiCfgOk = false;

    private LgP2P.lgWiFiNode mlgWiFiNode = null;
    private boolean ShowDialogFlag = false;
    /**
     * -1 means no record row is selected for deletion.
     */
    private int RecTimePosition = -1;
    private boolean isShowSetPwdError = false;
    /**
     * -1 means no record row is being edited by the time picker.
     */
    private int ClickPosition = -1;
    /**
     * Holds a start and stop time in minutes packed into one int, or -1 when no alarm time edit is
     * pending.
     */
    private int RtosRecSETimes = -1;

    private lxDialog mDialog = lxDialog.getInstance();


    @Override
    public void lgDialogCallback(lgDialog view ,lgDialog.Even event, int Tag)
    {
        // Cleared on every event, whether or not the input is committed.
        ShowDialogFlag = false;

        if(event == lgDialog.Even.Commit)
        {
            String EtText = view.getIputText(0);
            String EtText1 = view.getIputText(1);
            String EtText2 = view.getIputText(2);
            int Rc = -1;
            String Msg =  null;

            switch (Tag)
            {
                case 15:
                    Msg = lgLc.Str(this,R.string.ShowMsg_Setting);
                    if(P2PDev == null)
                        break;
                    // The checks run in order: old password, then the match between both new
                    // entries, then a minimum length of 4. Each failure returns without
                    // dismissing, so the user can correct the input.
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

                    // Set from the result of the password command, where a positive Rc means the
                    // device accepted it.
                    isShowSetPwdError =(Rc > 0) ? true : false;

                    break;

                case 8:
                    Msg = lgLc.Str(this,R.string.ShowMsg_Setting);

                    if(P2PDev == null || P2PDev.WiFiInFo == null)
                        break;
                    if(EtText.equals(""))
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptWiFiPwdEmpty));
                        return ;
                    }
                    // Only applies when a network was picked from the list. The node is cleared
                    // afterwards so a later commit cannot reuse it.
                    if(mlgWiFiNode != null && mlgWiFiNode.SSID != null)
                    {
                        P2PDev.WiFiInFo.Mode = 1;
                        P2PDev.WiFiInFo.StName = mlgWiFiNode.SSID;
                        P2PDev.WiFiInFo.StPwd =EtText;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx,P2PDev.WiFiInFo);
                        IsSetWiFiCfgOk = (Rc > 0) ? true :false;
                        mlgWiFiNode =  null;

                        // The local WiFi list is written to storage only when lgAddWiFiItem
                        // reports a change.
                        if(P2PMange.lgAddWiFiItem(P2PDev.WiFiInFo.StName, P2PDev.WiFiInFo.StPwd) == true)
                            P2PMange.lgSaveWiFiList(this);
                    }
                    break;
                case 7:
                    if(P2PDev != null)
                    {
                        // Devices are matched by Did and only the first match is renamed. The list
                        // is saved even when nothing matched.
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

                case 14:
                    if(EtText.equals(""))
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptWiFiNameEmpty));
                        return ;
                    }
                    if(P2PDev != null && P2PDev.WiFiInFo != null)
                    {
                        P2PDev.WiFiInFo.Mode = 1;
                        P2PDev.WiFiInFo.StName = EtText;
                        P2PDev.WiFiInFo.StPwd = EtText1;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx, P2PDev.WiFiInFo);
                        Msg = lgLc.Str(this,R.string.ShowMsg_Setting);
                        IsSetWiFiCfgOk =(Rc > 0) ? true: false;
                        isShowSetPwdError =(Rc > 0) ? true : false;
                    }
                    break;

                case 9:
                    // Invalid input returns before dismiss, so the dialog stays open for another
                    // try.
                    if(isEmail(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptEmailAdrErr));
                        return ;
                    }
                    SetSendEmail.setRtext(EtText);

                    view.dismiss();
                    break;

                case 10:
                    SetSendEmailPwd.setRtext(EtText);
                    view.dismiss();
                    break;

                case 11:
                    if(isServerAddr(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptSmtpAdrErr));
                        return ;
                    }
                    SetEmailServer.setRtext(EtText);
                    RecModleView.setVisibility(View.GONE);
                    view.dismiss();
                    break;

                case 12:
                    int SmtpPort = Integer.parseInt(EtText);
                    // Ports above 65535 are refused and the dialog stays open.
                    if(SmtpPort > 65535)
                    {
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_IptSmtpProErr));
                        return ;
                    }
                    SetEmailServerPort.setRtext(EtText);
                    view.dismiss();
                    break;

                case 13:
                    if(isEmail(EtText) == false)
                    {
                        lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_IptEmailAdrErr));
                        return ;
                    }
                    SetReceiveEmail.setRtext(EtText);
                    view.dismiss();
                    break;

                case 0:
                    if(P2PDev != null && P2PDev.WiFiInFo != null)
                    {
                        // IsSetWiFiCfgOk is set before the command runs, so it is true whatever
                        // SetWiFiInFo returns.
                        P2PDev.WiFiInFo.Mode = 0;
                        IsSetWiFiCfgOk = true;
                        Rc = P2PDev.SetWiFiInFo(P2PDev.P2PCntx,P2PDev.WiFiInFo);
                        Msg = lgLc.Str(this,R.string.ShowMsg_Switching);
                    }
                    view.dismiss();
                    break;

                case 1:
                    // The device is removed and P2PDev is cleared. Msg stays null, so no loading
                    // dialog follows.
                    P2PMange.lgRemoveDevList(this, P2PDev);
                    P2PDev = null;
                    // Returns to HomeActivity only when IsHomeToSetView is 0. Otherwise finishing
                    // simply drops back to the previous screen.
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

                case 2:
                    if(P2PDev ==null)
                        return;

                    // Board state 2 goes with the restart message and state 0 with the restore
                    // message. The dialog is hidden rather than dismissed.
                    Rc = P2PDev.SetBoardState(P2PDev.P2PCntx,2);
                    Msg = lgLc.Str(this,R.string.ShowMsg_DevRestartIng);
                    view.setVisibility(View.GONE);
                    break;

                case 3:
                    if(P2PDev ==null)
                        return;

                    Rc = P2PDev.SetBoardState(P2PDev.P2PCntx,0);
                    Msg = lgLc.Str(this,R.string.ShowMsg_RestoreSetting);
                    view.setVisibility(View.GONE);
                    break;
                case 4:
                    // Index is bounds checked because the list may have changed since the row was
                    // chosen. The position is reset to -1 either way.
                    if(RecTimePosition >=0 && RecTimePosition < RecTimeList.size())
                    {
                        RecTimeList.remove(RecTimePosition);
                        upDataRecTimmingList();
                    }
                    view.dismiss();
                    RecTimePosition = -1;
                    break;


                case 5:
                    if(P2PDev ==null)
                        return;

                    view.dismiss();
                    Rc = P2PDev.SdCarFormat(P2PDev.P2PCntx);
                    Msg = lgLc.Str(this,R.string.ShowMsg_SdCarFormating);

                    break;


                case 6:
                    if(P2PDev ==null)
                        return;
                    // RTOS devices are sent NewRtosVsStr as the target version and other devices
                    // get null. Msg stays null, so progress is shown through the upgrade view, not
                    // the loading dialog.
                    if(P2PDev.IsRtosDev(P2PDev.P2PCntx))
                    {
                        Log.i("DevSetUpActivity", "lgDialogCallback: 升级"+ P2PDev.NewRtosVsStr);

                        Rc = P2PDev.Upgrade(P2PDev.P2PCntx, 0, 0,P2PDev.NewRtosVsStr);
                    }
                    else
                        Rc = P2PDev.Upgrade(P2PDev.P2PCntx, 0, 0,null);
                    if(Rc > 0)
                    {
                        // Progress starts at 0 and the view is shown only once the device accepts
                        // the upgrade.
                        UpgradeProBar.setProgress(0);
                        UpgradeMainView.setVisibility(View.VISIBLE);
                    }
                    view.dismiss();
                    break;
            }
            // Msg is set only by cases that send a device command. Cases 15 and 8 set it before
            // their null checks, so a missing device still ends here with Rc of -1 and shows the
            // disconnect message.
            if (Msg != null)
            {
                if (Rc > 0)
                {
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true, Msg);
                    // Message 1 is posted 25 s ahead to end the wait if the device never answers.
                    // onDismisslgDialogView removes it.
                    mHandler.sendEmptyMessageDelayed(1, 25000);
                }
                else
                    lgUtil.lgShowMsg(this, lgLc.Str(this,R.string.ShowMsg_DisConnect));
            }
        }
    }

    @Override
    public void onDismisslgDialogView()
    {
        // Pending messages 1 and 2 are removed so a timeout cannot act after the loading dialog
        // has gone.
        if(mHandler != null)
        {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
        lgDialogView.closeDialog(DialogView);
    }

    /**
     * Stream, cloud, hardware, message and SD card callbacks are required by the interfaces, but
     * this screen ignores them.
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
        lgNumberPicker.lgDateTime Rdt= Picker.getDataTime();

        switch (TitleID)
        {
            case 100:

                Picker.dismiss();
                if(P2PDev == null || P2PDev.CntState() < 2)
                    return;

                // The picker reports milliseconds and the device takes seconds, so 1700000000000
                // becomes 1700000000. Nothing is sent unless CntState() is at least 2.
                Data = TimeData/1000;
                int Rc = P2PDev.SyncTime(P2PDev.P2PCntx,Data);
                if (Rc > 0)
                {
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_SyncTimeIng));
                    // Message 1 fires after 5 s if no reply has closed the loading dialog first.
                    mHandler.sendEmptyMessageDelayed(1,5000);
                }
                break;

            case 101:

                if(ClickPosition >=0 && ClickPosition < RecTimeList.size())
                {
                    LgP2P.lgTRecNode RecTimeNode = RecTimeList.get(ClickPosition);
                    // Seconds since midnight, so 7:30 gives 27000. The new start must stay
                    // strictly below EndTimeS. Otherwise the picker stays open and only a message
                    // is shown.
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
            case 102:

                if(ClickPosition >=0 && ClickPosition < RecTimeList.size())
                {
                    LgP2P.lgTRecNode RecTimeNode = RecTimeList.get(ClickPosition);
                    // The new end must stay strictly above StartTimeS, so a range can never become
                    // empty or inverted.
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
            case 103:

                if (RtosRecSETimes != -1)
                {

                    // Minutes since midnight, so 7:30 gives 450. The start time is accepted only
                    // if it is strictly below the stop time held in the upper 16 bits. For
                    // example, 0x04380000 | 450 holds stop 1080 (18:00) and start 450.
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
                        lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_EtTimeMastLaSnTime));
                }
                break;

            case 104:

                if (RtosRecSETimes != -1)
                {

                    Data = Rdt.hour*60+Rdt.minute;
                    Log.d("DevSetUpActivity", String.format(Locale.ENGLISH,"lgNumberPickerCallback E : %d %d-%d",(int)Data,RtosRecSETimes>>16,RtosRecSETimes&0xffff));
                    // The stop time in minutes must be strictly above the start time in the lower
                    // 16 bits. On success the packed value is reset to -1, so another edit needs a
                    // fresh value.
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

    @Override
    public void onlxDialogCommit(int Type) {


    }

    @Override
    public void onlxDialogTimeOut(int Type) {
        mDialog.close();
        switch (Type) {
            // Only type 513 ends the screen after a timeout. Other types just close the dialog.
            case 513:
                lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_CntTimeOut));
                onFinish();
                break;
        }
    }

    @Override
    public void onlxDialogDismiss(int Type) {
        Log.d("DevSetUpActivity", "onlxDialogDismiss 消失: " + Type);
    }
}
