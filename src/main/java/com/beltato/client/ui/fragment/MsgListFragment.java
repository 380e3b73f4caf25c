/*
 * Messages tab with a title bar and three rows that open the consult list, the thank-you letters
 * and the flowers screens. All three rows share this fragment as their click listener, which
 * dispatches on the view id.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.model.MessageModel;
import com.beltato.client.ui.FlowerActivity;
import com.beltato.client.ui.MyConsultListActivity;
import com.beltato.client.ui.ThankLetterActivity;
import com.beltato.client.ui.adapter.MessageListAdapter;
import com.beltato.client.ui.widget.TitleBar;

import java.util.ArrayList;

public class MsgListFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = MsgListFragment.class.getSimpleName();
	private ListView mListView;
	private MessageListAdapter mAdapter;
	private TitleBar mTitleBar;
	private ArrayList<MessageModel> titleList = new ArrayList<MessageModel>();
	private LinearLayout lly_my_consult ;
	private LinearLayout lly_thanks_letter;
	private LinearLayout lly_flower;

	public static ConsultDetailFragment newInstance(Bundle bundle) {
		ConsultDetailFragment fragment = new ConsultDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_msg_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be found before initListener attaches click listeners to them.
		initView(view);
		initParams();
		initListener();
	}

	private void initParams() {
		initData();
	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		lly_my_consult= (LinearLayout)view.findViewById(R.id.lly_my_consult);
		lly_thanks_letter = (LinearLayout)view.findViewById(R.id.lly_thanks_letter);
		lly_flower = (LinearLayout)view.findViewById(R.id.lly_flower);
		// Title only: 0 for both icons and null for both listeners, so the bar has no actions.
		mTitleBar.setTitleInfo(R.string.tab2_title, 0, 0, null, null,
				getResources().getColor(R.color.titlebar_bg));
	}

	private void initData() {
	}

	private void initListener() {
		// All three rows go to this fragment's onClick, which tells them apart by view id.
		lly_my_consult.setOnClickListener(this);
		lly_thanks_letter.setOnClickListener(this);
		lly_flower.setOnClickListener(this);
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Ids other than the three rows are ignored.
		switch (v.getId()) {
		case R.id.lly_my_consult:
			// MyConsultListActivity gets this fragment's TAG along with the activity; the other
			// two screens get only the activity.
			MyConsultListActivity.startActivity(getActivity(),TAG);
			break;
		case R.id.lly_thanks_letter:
			ThankLetterActivity.startActivity(getActivity());
			break;
		case R.id.lly_flower:
			FlowerActivity.startActivity(getActivity());
			break;
		}
	}

}
