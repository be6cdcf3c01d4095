package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen for the device in P2PMange.P2PDev. Device callbacks refresh its rows through
 * setItemInFo.
 */
public class DevSetUpActivity extends Activity implements
        lxDialog.Callback,
        lgDialog.lgDialogInterface,
        lgRtosSyncTimeView.Callback,
        lgNumberPicker.lgNumberPickerInterface,
        lgDialogView.lgDialogViewInterface,
        LgP2P.LgP2PInterface,
        LgP2P.LgP2PRtosInterface,
        SetUpItem.SetUpItemInterface,
        AdapterView.OnItemClickListener,
        TimmingAdapter.TimmingAdapterInterface,
        lgAlarmCfgView.lgAlarmCfgViewInterface
{
    /**
     * Read once when the activity is created. A later change to P2PMange.P2PDev isn't seen here.
     */
    private LgP2P P2PDev = P2PMange.P2PDev;
    private Dialog DialogView = null;
    private SetUpItem DevName = null;
    private SetUpItem DevDid = null;
    private SetUpItem DevMirror = null;

    private SetUpItem WiFiCnfg = null;
    private SetUpItem RecSet = null;
    private SetUpItem AlertSet = null;
    private SetUpItem Upgrade = null;
    private SetUpItem PowLight = null;
    private SetUpItem TimeOsd = null;
    private SetUpItem Infrared = null;
    private SetUpItem RecMolde = null;
    private SetUpItem RecState = null;
    private SetUpItem RecAudio = null;
    private SetUpItem RecCover = null;
    private SetUpItem RecSubTime = null;
    private SetUpItem RecTimming = null;
    private SetUpItem SdCapacity = null;
    private SetUpItem SdReUsed = null;
    private SetUpItem SdReNotUsed = null;

    private FrameLayout RecModleView = null;
    private List<LgP2P.lgTRecNode> RecTimeList = new ArrayList<>();

    private SetUpItem WiFiCfigModel = null;
    private SetUpItem WiFiCfigStName = null;

    private SetUpItem AlertMdtOnOff = null;
    private SetUpItem AlertMdtLevel = null;
    private SetUpItem AlertMdtBubTime = null;
    private SetUpItem AlertPIROnOff = null;
    private SetUpItem MsgPushOnOff = null;

    private SetUpItem SetEmailEnable = null;
    private SetUpItem SetSendEmail = null;
    private SetUpItem SetSendEmailPwd = null;
    private SetUpItem SetEmailServer = null;
    private SetUpItem SetEmailServerPort = null;
    private SetUpItem SetEmailPhotoCount = null;
    private SetUpItem SetReceiveEmail = null;


    private SetUpItem DevIDInFo = null;
    private SetUpItem DevCntInFo = null;
    private SetUpItem DevIPAddr = null;
    private SetUpItem DevMACAddr = null;
    private SetUpItem DevRtspUrl1 = null;
    private SetUpItem DevRtspUrl2 = null;

    private lgNumberPicker lgNPkTime = null;

    private FrameLayout UpgradeMainView = null;
    private FrameLayout UpgradeView = null;
    private ProgressBar UpgradeProBar = null;
    private TextView UpgradeText = null;

    private lgDialog lgDialogXxh = null;
    private lgAlarmCfgView mAlarmCfgView = null;
    private lgRtosSyncTimeView mlgRtosStView = null;

    /**
     * Set while a saved schedule awaits the device's reply. It's cleared by CallbackTRecListInFo.
     */
    private boolean isSaveRecTimeList = false;

    /**
     * Each of these arrays needs exactly four entries, matching the 0..3 clamps in setItemInFo.
     */
    private String Mirror[] = {"正常", "左右镜像", "上下镜像", "上下左右镜像"};
    private String RecMod[] = {"关闭", "自动录像","定时录像","报警录像"};
    private String MdtLeve[] = {"关闭", "低", "中", "高"};
    private String RtosOsdStyle[] = {"关闭", "年/月/日 24小时制", "月/日/年 12小时制", "日/月/年 12小时制"};


    private void lgFindDevNPKTimeView(DisplayMetrics outMetrics) {
        lgNPkTime = findViewById(R.id.lgNumberPicker);
        setViewFLayout(0, 0, outMetrics.widthPixels, outMetrics.heightPixels, lgNPkTime);
    }

    private void lgFindIputDialog(DisplayMetrics outMetrics) {
        lgDialogXxh = findViewById(R.id.lgDialogXxh);
        setViewFLayout(0, 0, outMetrics.widthPixels, outMetrics.heightPixels, lgDialogXxh);
    }

    private void lgFindUpgrade(DisplayMetrics outMetrics) {
        UpgradeMainView = findViewById(R.id.DevUpgradeMainView);
        UpgradeView = findViewById(R.id.DevUpgradeView);
        UpgradeProBar = findViewById(R.id.DevUpgradeProBar);
        UpgradeText = findViewById(R.id.DevUpgradeText);

        // Box is 70% of screen width, capped at 700px, and half as tall. A 1080px screen gives
        // 700x350, a 560px bar and 175px for the text in the lower half.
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
        // The overlay starts hidden.
        UpgradeMainView.setVisibility(View.GONE);
    }

    private String getSizeStr(long size) {
        // Zero or negative sizes, such as used exceeding capacity, show as "0KB".
        if (size <= 0) return "0KB";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // Counts whole powers of 1024, e.g. 1,572,864 gives 2, shown as "1.5 MB". Sizes of 1024^5
        // bytes or more get the offline text, since units stops at TB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        if (digitGroups < 0 || digitGroups > 4) {
            return lgLc.Str(this, R.string.SetUpSdCar_OffLine);
        }

        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Refreshes every settings row from the cached device info. Each section is skipped while its
     * info is null.
     */
    private void setItemInFo() {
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
            IsXmRtos = P2PDev.IsRtosDev(P2PDev.P2PCntx);
            // AllCapacity is scaled by 1024*1024 to get bytes for getSizeStr. The long cast comes
            // first so the product can't overflow int, e.g. 30000 gives 31,457,280,000 bytes,
            // shown as "29.3 GB".
            SdCarCapacity = ((long)P2PDev.AllCapacity(P2PDev.P2PCntx))*1024*1024;
            // The cast binds before the first *1024, so this stays in long arithmetic like the
            // capacity line.
            SdCarUsed = ((long)P2PDev.UsedCapacity(P2PDev.P2PCntx)*1024)*1024;
            online =  P2PDev.DevIsOnLine(P2PDev.P2PCntx);
            IsRecIng = P2PDev.DevIsRecing(P2PDev.P2PCntx);

            // Rtos devices take the motion flag from the alarm config when present. Everything
            // else asks the device directly.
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
        // Rtos devices hide both RTSP rows and dim the WiFi mode row. With a null Interface, that
        // row no longer calls back into this activity.
        DevRtspUrl1.setVisibility(IsXmRtos ? View.GONE : View.VISIBLE);
        DevRtspUrl2.setVisibility(IsXmRtos ? View.GONE : View.VISIBLE);
        DevMACAddr.HidBLine(IsXmRtos);
        WiFiCfigModel.setAlpha(IsXmRtos ? 0.5f : 1.0f);
        WiFiCfigModel.Interface = IsXmRtos ? null : this;

        if(StreamInFo != null) {
            String[] TimeOSDStyle = {lgLc.Str(this,R.string.SetUpOsdStyle_0OFF),
                    lgLc.Str(this,R.string.SetUpOsdStyle_1YMD),
                    lgLc.Str(this,R.string.SetUpOsdStyle_2MDY),
                    lgLc.Str(this,R.string.SetUpOsdStyle_3DMY)};
            // Clamped in place because it indexes both four-entry style arrays. The corrected
            // value stays in the StreamInFo held by P2PDev.
            if(StreamInFo.TimeOSDStyle < 0)StreamInFo.TimeOSDStyle = 0;
            if(StreamInFo.TimeOSDStyle > 3)StreamInFo.TimeOSDStyle = 3;

            // Masking keeps the index in 0..3, e.g. 5 shows entry 1.
            DevMirror.setRtext(Mirror[StreamInFo.MirrorImg & 3]);
            TimeOsd.setRtext(TimeOSDStyle[StreamInFo.TimeOSDStyle]);
            mlgRtosStView.setOsdType(RtosOsdStyle[StreamInFo.TimeOSDStyle]);
        }
        if(WiFiInFo != null){
            WiFiCnfg.setRtext(WiFiInFo.Mode == 1 && WiFiInFo.StName != null && !WiFiInFo.StName.equals("") ?
                    WiFiInFo.StName : lgLc.Str(this, R.string.SetUpWiFi_DisConnect));
            WiFiCfigModel.setOnOff(WiFiInFo.Mode == 1);
            WiFiCfigStName.setRtext(WiFiInFo.Mode == 1 && WiFiInFo.StName != null && !WiFiInFo.StName.equals("") ?
                    WiFiInFo.StName : lgLc.Str(this, R.string.SetUpWiFi_DisConnect));
        }
        // The scan view shows whenever WiFi info is missing or the mode isn't 1.
        setWiFiScanView(WiFiInFo == null || WiFiInFo.Mode != 1);

        if(SdCarBasicInFo != null){
            // Values outside 0..3 display as entry 0. Entry 2 is the timed mode that
            // setRecModelChange reacts to.
            int rec = SdCarBasicInFo.RecFunction >=0 && SdCarBasicInFo.RecFunction <=3 ? SdCarBasicInFo.RecFunction : 0;
            RecSet.setRtext(IsXmRtos ? "" : RecMod[rec]);
            setRecModelChange(rec == 2);
            String sdcar = "";
            String reUsed = "";
            String reNotUsed = "";
            sdcar = online ? getSizeStr(SdCarCapacity) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            reUsed = online ? getSizeStr(SdCarUsed) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            reNotUsed = online ? getSizeStr(SdCarCapacity - SdCarUsed) : lgLc.Str(this,R.string.SetUpSdCar_OffLine);
            String rectime = "";
            if(P2PDev != null && P2PDev.mTRecList != null) {
                // Holds the list's monitor while iterating, so writers locking the same list can't
                // change it mid-loop.
                synchronized (P2PDev.mTRecList) {
                    int l = 0;
                    for (LgP2P.lgTRecNode node : P2PDev.mTRecList) {
                        // Seconds of day become HH:MM, e.g. 30600 gives 08:30. The % 24 wraps
                        // values of 86400 or more.
                        long sH = (node.StartTimeS / 60 / 60) % 24;
                        long sM = (node.StartTimeS / 60) % 60;
                        long eH = (node.EndTimeS / 60 / 60) % 24;
                        long eM = (node.EndTimeS / 60) % 60;
                        // Only the first two ranges are listed, space separated. "..." is added
                        // when the list holds more than two.
                        String smH =String.format(Locale.ENGLISH,"%s%02d:%02d~%02d:%02d",l == 0 ? "" : " ", sH, sM, eH, eM);
                        rectime += smH;
                        l++;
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
            RecSubTime.setRtext(SdCarBasicInFo.Subsection + " " + lgLc.Str(this,R.string.SetUpSubTime_Minute));
            RecTimming.setRtext(rectime);
            SdCapacity.setRtext(sdcar);
            SdReUsed.setRtext(reUsed);
            SdReNotUsed.setRtext(reNotUsed);

        }
        if(HardwareInFo != null) {
            // Version packs major in bits 24 and up, minor in bits 12-23 and patch in the low 12
            // bits, e.g. 0x01002003 gives "v1.2.3".
            String upVersion = String.format(Locale.ENGLISH,"v%d.%d.%d",
                    HardwareInFo.Version>>24,
                    (HardwareInFo.Version>>12)&0xfff,
                    HardwareInFo.Version&0xfff);
            // Rtos devices show their own version string instead of the packed number.
            upVersion = IsXmRtos && P2PDev != null ? P2PDev.CurRtosVsStr : upVersion;
            Upgrade.setRtextIsNew(upVersion,UpIsNew);
            // Bit 0 drives the power light switch, bit 1 the infrared switch.
            PowLight.setOnOff((HardwareInFo.LEDCtrl & 1) != 0);
            Infrared.setOnOff((HardwareInFo.LEDCtrl & 2) != 0);
            // Indices 0 and 1 both show the P2P label. A ContIndx outside 0..3 keeps the
            // disconnected text.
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
            if(mAlarCfgInFo != null){
                mAlarmCfgView.setArlmCfgInFo(mAlarCfgInFo);
            }
            DevIDInFo.setRtext(P2PDev.Did);
            DevCntInFo.setRtext(Model);
            DevIPAddr.setRtext(HardwareInFo.getIPStr());
            DevMACAddr.setRtext(HardwareInFo.getMACStr());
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
            // Clamped to 1..3 and written back, so MdtLeve index 0 is never shown here.
            if(MdtInFo.Sensitivity < 1) MdtInFo.Sensitivity = 1;
            else if(MdtInFo.Sensitivity > 3) MdtInFo.Sensitivity = 3;

            AlertMdtLevel.setRtext(MdtLeve[MdtInFo.Sensitivity]);
            String AlSubTime = "";
            // SubTimeM snaps to 1, 3 or 5 and is written back into the shared MdtInFo. Values of
            // 255 or more stay as they are and leave the label empty.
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
        // Email settings are shown for non-Rtos devices only.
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
        // The record mode picker is closed after every refresh.
        RecModleView.setVisibility(View.GONE);
    }

    private void setRadius(int color,float corner , View view){
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(corner);//弧度半径
        view.setBackground(shape);
    }
    /**
     * The parent must be a LinearLayout.
     */
    public static void setViewLLayout(float x, float y, float w, float h, View viw) {
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }

    /**
     * Places a view by top and left margins, truncating floats to whole pixels. The parent must be
     * a FrameLayout.
     */
    public static void setViewFLayout(float x, float y, float w, float h, View viw) {
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }
    /**
     * Builds FrameLayout params too, so the parent must be a FrameLayout.
     */
    public static void setViewSLayout(float x, float y, float w, float h, View viw) {
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) w, (int) h);
        layoutParams1.setMargins((int) x, (int) y, 0, 0);
        viw.setLayoutParams(layoutParams1);
    }

    /**
     * Cached copies of the device info, replaced on each setItemInFo call while P2PDev is
     * non-null.
     */
    LgP2P.lgHardwareInFo HardwareInFo = null;
    LgP2P.lgWiFiInFo WiFiInFo = null;
    LgP2P.lgStreamInFo StreamInFo = null;
    LgP2P.lgSdCarBasicInFo SdCarBasicInFo = null;
    LgP2P.lgMdtInFo MdtInFo = null;
    LgP2P.lgEmailInFo EmailInFo = null;
    LgP2P.lgAlarmCfgInFo mAlarCfgInFo = null;

    @Override
    public void CallbackSdCarBasicInFo(LgP2P P2P, LgP2P.lgSdCarBasicInFo sdCarBasicInFo) {
        // Callbacks for other devices, or with null data, are ignored. A match drops pending
        // what=1 messages, closes the wait dialog and refreshes every row.
        if (!(sdCarBasicInFo == null || P2PDev == null || !P2P.Did.equals(P2PDev.Did))) {
            mHandler.removeMessages(1);
            lgDialogView.closeDialog(DialogView);
            setItemInFo();
        }
    }

    @Override
    public void CallbackTRecListInFo(LgP2P p2P, LgP2P.lgTRecNode[] lgTRecNodes, boolean b) {
        if (!(lgTRecNodes == null || P2PDev == null || !p2P.Did.equals(P2PDev.Did))) {
            mHandler.removeMessages(1);
            lgDialogView.closeDialog(DialogView);
            // Replaced wholesale with the non-null nodes of this callback.
            RecTimeList.clear();
            for (LgP2P.lgTRecNode node : lgTRecNodes) {
                if (node != null) {
                    RecTimeList.add(node);
                }
            }
            upDataRecTimmingList();
            setItemInFo();
            // A pending save is finished here: the flag is cleared once and the screen returns to
            // SetRec.
            if (isSaveRecTimeList) {
                isSaveRecTimeList = false;
                setSetMode(SMode.SetRec);
            }
        }
    }

    public enum SMode {
        Main, SetRec, WiFiCig, EmailSet, RecTimming, Bar2D, SetAler, RtosSetAler, DevInFo, RtosSyncTime
    }


}
