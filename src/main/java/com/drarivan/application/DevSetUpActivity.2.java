package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DevSetUpActivity extends Activity
		implements lxDialog.Callback,lgDialog.lgDialogInterface,
		lgRtosSyncTimeView.Callback,lgNumberPicker.lgNumberPickerInterface,
		lgDialogView.lgDialogViewInterface,LgP2P.LgP2PInterface,LgP2P.LgP2PRtosInterface,
		SetUpItem.SetUpItemInterface,AdapterView.OnItemClickListener,
		TimmingAdapter.TimmingAdapterInterface,lgAlarmCfgView.lgAlarmCfgViewInterface {
	
	/**
	 * P2PDev is read from the manager once, when the activity is created. Later changes to
	 * P2PMange.P2PDev are not seen.
	 */
	private	lgP2PMange P2PMange = lgP2PMange.getInstance();
	private LgP2P P2PDev = P2PMange.P2PDev;
	
	private Dialog DialogView = null;
	
	public enum SMode {
		
		Main,  //主模式
		SetRec,  //SD卡录像模式相关设置
		WiFiCig,
		EmailSet,  //邮箱设置
		RecTimming,
		Bar2D,
		SetAler,  //报警设置
		RtosSetAler,
		DevInFo,
		RtosSyncTime
	}
	
	//当前模式
	private SMode mSMode = SMode.Main;
	
	private FrameLayout TopView = null;
	private Button ReturnBtn = null;
	private TextView TieleText = null;
	private TextView RtexBtn = null;
	private Button RImgBtn = null;
	
	private ScrollView mScrollView = null;
	
	private FrameLayout SetRecView = null;
	private FrameLayout RecModleView = null; //录像模式选择框
	private FrameLayout SetRecTimmingView = null; //录像定时
	private TimmingAdapter mRecTimeAdapter = null;
	private List<LgP2P.lgTRecNode> RecTimeList = new  ArrayList<LgP2P.lgTRecNode>();
	private ScrollView WiFiCfigView = null;
	
	private FrameLayout Show2DBarView = null;
	
	private FrameLayout SetAlertView = null;
	private FrameLayout SetEmailView = null;
	private FrameLayout DevInFoView = null;
	
	private lgNumberPicker lgNPkTime = null; //录像时长选择控件
	private lgDialog lgDialogXxh = null;
	
	private lgAlarmCfgView mAlarmCfgView = null;
	private lgRtosSyncTimeView mlgRtosStView = null;
	
	private boolean isSaveRecTimeList = false;

	@Override
	public void onBackPressed() {
		// An open lgDialog takes the back press first, and nothing else happens on that press.
		if(lgDialogXxh.getVisibility() == View.VISIBLE) {
			lgDialogXxh.dismiss();
			return;
		}
		// Open pickers are closed without leaving the current mode.
		if(RecModleView.getVisibility()==View.VISIBLE || lgNPkTime.getVisibility()==View.VISIBLE) {
			RecModleView.setVisibility(View.GONE);
			lgNPkTime.setVisibility(View.GONE);
		}
		else {
			// When the shared manager is in RtosSetAler mode for an RTOS device, back closes the
			// activity instead of going to Main. Otherwise RecTimming steps back to SetRec, any
			// other sub-mode goes to Main, and Main closes.
			if(P2PDev != null && LgP2P.IsRtosIpc(P2PDev.Did)==1 
					&& P2PMange.mSMode == SMode.RtosSetAler) 
				onFinish();
			else if(mSMode != SMode.Main)
				if(mSMode==SMode.RecTimming) setSetMode(SMode.SetRec);
				else setSetMode(SMode.Main);
			else
				onFinish();
		}
	}
	
	/**
	 * Applies the same navigation rules as onBackPressed, without the dialog and picker handling.
	 * Change the two together.
	 */
	public void onDevSetUpReturnBtnClick(View view) {
		if(P2PDev != null && LgP2P.IsRtosIpc(P2PDev.Did)==1 
				&& P2PMange.mSMode == SMode.RtosSetAler) 
			onFinish();
		else if(mSMode != SMode.Main)
			if(mSMode==SMode.RecTimming) setSetMode(SMode.SetRec);
			else setSetMode(SMode.Main);
		else
			onFinish();
	}
	
	//结束
	private void onFinish() {
		// The device callback is cleared and an RTOS link dropped only when IsHomeToSetView is 1.
		// Otherwise the connection is left to the screen that opened this one.
		if(P2PDev != null && P2PMange.IsHomeToSetView==1) {
			P2PDev.Interface = null;
			if(P2PDev.IsRtosDev(P2PDev.P2PCntx)) P2PDev.DisConnectP2P(P2PDev.P2PCntx);
		}
		finish();  //返回
	}
	
	//右侧按钮：保存或分享
	public void onDevSetUpRBtnClick(View view) {
		if(mSMode == SMode.RecTimming) {	//录像定时列表保存
			Log.d("DevSetUpActivity", "录像定时列表 存储");
			if(P2PDev == null) return;
			// A CntState below 2 counts as not connected.
			if(P2PDev.CntState() < 2) {  //设备没连接 返回
				lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
				return;
			}
			//将修改发送给设备
			isSaveRecTimeList = P2PDev.TimmingList(P2PDev.P2PCntx,RecTimeList) > 0;
			if(isSaveRecTimeList) {
				// Any earlier loading dialog is closed first, so DialogView tracks only one at a
				// time.
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
				mHandler.sendEmptyMessageDelayed(1, 1000*5);
			}
		}
		else if(mSMode == SMode.Bar2D) {	//分享二维码
			Log.d("DevSetUpActivity", "分享二维码");
			Uri uri = lgUtil.getPathOfSystem(DevSetUpActivity.this, P2PDev.getQRCodePath());
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, lgLc.Str(this, R.string.AlbumChooserTitle_Share)));
		}
		else if(mSMode == SMode.RtosSetAler) {	//RTOS 移动侦测
			if(P2PDev == null) return;
			if(P2PDev.CntState() < 2) {  //设备没连接 返回
				lgUtil.lgShowMsg(DevSetUpActivity.this, lgLc.Str(DevSetUpActivity.this, R.string.ShowMsg_DisConnect));
				return;
			}
			
			lgAlarmCfgView.ArlmCfgInFo InFo = mAlarmCfgView.mArlmCfgInFo;
			// EnbeDays needs at least seven entries, or this indexing throws.
			Log.d("DevSetUpActivity", String.format(Locale.ENGLISH, "%d %d %d %d %d %d %d",
																	(int)InFo.EnbeDays[0],
																	(int)InFo.EnbeDays[1],
																	(int)InFo.EnbeDays[2],
																	(int)InFo.EnbeDays[3],
																	(int)InFo.EnbeDays[4],
																	(int)InFo.EnbeDays[5],
																	(int)InFo.EnbeDays[6]));
			//将修改发送给设备
			
			if(P2PDev.mAlarCfgInFo == null)
				P2PDev.mAlarCfgInFo = P2PDev.new lgAlarmCfgInFo(InFo.Enable, 
																			InFo.Sensitvity, 
																			InFo.WeekDays, 
																			InFo.EnbeDays, 
																			InFo.RecTime);
			else P2PDev.mAlarCfgInFo.set(InFo.Enable, 
												InFo.Sensitvity, 
												InFo.WeekDays, 
												InFo.EnbeDays, 
												InFo.RecTime);
			// mAlarCfgInFo is never null here, because the branch above either created it or
			// updated it from the view.
			Log.w("DevSetUpActivity", "onDevSetUpRBtnClick: "+P2PDev.mAlarCfgInFo.toString());
			if(P2PDev.SetRtosMdtInFo(P2PDev.P2PCntx, P2PDev.mAlarCfgInFo) > 0) {
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
				mHandler.sendEmptyMessageDelayed(1, 1000*5);
			}
		}
		else if(mSMode==SMode.RtosSyncTime) {
			Log.d("DevSetUpActivity", "onDevSetUpRBtnClick: " + mlgRtosStView.mCfg.toString());
			if(P2PDev != null) {
				// The values are written into RtosTCfg before sending, so they stay there even
				// when RtosSyncTimeCfg returns 0 or less.
				P2PDev.RtosTCfg.utc = mlgRtosStView.mCfg.CurTime;
				P2PDev.RtosTCfg.isDst = mlgRtosStView.mCfg.IsDst;
				// The device stores a time zone offset and the view keeps an index. setSetMode
				// converts back with getTzoneIndx.
				P2PDev.RtosTCfg.tZone = mlgRtosStView.getTzoneOfs(mlgRtosStView.mCfg.TzIndx);
				if(P2PDev.RtosSyncTimeCfg(P2PDev.P2PCntx, 
											P2PDev.RtosTCfg.utc, 
											P2PDev.RtosTCfg.isDst, 
											P2PDev.RtosTCfg.tZone) > 0) {
					lgDialogView.closeDialog(DialogView);
					DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_Setting));
					mHandler.sendEmptyMessageDelayed(1, 1000*5);
				}
			}
		}
	}

	
	private void lgFindTopView(DisplayMetrics dm) {
		TopView = (FrameLayout) findViewById(R.id.DevSetUpTopView);  //顶部
		ReturnBtn = (Button) findViewById(R.id.DevSetUpReturnBtn); //返回按钮
		
		TieleText = (TextView) findViewById(R.id.DevSetUpTieleText);
		RtexBtn = (TextView) findViewById(R.id.DevSetUpRtexBtn); //右侧文字按钮
		RImgBtn = (Button) findViewById(R.id.DevSetUpRImgBtn); //右侧图片按钮
		
		float LayWidth = dm.widthPixels;  //屏幕总宽度(分辨率像素)
		float LayHeight = dm.heightPixels;  //屏幕总高度(分辨率像素)
		
		// For a 1920 px high screen, the top bar is 192 px and the buttons are 144 px, with text
		// at 57.6 px and right padding of 24 px.
		float TopBarHeight = LayHeight*0.1f;
		float ImageSize = TopBarHeight*3.0f/4.0f;
		setViewFLayout(0.0f,0.0f,LayWidth,TopBarHeight,TopView); //顶部按钮
		setViewFLayout(0.0f,TopBarHeight-ImageSize,ImageSize,ImageSize,ReturnBtn);
		// The title spans the full width from x 0, so it lies under the return button.
		setViewFLayout(0.0f,TopBarHeight-ImageSize,LayWidth,ImageSize,TieleText);
		// The text button is 1.5 buttons wide and sits flush with the right edge, over the same
		// spot as RImgBtn.
		setViewFLayout(LayWidth-ImageSize*1.5f,TopBarHeight-ImageSize,ImageSize*1.5f,ImageSize,RtexBtn);
		setViewFLayout(LayWidth-ImageSize,TopBarHeight-ImageSize,ImageSize,ImageSize,RImgBtn);
		TieleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSize/2.5f);
		RtexBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageSize/2.5f);
		RtexBtn.setPadding(0, 0, (int)(ImageSize/6), 0);
		
		//RTOS 移动侦测
		mAlarmCfgView = (lgAlarmCfgView) findViewById(R.id.SetUpAlarmCfgView);
		// Both RTOS panels fill the screen below the top bar.
		setViewFLayout(0.0f,TopBarHeight,LayWidth,LayHeight-TopBarHeight,mAlarmCfgView);
		mAlarmCfgView.setVisibility(View.GONE);
		
		//RTOS 时间同步
		mlgRtosStView = (lgRtosSyncTimeView) findViewById(R.id.lgRtosSyncTimeView);
		setViewFLayout(0.0f,TopBarHeight,LayWidth,LayHeight-TopBarHeight,mlgRtosStView);
	}
	
	//切换设置模式
	private void setSetMode(SMode sMode) {
		// Every panel and both right buttons are hidden first, then only the ones for sMode are
		// shown. A new panel must be added to this hide list.
		mSMode = sMode;
		mScrollView.setVisibility(View.GONE);
		
		RtexBtn.setVisibility(View.GONE);
		RImgBtn.setVisibility(View.GONE);
		
		SetRecView.setVisibility(View.GONE);
		RecModleView.setVisibility(View.GONE); //录像模式选择框
		WiFiCfigView.setVisibility(View.GONE);
		SetRecTimmingView.setVisibility(View.GONE); //录像定时
		
		Show2DBarView.setVisibility(View.GONE);
		
		SetAlertView.setVisibility(View.GONE);
		SetEmailView.setVisibility(View.GONE);
		DevInFoView.setVisibility(View.GONE);
		//RTOS 移动侦测
		mAlarmCfgView.setVisibility(View.GONE);
		mlgRtosStView.setVisibility(View.GONE);
		
		String title="";
		if(sMode == SMode.Main) {
			title = lgLc.Str(this, R.string.SetUpTitle_Set);
			mScrollView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.SetRec) {   //录像模式设置
			// SD card info is requested again each time this mode is entered.
			if(P2PDev != null)
				P2PDev.GetParameter(P2PDev.P2PCntx,P2PDev.getSdCarBasicInFoKid());
			title = lgLc.Str(this, R.string.SetUpTitle_RecSet);
			SetRecView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.WiFiCig) {
			title = lgLc.Str(this, R.string.SetUpTitle_WiFiSet);
			WiFiCfigView.setVisibility(View.VISIBLE);
			// A scan is allowed 10 s, against 5 s for saves. The dialog and timer start only if
			// the request returned a positive value.
			if(P2PDev != null && P2PDev.GetParameter(P2PDev.P2PCntx, P2PDev.getWiFiScanInFoKid()) > 0) {
				lgDialogView.closeDialog(DialogView);
				DialogView = lgDialogView.createLoadingDialog(this, true, lgLc.Str(this, R.string.ShowMsg_WiFiScanIng));
				mHandler.sendEmptyMessageDelayed(1, 1000*10);
			}
		}
		else if(sMode == SMode.RecTimming) {
			title = lgLc.Str(this, R.string.SetUpTitle_RecTimmingSet);
			mRecTimeAdapter.notifyDataSetChanged();
			upDataRecTimmingList();
			SetRecTimmingView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.Bar2D) {
			title = lgLc.Str(this, R.string.SetUpTitle_ShareDevQRCode);
			Show2DBarView.setVisibility(View.VISIBLE);
			RImgBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.SetAler) {  //报警设置
			title = lgLc.Str(this, R.string.SetUpTitle_AlarmSet);
			SetAlertView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.EmailSet) {
			title = lgLc.Str(this, R.string.SetUpTitle_EmailSet);
			SetEmailView.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.RtosSetAler) {  //报警设置
			title = lgLc.Str(this, R.string.SetUpTitle_AlarmSet);
			
			mAlarmCfgView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		else if(sMode == SMode.DevInFo) {
			title = lgLc.Str(this, R.string.SetUpTitle_DevInFoSet);
			DevInFoView.setVisibility(View.VISIBLE);
		}
		else if(sMode==SMode.RtosSyncTime) {
			title = lgLc.Str(this, R.string.SetUpTitle_RtosSetTime);
			Log.e("DevSetUpActivity", "utc setSetMode: "+P2PDev.RtosTCfg.toString());
			// The panel is filled from the cached RtosTCfg, with its time zone turned from an
			// offset into a view index.
			mlgRtosStView.setCfg(P2PDev.RtosTCfg.utc,
										"",
										mlgRtosStView.getTzoneIndx(P2PDev.RtosTCfg.tZone),
										P2PDev.RtosTCfg.isDst);
			mlgRtosStView.setVisibility(View.VISIBLE);
			RtexBtn.setVisibility(View.VISIBLE);
		}
		TieleText.setText(title);
	}
	
}
