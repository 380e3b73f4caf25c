/*
 * Shows one customer's consultation history as a paged pull-to-refresh list and opens a
 * consultation's detail screen when a row is tapped. onCreate builds the views and wires the
 * listeners, then initData reads the open id and sex from the intent, binds an adapter and fetches
 * page 1. Three request methods share currentPage, the record list and the adapter. The initial
 * load and the pull-to-refresh reset to page 1 and replace the list, while the footer click asks
 * for the next page and appends it. Each response moves PullListMaskController into a loading,
 * empty, retry or list state, and a server state of -1 opens the login screen.
 */
package com.beltato.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.android.volley.center.RequestParams;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ConsultRecordListDataModel;
import com.beltato.client.model.ConsultRecordListDto;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.ui.adapter.ConsultRecordListAdapter;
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
 * 顾客咨询记录
 * 
 */
public class ConsultRecordActivity extends BaseActivity {

	/**
	 * Log tag, also passed to DataRequestUtils each time a request is built.
	 */
	private final static String TAG = ConsultRecordActivity.class
			.getSimpleName();

	/**
	 * UI 相关
	 */
	private PullRefreshView consultRecord_listview;
	/**
	 * Adapter bound once in initData; later responses only hand it a new or grown list through
	 * changeData.
	 */
	private ConsultRecordListAdapter global_consultRecordListAdapter;
	private TitleBar mTitleBar;
	/**
	 * Switches between the list and the error mask; every response handler ends in a
	 * showViewStatus call on it.
	 */
	private PullListMaskController mViewController;

	/**
	 * 数据相关
	 */
	private int currentPage;
	/**
	 * Rows shown by the adapter. After a first load or a refresh it refers to the page list
	 * returned by the server, and later pages are appended into that list.
	 */
	private ArrayList<ConsultRecordListDto> global_consultRecordList;
	private String openId;
	private int patient_sex;

	/**
	 * The back button on the title bar simply closes this screen.
	 */
	OnClickListener leftBtClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_record);
		initView();
		initListener();
		// Order matters: initData sets the adapter on the list view and starts a request whose
		// callback uses mViewController, both created in initView, and the retry, footer and
		// refresh listeners are attached before any response arrives.
		initData();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.consult_record, R.drawable.icon_back,
				0, leftBtClickListener, null, getResources().getColor(
						R.color.titlebar_bg));
		consultRecord_listview = (PullRefreshView) findViewById(R.id.listView);
		ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
		mViewController = new PullListMaskController(consultRecord_listview,
				maskView);
		// The mask shows a loading state until the first response replaces it.
		mViewController
				.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
	}

	@Override
	protected void initListener() {
		consultRecord_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.d(
								TAG,
								"------consultRecord_listview OnItemClickListener position="
										+ position);

						// The row is taken from the parent's adapter at the clicked position.
						ConsultRecordListDto consultRecordListDto = (ConsultRecordListDto) ((Adapter) parent
								.getAdapter()).getItem(position);

						// Only the consult id reaches the detail screen; it is passed as a string
						// together with the fixed values 1 and 0.
						ElementsModel elementsModel = new ElementsModel();
						elementsModel.setConsultState(Integer
								.valueOf(consultRecordListDto.getConsultState()));
						elementsModel
								.setId(consultRecordListDto.getConsultId());

						ConsultDetailActivity.startActivity(
								ConsultRecordActivity.this,
								String.valueOf(elementsModel.getId()), 1, 0);
					}
				});
		// Retry from the error mask reruns the first-page load, which resets currentPage to 1.
		mViewController.setOnRetryClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getConsultRecordByOpenIdInit();
			}
		});
		// Tapping the list footer asks for the next page.
		mViewController
				.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

					@Override
					public void onClickFootView() {
						getConsultRecordByOpenIdMore();
					}
				});
		// Pulling down reloads page 1 and replaces the list.
		mViewController
				.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getConsultRecordByOpenIdRefresh();
					}
				});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// 获取传进来的OPEN_ID值
		openId = getIntent().getExtras().getString("EXTRA_OPEN_ID");

		// 获取传进来的patient_sex值
		patient_sex = getIntent().getExtras().getInt("extra_patient_sex");

		// Paging starts at 1, and the adapter gets an empty list so the view can bind before any
		// data arrives.
		currentPage = 1;
		global_consultRecordList = new ArrayList<ConsultRecordListDto>();
		// patient_sex, read from the intent above, is handed to the adapter; Bundle.getInt gives 0
		// when that extra is absent.
		global_consultRecordListAdapter = new ConsultRecordListAdapter(this,
				global_consultRecordList, patient_sex);
		consultRecord_listview.setAdapter(global_consultRecordListAdapter);

		// 发起获取顾客咨询记录
		getConsultRecordByOpenIdInit();
	}

	/**
	 * 初次加载顾客咨询记录
	 */
	private void getConsultRecordByOpenIdInit() {

		// 页码
		currentPage = 1;

		// The token is read from PersonalConfig on each request rather than kept in a field.
		String token = PersonalConfig.getString("EXTRA_TOKEN");

		RequestParams url = DataRequestUtils.getFansConsultRecordByOpenId(TAG,
				currentPage, token, openId);
		// The body is parsed into a ConsultRecordListDataModel, and the receiver gets the result
		// code with either that model or, when the code is not 200, a message string or null.
		HttpTaskManager.startStringRequest(url,
				JsonParserFactory
						.parseBaseModel(ConsultRecordListDataModel.class),
				new IResultReceiver() {

					@SuppressWarnings("unchecked")
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Only 200 is treated as a parsed response; any other code goes to the
						// toast-and-retry branch below.
						if (resultCode == 200) {
							ConsultRecordListDataModel consultRecordListDataModel = (ConsultRecordListDataModel) resultData;
							// State 1 is success and -1 sends the user to the login screen. Any
							// other state shows the server message and the retry mask.
							if (consultRecordListDataModel.getState() == 1) {

								Pagination<ConsultRecordListDto> pager = consultRecordListDataModel
										.getPager();

								// A missing pager and an empty element list both mean no records,
								// shown as a blank mask with a tap-to-refresh hint.
								if (pager != null) {
									ArrayList<ConsultRecordListDto> consultRecordList = pager
											.getElements();

									if (ListUtils.isEmpty(consultRecordList)) {

										// 暂无咨询记录信息
										mViewController
												.showViewStatus(
														ListViewState.EMPTY_BLANK,
														"暂无咨询记录，请点击刷新");
									} else {
										// 是否有更多
										if (pager.isHasNext()) {

											// Both branches swap in the same data and differ only
											// in whether the footer offers more. clear() empties
											// the list object the adapter held until now, and then
											// the field is pointed at the server's page list.
											global_consultRecordList.clear();
											global_consultRecordList = consultRecordList;
											global_consultRecordListAdapter
													.changeData(global_consultRecordList);
											mViewController
													.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
										} else {
											global_consultRecordList.clear();
											global_consultRecordList = consultRecordList;
											global_consultRecordListAdapter
													.changeData(global_consultRecordList);
											mViewController
													.showViewStatus(ListViewState.LIST_NO_MORE);
										}
									}
								} else {
									// 暂无咨询记录信息
									mViewController.showViewStatus(
											ListViewState.EMPTY_BLANK,
											"暂无咨询记录，请点击刷新");
								}
							} else if (consultRecordListDataModel.getState() == -1) {
								LoginActivity
										.startActivity(ConsultRecordActivity.this);
							} else {
								// 出现信息提示
								ToastUtils.ToastShort(getContext(),
										consultRecordListDataModel
												.getErrorMsg());
								mViewController
										.showViewStatus(ListViewState.EMPTY_RETRY);
							}

						} else {
							// A null result means no message came back, so the generic network
							// error string is shown; otherwise the result is taken as the message
							// text.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);

							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(), (String) resultData);
							}
							// Any non-200 response leaves the list hidden behind the retry mask.
							mViewController
									.showViewStatus(ListViewState.EMPTY_RETRY);
						}
					}
				});
	}

	/**
	 * 加载更多顾客咨询记录
	 */
	private void getConsultRecordByOpenIdMore() {

		// 页码
		currentPage++;

		// currentPage has already been advanced, for example from 1 to 2 after the first page, so
		// this request asks for the next page.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams url = DataRequestUtils.getFansConsultRecordByOpenId(TAG,
				currentPage, token, openId);

		HttpTaskManager.startStringRequest(url,
				JsonParserFactory
						.parseBaseModel(ConsultRecordListDataModel.class),
				new IResultReceiver() {

					@SuppressWarnings("unchecked")
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							ConsultRecordListDataModel consultRecordListDataModel = (ConsultRecordListDataModel) resultData;
							if (consultRecordListDataModel.getState() == 1) {

								Pagination<ConsultRecordListDto> pager = consultRecordListDataModel
										.getPager();

								if (pager != null) {
									ArrayList<ConsultRecordListDto> consultRecordList = pager
											.getElements();

									// An empty or missing page ends paging with the no-more
									// footer, and currentPage keeps its advanced value.
									if (ListUtils.isEmpty(consultRecordList)) {

										mViewController
												.showViewStatus(ListViewState.LIST_NO_MORE);
									} else {

										// Appends into the current list and hands that same list
										// back to the adapter. The footer stays in the has-more
										// state whatever the pager's next flag says, until an
										// empty page arrives.
										global_consultRecordList
												.addAll(consultRecordList);
										global_consultRecordListAdapter
												.changeData(global_consultRecordList);
										mViewController
												.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
									}
								} else {
									mViewController
											.showViewStatus(ListViewState.LIST_NO_MORE);
								}
							} else if (consultRecordListDataModel.getState() == -1) {
								LoginActivity
										.startActivity(ConsultRecordActivity.this);
							} else {
								// Undoing the increment makes the next footer tap ask for the same
								// page again: page 2 fails, currentPage returns to 1, and the next
								// tap requests page 2.
								currentPage--;
								// 出现信息提示
								ToastUtils.ToastShort(getContext(),
										consultRecordListDataModel
												.getErrorMsg());
							}

						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);

							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(), (String) resultData);
							}
							mViewController
									.showViewStatus(ListViewState.EMPTY_RETRY);
						}
					}
				});
	}

	/**
	 * 刷新顾客咨询记录
	 */
	private void getConsultRecordByOpenIdRefresh() {

		// 页码
		currentPage = 1;

		// Refresh requests page 1 like the initial load but reports success with
		// LIST_REFRESH_COMPLETE instead of a has-more or no-more state.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		RequestParams url = DataRequestUtils.getFansConsultRecordByOpenId(TAG,
				currentPage, token, openId);

		HttpTaskManager.startStringRequest(url,
				JsonParserFactory
						.parseBaseModel(ConsultRecordListDataModel.class),
				new IResultReceiver() {

					@SuppressWarnings("unchecked")
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							ConsultRecordListDataModel consultRecordListDataModel = (ConsultRecordListDataModel) resultData;
							if (consultRecordListDataModel.getState() == 1) {

								Pagination<ConsultRecordListDto> pager = consultRecordListDataModel
										.getPager();

								if (pager != null) {
									ArrayList<ConsultRecordListDto> consultRecordList = pager
											.getElements();

									if (ListUtils.isEmpty(consultRecordList)) {

										// 暂无咨询记录信息
										mViewController
												.showViewStatus(
														ListViewState.EMPTY_BLANK,
														"暂无咨询记录，请点击刷新");
									} else {

										// Same replace sequence as the first load: the old list
										// object is emptied and the server's page list becomes the
										// shown list.
										global_consultRecordList.clear();
										global_consultRecordList = consultRecordList;
										global_consultRecordListAdapter
												.changeData(global_consultRecordList);
										mViewController
												.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
									}
								} else {
									// 暂无咨询记录信息
									mViewController.showViewStatus(
											ListViewState.EMPTY_BLANK,
											"暂无咨询记录，请点击刷新");
								}
							} else if (consultRecordListDataModel.getState() == -1) {
								LoginActivity
										.startActivity(ConsultRecordActivity.this);
							} else {
								// 出现信息提示
								ToastUtils.ToastShort(getContext(),
										consultRecordListDataModel
												.getErrorMsg());
							}
						} else {
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);

							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(), (String) resultData);
							}
							mViewController
									.showViewStatus(ListViewState.EMPTY_RETRY);
						}
					}
				});
	}

}
