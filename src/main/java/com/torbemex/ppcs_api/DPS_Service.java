/*
 * Runs a sticky foreground service that holds a DPS push connection open and turns received pushes
 * into notifications. onCreate initializes DPS, takes a partial wake lock, reads the stored token
 * and starts the DPS_RecvNotify thread, which loops on a blocking receive wrapped by an
 * Alarm_Receiver alarm. Each payload passes through lgSendNotification, where CkExistAddMsgPayload
 * drops repeats, lgDecodeNotfRecInFo parses the fields, and lgShowNotification posts it when its
 * device ID is in the stored device list. RUN_THREAD is shared by the thread, onStartCommand and
 * onDestroy, and onDestroy clears it and then sends an intent to start the service again.
 */
package com.torbemex.ppcs_api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.leethink.badger.BadgeUtil;
import com.drarivan.WipnClientDPS.Tools;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgLc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DPS_Service extends Service {
	
	private static final String TAG = "DPS_Service";
	/**
	 * Used as the id of the foreground notification passed to startForeground.
	 */
	private final int PID = android.os.Process.myPid();
	/**
	 * Loop flag read by the receive thread. onCreate and onStartCommand set it, and onDestroy and
	 * a -12 receive result clear it.
	 */
	Boolean RUN_THREAD=false;
	Thread readthread;
	/**
	 * Token read from the "ProEzcam" preferences key DPS_TOKEN. While it is empty, the receive
	 * thread polls instead of calling DPS.
	 */
	String DPS_token;
	Intent gIntent;
	private PowerManager.WakeLock wakeLock = null;
	private HeadsetReceiver mHeadsetReceiver = null; //耳机监听器
	private static final String PUSH_CHANNEL_ID = "DPS_CHID";
	private static final String PUSH_CHANNEL_NAME = "DPS_PROEZCAM";
	private static lgP2PMange P2PMange = lgP2PMange.getInstance();
	/**
	 * Incremented once per decoded push and passed as the PendingIntent request code, so each
	 * posted notification gets its own intent.
	 */
	public static int count=0;	
	/**
	 * Recent push contents kept only for duplicate detection, capped by CkExistAddMsgPayload.
	 */
	public static ArrayList<String> MsgPayloadList=new ArrayList<String>();
	
	
	/**
	 * Synchronized on the class so the lookup and the add form one step. A linear scan compares by
	 * equals, and a payload not found is recorded, so a second identical push returns true.
	 */
	public synchronized static boolean CkExistAddMsgPayload(String Payload)
	{
		/**
		 * 
		 * 防止出现重复通知 true 已经存在
		 * */
		if (MsgPayloadList==null || Payload==null) return false;
		for (String strpayload : MsgPayloadList)
		{
			if (strpayload==null) continue;
			if (strpayload.equals(Payload))	return true;
		}
		
		//数量超过 100 个开始删除 前面80个
		if (MsgPayloadList.size()>100)
		{
			for (int i = 0; i < 80; i++) {
				if (MsgPayloadList.size()>0) MsgPayloadList.remove(0);
			}
		}
		MsgPayloadList.add(Payload);
		
		return false;
	}
	
	private static final SimpleDateFormat ftymdhms  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
	private static final SimpleDateFormat ymdhmsFt  = new SimpleDateFormat("yyyyMMddHHmmss",Locale.ENGLISH);
	
	
	
	public DPS_Service() {
	}
	
	/**
	 * Reads server, port and app key from manifest meta-data through Tools on every call, so a
	 * reinit picks up the same settings. Callers here ignore the returned code.
	 */
	public int DPS_Init()
	{
		String DPS_SRV = Tools.getStringMetaData(this, "DPS_SERVER");
		int DPS_PORT = Tools.getIntMetaData(this, "DPS_PORT");
		String DPS_AppKey = Tools.getStringMetaData(this, "DPS_KEY");
		return DPS_API.DPS_Initialize(DPS_SRV, DPS_PORT, DPS_AppKey, 0);
	}
	

	private void CancelAlarmTimer()
	{
		// This intent lacks the "msg" extra but still matches the alarm from SetAlarmTimer,
		// because PendingIntent matching ignores extras and the component and request code 0 are
		// the same.
		Intent intent = new Intent(this, Alarm_Receiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	//定时器
	public void SetAlarmTimer() {
		
		Intent intent = new Intent(this, Alarm_Receiver.class);
		intent.putExtra("msg", "timer");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// First alarm after 1 minute, then every 5 minutes.

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling first keeps a single repeating alarm, since the receive loop rearms it before
		// every receive.
		am.cancel(sender);
		// Schedule the alarm!
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
				SystemClock.elapsedRealtime() + 60*1000, 300000, sender);
	}
	
	// 注册耳机插拔通知接收器
    private void registerHeadsetPlugReceiver() {
        // Registered in onCreate and unregistered in onDestroy. The receiver is kept in a field so
        // the same instance can be removed.
        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(mHeadsetReceiver, filter);
    }
    
    // 取消注册耳机插拔通知接收器
    public void unregisterHeadsetPlugReceiver() {
        if (mHeadsetReceiver != null) {
            unregisterReceiver(mHeadsetReceiver);
        }
    }

    // 耳机插拔通知接收器
    // 接受系统耳机插拔及蓝牙耳机连接信息，状态值大于 0 时关闭扬声器，否则打开扬声器
    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int intentState = -1;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                intentState  = intent.getIntExtra("state", 0);  // 获取接通状态 1：耳机插入，0：耳机拔出
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A Bluetooth headset that disconnects becomes 0 (speaker on) and one that
                // connects becomes 1 (speaker off). Any other state gives -1, which leaves the
                // speaker unchanged.
                int headset_bluetooth_state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                switch (headset_bluetooth_state) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // 蓝牙断开
                        intentState = 0;
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        // 蓝牙接通
                        intentState = 1;
                        break;
                    default:
                        intentState = -1;
                        break;
                }
            }
            // Only 0 and 1 get here. Zero (unplugged or Bluetooth disconnected) turns the
            // speakerphone on, and 1 turns it off.
            if (intentState >= 0) {
            	Log.d(TAG, "onReceive: "+String.format(Locale.ENGLISH,"%s",(intentState==0)?"耳机已拔出":"耳机已插入"));
                AudioManager audioManager = (AudioManager)context.getSystemService(AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(intentState==0);
            }
        }
    }
	

	
	@Override
	public void onCreate() {
		// DPS must be initialized before the thread starts, and the wake lock keeps the CPU
		// running while the thread blocks.
		DPS_Init();
		
		acquireWakeLock();
		
		SharedPreferences settings = getSharedPreferences("ProEzcam",Context.MODE_PRIVATE);
		DPS_token = settings.getString("DPS_TOKEN", "");
		
		RUN_THREAD=true;
		readthread = new Thread(DPS_RecvNotify);
		readthread.start();
		registerHeadsetPlugReceiver();
		
		super.onCreate();
	}
	
	private Runnable DPS_RecvNotify = new Runnable() {	
		@Override
		public void run() {
			
			try {
				
				// Fixed receive buffer. A payload is read only up to the length DPS reports back
				// in MsgPayloadLenPTR.
				byte[] MsgPayloadBuf = new byte[1408];
				int[] MsgPayloadLenPTR = new int[1];				
				
				String PayloadStr;
				
				// Resets any DPS state left from onCreate or an earlier thread before the first
				// receive.
				DPS_API.DPS_DeInitialize();
				DPS_Init();
				
				
				while (RUN_THREAD) 
				{	
					
					Arrays.fill(MsgPayloadBuf, (byte)0);
					// The length slot is in/out. It is set to the buffer capacity (1408) before
					// each call, and afterwards it holds the received length.
					MsgPayloadLenPTR[0]= MsgPayloadBuf.length;				

					if( DPS_token==null || DPS_token.length()==0 )
					{
						// Reads again where lgWipnDps stores the token. With no token there, it
						// polls once a second without calling into DPS.
						SharedPreferences settings = getSharedPreferences("ProEzcam",Context.MODE_PRIVATE);
						DPS_token = settings.getString("DPS_TOKEN", "");
						if (DPS_token==null || DPS_token.length()==0)
						{
							Thread.sleep(1000);
							continue;
						}					
					}
					
					
					// The alarm is armed only for the duration of the receive. If the call stays
					// blocked, Alarm_Receiver checks the last alive time and may de-initialize
					// DPS.
					SetAlarmTimer(); //设置定时器
					
					// The timeout is 1000*60*60*24 = 86,400,000 ms, so the call can block for up
					// to a day without a push.
					int ret = DPS_API.DPS_RecvNotify(DPS_token, MsgPayloadBuf, MsgPayloadLenPTR, 1000*60*60*24);					

					CancelAlarmTimer(); //取消定时器
					
					// Negative results never reach payload parsing. Codes other than -1, -7, -8
					// and -12 simply retry at once.
					if( ret<0 )				    
					{			    	
						switch (ret) {
						case -1:
						case -7:
						case -8:	// 重新初始化
							DPS_API.DPS_DeInitialize();
							DPS_Init();
							Thread.sleep(500);
							break;
						case -12: // 结束线程									
							RUN_THREAD=false;
							break;
						default:
							break;
						}
						continue;
					}

					// Copies exactly the reported byte count and decodes it with the platform
					// default charset.
					PayloadStr = new String(Arrays.copyOf(MsgPayloadBuf, MsgPayloadLenPTR[0]));
					
					String Title,Content,jsPayload;
					// A push that is not JSON or lacks "title", "content" or "custom_content" is
					// skipped, and the loop waits for the next one.
					try {
						JSONObject json = new JSONObject(PayloadStr);
						Title = json.getString("title");
						Content = json.getString("content");
						jsPayload = json.getString("custom_content");
					} catch (JSONException e) {
						Log.e(TAG, "Error: 推送接收 JSON 解析异常");
						continue;
					}
					Log.e(TAG, "jsPayload:"+jsPayload+"content: "+Content+ "  title:"+ Title);
					lgSendNotification(DPS_Service.this,Content,jsPayload,"DPS");
				}	
				// Reached when a -12 result ends the loop, and RUN_THREAD is cleared again.
				RUN_THREAD=false;
			} catch (Exception e) {
				Log.e(TAG, "Error: 推送接收 JSON 解析异常");
				e.printStackTrace();
			}			
			// Runs after both a normal loop exit and an exception, so DPS is shut down whenever
			// the thread ends.
			DPS_API.DPS_DeInitialize();
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		// A sticky restart delivers a null intent. Then the thread started by onCreate is left
		// alone and no foreground notification is posted here.
		if (intent == null) {
			return START_STICKY;
		}

		lgLc.InitLocaleLanguage(this);
		gIntent = intent;
		
		
		// Restarts the receive thread when it ended earlier, for example after a -12 result or an
		// exception.
		if(RUN_THREAD==false)
		{
			RUN_THREAD=true;
			readthread = new Thread(DPS_RecvNotify);
			readthread.start();
		}
		// Called on every non-null start, using the channel created in getNotification.
		startForeground(PID, getNotification());
		
		return START_STICKY;
	}	

	/**
	 * Builds the persistent foreground notification from the app label and icon with localized
	 * text. On Android O and later it first creates the high-importance push channel that the
	 * notification refers to.
	 */
	private Notification getNotification()
	{ 
		String name;  
		String title;
		NotificationCompat.Builder mBuilder ;  
		PackageManager pm = getApplication().getPackageManager();  
		ApplicationInfo ai = getApplication().getApplicationInfo();  
		PendingIntent pit = PendingIntent.getActivity(this, 0,  
				new Intent(), 0); 
		getApplication().getApplicationInfo().loadIcon(getPackageManager());
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID,
					PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(mChannel);
			}
		}

		title = ai.loadLabel(pm).toString();
		name  = lgLc.Str(this,R.string.Service_Text);
		mBuilder = new NotificationCompat.Builder(this, PUSH_CHANNEL_ID)  
				.setContentIntent(pit)  
				.setSmallIcon(ai.icon)
				.setContentTitle(title)
				.setContentText(name);	
		return mBuilder.build();
	}
	
	@Override
	public void onDestroy() {
		
		RUN_THREAD=false;
		// Interrupting wakes the thread from its Thread.sleep calls, and the cleared flag then
		// stops the loop.
		readthread.interrupt();
		readthread = null;
		
		releaseWakeLock();
		unregisterHeadsetPlugReceiver();
		
		
    	// Sends an intent with this action, limited to this package, so the service is started
    	// again after being destroyed. On API 26 and later it must use startForegroundService.
    	try {    		    	
    		Intent DPS_Service = new Intent();     
    		DPS_Service.setAction("com.torbemex.ppcs_api.DPS_Service.START_SERVICE");
    		DPS_Service.setPackage(getPackageName());
            if (android.os.Build.VERSION.SDK_INT >= 26) {
            	startForegroundService(DPS_Service);
                Log.w(TAG, "onDestroy0: 重新启动前台服务");
            } else {
            	startService(DPS_Service);
                Log.w(TAG, "onDestroy1: 重新启动后台服务");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	
	/**
	 * Creates the partial wake lock at most once and holds it until releaseWakeLock in onDestroy.
	 */
	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, getClass()
							.getCanonicalName());				
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}
	
	// 释放设备电源锁
	private void releaseWakeLock() {			
		// Only a held lock is released. After release the field is cleared so a later
		// acquireWakeLock creates a fresh one.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	

	/**
	 * Fields decoded from one push: the type (1 or 0), device ID, time string, decoded custom
	 * payload and an optional file name.
	 */
	private static class lgRecDataInFo
	{		
		private int MdtType = 0;
		private String DidStr = "";
		private String TimeStr = null;
		private String Payload ="";
		private String FileName =null;
		
		public lgRecDataInFo(int mdtType,String DID,String payload)
		{
			DidStr = DID;
			MdtType = mdtType;
			Payload = payload;
		}
		public lgRecDataInFo()
		{				
		}
		
		/**
		 * Sums the character codes of the device ID, so "AB" gives 65+66 = 131. The sum is used as
		 * the notification id, so pushes from one device replace each other.
		 */
		public int lgStr2Int()
		{			
		    if (DidStr==null) return 0;
			int i,total = 0;
			for (i = 0; i < DidStr.length(); i++) {
				total += DidStr.charAt(i);
			}
			return total;
		}
		
		@Override
		public String toString() {
				
			String str =  String.format(Locale.ENGLISH,"MdtType:%d  DID:%s  Time:%s   Payload:%s",
					MdtType,DidStr,TimeStr,Payload);
			return str;
		}
	}
	/**
	 * Returns null when context is null or the content JSON is invalid or lacks any of TYPE, ID or
	 * TIME. A bad custom part only leaves FileName null. When both strings are null, it returns an
	 * object holding defaults.
	 */
	public static lgRecDataInFo lgDecodeNotfRecInFo(Context context,String content_str,String custom_str)
	{
		lgRecDataInFo mRDInFo = null;
		if (context==null) return null;
		try {
			
			
			mRDInFo = new lgRecDataInFo();
			
			if (custom_str!=null)
			{
				byte []Payload_buf;
				// Flag 2 is Base64.NO_WRAP. The decoded bytes become the Payload string that is
				// later passed to HomeActivity.
				Payload_buf = Base64.decode(custom_str.getBytes("UTF8"), 2);
				mRDInFo.Payload = (Payload_buf==null)?"":new String(Payload_buf);
				Log.i(TAG, "推送载体:"+mRDInFo.Payload);
				try {
					String str = String.format(Locale.ENGLISH,"%s",mRDInFo.Payload);
					// Backslashes are stripped so that escaped JSON text parses. The "FILE" key is
					// tried first, then "file".
					str = str.replaceAll("\\\\", "");
					JSONObject  jsonObject = new JSONObject(str);	
					try {
						mRDInFo.FileName = jsonObject.getString("FILE");
					} catch (Exception e) {
						try {
							mRDInFo.FileName = jsonObject.getString("file");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
				Log.d(TAG, "lgDecodeNotfRecInFo: "+mRDInFo.FileName);
			}
			
			
			if (content_str!=null)
			{
				Log.i(TAG, "推送内容:"+content_str);
		
				String strdis = content_str.replaceAll("\\\\", "");	
				JSONObject	jsonObject=new JSONObject(strdis);
				String mdt = jsonObject.getString("TYPE");
				// Only the exact string "1" selects type 1, and any other TYPE value gives 0.
				mRDInFo.MdtType = (mdt!=null && mdt.equals("1"))?1:0;
				mRDInFo.DidStr = jsonObject.getString("ID");				
				mRDInFo.TimeStr = jsonObject.getString("TIME");
			}
		} catch (Exception e) {
			mRDInFo = null;
			Log.e(TAG, "JSON 处理异常: "+e.toString());
		}
		
		return mRDInFo;
	}

	/**
	 * Takes one push from the receive thread (source "DPS") or another caller. Repeats are dropped
	 * before decoding, so content that then fails to decode is still recorded and will not be
	 * tried again.
	 */
	public  static void lgSendNotification(Context context,String content_str,String custom_str,String source)
	{
		Log.i(TAG, "-"+source+"-> 消息内容: "+content_str);

		if (CkExistAddMsgPayload(content_str)) {
			Log.w(TAG, source+": 检测存在,不通知了");
			return;
		}

		try {
			
			lgRecDataInFo mRDInFo = lgDecodeNotfRecInFo(context, content_str, custom_str);
			if (mRDInFo==null)
			{
				Log.e(TAG, "Error:lgSendNotification() 解析失败: mRDInFo = null");
				return;
			}
			
			String title = lgLc.Str(context,(mRDInFo.MdtType==1)
					?R.string.PushTitle_LowElectricity:R.string.PushTitle_Mdt);
			String text = String.format(Locale.ENGLISH,
					lgLc.Str(context,(mRDInFo.MdtType==1)
							?R.string.PushTitle_LowEleText:R.string.PushTitle_Text),mRDInFo.DidStr,mRDInFo.TimeStr);
			
			// The parsed time is stored as the number spelled by its digits in yyyyMMddHHmmss
			// order, which replaces the epoch milliseconds. It stays 0 when TimeStr is missing or
			// does not match yyyy-MM-dd HH:mm:ss.
			long Timemillis = 0;
			if (mRDInFo.TimeStr!=null)
			try {
				Date DTDate = ftymdhms.parse(mRDInFo.TimeStr);
				if (DTDate!=null)
				{
					Timemillis = DTDate.getTime();
					Timemillis = Long.parseLong(ymdhmsFt.format(DTDate));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
			LgP2P IPC = null;

			// For devices where IsRtosIpc returns 1 and that have a database, a message record is
			// inserted even when no notification is shown.
			if (LgP2P.IsRtosIpc(mRDInFo.DidStr)==1)
			{
				IPC = P2PMange.lgGetDev(mRDInFo.DidStr);
				if (IPC!=null && IPC.mlgDb!=null)
				{			
					LgP2P.lgMsgInFo mMInFo = new LgP2P.lgMsgInFo(Timemillis, 3, 3, mRDInFo.FileName);
					IPC.mlgDb.Insert(mMInFo);				
				}
			}
			// Incremented before the device-list check, so it also counts pushes that are not
			// shown.
			count=count+1;

			// A notification appears only when the pushed ID exactly matches a stored device ID. A
			// null list ends the method without showing anything.
			ArrayList<String> DidList = P2PMange.lgReadDevDidList(context,lgP2PMange.AllDev);//所有设备
			if (DidList==null) return;
			for (String Did : DidList)
			{
				if (Did==null || mRDInFo.DidStr==null) continue;
				if (Did.equals(mRDInFo.DidStr))
				{
					// 弹出通知
					lgShowNotification(context, title, text,mRDInFo.Payload,mRDInFo.lgStr2Int(),count);
					break;
				}
			}
			
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
		

	}
	/**
	 * Posts one push notification that opens HomeActivity with the payload in the "XXH" extra. Nid
	 * identifies the notification, and zNid is the PendingIntent request code and is also passed
	 * to BadgeUtil.
	 */
	public static void lgShowNotification(Context context,String title,String text,String payload,int Nid,int zNid)
	{
		
		Intent intent = new Intent();
		intent.putExtra("XXH", payload);
		intent.setClass(context, HomeActivity.class);	
		// SINGLE_TOP with CLEAR_TOP brings an existing HomeActivity forward instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT with request code zNid replaces any earlier intent that used the
		// same code, so its extras are not reused.
		PendingIntent	pendingIntent = PendingIntent.getActivity(context,zNid, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
		NotificationManager	notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID,
					PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setOnlyAlertOnce(true);
		builder.setContentIntent(pendingIntent);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the device's previous notification with the same id before BadgeUtil posts the
		// new one.
		manager.cancel(Nid);
		BadgeUtil.sendBadgeNotification(builder.build(), Nid, context, zNid, zNid);
	}



}
