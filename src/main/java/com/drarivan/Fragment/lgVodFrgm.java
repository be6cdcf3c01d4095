/*
 * Plays back one recorded file from a device's SD card and shows it full screen with a top bar
 * (back, title, snapshot) and a bottom bar (play/pause, seekable progress, time text). On activity
 * creation the fragment reads the file info and device id from the host's intent extras, registers
 * itself for device callbacks and starts playback under a per-entry user id. Frames arriving
 * through CallbackStream are filtered by that id, drawn in the eye view, and drive the time text
 * and progress bar. A polling thread hides both bars after about four seconds without interaction
 * and posts the hide to mHandler. For Rtos devices that report unconnected, it connects to wake
 * them and restarts playback in CallbackDevPwdInFo.
 */
package com.drarivan.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.application.lgBackPressedInterFace;
import com.drarivan.application.lgVodActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgEyeView;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgMeterView;
import com.drarivan.myView.lgTouchView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class lgVodFrgm extends Fragment implements lgEyeView.lgEyeViewInterface,
        LgP2P.LgP2PInterface, View.OnClickListener ,lgTouchView.lgTouchViewInterface, lgBackPressedInterFace {


    /**
     * Static, so every instance shares these formatters; onVodPhotoBtnClick combines them into
     * LocalPhotoPath + folder + "/" + name + ".jpg".
     */
    public static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);  //文件夹格式
    public static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);   //文件名格式

    /**
     * Fraction of screen height used as the horizontal gap in the bottom bar; for example, a
     * height of 1080 gives 27 px.
     */
    private static final float IndSl = 0.025f;           //间隔因素
    private static final float TVHSl = 0.1f;
    private static final String TAG = "lgVodFrgm";
    /**
     * Message codes handled by mHandler: MyThread posts MSG_GONE_TIMEOUT, and
     * lgEyeViewCallbackUpDraw posts MSG_UpDraw.
     */
    private static final int MSG_GONE_TIMEOUT = 1;
    private static final int MSG_UpDraw = 2;
    private static final int MSG_Exit = 3;

    //--------------------------------------------------------------------------------------------//

    private static byte VodUserId = 0;                                                             //回放用户ID
    /**
     * Static, so it outlives a fragment instance; onActivityCreated resets it to true, and
     * onResume resumes the device only while it is true.
     */
    private static boolean VodPlayBtnFlag = true;                                                  //回放播放按钮状态 true:播放中  false:暂停
    /**
     * Set to Play when SdCarVODStart returns a positive value, otherwise Stop; onStopVodPlay sends
     * a stop only when this is not Stop.
     */
    private static PState VodPlayState = PState.Stop;                                              //回放播放状态

    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    private LgP2P P2PDev = null;                 //默认显示摄像头Did设备
    /**
     * True only between the wake-up connect in onActivityCreated and the first successful login
     * callback, so playback is restarted once.
     */
    private boolean IsRtosPlay = false;          //是否Rtos休眠设备唤醒后的播放

    //--------------------------------------------------------------------------------------------//
    private LgP2P.lgMsgInFo msgInFo = null;         //来自MSg实例
    private DisplayMetrics dmSize = null;           //屏幕显示属性
    private lgVodActivity mAct = null;              //本Frgm宿主Act
    /**
     * Size of the last software-decoded frame; a change in either value makes CallbackStream
     * reconfigure the eye view.
     */
    private int PWidth = 0;                         //宽度记录点
    private int PHeight = 0;                        //高度记录点

    //----------------------------------------------------------------------//
    private MyThread mThread = null;
    //----------------------------------------------------------------------//

    private lgEyeView mEyeView = null;
    private ProgressBar LoadProgressBar = null;                         //加载动画精度条
    private lgMeterView MeterView = null;

    //--------------------------------------------------------------------------------------------//
    private FrameLayout VodTbrView = null;                              //Bar容器
    private Button VodBreakBtn = null;                                  //点播界面后退栏
    private TextView VodTitle = null;                                   //点播文件名
    private Button VodPhotoBtn = null;                                  //截图按钮

    //--------------------------------------------------------------------------------------------//
    private FrameLayout VodStateView = null;                            //Bar容器
    private Button VodPlayBtn = null;                                   //点播播放按钮
    private lgTouchView VodTouchView = null;                            //触摸显示
    private TextView VodTimeText = null;                                //点播时间 00:00/30:00格式
    private ProgressBar VodProgressBar = null;                          //点播进度条


    //--------------------------------------------------------------------------------------------//

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that constructs the
            // fragment, so view updates posted from MyThread and the draw callback run there.
            switch (msg.what) {
                case MSG_GONE_TIMEOUT:              //超时隐藏状态栏
                    setPlayGoneView(View.GONE);
                    break;

                case MSG_UpDraw:                    //重画角度
                    if (mEyeView != null) {
                        // EnableGesture is 0 for 1280x960 frames (see CallbackStream), which keeps
                        // the meter hidden for them.
                        boolean gesture = mEyeView.EnableGesture != 0;
                        boolean vbState = VodTbrView.getVisibility() == View.GONE;
                        // The meter shows only when the eye view reports getMscl, the bars are
                        // hidden and gestures are enabled.
                        MeterView.setVisibility((mEyeView.getMscl() && vbState && gesture) ? View.VISIBLE : View.GONE);
                        MeterView.setRotate(mEyeView.getMoveDxp());//将3D旋转角度转化为表的角度
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an lgVodActivity, or this cast throws ClassCastException.
        mAct = (lgVodActivity) getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Runs only when the host handles configuration changes itself; the layout is rebuilt from
        // the new metrics so the bars follow the rotated screen size.
        dmSize = getResources().getDisplayMetrics();
        lgSetLayoutLand(dmSize);
        super.onConfigurationChanged(newConfig);
        android.util.Log.w(TAG, "onConfigurationChanged: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_lg_vod, container, false);
        // Views must be found before lgSetLayoutLand, which positions and sizes each of them.
        lgFindVDOView(view);
        dmSize = getResources().getDisplayMetrics();
        lgSetLayoutLand(dmSize);
        android.util.Log.d(TAG, "onCreateView: ");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VodTimeText.setText("00:00/00:00");
        VodTitle.setText("");
        VodProgressBar.setProgress(0);
        VodTouchView.Value = 0;
        mEyeView.DrawColor(0);
        // Reset because the flag is static and may still be false from an earlier paused session.
        VodPlayBtnFlag = true;

        Bundle bundle = mAct.getIntent().getExtras();
        if (bundle != null) {                                                               //打开Dev实例
            msgInFo = (LgP2P.lgMsgInFo) bundle.getSerializable("lgMsgInFo");
            String Did = bundle.getString("P2PDevDid");
            // The device is looked up by the Did string in the extras; if either lookup fails,
            // nothing is started.
            P2PDev = P2PMange.lgGetDev(Did);
        }
        if ((msgInFo != null) && (P2PDev != null)) {

            android.util.Log.d(TAG, "msgInFo: " + msgInFo.toString());
            // Callbacks are registered before playback starts so the first frames and events reach
            // this fragment.
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);               //先设置好回调                      //注册设备接口 主要处理视频回调及设备信息回调
            // Each entry gets a new id, so frames still arriving with the previous id are dropped
            // in CallbackStream; being a byte, it wraps from 127 to -128.
            VodUserId++;                                                                    //每次进来先++
            VodTitle.setText(msgInFo.getName());
            int devRet = P2PDev.SdCarVODStart(P2PDev.P2PCntx, P2PDev.new lgSdCarFileNode(msgInFo.FType, msgInFo.getFolder(), msgInFo.getName()), VodUserId);
            VodPlayState = devRet > 0 ? PState.Play : PState.Stop;
            android.util.Log.i(TAG, String.format(Locale.ENGLISH, "打开点播: ret:0x%08x   Name:%s", devRet, msgInFo.getName()));

            IsRtosPlay = false;
            // An Rtos device that answers with the unconnected code is woken by connecting with
            // flag 1; playback is retried when CallbackDevPwdInFo reports Conn 0.
            if (devRet == LgP2P.GetUnConnectedEid() && P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
                IsRtosPlay = true;
                P2PDev.ConnectP2P(P2PDev.P2PCntx, P2PDev.Did, 1);
                lgUtil.lgShowMsg(mAct, getString(R.string.ActCntDev_Wakeup));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Interfaces are attached here and cleared in onPause, so touch, eye-view and back
        // callbacks reach the fragment only while it is resumed.
        mAct.BackPressedInterFace = this;
        VodTouchView.Interface = this;
        mEyeView.Interface = this;
        // Resumes only if the user had not paused; a user pause stays in effect across pause and
        // resume.
        if (P2PDev != null && VodPlayBtnFlag) {
            P2PDev.SdCarVODContinue(P2PDev.P2PCntx);                     //回放继续
        }
        // Restarts the hide countdown thread, which onPause stops.
        startMThread();
    }

    @Override
    public void onPause() {

        // The thread is stopped first so it cannot post a hide after the views lose their
        // interfaces.
        stopMThread();
        mAct.BackPressedInterFace = null;
        VodTouchView.Interface = null;
        mEyeView.Interface = null;
        if (P2PDev != null) {
            // Pauses the device unconditionally; onResume decides from VodPlayBtnFlag whether to
            // continue.
            P2PDev.SdCarVODPause(P2PDev.P2PCntx);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void lgFindVDOView(View mView) {
        mEyeView = (lgEyeView) mView.findViewById(R.id.FrgmlgVodEyeView);
        LoadProgressBar = (ProgressBar) mView.findViewById(R.id.FrgmlgVodLoadProgress);
        MeterView = (lgMeterView) mView.findViewById(R.id.FrgmlgVodMeterView);
        VodTbrView = (FrameLayout) mView.findViewById(R.id.FrgmlgVodTobBar);
        VodBreakBtn = (Button) mView.findViewById(R.id.FrgmlgVodBreakBtn);


        VodTitle = (TextView) mView.findViewById(R.id.FrgmlgVodTitle);
        VodPhotoBtn = (Button) mView.findViewById(R.id.FrgmlgVodPhotoBtn);
        VodStateView = (FrameLayout) mView.findViewById(R.id.FrgmlgVodStateView);
        VodPlayBtn = (Button) mView.findViewById(R.id.FrgmlgVodPlayBtn);
        VodTouchView = (lgTouchView) mView.findViewById(R.id.FrgmlgVodTouchView);
        VodTimeText = (TextView) mView.findViewById(R.id.FrgmlgVodTimeText);
        VodProgressBar = (ProgressBar) mView.findViewById(R.id.FrgmlgVodTimeProgress);
        // All three buttons go to onClick, which dispatches by view id.
        VodBreakBtn.setOnClickListener(this);
        VodPhotoBtn.setOnClickListener(this);
        VodPlayBtn.setOnClickListener(this);

    }

    @Override
    public void lgTouchViewCallback(float Value, int id) {
        switch (id) {
            case 1:                     //Down
                // Down: -1 disables the hide countdown and playback pauses while the user drags.
                mThread.mTimeOut = -1;
                SetVodPlayBtnState(false);
                break;
            case 2:                     //Move
                // Move: updates only the bar and text from the touch value, without seeking.
                VodProgressBar.setProgress((int) Value);
                SetTimeText((int) VodTouchView.Value, (int) VodTouchView.MaxValue);
                break;
            case 3:                     //Up
                // Up: seeks to the touch value, which is in ms because SetTimeText sets the range
                // to the duration; then it resumes and restarts the countdown.
                if (P2PDev != null)
                    P2PDev.SdCarVODSeek(P2PDev.P2PCntx, (long) VodTouchView.Value);
                SetVodPlayBtnState(true);
                mThread.mTimeOut = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FrgmlgVodBreakBtn:                                                           //退出界面播放
                // Playback is stopped before the host finishes.
                onStopVodPlay();
                mAct.finish();
                break;
            case R.id.FrgmlgVodPhotoBtn:                                                       //截图
                onVodPhotoBtnClick();
                break;
            case R.id.FrgmlgVodPlayBtn:                                                        //播放回放
                // Toggles between continue and pause and swaps the button icon.
                SetVodPlayBtnState(!VodPlayBtnFlag);
                break;
        }
    }

    @Override
    public void lgEyeViewCallbackTouchEven(lgEyeView This, int touch) {                              //触摸
        // Touch code 1 on this eye view toggles both bars, and setPlayGoneView restarts or
        // disables the countdown.
        if (touch == 1 && This == mEyeView)
            setPlayGoneView((VodTbrView.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void lgEyeViewCallbackUpDraw() {
        // Posted rather than handled directly so the meter update runs on the handler's thread.
        mHandler.sendEmptyMessage(MSG_UpDraw);
    }

    @Override
    public boolean onBackPressed() {
        // Stops playback and returns true to the host's back handling.
        onStopVodPlay();
        return true;
    }

    @Override
    public void CallbackStream(LgP2P This, final LgP2P.lgFrameInFo mFrameInFo) {
        // Frames are dropped when there is no view or buffer, or when the user id belongs to
        // another session.
        if (mEyeView == null || mFrameInFo == null || mFrameInFo.FrameBuf == null || mFrameInFo.FrameBuf.length <= 0 || mFrameInFo.UserId != VodUserId)
            return;
        if (mFrameInFo.StreamType != 1)              //不是视频
            return;
        // Frames are ignored while a drag is in progress (touch event 1 or 2) so the frame times
        // do not fight the user's position on the bar.
        if (VodTouchView.TouchEvent > 0 && VodTouchView.TouchEvent < 3)                                     //Down  Move
            return;
        // The first accepted frame hides the loading spinner.
        if (LoadProgressBar != null && LoadProgressBar.getVisibility() != View.GONE)
            LoadProgressBar.setVisibility(View.GONE);

        SetTimeText(mFrameInFo.VodCurTimeMs, mFrameInFo.VodDurTimeMs);
        if (mFrameInFo.StreamFormat == 0) {                  //H264
            if (mFrameInFo.BufType == 1) {                    //软解
                // Reconfigures only when the size changes; both branches reset the zoom to the
                // minimum and the axes to 0.
                if (PWidth != mFrameInFo.Width || PHeight != mFrameInFo.Height) {
                    PWidth = mFrameInFo.Width;
                    PHeight = mFrameInFo.Height;
                    // 1280x960 frames get gestures 0 and no aspect fit; every other size gets
                    // gestures 7 and aspect fit.
                    if (PWidth == 1280 && PHeight == 960) {
                        mEyeView.EnableGesture = 0;
                        mEyeView.setZ(mEyeView.getMinZ());
                        mEyeView.setMoveAxes(0, 0, 0);
                        mEyeView.setEyeAspectFit(false);
                    } else {
                        mEyeView.EnableGesture = 7;
                        mEyeView.setZ(mEyeView.getMinZ());
                        mEyeView.setMoveAxes(0, 0, 0);
                        mEyeView.setEyeAspectFit(true);
                    }
                }
                mEyeView.DrawYUV(mFrameInFo.FrameBuf, mFrameInFo.Width, mFrameInFo.Height);
            } else if (mFrameInFo.BufType == 2) {            //硬解
                android.util.Log.d(TAG, "CallbackStream: 硬解码 W:" + mFrameInFo.Width + "  H:" + mFrameInFo.Height);
            }
        } else if (mFrameInFo.StreamFormat == 1) {             //Jpg
            // JPEG frames are decoded into a bitmap and drawn directly.
            mEyeView.DrawBitmap(BitmapFactory.decodeByteArray(mFrameInFo.FrameBuf, 0, mFrameInFo.FrameBuf.length));
        }
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P This, int Conn, int EvenId) {
        // After a wake-up connect, a Conn of 0 restarts playback with the same VodUserId, so its
        // frames still pass the filter; the flag is cleared so the restart happens once.
        if (msgInFo != null && IsRtosPlay && Conn == 0) {               //Rtos唤醒后 从新登入设备进行播放:
            int ret = P2PDev.SdCarVODStart(P2PDev.P2PCntx, P2PDev.new lgSdCarFileNode(msgInFo.FType, msgInFo.getFolder(), msgInFo.getName()), VodUserId);
            VodPlayState = (ret > 0) ? PState.Play : PState.Stop;
            IsRtosPlay = false;
            android.util.Log.d(TAG, "CallbackDevPwdInFo: 登陆:" + ret);
            lgUtil.lgShowMsg(mAct, getString(R.string.ShowMsg_Loading));
        }
    }

    @Override
    public void CallbackEvenInFo(LgP2P This, LgP2P.lgEvenInFo mEvenInFo) {
        android.util.Log.e(TAG, "CallbackEvenInFo: " + mEvenInFo.toString());
        // Only this event id is shown to the user, in Chinese or English depending on
        // lgLc.IsZhLanguage.
        if (17072132 == mEvenInFo.Id) {

            lgUtil.lgShowMsg(mAct, lgLc.IsZhLanguage(mAct) ? mEvenInFo.InFoZh : mEvenInFo.InFoEn);
            android.util.Log.d(TAG, "CallbackEvenInFo: " + mAct);
        }
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void CallbackAliCloudInFo(LgP2P This, LgP2P.lgAliCloudInFo mAliCloudInFo) {

    }

    /**
     * These callbacks are required by LgP2P.LgP2PInterface and have no effect here.
     */
    @Override
    public void CallbackConnectState(LgP2P This, final int Conn) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P This, LgP2P.lgEmailInFo mEmailInFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P This, LgP2P.lgHardwareInFo mHardInfo) {

    }

    @Override
    public void CallbackMdtState(LgP2P This, LgP2P.lgMdtInFo mMdtInfo, boolean IsVideoLost) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P This, LgP2P.lgMsgInFo[] mMsgInfo, int count) {

    }

    @Override
    public void CallbackParameters(LgP2P This, LgP2P.lgRecvInFo DevInfo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P This, LgP2P.lgSdCarBasicInFo mBasicInFo) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P This, LgP2P.lgSdCarDlState mSdCarDlState) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P This, LgP2P.lgSdCarFileNode[] mFileNode, int count) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P This, LgP2P.lgSdCarFolderNode[] mFolderNode, int count) {

    }

    @Override
    public void CallbackSdCarState(LgP2P This, LgP2P.lgSdCarStateInFo mSdCarInfo) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P This, LgP2P.lgStreamInFo mStreamInFo) {

    }

    @Override
    public void CallbackSupResList(LgP2P This, LgP2P.lgiSize[] mSize) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P This, LgP2P.lgTRecNode[] mTRecNode, boolean IsFind) {

    }

    @Override
    public void CallbackUpgradeInFo(LgP2P This, LgP2P.lgUpgradeInFo mUpgradeInFo) {

    }

    @Override
    public void CallbackWiFiInFo(LgP2P This, LgP2P.lgWiFiInFo mWiFiInFo) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P This, LgP2P.lgWiFiNode[] mWiFiInFo, int count) {

    }

    /**
     * 设置Layout
     *
     * @param dmSize 屏幕显示属性
     */

    private void lgSetLayoutLand(DisplayMetrics dmSize) {


        // Example with 1920x1080: mIndSl = 27, playBarHeight = min(135, 150) = 135, and textHeight
        // = 67.5.
        float mIndSl = (float) dmSize.heightPixels * IndSl;
        float playBarHeight = Math.min((float) dmSize.heightPixels / 8.0f, 150.0f);


        float loadBarHeight = playBarHeight;
        float textHeight = loadBarHeight / 2.0f;
        // The eye view fills the screen, and the loading spinner is a square of bar height centred
        // on it.
        lgUtil.setViewFLayout(0, 0, dmSize.widthPixels, dmSize.heightPixels, mEyeView);
        lgUtil.setViewFLayout((dmSize.widthPixels - loadBarHeight) / 2.0f,
                (dmSize.heightPixels - loadBarHeight) / 2.0f, loadBarHeight, loadBarHeight, LoadProgressBar);


        // The meter keeps a 200:55 aspect ratio; with textHeight 67.5 it is about 245 px wide and
        // sits centred, 10 px above the bottom edge.
        float MeterWidth = textHeight * 200.0f / 55.0f;
        float MeterHeight = textHeight;
        lgUtil.setViewFLayout((dmSize.widthPixels - MeterWidth) / 2.0f, (dmSize.heightPixels - MeterHeight - 10), MeterWidth, MeterHeight, MeterView);

        // Top bar: a square back button at the left, a square photo button at the right, and the
        // title filling the width between them.
        lgUtil.setViewFLayout(0, 0, dmSize.widthPixels, playBarHeight, VodTbrView);
        lgUtil.setViewFLayout(0, 0, playBarHeight, playBarHeight, VodBreakBtn);
        lgUtil.setViewFLayout(playBarHeight, 0, dmSize.widthPixels - playBarHeight * 2, playBarHeight, VodTitle);
        lgUtil.setViewFLayout((dmSize.widthPixels - playBarHeight), 0, playBarHeight, playBarHeight, VodPhotoBtn);


        lgUtil.setViewFLayout(0, (float) dmSize.heightPixels - playBarHeight, dmSize.widthPixels, playBarHeight, VodStateView);
        lgUtil.setViewFLayout(mIndSl / 2, 0, playBarHeight, playBarHeight, VodPlayBtn);


        float TvHeight = playBarHeight / 8.0f;
        // Track width is the screen width minus two gaps and the play button; for example, 1920 -
        // 27 - 135 - 27 = 1731.
        float TvWidth = (float) (dmSize.widthPixels) - mIndSl - playBarHeight - mIndSl;
        // The thin progress bar (bar height / 8, about 16.9 px) is centred vertically, while the
        // touch view covers the same span at full bar height to give a larger drag target.
        lgUtil.setViewFLayout(mIndSl + playBarHeight, (playBarHeight - TvHeight) / 2, TvWidth, TvHeight, VodProgressBar);
        lgUtil.setViewFLayout(mIndSl + playBarHeight, 0, TvWidth, playBarHeight, VodTouchView);

        float TextWidth = dmSize.widthPixels;
        lgUtil.setViewFLayout(0, textHeight, TextWidth, textHeight, VodTimeText);
        //设置字体大小 第一个参数为 单位 第二个参数为 大小
        VodTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, +playBarHeight * 0.4f);
        VodTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight * 0.6f);
        // Placeholder range of 0 to 1000 until the first frame's SetTimeText replaces it with the
        // duration in ms.
        VodTouchView.MaxValue = 1000.0f;
        VodTouchView.MinValue = 0;
        VodTouchView.Value = 0;
        VodProgressBar.setMax(1000);
        VodProgressBar.setProgress(0);
        mEyeView.setEyeModle(0);
    }

    //播放截图按钮点击
    private void onVodPhotoBtnClick() {
        android.util.Log.d(TAG, "点播 截图");
        // One Date feeds both formatters so the folder and file name describe the same moment.
        Date now = new Date();
        String folder = folderFormat.format(now);
        String fName = nameFormat.format(now);
        if (P2PDev == null)
            lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_DisConnect));
        else {
            // The connection state is only logged.
            int connect = P2PDev.CntState();
            int ret = P2PDev.CapturePhoto(P2PDev.P2PCntx, lgP2PMange.LocalPhotoPath + folder + "/" + fName + ".jpg", 0, 0);
            android.util.Log.d(TAG, "Main 拍照 ret = " + Integer.toHexString(ret) + "   state:" + connect);
            // A message is shown only when the capture returns 0; any other result is only logged.
            if (ret == 0)
                lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_CapturePhotoSuccess));
        }
    }

    //设置点播状态栏显示
    private void setPlayGoneView(int mGone) {
        VodTbrView.setVisibility(mGone);
        VodStateView.setVisibility(mGone);
        boolean vbState = VodTbrView.getVisibility() == View.GONE;
        // The meter appears only once the bars are gone and the eye view reports getMscl.
        MeterView.setVisibility((mEyeView.getMscl() && vbState) ? View.VISIBLE : View.GONE);
        if (mThread != null)
            mThread.mTimeOut = mGone == View.VISIBLE ? System.currentTimeMillis() : -1;
    }

    //延时隐藏 线程
    private class MyThread extends Thread {
        /**
         * Shared between the UI thread and this thread: a positive value is the countdown start
         * time, and -1 means no pending hide.
         */
        public volatile long mTimeOut = System.currentTimeMillis();
        public boolean IsExit = false;

        @Override
        public void run() {
            while (!IsExit) {
                try {
                    // Polls every 50 ms; an interrupt from stopMThread ends the thread here.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                long mCurTime = System.currentTimeMillis();
                long timeOut = mTimeOut;
                if (timeOut > 0) {
                    // If the clock went backwards, the start is clamped to now so the countdown
                    // restarts instead of stalling.
                    if (mCurTime < timeOut)
                        mTimeOut = timeOut = mCurTime;
                    // For example, a start at t is hidden at the first poll after t + 4000 ms; the
                    // value is set to -1 first so the hide is posted once.
                    if ((mCurTime - timeOut) > 4000) {
                        mTimeOut = -1;
                        mHandler.sendEmptyMessage(MSG_GONE_TIMEOUT);
                    }
                }
            }
        }
    }

    private void startMThread() {
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (mThread != null) {
            // Setting the reference to null lets startMThread create a fresh thread on the next
            // resume.
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    private enum PState {Stop, Play, Pause}

    //点播时间以ms为单位
    private void SetTimeText(int cur, int dur) {
        // Example: cur 75500 and dur 1800000 give 75 s and 1800 s, formatted as "01:15/30:00";
        // minutes are not folded into hours, so 3660000 ms shows as "61:00".
        int curSecond = cur / 1000;
        int curSec = curSecond % 60;
        int curMin = curSecond / 60;

        int durSecond = dur / 1000;
        int durSec = durSecond % 60;
        int durMin = durSecond / 60;
        String text = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", curMin, curSec, durMin, durSec);

        VodTimeText.setText(text);
        VodTouchView.Enable = true;
        // The touch view and progress bar take the ms range, so a later seek value is in ms.
        VodTouchView.MaxValue = dur;
        VodTouchView.MinValue = 0;
        VodTouchView.Value = cur;
        VodProgressBar.setMax(dur);
        VodProgressBar.setProgress(cur);
    }

    private void SetVodPlayBtnState(boolean btnflag) {
        // Without a device the request is ignored and the flag stays unchanged.
        if (P2PDev == null)
            return;
        VodPlayBtnFlag = btnflag;
        int state = 0;
        if (VodPlayBtnFlag) {
            state = P2PDev.SdCarVODContinue(P2PDev.P2PCntx);            //继续
            VodPlayBtn.setBackgroundResource(R.mipmap.horizontal_play);
        } else {
            state = P2PDev.SdCarVODPause(P2PDev.P2PCntx);            //暂停
            VodPlayBtn.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        android.util.Log.d(TAG, "点播：" + (VodPlayBtnFlag ? "播放中" : "暂停中") + "   ret:" + state);
    }

    private void onStopVodPlay() {
        // A stop is sent only when playback had started; Rtos devices are also disconnected
        // afterwards.
        if (P2PDev != null && VodPlayState != PState.Stop) {
            android.util.Log.d(TAG, "onStopVodPlay: 停止点播：" + P2PDev.SdCarVODStop(P2PDev.P2PCntx));
            if (P2PDev.IsRtosDev(P2PDev.P2PCntx))
                P2PDev.DisConnectP2P(P2PDev.P2PCntx);
        }
    }
}
