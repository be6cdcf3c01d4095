package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Device settings screen. It switches between sub-views by SMode and pushes each change to the
 * device through P2PDev. It then shows a loading dialog until the handler's timeout message
 * arrives.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback,lgDialog.lgDialogInterface,lgRtosSyncTimeView.Callback,lgNumberPicker.lgNumberPickerInterface,lgDialogView.lgDialogViewInterface,LgP2P.LgP2PInterface,LgP2P.LgP2PRtosInterface,SetUpItem.SetUpItemInterface,AdapterView.OnItemClickListener,TimmingAdapter.TimmingAdapterInterface,lgAlarmCfgView.lgAlarmCfgViewInterface {
    DisplayMetrics dmSize = null;

    /**
     * Selects which settings sub-view is shown.
     */
    public enum SMode {
        Main,
        SetRec,
        WiFiCig,
        EmailSet,
        RecTimming,
        Bar2D,
        SetAler,    //报警设置
        RtosSetAler,        //Rtos报警设置
        DevInFo,
        RtosSyncTime,       //同步时间设置
    };

    private LgP2P P2PDev = P2PMange.P2PDev;
    private Dialog DialogView = null;

    private List<RecChoseItem> RecChoseList = new ArrayList<RecChoseItem>();
    private FrameLayout RecModleView = null;
    private ListView RecChoseListView = null;
    private RecChoseAdapter mRecChoseAdapter = null;
    private String RecMod[] = {"\u5173\u95ed","\u81ea\u52a8\u5f55\u50cf","\u5b9a\u65f6\u5f55\u50cf","\u62a5\u8b66\u5f55\u50cf"};

    private FrameLayout SetRecTimmingView = null;
    private ListView RecTimmingListView = null;
    private TextView RecTimmingAddBtn = null;
    private TimmingAdapter mRecTimeAdapter = null;
    private java.util.List<LgP2P.lgTRecNode> RecTimeList = new ArrayList<LgP2P.lgTRecNode>();

    private lgNumberPicker lgNPkTime = null;

    private lgAlarmCfgView mAlarmCfgView = null;
    private lgRtosSyncTimeView mlgRtosStView = null;

    private boolean WiFiScanViewHiden = true;
    private boolean ShowDialogFlag = false;
    private int RecTimePosition = -1;   //定时录像配置时 选中的位置
    private int ClickPosition = -1;     //点击项时的位置
    /**
     * Packed as (end << 16) | start, both in minutes from midnight; for example 08:30 to 18:00 is
     * (1080 << 16) | 510.
     */
    private int RtosRecSETimes = -1;    //录像起止时间(分钟),低16位为开始,高16位为结束


    private void onRecMolde(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        // A connection state below 2 is treated as not connected, and no chooser is shown.
        if(P2PDev.CntState() < 2){
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_DisConnect));
            return;
        }
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem(RecMod[0], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[1], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[2], RecChoseItem.lgType.RecModel));
        RecChoseList.add(new RecChoseItem(RecMod[3], RecChoseItem.lgType.RecModel));

        // Masking with 0x03 keeps the index in 0..3, matching the four entries, whatever the
        // higher bits of RecFunction hold.
        RecChoseList.get(P2PDev.SdCarBasicInFo.RecFunction & 0x03).IsSel = true;

        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;

        // Each row is 6% of the screen height. The list's bottom sits one row plus half of a 2.5%
        // gap above the screen bottom; with h = 2000 and 4 rows, itemH = 120, bh = 480 and y =
        // 2000 - 120 - 25 - 480 = 1375.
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
        // The requested state is the inverse of the current one. It is kept in setCover, so the
        // reply can be matched against it.
        P2PDev.setCover = !P2PDev.SdCarBasicInFo.IsCover;
        if(P2PDev.SetSdCarFileCover(P2PDev.P2PCntx,P2PDev.setCover) > 0){
            // The old dialog is closed first, so DialogView never holds more than one loading
            // dialog.
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void onRecAudio(){
        if(P2PDev == null || P2PDev.SdCarBasicInFo == null){
            return;
        }
        P2PDev.setAudio = !P2PDev.SdCarBasicInFo.RecAudioEnable;
        if(P2PDev.SetSdCarRecAudioEnable(P2PDev.P2PCntx,P2PDev.setAudio) > 0){
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
            mHandler.sendEmptyMessageDelayed(1, 5000);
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

        // Maps 5, 10 and 15 minutes to entries 0, 1 and 2; other values are clamped, so 3 gives 0
        // and 20 gives 2.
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
            // The device list is read under its own lock. Null nodes are skipped, so the local
            // list holds only real entries.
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

        if(P2PDev.WiFiInFo.Mode == 0){
            WiFiScanViewHiden  = !WiFiScanViewHiden;
            setWiFiScanView(WiFiScanViewHiden);
        }else {
            lgShowDialog(0);
        }
    }

    private void upDataRecTimmingList(){
        mRecTimeAdapter.notifyDataSetChanged();
        float w = dmSize.widthPixels;
        float h = dmSize.heightPixels;
        float topH = 0.1f*h;
        float itemH = 0.6f*topH;
        // Each timing node takes three row heights, and nodes are separated by one gap.
        float listH = itemH*3.0f*RecTimeList.size();
        float gap = 0.025f*h/2;
        int gapNum = RecTimeList.size() > 0 ? RecTimeList.size() - 1 : 0;
        float viewH = h - topH;
        // The list is capped so at least two rows stay free for the add button. With h = 2000 and
        // 2 nodes: 720 + 25 = 745, below the cap of 1800 - 240 = 1560, so the button sits at 865.
        float minH = Math.min(listH + gap*gapNum, viewH - 2.0f*itemH);
        setViewFLayout(0,topH, w,viewH, SetRecTimmingView);
        setViewFLayout(0,0, w,minH, RecTimmingListView);
        setViewFLayout(0,minH + itemH, w,itemH, RecTimmingAddBtn);
        RecTimmingAddBtn.setTextSize(0, itemH/3.0f);
        // At most three timing nodes exist, so the button is hidden at three, matching the check
        // in the click handler.
        RecTimmingAddBtn.setVisibility(RecTimeList.size() >= 3 ? View.GONE : View.VISIBLE);
    }

    public void onSetRecTimmingAddBtnClick(View view){
        if(P2PDev != null && RecTimeList.size() < 3){
            P2PDev.GetTimeZoneM();
            // New nodes are numbered 1 to 3 by position and cover the whole day, 0 to 86340 s
            // (23:59).
            RecTimeList.add(P2PDev.new lgTRecNode((byte)(RecTimeList.size() + 1), 0L, 86340L));
        }
        upDataRecTimmingList();
    }

    @Override
    public void lgRtosSyncTimeViewCbk(lgRtosSyncTimeView view, SetUpItem.lgType type){
        if(view == null){
            return;
        }
        if(type == SetUpItem.lgType.OsdType){
            String[] ss = {lgLc.Str(this,R.string.SetUpOsdStyle_0OFF),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos1YMD),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos2MDY),lgLc.Str(this,R.string.SetUpOsdStyle_Rtos3DMY)};
            RecChoseList.clear();
            RecChoseList.add(new RecChoseItem(ss[0], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[1], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[2], RecChoseItem.lgType.OsdStyle));
            RecChoseList.add(new RecChoseItem(ss[3], RecChoseItem.lgType.OsdStyle));
            // Clamps the stored style into 0..3 and writes it back, so the get below always hits
            // one of the four entries.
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
            if(mlgRtosStView.mCfg.TzIndx >= 0 && mlgRtosStView.mCfg.TzIndx < RecChoseList.size()){
                RecChoseList.get(mlgRtosStView.mCfg.TzIndx).IsSel = true;
            }

            float w = dmSize.widthPixels;
            float h = dmSize.heightPixels;

            //最多显示5项
            float itemH = 0.1f*h*0.6f;
            float bh = itemH*Math.min(RecChoseList.size(), 5);
            float y = h - itemH - 0.025f*h/2 - bh;

            setViewFLayout(0,y, w,bh, RecChoseListView);
            mRecChoseAdapter.setItemList(RecChoseList);
            mRecChoseAdapter.notifyDataSetChanged();
            RecModleView.setVisibility(View.VISIBLE);
        }else if(type == SetUpItem.lgType.AppTime){
            Calendar cal = Calendar.getInstance();
            int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            int dstOffset = cal.get(Calendar.DST_OFFSET);
            cal.add(Calendar.MILLISECOND, -dstOffset);
            String utcStr = String.valueOf(new Date(cal.getTimeInMillis()));
            // The offset is in milliseconds; 28800000 gives 8. Integer division drops half-hour
            // parts, so 19800000 gives 5.
            int zoneHour = zoneOffset/1000/60/60;
            Log.i("DevSetUpActivity", "UTC:"+utcStr+"    zoneOffset:"+zoneHour+" dstOffset:"+dstOffset);
            if(P2PDev != null){
                // The device takes seconds since the epoch, not milliseconds.
                view.setCfg(cal.getTimeInMillis()/1000L, null, view.getTzoneIndx((byte)zoneHour), dstOffset != 0);
                if(P2PDev.RtosSyncTimeCfg(P2PDev.P2PCntx, cal.getTimeInMillis()/1000L, dstOffset > 0, zoneHour) > 0){
                    lgDialogView.closeDialog(DialogView);
                    DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_Setting));
                    mHandler.sendEmptyMessageDelayed(1, 5000);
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
            RtosRecSETimes = view.mArlmCfgInFo.getTs();
            // The low 16 bits hold the start minute; 510 gives hour 510/60%24 = 8 and minute
            // 510%60 = 30.
            int minutes = RtosRecSETimes & 0xffff;
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = minutes/60%24;
            time.minute = minutes%60;
            // Request codes 101 to 104 tell the picker results apart: 101 and 102 are timing start
            // and end, 103 and 104 are alarm start and stop.
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, 103, time);
        }else if(type == SetUpItem.lgType.StopTimeM){
            RtosRecSETimes = view.mArlmCfgInFo.getTs();
            // The high 16 bits hold the end minute; the mask drops any sign bits carried in by the
            // shift.
            int minutes = RtosRecSETimes >> 16 & 0xffff;
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = minutes/60%24;
            time.minute = minutes%60;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, 104, time);
        }else {
            onRtosRecSubTime();
        }
    }

    private void onRtosRecSubTime(){
        RecChoseList.clear();
        RecChoseList.add(new RecChoseItem("10"+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));
        RecChoseList.add(new RecChoseItem("20 "+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));
        RecChoseList.add(new RecChoseItem("30 "+lgLc.Str(this,R.string.SetUpSubTime_Second), RecChoseItem.lgType.RtosRecBubTime));

        int recTime = mAlarmCfgView.mArlmCfgInFo.RecTime;
        // 10 s or less picks the first entry and 30 s or more the last; anything between, such as
        // 15, picks the 20 s entry.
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
        // Positions from the adapter may be stale after a deletion, so out-of-range ones are
        // ignored.
        if(pos < 0 || pos >= RecTimeList.size()){
            return;
        }
        LgP2P.lgTRecNode node = RecTimeList.get(pos);
        if(node == null){
            return;
        }
        if(type == TimmingAdapter.EType.Delete){
            // The position is kept so dialog 4 knows which node to delete.
            RecTimePosition = pos;
            lgShowDialog(4);
        }else if(type == TimmingAdapter.EType.Start){
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            // Times are seconds from midnight; 86340 gives 86340/3600%24 = 23 and 86340/60%60 =
            // 59.
            time.hour = (int)(node.StartTimeS/3600L%24L);
            time.minute = (int)(node.StartTimeS/60L%60L);
            ClickPosition = pos;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, 101, time);
        }else if(type == TimmingAdapter.EType.End){
            lgNumberPicker.lgDateTime time = lgNPkTime.new lgDateTime();
            time.hour = (int)(node.EndTimeS/3600L%24L);
            time.minute = (int)(node.EndTimeS/60L%60L);
            ClickPosition = pos;
            lgNPkTime.show(lgLc.Str(this,R.string.lgNPTTitle_SetTime), lgNumberPicker.Type.HM, 102, time);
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
        // Formatting is offered only while the device reports itself online; dialog 5 asks for
        // confirmation.
        if(P2PDev.DevIsOnLine(P2PDev.P2PCntx)){
            lgShowDialog(5);
        }else {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.SetUpSdCar_OffLine));
        }
    }

    public void onRecChoseModleExitClick(View view){
        RecModleView.setVisibility(View.GONE);
        // Closing the chooser also clears ShowDialogFlag, so another dialog can be shown.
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
        if(P2PDev.GetParameter(P2PDev.P2PCntx,P2PDev.getWiFiScanInFoKid()) > 0){
            lgDialogView.closeDialog(DialogView);
            DialogView = lgDialogView.createLoadingDialog(this,true,lgLc.Str(this,R.string.ShowMsg_WiFiScanIng));
            // A scan gets 10 s before message 1 fires, twice the wait of ordinary settings.
            mHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if(P2PDev == null){
            return;
        }
        // One listener serves both lists, so the list's view id picks the handler.
        int viewId = parent.getId();
        if(viewId == R.id.RecChoseListView){
            onRecViewItemClick(position);
        }else if(viewId == R.id.WiFiListView){
            onWiFiViewItemClick(position);
        }
    }
}
