package com.drarivan.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.Adapter.WiFiListAdapter;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings screen for the single device in lgP2PMange.P2PDev; every device callback ignores events
 * whose Did differs from that device.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback,
		lgDialog.lgDialogInterface, lgRtosSyncTimeView.Callback,
		lgNumberPicker.lgNumberPickerInterface,
		lgDialogView.lgDialogViewInterface, LgP2P.LgP2PInterface,
		LgP2P.LgP2PRtosInterface, SetUpItem.SetUpItemInterface,
		AdapterView.OnItemClickListener, TimmingAdapter.TimmingAdapterInterface,
		lgAlarmCfgView.lgAlarmCfgViewInterface {
	public enum SMode {
		Main, SetRec, WiFiCig, EmailSet, RecTimming, Bar2D, SetAler, RtosSetAler, DevInFo,RtosSyncTime
	}
	/**
	 * P2PDev is read once when the activity is constructed, so it stays on the device selected at
	 * that moment.
	 */
	private lgP2PMange P2PMange = lgP2PMange.getInstance();
	private LgP2P P2PDev = P2PMange.P2PDev;

	private Dialog DialogView = null;

	// 设备镜像配置
	private SetUpItem DevMirror = null;
	private SetUpItem PowLight = null;
	private SetUpItem Infrared = null;
	private SetUpItem RecMolde = null;
	private SetUpItem RecAudio = null;
	private SetUpItem RecCover = null;
	private SetUpItem RecSubTime = null;
	private SetUpItem SdCapacity = null;
	private SetUpItem SdReUsed = null;
	private SetUpItem SdReNotUsed = null;

	// 录像方式配置
	private FrameLayout RecModleView = null;

	// WiFi热点扫描
	private TextView WiFiScanText = null;
	private WiFiListAdapter mWiFiAdapter = null;
	private List<LgP2P.lgWiFiNode> WiFiList = new ArrayList<LgP2P.lgWiFiNode>();
    
	//配置邮箱View
	private FrameLayout SetEmailView=null;
	
	private FrameLayout UpgradeMainView=null;//固件升级
	private ProgressBar UpgradeProBar=null;
	
	private lgDialog         lgDialogXxh    = null; 
	private lgAlarmCfgView mAlarmCfgView=null;
	
	/**
	 * Both tables have exactly four entries because they are indexed with a two-bit mask (values
	 * 0..3).
	 */
	private String[] Mirror={"正常","左右镜像","上下镜像","上下左右镜像"};
	private String[] RecMod={"关闭","自动录像","定时录像","报警录像"};
	
	
	
	LgP2P.lgWiFiInFo       WiFiInFo       = null;
	LgP2P.lgSdCarBasicInFo SdCarBasicInFo = null;
	LgP2P.lgEmailInFo      EmailInFo=null; 
	LgP2P.lgAlarmCfgInFo   mAlarCfgInFo   = null;
	
	private boolean WiFiScanViewHiden= true;
	private boolean IsSetWiFiCfgOk   = false;
	private boolean isShowSetPwdError=false;
	
	
	private lxDialog mDialog=lxDialog.getInstance();
	
	@Override
	public void CallbackConnectState(LgP2P LgP2PDev, int iState) {
		// Callbacks arrive for every connected device; only the one being configured is handled.
		if (P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		int CfgId=lgDialogXxh.getmID();
		
		if (iState == 0) {
			// State 0 only matters while dialog 2 or 8 is current; in any other dialog the
			// callback returns without closing anything.
			if (CfgId==2) lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DevRestartIng));
			else if (CfgId==8)lgUtil.lgShowMsg(this,lgLc.Str(this, R.string.ShowMsg_CfgSuccessRestartIng));
			else return;
			
			mHandler.removeMessages(1);			
			lgDialogView.closeDialog(DialogView);
			  
			lgDialogXxh.dismiss();
			
			//退出到数据列表界面
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}
			onFinish();
		}
	}
	@Override
	public void CallbackMdtState(LgP2P LgP2PDev, LgP2P.lgMdtInFo mMdtInFo, boolean bIsExit) {
		if (P2PDev == null || mMdtInFo == null || !LgP2PDev.Did.equals(P2PDev.Did)) return;
		mHandler.removeMessages(1);
		 
		lgDialogView.closeDialog(DialogView);
		
		// 显示移动侦测配置信息
		setItemInFo();
	}
	// 设备信息回调
	@Override
	public void CallbackParameters(LgP2P LgP2PDev, LgP2P.lgRecvInFo KeyList) {
		if (KeyList == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;

		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		RecModleView.setVisibility(View.GONE);
		setItemInFo();
		// Factory reset is checked first because it leaves the screen, so no per-key update
		// follows it.
		if (KeyList.KeyId == LgP2PDev.getBoardResetKId()) {
			// 恢复出厂设置成功

			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_RestoreSetSuccess));

			// 退出到数据列表界面
            lgDialogXxh.dismiss();
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}

			onFinish();

		}else if(KeyList.KeyId==LgP2PDev.getStreamMirrorImgKid()){
            // &3 keeps the index inside Mirror, e.g. Data[0]=6 selects entry 2.
            DevMirror.setType
            (SetUpItem.lgType.Mirror,new SetUpItem.InFo(Mirror[KeyList.Data[0]&3]));
		}else if(KeyList.KeyId==LgP2PDev.getStreamTimeOSDKid()){
			// 时间水印无需处理
			
		}else if(KeyList.KeyId==LgP2PDev.getDevLEDKid()){
			// Bit 0 drives the power light and bit 1 infrared, e.g. Data[0]=3 turns both on and 2
			// turns on only infrared.
			PowLight.setOnOff((KeyList.Data[0]&0x01)==1?true:false);
			Infrared.setOnOff((KeyList.Data[0]&0x02)==2?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarRecFunctionKid()){
			RecMolde.setRtext(RecMod[KeyList.Data[0]&0x03]);
		}
		else if(KeyList.KeyId==LgP2PDev.getSdCarRecAudioEnableKid()){
			RecAudio.setOnOff(KeyList.Data[0]==1?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarFileCoverKid()){
			RecCover.setOnOff(KeyList.Data[0]==1?true:false);
		}else if(KeyList.KeyId==LgP2PDev.getSdCarSubsectionKid()){
			// Four bytes little-endian, with Data[0] lowest: {0x3C,0,0,0} gives 60 minutes and
			// {0,1,0,0} gives 256.
			int SubTime=(KeyList.Data[3]<<8|KeyList.Data[2])<<8|KeyList.Data[1];
			SubTime=(SubTime<<8)|KeyList.Data[0];
			RecSubTime.setRtext(SubTime+" "+lgLc.Str(this, R.string.SetUpSubTime_Minute));
		}else if(KeyList.KeyId==LgP2PDev.getWiFiModeKid()){
			WiFiScanViewHiden = KeyList.Data[0] == 0 ? true : false;
			setWiFiScanView(WiFiScanViewHiden);
		}
		else if(KeyList.KeyId==LgP2PDev.getSyncTimeKid()){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SyncTimeSuccess));
		}else if(KeyList.KeyId==LgP2PDev.getSdCarFormatKid()){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SdCarFormatSuccess));
			// After formatting, the cached used size is zeroed before the figures are recomputed.
			LgP2PDev.SdCarBasicInFo.UsedCapacity=0;
			// The 1024L literals make the product long, so a return of 2 becomes 2097152 without
			// int overflow.
			long AllCpa = LgP2PDev.AllCapacity(LgP2PDev.P2PCntx)*1024L*1024L;
			long UsedCap = LgP2PDev.UsedCapacity(LgP2PDev.P2PCntx)*1024L*1024L;
			boolean DevIsOnLine = LgP2PDev.DevIsOnLine(LgP2PDev.P2PCntx);
			
			String sdSize = (DevIsOnLine?getSizeStr(AllCpa):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	String sdUsed = (DevIsOnLine?getSizeStr(UsedCap):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	String sdNoUsed = (DevIsOnLine?getSizeStr(AllCpa-UsedCap):lgLc.Str(this, R.string.SetUpSdCar_OffLine));
        	
        	SdCapacity.setRtext(sdSize);
	    	SdReUsed.setRtext(sdUsed);
	    	SdReNotUsed.setRtext(sdNoUsed);
		}else if (KeyList.KeyId == LgP2PDev.getEmailEnableKid()) {
			if (!LgP2PDev.EmailInFo.Enable)
				setSetMode(SMode.Main);

			setEmailEnable (EmailInFo.Enable);
		}
	}

	// Wi-Fi搜索信息回调
	@Override
	public void CallbackWiFiScanInFo(LgP2P LgP2PDev, LgP2P.lgWiFiNode[] mWiFiNode,
			int Index) {
		Log.d("DevSetUpActivity", "CallbackWiFiScanInFo: 扫描返回:"
				+ (mWiFiNode == null ? 0 : mWiFiNode.length));

		
		if (mWiFiNode == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		
		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		// Index 0 or 3 starts a new list; other values append to the results already collected.
		if (Index == 0||Index==3)
			WiFiList.clear();
		

		// Null nodes and nodes with a null or empty SSID are dropped.
		for (int i = 0; mWiFiNode != null && i < mWiFiNode.length; i++) {
			// SSID信息获取到后才在加入到列表
			if (mWiFiNode[i] != null) {
				if (mWiFiNode[i].SSID != null && !mWiFiNode[i].SSID.equals(""))
					WiFiList.add(mWiFiNode[i]);
			}
		}

		// Collections.sort needs lgWiFiNode to be Comparable.
		Collections.sort(WiFiList);

		mWiFiAdapter.notifyDataSetChanged();
		// Locale.ENGLISH keeps the count formatted the same whatever the device locale.
		WiFiScanText.setText(String.format(Locale.ENGLISH,
				lgLc.Str(this, R.string.SetUpWiFi_ScanN), WiFiList.size()));

		setWiFiScanView(WiFiScanViewHiden);
	}

	// WiFi热点信息回调
	@Override
	public void CallbackWiFiInFo(LgP2P LgP2PDev, LgP2P.lgWiFiInFo mWiFiInFo) {
		if (mWiFiInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		WiFiInFo = mWiFiInFo;
		setItemInFo();
		lgDialogXxh.dismiss();
		// One-shot flag, reset before finishing so a later Wi-Fi info callback does not repeat the
		// restart message.
		if(IsSetWiFiCfgOk){
			IsSetWiFiCfgOk=false;
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_CfgSuccessRestartIng));
			if(P2PMange.IsHomeToSetView==0){
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(DevSetUpActivity.this, HomeActivity.class);
				startActivity(mIntent);
			}
			onFinish();
		}

	}
	@Override
	public void CallbackEmailInFo(LgP2P LgP2PDev,LgP2P.lgEmailInFo mEmailInFo) {
		if (mEmailInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		this.EmailInFo=mEmailInFo;
		setItemInFo();
		if(SetEmailView.getVisibility()==View.VISIBLE){
			lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SaveSuccess));
			setEmailEnable(EmailInFo.Enable);
			setSetMode(SMode.Main);
		}

	}
	@Override
	public void CallbackDevPwdInFo(LgP2P LgP2PDev, int Pwd, int PwdEnable) {
		if (P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		int getmID=lgDialogXxh.getmID();
		
		// Dialog 15 is the password dialog opened from DevPwd. Only Pwd==0 with a non-zero
		// PwdEnable stores the new password; mDialog is closed in every case.
		if(getmID==15&&Pwd==0&&PwdEnable!=0)
		{
		 mHandler.removeMessages(1);
		 lgDialogView.closeDialog(DialogView);
		 String NewPwd= LgP2PDev.GetDevPwd(LgP2PDev.P2PCntx);

		// The password is written into the saved device list, which is then persisted.
		for (LgP2P mLgP2P : P2PMange.P2PDevList) {
			if (mLgP2P.Did.equals(LgP2PDev.Did)) {
				mLgP2P.Pwd=NewPwd;
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_SetPwdSuccess));
				break;
			}
		}
        P2PMange.lgSaveDevList(this);

		lgDialogXxh.dismiss();
		}
		mDialog.close();
	}
	
	// 固件升级结果
	@Override
	public void CallbackUpgradeInFo(LgP2P LgP2PDev, LgP2P.lgUpgradeInFo mUpgradeInFo) {
		if(mUpgradeInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did)) return;
		
		// Only Type 0 is handled; other types are ignored.
		if (mUpgradeInFo.Type == 0) {

			if (mUpgradeInFo.State == 0) {

				if (UpgradeMainView.getVisibility() != View.VISIBLE)
					UpgradeMainView.setVisibility(View.VISIBLE);

				// Progress is clamped to 0..100, e.g. -5 shows 0 and 130 shows 100.
				int mPro = mUpgradeInFo.Progress < 0 ? 0
						: (mUpgradeInFo.Progress > 100 ? 100
								: mUpgradeInFo.Progress);

				UpgradeProBar.setProgress(mPro);

			} else if (mUpgradeInFo.State == 1) {
				UpgradeProBar.setProgress(100);

				// Message 4 is posted after 1500 ms, so the full bar stays visible before the next
				// step.
				mHandler.sendEmptyMessageDelayed(4, 1500);

			} else if (mUpgradeInFo.State == 2) {

				UpgradeMainView.setVisibility(View.GONE);
				lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_UpdatFail));

			}

		}
	}
	@Override
	public void RtosCallbackAlarmConfig(LgP2P LgP2PDev,boolean bSetSuc) {
		// The waiting dialog is closed before the Did and result check, so it also closes on
		// failure or for another device.
		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		if(!bSetSuc||P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did)){
			Log.d("DevSetUpActivity", "RtosCallbackAlarmConfig: 设置失败");
		  return;
		}
		
		// On success mAlarCfgInFo and SdCarBasicInFo are dereferenced and must not be null.
		Log.i("DevSetUpActivity", "RtosCallbackAlarmConfig: 设置成功: "+mAlarCfgInFo.bCover+" "+mAlarCfgInFo.bAudio+" "+SdCarBasicInFo.IsCover+"  "+SdCarBasicInFo.RecAudioEnable);
		
		setItemInFo();
		if(mAlarmCfgView.getVisibility()==View.VISIBLE)
		setSetMode(SMode.Main);
	}
	//带时区校时设置
	@Override
	public void CallbackRtosSyncTimeCfg(LgP2P LgP2PDev,int Flag,LgP2P.lgRtosSyncTimgCfg mlgRtosSyncTimgCfg) {
		// Flag 2 leaves the waiting dialog open and message 1 pending.
		if(Flag!=2){
			lgDialogView.closeDialog(DialogView);
			mHandler.removeMessages(1);
		}
		
		Log.d("DevSetUpActivity", "xxx Utc: "+Flag+"   "+mlgRtosSyncTimgCfg.toString());
	}
	
	@Override
	public void CallbackEvenInFo(LgP2P LgP2PDev,LgP2P.lgEvenInFo mlgEvenInFo) {
		if (mlgEvenInFo == null || P2PDev == null || !LgP2PDev.Did.equals(P2PDev.Did))
			return;
		
		mHandler.removeMessages(1);
		lgDialogView.closeDialog(DialogView);
		
		if(mlgEvenInFo.Id==LgP2P.GetDevPasswordErrEid()){
			// 密码错误只在修改密码后提示一次
			if(isShowSetPwdError){
				isShowSetPwdError=false;
				LgP2PDev.lgShowMsg(DevSetUpActivity.this, lgLc.IsZhLanguage(this)
						? mlgEvenInFo.InFoZh : mlgEvenInFo.InFoEn);
			}
		}
		else if (mlgEvenInFo.Show)
			LgP2PDev.lgShowMsg(DevSetUpActivity.this, lgLc.IsZhLanguage(this)
			    ? mlgEvenInFo.InFoZh : mlgEvenInFo.InFoEn);
	}
	
	// SetUpItem接口
		@Override
		public void onSetUpItemClick(SetUpItem mView) {
			if(P2PDev==null) return;
			// Everything except DevName, DelDev and DevZxing needs CntState() of at least 2.
			if((mView.getType()!=SetUpItem.lgType.DevName)
				&&(mView.getType()!=SetUpItem.lgType.DelDev)
				&&(mView.getType()!=SetUpItem.lgType.DevZxing)
				&&(P2PDev.CntState()<2)){
		        lgUtil.lgShowMsg(this, lgLc.Str(this, R.string.ShowMsg_DisConnect));
				return;
			}
			if (mView.getType() == SetUpItem.lgType.DevName) {
				lgShowDialog(7);

			} else if (mView.getType() == SetUpItem.lgType.DevPwd) {
				lgShowDialog(15);
			} else if (mView.getType() == SetUpItem.lgType.DevZxing) {
             onDevZxing();
			}else if (mView.getType() == SetUpItem.lgType.Mirror) {
             onMirror();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiCnfg) {
             onWiFiCnfg();
 			}else if (mView.getType() == SetUpItem.lgType.RecSet) {
            onRecSet();
 			}else if (mView.getType() == SetUpItem.lgType.AlertSet) {
           	onAlertSet();
 			}else if (mView.getType() == SetUpItem.lgType.Email) {
			onEmail();
 			}else if (mView.getType() == SetUpItem.lgType.Upgrade) {
           	onUpgrade();
 			}else if (mView.getType() == SetUpItem.lgType.DevInFo) {
  		    onDevInFo();
 			}else if (mView.getType() == SetUpItem.lgType.SyncTime) {
           	onSyncTime();
 			}else if (mView.getType() == SetUpItem.lgType.PowLight) {
          	onPowLight();
 			}else if (mView.getType() == SetUpItem.lgType.TimeOsd) {
          	onTimeOsd();
 			}else if (mView.getType() == SetUpItem.lgType.Infrared) {
          	onInfrared();
 			}else if (mView.getType() == SetUpItem.lgType.Cloud) {
         	onCloud();
 			}else if (mView.getType() == SetUpItem.lgType.DelDev) {
        	onDelDev();
 			}else if (mView.getType() == SetUpItem.lgType.RecMolde) {
         	onRecMolde();
 			}else if (mView.getType() == SetUpItem.lgType.RecCover) {
        	onRecCover();
 			}else if (mView.getType() == SetUpItem.lgType.RecAudio) {
        	onRecAudio();
 			}else if (mView.getType() == SetUpItem.lgType.RecSubTime) {
        	onRecSubTime();
 			}else if (mView.getType() == SetUpItem.lgType.RecTimming) {
        	onRecTimming();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiModle) {
        	onWiFiModle();
 			}else if (mView.getType() == SetUpItem.lgType.WiFiOther) {
        	lgShowDialog(14);
 			}
			else if (mView.getType() == SetUpItem.lgType.MdtOnOff) {
		     onMdtOnOff();
			}else if (mView.getType() == SetUpItem.lgType.MdtLevel) {
		     onMdtLevel();
			}else if (mView.getType() == SetUpItem.lgType.MsgPushOnOff) {
		     onMsgPushOnOff();
			}else if (mView.getType() == SetUpItem.lgType.MdtSubTime) {
		     onMdtSubTime();
			}else if (mView.getType() == SetUpItem.lgType.PirOnOff) {
		     onPirOnOff();
			}else if (mView.getType() == SetUpItem.lgType.EmailEnable) {
		     onEmailEnable();
			}else if (mView.getType() == SetUpItem.lgType.SendEmail) {
			 onSendEmail();
			}else if (mView.getType() == SetUpItem.lgType.EmailPwd) {
			 onEmailPwd();
			}else if (mView.getType() == SetUpItem.lgType.EmailServ) {
			 onEmailServ();
			}else if (mView.getType() == SetUpItem.lgType.EmailPort) {
			 onEmailPort();
			}else if (mView.getType() == SetUpItem.lgType.EmailPhoto) {
			 onEmailPhoto();
			}else if (mView.getType() == SetUpItem.lgType.EmailRecv) {
			 onEmailRecv();
			}
			
		}
		/**
		 * ACTION_SENDTO with a mailto Uri limits the chooser to mail apps.
		 */
		private void lxSendEmail()
		{
		 Uri uri = Uri.parse("mailto:service@mail.example");  
	     String[] email = {"cc@mail.example"};   
	     Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
	     intent.putExtra(Intent.EXTRA_CC, email);   
	     intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");   
	     intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");   
	     startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
		}
		public static boolean isEmail(String email){
	    	if (email == null) {
				return false;
			}
	    	
			String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			// The pattern is compiled again on every call.
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(email);

			if (m.matches()) {
				return true;
			}
			return false;
	
	    }
	    public static boolean isServerAddr(String addr){
	    	if (addr == null) {
				return false;
			}
			String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-zA-Z]{1,}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(addr);

			if (m.matches()) {
				return true;
			}
			return false;
	
	    }


}
