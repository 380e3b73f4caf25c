package com.beltato.client.http.listener;

/**
 * Callers should branch on the code before casting p_resultObj, because its type differs between
 * success and failure.
 */
public interface IResultReceiver {
	/**
	 * p_resultCode： 成功0 ，失败 -1; <br/>
	 * p_resultObj：成功为具体结果 ，失败为错误信息
	 * **/
	public abstract void onReceiveResult(int p_resultCode, Object p_resultObj);
}
