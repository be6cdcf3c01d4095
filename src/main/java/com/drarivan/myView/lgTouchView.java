/*
 * A touch surface that turns horizontal drags into a float Value between MinValue and MaxValue. It
 * reports each DOWN, MOVE and UP/CANCEL, with a phase code, to an optional listener. Width comes
 * from exact layout params when given, otherwise from the laid-out width. Setting Enable to false
 * swallows touches without changing Value.
 */
package com.drarivan.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarivan.lgp2plib.R;

public class lgTouchView extends FrameLayout
{
    public lgTouchViewInterface Interface = null;
    public boolean Enable = true;
    public int TouchEvent = 0; // 1 = 按下  2 = 滑动  3 = 抬起  0 = 其他
    public float MaxValue = 1;
    public float MinValue = 0;
    public float Value = 0;
    private float width = 0, height = 0;
    private FrameLayout thView = null;
    private float tmpidx = 0;       // 上一次触控点的X坐标

    public lgTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_touch, this, true);
        thView = (FrameLayout)view.findViewById(R.id.View_TouchLayout);
    }

    public interface lgTouchViewInterface
    {
        void lgTouchViewCallback(float value, int event);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams)
    {
        super.setLayoutParams(layoutParams);
        // Non-exact sizes are skipped, so width stays 0 until an exact positive size is set. The
        // MOVE math then uses the laid-out width.
        if (layoutParams.width < 0 || layoutParams.height < 0) return;
        width = layoutParams.width;     // 记录控件尺寸
        height = layoutParams.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // Returning true while disabled still consumes the gesture, so touches are not passed to
        // views behind this one.
        if (Enable == false) return true;

        float x = event.getX();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:                                           // 首次按下
                TouchEvent = 1;
                tmpidx = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                TouchEvent = 3;
                break;
            case MotionEvent.ACTION_MOVE:
                TouchEvent = 2;
                float w = (width > 0) ? width : getWidth();                         // 实际控件宽度
                float k = (MaxValue - MinValue) / w;                                // 运动系数
                // Equivalent to Value + k * (x - tmpidx), so a drag across the full width spans
                // the whole range. For 0..1 on a 200 px view, moving 20 px from 0.5 gives 0.6.
                Value = MinValue + k * ((w * ((Value - MinValue) / (MaxValue - MinValue))) + (x - tmpidx));
                if (Value < MinValue) Value = MinValue;
                else if (Value > MaxValue) Value = MaxValue;
                // Deltas are incremental, so each MOVE adds only the motion since the previous
                // event.
                tmpidx = x;
                break;
            default:
                // Other actions, such as extra pointers, produce 0 and no callback.
                TouchEvent = 0;
                break;
        }
        // The listener receives the clamped value and the phase code after each handled event,
        // including DOWN and UP, where Value is unchanged.
        if (Interface != null && TouchEvent > 0) Interface.lgTouchViewCallback(Value, TouchEvent);
        return true;
    }

}
