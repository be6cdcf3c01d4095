/*
 * A FrameLayout subclass whose three constructors all call Init with the context. Init has an
 * empty body, so an instance adds no children or behaviour of its own. It acts as a plain
 * FrameLayout with whatever attributes and layout params its parent gives it.
 */
package com.drarivan.myView;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class lgFloatBtn extends FrameLayout
{
    private static final String TAG = "lgFloatBtn";

    //----------------------------------------------------------------------------

    private View MainView = null;

    //----------------------------------------------------------------------------

    public lgFloatBtn(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lgFloatBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lgFloatBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    //----------------------------------------------------------------------------

    public void Init(Context context)
    {

    }
}
