package com.synolor.pehd.service.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeWelcomeActivity;
import com.synolor.pehd.service.service.ReceiveService;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
 * notices (EMN) and new-version notices; and a SIM change.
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
		} else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
			// Another SIM than the account's: an open group screen checks the account.
			if ("LOADED".equals(intent.getStringExtra("ss")) && isSimChanged(context)) {
				context.sendBroadcast(new Intent("receiver_check_cellphone"));
			}
		}
	}

	/**
	 * Compares the SIM's IMSI digest with the one MailUtil.saveImsiFile stored for the account;
	 * with none stored, or no SIM, there is nothing to compare.
	 */
	public static boolean isSimChanged(Context context) {
		String imsi = MailUtil.getImsiDigest(context);
		File file = new File(context.getDir("assets", 0), "imsi");
		if (imsi == null || file.length() == 0) {
			return false;
		}
		DataInputStream input = null;
		try {
			input = new DataInputStream(new FileInputStream(file));
			return !imsi.equals(input.readUTF());
		} catch (IOException e) {
			return false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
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
			MailUtil.addEmnLog(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
					+ " " + message.getEmnHeader().first);
			long accountId = findAccount(context.getContentResolver(), message.getEmnHeader().first);
			if (accountId != -1L) {
				ReceiveService.receive(context, accountId);
			}
			break;
		case WapPushMessage.TYPE_SETTING_SINGLE:
			saveSettings(context, new AccountConfig[] { message.getSettingsItem() });
			break;
		case WapPushMessage.TYPE_SETTING_MULTIPLE:
			if (message.getSettingsItems().length == 0) {
				offerSubscription(context, message.settingsName);
			} else {
				saveSettings(context, message.getSettingsItems());
			}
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
	 * The number the settings name holds no mailbox: the welcome page offers the subscription, and
	 * a waiting splash or open screen closes.
	 */
	private static void offerSubscription(Context context, String cellphone) {
		Intent welcome = new Intent(context, PeWelcomeActivity.class);
		welcome.putExtra("cellphone", cellphone);
		welcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(welcome);
		context.sendBroadcast(new Intent("pe_action_splash_finish"));
		context.sendBroadcast(new Intent("pe_action_register_finish"));
	}

	/**
	 * Saves the pushed account, then lets a waiting splash or open screen go on.
	 */
	private static void saveSettings(Context context, AccountConfig[] settings) {
		for (AccountConfig config : settings) {
			// in the current group, like every account the client adds
			config.currentGroup = 1;
			MailUtil.saveMessage(config);
		}
		context.sendBroadcast(new Intent("pe_action_splash_enter"));
		context.sendBroadcast(new Intent("pe_action_register_enter"));
	}
}
