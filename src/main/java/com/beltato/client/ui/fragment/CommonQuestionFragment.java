/*
 * Shows a paged list of common questions and, when one is tapped, fetches its answer and hands the
 * question and answer to the hosting ServiceActivity. On view creation the list starts in a
 * loading mask, the adapter is attached and page 1 is requested; a successful response fills the
 * adapter and sets the footer to has-more or no-more. Tapping the footer requests the next page by
 * advancing pageIndex, which is rolled back if that request fails. A retry tap reloads page 1
 * after a short delay through a handler-posted Runnable that onDestroy cancels, and a response
 * state of -1 from any request opens the login screen.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.CommonProblemDataModel;
import com.beltato.client.model.CommonProblemDtoModel;
import com.beltato.client.model.ShowProblemDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.adapter.CommonQuestionAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Description:常见问题
 */
public class CommonQuestionFragment extends BaseFragment {

    /**
     * Used both as the tag passed to every DataRequestUtils request here and as the content key
     * the ServiceActivity is asked to remove when this screen closes.
     */
    public static final String TAG = CommonQuestionFragment.class.getSimpleName();

    /**
     * Page number of the first page; nothing here changes it, so every initial load and retry asks
     * for page 1.
     */
    private int mPageIndex = 1;
    /**
     * Number of questions requested per page, for the first load and for each load-more alike.
     */
    private static final int PAGE_SIZE = 10;

    private TitleBar mTitleBar;
    private PullRefreshView mListView;
    private PullListMaskController mViewController;

    private CommonQuestionAdapter commonQuestionAdapter;
    /**
     * Page most recently requested by load-more; it is pre-incremented before each load-more
     * request and decremented on failure, so after page 1 loads and one load-more fails it goes 1
     * → 2 → 1.
     */
    private int pageIndex = 1;

    /**
     * Delay in milliseconds between a retry tap and the reload it triggers.
     */
    private final int DELAYMILLIS = 200;
    /**
     * Created with the fragment itself, so taskRunnable can be posted and cancelled on it from the
     * listeners and onDestroy.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * Reaches the fragment only through a weak reference, so a queued message does not keep a
     * destroyed fragment reachable; every message code falls to the default branch.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<CommonQuestionFragment> fragmentReference;

        public InnerHandler(CommonQuestionFragment fragment) {
            this.fragmentReference = new WeakReference<CommonQuestionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been garbage-collected, and the message is
            // then dropped.
            CommonQuestionFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParams();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending retry so the delayed reload does not run after the fragment is
        // destroyed.
        mHandler.removeCallbacks(taskRunnable);
    }

    /**
     * The bundle is attached through setArguments, so the framework can restore it if the fragment
     * is recreated.
     */
    public static CommonQuestionFragment newInstance(Bundle args) {
        CommonQuestionFragment fragment = new CommonQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getReqestTag() {
        // Reports no request tag for this fragment, even though its requests are built with TAG.
        return null;
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.common_question, R.drawable.icon_back, 0, actionBarLeftBtnListener,
                null, getResources().getColor(R.color.titlebar_bg));
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // The controller switches between the list and the error mask; it stays in EMPTY_LOADING
        // until the first response sets another state.
        mViewController = new PullListMaskController(mListView, maskView);
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initParams() {
        // The adapter is attached before getInitQuestionList runs, because the response callback
        // writes straight into it.
        commonQuestionAdapter = new CommonQuestionAdapter(getActivity());
        mListView.setAdapter(commonQuestionAdapter);
        getInitQuestionList();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the adapter's items to be CommonProblemDtoModel; the numeric
                // id is sent as a string and the name is carried along to be shown with the
                // answer.
                CommonProblemDtoModel dataModel = (CommonProblemDtoModel) parent.getAdapter().getItem(position);
                getShowProblem(dataModel.getProblemName(), String.valueOf(dataModel.getId()));
            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Each footer tap issues one load-more request for the page after pageIndex.
                getLoadMoreQuestionList();
            }
        });
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before posting means repeated retry taps restart the delay, so only one
                // reload runs, 200 ms after the last tap.
                mHandler.removeCallbacks(taskRunnable);
                mHandler.postDelayed(taskRunnable, DELAYMILLIS);
            }
        });
    }

    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads page 1; posted only by the retry listener and removed again in onDestroy.
            getInitQuestionList();
        }
    };

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast requires the host to be a ServiceActivity; this screen is closed by
            // removing the content registered under TAG.
            ServiceActivity activity = (ServiceActivity) getActivity();
            activity.removeContent(new String[]{TAG});
        }
    };

    /**
     * On state 1 the host receives the question text and answer and this screen is removed; on a
     * non-200 code a toast shows the returned message, or a generic network error when there is
     * none, and the list switches to the empty retry mask.
     */
    private void getShowProblem(final String question, String id) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.showProblem(TAG, token, id),
                JsonParserFactory.parseBaseModel(ShowProblemDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ShowProblemDataModel dataModel = (ShowProblemDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                ServiceActivity activity = (ServiceActivity) getActivity();
                                activity.addCommonQuestion(question, dataModel.getAnswer());
                                activity.removeContent(new String[]{TAG});
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                    }
                });
    }

    private void getLoadMoreQuestionList() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // ++pageIndex advances before the request is built, so right after page 1 loads this asks
        // for page 2.
        HttpTaskManager.startStringRequest(DataRequestUtils.listProblems(TAG, token, ++pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(CommonProblemDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            CommonProblemDataModel dataModel = (CommonProblemDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                // The footer state follows the pager's hasNext flag, and the new
                                // elements are then appended with addMoreListData.
                                if (dataModel.getPager().isHasNext()) {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                                commonQuestionAdapter.addMoreListData(dataModel.getPager().getElements());
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                            // Undoes the pre-increment so the next footer tap asks for the same
                            // page again.
                            pageIndex--;
                            // Uses the list-level retry state rather than EMPTY_RETRY, since
                            // earlier pages are already on screen.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                        }
                    }
                });
    }

    private void getInitQuestionList() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Always asks for page mPageIndex and hands the result to addListData, unlike load-more,
        // which appends through addMoreListData.
        HttpTaskManager.startStringRequest(DataRequestUtils.listProblems(TAG, token, mPageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(CommonProblemDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {

                        if (resultCode == 200) {
                            CommonProblemDataModel dataModel = (CommonProblemDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                // Resets the load-more counter only on success, so after a reload
                                // the next footer tap asks for page 2 again.
                                pageIndex = mPageIndex;
                                commonQuestionAdapter.addListData(dataModel.getPager().getElements());
                                if (dataModel.getPager().isHasNext()) {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                            // A failed first load shows the empty retry mask, whose retry tap
                            // re-enters this method through taskRunnable.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                    }
                });
    }
}
