package com.drarivan.PhotoView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off: with bScroll false it takes no touch, so the
 * pages stay where they are (setCurrentItem still works).
 */
public class lgViewPager extends ViewPager {

    // 是否允许滑动翻页
    public boolean bScroll = true;

    public lgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return bScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return bScroll && super.onTouchEvent(ev);
    }
}
