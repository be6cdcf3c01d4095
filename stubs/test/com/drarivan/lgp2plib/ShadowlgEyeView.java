// Stand-in for the native fisheye renderer library lgEye behind lgEyeView.
package com.drarivan.lgp2plib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stands in for lgEyeView's natives, the fisheye renderer library lgEye: a handle, the view values
 * it is given (horizontal/vertical angle, zoom, pan, model, aspect fit) kept and returned, and the
 * frames it is handed accepted. It draws nothing. The view's static initialiser, which loads the
 * library, does nothing here.
 */
@Implements(lgEyeView.class)
public class ShadowlgEyeView extends ShadowGLSurfaceView {
    private static final float MIN_Z = 1f;
    private static final float SMALL_Z = 1f;
    private static final float MAX_Z = 5f;
    private static long lastHandle = 0;

    @RealObject
    private lgEyeView view;

    private int model = 0;
    private boolean aspectFit = true;
    private float h = 0, v = 0, z = SMALL_Z;
    private float mx = 0, my = 0, mz = 0;

    /**
     * Robolectric runs this shadow method in place of lgEyeView's own static initialiser, so with
     * this empty body none of that initialiser's work happens under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long lgEyeInit(int ModelType, String Sigkey) {
        model = ModelType;
        synchronized (ShadowlgEyeView.class) {
            return ++lastHandle;
        }
    }

    @Implementation
    protected void lgEyeFree(long Handle) {
    }

    @Implementation
    protected int lgEyeChanged(long Handle, int x, int y, int w, int h) {
        return 0;
    }

    // 画面只接收, 不绘制
    @Implementation
    protected int lgEyeDrawYUV(long Handle, byte[] datill, int w, int h) {
        return 0;
    }

    @Implementation
    protected int lgEyeDrawBGRA(long Handle, int[] dt32l, int w, int h) {
        return 0;
    }

    @Implementation
    protected int lgEyeDrawColor(long eyeHandle, int argb) {
        return 0;
    }

    @Implementation
    protected void lgEyeUpTexture(long Handle) {
    }

    // 放大后才能平移: 可移动范围 1 - 1/z (不为 0, getMoveDxp 要除以它)
    private float limit() {
        return Math.max(1f - SMALL_Z / z, 0.00005f);
    }

    private lgEyeView.lgVec3f vec(float x, float y, float z) {
        lgEyeView.lgVec3f r = view.new lgVec3f();
        r.x = x;
        r.y = y;
        r.z = z;
        return r;
    }

    private void setMove(float x, float y, float z) {
        float d = limit();
        mx = Math.max(-d, Math.min(d, x));
        my = Math.max(-d, Math.min(d, y));
        mz = z;
    }

    @Implementation
    protected void lgEyeSetMoveAxes(long Handle, float x, float y, float z) {
        setMove(x, y, z);
    }

    @Implementation
    protected void lgEyeSetMoveAxesOfs(long Handle, float x, float y, float z) {
        setMove(mx + x, my + y, mz + z);
    }

    @Implementation
    protected lgEyeView.lgVec3f lgEyeGetMoveAxes(long Handle) {
        return vec(mx, my, mz);
    }

    @Implementation
    protected lgEyeView.lgVec3f lgEyeGetOfstDxyz(long Handle) {
        return vec(limit(), limit(), 0);
    }

    @Implementation
    protected float lgEyeGetMaxZ() {
        return MAX_Z;
    }

    @Implementation
    protected float lgEyeGetSmallZ(long Handle) {
        return SMALL_Z;
    }

    @Implementation
    protected float lgEyeGetMinZ() {
        return MIN_Z;
    }

    @Implementation
    protected void lgEyeSetZ(long Handle, float z) {
        this.z = Math.max(MIN_Z, Math.min(MAX_Z, z));
        setMove(mx, my, mz);
    }

    @Implementation
    protected float lgEyeGetZ(long Handle) {
        return z;
    }

    @Implementation
    protected void lgEyeSetH(long Handle, float h) {
        this.h = h;
    }

    @Implementation
    protected void lgEyeSetV(long Handle, float v) {
        this.v = v;
    }

    @Implementation
    protected float lgEyeGetH(long Handle) {
        return h;
    }

    @Implementation
    protected float lgEyeGetV(long Handle) {
        return v;
    }

    @Implementation
    protected int lgEyeSetHVZ(long Handle, float h, float v, float z) {
        this.h += h;
        this.v += v;
        lgEyeSetZ(Handle, this.z + z);
        return 0;
    }

    @Implementation
    protected void lgEyeSetAspectFit(long Handle, boolean enaf) {
        aspectFit = enaf;
    }

    @Implementation
    protected boolean lgEyeGetAspectFit(long Handle) {
        return aspectFit;
    }

    @Implementation
    protected int lgEyeSetModle(long Handle, int modle) {
        model = modle;
        return model;
    }

    @Implementation
    protected int lgEyeGetModle(long Handle) {
        return model;
    }
}
