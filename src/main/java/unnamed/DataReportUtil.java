/*
 * Wraps the analytics agent in named calls so that callers report usage without building event
 * names. Plain counters go through reportEvent under one of three categories: probe_data,
 * success_rate or access_hit. Alive and launch times use the agent's start and end pairs.
 * reportStartup sends the device description once, sets up the periodic report alarm and marks the
 * app dormant. Every call reports through the application-wide context, so that context must be
 * set before any of these methods runs.
 */
package unnamed;

import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import cn.lorronia.tool.timetask.DataReportTimeTask;
import cn.lorronia.tool.util.DataAnalyseAgent;

import com.synolor.pehd.PeApplication;

public class DataReportUtil {
    private static final Logger logger = Logger.create("DataReportUtil");
    private static final String tag = "" == null ? "DateReportUtil" : "";

    public static void reportStartup() {
        String userNumber = AccountUtil.getUserNumber(PeApplication.appContext.getContentResolver());
        // A missing user number is reported as "0", so the device info is still sent.
        if (userNumber == null) {
            userNumber = "0";
        }
        reportDeviceInfo(userNumber);
        DataReportTimeTask.getInstance(PeApplication.appContext).initAlarm();
        // The app is marked dormant at the end of startup; setDormant is the only other place the
        // flag changes.
        setDormant(true);
    }

    /**
     * Timestamps and durations go to the same alive_timestamp event. Only the separator passed to
     * the agent tells them apart: "|" for timestamps and ";" for durations.
     */
    public static final void reportAliveTimestamp(long time) {
        reportAliveEvent(time, "|");
    }

    private static final void reportAliveEvent(long time, String separator) {
        DataAnalyseAgent.getInstance().onExpandEvent(PeApplication.appContext, "probe_data", "alive_timestamp", time, separator);
    }

    /**
     * The parameters take the event first and the category second, but the agent receives them in
     * the opposite order.
     */
    private static final void reportEvent(String event, String category) {
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, category, event);
    }

    public static final void setDormant(boolean dormant) {
        DataAnalyseAgent.getInstance().setAppUsed(PeApplication.appContext, "dormant", dormant);
    }

    private static final void startAliveTimer(String event) {
        DataAnalyseAgent.getInstance().onStart(PeApplication.appContext, event);
    }

    private static final void endAliveTimer(String event) {
        DataAnalyseAgent.getInstance().onEnd(PeApplication.appContext, event);
    }

    /**
     * startAliveTime and endAliveTime should be called as a pair under the shared "alive_time"
     * key, so the agent can measure the time between them.
     */
    public static final void startAliveTime() {
        startAliveTimer("alive_time");
    }

    public static final void endAliveTime() {
        endAliveTimer("alive_time");
    }

    /**
     * The launch_time start and end go to the agent's average-event calls, so the agent averages
     * the measured launches.
     */
    public static final void startLaunchTiming() {
        DataAnalyseAgent.getInstance().onAverageEventStart(PeApplication.appContext, "launch_time");
    }

    public static final void endLaunchTiming() {
        DataAnalyseAgent.getInstance().onAverageEventEnd(PeApplication.appContext, "launch_time");
    }

    public static final void reportSendCount() {
        reportEvent("send_count", "probe_data");
    }

    public static final void reportRecvCount() {
        reportEvent("recv_count", "probe_data");
    }

    public static final void reportCreateCount() {
        reportEvent("create_count", "probe_data");
    }

    public static final void reportSortCount() {
        reportEvent("sort_count", "probe_data");
    }

    public static final void reportAliveDuration(long time) {
        reportAliveEvent(time, ";");
    }

    public static final void reportAutoReceive() {
        reportEvent("auto_receive", "success_rate");
    }

    public static final void reportAttachmentWifi() {
        reportEvent("attachment_by_wifi", "success_rate");
    }

    public static final void reportAttachmentGprs() {
        reportEvent("attachment_by_gprs", "success_rate");
    }

    public static final void reportAttachmentAccess() {
        reportEvent("attachment", "access_hit");
    }

    public static final void reportContactAccess() {
        reportEvent("contact", "access_hit");
    }

    public static final void reportBillAccess() {
        reportEvent("bill", "access_hit");
    }

    public static final void reportSwitchSender() {
        reportEvent("switch_sender", "access_hit");
    }

    public static final void reportReply() {
        reportEvent("reply", "access_hit");
    }

    public static final void reportReplyAll() {
        reportEvent("reply_all", "access_hit");
    }

    public static final void reportForward() {
        reportEvent("forward", "access_hit");
    }

    public static final void reportAutoDelete() {
        reportEvent("auto_delete", "access_hit");
    }

    public static final void reportFeedbackCount() {
        reportEvent("feedback_count", "probe_data");
    }

    public static final void reportOpenViaAttachment() {
        reportEvent("open_via_attachment", "access_hit");
    }

    public static final void reportSendViaAttachment() {
        reportEvent("send_via_attachment", "access_hit");
    }

    public static final void reportSendViaContact() {
        reportEvent("send_via_contact", "access_hit");
    }

    public static final void reportHelp() {
        reportEvent("help", "access_hit");
    }

    public static final void reportSenderBetweenRecipient() {
        reportEvent("sender_between_recipient", "access_hit");
    }

    /**
     * Sends a fixed set of routine_data fields: the user number, the screen resolution, OS and
     * build fields, the manufacturer and model, device and subscriber identifiers from
     * PhoneHelper, and several constant labels.
     */
    public static final void reportDeviceInfo(String userNumber) {
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "cellphone", userNumber);
        Display defaultDisplay = ((WindowManager) PeApplication.appContext.getSystemService("window")).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // The resolution is reported as width*height in pixels from the default display, for
        // example 1280*800.
        String resolution = width + "*" + height;
        String release = Build.VERSION.RELEASE;
        String sdk = Build.VERSION.SDK;
        String display = Build.DISPLAY;
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "ver", "1.0");
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "phone_type", "ACH2X");
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "client_ver", AppConstants.CLIENT_VERSION);
        // The OS field joins the release, SDK and display build strings with colons after the
        // "ANDROID" prefix.
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "os_ver", "ANDROID:" + release + ":" + sdk + ":" + display);
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "platform", "Android Pad");
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "manufactor", Build.MANUFACTURER);
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "model", Build.MODEL);
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "resolution", resolution);
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "imei", PhoneHelper.getInstance().getDeviceId());
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "imsi", PhoneHelper.getInstance().getSubscriberId());
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "client_name", "139PushEmailHD");
        DataAnalyseAgent.getInstance().onEvent(PeApplication.appContext, "routine_data", "purpose", "release");
    }
}
