package com.drarivan.lgUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens: toasts, layout, window attributes, backgrounds, the WiFi
 * name and sharing files with other apps.
 */
public class lgUtil {

    // 当前显示的提示, lgMsgCancel 用它取消
    private static Toast mToast = null;

    // 显示消息
    public static void lgShowMsg(Context mCx, String Msg) {
        if (mCx == null || Msg == null || Msg.equals("")) return;
        // A new message replaces the one still shown.
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(mCx.getApplicationContext(), Msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    // 取消显示的消息
    public static void lgMsgCancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void setViewFLayout(float x, float y, float w, float h, View view) {
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((int) w, (int) h);
        para.setMargins((int) x, (int) y, 0, 0);

        view.setLayoutParams(para);//设置视图参数
    }

    /**
     * The bundle, when not null, becomes the started activity's extras. CLEAR_TOP with SINGLE_TOP
     * returns to an instance already in the back stack (onNewIntent) and closes the pages above
     * it. The caller is not finished here.
     */
    public static void GotoActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The same window setup as CaptureActivity.SetAttributes, which this hands on to.
     * @param flag 为true时状态栏透明、内容延伸到状态栏下方；为false时全屏显示
     */
    public static void SetAttributes(Activity activity, boolean flag) {
        CaptureActivity.SetAttributes(activity, flag);
    }

    // 圆角背景: 填充色, 边框宽度, 边框颜色, 圆角半径
    public static void setRadius(int color, int strokeWidth, int strokeColor, float cornerRadius, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setStroke(strokeWidth, strokeColor);
        shape.setCornerRadius(cornerRadius);
        view.setBackground(shape);
    }

    /**
     * Width in pixels of the view's current text at its current text size.
     */
    public static float RefitText(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }

    /**
     * SSID of the connected WiFi without its quotes, or null when there is none.
     */
    public static String getWiFiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return null;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) return null;
        String ssid = info.getSSID();
        if (ssid == null || ssid.equals("<unknown ssid>")) return null;
        // 去掉两端的引号
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.equals("") ? null : ssid;
    }

    // 分享多张图片
    public static void ShareImages(Activity activity, ArrayList<String> paths, String title) {
        if (paths == null || paths.size() < 1) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getPathOfSystem(activity, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    // 分享视频
    public static void ShareVideos(Activity activity, String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getPathOfSystem(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * A negative resource id leaves that state without a drawable. States are matched in the order
     * added, so pressed must stay before enabled.
     */
    public static void setViewClickBg(Context context, View view, int res, int pressed_res) {
        Drawable normalPic = null;
        Drawable selPic = null;
        StateListDrawable bg = new StateListDrawable();
        if (res < 0) normalPic = null;
        else
            normalPic = context.getResources().getDrawable(res);

        if (pressed_res < 0) selPic = null;
        else
            selPic = context.getResources().getDrawable(pressed_res);

        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selPic);
        bg.addState(new int[]{android.R.attr.state_enabled}, normalPic);
        bg.addState(new int[]{}, normalPic);//无状态

        view.setBackground(bg);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A content:// Uri of the file that another app can read, through the FileProvider declared in
     * the manifest with the authority "<package>.fileprovider". The file must lie in one of the
     * folders listed in res/xml/file_paths.xml.
     */
    public static Uri getPathOfSystem(Context context, String filePath) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
    }

    // 设备与应用信息, 写在崩溃日志的开头
    public static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("versionName=").append(pi.versionName).append("\n");
            sb.append("versionCode=").append(pi.versionCode).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("MANUFACTURER=").append(Build.MANUFACTURER).append("\n");
        sb.append("BRAND=").append(Build.BRAND).append("\n");
        sb.append("MODEL=").append(Build.MODEL).append("\n");
        sb.append("DEVICE=").append(Build.DEVICE).append("\n");
        sb.append("RELEASE=").append(Build.VERSION.RELEASE).append("\n");
        sb.append("SDK_INT=").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("FINGERPRINT=").append(Build.FINGERPRINT).append("\n");
        return sb.toString();
    }
}
