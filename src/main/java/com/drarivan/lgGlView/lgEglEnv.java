/*
 * Wraps the EGL10 API around one display, one config and one OpenGL ES 2 context. Callers may call
 * config first, then eglInit picks the first matching config and creates the context. The surface
 * factories use that config and return null until eglInit has run. makeCurrent binds a surface and
 * caches its GL object, swapBuffers presents it, and destroy unbinds, destroys the context and
 * terminates the display. destroy, swapBuffers and makeCurrent lock on the instance.
 */
package com.drarivan.lgGlView;

import android.opengl.EGL14;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class lgEglEnv {
    public EGL10 mEgl = null;
    public GL10  mGL = null;
    public EGLDisplay mEglDisplay = null;
    public EGLConfig mEglConfig   = null;
    public EGLContext mEglContext = null;

    /**
     * Defaults ask for 8 bits per RGBA channel and a 16-bit depth buffer, unless config replaces
     * them.
     */
    private int red   = 8;
    private int green = 8;
    private int blue  = 8;
    private int alpha = 8;
    private int depth = 16;
    private int renderType = 4; // EGL_OPENGL_ES2_BIT
    private int bufferType = 12421;
    /**
     * EGL_NO_CONTEXT means the new context shares objects with no other context.
     */
    private EGLContext shareContext = EGL10.EGL_NO_CONTEXT;

    /**
     * The EGL attribute key used with value 2 in eglInit to request an ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public static final int SURFACE_PBUFFER = 1;
    public static final int SURFACE_PIM     = 2;
    public static final int SURFACE_WINDOW  = 3;

    /**
     * Takes effect only if called before eglInit, the one place these values are read.
     */
    public void config(int red, int green, int blue, int alpha, int depth,
                       int renderType){
        this.red   = red;
        this.green = green;
        this.blue  = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.renderType = renderType;
    }

    public int eglInit(){
        // Key/value pairs that EGL reads until the EGL_NONE terminator.
        int attribList1[]={
                EGL14.EGL_RED_SIZE        ,red,
                EGL14.EGL_GREEN_SIZE      ,green,
                EGL14.EGL_BLUE_SIZE       ,blue,
                EGL14.EGL_ALPHA_SIZE      ,alpha,
                EGL14.EGL_DEPTH_SIZE      ,depth,
                EGL14.EGL_RENDERABLE_TYPE ,renderType,
                EGL14.EGL_NONE,
        };
        mEgl = (EGL10)EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int vers[] = new int[2];
        mEgl.eglInitialize(mEglDisplay, vers);
        int num_config[] =new int[1];
        // The first call passes a null array and only counts matching configs. With zero matches
        // it returns -1 before any context exists; otherwise the second call fills the array and
        // the first entry is kept.
        mEgl.eglChooseConfig(mEglDisplay,attribList1,null,0,num_config);
        if (num_config[0] == 0) return -1;
        EGLConfig configs[] = new EGLConfig[num_config[0]];
        mEgl.eglChooseConfig(mEglDisplay,attribList1,configs,num_config[0],num_config);
        mEglConfig = configs[0];
        int context_attr[] = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE,};
        mEglContext = mEgl.eglCreateContext(mEglDisplay,mEglConfig, shareContext, context_attr);
        return 0;
    }

    public void destroy(){
        synchronized(this){
            // Returns at once when any of the three is null. Because mEgl is nulled below, a
            // second call does nothing.
            if(mEgl == null || mEglDisplay == null || mEglContext == null) return;

            // Unbinds every surface and the context from this thread before the context is
            // destroyed.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglTerminate(mEglDisplay);

            // After this, every method that checks mEgl returns its empty result: false, 0 or
            // null.
            mEgl = null;
            mGL  = null;
        }
    }

    public boolean swapBuffers(EGLSurface surface){
        synchronized(this){
            if(mEgl != null && mEglDisplay != null && surface != null){
                return mEgl.eglSwapBuffers(mEglDisplay, surface);
            }
            return false;
        }
    }

    /**
     * Returns 0 before eglInit, after destroy, or for a null surface. It takes no lock, unlike
     * makeCurrent.
     */
    public int getWidth(EGLSurface surface){
        if(mEgl != null && mEglDisplay != null && surface != null){
            int[] r = new int[1];
            mEgl.eglQuerySurface(mEglDisplay, surface, EGL10.EGL_WIDTH, r);
            return r[0];
        }
        return 0;
    }

    public int getHeight(EGLSurface surface){
        if(mEgl != null && mEglDisplay != null && surface != null) {
            int[] r = new int[1];
            mEgl.eglQuerySurface(mEglDisplay, surface, EGL10.EGL_HEIGHT, r);
            return r[0];
        }
        return 0;
    }

    public boolean makeCurrent(EGLSurface surface){
        synchronized(this){
            if(mEgl != null && mEglDisplay != null && surface != null && mEglContext != null) {
                boolean b = mEgl.eglMakeCurrent(mEglDisplay, surface, surface, mEglContext);
                // mGL is refreshed on every call, whatever eglMakeCurrent returned.
                mGL = (GL10) mEglContext.getGL();
                return b;
            }
            return false;
        }
    }

    /**
     * Returns null until eglInit has set the display and config.
     */
    public EGLSurface createWindowSurface(Object wnd){
        EGLSurface sur = null;
        if(mEgl != null && mEglDisplay != null && mEglConfig != null) {
            sur = mEgl.eglCreateWindowSurface(mEglDisplay,mEglConfig, wnd,null);
        }
        return sur;
    }

    public EGLSurface createPixmapSurface(Object pixm){
        EGLSurface sur = null;
        if(mEgl != null && mEglDisplay != null && mEglConfig != null) {
            sur = mEgl.eglCreatePixmapSurface(mEglDisplay,mEglConfig, pixm,null);
        }
        return sur;
    }

    public EGLSurface createPbufferSurface(int w, int h){
        EGLSurface sur = null;
        if(mEgl != null && mEglDisplay != null && mEglConfig != null) {
            // The pbuffer is sized w by h pixels, listed as key/value pairs ending in EGL_NONE.
            int attribList1[]={
                    EGL14.EGL_WIDTH      ,w,
                    EGL14.EGL_HEIGHT     ,h,
                    EGL14.EGL_NONE,
            };
            sur = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attribList1);
        }
        return sur;
    }

    /**
     * Does nothing for a null surface or before initialisation.
     */
    public void destroySurface(EGLSurface surface){
        if(mEgl != null && mEglDisplay != null && surface != null) {
            mEgl.eglDestroySurface(mEglDisplay, surface);
        }
    }

    /**
     * @param surface 绑定 surface
     * @param nsecs 输出时间戳
     * @return 是否成功
     */
    public boolean setPresentationTime(EGLSurface surface, long nsecs){
        if(mEgl == null || mEglDisplay == null || surface == null){
            return false;
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////
    /// 为不同类型的窗口  进行清屏
    ///
    private boolean lgCleanColor(int FramBuffer, EGLSurface surface, float GlColorR, float GlColorG, float GlColorB){
        /// 环境切换
        if(surface != null && FramBuffer >= 0){
            if(!makeCurrent(surface)) return false;
        }else{ return false; }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FramBuffer);
        GLES20.glViewport(0, 0, getWidth(surface), getHeight(surface));
        GLES20.glClearColor(GlColorR, GlColorG, GlColorB, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        return true;
    }
}
