/*
 * Shows camera or image frames through a native OpenGL ES 2.0 renderer and turns touch input into
 * pan and zoom of the rendered model. Callers hand in YUV bytes, a Bitmap or a solid colour under
 * the view's monitor and set a dirty flag; the GL thread takes the same monitor in onDrawFrame and
 * pushes the stored frame to the native instance behind EyeHandle. onTouchEvent turns one-finger
 * drags into clamped axis offsets and two-finger pinches into depth steps, and tells single from
 * double taps with a 300 ms window. Flings and double-tap zooms are handed to a Decelerate thread
 * that steps the native state every 20 ms, so the UI, GL and animation threads all share EyeHandle
 * and the gesture fields.
 */
package com.drarivan.lgp2plib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import java.nio.IntBuffer;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class lgEyeView  extends GLSurfaceView {
    static {
        System.loadLibrary("lgEye");
    }

    /**
     * Callbacks for the host; the touch callback gets code 1 for a single tap and 2 for a double
     * tap from onTouchEvent.
     */
    public interface lgEyeViewInterface {
        /**
         * Called on the GL thread after each frame's texture update, while the view's monitor is
         * held.
         */
        public void lgEyeViewCallbackUpDraw();//绘制完成回调接口

        public void lgEyeViewCallbackTouchEven(lgEyeView obj, int lgWhat);
    }

    /**
     * Model codes passed to lgEyeInit and lgEyeSetModle; Decelerate checks for LGEYE_MODLE_EYE to
     * also turn the view angles during a double-tap zoom.
     */
    public final static int LGEYE_MODLE_EYE     = 1;
    public final static int LGEYE_MODLE_MAX     = 8;
    public final static int LGEYE_MODLE_WALLTILE= 7;
    public final static int LGEYE_MODLE_180D    = 5;
    public final static int LGEYE_MODLE_180S    = 4;
    public final static int LGEYE_MODLE_CYLINDER= 3;
    public final static int LGEYE_MODLE_WALL    = 2;
    public final static int LGEYE_MODLE_RECT    = 0;
    public final static int LGEYE_MODLE_360     = 6;
    public final static int LGEYE_MODLE_NIL     = -1;


    /**
     * Bit flags that are OR-ed into EnableGesture; All is 1 | 2 | 4 = 7.
     */
    public final static int LGEYE_ENGESTURE_V   = 2;
    public final static int LGEYE_ENGESTURE_H   = 1;
    public final static int LGEYE_ENGESTURE_Z   = 4;
    public final static int LGEYE_ENGESTURE_All = (LGEYE_ENGESTURE_H | LGEYE_ENGESTURE_V | LGEYE_ENGESTURE_Z);
    public final static int LGEYE_ENGESTURE_NULL= 0;


    /**
     * Selects which stored source onDrawFrame uploads; finalize sets ANGLE, which matches no
     * upload branch.
     */
    private static final int LGEYE_DRAW_ANGLE = 0;
    private static final int LGEYE_DRAW_YUV = 1;
    private static final int LGEYE_DRAW_BITMAP = 2;
    private static final int LGEYE_DRAW_COLOR = 3;

    /**
     * When false, onTouchEvent consumes every event and ignores it.
     */
    public boolean EnableTouches = true;

    /**
     * The GL thread also rewrites the V bit on each frame: it is cleared while depth is at or
     * below the small Z and set again above it, so a caller's V setting does not persist.
     */
    public int EnableGesture = LGEYE_ENGESTURE_All;

    /**
     * Zero means no native instance; onSurfaceCreated creates one and finalize frees it. Most
     * public setters pass it to native code without checking for zero.
     */
    private long EyeHandle = 0;

    /**
     * Kept so that lgEyeInit and onSurfaceCreated can reapply the model and aspect setting to a
     * new native instance.
     */
    private int EyeModle = LGEYE_MODLE_RECT;
    private boolean DFAspectFit = true;

    /**
     * Dirty flag: Draw* methods and onSurfaceChanged set it, and onDrawFrame clears it before
     * uploading, so each stored frame is uploaded once.
     */
    private boolean bUpDataDraw = false;
    private int DrawType = LGEYE_DRAW_YUV;

    private lgSize ImgSize = new lgSize();

    private int mColor = 0x00000000;
    private byte[] mYUVBuf = null;

    /**
     * ARGB ints filled by Bitmap.getPixels and passed to lgEyeDrawBGRA.
     */
    private int mBGRABuf[] = null;

    public lgEyeViewInterface Interface = null;

    /**
     * Created only when ES 2.0 is supported; while it is null onTouchEvent ignores all input.
     */
    private Decelerate mTthread = null;

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Current fling velocity; Decelerate advances it every tick.
     */
    private lgPoint MoveVtPt = new lgPoint();

    /**
     * Velocity at the previous tick, with y negated so that upward is positive; the UI thread and
     * Decelerate both write it.
     */
    private lgPoint MovePt = new lgPoint();

    /**
     * Fed every touch event so that ACTION_UP can read the release velocity.
     */
    private VelocityTracker mTracker = VelocityTracker.obtain(); //获取速度追踪对象
    /**
     * isPointer is 1 while a second finger is down. OldpointerCount becomes 2 once a pinch is seen
     * and stays there until the next ACTION_DOWN, which blocks drag and tap handling for the rest
     * of that touch sequence.
     */
    private int isPointer = 0, OldpointerCount = 0;

    /**
     * Number of ACTION_MOVE events since the last down; up to 10 still counts as a tap.
     */
    private int mMoveCount = 0;
    private int mClickCount = 0;
    /**
     * Message id only: 65535 / 3 = 21845.
     */
    private static final int MSG_SingleClick = 65535 / 3;
    /**
     * Time of the previous ACTION_DOWN; downs 300 ms or more apart reset the click count.
     */
    private long ClickOldTime = 0;
    private lgPoint oldPoint = new lgPoint();
    private lgPoint newPoint = new lgPoint();
    /**
     * Per-move drag delta, scaled by 0.25 with y flipped.
     */
    private lgPoint dPoint = new lgPoint();

    /**
     * Start and target angles and depth for the double-tap zoom; Decelerate interpolates between
     * them.
     */
    private lgPoint StartHVAngle = new lgPoint();
    private float StartZDepth = 1.0f;
    private lgPoint EndHVAngle = new lgPoint();
    /**
     * Runs on the looper of the thread that built the view. The delayed message reports a single
     * tap 300 ms after the first tap, unless a second tap or a fling removes it first.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SingleClick){
                mHandler.removeMessages(MSG_SingleClick);
                if (Interface != null){
                    Interface.lgEyeViewCallbackTouchEven(lgEyeView.this, 1);//单击
                }
            }
        }
    };

    private static final String TAG = "lgEyeView";
    /**
     * Read from the app's manifest meta-data in the constructor and handed to lgEyeInit.
     */
    private static String Sigkey = null;
    /**
     * Returns null when the app has no meta-data bundle, the key is absent, or the package lookup
     * fails.
     */
    public static String getInfo(Context context, String key) {
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取应用信息
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //获取Bundle里的值
            Bundle bundle = appInfo.metaData;
            //根据key获取value
            return bundle != null ? bundle.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public lgEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Sigkey = getInfo(context, "LXLIB_SIGKEY");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion stores the major version in its upper 16 bits, so 0x20000 means ES 2.0 or
        // newer. Below that, no renderer, scale detector or thread is created, and touches are
        // ignored.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;


        if (supportsEs2) {

            setEGLContextClientVersion(2);

            setRenderer(new EyeSceneRenderer());
            // Frames are drawn only on request, so every state change in this class must call
            // lgRequestRander to become visible.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//这里设置手动刷新屏幕

            scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureDetector());
            mTthread = new Decelerate();
            mTthread.start();
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            // Restarts the animation thread after a detach; the scaleGestureDetector check limits
            // this to devices where the constructor set up ES 2.0.
            if (mTthread == null && scaleGestureDetector != null) {
                mTthread = new Decelerate();
                mTthread.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (this) {
            // Clearing flag ends the loop, interrupt wakes the 20 ms sleep, and join waits until
            // the thread can make no more native calls; if the wait is interrupted, the interrupt
            // status is restored.
            if (mTthread != null) {
                mTthread.flag = false;
                mTthread.lgEyeGesture = 0;
                mTthread.interrupt();
                try {
                    mTthread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mTthread = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callable from the UI thread or from Decelerate; in continuous mode frames are drawn anyway,
     * so no request is made.
     */
    private void lgRequestRander() {
        int dtruRand = getRenderMode();
        if (dtruRand == RENDERMODE_WHEN_DIRTY) {
            requestRender();
        }
    }

    private void cancelTracker() {
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the gesture stream coming to this view even when input is ignored.
        if (!EnableTouches || mTthread == null) return true;
        int pointerCount   = event.getPointerCount();
        newPoint.set(event.getX(),event.getY());
        int motionEvent = -1;
        // Release velocity is computed from every event since the view was created, not only this
        // gesture.
        mTracker.addMovement(event);//维护速度追踪对象
        // 未做掩码处理，只识别第二个手指的按下/抬起
        switch (event.getAction())
        {
            // ACTION_POINTER_DOWN for pointer index 1 is 5 | 0x100 = 261; pointer up is matched
            // for indexes 0 and 1.
            case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
                isPointer = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
                isPointer = 0;
                break;
            case MotionEvent.ACTION_UP:
                // Taps and flings are handled only if no pinch happened since the down. A down/up
                // with at most 10 moves schedules a single tap; a second such tap, whose down
                // comes within 300 ms of the previous down, makes the count 2, cancels the single
                // tap and starts the double-tap zoom.
                if (0 == OldpointerCount)
                {
                    boolean ResultEvent = false;
                    if (mMoveCount <= 10) {
                        mClickCount++;
                        if (mClickCount >= 2){
                            mHandler.removeMessages( MSG_SingleClick );
                            mClickCount = 0;
                            motionEvent = 2;
                            ResultEvent = true;
                            lgOnDoubleClick();
                        }else {
                            mHandler.sendEmptyMessageDelayed( MSG_SingleClick, 300 );
                        }

                    }
                    if (!ResultEvent) {
                        // Velocity is in pixels per second, capped at 8000; y is negated so that
                        // upward is positive, as in dPoint.
                        mTracker.computeCurrentVelocity(1000, 8000);//初始化速度追踪对象
                        float vx = mTracker.getXVelocity();//获取水平方向速度
                        float vy = mTracker.getYVelocity();//获取垂直方向速度
                        MovePt.set(vx, vy * (-1));

                        // A release faster than 400 px/s on either axis starts a fling and cancels
                        // the pending single tap. For example, vx = 600 starts one, but vx = 300,
                        // vy = -200 does not.
                        mTthread.lgEyeGesture = Math.abs(MovePt.x) > 400 || Math.abs(MovePt.y) > 400
                                ? Decelerate.LGEYE_GESTURE_SLIDE : Decelerate.LGEYE_GESTURE_NULL;
                        if (mTthread.lgEyeGesture == Decelerate.LGEYE_GESTURE_SLIDE) {
                            mHandler.removeMessages(MSG_SingleClick);
                            MoveVtPt.set(MovePt.x,MovePt.y);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or zoom animation.
                mTthread.lgEyeGesture = 0;
                oldPoint.set(newPoint.x, newPoint.y);
                isPointer = OldpointerCount = mMoveCount = 0;
                Long nowTime = new Date().getTime();
                if (nowTime - ClickOldTime >= 300){
                    mClickCount = 0;
                }
                ClickOldTime = nowTime;
                break;
            case MotionEvent.ACTION_MOVE:
                if (0 == OldpointerCount) {
                    mMoveCount++;
                    // Example: a 40 px move to the right gives 40 * 0.25 / 200 = 0.05 axis units.
                    // setMoveAxexOfs then clamps the step to the native limits.
                    dPoint.set((newPoint.x - oldPoint.x) * 0.25f, (oldPoint.y - newPoint.y) * 0.25f);
                    if ((EnableGesture & LGEYE_ENGESTURE_H) != LGEYE_ENGESTURE_H) dPoint.x = 0;
                    if ((EnableGesture & LGEYE_ENGESTURE_V) != LGEYE_ENGESTURE_V) dPoint.y = 0;
                    setMoveAxexOfs(dPoint.x / 200, dPoint.y / 200, 0);
                    oldPoint.set(newPoint.x, newPoint.y);
                    lgRequestRander();
                }
                break;
        }
        /**
         * 2指 缩放
         */
        if (isPointer == 1 && pointerCount == 2)
        {
            // Marks the sequence as a pinch and stops animation. The scale detector sees events
            // only from the second finger's down onward, and only while zoom is enabled.
            OldpointerCount = 2;
            mTthread.lgEyeGesture = 0;
            if ((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z)
            {
                scaleGestureDetector.onTouchEvent(event);
            }
        }
        // A double tap is reported at once, after lgOnDoubleClick has started its animation.
        if (Interface != null && motionEvent == 2){
            //双击
            Interface.lgEyeViewCallbackTouchEven(this, motionEvent);
        }
        return true;
    }
    /**
     * Picks the zoom direction by the depth's distance from min Z. With min 1 and max 5, a depth
     * of 2 (distance 1 < 2) enlarges toward H - 90 and V -57.5, while a depth of 4 (distance 3 ≥
     * 2) narrows toward H + 90 and V 0. It does nothing when zoom is disabled.
     */
    private void lgOnDoubleClick() {
        if ((EnableGesture & LGEYE_ENGESTURE_Z) != LGEYE_ENGESTURE_Z) return;
        StartHVAngle.set(lgEyeGetH(EyeHandle),lgEyeGetV(EyeHandle));
        StartZDepth = lgEyeGetZ(EyeHandle);
        if (Math.abs(lgEyeGetZ(EyeHandle) - lgEyeGetMinZ()) < (lgEyeGetMaxZ() - lgEyeGetMinZ()) / 2) {
            mTthread.lgEyeGesture = Decelerate.LGEYE_GESTURE_ENLARGE;
            EndHVAngle.x = StartHVAngle.x - 90;
            EndHVAngle.y = -57.5f;
        } else {
            mTthread.lgEyeGesture = Decelerate.LGEYE_GESTURE_NARROW;
            EndHVAngle.x = StartHVAngle.x + 90;
            EndHVAngle.y = 0;
        }
    }


    /**
     * Releases at once what finalize would release; the EyeHandle check makes later calls skip the
     * release.
     */
    public synchronized void Free(){
        finalize();
    }

    @Override
    protected void finalize() {
        try {
            if (this.EyeHandle != 0) {
                bUpDataDraw = false;
                // The thread is stopped before lgEyeFree so that it cannot step a freed handle.
                if (mTthread != null) {
                    mTthread.flag = false;
                    mTthread.lgEyeGesture = 0;
                    mTthread.interrupt();
                    mTthread.join();
                    mTthread = null;
                }
                DrawType = LGEYE_DRAW_ANGLE;
                lgEyeFree(this.EyeHandle);
                this.EyeHandle = 0;
                this.mYUVBuf = null;
                this.mBGRABuf = null;
                Log.d(TAG, "finalize: 销毁");

            }
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the GL thread.
     */
    private class EyeSceneRenderer implements Renderer
    {
        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            // A new GL context needs a new native instance: the old one is freed and one is
            // created with the current model, under the lock so UI-thread calls never see a
            // half-swapped handle. Aspect fit is reapplied because lgEyeInit takes no aspect
            // argument.
            synchronized (lgEyeView.this) {
                if (EyeHandle != 0) {
                    lgEyeFree(EyeHandle);
                }
                EyeHandle = lgEyeInit(EyeModle,Sigkey);
            }
            lgEyeSetAspectFit(EyeHandle,DFAspectFit);
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height)
        {
            // Creates the native instance if it is still missing.
            if (EyeHandle == 0) {
                EyeHandle = lgEyeInit(EyeModle,Sigkey);
            }
            /**
             * 变化绘制区域
             */

            lgEyeChanged(EyeHandle, 0, 0,width,height);

            lgEyeSetZ(EyeHandle, lgEyeGetSmallZ(EyeHandle));
            lgEyeSetMoveAxes(EyeHandle, 0, 0, 0);
            bUpDataDraw = true;
            lgRequestRander();

        }

        @Override
        public void onDrawFrame(GL10 unused)
        {
            // The lock is the view itself, so it also excludes the view's synchronized blocks.
            synchronized (lgEyeView.this){
                if (EyeHandle == 0) return;
                // Uploads only when new data arrived. The colour branch returns early, which skips
                // the pan constraint, the texture update and the host callback for that frame.
                if (bUpDataDraw) {
                    bUpDataDraw = false;
                    if (DrawType == LGEYE_DRAW_YUV) {
                        if (mYUVBuf != null) {
                            lgEyeDrawYUV(EyeHandle, mYUVBuf, ImgSize.w,ImgSize.h);
                        }
                    }else if (DrawType == LGEYE_DRAW_BITMAP) {
                        if (mBGRABuf != null) {
                            lgEyeDrawBGRA(EyeHandle,mBGRABuf, ImgSize.w,ImgSize.h);
                        }
                    }else if (DrawType == LGEYE_DRAW_COLOR) {
                        lgEyeDrawColor(EyeHandle,mColor);
                        return;
                    }

                }
                lgVec3f vxyz = lgEyeGetMoveAxes(EyeHandle);
                // Zoomed out to the small Z or below, vertical panning is turned off and y is
                // reset to 0; above it, vertical panning is allowed again.
                if (lgEyeGetZ(EyeHandle) <= lgEyeGetSmallZ(EyeHandle)) {
                    EnableGesture &= ~LGEYE_ENGESTURE_V;
                    lgEyeSetMoveAxes(EyeHandle, vxyz.x, 0, vxyz.z);
                }  else {
                    EnableGesture |= LGEYE_ENGESTURE_V;
                }
                /**
                 * 绘制
                 */
                if (EyeHandle != 0) {
                    // Must run after the frame upload above so that the host callback follows the
                    // finished texture update.
                    lgEyeUpTexture(EyeHandle);
                    if (Interface != null) {
                        Interface.lgEyeViewCallbackUpDraw();
                    }
                }
            }
        }
    }
    public void FittingCircle() {
        // Clones the stored frame under the lock so that native fitting works on a fixed copy; it
        // passes fixed gr values of 12/255 for YUV and 50/255 with type 1 for ARGB. With no stored
        // frame, or no fitted circle, it returns without drawing; the render request is made
        // outside the lock.
        synchronized (this) {
            lgCylinder circle = null;
            if (DrawType == LGEYE_DRAW_YUV) {
                if (mYUVBuf != null) {
                    byte[] data = mYUVBuf.clone();
                    circle = lgEyeFittingCircleYUV(EyeHandle, data, ImgSize.w, ImgSize.h, 12.0f/255.0f);
                }
            } else if (DrawType == LGEYE_DRAW_BITMAP) {
                if (mBGRABuf != null) {
                    int data[] = mBGRABuf.clone();
                    circle = lgEyeFittingCircleRGB(EyeHandle,data, ImgSize.w,ImgSize.h, 50.0f/255.0f, 1);
                }
            }
            if (circle == null) return;
            lgEyeSetCircle(EyeHandle, circle.x, circle.y, circle.r);
        }
        lgRequestRander();
    }

    /**
     * These wrappers use the current handle and change no view state and request no frame.
     */
    public lgCylinder FittingCircleYUV(byte[] data, int w, int h, float gr) {
        return lgEyeFittingCircleYUV(EyeHandle,data,w,h,gr);
    }

    public lgCylinder FittingCircleRGB(int[] argb, int w, int h, float gr, int type) {
        return lgEyeFittingCircleRGB(EyeHandle,argb,w,h,gr,type);
    }

    /**
     * Sets the circle directly and redraws.
     */
    public void setEyeCheck(float cx, float cy, float cr) {
        lgEyeSetCircle(EyeHandle, cx,  cy, cr);
        lgRequestRander();
    }

    public void setEyeAspectFit(boolean aspectFit) {
        lgEyeSetAspectFit(EyeHandle, aspectFit);
        // Cached so that onSurfaceCreated can apply it to a new native instance.
        DFAspectFit = aspectFit;
        lgRequestRander();
    }

    public boolean getEyeAspectFit() {
        // Refreshes the cache from the native state.
        DFAspectFit = lgEyeGetAspectFit(EyeHandle);
        return DFAspectFit;
    }

    public int getEyeModle() {
        // Refreshes the cached model from the native state.
        EyeModle = lgEyeGetModle(EyeHandle);
        return EyeModle;
    }

    public void setEyeModelColor(float r, float g, float b, float a) {
        lgEyeSetModelColor(EyeHandle, r, g, b, a);
        lgRequestRander();
    }

    public void setEyeBgColor(float r, float g, float b, float a) {
        lgEyeSetBgColor(EyeHandle, r, g, b, a);
        lgRequestRander();
    }

    public lgVec3f getMoveAxes() {
        return lgEyeGetMoveAxes(EyeHandle);
    }

    public void setMoveAxes(float x, float y, float z) {
        lgEyeSetMoveAxes(EyeHandle, x, y, z);
    }
    /**
     * True when the native horizontal offset limit is above 0.0001, so horizontal panning has
     * room.
     */
    public boolean getMscl() {
        lgVec3f xyz = lgEyeGetOfstDxyz(EyeHandle);
        return  xyz.x > 0.0001f;
    }

    /**
     * Horizontal position as a fraction of its limit, times 90; x = 0.5 with a limit of 1 gives
     * 45. It returns 0 with no handle.
     */
    public float getMoveDxp() {
        if (EyeHandle == 0) return 0;
        lgVec3f Dxyz = lgEyeGetOfstDxyz(EyeHandle);
        lgVec3f xyz = lgEyeGetMoveAxes(EyeHandle);
        return (xyz.x / Dxyz.x) * 90;
    }

    /**
     * Clamps each requested step so that the axis ends inside [-D, D]. With D.x = 1 and x = 0.9, a
     * step of 0.3 is cut to 0.1. Called with zeros after a depth change, it pulls a position left
     * outside the new limits back to the edge; z passes unclamped.
     */
    public boolean setMoveAxexOfs(float x, float y, float z) {
        lgVec3f Dxyz = lgEyeGetOfstDxyz(EyeHandle);
        lgVec3f xyz = lgEyeGetMoveAxes(EyeHandle);
        if (xyz == null) return false;
        if (xyz.x + x >= Dxyz.x) {
            x = Dxyz.x - xyz.x;
        } else if (xyz.x + x <= -Dxyz.x) {
            x = -Dxyz.x - xyz.x;
        }

        if (xyz.y + y >= Dxyz.y) {
            y = Dxyz.y - xyz.y;
        } else if (xyz.y + y <= -Dxyz.y) {
            y = -Dxyz.y - xyz.y;
        }

        lgEyeSetMoveAxesOfs(EyeHandle,x,y,z);
        // False means the move was clamped to nothing, which Decelerate uses to end a fling at an
        // edge.
        return (Math.abs(x) > 0.0001 || Math.abs(y) > 0.0001);
    }

    public float getMinZ() {
        return lgEyeGetMinZ();
    }

    @Override
    public void setZ(float z) {
        lgEyeSetZ(EyeHandle, z);
    }

    public int setEyeModle(int modle) {
        // Stores the request for future lgEyeInit calls and returns what the native side reports.
        synchronized (this) {
            EyeModle = modle;
            modle = lgEyeSetModle(EyeHandle, modle);
        }
        lgRequestRander();
        return modle;
    }

    /**
     * @param blt bitmap
     */
    public void DrawBitmap(Bitmap blt) {
        synchronized (this) {
            if (blt != null) {
                synchronized (this) {
                    // Allocates a width * height array on every call and copies the bitmap pixels
                    // into it.
                    mBGRABuf = new int[blt.getWidth() * blt.getHeight()];
                    blt.getPixels(mBGRABuf, 0, blt.getWidth(), 0, 0, blt.getWidth(), blt.getHeight());
                    ImgSize.set(blt.getWidth(), blt.getHeight());
                    DrawType = LGEYE_DRAW_BITMAP;
                    bUpDataDraw = true;
                }
                lgRequestRander();
            }
        }
    }

    /**
     * @param rdata yuv
     * @param ImgSizeW w
     * @param ImgSizeH h
     * @param h 角度
     */
    public void DrawYUV(byte[] rdata, int ImgSizeW, int ImgSizeH, float h) {
        synchronized (this) {
            // Null data or non-positive sizes are ignored. The caller's array itself is kept and
            // drawn later, and the angle h is applied through lgEyeSetH.
            if (rdata == null || ImgSizeW <= 0 || ImgSizeH <= 0) {
                return;
            }
            synchronized (this) {
                mYUVBuf = rdata;
                ImgSize.set(ImgSizeW, ImgSizeH);
                DrawType = LGEYE_DRAW_YUV;
                bUpDataDraw = true;
                lgEyeSetH(EyeHandle, h);
            }
            lgRequestRander();
        }
    }
    /**
     * @param rdata yuv
     * @param ImgSizeW w
     * @param ImgSizeH h
     */
    public void DrawYUV(byte[] rdata, int ImgSizeW, int ImgSizeH) {
        synchronized (this) {
            // Same as the overload above, without changing the angle.
            if (rdata == null || ImgSizeW <= 0 || ImgSizeH <= 0) {
                return;
            }
            synchronized (this) {
                mYUVBuf = rdata;
                ImgSize.set(ImgSizeW, ImgSizeH);
                DrawType = LGEYE_DRAW_YUV;
                bUpDataDraw = true;
            }
            lgRequestRander();
        }
    }

    public void DrawColor(int argb) {
        synchronized (this) {
            synchronized (this) {
                // Dropping both buffers means FittingCircle finds no frame afterwards.
                mYUVBuf = null;
                mBGRABuf = null;
                mColor = argb;
                DrawType = LGEYE_DRAW_COLOR;
                bUpDataDraw = true;
            }
            lgRequestRander();
            Log.d(TAG, "DrawColor: " + "0x" +Integer.toHexString(argb));
        }
    }

    public float getRoll() {
        // Returns the native H angle.
        return lgEyeGetH(EyeHandle);
    }

    public float getZDepth() {
        return lgEyeGetZ(EyeHandle);
    }


    public float getSmallZ() {
        return lgEyeGetSmallZ(EyeHandle);
    }

    private String SnapshotPath = null;
    public void Snapshot(String name) {
        // Stores the name, asks the native instance for a snapshot and requests a frame.
        SnapshotPath = name;
        lgEyeSnapshot(EyeHandle);
        lgRequestRander();
    }
    private void lgEyeCallbackSnapshot(int intBuf[], int w,int h)
    {
        // Wraps the ints in a w × h ARGB_8888 bitmap; null data or non-positive sizes are ignored.
        if (intBuf != null && w > 0 && h > 0) {
            IntBuffer ib = IntBuffer.wrap(intBuf);
            Bitmap blt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            blt.copyPixelsFromBuffer(ib);
        }
    }




    /**
     * Turns pinch scale into depth steps for the native instance.
     */
    class MyScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener

    {
        float OldScale = 1f, NewScale = 1f;
        @Override
        public boolean onScale(ScaleGestureDetector detector)

        {
            // Returning false below keeps the detector's base span, so this factor is cumulative
            // since the scale began; subtracting OldScale turns it into a per-event step.
            NewScale = detector.getScaleFactor(); // 表示detector检测到的相对于前一次的拉伸比例。

            float dy = NewScale - OldScale;
            // Pinching in is four times as strong: a factor going from 1.0 to 0.95 gives -0.05 * 4
            // = -0.2, while going to 1.05 gives +0.05. The zero offset call then clamps the axes
            // to the new limits.
            if (NewScale < 1.0) dy *= 4;
            OldScale = NewScale;
            lgEyeSetHVZ(EyeHandle, 0, 0, dy);
            setMoveAxexOfs(0, 0, 0);
            lgRequestRander();
            return false;

        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Each pinch starts its step sequence from a factor of 1.
            OldScale = 1f;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector)

        {


        }

    }



    /**
     * Animation thread that ticks every 20 ms on the lgEyeGesture set by the UI thread. It
     * decelerates flings at 1500 units per time unit squared and steps depth by ±0.1 per tick for
     * double-tap zooms.
     */
    public class Decelerate extends Thread {
        private final static float lgEyeDsSclec = (0.05f);
        private final static int lgEyeAcceleration = 1500;
        private final static int LGEYE_GESTURE_NULL = 0;
        private final static int LGEYE_GESTURE_SLIDE = 1;
        private final static int LGEYE_GESTURE_ZOOM = 2;
        private final static int LGEYE_GESTURE_SCLICK = 3;
        private final static int LGEYE_GESTURE_ENLARGE = 4;
        private final static int LGEYE_GESTURE_NARROW = 5;
        public int lgEyeGesture = 0;
        public boolean flag = true;
        private Long dOldTimeMs = 0l;

        /**
         * Acceleration opposes the motion; the new velocity is v0 + a t and the displacement is
         * (v1² - v0²) / (2a). With v0 = 600 and sTime = 0.05, v1 = 525 and the displacement is
         * 28.125, which the caller scales to 28.125 * 0.05 / 200 ≈ 0.007.
         */
        private float GetDisplacement(int v, float sTime) {
            float vt = lgEyeAcceleration;
            if (v == 0) {
                if (MovePt.x > 0) vt *= -1;
                MoveVtPt.x = MovePt.x + vt * sTime;
                return (float) ((Math.pow(MoveVtPt.x, 2) - Math.pow(MovePt.x, 2)) / (double)(2 * vt));

            } else {
                if (MovePt.y > 0) vt *= -1;
                MoveVtPt.y = MovePt.y + vt * sTime;
                return (float) ((Math.pow(MoveVtPt.y, 2) - Math.pow(MovePt.y, 2)) / (double)(2 * vt));


            }

        }

        /**
         * Treats two zeros as the same sign; a zero paired with a non-zero value is not.
         */
        private boolean IsSameSign(float x, float y) {
            //判断xy是否同符号
            return (x > 0 && y > 0) || (x < 0 && y < 0) ||
                    (x == 0 && y == 0);
        }

        /**
         * An axis keeps moving until its velocity changes sign or the clamped step becomes zero.
         * For example, MovePt 30 with a step of -75 gives -45, and the next tick stops.
         */
        private boolean isDecelerationing(int v, float sTime) {
            //是否在减速运动中
            boolean b = false;
            if (v == 0) {
                b = IsSameSign(MoveVtPt.x, MovePt.x);
                if (b) {
                    MovePt.x = MoveVtPt.x;
                    float dpd = GetDisplacement(v, sTime);
                    dpd *= lgEyeDsSclec;
                    b = setMoveAxexOfs(dpd / 200, 0, 0);
                }
            } else {
                b = IsSameSign(MoveVtPt.y, MovePt.y);
                if (b) {
                    MovePt.y = MoveVtPt.y;
                    float dpd = GetDisplacement(v, sTime);
                    dpd *= lgEyeDsSclec;
                    b = setMoveAxexOfs(0, dpd / 200, 0);
                }
            }
            return b;
        }

        @Override
        public void run() {
            while (flag) {
                Long dtmMs = new Date().getTime();
                // The first pass pretends 1 ms elapsed so the first time step is nonzero.
                if (dOldTimeMs == 0) {
                    dOldTimeMs = dtmMs - 1l;
                }
                // sTime grows with the elapsed time, 0.05 per 20 ms. For example, 40 ms gives 0.1.
                float sTime = (dtmMs - dOldTimeMs) * 0.05f / 20;
                dOldTimeMs = dtmMs;

                // In the EYE model, zoom also moves the angles linearly with the depth fraction:
                // with a start depth of 1, a target of 0.5 and a current depth of 0.75, H and V
                // sit halfway between start and end.
                switch (lgEyeGesture) {
                    case LGEYE_GESTURE_SLIDE:
                        boolean bV = false, bH = false;
                        if ( (EnableGesture & LGEYE_ENGESTURE_H) == LGEYE_ENGESTURE_H ) bH = isDecelerationing(0, sTime);
                        if ( (EnableGesture & LGEYE_ENGESTURE_V) == LGEYE_ENGESTURE_V ) bV = isDecelerationing(1, sTime);
                        // The fling continues while either enabled axis still moved on this tick.
                        bH = bV | bH;
                        if (!bH) lgEyeGesture = LGEYE_GESTURE_NULL;
                        break;
                    case LGEYE_GESTURE_NARROW:
                        lgEyeSetHVZ(EyeHandle, 0, 0, -0.1f);
                        setMoveAxexOfs(0, 0, 0);
                        if (lgEyeGetModle(EyeHandle) == LGEYE_MODLE_EYE) {
                            float znow = lgEyeGetZ(EyeHandle);
                            lgEyeSetH(EyeHandle, ((znow - StartZDepth) / ((lgEyeGetSmallZ(EyeHandle)-StartZDepth))) * ((EndHVAngle.x - StartHVAngle.x)) + StartHVAngle.x);
                            lgEyeSetV(EyeHandle, ((znow - StartZDepth) / ((lgEyeGetSmallZ(EyeHandle)-StartZDepth))) * ((EndHVAngle.y - StartHVAngle.y)) + StartHVAngle.y);
                        }
                        if (lgEyeGetZ(EyeHandle) <= lgEyeGetSmallZ(EyeHandle)) lgEyeGesture = LGEYE_GESTURE_NULL;
                        break;
                    case LGEYE_GESTURE_ENLARGE:
                        lgEyeSetHVZ(EyeHandle, 0, 0, 0.1f);
                        setMoveAxexOfs(0, 0, 0);
                        // This end check runs before the angle update, so the last zoom tick still
                        // sets the angles.
                        if (lgEyeGetZ(EyeHandle) >= lgEyeGetMaxZ()) lgEyeGesture = LGEYE_GESTURE_NULL;
                        if (lgEyeGetModle(EyeHandle) == LGEYE_MODLE_EYE) {
                            float znow = lgEyeGetZ(EyeHandle);
                            lgEyeSetH(EyeHandle, ((znow - StartZDepth) / ((lgEyeGetMaxZ()-StartZDepth))) * ((EndHVAngle.x - StartHVAngle.x)) + StartHVAngle.x);
                            lgEyeSetV(EyeHandle, ((znow - StartZDepth) / ((lgEyeGetMaxZ()-StartZDepth))) * ((EndHVAngle.y - StartHVAngle.y)) + StartHVAngle.y);
                        }
                        break;
                    case LGEYE_GESTURE_NULL:
                    default:
                        lgEyeGesture = 0;
                        break;

                }
                // Frames are requested only while an animation runs; an interrupt during the sleep
                // ends the loop.
                if (lgEyeGesture != 0) lgRequestRander();
                try {
                    sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////
    public class lgSize {
        public int w = 0, h = 0;
        public lgSize() {
            w = h = 0;
        }
        public lgSize(int w1, int h1) {
            this.w = w1;
            this.h = h1;
        }
        public void set(int w1, int h1) {
            this.w = w1;
            this.h = h1;
        }
    }

    /**
     * Mutable point holder, reused to avoid allocating on each touch event.
     */
    public class lgPoint {
        public float x = 0, y = 0;

        public lgPoint() {
            this.x = this.y = 0;
        }

        public lgPoint(float f, float g) {
            this.x = f;
            this.y = g;
        }

        public void set(float _x, float _y) {
            this.x = _x;
            this.y = _y;
        }
    }

    /**
     * Reports code 0 on down, 1 on single-tap up and 2 on long press.
     */
    class mGestureListener implements GestureDetector.OnGestureListener {
        //当手指落下屏幕时，会触发此方法
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onLongPress: 单击 下");
            Interface.lgEyeViewCallbackTouchEven(lgEyeView.this, 0);
            return false;
        }

        //当手指触摸屏幕但还未移动，也未松开的时候，会触发此方法
        @Override
        public void onShowPress(MotionEvent e) {

        }

        //当手指抬起时，会触发此方法
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onLongPress: 单击 起");
            Interface.lgEyeViewCallbackTouchEven(lgEyeView.this, 1);
            return false;
        }

        //当手指在屏幕上滑动的时候，会触发此方法
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        //会触发此方法，是onDown方法稍后一些
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: 长按");
            Interface.lgEyeViewCallbackTouchEven(lgEyeView.this, 2);
        }

        //当手指快速滑动的时候，会触发此方法
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Return types of native getters.
     */
    public class lgVec3f {
        public float x = 0, y = 0, z = 0;
    }
    public class lgCylinder {
        public float x = 0, y = 0, r = 1;
    }

    ////////////////////////////////////////////////////
    private native  void lgEyeSnapshot( long Handle );
    /**
     * Native entry points; most take the handle returned by lgEyeInit, while lgEyeGetMaxZ and
     * lgEyeGetMinZ take none.
     */
    private native  void lgEyeSetZ( long Handle, float z );
    private native  void lgEyeSetMoveAxes( long Handle, float x,float y,float z );
    private native  lgVec3f lgEyeGetMoveAxes( long Handle );
    private native  void lgEyeSetMoveAxesOfs( long Handle, float x,float y,float z );
    private native  lgVec3f lgEyeGetOfstDxyz( long Handle );
    private native  float lgEyeGetMaxZ();
    private native  float lgEyeGetSmallZ( long Handle );
    private native  float lgEyeGetMinZ();
    private native  void lgEyeSetH( long Handle, float h );
    private native  void lgEyeSetV( long Handle, float v );
    private native  int lgEyeSetHVZ( long Handle, float h, float v, float z );
    private native  float lgEyeGetH( long Handle);
    private native  float lgEyeGetV( long Handle);
    private native  float lgEyeGetZ( long Handle );
    private native  void lgEyeSetAspectFit( long Handle, boolean enaf );
    private native  boolean lgEyeGetAspectFit( long Handle );
    private native  void lgEyeSetModelColor( long Handle, float r,float g,float b,float a );
    private native  void lgEyeSetBgColor( long Handle, float r,float g,float b,float a );
    private native  int lgEyeSetModle( long Handle, int modle );
    private native  int lgEyeGetModle( long Handle );
    private native  void lgEyeUpTexture( long Handle );
    private native  long lgEyeInit( int ModelType, String Sigkey );
    private native  void lgEyeFree( long Handle );
    private native  int lgEyeChanged( long Handle, int x, int y, int w, int h );
    private native  int lgEyeDrawYUV( long Handle, byte[] datill, int w, int h);
    private native  int lgEyeDrawBGRA( long Handle, int[] dt32l, int w, int h );
    private native  int lgEyeDrawColor(long eyeHandle, int argb);
    private native  lgCylinder lgEyeFittingCircleYUV(long Handle, byte[] dt, int w, int h, float gr);
    private native  lgCylinder lgEyeFittingCircleRGB(long Handle, int[] dt, int w, int h, float gr, int type);
    private native  void lgEyeSetCircle(long Handle, float cx, float cy, float cr);
////////////////////////////////////////////////////

}
