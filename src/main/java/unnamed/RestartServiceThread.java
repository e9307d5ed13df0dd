/*
 * Background thread that refreshes every user folder of each current account, then restarts the
 * receive service by stopping and starting it. With no accounts it does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.service.service.ReceiveService;

import java.util.List;

final class RestartServiceThread extends Thread{
	final Context context;



	RestartServiceThread(Context context) {
			super();
			this.context=context;
		}



	@Override
		public void run() {
			List<Long> accounts = AccountUtil.getCurrentAccountIds(context.getContentResolver());
			if(accounts.size()>0){
				for (long account : accounts) {
					List<String> userFolders = MailFolders.getUserFolderNames(context.getContentResolver(), account);
					for (String folder : userFolders) {
						MessageHelper.refreshAccountFolders(context, account, folder);
					}
				}
				// Stopping before starting makes the service be created again instead of only
				// receiving another start command.
				Intent service=new Intent();
				service.setClass(context, ReceiveService.class);
				context.stopService(service);
				context.startService(service);
			}
			
		}
	
}
