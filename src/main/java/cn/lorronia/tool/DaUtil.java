/*
 * Static helpers that keep analytics state in SharedPreferences and turn it into a report payload.
 * Per-event start times and operation counters live in REPORT_TMP_FILE under keys built from the
 * event name, the report times and daily fail count in REPORT_SETTING_FILE, and probe values in
 * BASIC_INFO. composeJsonData passes the saved report times to DataAnalyseAgent, then gathers
 * every file listed in the ALL_FILES_CREATED_HERE registry into one JSON object;
 * clearDataAfterReport empties and deletes those same files and the registry. Server replies are
 * read from a stream into a ReportResponse.
 */
package cn.lorronia.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.lorronia.tool.util.DataAnalyseAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DaUtil {

    /**
     * Reply to a data report, filled by parseDataReportResponseData; fields missing from the JSON
     * get their defaults there, not here.
     */
    public static class ReportResponse {
        // Keys
        public static final String KEY_RESULT = "result";
        public static final String KEY_MSG = "msg";
        public static final String KEY_NEXT_REPORT = "next_report";

        // Values
        public int result;
        public String msg;
        public int nextReport;
    }

    /**
     * Builds {fileName: {key: value}} for every key in the ALL_FILES_CREATED_HERE registry except
     * REPORT_TMP_FILE; only the registry's keys count, its values are ignored. A file with no
     * entries still appears as an empty object. Any exception while gathering is printed and the
     * partly built object is returned.
     */
    public static final JSONObject composeJsonData(Context con) throws JSONException {
        JSONObject dataToReport = new JSONObject();

        // Write the start time and end time
        DataAnalyseAgent.getInstance().onEvent(con, DaConstants.BASIC_INFO, DaConstants.REPORT_TIME, getUTCTime(DaUtil.getReportTime(con, DaConstants.REPORT_TIME)));
        // Both times come from REPORT_SETTING_FILE and default to 0, which getUTCTime renders as
        // the epoch instant; they are handed to DataAnalyseAgent under BASIC_INFO before the
        // registry is read.
        DataAnalyseAgent.getInstance().onEvent(con, DaConstants.BASIC_INFO, DaConstants.NEXT_REPORT_TIME, getUTCTime(DaUtil.getReportTime(con, DaConstants.NEXT_REPORT_TIME)));

        try {
            SharedPreferences sp = con.getSharedPreferences(DaConstants.ALL_FILES_CREATED_HERE, Context.MODE_PRIVATE);
            Map<String, ?> fileList = sp.getAll();
            for (String filename : fileList.keySet()) {
                // Skip the internal use file
                if (filename.equals(DaConstants.REPORT_TMP_FILE)) {
                    // Skipping it keeps the per-event start times and counters out of the payload.
                    continue;
                }
                // Get the SharedPreferences object of the file
                SharedPreferences tmpSp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
                // Get data from the file and compose it into JSON
                JSONObject data = new JSONObject();
                Map<String, ?> dataMap = tmpSp.getAll();
                for (String key : dataMap.keySet()) {
                    // Values keep their stored types (Integer, Long, String, Boolean, Float or a
                    // Set) when put into the JSON object.
                    data.put(key, dataMap.get(key));
                }
                // Add the object to dataToReport JSONObject instance
                dataToReport.put(filename, data);
            }
        } catch (Exception e) {
            // A failure stops the loop; files already added stay in the result.
            e.printStackTrace();
        }
        return dataToReport;
    }

    /**
     * Builds the path <data dir>/data/<package>/shared_prefs/<name>.xml and deletes it if present;
     * any error is swallowed, so the caller cannot tell whether the file is gone.
     */
    private static void deleteSharedPreferenceFile(Context con, String fileName){
    	  try{
              String filePath = Environment.getDataDirectory()+"/data/"+con.getPackageName()+"/shared_prefs/" + fileName + ".xml";
              File fil = new File(filePath);
              if(fil.exists()){
                  fil.delete();
              }
          }catch(Exception e){

          }
    	
    }
    /**
     * Empties and deletes every file named in the registry, REPORT_TMP_FILE included if it is
     * registered, then clears the registry. Any exception silently stops the work, which can leave
     * some files and the registry intact.
     */
    public static void clearDataAfterReport(Context con) {
        try {
        	SharedPreferences sp = con.getSharedPreferences(DaConstants.ALL_FILES_CREATED_HERE, Context.MODE_PRIVATE);
            Map<String, ?> fileList = sp.getAll();
            for (String filename : fileList.keySet()) {
                // Get the SharedPreferences object of the file
                SharedPreferences sp1 = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
                // Clearing through the SharedPreferences object first also empties the in-memory
                // copy Android keeps per file name; deleting only the XML would leave the old
                // values visible to this process.
                sp1.edit().clear().commit();
                deleteSharedPreferenceFile(con, filename);
            }

            // Clear the SharedPreferences object of ALL_FILES_CREATED_HERE
            sp.edit().clear().commit();
        } catch (Exception e) {
        }
    }

    public static String getPhoneNum(Context con) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.ROUTINE_DATA, Context.MODE_PRIVATE);
        String phoneNum = spr.getString("cellphone", null);
        return phoneNum;
    }

    /**
     * Reads eventName + "_startTime" from REPORT_TMP_FILE, e.g. "play" gives "play_startTime"; 0
     * means no start was saved.
     */
    public static long getStartTime(Context con, String eventName) {
        String newName = eventName + DaConstants.EXTERNAL_START_TIME;
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
        long sTime = spr.getLong(newName, 0);
        return sTime;
    }
    
    public static int getOperTimes(Context con,String eventName){
    	String newName = eventName + DaConstants.EXTERNAL_OPER_TIMES;
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
    	int oTimes = spr.getInt(newName, 0);
    	return oTimes;
    }

    public static void saveStartTime(Context con, String eventName, long value) {
        String newName = eventName + DaConstants.EXTERNAL_START_TIME;
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
        spr.edit().putLong(newName, value).commit();
    }
    
    public static void saveOperTimes(Context con,String eventName){
    	String newName = eventName + DaConstants.EXTERNAL_OPER_TIMES;
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
    	// Read, add one, write: a counter at 2 becomes 3, and a missing one starts from 0 and
    	// becomes 1.
    	spr.edit().putInt(newName, spr.getInt(newName, 0)+1).commit();
    }

    /**
     * Both overloads write into BASIC_INFO under the bare event name; read an int with
     * getIntProdeData and a long with getProdeData, because SharedPreferences throws
     * ClassCastException when the stored type differs.
     */
    public static void saveProdeData(Context con,String eventName,int value){
    	
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.BASIC_INFO, Context.MODE_PRIVATE);
    	spr.edit().putInt(eventName, value).commit();

    }
    public static void saveProdeData(Context con,String eventName,long value){
    	
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.BASIC_INFO, Context.MODE_PRIVATE);
    	spr.edit().putLong(eventName, value).commit();
    }
    
    public static int getIntProdeData(Context con,String eventName){
    	
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.BASIC_INFO, Context.MODE_PRIVATE);

    	return spr.getInt(eventName,0);
    }
    public static long getProdeData(Context con,String eventName){
    	
    	SharedPreferences spr = con.getSharedPreferences(DaConstants.BASIC_INFO, Context.MODE_PRIVATE);

    	return spr.getLong(eventName,0);
    }
    
    public static String getClientVersion(Context con) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.ROUTINE_DATA, Context.MODE_PRIVATE);
        String clientVer = spr.getString("client_ver", null);
        return clientVer;
    }

    /**
     * Missing keys fall back to result 0, msg "" and nextReport 1, e.g. {"result":1} gives 1, ""
     * and 1; a key present with an unconvertible value throws JSONException.
     */
    public static ReportResponse parseDataReportResponseData(InputStream input) throws Exception {
        JSONObject jsonObj = getJSONObject(input);
        ReportResponse rsp = new ReportResponse();

        rsp.result = jsonObj.has(ReportResponse.KEY_RESULT) ? jsonObj.getInt(ReportResponse.KEY_RESULT) : 0;
        rsp.msg = jsonObj.has(ReportResponse.KEY_MSG) ? jsonObj.getString(ReportResponse.KEY_MSG) : "";
        if (jsonObj.has(ReportResponse.KEY_NEXT_REPORT)) {
            rsp.nextReport = jsonObj.getInt(ReportResponse.KEY_NEXT_REPORT);

        } else {
            rsp.nextReport = 1;
        }
        return rsp;
    }

    /**
     * Reads the stream to its end with the platform default charset, joining lines without
     * separators, and parses the text as one JSON object; bad JSON throws JSONException. The
     * stream is left open for the caller to close.
     */
    public static JSONObject getJSONObject(InputStream input) throws Exception {

        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));

        String s = bufferedReader.readLine();
        while (s != null) {
            builder.append(s);
            s = bufferedReader.readLine();
        }
        JSONObject jsonObject;
        jsonObject = new JSONObject(builder.toString());

        return jsonObject;
    }

    public static void saveReportTime(Context con, String key, long value) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
        spr.edit().putLong(key, value).commit();
    }

    public static long getReportTime(Context con, String key) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
        return spr.getLong(key, 0);
    }

    public static void saveFailTimes(Context con) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
        // Adds one to the stored fail count; the overload below overwrites it with the given value
        // instead.
        spr.edit().putInt(DaConstants.TODAY_REPORT_FAIL_TIMES, spr.getInt(DaConstants.TODAY_REPORT_FAIL_TIMES, 0) + 1)
                .commit();
    }

    public static void saveFailTimes(Context con, int value) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
        spr.edit().putInt(DaConstants.TODAY_REPORT_FAIL_TIMES, value).commit();
    }

    public static int getFailTimes(Context con) {
        SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
        return spr.getInt(DaConstants.TODAY_REPORT_FAIL_TIMES, 0);
    }

    /**
     * True when the saved REPORT_TIME falls between local midnight today and 86,400,000 ms (24 h)
     * later, both ends inclusive; an unset time of 0 gives false.
     */
    public static boolean isAlreadyReportedToday(Context con) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todayStartTime = c.getTimeInMillis();
        long todayEndTime = todayStartTime + 86400000;
        long reportTime = getReportTime(con, DaConstants.REPORT_TIME);
        return reportTime >= todayStartTime && reportTime <= todayEndTime;
    }
    
    /**
     * Formats the millisecond time in GMT as "yyyy-MM-dd HH:mm:ss", then joins the two halves with
     * "T" and appends "Z", giving the ISO-8601 form yyyy-MM-ddTHH:mm:ssZ.
     */
    public static String getUTCTime(long time)
    {
    	Date l_datetime = new Date(time);                                  //The original time
    	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	// "GMT-0" resolves to a zero offset, so the output does not depend on the device's time
    	// zone.
    	TimeZone l_timezone = TimeZone.getTimeZone("GMT-0");     //To UTC(-0)
    	formatter.setTimeZone(l_timezone);    
    	String l_utc_date = formatter.format(l_datetime); //UTC time
    	StringBuilder sb = null;
    	try
    	{
    		String[] tmp = l_utc_date.split(" ");	
    		sb=new StringBuilder();
    		sb.append(tmp[0]);
    		sb.append("T");
    		sb.append(tmp[1]);
    		sb.append("Z");
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return sb.toString();
    }
}
