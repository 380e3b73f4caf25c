/*
 * Shows one paged list of news articles, picked by the integer stored under
 * "infomation_fragment_key" in the arguments, and fills it from the server along three request
 * paths that share the page counter and the backing list. The first load and a pull-to-refresh
 * both ask for page 1 and replace the list contents, while a footer tap asks for the next page and
 * appends to it. Each response becomes a PullListMaskController state, which decides whether the
 * list, a loading, blank or retry mask, or a footer state is shown. Ids of tapped articles with
 * new status 1 are stored in the local database and in the id list given to the adapter.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.model.InfomationListModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.InfomationAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InfomationFragment extends BaseFragment {
    private static final String TAG = InfomationFragment.class.getSimpleName();

    /**
     * The pull list that both the controller and the item click listener act on; its adapter is
     * set in initData.
     */
    private PullRefreshView infomation_listview;

    private PullListMaskController mViewController;

    private InfomationAdapter infomationAdapter;

    /**
     * Backing list for the adapter: its contents are replaced on the first load and on refresh,
     * and appended to on load more.
     */
    private ArrayList<ArticleListDto> infomationList;

    /**
     * 1-based page number sent with every request; load more raises it before sending and lowers
     * it again when that request fails, except for a login redirect, so the next footer tap asks
     * for the same page.
     */
    private int page;
    /**
     * Page size sent with every list request.
     */
    private int pageSize = 20;
    /**
     * Sent as the list type in every request; 0 also selects the popular recommendation title when
     * an article is opened, and any other value selects the subscription title.
     */
    private int fragment_type;

    /**
     * Ids of articles already opened, read from the database on start; it grows as new-marked
     * articles are tapped.
     */
    private List<Long> newArticleIdList;
    private DatabaseService dataBaseService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_infomation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates the list and controller, initData needs the list to set
        // the adapter and sends the first request, and initListent attaches listeners to the
        // controller from initView.
        initView(view);
        initData();
        initListent();
    }

    private void initView(View view) {
        infomation_listview = (PullRefreshView) view.findViewById(R.id.lv_article);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // Every later change of list or mask state goes through this controller.
        mViewController = new PullListMaskController(infomation_listview, maskView);
        /**空列表时显示加载中的过度页面 */
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initData() {
        //fragment类型
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, which selects the popular column.
        fragment_type = bundle.getInt("infomation_fragment_key");

        // Every request in this class reads this field, so it must be set before the first request
        // below.
        page = 1;
        dataBaseService = new DatabaseService(getContext());
        //读取已点击文章的列表
        newArticleIdList = dataBaseService.queryArticleId();
        infomationList = new ArrayList<>();
        // The adapter is built on infomationList and newArticleIdList; the response callbacks
        // change infomationList and then call changeData with it.
        infomationAdapter = new InfomationAdapter(getActivity(), infomationList, newArticleIdList);
        infomation_listview.setAdapter(infomationAdapter);
        startInfomationListInitRequest(fragment_type);
    }

    private void initListent() {

        // Retry sends the first-load request with the current value of page, which this path does
        // not reset.
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInfomationListInitRequest(fragment_type);
            }
        });

        // A footer tap loads the next page.
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                getInfomationListMoreData(fragment_type);
            }
        });

        // Pull-down reloads from page 1.
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInfomationListRefresh(fragment_type);
            }
        });

        infomation_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long arg3) {
                int column_name;
                ArticleListDto articleDto = (ArticleListDto) parent.getAdapter().getItem(position);
                long articleId = articleDto.getArticleId();
                // Only articles with new status 1 that are not yet recorded are saved and have the
                // new mark hidden in the tapped row; the contains check keeps the same id from
                // being added to the list or database twice.
                if (1 == articleDto.getNewStatus()) {
                    if (!newArticleIdList.contains(articleId)) {
                        newArticleIdList.add(articleId);
                        dataBaseService.saveNewArticleId(articleDto.getArticleId());
                        TextView newStatusTV = (TextView) item.findViewById(R.id.tv_new_info_mark);
                        newStatusTV.setVisibility(View.GONE);
                    }
                }
                // Title resource passed to the detail screen: fragment_type 0 gives
                // popular_recommend, anything else gives qdoc_subscription.
                if (fragment_type == 0) {
                    column_name = R.string.popular_recommend;
                } else {
                    column_name = R.string.qdoc_subscription;
                }
                if (articleDto != null) {
                    ArticleDetailActivity.startActivity(getActivity(), articleDto.getArticleId(), column_name);
                }

            }
        });
    }

    /**
     * 第一次进入资讯列表的请求
     */
    private void startInfomationListInitRequest(int infomation_type) {

        // The token is read on each call, so a request sent after a login uses the token stored at
        // that moment.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // The request is tagged with TAG so onDestroy can stop it, and the body is parsed into an
        // InfomationListModel before onReceiveResult sees it.
        HttpTaskManager.startStringRequest(DataRequestUtils.getNewsArticleList(TAG, token, infomation_type, page, pageSize),
                JsonParserFactory.<InfomationListModel>parseBaseModel(InfomationListModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {

                        // A resultCode of 200 means the request succeeded. The model state then
                        // decides the outcome: 1 shows data, -1 sends the user to login, and any
                        // other state shows the server's errorMsg as a toast and the retry screen.
                        if (200 == resultCode) {
                            InfomationListModel infomationListModel = (InfomationListModel) resultData;
                            if (null != infomationListModel && 1 == infomationListModel.getState()) {
                                Pagination<ArticleListDto> pager = infomationListModel.getPager();
                                ArrayList<ArticleListDto> articleList = pager.getElements();
                                // A null element list and an empty one both show the blank mask
                                // with the editor_busy text.
                                if (null != articleList) {
                                    if (ListUtils.isEmpty(articleList)) {
                                        /**返回的数据为空 */
                                        mViewController.showViewStatus(PullListMaskController.ListViewState
                                                .EMPTY_BLANK, getString(R.string.editor_busy));
                                    } else {
                                        // Both branches replace the list in the same way; hasNext
                                        // only decides between LIST_NORMAL_HAS_MORE, which offers
                                        // more pages, and LIST_NO_MORE.
                                        if (pager.isHasNext()) {
                                            initReturnData(articleList);
                                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                        } else {
                                            initReturnData(articleList);
                                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                        }
                                    }
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.editor_busy));
                                }
                            } else if (null != infomationListModel && -1 == infomationListModel.getState()) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), infomationListModel.getErrorMsg());
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                            }
                        } else {
                            // A failed result carries either nothing, giving the generic network
                            // error toast, or a message string that is shown as it is.
                            if (null == resultData) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                        // Every result is logged, whatever branch was taken.
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    /**
     * Clearing and refilling keeps infomationList the same object, which load more later appends
     * to.
     */
    private void initReturnData(ArrayList<ArticleListDto> articleList) {
        infomationList.clear();
        infomationList.addAll(articleList);
        infomationAdapter.changeData(infomationList);
    }

    /**
     * 下拉刷新
     */
    private void getInfomationListRefresh(int infomation_type) {
        // Reset so a refresh returns to the first page; the next footer tap then asks for page 2.
        page = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getNewsArticleList(TAG, token, infomation_type, page, pageSize),
                JsonParserFactory.<InfomationListModel>parseBaseModel(InfomationListModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {

                        if (200 == resultCode) {
                            InfomationListModel infomationListModel = (InfomationListModel) resultData;
                            if (null != infomationListModel && 1 == infomationListModel.getState()) {
                                Pagination<ArticleListDto> pager = infomationListModel.getPager();
                                ArrayList<ArticleListDto> articleList = pager.getElements();
                                if (null != articleList) {
                                    if (ListUtils.isEmpty(articleList)) {
                                        /**返回的数据为空 */
                                        mViewController.showViewStatus(PullListMaskController.ListViewState
                                                .EMPTY_BLANK, getString(R.string.editor_busy));
                                    } else {
                                        // The list is replaced as in initReturnData, but the
                                        // states differ from the first load: LIST_REFRESH_COMPLETE
                                        // when more pages exist, PULL_DOWN_LIST_NO_MORE when not.
                                        if (pager.isHasNext()) {
                                            //是否还有下一页
                                            //获取了数据之后先清空，再更新数据
                                            infomationList.clear();
                                            infomationList.addAll(articleList);
                                            infomationAdapter.changeData(infomationList);
                                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                                        } else {
                                            infomationList.clear();
                                            infomationList.addAll(articleList);
                                            infomationAdapter.changeData(infomationList);
                                            mViewController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_NO_MORE);
                                        }
                                    }
                                } else {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.editor_busy));
                                }
                            } else if (null != infomationListModel && -1 == infomationListModel.getState()) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // A non-success state shows the server message and sets
                                // LIST_REFRESH_MORE_COMPLETE without clearing infomationList,
                                // while a failed result below switches to the retry mask.
                                ToastUtils.ToastShort(getContext().getApplicationContext(), infomationListModel.getErrorMsg());
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            }
                        } else {
                            if (null == resultData) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    /**
     * 加载更多。获取下一页数据
     */
    private void getInfomationListMoreData(int infomation_type) {

        /**页码加一 */
        page++;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // Trace: after page 1, the first footer tap sends page 2; if that request fails the
        // callback sets page back to 1, so the next tap sends page 2 again.
        HttpTaskManager.startStringRequest(DataRequestUtils.getNewsArticleList(TAG, token, infomation_type, page, pageSize),
                JsonParserFactory.<InfomationListModel>parseBaseModel(InfomationListModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {

                        if (200 == resultCode) {
                            InfomationListModel infomationListModel = (InfomationListModel) resultData;
                            if (null != infomationListModel && 1 == infomationListModel.getState()) {
                                Pagination<ArticleListDto> pager = infomationListModel.getPager();
                                // A non-empty page is appended and hasNext picks the footer state;
                                // an empty page ends paging with LIST_NO_MORE and leaves the list
                                // as it is.
                                if (!ListUtils.isEmpty(pager.getElements())) {
                                    infomationList.addAll(pager.getElements());
                                    infomationAdapter.changeData(infomationList);
                                    if (pager.isHasNext()) {
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                    } else {
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                    }
                                } else {
                                    /**返回的数据为空 */
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            } else if (null != infomationListModel && -1 == infomationListModel.getState()) {
                                // A login redirect leaves page at its raised value.
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // Rolls the page back so the next footer tap asks for the same
                                // page; this branch sets no new view state.
                                page--;
                                ToastUtils.ToastShort(getContext().getApplicationContext(), infomationListModel.getErrorMsg());
                            }
                        } else {
                            if (null == resultData) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // A failed result turns the footer into a retry state and rolls the
                            // page back.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                            page--;
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the requests registered under TAG, the tag that all three loaders send with.
        HttpTaskManager.stop(TAG);
    }

    @Override
    public String getReqestTag() {
        // Returns the same tag the requests are sent under.
        return TAG;
    }

}
