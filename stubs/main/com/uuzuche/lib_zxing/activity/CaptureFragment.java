// Stand-in for CaptureFragment of the QR-code library com.uuzuche.lib_zxing, which no reachable
// repository serves: the live scanner. It shows the camera preview (android.hardware.Camera) in a
// SurfaceView, decodes preview frames with com.google.zxing:core and reports through the
// AnalyzeCallback; a camera that can't be opened is reported through the CameraInitCallBack.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.uuzuche.lib_zxing.DisplayUtil;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack callBack;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CameraInitCallBack {
        void callBack(Exception e);
    }

    public CaptureFragment() {
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a bare SurfaceView for the preview. The library's fragment instead inflates its own
        // layout, which has a viewfinder overlay.
        SurfaceView surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = previewSize(parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            decodeThread = new HandlerThread("CaptureDecode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            if (callBack != null) {
                callBack.callBack(e);
            }
            return;
        }
        if (callBack != null) {
            callBack.callBack(null);
        }
    }

    /**
     * The supported preview size (camera sizes are landscape) closest in area to the screen that
     * ZXingLibrary stored, or null to keep the camera's own.
     */
    private Camera.Size previewSize(Camera.Parameters parameters) {
        long screen = (long) DisplayUtil.screenWidthPx * DisplayUtil.screenHeightPx;
        if (screen == 0 || parameters.getSupportedPreviewSizes() == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs((long) size.width * size.height - screen)
                    < Math.abs((long) best.width * best.height - screen)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    /**
     * One frame at a time: the frame is decoded on the decode thread, and a frame without a code
     * asks the camera for the next one.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                final Result result = CodeUtils.decode(source);
                final Bitmap bitmap = (result == null) ? null : Bitmap.createBitmap(source.renderThumbnail(),
                        source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrameDecoded(result, bitmap);
                    }
                });
            }
        });
    }

    private void onFrameDecoded(Result result, Bitmap bitmap) {
        if (camera == null) {
            return;
        }
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        closeCamera();
        if (analyzeCallback == null) {
            return;
        }
        if (result.getText() == null || result.getText().length() == 0) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
        }
    }
}
