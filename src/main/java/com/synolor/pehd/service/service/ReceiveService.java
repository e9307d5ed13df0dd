package com.synolor.pehd.service.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;

import unnamed.AccountUtil;
import unnamed.Logger;
import unnamed.MailFolders;
import unnamed.MailTaskDispatcher;
import unnamed.SettingUtil;

/**
 * Background receive: every fetch interval (the "receiveRate" setting, in minutes; 0 is manual
 * only) the inbox of each account is fetched. A change of the interval reschedules the next run.
 */
public class ReceiveService extends Service implements Runnable {
	private static final Logger LOG = Logger.create("ReceiveService");

	public static boolean isRunning = false;

	private final Handler handler = new Handler();

	private final BroadcastReceiver intervalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			schedule();
		}
	};

	/**
	 * Fetches the inbox of one account through the task engine.
	 */
	public static void receive(Context context, long accountId) {
		MailTaskDispatcher.getInstance(context).fetchFolderWithHistory(null, accountId, false,
				AccountUtil.getDisplayName(accountId), MailFolders.getInboxFolderName(accountId), false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		registerReceiver(intervalReceiver, new IntentFilter("fetch_direct_mail_timer_chenge"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		unregisterReceiver(intervalReceiver);
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * One round: every account's inbox, then the next round.
	 */
	@Override
	public void run() {
		List<Long> accounts = AccountUtil.getCurrentAccountIds(getContentResolver());
		for (long accountId : accounts) {
			receive(this, accountId);
		}
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(this);
		String rate = SettingUtil.loadSetting(getContentResolver(), -1L, 1, "receiveRate");
		long minutes = TextUtils.isEmpty(rate) ? 0 : Long.parseLong(rate);
		if (minutes > 0) {
			LOG.info("ReceiveService", "next receive in " + minutes + " min");
			handler.postDelayed(this, minutes * 60 * 1000L);
		}
	}
}
