/*
 * Shows a list of banks and returns the tapped one to the calling activity. The host must call
 * setBankList(list), setSelectedName and setRequestTAG before the view is created, because
 * onViewCreated builds the adapter and hands it the stored list and name at once. A tap puts the
 * chosen BankDtoModel under "bankdata" in a result intent, sets RESULT_OK and finishes the
 * activity. This happens only when requestTAG matches one of the two known caller tags; otherwise
 * the tap does nothing. HTTP requests under this fragment's TAG are stopped on destroy.
 */
package com.beltato.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.model.BankDtoModel;
import com.beltato.client.ui.adapter.SelectAdapter;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;

import java.util.ArrayList;

public class BankSelectFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = BankSelectFragment.class.getSimpleName();
	private String selectedName;
	private ArrayList<BankDtoModel> bankList;
	private ListView lvBank;
	private TitleBar mTitleBar;
	private String requestTAG;

	/**
	 * The back arrow in the title bar closes the hosting activity without setting a result.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			getActivity().finish();
		}
	};
	private SelectAdapter adapter;

	/** *****************Open Api************************ */
	public static BankSelectFragment newInstance(Bundle bundle) {
		BankSelectFragment editFragment = new BankSelectFragment();
		editFragment.setArguments(bundle);
		return editFragment;
	}
	
	/** *************** LifeCycle ********************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bank_select, container,
				false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView finds lvBank, initParams attaches the adapter to it, and
		// setBankList() needs that adapter, so calling them in another order throws
		// NullPointerException.
		initView(view);
		initParams();
		initListener();
		setBankList();
	}
	
	private void initParams() {
		adapter = new SelectAdapter(getActivity());
		LogUtils.d(TAG, "BankSelectFragment initParams adapter-->" + adapter);
		lvBank.setAdapter(adapter);
	}
	
	private void initView(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWithRightText(R.string.aboutus_bank,
				R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		lvBank = (ListView) view.findViewById(R.id.lv_bank);
	}
	
	protected void initListener() {
		lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("ParserError")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so position indexes the list passed to
				// SelectAdapter.setBankList.
				BankDtoModel bankModel = (BankDtoModel) ((Adapter) parent
						.getAdapter()).getItem(position);
				Intent intent = null;
				// requestTAG picks the intent's target class; with a null or unknown tag, intent
				// stays null and the tap is ignored.
				if (BankAccountEditFragment.TAG.equals(requestTAG)) {
					intent = new Intent(getActivity(),
							BankAccountEditFragment.class);
				} else if (MyBenefitDetailFragment.TAG.equals(requestTAG)) {
					intent = new Intent(getActivity(),
							MyBenefitDetailFragment.class);
				}

				if (intent != null) {
					intent.putExtra("bankdata", bankModel);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {

	}
	
	public void setSelectedName(String name) {
		selectedName = name;
	}

	/**
	 * Only stores the list; it reaches the adapter when the no-argument setBankList runs, so call
	 * this before the view is created.
	 */
	public void setBankList(ArrayList<BankDtoModel> list) {
		bankList = list;
	}
	
	/**
	 * Pushes the stored list and selected name into the adapter; adapter is set in initParams, so
	 * a call before that throws NullPointerException.
	 */
	public void setBankList() {
		LogUtils.d(TAG, "BankSelectFragment adapter-->" + adapter);
		adapter.setBankList(bankList, selectedName);
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpTaskManager.stop(TAG);
	}
	
	/**
	 * The caller's tag, compared in the item click handler against the TAG constants of
	 * BankAccountEditFragment and MyBenefitDetailFragment.
	 */
	public void setRequestTAG(String tag){
		requestTAG = tag;
	}
}
