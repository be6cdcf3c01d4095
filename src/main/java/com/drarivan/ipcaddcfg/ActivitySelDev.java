/*
 * Shows a scrollable list of five device-type rows under a title bar, with every size worked out
 * from the screen's display metrics. Tapping a row stores that row's uid in the static SelDevType
 * and starts the QR capture activity for a result. onActivityResult reads the scan outcome and
 * checks any ID against DID_PATTERN. It then opens ActivityInptDid with a bundle holding the ID
 * (or null) and the stored type. The return button is wired in onResume and unwired in onPause,
 * and the activity is added to BaseApplication's container in onCreate and removed in onDestroy.
 */
package com.drarivan.ipcaddcfg;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.drarivan.application.BaseApplication;
import com.drarivan.application.ImageUtil;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lxSetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ActivitySelDev extends AppCompatActivity implements lxSetItem.Callback, View.OnClickListener {
    private static final String TAG = "ActivitySelDev";

    /**
     * The whole string must match: one to ten uppercase ASCII letters, a dash, one to eight
     * digits, a dash, then one to ten uppercase letters. For example "ABC-12345-XYZ" passes, while
     * "abc-12345-XYZ" or nine digits in the middle fails.
     */
    private static final String DID_PATTERN = "^[A-Z]{1,10}-[0-9]{1,8}-[A-Z]{1,10}$";

    /**
     * Both ratios are fractions of heightPixels. For a 2000 px high screen the title bar is 200 px
     * and the first row is pushed down 50 px.
     */
    private static final float TITLE_HEIGHT_RATIO = 0.1f;
    private static final float ITEM_TOP_MARGIN_RATIO = 0.025f;

    /**
     * Lets onActivityResult tell a scan result (REQUEST_CODE) apart from an image result
     * (REQUEST_IMAGE).
     */
    private static final int REQUEST_CODE  = 1100;
    private static final int REQUEST_IMAGE = 2100;

    /**
     * Each row is created with one of these uids, and getUid() returns it in the row callback. It
     * is forwarded to the next screen as eDevTypeKey.
     */
    public static final int eUidCar      = 1;
    public static final int eUidLaw      = 2;
    public static final int eUidClock    = 3;
    public static final int eUidWireless = 4;
    public static final int eUidCharger  = 5;
    /**
     * Holds the uid of the row tapped last, and stays -1 until a row is tapped. It is static, so
     * it is shared by every instance and survives this activity being recreated while the scanner
     * is open.
     */
    private static int SelDevType = -1;

    private static final int MarksNRText = 6;
    private static final int MarksRText = 7;

    private static final int MarksBNew    = 15;
    private static final int MarksNOnOff  = 16;
    private static final int MarksOnOff   = 17;

    private DisplayMetrics dmSize     = null; // 系统可用分辨率

    private FrameLayout TopView       = null; // 上面标题区域整体
    private Button      ReturnBtn     = null; // 左侧标题返回按钮
    private TextView    TitleText     = null; // 上面标题区域中部文字
    private Button      QrCodeBtn     = null; // 右上扫描二维码

    private ScrollView  mScrollV      = null;
    private FrameLayout ItemView      = null;
    /**
     * Filled in lgFindBotyView and re-added to ItemView on every layout pass. Index i matches
     * entry i of the uid, string and icon arrays.
     */
    private final List<lxSetItem> ItemList = new ArrayList<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        lgLc.InitLocaleLanguage(ActivitySelDev.this); // 防止用户修改系统语言后应用程序反映不出来

        // landscape is true when the orientation is PORTRAIT, and then lgSetLayoutPort runs. Both
        // branches end in lgSetLayoutLand, so the layout is rebuilt from the fresh metrics either
        // way.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        dmSize = getResources().getDisplayMetrics();
        Log.w(TAG, "onConfigurationChanged: " + landscape);
        if(landscape){
            lgSetLayoutPort(dmSize);
        }else{
            lgSetLayoutLand(dmSize);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_seldev);
        lgUtil.SetAttributes(ActivitySelDev.this, true);

        // 将打开的窗体添加到一个容器中以便于关闭用
        BaseApplication.getInstance().addActivity(ActivitySelDev.this);

        dmSize = getResources().getDisplayMetrics();

        // The two find methods must run before lgSetLayout, because the layout code positions the
        // view fields and rows they fill in; otherwise those references would still be null.
        lgFindView();
        lgFindBotyView();
        lgSetLayout();
    }

    @Override
    public void onBackPressed() { onReturnBtn(); }
    private void onReturnBtn() { finish(); }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set here and cleared in onPause, so the return button only reacts while
        // the activity is in the foreground.
        ReturnBtn.setOnClickListener(ActivitySelDev.this);

        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        ReturnBtn.setOnClickListener(null);

        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");

        // Removes this activity from the container it joined in onCreate.
        BaseApplication.getInstance().finishActivity(ActivitySelDev.this);

        super.onDestroy();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////////////////
    private void lgFindView(){
        TopView   = findViewById(R.id.IpcTypeTopView);
        ReturnBtn = findViewById(R.id.IpcTypeReturnBtn);
        TitleText = findViewById(R.id.IpcTypeTieleText);
        QrCodeBtn = findViewById(R.id.IpcTypeQrCodeBtn);

        QrCodeBtn.setVisibility(View.GONE); // 屏蔽二维码扫描按钮
    }

    private void lgFindBotyView(){
        mScrollV = findViewById(R.id.IpcTypeScrollView);
        ItemView = findViewById(R.id.IpcTypeItemView);

        // 设备描述字符串的ID
        int uids[]  = { eUidCar, eUidLaw, eUidClock, eUidWireless, eUidCharger};
        int strid[] = { R.string.ActIpcType_Car, R.string.ActIpcType_Law, R.string.ActIpcType_Clock,
                R.string.ActIpcType_Wireless, R.string.ActIpcType_Charger};
        int icons[] = { R.mipmap.ipc_car_icon, R.mipmap.ipc_law_icon, R.mipmap.ipc_clock_icon,
                R.mipmap.ipc_wirelesscharge_icon, R.mipmap.ipc_charger_icon};

        // Clearing first means a repeated call rebuilds the five rows instead of appending
        // duplicates.
        ItemList.clear();
        // The loop bound comes from uids, so strid and icons must be at least as long. Entry i of
        // all three arrays makes one row, and each row gets MarksRText as its mark.
        for(int i = 0; i < uids.length; i++){
            ItemList.add(new lxSetItem(ActivitySelDev.this, uids[i],MarksRText,
                    icons[i], getString(strid[i])));
        }
    }

    /**
     * Uses the same orientation dispatch as onConfigurationChanged.
     */
    private void lgSetLayout(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int orientation   = getResources().getConfiguration().orientation;

        final boolean land = orientation == Configuration.ORIENTATION_PORTRAIT;

        if(land){lgSetLayoutPort(dm);
        }else{lgSetLayoutLand(dm);}
    }

    private void lgSetLayoutPort(DisplayMetrics dm){
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // Portrait uses the same geometry as the other orientation.
        lgSetLayoutLand(dm);
    }

    private void lgSetLayoutLand(DisplayMetrics dm){
        float w = dm.widthPixels;
        float h = dm.heightPixels;
        float mt = h * ITEM_TOP_MARGIN_RATIO;

        // t0 is the title bar height and t1, three quarters of it, is the square size of the two
        // corner buttons, which sit flush with the bar's bottom at y = t0 - t1. For h = 2000: t0 =
        // 200, t1 = 150, buttons at y = 50, and the title spans x = 150 to w - 150.
        float t0 = h * TITLE_HEIGHT_RATIO;
        float t1 = t0 * 3 / 4;
        lgUtil.setViewFLayout(0,0, w, t0, TopView);
        lgUtil.setViewFLayout(0, t0 - t1, t1, t1, ReturnBtn);
        lgUtil.setViewFLayout(t1, t0 - t1, w - t1*2, t1, TitleText);
        lgUtil.setViewFLayout(w - t1, t0 - t1, t1, t1, QrCodeBtn);

        // The text size is half the button size in pixels, e.g. 75 px when t1 is 150.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1 / 2);
        TitleText.setMaxWidth((int)(w - t1 * 2));

        dm = getResources().getDisplayMetrics();

        lgUtil.setViewFLayout(0,0, w, t0, TopView);
        // The scroll view fills everything below the title bar.
        lgUtil.setViewFLayout(0, t0, w, h - t0, mScrollV);

        int lys = 0;
        float Iw = w;
        // Each row is t0 * 0.75 truncated to an int, the same height as the title buttons, e.g.
        // 150 px.
        int Ih = (int)(t0 * 0.75f);

        // Removing the children first lets this run again on configuration changes. Re-adding a
        // view that still has a parent would throw IllegalStateException.
        ItemView.removeAllViews();
        for(int i = 0; i < ItemList.size(); i++){
            lxSetItem lx = ItemList.get(i);
            if(lx == null) continue;
            ItemView.addView(lx);
            lx.setInterface(ActivitySelDev.this);
            // Only index 4, the last of the five rows, gets HidBLine(true).
            if(i == 4){
                lx.HidBLine(true);
            }
            // The top margin is added once, before the first row. With h = 2000 the rows start at
            // y = 50, 200, 350, 500 and 650.
            if(i == 0)lys += (int) mt;

            lgUtil.setViewFLayout(0, lys, Iw, Ih, lx);
            lys += Ih;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled here; a click from any other view does nothing.
        if(v == null) return;

        if(v.getId() == R.id.IpcTypeReturnBtn){
            onReturnBtn();
        }
    }

    @Override
    public void onlxSetItemCallback(lxSetItem lx) {
        if(lx == null) return;

        // The type must be stored before launching, because the scan result carries no type and
        // onActivityResult reads it back from this field.
        SelDevType = lx.getUid();

        Intent intent = new Intent(getApplication(), CaptureActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // /// 判断给出的设备ID是否为标准的did码
    // ///
    private boolean CheckDid(String did){
        // Null or empty input is rejected before any regex work.
        if(did == null || did.equals("")) return false;

        boolean result = false;
        try{
            // Pattern.matches compiles the pattern on each call and requires the whole string to
            // match. If anything throws, result stays false.
            result = Pattern.matches(DID_PATTERN, did);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, or with no extras, leaves this method without opening the next
        // screen.
        if (requestCode == REQUEST_CODE) {
            Log.w(TAG, "onActivityResult: 处理扫描结果（在界面上显示）" + (data == null));
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;

                String did = null;
                // The type comes from the static field set when the row was tapped.
                int iDevType = SelDevType;
                // Three result types are handled. A successful scan must match the pattern,
                // otherwise a message is shown and nothing more happens. A failed scan shows a
                // message and stops. Type 3 takes the Wi-Fi name from lgUtil and keeps it only if
                // it matches. Any other type falls through with did still null.
                if(bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    did = bundle.getString(CodeUtils.RESULT_STRING);

                    // 对摄像机ID进行判断并试验匹配
                    final boolean chk = this.CheckDid(did);
                    if(!chk){
                        lgUtil.lgShowMsg(ActivitySelDev.this,
                                lgLc.Str(ActivitySelDev.this, R.string.ShowMsg_InvalQrCorde));
                        return;
                    }

                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    lgUtil.lgShowMsg(ActivitySelDev.this,
                            lgLc.Str(ActivitySelDev.this, R.string.ShowMsg_QRCodeFailed)
                    );
                    return;
                } else if(bundle.getInt(CodeUtils.RESULT_TYPE) == 3){
                    did = lgUtil.getWiFiName(ActivitySelDev.this); // 在启动二维码扫描时使用了ACTIVITY_CLEAR_TOP | ACTIVITY_SINGLE_TOP
                    final boolean chk = this.CheckDid(did);
                    if(!chk) did = null;

                    Log.w(TAG, "二维码扫描回来，进DID输入界面");
                }

                // did may be null here; the next screen still opens and receives it together with
                // the selected type.
                Bundle b = new Bundle();
                b.putString("eDidKey", (did));
                b.putInt("eDevTypeKey", iDevType);
                lgUtil.GotoActivity(ActivitySelDev.this, ActivityInptDid.class, b);
            }
        } else if(requestCode == REQUEST_IMAGE && data != null){
            Uri imaUri = data.getData();

            try {
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(ActivitySelDev.this, imaUri),
                        new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            }

                            @Override
                            public void onAnalyzeFailed() {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "返回: " + requestCode);
    }
}
