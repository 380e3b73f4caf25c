/*
 * Shows a patient's kindness flags and a paged list of satisfaction surveys in one pull-refresh
 * list. When the view is created, the fragment requests the first kindness page. Its callback ends
 * by requesting the first satisfaction page, so the two loads run one after the other. Kindness
 * results fill a separate header of flag images, and that header is attached to the list only when
 * entries arrive. Satisfaction pages replace or extend one shared backing list, and a footer click
 * asks for the next page. Requests are tagged with TAG, and onDestroy stops them.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ListSatisfactionModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.model.SatisfactionSurveyListDto;
import com.beltato.client.model.UserKindnessDto;
import com.beltato.client.model.UserKindnessModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.MobileClinicSatisfactionAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullListMaskController.ListViewState;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.PullRefreshView.OnClickFootViewListener;
import com.beltato.client.util.AttachUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PatientEvaluateFragment extends BaseFragment 
{
    public static final String TAG = PatientEvaluateFragment.class.getSimpleName();
	/**
	 * Page size sent with both the kindness and the satisfaction requests, so each page holds up
	 * to 20 items.
	 */
	private int PAGESIZE = 20;
	/**
	 * Kindness page number. In this class it is only ever set to 1, so only the first page of
	 * flags is requested.
	 */
	private int currentKindnessListPage;
	/**
	 * Last satisfaction page that loaded. The first load resets it to 1. Load-more increments it
	 * before each request and decrements it again when that request fails, so a retry asks for the
	 * same page.
	 */
	private int currentSatisfactionListPage;
	/**
	 * Switches the list and the error mask between the loading, empty, retry, has-more and no-more
	 * states.
	 */
	private PullListMaskController mViewController;
	private int totalKindnessCount;
	private MobileClinicSatisfactionAdapter mobileClinicSatisfactionAdapter;
	private TextView tv_total_kindness_count;
	private LinearLayout ll_kindness_list_layout;
	private PullRefreshView satisfaction_listview;
	/**
	 * Backing list for the adapter. processInitResultData replaces it with the first page, and
	 * processMoreResultData appends later pages to it.
	 */
	private List<SatisfactionSurveyListDto> global_satisfactionList;
	/**
	 * Header of kindness flags, inflated apart from the list. It is attached only when the
	 * kindness result has entries.
	 */
	private LinearLayout header;

	/**
	 * The bundle is not used, so the fragment gets no arguments.
	 */
	public static PatientEvaluateFragment newInstance(Bundle bundle) 
	{
		PatientEvaluateFragment fragment = new PatientEvaluateFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_patient_evaluate, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initParams uses the list view and mask controller that initView creates,
		// and it starts the request whose callbacks update those views.
		initView(view);
		initParams();
		initListener();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getReqestTag()
	{
		return TAG;
	}

	public void initView(View v)
	{	
		// Inflated with no parent because the header is attached later through addHeaderView.
		header = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.horizontal_kindness_flag, null);
		tv_total_kindness_count = (TextView) header.findViewById(R.id.tv_total_kindness_count);
		ll_kindness_list_layout = (LinearLayout) header.findViewById(R.id.ll_kindness_list_layout);
		satisfaction_listview = (PullRefreshView) v.findViewById(R.id.listView);
		ErrorMaskView maskView = (ErrorMaskView) v.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(satisfaction_listview, maskView);
		// The loading mask stays until a result sets another state.
		mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
	}
	
	public void initParams() 
	{
		global_satisfactionList = new ArrayList<SatisfactionSurveyListDto>();
		// The adapter starts with this same list instance. Later loads call changeData because the
		// field may point to a different list.
		mobileClinicSatisfactionAdapter = new MobileClinicSatisfactionAdapter(global_satisfactionList, getContext());
		satisfaction_listview.setAdapter(mobileClinicSatisfactionAdapter);
		// Starts the chained load: kindness first, then satisfaction page 1.
		getReceiveKindlyFeelingsInit();
	}
	
	public void initListener()
	{
		satisfaction_listview.setOnScrollListener(new OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// On every scroll callback, posts the boolean from AttachUtil.isAdapterViewAttach
				// for this list to the default EventBus.
				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
			}
		});
		
		mViewController.setOnRetryClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Retry reruns the whole chain, kindness and then the first satisfaction page.
				getReceiveKindlyFeelingsInit();
			}
		});
		
		mViewController.setOnLoadMoreListener(new OnClickFootViewListener() 
		{
			
			@Override
			public void onClickFootView() 
			{
				// A footer click loads the next satisfaction page.
				getSatisfactionListMore();
			}
		});
	}

	/**
	 * 接收病人贴心之意（获取第一页数据）
	 */
	private void getReceiveKindlyFeelingsInit() 
	{
		// When offline, a toast and the retry mask are shown. No request starts.
		if (!NetworkUtils.isOnline(getContext())) 
		{
			ToastUtils.ToastShort(getContext(), R.string.network_unavailable);
			mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
		} 
		else 
		{
			currentKindnessListPage = 1;
			// The session token comes from PersonalConfig under the key "EXTRA_TOKEN".
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			HttpTaskManager.startStringRequest(DataRequestUtils.receiveKindlyFeelings(TAG,token,PAGESIZE, currentKindnessListPage),
					JsonParserFactory.parseBaseModel(UserKindnessModel.class),
					new IResultReceiver() 
					{
						@Override
						public void onReceiveResult(int resultCode,Object resultData)
						{
							// Only HTTP 200 is parsed. Any other code detaches the header.
							if (resultCode == 200)
							{
								UserKindnessModel userKindnessModel = (UserKindnessModel) resultData;
								// State 1 means success and -1 opens the login screen. Any other
								// state leaves the header as it was.
								if (userKindnessModel.getState() == 1)
								{
									Pagination<UserKindnessDto> pager = userKindnessModel.getPager();
									if (pager != null) 
									{
										ArrayList<UserKindnessDto> userKindnessList = pager.getElements();
										totalKindnessCount = pager.getTotalCount();
										// The total count is shown even when this page has no
										// entries.
										tv_total_kindness_count.setText( String.format(getString(R.string.total_kindness_count), totalKindnessCount));
										if (!ListUtils.isEmpty(userKindnessList))
										{
											// Clears the old flags so a retry does not add them
											// twice.
											ll_kindness_list_layout.removeAllViews();
											for (int i = 0; i < userKindnessList.size(); i++) 
											{
												ImageView flagImageView = new ImageView(getContext());
												UserKindnessDto userKindnessDto = userKindnessList.get(i);
												// Type 0, 1 or 2 picks the small, middle or big
												// flag. Any other type still adds a padded ImageView
												// with no image.
												if (userKindnessDto.getType() == 0) 
												{
													flagImageView.setImageResource(R.drawable.flag_small);
												} 
												else if (1 == userKindnessDto.getType()) 
												{
													flagImageView.setImageResource(R.drawable.flag_middle);
												} 
												else if (2 == userKindnessDto.getType()) 
												{
													flagImageView.setImageResource(R.drawable.flag_big);
												}
												// The padding is in pixels, 20 on the left and 20 on
												// the right.
												flagImageView.setPadding(20, 0, 20, 0);
												ll_kindness_list_layout.addView(flagImageView);
											}
											// The header is removed before it is added so that a
											// repeated load never attaches it twice.
											satisfaction_listview.removeHeaderView(header);
											satisfaction_listview.addHeaderView(header);
										} 
										else 
										{
											satisfaction_listview.removeHeaderView(header);
										}
									}
								} 
								else if (userKindnessModel.getState() == -1)
								{
									LoginActivity.startActivity(getContext());
								}
							} 
							else 
							{
								satisfaction_listview.removeHeaderView(header);
							}
							// Runs after every received kindness result, whatever its code or
							// state, so the header is updated before the satisfaction list loads.
							getSatisfactionListInit();
						}

					});
		}
	}

	/**
	 * 满意度下拉刷新
	 */
	private void getSatisfactionListInit()
	{
		// A fresh load always restarts the satisfaction list at page 1.
		currentSatisfactionListPage = 1;
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// getSatisfactionList takes the page before the size, the reverse of
		// receiveKindlyFeelings.
		HttpTaskManager.startStringRequest(DataRequestUtils.getSatisfactionList(TAG,token, currentSatisfactionListPage, PAGESIZE),
				JsonParserFactory.parseBaseModel(ListSatisfactionModel.class),
				new IResultReceiver() 
				{
					@Override
					public void onReceiveResult(int resultCode,
							Object resultData)
					{
						if (200 == resultCode)
						{
						    ListSatisfactionModel listSatisfactionModel = (ListSatisfactionModel) resultData;
							if (listSatisfactionModel != null&& listSatisfactionModel.getState() == 1)
							{
								Pagination<SatisfactionSurveyListDto> pager = listSatisfactionModel.getPager();
								if (pager != null)
								{
									List<SatisfactionSurveyListDto> satisfactionListInit = pager.getElements();
									// An empty first page shows the custom empty mask with its own
									// message and icon instead of a list.
									if (ListUtils.isEmpty(satisfactionListInit))
									{
										mViewController.showViewStatus(ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_satisfaction),R.drawable.empty_satisfaction_icon);
									} 
									else
									{
										// hasNext decides whether the footer offers more pages or
										// shows that the list is complete.
										if (pager.isHasNext())
										{
											processInitResultData(satisfactionListInit,ListViewState.LIST_NORMAL_HAS_MORE);
										}
										else 
										{
											processInitResultData(satisfactionListInit,ListViewState.LIST_NO_MORE);
										}
									}
								} 
								else 
								{
									mViewController.showViewStatus(ListViewState.EMPTY_USER_DEFINED,getString(R.string.no_satisfaction),R.drawable.empty_satisfaction_icon);
								}
							} 
							else if (listSatisfactionModel != null && listSatisfactionModel.getState() == -1)
							{
								// State -1 opens the login screen and leaves the mask as it is.
								LoginActivity.startActivity(getContext());
							} 
							else 
							{
								// Any other outcome with HTTP 200 shows the retry mask.
								if (listSatisfactionModel != null)
								{
									ToastUtils.ToastShort(getContext(), listSatisfactionModel.getErrorMsg());
								}
								mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
							}
						}
						else
						{
							// A non-200 response shows the retry mask, and its click reruns the
							// whole chain.
							mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
						}
					}

				});
	}

	/**
	 * 处理初始化数据
	 * @param satisfactionList
	 * @param listviewState
	 */
	private void processInitResultData(List<SatisfactionSurveyListDto> satisfactionList, ListViewState listviewState)
	{
		// Empties the old list, then makes the page-1 result list itself the backing list. Later
		// pages are appended to that same object.
		global_satisfactionList.clear();
		global_satisfactionList = satisfactionList;
		mobileClinicSatisfactionAdapter.changeData(global_satisfactionList);
		mViewController.showViewStatus(listviewState);
	}
	
	/**
	 * 处理分页数据
	 * @param satisfactionList
	 * @param listviewState
	 */
	private void processMoreResultData( List<SatisfactionSurveyListDto> satisfactionList, ListViewState listviewState)
	{
		// Appends in place and passes the same list to the adapter again.
		global_satisfactionList.addAll(satisfactionList);
		mobileClinicSatisfactionAdapter.changeData(global_satisfactionList);
		mViewController.showViewStatus(listviewState);
		
	}

	/**
	 * 满意度上滑加载更多
	 */
	private void getSatisfactionListMore()
	{
		// The counter is incremented before the request. For example, with page 1 loaded the
		// counter becomes 2 and page 2 is requested.
		currentSatisfactionListPage++;
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(	DataRequestUtils.getSatisfactionList(TAG,token, currentSatisfactionListPage,PAGESIZE),
				JsonParserFactory.parseBaseModel(ListSatisfactionModel.class),
				new IResultReceiver() {

					@Override
					public void onReceiveResult(int resultCode,Object resultData)
					{
						if (200 == resultCode)
						{
							ListSatisfactionModel listSatisfactionModel = (ListSatisfactionModel) resultData;
							if (listSatisfactionModel != null && 1 == listSatisfactionModel.getState())
							{
								Pagination<SatisfactionSurveyListDto> pager = listSatisfactionModel.getPager();
								if (pager != null)
								{
									ArrayList<SatisfactionSurveyListDto> satisfactionListMore = pager.getElements();
									if (ListUtils.isEmpty(satisfactionListMore))
									{
										// An empty page or a null pager marks the end. The counter
										// is kept, so no further load is offered.
										mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
									} 
									else
									{
										if (pager.isHasNext()) 
										{
											processMoreResultData(satisfactionListMore,ListViewState.LIST_NORMAL_HAS_MORE);
										} 
										else 
										{
											processMoreResultData(satisfactionListMore,ListViewState.LIST_NO_MORE);
										}
									}
								}
								else 
								{
									mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
								}
							} 
							else if (listSatisfactionModel != null && -1 == listSatisfactionModel.getState())
							{
								LoginActivity.startActivity(getContext());
							} 
							else 
							{
								if (listSatisfactionModel != null)
								{
									ToastUtils.ToastShort(getContext(), listSatisfactionModel.getErrorMsg());
								}
								// For any other state, the error message is shown and the footer
								// stays on has-more. The counter is stepped back, so if page 3
								// fails it returns to 2 and the next click asks for page 3 again.
								mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
								currentSatisfactionListPage--;
							}
						} 
						else
						{
							// A network failure shows a toast using the application context, steps
							// the page back and shows the footer retry state.
							ToastUtils.ToastShort(getContext().getApplicationContext(),R.string.network_error);
							currentSatisfactionListPage--;
							mViewController.showViewStatus(ListViewState.LIST_RETRY);
						}
					}

				});
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Stops the pending requests tagged with TAG so that no callback runs after the fragment
		// is gone.
		HttpTaskManager.stop(TAG);
	}
	
}
