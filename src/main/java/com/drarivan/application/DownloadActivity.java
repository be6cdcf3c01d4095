/*
 * Lets the user browse recordings on a remote device's SD card by date folder, download them,
 * delete them and stream them for playback. In portrait it shows a top bar, a weekday strip with a
 * date pager and a file list. In landscape it shows a full-screen player whose toolbars hide after
 * a four-second countdown. Requests go out through the LgP2P device held by lgP2PMange, and
 * replies come back through the LgP2P callbacks, which fill the shared P2PMange.DlItemList
 * (folders, each with its file list) and P2PMange.CurlgDate (the selected date). Loading dialogs
 * are paired with delayed Handler messages that close them after ten seconds if no reply arrives,
 * and a 100 ms Timer drives the landscape hide countdown.
 */
package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivan.Adapter.DLAdapter;
import com.drarivan.Adapter.DLListItem;
import com.drarivan.Adapter.DlFolderListItem;
import com.drarivan.Adapter.FolderPagerAdapter;
import com.drarivan.PhotoView.lgViewPager;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgEyeView;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgMeterView;
import com.drarivan.myView.lgTouchView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the listener for the prompt dialog, the video view, the loading dialog, list
 * taps, per-row buttons, device callbacks, the seek bar and the date pager, so all user input and
 * device events arrive at this one object.
 */
public class DownloadActivity extends Activity implements lgDialog.lgDialogInterface, lgEyeView.lgEyeViewInterface, lgDialogView.lgDialogViewInterface, AdapterView.OnItemClickListener, DLAdapter.DLAdapterInterface, LgP2P.LgP2PInterface,lgTouchView.lgTouchViewInterface, FolderPagerAdapter.FolderPagerAdapterInterface {

    private static final String TAG = "DownloadActivity";

    // TopView
    private FrameLayout TopView = null;

    private Button ReturnBtn = null;
    private TextView TitleText = null;
    private TextView FolderText = null;
    private Button ListEidtBtn = null;
    private TextView EidtExitBtn = null;

    // MidView
    private FrameLayout MidView = null;
    private Button LetfBtn = null;
    private Button RrigthBtn = null;
    private FrameLayout FolderWeekTextView = null;
    private TextView DlFolderWeekText0 = null;
    private TextView DlFolderWeekText1 = null;
    private TextView DlFolderWeekText2 = null;
    private TextView DlFolderWeekText3 = null;
    private TextView DlFolderWeekText4 = null;
    private TextView DlFolderWeekText5 = null;
    private TextView DlFolderWeekText6 = null;
    private lgViewPager FolderViewPager = null;              // 文件夹 页面
    private FolderPagerAdapter mFPagerAdatper = null;

    private FrameLayout DlEmptyView = null;
    private ImageView DlEmptyImg = null;
    private TextView DlEmptyText = null;
    private ListView ItemListView = null;                        // 文件列表 页面
    /**
     * Shows the file list of the selected folder; its mModel decides whether a row tap plays a
     * file (Click) or toggles its selection (Selected).
     */
    private DLAdapter mDlAdapter = null;

    private FrameLayout DelBtn = null;
    private ImageView DelBtnImg = null;
    private TextView DelBtnText = null;

    // VodView
    private FrameLayout VodView = null;
    private lgEyeView mEyeView = null;
    private ProgressBar LoadProgressBar = null;
    private lgMeterView MeterView = null;
    private FrameLayout VodTbrView = null;
    private Button VodBreakBtn = null;
    private TextView VodTitle = null;
    private Button VodPhotoBtn = null;
    private FrameLayout VodStateView = null;
    private Button VodPlayBtn = null;
    private lgTouchView VodTouchView = null;
    private TextView VodTimeText = null;
    private ProgressBar VodProgressBar = null;
    /**
     * Static, so the play/pause choice outlives a recreation of the activity; onResume resumes the
     * stream only while it is true.
     */
    private static boolean VodPlayBtnFlag = true;
    /**
     * Static so that lgSetLayoutLand can put the title back after the orientation changes.
     */
    private static String VodName = "";
    /**
     * Tag sent with each playback request and incremented per new request, so CallbackStream drops
     * frames whose UserId belongs to an earlier request. As a byte it wraps from 127 to -128,
     * which still differs from the previous value.
     */
    private static byte VodUserId = 0;

    // Iview
    private lgDialog lgDialogXxh = null;

    // Dev
    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    /**
     * Copied once when the activity is constructed; lgSetLayoutLand reads P2PMange.P2PDev directly
     * instead of this field.
     */
    private LgP2P P2PDev = P2PMange.P2PDev;

    /**
     * Set from the launching Intent; when true, onFinish disconnects RTOS devices on the way out.
     */
    private boolean IsFromHomeAct = false;
    public static final String IsFromHomeActKey = "IsFromHomeActKey";

    /**
     * The two timeouts are posted 10 s after a request and removed when the matching reply
     * arrives, so a timeout that fires means no reply came.
     */
    private static final int MSG_GetFolderListTimeOut = 10000; // 获取文件列表 消息超时
    private static final int MSG_GetStopDownloadTimeOut = 10001; // 停止下载超时 消息
    private static final int MSG_SenGetFolderCmd = 10002;
    private static final int MSG_HiddenPlayView = 10003;          // 隐藏 播放界面视图    横屏状态下
    private static final int MSG_UpDraw = 10004;
    /**
     * Created on the UI thread, so its messages run there; the timer and the device callbacks post
     * to it when they need to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GetFolderListTimeOut:
                    // The request gave no reply within 10 s: the loading dialog closes and a
                    // timeout message is shown.
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DownloadActivity.this, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_CntTimeOut));
                    break;
                case MSG_GetStopDownloadTimeOut:
                    lgDialogView.closeDialog(DialogView);
                    lgUtil.lgShowMsg(DownloadActivity.this, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_CntTimeOut));
                    break;
                case MSG_SenGetFolderCmd:
                    // Shows the loading dialog and arms its 10 s timeout; onStart posts this
                    // message instead of building the dialog itself.
                    DialogView = lgDialogView.createLoadingDialog(DownloadActivity.this, true, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_GetFineListIng));
                    mHandler.sendEmptyMessageDelayed(MSG_GetFolderListTimeOut, 10 * 1000);
                    break;
                case MSG_HiddenPlayView:
                    // Posted by the timer when the landscape hide countdown reaches zero.
                    setPlayGoneView(View.GONE);
                    break;
                case MSG_UpDraw:
                    if (mEyeView != null) {
                        // IsPortrait here is true when the top toolbar is hidden. The meter shows
                        // only with the toolbar hidden, gestures enabled and mEyeView.getMscl()
                        // true, and its needle follows getMoveDxp.
                        boolean IsVido = mEyeView.EnableGesture!=0;
                        boolean IsPortrait = VodTbrView.getVisibility() == View.GONE;
                        MeterView.setVisibility(mEyeView.getMscl() && IsPortrait && IsVido? View.VISIBLE : View.GONE);
                        MeterView.setRotate(mEyeView.getMoveDxp());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);
        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_download);
        BaseApplication.getInstance().addActivity(this);

        // 获取
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            IsFromHomeAct = bundle.getBoolean(IsFromHomeActKey);
        }

        // 获取视图对象
        lgFindTopView(dmSize);
        lgFindListView(dmSize);
        lgFindVDOView();
        lgFindIputDialog();

        // 界面布局
        dmSize = getResources().getDisplayMetrics();
        // The prompt dialog overlay covers the whole screen in both orientations.
        setViewFLayout(0, 0, dmSize.widthPixels, dmSize.heightPixels, lgDialogXxh);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            lgSetLayoutPort(dmSize);
        } else {
            lgSetLayoutLand(dmSize);
            // Starts the toolbar hide countdown: 40 ticks of TEXT_UP_TIME (100 ms) gives 4 s.
            ViewGoneTimeMs = 4 * 10;
        }

        /****************** 定时器 *******************/
        mTime = new Timer();
        // Runs on the Timer's own thread every 100 ms after a first 100 ms delay. It changes the
        // countdown only under the activity's lock, which the UI-thread writers also take, and
        // hands all view work to mHandler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 隐藏播放视图  倒计时
                synchronized (DownloadActivity.this) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                    // Counts down only from a positive value; -1 means idle and is never
                    // decremented.
                    if (ViewGoneTimeMs > 0){
                        ViewGoneTimeMs --;
                    }
                    // Reaching 0 sets -1 before posting, so the hide message is sent once per
                    // countdown.
                    if (ViewGoneTimeMs == 0) {
                        ViewGoneTimeMs = -1;
                        mHandler.sendEmptyMessage(MSG_HiddenPlayView);
                    }
                } else
                    ViewGoneTimeMs = -1;
                }
            }
        };
        // 定时器间隔100ms执行
        mTime.schedule(timerTask, TEXT_UP_TIME, TEXT_UP_TIME);
        Log.d(TAG, "onCreate: ");
    }

    /**
     * Shows or hides both landscape toolbars together; portrait returns early because the toolbars
     * belong to the landscape player.
     */
    private void setPlayGoneView(int v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
            return;

        VodTbrView.setVisibility(v);
        VodStateView.setVisibility(v);
        // IsVido here means the top toolbar ended up hidden; the meter is shown only then, and
        // only when mEyeView.getMscl() is true.
        boolean IsVido = VodTbrView.getVisibility() == View.GONE;
        MeterView.setVisibility(mEyeView.getMscl() && IsVido? View.VISIBLE : View.GONE);
        synchronized (this) {
            // Showing restarts the 4 s countdown (40 × 100 ms); hiding sets -1 so the timer won't
            // post another hide.
            ViewGoneTimeMs = v == View.VISIBLE? 4 * 10 : -1;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout for the new orientation the same way onCreate does, then rebinds the
        // list to the folder for P2PMange.CurlgDate. Both layout methods set CurlgDate when it is
        // null, so its mDate can be read below.
        lgLc.InitLocaleLanguage(this);
        Log.w(TAG, "onConfigurationChanged: ");
        dmSize = getResources().getDisplayMetrics();
        setViewFLayout(0, 0, dmSize.widthPixels, dmSize.heightPixels, lgDialogXxh);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            lgSetLayoutPort(dmSize);
        } else {
            lgSetLayoutLand(dmSize);
            ViewGoneTimeMs = 4 * 10;
        }

        DlFolderListItem lgdl = getDlListWithFloderList(P2PMange.DlItemList, P2PMange.CurlgDate.mDate);
        if (lgdl != null && lgdl.DlList != null) {
            mDlAdapter.setList(lgdl.DlList);
        } else {
            mDlAdapter.setList(null);
        }
        mDlAdapter.notifyDataSetChanged();
        // Leaving edit mode also clears the selections and refreshes the empty-state and
        // delete-bar views.
        inToListEditModel(false);
        super.onConfigurationChanged(newConfig);
    }
    public static boolean IsHomeActToDlAct = true;
    @Override
    protected void onStart() {
        super.onStart();
        if (P2PDev != null) {
            // Makes this activity the receiver of device callbacks for this connection; the
            // requests below reply through those callbacks.
            P2PMange.lgSetDevInterface(this,P2PDev.P2PCntx);
            // 获取文件列表
            if (P2PMange.DlItemList == null || P2PMange.DlItemList.size() < 1) {
                // With no cached folders, asks for the folder list; the reply arrives in
                // CallbackSdCarFolderList. A negative return means the request could not be sent,
                // and the disconnect message is shown instead.
                int ret = P2PDev.GetSdCarPathInfo(P2PDev.P2PCntx,P2PDev.new lgSdCarFolderNode(5, null));
                // The loading dialog is shown through the Handler message, which also arms the 10
                // s timeout.
                if (ret >= 0)
                    mHandler.sendEmptyMessage(MSG_SenGetFolderCmd);
                else
                    lgUtil.lgShowMsg(DownloadActivity.this, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_DisConnect));

                Log.i(TAG, "onStart 获取普通录像目录 返回：" + ret);
            } else {
                // 跳转到存储的位置
                if (mFPagerAdatper != null && P2PMange.CurlgDate != null && P2PMange.DlItemList != null && mDlAdapter != null) {
                    // With cached folders, puts back the pager page and list for the stored date
                    // instead of asking the device again.
                    mFPagerAdatper.CurlgDate = P2PMange.CurlgDate;
                    FolderViewPager.setCurrentItem(P2PMange.CurlgDate.position);
                    DlFolderListItem lgdl = getDlListWithFloderList(P2PMange.DlItemList, mFPagerAdatper.CurlgDate.mDate);
                    mDlAdapter.setList(lgdl != null ? lgdl.DlList : null);
                    mDlAdapter.notifyDataSetChanged();
                    inToListEditModel(false);
                    Log.d(TAG, "onStart: 偏移：" + P2PMange.CurlgDate.position);
                }
            }
        } else {
            Log.e(TAG, "onStart: P2PDev = null;");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks are attached only while resumed and cleared in onPause, so no touch or dialog
        // events reach a paused activity.
        mEyeView.Interface = this;
        lgDialogXxh.Interface = this;
        // Playback resumes only if the user had not paused it.
        if (P2PDev != null && VodPlayBtnFlag == true)
            P2PDev.SdCarVODContinue(P2PDev.P2PCntx);
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEyeView.Interface = null;
        lgDialogXxh.Interface = null;
        // Pauses any on-demand stream whenever the screen leaves the foreground.
        if (P2PDev != null)
            P2PDev.SdCarVODPause(P2PDev.P2PCntx);
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    /**
     * Display size used by all layout math; refreshed in onCreate and on each configuration
     * change, and read again by inToListEditModel.
     */
    private DisplayMetrics dmSize = null;

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: "+mTime);
        // Cancels the hide countdown timer; mTime is nulled so the cancel runs only once.
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
            if (P2PDev != null) {
                Log.d(TAG, "onDestroy: 停止点播");
            }
        }
        if (mEyeView != null) {
            // Releases the video view's resources and drops the reference.
            mEyeView.Free();
            mEyeView = null;
        }
        // Removes this activity from the application's activity list.
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Top bar height as a fraction of screen height.
     */
    private static final float TVHSl = 0.1f;
    /**
     * Margin unit as a fraction of screen height; list insets and gaps are derived from it.
     */
    private static final float IndSl = 0.025f;

    /**
     * Lays out the portrait browser (top bar, weekday strip with date pager, file list,
     * empty-state view and delete bar) in pixels from the screen size, and creates fresh pager and
     * list adapters. On a 1080×1920 screen the top bar is 192 px and the margin unit is 48 px, and
     * the list starts at y 408 with height 1488.
     */
    private void lgSetLayoutPort(DisplayMetrics dmSize) {
        // 全屏设置
        lgUtil.SetAttributes(this, true);
        /****************************************************** 视图显示状态设置 *********************************************************/
        TopView.setVisibility(View.VISIBLE);
        MidView.setVisibility(View.VISIBLE);
        DlEmptyView.setVisibility(View.VISIBLE);
        ItemListView.setVisibility(View.VISIBLE);
        ListEidtBtn.setVisibility(View.VISIBLE);
        // Edit mode starts off, so only the edit button is visible.
        EidtExitBtn.setVisibility(View.GONE);

        DelBtn.setVisibility(View.GONE);
        // The player belongs to landscape and stays hidden here.
        VodView.setVisibility(View.GONE);
        /******************************************************* 视图布局 ***********************************************************/
        float WS = dmSize.widthPixels;
        float HS = dmSize.heightPixels;

        float TVH = HS * TVHSl;                 // topView 高度
        float ITW = HS * IndSl;

        /************************************************ TopView **********************************************************/
        float echH = TVH / 3;
        // Buttons take 80% of the bar height and sit on its bottom edge; with TVH 192 that is a
        // 153.6 px square at y 38.4.
        float bniSl = 0.8f;
        float bniH = TVH * bniSl;               // 按钮
        float bniY = TVH - bniH;
        // The exit label box is 1.3 times as wide as a button.
        float etSl = 1.3f;
        setViewFLayout(0, 0, WS, TVH, TopView);
        setViewFLayout(0, bniY, bniH, bniH, ReturnBtn);                                         // Return
        // Title takes the upper two thirds of the bar and the folder name the bottom third.
        setViewFLayout(0, 0, WS, echH * 2, TitleText);                                        //  Title
        setViewFLayout(0, TVH - echH, WS, echH, FolderText);
        setViewFLayout(WS - bniH, bniY, bniH, bniH, ListEidtBtn);            // 编辑
        setViewFLayout(WS - etSl * bniH, bniY, etSl * bniH, bniH, EidtExitBtn);            // 编辑 退出

        // Title text is one third of the bar tall (echH*2/2 equals echH); folder text is half of
        // that.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, echH * 2 / 2);
        FolderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, echH / 2);
        EidtExitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, bniH / 3.2f);
        EidtExitBtn.setPadding(0, 0, (int) (bniH / 6f), 0);
        /************************************************ MidView **********************************************************/
        float LHSl = TVH * 100 / 150;
        // Arrow buttons are two thirds of the bar height wide on each side and the pager fills the
        // rest, e.g. 1080 - 2 × 128 = 824 px.
        float FVPW = WS - LHSl * 2;
        float ITH = TVH;

        setViewFLayout(0, TVH, WS, ITH, MidView);
        // ITH equals TVH, so CBY is 0 and the arrows fill the strip's height.
        float CBY = (ITH - TVH) / 2f;
        setViewFLayout(0, CBY, LHSl, TVH, LetfBtn);
        setViewFLayout(WS - LHSl, CBY, LHSl, TVH, RrigthBtn);

        // The strip's upper half shows weekday labels and the lower half the date pager.
        setViewFLayout(LHSl, 0, FVPW, ITH / 2, FolderWeekTextView);                  // 文件夹 页面
        setViewFLayout(LHSl, ITH / 2, FVPW, ITH / 2, FolderViewPager);      // 文件夹 页面

        // Seven equal columns, one per weekday; label height is capped by half the strip height,
        // e.g. min(117.7, 96) = 96 px, with text a third of that.
        float wth = FVPW / 7f;
        float wecH = Math.min(wth, ITH / 2f);
        TextView[] tvArr = new TextView[]{DlFolderWeekText0, DlFolderWeekText1, DlFolderWeekText2, DlFolderWeekText3, DlFolderWeekText4, DlFolderWeekText5, DlFolderWeekText6};
        for (int i = 0; i < tvArr.length; i++) {
            setViewFLayout(wth * i, (ITH / 2 - wecH)/2f, wth, wecH, tvArr[i]);
            tvArr[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, wecH / 3f);
        }

        // The list sits below the top bar and strip (2 × TVH) with half a margin unit on each
        // side; on 1080×1920 that is x 24, y 408, width 1032, height 1488.
        float ITM = ITW / 2;
        setViewFLayout(ITM, TVH * 2 + ITM, WS - ITW, HS - TVH * 2 - ITW, ItemListView);
        // Row gaps equal the half margin unit.
        ItemListView.setDividerHeight((int) ITM);
        ItemListView.setOnItemClickListener(this);               // 文件列表 Item 点击事件回调函数实现
        ItemListView.setVerticalScrollBarEnabled(true);

        // The empty-state image is 45% of screen width, capped at 500 px, and keeps a 477:461
        // aspect ratio; on a 1080 px wide screen it is 486 px wide and about 469.7 px tall.
        float nafSl = 0.45f;
        float nafMW = 500;
        float nfH = 461f;
        float nfW = 477f;
        float nafIgW = Math.min(nafMW, nafSl * WS);
        float nafIgH = nfH * nafIgW / nfW;
        setViewFLayout(0, 0, WS, HS, DlEmptyView);
        setViewFLayout((WS - nafIgW) / 2f, (HS - nafIgH) / 2f, nafIgW, nafIgH, DlEmptyImg);                  // 空数据 用户提示 图片
        // The empty-state text sits one margin unit below the centered image.
        setViewFLayout(0, (HS - nafIgH) / 2f + nafIgH + ITW, WS, wecH, DlEmptyText);                  // 空数据 用户提示 文本
        DlEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wecH / 2f);

        // The delete bar is three quarters of the top bar tall. Its icon keeps a 100:140 ratio and
        // ends at the center line, with the label on the right half. With TVH 192 the bar is 144
        // px and the icon about 102.9 px wide.
        float delH = TVH * 3 / 4;
        float delImgW = 100f * delH / 140f;
        setViewFLayout(0, HS - delH, WS, delH, DelBtn);
        setViewFLayout(WS / 2 - delImgW, 0, delImgW, delH, DelBtnImg);
        setViewFLayout(WS / 2, 0, WS / 2, delH, DelBtnText);
        DelBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, delH / 3);
        /******************************************************** 数据设置 **********************************************************/
        mFPagerAdatper = new FolderPagerAdapter(this,P2PMange.DlItemList,FVPW,ITH / 2);
        mFPagerAdatper.Interface = this;
        // On first use the selected date defaults to today on the pager's middle page, with
        // today's weekday from lgGetWeekWithInt.
        if (P2PMange.CurlgDate == null) {
            SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            String folderName = folderFormat.format(new Date(System.currentTimeMillis()));
            P2PMange.CurlgDate = mFPagerAdatper.getDate(FolderPagerAdapter.MIDVALUE,FolderPagerAdapter.lgGetWeekWithInt(folderName));
        }
        // The pager adapter and the manager share the same CurlgDate object until a page change
        // replaces it.
        mFPagerAdatper.CurlgDate = P2PMange.CurlgDate;
        FolderViewPager.setAdapter(mFPagerAdatper);                                 //给ViewPager设置适配器
        FolderViewPager.setOnPageChangeListener(mPageChangeListener);                                 //给ViewPager设置页面切换监听
        // Jumps the pager to the page stored with the selected date.
        FolderViewPager.setCurrentItem(P2PMange.CurlgDate.position);

        // The list adapter gets the list width, screen width minus one margin unit.
        mDlAdapter = new DLAdapter(this, WS - ITW);
        mDlAdapter.Interface = this;

        ItemListView.setAdapter(mDlAdapter);
    }

    /**
     * Keeps P2PMange.CurlgDate in step with the pager and reloads the file list once scrolling
     * settles.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // 文件夹 偏移
            if (mFPagerAdatper.CurlgDate != null) {
                // Recomputes the date for page i with the current week value on every scroll step,
                // so the shared date follows the page under the finger.
                P2PMange.CurlgDate = mFPagerAdatper.CurlgDate = mFPagerAdatper.getDate(i, mFPagerAdatper.CurlgDate.Week);
            }
        }

        @Override
        public void onPageSelected(int i) {
            // 选中 文件夹 日期
            if (mFPagerAdatper.CurlgDate != null) {
                P2PMange.CurlgDate = mFPagerAdatper.getDate(i, mFPagerAdatper.CurlgDate.Week);
                mFPagerAdatper.CurlgDate = P2PMange.CurlgDate;
                // The folder label shows the newly selected date.
                FolderText.setText(mFPagerAdatper.CurlgDate.mDate);         // 视图显示
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Waits for the pager to stop so the list is loaded once per move rather than once per
            // scroll frame.
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                if (P2PMange.CurlgDate != null) {
                    // 停止滑动 加载对应列表，不存在请求列表
                    DlFolderListItem lgdl = getDlListWithFloderList(P2PMange.DlItemList, P2PMange.CurlgDate.mDate);
                    if (lgdl != null && lgdl.DlList != null) {// 存在对应 列表
                        // A cached folder with no files is asked for again, but only when the
                        // pager adapter reports the date as existing; the reply lands in
                        // CallbackSdCarFileList.
                        if (lgdl.DlList.size() < 1 && P2PDev != null && mFPagerAdatper.CheckItemExsit(null, P2PMange.CurlgDate.mDate)) {
                            if (P2PDev.GetSdCarPathInfo(P2PDev.P2PCntx, P2PDev.new lgSdCarFolderNode(5, P2PMange.CurlgDate.mDate)) >= 0) {
                                DialogView = lgDialogView.createLoadingDialog(DownloadActivity.this, true, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_GetFineListIng));
                                mHandler.sendEmptyMessageDelayed(MSG_GetFolderListTimeOut, 10 * 1000);
                            } else {
                                lgUtil.lgShowMsg(DownloadActivity.this, lgLc.Str(DownloadActivity.this, R.string.ShowMsg_DisConnect));
                            }
                        }
                        mDlAdapter.setList(lgdl.DlList);
                    } else {                               // 不存在对应 列表 显示空数据提示
                        // No cached folder for this date: the list is cleared and the empty-state
                        // view appears.
                        mDlAdapter.setList(null);
                    }
                    mDlAdapter.notifyDataSetChanged();
                    inToListEditModel(false);
                }
            }
        }
    };

    /**
     * True as soon as one non-null entry is selected; a null or empty list gives false.
     */
    private boolean checkListHasSel(List<DLListItem> list) {
        if (list == null) return false;
        for (DLListItem dl : list) {
            if (dl == null) continue;
            if (dl.IsSel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the edit-related views to the list contents: with no entries the edit button is
     * dimmed to half alpha and unclickable, and the empty-state view replaces the list.
     */
    private void setListEditState(DLAdapter mDLAdapter, List<DLListItem> list) {
        boolean IsItem = list != null && list.size() > 0;
        // 编辑 按钮状态
        ListEidtBtn.setClickable(IsItem);
        ListEidtBtn.setAlpha(IsItem ? 1f : 0.5f);
        // 空数据 提示
        DlEmptyView.setVisibility(IsItem ? View.GONE : View.VISIBLE);
        ItemListView.setVisibility(IsItem ? View.VISIBLE : View.GONE);
        // 删除 按钮状态
        if (mDLAdapter.mModel == DLAdapter.Model.Selected) {
            boolean IsDel = IsItem && checkListHasSel(list);
            DelBtn.setClickable(IsDel);
            // Opaque ARGB colors for the enabled and disabled label.
            int tc = IsDel ? 0xff48d9b2 : 0xff999999;
            DelBtnText.setTextColor(tc);
            DelBtnImg.setBackgroundResource(IsDel?R.mipmap.album_icon_delete_1:R.mipmap.album_icon_delete);
        }
    }

    /**
     * Lays out the landscape player: full-screen video, a centered loading spinner, a meter near
     * the bottom, a top toolbar (back, title, snapshot) and a bottom toolbar (play, progress,
     * time). Sizes derive from BSZ; on a 1920×1080 screen BSZ = min(135, 150) = 135 px.
     */
    private void lgSetLayoutLand(DisplayMetrics dmSize) {
        // 全屏设置
        lgUtil.SetAttributes(this, false);
        /****************************************************** 视图显示状态设置 *********************************************************/
        VodView.setVisibility(View.VISIBLE);
        TopView.setVisibility(View.GONE);
        MidView.setVisibility(View.GONE);
        ItemListView.setVisibility(View.GONE);
        DlEmptyView.setVisibility(View.GONE);

        /******************************************************* 视图布局 ***********************************************************/
        float WS = dmSize.widthPixels;
        float HS = dmSize.heightPixels;

        float ITW = HS * IndSl;
        float BSZ = Math.min(HS / 8, 150);                // 按钮
        // The pager width here leaves out two button widths; the pager is hidden in landscape, but
        // its adapter is still rebuilt below.
        float LMW = BSZ * 2;
        float FVPW = WS - LMW;

        setViewFLayout(0, 0, WS, HS, VodView);          // VodView
        setViewFLayout(0, 0, WS, HS, mEyeView);         // eyeView

        mEyeView.setEyeModle(0);                          // eyeView
        setViewFLayout((WS - BSZ) / 2, (HS - BSZ) / 2f, BSZ, BSZ, LoadProgressBar);

        // The meter is half a button tall with a 200:55 width ratio, centered and 10 px above the
        // bottom edge; with BSZ 135 it is about 245.5×67.5 at x 837.3, y 1002.5.
        setViewFLayout((WS - BSZ / 2.0f * 200.0f / 55.0f) / 2.0f, HS - BSZ / 2.0f - 10, BSZ / 2.0f * 200.0f / 55.0f, BSZ / 2.0f, MeterView);//仪表 位置大小设置

        setViewFLayout(0, 0, WS, BSZ, VodTbrView); //上方 顶部为主的工具条（返回；视频标题；拍照）
        setViewFLayout(0, 0, BSZ, BSZ, VodBreakBtn);//返回按钮
        setViewFLayout(BSZ, 0, WS - 2.0f * BSZ, BSZ, VodTitle); //视频标题
        setViewFLayout(WS - BSZ, 0, BSZ, BSZ, VodPhotoBtn);  //拍照按钮

        setViewFLayout(0, HS - BSZ, WS, BSZ, VodStateView);  //下方 底部为主的工具条（播放/暂停；进度条；时间）
        // The progress bar is one eighth of a button tall and centered in the bottom bar between
        // the play button and a right margin; the touch view covers the same span at full bar
        // height to catch drags.
        setViewFLayout(ITW / 2.0f, 0, BSZ, BSZ, VodPlayBtn);      //播放/暂停按钮
        setViewFLayout(ITW + BSZ, (BSZ - BSZ / 8) / 2f, WS - (ITW + BSZ) - ITW, BSZ / 8f, VodProgressBar); //进度条
        setViewFLayout(ITW + BSZ, 0, WS - (ITW + BSZ) - ITW, BSZ, VodTouchView); // 进度条触摸
        // The time text fills the lower half of the bottom bar.
        setViewFLayout(0, BSZ / 2, WS, BSZ / 2f, VodTimeText); //时间
        /*****************************************************文字大小）**************************************************************/
        VodTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BSZ * 0.4f);
        VodTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.6f * (BSZ / 2.0f));         //时间文字大小
        /******************************************************* 数据设置 ***************************************************************/
        // 视频名称
        VodTitle.setText(VodName);
        // 设置进度条
        VodTouchView.Enable = P2PMange.P2PDev == null || !P2PMange.P2PDev.IsRtosDev(P2PMange.P2PDev.P2PCntx);// 进度条不可拖动 处理
        VodTouchView.Interface = this;
        // Until the first frame gives a duration, the bar runs on a 0–1000 scale at 0.
        VodTouchView.MaxValue = 1000;
        VodTouchView.MinValue = 0;
        VodTouchView.Value = 0;

        VodProgressBar.setMax(1000);
        VodProgressBar.setProgress(0);

        /************************************************ VDO **********************************************************/
        mFPagerAdatper = new FolderPagerAdapter(this,P2PMange.DlItemList,FVPW,BSZ / 2);
        mFPagerAdatper.Interface = this;
        if (P2PMange.CurlgDate == null) {
            SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            String folderName = folderFormat.format(new Date(System.currentTimeMillis()));
            P2PMange.CurlgDate = mFPagerAdatper.getDate(FolderPagerAdapter.MIDVALUE,FolderPagerAdapter.lgGetWeekWithInt(folderName));
        }
        mFPagerAdatper.CurlgDate = P2PMange.CurlgDate;
        FolderViewPager.setAdapter(mFPagerAdatper);                                 //给ViewPager设置适配器
        FolderViewPager.setOnPageChangeListener(mPageChangeListener);                                 //给ViewPager设置页面切换监听
        FolderViewPager.setCurrentItem(P2PMange.CurlgDate.position);
    }

    private void lgFindTopView(DisplayMetrics dmSize) {                        // TopView
        TopView = (FrameLayout) findViewById(R.id.DownloadTopView);
        ReturnBtn = (Button) findViewById(R.id.DownloadReturnBtn);
        TitleText = (TextView) findViewById(R.id.DownloadTieleText);
        FolderText = (TextView) findViewById(R.id.DownloadFolderText);
        ListEidtBtn = (Button) findViewById(R.id.DownloadEditListBtn);
        EidtExitBtn = (TextView) findViewById(R.id.DownloadEditExitBtn);
    }

    private void lgFindListView(DisplayMetrics dmSize) {                        // MidView
        MidView = (FrameLayout) findViewById(R.id.DownloadMidView);
        LetfBtn = (Button) findViewById(R.id.DownloadLeftBtn);
        RrigthBtn = (Button) findViewById(R.id.DownloadRrightBtn);
        FolderWeekTextView = (FrameLayout) findViewById(R.id.DlFolderWeekTextView);
        DlFolderWeekText0 = (TextView) findViewById(R.id.DlFolderWeekText0);
        DlFolderWeekText1 = (TextView) findViewById(R.id.DlFolderWeekText1);
        DlFolderWeekText2 = (TextView) findViewById(R.id.DlFolderWeekText2);
        DlFolderWeekText3 = (TextView) findViewById(R.id.DlFolderWeekText3);
        DlFolderWeekText4 = (TextView) findViewById(R.id.DlFolderWeekText4);
        DlFolderWeekText5 = (TextView) findViewById(R.id.DlFolderWeekText5);
        DlFolderWeekText6 = (TextView) findViewById(R.id.DlFolderWeekText6);
        FolderViewPager = (lgViewPager) findViewById(R.id.DownloadFolderViewPager);              // 文件夹 页面
        DlEmptyView = (FrameLayout) findViewById(R.id.DownloadEmptyView);
        DlEmptyImg = (ImageView) findViewById(R.id.DownloadEmptyImg);
        DlEmptyText = (TextView) findViewById(R.id.DownloadEmptyText);
        ItemListView = (ListView) findViewById(R.id.DownloadItemListView);                             // 文件列表 页面

        DelBtn = (FrameLayout) findViewById(R.id.DownloadDelBtn);
        DelBtnImg = (ImageView) findViewById(R.id.DownloadDelBtnImg);
        DelBtnText = (TextView) findViewById(R.id.DownloadDelBtnText);
    }

    private void lgFindVDOView() {                                                 // VDO
        VodView = (FrameLayout) findViewById(R.id.downloadVodView);
        mEyeView = (lgEyeView) findViewById(R.id.VodlgEyeView);
        LoadProgressBar = (ProgressBar) findViewById(R.id.VodLoadProgressBar);
        MeterView = (lgMeterView) findViewById(R.id.VodMeterView);

        VodTbrView = (FrameLayout) findViewById(R.id.VodTbrView);
        VodBreakBtn = (Button) findViewById(R.id.VodBreakBtn);
        VodTitle = (TextView) findViewById(R.id.VodTitle);
        VodPhotoBtn = (Button) findViewById(R.id.VodPhotoBtn);

        VodStateView = (FrameLayout) findViewById(R.id.VodStateView);
        VodPlayBtn = (Button) findViewById(R.id.VodPlayBtn);
        VodTouchView = (lgTouchView) findViewById(R.id.VodTouchView);
        VodTimeText = (TextView) findViewById(R.id.VodTimeText);
        VodProgressBar = (ProgressBar) findViewById(R.id.VodProgressBar);
    }

    private void lgFindIputDialog() {
        // The in-layout prompt used for the delete and stop-download confirmations.
        lgDialogXxh = (lgDialog) findViewById(R.id.lgDialogXxh);
    }



    private void finishDownloadActivity(int position) {
        // Only a position of -2 also runs the base back handling before onFinish; lgDialogCallback
        // passes ClickPosition here.
        if (position == -2) {
            super.onBackPressed();
        }
        onFinish();
    }

    public void onDownloadReturnBtnClick(View view) {
        Log.i(TAG, "返回实时图传界面: ");
        // 存在正在下载的节点
        if (checkDlingSate()) {
            ShowStopDlChoise(P2P_STOP_DOWNLOAD);
        } else {
            onFinish();
        }
    }

    /**
     * Dialog type ids: lgDialog hands them back in lgDialogCallback to tell which confirmation was
     * accepted.
     */
    private static final int P2P_DELETE_SDCAR_FILE = 0;
    private static final int P2P_STOP_DOWNLOAD = 1;

    public void onDownloadLRBtnClick(View view) {
        // Steps the pager one page left or right; inToListEditModel makes these buttons
        // unclickable in edit mode.
        int id = view.getId();
        switch (id) {
            case R.id.DownloadLeftBtn:           // 左 按钮
                // 切换到左一个 文件夹
                FolderViewPager.setCurrentItem(FolderViewPager.getCurrentItem() - 1);
                break;
            case R.id.DownloadRrightBtn:         // 右 按钮
                // 切换到右一个 文件夹
                FolderViewPager.setCurrentItem(FolderViewPager.getCurrentItem() + 1);
                break;
        }
    }

    public void onDownloadEditExitBtnClick(View view) {
        inToListEditModel(false);
    }

    public void onDownloadEditListBtnClick(View view) {
        inToListEditModel(true);
    }

    /**
     * Switches the list between browse and selection mode: it locks pager swipes and arrows, swaps
     * the top-bar buttons, shows the delete bar and shrinks the list by the bar's height. It also
     * clears the selections of the current date's cached folder. It reads P2PMange.CurlgDate,
     * which the layout methods set first.
     */
    private synchronized void inToListEditModel(boolean IsEdt) {
        Log.i(TAG, (IsEdt ? "编辑" : "退出") + "下载列表: ");
        mFPagerAdatper.setEnable(!IsEdt);
        FolderViewPager.bScroll = !IsEdt;

        LetfBtn.setBackgroundResource(IsEdt ? R.mipmap.playback_arrow_sel : R.mipmap.playback_arrow);
        RrigthBtn.setBackgroundResource(IsEdt ? R.mipmap.playback_arrow_sel2 : R.mipmap.playback_arrow_2);
        LetfBtn.setClickable(!IsEdt);
        RrigthBtn.setClickable(!IsEdt);

        mDlAdapter.mModel = IsEdt?DLAdapter.Model.Selected:DLAdapter.Model.Click;

        ReturnBtn.setVisibility(IsEdt ? View.GONE : View.VISIBLE);
        ListEidtBtn.setVisibility(IsEdt ? View.GONE : View.VISIBLE);
        EidtExitBtn.setVisibility(IsEdt ? View.VISIBLE : View.GONE);
        DelBtn.setVisibility(IsEdt ? View.VISIBLE : View.GONE);

        float WS = dmSize.widthPixels;
        float HS = dmSize.heightPixels;
        float TVH = HS * TVHSl;                 // topView 高度
        float ITW = HS * IndSl;
        float ITM = ITW / 2;
        // In edit mode the list loses 3 × TVH / 4, the delete bar's height (e.g. 144 px when TVH
        // is 192), so the bar doesn't cover rows.
        setViewFLayout(ITM, TVH * 2 + ITM, WS - ITW, IsEdt ? HS - TVH * 2 - ITW - 3*TVH/4 : HS - TVH * 2 - ITW, ItemListView);

        DlFolderListItem lgdl = getDlListWithFloderList(P2PMange.DlItemList, P2PMange.CurlgDate.mDate);
        if (lgdl != null && lgdl.DlList != null) {
            for (int i = 0; i < lgdl.DlList.size(); i++) {
                // Clears each row's selection and redraws that row in place.
                lgdl.DlList.get(i).IsSel = false;
                mDlAdapter.updataView(i,ItemListView);
            }
            setListEditState(mDlAdapter, lgdl.DlList);
        } else {
            // When the date has no cached folder, the adapter's current list decides the
            // empty-state view.
            setListEditState(mDlAdapter, mDlAdapter.getList());
        }
    }

    /**
     * Where a downloading file lives: its folder, the entry and its row index in that folder's
     * list, so progress callbacks avoid a full search on every update.
     */
    private class lgDlInFo {
        public DlFolderListItem ItemList = null;
        public DLListItem Item = null;
        public int Indx = -1;

        public lgDlInFo(DlFolderListItem itemlist, DLListItem item, int indx) {
            this.ItemList = itemlist;
            this.Item = item;
            this.Indx = indx;
        }

        public void set(DlFolderListItem itemlist, DLListItem item, int indx) {
            this.ItemList = itemlist;
            this.Item = item;
            this.Indx = indx;
        }
    }

    /**
     * Finds a file by name across folders, searching a folder only when the file name starts with
     * the folder name. For example, folder "abc" matches file "abc_01" because its first 3
     * characters are "abc"; a name shorter than the folder name matches only if it is identical.
     * Returns null for null or empty input or no match.
     */
    private lgDlInFo getDlItemForFloderList(ArrayList<DlFolderListItem> list, String fileName) {
        if (list == null || list.size() < 1 || fileName == null) return null;

        for (DlFolderListItem item : list) {
            if (item == null || item.Folder == null) continue;
            String lgFolder = fileName.substring(0, Math.min(item.Folder.length(), fileName.length()));
            if (item.Folder.equals(lgFolder) && item.DlList != null) {              // 存在文件夹 Folder对象
                int i = 0;
                for (DLListItem it : item.DlList) {
                    if (it != null && it.Name != null && it.Name.equals(fileName)) {               // 找到 对应 DLListItem
                        // The index counts null entries too, so it equals the row position in the
                        // adapter.
                        return new lgDlInFo(item, it, i);
                    }
                    i++;
                }
            }
        }
        return null;
    }

    /**
     * Exact match on folder name, first match wins; null entries and entries without a folder are
     * skipped.
     */
    private DlFolderListItem getDlListWithFloderList(ArrayList<DlFolderListItem> list, String folder) {
        if (list == null || list.size() < 1 || folder == null) return null;

        for (DlFolderListItem item : list) {
            if (item == null || item.Folder == null) continue;
            if (item.Folder.equals(folder)) {              // 存在文件夹 Folder对象
                return item;
            }
        }
        return null;
    }

    public void onDownloadDelBtnClick(View view) {
        Log.i(TAG, "删除 列表节点: ");
        // 主线程提示
        ShowDeleteChoise();
    }

    /**
     * Decodes an image file from a path; any failure, including a missing file, yields null.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            fis.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Places a view by absolute pixel position inside a FrameLayout: width, height and the
     * left/top margins are truncated to int, and the right/bottom margins stay 0.
     */
    public static void setViewFLayout(float x, float y, float w, float h, View view) {
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams((int) w, (int) h);
        mlp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(mlp);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list comes from the tapped view's adapter, while the mode is read from the
        // mDlAdapter field.
        DLAdapter mDlAdapter = (DLAdapter) adapterView.getAdapter();
        switch (adapterView.getId()) {
            case R.id.DownloadItemListView:              // 具体文件Item 点击事件 状态 回调
                if (this.mDlAdapter.mModel == DLAdapter.Model.Click) {               // 正常使用
                    onDlListItemClick(mDlAdapter.getList(), i);
                } else {                                                          // 编辑使用
                    onDlListItemSelected(mDlAdapter.getList(), i);
                }
                break;
        }
    }

    /**
     * Opens an already downloaded file in the local player. Otherwise it starts on-demand playback
     * from the SD card and, if the device accepts, turns the screen to landscape, where the player
     * layout is shown.
     */
    private void onDlListItemClick(ArrayList<DLListItem> list, int position) {
        if (list == null || position < 0 || position >= list.size()) return;

        Log.d(TAG, "下载文件列表 Item 点击:" + " position:" + position);
        DLListItem itm = list.get(position);

        // 判断视频是否已经下载 没有 开启点播
        String path = itm.getSaveFilePath();
        if (DLAdapter.fileIsExists(path)) {               // 播放本地视频
            Log.d(TAG, "播放视频:" + path);
            Intent it = new Intent(this, lgPlayerActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing player activity in the task instead of
            // stacking another.
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra("PlayPathKey", path);
            it.putExtra("PlayTitleKey", itm.Name);
            startActivity(it);
        } else {                                              // 点播 未下载视频
            // 控件清零
            VodTimeText.setText("00:00/00:00");
            // Resets the title, time and seek bar before the first frame of the new file arrives.
            VodTitle.setText(itm.Name);
            VodProgressBar.setProgress(0);
            VodTouchView.Value = 0;

            // 画面清空
            VodUserId ++;
            // Clears the video surface so the old picture doesn't linger while the new stream
            // loads.
            mEyeView.DrawColor(0);
            // New playback starts in the playing state.
            VodPlayBtnFlag = true;
            VodPlayBtn.setBackgroundResource(R.mipmap.horizontal_play);
            int ret = P2PDev.SdCarVODStart(P2PDev.P2PCntx, P2PDev.new lgSdCarFileNode(itm.FType, itm.Folder, itm.Name), VodUserId);
            VodName = itm.getFileName();
            Log.d(TAG, "请求开始点播 ret:" + ret + "   fileName:" + itm.Name);
            // Only a positive return rotates to landscape; zero or negative leaves the list in
            // place.
            if (ret > 0)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Toggles one entry's selection, redraws only that row, then updates the delete bar.
     */
    private void onDlListItemSelected(ArrayList<DLListItem> list, int position) {
        if (list == null || position < 0 || position >= list.size()) return;

        Log.d(TAG, "下载文件列表 Item 选中:" + " position:" + position);

        list.get(position).IsSel = !list.get(position).IsSel;
        mDlAdapter.updataView(position,ItemListView);

        setListEditState(mDlAdapter, list);
    }

    /**
     * Passed to finishDownloadActivity from the stop-download confirmation.
     */
    private  static int ClickPosition = -1;

    @Override
    public void DLAdapterItemBtnClickCallback(ArrayList<DLListItem> list, int position) {
        if (list == null || position < 0 || position >= list.size()) return;

        String msg = null;
        if (P2PDev != null) {
            // dp list 节点数据整理
            DLListItem item = list.get(position);
            if (item.DlState == DLListItem.State.DlWait) {              // 等待下载 列表显示 等待状态
                // Setting Null takes the entry off the queue that lgDlNextFile walks.
                item.DlState = DLListItem.State.Null;
                mDlAdapter.updataView(position,ItemListView);
            } else if (item.DlState == DLListItem.State.Dling) {        // 正在下载 取消 点击
                int ret = P2PDev.SdCarDownloadStop(P2PDev.P2PCntx);
                // On success a loading dialog stays up until CallbackSdCarDownLoadlState reports
                // event 4 or 10 s pass.
                if (ret > 0) {                                          // 取消后 通知后台状态

                    DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_CancelDownload));
                    mHandler.sendEmptyMessageDelayed(MSG_GetStopDownloadTimeOut, 10 * 1000);    // 界面显示提示 10s 超时 还未收到数据 关闭显示
                } else {
                    msg = lgLc.Str(this, R.string.ShowMsg_CancelDownloadFail);
                }
            } else if (item.DlState == DLListItem.State.Dled) {         // 已经下载 完成
                msg = lgLc.Str(this, R.string.ShowMsg_Downloaded);
            } else {                                                        // 此 文件 可以加入 任务 下载 视频
                int ret = P2PDev.SdCarDldStartFile(P2PDev.P2PCntx, P2PDev.new lgSdCarFileNode(item.FType, item.Folder, item.Name), item.getSaveFilePath());
                Log.d(TAG, "下载视频：" + item.Name + "   ret:" + ret);
                // When the device reports busy, the entry is queued as DlWait and lgDlNextFile
                // starts it after the current download ends; other returns leave the state to the
                // download callbacks.
                if (ret == LgP2P.GetDownloadBusyEid()) {// 下载任务繁忙
                    item.DlState = DLListItem.State.DlWait;
                    mDlAdapter.updataView(position,ItemListView);
                }
            }
        } else {
            msg = lgLc.Str(this, R.string.ShowMsg_DisConnect);
        }
        if (msg != null && P2PDev != null) {
            P2PDev.lgShowMsg(DownloadActivity.this, msg);
        }
    }

    @Override
    public void onBackPressed() {

        // 编辑模式 Backkey
        if (mDlAdapter != null && mDlAdapter.mModel != null && mDlAdapter.mModel == DLAdapter.Model.Selected) {
            inToListEditModel(false);
            return;
        }
        //mDialogView Backkey
        if (DialogView != null && DialogView.isShowing()) {
            // Removing the folder timeout keeps it from firing after the dialog was closed by
            // hand.
            mHandler.removeMessages(MSG_GetFolderListTimeOut);
            lgDialogView.closeDialog(DialogView);
            return;
        }
        // 点播界面 Backkey
        if (VodView != null && VodView.getVisibility() == View.VISIBLE) {
            if (P2PDev != null) {
                int ret =  P2PDev.SdCarVODStop(P2PDev.P2PCntx);
                Log.d(TAG, "onBackPressed: 退出并停止点播  ret = "+ ret);
            }
            // Turning to portrait makes the layout switch back to the list.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);    //请求竖屏
            return;
        }
        // 正在下载 提示 用户
        if (checkDlingSate()) {
            ShowStopDlChoise(P2P_STOP_DOWNLOAD);
            return;
        }
        super.onBackPressed();
        onFinish();
    }

    /**
     * Stores the play flag, tells the device to continue or pause, and swaps the button icon; it
     * needs P2PDev to be set.
     */
    private void SetVodPlayBtnState(boolean IsPlay) {
        VodPlayBtnFlag = IsPlay;

        int ret = 1;
        if (VodPlayBtnFlag) {
             ret = P2PDev.SdCarVODContinue(P2PDev.P2PCntx);
            VodPlayBtn.setBackgroundResource(R.mipmap.horizontal_play);
        } else {
             ret = P2PDev.SdCarVODPause(P2PDev.P2PCntx);
            VodPlayBtn.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        Log.d(TAG,"点播："+(VodPlayBtnFlag?"播放中":"暂停中")+"   ret:"+ret);
    }

    /**
     * Same as Back during playback: stops the stream and requests portrait.
     */
    public void onVodBreakBtnClick(View view) {
        if (P2PDev != null) {
            int ret = P2PDev.SdCarVODStop(P2PDev.P2PCntx);
            Log.d(TAG, "退出并停止点播  ret = "+ ret);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);    //请求竖屏

    }
    /**
     * Shared formatters for snapshot paths: a per-day folder and a time-of-day name down to
     * milliseconds.
     */
    public static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);

    public void onVodPhotoBtnClick(View view) {
        Log.d(TAG, "点播 截图");

        Date now = new Date();
        String folderName = folderFormat.format(now);
        String fileName = nameFormat.format(now);
        if (P2PDev == null) {
            lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
            return;
        }
        int state = P2PDev.CntState();
        // Saves to LocalPhotoPath/<yyyyMMdd>/<HHmmssSSS>.jpg; a zero return means success, and
        // anything else is only logged in hex.
        int ret = P2PDev.CapturePhoto(P2PDev.P2PCntx,lgP2PMange.LocalPhotoPath+ folderName+ "/"+ fileName+".jpg", 0, 0);
        Log.d(TAG, "Main 拍照 ret = " + Integer.toHexString(ret) +"   state:"+state);
        if (ret == 0) {
            lgUtil.lgShowMsg(this,lgLc.Str(this,R.string.ShowMsg_CapturePhotoSuccess));
        }
    }

    public void onVodPlayBtnClick(View view) {
        Button lgBtn = (Button) view;
        // Flips between play and pause.
        SetVodPlayBtnState(!VodPlayBtnFlag);
    }

    /**
     * Deletes only a regular file; directories and missing paths give false.
     */
    public boolean lgDeleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else
            return false;
    }

    /************************************************* 删除提交 ****************************************************/
    private void ShowDeleteChoise() {
        // The dialog reports its answer through lgDialogCallback with type P2P_DELETE_SDCAR_FILE.
        lgDialogXxh.setCancelText(lgLc.Str(this, R.string.lgDBtn_NO));
        lgDialogXxh.setCommitText(lgLc.Str(this, R.string.lgDBtn_YES));
        lgDialogXxh.show(lgDialog.Type.Prompt, P2P_DELETE_SDCAR_FILE, lgLc.Str(this, R.string.lgDTitle_Prompt), lgLc.Str(this, R.string.lgDPrompt_MakeSureDelSdcarFile));
    }

    /**
     * True if any entry in any cached folder is downloading; synchronized on the activity like the
     * other methods that walk the lists.
     */
    private synchronized boolean checkDlingSate() {              // 检测 是否 存在正在下载的节点
        if (P2PMange.DlItemList == null || P2PMange.DlItemList.size() < 1) return false;
        for (DlFolderListItem dp : P2PMange.DlItemList) {
            if (dp == null || dp.DlList == null) continue;
            for (DLListItem item : dp.DlList) {
                if (item != null && item.DlState == DLListItem.State.Dling) return true;
            }
        }
        return false;
    }

    private void onFinish() {
        // For RTOS devices reached from the home screen, the connection is closed before
        // finishing.
        if (IsFromHomeAct && P2PDev != null && P2PDev.IsRtosDev(P2PDev.P2PCntx)) {// 非主动连接的设备 单次跳转后 断开连接
            P2PDev.DisConnectP2P(P2PDev.P2PCntx);
        }
        finish();
    }

    private void ShowStopDlChoise(int Even) {
        // Asks whether to cancel the running download; Even becomes the dialog type passed back to
        // lgDialogCallback.
        lgDialogXxh.setCancelText(lgLc.Str(this, R.string.lgDBtn_NO));
        lgDialogXxh.setCommitText(lgLc.Str(this, R.string.lgDBtn_YES));
        lgDialogXxh.show(lgDialog.Type.Prompt, Even, lgLc.Str(this, R.string.lgDTitle_Prompt), lgLc.Str(this, R.string.lgDPrompt_MakeSureCancelDownload));
    }

    /**************************************************** 下载文件 ******************************************************/
    private synchronized void lgDoDeleteFile(boolean IsSdCar) {// 删除选中文件
        // Walks every cached folder and removes each selected entry; nothing is removed without a
        // device.
        if (P2PMange.DlItemList == null) return;
        for (DlFolderListItem itd : P2PMange.DlItemList) {
            if (itd == null || itd.DlList == null) continue;
            // Iterating backwards keeps the indices of entries not yet visited valid while entries
            // are removed.
            for (int i = itd.DlList.size() - 1; i >= 0; i--) {
                DLListItem dl = itd.DlList.get(i);
                if (dl.IsSel && P2PDev != null) {
                    // 正在下载的文件
                    if (dl.DlState == DLListItem.State.Dling) { // 停止下载
                        P2PDev.SdCarDownloadStop(P2PDev.P2PCntx);
                    }
                    // The entry leaves the local list whatever DeleteSdCarFile returns; the result
                    // is only logged.
                    itd.DlList.remove(i);
                    // 删除存储卡 文件
                    int ret = P2PDev.DeleteSdCarFile(P2PDev.P2PCntx,P2PDev.new lgSdCarFileNode(dl.FType, dl.Folder, dl.Name));
                    Log.d(TAG, "SD卡删除:" + ret + "   "+dl.toString());
                }
            }
        }
        mDlInFo = null;             // its row index is stale once rows are removed
        mDlAdapter.notifyDataSetChanged();
        // Leaving edit mode clears what is left of the selections and refreshes the empty-state
        // view.
        inToListEditModel(false);
    }

    /**
     * Any exception while checking counts as missing.
     */
    public boolean FileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Starts the first waiting entry, in folder and list order, whose file is not yet saved
     * locally, and does nothing while another download runs. A failed start shows the disconnect
     * message and moves on to the next waiting entry.
     */
    private synchronized void lgDlNextFile() {
        if (P2PMange.DlItemList == null || P2PMange.DlItemList.size() < 1 || checkDlingSate()) return;// 没有列表 或者 存在正在下载节点 取消执行
        for (DlFolderListItem itd : P2PMange.DlItemList) {
            if (itd == null || itd.DlList == null) continue;
            for (DLListItem dl : itd.DlList) {
                if (dl == null) continue;
                String path = dl.getSaveFilePath();
                if (dl.DlState == DLListItem.State.DlWait && !FileIsExists(path)) {// 文件 不存在 且在 等待下载
                    // The entry stays DlWait here; the download callback moves it to Dling.
                    int ret = P2PDev.SdCarDldStartFile(P2PDev.P2PCntx, P2PDev.new lgSdCarFileNode(dl.FType, dl.Folder, dl.Name), dl.getSaveFilePath());

                    if (ret > 0) {
                        Log.d(TAG, "下载下一个节点: " + ret + "  文件类型:" + dl.FType + "   存储路径:" + path);
                        return;
                    } else {
                        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
                    }
                }
            }
        }
    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P lgP2P, LgP2P.lgSdCarDlState state) {
        if (lgP2P == null || state == null) return;

        // The cached lookup is reused while events keep naming the same file, and searched again
        // when the name changes.
        if (mDlInFo == null || mDlInFo.Item == null || mDlInFo.Item.Name == null || !mDlInFo.Item.Name.equals(state.FileName)) {                                                        // 存储信息 无效 重新获取
            mDlInFo = getDlItemForFloderList(P2PMange.DlItemList, state.FileName);
        }
        synchronized (this) {
            if (mDlInFo != null && mDlInFo.Item != null && mDlInFo.Item.Name != null && mDlInFo.Item.Name.equals(state.FileName)) {// 存在 下载信息
                // RecvSize is copied for every matched event before the state changes.
                mDlInFo.Item.RecvSize = state.RecvSize;                     // 数据 赋值
                switch (state.Even) {
                    case 0:
                        mDlInFo.Item.DlState = DLListItem.State.Dling;
                        break;
                    case -6:
                        mDlInFo.Item.DlState = DLListItem.State.Null;
                        break;
                    case 1:
                        mDlInFo.Item.DlState = DLListItem.State.Dling;
                        break;
                    case 2:
                        mDlInFo.Item.DlState = DLListItem.State.Dled;   // 下载完成 状态
                        break;
                    case 3:
                        mDlInFo.Item.DlState = DLListItem.State.Dled;
                        break;
                    case -7:
                        mDlInFo.Item.DlState = DLListItem.State.Null;
                        break;
                    case 4:                                                  // 主动取消下载
                        mDlInFo.Item.DlState = DLListItem.State.Null;
                        // The stop requested from the row button is confirmed, so its pending
                        // timeout and dialog end here.
                        mHandler.removeMessages(MSG_GetStopDownloadTimeOut);
                        lgDialogView.closeDialog(DialogView);
                        break;
                }

                // 下载完成状态 创建缩略图
                if (state.Even == 2 || state.Even == 3) {
                    // CreateThumb is given the local saved path of the finished file.
                    DLListItem.CreateThumb(mDlInFo.Item.getSaveFilePath());
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {              // 竖屏 更新列表显示
                    // The row is redrawn only when the entry's folder is the one shown, since the
                    // adapter holds that folder's list.
                    if (mDlInFo.Indx >= 0 && mDlInFo.ItemList.Folder.equals(P2PMange.CurlgDate.mDate) && mDlAdapter != null && ItemListView != null)
                        mDlAdapter.updataView(mDlInFo.Indx, ItemListView);
                }
            }
        }
        // Runs after the state update, so checkDlingSate no longer sees this entry as downloading
        // and the next queued file can start.
        if (state.Even == 2 || state.Even == 3 || state.Even == 4 ||
                state.Even == -6 || state.Even == -7) {
            lgDlNextFile();
        }
    }

    private boolean checkFolderExists(List<DlFolderListItem> list, String folder) {
        // Returns true for a null list or folder, so CallbackSdCarFolderList adds no entry for a
        // node without a folder name.
        if (list == null || folder == null) return true;
        for (DlFolderListItem item : list) {
            if (item.Folder.equals(folder)) return true;
        }
        return false;
    }

    private DlFolderListItem checkFolderItem(List<DlFolderListItem> list, String folder) {
        // Same lookup as getDlListWithFloderList, but entries are not checked for null.
        if (list == null || folder == null) return null;
        for (DlFolderListItem item : list) {
            if (item.Folder.equals(folder)) return item;
        }
        return null;
    }

    private void SetDlFolderItemListIdxItem(List<DlFolderListItem> list) {
        if (list == null || list.size() < 1) return;
        DlFolderListItem first = list.get(0);
        DlFolderListItem last = list.get(list.size() - 1);
        for (int i = list.size() - 1; i >= 0; i--) {
            int lastIndex = list.size() - 1;
        }
    }

    private void onFolderItemClick(int position) {
    }

    @Override
    public void CallbackSdCarFolderList(LgP2P lgP2P, LgP2P.lgSdCarFolderNode[] list, int even) {
        if (list == null) return;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {              // 竖屏 更新列表显示
            Log.d(TAG, "CallbackSdCarFolderList: " + list.length + "  Even:" + even);

            if (P2PMange.DlItemList == null)
                P2PMange.DlItemList = new ArrayList<>();

            // Locks the shared list while it is cleared, filled and sorted.
            synchronized (P2PMange.DlItemList) {
                if (even == 0 || even == 3)
                    P2PMange.DlItemList.clear();
                for (LgP2P.lgSdCarFolderNode item : list) {
                    // Duplicates are skipped, so a folder repeated across batches appears once.
                    if (item != null && !checkFolderExists(P2PMange.DlItemList, item.Folder))
                        P2PMange.DlItemList.add(new DlFolderListItem(item.Folder, item.FType,true));
                }
                if (even == 2 || even == 3) {// 列表 加载完成
                    //排序
                    Collections.sort(P2PMange.DlItemList);
                    mHandler.removeMessages(MSG_GetFolderListTimeOut);
                    lgDialogView.closeDialog(DialogView);

                    //抓取 当前 列表显示
                    SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                    String folder = folderFormat.format(new Date(System.currentTimeMillis()));
                    FolderText.setText(folder);          // 视图显示
                    Log.w(TAG, "请求文件夹: " + folder);
                    // Resets the selected date to today on the pager's middle page.
                    mFPagerAdatper.CurlgDate = mFPagerAdatper.getDate(FolderPagerAdapter.MIDVALUE,FolderPagerAdapter.lgGetWeekWithInt(folder));
                    DlFolderListItem df = getDlListWithFloderList(P2PMange.DlItemList, mFPagerAdatper.CurlgDate.mDate);
                    if (df != null) {
                        // Only today's folder, when present, is fetched at once; other days load
                        // when selected.
                        int ret = P2PDev.GetSdCarPathInfo(P2PDev.P2PCntx,P2PDev.new lgSdCarFolderNode(5,folder));
                        Log.d(TAG, "CallbackSdCarFolderList: " + ret);
                    }
                }
                // Redraws the pager after every batch.
                mFPagerAdatper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void CallbackSdCarFileList(LgP2P lgP2P, LgP2P.lgSdCarFileNode[] list, int even) {
        if (list == null || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) return;

        if (P2PMange.DlItemList == null || mDlAdapter == null) {
            Log.e(TAG, "文件列表回调  ItemList = null");
            return;
        }

        // Any file reply ends the pending loading dialog and its timeout.
        mHandler.removeMessages(MSG_GetFolderListTimeOut);
        lgDialogView.closeDialog(DialogView);

        DlFolderListItem curItem = null;
        synchronized (this) {                           // 线程安全
            for (int i = 0; i < list.length; i ++) {                    // 消息 中 全部 针对一个文件夹
                LgP2P.lgSdCarFileNode item = list[i];
                if (curItem == null) {
                    curItem = getDlListWithFloderList(P2PMange.DlItemList, item.Folder);                    // 存在当前数据
                    if (curItem == null) continue;
                    // A folder without a list gets an empty one before it is filled.
                    if (curItem.DlList == null)        curItem.DlList = new ArrayList<>();
                    if (i == 0 && (even == 0 || even == 3))  // 开始 或 全部 清空List队列
                        curItem.DlList.clear();
                }

                if (curItem.DlList != null) {
                    // add
                    DLListItem dl = new DLListItem(item, lgP2P.Did, lgP2PMange.SdRecordDlPath);
                    curItem.DlList.add(i, dl);
                }
            }
        }

        // 没有列表 提示
        if(lgP2P != null && lgP2P.IsRtosDev(lgP2P.P2PCntx) && list.length == 0){
            // An RTOS device's empty reply shows the no-files toast.
            Toast.makeText(this, lgLc.Str(this, R.string.ShowMsg_WithoutFile), Toast.LENGTH_SHORT).show();
        }
        if (curItem !=null && curItem.DlList != null){
            // 没有列表 提示
            if(curItem.DlList.size() == 0){
                Toast.makeText(this, lgLc.Str(this, R.string.ShowMsg_WithoutFile), Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG, "目录个数: " + curItem.DlList.size() + "  Even：" + even);
            // Sorting uses DLListItem's own ordering, so rows may not follow the device's order.
            Collections.sort(curItem.DlList);
            mDlAdapter.setList(curItem.DlList);
            mDlAdapter.notifyDataSetChanged();
            setListEditState(mDlAdapter, curItem.DlList);
        }
    }

    // 视屏播放 分辨率
    private int PWidth = 0;
    /**
     * Last frame size seen; a change resets zoom and gestures in CallbackStream.
     */
    private int PHeight = 0;
    /**
     * Cached location of the file named by the latest download event.
     */
    private lgDlInFo mDlInFo = null;
    private int co = 0;
    @Override
    public void CallbackConnectState(LgP2P lgP2P, int SessionState) {
        // Ignores events for any device other than the one this screen uses.
        if (lgP2P == null || P2PDev == null || !lgP2P.Did.equals(P2PDev.Did)) return;
        if (VodView.getVisibility() == View.VISIBLE) {// 点播播放
            // During playback the spinner shows until SessionState reaches 3.
            if (LoadProgressBar != null)
                LoadProgressBar.setVisibility(SessionState >= 3 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P lgP2P, int i, int i1) {

    }

    /**
     * Writes mm:ss/mm:ss and moves the seek bar to the current position. Minutes are not wrapped
     * into hours: 75,500 ms of 3,900,000 ms shows "01:15/65:00". It also turns dragging on and
     * rescales the bar to the duration.
     */
    private void SetTimeText(int CurTimeMs, int DurTimeMs) {
        int m = CurTimeMs / 1000 / 60;
        int s = CurTimeMs / 1000 % 60;
        int dm = DurTimeMs / 1000 / 60;
        int ds = DurTimeMs / 1000 % 60;

        String timetext = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", m, s, dm, ds);

        VodTimeText.setText(timetext);

        VodTouchView.Enable = true;
        VodTouchView.MaxValue = DurTimeMs;
        VodTouchView.MinValue = 0;
        VodTouchView.Value = CurTimeMs;

        VodProgressBar.setMax(DurTimeMs);
        VodProgressBar.setProgress(CurTimeMs);
    }

    /**
     * Countdown in timer ticks for hiding the landscape toolbars: 40 ticks × 100 ms = 4 s, 0
     * triggers the hide, -1 means stopped. Shared with the timer thread and guarded by the
     * activity lock.
     */
    private long ViewGoneTimeMs = -1;
    /**
     * Timer delay and period in milliseconds.
     */
    private static final int TEXT_UP_TIME = 100;    //时间定时器刷新时间

    @Override
    public void CallbackStream(LgP2P lgP2P, LgP2P.lgFrameInFo frameInFo) {
        if (mEyeView == null || frameInFo == null || frameInFo.FrameBuf == null || frameInFo.FrameBuf.length <= 0)return;

        String.format(Locale.ENGLISH, "%8d/%-8d  %2d/%-2d   ST:%d", frameInFo.VodCurTimeMs, frameInFo.VodDurTimeMs, frameInFo.UserId, VodUserId, frameInFo.StreamType);
        if (frameInFo.StreamType != 1 || frameInFo.UserId != VodUserId) return;

        // Touch events 1 and 2 are press and drag; skipping frames then keeps the stream from
        // moving the bar under the finger.
        if (VodTouchView.TouchEvent > 0 && VodTouchView.TouchEvent < 3) return;

        if(LoadProgressBar != null && LoadProgressBar.getVisibility() != View.GONE)
            LoadProgressBar.setVisibility(View.GONE);
        // 时间播放
        SetTimeText(frameInFo.VodCurTimeMs, frameInFo.VodDurTimeMs);
        // Format 0 with buffer type 1 is drawn as YUV, buffer type 2 is only logged, and format 1
        // is decoded with BitmapFactory.
        if (frameInFo.StreamFormat == 0) {// 解码格式 YUV
            if (frameInFo.BufType == 1) {// 软解码
                if (PWidth != frameInFo.Width || PHeight != frameInFo.Height) {
                    PWidth = frameInFo.Width;
                    PHeight = frameInFo.Height;
                    // 分辨率转控制 与 画面适应屏幕比例
                    if (PWidth == 1280 && PHeight == 960) {
                        mEyeView.EnableGesture = 0;
                        mEyeView.setZ(mEyeView.getMinZ());
                        mEyeView.setMoveAxes(0f, 0f, 0f);
                        mEyeView.setEyeAspectFit(false);
                    } else {
                        mEyeView.EnableGesture = 7;//启用全触摸手势
                        mEyeView.setZ(mEyeView.getMinZ());
                        mEyeView.setMoveAxes(0f, 0f, 0f);
                        mEyeView.setEyeAspectFit(true);
                    }
                }
                mEyeView.DrawYUV(frameInFo.FrameBuf, frameInFo.Width, frameInFo.Height);
            } else  if (frameInFo.BufType == 2) { // 硬解码
                Log.d(TAG, "CallbackStream: 硬解码 W:" + frameInFo.Width + "  H:" + frameInFo.Height);
            }
        } else if (frameInFo.StreamFormat == 1) {           // 解码格式 MJPEG
            mEyeView.DrawBitmap(BitmapFactory.decodeByteArray(frameInFo.FrameBuf, 0, frameInFo.FrameBuf.length));
        }
    }

    @Override
    public void CallbackEvenInFo(LgP2P lgP2P, LgP2P.lgEvenInFo eventInFo) {
        // Any event ends a pending folder-request dialog, even a null one.
        mHandler.removeMessages(MSG_GetFolderListTimeOut);
        lgDialogView.closeDialog(DialogView);
        if (eventInFo == null) return;

        // The text shown follows the app language.
        if (eventInFo.Show)                            // 显示
            lgUtil.lgShowMsg(this, lgLc.IsZhLanguage(this) ? eventInFo.InFoZh : eventInFo.InFoEn);
    }

    @Override
    public void CallbackUpgradeInFo(LgP2P lgP2P, LgP2P.lgUpgradeInFo lgUpgradeInFo) {

    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P lgP2P, LgP2P.lgWiFiNode[] wiFiNodes, int i) {

    }

    @Override
    public void CallbackWiFiInFo(LgP2P lgP2P, LgP2P.lgWiFiInFo lgWiFiInFo) {

    }

    @Override
    public void CallbackParameters(LgP2P lgP2P, LgP2P.lgRecvInFo lgRecvInFo) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P lgP2P, LgP2P.lgHardwareInFo lgHardwareInFo) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P lgP2P, LgP2P.lgStreamInFo lgStreamInFo) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P lgP2P, LgP2P.lgTRecNode[] lgTRecNodes, boolean b) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P lgP2P, LgP2P.lgSdCarBasicInFo lgSdCarBasicInFo) {

    }

    @Override
    public void CallbackSdCarState(LgP2P lgP2P, LgP2P.lgSdCarStateInFo lgSdCarStateInFo) {

    }

    @Override
    public void CallbackMsgInFo(LgP2P lgP2P, LgP2P.lgMsgInFo[] lgMsgInFoList, int Even) {

    }

    @Override
    public void CallbackAliCloudInFo(LgP2P lgP2P, LgP2P.lgAliCloudInFo lgAliCloudInFo) {

    }

    @Override
    public void CallbackMdtState(LgP2P lgP2P, LgP2P.lgMdtInFo lgMdtInFo, boolean MdtStartFlag) {

    }

    @Override
    public void CallbackEmailInFo(LgP2P lgP2P, LgP2P.lgEmailInFo lgEmail) {

    }

    @Override
    public void CallbackSupResList(LgP2P lgP2P, LgP2P.lgiSize[] supSize) {

    }

    @Override
    public void lgTouchViewCallback(float Value, int TouchEvent) {
        switch (TouchEvent) {
            case 1:           // 点播暂停
                synchronized (this) {
                    ViewGoneTimeMs = -1;
                }
                SetVodPlayBtnState(false);
                break;
            case 2:
                VodProgressBar.setProgress((int) Value);
                // The time text uses the touch view's own value and max, which SetTimeText last
                // set from the stream.
                SetTimeText((int) VodTouchView.Value, (int) VodTouchView.MaxValue);
                break;
            case 3:             // 跳转 恢复 继续播放
                // Needs P2PDev; the seek value is in the same millisecond units as VodCurTimeMs.
                P2PDev.SdCarVODSeek(P2PDev.P2PCntx,(long) VodTouchView.Value);
                SetVodPlayBtnState(true);
                synchronized (this) {
                    ViewGoneTimeMs = 4*10;
                }
                break;
        }
    }

    @Override
    public void onDismisslgDialogView() {
        // When the loading dialog is dismissed, both timeouts are dropped so no stale timeout
        // message fires later.
        mHandler.removeMessages(MSG_GetFolderListTimeOut);
        mHandler.removeMessages(MSG_GetStopDownloadTimeOut);
        lgDialogView.closeDialog(DialogView);
    }

    /**
     * The current loading dialog; each new request replaces it.
     */
    private Dialog DialogView = null;

    @Override
    public void onFolderPagerItemClick(FolderPagerAdapter mFPA, int Offset, int closeIndex) {
        // 设置 当前选中 匹配 列表 弹窗提示
        P2PMange.CurlgDate = mFPA.getDate(Offset, closeIndex);
        FolderText.setText(P2PMange.CurlgDate.mDate);          // 视图显示
        String sf = P2PMange.CurlgDate.mDate;
        DlFolderListItem lgdl = getDlListWithFloderList(P2PMange.DlItemList, mFPA.getDate(Offset, closeIndex).mDate);
        if (lgdl != null && lgdl.DlList != null) {// 存在对应 列表
            mDlAdapter.setList(lgdl.DlList);
            Log.d(TAG, "日期文件: " + Offset + "  i:" + closeIndex+"  "+lgdl.toString());
            if (lgdl.DlList.size() < 1 && P2PDev != null && mFPA.CheckItemExsit(null,P2PMange.CurlgDate.mDate)) {
                int ret = P2PDev.GetSdCarPathInfo(P2PDev.P2PCntx,P2PDev.new lgSdCarFolderNode(5,P2PMange.CurlgDate.mDate));
                if (ret >= 0) {
                    DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_GetFineListIng));
                    mHandler.sendEmptyMessageDelayed(MSG_GetFolderListTimeOut, 10 * 1000);
                } else{
                    lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
                }
            }
        } else {                               // 不存在对应 列表 显示空数据提示
            mDlAdapter.setList(null);
            Log.d(TAG, "日期文件: 没有");
            // Days with no cached folder are asked for only from RTOS devices, and then without a
            // dialog or timeout.
            if (P2PDev != null && P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
                // 点击获取 文件列表 保证 及时更新
                int ret = P2PDev.GetSdCarPathInfo(P2PDev.P2PCntx,P2PDev.new lgSdCarFolderNode(5, mFPA.getDate(Offset, closeIndex).mDate));
            }
        }
        mDlAdapter.notifyDataSetChanged();
        inToListEditModel(false);
    }

    @Override
    public void lgEyeViewCallbackTouchEven(lgEyeView view, int even) {
        // Event 1 on the video toggles the landscape toolbars.
        if (even != 1)return;
        if (view == mEyeView) {
            setPlayGoneView(VodTbrView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void lgEyeViewCallbackUpDraw() {
        // Posts MSG_UpDraw so the meter is updated on the UI thread.
        mHandler.sendEmptyMessage(MSG_UpDraw);
    }

    @Override
    public void lgDialogCallback(lgDialog lgDialog, lgDialog.Even dEven, int DType) {
        // Only Commit is acted on: delete runs lgDoDeleteFile, and stop-download stops the
        // transfer and leaves the screen; the dialog is then dismissed.
        switch (dEven) {
            case Commit:
                switch (DType) {
                    case P2P_DELETE_SDCAR_FILE:
                        lgDoDeleteFile(true);
                        break;
                    case P2P_STOP_DOWNLOAD:                   // 退出 停止下载
                        P2PDev.SdCarDownloadStop(P2PDev.P2PCntx);
                        finishDownloadActivity(ClickPosition);
                        break;
                }
                lgDialog.dismiss();
                break;
        }
    }

    // 定时器 控制全屏显示 消失 画面和按键时间
    private Timer mTime = null;
    /**
     * Together with mTime, drives the hide countdown; both are created in onCreate, and the timer
     * is cancelled in onDestroy.
     */
    private TimerTask timerTask = null;
}
