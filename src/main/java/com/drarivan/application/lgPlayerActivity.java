/*
 * Plays one media file full screen in landscape. The file path and title come from the launching
 * intent. lgAVPlayer decodes the file and hands each frame to lgEyeView through
 * lgAVPlayerStreamCallback, and the activity lays a top bar, play button, seek bar and time text
 * over the picture. MyThread runs only between onResume and onPause. It asks mHandler for a time
 * refresh about every 200 ms, and once 4 s pass without touch it asks mHandler to hide the overlay
 * bars. The seek bar, the eye view and the player all call back into this activity; onPause
 * detaches each of their interfaces and onResume attaches them again.
 */
package com.drarivan.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgAVPlayer;
import com.drarivan.lgp2plib.lgEyeView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgMeterView;
import com.drarivan.myView.lgTouchView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class lgPlayerActivity extends Activity implements
        lgAVPlayer.AVPlayerInterface,
        lgEyeView.lgEyeViewInterface,
        Button.OnClickListener,
        lgTouchView.lgTouchViewInterface{
    /**
     * Intent extra keys: the path is passed straight to StartPlay in onCreate and the title is
     * shown in PlyTitle.
     */
    public static final String PLAY_PATH_KEY="PlayPathKey";
    public static final String PLAY_TITLE_KEY="PlayTitleKey";
    /**
     * Fraction of screen height used as the gap BSpace around the play button and seek bar; for
     * example, a height of 1080 gives 27 px.
     */
    private static final float IndSl=0.025f;
    private static final float TVHSl=0.1f;
    private static final String TAG = "lgPlayerActivity";
    private DisplayMetrics dmSize =null;
    /**
     * Size of the last frame seen in lgAVPlayerStreamCallback; the eye view is set up again only
     * when a frame arrives with a different size.
     */
    private int PWidth=0;
    private int PHeight=0;
    public  static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
    public  static SimpleDateFormat nameFormat =new SimpleDateFormat("HHmmssSSS",Locale.ENGLISH);
    private lgAVPlayer mAVPlayer=new lgAVPlayer();

    /**
     * Null whenever the activity is paused; it is created and cleared only through startMThread
     * and stopMThread.
     */
    private MyThread mThread=null;
    private lgEyeView mEyeView=null;
    private ProgressBar LoadProgressBar=null;
    private lgMeterView MeterView=null;
    private FrameLayout PlyTbrView=null;
    private Button PlyBreakBtn=null;
    private TextView PlyTitle=null;
    private Button PlyPhotoBtn=null;
    private FrameLayout PlyStateView=null;
    private Button PlyPlayBtn=null;
    private lgTouchView PlyTouchView =null;
    private TextView PlyTimeText=null;
    private ProgressBar PlyProgressBar=null;
    /**
     * True means the user wants playback running. The field is static, so it is shared by every
     * instance and keeps its value after the activity is recreated in the same process. onResume
     * resumes the player only when it is true.
     */
    private static boolean PlyPlayBtnFlag=true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        lgLc.InitLocaleLanguage(this);
        Log.w(TAG, "onConfigurationChanged: ");
        // The metrics are refreshed here, but lgSetLayoutLand is not called again, so the views
        // keep the pixel sizes computed in onCreate.
        this.dmSize = this.getResources().getDisplayMetrics();
        lgUtil.SetAttributes(this,false);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // Later getIntent calls return the newest intent, but the playback path is read only
            // in onCreate, so the file already playing does not change.
            setIntent(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lgLc.InitLocaleLanguage(this);
        // Keeps the screen from dimming or locking while playback is on screen.
        this.getWindow().setFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lg_player);
        lgUtil.SetAttributes(this,false);
        // Registers with the application's activity list; onDestroy removes it with
        // finishActivity.
        BaseApplication.getInstance().addActivity(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The views must be looked up before lgSetLayoutLand and the setup below, which
        // dereference every one of them.
        lgFindPlyView();
        this.dmSize = this.getResources().getDisplayMetrics();
        lgSetLayoutLand(dmSize);

        Intent intent= getIntent();
        String ADPlyPath = intent.getStringExtra(PLAY_PATH_KEY);
        String ADPlyTitle = intent.getStringExtra(PLAY_TITLE_KEY);
        PlyTitle.setText(ADPlyTitle);
        PlyTimeText.setText("00:00/00:00");
        PlyProgressBar.setProgress(0);
        PlyTouchView.Value=0.0f;
        mEyeView.DrawColor(0);
        // Called before StartPlay, so ContinuePlay reaches a player that has not started yet; it
        // also sets the static flag to true, so onResume resumes playback.
        SetPlayBtnState(true);
        // A negative return counts as failure, but it is only logged and the activity stays open.
        int ret=mAVPlayer.StartPlay(1,ADPlyPath);
        if(ret<0){
            String Str="";
            Log.d(TAG, Str);
        }

        Log.d(TAG, "onCreate:"+(ret<0?"打开失败":"打开成功"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart:");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume:");
        PlyTouchView.Interface=this;
        mEyeView.Interface=this;
        if(mAVPlayer!=null){
            mAVPlayer.Interface=this;
            // Resumes only if the user had not paused; a user pause made before leaving the screen
            // survives the round trip.
            if(PlyPlayBtnFlag){
                mAVPlayer.ContinuePlay();
            }
        }
        startMThread();
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();

    }
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause:");
        // The thread is stopped before the interfaces are cleared, so it queues no more time
        // refreshes or hide requests after this point.
        stopMThread();
        PlyTouchView.Interface=null;
        mEyeView.Interface=null;
        if(mAVPlayer!=null){
            mAVPlayer.PausePlay();
            mAVPlayer.Interface = null;
        }
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: 开始销毁");
        // State 3 is skipped here because lgAVPlayerSateCallbac already calls StopPlay when it
        // reports 3.
        if(mAVPlayer.PlayState()!=3)
            mAVPlayer.StopPlay();
        BaseApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }
    @Override
    public void onBackPressed()
    {
        // Back only finishes the activity; the player is stopped in onDestroy.
        finish();
    }

    private void lgFindPlyView(){
        this.mEyeView=(lgEyeView)this.findViewById(R.id.lgPlayerEyeView);
        this.LoadProgressBar=(ProgressBar)this.findViewById(R.id.lgPlayerLoadProgress);
        this.MeterView=(lgMeterView)this.findViewById(R.id.lgPlayerMeterView);
        this.PlyTbrView=(FrameLayout) this.findViewById(R.id.lgPlayerTobBar);
        this.PlyBreakBtn=(Button) this.findViewById(R.id.lgPlayerBreakBtn);
        this.PlyTitle=(TextView) this.findViewById(R.id.lgPlayerTitle);
        this.PlyPhotoBtn=(Button) this.findViewById(R.id.lgPlayerPhotoBtn);
        this.PlyStateView=(FrameLayout) this.findViewById(R.id.lgPlayerStateView);
        this.PlyPlayBtn=(Button) this.findViewById(R.id.lgPlayerPlayBtn);
        this.PlyTouchView =(lgTouchView)this.findViewById(R.id.lgPlayerTouchView);
        this.PlyTimeText=(TextView) this.findViewById(R.id.lgPlayerTimeText);
        this.PlyProgressBar=(ProgressBar) this.findViewById(R.id.lgPlayerTimeProgress);
        this.PlyBreakBtn.setOnClickListener(this);
        this.PlyPhotoBtn.setVisibility(View.GONE);
        this.PlyPlayBtn.setOnClickListener(this);
    }
    /**
     * Places every view in absolute pixels taken from dm. For a 1920x1080 screen: BtnW =
     * min(1080/8, 150) = 135 and BSpace = 27, so the loading spinner is 135x135, centered at
     * (892.5, 472.5), and the top bar is 1920 wide and 135 high.
     */
    private void lgSetLayoutLand(DisplayMetrics dm){
        final float SWidth=dm.widthPixels;
        float SHeight=dm.heightPixels;
        float BSpace=IndSl*SHeight;
        float BtnW=Math.min(SHeight/8,150);
        float DeX=0;
        float DeY=0;
        lgUtil.setViewFLayout(DeX,DeY,SWidth,SHeight,this.mEyeView);
        lgUtil.setViewFLayout((SWidth-BtnW)/2,(SHeight-BtnW)/2,BtnW,BtnW,this.LoadProgressBar);
        // The meter gets half the button size and a 200:55 width ratio, 67.5 x 245.45 for a 1080
        // px height, centered horizontally and 10 px above the bottom edge.
        BtnW=BtnW/2;
        float MWidth=(BtnW*200/55);
        lgUtil.setViewFLayout((SWidth-MWidth)/2,SHeight-BtnW-10,MWidth,BtnW,this.MeterView);
        // BtnW is reset to the full button size for the bars; the title fills the space left
        // between the back button on the left and the photo button on the right.
        BtnW=Math.min(SHeight/8,150);
        lgUtil.setViewFLayout(DeX,DeY,SWidth,BtnW,this.PlyTbrView);
        lgUtil.setViewFLayout(DeX,DeY,BtnW,BtnW,this.PlyBreakBtn);
        lgUtil.setViewFLayout(DeX+BtnW,DeY,SWidth-BtnW*2,BtnW,this.PlyTitle);
        lgUtil.setViewFLayout(SWidth-BtnW,DeY,BtnW,BtnW,this.PlyPhotoBtn);
        lgUtil.setViewFLayout(DeX,DeY+SHeight-BtnW,SWidth,BtnW,this.PlyStateView);
        lgUtil.setViewFLayout(BSpace/2,DeY,BtnW,BtnW,this.PlyPlayBtn);
        // The bar is one eighth of the row high and centered in it; with BtnW 135 it is 16.875 px
        // high at y 59.06 and 1920-54-135 = 1731 px wide.
        lgUtil.setViewFLayout(BtnW+BSpace,DeY+(BtnW-BtnW/8)/2,SWidth-BSpace*2-BtnW,BtnW/8,this.PlyProgressBar);
        // The touch view has the progress bar's x and width but the full row height, so a larger
        // touch area lies over the thin bar.
        lgUtil.setViewFLayout(BtnW+BSpace,DeY,SWidth-BSpace*2-BtnW,BtnW,this.PlyTouchView);
        lgUtil.setViewFLayout(DeX,DeY+BtnW/2,SWidth,BtnW/2,this.PlyTimeText);
        {//调整字体
            // The sizes are in pixels: with BtnW 135 the title is 54 px and the time text is 40.5
            // px.
            PlyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnW*0.4f);
            PlyTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnW/2*0.6f);
        }
        {
            // A 0..1000 range is used until the first SetTimeText call replaces it with the
            // duration in milliseconds.
            this.PlyTouchView.MaxValue=1000.f;
            this.PlyTouchView.MinValue=0.f;
            this.PlyTouchView.Value=0.f;
            this.PlyProgressBar.setMax(1000);
            this.PlyProgressBar.setProgress(0);
        }
        this.mEyeView.setEyeModle(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.lgPlayerBreakBtn){
            // The back button stops the player before finishing; the play button only toggles
            // between pause and resume.
            onStopPlay();
            finish();
        }else if(id==R.id.lgPlayerPlayBtn){
            SetPlayBtnState(!PlyPlayBtnFlag);
        }
    }
    private void onStopPlay() {
        if(mAVPlayer!=null)
            if(mAVPlayer.PlayState()!=3){
                mAVPlayer.StopPlay();
                Log.d(TAG, "onStopVodPlay: 停止播放");
            }
    }
    /**
     * Stores the requested state and drives the player to match it, switching the button icon
     * between the two mipmaps.
     */
    private void SetPlayBtnState(boolean Flag) {
        this.PlyPlayBtnFlag=Flag;
        if(this.PlyPlayBtnFlag){
            mAVPlayer.ContinuePlay();
            this.PlyPlayBtn.setBackgroundResource(R.mipmap.horizontal_play);
        }else{
            mAVPlayer.PausePlay();
            this.PlyPlayBtn.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        Log.d(TAG,"点播："+(this.PlyPlayBtnFlag?"播放中":"暂停中")+"   ret:"+-1);
    }
    /*
    * 滑动条
    * */
    @Override
    public void lgTouchViewCallback(float Progress, int Modle) {
        // Modle 1 starts a drag: the hide timer is disarmed and playback pauses. Modle 2 shows the
        // dragged position, taking the time text from PlyTouchView.Value rather than from
        // Progress. Modle 3 ends the drag with a seek.
        switch(Modle)
        {
        case 1://暂停播放
            // -1 disarms the hide timer so the bars stay up during the drag; MyThread checks only
            // for values above zero.
            mThread.mTimeOut=-1;
            SetPlayBtnState(false);
            break;
        case 2://更新进度显示
            this.PlyProgressBar.setProgress((int)Progress);
            SetTimeText((int) PlyTouchView.Value, (int)PlyTouchView .MaxValue);
            break;
        case 3://跳转到选定位置
            // At or past the end, the seek backs off 1000 ms when the duration allows it: a max of
            // 60000 seeks to 59000, while a max of 800 stays at 800.
            if (PlyTouchView.Value >= PlyTouchView.MaxValue) {
                PlyTouchView.Value = PlyTouchView.MaxValue > 1000.f ? PlyTouchView.MaxValue - 1000.f : PlyTouchView.MaxValue;
            }
            mAVPlayer.SeekTimeMs((long)PlyTouchView.Value);
            //跳转完成后可以播放
            SetPlayBtnState(true);
            // Restarts the 4-second hide countdown from the moment of release.
            mThread.mTimeOut = System.currentTimeMillis();
            break;
        }
    }
    /**
     * Splits milliseconds into mm:ss. For example, 125000 ms gives 02:05. Minutes are not capped
     * at 59, so 3725000 ms gives 62:05. It also resets the seek bar's range and position to the
     * values passed in and enables touch on it.
     */
    private void SetTimeText(int CurTimeMs, int TolTimeMs) {
        int Sec = CurTimeMs / 1000;
        int Min = Sec / 60;
        Sec %= 60;
        int CurMinInt = Min;
        int CurSecInt = Sec;

        Sec = TolTimeMs / 1000;
        Min = Sec / 60;
        Sec %= 60;
        int TolMinInt = Min;
        int TolSecInt = Sec;

        String TimeStr = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", CurMinInt, CurSecInt, TolMinInt, TolSecInt);
        this.PlyTimeText.setText(TimeStr);
        this.PlyTouchView.Enable=true;
        this.PlyTouchView.MaxValue=TolTimeMs;
        this.PlyTouchView.MinValue=0.f;
        this.PlyTouchView.Value=CurTimeMs;
        this.PlyProgressBar.setMax(TolTimeMs);
        this.PlyProgressBar.setProgress(CurTimeMs);
    }

    /*
    * 视图接口
    * */
    @Override
    public void lgEyeViewCallbackTouchEven(lgEyeView View, int Even) {
        // Only event code 1 from the player's own eye view toggles the overlay; other codes and
        // other views are ignored.
        if(Even==1){
            if(View==this.mEyeView){
                setPlayGoneView((this.PlyTbrView.getVisibility() == android.view.View.GONE) ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        }
    }
    @Override
    public void lgEyeViewCallbackUpDraw() {
        // Redraws are routed through mHandler so that meter updates run in handleMessage rather
        // than in the callback's caller.
        mHandler.sendEmptyMessage(MSG_UpDraw);
    }
    /*
    * 消息处理
    * */
    private static final int MSG_GONE_TIMEOUT  =1;
    private static final int MSG_UpDraw  =2;
    private static final int MSG_Exit    =3;
    private static final int MSG_UpPlyTIme    =4;
    /**
     * Built with the no-argument constructor during field initialization, so it binds to the
     * Looper of the thread constructing the activity; messages posted by MyThread are handled
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GONE_TIMEOUT:
                    setPlayGoneView(View.GONE);
                    break;
                case MSG_UpDraw:
                    if(mEyeView!=null){
                        boolean Gesture=mEyeView.EnableGesture!=0;
                        boolean TbrView=PlyTbrView.getVisibility()==View.GONE;
                        // The meter shows only when getMscl is true, the top bar is hidden and
                        // gestures are enabled; EnableGesture is 0 for 1280x960 frames.
                        MeterView.setVisibility((mEyeView.getMscl() && TbrView && Gesture) ? View.VISIBLE : View.GONE);
                        MeterView.setRotate(mEyeView.getMoveDxp());
                    }
                    break;
                case MSG_UpPlyTIme:
                {
                    // The time text is refreshed only while PlayState reports 1.
                    if(mAVPlayer.PlayState()!=1)
                        break;
                    long CurPlyTime=mAVPlayer.GetCurTimeMs();
                    long TolPlyTime=mAVPlayer.GetDurTimeMs();
                    SetTimeText((int)CurPlyTime,(int)TolPlyTime);
                }
                break;
            }
        }
    };
    private void stopMThread(){
        if(mThread!=null){
            mThread.IsExit=true;
            // The interrupt ends the 50 ms sleep at once, and the run loop breaks out on
            // InterruptedException; IsExit covers the case where the thread is not asleep.
            mThread.interrupt();
            mThread = null;
        }
    }
    private void startMThread(){
        if(mThread==null){
            mThread = new MyThread();
            mThread.start();
        }
    }
    private class MyThread extends Thread{
        /**
         * A value above 0 is the time the overlay was last shown or released; -1 means no hide is
         * pending. It is volatile because the activity writes it while the loop reads it.
         */
        public volatile long mTimeOut=System.currentTimeMillis();
        public boolean IsExit=false;
        /**
         * Starts at 0, so the first pass after the initial sleep sends a time refresh at once.
         */
        public long upTimems=0;
        @Override
        public void run() {
            while(!IsExit){
                try {
                    //每50毫秒检查一次
                    MyThread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
                long curTimems=System.currentTimeMillis();
                if(curTimems-upTimems>200){//200毫秒更新一次播放时长
                    upTimems=curTimems;
                    mHandler.sendEmptyMessage(MSG_UpPlyTIme);
                }
                long timeOut = mTimeOut;
                if (timeOut > 0) {//等待隐藏超时
                    // If the clock has moved back, the start time is moved to now so the countdown
                    // restarts instead of waiting for the clock to catch up.
                    if(curTimems<timeOut){
                        mTimeOut=curTimems;
                        timeOut=curTimems;
                    }
                    // After more than 4000 ms it sends one hide request and disarms itself until
                    // the overlay is shown again.
                    if ((curTimems - timeOut) > (1000 * 4)) {
                        mTimeOut = -1;
                        mHandler.sendEmptyMessage(MSG_GONE_TIMEOUT);
                    }
                }
            }
        }
    }
    /*
    * 回调
    * */
    @Override
    public void lgAVPlayerStreamCallback(byte[] Data, int Width, int Height) {
        // Frames with no data or a zero size are dropped before the loading spinner is hidden.
        if(mEyeView==null||Data == null|| Width < 1|| Height < 1)
            return;
        if(LoadProgressBar.getVisibility()==View.VISIBLE){
            this.LoadProgressBar.setVisibility(View.GONE);
        }
        if(PWidth!=Width||PHeight!=Height){
            PWidth=Width;
            PHeight=Height;
            // 1280x960 frames get gestures off (0) and aspect fit off; every other size gets
            // gestures 7 and aspect fit on. Both branches reset zoom to the minimum and the move
            // axes to 0.
            if(PWidth==1280&&PHeight==960){
                this.mEyeView.EnableGesture=0;
                this.mEyeView.setZ(this.mEyeView.getMinZ());
                this.mEyeView.setMoveAxes(0,0,0);
                this.mEyeView.setEyeAspectFit(false);
            }else{
                this.mEyeView.EnableGesture=7;
                this.mEyeView.setZ(this.mEyeView.getMinZ());
                this.mEyeView.setMoveAxes(0,0,0);
                this.mEyeView.setEyeAspectFit(true);
            }
        }
        this.mEyeView.DrawYUV(Data, Width, Height);
    }
    @Override
    public void lgAVPlayerSateCallbac(int State) {
        // On state 3 the activity stops the player and closes itself.
        if(State==3){
            mAVPlayer.StopPlay();
            finish();
        }
    }

    /**
     * The parameter named View hides the class name, which is why the constants are written as
     * android.view.View. Showing the bars starts the hide countdown and hiding them disarms it;
     * the meter shows only while the bars are gone and getMscl is true.
     */
    private void setPlayGoneView(int View){
        this.PlyTbrView.setVisibility(View);
        this.PlyStateView.setVisibility(View);
        boolean TbrView=this.PlyTbrView.getVisibility()!=android.view.View.GONE;
        this.MeterView.setVisibility((!(this.mEyeView.getMscl())||TbrView)? android.view.View.GONE : android.view.View.VISIBLE);
        if(mThread!=null){
            mThread.mTimeOut=(View==android.view.View.VISIBLE)?System.currentTimeMillis():-1;
        }
    }
}
