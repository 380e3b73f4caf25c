/*
 * Starts push delivery through the Tencent XG push library and keeps the device token it returns
 * in the personal config store. setXGPush turns off debug logging, clears local notifications and
 * then registers. Registration reports back through a callback, and a success replaces the stored
 * token.
 */
package com.beltato.client.push.common;

import android.content.Context;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.util.LogUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPushUtil {
    
    private static final String TAG = XGPushUtil.class.getSimpleName();
    
    public static void registerPush(Context context){
        
    	XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
	            LogUtils.i(TAG, "XGPushUtil->registerPush");
	            // Any earlier token is removed first; then the new one is written and an
	            // asynchronous commit is requested.
	            if (PersonalConfig.hasKey("EXTRA_DEVICE_TOKEN")) {
		            PersonalConfig.remove("EXTRA_DEVICE_TOKEN");
		        }
	            PersonalConfig.putString("EXTRA_DEVICE_TOKEN",(String)data);
	            PersonalConfig.asyncCommit();
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				// A failure is only logged, and the stored token is left as it was.
				LogUtils.i(TAG, "XGPushUtil->onFail");
			}
    	});
    }

    public static void setXGPush(Context context){

        XGPushConfig.enableDebug(context, false);
        XGPushManager.clearLocalNotifications(context);
        XGPushUtil.registerPush(context);

    }

}
