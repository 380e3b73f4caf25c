/*
 * Shows a doctor's own profile and lets it be edited. Once the view is built, the profile is
 * fetched with the stored token, and the reply fills the text views, the red "empty" markers, the
 * certification label and the avatar. Sex, professional field and introduction open
 * MyInfoEditActivity, while the birthday is picked in a dialog and saved at once. The avatar goes
 * from camera or gallery to a crop activity, then to a private file, a multipart upload and
 * finally a "headImage" save of the returned path. Edits come back through a local broadcast
 * receiver that lives from onCreate to onDestroy, and the save and upload flows share the
 * process-wide Global.progressDialog.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.DoctorSingleDataModel;
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.DoctorCertificationActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.MyInfoEditActivity;
import com.beltato.client.ui.view.CircularImage;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

/**
 * @ClassName: MyInfoFragment
 * @Description: 个人信息页面
 * 
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Serves as the request tag for every HttpTaskManager request here, so onDestroy can stop them
	 * all by this tag; it is also passed to DoctorCertificationActivity and returned by
	 * getReqestTag.
	 */
	public static final String TAG = MyInfoFragment.class.getSimpleName();

	/**
	 * The three request codes keep the camera, gallery and crop results apart in onActivityResult.
	 */
	private final static int REQUEST_CAMERA = 30;// 相机拍照
	private final static int REQUEST_GALLERY = 31;// 图专 库选择
	private final static int REQUEST_RESIZE = 32; // 裁剪
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * One name for two different files: a file in the external storage root, used as camera and
	 * crop output, and a file in the app's private files directory, which is written from the
	 * cropped bitmap and uploaded.
	 */
	private static final String IMAGE_FILE_NAME = "ava_header.jpg"; // 存储当前的头像

	private static final int PHOTO_MAX = 10485760; // 10M-->10*1024*1024

	/* 头像相关 */
	private CircularImage headIcon;
	/* 页面输入框组件 */
	private TextView username_tv, sex_tv, birth_tv, hospital_tv, department_tv, level_tv, professional_tv, myinfos_tv,
			certification_status_tv;
	private ImageView professional_red_rod, myinfo_red_rod;
	private DatePickerDialog picker;
	/**
	 * Seed values handed to DatePickerDialog; onClick overwrites all three from birth_tv whenever
	 * it shows text.
	 */
	private int mYear = 1900;
	private int mMonth = 1;
	private int mDay = 1;
	/**
	 * The "yyyy-MM-dd" text built in onDateSet; the save callback reads it again to broadcast the
	 * new value.
	 */
	private String birthday;
	/**
	 * -2 until a profile reply arrives; the server values -1, 0, 1 and 2 pick a label, and 2 also
	 * blocks avatar changes.
	 */
	private int doctor_certification_state = -2;
	/**
	 * Set when the certification screen is opened and never cleared here, so from then on every
	 * onResume refetches the profile.
	 */
	private boolean isNeedRefresh = false;// 申请医师认证信息后，返回页面需要刷新

	private TitleBar mTitleBar;
	/**
	 * Replaced by an empty model before each fetch, so the professional and introduction taps see
	 * empty text until the reply lands.
	 */
	private DoctorModel doctorDto;
	private ImageView ivLine;

	/* 点击相关 */
	private RelativeLayout sex_layout, birth_layout, professional_layout, myinfos_layout;
	private RelativeLayout physician_certification_layout;

	/**
	 * @brief TextView控件，专业领域
	 */
	private TextView tvProfessionalContent;
	/** @brief TextView控件，个人简介 */
	private TextView tvMyInfosContent;

	/* 意图请求 */
	private int launcherFrom;

	/**
	 * Handle of the latest avatar upload, kept only so onDestroy can cancel it.
	 */
	private HttpHandler<String> uploadHandler;

	public static MyInfoFragment newInstance(Bundle arguments) {
		MyInfoFragment fragment = new MyInfoFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// The receiver is registered here and removed in onDestroy, so it keeps receiving while
		// another screen, such as MyInfoEditActivity, is in front.
		registerUpdateReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myinfo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initListener and the fetch callback both use the views that initView
		// looks up.
		initView(view);
		initListener();
		initParams();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i(TAG, "MyInfoFragment onResume()");
		// Refetches the whole profile on return, so a status changed on the certification screen
		// shows up.
		if (isNeedRefresh) {
			initParams();
		}
	}

	private void initParams() {
		// A fresh empty model stands in until the reply arrives; startHttpRequest reuses the
		// current launcherFrom.
		doctorDto = new DoctorModel();
		startHttpRequest(launcherFrom);
	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);

		mTitleBar.setTitleInfo(R.string.aboutus_myinfo_title, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		sex_layout = (RelativeLayout) view.findViewById(R.id.sex_layout);
		birth_layout = (RelativeLayout) view.findViewById(R.id.birth_layout);
		professional_layout = (RelativeLayout) view.findViewById(R.id.professional_layout);
		myinfos_layout = (RelativeLayout) view.findViewById(R.id.myinfos_layout);

		headIcon = (CircularImage) view.findViewById(R.id.icon_head);
		username_tv = (TextView) view.findViewById(R.id.tv_username);
		sex_tv = (TextView) view.findViewById(R.id.tv_sex);
		birth_tv = (TextView) view.findViewById(R.id.tv_birth);
		hospital_tv = (TextView) view.findViewById(R.id.tv_hospital);
		department_tv = (TextView) view.findViewById(R.id.tv_department);
		level_tv = (TextView) view.findViewById(R.id.tv_level);
		professional_tv = (TextView) view.findViewById(R.id.tv_professional);
		myinfos_tv = (TextView) view.findViewById(R.id.tv_myinfos);
		certification_status_tv = (TextView) view.findViewById(R.id.certification_status);
		physician_certification_layout = (RelativeLayout) view.findViewById(R.id.physician_certification_layout);
		professional_red_rod = (ImageView) view.findViewById(R.id.iv_professional_red_rod);
		myinfo_red_rod = (ImageView) view.findViewById(R.id.iv_myinfos_red_rod);
		tvProfessionalContent = (TextView) view.findViewById(R.id.tv_professional_content);
		tvMyInfosContent = (TextView) view.findViewById(R.id.tv_myinfos_content);
		ivLine = (ImageView) view.findViewById(R.id.iv_line);
	}

	/* 页面监听 */

	protected void initListener() {
		// Both the row layouts and the text views route to onClick; ids without a case there, such
		// as hospital_tv and department_tv, do nothing but log.
		headIcon.setOnClickListener(this);
		sex_layout.setOnClickListener(this);
		birth_layout.setOnClickListener(this);
		professional_layout.setOnClickListener(this);
		myinfos_layout.setOnClickListener(this);

		username_tv.setOnClickListener(this);
		sex_tv.setOnClickListener(this);
		birth_tv.setOnClickListener(this);
		hospital_tv.setOnClickListener(this);
		department_tv.setOnClickListener(this);
		professional_tv.setOnClickListener(this);
		myinfos_tv.setOnClickListener(this);
		physician_certification_layout.setOnClickListener(this);
	}

	/**
	 * Stores launcherFrom, which also decides the back-button branch, and then fetches.
	 */
	public void startHttpRequest(int launcherFrom) {
		this.launcherFrom = launcherFrom;
		// 请求网络数据
		getDoctorInfoRequest();
	}
	
	/** 标题栏左按钮事件源 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// MainActivity is started with 4 on every back press; a nonzero launcherFrom also
			// calls startActivityFromActive, and both branches finish the host activity.
			MainActivity.startActivity(getContext(), 4);
			if (launcherFrom != 0) {
				MainActivity.startActivityFromActive(getActivity(), 4);
				getActivity().finish();
			} else {
				getActivity().finish();
			}
		}
	};

	/**
	 * @category 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterUpdateReceiver();
		// Requests built with TAG are stopped by TAG; the head image upload is cancelled through its handler.
		HttpTaskManager.stop(TAG);
		if (uploadHandler != null) {
			uploadHandler.cancel();
		}
	}

	/* 网络请求 */

	private void getDoctorInfoRequest() {
		// The same "EXTRA_TOKEN" value authenticates all three requests in this fragment.
		String token = PersonalConfig.getString("EXTRA_TOKEN");

		HttpTaskManager.startStringRequest(DataRequestUtils.getDocInfoRequestParam(TAG, token),
				JsonParserFactory.parseBaseModel(DoctorDataModel.class), new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// 200 is the transport result. Inside the model, state 1 means success, -1
						// sends the user to login, and any other state is ignored without a
						// message.
						if (resultCode == 200) {
							DoctorDataModel dataModel = (DoctorDataModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel != null && dataModel.getDoctorDto() != null) {
									doctorDto = dataModel.getDoctorDto();
									// Each field is written only when the reply has a value, so
									// missing values leave the layout's default text in place.
									if (!StringUtils.isEmpty(doctorDto.getDoctorName())) {
										username_tv.setText(doctorDto.getDoctorName());
									}
									if (doctorDto.getSex() != null) {
										// Sex code 1 shows 男 and any other non-null code shows 女.
										sex_tv.setText(doctorDto.getSex() == 1 ? "男" : "女");
									}
									if (!StringUtils.isEmpty(doctorDto.getBirthday())) {
										birth_tv.setText(doctorDto.getBirthday());
									}
									if (doctorDto.getHospitalName() != null && !StringUtils.isEmpty(String.valueOf(doctorDto.getHospitalName()))) {
										hospital_tv.setText(String.valueOf(doctorDto.getHospitalName()));
									}
									if (!StringUtils.isEmpty(doctorDto.getDepartName())) {// 如果科室不为空，显示
																							// 科室和职级之间的分割线
										department_tv.setText(doctorDto.getDepartName());
										// The divider between department and level only appears
										// when a department is present.
										ivLine.setVisibility(View.VISIBLE);
									}

									if (!StringUtils.isEmpty(doctorDto.getDictinoaryName())) {
										level_tv.setText(doctorDto.getDictinoaryName());
									}

									// An empty professional field shows the red marker and hides
									// the content text; a filled one does the opposite. The
									// introduction below follows the same rule.
									if (StringUtils.isEmpty(doctorDto.getProfessional())) {
										professional_red_rod.setVisibility(View.VISIBLE);
										tvProfessionalContent.setVisibility(View.GONE);
									} else {
										professional_red_rod.setVisibility(View.GONE);
										tvProfessionalContent.setVisibility(View.VISIBLE);
										tvProfessionalContent.setText(doctorDto.getProfessional());
									}
									if (StringUtils.isEmpty(doctorDto.getIntroduction())) {
										myinfo_red_rod.setVisibility(View.VISIBLE);
										tvMyInfosContent.setVisibility(View.GONE);
									} else {
										myinfo_red_rod.setVisibility(View.GONE);
										tvMyInfosContent.setVisibility(View.VISIBLE);
										tvMyInfosContent.setText(doctorDto.getIntroduction());
									}
									// A status outside -1 to 2 leaves the label as it was, but the
									// value is still stored and checked by the avatar tap.
									doctor_certification_state = doctorDto.getDoctorCertificationStatus();
									if (doctor_certification_state == -1) {
										certification_status_tv.setText(R.string.certification_fail);
									} else if (doctor_certification_state == 0) {
										certification_status_tv.setText(R.string.uncertification);
									} else if (doctor_certification_state == 1) {
										certification_status_tv.setText(R.string.certification_ing);
									} else if (doctor_certification_state == 2) {
										certification_status_tv.setText(R.string.certification_success);
									}

									// The default head drawable is used while the image loads or
									// if no image is available.
									ImageLoaderHelper.getInstance(getActivity()).displayImage(
											doctorDto.getRealHeadImage(), headIcon, R.drawable.myinfo_head_default);

								}

							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
						} else {
							// Any non-200 result only shows the generic network error toast.
							ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});

	}

	@Override
	public void onClick(View view) {
		// These stay empty and style stays 0 for ids without a case, so the launch check at the
		// end does nothing for them.
		String value = "";
		String type = "";
		String title = "";
		int style = 0;
		switch (view.getId()) {
		case R.id.icon_head:
			// A fully certified doctor (state 2) only gets a toast and cannot change the avatar
			// here.
			if (doctor_certification_state == 2) {
				ToastUtils.ToastLong(getContext(), R.string.update_head_image_need_contact_server);
				return;
			}
			ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(
					new ChooseImageDialogFragment.OnDialogclickListener() {
						@Override
						public void onButtonClick(int type, DialogFragment dialog) {
							// The dialog reports 1 for the camera and 2 for the gallery; other
							// values leave the dialog open.
							switch (type) {
							case 1: //照相机，相机拍照
								chooseCamera();
								dialog.dismiss();
								break;
							case 2: //相册，图片库选择
								chooseLocalImage();
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			FragmentManager fm = getFragmentManager();
			chooseDialog.show(fm, ChooseImageDialogFragment.TAG);
			break;
		case R.id.tv_username:
			value = username_tv.getText().toString();
			// Style 1 is not in the launch check below, so tapping the name only logs it.
			style = 1;
			title = "姓名";
			break;
		case R.id.sex_layout:
		case R.id.tv_sex:
			value = sex_tv.getText().toString();
			type = "sex";
			style = 2;
			title = "性别";
			break;
		case R.id.birth_layout:
		case R.id.tv_birth:
			// The month from the shown date is lowered by one because DatePickerDialog takes a
			// zero-based month: a shown month of 3 becomes 2.
			if (!StringUtils.isEmpty(birth_tv.getText().toString())) {
				mYear = DateUtil.parseDate(birth_tv.getText().toString(), 1);
				mMonth = DateUtil.parseDate(birth_tv.getText().toString(), 2) - 1;
				mDay = DateUtil.parseDate(birth_tv.getText().toString(), 5);
			}
			picker = new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
			// The back key and taps outside do not close the picker.
			picker.setCancelable(false);
			picker.setCanceledOnTouchOutside(false);
			picker.show();

			break;
		case R.id.physician_certification_layout:
			// Flags a refetch for the next onResume; style 10 does not open the edit screen.
			isNeedRefresh = true;
			DoctorCertificationActivity.startActivity(getActivity(), doctor_certification_state, TAG);
			style = 10;
			break;
		case R.id.professional_layout:
			if (doctorDto != null) {
				// The value comes from doctorDto, not from the view, and is "" when the model has
				// no text.
				value = StringUtils.isEmpty(doctorDto.getProfessional()) ? "" : doctorDto.getProfessional();
			}
			type = "professional";
			style = 7;
			title = "专业领域";
			break;
		case R.id.myinfos_layout:
			if (doctorDto != null) {
				value = StringUtils.isEmpty(doctorDto.getIntroduction()) ? "" : doctorDto.getIntroduction();
			}
			type = "introduction";
			style = 9;
			title = "个人简介";
			break;
		default:
			break;
		}

		// Only styles 2, 3, 7 and 9 open MyInfoEditActivity; style 3 is never set in onClick
		// because the birthday goes through the picker.
		LogUtils.d(TAG, "content =================  " + value);
		// 性别、生日、专业领域、个人简介进入编辑页面
		if (style == 2
				|| style == 3
				|| style == 7
				|| style == 9)
			MyInfoEditActivity.startActivity(getActivity(), title, type, value, style);
	}

	/**
	 * Turns the picked date into zero-padded text and saves it at once, with no edit screen in
	 * between.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Worked example: year 1990, monthOfYear 4 and day 7 give month 5 and the text
			// "1990-05-07".
			int month = monthOfYear + 1;
			// 月、日不足两位时补零
			String monthText = month >= 10 ? String.valueOf(month) : "0" + month;
			String dayText = dayOfMonth >= 10 ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
			birthday = year + "-" + monthText + "-" + dayText;
			String type = "birthday";
			// The one-based month is passed on, so mMonth will hold it after a successful save.
			getSaveSingleMyInfoRequest(type, birthday, year, month, dayOfMonth);
		}
	};

	private void getSaveSingleMyInfoRequest(String type, String content, final int year, final int monthOfYear,
			final int dayOfMonth) {
		// The dialog is stored in the shared Global.progressDialog; the two true values make it
		// indeterminate and cancelable.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.wait_submit), true, true);
		String token = PersonalConfig.getString("EXTRA_TOKEN");

		HttpTaskManager.startStringRequest(
				DataRequestUtils.getUpdateMyInfoequestParam(TAG, token, type, content),
				JsonParserFactory.parseBaseModel(DoctorSingleDataModel.class), new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// The dialog is dismissed before any check, so every reply closes it.
						Global.progressDialog.dismiss();
						if (resultCode == 200) {
							DoctorSingleDataModel dataModel = (DoctorSingleDataModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel != null) {
									// The picker seeds change only once the server accepts the
									// value; onClick re-reads them from birth_tv anyway.
									mYear = year;
									mMonth = monthOfYear;
									mDay = dayOfMonth;
									// The view is not set here. The broadcast reaches this
									// fragment's own receiver, whose style 3 case writes birth_tv,
									// and any other local receiver for this action also sees it.
									Intent intent = new Intent("MYINFO_UPDATE_INTENT_ACTION");
									int style = 3;
									intent.putExtra("EXTRA_INPUT_STYLE", style);
									intent.putExtra("EXTRA_INPUT_CONTENT", birthday);
									LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(
											intent);

								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(),
											dataModel.getErrorMsg());
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							}
						} else {
							// On failure, a string error payload is shown as it is; a null payload
							// gets the generic toast.
							if (resultData == null)
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							else
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});

	}

	private void chooseLocalImage() {
		// Picks any image from external media; the result Uri is then handed to the crop step.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	private void chooseCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full photo to this external file, and onActivityResult reads
		// it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA: // 当选择拍照时调用
			// A success breaks to the super call; a cancel returns without calling super.
			if (resultCode == Activity.RESULT_OK) {
				File picture = new File(Environment.getExternalStorageDirectory() + File.separator + IMAGE_FILE_NAME);
				resizeImage(Uri.fromFile(picture));
				break;
			}
			return;
		case REQUEST_GALLERY: // 当照片选择时掉用
			// The gallery result needs both OK and a data Uri, otherwise the flow ends here.
			if (data != null && resultCode == Activity.RESULT_OK) {
				resizeImage(data.getData());
				break;
			}
			return;
		case REQUEST_RESIZE:// 当照片已经被裁剪
			// The result code is not checked here; showResizeImage ignores null data or missing
			// extras.
			showResizeImage(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void resizeImage(Uri uri) {
		try {
			// Uses the camera app's crop action; if no activity handles it, the exception is
			// logged and the avatar flow stops without a message.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			fillIntent(intent, uri);
			startActivityForResult(intent, REQUEST_RESIZE);
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		LogUtils.d(TAG, "REQUEST_CAMERA =======================" + " 222");
	}

	private void fillIntent(Intent intent, Uri uri) {
		try {
			// Asks for a square crop scaled to 320 by 320, returned as a bitmap under "data",
			// which showResizeImage reads; an output file is named as well.
			intent.putExtra("crop", "true"); // 如果支持剪切,该参数要设置成true
			intent.putExtra("aspectX", 1); // 裁剪的宽高比.[设置
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320); // 输出的宽度.[设置]
			intent.putExtra("outputY", 320); // 输出的高度.[设置]
			intent.putExtra("scale", true); // 支持缩放
			intent.putExtra("return-data", true); // 返回一个Bitmap.[设置]
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式.[设置]

			intent.putExtra("noFaceDetection", true); // no face detection
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
	}

	private void showResizeImage(Intent data) {
		if (data != null) {
			try {
				/* 取得剪切图片 */
				Bundle extras = data.getExtras();
				if (extras != null) { // 判断是否已经剪切
					// The bitmap returned under "data" is the only input; the crop output file is
					// not read.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// Writes the bitmap as JPEG at quality 100 into the private file;
						// saveHeaderBitmap then writes the same file again and starts the upload.
						FileOutputStream stream = getActivity().openFileOutput(IMAGE_FILE_NAME,
								Context.MODE_PRIVATE);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.close();
						/* 将裁剪的图片shi显示出来 */
						if (photo != null) {
							// The new avatar shows at once, before the upload or save has
							// finished.
							headIcon.setImageBitmap(photo);
						}
						saveHeaderBitmap(photo);
					}
				}
			} catch (IOException e) {
				LogUtils.e(TAG, "", e);
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}

	/**
	 * Exceptions are caught and logged inside, so the upload below starts even if the write
	 * failed.
	 */
	private void saveHeaderBitmap(Bitmap bm) throws IOException {

		FileOutputStream outStream = null;
		try {
			outStream = getActivity().openFileOutput(IMAGE_FILE_NAME,
					Context.MODE_PRIVATE);
			if (outStream != null) {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "", e);
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		} finally {
			// The stream is closed in finally, so it is released after a failed compress too.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					LogUtils.e(TAG, "", e);
				}
			}
		}
		LogUtils.d(TAG, "REQUEST_CAMERA =======================" + " 777");
		uploadLocalImageFile();
	}

	/**
	 * @brief 获取本地头像文件
	 */
	private File getAvatarFile() {
		// Resolves to the same private file that openFileOutput wrote, which is the path the
		// upload sends.
		File file = getActivity().getFilesDir();
		String path = file.getAbsolutePath();
		return new File(path + "/" + IMAGE_FILE_NAME);
	}

	private void uploadLocalImageFile() {
		// The token and fileType travel as query parameters, and the image travels as the
		// multipart "file" body part.
		String url = DataRequestUtils.getUploadUrl();
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		String mFileName = getAvatarFile().getAbsolutePath();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("fileType", "headImage");
		params.addBodyParameter("file", new File(mFileName));
		// This dialog is stored in the shared Global.progressDialog. It is dismissed by onFailure,
		// by a reply that is not a success, or by the headImage save callback, so it stays open
		// across both requests.
		Global.progressDialog = ProgressDialog.show(getActivity(), null,
				getActivity().getString(R.string.upload_ing), true, true);

		HttpUtils http = new HttpUtils();
		// The returned handler is kept so onDestroy can cancel an upload still in progress.
		uploadHandler = http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogUtils.d(TAG, "conn...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Only logs progress; the upload and reply phases are told apart by isUploading.
				if (isUploading) {
					LogUtils.d(TAG, "upload: " + current + "/" + total);
				} else {
					LogUtils.d(TAG, "reply: " + current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(TAG, "reply: " + responseInfo.result);
				UploadDataModel uploadModel = null;
				try {
					// Any parse exception is logged and leaves uploadModel null, which the checks
					// in finally handle.
					uploadModel = JsonParserFactory.parseStringJson(UploadDataModel.class, responseInfo.result);
				} catch (JSONException e) {
					LogUtils.e(TAG, "exception break out!!!", e);
				} catch (IOException e) {
					LogUtils.e(TAG, "exception break out!!!", e);
				} catch (Exception e) {
					LogUtils.e(TAG, "exception break out!!!", e);
				} finally {
					// These checks run in finally, so they also apply after a parse failure; every
					// early exit dismisses the shared dialog.
					if (uploadModel == null) {
						LogUtils.e(TAG, "uploadLocalVoiceFile uploadModel == null");
						Global.dismissProgressDialog();
						return;
					}

					if (uploadModel.getState() == -1) {
						Global.dismissProgressDialog();
						LoginActivity.startActivity(getActivity());
						return;
					}

					// A refused upload carries no path, so it stops here too.
					if (uploadModel.getState() != 1) {
						Global.dismissProgressDialog();
						ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
						return;
					}

					LogUtils.e(TAG, "uploadLocalVoiceFile uploadModel == " + responseInfo);
					// The stored value is the path and the name joined directly, for example
					// "/img/" and "a.jpg" give "/img/a.jpg".
					String content = uploadModel.getPath() + uploadModel.getRealName();
					// Chains into the one-argument save, which closes the dialog opened above.
					getSaveSingleMyInfoRequest(content);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// A failed upload only closes the dialog and logs; no message is shown.
				if (Global.progressDialog != null && Global.progressDialog.isShowing()) {
					Global.progressDialog.dismiss();
				}
				LogUtils.d(TAG, error.getExceptionCode() + ":" + msg);
			}
		});

	}

	/**
	 * Saves the uploaded image path as the profile's headImage and closes the upload progress
	 * dialog.
	 */
	private void getSaveSingleMyInfoRequest(String path) {
		String type = "headImage";
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getUpdateMyInfoequestParam(TAG, token, type, path),
				JsonParserFactory.parseBaseModel(DoctorSingleDataModel.class), new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (Global.progressDialog != null && Global.progressDialog.isShowing())
							Global.progressDialog.dismiss();
						if (resultCode == 200) {
							DoctorSingleDataModel dataModel = (DoctorSingleDataModel) resultData;
							if (dataModel.getState() == 1) {
								if (dataModel != null) {
									// 更新头像成功之后，发送广播全局刷新头像
									Intent intent = new Intent("HEADIMAGE_UPDATE_INTENT_ACTION");
									LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(
											intent);

								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(),
											R.string.network_error);
								}
							} else if (dataModel.getState() == -1) {
								// State -1 sends the user to login, as in the other requests.
								LoginActivity.startActivity(getActivity());
							}
						} else {
							if (resultData == null)
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							else
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
					}
				});

	}

	/* 广播接收 */
	public void registerUpdateReceiver() {
		// Edits from the edit screen and image-source choices arrive through these two actions.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("MYINFO_UPDATE_INTENT_ACTION");
		myIntentFilter.addAction("CHOOSE_IMAGE_INTENT_ACTION");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(mUpdateReceiver, myIntentFilter);
	}

	public void unRegisterUpdateReceiver() {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(mUpdateReceiver);
	}

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle;
			// Style codes map to views: 1 name, 2 sex, 3 birthday, 5 hospital, 6 department, 7
			// professional field, 9 introduction. Other codes are ignored.
			if ("MYINFO_UPDATE_INTENT_ACTION".equals(action)) {
				bundle = intent.getExtras();
				if (bundle != null) {
					int style = bundle.getInt("EXTRA_INPUT_STYLE");
					String content = bundle.getString("EXTRA_INPUT_CONTENT");
					switch (style) {
					case 1:
						username_tv.setText(content);
						break;
					case 2:
						// The edit screen sends sex as "1" for 男; any other value shows 女.
						content = "1".equals(content) ? "男" : "女";
						sex_tv.setText(content);
						break;
					case 3:
						if (!StringUtils.isEmpty(content))
							birth_tv.setText(content);
						break;
					case 5:
						hospital_tv.setText(content);
						break;
					case 6:
						department_tv.setText(content);
						break;
					case 7:
						// doctorDto is updated too, because the next tap on this row reads its
						// value from the model.
						doctorDto.setProfessional(content);
						tvProfessionalContent.setText(content);
						break;
					case 9:
						tvMyInfosContent.setText(content);
						doctorDto.setIntroduction(content);
						break;
					}
				}
			} else if ("CHOOSE_IMAGE_INTENT_ACTION".equals(action)) {
				bundle = intent.getExtras();
				if (bundle != null) {
					// Here 0 means camera and any other value means gallery, which differs from
					// the 1 and 2 used by the dialog callback.
					int type = bundle.getInt("EXTRA_CHOOSE_TYPE");
					if (type == 0) {
						chooseCamera();
					} else {
						chooseLocalImage();
					}
				}
			}
		}
	};

	@Override
	public String getReqestTag() {
		return TAG;
	}

	/**
	 * Changes the back-button branch and the value the next refetch passes to startHttpRequest.
	 */
	public void setLauncherFrom(int launcherFrom) {
		this.launcherFrom = launcherFrom;
	}

}
