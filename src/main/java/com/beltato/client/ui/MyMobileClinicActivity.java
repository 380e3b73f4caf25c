/*
 * Shows a doctor's mobile clinic page: a header filled from the DoctorModel passed in the
 * launching intent, three tab fragments in a pager, a share button, and a button that switches the
 * header background between a custom image and the default. onCreate reads the views and the
 * doctor, starts the share-card request, fills the header, then attaches listeners. A new
 * background goes through several steps. The dress-up tap opens a chooser, and the camera or
 * gallery result reaches onActivityResult. The image is then scaled and saved,
 * uploadLocalImageFile posts it, and saveBackground stores the returned server path and flips
 * isDefault. Requests share the static Global.progressDialog, and EventBus registration follows
 * onResume/onPause.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.ShareCardDataModel;
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.adapter.BasePagerAdapter;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.fragment.ChooseImageDialogFragment;
import com.beltato.client.ui.fragment.DoctorDynamicFragment;
import com.beltato.client.ui.fragment.MyMobileClinicFragment;
import com.beltato.client.ui.fragment.PatientEvaluateFragment;
import com.beltato.client.ui.view.CircularImage;
import com.beltato.client.ui.view.DragTopLayout;
import com.beltato.client.ui.view.MyViewPager;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.BitmapUtils;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Handles clicks on the share layout and the dress-up label; the tab buttons and the title back
 * button use their own listener fields.
 */
public class MyMobileClinicActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = MyMobileClinicActivity.class.getSimpleName();
	/**
	 * Request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CAMERA = 30;
	private static final int REQUEST_GALLERY = 31;
	/**
	 * Used both as the camera output file on external storage and as the name the chosen bitmap is
	 * saved under; chooseCamera and onActivityResult must build the same path from it.
	 */
	private static final String CLINIC_BACKGROUD_FILE_NAME = "clinic_backgroud.jpg"; // 拍照缓存文件名称
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private TitleBar mTitleBar;
	private TextView tv_nickname;
	private TextView tv_hospital_name;
	private TextView tv_departments;
	private TextView tv_doctor_title;
	private TextView tv_position_name;
	private CircularImage ci_icon_head;
	private TextView tv_dress_up;
	private ImageView iv_mobile_clinics_bg;
	private RatingBar rb_doc_startlevel;
	private DoctorModel doctorDto;
	private DragTopLayout dragLayout;
	private RelativeLayout rl_share_mobile_clinic_layout;
	private MyViewPager myPagerTab;
	private View v_hint_1;
	private View v_hint_2;
	private View v_hint_3;
	private Button btn_1;
	private Button btn_2;
	/**
	 * First tab fragment; its FragmentManager hosts the image chooser dialog, so the dress-up
	 * chooser does nothing while it is null.
	 */
	public MyMobileClinicFragment mMyMobileClinicFragment;
	private LinearLayout lyTitle;
	private Button btn_3;
	private BasePagerAdapter mPagerAdapter;
	ArrayList<String> itemList = new ArrayList<String>();
	/**
	 * Stays null until the share-card request returns state 1; while null, tapping share shows a
	 * toast instead of opening the share board.
	 */
	private ShareCardDataModel mShareCardDataModel;
	/**
	 * True while the header shows the default background: a dress-up tap then opens the chooser,
	 * otherwise it restores the default. setView sets it from the background file name, and
	 * saveBackground updates it on success.
	 */
	private boolean isDefault = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_clinics);
		// initView must run first because it reads doctorDto, which setView in initData needs;
		// listeners are attached last.
		initView();
		initData();
		initListener();
	}

	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so Boolean events are only received while
		// the page is in the foreground; keep the two calls paired.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * EventBus delivers posted Boolean events to this onEvent method; the value switches the drag
	 * layout's touch mode.
	 */
	public void onEvent(Boolean touchMode){
		dragLayout.setTouchMode(touchMode);
    }	

	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.my_mobile_clinic,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_departments = (TextView) findViewById(R.id.tv_departments);
		tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
		tv_position_name = (TextView) findViewById(R.id.tv_position_name);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		ci_icon_head = (CircularImage) findViewById(R.id.ci_icon_head);
		tv_dress_up = (TextView) findViewById(R.id.tv_dress_up);
		iv_mobile_clinics_bg = (ImageView) findViewById(R.id.iv_mobile_clinics_bg);
		rb_doc_startlevel = (RatingBar) findViewById(R.id.rb_doc_startlevel);
		dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		rl_share_mobile_clinic_layout = (RelativeLayout) findViewById(R.id.rl_share_mobile_clinic_layout);
		Intent intent = getIntent();
		// May be null if the extra is missing; setView then leaves the header untouched, and each
		// tab fragment receives the same object in its bundle.
		doctorDto = (DoctorModel) intent
				.getSerializableExtra("EXTRA_DOCTOR_INFO");

		Bundle userInfo = new Bundle();
		userInfo.putSerializable("EXTRA_DOCTOR_INFO", doctorDto);
		
		// Needs the bundle built above, so the doctor must be read before the pager is set up.
		initTabViewPager(userInfo);
	}

	private void initData() {
		getShareCardRequest();
		setView();
	}

	protected void initListener() {
		tv_dress_up.setOnClickListener(this);
		rl_share_mobile_clinic_layout.setOnClickListener(this);
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Does nothing when context is null; the intent itself is built by IntentTools.
	 */
	public static void startActivity(Context context, DoctorModel doctorDtoInfo) {
		if (context != null) {
			context.startActivity(IntentTools.startMyMobileClinicActivity(
					context, doctorDtoInfo));
		}
	}

	private void initTabViewPager(Bundle userInfo) {
		myPagerTab = (MyViewPager) findViewById(R.id.vp_my);
		lyTitle = (LinearLayout) findViewById(R.id.ly_title);
		v_hint_1 = findViewById(R.id.v_hint_1);
		v_hint_2 = findViewById(R.id.v_hint_2);
		v_hint_3 = findViewById(R.id.v_hint_3);
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_3 = (Button) findViewById(R.id.btn_3);
		
		// 默认选中
		v_hint_1.setBackgroundColor(getResources().getColor(R.color.c_ff3742));
		btn_1.setTextColor(getResources().getColor(
				R.color.tab_pager_title_textcolor_selected));

		lyTitle.setVisibility(View.VISIBLE);
		
		mPagerAdapter = new BasePagerAdapter(MyMobileClinicActivity.this);
		myPagerTab.setAdapter(mPagerAdapter);

		myPagerTab.removeAllViews();
		mMyMobileClinicFragment = MyMobileClinicFragment
				.newInstance(userInfo);
				
		// Tabs are added in the order 0, 1, 2; mainViewPageClickListener and onPageSelected use
		// the same indexes, so all three must change together.
		mPagerAdapter.addTab(mMyMobileClinicFragment);
		mPagerAdapter.addTab(PatientEvaluateFragment.newInstance(userInfo));
		mPagerAdapter.addTab(DoctorDynamicFragment.newInstance(userInfo));

		btn_1.setText(getString(R.string.doctor_synopsis));
		btn_2.setText(getString(R.string.patient_evaluate));
		btn_3.setText(getString(R.string.doctor_dynamic));

		btn_1.setOnClickListener(mainViewPageClickListener);
		btn_2.setOnClickListener(mainViewPageClickListener);
		btn_3.setOnClickListener(mainViewPageClickListener);

		myPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All three tabs are reset to normal first, and a background of 0 clears each
				// hint, so only the selected tab stays highlighted.
				btn_1.setTextColor(getResources().getColor(
						R.color.tab_pager_title_textcolor_normal));
				btn_2.setTextColor(getResources().getColor(
						R.color.tab_pager_title_textcolor_normal));
				btn_3.setTextColor(getResources().getColor(
						R.color.tab_pager_title_textcolor_normal));
				v_hint_1.setBackgroundColor(0);
				v_hint_2.setBackgroundColor(0);
				v_hint_3.setBackgroundColor(0);

				switch (position) {
				case 0:
					btn_1.setTextColor(getResources().getColor(
							R.color.tab_pager_title_textcolor_selected));
					v_hint_1.setBackgroundColor(getResources().getColor(
							R.color.c_ff3742));
					break;
				case 1:
					btn_2.setTextColor(getResources().getColor(
							R.color.tab_pager_title_textcolor_selected));
					v_hint_2.setBackgroundColor(getResources().getColor(
							R.color.c_ff3742));
					break;
				case 2:
					btn_3.setTextColor(getResources().getColor(
							R.color.tab_pager_title_textcolor_selected));
					v_hint_3.setBackgroundColor(getResources().getColor(
							R.color.c_ff3742));
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	View.OnClickListener mainViewPageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Attached only to the three tab Buttons (a Button is a TextView), which are matched
			// by identity.
			TextView clickTextView = (TextView) v;

			if (clickTextView == btn_1) {
				myPagerTab.setCurrentItem(0);
			} else if (clickTextView == btn_2) {
				myPagerTab.setCurrentItem(1);
			} else if (clickTextView == btn_3) {
				myPagerTab.setCurrentItem(2);
			}

		}
	};

	private void getShareCardRequest() {
		// Stored in Global so the callback can dismiss it; the last argument lets the user cancel
		// the dialog.
		Global.progressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading), true, true);
		String token = PersonalConfig
				.getString("EXTRA_TOKEN");		
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getShareCardInfoParam(TAG,token),
				JsonParserFactory.parseBaseModel(ShareCardDataModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// On 200: state 1 keeps the model for sharing, -1 opens login, and any
						// other state shows the server message. On other codes, a null resultData
						// gives a generic network error; otherwise resultData is shown as a
						// message string.
						if (resultCode == 200) {
							ShareCardDataModel dataModel = (ShareCardDataModel) resultData;
							if (dataModel != null) {
								if (dataModel.getState() == 1) {															
									mShareCardDataModel = dataModel;									
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(MyMobileClinicActivity.this);
								} else {
									ToastUtils.ToastShort(MyMobileClinicActivity.this,dataModel.getErrorMsg());
								}
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										(String) resultData);
							}
						}
						// Dismissed on every path, including a 200 with a null model.
						Global.progressDialog.dismiss();
					}
				});
	}

	public void setView() {
		if (doctorDto != null) {
			// Each text is set only when non-empty, so the layout's own text stays otherwise.
			if (!StringUtils.isEmpty(doctorDto.getDoctorName())) {
				tv_nickname.setText(doctorDto.getDoctorName());
			}
			if (!StringUtils.isEmpty(doctorDto.getHospitalName())) {
				tv_hospital_name.setText(doctorDto.getHospitalName());
			}
			if (!StringUtils.isEmpty(doctorDto.getDepartName())) {
				tv_departments.setText(doctorDto.getDepartName());
			}
			if (!StringUtils.isEmpty(doctorDto.getDictinoaryName())) {
				tv_doctor_title.setText(doctorDto.getDictinoaryName());
			}
			if (!StringUtils.isEmpty(doctorDto.getPositionName())) {
				tv_position_name.setText(" | " + doctorDto.getPositionName());
			}
			int startLevel;
			// Star levels 1 to 3 are shown as 3; 0, negative values and 4 or more pass through,
			// e.g. 2 gives 3 and 5 gives 5.
			if (doctorDto.getStarLevel() < 4 && doctorDto.getStarLevel() > 0) {
				startLevel = 3;
			} else {
				startLevel = doctorDto.getStarLevel();
			}
			rb_doc_startlevel
					.setRating(startLevel);
			// The default is detected by file name only. An empty URL, or one whose last segment
			// is background_default_image.jpg, counts as default; ".../bg/abc.jpg" gives
			// "abc.jpg", so the button offers to restore.
			String fileName=getFileName(doctorDto.getBackgroundImage());
			if(!"background_default_image.jpg".equals(fileName)){
				isDefault=false;				
				tv_dress_up.setText(getString(R.string.recover_bg));
			}else{
				isDefault=true;
				tv_dress_up.setText(getString(R.string.dress_up_bg));
			}
			ImageLoaderHelper.getInstance(this).displayImage(
					doctorDto.getBackgroundImage(), iv_mobile_clinics_bg,
					R.drawable.mobile_clinics_bg);
			ImageLoaderHelper.getInstance(this).displayImage(
					doctorDto.getRealHeadImage(), ci_icon_head,
					R.drawable.myinfo_head_default);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_share_mobile_clinic_layout:
			shareCartToFriend(mShareCardDataModel);
			break;

		case R.id.tv_dress_up:
		// With a custom background, the tap restores the default by saving an empty path with no
		// progress dialog; otherwise it opens the camera/gallery chooser.
		if(!isDefault){
			saveBackground("","",false);
		}else{
			if (mMyMobileClinicFragment != null) {
				FragmentManager fm = mMyMobileClinicFragment
					.getFragmentManager();
			ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(
					new ChooseImageDialogFragment.OnDialogclickListener() {
						@Override
						public void onButtonClick(int type, DialogFragment dialog) {
							// Type 1 is the camera and 2 the gallery; any other type leaves the
							// dialog open.
							switch (type) {
							// 从相机选择
							case 1:
								chooseCamera();
								dialog.dismiss();

							break;
							// 从相册选择
							case 2:
								chooseLocalImage();
								dialog.dismiss();
								break;

							default:
								break;
							}
						}
					});
			chooseDialog.show(fm, ChooseImageDialogFragment.TAG);
			}
		  }
		break;
		default:
			break;
		}
	}

	/**
	 * path is the server path to store (empty to restore the default). filePath only picks the
	 * success branch: non-empty means custom, empty means default. isDialogShow is true only after
	 * an upload, which left Global.progressDialog showing.
	 */
	private void saveBackground(final String path,final String filePath,final boolean isDialogShow) {
		String token = PersonalConfig
				.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.saveBackground(TAG, token,path),
				JsonParserFactory.parseBaseModel(BaseModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Closed before the result is checked, so the upload dialog goes away on
						// every outcome; a restore call showed no dialog and must not dismiss one.
						if(isDialogShow){
							Global.progressDialog.dismiss();
						}
						if (resultCode == 200) {
							BaseModel dataModel = (BaseModel) resultData;
							if (dataModel.getState() == 1) {
								// This static flag is set on every successful save, whether a
								// custom image was stored or the default restored.
								AboutmeFragment.getDoctorInfo=true;
								if(!StringUtils.isEmpty(filePath)){
									tv_dress_up.setText(getString(R.string.recover_bg));
									ToastUtils.ToastShort(MyMobileClinicActivity.this,
											R.string.bg_upload_success);
									isDefault=false;
								}else{
									// On restore, the bundled drawable is set directly instead of
									// reloading from the server.
									iv_mobile_clinics_bg.setImageResource(R.drawable.mobile_clinics_bg);
									ToastUtils.ToastShort(MyMobileClinicActivity.this,
											R.string.bg_recover_default);
									tv_dress_up.setText(getString(R.string.dress_up_bg));
									isDefault=true;
								}																
							} else if(dataModel.getState() == -1) {
								LoginActivity.startActivity(MyMobileClinicActivity.this);
							}else{
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										dataModel.getErrorMsg());
							}							
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										(String) resultData);
							}
						}
					}
				});
	}

	/**
	 * filePath is a name resolved under the app's internal files directory by getAvatarFile; the
	 * token and file type go in the query string and the file as a body parameter of a POST.
	 */
	private void uploadLocalImageFile(final String filePath) {
		String uploadUrl = DataRequestUtils.getUploadUrl();
		String token = PersonalConfig
				.getString("EXTRA_TOKEN");
		String mFileName = getAvatarFile(filePath).getAbsolutePath();
		String type = "background";

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("fileType", type);
		params.addBodyParameter("file", new File(mFileName));
		// Shown before sending. Each failure branch below dismisses it; on success it is left open
		// for saveBackground, called with isDialogShow true, to close.
		Global.progressDialog = ProgressDialog.show(MyMobileClinicActivity.this,
				null, getString(R.string.upload_ing), true, true);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LogUtils.d(TAG, "conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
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
						// 文件上传返回数据处理
						try {
							uploadModel = JsonParserFactory.parseStringJson(
									UploadDataModel.class, responseInfo.result);

						} catch (JSONException e) {
							LogUtils.e(TAG, "exception break out!!!", e);
						} catch (IOException e) {
							LogUtils.e(TAG, "exception break out!!!", e);
						} catch (Exception e) {
							LogUtils.e(TAG, "exception break out!!!", e);
						} finally {
							if (uploadModel == null) {
								LogUtils.e(TAG,
										"uploadLocalVoiceFile uploadModel == null");
								Global.progressDialog.dismiss();
								ToastUtils.ToastShort(MyMobileClinicActivity.this,
										R.string.network_error);
							} else {
								// 跳转到登录界面
								if (uploadModel.getState() == -1) {
									Global.progressDialog.dismiss();
									LoginActivity.startActivity(MyMobileClinicActivity.this);
								} else if (uploadModel.getState() != 1) {
									Global.progressDialog.dismiss();
									ToastUtils.ToastShort(MyMobileClinicActivity.this,
											R.string.network_exception_try_again_later);
								} else {

								LogUtils.e(TAG,
										"uploadLocalVoiceFile uploadModel == "
												+ responseInfo);
								// Server directory and stored name are joined as-is, e.g.
								// "/upload/bg/" and "x.jpg" give "/upload/bg/x.jpg".
								String path = uploadModel.getPath()
										+ uploadModel.getRealName();								
								// A non-empty filePath makes saveBackground mark the background
								// custom, and true makes it close the upload dialog.
								saveBackground(path,filePath,true);
								}

							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d(TAG, error.getExceptionCode() + ":" + msg);
						// Transport failures also close the shared dialog before the toast.
						Global.progressDialog.dismiss();
						ToastUtils.ToastShort(MyMobileClinicActivity.this,
								R.string.network_error);
					}
				});
	}

	/**
	 * 从相册中选择
	 */
	private void chooseLocalImage() {
		// Picks from external image content; the chosen Uri comes back in onActivityResult as
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 从相机中选择
	 */
	private void chooseCamera() {
		// The camera writes the full image to a fixed external-storage file, so onActivityResult
		// reads that file instead of the returned intent.
		Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");
		i_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						CLINIC_BACKGROUD_FILE_NAME)));
		startActivityForResult(i_camera, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// Rebuilt the same way as chooseCamera's output file, so both must use the same
				// directory and name.
				File mFile2 = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ CLINIC_BACKGROUD_FILE_NAME);
				Uri uri2 = Uri.fromFile(mFile2);
				showResizeCameraImageNoCrop(iv_mobile_clinics_bg, uri2, CLINIC_BACKGROUD_FILE_NAME);
				break;
			case REQUEST_GALLERY:
				// A gallery result without data returns early and skips the super call.
				if(data!=null){
					showResizeLocalImageNoCrop(iv_mobile_clinics_bg, data.getData(), CLINIC_BACKGROUD_FILE_NAME);	
				} else {
					return;
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/* 将选择的图片显示出来并上传，不裁切 */
	public void showResizeLocalImageNoCrop(ImageView iv, Uri uri, String fileName) {
		// Resolves the Uri to a file path, decodes it, shows it, saves a copy under fileName and
		// uploads that copy; on an I/O error the trace is printed and nothing is uploaded.
		String localImagePath = new UploadImageUtil(this).getLocalImagePath(this,
				uri);
		try {
			Bitmap bm = BitmapUtils.getBitmap(localImagePath);
			iv.setImageBitmap(bm);
			String fileNameTemp = BitmapUtils.saveBitmap(MyMobileClinicActivity.this,
					fileName, bm);
			uploadLocalImageFile(fileNameTemp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* 将拍摄的照片显示出来,照片显示到固定大小 ，压缩*/
	private void showResizeCameraImageNoCrop(ImageView iv, Uri uri, String fileName) {

		ContentResolver resolver = getContentResolver();
		Bitmap photo;
		try {
			// The photo is scaled to one fifth of each side, e.g. 4000×3000 becomes 800×600 (1/25
			// of the pixels). The full-size bitmap is recycled once the small copy exists, and an
			// OutOfMemoryError only shows a toast.
			photo = MediaStore.Images.Media.getBitmap(resolver, uri);
			if (photo != null) {
				Bitmap smallBitmap = BitmapUtils.zoomBitmap(photo,
						photo.getWidth() / 5, photo.getHeight() / 5);
				if (photo != null) {
					photo.recycle();
				}				
				iv.setImageBitmap(smallBitmap);
				String fileNameTemp = BitmapUtils.saveBitmap(MyMobileClinicActivity.this,
						fileName, smallBitmap);
				uploadLocalImageFile(fileNameTemp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			ToastUtils.ToastShort(this, "图片过大！");
		}
	}

	/**
	 * 获取文件
	 * 
	 * @param fileName
	 *            保存到本地的文件名
	 */
	private File getAvatarFile(String fileName) {
		// Builds the path as internal files directory + separator + the given name.
		File file = getFilesDir();
		String path = file.getAbsolutePath();
		return new File(path + File.separator + fileName);
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is no slash (lastIndexOf
	 * gives -1). An empty value maps to the default name, so a missing background counts as
	 * default.
	 */
	public  String getFileName(String pathAndName){
		String fileName;
		if(StringUtils.isEmpty(pathAndName)){
			fileName="background_default_image.jpg";
		}else{
			int start=pathAndName.lastIndexOf("/");	
			fileName = pathAndName.substring(start + 1);
		}		
		return fileName;
	}

	class DirectWebViewClient extends WebViewClient {
		/**
		 * Returning true tells the WebView the host handled the URL, so it never loads navigated
		 * links itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView wView, String url) {
			return true;
		}
	}
	
	private void shareCartToFriend(ShareCardDataModel shareCardDataModel) {
		// Shares only once the share-card data has loaded, using its content, title, head image
		// and share URL.
		if (shareCardDataModel != null) {
			ShareService share = new ShareService(this);
			String shareContent = shareCardDataModel.getConent();
			String imageURL = shareCardDataModel.getHeadimage();
			share.configUMShare(this, shareContent,
					shareCardDataModel.getTitle(), imageURL,
					shareCardDataModel.getShareurl());
			share.openShareBoard();
		} else {
			ToastUtils.ToastShort(this, R.string.network_exception_try_again_later);
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Mirrors the registration in onResume.
		EventBus.getDefault().unregister(this);
	}
}
