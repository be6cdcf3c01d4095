package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.drarivan.Adapter.RecChoseAdapter;
import com.drarivan.Adapter.RecChoseItem;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgListView;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one device, the one held by P2PMange.P2PDev when the activity is created.
 * SMode names the sub-pages that setSetMode switches between. Most actions need P2PDev and return
 * quietly when it is null.
 */
public class DevSetUpActivity extends Activity
        implements lxDialog.Callback, lgDialog.lgDialogInterface,
        lgRtosSyncTimeView.Callback, lgNumberPicker.lgNumberPickerInterface, lgDialogView.lgDialogViewInterface,
        LgP2P.LgP2PInterface, LgP2P.LgP2PRtosInterface, SetUpItem.SetUpItemInterface,
        AdapterView.OnItemClickListener, TimmingAdapter.TimmingAdapterInterface, lgAlarmCfgView.lgAlarmCfgViewInterface {

    public enum SMode {
        Main, SetRec, WiFiCig, EmailSet, RecTimming, Bar2D, SetAler, RtosSetAler, DevInFo, RtosSyncTime
    }

    DisplayMetrics dmSize = null;
    /**
     * This is read once, when the instance is constructed. A later change to P2PMange.P2PDev does
     * not reach this activity.
     */
    private LgP2P P2PDev = P2PMange.P2PDev;
    private Dialog DialogView = null;

    private boolean ShowDialogFlag = false;
    private FrameLayout RecModleView = null;
    private ListView RecChoseListView = null;
    private RecChoseAdapter mRecChoseAdapter = null;
    private List<RecChoseItem> RecChoseList = new ArrayList<RecChoseItem>();

    private SetUpItem WiFiCfigModel = null;
    private SetUpItem WiFiCfigStName = null;
    private TextView WiFiScanText = null;
    private ImageView WiFiScanBtn = null;
    private lgListView WiFiListView = null;
    private SetUpItem WiFiStOther = null;
    private FrameLayout WiFiBomtView = null;
    private List<LgP2P.lgWiFiNode> WiFiList = new ArrayList<LgP2P.lgWiFiNode>();

    private TextView Show2DBarDid = null;
    private ImageView Show2DBarImg = null;
    private SetUpItem SetEmailServer = null;
    private SetUpItem SetEmailPhotoCount = null;

    private lgNumberPicker lgNPkTime = null;
    private boolean WiFiScanViewHiden = true;

    private void onDevInFo() {
        setSetMode(SMode.DevInFo);
    }

    private void onSyncTime() {
        if (P2PDev == null) {
            return;
        }
        // RTOS devices get their own sync page. Other devices use the year-month-day-hour-minute
        // picker.
        if (P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
            setSetMode(SMode.RtosSyncTime);
        } else {
            lgNPkTime.show(lgLc.Str(this, R.string.lgNPTTitle_SyncTime), lgNumberPicker.Type.YMDHM, 100);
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
        // Flips only bit 0 of the LED control value and keeps the other bits as last read.
        val ^= 0x01;
        // The loading dialog and the delayed handler message 1 are started only when the send
        // returns a positive result. Any previous dialog is closed first, so only one is held in
        // DialogView.
        if (P2PDev.SetLEDState(P2PDev.P2PCntx, val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    private void onTimeOsd() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.StreamInFo == null) {
            return;
        }
        // A state below 2 is treated as disconnected. A message is shown and nothing is sent.
        if (P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        // A second tap is ignored while the flag is set. It is set here and must be cleared
        // elsewhere before this list can open again.
        if (ShowDialogFlag) {
            return;
        }
        ShowDialogFlag = true;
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
        // Clamp to 0..3 before indexing the four rows, so an out-of-range value from the device
        // cannot go past the list. The clamped value is also written back into StreamInFo.
        if (P2PDev.StreamInFo.TimeOSDStyle < 0) {
            P2PDev.StreamInFo.TimeOSDStyle = 0;
        } else if (P2PDev.StreamInFo.TimeOSDStyle > 3) {
            P2PDev.StreamInFo.TimeOSDStyle = 3;
        }
        RecChoseList.get(P2PDev.StreamInFo.TimeOSDStyle).IsSel = true;

        // The list is laid out upward from the bottom, leaving one button height plus half of a
        // 2.5% margin below it. With a screen height of 2000: BtnH = 120, four rows give 480,
        // BomtH = 25, so the top is at 2000 - 120 - 25 - 480 = 1375.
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
        // Flips only bit 1, so power light and infrared can be toggled independently through the
        // same field.
        val ^= 0x02;
        if (P2PDev.SetLEDState(P2PDev.P2PCntx, val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    private void onCloud() {
        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_Developmenting));
    }

    private void onDelDev() {
        if (P2PDev == null) {
            return;
        }
        lgShowDialog(1);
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
        // The new state comes from the device query rather than from the cached field. It is
        // written into MdtInFo before sending, so the cached struct holds it even if the send
        // fails.
        P2PDev.MdtInFo.Enable = !P2PDev.MdtEnable(P2PDev.P2PCntx);
        if (P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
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
        // Sensitivity 1..3 maps to rows 0..2. It is clamped first so the index below stays in
        // range.
        if (P2PDev.MdtInFo.Sensitivity < 1) {
            P2PDev.MdtInFo.Sensitivity = 1;
        } else if (P2PDev.MdtInFo.Sensitivity > 3) {
            P2PDev.MdtInFo.Sensitivity = 3;
        }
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
        // Same pattern as motion detection: the toggled flag is stored into MdtInFo and the whole
        // struct is sent.
        P2PDev.MdtInFo.MsgPush = !P2PDev.MsgPushEnable(P2PDev.P2PCntx);
        if (P2PDev.SetMdtInFo(P2PDev.P2PCntx, P2PDev.MdtInFo) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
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
        int sel = 2;
        // The stored minutes are snapped to the three offered choices: 0-2 becomes 1, 3-4 becomes
        // 3, and 5-255 becomes 5. Values of 256 and above select the first row and are left
        // unchanged.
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
        // Sends the inverted switch with the current sensitivity. PirInFo itself is not modified
        // here.
        if (P2PDev.SetPirInFo(P2PDev.P2PCntx, !P2PDev.PirInFo.OnOff, P2PDev.PirInFo.Sensitivity) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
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
        if (P2PDev.SetEmailEnable(P2PDev.P2PCntx, !P2PDev.EmailInFo.Enable) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Switching));
            // Switching email waits 8 seconds before message 1 instead of the 5 used by other
            // settings.
            mHandler.sendEmptyMessageDelayed(1, 8 * 1000);
        }
    }

    private void onSendEmail() {
        lgShowDialog(9);
    }

    private void onEmailPwd() {
        lgShowDialog(10);
    }

    private void onEmailServ() {
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("smtp.outlook.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.gmail.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.hotmail.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem("smtp.google.com", RecChoseItem.lgType.SmtpServ));
        RecChoseList.add(new RecChoseItem(lgLc.Str(this, R.string.SetUpBtn_Other), RecChoseItem.lgType.SmtpServ));
        for (int i = 0; i < RecChoseList.size(); i++) {
            // The selection is found by an exact match against the text currently shown on the
            // item. If nothing matches, including a custom server, no row is marked.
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
        // Only this list is height-capped, so it never starts above 10% of the screen height. With
        // ScrH 2000: MaxH = 2000 - 200 - 120 - 25 = 1655. Five rows need 600, so the cap only
        // applies on short screens.
        float MaxH = ScrH - BlankH - BtnH - BomtH;
        LsvH = LsvH > MaxH ? MaxH : LsvH;
        setViewFLayout(0, ScrH - BtnH - BomtH - LsvH, ScrW, LsvH, RecChoseListView);
        mRecChoseAdapter.setItemList(RecChoseList);
        mRecChoseAdapter.notifyDataSetChanged();
        RecModleView.setVisibility(View.VISIBLE);
    }

    private void onEmailPort() {
        lgShowDialog(12);
    }

    private void onEmailPhoto() {
        if (P2PDev == null) {
            return;
        }
        if (P2PDev.EmailInFo == null) {
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("0", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("1", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("2", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("3", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("4", RecChoseItem.lgType.EmailPhoto));
        RecChoseList.add(new RecChoseItem("5", RecChoseItem.lgType.EmailPhoto));
        if (P2PDev.EmailInFo.MdtPhtotSum < 0) {
            P2PDev.EmailInFo.MdtPhtotSum = 0;
        }
        if (P2PDev.EmailInFo.MdtPhtotSum > 5) {
            P2PDev.EmailInFo.MdtPhtotSum = 5;
        }
        for (int i = 0; i < RecChoseList.size(); i++) {
            // The selection follows the displayed count text, not the clamped MdtPhtotSum.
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
        lgShowDialog(13);
    }

    private void onDevZxing() {
        if (P2PDev == null) {
            return;
        }
        Show2DBarDid.setText(P2PDev.Did);
        Bitmap b2D = BitmapFactory.decodeFile(P2PDev.getQRCodePath());
        // If the saved QR image cannot be decoded, a file is created at DevQRCordePath. The image
        // shown this time is an 800x800 code built in memory, with a logo drawn from the device
        // id.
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
        // Wraps the counter back to 0 after 3. For example, MirrorImg 3 gives 4 & 3 = 0.
        Val &= 3;
        if (P2PDev.SetStreamMirrorImg(P2PDev.P2PCntx, Val) > 0) {
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    }

    private void onWiFiCnfg() {
        Log.d("DevSetUpActivity", "onWiFiCnfg: 转Wi-Fi界面");
        if (P2PDev == null) {
            return;
        }
        setSetMode(SMode.WiFiCig);
    }

    private void setWiFiScanView(boolean Hide) {
        // The requested state is recorded even when there is no device, before the early return.
        WiFiScanViewHiden = Hide;
        if (P2PDev == null) {
            return;
        }
        float ScrW = dmSize.widthPixels;
        float ScrH = dmSize.heightPixels;
        float Blank = (0.025f * ScrH);
        float Btn___H = ScrH * 0.1f * 0.6f;
        // When the device reports Mode 1, the switch shows on regardless of Hide. Otherwise it
        // shows on only while the scan views are visible.
        boolean IsOn = P2PDev.WiFiInFo != null && P2PDev.WiFiInFo.Mode == 1 ? true : !Hide;
        WiFiCfigModel.setOnOff(IsOn);
        WiFiCfigStName.setVisibility(Hide ? View.GONE : View.VISIBLE);
        int visb = Hide ? View.GONE : View.VISIBLE;
        WiFiScanText.setVisibility(visb);
        WiFiScanBtn.setVisibility(visb);
        WiFiListView.setVisibility(visb);
        WiFiStOther.setVisibility(!Hide ? View.VISIBLE : View.GONE);

        // The stack starts three button heights down: network list, then "other", then a bottom
        // area two buttons tall.
        float py = 3f * Btn___H;
        // The row height is truncated to whole pixels before multiplying. For example, 120.6
        // becomes 120 per row, so 5 networks take 600.
        float lsvH = (int) Btn___H * WiFiList.size();
        // The gap below the list is added only when at least one network is listed.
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
        // RTOS devices and other devices open different alert pages. Both require a connection
        // first.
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
        // The dialog appears only when an update is available. Otherwise a short message is shown.
        if (P2PDev.hasUpdate()) {
            lgShowDialog(6);
        } else {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_NoUpdate));
        }
    }

}
