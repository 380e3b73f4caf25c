/*
 * Shows the details of one withdrawal record in a WithDrawDetailFragment. parseIntent takes the
 * fragment registered under WithDrawDetailFragment.TAG or builds one from the extras. In both
 * cases it then hands the fragment the DoctorWithdrawDto read from the "doctorwithdrawdto" extra.
 * initView adds the fragment to R.id.fragment_withdraw_detail only if none is registered yet.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltato.client.R;
import com.beltato.client.model.DoctorWithdrawDto;
import com.beltato.client.ui.fragment.WithDrawDetailFragment;
import com.beltato.client.util.IntentTools;

public class WithDrawDetailActivity extends BaseActivity {
	private static final String TAG = WithDrawDetailActivity.class
			.getSimpleName();
	private WithDrawDetailFragment withDrawDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_detail);
		parseIntent();
		initView();
		initListener();
	}

	private void parseIntent() {
		Bundle cacheBundle = getIntent().getExtras();
		withDrawDetailFragment = (WithDrawDetailFragment) getSupportFragmentManager()
				.findFragmentByTag(WithDrawDetailFragment.TAG);
		if (withDrawDetailFragment == null) {
			withDrawDetailFragment = WithDrawDetailFragment
					.getNewInstance(cacheBundle);
		}
		// The record is set on both paths, so even a restored fragment receives the dto from the
		// current intent and not just from its saved arguments.
		DoctorWithdrawDto mDoctorWithdrawDto = (DoctorWithdrawDto) cacheBundle
				.getSerializable("doctorwithdrawdto");
		withDrawDetailFragment.setDoctorWithdrawDto(mDoctorWithdrawDto);
	}

	@Override
	protected void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// A registered fragment is the same one parseIntent already configured, so no transaction
		// is needed.
		if (fm.findFragmentByTag(WithDrawDetailFragment.TAG) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_withdraw_detail, withDrawDetailFragment,
				WithDrawDetailFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {

	}

	public static void startActivity(Context context,
			DoctorWithdrawDto doctorWithdrawDto) {
		// A null context is ignored instead of starting anything.
		if (context != null) {
			context.startActivity(IntentTools.startWithDrawDetailActivitiy(
					context, doctorWithdrawDto));
		}
	}
}
