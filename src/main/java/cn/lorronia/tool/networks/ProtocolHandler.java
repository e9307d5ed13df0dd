/*
 * Callback contract reporting an outcome: onSuccess without data, or onError with the cause.
 */
package cn.lorronia.tool.networks;

import unnamed.CallbackHandler;

public abstract class ProtocolHandler extends CallbackHandler {

	/**
	 * 调动成功
	 */
	public abstract void onSuccess();
	 
	/**
	 * 调动失败
	 */
	public abstract void onError(Throwable throwable) ;
	
}
