/*
 * Shows a pull-to-refresh list of users, fetched page by page, PAGE_SIZE at a time, with the token
 * stored under "EXTRA_TOKEN", and opens a user's profile when a row is tapped. Three request
 * methods share pageIndex and elementsList. The initial load, which the retry button also runs,
 * and pull-to-refresh both restart at page 1 and replace the list; the footer's load-more asks for
 * the next page and appends. PullListMaskController switches between loading, blank, retry and
 * list states according to each response. onDestroy stops pending requests by TAG, the tag every
 * request here is built with.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ConsultModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.MyConsultListModel;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.UserInfoActivity;
import com.beltato.client.ui.adapter.MyNewMemberListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

public class OneWeekBeforeAttentionFragment extends BaseFragment
{
	/** 日志标记 */
	public static final String TAG = OneWeekBeforeAttentionFragment.class.getSimpleName();
	/** 每页项数 */
	private static final int PAGE_SIZE = 20;
	/** 列表控件 */
	private PullRefreshView mListView;
	/** 列表控制器 */
	private PullListMaskController mViewController;
	/** 列表适配器 */
	private MyNewMemberListAdapter mAdapter;
	/** 用户列表模型*/
	private ArrayList<ElementsModel> elementsList=new ArrayList<>();
	/**
	 * The 1-based number of the last page requested. Load-more increments it before sending and
	 * steps it back on failure: with page 1 shown, load-more sends 2, and a failure returns it to
	 * 1, so the next tap asks for 2 again.
	 */
	private int pageIndex = 1;

	public static OneWeekBeforeAttentionFragment newInstance(Bundle bundle)
	{
		OneWeekBeforeAttentionFragment fragment = new OneWeekBeforeAttentionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(
				R.layout.fragment_newmember_oneweekbefore, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initParams();
	}

	private void initParams()
	{
		mAdapter = new MyNewMemberListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		startHttpRequest();
	}

	private void initView(View view)
	{
		mListView = (PullRefreshView) view.findViewById(R.id.listView);
		ErrorMaskView maskView = (ErrorMaskView) view
				.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(mListView, maskView);
		// The loading mask is set before initParams starts the first request, so it shows while
		// that request runs.
		mViewController
				.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
	}

	protected void initListener()
	{
		mViewController.setOnRetryClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry runs the same request as the first load and starts again from page 1.
				startMyFocusListInitRequest();
			}
		});
		mViewController
				.setOnRefreshListener(new PullRefreshView.OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						startMyFocusListRefreshRequest();
					}
				});
		mViewController
				.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener()
				{
					@Override
					public void onClickFootView()
					{
						startMyFocusListLoadMoreRequest();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row's item from the adapter the list reports, not from elementsList,
				// because load-more appends to the adapter without updating elementsList.
				ElementsModel item = (ElementsModel) ((Adapter) parent.getAdapter()).getItem(position);
				UserInfoActivity.startActivity(getActivity(),item.getwUserDto().getOpenId());
			}
		});
	}

	
	/**
	 * Public entry point for loading; it only delegates to the initial request.
	 */
	public void startHttpRequest()
	{
		startMyFocusListInitRequest();
	}

	/**
	 * 获取初始化列表
	 */
	private void startMyFocusListInitRequest()
	{
		// Reset because this method also runs on retry, when pageIndex may have moved past 1.
		pageIndex = 1;
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getFocusDoctorListRequestParam(TAG,
						token, 0, pageIndex,
						PAGE_SIZE),
				JsonParserFactory.parseBaseModel(MyConsultListModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// 200 is the success code. On any other code, resultData is either null or
						// an error message String, and the failure branch shows it as a toast.
						if (resultCode == 200) {
							MyConsultListModel dataModel = (MyConsultListModel) resultData;
							if (dataModel != null && dataModel.getPager() != null) {
								ConsultModel pager = dataModel.getPager();
								// The old list is cleared and then replaced by the response's
								// list, so only this response's elements go to addListData.
								if (elementsList != null) elementsList.clear();
								elementsList = pager.getElements();
								if (ListUtils.isEmpty(elementsList)) {
									mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");
								} else {
									mAdapter.addListData(elementsList);
									// HAS_MORE is set after any non-empty first page, even one
									// shorter than PAGE_SIZE; only an empty load-more page
									// switches to LIST_NO_MORE.
									mViewController
											.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
								}
							} else {// 空数据
								mViewController
										.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");
							}
						} else {// 请求失败
							if (resultData == null) {
								ToastUtils.ToastShort(
										getContext()
												.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(
										getContext()
												.getApplicationContext(),
										(String) resultData);
							}
							// A failed first load shows the EMPTY_RETRY mask, whose retry button
							// calls this method again.
							mViewController
									.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	/**
	 * 刷新列表
	 */
	private void startMyFocusListRefreshRequest() {
		pageIndex = 1; // 刷新到第一页
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager
				.startStringRequest(
						DataRequestUtils.getFocusDoctorListRequestParam(
								TAG, token, 0, pageIndex, PAGE_SIZE),
						JsonParserFactory
								.parseBaseModel(MyConsultListModel.class),
						new IResultReceiver() {
							@Override
							public void onReceiveResult(int resultCode,
														Object resultData) {
								if (resultCode == 200) {
									MyConsultListModel dataModel = (MyConsultListModel) resultData;
									if (dataModel != null && dataModel.getPager() != null) {
										ConsultModel pager = dataModel.getPager();
										//覆盖 列表数据

										if (elementsList != null) elementsList.clear();
										elementsList = pager.getElements();
										if (ListUtils.isEmpty(elementsList)) {
											mViewController
													.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");
										} else {
											mAdapter.addListData(elementsList);
											// Handled the same way as the first load, except that
											// the success state is LIST_REFRESH_COMPLETE.
											mViewController
													.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
										}
									} else {//空数据
										mViewController
												.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"暂无关注粉丝，请点击刷新");
									}
								} else {// 请求失败
									if (resultData == null) {
										ToastUtils.ToastShort(
												getContext()
														.getApplicationContext(),
												R.string.network_error);
									} else {
										ToastUtils.ToastShort(
												getContext()
														.getApplicationContext(),
												(String) resultData);
									}
									// A failed refresh switches to the same EMPTY_RETRY mask as a
									// failed first load.
									mViewController
											.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
								}
								LogUtils.d(TAG, "resultCode::: "
										+ resultCode
										+ "resultData ::: "
										+ resultData);
							}
						});
	}
	/**
	 * 加载更多
	 */
	private void startMyFocusListLoadMoreRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager
				.startStringRequest(
						DataRequestUtils.getFocusDoctorListRequestParam(
								TAG, token, 0, ++pageIndex, PAGE_SIZE),
						JsonParserFactory
								.parseBaseModel(MyConsultListModel.class),
						new IResultReceiver() {
							@Override
							public void onReceiveResult(int resultCode,
														Object resultData) {
								if (resultCode == 200) {
									MyConsultListModel dataModel = (MyConsultListModel) resultData;
									if (dataModel != null && dataModel.getPager() != null) {
										ConsultModel pager = dataModel.getPager();
										// An empty page or a missing pager both end paging with
										// LIST_NO_MORE; pageIndex stays on the page just asked
										// for.
										if (ListUtils.isEmpty(pager.getElements())) {
											mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
										} else {
											// Appends to the adapter only; elementsList is left as
											// it was.
											mAdapter.addMoreListData(pager
													.getElements());
											mViewController
													.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
										}
									} else {
										mViewController
												.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
									}
								} else {
									if (resultData == null) {
										ToastUtils.ToastShort(
												getContext()
														.getApplicationContext(),
												R.string.network_error);
									} else {
										ToastUtils.ToastShort(
												getContext()
														.getApplicationContext(),
												(String) resultData);
									}
									// Undoes the pre-increment, so a retried load-more asks for
									// the same page again.
									pageIndex--;
									// LIST_RETRY rather than EMPTY_RETRY, because rows from
									// earlier pages are already shown.
									mViewController
											.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
								}
								LogUtils.d(TAG, "resultCode::: "
										+ resultCode
										+ "resultData ::: "
										+ resultData);
							}
						});
	}

	OnClickListener actionBarLeftBtnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Casts to AboutmeActivity, so this works only under that host; when the fragment is
			// detached it does nothing.
			AboutmeActivity msgActivity = (AboutmeActivity) getActivity();
			if (msgActivity != null)
			{
				msgActivity.switchToAboutMeFragment();
			}
		}
	};

	OnClickListener actionBarRightBtnListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Reset together with the request stop keyed by TAG, the same tag every request parameter
		// here is built with.
		pageIndex = 1;
		HttpTaskManager.stop(TAG);
	}

	@Override
	public String getReqestTag()
	{
		// Returns TAG, the same tag passed into every request built here.
		return TAG;
	}

}
