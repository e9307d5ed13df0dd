package cn.lorronia.tool.networks;

import android.os.Handler;

/**
 * Result callbacks for a call, delivered through a Handler subclass.
 */
public abstract class ProtocolHandler extends Handler {

	/**
	 * 调动成功
	 */
	public abstract void onSuccess();
	 
	/**
	 * 调动失败
	 */
	public abstract void onError(Throwable throwable) ;
	
}
