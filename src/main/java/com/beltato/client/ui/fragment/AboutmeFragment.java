/*
 * Shows the signed-in doctor's profile page: on each resume it requests service statistics and,
 * when needed, the doctor profile from the server, then fills the header, star rating,
 * certification badge and counters, and it routes taps on its rows to other screens. The lifecycle
 * sets the order: onCreate registers a local broadcast receiver, onViewCreated binds views and
 * click listeners, onResume starts the requests, and onDestroy unregisters the receiver and stops
 * requests made under TAG. Two static fields, the doctor-info flag and the unread message count,
 * are shared by every instance and outlive any one of them. An app-upgrade red dot is checked
 * against the server at most once per calendar day, with the result cached in PersonalConfig. In
 * every response handler, server state 1 means success and -1 opens the login screen.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.DoctorCardDataModel;
import com.beltato.client.model.DoctorDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.DoctorShareDataModel;
import com.beltato.client.model.HomeDtoDataModel;
import com.beltato.client.model.HomeDtoModel;
import com.beltato.client.model.SoftwareUpgradeModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.BindingCardSuccessActivity;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.ui.DynamicNoticeActivity;
import com.beltato.client.ui.KindlyFeelingsActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MemberDetailActivity;
import com.beltato.client.ui.MyBenefitActivity;
import com.beltato.client.ui.MyCardActivity;
import com.beltato.client.ui.MyConsultListActivity;
import com.beltato.client.ui.MyInfoActivity;
import com.beltato.client.ui.MyMobileClinicActivity;
import com.beltato.client.ui.SatisfactionActivity;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.SystemSettingActivity;
import com.beltato.client.ui.dialog.ErWeiMaDlg;
import com.beltato.client.ui.dialog.SingleHintDlg;
import com.beltato.client.ui.widget.APPRegisterGuide;
import com.beltato.client.ui.widget.BackgroundRegisterGuide;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

public class AboutmeFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = AboutmeFragment.class.getSimpleName();
	/**
	 * Static, so the count survives the fragment being recreated; the broadcast receiver
	 * increments it, tapping the row resets it to 0, and onResume shows or hides the red dot from
	 * its value.
	 */
	public static int unReadServerMsgCount = 0;							//默认未读小可问答消息数
	/**
	 * Starts true, so the first resume fetches doctor info; the doctor-info response clears it.
	 */
	public static boolean getDoctorInfo = true;

	/**
	 * Stays null until the first successful doctor-info response; several click targets pass it on
	 * as is, so they may receive null before that response arrives.
	 */
	private DoctorModel doctorDto;
	private ImageView erweima;
	private ImageView iv_setting_red_dot;
	private RelativeLayout rly_xiaoke;
	private ImageView iv_xiaoke_red_dot;
	private ImageView icon_head;
	private TextView docName;
	private TextView tv_doc_level;
	private RatingBar rb_doc_startlevel;
	private TextView tv_favorable_comment;							//好评度
	private TextView member_size;
	private TextView consultsize;
	private TextView benefitsize;
	private RelativeLayout favorable_comment_layout; //好评度点击区域
	private RelativeLayout member_size_layout; // 会员人数
	private RelativeLayout consultsize_layout; // 咨询人数
	private RelativeLayout benefitsize_layout; // 收益点击区域
	private LinearLayout consult_layout;// 咨询设置
	private TextView docFrom;
	private ErWeiMaDlg erWeiMaDlg;
	
	private LinearLayout ll_set_head_image;
	private TextView tv_mycard; // 我的名片

	private RelativeLayout rl_doc_startlevel; //显示doc=>startlevel
	private TextView tv_mobile_clinics;// 我的移动诊所
	private TextView tv_doctor_share;// 医生分享
	private TextView tv_dynamic_notice;// 编辑动态公告
	private RelativeLayout rly_kindly_feelings;	// 感恩心意
	private ImageView iv_kindly_red_dot ;
	private RelativeLayout rly_setting; // 系统设置
	private ImageView icon_certificationStatus;//认证图标
	private ImageView icon_certification_red_dot;//认证红点
	private TextView tv_certification_text;//认证文字
	
	private BackgroundRegisterGuide bg_register_guide;
	private APPRegisterGuide app_register_guide;

	/** 右上角按钮：打开咨询设置 */
	View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The host is cast to AboutmeActivity to read its launch origin; getActivity() is null
			// once the fragment is detached, which the check below covers.
			AboutmeActivity activity = (AboutmeActivity) getActivity();
			if (activity != null) {
				ConsultSettingActivity.startActivity(activity, activity.getLaucherFrom());
			}
		}
	};

	/**
	 * 获取当前fragment对象
	 * @param bundle
	 * @return
	 */
	public static AboutmeFragment newInstance(Bundle bundle) {
		AboutmeFragment fragment = new AboutmeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		registerUpdateReceiver();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it; the fragment manager adds the returned view
		// to the container.
		return inflater.inflate(R.layout.fragment_aboutme2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before listeners are set, because initListener dereferences every
		// field that initView assigns.
		initView(view);
		initListener();
		initParams();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initParams() {
	}

	/**
	 * 判断是否升级
	 */
	private void checkNewImageNeedVisible() {
		// 判断是否app升级
		if(Global.APP_VERSION_NAME==null){
			// Lazily initialises the app version name, since it is sent in the upgrade request and
			// must not be null.
			Global.inits(getContext());
		}
		RequestParams reqUrl = DataRequestUtils.getUpgradeRequestParam(TAG, 1,
				Global.APP_VERSION_NAME,0);
		HttpTaskManager.startStringRequest(reqUrl,
				JsonParserFactory.parseBaseModel(SoftwareUpgradeModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Only HTTP 200 is handled; other result codes leave the red dot and the
						// cached day untouched, so the next resume tries again.
						if (resultCode == 200) {
							SoftwareUpgradeModel dataModel = (SoftwareUpgradeModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel.getNeedUp()) {
									iv_setting_red_dot.setVisibility(View.VISIBLE);
								} else {
									iv_setting_red_dot.setVisibility(View.GONE);
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
							if(dataModel.getDataVersionDto() != null){
								// Caches the server's data version so that later resumes on the
								// same day can compare versions without a request.
								PersonalConfig.putString("extar_romate_version_name",dataModel.getDataVersionDto().getDataVersion());
							}
							// Recording today's date makes onResume skip this request for the rest
							// of the day; it is written for any 200 response, not only for state
							// 1.
							PersonalConfig.putString("extar_upgrade_day",DateUtil.getDate("yyyy-MM-dd")); 
							PersonalConfig.asyncCommit();
						}
					}
				});
	}

	@SuppressLint("CutPasteId")
	private void initView(View view) {
		/* 个人信息 */
		ll_set_head_image = (LinearLayout)view.findViewById(R.id.ll_set_head_image);
		erweima = (ImageView) view.findViewById(R.id.iv_erweima);
		/* 小可 */
		rly_xiaoke = (RelativeLayout)view.findViewById(R.id.rly_xiaoke);
		iv_xiaoke_red_dot = (ImageView)view.findViewById(R.id.iv_xiaoke_red_dot);

		icon_head = (ImageView) view.findViewById(R.id.icon_head);
		icon_certificationStatus=(ImageView)view.findViewById(R.id.icon_certificationStatus);
		icon_certification_red_dot=(ImageView)view.findViewById(R.id.icon_certification_red_dot);
		tv_certification_text=(TextView)view.findViewById(R.id.tv_certification_text);
		iv_setting_red_dot = (ImageView)view.findViewById(R.id.iv_setting_red_dot);
		docName = (TextView) view.findViewById(R.id.nickname);
		tv_doc_level = (TextView) view.findViewById(R.id.tv_doc_level);
		docFrom = (TextView) view.findViewById(R.id.from);

		rl_doc_startlevel = (RelativeLayout)view.findViewById(R.id.rl_doc_startlevel);
		rb_doc_startlevel = (RatingBar)view.findViewById(R.id.rb_doc_startlevel);
		/* 好评度 */
		tv_favorable_comment = (TextView) view.findViewById(R.id.tv_favorable_comment);
		/* 会员人数 */
		member_size = (TextView) view.findViewById(R.id.member_size);
		/* 咨询人数 */
		consultsize = (TextView) view.findViewById(R.id.consultsize);

		/* 咨询收益 */
		benefitsize = (TextView) view.findViewById(R.id.benefitsize);

		app_register_guide = (APPRegisterGuide) view.findViewById(R.id.app_register_guide);
		bg_register_guide = (BackgroundRegisterGuide) view.findViewById(R.id.bg_register_guide);
		
		/*医生服务评分*/
		favorable_comment_layout = (RelativeLayout)view.findViewById(R.id.favorable_comment_layout);
		/*医生会员人数*/
		member_size_layout = (RelativeLayout)view.findViewById(R.id.member_size_layout);
		/*医生咨询人数*/
		consultsize_layout = (RelativeLayout)view.findViewById(R.id.consultsize_layout);
		/* 医生收益*/
		benefitsize_layout = (RelativeLayout) view.findViewById(R.id.benefitsize_layout);
		/*诊所设置*/
		consult_layout = (LinearLayout) view.findViewById(R.id.consult_layout);

		tv_mycard = (TextView) view.findViewById(R.id.tv_mycard);

		tv_mobile_clinics = (TextView) view.findViewById(R.id.tv_mobile_clinics);
		tv_doctor_share = (TextView) view.findViewById(R.id.tv_doctor_share);
		tv_dynamic_notice = (TextView) view.findViewById(R.id.tv_dynamic_notice);
		rly_kindly_feelings = (RelativeLayout)view.findViewById(R.id.rly_kindly_feelings);
		iv_kindly_red_dot = (ImageView)view.findViewById(R.id.iv_kindly_red_dot);
		rly_setting = (RelativeLayout)view.findViewById(R.id.rly_setting);

		// The default is true, so a guide appears only when the stored flag is explicitly false;
		// writing true afterwards makes each guide show once, and the app guide takes precedence
		// over the background guide in a single call.
		if (!PersonalConfig.getBoolean("EXTAR_ME_APP_REGISTER_GUIDE",true)) {
			app_register_guide.setView(icon_head, consult_layout);
			app_register_guide.showFirstGuide();
			PersonalConfig.putBoolean("EXTAR_ME_APP_REGISTER_GUIDE",true);
			PersonalConfig.asyncCommit();
		} else if (!PersonalConfig.getBoolean("EXTAR_ME_BACKGROUND_REGISTER_GUIDE",true)) {
			bg_register_guide.setView(icon_head, tv_mycard);
			bg_register_guide.showFirstGuide();
			PersonalConfig.putBoolean("EXTAR_ME_BACKGROUND_REGISTER_GUIDE",true);
			PersonalConfig.asyncCommit();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	protected void initListener() {
		// Every view registered here routes to onClick below, which dispatches on the view id.
		ll_set_head_image.setOnClickListener(this);
		erweima.setOnClickListener(this);
		rl_doc_startlevel.setOnClickListener(this);
		
		favorable_comment_layout.setOnClickListener(this);
		member_size_layout.setOnClickListener(this);
		consultsize_layout.setOnClickListener(this);
		benefitsize_layout.setOnClickListener(this);
		tv_mobile_clinics.setOnClickListener(this);
		rly_setting.setOnClickListener(this);
		iv_setting_red_dot.setOnClickListener(this);
		tv_mycard.setOnClickListener(this);
		tv_doctor_share.setOnClickListener(this);
		tv_dynamic_notice.setOnClickListener(this);
		rly_kindly_feelings.setOnClickListener(this);
		rly_xiaoke.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered in onCreate, so it is unregistered in the matching onDestroy
		// rather than in onDestroyView.
		unRegisterUpdateReceiver();
		// Every request in this class is built with TAG, so this single call addresses all of them
		// as a group.
		HttpTaskManager.stop(TAG);
		Global.dismissProgressDialog();
        
    }
	
	@Override
	public void onClick(View view) {
		// The cast assumes the host is AboutmeActivity; a null activity means the fragment is
		// detached, and the click is then ignored.
		AboutmeActivity activity = (AboutmeActivity) getActivity();
		if(activity != null){
			switch (view.getId()) {
			case R.id.ll_set_head_image:
				MyInfoActivity.startActivity(activity,activity.getLaucherFrom());
				break;
			case R.id.iv_erweima: // 二维码
				showErWeima();
				break;
			case R.id.rl_doc_startlevel: //显示星级说明
				// The star-level dialog needs the level from the loaded profile, so the tap does
				// nothing until doctor info has arrived.
				if(doctorDto != null){
					showDocStarLevelDialog(doctorDto.getStarLevel());
				}
				break;
			case R.id.favorable_comment_layout: // 好评度
				// Passes the displayed satisfaction text, which is "0" or a value with "%" as set
				// by getMyHomeRequest.
				SatisfactionActivity.startActivity(getContext(),tv_favorable_comment.getText().toString().trim());
				break;
			case R.id.member_size_layout: // 会员人数
				MemberDetailActivity.startActivity(activity);
				break;
			case R.id.consultsize_layout: // 咨询量
				MyConsultListActivity.startActivity(activity, TAG);
				break;
			case R.id.benefitsize_layout: // 医生收益
				MyBenefitActivity.startActivity(activity, doctorDto);
				break;
			case R.id.tv_mycard: // 我的名片
				MyCardActivity.startActivity(activity);
				break;
			case R.id.tv_mobile_clinics: // 我的移动诊所
				// A user status of 1 blocks this action with a toast; any other status opens the
				// screen. The share and dynamic notice rows apply the same rule.
				if (Global.getUserStatus() == 1) {
					ToastUtils.ToastShort(getActivity(),R.string.open_my_mobile_clinic_no_audit);
				} else {
					MyMobileClinicActivity.startActivity(getActivity(),doctorDto); 
				}
				break;
			case R.id.tv_doctor_share: // 分享
				if (Global.getUserStatus() == 1) {
					ToastUtils.ToastShort(getActivity(),R.string.invite_friend_no_audit);
				} else {
					getDoctorShareRequest();
				}
				break;
			case R.id.rly_kindly_feelings: // 感恩心意
				KindlyFeelingsActivity.startActivity(getContext(),doctorDto);
				// Hides the thank-you red dot as soon as the screen is opened; a later push
				// broadcast shows it again.
				iv_kindly_red_dot.setVisibility(View.INVISIBLE);
				break;
			case R.id.tv_dynamic_notice: // 编辑动态公告
				if (Global.getUserStatus() == 1) {
					ToastUtils.ToastShort(getActivity(),R.string.edit_dynamic_notice_no_audit);
				} else {
					startActivity(new Intent(getContext(),DynamicNoticeActivity.class));
				}
				break;
			case R.id.rly_setting: // 系统设置
				SystemSettingActivity.startActivity(getActivity(), doctorDto,activity.getLaucherFrom());
				break;
			case R.id.rly_xiaoke: // 小可
				// Resetting the static count keeps onResume from showing the red dot again on the
				// next resume.
				unReadServerMsgCount = 0;
				iv_xiaoke_red_dot.setVisibility(View.GONE); 
				ServiceActivity.startActivity(getActivity(), doctorDto);
				break;

			case R.id.consult_layout: // 咨询设置
				ConsultSettingActivity.startActivity(activity,activity.getLaucherFrom());
				break;
			case R.id.bank_layout: // 银行卡信息
				getShowBankInfoRequest();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取医生信息
	 */
	private void getDoctorInfoRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The token saved in PersonalConfig identifies the doctor; the same key is read by every
		// request in this class.
		RequestParams reqUrl = DataRequestUtils.getDocInfoRequestParam(TAG, token);
		HttpTaskManager.startStringRequest(reqUrl,
				JsonParserFactory.parseBaseModel(DoctorDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,Object resultData) {
						if (resultCode == 200) {
							DoctorDataModel dataModel = (DoctorDataModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel != null && dataModel.getDoctorDto() != null) {
									// The flag is static, so clearing it stops onResume from
									// fetching doctor info again in any instance that already holds
									// it. After this, only the head image broadcast triggers a new
									// fetch for such an instance.
									getDoctorInfo = false;
									doctorDto = dataModel.getDoctorDto();
									docName.setText(doctorDto.getDoctorName());
									
									StringBuffer sb = new StringBuffer();
									if(!TextUtils.isEmpty(doctorDto.getDictinoaryName())){
										sb.append(doctorDto.getDictinoaryName());
									}
									if(!TextUtils.isEmpty(doctorDto.getPositionName())){
										sb.append(" | " + doctorDto.getPositionName());
									}
									tv_doc_level.setText(sb.toString());
									if (!TextUtils.isEmpty(doctorDto.getHospitalName())) {
										docFrom.setText(doctorDto.getHospitalName());
									}
									// Star levels 1 to 3 are all shown as 3 stars, while 0 or less
									// and 4 or more are shown as they are: a level of 2 gives 3
									// stars and a level of 5 gives 5.
									int startLevel = 0;
									if(doctorDto.getStarLevel() < 4 && doctorDto.getStarLevel() > 0){
										startLevel = 3;
									}else{
										startLevel = doctorDto.getStarLevel();
									}
									rb_doc_startlevel.setRating(startLevel);
									// Certification status 2 hides both the red dot and the prompt
									// text; any other value shows them with the inactive icon.
									if(doctorDto.getDoctorCertificationStatus()==2){
										 //为2时显示已认证
										 icon_certificationStatus.setImageResource(R.drawable.certificate_on);
										 icon_certification_red_dot.setVisibility(View.GONE);
										 tv_certification_text.setVisibility(View.GONE);
									}else{
										 icon_certificationStatus.setImageResource(R.drawable.certificate_off);
										 icon_certification_red_dot.setVisibility(View.VISIBLE);
										 tv_certification_text.setVisibility(View.VISIBLE);
									}
									
									// The default head drawable is passed to the loader as well,
									// for display when no remote image is shown.
									ImageLoaderHelper.getInstance(getActivity()).displayImage(doctorDto.getRealHeadImage(),icon_head, R.drawable.myinfo_head_default);
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
						}
					}
				});
	}

	/**
	 * 获取医生服务信息
	 */
	private void getMyHomeRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams reqUrl = DataRequestUtils.getMyHomeRequestParam(TAG, token);
		HttpTaskManager.startStringRequest(reqUrl,
				JsonParserFactory.parseBaseModel(HomeDtoDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							HomeDtoDataModel dataModel = (HomeDtoDataModel) resultData;

							if (dataModel.getState() == 1) {
								if (dataModel != null&& dataModel.getHomeDto() != null) {
									// This local variable shadows the doctorDto field, so a home
									// response never changes the doctor profile held by the
									// fragment.
									HomeDtoModel doctorDto = dataModel.getHomeDto();
									// An empty satisfaction value shows "0" with no percent sign;
									// otherwise the percent sign is added, so "98" shows as "98%".
									tv_favorable_comment.setText(TextUtils.isEmpty(doctorDto.getSatisfaction())?"0":doctorDto.getSatisfaction()+"%");
									member_size.setText(doctorDto.getAllUser() + "");
									consultsize.setText(doctorDto.getConsult() + "");
									benefitsize.setText(doctorDto.getRevenue());
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
						}
						LogUtils.d(TAG, "resultCode::: "+ resultCode + "resultData ::: " + resultData);
					}
				});
	}

	/**
	 * 获取分享内容
	 */
	private void getDoctorShareRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams reqUrl = DataRequestUtils.getShowShareRequestParam(TAG, token);
		HttpTaskManager.startStringRequest(reqUrl,
				JsonParserFactory.parseBaseModel(DoctorShareDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,Object resultData) {
						if (resultCode == 200) {
							DoctorShareDataModel dataModel = (DoctorShareDataModel) resultData;
							if (dataModel.getState() == 1) {
								ShareService share = new ShareService(getActivity());
								// The share content, title, head image and URL all come from the
								// response and are handed unchanged to the share board.
								String shareContent = dataModel.getConent();
								share.configUMShare(getActivity(), shareContent, dataModel.getTitle(),dataModel.getHeadimage(),dataModel.getShareurl());
								share.openShareBoard();
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
							}
						}else {
							// For a non-200 code, resultData is either null, which shows the
							// generic network error, or a message string, which is shown as the
							// toast.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
							}
						}
					}
				});
	}
	/** 接收头像更新及红点提示的广播 */
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A head image update refetches the whole doctor profile, so the header refreshes even
			// after getDoctorInfo has been cleared.
			if ("HEADIMAGE_UPDATE_INTENT_ACTION".equals(action)) {
				getDoctorInfoRequest();
			} else if("upadte_contact_server_red_dot".equals(action)) {//小可红点广播
				// The count and the red dot are updated together, so the dot reappears after a
				// resume as long as the count is above 0.
				unReadServerMsgCount ++;
				iv_xiaoke_red_dot.setVisibility(View.VISIBLE);
			}else if ("push_flag_kindness_action".equals(action)) {
				iv_kindly_red_dot.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * @功能描述:注册Action广播接收器
	 */
	public void registerUpdateReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("HEADIMAGE_UPDATE_INTENT_ACTION");
		myIntentFilter.addAction("upadte_contact_server_red_dot");//小可红点广播
		myIntentFilter.addAction("push_flag_kindness_action");//感恩心意红点
		// The receiver is registered with the application context rather than the activity, so its
		// registration is tied to the fragment's onCreate and onDestroy and not to the view.
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(mUpdateReceiver, myIntentFilter);
	}

	/**
	 * @功能描述: 解除Action广播接收器
	 */
	public void unRegisterUpdateReceiver() {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(mUpdateReceiver);
	}
	@Override
	public String getReqestTag() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d(TAG, "----------AboutmeFragment onResume()---------");
		//用户状态为0时显示二维码
		if (Global.getUserStatus() == 0) {
			erweima.setVisibility(View.VISIBLE);
		}

		// The home statistics are requested on every resume, while the doctor profile is requested
		// only when the static flag is set or no profile is held yet.
		Global.updateStatus();
		getMyHomeRequest(); //获取我的服务信息
		if (getDoctorInfo || doctorDto == null) {
			getDoctorInfoRequest(); //获取医生信息
		}
		// Restores the red dot from the static count, because the view may have been recreated
		// since the broadcast arrived.
		if(unReadServerMsgCount == 0){
			iv_xiaoke_red_dot.setVisibility(View.GONE);
		}else{
			iv_xiaoke_red_dot.setVisibility(View.VISIBLE);
		}
		
		// The upgrade check runs at most once per day: if the stored day matches today, the cached
		// remote version is compared locally instead of asking the server.
		boolean isCall = PersonalConfig.getString("extar_upgrade_day").equals(DateUtil.getDate("yyyy-MM-dd"));
		if(!isCall){
			checkNewImageNeedVisible();
		}else{
			if(Global.APP_VERSION_NAME==null){
				Global.inits(getContext());
			}
			// Both version names are turned into integers so they can be ordered; an unparsable
			// name becomes 0, so a missing cached remote version never shows the dot.
			int remote_versionName = getVername(PersonalConfig.getString("extar_romate_version_name"));
			int local_versionName = getVername(Global.APP_VERSION_NAME); 
			if(remote_versionName > local_versionName){
				iv_setting_red_dot.setVisibility(View.VISIBLE);
			}else{
				iv_setting_red_dot.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取app 版本名对应的数值 如1.1.1转为10101
	 * @param vername
	 * @return
	 */
	private int getVername(String vername){
		// Parts are weighted 10000, 100 and 1, so "1.1.1" becomes 10101 and "2.3.10" becomes
		// 20310; the ordering matches version order only while the second and third parts stay
		// below 100.
		int int_versionName = 0;
		// A null or empty name, one without exactly three dot-separated parts, or one with a
		// non-numeric part, yields 0, so it compares below any three-part version.
		if(!TextUtils.isEmpty(vername)){
			String[] vernameStrs = vername.split("\\.");
			if(vernameStrs.length == 3){
				try {
					int_versionName = Integer.parseInt(vernameStrs[2]) + Integer.parseInt(vernameStrs[1])*100 + (Integer.parseInt(vernameStrs[0])*100)*100;
				} catch (NumberFormatException e) {
					int_versionName = 0;
				}
			}
		}
		return int_versionName;
	}
	private void getShowBankInfoRequest() {
		// Without a network connection only a toast appears, and neither the progress dialog nor
		// the request is started.
		if (!NetworkUtils.isOnline(QdocApplication.getInstance())) {
			ToastUtils.ToastShort(getContext(),R.string.network_unavaible);
		} else {
			//显示加载框
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			// The dialog is cancelable and stored in the shared Global field, which the callback
			// below and onDestroy dismiss.
			Global.progressDialog = ProgressDialog.show(getActivity(), null,getActivity().getString(R.string.loading), true, true);
			RequestParams reqUrl = DataRequestUtils.getShowBankInfoequestParam(TAG, token);
			HttpTaskManager.startStringRequest(reqUrl,
					JsonParserFactory.parseBaseModel(BankDtoDataModel.class),
					new IResultReceiver() {
						@Override
						public void onReceiveResult(int resultCode,
								Object resultData) {
							Global.progressDialog.dismiss();
							if (resultCode == 200) {
								BankDtoDataModel dataModel = (BankDtoDataModel) resultData;
								if (dataModel.getState() == 1) {
									// A bank account counts as bound only when both the account
									// number and the bank name are non-empty; otherwise the edit
									// screen opens with the same response.
									if(!TextUtils.isEmpty(dataModel.getBankInfo().getAccountNo()) && !TextUtils.isEmpty(dataModel.getBankInfo().getBankName())){
										BindingCardSuccessActivity.startActivity(getContext(),dataModel,doctorDto);
									}else{
										BankAccountEditActivitiy.startActivity(getActivity(),dataModel,doctorDto);
									}
								}else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(getActivity());
								}else{
									ToastUtils.ToastShort(getContext(), dataModel.getErrorMsg());
								}
							}else {
								if (resultData == null) {
									ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
								}
							}
							LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
						}
					});
		}
	}

	/**
	 * 显示医生名片信息
	 */
	private void showErWeima() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The progress dialog has no title or message, and the callback dismisses it before it
		// handles any result.
		Global.progressDialog = ProgressDialog.show(getActivity(), null, null, true, true);
		RequestParams reqUrl = DataRequestUtils.getMyCradRequestParam(TAG, token);
		HttpTaskManager.startStringRequest(reqUrl,
				JsonParserFactory.parseBaseModel(DoctorCardDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (Global.progressDialog != null) {
							Global.progressDialog.dismiss();
						}
						if (resultCode == 200) {
							DoctorCardDataModel dataModel = (DoctorCardDataModel) resultData;
							if (dataModel.getState() == 1) {

								// The QR dialog opens only when the response carries a doctor
								// card; a state-1 response without one shows nothing.
								if (dataModel != null && dataModel.getDoctorCard() != null) {
									erWeiMaDlg = new ErWeiMaDlg(getActivity(),dataModel);
									erWeiMaDlg.show();
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
							}
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});
	}
	
	private void showDocStarLevelDialog(int starLevel){
		String content = null;
		// The three branches cover every integer, so content is always one of the three tips:
		// below 4, exactly 4, or above 4.
		if(starLevel < 4){
			content = getString(R.string.little_than_four_tips) ;
		}else if(starLevel == 4){
			content = getString(R.string.startlevel_equal_four_tips); 
		}else if(starLevel > 4){
			content = getString(R.string.bigger_than_four_tips); 
		}
				
		new SingleHintDlg(getContext(),content, getString(R.string.dialog_hint_title), getString(R.string.button_good),
			new SingleHintDlg.OnDialogclickListener() {
				@Override
				public void onButtonClick(int type, Dialog dialog) {
					// The dialog's single button only closes it; the type argument is not checked.
					dialog.dismiss();
				}
			}, R.layout.dialog_star_level_tips, true).show();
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
