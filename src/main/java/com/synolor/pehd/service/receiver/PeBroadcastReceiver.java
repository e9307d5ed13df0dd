package com.synolor.pehd.service.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.R;
import com.synolor.pehd.service.service.ReceiveService;

import java.io.ByteArrayOutputStream;
import java.util.List;

import unnamed.AccountConfig;
import unnamed.AccountUtil;
import unnamed.Logger;
import unnamed.MailUtil;
import unnamed.NotifyCenter;
import unnamed.ReceiverHandler;
import unnamed.WapPushMessage;

/**
 * Results of the SMS the client sends, and the operator's WAP pushes: account settings, new-mail
 * notices (EMN) and new-version notices.
 */
public class PeBroadcastReceiver extends BroadcastReceiver {
	private static final Logger LOG = Logger.create("PeBroadcastReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cj.pe.action.REGISTER_SMS_SENT".equals(action)
				|| "cj.pe.action.CHECK_ACCOUNT_SMS_SENT".equals(action)) {
			showToast(context, getResultCode() == Activity.RESULT_OK ? R.string.sms_send_success
					: R.string.sms_send_failed);
		} else if ("cj.pe.action.SMS_DELIVERY".equals(action)) {
			showToast(context, getResultCode() == Activity.RESULT_OK ? R.string.sms_delivery_success
					: R.string.sms_delivery_failed);
		} else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
			WapPushMessage message = WapPushMessage.create(buildPdu(intent),
					intent.getStringExtra("address"));
			if (message != null) {
				handlePush(context, message);
			}
		}
	}

	private void showToast(Context context, int textId) {
		new ReceiverHandler(this).obtainMessage(1, context.getString(textId)).sendToTarget();
	}

	/**
	 * The push as sent: transaction id, PDU type, header length, headers (content type first,
	 * then the application id), body.
	 */
	private static byte[] buildPdu(Intent intent) {
		byte[] header = intent.getByteArrayExtra("header");
		byte[] data = intent.getByteArrayExtra("data");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(intent.getIntExtra("transactionId", 0));
		pdu.write(intent.getIntExtra("pduType", 6));
		// The header length is a uintvar: 7 bits a byte, high bit set on all but the last.
		int length = header.length;
		int shift = 28;
		while (shift > 0 && (length >>> shift) == 0) {
			shift -= 7;
		}
		for (; shift > 0; shift -= 7) {
			pdu.write(0x80 | ((length >>> shift) & 0x7F));
		}
		pdu.write(length & 0x7F);
		pdu.write(header, 0, header.length);
		pdu.write(data, 0, data.length);
		return pdu.toByteArray();
	}

	private void handlePush(Context context, WapPushMessage message) {
		switch (message.getType()) {
		case WapPushMessage.TYPE_EMN_MESSAGE:
			long accountId = findAccount(context.getContentResolver(), message.getEmnHeader().first);
			if (accountId != -1L) {
				ReceiveService.receive(context, accountId);
			}
			break;
		case WapPushMessage.TYPE_SETTING_SINGLE:
			saveSettings(context, new AccountConfig[] { message.getSettingsItem() });
			break;
		case WapPushMessage.TYPE_SETTING_MULTIPLE:
			saveSettings(context, message.getSettingsItems());
			break;
		case WapPushMessage.TYPE_CHECKVERSION:
			NotifyCenter.getInstance(context).notifyVersionUpdate(message.checkVersionInfo.name,
					message.checkVersionInfo.path);
			break;
		default:
			LOG.info("PeBroadcastReceiver", "push type " + message.getType() + " ignored");
			break;
		}
	}

	/**
	 * The account whose address the EMN mailbox names, or -1.
	 */
	private static long findAccount(ContentResolver cr, String mailbox) {
		if (mailbox == null) {
			return -1L;
		}
		List<Long> accounts = AccountUtil.getCurrentAccountIds(cr);
		for (long id : accounts) {
			String address = AccountUtil.getAccountAddress(cr, id);
			if (address != null && mailbox.toLowerCase().contains(address.toLowerCase())) {
				return id;
			}
		}
		return -1L;
	}

	/**
	 * Saves the pushed account, then lets a waiting splash or open screen go on.
	 */
	private static void saveSettings(Context context, AccountConfig[] settings) {
		for (AccountConfig config : settings) {
			MailUtil.saveMessage(config);
		}
		context.sendBroadcast(new Intent("pe_action_splash_enter"));
		context.sendBroadcast(new Intent("pe_action_register_enter"));
	}
}
