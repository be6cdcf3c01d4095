/*
 * An alarm settings panel that keeps an ArlmCfgInFo model and draws it as a switch, a
 * low/medium/high sensitivity choice, seven weekday buttons with the chosen day's on/off flag and
 * start/stop times, and a recording length. The constructors inflate the layout and wire the
 * listeners. setLayoutParams places every child by fixed margins computed from the given size.
 * setArlmCfgInFo loads a device config into the model and refreshes the view. Clicks on the
 * switches change the model directly. Clicks on the time and recording items go out through
 * Interface, and the values come back through setStartTs, setStopTs and setRecSubTimeS.
 * setLayoutParams resets the sensitivity and the selected day to 0, so call it before
 * setArlmCfgInFo.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.SetUpItem.lgType;

import java.util.Locale;

public class lgAlarmCfgView extends FrameLayout implements SetUpItem.SetUpItemInterface {
    private static final String TAG = "lgAlarmCfgView";
    /**
     * IndSl is the share of the derived full height used as indent and row gap. TVHSl is the share
     * per row, which setLayoutParams scales again by 0.6.
     */
    private static final float IndSl= 0.025f;   //缩进比例
    private static final float TVHSl= 0.1f;     //单个TextView的高度比例

    /**
     * Model behind the panel. Each WeekDays entry packs the start minute in its low 16 bits and
     * the stop minute in its high 16 bits. An EnbeDays value of 0 means the day is off and any
     * other value means on. Week is the index 0..6 of the shown day.
     */
    public static class ArlmCfgInFo{
        public boolean Enable= false;   //使能
        public int Sensitvity= 0;       //灵敏度
        public int[] WeekDays= new int[7];     //周天活动起始、结束时间
        public int[] EnbeDays= new int[7];     //周天活动使能
        public int RecTime= 10;         //录像时长秒
        public int Week= 0;             //选择的周

        /**
         * Returns the packed start/stop word of the selected day, or 0 when Week is outside 0..6.
         */
        public int getTs(){
            if (Week>=0 && Week<=6) {
                return WeekDays[Week];
            }else{
                return 0;
            }
        }
    }


    /**
     * Called only for the StrarTimeM, StopTimeM and RecTimeS items, after this view has handled
     * the click.
     */
    public interface lgAlarmCfgViewInterface {
        /**
         * 报警设置的回调，当处于可设置状态下
         * @param mlgAlarmCfgView
         */
        void lgAlarmCfgViewCallback(lgAlarmCfgView mlgAlarmCfgView, lgType mType);
    }
    /**
     * May stay null; clicks on the time and recording items then have no effect.
     */
    public lgAlarmCfgViewInterface Interface= null;

    private Context Cntx= null;
    private View mView= null;
    private SetUpItem EnableItem= null;
    private FrameLayout SenstyView= null;
    private TextView SenstyText= null;
    private TextView SenstyL= null;
    private TextView SenstyM= null;
    private TextView SenstyH= null;
    private FrameLayout WeekView= null;
    private TextView Week0Btn= null;
    private TextView Week1Btn= null;
    private TextView Week2Btn= null;
    private TextView Week3Btn= null;
    private TextView Week4Btn= null;
    private TextView Week5Btn= null;
    private TextView Week6Btn= null;
    private SetUpItem DayEnableItem= null;
    private SetUpItem DayStarItem= null;
    private SetUpItem DayEndItem= null;
    private SetUpItem RecTimeSItem= null;
    /**
     * Corner radius for the button backgrounds, set to BtnH/4 in setLayoutParams. Backgrounds
     * drawn before that have square corners.
     */
    private float Radius= 0.0f;
    /**
     * Public and changed in place by clicks and setters, so callers read the current settings from
     * here.
     */
    public ArlmCfgInFo mArlmCfgInFo= new ArlmCfgInFo();



    public lgAlarmCfgView(Context context) {
        super(context);
        Init(context);
    }

    public lgAlarmCfgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lgAlarmCfgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Ignores a null config. The scalars are always copied. Each array is copied only when it is
     * non-null and has 7 entries, otherwise the old contents stay. A Sensitvity outside 0..2 is
     * kept in the model, but setSensitvity rejects it, so the button highlight does not change.
     */
    public void setArlmCfgInFo(LgP2P.lgAlarmCfgInFo mInFo){
        if (mInFo==null) return;
        mArlmCfgInFo.Enable= mInFo.Enable;
        mArlmCfgInFo.Sensitvity= mInFo.Sensitvity;
        mArlmCfgInFo.RecTime= mInFo.RecTime;
        if (mInFo.WeekDays!=null && mInFo.WeekDays.length==7){
            System.arraycopy(mInFo.WeekDays, 0, mArlmCfgInFo.WeekDays, 0, 7);
        }
        if (mInFo.EnableDays!=null && mInFo.EnableDays.length==7) {
            System.arraycopy(mInFo.EnableDays, 0, mArlmCfgInFo.EnbeDays, 0, 7);
        }

        EnableItem.setOnOff(mArlmCfgInFo.Enable);
        setSensitvity(mArlmCfgInFo.Sensitvity);
        // Shows day 0 and decodes its enable flag and times from the arrays just copied.
        setWeek(0);
        RecTimeSItem.setRtext(mArlmCfgInFo.RecTime+ lgLc.Str(Cntx, R.string.SetUpSubTime_Second));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // MATCH_PARENT and WRAP_CONTENT are negative, so in that case the children keep their
        // inflated layout.
        if (params.width<0 || params.height<0) return;

        float LayW= params.width;
        // Example: params 1000x540 gives LayH=600, SlHInd=15, TVH=36, TVHS=30, BtnW≈166.7,
        // BtnH=28.8, BtnT=3.6 and TVWW≈138.6.
        float LayH= (float)params.height/0.9f;
        float SlHInd= LayH*IndSl;
        float TVH= LayH*TVHSl*0.6f;

        float TVHS= SlHInd*2f;   //行间距
        float BtnW= LayW*0.5f/3f;
        float BtnH= TVH*0.8f;
        float BtnT= TVH*0.1f;
        float TVWW= (LayW-SlHInd*2f)/7f;
        float TVHY= TVHS;

        // Rows stack down from TVHY. With the example numbers the enable row sits at 30,
        // sensitivity at 96, the week block at 162 (height 144) and recording time at 336.
        setViewFLayout(0, TVHY, LayW, TVH, EnableItem);
        TVHY+= TVH+TVHS;
        setViewFLayout(0, TVHY, LayW, TVH, SenstyView);
        TVHY+= TVH+TVHS;
        // The top offsets here are 0 and BtnT rather than TVHY, so these margins place views
        // within a single row of height TVH.
        setViewFLayout(TVH*80/140f, 0, LayW/2f, TVH, SenstyText);
        // The buttons are right-aligned: H ends at LayW-SlHInd, then M and L step left by BtnW
        // each (example: H at x≈818, M ≈652, L ≈485).
        float BtnX= LayW-SlHInd-BtnW*1f;
        setViewFLayout(BtnX, BtnT, BtnW, BtnH, SenstyH);
        BtnX-= BtnW;
        setViewFLayout(BtnX, BtnT, BtnW, BtnH, SenstyM);
        BtnX-= BtnW;
        setViewFLayout(BtnX, BtnT, BtnW, BtnH, SenstyL);
        setViewFLayout(0, TVHY, LayW, TVH*4f, WeekView);
        TVHY+= TVH*4f+TVHS;
        // The seven day buttons split the width minus both indents evenly, each TVWW wide,
        // starting at SlHInd.
        BtnX= SlHInd+TVWW*0f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week0Btn);
        BtnX= SlHInd+TVWW*1f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week1Btn);
        BtnX= SlHInd+TVWW*2f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week2Btn);
        BtnX= SlHInd+TVWW*3f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week3Btn);
        BtnX= SlHInd+TVWW*4f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week4Btn);
        BtnX= SlHInd+TVWW*5f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week5Btn);
        BtnX= SlHInd+TVWW*6f;
        setViewFLayout(BtnX, BtnT, TVWW, BtnH, Week6Btn);

        // The day flag, start and end rows take rows 1 to 3 of the 4-row week block, below the day
        // buttons.
        setViewFLayout(0, TVH*1f, LayW, TVH, DayEnableItem);
        setViewFLayout(0, TVH*2f, LayW, TVH, DayStarItem);
        setViewFLayout(0, TVH*3f, LayW, TVH, DayEndItem);
        setViewFLayout(0, TVHY, LayW, TVH, RecTimeSItem);

        // Text sizes are in pixels and follow the computed row and button heights.
        SenstyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVH/3f);
        SenstyL.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        SenstyM.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        SenstyH.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week0Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week1Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week2Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week3Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week4Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week5Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);
        Week6Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH/2.5f);

        // The item types and default texts are set only here, once sizes are known.
        EnableItem.setType(lgType.EnableSwitch, new SetUpItem.InFo(0));
        DayEnableItem.setType(lgType.EnableChose, new SetUpItem.InFo(1));
        DayEnableItem.HidTLine(false);
        DayStarItem.setType(lgType.StrarTimeM, new SetUpItem.InFo("12:00"));
        DayEndItem.setType(lgType.StopTimeM, new SetUpItem.InFo("15:00"));
        RecTimeSItem.setType(lgType.RecTimeS, new SetUpItem.InFo("10"+ lgLc.Str(Cntx, R.string.SetUpSubTime_Second)));
        RecTimeSItem.HidBLine(true);

        // Radius is set before the two calls below so their backgrounds get rounded corners. Those
        // calls also write 0 into the model's Sensitvity and Week.
        Radius= BtnH/4f;
        setSensitvity(0);
        setWeek(0);
    }



    private void Init(Context mContext){
        Cntx= mContext;
        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // view's own children.
        mView= LayoutInflater.from(mContext).inflate(R.layout.lg_alarmcfg_view, this, true);

        EnableItem= (SetUpItem) mView.findViewById(R.id.AlarmCfgEnableItem);
        SenstyView= (FrameLayout) mView.findViewById(R.id.AlarmCfgSensitvityItem);
        SenstyText= (TextView) mView.findViewById(R.id.AlarmCfgSensitvityText);
        SenstyL= (TextView) mView.findViewById(R.id.AlarmCfgSensitvityL);
        SenstyM= (TextView) mView.findViewById(R.id.AlarmCfgSensitvityM);
        SenstyH= (TextView) mView.findViewById(R.id.AlarmCfgSensitvityH);
        WeekView= (FrameLayout) mView.findViewById(R.id.AlarmCfgWeekView);
        Week0Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek0);
        Week1Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek1);
        Week2Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek2);
        Week3Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek3);
        Week4Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek4);
        Week5Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek5);
        Week6Btn= (TextView) mView.findViewById(R.id.AlarmCfgWeek6);
        DayEnableItem= (SetUpItem) mView.findViewById(R.id.AlarmCfgDayEnableItem);
        DayStarItem= (SetUpItem) mView.findViewById(R.id.AlarmCfgDayStarItem);
        DayEndItem= (SetUpItem) mView.findViewById(R.id.AlarmCfgDayEndItem);
        RecTimeSItem= (SetUpItem) mView.findViewById(R.id.AlarmCfgRecTimeSItem);

        SenstyL.setOnClickListener(onLMHBtnClick);
        SenstyM.setOnClickListener(onLMHBtnClick);
        SenstyH.setOnClickListener(onLMHBtnClick);
        Week0Btn.setOnClickListener(onWeekBtnClick);
        Week1Btn.setOnClickListener(onWeekBtnClick);
        Week2Btn.setOnClickListener(onWeekBtnClick);
        Week3Btn.setOnClickListener(onWeekBtnClick);
        Week4Btn.setOnClickListener(onWeekBtnClick);
        Week5Btn.setOnClickListener(onWeekBtnClick);
        Week6Btn.setOnClickListener(onWeekBtnClick);

        // Makes item clicks arrive in onSetUpItemClick.
        EnableItem.Interface= this;
        DayEnableItem.Interface= this;
        DayStarItem.Interface= this;
        DayEndItem.Interface= this;
        RecTimeSItem.Interface= this;
    }

    /**
     * 控件配置参数
     * @param mLeft 左边极限边坐标
     * @param mTop 上边极限边坐标
     * @param mW 宽
     * @param mH 高
     * @param mView
     */
    static public void setViewFLayout(float mLeft, float mTop, float mW, float mH, View mView){
        // Width, height and margins are truncated to int. Only the left and top margins are set,
        // which places the view at an absolute offset inside a FrameLayout.
        FrameLayout.LayoutParams tParams= new FrameLayout.LayoutParams((int)mW, (int)mH);
        tParams.setMargins((int)mLeft, (int)mTop, 0, 0);
        mView.setLayoutParams(tParams);
    }

    /**
     * Builds a new GradientDrawable on every call: fill colour, corner radius r, and a 2 px stroke
     * in the accent colour. A selected button is filled with the same accent, so it reads as
     * solid.
     */
    private void setRadius(int color, float r, View mView){
        GradientDrawable mDrawable= new GradientDrawable();
        mDrawable.setColor(color);
        mDrawable.setCornerRadius(r);
        mDrawable.setStroke(2, 0xff48d9b2);
        mView.setBackground(mDrawable);
    }

    /**
     * Maps the button id to 0 (low), 1 (medium) or 2 (high). Any other id is ignored.
     */
    View.OnClickListener onLMHBtnClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tSten= 0;
            switch (v.getId()){
                case R.id.AlarmCfgSensitvityL:
                    tSten= 0;
                    break;
                case R.id.AlarmCfgSensitvityM:
                    tSten= 1;
                    break;
                case R.id.AlarmCfgSensitvityH:
                    tSten= 2;
                    break;
                default:return;
            }
            setSensitvity(tSten);
        }
    };
    /**
     * Does nothing for a value outside 0..2 or before the views exist. Otherwise it stores the
     * value and fills exactly one of the three buttons with the accent colour.
     */
    public void setSensitvity(int mSenst){
        if (mSenst<0 || mSenst>2 || mArlmCfgInFo==null || SenstyL==null) return;
        mArlmCfgInFo.Sensitvity= mSenst;
        setRadius(mSenst==0?0xff48d9b2:0xffffffff, Radius, SenstyL);
        setRadius(mSenst==1?0xff48d9b2:0xffffffff, Radius, SenstyM);
        setRadius(mSenst==2?0xff48d9b2:0xffffffff, Radius, SenstyH);
    }

    /**
     * Maps a day button id to its index 0..6. Any other id is ignored.
     */
    View.OnClickListener onWeekBtnClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tW= 0;
            switch (v.getId()){
                case R.id.AlarmCfgWeek0:
                    tW= 0;
                    break;
                case R.id.AlarmCfgWeek1:
                    tW= 1;
                    break;
                case R.id.AlarmCfgWeek2:
                    tW= 2;
                    break;
                case R.id.AlarmCfgWeek3:
                    tW= 3;
                    break;
                case R.id.AlarmCfgWeek4:
                    tW= 4;
                    break;
                case R.id.AlarmCfgWeek5:
                    tW= 5;
                    break;
                case R.id.AlarmCfgWeek6:
                    tW= 6;
                    break;
                default: return;
            }

            setWeek(tW);
        }
    };
    /**
     * Selects a day, highlights its button, and decodes that day's packed word into the flag and
     * time rows.
     */
    public void setWeek(int week){
        if (week<0 || week>6 || mArlmCfgInFo==null || Week0Btn==null) return;
        mArlmCfgInFo.Week= week;
        setRadius(week==0?0xff48d9b2:0xffffffff, Radius, Week0Btn);
        setRadius(week==1?0xff48d9b2:0xffffffff, Radius, Week1Btn);
        setRadius(week==2?0xff48d9b2:0xffffffff, Radius, Week2Btn);
        setRadius(week==3?0xff48d9b2:0xffffffff, Radius, Week3Btn);
        setRadius(week==4?0xff48d9b2:0xffffffff, Radius, Week4Btn);
        setRadius(week==5?0xff48d9b2:0xffffffff, Radius, Week5Btn);
        setRadius(week==6?0xff48d9b2:0xffffffff, Radius, Week6Btn);

        int mTs= mArlmCfgInFo.WeekDays[week];
        // Example: word (900<<16)|720 gives start 720 and stop 900, shown as "12:00" and "15:00".
        // The hour is taken mod 24, so 1500 minutes shows "01:00".
        int mStartTs= 0x0000ffff&mTs;
        int mStopTs= (mTs>>16)&0x0000ffff;

        DayEnableItem.setOnOff(mArlmCfgInFo.EnbeDays[week]==0?false:true);
        DayStarItem.setRtext(String.format(Locale.ENGLISH, "%02d:%02d", mStartTs / 60 % 24, mStartTs % 60));
        DayEndItem.setRtext(String.format(Locale.ENGLISH, "%02d:%02d", mStopTs / 60 % 24, mStopTs % 60));
    }

    /**
     * 设置起始时间
     * @param mTs 从0点开始的时间分钟数
     */
    public void setStartTs(int mTs){
        // Only the low 16 bits of the selected day change; the stop minute in the high half is
        // kept.
        if (mArlmCfgInFo==null || mArlmCfgInFo.Week<0 || mArlmCfgInFo.Week>6 || Week0Btn==null) return;
        int mEndTs= (mArlmCfgInFo.WeekDays[mArlmCfgInFo.Week]&0xffff0000)>>16;
        // Example: word (900<<16)|720 with mTs=480 becomes (900<<16)|480. The stored part is
        // masked to 16 bits, but the label uses the unmasked mTs.
        mArlmCfgInFo.WeekDays[mArlmCfgInFo.Week]= ((mEndTs<<16)&0xffff0000)|(0x0000ffff&mTs);
        DayStarItem.setRtext(String.format(Locale.ENGLISH, "%02d:%02d", mTs / 60 % 24, mTs % 60));
    }

    /**
     * 设置结束时间
     * @param mTs 从0点开始的时间分钟数
     */
    public void setStopTs(int mTs){
        if (mArlmCfgInFo==null || mArlmCfgInFo.Week<0 || mArlmCfgInFo.Week>6 || Week0Btn==null) return;
        // The start minute in the low half is kept; mTs is shifted into the high half, and bits
        // above 16 are lost.
        int mStartTs= mArlmCfgInFo.WeekDays[mArlmCfgInFo.Week]&0x0000ffff;
        mArlmCfgInFo.WeekDays[mArlmCfgInFo.Week]= ((mTs<<16)&0xffff0000)|(0x0000ffff&mStartTs);
        DayEndItem.setRtext(String.format(Locale.ENGLISH, "%02d:%02d", mTs / 60 % 24, mTs % 60));
    }

    /**
     * 设置录像时长
     * @param mRecTime 录像时长秒数
     */
    public void setRecSubTimeS(int mRecTime){
        // No range check; the value is stored and shown as given, followed by the seconds suffix.
        mArlmCfgInFo.RecTime= mRecTime;
        RecTimeSItem.setRtext(mArlmCfgInFo.RecTime+ lgLc.Str(Cntx, R.string.SetUpSubTime_Second));
    }


    /**
     * The master switch flips Enable. The day switch flips the shown day's flag between 0 and 1,
     * and any nonzero value counts as on, so it becomes 0. The time and recording items are only
     * passed on to Interface.
     */
    @Override
    public void onSetUpItemClick(SetUpItem mSetUpItem) {
        if (mSetUpItem.getType()== lgType.EnableSwitch){
            mArlmCfgInFo.Enable= !mArlmCfgInFo.Enable;
            EnableItem.setOnOff(mArlmCfgInFo.Enable);
            return;
        } else if (mSetUpItem.getType()==lgType.EnableChose) {
            mArlmCfgInFo.EnbeDays[mArlmCfgInFo.Week]=
                    mArlmCfgInFo.EnbeDays[mArlmCfgInFo.Week]==0?1:0;
            DayEnableItem.setOnOff(mArlmCfgInFo.EnbeDays[mArlmCfgInFo.Week]==0?false:true);
        } else if (mSetUpItem.getType()==lgType.StrarTimeM) {
            if (Interface!=null) Interface.lgAlarmCfgViewCallback(this, mSetUpItem.getType());
        } else if (mSetUpItem.getType()==lgType.StopTimeM) {
            if (Interface!=null) Interface.lgAlarmCfgViewCallback(this, mSetUpItem.getType());
        } else if (mSetUpItem.getType()==lgType.RecTimeS) {
            if (Interface!=null) Interface.lgAlarmCfgViewCallback(this, mSetUpItem.getType());
        }else return;
    }
}
