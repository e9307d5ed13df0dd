/*
 * Shows the version-update dialog. On creation it clears the version notification and reads the
 * latest version string and download link from the launching intent's extras. It then cuts the
 * numeric version out of that string. isUpToDate splits that version and a built-in local version
 * into three integers each through parseVersion and compares them. The result sets the message and
 * whether the cancel button stays visible, and both buttons share one click listener built with
 * this activity.
 */
package com.synolor.pehd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import java.util.Vector;

import unnamed.NotifyCenter;
import unnamed.VersionDialogClickListener;

/**
 * 版本更新Dailog页面
 */
public class PeVersionHandleActivity extends BaseActivity{

	private String downloadUrl; //下载连接
	
	private String latestVersion; //最新版本
	
	private Button confirmButton;

	private Button cancelButton;
	
	private View.OnClickListener clickListener = new VersionDialogClickListener(this);
	
	/**
	 * These static accessors give code outside the class read access to the private cancel button
	 * and download link, which onCreate fills in.
	 */
	public static Button getCancelButton(PeVersionHandleActivity activity) {
		return activity.cancelButton;
	}
	
	public static String getDownloadUrl(PeVersionHandleActivity activity) {
		return activity.downloadUrl;
	}
	
	/**
	 * 比较版本号
	 */
	private boolean isUpToDate(String serverVersion) {
		
		Vector vector = parseVersion(serverVersion);
		int[] serverTmpData = new int[3];
		int[] localTmpData = new int[3];

		// Trimming and cutting at the first space leaves "2.1.0", which parses to 2, 1, 0.
		String localVersion = " 2.1.0 AC20X 5.7B20130314";
		localVersion = localVersion.trim();
		localVersion = localVersion.substring(0, localVersion.indexOf(' '));
		
		Vector localVector = parseVersion(localVersion);
		boolean isNewest = true;
		// Compares the major, minor and patch numbers in order and stops at the first part that
		// differs. If all three are equal, isNewest stays true, so an equal version counts as up
		// to date. Example: server 2.2.0 against local 2.1.0 differs at index 1 with 2 > 1, giving
		// false.
		for (int i = 0; i < 3; i++) {
			serverTmpData[i] = Integer.parseInt(vector.get(i).toString());
			localTmpData[i] = Integer.parseInt(localVector.get(i).toString());
			if (serverTmpData[i] > localTmpData[i]) {
				isNewest = false;
				break;
			} else if (serverTmpData[i] < localTmpData[i]) {
				isNewest = true;
				break;
			}
		}
		return isNewest;
	}
		
	/**
	 * 解析版本号
	 */
	private Vector parseVersion(String ver)
	{
		Vector v = new Vector();
		String tmp = null;

		// Expects at least one dot: with none, indexOf gives -1 and substring throws.
		int offset = ver.indexOf('.');
		int serverV = Integer.parseInt(ver.substring(0, offset));
		String rest = ver.substring(offset + 1);

		offset = rest.indexOf('.');

		int minorV;
		int patchV;
		// "2.1" has no second dot, so its patch defaults to 0, while "2.1.3" yields 2, 1, 3. The
		// text after the second dot must be a plain integer or parseInt throws
		// NumberFormatException.
		if (offset == -1)
		{
			minorV = Integer.parseInt(rest);
			patchV = 0;
		}
		else
		{
			minorV = Integer.parseInt(rest.substring(0, offset));
			tmp = rest.substring(offset + 1);
			if (tmp != null)
				patchV = Integer.parseInt(tmp);
			else
				patchV = 0;
		}

		v.addElement(serverV);
		v.addElement(minorV);
		v.addElement(patchV);

		return v;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotifyCenter.getInstance(this).cancelVersionNotification();
		setContentView(R.layout.pe_version_query_dialog);
		
		TextView content = (TextView)findViewById(R.id.version_description);
		
		confirmButton = (Button)findViewById(R.id.version_download_true);
		
		cancelButton = (Button)findViewById(R.id.version_download_false);
			
		confirmButton.setOnClickListener(clickListener);
		
		cancelButton.setOnClickListener(clickListener);
		
		// The intent must carry extras with both keys, since getExtras returns null when there are
		// none.
		Bundle bundle = this.getIntent().getExtras();
		
		latestVersion = bundle.getString("LATEST_VERSION");
		
		downloadUrl = bundle.getString("LINK_URL");
		
		//取版本号的字符串
		String lz = "LT";
		String ff = "B";
		// Takes the text after the first "LT" up to the first "B", so "XLT2.2.0B1" gives "2.2.0".
		// A "B" before the "LT" makes substring throw.
		int indexOfLZ = latestVersion.indexOf(lz);
		int indexOfF = latestVersion.indexOf(ff);
		String strForCompare = latestVersion.substring(indexOfLZ + 2,
				indexOfF);
		
		 
		// When up to date, only the confirm button stays visible. Otherwise the prompt includes
		// the extracted version and both buttons show.
		if(isUpToDate(strForCompare)){
			content.setText(getString(R.string.version_is_new));
			cancelButton.setVisibility(View.INVISIBLE);
		} else {
			content.setText("139Pad\u90ae\u7bb1\u6700\u65b0\u7248\u672c\u4e3a" + strForCompare + ",\u662f\u5426\u4e0b\u8f7d\uff1f");
			
		}
		
	}
	
	
	
}
