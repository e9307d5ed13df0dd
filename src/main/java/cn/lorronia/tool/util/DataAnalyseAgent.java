/*
 * Records usage statistics in SharedPreferences files that a later DataReport sends and clears.
 * Each onEvent variant writes to a named group, then notes the group name in a registry file so
 * the report can find every file written. Counters add 1, while other forms overwrite, accumulate
 * or append. Timing methods store a start time through DaUtil and fold the elapsed time into an
 * average or a total on the matching end call, so each start must come before its end. The
 * singleton also holds the test flag read by DataReport and DataReportTimeTask, and reportRightNow
 * starts a report outside the alarm schedule.
 */
package cn.lorronia.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lorronia.tool.DaUtil;
import cn.lorronia.tool.protocal.DataReport;

public class DataAnalyseAgent {

	private static DataAnalyseAgent instance;
	
	/**
	 * When set, DataReportTimeTask fixes the alarm at 11:00 and DataReport adds a minute to its
	 * hourly retry.
	 */
	private boolean isTest = false;

	private DataAnalyseAgent() {
	}
	
	
	public static DataAnalyseAgent getInstance(){
		if(instance == null){
			instance = new DataAnalyseAgent();
		}
		return instance;
	}
	
	
	/**
	 * 更新计数，累积自增的计数，自增后的值不关心
	 */
	public void onEvent(Context con,String eventName) {

		// Counters given without a group go to "probe_data"; a missing key starts at 0, so the
		// first call stores 1.
		final String group_name = "probe_data";

		SharedPreferences sp = con.getSharedPreferences(group_name,
				Context.MODE_PRIVATE);
		// Read and write are separate steps, and commit writes synchronously before the file name
		// is recorded.
		sp.edit().putInt(eventName, sp.getInt(eventName, 0) + 1).commit();
		
		checkAndSaveFileName(con, group_name);
	}

	/**
	 * 更新计数，累积自增的计数，自增后的值不关心
	 */
	public void onEvent(Context con, String groupName, String eventName) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		sp.edit().putInt(eventName, sp.getInt(eventName, 0) + 1).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 更新值，只关心最新的值，之前的值被覆盖
	 */
	public void onEvent(Context con, String groupName, String eventName, String value) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		sp.edit().putString( eventName, value).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 更新值，只关心最新的值，之前的值被覆盖
	 */
	public void onEvent(Context con, String groupName, String eventName, int value) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		sp.edit().putInt(eventName, value).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 更新值，只关心最新的值，之前的值被覆盖
	 */
	public void onEvent(Context con, String groupName, String eventName, long value) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		sp.edit().putLong(eventName, value).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 更新值，只关心最新的值，之前的值被覆盖
	 */
	public void onEvent(Context con, String groupName, String eventName, float value) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		sp.edit().putFloat(eventName, value).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	/**
	 * 更新累计值，最后的值表示总值，之前的值表示中间状态。
	 */
	public void onAccumulateEvent(Context con,String groupName, String eventName, long value) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		// Adds value to the stored long: 30 followed by 45 leaves 75.
		long existedValue = sp.getLong(eventName, 0);
		sp.edit().putLong(eventName, value+existedValue).commit();
		
		checkAndSaveFileName(con, groupName);
	}

	public void onExpandEvent(Context con, String groupName, String eventName, long value, String separatorCharactor) {
		SharedPreferences sp = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		// null marks a key never written, so the first time is stored alone and later ones are
		// joined to it with the separator, e.g. "t1" then "t1;t2" with ";".
		String existValue = sp.getString(eventName, null);
		
		String newValue = DaUtil.getUTCTime(value);
		
		if(existValue == null){
			sp.edit().putString(eventName, newValue).commit();
		}
		else{
			sp.edit().putString(eventName, existValue+separatorCharactor+newValue).commit();
		}
		
		checkAndSaveFileName(con, groupName);
	}
	
	/**
	 * average event is for some operation last different times
	 * such as : jump from page to page
	 * @param eventName
	 */
	public void onAverageEventStart(Context con, String eventName) {
		
		long startTime = System.currentTimeMillis();
		DaUtil.saveStartTime(con, eventName, startTime);
		
		checkAndSaveFileName(con, "report_tmp_file");
		
	}

	public void onAverageEventEnd(Context con, String eventName) {
		long startTime = DaUtil.getStartTime(con, eventName);
		// A start time of 0 means no matching start was recorded or it was already consumed, so
		// nothing is averaged.
		if(startTime == 0){
			return;
		}
		
		long disTime = System.currentTimeMillis() - startTime;
		
		long preAvTime = DaUtil.getProdeData(con, eventName);
		
		int preTimes = DaUtil.getOperTimes(con, eventName);
		
		// Keeps a running mean over all measurements: 3 earlier runs averaging 200 ms plus a new
		// one of 400 ms give (3*200+400)/4 = 250. Integer division truncates.
		long newAvTime = (preTimes * preAvTime + disTime) / (preTimes + 1);
		
		DaUtil.saveProdeData(con, eventName, newAvTime);
		
		DaUtil.saveOperTimes(con, eventName);
		// Clearing the start time makes a second end call without a new start a no-op.
		DaUtil.saveStartTime(con, eventName, 0);
		
		checkAndSaveFileName(con, "report_tmp_file");
	}
	
	
	

	public void onStart(Context con, String eventName) {
		
		long startTime = System.currentTimeMillis();
		DaUtil.saveStartTime(con, eventName, startTime);
		
	}

	public void onEnd(Context con, String eventName) {
		long startTime = DaUtil.getStartTime(con, eventName);
		long endTime = System.currentTimeMillis();
		long existedTime = DaUtil.getProdeData(con, eventName);
		// Adds the elapsed time to the stored total, but the result is saved only when a start
		// time was recorded; the start is then reset to 0.
		long newTime = endTime - startTime + existedTime;
		

		if(startTime != 0 ){
			DaUtil.saveProdeData(con, eventName, newTime);
			DaUtil.saveStartTime(con, eventName, 0);
		}
	}
	
	/*===================================================
	 * some constant datas
	 ===================================================*/
	/**
	 * @param con
	 * @param eventName
	 * @param isUsed
	 */
	public void setAppUsed(Context con,String eventName, boolean isUsed){
		final String group_name = "constant_data";
		SharedPreferences sp = con.getSharedPreferences(group_name,
				Context.MODE_PRIVATE);
		// Missing keys read as true, so the first call always stores isUsed, and once false is
		// stored no later call changes it.
		boolean existedValue = sp.getBoolean(eventName, true);
		if(existedValue){
			sp.edit().putBoolean(eventName, isUsed).commit();
		}
		
		
	}
	
	/**
	 * if a new file appears,
	 * we have so save it in share_preferences so that we can read it out
	 * and read corresponding files in report time;
	 * @param con
	 * @param fileName
	 */
	private void checkAndSaveFileName(Context con, String fileName) {
		final String group_name = "all_files_created_during_report";
		SharedPreferences sp = con.getSharedPreferences(group_name,
				Context.MODE_PRIVATE);
		// The group name serves as both key and value; an existing entry is left alone, so each
		// file is listed once.
		if(!sp.contains(fileName)){
			sp.edit().putString(fileName, fileName).commit();
		}
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
	
	public boolean isTest(){
		return isTest;
	}


	/**
	 * Starts a report at once with no result handler; its onFinish still reschedules the alarm.
	 */
	public void reportRightNow(Context context) {
		
		DataReport dr = new DataReport(null, context);
		dr.start();
		

	}
}
