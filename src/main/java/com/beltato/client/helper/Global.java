package com.beltato.client.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.MessageCount;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.StatusUpdateDtoModel;
import com.beltato.client.model.UpdateStatusDataModel;
import com.beltato.client.system.AppConstants;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.widget.HintView;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态: the shared dialog, device facts, the logged-in doctor's status and unread counts.
 */
public class Global {

	private static final String TAG = "Global";
	private static final String USER_STATUS = "EXTAR_USER_STATUS";

	public static ProgressDialog progressDialog;
	public static String APP_VERSION_NAME;
	public static String OS_VERSION;
	public static String PHONE_MODEL;
	/** true selects the test host (DataHostUtils) */
	public static boolean debug = false;
	/** set when push registration did not answer in time (LoginFragment) */
	public static boolean isTimeOut = false;
	public static int loginStatus;
	/** whether the consult list guide was shown to this account */
	public static boolean consultGuide = false;
	/** unread messages per consult id */
	public static Map<Long, Integer> countMap = new HashMap<Long, Integer>();
	/** the consult ids of the last status answer */
	public static List<Long> consultLists = new ArrayList<Long>();

	private static DisplayMetrics mMetrics;

	/** Closes the shared progress dialog if it is showing. */
	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void inits(Context context) {
		APP_VERSION_NAME = getVerName(context);
		OS_VERSION = getOSVersion();
		PHONE_MODEL = getPhoneModel();
		loadAccount(context);
	}

	/**
	 * Loads the unread counts and the consult guide flag of the stored account.
	 */
	private static void loadAccount(Context context) {
		String account = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
		countMap.clear();
		consultGuide = false;
		if (StringUtils.isEmpty(account)) {
			return;
		}
		DatabaseService service = new DatabaseService(context);
		for (MessageCount count : service.getMessageCount(account)) {
			countMap.put(count.getConsultID(), count.getCount());
		}
		consultGuide = service.queryConsultGuide(account);
	}

	public static void initMetrics(Activity activity) {
		mMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * The device's id, used as push token when registration does not answer.
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return StringUtils.isEmpty(id) ? AppConstants.DEVICE_NUMBER : id;
	}

	/**
	 * Keeps the status of the doctor who just logged in. flag is true after registering or
	 * activating in the app, false after a plain login; it selects which first-use guide the
	 * "me" page shows.
	 */
	public static void loginSuccess(int userStatus, boolean flag, String account, int certificationStatus) {
		PersonalConfig.putInt(USER_STATUS, userStatus);
		PersonalConfig.putInt("EXTAR_AUTH_STATUS", certificationStatus);
		PersonalConfig.putString("EXTRA_ACCOUNT_HINT", account);
		if (flag) {
			PersonalConfig.putBoolean("EXTAR_ME_APP_REGISTER_GUIDE", false);
			PersonalConfig.putBoolean("EXTAR_SETTING_REGISTER_GUIDE", false);
		} else {
			PersonalConfig.putBoolean("EXTAR_ME_BACKGROUND_REGISTER_GUIDE", false);
		}
		PersonalConfig.asyncCommit();
		// 新登录的医生：我的页面重新获取医生信息
		AboutmeFragment.getDoctorInfo = true;
		loadAccount(QdocApplication.getInstance());
	}

	/** 0: approved */
	public static int getUserStatus() {
		return PersonalConfig.getInt(USER_STATUS);
	}

	/** 2: certified (AppConstants.CERTIFICATE_STATE_*) */
	public static int getUserCertificationStatus() {
		return PersonalConfig.getInt("EXTAR_AUTH_STATUS");
	}

	public static void quitAccount() {
		PersonalConfig.remove("EXTRA_TOKEN");
		PersonalConfig.remove(USER_STATUS);
		PersonalConfig.remove("EXTAR_AUTH_STATUS");
		PersonalConfig.asyncCommit();
		countMap.clear();
		consultGuide = false;
	}

	public static void updateStatus() {
		getUpdateStatusRequest();
	}

	/**
	 * Asks the server for the doctor's status; the answer updates the stored status and sends the
	 * red dot and ring broadcasts MainActivity listens for. May be called off the main thread.
	 */
	public static void getUpdateStatusRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		if (StringUtils.isEmpty(token)) {
			return;
		}
		HttpTaskManager.startStringRequest(DataRequestUtils.getStatusUpdateRequestParam(TAG, token),
				JsonParserFactory.parseBaseModel(UpdateStatusDataModel.class), new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode != 200 || resultData == null) {
							return;
						}
						UpdateStatusDataModel dataModel = (UpdateStatusDataModel) resultData;
						StatusUpdateDtoModel dto = dataModel.getStatusUpdateDto();
						if (dataModel.getState() != 1 || dto == null) {
							return;
						}
						PersonalConfig.putInt(USER_STATUS, dto.getUserStatus());
						PersonalConfig.putInt("EXTAR_AUTH_STATUS", dto.getCertificationStatus());
						PersonalConfig.asyncCommit();
						if (dto.getConsultStatus() > 0) {
							sendBroadcast("SHOW_CONSULT_REDOT_INTENT_ACTION");
						}
						if (dto.getGrabOrderStatus() > 0) {
							sendBroadcast("SHOW_TAB_REDDOT_INTENT_ACTION");
						}
						if (dto.getFindStatus() > 0) {
							sendBroadcast("show_activity_redot_intent_action");
						}
						// A consult id not in the last answer rings.
						if (dto.getConsultList() != null) {
							boolean hasNew = !consultLists.containsAll(dto.getConsultList());
							consultLists.clear();
							consultLists.addAll(dto.getConsultList());
							if (hasNew) {
								sendBroadcast("consult_ring_action");
							}
						}
					}
				});
	}

	private static void sendBroadcast(String action) {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent(action));
	}

	/**
	 * Shows the consult tab's red dot again while unread messages remain.
	 */
	public static void initRedDotHint() {
		if (!countMap.isEmpty()) {
			sendBroadcast("SHOW_CONSULT_REDOT_INTENT_ACTION");
		}
	}

	/**
	 * The certification hint shows until the doctor is certified.
	 */
	public static void authHint(HintView hintView, Activity activity) {
		if (getUserCertificationStatus() == AppConstants.CERTIFICATE_STATE_SUCCESS) {
			hintView.hide();
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isOnline(context);
	}

	/**
	 * Makes a list inside a scroll view as tall as all its rows.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.requestLayout();
	}

	public static float px2sp(int px) {
		DisplayMetrics metrics = mMetrics != null ? mMetrics : Resources.getSystem().getDisplayMetrics();
		return px / metrics.scaledDensity + 0.5f;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
