package com.drarivan.application;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.Adapter.WiFiListAdapter;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.LgP2P.lgWiFiNode;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.SetUpItem;
import com.drarivan.myView.SetUpItem.lgType;
import com.drarivan.myView.lgAlarmCfgView;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgListView;
import com.drarivan.myView.lgNumberPicker;
import com.drarivan.myView.lgRtosSyncTimeView;
import com.drarivan.myView.lxDialog;
import java.util.ArrayList;
import java.util.List;

public class DevSetUpActivity extends Activity implements
		lxDialog.Callback,
		lgDialog.lgDialogInterface,
		lgRtosSyncTimeView.Callback,
		lgNumberPicker.lgNumberPickerInterface ,
		lgDialogView.lgDialogViewInterface,
		LgP2P.LgP2PInterface,
		LgP2P.LgP2PRtosInterface,
		SetUpItem.SetUpItemInterface,
		AdapterView.OnItemClickListener,
		TimmingAdapter.TimmingAdapterInterface,
		lgAlarmCfgView.lgAlarmCfgViewInterface
{
	/**
	 * dmSize must be set before setRecModelChange runs, because it is read there without a null
	 * check.
	 */
	DisplayMetrics dmSize = null;
	/**
	 * The reference is taken from P2PMange once, when the activity object is built. A later change
	 * to P2PMange.P2PDev is not seen here.
	 */
	private LgP2P P2PDev = P2PMange.P2PDev;
	
	private FrameLayout SetRecView = null;
	private SetUpItem RecMolde = null;
	private SetUpItem RecState = null;
	private SetUpItem RecAudio = null;
	private SetUpItem RecCover = null;
	private SetUpItem RecSubTime = null;
	private SetUpItem RecTimming = null;
	private SetUpItem SdCapacity = null;
	private SetUpItem SdReUsed = null;
	private SetUpItem SdReNotUsed = null;
	private TextView SdFormatBtn = null;

	/**
	 * Lays out the recording and SD card rows. When bModel is true, both the sub-time row and the
	 * timer row are shown. When it is false, the timer row gets zero height. On a 1920-high screen
	 * the panel starts at 240 and is 1632 high, and each row is 115.2 high.
	 */
	private void setRecModelChange(boolean bModel){
		float fWidth = dmSize.widthPixels;
		float fHeight = dmSize.heightPixels;
		float fItemHeight = fHeight * 0.1f;
		float fSpacing = fHeight * 0.025f;
		float fSubItemHeight = fItemHeight * 0.6f;
		float fSubFirWidth = fWidth * 0.9f;
		setViewFLayout(0, fItemHeight + fSpacing,
				fWidth, fHeight - fItemHeight - fSpacing*2, SetRecView);
		boolean bRtos = false;
		// IsRtosDev is asked only when P2PDev is non-null. A null device is laid out as non-RTOS.
		if (P2PDev != null && P2PDev.IsRtosDev(P2PDev.P2PCntx))
			bRtos = true;
		/* on RTOS devices the mode, state and audio rows share one position */
		float fTopP = 0;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecMolde);
		// Every row is placed at the running fTopP. The amount added after a row decides where the
		// next one lands, so reordering these calls moves rows.
		fTopP += bRtos ? 0: fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight,RecState);
		fTopP += bRtos ? 0: fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecAudio);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecCover);
		// On RTOS the cover row ends the group, so a spacing gap follows it and its bottom line is
		// hidden.
		fTopP += bRtos ? (fSubItemHeight + fSpacing) : fSubItemHeight;
		RecCover.HidBLine(bRtos);
		if (bModel) {
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecSubTime);
			// On RTOS the sub-time and timer rows also stack at one position.
			fTopP += bRtos ? 0: fSubItemHeight;
			RecSubTime.HidBLine(false);    
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecTimming);
			// On non-RTOS the timer row ends the group, so the spacing gap comes after it.
			fTopP += bRtos ? 0 : (fSubItemHeight + fSpacing);
			RecTimming.HidBLine(true);    
		} else {
			setViewSLayout(0, fTopP, fWidth, fSubItemHeight, RecSubTime);
			// Here the sub-time row ends the group, so it takes the spacing gap and the hidden
			// bottom line.
			fTopP += bRtos ? 0 : (fSubItemHeight + fSpacing);
			RecSubTime.HidBLine(true);
			/* the timer row is collapsed */
			setViewSLayout(0, fTopP, fWidth, 0, RecTimming);
			fTopP += 0;    
		}
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, SdCapacity);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight, SdReUsed);
		fTopP += fSubItemHeight;
		setViewSLayout(0, fTopP, fWidth, fSubItemHeight,SdReNotUsed);
		SdReNotUsed.HidBLine(true);
		// An extra spacing separates the SD rows from the format button.
		fTopP += fSpacing + fSubItemHeight;
		// The button is 90% of the width and centred. On a 1080-wide screen it is 972 wide with 54
		// on each side.
		setViewSLayout(
				(fWidth - fSubFirWidth)/2, fTopP,
				fSubFirWidth, fSubItemHeight,
				SdFormatBtn);
	}
//---------------------------------------------------------------------------------

	private ScrollView WiFiCfigView = null;
	private SetUpItem WiFiCfigModel = null;
	private SetUpItem WiFiCfigStName = null;
	
	private TextView WiFiScanText = null;
	private ImageView WiFiScanBtn = null;
	private lgListView WiFiListView = null;

	private SetUpItem WiFiStOther = null;
	private FrameLayout WiFiBomtView = null;
	
	private WiFiListAdapter mWiFiAdapter = null;
	private List<lgWiFiNode> WiFiList = new ArrayList<lgWiFiNode>();

	/**
	 * Finds the Wi-Fi panel views, sets this activity as the callback of its SetUpItem rows, and
	 * sizes every row from size.
	 */
	private void lgFindWiFiView(DisplayMetrics size){	
		WiFiCfigView = (ScrollView) this.findViewById(R.id.WiFiCnfigView);
		WiFiCfigModel = (SetUpItem) this.findViewById(R.id.WiFiCnfigModle);
		WiFiCfigModel.Interface = this;

		WiFiCfigStName = (SetUpItem) this.findViewById(R.id.WiFiCnfStName);
		WiFiCfigStName.Interface = this;
		
		WiFiScanText = (TextView) this.findViewById(R.id.WiFiScanText);
		WiFiScanBtn = (ImageView) this.findViewById(R.id.WiFiScanBtn);

		WiFiListView = (lgListView) this.findViewById(R.id.WiFiListView);
		WiFiStOther = (SetUpItem) this.findViewById(R.id.WiFiCnfStOther);
		WiFiStOther.Interface = this;
		
		WiFiBomtView = (FrameLayout) this.findViewById(R.id.WiFiCnfBotmView);
		
		float fWidth = size.widthPixels;
		float fHeight = size.heightPixels;
		float fItemHeight = fHeight * 0.1f;/*0.1*/
		float fSpacing = fHeight * 0.025f;/*0.025*/
		float fSubItemHeight = fItemHeight * 0.6f;/*0.6*/
		
		/* row positions are kept in whole pixels */
		int fTopP = 0;
		setViewFLayout(0,  fItemHeight + fSpacing,
				fWidth,  fHeight - fItemHeight - fSpacing*2,
				WiFiCfigView);		
		setViewFLayout(0,  fTopP,	
				fWidth,  fSubItemHeight,
				WiFiCfigModel);
		// Each += narrows the float sum back to int. On a 1920-pixel-high screen the sub-row is
		// 115.2 high, so fTopP becomes 115, then 230, then 345.
		fTopP += fSubItemHeight;		

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,
				WiFiCfigStName);
		WiFiCfigStName.HidBLine(true);
		fTopP += fSubItemHeight;
		
		// The scan text is inset by half a spacing. It shares its row with the scan button, which
		// is a square of row height at the right edge.
		setViewFLayout(fSpacing/2,  fTopP+fSpacing/2,	
				fWidth - fSpacing, fSubItemHeight-fSpacing/2, 
				WiFiScanText);
		
		setViewFLayout(fWidth - fSubItemHeight,  fTopP,	
				fSubItemHeight,  fSubItemHeight,
				WiFiScanBtn);
		fTopP += fSubItemHeight;
		
		// The list starts with zero height and fTopP does not move for it, so the next row follows
		// the scan row directly.
		setViewFLayout(0,  fTopP,	
				fWidth, 0,
				WiFiListView);
		fTopP += 0;

		setViewFLayout(0,  fTopP,
				fWidth,  fSubItemHeight,
				WiFiStOther);
		WiFiStOther.HidBLine(true);
		fTopP += fSubItemHeight; 	

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight*2,
				WiFiBomtView);
		
		WiFiCfigModel.setType(lgType.WiFiModle,
				new SetUpItem.InFo(0));
		WiFiCfigStName.setType(lgType.WiFiStName,
				new SetUpItem.InFo(lgLc.Str(DevSetUpActivity.this,
						R.string.SetUpWiFi_DisConnect)));
		WiFiStOther.setType(lgType.WiFiOther, new SetUpItem.InFo());
		WiFiScanText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);

		// The list is emptied before the adapter is built on it, so the adapter starts with no
		// entries.
		WiFiList.clear();
		WiFiListView.setDividerHeight(0);
		mWiFiAdapter = new WiFiListAdapter(
				DevSetUpActivity.this,
				WiFiList,
				fWidth, fSubItemHeight);
		// Item taps go to this activity's onItemClick.
		WiFiListView.setOnItemClickListener(this);
		WiFiListView.setAdapter(mWiFiAdapter);
		WiFiListView.setVerticalScrollBarEnabled(true);
	}
//--------------------------------------------------------------------------------------

	private FrameLayout Show2DBarView = null;
	private TextView Show2DBarDid = null;
	private ImageView Show2DBarImg = null;
	private TextView Show2DBarText = null;
	/**
	 * Fits the ID text, a square image and a caption into the area below the top bar. On a
	 * 1080x1920 screen the area is 1728 high, the image is min(560, 756) = 560 pixels square, the
	 * caption row is 280 high and the image top is at about 442.7.
	 */
	private void lgFind2DBarView(DisplayMetrics size){	    
	    Show2DBarView = (FrameLayout)this.findViewById(R.id.Show2DBarView);
	    Show2DBarDid = (TextView)this.findViewById(R.id.Show2DBarDevDid);
	    Show2DBarImg = (ImageView)this.findViewById(R.id.Show2DBarImg);
	    Show2DBarText= (TextView)this.findViewById(R.id.Show2DBarText);	    
	    float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * 0.1f;/*0.1*/
		float fSpacing = fHeight * 0.025f;/*0.025*/	
		// From here on fHeight is the height below the top bar, not the screen height.
		fHeight -= fItemHeight;
		// The image is capped by both a third of the free height and 70% of the width, so it stays
		// square on short or wide screens.
		float fImgWidth= Math.min((fHeight - fSpacing)/3, fWidth * 0.7f);		
		float fSubItemHeight = fImgWidth/2;
		float fSubTopSpg = (fHeight - fSpacing*2 - fImgWidth - fSubItemHeight*2/3)/2;
		float fSubSiWidth = fWidth*0.8f;
		float fSubItemFont = fItemHeight * 0.6f;
		
	    setViewFLayout(0, fItemHeight,	
	    		fWidth, fHeight, Show2DBarView);
	    	  
	    // The ID text is centred vertically in the gap above the image.
	    setViewFLayout((fWidth - fSubSiWidth)/2, (fSubTopSpg - fSubItemFont)/2,	
	    		fSubSiWidth, fSubItemFont, Show2DBarDid);
	    
	    setViewFLayout((fWidth - fImgWidth)/2, fSubTopSpg,	
	    		fImgWidth, fImgWidth ,Show2DBarImg);
	    
	    // The caption is anchored to the bottom, two spacings above the end of the panel.
	    setViewFLayout((fWidth - fSubSiWidth)/2, fHeight - fSpacing*2 - fSubItemHeight,	
	    		fSubSiWidth, fSubItemHeight ,Show2DBarText);
	    
	    Show2DBarDid.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemFont/2);
	    Show2DBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/6);
	}
//--------------------------------------------------------------------------------------

	private FrameLayout SetAlertView = null;
	private SetUpItem AlertMdtOnOff = null;
	private SetUpItem AlertMdtLevel = null;
	private SetUpItem AlertMdtBubTime = null;
	private SetUpItem AlertPIROnOff = null;
	private SetUpItem MsgPushOnOff = null;

	/**
	 * The PIR row is shown only when HardwareInFo reports bPir. Its switch starts at 1 only when
	 * PirInFo is on. A null P2PDev or null info leaves both off.
	 */
	private void lgFindAlertView(DisplayMetrics size){	
		SetAlertView = (FrameLayout) this.findViewById(R.id.SetAlertView);
		AlertMdtOnOff = (SetUpItem) this.findViewById(R.id.SetAlertMdtOnOff); 
		AlertMdtOnOff.Interface = this;
		AlertMdtLevel = (SetUpItem) this.findViewById(R.id.SetAlertMdtLevel); 
		AlertMdtLevel.Interface = this;
		AlertMdtBubTime = (SetUpItem) this.findViewById(R.id.SetAlertMdtBubTime); 
		AlertMdtBubTime.Interface = this;	
		AlertPIROnOff = (SetUpItem) this.findViewById(R.id.SetAlertPirOnOff); 
		AlertPIROnOff.Interface = this;
		MsgPushOnOff = (SetUpItem) this.findViewById(R.id.SetAlertMsgPushOnOff); 
		MsgPushOnOff.Interface = this;
		
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * 0.1f;
		float fSpacing = fHeight * 0.025f;
		float fSubItemHeight = fItemHeight * 0.6f;
		
		boolean bPS = false;
		boolean bPirConn = false;
		if (P2PDev != null && P2PDev.HardwareInFo != null && P2PDev.HardwareInFo.bPir)
			bPS = true;
		if (P2PDev != null && P2PDev.PirInFo != null && P2PDev.PirInFo.OnOff)
			bPirConn = true;
		AlertPIROnOff.setVisibility(bPS ? View.VISIBLE : View.GONE);

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth;

		setViewFLayout(0,  fItemHeight,	
				fSubFirWidth, fHeight - fItemHeight, SetAlertView);
		// The first row is placed at fSpacing directly, and fTopP starts from the same value, so
		// the two agree.
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, AlertMdtOnOff);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, MsgPushOnOff);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertMdtLevel);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertPIROnOff);
		// When the PIR row is GONE, the next row takes its place instead of leaving a gap.
		fTopP += bPS ? fSubItemHeight : 0 ;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, AlertMdtBubTime);
		AlertMdtOnOff.setType(lgType.MdtOnOff,
				new SetUpItem.InFo(0));
		MsgPushOnOff.setType(lgType.MsgPushOnOff,
				new SetUpItem.InFo(0));
		AlertMdtLevel.setType(lgType.MdtLevel,
				new SetUpItem.InFo(lgLc.Str(DevSetUpActivity.this,
						R.string.SetUpMdtLevel_Low)));
		AlertPIROnOff.setType(lgType.PirOnOff,
				new SetUpItem.InFo((bPirConn) ? 1 : 0));
		// This row starts out showing one minute.
		AlertMdtBubTime.setType(lgType.MdtSubTime,
				new SetUpItem.InFo("1 "+
		lgLc.Str(DevSetUpActivity.this, R.string.SetUpSubTime_Minute)));
		AlertMdtBubTime.HidBLine(true);
	}
//--------------------------------------------------------------------------------------

	private FrameLayout SetEmailView = null;
	private SetUpItem SetEmailEnable = null;
	private SetUpItem SetSendEmail = null;
	private SetUpItem SetSendEmailPwd = null;
	private SetUpItem SetEmailServer = null;
	private SetUpItem SetEmailServerPort = null;
	private SetUpItem SetEmailPhotoCount = null;
	private SetUpItem SetReceiveEmail = null;
	private TextView SetEmailTestBtn = null;
	private TextView SetEmailOkBtn = null;
	/**
	 * Lays out seven stacked rows and then two centred buttons that are 80% of the width. Each
	 * button is preceded by half a row of space.
	 */
	private void lgFindEmailView(DisplayMetrics size){	
		SetEmailView = (FrameLayout) this.findViewById(R.id.SetEmailView);
		SetEmailEnable = (SetUpItem) this.findViewById(R.id.SetEmailEnable); 
		SetEmailEnable.Interface = this;
		SetSendEmail = (SetUpItem) this.findViewById(R.id.SetSendEmail); 
		SetSendEmail.Interface = this;
		SetSendEmailPwd = (SetUpItem) this.findViewById(R.id.SetSendEmailPwd); 
		SetSendEmailPwd.Interface = this;
		SetEmailServer = (SetUpItem) this.findViewById(R.id.SetEmailServer); 
		SetEmailServer.Interface = this;
		SetEmailServerPort = (SetUpItem) this.findViewById(R.id.SetEmailServerPort); 
		SetEmailServerPort.Interface = this;
		SetEmailPhotoCount = (SetUpItem) this.findViewById(R.id.SetEmailPhotoCount); 
		SetEmailPhotoCount.Interface = this;
		SetReceiveEmail = (SetUpItem) this.findViewById(R.id.SetReceiveEmail); 
		SetReceiveEmail.Interface = this;	
		SetEmailTestBtn = (TextView) this.findViewById(R.id.SetEmailTestBtn);
		SetEmailOkBtn = (TextView) this.findViewById(R.id.SetEmailOkBtn);
		
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * 0.1f;
		float fSpacing = fHeight * 0.025f;
		float fSubItemHeight = fItemHeight * 0.6f;

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth * 0.8f;

		setViewFLayout(0,  fItemHeight,	
				fWidth, fHeight - fItemHeight, SetEmailView);
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, SetEmailEnable);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetSendEmail);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetSendEmailPwd);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetEmailServer);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetEmailServerPort);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,SetEmailPhotoCount);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, SetReceiveEmail);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, SetEmailTestBtn);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, SetEmailOkBtn);	
		SetEmailEnable.setType(lgType.EmailEnable,
				new SetUpItem.InFo(0));
		
		SetSendEmail.setType(lgType.SendEmail,
				new SetUpItem.InFo(""));
		SetSendEmailPwd.setType(lgType.EmailPwd,
				new SetUpItem.InFo(""));
		
		SetEmailServer.setType(lgType.EmailServ,
				new SetUpItem.InFo(""));
		SetEmailServerPort.setType(lgType.EmailPort,
				new SetUpItem.InFo(""));
		SetEmailPhotoCount.setType(lgType.EmailPhoto,
				new SetUpItem.InFo(""));
		SetReceiveEmail.setType(lgType.EmailRecv,
				new SetUpItem.InFo(""));
		SetReceiveEmail.HidBLine(true);
		
		setRadius(0xFF48D9B2, fSubItemHeight/5, SetEmailTestBtn);
		setRadius(0xFF48D9B2, fSubItemHeight/5, SetEmailOkBtn);
		SetEmailTestBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
		SetEmailOkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
	}

	/**
	 * Shows or hides every email row except the enable switch. The OK button is hidden whatever
	 * bEnable is.
	 */
	private void setEmailEnable(boolean bEnable){
		SetSendEmail.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetSendEmailPwd.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailServer.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailServerPort.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailPhotoCount.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetReceiveEmail.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailTestBtn.setVisibility(bEnable ? View.VISIBLE : View.GONE);
		SetEmailOkBtn.setVisibility(View.GONE);
	}
//--------------------------------------------------------------------------------------

	private FrameLayout DevInFoView = null;
	private SetUpItem DevIDInFo = null;
	private SetUpItem DevCntInFo = null;
	private SetUpItem DevIPAddr = null;
	private SetUpItem DevMACAddr = null;
	private SetUpItem DevRtspUrl1 = null;
	private SetUpItem DevRtspUrl2 = null;
	private TextView DevRestartBtn = null;
	private TextView DevRestoreBtn = null;
	/**
	 * Same layout scheme as the email panel: six rows and then two centred buttons. No Interface
	 * is assigned to these rows here.
	 */
	private void lgFindDevInFoView(DisplayMetrics size){	
		DevInFoView = (FrameLayout) this.findViewById(R.id.DevInFoView);
		DevIDInFo = (SetUpItem) this.findViewById(R.id.DevIDInFo); 
		DevCntInFo = (SetUpItem) this.findViewById(R.id.DevConnectInFo); 		
		DevIPAddr = (SetUpItem) this.findViewById(R.id.DevIPAddrInFo); 
		DevMACAddr = (SetUpItem) this.findViewById(R.id.DevMACAddrInFo); 
		DevRtspUrl1 = (SetUpItem) this.findViewById(R.id.DevRtspUrl1InFo); 
		DevRtspUrl2 = (SetUpItem) this.findViewById(R.id.DevRtspUrl2InFo); 		
		DevRestartBtn = (TextView) this.findViewById(R.id.DevRestartBtn);
		DevRestoreBtn = (TextView) this.findViewById(R.id.DevRestoreSettingBtn);
		float fWidth = size.widthPixels;
	    float fHeight = size.heightPixels;
	    float fItemHeight = fHeight * 0.1f;
		float fSpacing = fHeight * 0.025f;
		float fSubItemHeight = fItemHeight * 0.6f;

		float fTopP = fSpacing;
		float fSubFirWidth = fWidth * 0.8f;

		setViewFLayout(0,  fItemHeight,	
				fWidth, fHeight - fItemHeight, DevInFoView);
		setViewFLayout(0,  fSpacing,	
				fWidth, fSubItemHeight, DevIDInFo);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevCntInFo);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevIPAddr);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevMACAddr);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight,DevRtspUrl1);
		fTopP += fSubItemHeight;

		setViewFLayout(0,  fTopP,	
				fWidth, fSubItemHeight, DevRtspUrl2);
		fTopP += fSubItemHeight/2 + fSubItemHeight;

		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, DevRestartBtn);
		fTopP += fSubItemHeight/2 + fSubItemHeight;
		
		setViewFLayout((fWidth - fSubFirWidth)/2,  fTopP,	
				fSubFirWidth, fSubItemHeight, DevRestoreBtn);
		
		DevIDInFo.setType(lgType.DevIDInFo,
				new SetUpItem.InFo(""));
		DevCntInFo.setType(lgType.DevCntInFo,
				new SetUpItem.InFo(""));		
		
		DevIPAddr.setType(lgType.DevIPAddr,
				new SetUpItem.InFo(""));
		DevMACAddr.setType(lgType.DevMACAddr,
				new SetUpItem.InFo(""));


		String dUrl = "rtsp://192.168.100.2/stream";
		// The two stream rows share one base string and differ only by the trailing 0 or 1.
		DevRtspUrl1.setType(lgType.DevRtspUrl1,
				new SetUpItem.InFo(dUrl + "0"));
		DevRtspUrl2.setType(lgType.DevRtspUrl2,
				new SetUpItem.InFo(dUrl + "1"));
		DevRtspUrl2.HidBLine(true);
		
		setRadius(0xFFFF5D5D, fSubItemHeight/5, DevRestartBtn);
		setRadius(0xFFFF5D5D, fSubItemHeight/5, DevRestoreBtn);
		DevRestartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
		DevRestoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubItemHeight/3);
	}

}
