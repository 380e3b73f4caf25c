/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves.
 * Written from the app's calls only: the answer to a push service request.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	/** data: the device token for a registration */
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
