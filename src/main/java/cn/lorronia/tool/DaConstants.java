/*
 * Shared string and number constants for the reporting code: names of the SharedPreferences files
 * and keys that DaUtil reads and writes, suffixes that turn an event name into a key, the WAP
 * proxy host and port, client identifiers and an intent action name.
 */
package cn.lorronia.tool;

public final class DaConstants {
    // Values
    public static final String CMWAP = "CMWAP";
    /** The operator's WAP proxy; the system property "pe.cmwap.proxy" points it elsewhere (tests, runs). */
    public static final String CMWAP_PROXY_SERVER = System.getProperty("pe.cmwap.proxy", "10.0.0.172");
    public static final int CMWAP_PROXY_PORT = 80;
    /**
     * Appended to an event name to form its counter key in REPORT_TMP_FILE, so an event "login" is
     * counted under "login_operTimes".
     */
    public static final String EXTERNAL_OPER_TIMES = "_operTimes";
    public static final String EXTERNAL_START_TIME = "_startTime";
    /**
     * Keys read from REPORT_SETTING_FILE by composeJsonData, and REPORT_TIME also by
     * isAlreadyReportedToday.
     */
    public static final String NEXT_REPORT_TIME = "end_time";
    public static final String REPORT_TIME = "start_time";
    public static final String TIME_COUNT = "time_count";
    public static final String TOTAL_TIME = "total_time";
    public static final String TODAY_REPORT_FAIL_TIMES = "today_report_fail_times";
    public static final String BASIC_INFO = "probe_data";
    /**
     * Registry file whose keys name the preference files that composeJsonData reports and
     * clearDataAfterReport wipes.
     */
    public static final String ALL_FILES_CREATED_HERE = "all_files_created_during_report";

    public static final String REPORT_TMP_FILE = "report_tmp_file";
    public static final String CONSTANT_DATA = "constant_data";
    public static final String ROUTINE_DATA = "routine_data";
    public static final String REPORT_SETTING_FILE = "report_setting_file";
    public static final String PHONE_TYPE = "AC20X";
    public static final String CLIENT_NAME = "139PE";

    // Intent actions
    public static final String START_REPORT_ACTION = "start_data_report_action";
}
