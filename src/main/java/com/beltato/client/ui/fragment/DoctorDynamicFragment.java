/*
 * Shows a doctor's own articles and image-text consult shares as two paged lists inside one scroll
 * view. Once the view exists, initParams resets both page counters and asks for the first article
 * page. The article callback then starts the share request, so the two loads run one after the
 * other. Each list keeps its own page counter, which is raised before a request and lowered again
 * when the request fails or returns an empty later page. The "more" controls ask for the next page
 * by calling the same request methods. Received items are appended as new child views, and each
 * pager's hasNext flag shows or hides the matching "more" control.
 */
package com.beltato.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.model.ConsultShareListDto;
import com.beltato.client.model.ConsultShareListModel;
import com.beltato.client.model.InfomationListModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.MyArticleActivity;
import com.beltato.client.ui.view.ConsultShareItem;
import com.beltato.client.ui.view.MobileClinicArticleItem;
import com.beltato.client.util.AttachUtil;
import com.beltato.client.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康管家（医生端）——我的跟新
 *
 */
public class DoctorDynamicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the request tag when building every request here, and given to
     * HttpTaskManager.stop in onDestroy.
     */
    public static final String TAG = DoctorDynamicFragment.class.getSimpleName();
    private ScrollView sv_main; // 主界面

    // 跟新资讯
    private LinearLayout ll_doctor_article_content_layout; // 医生动态的资讯内容Layout
    private LinearLayout ll_article_list_item_layout; // 跟新资讯列表的item内容Layout
    private TextView tv_more_article; // 更多资讯
    private TextView add_my_article; // 新增资讯

    // 图文咨询分享
    private LinearLayout ll_consult_share_item_layout; // 图文分享列表的item内容Layout
    private LinearLayout ll_more_consult_share; // 更多图文分享
    private TextView tv_empty_consult_share; // 当内容为空的时候
    private TextView add_consult_share; // 新增图文分享

    /**
     * Page size sent with both list requests, next to the current page number.
     */
    private int GLOBAL_LIMIT = 20; // 公用分页的limit
    /**
     * Holds every article received since the last first page: page 1 replaces its contents and
     * later pages append to it.
     */
    private List<ArticleListDto> wechatArticleList; // 跟新资讯
    /**
     * Starts at 0, because each request raises the counter before sending, so the first request
     * asks for page 1.
     */
    private int currentArticleListPage; // 跟新资讯列表的页数
    private int currentConsultShareListPage; // 图文分享列表的页数

    /**
     * The bundle argument is not attached to the fragment, and nothing here reads fragment
     * arguments.
     */
    public static DoctorDynamicFragment newInstance(Bundle bundle) {
        DoctorDynamicFragment fragment = new DoctorDynamicFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_dynamic, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initParams starts a request whose callback writes to
        // these views and initListener attaches listeners to them.
        initView(view);
        initParams();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    public void initView(View v) {
        sv_main = (ScrollView) v.findViewById(R.id.sv_main);

        ll_doctor_article_content_layout = (LinearLayout) v.findViewById(R.id.ll_article_content_layout);
        ll_article_list_item_layout = (LinearLayout) v.findViewById(R.id.ll_article_list_item_layout);
        tv_more_article = (TextView) v.findViewById(R.id.tv_more_article);
        add_my_article = (TextView) v.findViewById(R.id.tv_add_article);

        ll_consult_share_item_layout = (LinearLayout) v.findViewById(R.id.ll_consult_share_item_layout);
        ll_more_consult_share = (LinearLayout) v.findViewById(R.id.ll_more_consult_share_layout);
        tv_empty_consult_share = (TextView) v.findViewById(R.id.tv_empty_consult_share);
        add_consult_share = (TextView) v.findViewById(R.id.tv_add_consult_share);
    }

    /**
     * Runs on every view creation, so a recreated view starts again from page 1 of both lists with
     * an empty article list.
     */
    public void initParams() {
        wechatArticleList = new ArrayList<ArticleListDto>();
        currentArticleListPage = 0;
        currentConsultShareListPage = 0;
        getWeChatArticleListRequest();
    }

    public void initListener() {
        // On every touch event, posts AttachUtil's result for the scroll view to the default
        // EventBus. Returning false leaves the event to the scroll view, so it still scrolls.
        sv_main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault().post(AttachUtil.isScrollViewAttach(sv_main));
                return false;
            }
        });
        tv_more_article.setOnClickListener(this);
        ll_more_consult_share.setOnClickListener(this);
        add_my_article.setOnClickListener(this);
        add_consult_share.setOnClickListener(this);
    }

    /**
     * 获取微信 文章列表
     */
    private void getWeChatArticleListRequest() {
        // The counter is raised before the call, so it holds the page being asked for. On a server
        // error, a non-200 result or an empty later page it is lowered again, so the next "more"
        // tap asks for the same page. For example, if a "more" tap asks for page 2 and fails, the counter goes back to 1
        // and the next tap asks for 2 again.
        currentArticleListPage += 1;
        // The token is read again on each request, so the next page request uses whatever token is
        // stored at that moment.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getMyWeChatArticleList(TAG, token, currentArticleListPage, GLOBAL_LIMIT),
                JsonParserFactory.parseBaseModel(InfomationListModel.class), new IResultReceiver() {
                    // Whatever the outcome, including the login redirect, this callback ends by
                    // requesting the next share page. The share list starts loading only after the
                    // article reply arrives, and every later article request also moves the share
                    // list on by one page.
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // A result code other than 200, or a state other than 1 or -1, hides the
                        // whole article section and steps the counter back.
                        if (resultCode == 200) {
                            InfomationListModel articleListModel = (InfomationListModel) resultData;
                            if (articleListModel != null && articleListModel.getState() == 1) {
                                Pagination<ArticleListDto> pager = articleListModel.getPager();
                                ArrayList<ArticleListDto> data = pager.getElements();
                                // An empty first page hides the whole article section. An empty
                                // later page keeps the articles shown.
                                if (ListUtils.isEmpty(data) && currentArticleListPage > 1) {
                                    tv_more_article.setVisibility(View.GONE);
                                    currentArticleListPage = currentArticleListPage - 1;
                                } else if (ListUtils.isEmpty(data)) {
                                    ll_doctor_article_content_layout.setVisibility(View.GONE);
                                } else {
                                    // pager.isHasNext decides whether the "more" control stays
                                    // visible after these items are added.
                                    addArticleView(data, pager.isHasNext());
                                }
                            } else if (articleListModel != null && articleListModel.getState() == -1) {
                                // 没有登陆成功 界面跳往登陆界面
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ll_doctor_article_content_layout.setVisibility(View.GONE);
                                currentArticleListPage = currentArticleListPage - 1;
                            }
                        } else {
                            ll_doctor_article_content_layout.setVisibility(View.GONE);
                            currentArticleListPage = currentArticleListPage - 1;
                        }
                        // 加载图文咨询分享的列表
                        getConsultShareList();
                    }
                });
    }

    /**
     * 添加 资讯列表
     *
     * @param data
     */
    private void addArticleView(List<ArticleListDto> data, boolean hasNextPage) {
        // Only page 1 clears the collected list. Item views are appended to the layout on every
        // page, so a later page adds its items below the earlier ones.
        if (currentArticleListPage == 1) {
            wechatArticleList.clear();
            wechatArticleList.addAll(data);
        } else {
            wechatArticleList.addAll(data);
        }
        int count = data.size();

        for (int i = 0; i < count; i++) {
            MobileClinicArticleItem item = new MobileClinicArticleItem(getContext(), data.get(i));
            ll_article_list_item_layout.addView(item);
        }

        // On the last page the "more" control is hidden, so no further article request can be
        // started from it.
        if (hasNextPage) {
            tv_more_article.setVisibility(View.VISIBLE);
        } else {
            tv_more_article.setVisibility(View.GONE);
        }
    }

    /**
     * 获取图文咨询分享的列表
     */
    private void getConsultShareList() {
        // Raised before the request, like the article counter. It is lowered on failure or on an
        // empty later page, so the next "more" tap asks for the same page again.
        currentConsultShareListPage += 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getConsultShareList(TAG, token, currentConsultShareListPage, GLOBAL_LIMIT),
                JsonParserFactory.parseBaseModel(ConsultShareListModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Both failure branches hide the empty hint and the "more" control but
                        // leave any items already shown in place.
                        if (resultCode == 200) {
                            ConsultShareListModel consultShareListModel = (ConsultShareListModel) resultData;
                            if (consultShareListModel != null && consultShareListModel.getState() == 1) {
                                Pagination<ConsultShareListDto> pager = consultShareListModel.getPager();
                                ArrayList<ConsultShareListDto> data = pager.getElements();
                                // An empty first page shows the empty hint and removes any items
                                // already in the layout. An empty later page keeps the items shown.
                                if (ListUtils.isEmpty(data) && currentConsultShareListPage > 1) {
                                    ll_more_consult_share.setVisibility(View.GONE);
                                    currentConsultShareListPage = currentConsultShareListPage - 1;
                                } else if (ListUtils.isEmpty(data)) {
                                    tv_empty_consult_share.setVisibility(View.VISIBLE);

                                    ll_consult_share_item_layout.removeAllViews();
                                    ll_consult_share_item_layout.setVisibility(View.GONE);
                                    ll_more_consult_share.setVisibility(View.GONE);
                                } else {
                                    addConsultShareView(data, pager.isHasNext());
                                }
                            } else if (consultShareListModel != null && consultShareListModel.getState() == -1) {
                                // 没有登陆成功 界面跳往登陆界面
                                LoginActivity.startActivity(getActivity());
                            } else {
                                tv_empty_consult_share.setVisibility(View.GONE);
                                ll_more_consult_share.setVisibility(View.GONE);
                                currentConsultShareListPage = currentConsultShareListPage - 1;
                            }
                        } else {
                            tv_empty_consult_share.setVisibility(View.GONE);
                            ll_more_consult_share.setVisibility(View.GONE);
                            currentConsultShareListPage = currentConsultShareListPage - 1;
                        }
                    }
                });
    }

    /**
     * 图文分享
     *
     * @param data
     * @param hasNextPage
     */
    private void addConsultShareView(List<ConsultShareListDto> data, boolean hasNextPage) {
        // Hides the empty hint and shows the list layout again, in case an earlier empty first
        // page had hidden it.
        tv_empty_consult_share.setVisibility(View.GONE);
        ll_consult_share_item_layout.setVisibility(View.VISIBLE);
        int count = data.size();

        for (int i = 0; i < count; i++) {
            ConsultShareItem item = new ConsultShareItem(getContext(), data.get(i));
            ll_consult_share_item_layout.addView(item);
        }

        // hasNext false hides the "more" control, ending paging for shares until the view is
        // created again.
        if (hasNextPage) {
            ll_more_consult_share.setVisibility(View.VISIBLE);
        } else {
            ll_more_consult_share.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gets the same TAG every request was built with.
        HttpTaskManager.stop(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_article: // 新增资讯
                Intent addArticle_intent = new Intent(getContext(), MyArticleActivity.class);
                startActivity(addArticle_intent);
                break;
            case R.id.tv_more_article: // 更多资讯
                // Requests the next article page. When it returns, the share list also gets a
                // request for its next page.
                getWeChatArticleListRequest();
                break;
            case R.id.tv_add_consult_share: // 新增图文分享
                // Opens MainActivity with both extra arguments 0, then finishes the host activity.
                MainActivity.startActivity(getContext(), 0, 0);
                getActivity().finish();
                break;
            case R.id.ll_more_consult_share_layout: // 更多图文分享
                getConsultShareList();
                break;
            default:
                break;
        }
    }

}
