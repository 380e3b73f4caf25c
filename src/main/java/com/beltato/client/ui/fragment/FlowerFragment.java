/*
 * Shows a paged list of flowers in a pull-to-refresh view, with PullListMaskController switching
 * its mask states (loading, empty, retry, no more). Three request paths share pageIndex and
 * PAGE_SIZE. The initial load and the pull refresh both reset to page 1 and fill the adapter
 * through addListData. The footer's load-more advances the page first and appends through
 * addMoreListData. A retry tap on the mask goes through InnerHandler with a 200 ms delay before
 * rerunning the initial load, and onDestroy removes that pending retry and passes TAG to
 * HttpTaskManager.stop.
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
import com.beltato.client.ui.adapter.FlowerListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 鲜花列表
 * FlowerFragment
 */
public class FlowerFragment extends BaseFragment {
    public static final String TAG = FlowerFragment.class.getSimpleName();
    /**
     * Sent with every request as the page size, alongside pageIndex.
     */
    private static final int PAGE_SIZE = 10;
    private TitleBar mTitleBar;
    private PullRefreshView mListView;
    private PullListMaskController mViewController;
    private FlowerListAdapter mAdapter;

    /**
     * Used only to post taskRunnable with a delay. The weak reference inside it means a queued
     * message does not hold the fragment strongly.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    private final int DELAYMILLIS = 200;
    /**
     * 1-based number of the last page requested. Init and refresh reset it to 1. Load-more
     * pre-increments it and decrements it again when that request fails with a non-200 code.
     */
    private int pageIndex = 1;

    public static FlowerFragment newInstance(Bundle bundle){
        FlowerFragment fragment = new FlowerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thankletter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initListener();
        initParams();
    }

    /**
     * The adapter is attached before the first request, so the callback has a list to fill.
     */
    private void initParams() {
        mAdapter = new FlowerListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        startConsultListInitRequest();
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.msg_flower, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, maskView);
        // The list starts with the loading mask, and each request callback replaces it with a
        // list, empty, no-more or retry state.
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initListener() {
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the queued runnable first debounces retries. Taps within 200 ms of each
                // other lead to a single init request, sent 200 ms after the last tap.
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

    //点击左上角返回按钮
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            getActivity().finish();
        }
    };

    /**
     * Reruns the initial load, not the refresh, so a retry always starts again from page 1.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            startConsultListInitRequest();
        }
    };

    /**
     * Loads page 1. A non-empty page is added to the list and marked as having more. An empty or
     * missing pager shows the blank mask with a tap-to-refresh text. A non-200 code toasts and
     * shows the retry mask.
     */
    public void startConsultListInitRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        LogUtils.d(TAG, "token  =================== " + token);
        pageIndex = 1;
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getFlowerListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ConsultListModel dataModel = (ConsultListModel) resultData;
                            if (dataModel.getState() == 1) {
                                if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements())) {
                                    ConsultModel model = dataModel.getPager();
                                    mAdapter.addListData(model.getElements());
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无鲜花，请点击刷新");
                                }
                            } else {
                                // State -1 opens login, and any other non-1 state changes no view
                                // state, leaving the loading mask in place.
                                if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // An init failure shows the full retry mask, whose click goes through
                            // the debounced retry above.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }

                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                }
        );
    }

    /**
     * Same flow as the init load, except that a non-empty page ends in LIST_REFRESH_COMPLETE
     * rather than LIST_NORMAL_HAS_MORE.
     */
    private void startConsultListRefreshRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        LogUtils.d(TAG, "token  =================== " + token);
        pageIndex = 1;
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getFlowerListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ConsultListModel dataModel = (ConsultListModel) resultData;
                            if (dataModel.getState() == 1) {
                                if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements())) {
                                    ConsultModel model = dataModel.getPager();
                                    // Uses addListData, the same call as the first load, rather
                                    // than the append call used by load-more.
                                    mAdapter.addListData(model.getElements());
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无鲜花，请点击刷新");
                                }
                            } else {
                                if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }

                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                }
        );
    }

    /**
     * Does not reset pageIndex. The pre-increment in the parameters means a list showing page 1
     * asks for page 2.
     */
    private void startConsultListLoadMoreRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        LogUtils.d(TAG, "token  =================== " + token);

        HttpTaskManager.startStringRequest(
                DataRequestUtils.getFlowerListRequestParam(TAG, PersonalConfig.getString("EXTRA_TOKEN"), ++pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ConsultListModel dataModel = (ConsultListModel) resultData;
                            if (dataModel.getState() == 1) {
                                if (dataModel != null && dataModel.getPager() != null && !ListUtils.isEmpty(dataModel.getPager().getElements())) {
                                    ConsultModel model = dataModel.getPager();
                                    // Appends the new rows. An empty page switches the footer to
                                    // LIST_NO_MORE instead.
                                    mAdapter.addMoreListData(model.getElements());
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            } else {
                                if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // Undoes the pre-increment so the footer retry asks for the same page.
                            // For example, on page 2 a failed request for page 3 returns pageIndex
                            // to 2, and the next tap asks for 3 again.
                            pageIndex--;
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                        }

                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                }
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing taskRunnable keeps a queued retry from sending a request after destroy, and
        // pageIndex goes back to its starting value.
        pageIndex = 1;
        mHandler.removeCallbacks(taskRunnable);
        HttpTaskManager.stop(TAG);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the fragment and reaches it
     * only through the weak reference.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<FlowerFragment> fragmentReference;

        public InnerHandler(FlowerFragment fragment) {
            fragmentReference = new WeakReference<FlowerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FlowerFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns TAG, the same tag every request here is built with.
     */
    @Override
    public String getReqestTag() {
        return TAG;
    }
}
