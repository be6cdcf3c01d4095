/*
 * Hosts a QR scanner screen: it lays out a header, a tip line and two underlined text actions in
 * pixels from the display size. It asks for the camera permission before it creates a
 * CaptureFragment. When the permission is already granted, the scanner starts at once. When it is
 * granted later, the start is posted through MyHandler, which holds the activity only weakly and
 * drops the message if the activity is gone. Every outcome goes back to the caller through
 * setResult under the keys result_type and result_string. A decoded code from the camera or from a
 * picked image gives CodeUtils.RESULT_SUCCESS. A live-scan failure gives CodeUtils.RESULT_FAILED.
 * The manual-input action gives 3, and the return button gives the default cancelled result.
 */
package com.uuzuche.lib_zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.R;

import java.lang.ref.WeakReference;

/**
 * 描述：二维码扫描页面
 */
public class CaptureActivity extends AppCompatActivity {
    private final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int CODE_FOR_WRITE_PERMISSION = 1;

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int lg_REQUEST_IMAGE = 1000;

    private DisplayMetrics dmSize = null;
    private FrameLayout TopView = null;
    private Button ReturnBtn = null;
    private TextView TitleTex = null;
    private TextView TipTex = null;
    private TextView inputTex = null;
    private TextView ImportQRCode = null;

    /**
     * Built during field initialisation on the main thread, so its messages run on the main
     * looper, where fragment transactions belong.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private static class MyHandler extends Handler {
        private WeakReference<Activity> mWeakActivity;
        //这里使用弱引用 防止内存泄漏

        public static final int eThMsgInitScan   = 1;

        private MyHandler(Activity activity) {
            mWeakActivity = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without work when the activity has already been collected.
            CaptureActivity outerClass = (CaptureActivity) mWeakActivity.get();
            if (outerClass == null) {
                return;
            }
            switch (msg.what){
                case eThMsgInitScan:{
                    outerClass.lgInitScan();
                }break;
            }
        }
        public void SendMsg(int iMsg){
            Message message = new Message();
            message.what = iMsg;
            sendMessage(message);
        }
    }
    /**
     * *
     * @param activity
     * @param flag 为true时状态栏透明、内容延伸到状态栏下方；为false时全屏显示
     */
    public static void SetAttributes(Activity activity, boolean flag){
        // flag true clears fullscreen and extends the layout under a transparent status bar; flag
        // false restores fullscreen and lets the layout ignore screen limits.
        Window window = activity.getWindow();
        if(flag){
            //取消全屏标志
            WindowManager.LayoutParams lp = window.getAttributes();
            // AND with the inverted bit clears only FLAG_FULLSCREEN and keeps every other window
            // flag.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
            //取消布局不受屏幕限制的标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 状态栏透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(0x00000000);
            } else {
                // Before Lollipop the status bar color can't be set, so the translucent-status
                // flag is used in its place.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // 导航栏设为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(0xff000000);
        }
    }

    //动态权限
    public void RequestPower(String Power){
        // If the permission is already granted, the scanner starts synchronously; otherwise the
        // result arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this.getApplication(), Power) == PackageManager.PERMISSION_GRANTED) {
            lgInitScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Power}, CODE_FOR_WRITE_PERMISSION);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case CODE_FOR_WRITE_PERMISSION:{
                boolean isExistPermisAllow = false;
                // A single granted entry is enough; if all are denied or the arrays are empty,
                // nothing starts and the container stays empty.
                for(int hcPerm = 0; hcPerm < permissions.length; hcPerm++) {
                    if(grantResults[hcPerm] == PackageManager.PERMISSION_GRANTED) {
                        isExistPermisAllow = true;
                        break;
                    }
                }
                if(isExistPermisAllow == true) {
                    // Posted through the handler so the fragment is added from a fresh main-thread
                    // message rather than inside the permission callback.
                    mHandler.sendEmptyMessage(MyHandler.eThMsgInitScan);
                }
            }break;
        }

    }

    private void lgInitScan(){
        CaptureFragment captureFragment = new CaptureFragment();
        // 设置二维码解析回调
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // commit only schedules the transaction, so both callbacks below are set before the
        // fragment actually runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
                // Only a non-null exception counts as a camera failure; it is logged and shown as
                // a toast, and the activity stays open.
                if (e != null) {
                    Log.e("TAG", "callBack: ", e);
                    Toast.makeText(CaptureActivity.this, DisplayUtil.Str(CaptureActivity.this,R.string.cpShowMsg_QRCodeFailed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.InitLocaleLanguage(this);

        // The later SetAttributes(this, true) clears this fullscreen flag again, leaving the
        // content drawn under a transparent status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.camera);//扫码Layout
        SetAttributes(this, true);

        dmSize = getResources().getDisplayMetrics();

        TopView = (FrameLayout) this.findViewById(R.id.fl_zxing_TopView);
        TitleTex = (TextView) this.findViewById(R.id.fl_zxing_TitleText);
        ReturnBtn = (Button) this.findViewById(R.id.fl_zxing_RturnBtn);
        TipTex = (TextView) this.findViewById(R.id.fl_zxing_Text);
        inputTex = (TextView) this.findViewById(R.id.fl_zxing_InputText);
        ImportQRCode = (TextView) this.findViewById(R.id.fl_zxing_ImportQRCode);

        float ScreenWidth = dmSize.widthPixels;
        float ScreenHeight = dmSize.heightPixels;
        // heightPixels is an int, so the division truncates: 1920 gives TopH 192, TopButY 48,
        // TopButH 144 and TopButW 128.
        float TopH = dmSize.heightPixels / 10;
        float TopButY = TopH / 4;
        float TopButH = TopH - TopButY;
        float TopButW = TopH * 2 / 3;
        // A layout params class has to match its parent's type: TopView, TipTex, inputTex and
        // ImportQRCode get RelativeLayout params, while the title and return button get
        // FrameLayout params.
        this.setViewRLayout(0,0,ScreenWidth,TopH,TopView);
        this.setViewFLayout(0,TopButY,ScreenWidth,TopButH, TitleTex);

        // The square return button sits at the bottom of the header; with TopH 192 it spans y 64
        // to 192.
        this.setViewFLayout(0,TopH-TopButW,TopButW,TopButW,ReturnBtn);
        // The tip's bottom edge sits at a quarter of the screen height: 1920 gives y = 480 - 144 =
        // 336.
        this.setViewRLayout(0,ScreenHeight/4 - TopButH,ScreenWidth,TopButH, TipTex);
        // The two actions stack above the bottom margin TopButY: with 1920, inputTex is at 1584
        // and ImportQRCode at 1728.
        float inputTexy = ScreenHeight-TopButY - (TopButH*2);
        this.setViewRLayout(0,inputTexy,ScreenWidth,TopButH, inputTex);
        float ImportQRCodey = ScreenHeight-TopButY - (TopButH*1);
        this.setViewRLayout(0,ImportQRCodey,ScreenWidth,TopButH, ImportQRCode);

        // The title is 72px and the other texts 57.6px when TopButH is 144.
        TitleTex.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopButH/2);
        TipTex.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopButH/2.5f);
        inputTex.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopButH/2.5f);
        ImportQRCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopButH/2.5f);
        // setFlags replaces the paint's flags, so anti-aliasing has to be turned back on after it.
        inputTex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        inputTex.getPaint().setAntiAlias(true);//抗锯齿
        ImportQRCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ImportQRCode.getPaint().setAntiAlias(true);//抗锯齿


        // Runs last, because lgInitScan may run synchronously from here.
        RequestPower(Manifest.permission.CAMERA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only logs; nothing is released here.
        Log.d(TAG,"onPause: 关闭电筒");
    }

    /**
     * Only left and top margins are set, so the values act as absolute x/y positions inside a
     * RelativeLayout.
     */
    public static void setViewRLayout(float Posx, float Posy, float SizeX, float SizeY, View view){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)SizeX, (int)SizeY);

        layoutParams.setMargins((int)Posx,(int)Posy,0,0);
        view.setLayoutParams(layoutParams);
    }
    private void setViewFLayout(float Posx,float Posy,float SizeX,float SizeY,View view){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)SizeX, (int)SizeY);

        layoutParams.setMargins((int)Posx,(int)Posy,0,0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED.
     */
    public void onReturnBtnClick(View view){
        this.finish();
    }

    /**
     * Reports result type 3 with an empty string under RESULT_OK; callers tell the outcomes apart
     * only by result_type.
     */
    public void onHandelInputBtn(View view){
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 3);
        bundle.putString("result_string", "");
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    /**
     * Opens an image picker; the chosen image comes back to onActivityResult under
     * lg_REQUEST_IMAGE.
     */
    public void onImportQRCode(View view){
        Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, lg_REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick (data null) does nothing. A picked image that fails to decode shows a
        // toast and keeps the activity open, unlike the live-scan failure, which returns type 2.
        // Exceptions while resolving the path are printed and show the same toast.
        if (requestCode == lg_REQUEST_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The content Uri is turned into a file path first, and CodeUtils decodes the
                    // image at that path.
                    CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("result_type", CodeUtils.RESULT_SUCCESS);
                            bundle.putString("result_string", result);
                            resultIntent.putExtras(bundle);
                            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                            CaptureActivity.this.finish();
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            Toast.makeText(CaptureActivity.this, DisplayUtil.Str(CaptureActivity.this,R.string.cpShowMsg_QRCodeFailed), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CaptureActivity.this, DisplayUtil.Str(CaptureActivity.this,R.string.cpShowMsg_QRCodeFailed), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Logs every request code that returns, not just the picker's.
        Log.i(TAG, "返回: "+requestCode);
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        // A decoded code is returned together with the decoded text, and the activity then closes.
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", CodeUtils.RESULT_SUCCESS);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
        }

        // A failed live scan also uses RESULT_OK; the failure is carried only by result_type, with
        // an empty string.
        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", CodeUtils.RESULT_FAILED);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
        }
    };
}
