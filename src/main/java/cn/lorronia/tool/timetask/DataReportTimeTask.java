/*
 * Schedules the next statistics report as a single RTC_WAKEUP alarm that broadcasts
 * "start_data_report_action" to DataReportReceiver. initAlarm derives the alarm time from the
 * stored "end_time", writes that time back as the new "end_time" and registers the receiver once.
 * DataReport and the receiver both call it after each attempt or boot. The singleton keeps the
 * Context passed when it was first created.
 */
package cn.lorronia.tool.timetask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lorronia.tool.DaUtil;
import cn.lorronia.tool.util.DataAnalyseAgent;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportTimeTask {

	private Context mContext;
	static DataReportTimeTask instance = null;
	
	private String mDebugInfo;
	
	/**
	 * Guards the dynamic receiver registration so that repeated initAlarm calls register it only
	 * once for this instance.
	 */
	private boolean mReceiverRegistered = false;
	
	private DataReportTimeTask(Context con){
		mContext = con;
	}

	public static DataReportTimeTask getInstance(Context con){
		if(instance == null){
			instance = new DataReportTimeTask(con);
		}
		return instance;
	}
	

	public void initAlarm(){
		
		long alarmTime;  
		
		long preTime = DaUtil.getReportTime(mContext, "end_time");
		// the first time alarmTime depends on when the app run the first time
		// in the same date
		if(preTime == 0){
			// just get a random time to start the alarm
			
			// current time is in(8:00, 22:00)
				// then read this time to add random hours
			// in other conditions first time will be in(8:00, 22:00) in next day
				// then alarm between (8:00, 22:00)
			long sTime = 0;
			long eTime = 0;
			long oneHour = 3600000L;
			
			// Midnight today in the default time zone, the base for the 8:00 and 22:00 bounds.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long todayStartTime = c.getTimeInMillis();
			long cTime = System.currentTimeMillis();
			
			long todayStartTime_8_oclock = todayStartTime + 8*oneHour;
			long todayStartTime_22_oclock = todayStartTime + 22*oneHour;

			// At 15:00 the alarm lands randomly between now and 22:00. Before 8:00 the whole
			// 8:00–22:00 span of today is used, and after 22:00 the next day's span. At exactly
			// 8:00 or 22:00 no branch matches, both bounds stay 0 and getRandomTime returns 0.
			if(cTime < todayStartTime_22_oclock && cTime > todayStartTime_8_oclock){
				sTime = cTime;
				eTime = todayStartTime_22_oclock;
			}
			
			else if(cTime < todayStartTime_8_oclock){
				sTime = todayStartTime_8_oclock;
				eTime = todayStartTime_22_oclock;
			}
			
			else if(cTime > todayStartTime_22_oclock){
				sTime = todayStartTime_8_oclock + 24*oneHour;
				eTime = todayStartTime_22_oclock + 24*oneHour;
			}
			
			alarmTime = getRandomTime(sTime, eTime);
	
		}
		else{
			// A past "end_time" with a report already made today moves on by 24 hours, and a past
			// one without a report fires one minute from now. A future "end_time" is used as it
			// stands.
			if(preTime < System.currentTimeMillis()){
				if(DaUtil.isAlreadyReportedToday(mContext)){
					// most of the case at here
					alarmTime = preTime + 86400000L;
				}
				else{
					// time passed but not reported yet, alarm just a minute later
					alarmTime = System.currentTimeMillis() + 60000L;
				}
				
			}
			else{
				alarmTime = preTime;
			}
			
		}
		
		// for test purpose
		if(DataAnalyseAgent.getInstance().isTest()){
			// Test mode replaces whatever was computed with 11:00 today, which may already be
			// past.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 11);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			alarmTime = c.getTimeInMillis();
		}
		
		

		
		// send a broadcast at alarm time
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);


		Intent intent = new Intent();
		intent.setAction("start_data_report_action");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending report broadcast,
		// so only the latest alarm stays set.
		PendingIntent pdi = PendingIntent.getBroadcast(mContext, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, alarmTime, pdi);
		
		// for debug
		long preReportTime = DaUtil.getReportTime(mContext, "start_time");
		StringBuilder sb = new StringBuilder();
		sb.append("Report init time:").append(new Date(preReportTime)).append("\r\n");
		sb.append("next_time:").append(new Date(alarmTime));
		mDebugInfo =sb.toString();
		
		// "start_time" is seeded only when none is stored. "end_time" always ends up holding the
		// alarm just set, and the next initAlarm call reads it.
		if(preReportTime <= 0){
			DaUtil.saveReportTime(mContext, "start_time", System.currentTimeMillis());
		}
		DaUtil.saveReportTime(mContext, "end_time", alarmTime);
		
		if(!mReceiverRegistered){
			BroadcastReceiver br = DataReportReceiver.getInstance();
			IntentFilter itf = new IntentFilter();
			itf.addAction("start_data_report_action");
			itf.addAction(Intent.ACTION_BOOT_COMPLETED);
			mContext.registerReceiver(br, itf);
			mReceiverRegistered = true;
		}
	}

	
	
	/**
	 * Picks a uniform time in [startTime, endTime], rounded to the millisecond; an empty or
	 * inverted range returns 0.
	 */
	private long getRandomTime(long startTime, long endTime) {

		if(startTime >= endTime){
			return 0;
		}
		return Math.round(Math.random()*(endTime - startTime) + startTime);		
	}
	
	public String getReportTimeDebugInfo(){
		return mDebugInfo;
	}
	
	/**
	 * Returns the same JSON the report would send, or null if composing it throws.
	 */
	public JSONObject getReportDataDebugInfo(Context con) {
		JSONObject object = null;
		try {
			object = DaUtil.composeJsonData(con);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
