/*
 * A ListView that measures as tall as all its rows. onMeasure replaces the parent's height spec
 * with AT_MOST and a bound of Integer.MAX_VALUE >> 2, the largest size that fits in the 30 size
 * bits a MeasureSpec leaves beside its two mode bits. The list's height therefore covers every
 * row.
 */
package com.drarivan.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class lgListView extends ListView
{
    //------------------------------------------------------------------------------------

    public lgListView(Context context)
    {
        super(context);
    }

    public lgListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public lgListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    //------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        /**
         * 重新定义高度，按全部内容高度展开
         */
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
