/*
 * Handles two broadcasts: the repeating "timer" alarm that DPS_Service arms around its blocking
 * DPS receive, and boot completion. On the timer, it reads DPS's last alive time, logs it and
 * de-initializes DPS when the value exceeds 40. On boot, it starts DPS_Service.
 */
package com.torbemex.ppcs_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarivan.WipnClientDPS.lgWipnDps;

public class Alarm_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle b = intent.getExtras();
		if (b != null) {
			String msg = (String)b.get("msg");
			if ( msg != null && msg.equals("timer")) {
				int[] LastAliveTime = new int[1];
				// A zero return means LastAliveTime[0] was filled; on any other return nothing is
				// logged or reset.
				if (DPS_API.DPS_GetLastAliveTime(LastAliveTime)==0) {
					lgWipnDps.writeToFile(context, "Timer - LastAliveTime: " + LastAliveTime[0]);
					if (LastAliveTime[0] > 40) {
						try {
							DPS_API.DPS_DeInitialize();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}		
			}
		}
		
		String action = intent.getAction();
		if (null != action) 
		{
			Log.w("Alarm_Receiver",action);
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) 
			{
				//开机完成
				
				lgWipnDps.writeToFile(context, "Timer - ACTION_BOOT_COMPLETED");
				try {
					// Starts the service after boot so its onCreate and receive thread run without
					// the app being opened.
					Intent DPS_Service = new Intent(context,DPS_Service.class);
					context.startService(DPS_Service);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
