/*
 * Edits one profile field; the title, server field type, current value and style arrive as extras.
 * Style 2 shows a male/female picker and keeps content as the code "1" or "2". Other styles show a
 * text box filled with the current value, plus sample text that can be long-pressed into a copy
 * popup. Saving sends the token, type and content through HttpTaskManager. On a successful reply,
 * a local "MYINFO_UPDATE_INTENT_ACTION" broadcast carries the style and content, and the screen
 * finishes.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorSingleDataModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.fragment.AboutmeFragment;
import com.beltato.client.ui.view.CopyPopWindow;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.ViewUtils;

public class MyInfoEditActivity extends BaseActivity {
	private static final String TAG = MyInfoEditActivity.class.getSimpleName();
	
	/**
	 * The incoming value is compared against these labels to preselect the picker.
	 */
	public static final String MALE = "男";
	public static final String WOMAN = "女";

	private TitleBar mTitleBar;
	private EditText edContent;
	private RelativeLayout edContentLayout;
	private String title;
	private String type;
	private String content;
	/**
	 * The style decides both the layout and the save path: 2 is the sex picker, while 7 and 9
	 * select which sample text is shown.
	 */
	private int style;
	private RelativeLayout sex_maleLayout;
	private RelativeLayout sex_femaleLayout;
	private ImageView icon_male;
	private ImageView icon_female;
	private CopyPopWindow popupWindow;
	private TextView tv_case;// 案例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_edit);
		// parseIntent must come first because initView reads title, style and content.
		parseIntent();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		popupWindow = new CopyPopWindow(this);
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWithRightText(title, R.drawable.icon_back, R.string.aboutus_consult_save, actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
		edContent = (EditText) findViewById(R.id.et_content);
		edContentLayout = (RelativeLayout) findViewById(R.id.input_content);
		sex_maleLayout = (RelativeLayout) findViewById(R.id.sex_male);
		sex_femaleLayout = (RelativeLayout) findViewById(R.id.sex_female);
		icon_male = (ImageView) findViewById(R.id.icon_male);
		icon_female = (ImageView) findViewById(R.id.icon_female);
		tv_case = (TextView) findViewById(R.id.tv_case);
		// style 2: sex selection
		if (style == 2) {
			ViewUtils.setVisibility(edContentLayout, View.GONE);
			ViewUtils.setVisibility(sex_maleLayout, View.VISIBLE);
			ViewUtils.setVisibility(sex_femaleLayout, View.VISIBLE);
			ViewUtils.setVisibility(tv_case, View.GONE);
			// The label becomes the code that is later sent. "男" gives "1"; any other value,
			// including null or "女", gives "2" with the female icon shown.
			if(MALE.equals(content)) {
				content = "1";
				ViewUtils.setVisibility(icon_male, View.VISIBLE);
				ViewUtils.setVisibility(icon_female, View.INVISIBLE);
			} else {
				content = "2";
				ViewUtils.setVisibility(icon_female, View.VISIBLE);
				ViewUtils.setVisibility(icon_male, View.INVISIBLE);
			}
		} else {
			edContent.setText(content);
			ViewUtils.setVisibility(edContentLayout, View.VISIBLE);
			ViewUtils.setVisibility(sex_maleLayout, View.GONE);
			ViewUtils.setVisibility(sex_femaleLayout, View.GONE);
			ViewUtils.setVisibility(tv_case, View.VISIBLE);
			// Styles other than 7 and 9 keep whatever sample text the layout holds.
			if (style == 7) {
				tv_case.setText(getResources().getString(R.string.professional_field_case));
			} else if (style == 9) {
				tv_case.setText(getResources().getString(R.string.individual_resume_case));
			}
		}
	}

	@Override
	protected void initListener() {
		sex_maleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.setVisibility(icon_male, View.VISIBLE);
				ViewUtils.setVisibility(icon_female, View.INVISIBLE);
				// Each choice overwrites content with its code, and the save button sends content
				// as is.
				content = "1";
			}
		});

		sex_femaleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtils.setVisibility(icon_female, View.VISIBLE);
				ViewUtils.setVisibility(icon_male, View.INVISIBLE);
				content = "2";
			}
		});
		
		tv_case.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				popupWindow.setContent(tv_case.getText().toString());
				popupWindow.showAsDropDown(tv_case);
				// Returning false leaves the long click unconsumed after the popup is shown.
				return false;
			}
		});
	}
	
	private void parseIntent() {
		Bundle cacheBundle = this.getIntent().getExtras();
		// Without extras, the strings stay null and style stays 0, which gives the text-box
		// layout.
		if (cacheBundle != null) {
			title = cacheBundle
					.getString("EXTRA_INPUT_TITLE");
			content = cacheBundle
					.getString("EXTRA_INPUT_CONTENT");
			style = cacheBundle.getInt("EXTRA_INPUT_STYLE");
			type = cacheBundle.getString("EXTRA_INPUT_TYPE");
		}
		
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyInfoEditActivity.this.finish();
		}
	};
	
	View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker path skips the emptiness check because content was set to "1" or "2" in
			// initView.
			if (style == 2) {
				getSaveSingleMyInfoRequest();
			} else {
				// The text box is read only at save time; an empty entry shows a toast and sends
				// no request.
				content = edContent.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.ToastShort(
							getApplicationContext(),
							"输入内容不能为空");
				} else {
					getSaveSingleMyInfoRequest();
				}
			}
		}
	};

	private void getSaveSingleMyInfoRequest() {
		LogUtils.d(TAG, "type =========== " + type);
		LogUtils.d(TAG, "content =========== " + content);
		
		// The token is read from PersonalConfig under "EXTRA_TOKEN" at each save.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getUpdateMyInfoequestParam(TAG, token, type, content),
				JsonParserFactory.parseBaseModel(DoctorSingleDataModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Only code 200 with a parsed model counts as success. Code 200 with a
						// null model, or any other code with null data, shows the network error.
						// Any other code with data shows that data, cast to String, as the
						// message.
						if (resultCode == 200) {
							DoctorSingleDataModel dataModel = (DoctorSingleDataModel) resultData;
							if (dataModel != null) {
								// Receivers get the style plus the saved content, the code "1"/"2"
								// for style 2, to update their display without refetching.
								Intent intent = new Intent("MYINFO_UPDATE_INTENT_ACTION");
								intent.putExtra("EXTRA_INPUT_STYLE", style);
								intent.putExtra("EXTRA_INPUT_CONTENT", content);
								LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(intent);
								if (style == 7 || style == 9) {
									// For styles 7 and 9 a static flag on AboutmeFragment is
									// raised, in addition to the broadcast.
									AboutmeFragment.getDoctorInfo = true;
								}
								// The screen closes only on success; on failure it stays open so
								// the user can retry.
								MyInfoEditActivity.this.finish();
							} else {
								ToastUtils
										.ToastShort(
												getContext()
														.getApplicationContext(),
										R.string.network_error);
							}
						} else if (resultData == null) {
							ToastUtils
									.ToastShort(
											getContext().getApplicationContext(),
											R.string.network_error);
						} else {
							ToastUtils
									.ToastShort(
											getContext().getApplicationContext(),
											(String) resultData);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}

				});
	}
	
	public static void startActivity(Context context, String title,
			String type, String value, int style) {
		if (context != null) {
			// With a null context nothing is started. The value becomes the initial content, and
			// style selects the layout described above.
			context.startActivity(IntentTools.getMyEditInfoIntent(context, title, type, value, style));
		}
	}
}
