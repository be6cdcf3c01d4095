/*
 * A GLSurfaceView that shows either a Bitmap or a YUV420P frame through LgOpenGL and renders only
 * on request. Callers hand images to SetImage or DrawFrame, which store the data, set the draw
 * mode and request a render. The GL thread's SceneRenderer then draws the current mode while
 * holding the view's monitor. LgOpenGL is created in onSurfaceCreated, so its methods are usable
 * only once the surface exists. Touches go to a gesture detector that reports down, tap and long
 * press to PlayInterface, except after a second finger has come down.
 */
package com.drarivan.glView;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LgPlayGlView extends GLSurfaceView {
    public interface LgPlayGlViewInterface{
        //回调，缩放变化后通知X、Y方向的缩放值
        void LgPlayGlViewCallbackScaleChange(float ScaleA, float ScaleB);
        //触发事件 0:按下 1:单击 2:长按
        void LgPlayGlViewCallbackTouchEven(LgPlayGlView Sender,int eventCode);
    }
    //UI交互接口定义
    public LgPlayGlViewInterface PlayInterface = null;

    /**
     * Null means nothing is drawn until the first SetImage or DrawFrame.
     */
    private enum DrawModle{Null,Bitmap,YUV};

    //旋转的门限值
    final float THMINValue = 0f;
    final float THMAXValue = 360f;
    final float THMOVEPXSTEP = 1000f;
    final String TAG = "onTouch";

    //3D视图头
    private LgOpenGL glOpGl = null;
    //位图数据
    private Bitmap mBitmap=null;
    private Context mcontex;
    //渲染模式
    private DrawModle mDrawModle = DrawModle.Null;

    //YUV数据
    private int width;
    private int height;
    private ByteBuffer glYBuffer;
    private ByteBuffer glUBuffer;
    private ByteBuffer glVBuffer;

    //手势
    private GestureDetectorCompat mGestureDetectorCompat;
    private int k = 0;
    private float PinchScale =1,CurScale = 1;
    private int OldpointerCount=0;

    private int isPointer=0;

    private Lock lock=new ReentrantLock();


    public boolean getScaleAspectFit()
    {
        // Returns false before the surface is created, since glOpGl is null until then.
        return glOpGl!=null&&glOpGl.ScaleFit;

    }



    public void setScaleAspectFit(boolean ScaleFit)
    {
        // glOpGl must already exist here; the new scale is reported through the callback and a
        // render is requested to apply it.
        glOpGl.setScaleAspectFit(ScaleFit);
        if(PlayInterface!=null)
            PlayInterface.LgPlayGlViewCallbackScaleChange(glOpGl.getScaleX(),glOpGl.getScaleY());
        requestRender();
    }
    //线程类
    RotateThread rthread;

    /**
     * Keeps the reference, not a copy; the bitmap is read on the GL thread at the next draw.
     */
    public void SetImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mDrawModle = DrawModle.Bitmap;
        requestRender();
    }

    /**
     * Copies a planar frame into the three direct buffers: for 640×480, Y takes bytes 0 to 307199,
     * U the next 76800 from 307200, and V 76800 from 384000. data needs at least width·height·3/2
     * bytes, and a frame over 4,000,000 luma pixels exceeds the buffer capacity, so put throws
     * BufferOverflowException.
     */
    public void DrawFrame(byte[] data, int width, int height)
    {

        // Width and height are written under the lock too, so a draw always reads sizes that match
        // the planes in the buffers.
        synchronized (this) {
            this.width=width;
            this.height=height;
            // clear() rewinds each buffer so the frame is written from offset 0.
            glYBuffer.clear();
            glUBuffer.clear();
            glVBuffer.clear();
            // YUV420P: Y平面之后依次为U、V平面
            glYBuffer.put(data, 0, width * height);
            glUBuffer.put(data, width * height, width * height / 4);
            glVBuffer.put(data, width * height * 5 / 4, width * height / 4);
        }
        mDrawModle = DrawModle.YUV;
        requestRender();

    }

    public LgPlayGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed capacities: 2000×2000 bytes for Y and 1000×1000 for each chroma plane.
        glYBuffer = ByteBuffer.allocateDirect(2000*2000);
        glUBuffer = ByteBuffer.allocateDirect(1000*1000);
        glVBuffer = ByteBuffer.allocateDirect(1000*1000);
        glYBuffer.order(ByteOrder.nativeOrder());
        glUBuffer.order(ByteOrder.nativeOrder());
        glVBuffer.order(ByteOrder.nativeOrder());
        mcontex=context;

        //设置使用的OpenGL版本为2.0
        this.setEGLContextClientVersion(2);

        // 设置Renderer到GLSurfaceView
        mRenderer = new SceneRenderer();
        // GLSurfaceView needs the client version set before setRenderer and the render mode set
        // only after it; with RENDERMODE_WHEN_DIRTY, frames are drawn only when requestRender is
        // called.
        this.setRenderer(mRenderer);
        // 设置渲染模式为按需渲染
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        //获取手势事件
        mGestureDetectorCompat = new GestureDetectorCompat(context, new mGestureListener());
    }

    private class mGestureListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            // Event codes passed on: 0 for down, 1 for single tap up, 2 for long press.
            if(PlayInterface!=null)
                PlayInterface.LgPlayGlViewCallbackTouchEven(LgPlayGlView.this,0);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(PlayInterface!=null)
                PlayInterface.LgPlayGlViewCallbackTouchEven(LgPlayGlView.this,1);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Scrolling changes no state; it only asks for a redraw.
            requestRender();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(PlayInterface!=null)
                PlayInterface.LgPlayGlViewCallbackTouchEven(LgPlayGlView.this,2);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int Pcount = event.getPointerCount();
        int action = event.getAction();
        // The action is not masked, so ACTION_POINTER_2_DOWN matches only the pointer at index 1
        // going down, and ACTION_POINTER_UP only the pointer at index 0 going up.
        switch (action) {
            //多点触屏
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears both flags, so single-finger handling resumes.
                isPointer = 0;
                OldpointerCount=0;
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                isPointer = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                isPointer = 0;
                break;
            default:
                break;
        }


        // Once two fingers are seen, OldpointerCount stays 2 until the next ACTION_DOWN, so the
        // rest of that gesture skips the detector even after a finger lifts.
        if (isPointer == 1&&Pcount==2) {
            //双指
            OldpointerCount=2;
        }
        else {
            //单指
            if(OldpointerCount ==0)
            {
                mGestureDetectorCompat.onTouchEvent(event);
            }
        }

        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public class RotateThread extends Thread
    {
        public boolean flag = true;

        public void run() {
            while (flag) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    SceneRenderer mRenderer;

    private class SceneRenderer implements Renderer
    {


        public void onDrawFrame(GL10 gl) {
            // 与DrawFrame使用同一把锁，避免写入YUV缓冲时读取
            synchronized(LgPlayGlView.this) {
                // Null mode, and Bitmap mode with no bitmap set, draw nothing.
                if (mDrawModle==DrawModle.Bitmap&&mBitmap!=null) {
                    glOpGl.drawSelf(mBitmap);
                }else if(mDrawModle==DrawModle.YUV){
                    glOpGl.drawSelf(glYBuffer, glUBuffer, glVBuffer, width, height);
                }
            }
        }



        /**
         * Runs on the GL thread with the new surface size; the size recorded here feeds the
         * aspect-fit scale on the next draw.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            glOpGl.ViewSizeChanged( width, height);

            // 清除屏幕和深度缓存
            GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT |GLES20.GL_DEPTH_BUFFER_BIT);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            
            requestRender();
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // Created here because LgOpenGL compiles shaders and generates textures, which need
            // this thread's current GL context; if the surface is recreated, a new instance
            // replaces the old one with Rotate and ScaleFit back at their defaults.
            glOpGl = new LgOpenGL(mcontex);

            //设置使用深度测试
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            //设置开启纹理
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            //联系到指定的TEXTURE
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);


        }





    }

}
