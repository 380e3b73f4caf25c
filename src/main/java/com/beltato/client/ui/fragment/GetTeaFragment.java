/*
 * Inflates the insurance layout; its init methods are empty, so it binds no views and starts no
 * request. Its request tag is TAG, the same tag onDestroy hands to HttpTaskManager.stop.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.ui.InsuranceDetailActivity;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;

public class GetTeaFragment extends BaseFragment {
	public static final String TAG = GetTeaFragment.class.getSimpleName();

	private TitleBar mTitleBar;
	private TextView tvTitle;
	private EditText etIdNumber;
	private CheckBox cbCheck;
	private TextView tvUserAgreement;
	private TextView tvInSure;
	private TextView tvDescLong;
	private ImageButton btMore;

	private TextView tvDescShort;
	private FrameLayout flyDesc;
	private TextView tvContent;
	private PullListMaskController mViewController;

	private boolean isInit = false;

	private boolean isShowShortText = true;

	/**
	 * The bundle becomes the fragment arguments, but nothing shown here reads them back.
	 */
	public static GetTeaFragment newInstance(Bundle bundle) {
		GetTeaFragment fragment = new GetTeaFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_insurance_no_get, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All three init steps are empty, so nothing depends on their order yet.
		initView(view);
		initListener();
		initParams();
	}

	private void initParams() {
	}

	private void initView(View view) {
	}

	protected void initListener() {

	}

	/**
	 * Finishes the host activity when clicked. The host must be an InsuranceDetailActivity, or the
	 * cast throws; a detached fragment only logs.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InsuranceDetailActivity activity = (InsuranceDetailActivity) getActivity();
			if (null == activity) {
				LogUtils.d(TAG, "msgActivity == null!!!!");
			} else {
				activity.finish();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpTaskManager.stop(TAG);
	}

	@Override
	public String getReqestTag() {
		// Unlike the gift-bag fragments, this one reports TAG rather than null.
		return TAG;
	}

}
