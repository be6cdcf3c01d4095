/*
 * Draws a four-way direction pad and reports presses. setLayoutParams records the view size and
 * places the background and four arrow images. orientation switches between the portrait look and
 * a translucent rounded landscape backing. onTouchEvent maps each touch point to left, top, right
 * or bottom relative to the centre, keeps it in mAction for polling with getAction, and swaps that
 * arrow to its highlighted image. InterFace is told only when a finger goes down or lifts.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarivan.lgp2plib.R;

public class lgDirectionView extends FrameLayout
{
    private static final String TAG = "lgDirectionView";

    // -----------------------------------------------------------------------------------------------------------------

    public enum lgEven
    {
        /**
         * Down and Up are the only values passed to the listener; Null marks moves, which are not
         * reported.
         */
        Null, Down, Up
    }

    public enum Action
    {
        /**
         * N means no direction; L, T, R and B are the four arrow directions.
         */
        N, L, T, R, B
    }

    public interface lgDirectionViewInterFace
    {
        public void onlgDirectionViewActionChange(lgDirectionView mView, lgEven mEven);
    }

    //------------------------------------------------------------------------------------------------------------------

    // 接口
    public lgDirectionViewInterFace InterFace = null;

    // 视图组件
    private View  MainView = null;
    private ImageView BgImg = null;
    private ImageView LImg  = null;
    private ImageView TImg  = null;
    private ImageView RImg  = null;
    private ImageView BImg  = null;

    // 视图尺寸
    private lgSize ViewSize = new lgSize();

    // 是否竖屏
    private boolean IsPort = true;

    // 当前方向
    private Action mAction = Action.N;
    /**
     * tmpAt is the direction whose arrow is currently highlighted, used to skip repeated image
     * swaps.
     */
    private Action tmpAt = Action.N;
    private float  tmpidx = 0;

    // 触摸点
    private lgPoint CurPt = new lgPoint();
    private lgEven  mEven = lgEven.Null;

    //---------------------------------------------------------------------------------

    public lgDirectionView(Context context)
    {
        super(context);
        init(context);
    }

    public lgDirectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public lgDirectionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //-----------------------------------------------------------------------------------------------------------------

    private void init(Context context)
    {
        MainView = LayoutInflater.from(context).inflate(R.layout.lg_direction_view, lgDirectionView.this, true);
        BgImg = (ImageView)MainView.findViewById(R.id.lgDirectionViewBgImg);
        LImg = (ImageView)MainView.findViewById(R.id.lgDirectionViewLImg);
        TImg = (ImageView)MainView.findViewById(R.id.lgDirectionViewTImg);
        RImg = (ImageView)MainView.findViewById(R.id.lgDirectionViewRImg);
        BImg = (ImageView)MainView.findViewById(R.id.lgDirectionViewBImg);
    }

    //---------------------------------------------------------------------------

    public Action getAction()
    {
        return mAction;
    }

    public void orientation(boolean isPort)
    {
        IsPort = isPort;

        int c = (IsPort ? 0 : 0xCC333333);
        // The radius comes from ViewSize, so it is 0 before setLayoutParams gives a size. Portrait
        // uses color 0, a fully transparent backing, and shows the background image instead.
        setRadius(c, Math.min(ViewSize.h, ViewSize.w)/2f, MainView);
        BgImg.setVisibility((IsPort ? View.VISIBLE : View.GONE));

        // Resets all four arrows to their normal images.
        LImg.setBackgroundResource(R.mipmap.direction_arrow_3);
        TImg.setBackgroundResource(R.mipmap.direction_arrow_1);
        RImg.setBackgroundResource(R.mipmap.direction_arrow_4);
        BImg.setBackgroundResource(R.mipmap.direction_arrow_2);
    }

    private void updataActionImg(Action at)
    {
        // Returns early when the direction is unchanged, so moves within one sector cause no image
        // loads.
        if (tmpAt == at)
        {
            return;
        }
        else
        {
            tmpAt = at;
        }

        // 恢复默认图片
        LImg.setBackgroundResource(R.mipmap.direction_arrow_3);
        TImg.setBackgroundResource(R.mipmap.direction_arrow_1);
        RImg.setBackgroundResource(R.mipmap.direction_arrow_4);
        BImg.setBackgroundResource(R.mipmap.direction_arrow_2);

        // 高亮当前方向
        if (at == Action.L)
        {
            LImg.setBackgroundResource(R.mipmap.pull_down_1);
        }
        else if (at == Action.T)
        {
            TImg.setBackgroundResource(R.mipmap.pull_down_3);
        }
        else if (at == Action.R)
        {
            RImg.setBackgroundResource(R.mipmap.pull_down_4);
        }
        else if (at == Action.B)
        {
            BImg.setBackgroundResource(R.mipmap.pull_down_2);
        }
    }

    //---------------------------------------------------------------------------

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        if (params.width < 0 || params.height < 0)
        {
            // Negative sizes such as MATCH_PARENT and WRAP_CONTENT are ignored; only explicit
            // pixel sizes lay out the images.
            return;
        }

        ViewSize.set(params.width, params.height);

        float w, h;

        // 图片尺寸与边界缩放
        w = ViewSize.w/9f;
        h = ViewSize.h/9f;
        float sc = 0.8f;
        // Arrows are a ninth of the view and are inset from the edges by 0.8 of the smaller ninth.
        // For 270x270: arrows 30x30 and inset 24, so the left arrow sits at (24, 120) and the
        // right at (216, 120). Each arrow is given width h and height w.
        float p = Math.min(w, h)*sc;

        setViewFLayout(0, 0, ViewSize.w, ViewSize.h, BgImg);
        setViewFLayout(p, (ViewSize.h-w)/2f, h, w, LImg);
        setViewFLayout((ViewSize.w-h)/2f, p, h, w, TImg);
        setViewFLayout(ViewSize.w-p-h, (ViewSize.h-w)/2f, h, w, RImg);
        setViewFLayout((ViewSize.w-h)/2f, ViewSize.h-p-w, h, w, BImg);
    }

    private void setRadius(int bgcolor, float r, View v)
    {
        GradientDrawable d = new GradientDrawable();

        d.setColor(bgcolor);
        d.setCornerRadius(r);

        v.setBackground(d);
    }

    /**
     * Positions v by top-left margins inside its FrameLayout parent, truncating to whole pixels.
     */
    public static void setViewFLayout(float x, float y, float w, float h, View v)
    {
        FrameLayout.LayoutParams mLayout = new FrameLayout.LayoutParams((int)w, (int)h);
        mLayout.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(mLayout);
    }

    //---------------------------------------------------------------------------

    private Action lgGetAction(lgPoint mPt, lgSize size)
    {
        // 坐标系转换
        lgPoint t = new lgPoint(mPt.x-size.w/2f, size.h/2f-mPt.y);

        // The point is shifted so the centre is the origin with y up. A slope of magnitude 1 or
        // more is vertical, otherwise horizontal, and the sign of x picks the side. On 300x300,
        // touch (250, 140) gives (100, 10), slope 0.1, so R; touch (140, 20) gives (-10, 130),
        // slope -13, so T. The exact centre gives NaN, fails every test and ends as B.
        float tan = t.y/(t.x);
        Action mAT = Action.N;

        if (tan >= 1f)
        {
            return (t.x >= 0 ? Action.T : Action.B);
        }
        else if (tan >= 0)
        {
            return (t.x >= 0 ? Action.R : Action.L);
        }
        else if (tan >= -1f)
        {
            return (t.x >= 0 ? Action.R : Action.L);
        }
        else
        {
            // A slope below -1 lies in the second or fourth quadrant, so positive x means below
            // the centre.
            return (t.x >= 0 ? Action.B : Action.T);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // The direction is recomputed for every event, including moves, so getAction follows the
        // finger while it slides.
        CurPt.set(event.getX(), event.getY());
        mAction = lgGetAction(CurPt, ViewSize);
        mEven = lgEven.Null;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mEven = lgEven.Down;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling clears the direction, which removes the highlight.
                mAction = Action.N;
                mEven = lgEven.Up;
                break;
        }

        updataActionImg(mAction);
        if ((InterFace != null) && (mEven != lgEven.Null))
        {
            InterFace.onlgDirectionViewActionChange(lgDirectionView.this, mEven);
        }
        // Returning true claims the whole gesture, so move and up events keep arriving after the
        // down.
        return true;
    }

    // -----------------------------------------------------------------------------------------------------------------

    public class lgSize
    {
        /**
         * Size in pixels taken from the layout params; 0 until set.
         */
        public float w, h;

        public lgSize()
        {
            w = h = 0;
        }

        public lgSize(float _w, float _h)
        {
            w = _w;
            h = _h;
        }

        public void set(float _w, float _h)
        {
            w = _w;
            h = _h;
        }
    }

    public class lgPoint
    {
        public float x, y;

        public lgPoint()
        {
            x = y = 0;
        }

        public lgPoint(float _x, float _y)
        {
            x = _x;
            y = _y;
        }

        public void set(float _x, float _y)
        {
            x = _x;
            y = _y;
        }
    }
}
