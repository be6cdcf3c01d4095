package com.drarivan.lgGlView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.drarivan.glView.LgPlayGlView;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The live video view. Frames arrive as planar YUV420P (UpDataYuv420P) or as H.264 access units
 * (lgHwDecoderH264), which lgHwDecoder decodes into an ImageReader and which are then read back as
 * YUV420P. Either way the last frame is kept (lxSnapshot), and the part of it to show is cut out
 * here in Java and drawn by LgPlayGlView: zoom and pan select a window of the picture, and with
 * ScaleFit non-zero the picture is padded with black to the view's aspect ratio first.
 */
public class lxGlView extends LgPlayGlView implements lgHwDecoder.lgHwDecoderInterface {
    private static final String TAG = "lxGlView";

    public interface Callback {
        // even: 1 单击, 3 滑动
        void onlxGlViewTouchEven(lxGlView v, int even);
        // 缩放变化后
        void onlxGlViewScaleChange(lxGlView v);
    }

    private final static float MAX_ZOOM = 4.0f;

    public Callback Interface = null;
    // The bits are H = 1, V = 2 and Z = 4, and All = 7, as in lgEyeView.
    public int EnableGesture = 7;
    // 0: 拉伸铺满视图, 非0: 保持宽高比
    public int ScaleFit = 2;

    // 缩放倍数 1..MAX_ZOOM, 平移 -1..1 (占可平移范围的比例, 向右/向下为正)
    private float mZoom = 1.0f;
    private float mMoveX = 0, mMoveY = 0;

    // 最后一帧 YUV420P
    private byte[] mLastYuv = null;
    private int mLastW = 0, mLastH = 0;
    // 裁剪后送显的缓冲
    private byte[] mDrawYuv = null;

    // 硬解码
    private lgHwDecoder mHwDecoder = null;
    private ImageReader mImageReader = null;
    private int mDecW = 0, mDecH = 0;
    private byte[] mDecYuv = null;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public lxGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if ((EnableGesture & 4) != 4) return false;
                mZoom = Math.max(1.0f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                if (mZoom == 1.0f) {
                    mMoveX = mMoveY = 0;
                }
                lgRedraw();
                if (Interface != null) Interface.onlxGlViewScaleChange(lxGlView.this);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (Interface != null) Interface.onlxGlViewTouchEven(lxGlView.this, 1);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress() || mZoom <= 1.0f) return false;
                // One view width of drag moves across the whole pan range at 2x: 2 / (w * (zoom - 1)).
                if ((EnableGesture & 1) == 1 && getWidth() > 0) {
                    mMoveX = Math.max(-1f, Math.min(1f, mMoveX - distanceX * 2 / (getWidth() * (mZoom - 1))));
                }
                if ((EnableGesture & 2) == 2 && getHeight() > 0) {
                    mMoveY = Math.max(-1f, Math.min(1f, mMoveY - distanceY * 2 / (getHeight() * (mZoom - 1))));
                }
                lgRedraw();
                if (Interface != null) Interface.onlxGlViewTouchEven(lxGlView.this, 3);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    // 显示一帧 YUV420P
    public void UpDataYuv420P(byte[] buf, int w, int h) {
        if (buf == null || w <= 0 || h <= 0 || buf.length < w * h * 3 / 2) return;
        synchronized (this) {
            int len = w * h * 3 / 2;
            if (mLastYuv == null || mLastYuv.length != len) mLastYuv = new byte[len];
            System.arraycopy(buf, 0, mLastYuv, 0, len);
            mLastW = w;
            mLastH = h;
            lgRedraw();
        }
    }

    /**
     * Feeds one H.264 Annex-B access unit to the hardware decoder. A new size starts a new decoder
     * and ImageReader; each decoded picture comes back through lgHwDecoderOutput.
     */
    public void lgHwDecoderH264(byte[] buf, int w, int h, long ptsUs) {
        if (buf == null || w <= 0 || h <= 0) return;
        synchronized (this) {
            if (mHwDecoder == null || w != mDecW || h != mDecH) {
                lgReleaseDecoder();
                mImageReader = ImageReader.newInstance(w, h, ImageFormat.YUV_420_888, 3);
                mHwDecoder = new lgHwDecoder(mImageReader.getSurface());
                mHwDecoder.Interface = this;
                mDecW = w;
                mDecH = h;
            }
            mHwDecoder.onFrameDecod(buf, w, h, ptsUs);
        }
    }

    // 解码器每次送入数据后回调 (在 lgHwDecoderH264 内): 取出最新解码的图像
    @Override
    public void lgHwDecoderOutput() {
        ImageReader reader = mImageReader;
        if (reader == null) return;
        Image image = reader.acquireLatestImage();
        if (image == null) return;
        try {
            int w = Math.min(mDecW, image.getWidth()) & ~1;
            int h = Math.min(mDecH, image.getHeight()) & ~1;
            if (mDecYuv == null || mDecYuv.length != w * h * 3 / 2) mDecYuv = new byte[w * h * 3 / 2];
            Image.Plane[] planes = image.getPlanes();
            int off = 0;
            for (int i = 0; i < 3; i++) {
                int pw = (i == 0) ? w : w / 2;
                int ph = (i == 0) ? h : h / 2;
                ByteBuffer pbuf = planes[i].getBuffer();
                int rowStride = planes[i].getRowStride();
                int pixStride = planes[i].getPixelStride();
                for (int r = 0; r < ph; r++) {
                    int pos = r * rowStride;
                    if (pixStride == 1) {
                        pbuf.position(pos);
                        pbuf.get(mDecYuv, off, pw);
                        off += pw;
                    } else {
                        for (int c = 0; c < pw; c++) {
                            mDecYuv[off++] = pbuf.get(pos + c * pixStride);
                        }
                    }
                }
            }
            UpDataYuv420P(mDecYuv, w, h);
        } finally {
            image.close();
        }
    }

    /**
     * Saves the last frame as a JPEG. w and h give the picture size, 0 keeps the frame's own size.
     * Returns 0 when saved, -1 when no frame has arrived yet, 1 when the file could not be
     * written.
     */
    public int lxSnapshot(int w, int h, String path) {
        Bitmap bmp;
        synchronized (this) {
            if (mLastYuv == null || mLastW <= 0 || mLastH <= 0) return -1;
            bmp = lgYuv420PToBitmap(mLastYuv, mLastW, mLastH);
        }
        if (w > 0 && h > 0 && (w != bmp.getWidth() || h != bmp.getHeight())) {
            bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                return ok ? 0 : 1;
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "lxSnapshot: " + path, e);
            return 1;
        }
    }

    // 复位缩放与平移
    public void Reset() {
        mZoom = 1.0f;
        mMoveX = mMoveY = 0;
        lgRedraw();
    }

    // 是否处于放大(可平移)状态
    public boolean getMscl() {
        return mZoom > 1.0001f;
    }

    /**
     * The horizontal pan mapped to degrees: -90 at the left end of the range, 90 at the right.
     */
    public float getMoveDxp() {
        return mMoveX * 90;
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (this) {
            lgReleaseDecoder();
        }
        super.onDetachedFromWindow();
    }

    private void lgReleaseDecoder() {
        if (mHwDecoder != null) {
            mHwDecoder.release();
            mHwDecoder = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Cuts the window to show out of the last frame and hands it to DrawFrame. The canvas is the
     * frame itself, or with ScaleFit the frame centred on black at the view's aspect ratio; the
     * window is the canvas divided by the zoom, moved by the pan. All sizes and origins are even,
     * so the U and V planes are cut at exactly half.
     */
    private void lgRedraw() {
        synchronized (this) {
            if (mLastYuv == null) return;
            int w = mLastW & ~1, h = mLastH & ~1;
            int vw = getWidth(), vh = getHeight();
            int pw = w, ph = h;
            if (ScaleFit != 0 && vw > 0 && vh > 0) {
                if ((long) w * vh > (long) h * vw) {
                    ph = (int) ((long) w * vh / vw) & ~1;     // 上下黑边
                } else {
                    pw = (int) ((long) h * vw / vh) & ~1;     // 左右黑边
                }
                // LgPlayGlView holds at most 2000*2000 luma bytes; past that the frame is stretched.
                if ((long) pw * ph > 2000 * 2000) {
                    pw = w;
                    ph = h;
                }
            }
            // The window width is a multiple of 8, so each U/V row is a multiple of 4 bytes, the
            // row alignment GL expects when it uploads the planes.
            int ww = Math.max(8, (int) (pw / mZoom) & ~7);
            int wh = Math.max(2, (int) (ph / mZoom) & ~1);
            int x0 = (int) ((pw - ww) / 2f * (1 - mMoveX)) & ~1;
            int y0 = (int) ((ph - wh) / 2f * (1 - mMoveY)) & ~1;
            int sx = (pw - w) / 2 & ~1, sy = (ph - h) / 2 & ~1;
            if (ww == mLastW && wh == mLastH && x0 == sx && y0 == sy) {
                DrawFrame(mLastYuv, mLastW, mLastH);
                return;
            }
            int len = ww * wh * 3 / 2;
            if (mDrawYuv == null || mDrawYuv.length != len) mDrawYuv = new byte[len];
            // 黑色: Y 16, U V 128
            Arrays.fill(mDrawYuv, 0, ww * wh, (byte) 16);
            Arrays.fill(mDrawYuv, ww * wh, len, (byte) 128);
            lgCopyRect(mLastYuv, 0, mLastW, w, h, sx, sy, mDrawYuv, 0, ww, wh, x0, y0);
            lgCopyRect(mLastYuv, mLastW * mLastH, mLastW / 2, w / 2, h / 2, sx / 2, sy / 2,
                    mDrawYuv, ww * wh, ww / 2, wh / 2, x0 / 2, y0 / 2);
            lgCopyRect(mLastYuv, mLastW * mLastH * 5 / 4, mLastW / 2, w / 2, h / 2, sx / 2, sy / 2,
                    mDrawYuv, ww * wh * 5 / 4, ww / 2, wh / 2, x0 / 2, y0 / 2);
            DrawFrame(mDrawYuv, ww, wh);
        }
    }

    /**
     * Copies the part of one plane (w x h at sx,sy on the canvas, rows of sStride bytes) that lies
     * inside the window (dw x dh at x0,y0 on the canvas).
     */
    private static void lgCopyRect(byte[] src, int sOff, int sStride, int w, int h, int sx, int sy,
                                   byte[] dst, int dOff, int dw, int dh, int x0, int y0) {
        int c0 = Math.max(x0, sx), c1 = Math.min(x0 + dw, sx + w);
        int r0 = Math.max(y0, sy), r1 = Math.min(y0 + dh, sy + h);
        if (c1 <= c0) return;
        for (int r = r0; r < r1; r++) {
            System.arraycopy(src, sOff + (r - sy) * sStride + (c0 - sx), dst, dOff + (r - y0) * dw + (c0 - x0), c1 - c0);
        }
    }

    // YUV420P (I420) 转 Bitmap, BT.601
    private static Bitmap lgYuv420PToBitmap(byte[] yuv, int w, int h) {
        int[] argb = new int[w * h];
        int uOff = w * h, vOff = w * h + (w / 2) * (h / 2);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = (yuv[j * w + i] & 0xff) - 16;
                int u = (yuv[uOff + (j / 2) * (w / 2) + i / 2] & 0xff) - 128;
                int v = (yuv[vOff + (j / 2) * (w / 2) + i / 2] & 0xff) - 128;
                if (y < 0) y = 0;
                int r = (1192 * y + 1634 * v) >> 10;
                int g = (1192 * y - 833 * v - 400 * u) >> 10;
                int b = (1192 * y + 2066 * u) >> 10;
                r = r < 0 ? 0 : (r > 255 ? 255 : r);
                g = g < 0 ? 0 : (g > 255 ? 255 : g);
                b = b < 0 ? 0 : (b > 255 ? 255 : b);
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }
}
