/*
 * Shows a paged list of fast consultations that can be grabbed, with pull-to-refresh, load-more, a
 * ring when new pending items appear, and voice-clip playback. Each list, grab and count request
 * sends the stored token through HttpTaskManager under TAG, and its callback treats state 1 as
 * success and -1 as a trigger to open the login screen. onCreate registers a local broadcast
 * receiver, onViewCreated builds the views, then the listeners, then the sound pool and adapter,
 * onResume refreshes page 1 when the user status is 0, onPause releases the player, and onDestroy
 * cancels requests and releases the receiver and sound pool. pageIndex is shared by refresh,
 * load-more and the retry request, and preConsultIDList carries pending consult IDs from one
 * refresh to the next.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.FastConsultDtoModel;
import com.beltato.client.model.GrabBillDataModel;
import com.beltato.client.model.ListNewFastConsultsDataModel;
import com.beltato.client.model.MyCountDataModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.ConsultGrabBillListAdapter;
import com.beltato.client.ui.dialog.SingleHintDlg;
import com.beltato.client.ui.view.PullToRefreshView;
import com.beltato.client.ui.widget.GrabPullRefreshView;
import com.beltato.client.ui.widget.GuideMaskView;
import com.beltato.client.ui.widget.HintView;
import com.beltato.client.ui.widget.PullListGrabMaskController;
import com.beltato.client.ui.widget.PullListGrabMaskController.ListViewState;
import com.beltato.client.ui.widget.RefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: 快速问诊列表
 */

public class FastConsultListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener
{

	/**
	 * Used as the request tag for every HTTP call here, so HttpTaskManager.stop(TAG) in onDestroy
	 * targets all of them; getReqestTag also returns it.
	 */
	public static final String TAG = FastConsultListFragment.class.getSimpleName();
	/**
	 * Page size sent with every list request, whether init, refresh or load-more.
	 */
	private static final int PAGE_SIZE = 10;
	public static final long INIT_NETWORK_ERROR = 0;
	public static final long OPERATION_MANUAL = 1;
	public static final long CONSULTATION_COUNT = 18;
	public static final long CONSULTATION_FORM = 19;
	private Resources res;
	private TitleBar mTitleBar;
	private ImageView titlebar_title_middle_refresh_iv;
	private TextView titlebar_title;
	private CheckBox ring_checkbox;
	private RefreshView refresh_view;
	private PullListGrabMaskController mViewController;
	private PullToRefreshView mPullToRefreshView;
	private GrabPullRefreshView mListView;
	private Thread refreshThread;
	private ConsultGrabBillListAdapter mAdapter;
	private Animation mTitleRefreshAnimation;
	// 抢单列表
	private ArrayList<FastConsultDtoModel> elementsList = new ArrayList<FastConsultDtoModel>();
	/**
	 * One-based page index. Refresh resets it to 1 and load-more pre-increments it, then rolls it
	 * back on failure; for example, at 2 a failed load-more asks for page 3 and leaves it at 2
	 * again.
	 */
	private int pageIndex = 1;

	/**
	 * Used to post the delayed retry request (taskRunnable) and to cancel it.
	 */
	private InnerHandler mHandler = new InnerHandler(this);

	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment reachable.
	 */
	private static class InnerHandler extends Handler
	{
		private WeakReference<FastConsultListFragment> fragmentReference;

		public InnerHandler(FastConsultListFragment fragment)
		{
			this.fragmentReference = new WeakReference<FastConsultListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			FastConsultListFragment fragment = fragmentReference.get();
			if (fragment != null)
			{
				switch (msg.what)
				{

				}
			}
		}
	}

	/**
	 * Creates the fragment with the given arguments attached, so they are restored along with the
	 * fragment.
	 */
	public static FastConsultListFragment newInstance(Bundle b)
	{
		final FastConsultListFragment f = new FastConsultListFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so both broadcasts are received for the
		// fragment's whole life, not only while it is resumed.
		registerUpdateReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_consult_grablist, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initListener and initParams use mViewController, ring_checkbox and
		// mListView, which only initView assigns.
		initView(view);
		initListener();
		initParams();
	}

	private SoundPool mSoundPool;

	/**
	 * Releases any earlier pool first, because onViewCreated can run again when the view is
	 * rebuilt. The pool allows one stream on the ring channel, and bellRing plays sound ID 1, the
	 * ID of the single sample loaded into a new pool.
	 */
	private void initParams()
	{
		if (mSoundPool != null)
		{
			mSoundPool.release();
		}
		mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 5);
		mSoundPool.load(getContext(), R.raw.ring, 1);
		// Adapter callback: type 1 starts a grab for the tapped row, type 2 toggles playback of
		// the row's voice clip.
		mAdapter = new ConsultGrabBillListAdapter(getContext(), new ConsultGrabBillListAdapter.GrabItemOnclickListener()
		{
			@Override
			public void onButtonClick(int type, Object obj, int position)
			{
				switch (type)
				{
				// 抢单
				case 1:
					// The flag allows only one grab request at a time. It is cleared here and set
					// again at the end of the grab callback, whatever the result code, so taps
					// during a pending grab are dropped.
					if (null != obj && isGrabBillFinished)
					{
						isGrabBillFinished = false;
						startGrabBillResult(position, ((FastConsultDtoModel) obj).getConsultId(),
								(FastConsultDtoModel) obj);
					}
					break;
				// 播放语音
				case 2:
					// This branch casts obj to ElementsModel while the grab branch casts it to
					// FastConsultDtoModel, so the adapter must pass the matching type for each
					// button.
					if (null != obj && null != ((ElementsModel) obj).getConsultMsgDto()
							&& !TextUtils.isEmpty(((ElementsModel) obj).getConsultMsgDto().getRealUrl()))
					{
						String url = ((ElementsModel) obj).getConsultMsgDto().getRealUrl();
						if (!TextUtils.isEmpty(url))
						{
							onPlay(mStartPlaying, url);
							// Taps alternate between start and stop, whichever item is tapped: the
							// first starts playback and the next releases the player. A start that
							// fails leaves the next tap starting again.
							mStartPlaying = mPlayer == null;
						}
					}
					break;
				default:
					break;
				}

			}
		});
		mListView.setAdapter(mAdapter);

	}

	private void initView(View view)
	{
		// Cached so the response callbacks can look up strings without going back to the fragment.
		res = getResources();
		// 头部
		mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleInfoWidthMiddleIcon(R.string.tab3_title, 0, 0, 0, null, null, null,
				getResources().getColor(R.color.titlebar_bg));
		// A rotating animation with a linear interpolator so it spins at a constant speed. Refresh
		// starts it when refreshIVloading is true, and the refresh callback clears it for any
		// result.
		mTitleRefreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_progress_rotate_animation);
		mTitleRefreshAnimation.setInterpolator(new LinearInterpolator());
		titlebar_title_middle_refresh_iv = (ImageView) view.findViewById(R.id.titlebar_title_middle_refresh_iv);

		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		ring_checkbox = (CheckBox) view.findViewById(R.id.titlebar_right_checkbox);
		refresh_view = (RefreshView) view.findViewById(R.id.refresh_view);
		// With no stored key the ring defaults to on, the same default bellRing uses when it reads
		// the preference.
		boolean ringstate = true;
		if (PersonalConfig.hasKey("extar_consult_ring"))
		{
			ringstate = PersonalConfig.getBoolean("extar_consult_ring");
		}
		ring_checkbox.setChecked(ringstate);
		mListView = (GrabPullRefreshView) view.findViewById(R.id.listView);
		GuideMaskView maskView = (GuideMaskView) view.findViewById(R.id.maskView);
		// The controller decides which of the list, the mask and the refresh view is shown. It
		// starts in EMPTY_LOADING until the first response arrives.
		mViewController = new PullListGrabMaskController(mListView, maskView, refresh_view);
		mViewController.showViewStatus(ListViewState.EMPTY_LOADING);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pay_pull_refresh_view);
		// Both pull views report to onHeaderRefresh, so pulling either one runs the same refresh
		// with the title spinner.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置更新时间
		mPullToRefreshView.setLastUpdated((new Date()).toLocaleString());

		grab_hint_view = (HintView) view.findViewById(R.id.grab_hint_view);
		pull_refresh_number = (PullToRefreshView) view.findViewById(R.id.pull_refresh_number);
		pull_refresh_number.setOnHeaderRefreshListener(this);
		pull_refresh_number.setLastUpdated((new Date()).toLocaleString());
	}

	protected void initListener()
	{
		mViewController.setOnRetryClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removing the pending runnable before posting it again means several quick taps
				// produce a single init request, 200 ms after the last tap.
				mHandler.removeCallbacks(taskRunnable);
				mHandler.postDelayed(taskRunnable, DELAYMILLIS);
			}

		});
		mViewController.setOnRefreshListener(new GrabPullRefreshView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// A pull on the list reloads page 1 and starts the title spinner.
				startConsultListRefreshRequest(true);

			}

		});

		mViewController.setOnLoadMoreListener(new GrabPullRefreshView.OnClickFootViewListener()
		{
			@Override
			public void onClickFootView()
			{

				// A tap on the footer asks for the next page.
				startConsultListLoadMoreRequest();
			}
		});

		ring_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{

					ToastUtils.show(getContext(), R.string.ring_on, Toast.LENGTH_SHORT);
				}
				else
				{
					ToastUtils.show(getContext(), R.string.ring_off, Toast.LENGTH_SHORT);
				}
				// Each toggle shows a toast and stores the new value. bellRing reads the value at
				// the next refresh.
				saveConsultRing(isChecked);
			}
		});

	}

	/**
	 * Removes and then rewrites the ring key, and commits asynchronously.
	 */
	private void saveConsultRing(boolean ringstate)
	{
		if (PersonalConfig.hasKey("extar_consult_ring"))
		{
			PersonalConfig.remove("extar_consult_ring");
		}
		PersonalConfig.putBoolean("extar_consult_ring", ringstate);
		PersonalConfig.asyncCommit();
	}

	/**
	 * True while no grab request is pending.
	 */
	private boolean isGrabBillFinished = true;
	/**
	 * Last count reported by the server, passed to the controller with each list state.
	 */
	private int grab_count;// 抢单数量
	private HintView grab_hint_view;
	private PullToRefreshView pull_refresh_number;

	/**
	 * Used only by the retry runnable. It asks for whatever page pageIndex holds (it does not
	 * reset it) and replaces the adapter contents with the result.
	 */
	private void startConsultListInitRequest()
	{
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.listNewFastConsults(TAG, token, pageIndex, PAGE_SIZE),
				JsonParserFactory.parseBaseModel(ListNewFastConsultsDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object result)
					{

						// A result code of 200 means the response was parsed. States other than 1
						// and -1 leave the view unchanged.
						if (resultCode == 200)
						{
							ListNewFastConsultsDataModel data = (ListNewFastConsultsDataModel) result;
							if (data.getState() == 1)
							{
								if (data != null && data.getPager() != null && !ListUtils.isEmpty(data.getPager().getElements()))
								{
									// 抢单数量
									grab_count = data.getCount();
									Pagination<FastConsultDtoModel> pager = data.getPager();
									mAdapter.addListData(pager.getElements());
									if (data.getPager().isHasNext())
									{
										mViewController.showGrabViewStatus(ListViewState.LIST_NORMAL_HAS_MORE, grab_count);
									}
									else
									{
										mViewController.showGrabViewStatus(ListViewState.LIST_NO_MORE, grab_count);

									}

								}
								else
								{
									// On an empty page, "no more" is shown if the adapter still
									// holds rows; otherwise the blank state with the advert image
									// is shown.
									if (mAdapter.getCount() > 0)
									{
										// 没有更多
										mViewController.showGrabViewStatus(ListViewState.LIST_NO_MORE, grab_count);
									}
									else
									{

										mViewController.showViewStatus(ListViewState.EMPTY_BLANK,
												res.getString(R.string.refresh_success), R.drawable.grab_single_advertise);
									}

								}
							}
							else if (data.getState() == -1)
							{
								LoginActivity.startActivity(getActivity());

							}

						}
						else
						{
							// On failure, a null result gets the generic network-error toast and
							// any other result is shown as a message string. The whole view then
							// switches to the retry state.
							if (result == null)
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) result);

							}

							mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
						}

					}
				});

	}

	/**
	 * Resets pageIndex to 1 before building the request, so the next load-more asks for page 2.
	 */
	private void startConsultListRefreshRequest(final boolean refreshIVloading)
	{
		if (refreshIVloading)
		{
			titlebar_title_middle_refresh_iv.startAnimation(mTitleRefreshAnimation);
		}
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		pageIndex = 1;
		HttpTaskManager.startStringRequest(
				DataRequestUtils.listNewFastConsults(TAG, token, pageIndex, PAGE_SIZE),
				JsonParserFactory.parseBaseModel(ListNewFastConsultsDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object result)
					{
						// Stops the spinner for every result, including failures.
						titlebar_title_middle_refresh_iv.clearAnimation();

						if (resultCode == 200)
						{
							ListNewFastConsultsDataModel data = (ListNewFastConsultsDataModel) result;
							if (data.getState() == 1)
							{
								if (data != null && data.getPager() != null && !ListUtils.isEmpty(data.getPager().getElements()))
								{
									// 抢单数量
									grab_count = data.getCount();
									Pagination<FastConsultDtoModel> pager = data.getPager();
									elementsList.clear();
									elementsList = pager.getElements();
									// 响铃
									bellRing(pager.getElements());
									// addListData replaces the adapter contents, while the
									// load-more path calls addMoreListData to append.
									mAdapter.addListData(elementsList);
									// LIST_REFRESH_COMPLETE takes the hasNext flag, which the
									// controller uses to decide whether the footer offers more.
									mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE,
											data.getPager().isHasNext(), grab_count);

								}
								else
								{
									// Unlike the init request, an empty first page shows the blank
									// state even if the adapter still holds rows.
									mViewController.showViewStatus(ListViewState.EMPTY_BLANK,
											res.getString(R.string.refresh_success), R.drawable.grab_single_advertise);
								}
							}
							else if (data.getState() == -1)
							{
								LoginActivity.startActivity(getActivity());

							}

						}
						else
						{
							if (result == null)
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) result);

							}

							mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
						}

					}
				});
	}

	private void startConsultListLoadMoreRequest()
	{
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		// The pre-increment takes effect before the request is built, so pageIndex already names
		// the requested page while the request is in flight.
		HttpTaskManager.startStringRequest(
				DataRequestUtils.listNewFastConsults(TAG, token, ++pageIndex, PAGE_SIZE),
				JsonParserFactory.parseBaseModel(ListNewFastConsultsDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object result)
					{

						if (resultCode == 200)
						{
							ListNewFastConsultsDataModel data = (ListNewFastConsultsDataModel) result;
							if (data.getState() == 1)
							{
								// Here the count is updated even when the page is empty, unlike in
								// init and refresh.
								grab_count = data.getCount();
								if (data != null && data.getPager() != null && !ListUtils.isEmpty(data.getPager().getElements()))
								{
									Pagination<FastConsultDtoModel> pager = data.getPager();
									mAdapter.addMoreListData(pager.getElements());
									if (data.getPager().isHasNext())
									{

										mViewController.showGrabViewStatus(ListViewState.LIST_NORMAL_HAS_MORE, grab_count);
									}
									else
									{
										mViewController.showGrabViewStatus(ListViewState.LIST_NO_MORE, grab_count);

									}
								}
								else
								{

									// An empty page ends paging, but the current rows stay in
									// place.
									mViewController.showGrabViewStatus(ListViewState.LIST_NO_MORE, grab_count);
								}

							}
							else if (data.getState() == -1)
							{
								LoginActivity.startActivity(getActivity());

							}

						}
						else
						{
							if (result == null)
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) result);

							}

							// Rolls back the increment, so a retry asks for the same page again.
							// LIST_RETRY keeps the rows already loaded.
							pageIndex--;
							mViewController.showViewStatus(ListViewState.LIST_RETRY);
						}

					}
				});
	}

	/**
	 * Sends a grab request for one consult. On success it removes the row at position;
	 * refreshListData returns the remaining list, and if that list is empty the blank state is
	 * shown. A dialog then offers to open the consult detail.
	 */
	private void startGrabBillResult(final int position, final long consultID, final FastConsultDtoModel model)
	{
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getNewGrabBillRequestParam(TAG, token, consultID),
				JsonParserFactory.parseBaseModel(GrabBillDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object result)
					{

						if (resultCode == 200)
						{
							GrabBillDataModel data = (GrabBillDataModel) result;
							if (data.getState() == 1)
							{
								if (ListUtils.isEmpty(mAdapter.refreshListData(position)))
								{

									mViewController.showViewStatus(ListViewState.EMPTY_BLANK,
											res.getString(R.string.refresh_success), R.drawable.grab_single_advertise);
								}
								Bundle bundle = new Bundle();
								bundle.putLong("EXTRA_CONSULT_ID", consultID);
								bundle.putSerializable("EXTRA_ELEMENT_MODEL", model);
								String content = res.getString(R.string.grab_success);
								String title = res.getString(R.string.dialog_hint_title);
								String centerText = res.getString(R.string.reply_patient);
								new SingleHintDlg(getActivity(), content, title, centerText, new SingleHintDlg.OnDialogclickListener()
								{
									@Override
									public void onButtonClick(int type, Dialog dialog)
									{
										// Opens the detail screen with the consult ID as a string.
										ConsultDetailActivity.startActivity(getActivity(), String.valueOf(model.getConsultId()),
												1, 0);
										dialog.dismiss();
									}
								}, R.layout.dialog_single_button, false).show();

								// Hides the hint banner after a successful grab.
								grab_hint_view.hide();
							}
							else if (data.getState() == -1)
							{
								LoginActivity.startActivity(getActivity());

							}
							else
							{
								// For any other state, the server's error message is shown. The
								// dialog button broadcasts REFRESH_FAST_CONSULT_LIST, which this
								// fragment's own receiver handles by scrolling to the top and
								// showing the refreshing state.
								String content = data.getErrorMsg();
								String title = res.getString(R.string.dialog_hint_title);
								String centerText = res.getString(R.string.other_single);
								new SingleHintDlg(getActivity(), content, title, centerText, new SingleHintDlg.OnDialogclickListener()
								{
									@Override
									public void onButtonClick(int type, Dialog dialog)
									{
										// 刷新列表
										Intent intent = new Intent("REFRESH_FAST_CONSULT_LIST");
										LocalBroadcastManager.getInstance(QdocApplication.getInstance())
												.sendBroadcast(intent);
										dialog.dismiss();
									}
								}, R.layout.dialog_single_button, false).show();

							}

						}
						else
						{
							if (result == null)
							{
								ToastUtils.ToastShort(getActivity().getApplicationContext(), "抢单失败");
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) result);

							}

						}
						// Reopens the grab gate after every outcome; without this, later grab taps
						// would be ignored.
						isGrabBillFinished = true;
					}

				});
	}

	/**
	 * Delay, in milliseconds, before the retry request runs.
	 */
	private final int DELAYMILLIS = 200;
	private Runnable taskRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startConsultListInitRequest();
		}
	};

	/**
	 * Consult IDs that were pending at earlier refreshes. It grows with newly pending IDs and
	 * shrinks when a known ID comes back in any other state.
	 */
	private ArrayList<Long> preConsultIDList = new ArrayList<Long>();

	/**
	 * Rings when the refreshed page has a pending (state 0) ID not seen before. For example, with
	 * [5,7] stored, a page of 5 pending, 8 pending and 7 in state 2 adds 8 and rings, removes 7,
	 * and leaves [5,8]. IDs missing from the page stay stored.
	 */
	private void bellRing(ArrayList<FastConsultDtoModel> afterRefreshElementList)
	{
		boolean needBellRing = false;
		int afterLength = afterRefreshElementList.size();
		// When nothing is stored, on the first refresh or after every stored ID was removed, any
		// pending item on the page rings.
		if (ListUtils.isEmpty(preConsultIDList))
		{
			for (int i = 0; i < afterLength; i++)
			{
				FastConsultDtoModel fastConsultDtoModel = afterRefreshElementList.get(i);
				if (fastConsultDtoModel.getGrabState() == 0)
				{
					preConsultIDList.add(fastConsultDtoModel.getConsultId());
					needBellRing = true;
				}
			}
		}
		else
		{
			ArrayList<Long> replaceConsultLists = new ArrayList<Long>();
			// The contains checks use a snapshot taken before the loop, so IDs added during the
			// loop do not count as already seen.
			replaceConsultLists.addAll(preConsultIDList);
			for (int i = 0; i < afterLength; i++)
			{
				FastConsultDtoModel afterFastConsultDtoModel = afterRefreshElementList.get(i);
				// 抢单状态为0(待抢单)
				if (afterFastConsultDtoModel.getGrabState() == 0)
				{
					// 出现新的ID 咨询单ID加进列表，刷新铃声
					if (!replaceConsultLists.contains(afterFastConsultDtoModel.getConsultId()))
					{
						needBellRing = true;
						preConsultIDList.add(afterFastConsultDtoModel.getConsultId());
					}

				}
				// 抢单状态不为0(待抢单)
				else
				{
					// 若已在列表中，则移除
					if (replaceConsultLists.contains(afterFastConsultDtoModel.getConsultId()))
					{
						// Boxing to Long selects remove(Object), so the ID is removed by value
						// rather than treated as an index.
						preConsultIDList.remove(Long.valueOf(afterFastConsultDtoModel.getConsultId()));
					}
				}

			}
			// Empties the snapshot; it is local and dropped after this call anyway.
			replaceConsultLists.removeAll(replaceConsultLists);
		}

		boolean ring = PersonalConfig.getBoolean("extar_consult_ring", true);
		// Plays only when the stored preference is on, which defaults to true.
		if (needBellRing && ring)
		{
			// Plays sound ID 1 at full left and right volume, priority 0, with no loop, at normal
			// rate.
			mSoundPool.play(1, 1, 1, 0, 0, 1);

		}
	}

	/**
	 * Fetches the user's consult count. A positive fConsultSum shows the GRAB_NUMBER state with
	 * that number; zero or less shows the blank state.
	 */
	private void startMyCountRequest()
	{
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(DataRequestUtils.getMyCountParam(TAG, token),
				JsonParserFactory.parseBaseModel(MyCountDataModel.class),
				new IResultReceiver()
				{
					@Override
					public void onReceiveResult(int resultCode, Object result)
					{
						if (resultCode == 200)
						{
							MyCountDataModel data = (MyCountDataModel) result;
							if (data.getState() == 1)
							{
								// 显示抢单数量
								if (data.getfConsultSum() > 0)
								{
									mViewController.showViewStatus(ListViewState.GRAB_NUMBER,
											String.valueOf(data.getfConsultSum()), R.drawable.grab_top,
											R.drawable.grab_bottom);
								}
								else
								{
									mViewController.showViewStatus(ListViewState.EMPTY_BLANK,
											res.getString(R.string.refresh_success), R.drawable.grab_single_advertise);
								}

							}
							else if (data.getState() == -1)
							{
								LoginActivity.startActivity(getActivity());

							}

						}
						else
						{
							if (result == null)
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							else
							{
								ToastUtils.ToastShort(getContext().getApplicationContext(), (String) result);

							}

							mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
						}

					}

				});
	}

	/**
	 * Non-null from the start of playback until completion, a failed start, a stop tap or onPause
	 * releases it.
	 */
	private MediaPlayer mPlayer = null;
	private boolean mStartPlaying = true;

	/**
	 * Chooses start or stop from the toggle flag kept by the adapter callback.
	 */
	private void onPlay(boolean start, String path)
	{
		if (start)
		{
			startPlaying(path);
		}
		else
		{
			stopPlaying();
		}
	}

	private void startPlaying(String path)
	{
		// Creates a new player for each start. prepareAsync with start in onPrepared loads the
		// clip without blocking the UI thread.
		mPlayer = new MediaPlayer();
		try
		{
			mPlayer.setDataSource(path);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					mp.start();
				}
			});
			mPlayer.prepareAsync();
			// When a clip ends by itself, the player is released so the next tap starts again.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					stopPlaying();
					mStartPlaying = true;
				}
			});
		}
		catch (IOException e)
		{
			// If setDataSource throws, the player is released and a toast is shown, which leaves
			// mPlayer null, so the next tap starts again.
			LogUtils.e(TAG, "prepare() failed");
			stopPlaying();
			ToastUtils.ToastShort(getContext().getApplicationContext(), "语音播放失败");
		}
	}

	/**
	 * Safe to call repeatedly: the null check skips a player that is already released.
	 */
	private void stopPlaying()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		Global.updateStatus();
		// Status 0 reloads page 1 without the spinner; any other status shows the blank state. The
		// hint view is then updated in either case.
		if (Global.getUserStatus() == 0)
		{
			startConsultListRefreshRequest(false);
		}
		else
		{
			mViewController.showViewStatus(ListViewState.EMPTY_BLANK, res.getString(R.string.refresh_success),
					R.drawable.grab_single_advertise);
		}
		Global.authHint(grab_hint_view, getActivity());

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Releases playback when the fragment leaves the screen and resets the toggle, so the next
		// tap starts a clip.
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		mStartPlaying = true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Resets paging, cancels a pending retry, stops requests tagged TAG and frees the sound
		// pool before the receiver is unregistered.
		pageIndex = 1;
		mHandler.removeCallbacks(taskRunnable);
		HttpTaskManager.stop(TAG);
		if (mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
		}
		unRegisterUpdateReceiver();
	}

	@Override
	public String getReqestTag()
	{
		return TAG;
	}

	/**
	 * Called by either PullToRefreshView set up in initView.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		LogUtils.i(TAG, "-------------onHeaderRefresh-------------");
		startConsultListRefreshRequest(true);
	}

	/**
	 * Handles two local actions: a user-status update hides the hint and reloads page 1, and a
	 * list refresh scrolls to the top and shows the list's refreshing state.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// 刷新用户状态
			if ("UPDATE_USER_STATUS_INTENT_ACTION".equals(action))
			{
				grab_hint_view.setVisibility(View.GONE);
				startConsultListRefreshRequest(false);
			}
			else if ("REFRESH_FAST_CONSULT_LIST".equals(action))
			{
				mListView.setSelection(0);
				mListView.showRefreshingState();
			}
		}
	};

	public void registerUpdateReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPDATE_USER_STATUS_INTENT_ACTION");
		myIntentFilter.addAction("REFRESH_FAST_CONSULT_LIST");
		// Registers on the application-wide LocalBroadcastManager, the same instance the grab
		// dialog uses to send its refresh broadcast.
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(updateReceiver, myIntentFilter);
	}

	public void unRegisterUpdateReceiver()
	{
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(updateReceiver);
	}

}
