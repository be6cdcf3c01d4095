/*
 * Shows an overlay card of scrolling NumberPickers for choosing a date or time and reports the
 * chosen moment to a listener as epoch milliseconds. The constructors inflate the layout and wire
 * the two buttons, and setLayoutParams records the pixel size that setType needs before it can
 * place anything. show() stores a request id, lays out the columns for the chosen Type, loads the
 * pickers from an lgDateTime and makes the card visible. Each picker change is written into the
 * shared mDateTime, and the year or month pickers also re-range the day picker. Commit passes the
 * id and mDateTime.getTimeMs() to Interface, while cancel clears the id and hides the view.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class lgNumberPicker extends FrameLayout
{
    final   static  private     String  TAG = "lgNumberPicker";
    /**
     * The pattern matches the string built by lgDateTime.getYMDHMsSSS, so getTimeMs can parse it
     * back; parsing uses the default locale and time zone.
     */
    final   SimpleDateFormat    ftymdhms =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public  enum    Type        {HM, HMS, YMD, DHM, YMDHM}
    /**
     * Read by setType to choose which columns to show and by lgDateTime.getTimeMs to decide
     * whether seconds come from the picker or the clock.
     */
    private Type                mType           = Type.YMDHM;
    /**
     * -1 means no request is active; show() stores the caller's id and the commit button hands it
     * back, so one picker can serve several callers.
     */
    private int                 mID             = -1;
    /**
     * May stay null, in which case commit only logs the chosen time.
     */
    public  lgNumberPickerInterface       Interface       = null;
    /**
     * The one value that the pickers edit; getDataTime returns this same object, so a caller
     * holding it sees later scrolls.
     */
    private lgDateTime          mDateTime       = new lgDateTime();

    private Context             Cntx = null;
    private View                mMainView       = null;
    private FrameLayout         mCardView       = null;
    private TextView            TitleText       = null;
    private TextView            mYearTx         = null;
    private TextView            mMonthTx        = null;
    private TextView            mDayTx          = null;
    private TextView            mHoureTx        = null;
    private TextView            mMinuteTx       = null;
    private TextView            mSecondTx       = null;
    private TextView            mMilliTx        = null;
    private NumberPicker        mYearPk         = null;
    private NumberPicker        mMonthPk        = null;
    private NumberPicker        mDayPk          = null;
    private NumberPicker        mHourePk        = null;
    private NumberPicker        mMinutePk       = null;
    private NumberPicker        mSecondPk       = null;
    private NumberPicker        mMilliPk        = null;
    private View                BotmLine        = null;
    private View                MidLine         = null;
    private TextView            CancelBtn       = null;
    private TextView            CommitBtn       = null;

    private void initNbPkStr(String[] strs, NumberPicker numberPicker){
        String[] strings = new String[]{"北京","上海","广州","深圳","成都","天津"};

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(strings.length-1);
        numberPicker.setDisplayedValues(strings);
    }

    /**
     * The maximum is raised before the value is set, so a value above the previous maximum (for
     * example day 31 on a picker that allowed only 1..30) is already in range when it is applied.
     */
    private void initNbPk(int Cur, int min, int max, NumberPicker numberPicker){
        numberPicker.setMaxValue(max);
        numberPicker.setValue(Cur);
        numberPicker.setMinValue(min);
    }

    private void init(Context context) {
        Cntx = context;

        // With attachToRoot true, the layout's children are added to this FrameLayout and inflate
        // returns this view, so the lookups below search this view's own tree.
        mMainView = LayoutInflater.from(context).inflate(R.layout.lg_number_picker, this, true);

        mCardView = mMainView.findViewById(R.id.lgNumberPickerCardView);
        TitleText = mMainView.findViewById(R.id.lgNumberPickerTitle);
        mYearTx = mMainView.findViewById(R.id.lgNumberPickerYearText);
        mMonthTx = mMainView.findViewById(R.id.lgNumberPickerMonthText);
        mDayTx = mMainView.findViewById(R.id.lgNumberPickerDayText);
        mHoureTx = mMainView.findViewById(R.id.lgNumberPickerHoureText);
        mMinuteTx = mMainView.findViewById(R.id.lgNumberPickerMinuteText);
        mSecondTx = mMainView.findViewById(R.id.lgNumberPickerSecondText);
        mMilliTx = mMainView.findViewById(R.id.lgNumberPickerMilliText);
        mYearPk = mMainView.findViewById(R.id.lgNumberPickerYear);
        mMonthPk = mMainView.findViewById(R.id.lgNumberPickerMonth);
        mDayPk = mMainView.findViewById(R.id.lgNumberPickerDay);
        mHourePk = mMainView.findViewById(R.id.lgNumberPickerHoure);
        mMinutePk = mMainView.findViewById(R.id.lgNumberPickerMinute);
        mSecondPk = mMainView.findViewById(R.id.lgNumberPickerSecond);
        mMilliPk = mMainView.findViewById(R.id.lgNumberPickerMillisecond);
        BotmLine = mMainView.findViewById(R.id.lgNumberPickerBotmLine);
        MidLine = mMainView.findViewById(R.id.lgNumberPickerMidLine);
        CancelBtn = mMainView.findViewById(R.id.lgNumberPickerCancelBtn);
        CommitBtn = mMainView.findViewById(R.id.lgNumberPickerCommitBtn);

        // Both buttons share one listener, which tells them apart by view id.
        CancelBtn.setOnClickListener(OnBtnClickListener);
        CommitBtn.setOnClickListener(OnBtnClickListener);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Every call hides the picker. A width or height of MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // gives no pixel size, so the layout is skipped; for 1080x1920 the card is laid out with
        // an empty title and the current time.
        super.setLayoutParams(params);

        setVisibility(GONE);

        if(params.width < 0 || params.height <0)
            return;

        mSize.set(params.width, params.height);

        setType("", mType);
        initTime(null);
    }

    /**
     * A null time loads the current clock; otherwise the fields are copied into the existing
     * object (week is not copied). The day range follows year and month, for example 2024-02 gives
     * 1..29.
     */
    private void initTime(lgDateTime time){
        if(time == null)
            mDateTime = new lgDateTime();
        else
            mDateTime.set(time);

        int maxday = getMaxDay(mDateTime.year, mDateTime.month);

        // Year accepts 0..200000. The milliseconds picker, which no type shows, is not ranged here.
        initNbPk(mDateTime.year , 0, 200000, mYearPk);
        initNbPk(mDateTime.month, 1, 12, mMonthPk);
        initNbPk(mDateTime.day, 1, maxday, mDayPk);
        initNbPk(mDateTime.hour, 0, 23, mHourePk);
        initNbPk(mDateTime.minute, 0, 59, mMinutePk);
        initNbPk(mDateTime.second, 0, 59, mSecondPk);
    }

    /**
     * Has the same effect as the cancel button, without invoking the callback.
     */
    public void dismiss(){
        mID = -1;
        setVisibility(GONE);
    }

    /**
     * Loads the current time; the overload below starts from a given time. Both need
     * setLayoutParams to have run first, or setType only records the type.
     */
    public void show(String title, Type type, int id){
        mID = id;
        setType(title, type);
        initTime(null);
        setVisibility(VISIBLE);
    }
    public void show(String title, Type type, int id, lgDateTime time){
        mID = id;
        setType(title, type);
        initTime(time);
        setVisibility(VISIBLE);
    }

    /**
     * Returns the live shared object, creating it first only if it is null.
     */
    public lgDateTime getDataTime(){
        if(mDateTime == null) mDateTime = new lgDateTime();
        return mDateTime;
    }

    /**
     * Sizes come from mSize. For 1080x1920: card 918x768, title height about 109.7, button row
     * 153.6, picker area starting at about 164.6 and about 449.8 tall, with pickers about 404.8
     * tall and centred in that area.
     */
    private void setType(String title, Type type){
        float   w;
        float   h;
        float   card_w;
        float   card_h;
        mType = type;

        if(mSize.width <= 0 || mSize.height <= 0 || mYearPk == null)
            return;

        w = mSize.width;
        h = mSize.height;
        card_h = h * 0.4f;
        card_w = w * 0.85f;

        // Caps the card at 800 px high and 950 px wide on large screens.
        card_h = card_h>800 ? 800:card_h;
        card_w = card_w>950 ? 950:card_w;

        float   titleHeight     = card_h / 7f;
        float   btmBtnHeight    = card_h / 5f;
        float   btnWidth        = card_w / 2f;
        float   numTop          = titleHeight * 1.5f;
        float   numHeight       = card_h - numTop - btmBtnHeight;
        float   pkHeight        = 0.9f * numHeight;

        /********** 卡片区域 **********/
        setViewFLayout((w-card_w)/2, (h-card_h)/2, card_w, card_h, mCardView);
        // Gives the card a white background whose corner radius is a third of the title height.
        setRadius(Color.WHITE, titleHeight/3, mCardView);

        /********** 卡片顶部区域 **********/
        setViewFLayout(0, 0, card_w, titleHeight, TitleText);

        /********** 卡片底部区域 **********/
        setViewFLayout(0, card_h-btmBtnHeight-1,      card_w, 2,                BotmLine);
        setViewFLayout(btnWidth-1, card_h-btmBtnHeight, 2, btmBtnHeight,          MidLine);
        setViewFLayout(0, card_h-btmBtnHeight, btnWidth, btmBtnHeight,          CancelBtn);
        setViewFLayout(btnWidth, card_h-btmBtnHeight, btnWidth, btmBtnHeight,          CommitBtn);


        /********** 设置字体大小 **********/
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, btmBtnHeight/2.5f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btmBtnHeight/2.5f);
        CommitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btmBtnHeight/2.5f);

        /********** 设置标题区域  **********/
        TitleText.setText(title);

        TextView[]      txArray = new TextView[]{mYearTx, mMonthTx, mDayTx, mHoureTx, mMinuteTx, mSecondTx, mMilliTx};
        NumberPicker[]  pkArray = new NumberPicker[]{mYearPk, mMonthPk, mDayPk, mHourePk, mMinutePk, mSecondPk, mMilliPk};

        /********** 框框区域  **********/
        for (TextView v: txArray) {
            v.setVisibility(GONE);
        }
        for (NumberPicker p: pkArray) {
            p.setVisibility(GONE);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values change by scrolling rather than typing.
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            p.setOnValueChangedListener(ValueChangeListener);
        }

        /********** 设置坐标 **********/
        if(mType == Type.YMDHM){
            // Seven column units: half a unit of margin on each side, a double-width year column
            // and one unit each for month, day, hour and minute (0.5+2+1+1+1+1+0.5 = 7).
            float itemWidth = card_w / 7f;
            float width;
            float left = itemWidth/2;

            for(int idx=0; idx < Math.min(pkArray.length, 5); idx++){
                if(idx == 0)    width = itemWidth * 2;
                else            width = itemWidth;
                setViewFLayout(left, numTop + (numHeight-pkHeight)/2, width, pkHeight, pkArray[idx]);
                pkArray[idx].setVisibility(VISIBLE);
                setViewFLayout(left, titleHeight*0.9f, width, titleHeight, txArray[idx]);
                txArray[idx].setVisibility(VISIBLE);
                txArray[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight/2.7f);
                left += width;
            }
        }
        else if(mType == Type.HM){
            // Six equal columns, with hour and minute in the middle two; each picker is inset by 1
            // px on both sides while its label keeps the full width.
            float itemWidth = card_w / 6f;
            float left = itemWidth * 2;

            for(int idx=3; idx < Math.min(pkArray.length, 5); idx++){
                setViewFLayout(left+1, numTop + (numHeight-pkHeight)/2, itemWidth-2, pkHeight, pkArray[idx]);
                pkArray[idx].setVisibility(VISIBLE);
                setViewFLayout(left, titleHeight*0.9f, itemWidth, titleHeight, txArray[idx]);
                txArray[idx].setVisibility(VISIBLE);
                txArray[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight/2.7f);
                left += itemWidth;
            }
        }
        else{
            // YMD shows year to day, DHM day to minute and HMS hour to second, each with its
            // label, in the middle three of 7 equal columns.
            int first = (mType == Type.YMD) ? 0 : (mType == Type.DHM) ? 2 : 3;
            float itemWidth = card_w / 7f;
            float left = itemWidth * 2;

            for(int idx=first; idx < first + 3; idx++){
                pkArray[idx].setVisibility(VISIBLE);
                setViewFLayout(left, numTop + (numHeight-pkHeight)/2, itemWidth, pkHeight, pkArray[idx]);
                setViewFLayout(left, titleHeight*0.9f, itemWidth, titleHeight, txArray[idx]);
                txArray[idx].setVisibility(VISIBLE);
                txArray[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHeight/2.7f);
                left += itemWidth;
            }
        }
    }

    /**
     * Pixel size taken from setLayoutParams. It stays 0x0 until then, which makes setType return
     * early.
     */
    private class lgSize
    {
        public float    width   = 0;
        public float    height  = 0;
        public lgSize(){}
        public lgSize(int _w, int _h){
            width   = _w;
            height  = _h;
        }
        public void set(int _w, int _h){
            width   = _w;
            height  = _h;
        }
    }
    private lgSize mSize = new lgSize();

    /**
     * Every constructor runs init, so the child views and button listeners exist before any layout
     * call.
     */
    public lgNumberPicker(Context context){
        super(context);
        init(context);
    }

    public lgNumberPicker(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public lgNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Replaces the view's background with a solid colour drawable that has rounded corners.
     */
    private void setRadius(int color, float radius, View view){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);//内容颜色
        gradientDrawable.setCornerRadius(radius);//圆角程度
        view.setBackground(gradientDrawable);
    }

    /**
     * Places a child at an absolute position inside a FrameLayout by using top and left margins;
     * fractional values are truncated to whole pixels.
     */
    public static void setViewFLayout(float left, float top, float width, float height, View view) {
        LayoutParams    cur_params = new FrameLayout.LayoutParams((int)width, (int)height);
        cur_params.setMargins((int)left, (int)top, 0,0);
        view.setLayoutParams(cur_params);
    }

    public interface lgNumberPickerInterface
    {
        /**
         * ms is the committed moment in epoch milliseconds, or 0 if getTimeMs could not parse the
         * time.
         */
        void lgNumberPickerCallback(lgNumberPicker picker, int id, long ms);
    }

    /**
     * Applies the Gregorian leap-year rule: 2024 and 2000 give 29 days for February, and 1900
     * gives 28. Any month outside 1..12 gives 0.
     */
    int getMaxDay(int year, int month){
        int maxday = 0;

        switch(month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                maxday = 31;
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                maxday = 30;
                break;

            case 2:
                maxday = ((year%4==0) && ((year%100!=0) || (year%400==0))) ? 29:28;
                break;

            default:
                maxday = 0;
                break;
        }

        return maxday;
    }

    /**
     * Dispatches on the id of the picker that changed. When the year or month changes, the day is
     * clamped to the new month length; for example, going from 2024-03-31 to month 2 sets the day
     * to 29 and re-ranges the day picker to 1..29.
     */
    private NumberPicker.OnValueChangeListener ValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int old, int n) {
            int set;

            switch(picker.getId()){
                case R.id.lgNumberPickerYear:
                    mDateTime.year   = n;
                    set = getMaxDay(mDateTime.year, mDateTime.month);
                    if(mDateTime.day >= set)
                        mDateTime.day = set;
                    initNbPk(mDateTime.day, 1, set, mDayPk);
                    break;
                case R.id.lgNumberPickerMonth:
                    mDateTime.month  = n;
                    set = getMaxDay(mDateTime.year, mDateTime.month);
                    if(mDateTime.day >= set)
                        mDateTime.day = set;
                    initNbPk(mDateTime.day, 1, set, mDayPk);
                    break;
                case R.id.lgNumberPickerDay:
                    mDateTime.day = n;
                    break;
                case R.id.lgNumberPickerHoure:
                    mDateTime.hour  = n;
                    break;
                case R.id.lgNumberPickerMinute:
                    mDateTime.minute = n;
                    break;
                case R.id.lgNumberPickerSecond:
                    mDateTime.second = n;
                    break;
                case R.id.lgNumberPickerMillisecond:
                    mDateTime.milli = n;
                    break;

                default:
                    return;
            }
        }
    };

    /**
     * Because this is an inner (non-static) class, getTimeMs can read the outer mType and
     * ftymdhms, and each instance belongs to a picker. Months run from 1 to 12, since
     * Calendar.MONTH is zero-based and 1 is added.
     */
    public class lgDateTime{
        public  int year, month, day, hour, minute, second, milli;
        public  int week;

        public lgDateTime(){
            Calendar    calendar = Calendar.getInstance();

            year    = calendar.get(Calendar.YEAR);
            month   = calendar.get(Calendar.MONTH) + 1;
            day     = calendar.get(Calendar.DATE);
            hour    = calendar.get(Calendar.HOUR_OF_DAY);
            minute  = calendar.get(Calendar.MINUTE);
            second  = calendar.get(Calendar.SECOND);
            milli   = calendar.get(Calendar.MILLISECOND);
        }

        /**
         * Copies every field except week.
         */
        public void set(lgDateTime dt){
            this.year   = dt.year;
            this.month  = dt.month;
            this.day    = dt.day;
            this.hour   = dt.hour;
            this.minute = dt.minute;
            this.second = dt.second;
            this.milli  = dt.milli;
        }

        @Override
        public String toString(){
            return String.format(Locale.ENGLISH, "%4d-%02d-%02d %02d:%02d:%02d.%03d",
                    year, month, day, hour, minute, second, milli);
        }

        public String getYMDHMsSSS(){return String.format(Locale.ENGLISH, "%4d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, minute, second, milli);}

        /**
         * Unless the picker shows seconds (HMS), seconds and milliseconds come from the current
         * clock and are written into this object before formatting. The string is then parsed
         * with ftymdhms in the default time zone. Returns 0 if parsing fails.
         */
        public long getTimeMs(){
            Calendar    calendar = Calendar.getInstance();
            long    TimeMs = 0;

            if(mType != Type.HMS){
                second = calendar.get(Calendar.SECOND);
                milli  = calendar.get(Calendar.MILLISECOND);
            }

            try{
                Date    date = ftymdhms.parse(getYMDHMsSSS());
                if(date != null){
                    TimeMs = date.getTime();
                }
            } catch(ParseException e) {
                e.printStackTrace();
            }

            return TimeMs;
        }
    }

    /**
     * Cancel clears the id and hides the picker. Commit reports the time but leaves the picker
     * visible and keeps mID, so the caller closes it with dismiss().
     */
    private OnClickListener OnBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.lgNumberPickerCancelBtn:
                    Log.d(TAG, "取消: ");
                    mID = -1;
                    setVisibility(GONE);
                    break;
                case R.id.lgNumberPickerCommitBtn:
                    // The log runs before getTimeMs, so for types other than HMS the logged
                    // seconds and milliseconds may differ from those sent, which getTimeMs
                    // replaces with clock values.
                    Log.d(TAG, "确定: " + mDateTime.toString());
                    if(Interface != null)
                        Interface.lgNumberPickerCallback(lgNumberPicker.this, mID, mDateTime.getTimeMs());
                    break;
                default:
                    break;
            }
        }
    };
}
