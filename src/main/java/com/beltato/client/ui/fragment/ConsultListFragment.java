/*
 * Shows the user's consults as a paged list with pull-to-refresh, loading PAGE_SIZE items per
 * request and reporting each load state through a guide and mask controller. Three request paths
 * share mPageIndex: the init and refresh paths set it to 1, and load-more adds one and subtracts
 * it again on a failed response. Row taps from the adapter open detail, share, cancel or profile
 * screens, or toggle voice playback; one MediaPlayer and the icon views of the row that last
 * played are held in fields. A local broadcast receiver registered in onCreate lets other screens
 * reload the list, patch the consult last opened for detail, or remove a row. onResume reloads the
 * first page each time the fragment resumes.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ConsultListModel;
import com.beltato.client.model.ConsultModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.ConsultListActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.ConsultListAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.view.PullToRefreshView;
import com.beltato.client.ui.widget.ConsultListGuideView;
import com.beltato.client.ui.widget.GuideMaskView;
import com.beltato.client.ui.widget.HintView;
import com.beltato.client.ui.widget.PullListGuideMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.ViewUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * Both pull-to-refresh wrappers register this fragment as their header listener, so a pull on
 * either one runs the same first-page refresh.
 */
public class ConsultListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    public static final String TAG = ConsultListFragment.class.getSimpleName();
    /**
     * Number of consults asked for per request. Page n covers items (n-1)*10+1 to n*10, so page 3
     * asks for items 21 to 30.
     */
    private static final int PAGE_SIZE = 10;

    private PullRefreshView mListView;
    private PullToRefreshView mPullToRefreshView;

    /**
     * Used only to post taskRunnable from the retry button. The handler holds the fragment through
     * a WeakReference, so queued work does not keep a finished fragment alive.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    private ConsultListAdapter mAdapter;
    private PullListGuideMaskController mViewController;

    public static final int CONSULT_DETAIL_REQUEST_C0DE = 1;

    /**
     * The last consult opened for detail. The share and favorites broadcasts update it in place.
     */
    private ElementsModel mDetailModel;
    /**
     * A second pull wrapper that is wired the same way as mPullToRefreshView.
     */
    private PullToRefreshView pull_refresh_number;
    /**
     * Filled in initView; the empty-state message is read from it.
     */
    private Resources res;
    /**
     * The host activity, cast in initView. The guide controller takes its gesture guide view from
     * it.
     */
    private ConsultListActivity act;
    private ConsultListGuideView first_guide_view;
    private HintView consultHintView;

    /**
     * A zero delay still goes through the handler, so the retry reload runs on a later pass of the
     * message loop and not inside the click callback.
     */
    private final int DELAYMILLIS = 0;

    /**
     * Static, so it holds no hidden reference to the fragment; the fragment is reached only
     * through the weak reference.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<ConsultListFragment> fragmentReference;

        public InnerHandler(ConsultListFragment fragment) {
            super();
            fragmentReference = new WeakReference<ConsultListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns null once the fragment has been collected, and the message is then ignored.
            ConsultListFragment fragment = fragmentReference.get();
            if (fragment != null) {
                int what = msg.what;
            }
        }
    }

    /**
     * The bundle is attached through setArguments, so the framework keeps it when the fragment is
     * recreated.
     */
    public static ConsultListFragment newInstance(Bundle bundle) {
        ConsultListFragment fragment = new ConsultListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and not in onCreateView, so its registration follows the
        // fragment rather than its view.
        super.onCreate(savedInstanceState);
        // 注册广播
        registerVolUpdateReceiver();
        LogUtils.i("info", TAG + "->>onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("info", TAG + "->>onCreateView");
        return inflater.inflate(R.layout.fragment_consult_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i("info", TAG + "->>onViewCreated");
        // Order matters: initView creates mListView and mViewController, which initListener and
        // initParams then use. Any exception is only logged, which can leave the view partly set
        // up.
        try {
            initView(view);
            initListener();
            initParams();
        } catch (Exception e) {
            LogUtils.d(TAG, "onViewCreated:all exception>>" + e.toString());
        }
    }

    private void initParams() {
        // The adapter reports taps through two callbacks: one that carries the row's two voice
        // icon views (types 1, 4, 5) and one that carries the row position (types 0, 2, 3, 8).
        mAdapter = new ConsultListAdapter(getContext(), new ConsultListAdapter.ItemOnclickListener() {
            @Override
            public void onButtonClick(int type, Object obj, View animView, View imgAnio) {
                if (obj == null) {
                    return;
                }
                // Drops a second fast tap, so one double tap cannot open two screens or toggle
                // playback twice.
                if (OnKeyDownUtil.isFastDoubleClick()) {
                    return;
                }
                switch (type) {
                    // Opens detail in mode 3 with the consult state. Unlike types 0 and 8, it
                    // leaves mDetailModel unchanged.
                    case 1:
                        // 评价
                        ConsultDetailActivity.startActivity(getActivity(), String.valueOf(((ElementsModel) obj).getId()), 3,
                                ((ElementsModel) obj).getConsultState());
                        break;
                    // Voice toggle. mStartPlaying true means the next tap starts playback.
                    // Example: a tap on row A starts A and the flag becomes false. A second tap on
                    // A stops it and the flag becomes true. A tap on row B while A plays first
                    // resets A below, then starts B.
                    case 4:
                        // play
                        String url = ((ElementsModel) obj).getConsultMsgDto().getRealUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Another row's clip is playing, so release the player, put A's static
                            // icon back and set the flag to "start", so the onPlay call below
                            // plays the new clip.
                            if (!mStartPlaying && animVol != null && animVol != imgAnio) {
                                stopPlaying();
                                animDrawable.stop();
                                ViewUtils.setVisibility(animVol, View.GONE);
                                ViewUtils.setVisibility(defaultVol, View.VISIBLE);
                                mStartPlaying = true;
                            }
                            // onPlay reads the flag before it is flipped. startPlaying may set the
                            // flag itself when the data source fails, and the flip then leaves the
                            // static icon shown.
                            onPlay(mStartPlaying, url);
                            mStartPlaying = !mStartPlaying;
                            // The tapped row becomes the current one, so a later tap elsewhere, or
                            // playback completion, knows which icons to restore.
                            animDrawable = (AnimationDrawable) imgAnio.getBackground();
                            defaultVol = animView;
                            animVol = imgAnio;
                            // A false flag now means a clip was just started, so show the animated
                            // icon.
                            if (!mStartPlaying) {
                                animDrawable.start();
                                ViewUtils.setVisibility(imgAnio, View.VISIBLE);
                                ViewUtils.setVisibility(animView, View.GONE);
                            } else {
                                animDrawable.stop();
                                ViewUtils.setVisibility(imgAnio, View.GONE);
                                ViewUtils.setVisibility(animView, View.VISIBLE);
                            }
                        }
                        break;
                    case 5:
                        // 头像
                        ElementsModel model = ((ElementsModel) obj);
                        // The profile screen opens only when the user has an openId and the
                        // consult is not anonymous.
                        if (model.getwUserDto().getOpenId()!=null && !model.getConsultCaseDto().getAnonymity()) {
                            FansDetailInfoActivity.startActivity(getActivity(), model.getwUserDto().getOpenId());
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onButtonClick(int type, Object obj, View tv1, View tv2, int positon) {
                if (obj == null) {
                    return;
                }
                if (OnKeyDownUtil.isFastDoubleClick()) {
                    return;
                }
                ElementsModel model = ((ElementsModel) obj);
                switch (type) {
                    // Records the opened consult so that later share or favorites broadcasts can
                    // patch it, then opens detail in mode 2.
                    case 0:
                        // 点击进入详情
                        mDetailModel = model;
                        ConsultDetailActivity.startActivity(getActivity(), String.valueOf(model.getId()), 2,
                                model.getConsultState());
                        break;
                    case 2:
                        // 分享
                        Bundle bundle = new Bundle();
                        bundle.putLong("EXTRA_CONSULT_ID", model.getId());
                        bundle.putInt("EXTRA_SHARE_STATUS", model.getShareStatus());
                        FragmentManager fm = getFragmentManager();
                        ShareDialogFragment shareDialog = ShareDialogFragment
                                .newInstance(bundle);
                        shareDialog.show(fm, ShareDialogFragment.TAG);
                        break;
                    case 3:
                        // 撤销订单
                        cancelConsult(model, positon);
                        break;
                    case 8:
                        // 点击查看详情按钮
                        mDetailModel = model;
                        try {
                            ConsultDetailActivity.startActivity(getActivity(), String.valueOf(model.getId()), 1,
                                    model.getConsultState());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
        }, this);
        // The adapter is attached only after initView has found mListView.
        mListView.setAdapter(mAdapter);
    }

    private void initView(View view) {
        // The cast ties this fragment to ConsultListActivity; any other host throws here, and
        // onViewCreated logs the exception.
        act = (ConsultListActivity) getActivity();
        res = getResources();
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        GuideMaskView maskView = (GuideMaskView) view.findViewById(R.id.maskView);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pay_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // Seeds the "last updated" label with the current time in the device locale.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        pull_refresh_number = (PullToRefreshView) view.findViewById(R.id.pull_refresh_number);
        pull_refresh_number.setOnHeaderRefreshListener(this);
        pull_refresh_number.setLastUpdated(new Date().toLocaleString());
        first_guide_view = (ConsultListGuideView) view.findViewById(R.id.first_guide_view);

        // The controller switches between list, mask, first-use guide and the activity's gesture
        // guide according to the ListViewState it is given.
        mViewController = new PullListGuideMaskController(mListView, maskView, first_guide_view,
                act.getIv_gesture_guide());

        consultHintView = (HintView) view.findViewById(R.id.consult_hint_view);
        // Starts in the loading state until the request made by onResume returns.
        mViewController.showViewStatus(PullListGuideMaskController.ListViewState.EMPTY_LOADING);
    }

    protected void initListener() {
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before posting keeps at most one queued reload, even when retry is
                // tapped several times.
                mHandler.removeCallbacks(taskRunnable);
                mHandler.postDelayed(taskRunnable, DELAYMILLIS);
            }
        });
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startConsultListRefreshRequest();
            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                startConsultListLoadMoreRequest();
            }
        });
    }

    /**
     * 撤销咨询
     *
     * @param consultID
     */
    public void startRevocationConsultRequest(final String consultID, final int position) {
        // Sends the revocation request with the stored token. On HTTP 200 with state 1 it toasts,
        // removes the row at position, tells the history list to refresh, and shows the empty
        // state if no rows remain. State -1 opens login. Any other HTTP code toasts either a
        // network error or the message string carried in resultData.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getRevocationConsultRequestParam(TAG, token, consultID),
                JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        try {
                            if (resultCode == 200) {
                                BaseModel dataModel = (BaseModel) resultData;
                                if (dataModel.getState() == 1) {
                                    // 成功
                                    ToastUtils.ToastShort(getActivity(),
                                            getResources().getString(R.string.order_cancel_success));
                                    // 移除适配器数据
                                    List<ElementsModel> elements = mAdapter.removeListData(position);
                                    //通知历史咨询列表刷新数据
                                    LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                                            .sendBroadcast(new Intent("REFRESH_HISTORY_CONSULT_LIST_ACTION"));
                                    // The removed row was the last one, so switch to the empty
                                    // state.
                                    if (elements.size() == 0) {
                                        showConsultListViewStatus();
                                    }
                                } else if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            } else {
                                // On a non-200 result resultData is either null or an error text,
                                // and the toast picks a message from that.
                                if (resultData == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(),
                                            R.string.network_error);
                                } else {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, "startRevocationConsultRequest>>" + e.toString());
                        }
                    }
                });
    }

    /**
     * 初始化咨询列表
     */
    private void startConsultListInitRequest(boolean isRefresh, final CustomContent content) {
        // isRefresh true restarts at page 1, while false reloads whatever page mPageIndex holds. A
        // push payload, when present, goes to the adapter's two-argument addListData so the
        // adapter can take the update into account.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        if (isRefresh) {
            mPageIndex = 1;
        }
        HttpTaskManager.startStringRequest(DataRequestUtils.getConsultListRequestParam(TAG,
                token, mPageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        try {
                            if (resultCode == 200) {
                                ConsultListModel dataModel = (ConsultListModel) resultData;
                                if (dataModel.getState() == 1) {
                                    ConsultModel pager = dataModel.getPager();
                                    // A non-empty page goes to the adapter, and hasNext then
                                    // chooses between the load-more footer and the no-more footer.
                                    // An empty page shows the empty state instead.
                                    if (!ListUtils.isEmpty(pager.getElements())) {
                                        if (content != null) {
                                            mAdapter.addListData(pager.getElements(), content);
                                        } else {
                                            mAdapter.addListData(pager.getElements());
                                        }
                                        if (dataModel.getPager().isHasNext()) {
                                            mViewController
                                                    .showViewStatus(PullListGuideMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                        } else {
                                            mViewController.showViewStatus(PullListGuideMaskController.ListViewState.LIST_NO_MORE);
                                        }
                                    } else {
                                        /**
                                         * 暂无咨询
                                         */
                                        showConsultListViewStatus();
                                    }
                                } else if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            } else {
                                if (resultData == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                                } else {
                                    ToastUtils
                                            .ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                                // A failed first load shows the full-screen retry state, whose
                                // button posts taskRunnable.
                                mViewController.showViewStatus(PullListGuideMaskController.ListViewState.EMPTY_RETRY);
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Plain reload without push content.
     */
    private void startConsultListInitRequest(boolean isRefresh) {
        startConsultListInitRequest(isRefresh, null);

    }

    /**
     * Sizes the first-use guide to the given height and shows it. It also sets Global.consultGuide
     * and stores the account hint in the database through DatabaseService.
     */
    public void showConsultGuide(int height) {
        first_guide_view.setView(height);
        mViewController.showViewStatus(PullListGuideMaskController.ListViewState.FIRST_GUIDE);
        String account = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
        Global.consultGuide = true;
        DatabaseService service = new DatabaseService(getActivity());
        service.insertConsultGuide(account);
    }


    public void showConsultListViewStatus() {
        // The empty state depends on the user status: 0 shows the consult-number view, and any
        // other value shows the blank state with a message and image.
        if (Global.getUserStatus() == 0) {
            mViewController.showNewConsultViewStatus(PullListGuideMaskController.ListViewState.CONSULT_NUMBER);
        } else {
            mViewController.showViewStatus(PullListGuideMaskController.ListViewState.EMPTY_BLANK, res.getString(R.string.refresh_success),
                    R.drawable.consult_advertise);
        }
    }

    /**
     * 刷新
     */
    private void startConsultListRefreshRequest() {
        // Always asks for page 1. A non-empty result goes to the adapter and ends the refresh with
        // the hasNext flag. It also broadcasts the red-dot action when Global.countMap holds
        // entries.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        mPageIndex = 1;
        HttpTaskManager.startStringRequest(DataRequestUtils.getConsultListRequestParam(TAG,
                token, mPageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        try {
                            if (resultCode == 200) {
                                ConsultListModel dataModel = (ConsultListModel) resultData;
                                if (dataModel.getState() == 1) {
                                    // 成功
                                    ConsultModel pager = dataModel.getPager();
                                    if (!ListUtils.isEmpty(pager.getElements())) {
                                        if (!Global.countMap.isEmpty()) {
                                            LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                                                    .sendBroadcast(new Intent("SHOW_CONSULT_REDOT_INTENT_ACTION"));
                                        }
                                        mAdapter.addListData(pager.getElements());
                                        mViewController.showViewStatus(
                                                PullListGuideMaskController.ListViewState.LIST_REFRESH_COMPLETE,
                                                dataModel.getPager().isHasNext());
                                    } else {
                                        // The server returned no consults, so the adapter is told
                                        // its data is empty before the empty state is shown.
                                        mAdapter.notifyEmptyData();
                                        showConsultListViewStatus();
                                    }
                                } else if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            } else {
                                if (resultData == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                                } else {
                                    ToastUtils
                                            .ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                                // A failed refresh falls back to the full-screen retry state, the
                                // same as a failed first load.
                                mViewController.showViewStatus(PullListGuideMaskController.ListViewState.EMPTY_RETRY);
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 加载更多
     */
    private void startConsultListLoadMoreRequest() {
        // Goes forward one page before the request. Example: with page 2 shown, mPageIndex becomes
        // 3 and page 3 is requested.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        mPageIndex += 1;
        HttpTaskManager.startStringRequest(DataRequestUtils.getConsultListRequestParam(TAG,
                token, mPageIndex, PAGE_SIZE), JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        try {
                            if (resultCode == 200) {
                                ConsultListModel dataModel = (ConsultListModel) resultData;
                                if (dataModel.getState() == 1) {
                                    // An empty page adds nothing, but the footer is still set from
                                    // hasNext.
                                    if (!ListUtils.isEmpty(dataModel.getPager().getElements())) {
                                        ConsultModel pager = dataModel.getPager();
                                        mAdapter.addMoreListData(pager.getElements());
                                    }
                                    if (dataModel.getPager().isHasNext()) {
                                        mViewController
                                                .showViewStatus(PullListGuideMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                    } else {
                                        mViewController.showViewStatus(PullListGuideMaskController.ListViewState.LIST_NO_MORE);
                                    }
                                } else if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            } else {
                                if (resultData == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                                } else {
                                    ToastUtils
                                            .ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                                // Steps back to the last page that loaded, so the next footer tap
                                // asks for the same page again. LIST_RETRY shows the retry footer.
                                mPageIndex -= 1;
                                mViewController.showViewStatus(PullListGuideMaskController.ListViewState.LIST_RETRY);
                            }
                        } catch (Exception e) {
                            LogUtils.d(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Reloads without resetting mPageIndex. The retry button uses it.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            startConsultListInitRequest(false);
        }
    };
    /**
     * true means no clip is playing and the next tap starts one; false means a clip is playing.
     */
    private boolean mStartPlaying = true;
    private String mFileName;
    private MediaPlayer mPlayer = null;
    /**
     * Static and animated voice icons of the row that last played. Switching rows and playback
     * completion restore them.
     */
    private View defaultVol;
    private View animVol;

    /**
     * Taken from the animated icon's background; it is started while a clip plays.
     */
    private AnimationDrawable animDrawable;

    // 播放
    private void onPlay(boolean start, final String url) {
        // start true plays the URL, false releases the current player.
        if (start) {
            startPlaying(url);
        } else {
            stopPlaying();
        }
    }

    /**
     * Each start builds a new MediaPlayer, and stopPlaying releases it. Preparation is
     * asynchronous, and playback starts once the remote URL is ready to play.
     */
    private void startPlaying(String url) {
        mPlayer = new MediaPlayer();
        LogUtils.d(TAG, "mPlayer========== " + mPlayer + "   mFileName === " + mFileName);
        try {
            mPlayer.setDataSource(url);
            // The listener is set before prepareAsync, and playback starts only when preparation
            // finishes.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Returns right away; a fault while preparing shows up through the player's callbacks,
            // not through the IOException catch.
            mPlayer.prepareAsync();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the clip ends, the player is released, the flag is reset so the next
                    // tap starts again, and the current row's icons go back to static.
                    stopPlaying();
                    mStartPlaying = true;
                    if (animDrawable != null) {
                        animDrawable.stop();
                    }
                    if (defaultVol != null && animVol != null) {
                        ViewUtils.setVisibility(animVol, View.GONE);
                        ViewUtils.setVisibility(defaultVol, View.VISIBLE);
                    }
                }
            });
        } catch (IOException e) {
            // A failed data source is logged and the player released. The flag is set so that the
            // caller's toggle leaves the static icon shown.
            LogUtils.e(TAG, "prepare() failed");
            stopPlaying();
            mStartPlaying = false;
        }
    }

    private void stopPlaying() {
        // Release then null, so a second call does nothing and the next start builds a fresh
        // player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onResume() {
        // Reloads page 1 every time the fragment resumes, for example on return from the detail
        // screen, and updates the auth hint view.
        super.onResume();
        startConsultListInitRequest(true);
        Global.authHint(consultHintView, getActivity());
        LogUtils.i("info", TAG + "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("info", TAG + "onPause");
    }

    /**
     * 1-based page number shared by the init, refresh and load-more requests.
     */
    private int mPageIndex = 1;

    /**
     * Dispatches on the intent action. The whole body is inside one try, so an exception in any
     * branch is only logged.
     */
    private BroadcastReceiver mVolUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("VOL_CREATE_INTENT_ACTION".equals(action)) {
                } else if ("PUSH_CONSULT_MESSAGE_ACTION".equals(action)) {
                    // Push updates reload only while resumed; otherwise the reload in onResume
                    // covers it.
                    if (isResumed()) {
                        CustomContent content = (CustomContent) intent.getSerializableExtra("EXTAR_CONSULT_UPDATE");
                        startConsultListInitRequest(true, content);
                    }
                } else if ("REFRESH_CONSULT_LIST_ACTION".equals(action)) {
                    if (isResumed()) {
                        startConsultListRefreshRequest();
                    }
                } else if ("TEXT_CREATE_INTENT_ACTION".equals(action)) {
                } else if ("SHARD_STATUS_INTENT_ACTION".equals(action)) {
                    // Defaults to -1 when the extra is missing.
                    int shareStatus = intent.getIntExtra("EXTRA_SHARE_STATUS", -1);
                    // Updates the consult last opened for detail, then redraws the list.
                    mDetailModel.setShareStatus(shareStatus);
                    mAdapter.notifyDataSetChanged();
                } else if ("UPDATE_FAVORITES_INTENT_ACTION".equals(action)) {
                    int favoritesStatus = intent.getIntExtra("EXTRA_FAVORITES_STATUS", -1);
                    // Same pattern as the share branch: patch the consult last opened for detail,
                    // then redraw.
                    mDetailModel.setFavoritesStatus(favoritesStatus);
                    mAdapter.notifyDataSetChanged();
                } else if ("UPDATE_USER_STATUS_INTENT_ACTION".equals(action)) {
                    // 拾取后，调用接口通知列表刷新数据
                    long consultID = intent.getLongExtra("EXTRA_CONSULT_ID", -1);
                    int position = mAdapter.findPositionModelByElements(consultID);
                    List<ElementsModel> elements = mAdapter.removeListData(position);
                    if (elements.size() == 0) {
                        showConsultListViewStatus();
                    }
                } else if ("UPDATE_MESSAGE_AMOUNT_INTENT_ACTION".equals(action)) {
                    // Only redraws rows, so counts held by the adapter's items are shown again.
                    mAdapter.notifyDataSetChanged();

                } else if ("UPDATE_USER_STATUS_INTENT_ACTION".equals(action)) {
                    consultHintView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                LogUtils.d(TAG, "BroadcastReceiver>>" + e.toString());
            }
        }
    };

    public void registerVolUpdateReceiver() {
        // Listens on the app-wide LocalBroadcastManager, so only broadcasts sent inside this
        // process through that manager reach the receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("VOL_CREATE_INTENT_ACTION");
        myIntentFilter.addAction("CONSULT_UPDATE_INTENT_ACTION");
        myIntentFilter.addAction("TEXT_CREATE_INTENT_ACTION");
        myIntentFilter.addAction("SHARD_STATUS_INTENT_ACTION");
        myIntentFilter.addAction("UPDATE_FAVORITES_INTENT_ACTION");
        myIntentFilter.addAction("UPDATE_USER_STATUS_INTENT_ACTION");
        myIntentFilter.addAction("UPDATE_MESSAGE_AMOUNT_INTENT_ACTION");
        myIntentFilter.addAction("PUSH_CONSULT_MESSAGE_ACTION");
        myIntentFilter.addAction("UPDATE_USER_STATUS_INTENT_ACTION");
        myIntentFilter.addAction("REFRESH_CONSULT_LIST_ACTION");
        LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                .registerReceiver(mVolUpdateReceiver, myIntentFilter);
    }

    public void unRegisterVolUpdateReceiver() {
        // Must be passed the same receiver instance that was registered, which is why
        // mVolUpdateReceiver is a field.
        LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                .unregisterReceiver(mVolUpdateReceiver);
    }

    @Override
    public String getReqestTag() {
        // The same TAG is passed to every request builder in this class.
        return TAG;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Called by either pull wrapper; it runs the same page-1 refresh as the list's own pull
        // listener.
        startConsultListRefreshRequest();
    }

    /**
     * 撤销咨询
     *
     * @param model
     */
    public void cancelConsult(ElementsModel model, final int position) {
        // Consult type 0 gets one confirmation text, and any other type gets the alternate text.
        // The dialog reports button type 1 for cancel, which only dismisses, and type 2 for
        // confirm, which sends the request and then dismisses.
        final String consultID = String.valueOf(model.getId());
        String content;
        if (model.getConsultType() == 0) {
            content = getString(R.string.dialog_cancel_order_text);
        } else {
            content = getString(R.string.dialog_cancel_order_text_caught);
        }
        String title = getString(R.string.dialog_hint_title);
        String btnConfirmText = getString(R.string.str_dialog_ok);
        String btnCancelText = getString(R.string.str_dialog_cancel);
        new HintDlg(getActivity(), content, title, btnCancelText, btnConfirmText, new HintDlg.OnDialogclickListener() {
            @Override
            public void onButtonClick(int type, Dialog dlg) {
                switch (type) {
                    case 1:
                        dlg.dismiss();
                        break;
                    case 2:
                        // 确定
                        startRevocationConsultRequest(String.valueOf(consultID), position);
                        dlg.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, R.layout.dialog_hint).show();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("info", TAG + "->>onDestroyView");
        // Drops any queued retry reload, releases the player and resets the flag, so a recreated
        // view starts with nothing playing.
        mHandler.removeCallbacks(taskRunnable);
        stopPlaying();
        mStartPlaying = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
