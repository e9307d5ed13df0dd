package cn.lorronia.tool.timetask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lorronia.tool.DaUtil;
import cn.lorronia.tool.protocal.DataReport;

public class DataReportReceiver extends BroadcastReceiver{
	static DataReportReceiver instance = null;
	
	private DataReportReceiver(){
		
	}

	public static DataReportReceiver getInstance() {
		if(instance == null){
			instance = new DataReportReceiver();
		}
		
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action != null){
			if(action.equals("start_data_report_action")){
				DataReport dr = new DataReport(null, context);
				dr.start();
			}
			
			// after boot for report if no report today
			else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
				if (!DaUtil.isAlreadyReportedToday(context)) {						
					// continue to check if it's a time to report now
					long curTime = System.currentTimeMillis();
					if(curTime > DaUtil.getReportTime(context, "end_time")){
						
						DaUtil.saveReportTime(context, "end_time", System.currentTimeMillis());
						
						// report right now
						DataReport dr = new DataReport(null, context);
						dr.start();
						
					}
					else{
						// just reset the alarm 
						DataReportTimeTask drt = DataReportTimeTask.getInstance(context);
						drt.initAlarm();
					}
				}
				// if already report today just reset the alarm
				else{
					DataReportTimeTask drt = DataReportTimeTask.getInstance(context);
					drt.initAlarm();
				}
			}
			
			
		}

	}



}
