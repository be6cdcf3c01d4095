/*
 * A FrameLayout of SetUpItem rows for device time settings: current time, time zone, a
 * daylight-saving switch and a row that copies the phone clock, plus a hidden OSD row. The caller
 * fills the public Cfg through setCfg(ts, oStr, tIndx, dst), which redraws every row.
 * setLayoutParams positions the rows from the given pixel size and redraws them too. Clicks come
 * in through onSetUpItemClick: the DST row toggles locally, the app-time row stamps the phone
 * clock, and the OSD, time-zone and app-time rows notify Callback.
 */
package com.drarivan.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarivan.lgp2plib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class lgRtosSyncTimeView   extends FrameLayout implements SetUpItem.SetUpItemInterface  {
	private static final String TAG = "lgAlarmCfgView";
	
    private static final float TVHSl = 0.1f;
    private static final float IndSl = 0.025f;
    /**
     * Formats Cfg.CurTime in the device's default time zone; shared by every Cfg.
     */
    public static SimpleDateFormat DTFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	
	public  Callback Interface = null;
	/**
	 * The reference is final but its fields change; callers read the edited settings from here.
	 */
	public final Cfg mCfg = new Cfg();
	/**
	 * Index equals Cfg.TzIndx: index 0 is -12 h, 12 is 0 and 20 is +8, in whole hours only.
	 */
	public final List<lgTimeZone> TZones = new ArrayList<lgTimeZone>();

	private Context Cntx = null;
	private View    mView = null;
	
	private SetUpItem CurTime = null;
	private SetUpItem OsdType = null;
	private SetUpItem TimeZone = null;
	private SetUpItem IsDst = null;
	private SetUpItem AppTime = null;
	
	
	public static interface Callback
	{
		void lgRtosSyncTimeViewCbk(lgRtosSyncTimeView v, SetUpItem.lgType type);
	}
	
	public lgRtosSyncTimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}
	
	public lgRtosSyncTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}
	
	public lgRtosSyncTimeView(Context context)
	{
		super(context);
		Init(context);
    }
	
	private void Init(Context context)
	{
		Cntx  = context;		
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is true, so the rows become children of this view and findViewById
			// searches them.
			mView = inflater.inflate(R.layout.lg_rtossynctime_view, this, true); 
			CurTime  = (SetUpItem)mView.findViewById(R.id.RtosSyncCurTimeItem);
			OsdType  = (SetUpItem)mView.findViewById(R.id.RtosSyncOsdItem);
			TimeZone = (SetUpItem)mView.findViewById(R.id.RtosSyncTimeZoneItem);
			IsDst    = (SetUpItem)mView.findViewById(R.id.RtosSyncIsDstItem);
			AppTime  = (SetUpItem)mView.findViewById(R.id.RtosSyncAppTimeItem);
		}
		// CurTime gets no listener, matching the empty CurTime branch in onSetUpItemClick.
		OsdType.Interface = this;
		TimeZone.Interface = this;
		IsDst.Interface = this;
		AppTime.Interface = this;
		// The OSD row stays hidden and setLayoutParams never places it.
		OsdType.setVisibility(View.GONE);
		
		InItTZones();
	}
	
	private void InItTZones()
	{
		TZones.clear();
		TZones.add(new lgTimeZone((byte)-12, "GMT-12:00"));
		TZones.add(new lgTimeZone((byte)-11, "GMT-11:00"));
		TZones.add(new lgTimeZone((byte)-10, "GMT-10:00"));
		TZones.add(new lgTimeZone((byte)-9, "GMT-09:00"));
		TZones.add(new lgTimeZone((byte)-8, "GMT-08:00"));
		TZones.add(new lgTimeZone((byte)-7, "GMT-07:00"));
		TZones.add(new lgTimeZone((byte)-6, "GMT-06:00"));
		TZones.add(new lgTimeZone((byte)-5, "GMT-05:00"));
		TZones.add(new lgTimeZone((byte)-4, "GMT-04:00"));
		TZones.add(new lgTimeZone((byte)-3, "GMT-03:00"));
		TZones.add(new lgTimeZone((byte)-2, "GMT-02:00"));
		TZones.add(new lgTimeZone((byte)-1, "GMT-01:00"));
		TZones.add(new lgTimeZone((byte)0, "GMT-00:00"));
		TZones.add(new lgTimeZone((byte)1, "GMT+01:00"));
		TZones.add(new lgTimeZone((byte)2, "GMT+02:00"));
		TZones.add(new lgTimeZone((byte)3, "GMT+03:00"));
		TZones.add(new lgTimeZone((byte)4, "GMT+04:00"));
		TZones.add(new lgTimeZone((byte)5, "GMT+05:00"));
		TZones.add(new lgTimeZone((byte)6, "GMT+06:00"));
		TZones.add(new lgTimeZone((byte)7, "GMT+07:00"));
		TZones.add(new lgTimeZone((byte)8, "GMT+08:00"));
		TZones.add(new lgTimeZone((byte)9, "GMT+09:00"));
		TZones.add(new lgTimeZone((byte)10, "GMT+10:00"));
		TZones.add(new lgTimeZone((byte)11, "GMT+11:00"));
	}
	
	
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp)
    {
        super.setLayoutParams(lp); 
        // Negative sizes are MATCH_PARENT or WRAP_CONTENT constants, not pixels, so no positions
        // can be derived.
        if((lp.width < 0) || (lp.height < 0)) return;
        float w = lp.width; 
        float h = lp.height;
        float Tw = w;
        // Example: 540x900 gives Th0 1000, row height 60, gap 25 and Step 85, so rows sit at y 25,
        // 110, 170 and 255; IsDst touches TimeZone with no gap.
        float Th0 = (h/0.9f);
        float Th  = Th0*TVHSl;
        float Th2  = Th*0.6f;
        float T0yS = Th0*IndSl;
        // distance from one item's top to the next gap's end
        float Step = Th2+T0yS;
        setViewFLayout(0f, T0yS, Tw, Th2, CurTime);
        setViewFLayout(0f, T0yS+Step, Tw, Th2, TimeZone);  
        setViewFLayout(0f, T0yS+Step+Th2, Tw, Th2, IsDst); 
        setViewFLayout(0f, T0yS+Step+Th2+Step, Tw, Th2, AppTime);
        setCfg();
    }
    
	/**
	 * Coordinates are truncated to int and applied as top-left margins, so the rows rely on
	 * FrameLayout's top-left gravity.
	 */
	public static void setViewFLayout(float x,float y,float w,float h,View v)  
	{
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)w, (int)h);   
		lp.setMargins((int)x, (int)y, 0, 0);
		v.setLayoutParams(lp);
	}
    
    
	private void setCfg()
    {
		Log.w(TAG, "Utc setCfg: "+mCfg.CurTime+" isDst:"+(mCfg.IsDst?1:0)+" TzIndx:"+mCfg.TzIndx);
    	
		// Rebuilds every row from mCfg; rows not yet placed still get their content.
		CurTime.setType(SetUpItem.lgType.CurTime, new SetUpItem.InFo(mCfg.getCurTime()));
		OsdType.setType(SetUpItem.lgType.OsdType, new SetUpItem.InFo(mCfg.OsdType));
		CurTime.HidTLine(true);
    	TimeZone.setType(SetUpItem.lgType.TimeZone, new SetUpItem.InFo(getTzonesStr(mCfg.TzIndx)));
    	IsDst.setType(SetUpItem.lgType.IsDstTime, new SetUpItem.InFo(mCfg.IsDst?1:0));
    	IsDst.HidBLine(true);
    	AppTime.setType(SetUpItem.lgType.AppTime, new SetUpItem.InFo("10"+lgLc.Str(Cntx, R.string.SetUpSubTime_Second)));
    	AppTime.HidBLine(true);
    }
	/**
	 * Stores the device values and redraws all rows; tIndx is an index into TZones, not an offset.
	 */
	public void setCfg(long ts, String oStr, int tIndx, boolean dst)
	{
	 	mCfg.set(ts, oStr, tIndx, dst);
	 	setCfg();
	}
	 
	/**
	 * Out-of-range indexes return 0, the same offset as index 12, so callers cannot tell them
	 * apart.
	 */
	public byte getTzoneOfs(int index)
	{
		if((index>=0)&&(index<TZones.size()))
		{
			return TZones.get(index).time;
		}
		else return 0;
	}
	
	/**
	 * Linear search that returns the first matching index, or -1 when no zone has that offset.
	 */
	public int getTzoneIndx(byte v)
	{
		for(int i=0;i<TZones.size();i++)
		{
			if(TZones.get(i).time == v) return i;
		}
		return -1;
	}
	
	private String getTzonesStr(int index)
	{
		if((index>=0)&&(index<TZones.size()))
		{
			return TZones.get(index).Tstr;
		}
		return "";
	}
	
	 /**
	  * Updates only the OSD row, so the caller can apply a choice made after the Callback fires.
	  */
	 public void setOsdType(String v)
	 {
		 mCfg.OsdType = v;
		 OsdType.setRtext(v);
	 }
	 
	 /**
	  * Updates only the time-zone row; an out-of-range index shows empty text.
	  */
	 public void setTZones(int indx)
	 {
		 mCfg.TzIndx = indx;
		 TimeZone.setRtext(getTzonesStr(mCfg.TzIndx));
	 }
	 
	 

	@Override
	public void onSetUpItemClick(SetUpItem curView) {
		if(curView == null) return;
		
		
			
		 if(curView.getType() == SetUpItem.lgType.CurTime)
		 {
			 // the current-time item has no click action
		 }
		 else if(curView.getType() == SetUpItem.lgType.OsdType)
		 {
			 if(Interface != null) Interface.lgRtosSyncTimeViewCbk(this, curView.getType());
		 }
		 else if(curView.getType() == SetUpItem.lgType.TimeZone)
		 {
			 if(Interface != null) Interface.lgRtosSyncTimeViewCbk(this, curView.getType());
		 }
		 else if(curView.getType() == SetUpItem.lgType.IsDstTime)
		 {
			 // The DST toggle changes mCfg only and fires no Callback; the caller reads mCfg.IsDst
			 // later.
			 mCfg.IsDst = !mCfg.IsDst;
			 IsDst.setOnOff(mCfg.IsDst);
		 }
		 else if(curView.getType() == SetUpItem.lgType.AppTime)
		 {
			 // CurTime is held in seconds; getCurTime multiplies by 1000 to format it.
			 mCfg.CurTime = System.currentTimeMillis()/1000; 
			 CurTime.setRtext(mCfg.getCurTime()); 
			 
			 if(Interface != null) Interface.lgRtosSyncTimeViewCbk(this, curView.getType());
		 }
	}
	 
	public static class Cfg
	{
		public long CurTime = 0;
		public String OsdType = "";
		public int TzIndx = 0;
		public boolean IsDst = false;
		
		public void set(long ts, String oStr, int tIndx, boolean dst)
		{
			CurTime = ts;
			OsdType = oStr;
			TzIndx = tIndx;
			IsDst = dst;
		}
		
		public String getCurTime()
		{
			Date d = new Date();
			d.setTime(CurTime*1000);
			return DTFormat.format(d);
		}
		
		@Override
		public String toString() {
			// Text used for logging: the formatted time, the zone index and DST as 0 or 1.
			return String.format(Locale.ENGLISH, "%s  Tz:%d  IsDst:%d", getCurTime(), TzIndx, IsDst?1:0);
		}
	};
	
	
	public static class lgTimeZone
	{
		public byte time;
		public String Tstr;
		
		public lgTimeZone(byte t, String str)
		{
			time = t;
			Tstr = str;
		}
	};
	
}
