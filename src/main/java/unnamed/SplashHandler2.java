/*
 * Drives the splash screen by message code, reaching into the splash activity through its static
 * helpers. Code 1 runs the startup work and closes the splash, retrying on failure through a
 * SplashHandler1 thread up to a limit. Other codes report network or account errors, restart the
 * network monitor or close the activity. Errors passed to onError go to the startup handler as
 * code 8.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeSplashActivity;

public class SplashHandler2 extends CallbackHandler {
	
	final PeSplashActivity activity;
	
	
	private SplashHandler2(PeSplashActivity activity) {
		
		super();
		this.activity = activity;
	}
	
	public SplashHandler2(PeSplashActivity activity, Object access) {
		
		this(activity);
	}

	@Override
	public void onError(Throwable e) {
		
		// An error posts a network check to the startup handler, sends the account-check SMS and
		// restarts the network monitor.
		PeSplashActivity.getStartupHandler(activity).sendEmptyMessage(8);
		AccountUtil2.sendCheckAccountSms(PeApplication.appContext);
		PeSplashActivity.getNetworkMonitor(activity).start();
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) 
		{
        	case 2:
        	break;
        	
        	case 1:
			{
 				try 
 				{
 					// Either provider setup or the guide page runs, then the same daily reset,
 					// scheduling and reporting follow before the splash closes.
 					if (MailUtil.isFirstRun()) 
 					{
 						ProviderSetup.checkAndSetup(activity);
 					}
 					else {
 						MailNavigator.openGuidePage(activity);
					}
		
					PeSplashActivity.invokeResetDailyFlags(activity);
					DaemonScheduler.start2(activity);
					DataReportUtil.reportStartup();
					ReportClient.report(PeSplashActivity.getAccountHandler(activity));
			
					activity.finish();
 				} catch (Exception e)
 				{
 					// The count is bumped before it is read; once it reaches 5 the splash closes
 					// with a toast, and otherwise a SplashHandler1 thread retries.
 					PeSplashActivity.nextRetryCount(activity);
 					final int retriedCount = PeSplashActivity.getRetryCount(activity);
 					if (retriedCount >= 5)
 					{
 						Toast.makeText(activity, "客户端数据更新中，请稍后重试！", Toast.LENGTH_SHORT).show();
 						activity.finish();
 					}
 					else {
 						final Thread retryThread = new SplashHandler1(this);
 						retryThread.start();
 					}
 				}
        		break;
 			}
        	
        	case 3:
			{
        		PeSplashActivity.getNetworkStatusIcon(activity).setImageResource(R.drawable.ic_network_unavailable);
        		PeSplashActivity.getNetworkStatusInfo(activity).setText(R.string.error_get_account_failed);
        		Toast.makeText(activity, R.string.error_get_account_failed, Toast.LENGTH_SHORT).show();
        		
        		activity.finish();
        	}
        	break;
        	
        	case 4:
			{
        		activity.finish();
        	}
        	break;
        	
        	case 8:
			{
				ConnectivityManager cm = (ConnectivityManager)PeApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// With no active network the toast shows and the case ends; when a network is
				// present, the toast shows only if it is unavailable.
				if (null == info) 
				{
					Toast.makeText(PeApplication.appContext, R.string.check_up_network, Toast.LENGTH_LONG).show();
					break;
				}else {
					if (!info.isAvailable()) {
						
						Toast.makeText(PeApplication.appContext, R.string.check_up_network, Toast.LENGTH_LONG).show();
					}
				}
        	}
        	break;
        	
        	case 9:
			{
        		// arg1 0 posts code 1 to this handler to start up and sends the check SMS, arg1 1
        		// pauses five seconds through the activity, and other values do nothing.
        		if (0 == msg.arg1)
				{
					sendEmptyMessage(1);
					AccountUtil2.sendCheckAccountSms(PeApplication.appContext);
				}
				else if (1 == msg.arg1)
				{
					PeSplashActivity.invokePauseFiveSeconds(activity);
				}
			}
			break;
        	
        	case 10:
        	{
        		AccountUtil2.sendCheckAccountSms(PeApplication.appContext);
        		PeSplashActivity.getNetworkMonitor(activity).start();
        	}
        		break;
        	
        	case 7:
        	{
        		activity.removeDialog(3);
				NotifyCenter.getInstance(PeApplication.appContext).showLongToast(R.string.toast_reset_system_success);
				// After the success toast, code 0 goes to the activity's splash handler.
				PeSplashActivity.getSplashHandler(activity).sendEmptyMessage(0);
        	}
        		break;
        	
        	default:
			{
        		super.handleMessage(msg);
        	}
        	break;
        }
	}

}
