package com.drarivan.application;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.drarivan.Adapter.RecChoseAdapter;
import com.drarivan.Adapter.RecChoseItem;
import com.drarivan.Adapter.TimmingAdapter;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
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

/**
 * Settings screen for the device held in P2PMange.P2PDev. All item positions and sizes are
 * computed in code from the display metrics rather than taken from the layout file.
 */
public class DevSetUpActivity extends Activity implements lxDialog.Callback, lgDialog.lgDialogInterface,
		lgRtosSyncTimeView.Callback, lgNumberPicker.lgNumberPickerInterface, lgDialogView.lgDialogViewInterface,
		LgP2P.LgP2PInterface, LgP2P.LgP2PRtosInterface, SetUpItem.SetUpItemInterface, AdapterView.OnItemClickListener,
		TimmingAdapter.TimmingAdapterInterface, lgAlarmCfgView.lgAlarmCfgViewInterface
{
	/**
	 * Read once, when the activity object is created. It may be null, and every use below checks
	 * for that.
	 */
	private LgP2P P2PDev=P2PMange.P2PDev;
	
	private ScrollView mScrollView=null;
	private SetUpItem DevName=null,DevDid=null,DevPwd=null,DevZxing=null,DevMirror=null,
			WiFiCnfg=null,RecSet=null,AlertSet=null,Email=null,Upgrade=null,DevInFo=null,SyncTime=null,
			PowLight=null,TimeOsd=null,Infrared=null,Cloud=null,Delete=null;
	private View ItemBotview=null;
	
	private FrameLayout SetRecView=null;
	private SetUpItem RecMolde=null,RecState=null,RecAudio=null,RecCover=null,RecSubTime=null,
			RecTimming=null,SdCapacity=null,SdReUsed=null,SdReNotUsed=null;
	private TextView SdFormatBtn=null;
	private FrameLayout RecModleView=null;
	private ListView RecChoseListView=null;
	private TextView RecModleExit=null;
	private RecChoseAdapter mRecChoseAdapter=null;
	private List<RecChoseItem> RecChoseList=new ArrayList<RecChoseItem>();
	private FrameLayout SetRecTimmingView=null;
	private ListView RecTimmingListView=null;
	private TextView RecTimmingAddBtn=null;
	private TimmingAdapter mRecTimeAdapter=null;
	private List<LgP2P.lgTRecNode> RecTimeList=new ArrayList<LgP2P.lgTRecNode>();

    /**
     * Label arrays indexed by value. Only Mirror[0] and RecMod[1] are used here, as the initial
     * text.
     */
    private String [] Mirror={"正常","左右镜像","上下镜像","上下左右镜像"};
    private String [] RecMod={"关闭","自动录像","定时录像","报警录像"};
	
	

	/**
	 * Looks up the main settings items and stacks them top to bottom. Must run after the content
	 * view is set, since every lookup is dereferenced at once.
	 */
	private void lgFindBotyView(DisplayMetrics localDM)
	{
		mScrollView=(ScrollView)findViewById(R.id.SetUpItemScrollView);
		DevName=(SetUpItem)findViewById(R.id.SetUpItemDevName);
		DevName.Interface=this;
		DevDid=(SetUpItem)findViewById(R.id.SetUpItemDevDid);
		DevDid.Interface=this;
		DevPwd=(SetUpItem)findViewById(R.id.SetUpItemDevPwd);
		DevPwd.Interface=this;
		DevZxing=(SetUpItem)findViewById(R.id.SetUpItemDevZxing);
		DevZxing.Interface=this;
		DevMirror=(SetUpItem)findViewById(R.id.SetUpItemMirror);
		DevMirror.Interface=this;
		WiFiCnfg=(SetUpItem)findViewById(R.id.SetUpItemWiFiCnfg);
		WiFiCnfg.Interface=this;
		RecSet=(SetUpItem)findViewById(R.id.SetUpItemRecSet);
		RecSet.Interface=this;
		AlertSet=(SetUpItem)findViewById(R.id.SetUpItemAlertSet);
		AlertSet.Interface=this;
		Email=(SetUpItem)findViewById(R.id.SetUpItemEmail);
		Email.Interface=this;
		Upgrade=(SetUpItem)findViewById(R.id.SetUpItemUpgrade);
		Upgrade.Interface=this;
		DevInFo=(SetUpItem)findViewById(R.id.SetUpItemDevInFo);
		DevInFo.Interface=this;
		SyncTime=(SetUpItem)findViewById(R.id.SetUpItemSyncTime);
		SyncTime.Interface=this;
		PowLight=(SetUpItem)findViewById(R.id.SetUpItemPowLight);
		PowLight.Interface=this;
		TimeOsd=(SetUpItem)findViewById(R.id.SetUpItemTimeOsd);
		TimeOsd.Interface=this;
		Infrared=(SetUpItem)findViewById(R.id.SetUpItemInfrared);
		Infrared.Interface=this;
		Cloud=(SetUpItem)findViewById(R.id.SetUpItemCloud);
		Cloud.Interface=this;
		Delete=(SetUpItem)findViewById(R.id.SetUpItemDelete);
		Delete.Interface=this;
		ItemBotview=(View)findViewById(R.id.SetUpItemBotview);
		
		// Worked sizes for a 1920 px tall screen: TopHeight is 192, Linesize is 48 and ItemHeight
		// is 115.2. The scroll view starts at y=240 and is 1632 tall.
		float ViewWidth=localDM.widthPixels;
		float ViewHeight=localDM.heightPixels;
		float TopHeight=0.10f*ViewHeight;
		float Linesize=ViewHeight*0.025f;
		float ItemHeight=TopHeight*0.6f;

		// Each step adds (int)ItemHeight, so the fraction is dropped on every row: 115.2 becomes
		// 115 per item.
		int topY=0;
		setViewFLayout(0.0f,TopHeight+Linesize,ViewWidth,ViewHeight-TopHeight-2.0f*Linesize,mScrollView);
		mScrollView.setVerticalScrollBarEnabled(true);

        // Items that talk to the device appear only when the connection state is at least 2, or
        // when LgP2P.IsRtosIpc returns 1 for the Did.
        boolean Connect=(P2PDev!=null && (P2PDev.CntState()>=2 || LgP2P.IsRtosIpc(P2PDev.Did)==1));
        boolean IsMirrorFlip=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bMirrorFlip);
        boolean IsLed=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bLed);
        boolean IsNightVision=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bNightVision);
        boolean IsCloud=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bCloud);
        boolean IsP2P=(P2PDev!=null && (!P2PDev.IsRtosDev(P2PDev.P2PCntx)));

		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevDid);
		topY+=(int)ItemHeight;
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevName);
		topY+=(int)ItemHeight;
		if(Connect)
		{
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevPwd);
			topY+=(int)ItemHeight;
		}
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevZxing);
		// A group ends with a Linesize gap and its last item's bottom line hidden. The same
		// pattern repeats below.
		topY+=(int)(ItemHeight+Linesize);
		DevZxing.HidBLine(true);
		if(Connect)
		{
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevMirror);
			// An item whose hardware flag is off still gets laid out, but adds no height. The next
			// item then takes its slot, and its visibility is set to GONE further down.
			topY+=(int)(IsMirrorFlip==true?ItemHeight:0.0f);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,WiFiCnfg);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,RecSet);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,AlertSet);
			topY+=(int)ItemHeight;
			// Without P2P, Email takes no space, so AlertSet closes the group and its bottom line
			// is hidden.
			AlertSet.HidBLine(IsP2P==false);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Email);
			// The gap after the group is added even when Email takes no height.
			topY+=(int)((IsP2P==true?ItemHeight:0.0f)+Linesize);
			Email.HidBLine(true);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Upgrade);
			topY+=(int)ItemHeight;
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,DevInFo);
			topY+=(int)(ItemHeight+Linesize);
			DevInFo.HidBLine(true);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,PowLight);
			topY+=(int)(IsLed==false?0.0f:ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Infrared);
			topY+=(int)(IsNightVision==false?0.0f:ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,TimeOsd);
			topY+=(int)(ItemHeight);
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,SyncTime);
			topY+=(int)(ItemHeight);
			// With no cloud feature, SyncTime is the last visible item of its group.
			if(IsCloud==false)
			{
				SyncTime.HidBLine(true);
			}
			setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Cloud);
			topY+=(int)((IsCloud==false?0.0f:ItemHeight)+Linesize);
			Cloud.HidBLine(true);
		}
		// Hides every device item when not connected. The hardware flags still gate the optional
		// ones.
		setMainItemVisibility(Connect);
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight,Delete);
		topY+=(int)(ItemHeight);
		Delete.HidBLine(true);
		// Blank space 1.5 items tall keeps Delete clear of the bottom of the scroll view.
		setViewSLayout(0.0f,topY,ViewWidth,ItemHeight*1.5f,ItemBotview);
		

		
		// With no device, the Did and name items show empty text.
		DevDid.setType(SetUpItem.lgType.DevDid,new SetUpItem.InFo(P2PDev==null?"":P2PDev.Did));
		DevName.setType(SetUpItem.lgType.DevName, new SetUpItem.InFo(P2PDev==null?"":P2PDev.Name));
		DevPwd.setType(SetUpItem.lgType.DevPwd, new SetUpItem.InFo());
		DevZxing.setType(SetUpItem.lgType.DevZxing, new SetUpItem.InFo());
		DevMirror.setType(SetUpItem.lgType.Mirror, new SetUpItem.InFo(Mirror[0]));
		WiFiCnfg.setType(SetUpItem.lgType.WiFiCnfg, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpWiFi_DisConnect)));
		RecSet.setType(SetUpItem.lgType.RecSet, new SetUpItem.InFo(RecMod[1]));
		AlertSet.setType(SetUpItem.lgType.AlertSet, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpAlarm_OFF)));
		Email.setType(SetUpItem.lgType.Email, new SetUpItem.InFo());
		TimeOsd.setType(SetUpItem.lgType.TimeOsd,new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpOsdStyle_0OFF)));
		// Placeholder values shown until real device data replaces them.
		Upgrade.setType(SetUpItem.lgType.Upgrade,new SetUpItem.InFo("v0.0.0",false));
		DevInFo.setType(SetUpItem.lgType.DevInFo,new SetUpItem.InFo());
		SyncTime.setType(SetUpItem.lgType.SyncTime,new SetUpItem.InFo());
		PowLight.setType(SetUpItem.lgType.PowLight, new SetUpItem.InFo(0));
		Infrared.setType(SetUpItem.lgType.Infrared,new SetUpItem.InFo(0));
		Cloud.setType(SetUpItem.lgType.Cloud, new SetUpItem.InFo());
		Delete.setType(SetUpItem.lgType.DelDev, new SetUpItem.InFo());
		
		// These calls run after setMainItemVisibility and do not check Connect, so their result is
		// the visibility that remains. The same applies to Email below.
		DevMirror.setVisibility(IsMirrorFlip==false?View.GONE:View.VISIBLE);
		PowLight.setVisibility(IsLed==false?View.GONE:View.VISIBLE);
		Infrared.setVisibility(IsNightVision==false?View.GONE:View.VISIBLE);
		Cloud.setVisibility(IsCloud==false?View.GONE:View.VISIBLE);

		Email.setVisibility((IsP2P?View.VISIBLE:View.GONE));
		
	}

	/**
	 * Shows or hides the main items by connection state. The optional items also need their
	 * hardware flag.
	 */
	private void setMainItemVisibility(boolean Connect)
	{
		boolean IsMirrorFlip=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bMirrorFlip);
		boolean IsLed=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bLed);
		boolean IsNightVision=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bNightVision);
		boolean IsCloud=(P2PDev!=null && P2PDev.HardwareInFo!=null && P2PDev.HardwareInFo.bCloud);

		DevPwd.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		DevMirror.setVisibility(Connect&&IsMirrorFlip?View.VISIBLE:View.GONE);
		WiFiCnfg.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		RecSet.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		AlertSet.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		Email.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		TimeOsd.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		Upgrade.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		DevInFo.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		SyncTime.setVisibility(Connect==false?View.GONE:View.VISIBLE);
		PowLight.setVisibility(Connect&&IsLed?View.VISIBLE:View.GONE);
		Infrared.setVisibility(Connect&&IsNightVision?View.VISIBLE:View.GONE);
		Cloud.setVisibility(Connect&&IsCloud?View.VISIBLE:View.GONE);
		
		
	}

	/**
	 * Looks up and positions the recording and SD card panel, the record mode chooser and the
	 * timer list panel.
	 */
	private void lgFindRecView(DisplayMetrics localDM)
	{
		SetRecView=(FrameLayout)findViewById(R.id.SetRecView);
		RecMolde=(SetUpItem)findViewById(R.id.SetRecModle);
		RecMolde.Interface=this;
		RecState=(SetUpItem)findViewById(R.id.SetRecState);
		RecAudio=(SetUpItem)findViewById(R.id.SetRecAudioEnable);
		RecAudio.Interface=this;
		RecCover=(SetUpItem)findViewById(R.id.SetRecCover);
		RecCover.Interface=this;
		RecSubTime=(SetUpItem)findViewById(R.id.SetRecSubTime);
		RecSubTime.Interface=this;
		RecTimming=(SetUpItem)findViewById(R.id.SetRecTimming);
		RecTimming.Interface=this;
		SdCapacity=(SetUpItem)findViewById(R.id.SdCarCapacity);
		SdCapacity.Interface=this;
		SdReUsed=(SetUpItem)findViewById(R.id.SdReUsed);
		SdReUsed.Interface=this;
		SdReNotUsed=(SetUpItem)findViewById(R.id.SdReNotUsed);
		SdReNotUsed.Interface=this;
		SdFormatBtn=(TextView)findViewById(R.id.SdCarFormatBtn);
		RecModleView=(FrameLayout)findViewById(R.id.RecChoseModleView);
		RecChoseListView=(ListView)findViewById(R.id.RecChoseListView);
		RecModleExit=(TextView)findViewById(R.id.RecChoseModleExit);
		SetRecTimmingView=(FrameLayout)findViewById(R.id.SetRecTimmingView);
		RecTimmingListView=(ListView)findViewById(R.id.SetRecTimmingListView);
		RecTimmingAddBtn=(TextView)findViewById(R.id.SetRecTimmingAddBtn);
		
		float ViewWidth=localDM.widthPixels;
		float ViewHeight=localDM.heightPixels;
		float TopHeight=0.10f*ViewHeight;
		float Linesize=ViewHeight*0.025f;
		float ItemHeight=TopHeight*0.6f;
		float TopY=TopHeight+Linesize;
		
		setViewFLayout(0.0f,TopY,ViewWidth,ViewHeight-TopHeight-2.0f*Linesize,SetRecView);
		float BtnWidth=ViewWidth*0.90f;


        // Unlike lgFindBotyView, a null P2PDev counts as P2P here.
        boolean IsP2P=!(P2PDev!=null && P2PDev.IsRtosDev(P2PDev.P2PCntx));

		// These four items are only for P2P devices. When hidden they add no height below.
		RecMolde.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecState.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecSubTime.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);
		RecTimming.setVisibility(IsP2P==false?View.GONE:View.VISIBLE);

		float PosY=0.0f;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecMolde);
		PosY+=(IsP2P==false?0.0f:ItemHeight);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecState);
		PosY+=(IsP2P==false?0.0f:ItemHeight);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecAudio);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,RecCover);
		// Without P2P, RecCover closes the recording group: the gap is added here, its bottom line
		// is hidden and RecSubTime collapses.
		PosY+=(IsP2P==false?ItemHeight+Linesize:ItemHeight);
		RecCover.HidBLine(IsP2P==false);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight, RecSubTime);
		PosY+=(IsP2P==false?0.0f:ItemHeight+Linesize);
		RecSubTime.HidBLine(true);
		// the timer item has no height of its own
		setViewSLayout(0,PosY,ViewWidth,0, RecTimming);
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdCapacity);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdReUsed);
		PosY+=ItemHeight;
		setViewSLayout(0,PosY,ViewWidth,ItemHeight,SdReNotUsed);
		PosY+=ItemHeight+Linesize;
		SdReNotUsed.HidBLine(true);
		setViewSLayout((ViewWidth-BtnWidth)/2.0f,PosY,BtnWidth,ItemHeight, SdFormatBtn);
		
		setViewFLayout(0.0f,0.0f,ViewWidth,ViewHeight,RecModleView);
		// The chooser list sits four item heights above the exit row, with half a Linesize between
		// them. For a 1920 px screen: y = 1920 - 5*115.2 - 24 = 1320.
		setViewSLayout(0.0f,ViewHeight-ItemHeight-Linesize/2.0f-4.0f*ItemHeight,ViewWidth,ItemHeight, RecChoseListView);
		setViewSLayout(0.0f,ViewHeight-ItemHeight,ViewWidth,ItemHeight, RecModleExit);
		
		RecChoseListView.setDividerHeight(1);
		mRecChoseAdapter=new RecChoseAdapter(this,RecChoseList,ViewWidth,ItemHeight);
		RecChoseListView.setOnItemClickListener(this);
		RecChoseListView.setAdapter(mRecChoseAdapter);
		RecChoseListView.setVerticalScrollBarEnabled(true);
		// Opaque ARGB colour with a corner radius of one fifth of an item height.
		setRadius(0xFFFF5D5D,ItemHeight/5.0f,SdFormatBtn);
		SdFormatBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/3.0f);
		RecModleExit.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/2.5f);
		
		setViewFLayout(0.0f,TopY,ViewWidth,ViewHeight-TopHeight-Linesize*2.0f,SetRecTimmingView);
		
		// The timer list starts with zero height, and the add button sits one item height down.
		setViewFLayout(0.0f,0.0f,ViewWidth,0, RecTimmingListView);
		setViewFLayout(0.0f,ItemHeight,ViewWidth,ItemHeight, RecTimmingAddBtn);
		RecTimmingAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHeight/3.0f);
		RecTimmingListView.setDividerHeight((int)(Linesize/2.0f));
		// Each timer row is given three item heights.
		mRecTimeAdapter=new TimmingAdapter(this,RecTimeList,ViewWidth,ItemHeight*3.0f);
		mRecTimeAdapter.Interface=this;
		RecTimmingListView.setAdapter(mRecTimeAdapter);
		RecTimmingListView.setVerticalScrollBarEnabled(true);
		
		RecMolde.setType(SetUpItem.lgType.RecMolde, new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpRecMolde_Automatic)));
		RecState.setType(SetUpItem.lgType.RecState,new SetUpItem.InFo(lgLc.Str(this,R.string.SetUpRecState_No)));
		RecAudio.setType(SetUpItem.lgType.RecAudio,new SetUpItem.InFo(0));
		RecCover.setType(SetUpItem.lgType.RecCover,new SetUpItem.InFo(0));
		// Initial text of five minutes, shown until the device reports a value.
		RecSubTime.setType(SetUpItem.lgType.RecSubTime,new SetUpItem.InFo("5 "+lgLc.Str(this, R.string.SetUpSubTime_Minute)));
		RecTimming.setType(SetUpItem.lgType.RecTimming,new SetUpItem.InFo(""));
		SdCapacity.setType(SetUpItem.lgType.SdCapacity,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		SdReUsed.setType(SetUpItem.lgType.SdReUsed,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		SdReNotUsed.setType(SetUpItem.lgType.SdReNotUsed,new SetUpItem.InFo(lgLc.Str(this, R.string.SetUpSdCar_OffLine)));
		
	}

}
