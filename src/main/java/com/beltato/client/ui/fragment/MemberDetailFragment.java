/*
 * Shows the signed-in user's fans in a pull-to-refresh list that can be filtered by a spinner type
 * and a search keyword. onViewCreated sets up the views, then the listeners, then the data. Each
 * listener (spinner, search box, retry, pull-refresh and load-more) reads the current type and
 * keyword and calls one of three request methods. Those requests share fansList, currentPage and
 * currentFansType: the first-page and refresh requests reset the page to 1 and replace the rows,
 * while load-more advances the page and appends. Requests are tagged with TAG, so onDestroy can
 * stop them and then unregister the local broadcast receiver.
 */
package com.beltato.client.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.MyFansListDataModel;
import com.beltato.client.model.MyFansListDto;
import com.beltato.client.model.Pagination;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MemberDetailActivity;
import com.beltato.client.ui.adapter.MyFansListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullListMaskController.ListViewState;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

/**
 * 用户粉丝
 */
public class MemberDetailFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = MemberDetailFragment.class.getSimpleName();
	private PullRefreshView mListView;
	private TitleBar mTitleBar;
	/**
	 * Back button for the title bar. It finishes the host activity, and the cast assumes that host
	 * is a MemberDetailActivity; getActivity() returns null once the fragment is detached, which
	 * is only logged.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MemberDetailActivity msgActivity = (MemberDetailActivity) getActivity();
			if (msgActivity == null) {
				LogUtils.d(TAG, "msgActivity == null!!!!");
			} else {
				msgActivity.finish();
			}
		}
	};

	/**
	 * Stores the bundle as the fragment's arguments, so the framework can restore it when it
	 * recreates the fragment.
	 */
	public static MemberDetailFragment newInstance(Bundle bundle) {
		MemberDetailFragment fragment = new MemberDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Labels from R.array.fans_screening_type. Their indexes are the spinner positions that
	 * onItemSelected maps to fan types.
	 */
	private String[] focus_type;
	private Spinner screening_conditions;// 粉丝筛选条件
	private EditText fans_search_keyword;// 粉丝搜索关键字
	/**
	 * A row view built by the spinner's adapter for position 0, with no parent; it is tinted red
	 * and given its own click listener.
	 */
	private CheckedTextView screen_fans_type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_fans, container, false);
	}

	/**
	 * null means all types; otherwise "reVisit" or "qrcode". Retry, refresh, load-more and an
	 * empty-keyword search reuse this value.
	 */
	private String currentFansType;// 记录当前粉丝类型
	/**
	 * 1-based page index. First-page and refresh requests reset it to 1; load-more increments it
	 * before its request and decrements it again on a transport failure.
	 */
	private int currentPage;// 记录当前分页
	/**
	 * Rows per request, passed unchanged to every request.
	 */
	private int PAGE_SIZE = 10;// 分页行数

	private MyFansListDto refreshMyFansListDto;// 记录当前刷新行为
	private MyFansListAdapter.ViewHolder holder;// 记录当前行为
	/**
	 * Rows shown by fansListAdapter. First-page and refresh responses swap this reference for the
	 * server's list; load-more appends to it.
	 */
	private ArrayList<MyFansListDto> fansList;// 数据
	private MyFansListAdapter fansListAdapter;// 适配器
	/**
	 * Switches the list between the loading, empty, retry and list states, and carries the retry,
	 * refresh and load-more callbacks.
	 */
	private PullListMaskController mViewController;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners need the views found in initViewNew, so initViewNew must run first;
		// initDataNew then creates the list and the adapter that the responses fill.
		initViewNew(view);
		initListenerNew();
		initDataNew();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViewNew(View view) {
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		// Back icon on the left wired to actionBarLeftBtnListener, no right action, and the
		// title-bar background color.
		mTitleBar.setTitleInfo(R.string.my_fans, R.drawable.icon_back, 0,
				actionBarLeftBtnListener, null,
				getResources().getColor(R.color.titlebar_bg));

		screening_conditions = (Spinner) view
				.findViewById(R.id.screening_conditions);
		fans_search_keyword = (EditText) view
				.findViewById(R.id.fans_search_keyword);

		focus_type = getResources().getStringArray(R.array.fans_screening_type);

		// 设置下拉复选框
		ArrayAdapter<String> screening_conditions_adapter = new ArrayAdapter<String>(
				getContext(), R.layout.screen_frame_item);
		// Labels are added in array order, so spinner position i shows focus_type[i].
		for (int i = 0; i < focus_type.length; i++) {
			screening_conditions_adapter.add(focus_type[i]);
		}
		screening_conditions_adapter
				.setDropDownViewResource(R.layout.screen_spinner_dropdown_item);
		screening_conditions.setAdapter(screening_conditions_adapter);

		mListView = (PullRefreshView) view.findViewById(R.id.listView);
		ErrorMaskView maskView = (ErrorMaskView) view
				.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(mListView, maskView);
		// The loading mask stays up until a first-page response changes the state.
		mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
		screen_fans_type = (CheckedTextView) screening_conditions_adapter
				.getView(0, null, null);
		screen_fans_type.setTextColor(getResources().getColor(R.color.red));
	}

	
	/**
	 * 初始化数据
	 */
	private void initDataNew() {
		// No request is sent here; loading starts from the listeners, and each first-page request
		// sets the page back to 1 anyway.
		currentPage = 1;
		fansList = new ArrayList<MyFansListDto>();
		fansListAdapter = new MyFansListAdapter(getActivity(), fansList);
		mListView.setAdapter(fansListAdapter);
		// Paired with unRegisterUpdateStatusReceiver in onDestroy.
		registerUpdateStatusReceiver();// 初始化广播
	}

	/**
	 * 初始化监听器
	 */
	private void initListenerNew() {
		// 筛选条件
		screen_fans_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out
						.println("----------------screen_fans_type-----------------------");

			}
		});

		// Position 0 clears the type (all fans), 1 selects "reVisit" and 2 selects "qrcode". Each
		// reloads page 1 with the current keyword. Any other position does nothing and keeps the
		// previous type.
		screening_conditions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View item,
					int position, long arg3) {
				String search_keyWord = fans_search_keyword.getText().toString()
						.trim();
				switch (position) {
				case 0:
					currentFansType = null;
					getFansByTypeAndSearchInit(null, search_keyWord,
							PAGE_SIZE);
					break;
				case 1:
					currentFansType = "reVisit";
					getFansByTypeAndSearchInit("reVisit", search_keyWord,
							PAGE_SIZE);
					break;
				case 2:
					currentFansType = "qrcode";
					getFansByTypeAndSearchInit("qrcode", search_keyWord,
							PAGE_SIZE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		//粉丝列表监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long arg3) {
				// Takes the row from the list's own adapter at the clicked position and opens the
				// fan detail screen by its openId.
				final MyFansListDto myFanListDto = (MyFansListDto) ((Adapter) parent
						.getAdapter()).getItem(position);
				holder = (MyFansListAdapter.ViewHolder) item.getTag();
				FansDetailInfoActivity.startActivity(getActivity(),
						myFanListDto.getOpenId());
			}
		});
		//重新请求按钮
		mViewController.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKeyWord = fans_search_keyword.getText()
						.toString().trim();
				// Retry repeats the first-page request with the current type and keyword.
				getFansByTypeAndSearchInit(currentFansType, searchKeyWord,
						PAGE_SIZE);
			}
		});

		
		//刷新列表
		mViewController
				.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getFansByTypeAndSearchRefresh(currentFansType, fans_search_keyword.getText()
								.toString().trim(), PAGE_SIZE);
					}
				});
		
		//加载更多事件
		mViewController
				.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
					@Override
					public void onClickFootView() {
						// The page is advanced before the request. Example: on page 2 a tap asks
						// for page 3; if the transport fails, the callback sets it back to 2, so
						// the next tap asks for page 3 again.
						currentPage += 1;
						getFansByTypeAndSearchMore(currentFansType,
								fans_search_keyword.getText().toString().trim(),
								currentPage, PAGE_SIZE);

					}
				});

		// 关键字搜索
		fans_search_keyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Reacts to the keyboard's search action or to the hardware search key (84
						// is KeyEvent.KEYCODE_SEARCH).
						if (actionId == EditorInfo.IME_ACTION_SEARCH || // 点击搜索按钮
								(event != null && event.getKeyCode() == 84)) {// 点击搜索键
							String searchWord = fans_search_keyword.getText()
									.toString().trim();
							// 按钮选项默认设置为0
							if (!TextUtils.isEmpty(searchWord)) {
								// A non-empty keyword moves the spinner back to "all" and searches
								// across every type.
								screening_conditions.setSelection(0);
								getFansByTypeAndSearchInit(null, searchWord,
										PAGE_SIZE);
							} else {// 关键字为空时，查询某种分类类型的所有fans
								// With an empty keyword, the current type is reloaded with no
								// keyword filter.
								getFansByTypeAndSearchInit(currentFansType,
										null, PAGE_SIZE);
							}
							// Returning true consumes the action; other editor actions fall
							// through unhandled.
							handled = true;
						}
						return handled;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}	
	

	/**
	 * First-page request with no type and no keyword.
	 */
	private void startHttpRequest() {
		getFansByTypeAndSearchInit(null, null, PAGE_SIZE);
	}

	/**
	 * 初始化数据进行刷新 currentPage 必须需为1
	 * 
	 * @param fansType
	 * @param searchWord
	 * @param pageSize
	 */
	private void getFansByTypeAndSearchInit(String fansType, String searchWord,
			int pageSize) {
		// This always starts from page 1, whatever page load-more had reached.
		currentPage = 1;
		// The token is read from PersonalConfig under "EXTRA_TOKEN" on every call. The request is
		// tagged with TAG, so HttpTaskManager.stop(TAG) can stop it.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyFansListParam(
				TAG, token, fansType, searchWord, currentPage, pageSize),
				JsonParserFactory.parseBaseModel(MyFansListDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						// 200 means the server answered. State 1 is success, -1 sends the user to
						// login, and any other state shows the server's errorMsg and the retry
						// mask.
						if (resultCode == 200) {
							MyFansListDataModel dataModel = (MyFansListDataModel) resultData;
							// state：0 ,1 ,-1
							if (dataModel.getState() == 1) {
								Pagination<MyFansListDto> pager = dataModel
										.getPager();
								ArrayList<MyFansListDto> focusFansList = pager
										.getElements();
								// An empty first page shows the blank mask with a prompt to
								// refresh.
								if (ListUtils.isEmpty(focusFansList)) {
									// 显示空白页
									mViewController
											.showViewStatus(
													ListViewState.EMPTY_BLANK,
													"暂无关注粉丝，请点击刷新");
								} else {
									// 显示有更多的按钮
									if (pager.isHasNext()) {
										// Both branches replace the rows; pager.isHasNext()
										// decides only whether the "more" footer stays visible.
										fansList.clear();
										fansList = focusFansList;
										fansListAdapter
												.changeData(fansList);
										mViewController
												.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
									} else {// 隐藏更多按钮
										fansList.clear();
										fansList = focusFansList;
										fansListAdapter
												.changeData(fansList);
										mViewController
												.showViewStatus(ListViewState.LIST_NO_MORE);
									}
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							} else {
								ToastUtils.ToastShort(getActivity(),
										dataModel.getErrorMsg());
								mViewController
										.showViewStatus(ListViewState.EMPTY_RETRY);
							}
						} else {
							// A null resultData gets the generic network error text; otherwise
							// resultData is shown as the message.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
							mViewController
									.showViewStatus(ListViewState.EMPTY_RETRY);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	/**
	 * 加载更多查询 initCurrentPage
	 * 
	 * @param fansType
	 * @param searchWord
	 * @param currentPage
	 * @param pageSize
	 */
	private void getFansByTypeAndSearchMore(String fansType, String searchWord,
			int currentPage, int pageSize) {
		// The currentPage parameter hides the field; the caller passes the field, which it has
		// already incremented.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyFansListParam(
				TAG, token, fansType, searchWord, currentPage, pageSize),
				JsonParserFactory.parseBaseModel(MyFansListDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						if (resultCode == 200) {
							MyFansListDataModel dataModel = (MyFansListDataModel) resultData;
							// state：0 ,1 ,-1
							if (dataModel.getState() == 1) {
								Pagination<MyFansListDto> pager = dataModel
										.getPager();
								ArrayList<MyFansListDto> focusFansList = pager
										.getElements();
								// An empty later page means the end: existing rows are kept and
								// the footer is hidden.
								if (ListUtils.isEmpty(focusFansList)) {
									mViewController
											.showViewStatus(ListViewState.LIST_NO_MORE);
								} else {
									// 显示有更多的按钮
									if (pager.isHasNext()) {
										// Appends to the rows already shown; pager.isHasNext()
										// then sets the footer state.
										fansList.addAll(focusFansList);
										fansListAdapter.changeData(fansList);
										mViewController
												.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);

									} else {// 隐藏更多按钮
										fansList.addAll(focusFansList);
										fansListAdapter.changeData(fansList);
										mViewController
												.showViewStatus(ListViewState.LIST_NO_MORE);
									}
								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							} else {
								// A server error here only shows a toast; rows and list state are
								// left as they were.
								ToastUtils.ToastShort(getActivity(),
										dataModel.getErrorMsg());
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
							// The qualified field is needed because the parameter has the same
							// name; this undoes the increment made before the request.
							MemberDetailFragment.this.currentPage -= 1;
							// Uses the list's retry state rather than the empty retry mask, since
							// earlier pages are still on screen.
							mViewController
									.showViewStatus(ListViewState.LIST_RETRY);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});

	}

	/**
	 * refresh刷新查询 initCurrentPage = 1
	 * 
	 * @param fansType
	 * @param searchWord
	 * @param pageSize
	 */
	private void getFansByTypeAndSearchRefresh(String fansType,
			String searchWord, int pageSize) {
		// Refresh restarts from page 1 with the current type and keyword.
		currentPage = 1;
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyFansListParam(
				TAG, token, fansType, searchWord, currentPage, pageSize),
				JsonParserFactory.parseBaseModel(MyFansListDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData) {
						if (resultCode == 200) {
							MyFansListDataModel dataModel = (MyFansListDataModel) resultData;
							// state：0 ,1 ,-1
							if (dataModel.getState() == 1) {
								Pagination<MyFansListDto> pager = dataModel
										.getPager();
								ArrayList<MyFansListDto> focusFansList = pager
										.getElements();
								if (ListUtils.isEmpty(focusFansList)) {
									// 显示空白页
									mViewController
											.showViewStatus(
													ListViewState.EMPTY_BLANK,
													"暂无关注粉丝，请点击刷新");
								} else {

									// Refresh replaces the rows, signals that refreshing ended and
									// recomputes the "more" footer state from pager.isHasNext().
									fansList.clear();
									fansList = focusFansList;
									fansListAdapter.changeData(fansList);
									mViewController
											.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
									mViewController
											.showViewStatus(pager.isHasNext() ? ListViewState.LIST_NORMAL_HAS_MORE
													: ListViewState.LIST_NO_MORE);

								}
							} else if (dataModel.getState() == -1) {
								LoginActivity.startActivity(getActivity());
							} else {
								ToastUtils.ToastShort(getActivity(),
										dataModel.getErrorMsg());
								// On a server error, this state ends the refresh indicator and
								// keeps the current rows.
								mViewController
										.showViewStatus(ListViewState.LIST_REFRESH_MORE_COMPLETE);
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
							// A transport failure replaces the list with the empty retry mask.
							mViewController
									.showViewStatus(ListViewState.EMPTY_RETRY);
						}
						LogUtils.d(TAG, "resultCode::: " + resultCode
								+ "resultData ::: " + resultData);
					}
				});
	}

	// 广播监听
	BroadcastReceiver updateRemarkNameReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Registers on the application-wide LocalBroadcastManager for the action
	 * "action_refresh_remark_name".
	 */
	private void registerUpdateStatusReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_refresh_remark_name");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance())
				.registerReceiver(updateRemarkNameReceiver, myIntentFilter);
	}

	private void unRegisterUpdateStatusReceiver() {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance())
				.unregisterReceiver(updateRemarkNameReceiver);
	}

	@Override
	public String getReqestTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops requests started with TAG; the receiver is then unregistered from the
		// application's LocalBroadcastManager.
		HttpTaskManager.stop(TAG);

		unRegisterUpdateStatusReceiver();
	}

}
