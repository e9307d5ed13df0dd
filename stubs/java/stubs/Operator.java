package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the mobile operator and the phone's SIM, with Robolectric as the device.
 * <ul>
 * <li>The SIM: IMSI, number, operator code and the phone's APN table (content://telephony/carriers)
 * with the operator's MMS APN, as an operator phone comes.</li>
 * <li>The SMS centre: Robolectric records the SMS the app sends; {@link #answer} takes the last one,
 * returns its sent and delivery reports to the app, and acts on it. A subscription order (a tariff
 * code such as KTPE5 to 10086) goes on the subscriber's record at the billing (the API stand-in),
 * which stays unpaid until a test's own call sets it paid. An account check (JCZH to 10658172) is
 * answered with a settings WAP push from that record: the mailbox of a paid subscriber, or for an
 * unpaid one the number with no mailbox.</li>
 * <li>The WAP push gateway: {@link #push} delivers a push as the platform's WAP_PUSH_RECEIVED
 * broadcast (WSP push header, then the WBXML or binary body); EMN and new-version notices too.</li>
 * </ul>
 */
public final class Operator {

    /** The operator's code (MCC and MNC) on its SIMs. */
    public static final String OPERATOR = "46000";
    public static final String BILLING_NUMBER = "10086";
    public static final String ACCOUNT_CHECK_NUMBER = "10658172";

    static final String APP_EMN = "x-wap-application:emn.ua";
    static final String APP_MAIL = "x-oma-cmcc:mail.ua";

    private final ApiServer billing;
    private final Map<String, String> numbers = new HashMap<String, String>();
    private int transactionId;
    private boolean inService = true;

    /** Every SMS answered, as "destination text", in order. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public Operator(ApiServer billing) {
        this.billing = billing;
    }

    /** Puts the operator's SIM with this IMSI and number into the device. */
    public void insertSim(String imsi, String number) {
        numbers.put(imsi, number);
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setLine1Number(number);
        shadowOf(tm).setSimOperator(OPERATOR);
        shadowOf(tm).setDeviceId("86" + imsi.substring(imsi.length() - 13));
        Robolectric.setupContentProvider(ApnTable.class, "telephony");
    }

    /** Out of service, an SMS fails to send: its sent report says so and nothing reaches the operator. */
    public void setInService(boolean inService) {
        this.inService = inService;
    }

    /**
     * Takes the last SMS the app sent, if any: reports it sent and delivered, then acts on it.
     * Returns the message as "destination text", or null when the app sent none. Answered messages
     * are kept in {@link #messages}.
     */
    public String answer() {
        ShadowSmsManager center = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sms = center.getLastSentTextMessageParams();
        if (sms == null) {
            return null;
        }
        center.clearLastSentTextMessageParams();
        String message = sms.getDestinationAddress() + " " + sms.getText();
        if (!inService) {
            report(sms.getSentIntent(), SmsManager.RESULT_ERROR_NO_SERVICE);
            return message;
        }
        messages.add(message);
        report(sms.getSentIntent(), Activity.RESULT_OK);
        report(sms.getDeliveryIntent(), Activity.RESULT_OK);
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (BILLING_NUMBER.equals(sms.getDestinationAddress())) {
            billing.order(imsi, numbers.get(imsi), sms.getText().trim());
        } else if (ACCOUNT_CHECK_NUMBER.equals(sms.getDestinationAddress())
                && sms.getText().startsWith("JCZH")) {
            pushSettings(imsi);
        }
        return message;
    }

    /** A sent or delivery report: the PendingIntent the app gave, fired with the result code. */
    private static void report(PendingIntent intent, int resultCode) {
        if (intent == null) {
            return;
        }
        try {
            intent.send(context(), resultCode, null);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to an account check from this SIM: the subscriber's mailbox settings, or none. */
    public void pushSettings(String imsi) {
        ApiServer.Subscriber s = billing.subscriber(imsi);
        if (s != null && s.paid) {
            push("application/vnd.cmcc.setting+wbxml", APP_MAIL, singleSetting(s));
        } else {
            String number = s != null && s.number != null ? s.number : numbers.get(imsi);
            push("application/vnd.cmcc.setting+wbxml", APP_MAIL, settingList(number));
        }
    }

    /** An EMN: new mail in this mailbox. */
    public void pushEmn(String mailbox) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // WBXML 1.3, EMN 1.0 public id, UTF-8, no string table; <emn mailbox="mailat:..." timestamp=...>
        bytes(body, 0x03, 0x0D, 0x6A, 0x00, 0x85, 0x07, 0x03);
        text(body, mailbox);
        // timestamp: opaque, 6 octets of BCD date and time (yyyy mm dd hh mm)
        bytes(body, 0x05, 0xC3, 0x06, 0x20, 0x13, 0x10, 0x01, 0x12, 0x30, 0x01);
        push("application/vnd.wap.emn+wbxml", APP_EMN, body.toByteArray());
    }

    /** A new-version notice: client name, latest version ("LT&lt;x.y.z&gt;B&lt;date&gt;") and download address. */
    public void pushNewVersion(String client, String latest, String url) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        bytes(body, 0x00, 0x00, 0x08, 0x00, 0x00);
        text(body, client);
        text(body, latest);
        text(body, url);
        push("application/vnd.cmcc.checkversion+wbxml", APP_MAIL, body.toByteArray());
    }

    /**
     * Delivers a push as the platform does: WAP_PUSH_RECEIVED with the WSP header (content type,
     * then X-Wap-Application-Id) and the body.
     */
    public void push(String contentType, String applicationId, byte[] body) {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        text(header, contentType);
        header.write(0xAF);
        if (APP_EMN.equals(applicationId)) {
            header.write(0x89);
        } else {
            text(header, applicationId);
        }
        Intent intent = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        intent.setType(contentType);
        intent.putExtra("transactionId", ++transactionId & 0xFF);
        intent.putExtra("pduType", 0x06);
        intent.putExtra("header", header.toByteArray());
        intent.putExtra("data", body);
        // delivered, as the platform does, to each receiver whose filter takes this content type
        for (ResolveInfo receiver : context().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Intent delivery = new Intent(intent);
            delivery.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name);
            context().sendBroadcast(delivery);
        }
    }

    /** Settings with one mailbox, in the single-entry layout. */
    static byte[] singleSetting(ApiServer.Subscriber s) {
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        int16(entry, 1);
        address(entry, s.smtpServer);
        int16(entry, s.smtpPort);
        address(entry, s.popServer);
        int16(entry, s.popPort);
        text(entry, s.userId);
        text(entry, ACCOUNT_CHECK_NUMBER);
        text(entry, s.apn);
        text(entry, s.password);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // record header: reserved short, layout 5, format version (1: IMAP), length of what follows
        int16(body, 0);
        body.write(5);
        int16(body, 1);
        int length = entry.size();
        bytes(body, length >>> 24, length >>> 16, length >>> 8, length);
        body.write(entry.toByteArray(), 0, entry.size());
        return body.toByteArray();
    }

    /** A settings list for a number that holds no mailbox: the number and no entries. */
    static byte[] settingList(String number) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // record header: reserved short, layout 7, length of what follows, number in BCD, entry count
        int16(body, 0);
        body.write(7);
        int16(body, 7);
        String digits = (number + "FFFFFFFFFFFF").substring(0, 12);
        for (int i = 0; i < 12; i += 2) {
            body.write(Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        body.write(0);
        return body.toByteArray();
    }

    private static void address(ByteArrayOutputStream out, String host) {
        try {
            byte[] ip = InetAddress.getByName(host).getAddress();
            out.write(ip, 0, 4);
        } catch (Exception e) {
            throw new IllegalStateException("no address for " + host, e);
        }
    }

    private static void int16(ByteArrayOutputStream out, int value) {
        bytes(out, value >>> 8, value);
    }

    private static void text(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        out.write(0);
    }

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v & 0xFF);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's APN table: the operator's APNs for its SIM. */
    public static final class ApnTable extends ContentProvider {
        private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        @Override
        public boolean onCreate() {
            Map<String, String> wap = new LinkedHashMap<String, String>();
            wap.put("_id", "1");
            wap.put("name", "CMCC WAP");
            wap.put("apn", "cmwap");
            wap.put("numeric", OPERATOR);
            wap.put("type", "default,mms");
            // the operator's WAP gateway as its APN names it: data here, never contacted
            wap.put("proxy", "10.0.0.172");
            wap.put("port", "80");
            rows.add(wap);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, String> row : rows) {
                if (selection == null || selection.contains("\"" + row.get("numeric") + "\"")) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("_id", String.valueOf(rows.size() + 1));
            for (String key : values.keySet()) {
                row.put(key, values.getAsString(key));
            }
            rows.add(row);
            return Uri.withAppendedPath(uri, row.get("_id"));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
