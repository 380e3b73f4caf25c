package com.beltato.client;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.db.bean.MessageCount;
import com.beltato.client.helper.Global;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收的Receiver
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final String TAG = "MessageReceiver";


	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("action")) {
                    String value = obj.getString("action");
                    LogUtils.d(TAG, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtils.d(TAG,text);
        // APP自主处理消息的过程...
        show(context, text);

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		CustomContent mCustomContent=parshContent(notifiShowedRlt);
		LogUtils.i(TAG, "notifiShowedRlt=" + notifiShowedRlt.toString());
		// custom content could not be parsed
		if (mCustomContent == null) {
			return;
		}
		DatabaseService ds=new DatabaseService(context);
		if(mCustomContent.getAction() == 6){
			if(mCustomContent.getConsultOption() == 0){
				LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("SHOW_CONSULT_REDOT_INTENT_ACTION"));
				LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("REFRESH_CONSULT_LIST_ACTION"));
			}else if(mCustomContent.getConsultOption() == 2 || mCustomContent.getConsultOption() == 1){
				Global.countMap.remove(mCustomContent.getConsultId());
				ds.delMessageCount(String.valueOf(mCustomContent.getConsultId()));
				LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("REFRESH_CONSULT_LIST_ACTION"));
				LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("HIDE_CONSULT_REDOT_INTENT_ACTION"));
      }
		}else{
         if(mCustomContent.getAction() == 7) {
        	 consultContentAction(mCustomContent, ds);
        	 LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(IntentTools.startConsultUpdate(context, mCustomContent));
        }else if(mCustomContent.getAction() == 4){
          LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("show_activity_redot_intent_action"));
        }else if(mCustomContent.getAction() == 11){
             LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("push_flag_kindness_action"));
        }
		}
		if(mCustomContent.getAction() != 7) {
			LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("upadte_contact_server_red_dot"));
			LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(IntentTools.startServiceUpdate(context, mCustomContent));
		}

	      
	}
	
	public void consultContentAction(CustomContent mCustomContent,DatabaseService ds){
		String acctName = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
		if(Global.countMap.containsKey(mCustomContent.getConsultId())){
			LogUtils.i(TAG, "ConsultID1 = " + mCustomContent.getConsultId());
			int counter = Global.countMap.get(mCustomContent.getConsultId()) + 1;
			MessageCount mCount=new MessageCount(Integer.valueOf(counter), mCustomContent.getConsultId(), acctName);

			ds.upDateMessageCount(mCount, acctName);
			Global.countMap.put(mCustomContent.getConsultId(), counter );
		}else{
			LogUtils.i(TAG, "ConsultID2 = " + mCustomContent.getConsultId());						
			Global.countMap.put(mCustomContent.getConsultId(), 1);
         	MessageCount mCount=new MessageCount(Integer.valueOf(1), mCustomContent.getConsultId(), acctName);
			try {
				ds.saveMessageCount(mCount);
			} catch (Exception e) {
				LogUtils.i(TAG, e.getMessage());
			}					
         }
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent("SHOW_CONSULT_REDOT_INTENT_ACTION"));
		
	}
	
	
	public CustomContent parshContent(XGPushShowedResult notifiShowedRlt){
		CustomContent ct=null;
		try {
			
			ct = JsonParserFactory.parseJson(CustomContent.class, (notifiShowedRlt.getCustomContent()));	
			String accountname=PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
			ct.setAccount(accountname);
			String text=notifiShowedRlt.getContent();
			ct.setContent(text);
            LogUtils.i(TAG,"CustomContent = "+notifiShowedRlt.getCustomContent() + ";content = "+notifiShowedRlt.getContent());			
		} catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
		} catch (IOException e) {
            LogUtils.i(TAG, e.getMessage());
		}
		return ct;
	}
	
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			text = "通知被打开 :" + message;

		} else if (message.getActionType() == 2L) {
			// 通知被清除啦。。。。
			// APP自己处理通知被清除后的相关动作
			text = "通知被清除 :" + message;
			return;
		}
		
		String consultId="0";
		String consultOption="";
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("action")) {
					String actionStr  = obj.getString("action");
					int type = Integer.valueOf(actionStr);
					
					if(!obj.isNull("consultId")){
						consultId = obj.getString("consultId");
					}
					if(!obj.isNull("consultOption")){
						consultOption = obj.getString("consultOption");
					}

					MainActivity.startActivityFromPush(context, type, consultId, consultOption);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
        LogUtils.d(TAG,text);
		show(context, text);

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
        LogUtils.d(TAG,text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
        LogUtils.d(TAG,text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
        LogUtils.d(TAG,text);
		show(context, text);

	}

	// 通知展示
	private void show(Context context, String text) {
		
	}

}
