package com.synolor.pehd.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CallbackHandler;
import unnamed.CheckUpdateHandler;
import unnamed.CheckUpdateThread;
import unnamed.MailUtil;

/**
 * Checks for a newer client at most once a day. A failed check is tried again every 30 minutes,
 * up to MAX_RETRIES times.
 */
public class CheckUpdateReceiver extends BroadcastReceiver {
	private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
	private static final int MAX_RETRIES = 3;

	private static int retryCount;

	private CheckUpdateHandler updater;

	public static CallbackHandler getUpdater(CheckUpdateReceiver receiver) {
		return receiver.updater;
	}

	public static void consumeRetry() {
		retryCount--;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (System.currentTimeMillis() - MailUtil.getUpdateTime() < CHECK_INTERVAL) {
			return;
		}
		retryCount = MAX_RETRIES;
		updater = new CheckUpdateHandler(this);
		new CheckUpdateThread(this, updater).start();
	}
}
