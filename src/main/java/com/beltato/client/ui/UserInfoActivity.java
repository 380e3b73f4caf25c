/*
 * Shows one user's profile, fetched from the server by open id. onCreate binds the views, then
 * initData reads EXTRA_OPEN_ID from the intent and starts the request with the token stored in
 * PersonalConfig. While the request runs, a progress dialog is kept in the shared
 * Global.progressDialog field. The result callback dismisses it and then either fills the views
 * through showUserInfo or shows a toast. switchContent and getCurrentFragment manage fragments in
 * R.id.fragment_regist1, with mCurFragment tracking the visible one.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.UserInformationDtoDataModel;
import com.beltato.client.model.UserInformationDtoModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.ToastUtils;

public class UserInfoActivity extends BaseActivity {
	private static final String TAG = UserInfoActivity.class.getSimpleName();
	private ImageView ivUserIcon;
	private TextView tvNickname;
	private TextView tvFans;
	private TextView tvWay;
	private TextView tvConsultCount;
	private TextView tvTotalConsultCount;
	private BaseFragment mCurFragment;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// initView must come before initData, because the response writes into the views that
		// initView looks up.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvFans = (TextView) findViewById(R.id.tv_fans);
		tvWay = (TextView) findViewById(R.id.tv_way);
		tvConsultCount = (TextView) findViewById(R.id.tv_consult_count);
		tvTotalConsultCount = (TextView) findViewById(R.id.tv_total_consult_count);
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		// actionBarLeftBtnListener is a field initializer, so it is already set when onCreate
		// reaches this call, and the back icon finishes the activity.
		mTitleBar.setTitleInfo(R.string.user_info, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null, getResources().getColor(
						R.color.titlebar_bg));
	}

	public void initData() {
		// If the extra is missing, the open id is null and is passed on to the request parameters
		// unchanged.
		String openId = getIntent().getStringExtra("EXTRA_OPEN_ID");
		startFindUserInfoRequest(openId);
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfoActivity.this.finish();
		}
	};

	private void startFindUserInfoRequest(String openID) {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The dialog is indeterminate and cancelable. It is stored in the shared Global field so
		// the anonymous callback can reach it later.
		Global.progressDialog = ProgressDialog.show(this, null,
				getString(R.string.load_data), true, true);
		RequestParams params = DataRequestUtils.getFindUserInfoRequestParam(
				TAG, token, openID);
		HttpTaskManager.startStringRequest(params,
				JsonParserFactory
						.parseBaseModel(UserInformationDtoDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						// Dismissing comes first for every result code, so the dialog closes
						// whether the call succeeded or failed.
						Global.progressDialog.dismiss();
						// 200 only means the call went through. The result itself is in
						// getState(): 1 shows the profile (nothing if it is null), any other state
						// shows getErrorMsg(), and a null model shows nothing.
						if (resultCode == 200) {
							UserInformationDtoDataModel dataModel = (UserInformationDtoDataModel) resultData;
							if (dataModel != null && dataModel.getState() == 1) {
								showUserInfo(dataModel.getUserInfor());
							} else if (dataModel != null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										dataModel.getErrorMsg());
							}
						} else {
							// For a non-200 code, resultData is cast to a String and shown as the
							// message, and a null value falls back to the network_error text.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										((String) resultData));
							}

						}
					}
				});
	}

	public void showUserInfo(UserInformationDtoModel userInformationDto) {
		// A null profile leaves every view with its layout default.
		if (userInformationDto == null) {
			return;
		}
		// bank_owener_default_header is passed as the default image for the header view.
		ImageLoaderHelper.getInstance(this).displayImage(
				userInformationDto.getHeadimgurl(), ivUserIcon,
				R.drawable.bank_owener_default_header);
		tvNickname.setText(userInformationDto.getNicknameStr());
		// A focus status of 0 shows "是" (yes) and any other value shows "否" (no), so for example 1
		// shows "否".
		tvFans.setText(userInformationDto.getFocusStatus() == 0 ? "是" : "否");
		tvWay.setText(userInformationDto.getFocusChannel());
		// The counts go through String.valueOf so the numbers are set as text.
		tvConsultCount.setText(String.valueOf(userInformationDto
				.getConsultNub()));
		tvTotalConsultCount.setText(String.valueOf(userInformationDto
				.getAllConsultNub()));
	}

	public void switchContent(BaseFragment from, BaseFragment to) {
		// mCurFragment starts as null in this activity, so the first call with a non-null to
		// always runs a transaction.
		if (mCurFragment != to) {
			mCurFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				// Same hide-then-add or hide-then-show pattern as in ThankLetterActivity,
				// targeting the R.id.fragment_regist1 container.
				transaction.hide(from)
						.add(R.id.fragment_regist1, to, to.getReqestTag())
						.commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}

		}
	}

	public BaseFragment getCurrentFragment(String tag) {
		// Returns null when nothing is registered under tag.
		return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void startActivity(Context context,String OpenId) {
		// The launch intent is built by IntentTools from the given OpenId.
		context.startActivity(IntentTools.getUserInfoIntent(context,OpenId));
	}

}
