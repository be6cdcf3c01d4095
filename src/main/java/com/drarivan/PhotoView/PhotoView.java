/*
 * Displays a drawable through an image matrix made of mBaseMatrix (fit and centre) followed by
 * mSuppMatrix (user zoom and pan), recombined into mDrawMatrix after every change. Touch events
 * feed a ScaleGestureDetector and a GestureDetector. A pinch, double tap or drag edits mSuppMatrix
 * and then calls checkAndDisplayMatrix, which pulls the picture back into bounds, records in mEdge
 * which horizontal edge is reached, and applies the matrix. onDrag reads mEdge to decide whether
 * the parent may intercept again, and a new drawable or view size rebuilds the base matrix and
 * clears the user matrix.
 */
package com.drarivan.PhotoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that shows the whole picture centred, zooms with two fingers (1x to 4x) or a
 * double tap (1x <-> 2.5x), and pans while zoomed. A drag that reaches the edge of the picture is
 * handed to the parent, so a ViewPager around it still turns pages.
 */
public class PhotoView extends ImageView {

    /**
     * These limits apply to mSuppMatrix alone, so 1.0 means the picture at its fitted size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    // 水平方向到达的边缘
    private static final int EDGE_NONE = -1;
    /**
     * Set by checkAndDisplayMatrix. LEFT means the picture's left edge sits at the view's left and
     * RIGHT means the same for the right edge. BOTH means the picture is no wider than the view.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final Matrix mBaseMatrix = new Matrix();    // 居中显示整张图片
    private final Matrix mSuppMatrix = new Matrix();    // 用户的缩放与平移
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    /**
     * Starts as BOTH, so the first drag on a picture that is not zoomed is released to the parent.
     */
    private int mEdge = EDGE_BOTH;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    private void Init(Context context) {
        // Without the MATRIX scale type the ImageView ignores setImageMatrix and lays the drawable
        // out by itself.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A non-finite factor would corrupt mSuppMatrix for good, so such events are
                // dropped.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                PhotoView.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // A double tap zooms; double tap and drag must not zoom as well.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the previous position minus the current one, so the
                // signs are flipped to get the finger's movement.
                onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // At scale 1.2 the factor is 2.5 / 1.2 ≈ 2.083, which lands on 2.5. At 2.5 or
                // above, for example 4, it is 1 / 4 = 0.25, which returns to the fitted size.
                float factor = (scale < MID_SCALE) ? MID_SCALE / scale : MIN_SCALE / scale;
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        // The constructor's earlier drawable call was skipped because the detectors were still
        // null. With no size yet this call also returns early, and onSizeChanged then does the
        // work.
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null) return super.onTouchEvent(ev);
        // The parent may take the gesture again once a drag reaches an edge (onDrag).
        ViewParent parent = getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // Claims the gesture at its start so a parent such as a ViewPager cannot steal a pan.
            // onDrag hands the gesture back at an edge.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here, even when neither detector
        // used this event.
        return true;
    }

    public void onDrag(float dx, float dy) {
        // While two fingers are scaling, scroll callbacks are ignored so that pinch and pan do not
        // fight.
        if (mScaleDetector.isInProgress()) return;
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // 到达边缘时交给父视图 (翻页)
        ViewParent parent = getParent();
        // At EDGE_LEFT, a finger moving right by at least 1 px pulls past the left edge, so the
        // parent may intercept and turn the page. At EDGE_BOTH the gesture is released on every
        // drag because there is nothing to pan sideways.
        if (parent != null && (mEdge == EDGE_BOTH || (mEdge == EDGE_LEFT && dx >= 1f)
                || (mEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // 限制在 MIN_SCALE .. MAX_SCALE
        if (scale * scaleFactor > MAX_SCALE) scaleFactor = MAX_SCALE / scale;
        else if (scale * scaleFactor < MIN_SCALE) scaleFactor = MIN_SCALE / scale;
        // Clamp example: at scale 3, a factor of 1.5 would give 4.5, so the factor becomes 4 / 3
        // and the result is exactly 4.
        mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private float getScale() {
        // Zoom is uniform, so the X scale of mSuppMatrix stands for both axes.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Fits the picture into the view, centred, and drops any zoom. The ImageView constructor may
     * set a drawable before the detectors exist; that call is skipped.
     */
    private void updateBaseMatrix() {
        if (mScaleDetector == null) return;
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skipped until the view has a content area and the drawable has a real size, because
        // setRectToRect needs rectangles that are not empty.
        if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        // Any earlier zoom or pan belongs to the old picture or view size, so it is dropped.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * Keeps the picture on screen: a side smaller than the view is centred, a larger one may not
     * leave a gap at either edge.
     */
    private void checkAndDisplayMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        mDrawMatrix.set(mBaseMatrix);
        // Base first, then supp, so the user's scale and pan act in view coordinates on top of the
        // fitted picture.
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);

        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        float deltaX = 0, deltaY = 0;

        if (mDisplayRect.height() <= viewH) {
            // Example: with a view 800 high and a picture 500 high at top 50, deltaY = 150 - 50 =
            // 100, which centres the picture.
            deltaY = (viewH - mDisplayRect.height()) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            deltaY = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewH) {
            deltaY = viewH - mDisplayRect.bottom;
        }

        if (mDisplayRect.width() <= viewW) {
            deltaX = (viewW - mDisplayRect.width()) / 2 - mDisplayRect.left;
            mEdge = EDGE_BOTH;
        } else if (mDisplayRect.left >= 0) {
            // Example: a picture 2000 wide in a 1000-wide view with its left edge at 100 leaves a
            // gap, so deltaX = -100 moves that edge to 0.
            deltaX = -mDisplayRect.left;
            mEdge = EDGE_LEFT;
        } else if (mDisplayRect.right <= viewW) {
            deltaX = viewW - mDisplayRect.right;
            mEdge = EDGE_RIGHT;
        } else {
            mEdge = EDGE_NONE;
        }

        // The correction goes into mSuppMatrix and not only the drawn matrix, so the next gesture
        // starts from the in-bounds position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
