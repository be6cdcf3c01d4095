package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.drarivan.Adapter.RecChoseItem;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device settings screen. It receives callbacks from the dialogs, pickers, list rows and P2P layer
 * it implements, and pushes settings to the device through P2PDev.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback,lgDialog.lgDialogInterface,
        lgRtosSyncTimeView.Callback,lgNumberPicker.lgNumberPickerInterface,lgDialogView.lgDialogViewInterface,
        LgP2P.LgP2PInterface,LgP2P.LgP2PRtosInterface, SetUpItem.SetUpItemInterface,
        AdapterView.OnItemClickListener,TimmingAdapter.TimmingAdapterInterface,
        lgAlarmCfgView.lgAlarmCfgViewInterface{
    private lgP2PMange  P2PMange=    lgP2PMange.getInstance();
    /**
     * The reference is read once when the activity is created, so a later change to
     * P2PMange.P2PDev is not seen here.
     */
    private LgP2P       P2PDev=       P2PMange.P2PDev;
    private Dialog      DialogView=   null;
    //录像 模式/分段录像时间 选择控件
    private FrameLayout RecModleView= null;
    private List<RecChoseItem>  RecChoseList = new ArrayList<>();
    private List<LgP2P.lgWiFiNode> WiFiList = new ArrayList<>();
    private SetUpItem    SetSendEmail= null;
    private SetUpItem    SetSendEmailPwd= null;
    private SetUpItem    SetEmailServer= null;
    private SetUpItem    SetEmailServerPort= null;
    private SetUpItem    SetEmailPhotoCount= null;
    private SetUpItem    SetReceiveEmail= null;
    //提示/输入对话框
    private lgDialog     lgDialogXxh= null;

    private lgAlarmCfgView mAlarmCfgView= null;
    private lgRtosSyncTimeView mlgRtosStView= null;
    //判断设置设备信息，需要判断连接状态
    private boolean IsSetWiFiCfgOk=  false;
    private LgP2P.lgWiFiNode mlgWiFiNode= null;

    private boolean  ShowDialogFlag   = false;
    /**
     * -1 means no timing entry is selected.
     */
    private int      RecTimePosition  = -1;

    /**
     * Net is the clicked position in RecChoseList. The item's Type decides which setting it maps
     * to. Result stays -1 for types that only update the screen, so no loading dialog is shown for
     * them.
     */
    private void onRecViewItemClick(int Net) {
        RecChoseItem m_RecItem= RecChoseList.get(Net);
        int  Result= -1;
        if(m_RecItem.Type== RecChoseItem.lgType.RecModel){
            Result=P2PDev.SetRecordFunction(P2PDev.P2PCntx,Net);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.RecBubTime){
            // Position to segment length: 0 gives 5, 1 gives 10, 2 gives 15.
            Result=P2PDev.SetSdCarRecSubsection(P2PDev.P2PCntx,5*(Net+1));
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.MdtLevel){
            // Sensitivity is one-based: position 0 sends level 1. It is masked to fit one byte.
            P2PDev.MdtInFo.Sensitivity=(byte)((Net+1)&0xff);
            Result=P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.SmtpServ){
            // The last SMTP entry opens manual server entry (dialog 11) instead of using a preset.
            if(Net== (RecChoseList.size()-1)){
                lgShowDialog(11);
            }
            else
            {
                SetEmailServer.setRtext(m_RecItem.str);
                RecModleView.setVisibility(View.GONE);
            }
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.EmailPhoto){
            // The position itself is the photo count, so position 0 means 0 photos.
            SetEmailPhotoCount.setRtext(Net+"");
            RecModleView.setVisibility(View.GONE);
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.MdtBubTime)
        {
            if((P2PDev!= null)&&(P2PDev.MdtInFo!= null)){
                // Positions map to 1, 3 or 5. Out-of-range positions are clamped to the nearest
                // end before indexing.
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
                // Clamped to the four OSD styles, 0..3.
                if(Net<0)Net=0;
                else if(Net>3)Net=3;
                P2PDev.StreamInFo.TimeOSDStyle=Net;
                if((mlgRtosStView!= null)&&(mlgRtosStView.getVisibility()==View.VISIBLE))
                    mlgRtosStView.setOsdType(m_RecItem.str);
                Result=P2PDev.SetStreamTimeOSD(P2PDev.P2PCntx, P2PDev.StreamInFo.TimeOSDStyle);
            }
        }
        else if(m_RecItem.Type== RecChoseItem.lgType.RtosRecBubTime)
        {
            // Position 0 or below gives 10, position 1 gives 20, and 2 or more gives 30.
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
            mlgRtosStView.setTZones(Net);
            RecModleView.setVisibility(View.GONE);
        }

        // Cleared for every item type, including after dialog 11 was just opened above.
        ShowDialogFlag=false;
        // A positive result means the command was sent. Message 1 follows after 10 s if nothing
        // closes the loading dialog first.
        if(Result>0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true,
                    lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1,10000);
        }
    }


    private void onWiFiViewItemClick(int net) {
        // Out-of-range positions and null entries are ignored.
        if((WiFiList!= null)&&(net>=0)&&(net<WiFiList.size())){
            mlgWiFiNode= WiFiList.get(net);
            if(mlgWiFiNode== null)return;
            // Secured networks ask for the password first (dialog 8). Open networks are sent at
            // once with Mode 1 and a null password.
            if((mlgWiFiNode.IsPwd)) {
                lgShowDialog(8);
            }
            else {
                if((P2PDev!= null)&&(P2PDev.WiFiInFo!= null)) {
                    P2PDev.WiFiInFo.Mode = 1;
                    P2PDev.WiFiInFo.StName = mlgWiFiNode.SSID;
                    P2PDev.WiFiInFo.StPwd = null;
                    android.util.Log.i("DevSetUpActivity", "onWiFiViewItemClick: "+P2PDev.WiFiInFo.StName);
                    int Result = P2PDev.SetWiFiInFo(P2PDev.P2PCntx, P2PDev.WiFiInFo);
                    // Records whether the Wi-Fi command was sent, for later connection checks.
                    IsSetWiFiCfgOk = Result > 0;
                    if (Result > 0) {
                        lgDialogView.closeDialog(DialogView);
                        DialogView = lgDialogView.createLoadingDialog(this, true,
                                lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_Setting));
                        // Wi-Fi uses a 5 s wait instead of the usual 10 s.
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
                    }
                }
            }
        }
    }


    //电子邮件
    public void onSetEmailBtnClick(View view) {
        String Pwd,StrPwd,Server,CntStr,RecvAdr;
        int Port,Cnt;
        if((P2PDev== null)||(P2PDev.EmailInFo== null))return;
        // A connection state below 2 is treated as disconnected.
        if(P2PDev.CntState()< 2) {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return ;
        }
        int Result=0;
        // Despite its name, Pwd holds the sender address.
        Pwd= SetSendEmail.getRText();
        StrPwd= SetSendEmailPwd.getRText();
        Server= SetEmailServer.getRText();
        CntStr= SetEmailServerPort.getRText();
        // An empty or non-numeric port becomes 0, which the 1..65535 check below rejects.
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
        // -1 marks an empty count; the 0..5 check below rejects it.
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
        // EmailInFo is filled in before the button is checked. Even a refused test leaves these
        // values on the shared object.
        P2PDev.EmailInFo.Enable=true;
        P2PDev.EmailInFo.SendEmail= Pwd;
        P2PDev.EmailInFo.SendPwd= StrPwd;
        P2PDev.EmailInFo.SmtpServer= Server;
        P2PDev.EmailInFo.SmtpProt= Port;
        P2PDev.EmailInFo.MdtPhtotSum= Cnt;
        P2PDev.EmailInFo.RecvEmail= RecvAdr;
        // Result stays 0 for any other view id, so no loading dialog is shown.
        switch (view.getId()){
            case R.id.SetEmailOkBtn://确定
                android.util.Log.d("DevSetUpActivity", "设置邮件: 确定");
                // The last argument is 1 to save and 0 to send a test mail.
                Result=P2PDev.SetEmailInFo(P2PDev.P2PCntx,P2PDev.EmailInFo,1);
                break;
            case R.id.SetEmailTestBtn://测试
                android.util.Log.d("DevSetUpActivity", "设置邮件: 测试");
                // A test is refused while WiFiInFo.Mode is 0.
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
            // Email gets 25 s, longer than the other settings.
            mHandler.sendEmptyMessageDelayed(1,25*1000);
        }
    }
    public void onDevInFoBtnClick(View view) {
        // Returns early when EmailInFo is null, even though only restart and restore are handled
        // here.
        if((P2PDev== null)||(P2PDev.EmailInFo== null))return;
        if(P2PDev.CntState()< 2) {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return ;
        }
        switch (view.getId()){
            case R.id.DevRestartBtn://重启设备
                lgShowDialog(2);
                break;
            case R.id.DevRestoreSettingBtn://恢复设置
                lgShowDialog(3);
                break;
        }
    }


    /**
     * Opens the dialog for the given id. The same id is passed to the dialog so its result can be
     * routed back.
     */
    private void lgShowDialog(int Type_Dialog) {
        // Only one dialog at a time. The flag is cleared by onRecViewItemClick and by unknown ids.
        if(ShowDialogFlag)return;
        ShowDialogFlag=true;
        switch (Type_Dialog){
            case  0:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDPrompt_OffToApWiFi));
                break;
            case  1:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),String.format(Locale.ENGLISH,
                                lgLc.Str(this,R.string.lgDPrompt_MakeSureDelDev),P2PDev.Name,P2PDev.Did));
                break;
            case  2:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt), lgLc.Str(this,R.string.lgDPrompt_MakeSureRestartDev));
                break;
            case  3:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt), lgLc.Str(this,R.string.lgDPrompt_MakeSureRestoreSet));
                break;
            case  4:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),String.format(Locale.ENGLISH,
                                lgLc.Str(this,R.string.lgDPrompt_MakeSureDelTimming),(RecTimePosition+1)));
                break;
            case  5:
                lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDPrompt_MakeSureFormatSdCar));
                break;
            case  6://升级  版本号
                if(P2PDev== null)break;
                if(P2PDev.IsRtosDev(P2PDev.P2PCntx)){
                    lgDialogXxh.show(lgDialog.Type.Prompt,Type_Dialog,
                            lgLc.Str(this,R.string.lgDTitle_Prompt),
                            lgLc.Str(this,R.string.lgDPrompt_HasUpgrade)+
                                    " "+P2PDev.NewRtosVsStr);
                }
                else {
                    if(P2PDev.NewUpgradeVs != 0) {
                        // The version is packed as 8/12/12 bits, e.g. 0x01002003 gives V1.2.3. The
                        // shift by 24 is arithmetic and keeps the sign.
                        String NewVsStr = String.format(Locale.ENGLISH, "V%d.%d.%d",
                                P2PDev.NewUpgradeVs >> 24, (P2PDev.NewUpgradeVs >> 12) & 0xfff, (P2PDev.NewUpgradeVs) & 0xfff);
                        lgDialogXxh.show(lgDialog.Type.Prompt, Type_Dialog,
                                lgLc.Str(this, R.string.lgDTitle_Prompt),
                                lgLc.Str(this, R.string.lgDPrompt_HasUpgrade) + " " + NewVsStr);
                    }
                }

                break;
            case  7://设备名称
                if(P2PDev!= null) {
                    lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                    lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                            lgLc.Str(this,R.string.lgDTitle_PlsIptDevName),P2PDev.Name);
                }
                break;
            case  8://请输入WiFi密码

                String SSID="";
                if(mlgWiFiNode!= null)SSID= mlgWiFiNode.SSID;
                // A saved password for this SSID, if one is found, is filled in for the user.
                lgP2PMange.lcWiFiInFo mNode= P2PMange.lgCheckWiFiItem(SSID);
                if(mNode!= null)
                     lgDialogXxh.setInputText(mNode.Pwd);
                lgDialogXxh.setInputType(lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        SSID,lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiPwd));
                break;
            case  9://请输入发件邮箱地址
                lgDialogXxh.setInputText( SetSendEmail.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSendEmailAdr));
                break;
            case  10://请输入发件邮箱的密码
                lgDialogXxh.setInputType(lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSendEmailPwd));
                break;
            case  11://请输入SMTP服务器地址
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSmtpServerAdr));
                break;
            case  12://请输入SMTP服务器端口
                lgDialogXxh.setInputText(SetEmailServerPort.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptSmtpServerPor));
                break;
            case  13://请输入接收邮箱地址
                lgDialogXxh.setInputText( SetReceiveEmail.getRText());
                lgDialogXxh.setInputType(lgInputView.Type.TEXT);
                lgDialogXxh.show(lgDialog.Type.Iput1,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_Prompt),lgLc.Str(this,R.string.lgDIptHint_PlsIptReceiveEmailAdr));
                break;
            case  14://添加其他网络
                lgDialogXxh.setInputType(lgInputView.Type.TEXT,lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput2,Type_Dialog,
                        lgLc.Str(this,R.string.lgDTitle_AddOtherNet),
                        lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiName),
                        lgLc.Str(this,R.string.lgDIptHint_PlsIptWiFiPwd));
                break;
            case  15://修改设备密码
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
}
