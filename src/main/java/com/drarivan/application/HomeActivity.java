/*
 * Runs the app's home screen: every view is placed at absolute pixel positions computed from the
 * display size, and a bottom tab bar switches between the device page, the message and album
 * fragments, and a "more" list. The device page also hosts a multi-step add-device flow (DID
 * input, reset notice, Wi-Fi direct connect, password input or setup, Wi-Fi config, wait
 * countdown) chosen by VModel. Shared state lives in the lgP2PMange singleton: P2PDev is the
 * device being acted on and P2PDevList backs the list adapter. The static mVModel and mHModel and
 * the action mode mAModel record where the user is and why a connection was started. A user action
 * usually selects a device, calls ConnectP2P or DevLogin, shows one loading dialog and posts a
 * delayed timeout to mHomeHandler; the LgP2P callbacks cancel that timeout and move the flow on. A
 * MyThread runs only between onResume and onPause, drives the countdown animation and refreshes
 * push subscriptions on both lgWipnDps instances.
 */
package com.drarivan.application;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbemex.ppcs_api.DPS_Service;
import com.leethink.badger.BadgeUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.drarivan.Adapter.DevAdapter;
import com.drarivan.Adapter.MoreListAdapter;
import com.drarivan.Adapter.MoreListItem;
import com.drarivan.Fragment.HomeAlbumFrgm;
import com.drarivan.Fragment.HomeMsgFrgm;
import com.drarivan.WipnClientDPS.lgWipnDps;
import com.drarivan.ipcaddcfg.ActivitySelDev;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgAutoCase;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgRefreshListView;
import com.drarivan.myView.lxDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from the loading and prompt dialogs, the push subscription helper, the
 * pull-to-refresh list, the device adapter and every LgP2P device. onResume registers this
 * instance with the dialog, the device manager and the list, and onPause detaches the dialog and
 * list again, so their callbacks only arrive while the screen is in the foreground.
 */
public class HomeActivity extends Activity implements lxDialog.Callback, lgWipnDps.UnSubsceibeCbk,
														lgDialog.lgDialogInterface, lgRefreshListView.IRefreshListener, lgDialogView.lgDialogViewInterface, LgP2P.LgP2PInterface,
														DevAdapter.DevAdapterInterface, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
	private static final String TAG = "HomeActivity";

	/**
	 * What codes for mHomeHandler. MSG_CntTimeOut is posted with a delay after each connect or
	 * login attempt and is removed by the password callback or by dismissing the dialog, so it
	 * only fires when no answer came back in time.
	 */
	private static final int MSG_CntTimeOut = 1;//连接......超时计数（点击切换都是用的这个）
	private static final int MSG_WaitCntTime = 2;
	private static final int MSG_UpdataList = 3;
	private static final int MSG_onRefresh = 4;
	private static final int MSG_FinishRefresh = 5;
	private static final int MSG_GotoList = 6;
	private static final int MSG_GotoMainAct = 7;
	private static final int MSG_RtosWaitUp = 8;

	/**
	 * Id given to the lxDialog loading box while a push subscription is toggled; onlxDialogTimeOut
	 * matches it to show the timeout toast.
	 */
	private static final int DialogMsgSetPush = 0x201;
	/**
	 * Copied into WaitCntTime whenever the WaitCnt page opens; MyThread lowers it by one each
	 * second, so the countdown runs 120, 119 … 0 and then stops at -1.
	 */
	private static final int WAIT_CNT_TIME = 120;//(秒) 等待计时时间

	/**
	 * Ids passed to lgDialogXxh.show; the same id comes back as mID in lgDialogCallback, which
	 * uses it to decide what the Commit button does.
	 */
	private static final int P2P_INPUT_PWD = 10;//输入密码
	private static final int P2P_SET_PWD = 11;//设置密码
	private static final int P2P_WIFI_CFT = 12;//WIFI配置
	private static final int P2P_DEL_DEV = 13;//删除设备

	/**
	 * Request codes for ActivityCompat.requestPermissions; onRequestPermissionsResult maps each
	 * back to its boolean flag.
	 */
	private static final int CODE_FOR_WRITE_PERMISSION_ID = 1;//写入SD卡权限申请
	private static final int CODE_ACCESS_FINE_LOCATION_ID = 2;//位置权限申请

	/**
	 * Both ratios scale with screen height: at 2000 px high the spacing unit B is 50 px and the
	 * top and bottom bars are 200 px each.
	 */
	private static final float IndSl = 0.025F;//间距占屏幕高度的比例
	private static final float TVHSl = 0.1F;//顶部/底部栏占屏幕高度的比例

	private static final int COLOR_LINE_BLUE = -12002894;
	private static final int COLOR_POINT = -4210753;
	private static final int COLOR_TEXT = -6710887;

	/**
	 * Static, so the page and tab outlive this instance; onResume re-applies both, and handler
	 * messages compare against them.
	 */
	private static VModel mVModel = VModel.List;//视图模式控制：列表、重置、输入
	public static HModel mHModel = HModel.Dev;//主视图模式控制：设备、消息、更多
	private DisplayMetrics dmSize = null;//屏幕尺寸

	private static final int REQUEST_CODE = 100;//request code
	private static final int REQUEST_IMAGE = 200;//request code
	/**
	 * When true, leaving the DID input page reopens the QR scanner instead of returning to the
	 * device list.
	 */
	private static boolean GotoCaptureActivity = false;//是否从二维码扫描界面进入DID输入界面

	/**
	 * P2PDev on this shared manager is the one device the current flow acts on; other activities
	 * opened from here read it.
	 */
	public lgP2PMange P2PMange = lgP2PMange.getInstance();//P2P管理类
	/**
	 * Two push helpers built with false and true; both load their token in onCreate, hold a wake
	 * lock while paused, and are re-initialized every 2 seconds by MyThread. Only mRtosDps is used
	 * for per-device subscribe and unsubscribe.
	 */
	private lgWipnDps mLinuxDps = new lgWipnDps(false);
	private lgWipnDps mRtosDps = new lgWipnDps(true);

	/**
	 * Why the current connect or login was started; the password callbacks branch on it to decide
	 * which screen follows a successful login.
	 */
	private enum AModel//动作模式
	{
		Null,DevAdd,SetDev,ToPlay,ToVod,
	}

	public enum HModel//可视化模式
	{
		Dev,Msg,Album, More,
	}

	private enum VModel//可视化模式
	{
		/**
		 * Which page of the device tab is visible; setMyDevViewModel hides every page and then
		 * shows the one chosen.
		 */
		List,InputDid,Reset,CntWiFi,InputPwd,SetPwd,CfgWiFi,WaitCnt,
	}

	//外部界面返回回调接口
	public lgBackPressedInterFace BackPressedInterFace = null;

	private AModel mAModel = AModel.Null;

	private boolean bCfgWiFiPwdSH = false;//配置WIFI密码 显示/影藏
	/**
	 * -1 means no countdown is running; the handler and MyThread both stop animating once it drops
	 * below zero.
	 */
	private int WaitCntTime = -1;//等待计时
	/**
	 * Holds W - 2B; besides the list, the reset, Wi-Fi and config pages reuse it as the width of
	 * their wide buttons and texts.
	 */
	private float DevListViewH = 0;// 设备列表宽度
	/**
	 * Set in lgFindMyDevView to loginH / 6.5; half of it is used as the corner radius, which turns
	 * each square dot into a circle.
	 */
	private float WaitPointH = 0;//等待动态圆点H
	/**
	 * DID the flow expects Wi-Fi info for: set before the Wi-Fi config prompt and in onPwdOk from
	 * the DID field, matched in CallbackWiFiInFo and cleared there.
	 */
	private String AddDevDid = null;//正在添加的设备DID

	/**
	 * Only one loading dialog is kept: every path closes the old one before creating a new one.
	 */
	public Dialog DialogView = null;//全局显示界面

	/*顶部界面*/
	private FrameLayout MyDevView = null;
	private FrameLayout MyMoreView = null;
	private FrameLayout FrgmLayout = null;
	private FrameLayout InputView = null;
	private EditText IdEditText = null;
	private EditText PwdEditText = null;
	private ImageView IdEditImg = null;
	private Button StartAddBtn = null;

	/*无设备时显示画面*/
    private FrameLayout EmptyView = null;
    private ImageView EmptyImg = null;
	private TextView EmptyText = null;
	private TextView AddDevBtn1 = null;

	/*有设备时显示画面*/
	private lgRefreshListView RefreshListView = null;//刷新列表
	private DevAdapter devAdapter = null;

	private FrameLayout DevResetView = null;//设备初始化完成显示
	private ImageView ResetViewImg = null;
	private TextView ResetViewText = null;
	private Button ResetViewNextBtn = null;
	private TextView ResetViewToWiFiBtn = null;

	private FrameLayout WiFiCntView = null;//WIFI直连界面
	private ImageView WiFiCntViewImg = null;
	private TextView WiFiCntViewText = null;
	private Button WiFiCntBtn = null;
	private Button WiFiCntNextBtn = null;

	/*登录密码设置界面（成功设备后）*/
	private FrameLayout SetPwdView = null;
	private EditText SetPwdIptEdit = null;
	private EditText SetPwdCftEdit = null;
	private ImageView SetPwdIptEditImg = null;
	private ImageView SetPwdCftEditImg = null;
	private Button SetPwdBtn = null;

	/*配置WiFi(AP模式下)*/
	private FrameLayout CfgWiFiView = null;
	private ImageView CfgWiFiViewImg = null;
	private EditText CfgWiFiNameEdit = null;
	private EditText CfgWiFiPwdEdit = null;
	private TextView CfgWiFiText = null;
	private ImageView CfgWiFiNameImg = null;
	private ImageView CfgWiFiPwdImg = null;
	private ImageView CfgWiFiPwdSHBtn = null;
	private Button CfgWiFiNextBtn = null;

	/*等待主控连接网络*/
	private FrameLayout WaitCntDevView = null;
	private ImageView PointView0 = null;
	private ImageView PointView1 = null;
	private ImageView PointView2 = null;
	private ImageView PointView3 = null;
	private ImageView WaitCntDevImg = null;
	private ImageView WaitCntWiFiImg = null;
	private TextView WaitCntTimeText = null;
	private TextView WaitCntMinText = null;
	private TextView WaitCntBtmText = null;

	/*更多界面 界面*/
	private ListView MyMoreListView = null;//刷新列表
	private MoreListAdapter mMoreListAdapter = null;
	private List<MoreListItem> mMoreList = new ArrayList<>();

	/*头部界面*/
	private FrameLayout TopView = null;
	private Button ReturnBtn = null;
	private TextView myDevText = null;
	private Button AddDevBtn = null;

	/*底部界面*/
	public FrameLayout BotmView = null;
	private FrameLayout DevBtn = null;
	private FrameLayout MsgBtn = null;
	private FrameLayout AlbumBtn = null;
	private FrameLayout MoreBtn = null;
	private ImageView DevImg = null;
	private ImageView MsgImg = null;
	private ImageView AlbumImg = null;
	private ImageView MoreImg = null;
	private TextView DevBtnText = null;
	private TextView MsgBtnText = null;
	private TextView AlbumBtnText = null;
	private TextView MoreBtnText = null;

	/*通用提示框界面*/
	private lgDialog lgDialogXxh = null;
	/**
	 * Parsed from the launching intent and acted on once by MSG_GotoMainAct after the device list
	 * is loaded.
	 */
	private NotifInFo mNotifInFo = null;//推送消息内容

	private boolean AccessFineLocation = false;//位置权限申请
	private boolean WRiteExternalEnable = false;//写入SD卡权限申请
	private boolean mPwdIputShow = false;
	private boolean mPwdConfirmShow = false;
	/**
	 * Set in onHomeAddDevBtnClick from the current Wi-Fi name; true sends the user to device type
	 * selection, false to the scanner or DID input.
	 */
	private boolean IsNewAddType = true;

	/**
	 * Time of the last back press on the list page; a second press within 2000 ms quits.
	 */
	private long ExitTimeOut = 0;//上次点击返回的时间
	private boolean unusedFlag = false;

	@TargetApi(28)
	public void getNotchParams() {
		View decorView = getWindow().getDecorView();
		decorView.post(new Runnable() {
			@Override
			public void run() {
				DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
				if (displayCutout != null) {
					//安全区域距离屏幕左边的距离 SafeInsetLeft
					Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
					//安全区域距离屏幕右部的距离 SafeInsetRight
					Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
					//安全区域距离屏幕顶部的距离 getSafeInsetTop
					Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
					//安全区域距离屏幕底部的距离 getSafeInsetBottom
					Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
					//获取刘海屏数组
					List<Rect> rects = displayCutout.getBoundingRects();
					//若不为空，则表明该手机采用了刘海屏
					if (rects == null || rects.size() == 0) {
						Log.e("TAG", "不是刘海屏");
					} else {
						Log.e("TAG", "刘海屏数量:" + rects.size());
						for (Rect rect: rects) {
							Log.e("TAG", "刘海屏区域：" + rect);
						}
					}
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean hasPermissionGranted = false;//有权限已通过
		for (int i = 0; i < permissions.length; i++)
		{
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
			{
				//只要有一个权限被授予
				hasPermissionGranted = true;
				break;
			}
		}
		if (hasPermissionGranted)
		{
			switch (requestCode)
			{
				case CODE_FOR_WRITE_PERMISSION_ID:// 成功
					WRiteExternalEnable = true;
					break;
				case CODE_ACCESS_FINE_LOCATION_ID:// 成功
					AccessFineLocation = true;
					break;
			}
		}
	}

	// 重新启动Activity
	private void ReStartActivity()
	{
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * 通过PackageManager获取应用程序名称 label
	 *
	 * @param context
	 * @return
	 */
	static String getAppName(Context context)
	{
		// Resolves the application label through its resource id; returns null when the package
		// lookup throws NameNotFoundException.
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent must come first because goToMainActivity reads getIntent(); otherwise the
		// notification of the earlier intent would be parsed again.
		super.onNewIntent(intent);
		int Tmp = 0;
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 推送处理 " + Tmp);
		if (intent != null)
		{
			setIntent(intent);
			Tmp = 0;
			mNotifInFo = goToMainActivity(Tmp);
		}
	}

	/**
	 * 解析推送打开时携带的消息
	 *
	 * @param Msg 调用来源
	 */
	private NotifInFo goToMainActivity(int Msg)
	{
		// Reads the "XXH" extra as JSON. It needs an "ID" plus a non-empty "FILE" or, failing
		// that, "file" key; a missing extra, bad JSON, a missing ID or an empty file all give
		// null. For example {"ID":"A1","file":"x.jpg"} yields NotifInFo("A1", "x.jpg").
		String MsgStr = getIntent().getStringExtra("XXH");
		if (MsgStr == null)
		{
			return null;
		}
		NotifInFo mNotifInFo = null;//推送消息内容
		try
		{
	        // The regex "\\\\" matches a single backslash, so every backslash is dropped:
	        // {\"ID\":\"A1\"} becomes {"ID":"A1"} and then parses.
	        MsgStr = MsgStr.replaceAll("\\\\","");
	        JSONObject mJSONObject = new JSONObject(MsgStr);
			String ID = mJSONObject.getString("ID");
			String FILE = null;
			try
			{
				FILE = mJSONObject.getString("FILE");
			}
			catch (Exception e)
			{
				try
				{
					FILE = mJSONObject.getString("file");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}

			// A notification without a file name is ignored and null is returned even though the
			// ID parsed.
			if (FILE != null && !FILE.equals(""))
			{
				mNotifInFo = new NotifInFo(ID, FILE);
			}
		}
		catch (JSONException e)
		{
		}
		return mNotifInFo;
	}

	/**
	 * 系统授权
	 *
	 * @return if the context has permission return true, else return false.
	 */
	public boolean RequestPower(String PLISTINT, int CODE, boolean bRequest)
	{
		//判断是否具有权限
		String[] permissions = {PLISTINT};
		// Returns true only when the permission is already held. If it isn't and bRequest is true,
		// the system prompt is started but false is still returned; the answer arrives later in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, PLISTINT) != PackageManager.PERMISSION_GRANTED)
		{
			if (bRequest)
			{
				ActivityCompat.requestPermissions(this, permissions, CODE);
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		lgLc.InitLocaleLanguage(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_home);
		lgUtil.SetAttributes(this, true);

		BaseApplication.getInstance().addActivity(this);

		// Checks only, without prompting; the prompts are shown later from the add, play and
		// download clicks.
		this.AccessFineLocation = RequestPower(Manifest.permission.ACCESS_FINE_LOCATION, CODE_ACCESS_FINE_LOCATION_ID, false);
		this.WRiteExternalEnable = RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, false);

		// The notification is only stored here; it is acted on when MSG_GotoMainAct runs after
		// onResume loads the device list.
		mNotifInFo = goToMainActivity(1);
		lgWipnDps.loadData(this);
		lgWipnDps.showApi();
		mLinuxDps.LoadDpsToken(this);
		mRtosDps.LoadDpsToken(this);

		// 二维码功能初始化
		ZXingLibrary.initDisplayOpinion(this);
		// 获取屏幕尺寸
		dmSize = getResources().getDisplayMetrics();

		// The lgFind* calls must run before the two set*ViewModel calls, which dereference the
		// views found here; lgFindMyDevView also creates devAdapter.
		lgFindTopView(dmSize);
		lgFindMyDevView(dmSize);
		lgFindBotmView(dmSize);
		lgFindMyMoreView(dmSize);
		lgFindIputDialog(dmSize);

		setHmoeViewModel(HModel.Dev);
		setMyDevViewModel(VModel.List);
	}
	
	private void lgFindIputDialog(DisplayMetrics dmSize)
	{
		float H = dmSize.heightPixels;
		float W = dmSize.widthPixels;
		lgDialogXxh = (lgDialog) findViewById(R.id.lgDialogXxh);
		setViewFLayout(0, 0, W, H, lgDialogXxh);
	}

	@Override
	public void lgDialogCallback(lgDialog mLgDialog, lgDialog.Even mEven, int mID)
	{
		// Commit runs the action for the dialog id; any other event only clears both error flags
		// so a later failure shows no stale toast.
		if (mEven == lgDialog.Even.Commit)//确认
		{
			switch (mID)
			{
				case P2P_INPUT_PWD:
					if (P2PMange.P2PDev == null)
					{
						Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 设备为空，无法登陆");
					}
					else
					{
						String Pwd = mLgDialog.getIputText(0);
						// Set before retrying so that, if this login fails too, onPwdError shows
						// exactly one "wrong password" toast.
						IsShowPwdError = true;
						P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, Pwd);
					}
					break;
				case P2P_SET_PWD:
					if (P2PMange.P2PDev == null)
					{
						Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 设备为空，无法登陆");
					}
					else
					{
						String Str1 = mLgDialog.getIputText(0);
						String Str2 = mLgDialog.getIputText(1);
						// Both inputs must match and be at least 4 characters: "123" twice is
						// rejected, "1234" twice is sent to SetDevPwd.
						if (!Str1.equals(Str2))
						{
							lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptMismatch));//两次输入的密码不匹配
						}
						else if (Str1.length() < 4)
						{
							lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_Iptlt4Word));
						}
						else
						{
							Str1 = mLgDialog.getIputText(1);
							P2PMange.P2PDev.SetDevPwd(P2PMange.P2PDev.P2PCntx, Str1);
						}
					}
					break;
				case P2P_WIFI_CFT://WIFI配置
				{
					// Opens DevSetUpActivity in its Wi-Fi config mode; IsHomeToSetView = 1 marks
					// that it was opened from this screen.
					mLgDialog.dismiss();
					P2PMange.mSMode = DevSetUpActivity.SMode.WiFiCig;
					P2PMange.IsHomeToSetView = 1;
					Intent mIntent = new Intent();
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mIntent.setClass(HomeActivity.this, DevSetUpActivity.class);
					startActivity(mIntent);
					break;
				}
                case P2P_DEL_DEV:
                    {
                        // Removes the device from the saved list, clears the selection, refreshes
                        // the adapter and switches between list and empty view depending on what
                        // is left.
                        P2PMange.lgRemoveDevList(this, P2PMange.P2PDev);

                        P2PMange.P2PDev = null;
                        if(devAdapter!=null){
                            devAdapter.notifyDataSetChanged();
                        }

                        if(P2PMange.P2PDevList.size()>0){
                            EmptyView.setVisibility(View.GONE);
                            RefreshListView.setVisibility(View.VISIBLE);
                        }
                        else{
                            RefreshListView.setVisibility(View.GONE);
                            EmptyView.setVisibility(View.VISIBLE);
                        }
                        mLgDialog.dismiss();
                    }
                    break;
			}
		}
		else//取消，关闭
		{
			IsShowPwdError = false;
			isShowError = false;
		}
	}

	private void lgDialogShow(int ID)
	{
		switch (ID)
		{
			case P2P_INPUT_PWD:
				lgDialogXxh.setCommitText(lgLc.Str(this, R.string.lgDBtn_Determine));
				lgDialogXxh.setInputType(lgInputView.Type.PASW);
				lgDialogXxh.show(lgDialog.Type.Iput1, P2P_INPUT_PWD,
						lgLc.Str(this, R.string.lgDTitle_LoginPwdError),
						lgLc.Str(this, R.string.lgDIptHint_PlsReIptPwd));
				break;
			case P2P_SET_PWD:
				lgDialogXxh.setCommitText(lgLc.Str(this, R.string.lgDBtn_Determine));
				lgDialogXxh.setInputType(lgInputView.Type.PASW, lgInputView.Type.PASW);
				lgDialogXxh.show(lgDialog.Type.Iput2, P2P_SET_PWD,
						lgLc.Str(this, R.string.lgDTitle_Prompt),
						lgLc.Str(this, R.string.lgDIptHint_PlsReIptNewPwd),
						lgLc.Str(this, R.string.lgDIptHint_PlsReIptNewPwd));
				break;
			case P2P_WIFI_CFT:
				lgDialogXxh.setCommitText(lgLc.Str(this, R.string.lgDBtn_NextStep));
				lgDialogXxh.show(lgDialog.Type.Prompt, P2P_WIFI_CFT,
						lgLc.Str(this, R.string.lgDTitle_Prompt),
						String.format(Locale.ENGLISH, lgLc.Str(this, R.string.lgDPrompt_IsGotoCnfigWiFi), AddDevDid));
				break;
            case P2P_DEL_DEV:
				lgDialogXxh.show(lgDialog.Type.Prompt, P2P_DEL_DEV,
						lgLc.Str(this, R.string.lgDTitle_Prompt),
						String.format(Locale.ENGLISH, lgLc.Str(this, R.string.lgDPrompt_MakeSureDelDev), P2PMange.P2PDev.Name, P2PMange.P2PDev.Did));
                break;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		// Re-registers this activity with the dialog, the device manager and the list, and starts
		// MyThread.
		super.onResume();

		lgDialogXxh.Interface = this;//一直就监听注册的
		P2PMange.lgSetDevInterface(this);//注册设备回调

		RefreshListView.setInterface(this);//注册刷新回调
		startMThread();

		// Returning to the Wi-Fi connect page while adding (for example from system Wi-Fi
		// settings) starts a fresh connection to the DID still in the input field, with a 15 s
		// timeout. An empty DID returns early, which also skips the view refresh and list loading
		// below.
		if (mAModel == AModel.DevAdd && mVModel == VModel.CntWiFi)
		{
			//直连设备 立马开始连接
			if (IdEditText == null || IdEditText.getText().toString().equals("") || IdEditText.getText().toString().length() < 1)
			{
				return;
			}
			// Any previous device is detached, disconnected and destroyed before a new LgP2P is
			// built for the same DID.
			if (P2PMange.P2PDev != null)
			{
				P2PMange.P2PDev.Interface = null;
				P2PMange.P2PDev.DisConnectP2P(P2PMange.P2PDev.P2PCntx);
				P2PMange.P2PDev.DestroyLgP2P();
				P2PMange.P2PDev = null;
			}
			P2PMange.P2PDev = new LgP2P(this, IdEditText.getText().toString(), IdEditText.getText().toString(), null, "1");
			P2PMange.P2PDev.Interface = this;
			P2PMange.P2PDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
			lgDialogView.closeDialog(DialogView);
			DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Connecting));
			mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 15000);
		}
		setHmoeViewModel(HomeActivity.mHModel);

		if (HomeActivity.mHModel == HModel.Dev)
		{
			setMyDevViewModel(HomeActivity.mVModel);

			//当前连接的WiFi为新添加设备的热点时, 提示配置WiFi
			String ConnectSSID = lgUtil.getWiFiName(this);
			// When the phone is joined to the hotspot named after the newly added device, the
			// Wi-Fi config prompt is shown once; clearing NewAddIpcDid stops it from appearing on
			// the next resume.
			if (ConnectSSID != null && ConnectSSID.equals(P2PMange.NewAddIpcDid))
			{
				P2PMange.P2PDev = P2PMange.lgGetDev(P2PMange.NewAddIpcDid);
				AddDevDid = P2PMange.NewAddIpcDid;
				lgDialogShow(P2P_WIFI_CFT);
				P2PMange.NewAddIpcDid = null;
			}

		}

		lgLoadDevList();
	}

	/**
	 * 读取列表设备
	 */
	private void lgLoadDevList()
	{
		if (P2PMange.P2PDevList.size() < 1)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					P2PMange.lgReadDevList(HomeActivity.this);
					mHomeHandler.sendEmptyMessage(MSG_onRefresh);
					mHomeHandler.sendEmptyMessage(MSG_GotoMainAct);
				}
			}).start();
		}
		else
			{
				mHomeHandler.sendEmptyMessage(MSG_onRefresh);
				mHomeHandler.sendEmptyMessage(MSG_GotoMainAct);
			}
	}

	@Override
	protected void onPostResume()
	{
		// Releases the wake locks taken in onPause, resets DPS_Service.count to zero and clears
		// the launcher badge count.
		super.onPostResume();

        mLinuxDps.releaseWakeLock();
        mRtosDps.releaseWakeLock();
		DPS_Service.count = 0;
		BadgeUtil.resetBadgeCount(getApplicationContext());

	}

	@Override
	protected void onPause()
	{
		// The thread is stopped and the listeners detached before super.onPause(); both push
		// helpers then hold a wake lock while the screen is in the background.
		stopMThread();
		lgDialogXxh.Interface = null;//一直就监听注册的
		RefreshListView.setInterface(null);
		super.onPause();
        mLinuxDps.acquireWakeLock(this);
        mRtosDps.acquireWakeLock(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Walks the list backwards so remove(i) never shifts an entry that hasn't been visited
		// yet. Only devices with a non-zero P2PCntx are closed and removed; the rest stay in the
		// list.
		LgP2P.FreeAudioCapture();
		if(P2PMange!=null){
			if(P2PMange.P2PDevList!=null){
                for(int i=P2PMange.P2PDevList.size()-1;i>=0;i--){
                    LgP2P mdev = P2PMange.P2PDevList.get(i);

					if(mdev!=null && mdev.P2PCntx!=0){
						mdev.Interface = null;
						if(mdev.mlgDb!=null){
							mdev.mlgDb.Close();
						}
						mdev.DestroyLgP2P();
                        P2PMange.P2PDevList.remove(i);
                    }
                }
            }
		}
		BaseApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void DevAdapterItemClickCallback(LgP2P mLgP2P, DevAdapter.Even mEven)
	{
		boolean ToDev = false;
		if (mEven == DevAdapter.Even.Play)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 流播放 DID:" + (mLgP2P==null?"null":mLgP2P.Did));

			// Play and download both need storage permission; the first click may only show the
			// system prompt and return.
			if (!WRiteExternalEnable)
			{
				WRiteExternalEnable = RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, true);
				if (!WRiteExternalEnable)
				{
					return;
				}
			}

			P2PMange.P2PDev = mLgP2P;
			// Devices for which IsRtosIpc(Did) returns 1 open MainActivity straight away without a
			// login here.
			if(P2PMange.P2PDev != null && LgP2P.IsRtosIpc(P2PMange.P2PDev.Did) == 1){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(this, MainActivity.class);
				startActivity(mIntent);
			}
			else {
				mAModel = AModel.ToPlay;
				ToDev = true;
			}
		}
		else if(mEven == DevAdapter.Even.Del)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 删除设备按钮");
			P2PMange.P2PDev = mLgP2P;
			lgDialogShow(P2P_DEL_DEV);
		}
		else if(mEven == DevAdapter.Even.Set)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 设置按钮");
			P2PMange.P2PDev = mLgP2P;
			mAModel = AModel.SetDev;
			// With CntState() below 2 setup opens at once; at 2 or above the device must log in
			// first, and onPwdOk then opens setup because mAModel is SetDev.
			if(P2PMange.P2PDev != null && P2PMange.P2PDev.CntState()<2)
			{
				P2PMange.mSMode = DevSetUpActivity.SMode.Main;
				P2PMange.IsHomeToSetView = 1;
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(this, DevSetUpActivity.class);
				startActivity(mIntent);
			}
			else {
				ToDev = true;
			}
		}
		else if(mEven == DevAdapter.Even.Vod)
		{
			if (!WRiteExternalEnable)
			{
				WRiteExternalEnable = RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_FOR_WRITE_PERMISSION_ID, true);
				if (!WRiteExternalEnable)
				{
					return;
				}
			}
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 下载/点播");
			// Download is refused only when the device is neither online nor an IsRtosDev device.
			if (!mLgP2P.DevIsOnLine(mLgP2P.P2PCntx) && !mLgP2P.IsRtosDev(mLgP2P.P2PCntx))
			{
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.SetUpSdCar_OffLine));
			} else {
				P2PMange.P2PDev = mLgP2P;
				mAModel = AModel.ToVod;
				ToDev = true;
			}
		}
		else if(mEven == DevAdapter.Even.Pus)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 订阅消息");
			// The 15 s loading box is closed by onSetPushMsg when the subscribe or unsubscribe
			// callback reports success, or by onlxDialogTimeOut otherwise. The current PushMsg
			// value decides which way the toggle goes.
			mDialog.showLoad(this, DialogMsgSetPush, 15000, getString(R.string.ShowMsg_Switching));
			if (mLgP2P.PushMsg)
			{
				mRtosDps.lgUnSubscribe(mLgP2P.Did, this);
			}
			else
			{
				mRtosDps.lgSubscribe(mLgP2P.Did, this);
			}
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] Push " + mLgP2P.PushMsg);
		}
		else if (mEven == DevAdapter.Even.Alm)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 点击 警报配置");
			P2PMange.P2PDev = mLgP2P;
			P2PMange.IsHomeToSetView = 1;
			P2PMange.mSMode = DevSetUpActivity.SMode.RtosSetAler;
			lgUtil.GotoActivity(this, DevSetUpActivity.class, null);
		}
		// With CntState() of 2 or more, a DevLogin result above 0 means a reply is pending, so a
		// loading box and 15 s timeout are shown until CallbackDevPwdInFo answers; a result of 0
		// or less, a lower state or a null device fall back to doConectP2P, which returns at once
		// on null.
		if (ToDev)
		{
			if(P2PMange.P2PDev != null && P2PMange.P2PDev.CntState() >=2)
			{
				P2PMange.P2PDev.Interface = this;
				int Tmp = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Pwd);
				if(Tmp<=0)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] Rtos.手动点击屏幕 设备列表界面，检测到没连接，开始建立连接："+ P2PMange.P2PDev.Did);
					doConectP2P(P2PMange.P2PDev);
				}
				else
				{
					lgDialogView.closeDialog(DialogView);
					DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_HoldOn));
					mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 15000);
				}
			}
			else
			{
				Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] Linux.手动点击屏幕 设备列表界面，检测到没连接，开始建立连接：" + ((P2PMange.P2PDev==null)?"":P2PMange.P2PDev.Did));
				doConectP2P(P2PMange.P2PDev);
			}
		}
	}

	/**
	 * 初始化Top视图
	 * @param dmSize
	 */
	private void lgFindTopView(DisplayMetrics dmSize)
	{
		// The top bar is 10% of the screen high and its items sit on its lower part. At H = 2000:
		// h = 200, Margin = 150 and Y = 50, so the return and add buttons are 150 px squares at x
		// = 0 and x = W - 150, the title fills the W - 300 between them, and its text is 75 px.
		float H, W, h, Margin, Y;
		/*Find.**********/
		TopView = findViewById(R.id.HoemTopView);
		this.ReturnBtn = findViewById(R.id.HomeReturnBtn);
		this.myDevText = findViewById(R.id.HoemDevText);
		this.AddDevBtn = findViewById(R.id.HomeAddDevBtn);

		H = dmSize.heightPixels;
		W = dmSize.widthPixels;
		h = H * TVHSl;
		Margin = 3 * h / 4;
		Y = h - Margin;

		setViewFLayout(0, 0, W, h, TopView);
		setViewFLayout(0, Y, Margin, Margin, ReturnBtn);
		setViewFLayout(Margin, Y, W - Margin * 2, Margin, myDevText);
		setViewFLayout(W-Margin, Y, Margin, Margin, AddDevBtn);

		this.myDevText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2);
		this.myDevText.setMaxWidth((int)(W-Margin*2));
	}

	/**
	 * 初始化Botm视图
	 * @param dmSize
	 */
	private void lgFindBotmView(DisplayMetrics dmSize)
	{
		float H, W, h, Margin, Y;
		/*Find.**********/
		this.BotmView = findViewById(R.id.HoemBotmView);
		this.DevBtn   = findViewById(R.id.HomeDevBtn);
		this.MsgBtn   = findViewById(R.id.HomeMsgBtn);
		this.AlbumBtn = findViewById(R.id.HomeAlbumBtn);
		this.MoreBtn  = findViewById(R.id.HomeMoreBtn);
		this.DevImg   = findViewById(R.id.HomeDevImg);
		this.MsgImg   = findViewById(R.id.HomeMsgImg);
		this.AlbumImg = findViewById(R.id.HomeAlbumImg);
		this.MoreImg  = findViewById(R.id.HomeMoreImg);
		this.DevBtnText    = findViewById(R.id.HomeDevBtnText);
		this.MsgBtnText    = findViewById(R.id.HomeMsgBtnText);
		this.AlbumBtnText  = findViewById(R.id.HomeAlbumBtnText);
		this.MoreBtnText   = findViewById(R.id.HomeMoreBtnText);

		H = dmSize.heightPixels;
		W = dmSize.widthPixels;
		h = H*TVHSl;
		Margin = h*0.15f;
		float fH = (h - Margin*2)/3;

		// The bar is pinned to the bottom edge, from H - h down to H.
		Y = H - h;
		float btn = W/4;

		setViewFLayout(0, Y, W, h, BotmView);

		setViewFLayout(0 + btn*0, 0, btn, h, DevBtn);
		setViewFLayout(0 + btn*1, 0, btn, h, MsgBtn);
		setViewFLayout(0 + btn*2, 0, btn, h, AlbumBtn);
		setViewFLayout(0 + btn*3, 0, btn, h, MoreBtn);

		// Y is reused here as the x offset that centres the icon in its tab: with W = 1080, btn =
		// 270 and (270 - 93.3) / 2 ≈ 88.3.
		Y = (btn - fH*2)/2;
		setViewFLayout(Y, Margin, fH*2, fH*2, DevImg);
		setViewFLayout(Y, Margin, fH*2, fH*2, MsgImg);
		setViewFLayout(Y, Margin, fH*2, fH*2, AlbumImg);
		setViewFLayout(Y, Margin, fH*2, fH*2, MoreImg);

		Y = Margin + fH*2;
		setViewFLayout(0, Y, btn, fH, DevBtnText);
		setViewFLayout(0, Y, btn, fH, MsgBtnText);
		setViewFLayout(0, Y, btn, fH, AlbumBtnText);
		setViewFLayout(0, Y, btn, fH, MoreBtnText);

		DevBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fH/1.5f);
		MsgBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fH/1.5f);
		AlbumBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fH/1.5f);
		MoreBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fH/1.5f);
	}

	public void onHomeInputDidClenaImgClick(View v)
    {
    	IdEditText.setText("");
	}

	public void onHomeSetPwdInputEditImgClick(View v)
	{
		int id = v.getId();
		if (id == R.id.HomeSetPwdInputEditImg)
		{
			mPwdIputShow = !mPwdIputShow;
			if(mPwdIputShow)
			{
				SetPwdIptEdit.setInputType(InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				SetPwdIptEditImg.setBackgroundResource(R.mipmap.set_eye_open);
			}
			else
			{
				SetPwdIptEdit.setInputType(InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
				SetPwdIptEditImg.setBackgroundResource(R.mipmap.set_eye_close);
			}
		}
		else if (id == R.id.HomeSetPwdConfirmEditImg)
		{
			mPwdConfirmShow = !mPwdConfirmShow;
			if(mPwdConfirmShow)
			{
				SetPwdCftEdit.setInputType(InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				SetPwdCftEditImg.setBackgroundResource(R.mipmap.set_eye_open);
			}
			else
			{
				SetPwdCftEdit.setInputType(InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_PASSWORD);
				SetPwdCftEditImg.setBackgroundResource(R.mipmap.set_eye_close);
			}
		}
	}

	/**
	 * 初始化设备界面及添加设备各步骤的视图
	 * @param dmSize
	 */
	private void lgFindMyDevView(DisplayMetrics dmSize)
	{
		float H, W, h, Margin, Y, B;
		/*Find.DevView******/
        FrgmLayout = findViewById(R.id.HomeFrgmLayout);
		this.MyDevView = findViewById(R.id.HoemMyDevView);
		/*Find.InputView******/
		this.InputView = findViewById(R.id.HoemInputView);//输入DID
		this.IdEditText = findViewById(R.id.HomeInputDid);
		this.PwdEditText = findViewById(R.id.HomeInputPwd);
		this.IdEditImg = findViewById(R.id.HomeInputDidClenaImg);
		this.StartAddBtn = findViewById(R.id.HomeStartAddBtn);
		/*Find.EmpView******/
		this.EmptyView = findViewById(R.id.HoemEmptyView);//无设备时显示
		this.EmptyImg  = findViewById(R.id.HoemEmptyImg);
		this.EmptyText = findViewById(R.id.HoemEmptyText);
		this.AddDevBtn1 = findViewById(R.id.HomeAddDevBtn1);
		/*Find.ListRefresh******/
		this.RefreshListView = findViewById(R.id.HoemRefreshableView);//下拉刷新列表
		/*Find.ResetView******/
		this.DevResetView = findViewById(R.id.HoemResetDevView);//复位完成界面
		this.ResetViewImg = findViewById(R.id.HoemResetViewImg);
		this.ResetViewText = findViewById(R.id.HoemResetViewText);
		this.ResetViewNextBtn = findViewById(R.id.HomeResetViewNextBtn);
		this.ResetViewToWiFiBtn = findViewById(R.id.HomeToWiFiConnetBtn);
		/*Find.WiFiCntView******/
		this.WiFiCntView = findViewById(R.id.HoemWiFiCntView);//WiFi连接界面
		this.WiFiCntViewImg = findViewById(R.id.HoemWiFiViewImg);
		this.WiFiCntViewText = findViewById(R.id.HoemWiFiViewText);
		this.WiFiCntBtn = findViewById(R.id.HoemWiFiCntBtn);
		this.WiFiCntNextBtn = findViewById(R.id.HoemWiFiCntToSetPwdBtn);

		/*Find.SetPwdView******/
		this.SetPwdView = findViewById(R.id.HomeSetPwdView);//设备密码设置
		this.SetPwdIptEdit = findViewById(R.id.HomeSetPwdInputEdit);
		this.SetPwdCftEdit = findViewById(R.id.HomeSetPwdConfirmEdit);
		this.SetPwdIptEditImg = findViewById(R.id.HomeSetPwdInputEditImg);
		this.SetPwdCftEditImg = findViewById(R.id.HomeSetPwdConfirmEditImg);
		this.SetPwdBtn = findViewById(R.id.HomeSetPwdBtn);
		/*Find.CfgWiFiView******/
		this.CfgWiFiView = findViewById(R.id.HomeCfgWiFiView);//配置WiFi
		this.CfgWiFiViewImg = findViewById(R.id.HomeCfgWiFiImg);
		this.CfgWiFiNameEdit = findViewById(R.id.HomeCfgWiFiNameEdit);
		this.CfgWiFiPwdEdit = findViewById(R.id.HomeCfgWiFiPwdEdit);
		this.CfgWiFiNameImg = findViewById(R.id.HomeCfgWiFiNameImg);
		this.CfgWiFiPwdImg = findViewById(R.id.HomeCfgWiFiPwdImg);
		this.CfgWiFiPwdSHBtn = findViewById(R.id.HomeCfgWiFiPwdSHBtn);
		this.CfgWiFiText = findViewById(R.id.HomeCfgWiFiText);
		this.CfgWiFiNextBtn = findViewById(R.id.HomeCfgWiFiNextBtn);
		/*Find.WaitCntDevView*/
		this.WaitCntDevView = findViewById(R.id.HomeWaitCntView);
		this.WaitCntDevImg = findViewById(R.id.HomeWaitCntDevImg);
		this.WaitCntWiFiImg = findViewById(R.id.HomeWaitCntWiFiImg);
		this.PointView0 = findViewById(R.id.HomeWaitCntPoint0);
		this.PointView1 = findViewById(R.id.HomeWaitCntPoint1);
		this.PointView2 = findViewById(R.id.HomeWaitCntPoint2);
		this.PointView3 = findViewById(R.id.HomeWaitCntPoint3);
		this.WaitCntTimeText = findViewById(R.id.HomeWaitCntTimeText);
		this.WaitCntMinText = findViewById(R.id.HomeWaitCntMidText);
		this.WaitCntBtmText = findViewById(R.id.HomeWaitCntBtmText);

		H = dmSize.heightPixels;
		W = dmSize.widthPixels;
		h = H * 0.9f;
		Y = H - h;
		B = H * IndSl;
		Margin = B*3;
		float ImgW = W*0.45f;
		if(ImgW>500){ImgW = 500;}
		float ImgH = 461*ImgW/477;
		/*设置位置.1********************************************************************************************************/
		setViewFLayout(0, Y, W, h, MyDevView);
		// The fragment host covers the whole screen, unlike MyDevView, which starts below the top
		// bar.
		setViewFLayout(0, 0, W, H, FrgmLayout);
		/*设置位置.Input设备ID********************************************************************************************************/
		setViewFLayout(0, 0, W, h, InputView);
		setViewFLayout(0, B, W, Margin, IdEditText);
		setViewFLayout(W-Margin, B, Margin, Margin, IdEditImg);
		setViewFLayout(B*2, B+Margin*2, W-B*4, Margin, StartAddBtn);
		
		IdEditText.setPadding((int)(B*2), 0, (int)(Margin), 0);
		PwdEditText.setPadding((int)(B*2), 0, (int)(B*2), 0);
		IdEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);
		PwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);
		StartAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);

		// DID input is shown in capitals; onHomeStartAddBtnClick also upper-cases the text itself
		// before using it.
		IdEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		IdEditText.setTransformationMethod(new lgAutoCase());
		
		/*设置位置.空列表********************************************************************************************************/
		float BotmH = H * TVHSl;
		// Height left above the bottom bar: 1800 - 200 = 1600 in the example.
		float listViewH = h - BotmH;
		float Mg1 = ImgH * 0.05f;
		float Mg2 = ImgH / 5;
		float Margin2 = Mg1*2;
		float Margin3 = Mg1*3;
		// Centres the image, label and button as one block in listViewH, then lifts it by Mg2 / 2.
		// Example: Mg1 ≈ 23.5, Mg2 ≈ 93.9, Margin3 ≈ 70.5, so Y ≈ (1600 - 469.7 - 70.5 - 187.9) /
		// 2 - 47 ≈ 389.
		Y = (listViewH - ImgH - Margin3 - Mg2*2)/2 - Mg2/2;

		setViewFLayout(0, 0, W, h, EmptyView);
		setViewFLayout((W - ImgW) / 2, Y, ImgW, ImgH, EmptyImg);
		setViewFLayout(0, Y+ImgH+Margin2, W, Mg2, EmptyText);
		setViewFLayout((W - ImgW) / 2, Y+ImgH+Margin3+Mg2, ImgW, Mg2, AddDevBtn1);

		EmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		AddDevBtn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		setRadius(Color.WHITE, Mg2/2, AddDevBtn1);
		/*设置位置.设备列表********************************************************************************************************/
		RefreshListView.setDividerHeight((int)B);
		DevListViewH = W-B*2;
		RefreshListView.ItemHasClickable = true;
		setViewFLayout(B, 0, DevListViewH, listViewH-B, RefreshListView);
		// The adapter is given P2PMange.P2PDevList, so the code that later sorts that list calls
		// notifyDataSetChanged to show the new order.
		devAdapter = new DevAdapter(this, P2PMange.P2PDevList, DevListViewH);
		devAdapter.Interface = this;
		RefreshListView.setAdapter(devAdapter);
		RefreshListView.setVerticalScrollBarEnabled(true);

		/*设置位置.复位完成界面********************************************************************************************************/
		ImgW = W*0.5f;
		if(ImgW>600){ImgW = 600;}
		ImgH = 642*ImgW/648;
		Y = listViewH/2;
		float vR = Y-Mg2*2;

		setViewFLayout(0, 0, W, h, DevResetView);
		setViewFLayout((W - ImgW) / 2, Y-ImgH, ImgW, ImgH, ResetViewImg);
		setViewFLayout(B*2, Y+Mg2, W-B*4, vR, ResetViewText);
		setViewFLayout(B, listViewH-Mg2, DevListViewH, Mg2, ResetViewNextBtn);
		setViewFLayout(B, (BotmH-Mg2)/2+listViewH, DevListViewH, Mg2, ResetViewToWiFiBtn);

		ResetViewText.setLineSpacing(Mg2/4, 1.0f);
		ResetViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		ResetViewNextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		ResetViewToWiFiBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);

		ResetViewToWiFiBtn.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG);
		ResetViewToWiFiBtn.getPaint().setAntiAlias(true);//抗锯齿

		/*设置位置.WiFi连接界面********************************************************************************************************/
		vR = W * 645f / 1125f;

		setViewFLayout(0, 0, W, h, WiFiCntView);
		setViewFLayout(0, 0, W, vR, WiFiCntViewImg);
		setViewFLayout(B*2, vR, W-B*4, h-vR-B-Mg2*2.5f, WiFiCntViewText);
		setViewFLayout(B, listViewH-Mg2, DevListViewH, Mg2, WiFiCntBtn);
		// The connect and next buttons share one slot; setMyDevViewModel and the password
		// callbacks make exactly one of them visible.
		setViewFLayout(B, listViewH-Mg2, DevListViewH, Mg2, WiFiCntNextBtn);
		WiFiCntViewText.setLineSpacing(Mg2/4, 1.0f);
		WiFiCntViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		WiFiCntBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		WiFiCntNextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2);
		/*设置位置.密码设置界面********************************************************************************************************/
		setViewFLayout(0, 0, W, h, SetPwdView);
		setViewFLayout(0, B, W, Margin, SetPwdIptEdit);
		// The confirm field sits 2 px below the first one; the matching image and button offsets
		// repeat in setMyDevViewModel for the SetPwd page.
		setViewFLayout(0, B+Margin+2, W, Margin, SetPwdCftEdit);
		setViewFLayout(W-Margin, B, Margin, Margin, SetPwdIptEditImg);
		setViewFLayout(W-Margin, B+Margin+2, Margin, Margin, SetPwdCftEditImg);
		setViewFLayout(B*2, B+Margin*3, W-B*4, Margin, SetPwdBtn);
		SetPwdIptEdit.setPadding((int)(B*2), 0, (int)(Margin), 0);
		SetPwdCftEdit.setPadding((int)(B*2), 0, (int)(Margin), 0);
		SetPwdIptEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);
		SetPwdCftEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);
		SetPwdBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Margin/2.5f);
		/*设置位置.配置WiFi********************************************************************************************************/
		float Mg3 = Mg2/2;
		// Y is still listViewH / 2 here, so the square image side is min(Y - B - 2·Mg2, W): in the
		// example 800 - 50 - 187.9 ≈ 562.
		ImgW = Math.min(Y - B - Mg2*2, W);

		setViewFLayout(0, 0, W, h, CfgWiFiView);
		setViewFLayout((W - ImgW) / 2, Mg2, ImgW, ImgW, CfgWiFiViewImg);
		setViewFLayout(0, Y-Mg2, W, Mg2, CfgWiFiNameEdit);
		setViewFLayout(0, Y, W, Mg2, CfgWiFiPwdEdit);
		setViewFLayout(B, Y-Mg2+(Mg2-Mg3)/2, Mg3, Mg3, CfgWiFiNameImg);
		setViewFLayout(B, Y+(Mg2-Mg3)/2, Mg3, Mg3, CfgWiFiPwdImg);
		setViewFLayout(W-B-Mg3, Y+(Mg2-Mg3)/2, Mg3, Mg3, CfgWiFiPwdSHBtn);
		setViewFLayout(B, Y+Mg2, DevListViewH, Mg2*3, CfgWiFiText);
		setViewFLayout(B, listViewH, DevListViewH, Mg2, CfgWiFiNextBtn);

		CfgWiFiNameEdit.setPadding((int)(B*1.5f+Mg3), 0, (int)(B*1.5f+Mg3), 0);
		CfgWiFiPwdEdit.setPadding((int)(B*1.5f+Mg3), 0, (int)(B*1.5f+Mg3), 0);
		CfgWiFiNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,Mg2/2.5f);
		CfgWiFiPwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,Mg2/2.5f);
		CfgWiFiText.setLineSpacing(Mg2/4, 1.0f);
		CfgWiFiText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Mg2/2.5f);
		CfgWiFiNextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2.5f);
		/*设置位置.设备正在复位********************************************************************************************************/
		float loginH = Math.min(h/6, W*3f/13);
		float pointTop = h/4;
		float imgH = 363*loginH/270;

		WaitPointH = loginH/6.5f;// 点的尺寸
		float marginPX = (loginH-WaitPointH*4)/5;

		setViewFLayout(0, 0, W, h, WaitCntDevView);
		setViewFLayout(loginH/3+WaitPointH, pointTop-imgH/2, loginH, imgH, WaitCntDevImg);
		setViewFLayout(W-loginH*4/3-WaitPointH, pointTop-loginH/2, loginH, loginH, WaitCntWiFiImg);

		// pointL and pointR leave one gap centred on W / 2; two dots go to its left and two to its
		// right, each a pointStep apart.
		float pointL = W/2-marginPX/2;
		float pointR = W/2+marginPX/2;
		float pointStep = marginPX+WaitPointH;
		float pointY = pointTop-WaitPointH/2;
		setViewFLayout(pointL-pointStep-WaitPointH, pointY, WaitPointH, WaitPointH, PointView0);
		setViewFLayout(pointL-WaitPointH, pointY, WaitPointH, WaitPointH, PointView1);
		setViewFLayout(pointR, pointY, WaitPointH, WaitPointH, PointView2);
		setViewFLayout(pointR+pointStep, pointY, WaitPointH, WaitPointH, PointView3);

		setViewFLayout(0, pointY-Mg2, W, Mg2, WaitCntTimeText);
		setViewFLayout(0, (h-Mg2)/2, W, Mg2, WaitCntMinText);
		setViewFLayout(0, h-B-Mg2, W, Mg2, WaitCntBtmText);

		WaitCntTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2.5f);
		WaitCntMinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2.5f);
		WaitCntBtmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Mg2/2.5f);
		setPointIndx(0);
	}

	/**
	 * 初始化更多界面视图
	 * @param dmSize
	 */
	private void lgFindMyMoreView(DisplayMetrics dmSize)
	{
		float H, W, h, Y, B;
		/*Find.**********/
		MyMoreView = findViewById(R.id.HoemMoverView);
		this.MyMoreListView = findViewById(R.id.HoemMoverListView);
		H = dmSize.heightPixels;
		W = dmSize.widthPixels;
		h = H * TVHSl;
		B = H * IndSl;
		Y = h;

		float listViewH = H-h*2;
		setViewFLayout(0, Y, W, listViewH, MyMoreView);
		setViewFLayout(0, B, W, listViewH-B*2, MyMoreListView);

		MyMoreListView.setDividerHeight((int)B);
		MyMoreListView.setOnItemClickListener(this);
		MyMoreListView.setVerticalScrollBarEnabled(true);

		// The rows are filled before the adapter is created so the list shows them at once.
		lgNewMoreListAdapter(mMoreList);
		mMoreListAdapter = new MoreListAdapter(this, mMoreList, dmSize.widthPixels);
		MyMoreListView.setAdapter(mMoreListAdapter);

	}

	private void lgNewMoreListAdapter(List<MoreListItem> GroupList)
	{
		if (GroupList == null)
		{
			return;
		}
		GroupList.clear();
		GroupList.add(new MoreListItem(MoreListItem.Type.Help, lgLc.Str(this, R.string.HMore_Help), null, false));
		GroupList.add(new MoreListItem(MoreListItem.Type.Feedback, lgLc.Str(this, R.string.HMore_Feedback), null, false));
		GroupList.add(new MoreListItem(MoreListItem.Type.About, lgLc.Str(this, R.string.HMore_About), "v1.0.13(56)", false));
	}

	private void setHmoeViewModel(HModel mModel)
	{
		this.mHModel = mModel;
		MyDevView.setVisibility(View.GONE);
		MyMoreView.setVisibility(View.GONE);
		AddDevBtn.setVisibility(View.GONE);
		FrgmLayout.setVisibility(View.GONE);

		if(mModel == HModel.Dev)
		{
			P2PMange.lgSetDevInterface(this);
			this.myDevText.setText(lgLc.Str(this, R.string.HTitle_MyDev));
			AddDevBtn.setVisibility(View.VISIBLE);
			MyDevView.setVisibility(View.VISIBLE);
		}
		else if(mModel == HModel.Msg)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.HTitle_Msg));
			FrgmLayout.setVisibility(View.VISIBLE);
		}
		else if(mModel == HModel.More)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.HTitle_More));
			MyMoreView.setVisibility(View.VISIBLE);
		}
		else if(mModel == HModel.Album)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.HTitle_Album));
			FrgmLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.myDevText.setText("");
		}
	}

	public String checkWiFiName(Context context)
	{
		String name = lgUtil.getWiFiName(context);
		Log.i(TAG, "wifiname: " + name);
		if (name == null)
		{
			return null;
		}
		String str[] = {"PPCS-", "EZCAM-", "YIEYE-", "PROCAM-", "RTOS-"};
		for (int i = 0; i < str.length; i++)
		{
			if (str[i].length() < name.length())
			{
				String tmp = name.substring(0, Math.min(str[i].length(), name.length()));
				if (str[i].equals(tmp))
				{
					return name;
				}
			}
		}
		return null;
	}

	private void setMyDevViewModel(VModel mVModel)
	{
		this.mVModel = mVModel;
		AddDevBtn.setVisibility(View.GONE);
		ReturnBtn.setVisibility(View.GONE);
		EmptyView.setVisibility(View.GONE);
		RefreshListView.setVisibility(View.GONE);
		InputView.setVisibility(View.GONE);
		DevResetView.setVisibility(View.GONE);
		WiFiCntView.setVisibility(View.GONE);
        SetPwdView.setVisibility(View.GONE);
		CfgWiFiView.setVisibility(View.GONE);
		WaitCntDevView.setVisibility(View.GONE);
		BotmView.setVisibility(View.GONE);

		if (mVModel == VModel.InputDid)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_InputDid));
			InputView.setVisibility(View.VISIBLE);
			ReturnBtn.setVisibility(View.VISIBLE);
		}
		else if (mVModel == VModel.List)
		{
			mAModel = AModel.Null;
			this.myDevText.setText(lgLc.Str(this, R.string.HTitle_MyDev));
			BotmView.setVisibility(View.VISIBLE);
			AddDevBtn.setVisibility(View.VISIBLE);
			if (P2PMange.P2PDevList.size() > 0)
			{
				RefreshListView.setVisibility(View.VISIBLE);
			}
			else
			{
				EmptyView.setVisibility(View.VISIBLE);
			}
			// Sorted by LgP2P's natural order before the adapter is told to redraw.
			Collections.sort(P2PMange.P2PDevList);
			if (devAdapter != null)
			{
				devAdapter.notifyDataSetChanged();
			}
		}
		else if (mVModel == VModel.Reset)
		{
			//设备初始化完成界面
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_ReadyCnt));
			DevResetView.setVisibility(View.VISIBLE);
			ReturnBtn.setVisibility(View.VISIBLE);
		}
		else if (mVModel == VModel.CntWiFi)
		{
			//跟换成WIFI直连提示
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_CntDev));
			// The picture is chosen by whether the app language is Chinese.
			WiFiCntViewImg.setImageResource((lgLc.IsZhLanguage(this))?R.mipmap.equipment_plus_bg_ch:R.mipmap.equipment_plus_bg_en);
			WiFiCntViewText.setText(lgLc.Str(this, R.string.ADPrompt_WiFiCfgCnt));
			WiFiCntBtn.setVisibility(View.VISIBLE);
			WiFiCntNextBtn.setVisibility(View.GONE);
			WiFiCntView.setVisibility(View.VISIBLE);
			ReturnBtn.setVisibility(View.VISIBLE);
		}
		else if (mVModel == VModel.InputPwd)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_DevPwd));//设备密码
			SetPwdView.setVisibility(View.VISIBLE);
			SetPwdIptEdit.setText("");
			SetPwdIptEdit.setHint(lgLc.Str(this, R.string.ADIptHint_IptPwd));//请输入密码
			SetPwdIptEdit.setVisibility(View.VISIBLE);
			SetPwdCftEdit.setVisibility(View.GONE);
			SetPwdCftEditImg.setVisibility(View.GONE);
			ReturnBtn.setVisibility(View.VISIBLE);

			// With the confirm field hidden, the button moves up to B + 2·Margin; the SetPwd
			// branch puts it back at B + 3·Margin.
			float H, W, Margin, B;
			H = dmSize.heightPixels*1.0f;
			W = dmSize.widthPixels*1.0f;

			B = H * IndSl;
			Margin = B*3;
			/*设置位置.SetPwdView********************************************************************************************************/
			float Mg2 = W*0.45f;
			if(Mg2 > 500){}

			setViewFLayout(0, B, W, Margin, SetPwdIptEdit);
			setViewFLayout(W-Margin, B, Margin, Margin, SetPwdIptEditImg);
			setViewFLayout(B*2, B+Margin*2, W-B*4, Margin, SetPwdBtn);
		}
		else if (mVModel == VModel.SetPwd)
		{
			float H, W, Margin, B;
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_SetDevPwd));//设置设备密码
			SetPwdView.setVisibility(View.VISIBLE);
			SetPwdIptEdit.setText("");
			SetPwdIptEdit.setHint(lgLc.Str(this, R.string.lgDIptHint_PlsIptNewPwd));//请输入新密码
			SetPwdIptEdit.setVisibility(View.VISIBLE);
			SetPwdCftEdit.setText("");
			SetPwdCftEdit.setVisibility(View.VISIBLE);
			SetPwdCftEditImg.setVisibility(View.VISIBLE);
			ReturnBtn.setVisibility(View.VISIBLE);

			H = dmSize.heightPixels*1.0f;
			W = dmSize.widthPixels*1.0f;

			B = H * IndSl;
			Margin = B*3;
			/*设置位置.SetPwdView********************************************************************************************************/
			setViewFLayout(0, B, W, Margin, SetPwdIptEdit);
			setViewFLayout(0, B+Margin+2, W, Margin, SetPwdCftEdit);
			setViewFLayout(W-Margin, B, Margin, Margin, SetPwdIptEditImg);
			setViewFLayout(W-Margin, B+Margin+2, Margin, Margin, SetPwdCftEditImg);
			setViewFLayout(B*2, B+Margin*3, W-B*4, Margin, SetPwdBtn);
		}
		else if (mVModel == VModel.CfgWiFi)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_CfgWiFi));//设置WiFi连接
			CfgWiFiView.setVisibility(View.VISIBLE);


			ReturnBtn.setVisibility(View.VISIBLE);
		}
		else if (mVModel == VModel.WaitCnt)
		{
			this.myDevText.setText(lgLc.Str(this, R.string.ADTiele_AddDev));
			// Each entry to WaitCnt restarts the countdown from WAIT_CNT_TIME.
			this.WaitCntTime = WAIT_CNT_TIME;
			WaitCntDevView.setVisibility(View.VISIBLE);
			ReturnBtn.setVisibility(View.VISIBLE);

			setPointIndx(0);
		}
		// Any view in the window yields the same token, so WaitCntDevView works whichever page is
		// shown.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软件盘
		imm.hideSoftInputFromWindow(WaitCntDevView.getWindowToken(), 0);
	}

	/**
	 * 刷新倒计时并设置等待动画中高亮的点
	 * @param indx 点序号
	 */
	private void setPointIndx(int indx)
	{
		WaitCntTimeText.setText(WaitCntTime+"S");
		ImageView[] ipcDetailsTopPoint = new ImageView[]
				{
						PointView0,
						PointView1,
						PointView2,
						PointView3,
				};
		int indx2 = indx % 4;

		ImageView point = null;
		for (int i = 0; i< 4; i++)
		{
			point = ipcDetailsTopPoint[i];
			if (point != null)
			{
				setPointRadius((i == indx2)?COLOR_LINE_BLUE:COLOR_POINT, WaitPointH/2, point);
			}
		}
	}

	private void setPointRadius(int Color, float Radius, View v)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color);
		drawable.setCornerRadius(Radius);
		v.setBackground(drawable);
	}

	private void setRadius(int Color, float Radius, View v)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color);
		drawable.setCornerRadius(Radius);
		drawable.setStroke(2, COLOR_LINE_BLUE);
		v.setBackground(drawable);
	}

	public static void setViewHSLayout(float x, float y, float w, float h, View v)
	{
		FrameLayout.LayoutParams mViewParam = new FrameLayout.LayoutParams((int) w, (int) h);
		mViewParam.setMargins((int) x, (int) y, 0, 0);
		v.setLayoutParams(mViewParam);
	}

	public static void setViewRLayout(float x, float y, float w, float h, View v)
	{
		RelativeLayout.LayoutParams mViewParam = new RelativeLayout.LayoutParams((int) w, (int) h);
		mViewParam.setMargins((int) x, (int) y, 0, 0);
		v.setLayoutParams(mViewParam);
	}

	public static void setViewFLayout(float x, float y, float w, float h, View v)
	{
		FrameLayout.LayoutParams mViewParam = new FrameLayout.LayoutParams((int) w, (int) h);
		mViewParam.setMargins((int) x, (int) y, 0, 0);
		v.setLayoutParams(mViewParam);
	}

	/**
	 * 建立设备连接
	 * @param mDev
	 */
	private void doConectP2P(LgP2P mDev)
	{
		if (mDev == null)
		{
			return;
		}
		if(mDev.IsRtosDev(mDev.P2PCntx))
		{
			mDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
			lgDialogView.closeDialog(DialogView);
			DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Connecting));
			mHomeHandler.sendEmptyMessageDelayed(MSG_RtosWaitUp, 60*1000);
		}
		else
		{
			Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] doConectP2P: ==========");
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));//设备已断开连接，请重新连接
		}
	}

	/**
	 * Created on the main thread, so messages posted from MyThread or the loader thread are
	 * handled there. lgPointIndx keeps advancing across MSG_WaitCntTime messages.
	 */
	private Handler mHomeHandler = new Handler()
	{
		int lgPointIndx = 0;
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// While adding, the pending device is torn down; from the DID page the flow moves
				// to the reset instructions, otherwise a toast is shown and, for an IsRtosDev
				// device, the DID page reopens. On the Wi-Fi connect page only an error toast is
				// shown; elsewhere a pending play or download is cancelled.
				case MSG_CntTimeOut:// 连接......超时计数（点击切换都是用的这个）
				{
					lgDialogView.closeDialog(DialogView);
					boolean Rtos = false;
					if (mVModel == VModel.InputDid || mAModel == AModel.DevAdd)
					{
						isShowError = false;
						if (P2PMange.P2PDev != null)
						{
							Rtos = P2PMange.P2PDev.IsRtosDev(P2PMange.P2PDev.P2PCntx);
							P2PMange.P2PDev.Interface = null;
							P2PMange.P2PDev.DisConnectP2P(P2PMange.P2PDev.P2PCntx);
							P2PMange.P2PDev.DestroyLgP2P();//断开连接，销毁释放
							P2PMange.P2PDev = null;
						}
						if (mVModel == VModel.InputDid)
						{
							setMyDevViewModel(VModel.Reset);
						}
						else
						{
							lgShowMsg(lgLc.Str(HomeActivity.this, R.string.ShowMsg_CntTimeOut));//连接超时，请重新操作
							if (Rtos)
							{
								setMyDevViewModel(VModel.InputDid);
							}
						}
					}
					else if(mVModel == VModel.CntWiFi)
					{
						lgShowMsg(lgLc.Str(HomeActivity.this, R.string.ShowMsg_AddDevErr));//添加失败，请重新操作
					}
					else
					{
						if (mAModel == AModel.ToPlay || mAModel == AModel.ToVod)
						{
							mAModel = AModel.Null;
						}
						lgShowMsg(lgLc.Str(HomeActivity.this, R.string.ShowMsg_CntTimeOut));//连接超时，请重新操作
					}
					break;
				}

				case MSG_WaitCntTime://开机等待倒计时
				{
					// Each message advances the highlighted dot; at zero the counter becomes -1,
					// which stops MyThread from posting more, and a timeout toast appears.
					if (WaitCntTime >= 0)
					{
						setPointIndx(lgPointIndx++);
						if (WaitCntTime == 0)
						{
							lgPointIndx = 0;
							WaitCntTime = -1;
							lgShowMsg(lgLc.Str(HomeActivity.this, R.string.ShowMsg_CntTimeOut));//连接超时，请重新操作
						}
					}

					break;
				}
				case MSG_onRefresh:
					{
						// Re-applies the current device page unless the album tab is showing, then
						// re-sorts and redraws the list.
						if (P2PMange == null || P2PMange.P2PDevList == null || devAdapter == null)
						{
							break;
						}
						if (HomeActivity.mHModel != HModel.Album)
						{
							setMyDevViewModel(HomeActivity.mVModel);
						}
						Collections.sort(P2PMange.P2PDevList);
						devAdapter.notifyDataSetChanged();
					}
					break;

				case MSG_FinishRefresh:
					if (RefreshListView != null)
					{
						RefreshListView.FinishRefresh();
					}
					break;
				case MSG_GotoList:
					setMyDevViewModel(VModel.List);
					break;
				// Opens the device named by the notification: IsRtosDev devices go through the
				// same login or connect path as a Play click; others open MainActivity at once. If
				// the device isn't found, the break skips the clearing below, so the notification
				// is retried on the next MSG_GotoMainAct.
				case MSG_GotoMainAct:
				{
					if (mNotifInFo != null)
					{
						LgP2P Dev = P2PMange.lgGetDev(mNotifInFo.DevID);
						if (Dev == null) {
							break;
						}
						P2PMange.P2PDev = Dev;

						if (Dev.IsRtosDev(Dev.P2PCntx)) {
							mAModel = AModel.ToPlay;
							if (P2PMange.P2PDev != null && P2PMange.P2PDev.CntState() >= 2) {
								P2PMange.P2PDev.Interface = HomeActivity.this;
								int Tmp = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Pwd);
								if (Tmp <= 0) {
									doConectP2P(P2PMange.P2PDev);
								} else {
									lgDialogView.closeDialog(DialogView);
									DialogView = lgDialogView.createLoadingDialog(HomeActivity.this, true, lgLc.Str(HomeActivity.this, R.string.ShowMsg_HoldOn));
									mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 15000);
								}
							} else {
								doConectP2P(P2PMange.P2PDev);
							}
						} else {
							Intent mIntent = new Intent();
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mIntent.setClass(HomeActivity.this, MainActivity.class);
							startActivity(mIntent);
						}
					}
					mNotifInFo = null;
					break;
				}

				// After 60 s without connect state 2, the IsRtosDev device is detached and
				// disconnected, and the selection is cleared.
				case MSG_RtosWaitUp:
				{
					lgDialogView.closeDialog(DialogView);
					if(P2PMange.P2PDev != null && P2PMange.P2PDev.IsRtosDev(P2PMange.P2PDev.P2PCntx))
					{
						P2PMange.P2PDev.Interface = null;
						P2PMange.P2PDev.DisConnectP2P(P2PMange.P2PDev.P2PCntx);
						P2PMange.P2PDev = null;
					}
				}
				break;
				default:
					break;
			}
		}
	};

	private MyThread mThread = null;
	/**
	 * Shared lxDialog instance used for the push toggle's loading box.
	 */
	private lxDialog mDialog = lxDialog.getInstance();

	private void startMThread()
	{
		if (mThread == null)
		{
			mThread = new MyThread();
			mThread.start();
		}
	}

	private void stopMThread()
	{
		if (mThread != null)
		{
			mThread.IsExit = true;
			mThread.interrupt();
			mThread = null;
		}
	}

	/**
	 * Background ticker; its timers are fields, so they start from zero for each new thread.
	 */
	private class MyThread extends Thread
	{
		private long mWipnDpsTimeOut = 0;
		private int P2PDevListSize = -1;
		public boolean IsExit = false;

		@Override
		public void run()
		{
			while (!IsExit)
			{
				try
				{
					// 10 ms tick; an interrupt from stopMThread ends the loop.
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					break;
				}

				long time = new Date().getTime();

				lgUpdataPointViewAnim(time);

				/*更新订阅*****************************************************************************************************************************************************************/
				if (time - mWipnDpsTimeOut > 2000)
				{
					mWipnDpsTimeOut = time;

					if (P2PMange.P2PDevList.size() != P2PDevListSize)
					{
						P2PDevListSize = P2PMange.P2PDevList.size();
						mLinuxDps.ResetAllChkSub();
						mRtosDps.ResetAllChkSub();
					}

					mLinuxDps.Initialize_All(HomeActivity.this);
					mRtosDps.Initialize_All(HomeActivity.this);
				}
			}
		}

		private long TimeOut = 0;
		private long UpDataPointTime = 0;
		/**
		 * In the WaitCnt page with time left, WaitCntTime drops once per 1000 ms and a dot update
		 * is posted every 250 ms, so four dots step per second. Elsewhere both timestamps track
		 * the current time, so the first decrement comes a full second after the page opens.
		 */
		private void lgUpdataPointViewAnim(long time)//更新倒计时.动画效果
		{
			if(mVModel == VModel.WaitCnt/*设备重置计时中*/ && WaitCntTime >= 0)
			{
				if (time - TimeOut >= 1000)
				{
					TimeOut = time;
					WaitCntTime--;
				}

				if (time - UpDataPointTime >= 250)
				{
					UpDataPointTime = time;
					mHomeHandler.sendEmptyMessage(MSG_WaitCntTime);
				}
			}
			else
			{
				TimeOut = time;
				UpDataPointTime = time;
			}
		}
		
	}

	@Override
	public void onlxDialogCommit(int ID)
	{

	}

	@Override
	public void onlxDialogDismiss(int ID)
	{
		Log.d(TAG, "[" + LgP2P.getSysTimeMsStr() + "] onlxDialogDismiss 消失: " + ID);
	}

	/**
	 * Only the push toggle has a timeout message; the loading box is closed for every id.
	 */
	@Override
	public void onlxDialogTimeOut(int ID)
	{
		switch (ID)
		{
			case DialogMsgSetPush:
				lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_CntTimeOut));
				break;
		}
		mDialog.close();
	}

	@Override
	public void onlgListViewRefresh()
	{
		mHomeHandler.removeMessages(MSG_FinishRefresh);
		mHomeHandler.sendEmptyMessageDelayed(MSG_FinishRefresh, 1000);//延迟1秒结束刷新
		mHomeHandler.sendEmptyMessage(MSG_onRefresh);
	}

	@Override
	public void onUnSubsceibeCbk(final lgWipnDps lgWipnDps, final String Tit, boolean Ok)
	{
		Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 取消订阅回调:" + (lgWipnDps == mRtosDps) + "   AgName:" + Tit + "  Ok:" + Ok);
		if(Ok)
		{
			onSetPushMsg(lgWipnDps, Tit, false);
		}
	}

	@Override
	public void onSubsceibeCbk(final lgWipnDps lgWipnDps, final String Tit, boolean Ok)
	{
		Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 订阅回调:" + (lgWipnDps == mRtosDps) + "   AgName:" + Tit + "  Ok:" + Ok);
		if(Ok)
		{
			onSetPushMsg(lgWipnDps, Tit, true);
		}
	}

	private void onSetPushMsg(final lgWipnDps lgWipnDps, final String Tit, boolean Ok)
	{
		LgP2P Dev = P2PMange.lgGetDev(Tit);
		if (Dev == null || Dev.PushMsg == Ok)
		{
			return;
		}
		Dev.PushMsg = Ok;
		P2PMange.lgSaveDevList(this);
		mHomeHandler.sendEmptyMessage(MSG_onRefresh);
		mDialog.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int viewId = parent.getId();
		if (viewId == R.id.HoemRefreshableView)
		{
			Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 设备 列表Item: 点击:" + position);
			IsShowPwdError = false;
			P2PMange.P2PDev = P2PMange.P2PDevList.get(position);
			if(P2PMange.P2PDev != null && P2PMange.P2PDev.CntState() >=2)
			{
				int Tmp = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Pwd);
				if(Tmp<=0)
				{
					doConectP2P(P2PMange.P2PDev);
				}
				else
				{
					lgDialogView.closeDialog(DialogView);
					DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_HoldOn));
					mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 60*1000);
				}
			}
			else
			{
				doConectP2P(P2PMange.P2PDev);
			}
		}
		else if (viewId == R.id.HoemMoverListView)
		{
			Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 更多 列表Item: 点击:" + position);
			switch (position)
			{
				case 0:
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 更多->帮助");
					break;
				case 1:
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 更多->反馈");
					break;
				case 2:
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 更多->关于");
					break;
				case 3:
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 更多->检查更新");
					break;
			}
		}
	}

	/**
	 * 列表中的Item状态有变化时
	 * @param adapterView
	 * @param view
	 * @param i
	 * @param l
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] onItemClick: 选中:" + i);
	}

	/**
	 * 取消列表Item选择
	 * @param adapterView
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
	}

	public void onHomeAddDevBtnClick(View view)
	{
		if (!AccessFineLocation)
		{
			AccessFineLocation = RequestPower(Manifest.permission.ACCESS_FINE_LOCATION, CODE_ACCESS_FINE_LOCATION_ID, true);
			if (!AccessFineLocation)
			{
				return;
			}
		}
		Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 二维码/手动 添加设备");

		IsNewAddType = LgP2P.IsLinuxIpc(lgUtil.getWiFiName(this)) != 1;
		if(IsNewAddType)
		{
			P2PMange.lgSetDevInterface(null);
			Intent intent = new Intent(getApplication(), ActivitySelDev.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, REQUEST_CODE);
		}
		else{
			String ConnectSSID = checkWiFiName(this);
			if (ConnectSSID != null)
			{
				IdEditText.setText(ConnectSSID);
				GotoCaptureActivity = false;
				setMyDevViewModel(VModel.InputDid);
				Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 二维码扫描回来，进DID输入界面");
			}
			else {
                P2PMange.lgSetDevInterface(null);
                Intent intent = new Intent(getApplication(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}

	private void ShowDidAddChoise()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择添加方式");

		// add a list
		final String[] cities = {"二维码扫描", "图片二维码"};
		builder.setItems(cities, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:// 二维码扫描
					{
						Intent intent = new Intent(getApplication(), CaptureActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intent, REQUEST_CODE);
						break;
					}
					case 1:// 图片二维码
					{
						Intent innerIntent = new Intent();
						innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						innerIntent.setAction(Intent.ACTION_PICK);
						innerIntent.setType("image/*");
						startActivityForResult(innerIntent, REQUEST_IMAGE);
						break;
					}
					default:
						break;
				}
				Log.d(TAG, "[" + LgP2P.getSysTimeMsStr() + "] " + "========>>>>>>  选择：[" + which + "] " + cities[which]);
			}
		});

		builder.show();
	}

	/**
	 * 二维码/图片二维码 回调
	 *
	 * @param requestCode request code
	 * @param resultCode	result code
	 * @param data				intent data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE)//二维码
		{
			Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] onActivityResult: 处理扫描结果（在界面上显示）" + (data == null));
			if (data != null)
			{
				Bundle bundle = data.getExtras();
				if (bundle == null)
				{
					return;
				}

				if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS)//二维码成功
				{
					String result = bundle.getString(CodeUtils.RESULT_STRING);
					GotoCaptureActivity = true;
					IdEditText.setText(result);
					setMyDevViewModel(VModel.InputDid);
				}
				else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED)
				{
					Toast.makeText(this, lgLc.Str(this, R.string.ShowMsg_QRCodeFailed), Toast.LENGTH_LONG).show();//二维码解析失败
				}
				else if (bundle.getInt(CodeUtils.RESULT_TYPE) == 3)
				{
					String ConnectSSID = checkWiFiName(this);
					IdEditText.setText(ConnectSSID);
					GotoCaptureActivity = true;
					setMyDevViewModel(VModel.InputDid);
					Log.w(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 二维码扫描回来，进DID输入界面");
				}
			}
			else
			{
				setMyDevViewModel(VModel.List);
			}
		}
		else if (requestCode == REQUEST_IMAGE && data != null)//二维码图片
		{
			// 获取选择照片的图片路径
			Uri uri = data.getData();

			try
			{
				String path = ImageUtil.getImageAbsolutePath(this, uri);
				CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback()
				{
					@Override
					public void onAnalyzeSuccess(Bitmap mBitmap, String result)
					{
					}

					@Override
					public void onAnalyzeFailed()
					{
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 返回: " + requestCode);
	}

	/**
	 * isShowError is set before a login from the password page, IsShowPwdError before a login from
	 * the dialog; each is cleared when its toast is shown, so one attempt gives at most one error
	 * toast.
	 */
	boolean isShowError = false;
	boolean IsShowPwdError = false;
	private void lgShowMsg(String txt)
	{
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDismisslgDialogView()
	{
		//全局对话框取消回调
		Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 等待框消失回调: ");
		mHomeHandler.removeMessages(MSG_CntTimeOut);
		mHomeHandler.removeMessages(MSG_WaitCntTime);
		mHomeHandler.removeMessages(MSG_RtosWaitUp);

		lgDialogView.closeDialog(DialogView);
		isShowError = false;
		IsShowPwdError = false;
		// RTOS devices in the list are disconnected but kept. A device still being added is
		// destroyed, since it isn't in the list.
		if(P2PMange.P2PDev != null && P2PMange.P2PDev.IsRtosDev(P2PMange.P2PDev.P2PCntx))
		{
			P2PMange.P2PDev.Interface = null;
			P2PMange.P2PDev.DisConnectP2P(P2PMange.P2PDev.P2PCntx);
			if (P2PMange.lgCheckP2PDevExsit(P2PMange.P2PDev.Did) == null)
			{
				P2PMange.P2PDev.DestroyLgP2P();//断开连接，销毁释放
			}
			P2PMange.P2PDev = null;
		}
		if(P2PMange.P2PDev != null && (mVModel == VModel.InputDid || mAModel == AModel.DevAdd))
		{
			P2PMange.P2PDev.Interface = null;
			P2PMange.P2PDev.DestroyLgP2P();//断开连接，销毁释放
			P2PMange.P2PDev = null;
		}
		if (BackPressedInterFace != null)
		{
			BackPressedInterFace.onBackPressed();
		}
	}

	public void onHomeReturnBtnClick(View view)//返回列表显示模式
	{
		if (HomeActivity.mHModel == HModel.Dev)
		{
			Log.d(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 返回列表显示模式 " + GotoCaptureActivity);
			if (InputView.getVisibility() == View.VISIBLE)
			{
				if (P2PMange.P2PDev != null)
				{
					// A device not in the saved list exists only for this add attempt and is
					// destroyed; a saved device is kept.
					LgP2P Tmp = P2PMange.lgCheckP2PDevExsit(P2PMange.P2PDev.Did);
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 退出 添加设备 dev: " + P2PMange.P2PDev.Did + " " + (Tmp == null));
					if (Tmp == null)
					{
						{
							P2PMange.P2PDev.Interface = null;
							P2PMange.P2PDev.DestroyLgP2P();//断开连接，销毁释放
							P2PMange.P2PDev = null;
							Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 退出 添加设备: 不为空, 释放" );
						}
					}
				}
				if (GotoCaptureActivity)
				{
					GotoCaptureActivity = false;
					P2PMange.lgSetDevInterface(null);
					Intent intent = new Intent(getApplication(), CaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, REQUEST_CODE);
				}
				else
				{
					setMyDevViewModel(VModel.List);
				}
			}
			else if (DevResetView.getVisibility() == View.VISIBLE)
			{
				setMyDevViewModel(VModel.InputDid);
			}
			else if (WiFiCntView.getVisibility() == View.VISIBLE)
			{
				setMyDevViewModel(VModel.Reset);
			}
			else if (SetPwdView.getVisibility() == View.VISIBLE)
			{
				setMyDevViewModel(VModel.InputDid);
			}
			else if (CfgWiFiView.getVisibility() == View.VISIBLE)
			{
				setMyDevViewModel(VModel.WaitCnt);
			}
			else if (WaitCntDevView.getVisibility() == View.VISIBLE)
			{
				setMyDevViewModel(VModel.CfgWiFi);
			}
			else
			{
				setMyDevViewModel(VModel.List);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		isShowError = false;
		IsShowPwdError = false;
		if(lgDialogXxh.getVisibility() == View.VISIBLE){
			lgDialogXxh.dismiss();
		}
		else if(InputView.getVisibility() == View.VISIBLE)
		{
			if (P2PMange.P2PDev != null)
			{
				LgP2P Tmp = P2PMange.lgCheckP2PDevExsit(P2PMange.P2PDev.Did);
				Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 退出 添加设备 dev: " + P2PMange.P2PDev.Did + " " + (Tmp == null));
				if (Tmp == null)
				{
					{
						P2PMange.P2PDev.Interface = null;
						P2PMange.P2PDev.DestroyLgP2P();//断开连接，销毁释放
						P2PMange.P2PDev = null;
						Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 退出 添加设备: 不为空, 释放" );
					}
				}
			}
			if (GotoCaptureActivity)
			{
				GotoCaptureActivity = false;
				P2PMange.lgSetDevInterface(null);
				Intent intent = new Intent(getApplication(), CaptureActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, REQUEST_CODE);
			}
			else
			{
				setMyDevViewModel(VModel.List);
			}
		}
		else if(DevResetView.getVisibility() == View.VISIBLE)
		{
			setMyDevViewModel(VModel.InputDid);
		}
		else if(WiFiCntView.getVisibility() == View.VISIBLE)
		{
			setMyDevViewModel(VModel.Reset);
		}
		else if(SetPwdView.getVisibility() == View.VISIBLE)
		{
			setMyDevViewModel(VModel.InputDid);
		}
		else if(CfgWiFiView.getVisibility() == View.VISIBLE)
		{
			setMyDevViewModel(VModel.WaitCnt);
		}
		else if(WaitCntDevView.getVisibility() == View.VISIBLE)
		{
			setMyDevViewModel(VModel.CfgWiFi);
		}
		else
		{
			if (BackPressedInterFace == null || BackPressedInterFace.onBackPressed())
			{
				lgExitApp();
			}
		}
	}

	private void lgExitApp()
	{
		if (System.currentTimeMillis() - ExitTimeOut > 2000)
		{
			ExitTimeOut = System.currentTimeMillis();
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DClickExit));//再点一次退出程序
		}
		else
		{
			lgUtil.lgMsgCancel();
			BaseApplication.getInstance().exit();
		}
	}

	public void onHomeStartAddBtnClick(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软件盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		if (TextUtils.isEmpty(IdEditText.getText().toString()))
		{
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptDevDid));//请输入设备DID号
			return;
		}
		String Did = IdEditText.getText().toString().toUpperCase();
		IdEditText.setText(Did);

		AddDevDid = null;//现用DID
		LgP2P Tmp = P2PMange.lgCheckP2PDevExsit(Did);
		if (Tmp != null)
		{
			P2PMange.P2PDev = Tmp;
			String ConnectSSID = checkWiFiName(this);
			if (ConnectSSID != null && ConnectSSID.equals(Did))//跳密码界面
			{
				if (P2PMange.P2PDev.loginSt == LgP2P.LoginSt.Ing)
				{
					return;
				}
				else
				{
					int Tmp2 = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Pwd);
					if (Tmp2 > 0)
					{
						mAModel = AModel.DevAdd;
						lgDialogView.closeDialog(DialogView);
						DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Logining));
						mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 15000);
					}
					else
					{
						doConectP2P(P2PMange.P2PDev);
					}
				}
			}
			else
			{
				mAModel = AModel.DevAdd;
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DevIsExsit));//设备已经存在
				mHomeHandler.sendEmptyMessageDelayed(MSG_GotoList, 1000);
			}
		}
		else
		{
			if (P2PMange.P2PDev != null)
			{
				Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 添加设备 dev: " + P2PMange.P2PDev.Did + " " + Did);
				if (!P2PMange.P2PDev.Did.equals(Did))
				{
					P2PMange.P2PDev.Interface = null;
					P2PMange.P2PDev.DestroyLgP2P();// 断开连接，销毁释放
					P2PMange.P2PDev = null;
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 添加设备: 不为空, 释放");
				}
			}
			if (P2PMange.P2PDev == null)
			{
				P2PMange.P2PDev = new LgP2P(this, Did, Did, "", "1");
				Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 添加设备: 新建: "+ Did);
			}
			else
			{
				Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 添加设备: 之前的: "+ Did);
			}

			// P2PCntx of 0 means the library context could not be created, so the add attempt
			// stops here.
			if (P2PMange.P2PDev.P2PCntx == 0)
			{
				P2PMange.P2PDev = null;
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_LibInitErr));//ipc库初始化失败，无法添加
				return;
			}
			mAModel = AModel.DevAdd;
			P2PMange.P2PDev.Interface = this;
			if (P2PMange.P2PDev.CntState() < 2)
			{
				int ret = P2PMange.P2PDev.ConnectP2P(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Did, 1);
				Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 添加设备 并 连接: "+ ret + " " + Did);
			} else {
                int ret = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, P2PMange.P2PDev.Pwd);
                Log.i(TAG, String.format(Locale.ENGLISH, "[" + LgP2P.getSysTimeMsStr() + "] 添加设备 并 登陆: 0x%08x, %s", ret, Did));
            }
			lgDialogView.closeDialog(DialogView);
			DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Connecting));
			mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 15000);
		}
	}

	public void onHomeResetViewNextBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 切换到WiFi直连模式");
		setMyDevViewModel(VModel.CntWiFi);
	}

	public void onHomeToWiFiConnetBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 切换到WiFi直连模式");
		setMyDevViewModel(VModel.CntWiFi);
	}

	public void onHoemWiFiCntBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] WiFi直连");
		Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
		wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(wifiSettingsIntent);
	}

	/**
	 * Set by onPwdOk (true) or onPwdSet (false) while on the Wi-Fi connect page; picks whether the
	 * next page asks for the existing password or sets a new one.
	 */
	private boolean mlgbHasLoginPwd = false;
	public void onHoemWiFiCntToSetPwdBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] WiFi连接设备成功,转至设置密码");
		setMyDevViewModel(mlgbHasLoginPwd?VModel.InputPwd:VModel.SetPwd);
	}

	public void onHoemSetPwdBtnClick(View v)
	{
		if(P2PMange.P2PDev == null)
		{
			Log.e(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 设备为空，无法登陆");
			return;
		}
		Log.d(TAG, "[" + LgP2P.getSysTimeMsStr() + "] onHoemSetPwdBtnClick: " + mVModel);
		String Info = "";
		int Tmp = 0;
		if (mVModel == VModel.InputPwd)
		{
			Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 输入密码, 登陆 并 (播放/添加/设置) 设备");
			String Str1 = SetPwdIptEdit.getText().toString();
			Tmp = P2PMange.P2PDev.DevLogin(P2PMange.P2PDev.P2PCntx, Str1);
			Info = String.valueOf(Tmp);
			isShowError = true;
		}
		else if (mVModel == VModel.SetPwd)
		{
			String Str1 = SetPwdIptEdit.getText().toString();
			String Str2 = SetPwdCftEdit.getText().toString();
			if (!Str1.equals(Str2))
			{
				lgShowMsg(lgLc.Str(this, R.string.ShowMsg_IptMismatch));//两次输入的密码不匹配
				return;
			}
			else if (Str1.length() < 4)
			{
				lgShowMsg(lgLc.Str(this, R.string.ShowMsg_Iptlt4Word));
				return;
			}
			else
			{
				Str1 = SetPwdIptEdit.getText().toString();
				Tmp = P2PMange.P2PDev.SetDevPwd(P2PMange.P2PDev.P2PCntx, Str1);
				Info = String.valueOf(Tmp);
			}
		}
		else
		{
			return;
		}
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] onHoemSetPwdBtnClick: [" + Info + "]");
		if (Tmp > 0)
		{
			lgDialogView.closeDialog(DialogView);
			DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_HoldOn));
			mHomeHandler.sendEmptyMessageDelayed(MSG_CntTimeOut, 60*1000);
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软件盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void onHomeCfgWiFiPwdSHBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 设置密码：显示/隐藏");
		bCfgWiFiPwdSH = !bCfgWiFiPwdSH;
		if (bCfgWiFiPwdSH)
		{
			CfgWiFiPwdSHBtn.setBackgroundResource(R.mipmap.equipment_plus_open);
			CfgWiFiPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			CfgWiFiPwdEdit.setSelection(CfgWiFiPwdEdit.getText().toString().length());
		}else{
			CfgWiFiPwdSHBtn.setBackgroundResource(R.mipmap.equipment_plus_close);
			CfgWiFiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			CfgWiFiPwdEdit.setSelection(CfgWiFiPwdEdit.getText().toString().length());
		}
	}

	public void onHomeCfgWiFiPwdNextBtnClick(View v)
	{
		Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 配置WiFi完成, 转至设备连接网络");
		setMyDevViewModel(VModel.WaitCnt);
	}

	//=====================Fragment=====================
	/**
	 * 移除Fragment
	 */
	private void removeFragment()
	{
		FragmentManager fm = this.getFragmentManager();
		Fragment fragment = fm.findFragmentByTag("lgFragment");
		if (fragment != null)
		{
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
		}
	}

	/**
	 * 动态加载Tab对应的Fragment
	 *
	 * @param i 0:相册, 其他:消息
	 */
	private void setCurFragment(int i)
	{
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fgt;
		switch (i)
		{
			case 0:
				fgt = new HomeAlbumFrgm();
				break;
			case 1:
			default:
				fgt = new HomeMsgFrgm();
				break;
		}

		transaction.replace(R.id.HomeFrgmLayout, fgt, "lgFragment");
		transaction.commit();
	}

	public void onHomeModeBtnClick(View v)
	{
		int Indx = -1;
		TextView[] BtnText = new TextView[]{DevBtnText, MsgBtnText,AlbumBtnText, MoreBtnText};
		ImageView[] Img = new ImageView[] {DevImg, MsgImg, AlbumImg, MoreImg};
		int[] Img1 = new int[]{R.mipmap.home_tab_icon_equipment_2,
								R.mipmap.home_tab_icon_news_2,
								R.mipmap.home_album_image_2,
								R.mipmap.home_tab_icon_more};
		int[] Img2 = new int[]{R.mipmap.home_tab_icon_equipment,
				 R.mipmap.home_tab_icon_news,
				 R.mipmap.home_album_image,
				 R.mipmap.home_tab_icon_more_2};

			 P2PMange.lgSetDevInterface(this);
			 int id = v.getId();
			 if (id == R.id.HomeAlbumBtn)
			 {
				 Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 相册: ");
				 setCurFragment(0);
				 setHmoeViewModel(HModel.Album);
				 Indx = 2;
			 }
			 else if (id == R.id.HomeDevBtn)
			 {
				 Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 设备: ");
				 setMyDevViewModel(VModel.List);
				 setHmoeViewModel(HModel.Dev);
				 Indx = 0;
			 }
			 else if (id == R.id.HomeMoreBtn)
			 {
				 Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 更多: ");
				 setHmoeViewModel(HModel.More);
				 Indx = 3;
			 }
			 else if (id == R.id.HomeMsgBtn)
			 {
				 Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 消息: ");
				 setCurFragment(1);
				 setHmoeViewModel(HModel.Msg);
				 Indx = 1;
			 }
			 else
			 {
				 Indx = -1;
			 }

			 if (Indx < 0)
			 {
				 return;
			 }

		for (int i = 0; i < BtnText.length; i++)
		{
					if (Indx == i)
					{
						BtnText[i].setTextColor(COLOR_LINE_BLUE);
						Img[i].setBackgroundResource(Img2[i]);
					} else
					{
						Img[i].setBackgroundResource(Img1[i]);
						BtnText[i].setTextColor(COLOR_TEXT);
			 }
		}
	}

	//============================================LgP2P 回调====================================

	@Override
	public void CallbackWiFiInFo(LgP2P p2p, LgP2P.lgWiFiInFo i)
	{
		if (p2p == null || i == null)
		{
			return;
		}
		if (AddDevDid != null && p2p.Did.equals(AddDevDid))
		{
			mHomeHandler.removeMessages(MSG_CntTimeOut);
			lgDialogView.closeDialog(DialogView);

			if (i.Mode == 0)
			{
				P2PMange.P2PDev = P2PMange.lgGetDev(AddDevDid);
				lgDialogShow(P2P_WIFI_CFT);
			}
			AddDevDid = null;
		}
	}

	@Override
	public void CallbackHardwareInFo(LgP2P p2p, LgP2P.lgHardwareInFo i)
	{
		if(devAdapter!=null){
			Collections.sort(P2PMange.P2PDevList);
			devAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void CallbackMdtState(LgP2P p2p, LgP2P.lgMdtInFo i, boolean bListChagne)
	{
		if(p2p == null){return;}

		if(P2PMange.getItemIndx(p2p) >= 0)
		{
			if(devAdapter!=null){
				Collections.sort(P2PMange.P2PDevList);
				devAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void CallbackConnectState(LgP2P p2p, int State)
	{
		if(p2p == null){Log.e(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] p2p=null"); return;}

		if(State == -4 && P2PMange.P2PDev != null && p2p == P2PMange.P2PDev)//无效DID
		{
			mHomeHandler.removeMessages(MSG_CntTimeOut);
			lgDialogView.closeDialog(DialogView);
			P2PMange.P2PDev.DisConnectP2P(P2PMange.P2PDev.P2PCntx);
			P2PMange.P2PDev.DestroyLgP2P();
			P2PMange.P2PDev = null;
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_InvalDevDid));
		}
		else if (State == 2)
		{
			mHomeHandler.removeMessages(MSG_RtosWaitUp);
		}

		if(devAdapter!=null && P2PMange.P2PDevList != null){
			Collections.sort(P2PMange.P2PDevList);
			devAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void CallbackDevPwdInFo(LgP2P p2p, int Oper, int Pwd)
	{
		if(p2p == null)
		{
			Log.e(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] 密码登陆回调: p2p = null");
			return;
		}

		if (Oper != 0)
		{
			onPwdError(p2p);
		}
		else if (Pwd == 0)
		{
			onPwdSet(p2p);
		}
		else
		{
			onPwdOk(p2p);
		}
		mHomeHandler.removeMessages(MSG_CntTimeOut);
		lgDialogView.closeDialog(DialogView);
	}

	/**
	 * 密码错误
	 * @param p2p
	 */
	private void onPwdError(LgP2P p2p)
	{
		if(p2p == null){return;}
		if(P2PMange.P2PDev != null && p2p.Did.equals(P2PMange.P2PDev.Did))
		{
			if (mAModel == AModel.DevAdd)
			{
				if (mVModel == VModel.InputDid)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码错误:DevAdd DID输入界面");
					setMyDevViewModel(VModel.InputPwd);
				}
				else if (mVModel == VModel.CntWiFi)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码错误:DevAdd WiFi连接 界面");
				}
				else if (mVModel == VModel.InputPwd)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码错误:DevAdd 密码输入 界面");
					if (isShowError)
					{
						isShowError = false;
						lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptPwdErr));//密码错误，请重新输入
					}
				}
				else if (mVModel == VModel.SetPwd)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码错误:DevAdd 密码设置 界面");
				}
			}
			else if (mAModel == AModel.ToPlay)// 进入播放
			{
				lgDialogShow(P2P_INPUT_PWD);
				if (IsShowPwdError)
				{
					IsShowPwdError = false;
					lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptPwdErr));//密码错误，请重新输入
				}
			}
			else if (mAModel == AModel.SetDev)// 进入设置
			{
				lgDialogShow(P2P_INPUT_PWD);
				if (IsShowPwdError)
				{
					IsShowPwdError = false;
					lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptPwdErr));//密码错误，请重新输入
				}
			}
			else if(mAModel == AModel.ToVod)
			{
				lgDialogShow(P2P_INPUT_PWD);
				if (IsShowPwdError)
				{
					IsShowPwdError = false;
					lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_IptPwdErr));//密码错误，请重新输入
				}
			}
		}
	}

	/**
	 * 设备密码为空
	 * @param p2p
	 */
	private void onPwdSet(LgP2P p2p)
	{
		if(p2p == null){return;}
		if(P2PMange.P2PDev != null && p2p.Did.equals(P2PMange.P2PDev.Did))
		{
			if (mAModel == AModel.DevAdd)
			{
				if (mVModel == VModel.InputDid)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码空:DevAdd DID输入 界面");
				}
				else if (mVModel == VModel.CntWiFi)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码空:DevAdd WiFi连接 界面");
					mlgbHasLoginPwd = false;
					WiFiCntViewText.setText(lgLc.Str(this, R.string.ADPrompt_WiFiCntedNextStep));
					WiFiCntBtn.setVisibility(View.GONE);
					WiFiCntNextBtn.setVisibility(View.VISIBLE);
					return;
				}
				else if (mVModel == VModel.InputPwd)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码空:DevAdd 密码输入 界面");
					if (isShowError)
					{
						isShowError = false;
						lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ADPrompt_WiFiCntedNextStep));
					}
				}
				else if (mVModel == VModel.SetPwd)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 密码空:DevAdd 密码设置 界面");
				}
				else
				{
					return;
				}
				setMyDevViewModel(VModel.SetPwd);
			}
			else if (mAModel == AModel.ToPlay)
			{
				lgDialogShow(P2P_SET_PWD);
			}
			else if (mAModel == AModel.SetDev)
			{
				lgDialogShow(P2P_SET_PWD);
			}
			else if (mAModel == AModel.ToVod)
			{
				lgDialogShow(P2P_SET_PWD);
			}
		}
	}

	/**
	 * 密码验证正确
	 * @param p2p
	 */
	private void onPwdOk(LgP2P p2p)
	{
		if(p2p == null){return;}
		p2p.Pwd = p2p.GetDevPwd(p2p.P2PCntx);
		P2PMange.lgSaveDevList(this);
		if(P2PMange.P2PDev != null && p2p.Did.equals(P2PMange.P2PDev.Did))
		{
			if (mAModel == AModel.DevAdd)
			{
				if (mVModel == VModel.InputDid)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 登陆OK:DevAdd DID输入 界面");
					setMyDevViewModel(VModel.InputPwd);
				}
				else if (mVModel == VModel.CntWiFi)
				{
					Log.i(TAG, "[" + LgP2P.getSysTimeMsStr() + "] 登陆OK:DevAdd WiFi连接 界面");
					mlgbHasLoginPwd = true;
					WiFiCntViewText.setText(lgLc.Str(this, R.string.ADPrompt_WiFiCntedNextStep));
					WiFiCntBtn.setVisibility(View.GONE);
					WiFiCntNextBtn.setVisibility(View.VISIBLE);
				}
				else if (mVModel == VModel.InputPwd || mVModel == VModel.SetPwd)
				{
					AddDevDid = null;
					if (SetPwdIptEdit.getText().toString().equals(p2p.Pwd))
					{
						AddDevDid = IdEditText.getText().toString();
						Log.d(TAG, "[" + LgP2P.getSysTimeMsStr()+ "] onPwdOk: " + p2p.Did + "   " + AddDevDid);
						if(AddDevDid.equals(p2p.Did))
						{
							int Layer = P2PMange.AddP2PDev(this, P2PMange.P2PDev);
							setMyDevViewModel(VModel.List);
							if (Layer == 0)
							{
								lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_AddDevSuccess));//添加成功！
								P2PMange.P2PDev = null;
							}
							mAModel = AModel.Null;
						}
					}
				}

			}
			else if (mAModel == AModel.ToPlay)
			{
				mAModel = AModel.Null;
				mVModel = VModel.List;
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(this, MainActivity.class);
				startActivity(mIntent);
			}
			else if (mAModel == AModel.SetDev)
			{
				mAModel = AModel.Null;
				mVModel = VModel.List;

				P2PMange.mSMode = DevSetUpActivity.SMode.Main;
				P2PMange.IsHomeToSetView = 1;
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(this, DevSetUpActivity.class);
				startActivity(mIntent);
			}
			else if(mAModel == AModel.ToVod)
			{
				P2PMange.CurlgDate = null;
				P2PMange.DlItemList.clear();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("IsFromHomeActKey", true);
				lgUtil.GotoActivity(this, DownloadActivity.class, mBundle);
			}

			isShowError = false;
			IsShowPwdError = false;

			lgDialogXxh.dismiss();
		}
	}

	@Override
	public void CallbackEvenInFo(LgP2P p2p, LgP2P.lgEvenInFo i)
	{
		// Shows the device's event text in Chinese or English once per attempt, but on the Wi-Fi
		// connect page only when the password dialog is the one open.
		if (isShowError && (mVModel != VModel.CntWiFi || (lgDialogXxh.getmID() == P2P_INPUT_PWD)))
		{
			isShowError = false;
			p2p.lgShowMsg(this, lgLc.IsZhLanguage(this)?i.InFoZh:i.InFoEn);
		}
	}

	/**
	 * The remaining LgP2P callbacks have empty bodies; this screen ignores stream, SD card,
	 * upgrade and similar events.
	 */
	@Override
	public void CallbackStreamInFo(LgP2P p2p, LgP2P.lgStreamInFo i)
	{
	}

	@Override
	public void CallbackMsgInFo(LgP2P p2p, LgP2P.lgMsgInFo[] m, int LastPack)
	{
	}

	@Override
	public void CallbackAliCloudInFo(LgP2P p2p, LgP2P.lgAliCloudInFo i)
	{
	}

	@Override
	public void CallbackEmailInFo(LgP2P p2p, LgP2P.lgEmailInFo i)
	{
	}

	@Override
	public void CallbackSdCarState(LgP2P p2p, LgP2P.lgSdCarStateInFo i)
	{
	}

	@Override
	public void CallbackSdCarFileList(LgP2P p2p, LgP2P.lgSdCarFileNode[] fNd, int LastFlag)
	{
	}

	@Override
	public void CallbackSdCarFolderList(LgP2P p2p, LgP2P.lgSdCarFolderNode[] dNd, int LastFlag)
	{
	}

	@Override
	public void CallbackSdCarDownLoadlState(LgP2P p2p, LgP2P.lgSdCarDlState i)
	{
	}

	@Override
	public void CallbackSdCarBasicInFo(LgP2P p2p, LgP2P.lgSdCarBasicInFo i)
	{
	}

	@Override
	public void CallbackUpgradeInFo(LgP2P p2p, LgP2P.lgUpgradeInFo i)
	{
	}

	@Override
	public void CallbackWiFiScanInFo(LgP2P p2p, LgP2P.lgWiFiNode[] n, int LastPack)
	{
	}

	@Override
	public void CallbackSupResList(LgP2P p2p, LgP2P.lgiSize[] ResTab)
	{
	}

	@Override
	public void CallbackTRecListInFo(LgP2P p2p, LgP2P.lgTRecNode[] Node, boolean bError)
	{
	}

	@Override
	public void CallbackStream(LgP2P p2p, LgP2P.lgFrameInFo i)
	{
	}

	@Override
	public void CallbackParameters(LgP2P p2p, LgP2P.lgRecvInFo i)
	{
	}

	/**
	 * Device DID and file name from a push notification, built only by goToMainActivity; toString
	 * left-aligns DevID in 18 and FILE in 15 characters.
	 */
	private class NotifInFo
	{
		public String DevID = null;
		public String FILE = null;

		public NotifInFo(String DevID, String FILE)
		{
			this.DevID = DevID;
			this.FILE = FILE;
		}

		@Override
		public String toString()
		{
			return String.format(Locale.ENGLISH, "DevID:%-18s, FILE:%-15s", DevID, FILE);
		}
	}
}
