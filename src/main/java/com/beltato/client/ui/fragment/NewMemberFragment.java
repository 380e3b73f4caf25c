/*
 * Shows a fixed list of entries whose names and icons come from two parallel resource arrays,
 * under a title bar whose back button finishes the host activity. onViewCreated finds the views
 * first, then attaches the row click handler, then creates the adapter and fills it, so each step
 * finds what the step before it set up. Tapping the first row opens NewMemberDetailActivity. The
 * fragment must be hosted by NewMemberActivity, since both handlers cast the activity to that
 * type.
 */
package com.beltato.client.ui.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltato.client.R;
import com.beltato.client.model.MessageModel;
import com.beltato.client.ui.NewMemberActivity;
import com.beltato.client.ui.NewMemberDetailActivity;
import com.beltato.client.ui.adapter.MessageListAdapter;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;

import java.util.ArrayList;

/**
 * <p>
 * Package：com.beltato.client.ui.fragment
 * </p>
 * <p>
 * 类名：NewMemberFragment.java
 * </p>
 * <p>
 * 类描述：新人专享
 * </p>
 *
 */
public class NewMemberFragment extends BaseFragment implements OnClickListener
{
	/** 日志标记 */
	public static final String TAG = NewMemberFragment.class.getSimpleName();
	/** 列表控件 */
	private ListView mListView;
	/** 标题控件 */
	private TitleBar mTitleBar;
	private MessageListAdapter mAdapter;
	/** 消息model */
	private ArrayList<MessageModel> titleList = new ArrayList<>();

	public static NewMemberFragment newInstance(Bundle bundle) {
		NewMemberFragment fragment = new NewMemberFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_newmember_list, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initParams();
	}

	private void initParams() {
		mAdapter = new MessageListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		initData();
	}

	private void initView(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.aboutus_newmember_title,
				R.drawable.icon_back,
				0, 
				actionBarLeftBtnListener, 
				null,
				getResources().getColor(R.color.titlebar_bg));
		mListView = (ListView) view.findViewById(R.id.listView);

	}

	private void initData(){
		// The row count comes from the name array, and icon i is paired with name i; getResourceId
		// falls back to 0 when entry i holds no resource.
		String [] mTabTitles = getResources().getStringArray(R.array.newmember_default_list_name);
		final TypedArray typedArray = getResources().obtainTypedArray(R.array.newmember_default_list_icon);
		int size = mTabTitles.length;
		for (int i = 0; i < size ; i++) {
			MessageModel model = new MessageModel();
			model.setIcon(typedArray.getResourceId(i, 0));
			model.setName(mTabTitles[i]);
			titleList.add(model);
		}
		// The TypedArray must be recycled once it has been read; this happens after the loop
		// because every getResourceId call still needs it.
		typedArray.recycle();
		mAdapter.addListData(titleList);
	}
	
	private void initListener() {

		final NewMemberActivity msgActivity = (NewMemberActivity) getActivity();
		// Without a host activity no item click handler is installed, so tapping a row does
		// nothing.
		if (msgActivity == null) {
			LogUtils.d(TAG, "msgActivity == null!!!!");
			return;
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 0 leads anywhere; every other row is ignored.
				switch (position) {
					case 0:
						NewMemberDetailActivity.startActivity(msgActivity);
						break;
				}
			}
		});
	}
	/**
	 * 标题栏左按钮监听器
	 */
	OnClickListener actionBarLeftBtnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The cast throws if the host is not a NewMemberActivity; a detached fragment gets
			// null here and only logs.
			NewMemberActivity msgActivity = (NewMemberActivity) getActivity();
			if (msgActivity == null)
			{
				LogUtils.d(TAG, "msgActivity == null!!!!");
				return;
			}
			msgActivity.finish();
		}
	};

	@Override
	public String getReqestTag()
	{
		return TAG;
	}

	@Override
	public void onClick(View v)
	{
	}
}
