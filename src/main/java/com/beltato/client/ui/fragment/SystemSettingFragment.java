/*
 * Settings screen for a doctor account, shown inside SystemSettingActivity. It reads the doctor
 * model and a launch origin from its arguments, shows the size of the app cache, and sends each
 * row tap to another screen, a cache clear, a bank-info lookup, an upgrade check or logout.
 * Upgrade state is kept in PersonalConfig: the date of the last check and the remote version name
 * are stored, so onResume calls the server at most once per calendar day and otherwise compares
 * the cached remote version with the local one. Every HTTP request is tagged with TAG, which lets
 * onDestroy cancel any still pending, and Global.progressDialog is shared across the loading
 * flows.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.download.UpdateManager;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.LogoutDataModel;
import com.beltato.client.model.SoftwareUpgradeModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.AboutAppActivity;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.BaseActivity;
import com.beltato.client.ui.BindingCardSuccessActivity;
import com.beltato.client.ui.ChangePassWordActivity;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.SystemSettingActivity;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.SettingGuide;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.FileUtil;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

/**
 * Handles clicks for all settings rows itself through onClick, switching on the view id.
 */
public class SystemSettingFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = SystemSettingFragment.class
			.getSimpleName();

	private TitleBar mTitleBar;

	private TextView tv_about_us;

	private TextView tv_log_out;

	private TextView tv_consult_setting;

	private TextView tv_clinic_time;

	private TextView tv_change_password;

	private TextView tv_bank_card;

	private TextView tv_cache_size;

	/**
	 * Formatted cache size measured once in initParams; the clear-cache toast reports this value
	 * rather than measuring again.
	 */
	private String global_cacheSize;

	/**
	 * Doctor taken from the arguments and passed on to the clinic-time and bank-card screens; it
	 * stays null when no arguments were given.
	 */
	private DoctorModel doctorDto;

	/** 跳转过来的当前位置 */
	private int laucherFrom;

	/** 清除缓存条目 */
	private RelativeLayout rl_clear_cache_layout;

	/** 检查更新条目 */
	private RelativeLayout rly_version_update;

	/** 新图标 */
	private ImageView ivNew;

	/** 导航条 */
	private SettingGuide sg_setting_guide;

	/**
	 * The bundle is expected to carry "EXTRA_DOCTOR_INFO" (a serializable DoctorModel) and
	 * "EXTRA_LAUNCHER_FROM" (an int), which initParams reads.
	 */
	public static SystemSettingFragment newInstance(Bundle bundle) {
		SystemSettingFragment fragment = new SystemSettingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_system_setting, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initListener attaches to views that initView looks up, and initParams
		// writes into tv_cache_size, so both must come after initView.
		initView(view);
		initListener();
		initParams();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * With no arguments, doctorDto stays null and laucherFrom keeps its default of 0, but the
	 * cache size is still shown.
	 */
	private void initParams() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			doctorDto = (DoctorModel) bundle
					.getSerializable("EXTRA_DOCTOR_INFO");
			laucherFrom = bundle.getInt("EXTRA_LAUNCHER_FROM");
		}
		global_cacheSize = getCacheFileSize();
		tv_cache_size.setText(getString(R.string.current_cache_size)
				+ global_cacheSize);
	}

	/**
	 * 查询是否需要显示新图标
	 */
	private void checkNewImageNeedVisible() {
		// Makes sure a local version name is set before it is sent as the current version in the
		// upgrade request.
		if (Global.APP_VERSION_NAME == null) {
			Global.inits(getContext());
		}

		// Silent check that only toggles the red dot; unlike startUpgradeRequest it shows no toast
		// and starts no download.
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getUpgradeRequestParam(TAG, 1,
						Global.APP_VERSION_NAME, 0),
				JsonParserFactory.parseBaseModel(SoftwareUpgradeModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							SoftwareUpgradeModel dataModel = (SoftwareUpgradeModel) resultData;
							// State 1 means the server answered normally and getNeedUp decides the
							// dot; state -1 sends the user to login; any other state leaves the
							// dot as it was.
							if (dataModel.getState() == 1) {
								if (dataModel.getNeedUp()) {
									ivNew.setVisibility(View.VISIBLE);
								} else {
									ivNew.setVisibility(View.GONE);
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
							// Caching the remote version and today's date lets onResume skip this
							// request for the rest of the day and still decide the dot from stored
							// values.
							if (dataModel.getDataVersionDto() != null) {
								PersonalConfig.putString("extar_romate_version_name",
										dataModel.getDataVersionDto().getDataVersion());
							}
							PersonalConfig.putString("extar_upgrade_day", DateUtil.getDate("yyyy-MM-dd"));
							PersonalConfig.asyncCommit();
						}
					}
				});
	}

	/**
	 * Looks up every row, sets up the title bar with a back button that finishes the activity, and
	 * schedules the one-time setting guide.
	 */
	@SuppressLint("CutPasteId")
	private void initView(View view) {

		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.setting_title, R.drawable.icon_back,
				0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		/** 退出登录 */
		tv_log_out = (TextView) view.findViewById(R.id.tv_log_out);

		ivNew = (ImageView) view.findViewById(R.id.iv_red_dot);

		/** 绑定银行卡 */
		tv_bank_card = (TextView) view.findViewById(R.id.tv_bank_card);

		/** 清除缓存 */
		rl_clear_cache_layout = (RelativeLayout) view
				.findViewById(R.id.rl_clear_cache_layout);
		/** 缓存大小 */
		tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
		/** 检测更新 */
		rly_version_update = (RelativeLayout) view
				.findViewById(R.id.rly_version_update);

		/** 出诊时间 */
		tv_clinic_time = (TextView) view.findViewById(R.id.tv_clinic_time);

		/** 修改密码 */
		tv_change_password = (TextView) view
				.findViewById(R.id.tv_change_password);

		/** 关于我们 */
		tv_about_us = (TextView) view.findViewById(R.id.tv_about_us);

		/** 咨询设置 */
		tv_consult_setting = (TextView) view
				.findViewById(R.id.tv_consult_setting);

		/** 导航条 */
		sg_setting_guide = (SettingGuide) view
				.findViewById(R.id.sg_setting_guide);
		// The Runnable is posted rather than run now, so the guide is set up on a later turn of
		// the main message loop, after view creation has finished.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The guide shows only when the stored flag is false; a missing key reads as true
				// and shows nothing. Writing true afterwards keeps it from showing again.
				if (!PersonalConfig.getBoolean("EXTAR_SETTING_REGISTER_GUIDE", true)) {
					sg_setting_guide.setView(tv_consult_setting);
					sg_setting_guide.showFirstGuide();
					PersonalConfig
							.putBoolean("EXTAR_SETTING_REGISTER_GUIDE",
									true);
					PersonalConfig.asyncCommit();
				}
			}
		});
	}

	/**
	 * Sums the bytes under the app's cache directory and turns the total into display text through
	 * FileUtil.
	 */
	private String getCacheFileSize() {
		File cacheFile = getContext().getCacheDir();
		long cacheFileSize = FileUtil.getFolderSize(cacheFile);
		return FileUtil.getFileSize(cacheFileSize);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void initListener() {
		tv_consult_setting.setOnClickListener(this);
		tv_bank_card.setOnClickListener(this);
		rl_clear_cache_layout.setOnClickListener(this);
		rly_version_update.setOnClickListener(this);
		tv_clinic_time.setOnClickListener(this);
		tv_change_password.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_log_out.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests started with this fragment's TAG, so callbacks of pending requests do
		// not reach a destroyed fragment.
		HttpTaskManager.stop(TAG);
	}

	@Override
	public void onClick(View view) {
		// If the fragment is no longer attached, getActivity returns null and the tap is ignored.
		SystemSettingActivity activity = (SystemSettingActivity) getActivity();
		if (activity != null) {
			switch (view.getId()) {
				case R.id.tv_consult_setting:
					ConsultSettingActivity.startActivity(activity, laucherFrom);
					break;
				case R.id.tv_clinic_time:
					ClinicTimeSetActivity.startActivity(activity, doctorDto);
					break;
				/** 跳转到绑定银行卡页面 */
				case R.id.tv_bank_card:
					getShowBankInfoRequest();
					break;
				case R.id.rl_clear_cache_layout:
					String title = getString(R.string.dialog_hint_title);
					String message = getString(R.string.sure_to_delete_cache);
					String ok_text = getContext().getString(R.string.str_dialog_ok);
					String cancle_text = getContext().getString(R.string.str_dialog_cancel);
					// The dialog reports type 1 for the cancel button and type 2 for confirm; only
					// confirm deletes anything.
					HintDlg dialog = new HintDlg(getActivity(), message, title, cancle_text, ok_text, new HintDlg.OnDialogclickListener() {
						@Override
						public void onButtonClick(int type, Dialog dialog) {
							switch (type) {
								case 1:
									dialog.dismiss();
									break;
								case 2:
									dialog.dismiss();
									// The progress dialog is shown and dismissed within this same
									// callback, because the deletion below runs synchronously on
									// the main thread.
									Global.progressDialog = ProgressDialog.show(getContext(), null, null);
									// 清除缓存
									FileUtil.deleteFolderFile(getContext().getCacheDir().getAbsolutePath(), true);
									DatabaseService	dataBaseService = new DatabaseService(getContext());
									dataBaseService.deleteOldArticleIdList();
									ToastUtils.ToastShort(getContext(), "成功清除缓存" + global_cacheSize);
									// The label is reset to a fixed zero value instead of
									// measuring the folder again.
									tv_cache_size.setText(getString(R.string.current_cache_size) + "0.00KB");
									Global.progressDialog.dismiss();
									break;
								default:
									break;
							}
						}
					}, R.layout.print_card_dialog);
							dialog.show();
						break;
				case R.id.tv_change_password:
					startActivity(new Intent(getActivity(), ChangePassWordActivity.class));
					break;
				case R.id.rly_version_update:
					startUpgradeRequest();
					break;
				case R.id.tv_about_us:
					AboutAppActivity.startActivity(activity);
					break;
				case R.id.tv_log_out:
					exitApp();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The logout request reads the stored token before Global.quitAccount runs; after that push is
	 * unregistered, login is opened and the application is closed.
	 */
	private void exitApp() {
		BaseActivity act = (BaseActivity) getActivity();
		if (act != null) {
			// 解绑Token
			getQuitAppRequest();
			// 注销
			Global.quitAccount();
			// tpush解绑
			XGPushManager.unregisterPush(act);
			ToastUtils.ToastShort(act, "注销成功");
			LoginActivity.startActivity(act);
			// Removing a list's own elements from itself empties it.
			if ( Global.consultLists != null ) {
				Global.consultLists.removeAll(Global.consultLists);
			}
			BaseActivity.closeApplication();
		}
	}

	/** 解绑token退出app */
	private void getQuitAppRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getLogoutRequestParam(TAG, token),
				JsonParserFactory.parseBaseModel(LogoutDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// The response is only logged; logout continues whatever the server
						// answers.
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}

	/** 顶部栏左边按钮监听器 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	/** 顶部栏右边按钮监听器 */
	View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AboutmeActivity activity = (AboutmeActivity) getActivity();
			if (activity != null) {
				ConsultSettingActivity.startActivity(activity,
						activity.getLaucherFrom());
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// True when the upgrade check already ran today, since checkNewImageNeedVisible stores the
		// date in this same yyyy-MM-dd format.
		boolean isCall = PersonalConfig.getString("extar_upgrade_day").equals(
				DateUtil.getDate("yyyy-MM-dd"));
		if (!isCall) {
			checkNewImageNeedVisible();
		} else {
			if (Global.APP_VERSION_NAME == null) {
				Global.inits(getContext());
			}
			// Both names are turned into integers by getVername; if the cached remote name is
			// missing or malformed it becomes 0, so the dot is hidden.
			int remote_versionName = getVername(PersonalConfig
					.getString("extar_romate_version_name"));
			int local_versionName = getVername(Global.APP_VERSION_NAME);
			if (remote_versionName > local_versionName) {
				ivNew.setVisibility(View.VISIBLE);
			} else {
				ivNew.setVisibility(View.GONE);
			}
		}
	}

	/** 将 "x.y.z" 形式的版本名转换为可比较的整数，格式不符时返回 0 */
	private int getVername(String vername) {
		// Example: "2.3.15" splits into 2, 3 and 15 and gives 15 + 3*100 + 2*10000 = 20315. A name
		// with two or four parts, or a non-numeric part, yields 0.
		int int_versionName = 0;
		if (!TextUtils.isEmpty(vername)) {
			String[] vernameStrs = vername.split("\\.");
			if (vernameStrs.length == 3) {
				try {
					int_versionName = Integer.parseInt(vernameStrs[2]) + Integer
							.parseInt(vernameStrs[1]) * 100
							+ Integer.parseInt(vernameStrs[0]) * 10000;
				} catch (NumberFormatException e) {
					int_versionName = 0;
				}
			}

		}
		return int_versionName;
	}

	/** 获取银行卡信息请求 */
	private void getShowBankInfoRequest() {
		// Without a network connection, only a toast is shown and no progress dialog is opened.
		if (!NetworkUtils.isOnline(QdocApplication.getInstance())) {
			ToastUtils.ToastShort(getContext(), R.string.network_unavaible);
			return ;
		} else {
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			// The progress dialog can be cancelled by the user; the callback below dismisses it
			// when the response arrives.
			Global.progressDialog = ProgressDialog.show(getActivity(), null,
					getActivity().getString(R.string.loading), true, true);
			HttpTaskManager.startStringRequest(
					DataRequestUtils.getShowBankInfoequestParam(TAG, token),
					JsonParserFactory.parseBaseModel(BankDtoDataModel.class),
					new IResultReceiver() {

						@Override
						public void onReceiveResult(int resultCode,
								Object resultData) {
							// Dismissed first, so the dialog closes on success, server error and
							// network failure alike.
							Global.progressDialog.dismiss();
							if (resultCode == 200) {
								BankDtoDataModel dataModel = (BankDtoDataModel) resultData;
								if (dataModel.getState() == 1) {
									// An empty account number or bank name means no card is bound
									// yet, so the edit screen opens; otherwise the bound-card
									// screen shows the existing account.
									if (TextUtils.isEmpty(dataModel
											.getBankInfo().getAccountNo())
											|| TextUtils.isEmpty(dataModel
													.getBankInfo()
													.getBankName())) {
										BankAccountEditActivitiy.startActivity(
												getActivity(), dataModel,
												doctorDto);
									} else {
										BindingCardSuccessActivity
												.startActivity(getContext(),
														dataModel, doctorDto);
									}
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(getActivity());
								} else {
									ToastUtils.ToastShort(getContext(),
											dataModel.getErrorMsg());
								}
							} else {
								// For a non-200 result a null resultData gives a generic network
								// error, while any other value is shown as the message string.
								if (resultData == null) {
									ToastUtils
											.ToastShort(
													getContext()
															.getApplicationContext(),
													R.string.network_error);
								} else {
									ToastUtils.ToastShort(getContext()
											.getApplicationContext(),
											(String) resultData);
								}

							}
							LogUtils.d(TAG, "resultCode::: " + resultCode
									+ "resultData ::: " + resultData);
						}
					});
		}
	}

	private UpdateManager mUpdateManager;

	/** 检查是否需要更新软件 */
	public void startUpgradeRequest() {
		if(!NetworkUtils.isOnline(QdocApplication.getInstance())) {
			ToastUtils.ToastShort(getActivity(), R.string.network_unavaible);
			return;
		}
		if (Global.APP_VERSION_NAME == null) {
			// Only the version name is filled in here, through Global.getVerName, rather than the
			// full Global.inits.
			Global.APP_VERSION_NAME = Global.getVerName(getContext());
		}

		HttpTaskManager.startStringRequest(
				DataRequestUtils.getUpgradeRequestParam(TAG, 1,
						Global.APP_VERSION_NAME, 0),
				JsonParserFactory.parseBaseModel(SoftwareUpgradeModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							SoftwareUpgradeModel dataModel = (SoftwareUpgradeModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel.getNeedUp()) {
									// The update is driven by the server's version record:
									// download URL, version name, release notes text and whether
									// the update is forced.
									mUpdateManager = new UpdateManager(
											getActivity(), false);
									mUpdateManager.checkUpdateInfo(dataModel
											.getDataVersionDto().getDeviceUrl(),
											dataModel.getDataVersionDto()
													.getDataVersion(),
											dataModel.getDataVersionDto()
													.getDeviceImprint(),
											dataModel.getDataVersionDto()
													.isForcedUpdates());
								} else {
									// The server reported no newer version, so a long toast tells
									// the user the current version is up to date.
									String nowIsNewVersionMsg = getString(R.string.now_is_new_version);
									ToastUtils.ToastLong(getActivity(), nowIsNewVersionMsg);
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							} else {
								ToastUtils.ToastShort(getActivity(),
										dataModel.getErrorMsg());
							}
						} else {
							// Any non-200 result shows a fixed failure toast; resultData is only
							// logged.
							Toast.makeText(getActivity(), "软件升级失败，请稍后重试",
									Toast.LENGTH_LONG).show();
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
