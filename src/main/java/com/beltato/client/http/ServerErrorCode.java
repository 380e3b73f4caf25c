/*
 * Holds fixed integer codes for server replies: interface success (1) or failure (0), and request
 * status values (200 success, 201 empty, -1 token invalid), plus a tag string.
 */
package com.beltato.client.http;

import com.android.volley.center.AsyncRequestCenter;

public class ServerErrorCode implements AsyncRequestCenter.ErrorCode
{
	public static final String TAG = "ServerErrorCode";
	
	/** 服务器接口处理是否成功 **/
	public static final int INTERFACE_SUCCESS = 1;
	/** 服务器接口处理是否失败 **/
	public static final int INTERFACE_FAIL = 0;
	
	/** 服务器接口请求成功 **/
	public static final int STATUS_SUCCESS = 200;  
	/** 服务器接口token失效 **/
	public static final int TOKEN_INVALID = -1;
	/**状态为空**/
	public static final int STATUS_EMPTY = 201;
}
