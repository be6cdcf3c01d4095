/*
 * A horizontal slider view holding a value from 0 to 64, shown as an integer on a draggable thumb.
 * setLayoutParams derives the thumb width from the given pixel width, sizes the thumb and places
 * it. Every later change goes through setValue, which clamps the value, moves the thumb, updates
 * the text and, when SaveKeyStr is set, stores the value in the default SharedPreferences.
 * onTouchEvent tells taps from drags by counting MOVE events: short gestures step or recenter the
 * value, and longer ones drag the thumb through setValueOffsetX.
 */
package com.drarivan.myView;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.util.Locale;

public class lgSlider extends RelativeLayout
{
    /**
     * Number of MOVE events allowed before a gesture counts as a drag; at or below it, ACTION_UP
     * is handled as a tap.
     */
    private final int CLICK_COUNT = 15;
    public  final float MAX_VALUE = 64;             // 最大值
    public  final float MIN_VALUE = 0;              // 最小值

    private String SaveKeyStr = null;
    /**
     * Pixel geometry filled in by setLayoutParams, while ThOffset is the last touch X used for
     * drag deltas. The defaults of 1 keep the value-to-position math finite before layout.
     */
    private float ThOffset = 0, SlderWidth = 1, ThWidth = 1;
    private int MoveCount = 0;
    private float Value = 0;

    private SharedPreferences userInfocount = null; // 用户保存的数据

    private RelativeLayout clicklayout = null;      // 触屏防误操作
    private FrameLayout seekbarth = null;           // 拖动条
    private TextView seekbartext = null;            // 显示数值

    public lgSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        userInfocount = PreferenceManager.getDefaultSharedPreferences(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_slider, this, true);
        clicklayout = view.findViewById(R.id.tuningclicklayout);
        seekbarth = view.findViewById(R.id.sliderth_layout);
        seekbartext = view.findViewById(R.id.slidertext);
        seekbartext.setText(String.format(Locale.ENGLISH,"%d", (int)Value));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        SlderWidth = params.width;                              // 控件总宽度
        // The thumb takes a fixed fraction of the total width: a 632 px slider gets a thumb of
        // about 62.5 px and a travel of 569.5 px.
        ThWidth = (SlderWidth * 0.098892406f);                  // 滑块的宽度

        // 设置字体大小为滑块宽度和高度的几分之一，找最小
        seekbartext.setTextSize((ThWidth < params.height) ? (ThWidth / 5) : (params.height / 6));

        //-----------------【设置滑块的宽高】-----------------------------------------------------------------
        RelativeLayout.LayoutParams Param = new RelativeLayout.LayoutParams((int)ThWidth, params.height);
        Param.setMargins(0, 0, 0, 0);
        // The thumb is as tall as the slider and starts at X 0; setValue then moves it with setX.
        seekbarth.setLayoutParams(Param);
        //-----------------------------------------------------------------------------------------------

        // 读取数据
        if (SaveKeyStr != null)
        {
            // With a key set, the stored value replaces the current one, defaulting to 32
            // (mid-range) when nothing has been stored yet.
            Value = userInfocount.getFloat(SaveKeyStr,32);       // 当存在标签时获取数据,数据ID不能相同
        }

        // Re-applying the value is needed because the thumb position depends on the widths just
        // computed.
        setValue(Value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        float x = event.getX();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a possible tap, and ThOffset anchors the first drag
                // delta.
                MoveCount = 0;
                ThOffset = x;
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that became a drag ends without a tap step, because its value was
                // already set during MOVE.
                if (MoveCount > CLICK_COUNT) break;
                // Tap zones are measured from the slider's center, not from where the thumb is:
                // left of the centered thumb-wide band steps down, inside it resets, and right of
                // it steps up. With 632 px and a 62.5 px thumb, the band runs from 284.75 to
                // 347.25.
                if (x < (SlderWidth / 2) - (ThWidth / 2))
                {
                    if (Value > 0) Value -= 1;
                }
                else if (x >= (SlderWidth / 2) - (ThWidth / 2) && x <= (SlderWidth / 2) + (ThWidth / 2))
                {
                    // Resets to the midpoint, which is 32 with the current bounds.
                    Value = (MAX_VALUE - MIN_VALUE) / 2;
                }
                else if (x > (SlderWidth / 2) + (ThWidth / 2))
                {
                    if (Value < MAX_VALUE) Value += 1;
                }
                // setValue clamps as well, so a step cannot leave the value outside 0 to 64.
                setValue(Value);
                break;
            case MotionEvent.ACTION_MOVE:
                // Capped so that a long drag never overflows the counter.
                if (MoveCount < 5000) MoveCount++;
                if (MoveCount <= CLICK_COUNT) break;
                // Rebuilds the thumb center from Value (its left edge plus half the thumb) and
                // shifts it by the finger motion since the last event. The thumb therefore follows
                // relative motion instead of jumping to the finger.
                setValueOffsetX((((Value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE)) * (SlderWidth - ThWidth)) + (ThWidth / 2) + x - ThOffset);
                // The next delta is measured from this point.
                ThOffset = x;
                break;
        }
        return true;
    }

    /*-------------------------------------------------------------------------------------------------
    设置滑块的数值，范围在 MIN_VALUE 至 MAX_VALUE 之间
    -------------------------------------------------------------------------------------------------*/
    public void setValue(float value)
    {
        // These bounds are written as literals that match MIN_VALUE and MAX_VALUE.
        if (value < 0) value = 0;
        else if (value > 64) value = 64;
        Value = value;
        // The thumb's left edge is the value's fraction of the travel width: 32 on a 632 px slider
        // with a 62.5 px thumb gives 0.5 * 569.5 = 284.75.
        float tmp = (((Value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE)) * (SlderWidth - ThWidth));
        seekbarth.setX(tmp);                                                            // 设置滑块的位置
        // The cast truncates, so 31.9 displays as 31 while the float keeps its fraction.
        seekbartext.setText(String.format(Locale.ENGLISH,"%d", (int)Value));     // 设置数值

        // 需要保存数据
        if (SaveKeyStr != null)
        {
            // Runs on every change, including each drag step; apply() writes asynchronously.
            userInfocount.edit().putFloat(SaveKeyStr, Value).apply();
        }
    }

    /*-------------------------------------------------------------------------------------------------
    按滑块中心所在的位置设置数值
    传入参数为滑块中心的X坐标
    -------------------------------------------------------------------------------------------------*/
    private void setValueOffsetX(float offsetX)
    {
        float OffsetWidth = SlderWidth - ThWidth;
        // Before setLayoutParams both widths are 1, so this guard drops drags until a real width
        // exists.
        if (OffsetWidth <= 0)
        {
            Log.e("setValueOffsetX()","OffsetWidth 异常: " + OffsetWidth);
            return;
        }
        // Clamping the center keeps the thumb fully inside the track.
        if (offsetX < (ThWidth / 2)) offsetX = (ThWidth / 2);
        else if (offsetX > (SlderWidth - (ThWidth / 2))) offsetX = (SlderWidth - (ThWidth / 2));
        // Inverse of the mapping in setValue: a center of 316 on a 632 px slider gives (316 -
        // 31.25) / 569.5 * 64 = 32.
        Value = ((offsetX - (ThWidth / 2)) / OffsetWidth) * (MAX_VALUE - MIN_VALUE);
        setValue(Value);
    }

}
