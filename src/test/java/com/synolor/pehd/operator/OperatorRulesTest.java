package com.synolor.pehd.operator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountConfig;
import unnamed.JsonParser;
import unnamed.MailUtil;
import unnamed.RegisterResult;
import unnamed.WapPushMessage;

/** The rules the operator jobs rest on: the API's JSON, the WAP push parser, the version comparison. */
@RunWith(RobolectricTestRunner.class)
public class OperatorRulesTest {

    private static final String SETTING = "application/vnd.cmcc.setting+wbxml";

    @Test
    public void profileResponseNeedsItsStatusesAndDefaultsTheRest() {
        RegisterResult r = JsonParser.parseProfileResponse(json("{\"result\":0,\"profile\":{\"boss_status\":\"reg\","
                + "\"push_status\":\"off\",\"capabilities\":[{\"name\":\"emn\",\"enable\":\"1\"}],\"setting\":{\"cellphone\":\"13900000000\","
                + "\"user_id\":\"u@mailbox.example\",\"apn\":\"cmnet\",\"cmpop_server\":\"imap.mailbox.example\",\"cmpop_port\":143,"
                + "\"cmsmtp_server\":\"smtp.mailbox.example\",\"cmsmtp_port\":25}}}"));
        assertEquals(0, r.code);
        assertEquals("", r.message);
        assertEquals("reg", r.account.bossStatus);
        assertEquals("off", r.account.pushStatus);
        assertEquals("emn", r.account.capabilities[0].first);
        assertEquals("u@mailbox.example", r.account.setting.userId);
        assertEquals("", r.account.setting.password);
        assertEquals(143, r.account.setting.cmpopPort);
        assertEquals(25, r.account.setting.cmsmtpPort);

        assertNull(JsonParser.parseProfileResponse(json("{\"result\":1,\"msg\":\"user not found\"}")).account);
        try {
            JsonParser.parseProfileResponse(json("{\"result\":0,\"profile\":{\"push_status\":\"on\"}}"));
            fail("a profile without boss_status is refused");
        } catch (Exception e) {
            assertTrue(e instanceof JSONException);
        }
    }

    @Test
    public void newerVersionComparesVersionThenDate() {
        // this client: 1.2B20130624 and the version name's last part
        assertTrue(MailUtil.isNewerVersion("1.3B20130101.0"));
        assertTrue(MailUtil.isNewerVersion("1.2B20130701.0"));
        assertFalse(MailUtil.isNewerVersion("1.2B20130624.9"));
        assertFalse(MailUtil.isNewerVersion("1.1B20140101.0"));
        assertFalse(MailUtil.isNewerVersion("1.3"));
        assertFalse(MailUtil.isNewerVersion("latest"));
    }

    @Test
    public void emnPushGivesTheMailboxWithItsDomainSuffix() {
        byte[] body = bytes(0x03, 0x0D, 0x6A, 0x00, 0x85, 0x07, 0x03);
        body = cat(body, text("u1@example"), bytes(0x85, 0x05, 0xC3, 0x06), text("host"));
        WapPushMessage m = WapPushMessage.create(pdu(6, text("application/vnd.wap.emn+wbxml"), bytes(0xAF, 0x89), body), "10658172");
        assertEquals(WapPushMessage.TYPE_EMN_MESSAGE, m.getType());
        assertEquals("u1@example.com", m.getEmnHeader().first);
        assertFalse(WapPushMessage.isCmccMessage(pdu(6, text("application/vnd.wap.emn+wbxml"), bytes(0xAF, 0x89), body)));
        // the same push with its content type (778) and application id (9) coded as numbers
        m = WapPushMessage.create(pdu(6, bytes(0x03, 0x02, 0x03, 0x0A), bytes(0xAF, 0x01, 0x89), body), "10658172");
        assertEquals("u1@example.com", m.getEmnHeader().first);
    }

    @Test
    public void singleSettingsPushGivesTheAccountAndStopsAtTheRecordEnd() {
        byte[] entry = cat(bytes(0x00, 0x01, 192, 168, 0, 25, 0x00, 25, 192, 168, 0, 143, 0x00, 143),
                text("u@mailbox.example"), text("10658172"));
        byte[] body = cat(bytes(0x00, 0x00, 5, 0x00, 0x01, 0, 0, 0, entry.length), entry, text("after the record"));
        byte[] push = pdu(6, text(SETTING), cat(bytes(0xAF), text("x-oma-cmcc:mail.ua")), body);
        WapPushMessage m = WapPushMessage.create(push, null);
        assertEquals(WapPushMessage.TYPE_SETTING_SINGLE, m.getType());
        AccountConfig a = m.getSettingsItem();
        assertEquals("192.168.0.25", a.outHost);
        assertEquals(25, a.outPort);
        assertEquals("192.168.0.143", a.inHost);
        assertEquals(143, a.inPort);
        assertEquals("u@mailbox.example", a.account);
        assertEquals("10658172", a.sms);
        assertNull(a.apn);
        assertNull(a.password);
        assertTrue(WapPushMessage.isCmccMessage(push));
        assertArrayEquals(body, WapPushMessage.stripHeader(push));
    }

    @Test
    public void settingsListGivesTheNumberAndEachEntry() {
        byte[] entry = cat(bytes(0x13, 0x90, 0x00, 0x00, 0x00, 0x2F, 0x00, 0x00, 10, 0, 0, 1, 0x00, 25, 10, 0, 0, 2,
                0x00, 110, 10, 0, 0, 9, 0x00, 80, 1), text("u@mailbox.example#pw"), text("cmwap"));
        byte[] list = cat(bytes(entry.length >>> 8, entry.length), entry);
        byte[] body = cat(bytes(0x00, 0x00, 7, 0x00, 7 + list.length, 0x13, 0x80, 0x00, 0x00, 0x00, 0x1F, 1), list);
        WapPushMessage m = WapPushMessage.create(pdu(6, text(SETTING), cat(bytes(0xAF), text("x-oma-cmcc:mail.ua")), body), null);
        assertEquals(WapPushMessage.TYPE_SETTING_MULTIPLE, m.getType());
        assertEquals("13800000001", m.settingsName);
        AccountConfig a = m.getSettingsItems()[0];
        assertEquals("13900000002", a.cid);
        assertEquals("10.0.0.1", a.outHost);
        assertEquals(110, a.inPort);
        assertEquals("10.0.0.9", a.proxyHost);
        assertEquals(80, a.proxyPort);
        assertEquals(1, a.ssl);
        assertEquals("u@mailbox.example#pw", a.account);
        assertEquals("cmwap", a.apn);
    }

    @Test
    public void pushOfAnotherApplicationOrNotAPushIsRefused() {
        byte[] body = text("x");
        assertNull(WapPushMessage.create(pdu(6, text(SETTING), cat(bytes(0xAF), text("x-wap-application:other")), body), null));
        assertNull(WapPushMessage.create(pdu(7, text(SETTING), cat(bytes(0xAF), text("x-oma-cmcc:mail.ua")), body), null));
        assertNull(WapPushMessage.create(pdu(6, text("text/plain"), cat(bytes(0xAF), text("x-oma-cmcc:mail.ua")), body), null));
    }

    /** A WSP push: transaction id, PDU type, header length, header (content type, application id), body. */
    private static byte[] pdu(int type, byte[] contentType, byte[] applicationId, byte[] body) {
        byte[] header = cat(contentType, applicationId);
        return cat(bytes(1, type, header.length), header, body);
    }

    private static ByteArrayInputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] text(String s) {
        return cat(s.getBytes(StandardCharsets.UTF_8), new byte[1]);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
