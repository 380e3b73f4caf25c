/*
 * Shows a paged list of thank-you letters for the logged-in user and keeps pageIndex in step with
 * the pages already loaded. The first load, pull-to-refresh and the footer's load-more all ask for
 * pageSize items with the stored token. They differ in how they set pageIndex, which adapter
 * method takes the rows and which PullListMaskController state they show. A retry tap on the error
 * mask is delayed through mHandler and taskRunnable before the first load runs again. onDestroy
 * cancels that pending runnable and stops requests tagged with TAG.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ConsultListModel;
import com.beltato.client.model.ConsultModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.ThankletterListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.lang.ref.WeakReference;

public class ThankLetterFragment extends BaseFragment
{
	public static final String TAG = ThankLetterFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private PullRefreshView mListView;
	private ThankletterListAdapter mAdapter;
	private PullListMaskController mViewController;

	/**
	 * This is the 1-based number of the page last requested. The first load and refresh set it to
	 * 1, and load-more raises it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Each request asks for this many letters per page.
	 */
	private int pageSize = 10;

	/**
	 * In this class the handler is used only to post and cancel taskRunnable; it holds the
	 * fragment through a WeakReference.
	 */
	private InnerHandler mHandler = new InnerHandler(this);
	/**
	 * This is the delay, in milliseconds, between a retry tap and the reload it triggers.
	 */
	private final int DELAYMILLIS = 200;

	public static ThankLetterFragment newInstance(Bundle bundle)
	{
		ThankLetterFragment fragment = new ThankLetterFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public ThankLetterFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_thankletter_list, container, false);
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
		mAdapter = new ThankletterListAdapter(getContext());
		mListView.setAdapter(mAdapter);
		startThankLetterInitRequest();
	}

	private void initView(View v)
	{
		mTitleBar = (TitleBar)v.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.msg_thankletter, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(
				R.color.titlebar_bg));
		mListView = (PullRefreshView)v.findViewById(R.id.listView);
		ErrorMaskView maskView = (ErrorMaskView)v.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(mListView, maskView);
		// The loading mask is shown before the adapter is set and before the first request starts.
		mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
	}

	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			getActivity().finish();
		}
	};

	private void initListener()
	{
		mViewController.setOnRetryClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Removing before posting folds quick taps into one reload. Two taps 100 ms apart
				// start a single request 200 ms after the second tap.
				mHandler.removeCallbacks(taskRunnable);
				mHandler.postDelayed(taskRunnable, DELAYMILLIS);
			}
		});
		mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				startThankLetterRefreshRequest();
			}
		});
		mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener()
		{
			@Override
			public void onClickFootView()
			{
				startThankLetterLoadMoreRequest();
			}
		});
	}

	/**
	 * This goes through startThankLetterInitRequest, so a retry always starts over from page 1.
	 */
	private Runnable taskRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startThankLetterInitRequest();
		}
	};

	public void startThankLetterInitRequest()
	{
		// The reset makes a retry after several load-mores ask for the first page again.
		pageIndex = 1;
		HttpTaskManager.startStringRequest(DataRequestUtils.getThankListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), pageIndex, pageSize),
				JsonParserFactory.parseBaseModel(ConsultListModel.class), new IResultReceiver()
		{
			@Override
			public void onReceiveResult(int resultCode, Object resultData)
			{
				if (resultCode == 200)
				{
					ConsultListModel dataModel = (ConsultListModel)resultData;
					// State -1 sends the user to login. Other non-success states show the
					// full-screen retry.
					if (dataModel.getState() == 1)
					{
						if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements()))
						{
							ConsultModel pager = dataModel.getPager();
							mAdapter.addListData(pager.getElements());
							// Any non-empty first page offers more, even one shorter than
							// pageSize. The end of the list is found only when a load-more comes
							// back empty.
							mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
						}
						else
						{
							// An empty first page shows the blank mask with the message "No
							// thank-you letters yet, tap to refresh".
							mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无感谢信，请点击刷新");
						}
					}
					else if (dataModel.getState() == -1)
					{
						LoginActivity.startActivity(getActivity());
					}
					else
					{
						mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
					}
				}
				else
				{
					if (resultData == null)
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
					}
					else
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), (String)resultData);
					}
					// After the toast, a failed first load always falls back to the full-screen
					// retry mask, whose tap goes through taskRunnable.
					mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
				}
				LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
			}
		});
	}

	/**
	 * Like the first load, this resets to page 1 and hands the rows to addListData. It finishes
	 * with LIST_REFRESH_COMPLETE so the pull indicator closes.
	 */
	private void startThankLetterRefreshRequest()
	{
		pageIndex = 1;
		HttpTaskManager.startStringRequest(DataRequestUtils.getThankListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), pageIndex, pageSize),
				JsonParserFactory.parseBaseModel(ConsultListModel.class), new IResultReceiver()
		{
			@Override
			public void onReceiveResult(int resultCode, Object resultData)
			{
				if (resultCode == 200)
				{
					ConsultListModel dataModel = (ConsultListModel)resultData;
					if (dataModel.getState() == 1)
					{
						if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements()))
						{
							ConsultModel pager = dataModel.getPager();
							mAdapter.addListData(pager.getElements());
							mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
						}
						else
						{
							mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无感谢信，请点击刷新");
						}
					}
					else if (dataModel.getState() == -1)
					{
						LoginActivity.startActivity(getActivity());
					}
				}
				else
				{
					if (resultData == null)
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
					}
					else
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), (String)resultData);
					}
					// A failed refresh swaps the list for the full-screen retry mask, as the first
					// load does.
					mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
				}
				LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
			}
		});
	}

	private void startThankLetterLoadMoreRequest()
	{
		// Incremented before the request is built, so the request asks for the page after the last
		// one loaded.
		pageIndex++;
		HttpTaskManager.startStringRequest(DataRequestUtils.getThankListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), pageIndex, pageSize),
				JsonParserFactory.parseBaseModel(ConsultListModel.class), new IResultReceiver()
		{
			@Override
			public void onReceiveResult(int resultCode, Object resultData)
			{
				if (resultCode == 200)
				{
					ConsultListModel dataModel = (ConsultListModel)resultData;
					if (dataModel.getState() == 1)
					{
						if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements()))
						{
							ConsultModel pager = dataModel.getPager();
							// Load-more hands the rows to addMoreListData, unlike the first load
							// and refresh, which use addListData.
							mAdapter.addMoreListData(pager.getElements());
							mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
						}
						else
						{
							// An empty page here marks the end of the list. Example: with 23
							// letters, pages 1 to 3 hold 10, 10 and 3, and a request for page 4
							// returns none, so LIST_NO_MORE is shown.
							mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
						}
					}
					else if (dataModel.getState() == -1)
					{
						LoginActivity.startActivity(getActivity());
					}
				}
				else
				{
					if (resultData == null)
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
					}
					else
					{
						ToastUtils.ToastShort(getActivity().getApplicationContext(), (String)resultData);
					}
					// This undoes the earlier increment so the next footer tap asks for the same
					// page again. If page 3 fails, pageIndex goes back to 2 and the next tap
					// requests 3.
					pageIndex--;
					// LIST_RETRY keeps the rows already shown, unlike the EMPTY_RETRY used by the
					// first load and refresh.
					mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
				}
				LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
			}
		});
	}

	/**
	 * Being static with a weak reference, the handler does not keep a destroyed fragment reachable
	 * while messages wait in its queue. handleMessage has only a default case, so it ignores every
	 * message code.
	 */
	private static class InnerHandler extends Handler
	{
		private WeakReference<ThankLetterFragment> fragmentReference;

		public InnerHandler(ThankLetterFragment fragment)
		{
			fragmentReference = new WeakReference<ThankLetterFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ThankLetterFragment fragment = fragmentReference.get();
			if (fragment != null)
			{
				int what = msg.what;
				switch (what)
				{
					default:
						break;
				}
			}
		}
	}

	@Override
	public String getReqestTag()
	{
		return TAG;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		pageIndex = 1;
		// Cancelling here stops a retry that is still waiting from starting a request after the
		// fragment is destroyed.
		mHandler.removeCallbacks(taskRunnable);
		HttpTaskManager.stop(TAG);
	}
}
