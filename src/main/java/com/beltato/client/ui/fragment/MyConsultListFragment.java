/*
 * Shows a paged server list of consults, filtered by an order type picked in a spinner and by a
 * search keyword. onViewCreated wires views, then listeners, then the adapter. Each list load goes
 * through one of three request methods: the init and refresh paths reset pageIndex to 1, and the
 * load-more path advances it. Each path maps the server state to a PullListMaskController view
 * status. Row share and cancel-share buttons post a local broadcast that this fragment's own
 * receiver turns into a row status update, and the same receiver reloads the list on two refresh
 * actions.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.MyConsultDtoModel;
import com.beltato.client.model.MyConsultsDataModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.system.AppConstants;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.MyConsultListAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.HistoryConsultListGuideView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;

public class MyConsultListFragment extends BaseFragment{

    public static final String TAG = MyConsultListFragment.class.getSimpleName();
    /**
     * Set to the current fragment in initView, so after several fragments are created it holds the
     * latest one; it is never cleared here.
     */
    public static MyConsultListFragment instance;
    /**
     * A one-shot reload request: onResume runs an init load when it is true and then sets it back
     * to false, so other code can set it to get one reload on return.
     */
    public static boolean isRefresh = false;
    private TitleBar mTitleBar;
    private ImageButton ibtSearch;
    private LinearLayout top_layout;
    private PullRefreshView mListView;
    private Spinner screening_conditions;
    private EditText consult_search_keyword;
    private String[] order_type;
    private PullListMaskController mViewController;
    private MyConsultListAdapter mAdapter;
    /**
     * Holds only the page most recently received, not every row shown; the item click guard checks
     * this list, so clicks are ignored after an init or refresh that returned no rows.
     */
    private ArrayList<MyConsultDtoModel> elementsList = new ArrayList<>();
    private HistoryConsultListGuideView first_guide_view;
    /**
     * Rows per request, sent with pageIndex to the consult list request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page number of the last page asked for: the init and refresh loads set it to 1, each
     * load-more pre-increments it, and a failed load-more steps it back.
     */
    private int pageIndex =1;
    /**
     * The order type sent with every list request; only the spinner listener changes it, and it
     * keeps its value across reloads from search, retry, refresh and broadcasts.
     */
    private String currentOrderType = AppConstants.ALL_ORDER;
    /**
     * Taken from each successful init response and opened by the type 21 row button; it stays null
     * until the first init load succeeds.
     */
    private String clinicUrl;

    public EditText getConsult_search_keyword() {
        return consult_search_keyword;
    }

    public void setConsult_search_keyword(EditText consult_search_keyword) {
        this.consult_search_keyword = consult_search_keyword;
    }

    public String getCurrentOrderType() {
        return currentOrderType;
    }

    public void setCurrentOrderType(String currentOrderType) {
        this.currentOrderType = currentOrderType;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the
     * arguments set by newInstance are restored with it.
     */
    public MyConsultListFragment(){

    }
    /**
     * Arguments attached here survive recreation; initView reads "EXTRA_FROM" from them, so it
     * needs a non-null bundle.
     */
    public static MyConsultListFragment newInstance(Bundle bundle){
         MyConsultListFragment msgFragment = new MyConsultListFragment();
         msgFragment.setArguments(bundle);
         return msgFragment;
     }
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         View rootView = inflater.inflate(R.layout.fragment_msg_myconsult, container, false);
         return rootView;
     }

    public ImageButton getIbtSearch() {
        return ibtSearch;
    }

    public void setIbtSearch(ImageButton ibtSearch) {
        this.ibtSearch = ibtSearch;
    }

    public LinearLayout getTop_layout() {
        return top_layout;
    }

    public void setTop_layout(LinearLayout top_layout) {
        this.top_layout = top_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initListener uses views found in initView, and initParams sets the adapter on mListView,
        // so these three calls must stay in this order.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initParams();
    }

    private void initParams() {

        // The adapter reports row button taps through two callbacks: one without a position, used
        // for the type 5 profile link, and one with the row position, used for the share buttons
        // (19 and 20) and the clinic page (21).
        mAdapter = new MyConsultListAdapter(getContext(), new MyConsultListAdapter.ItemOnclickListener()
        {
            @Override
            public void onButtonClick(int type, Object obj, View firstView, View secondView) {
                MyConsultDtoModel model = (MyConsultDtoModel) obj;
                switch (type) {
                    case 5://滚动留言条
                        // Opens the profile only when the row has an openid and is not anonymous;
                        // otherwise the tap does nothing.
                        if (model.getOpenid() != null && !model.isAnonymity()) {
                            FansDetailInfoActivity.startActivity(getActivity(),model.getOpenid());
                        }
                        break;
                }
            }

            @Override
            public void onButtonClick(int type, Object obj, View firstView, View secondView, int position)
            {
                // Copied into finals so the dialog listeners can still reach the row and its
                // position after this method has returned.
                final int index = position;
                final MyConsultDtoModel model = (MyConsultDtoModel) obj;
                // Stored as the row clicked last. The share calls send their own position with the
                // "share_mobile_clinic_status_action" broadcast; the receiver falls back to this
                // shared position only when that extra is absent.
                AppConstants.clickItemPosition =position;
                switch (type) {
                    case 19:
                        String cancel_title = getActivity().getString(R.string.dialog_hint_title);
                        String cancel_content = getActivity().getString(R.string.str_cancel_share_hint);
                        String cancel_confirm = getActivity().getString(R.string.confirm);
                        String cancel_cancel = getActivity().getString(R.string.str_cancel);
                        // HintDlg reports button 1 for cancel, which only dismisses, and button 2
                        // for confirm, which starts the cancel-share request and then dismisses;
                        // the row is updated later by the broadcast that request sends.
                        new HintDlg(getActivity(), cancel_content, cancel_title,cancel_cancel,cancel_confirm, new HintDlg.OnDialogclickListener() {
                            @Override
                            public void onButtonClick(int type, Dialog dialog) {
                                switch (type) {
                                    case 1:
                                        dialog.dismiss();
                                        break;
                                    case 2:
                                        // Type is always passed as 0 from here; the position
                                        // travels with the request so the broadcast can target
                                        // this row.
                                        getCancelShareConsult(model.getId(),0,index);
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        }, R.layout.dialog_hint).show();
                        break;

                    case 20:
                        String title = getActivity().getString(R.string.dialog_hint_title);
                        String content = getActivity().getString(R.string.str_share_hint);
                        String confirm = getActivity().getString(R.string.confirm);
                        String cancel = getActivity().getString(R.string.str_cancel);
                        new HintDlg(getActivity(), content, title,cancel,confirm, new HintDlg.OnDialogclickListener() {
                            @Override
                            public void onButtonClick(int type, Dialog dialog) {
                                switch (type) {
                                    case 1:
                                        dialog.dismiss();
                                        break;
                                    case 2:
                                        // On success this request broadcasts status 1 for index,
                                        // which the receiver applies to that row through the
                                        // adapter.
                                        getShareConsult(model.getId(),0,index);
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        }, R.layout.dialog_hint).show();
                        break;
                        case 21:
                            // Opens the clinic page using the URL saved by the last successful
                            // init load; it is null if no init load has succeeded yet.
                            AdvanceActivitiesDtoModel dataModel = new AdvanceActivitiesDtoModel();
                            dataModel.setTitle(getActivity().getResources().getString(R.string.str_mobile_clinics));
                            dataModel.setActivityUrl(clinicUrl);
                            AdvanceDetailActivity.startActivity(getActivity(),dataModel);
                            break;
                    }
                 }
           });
        mListView.setAdapter(mAdapter);
        // Registered here and unregistered in onDestroy, so the share broadcasts and refresh
        // actions reach the list only between these two points.
        registerConsultUpdateReceiver();
    }

    private void initView(View view)
    {
        // Records this as the static instance before anything else, even when "EXTRA_FROM" matches
        // neither case below.
        instance = this;
        // Picks the layout mode: from AboutmeFragment the title bar gets a back button and the
        // search bar shows at once; from ConsultListFragment the title bar is hidden, a search
        // button expands the bar, and an initial load starts right away. Any other value leaves
        // the layout's default visibility.
        String from = getArguments().getString("EXTRA_FROM");
        mTitleBar =(TitleBar) view.findViewById(R.id.titlebar);
        ibtSearch = (ImageButton) view.findViewById(R.id.ibt_search);
        top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        if (AboutmeFragment.TAG.equals(from)) {//我的咨询页面
            mTitleBar.setTitleInfo(R.string.msg_myconsult, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
            ibtSearch.setVisibility(View.GONE);
            top_layout.setVisibility(View.VISIBLE);
        }else if(ConsultListFragment.TAG.equals(from)){//消息页
            mTitleBar.setVisibility(View.GONE);
            ibtSearch.setVisibility(View.VISIBLE);
            top_layout.setVisibility(View.GONE);
            // Starts the first page with the current type and an empty keyword; the response
            // arrives through HttpTaskManager after this method returns.
            getConsultListByTypeAndSearchInit(currentOrderType,"");
        }
        screening_conditions = (Spinner) view.findViewById(R.id.screening_conditions);
        consult_search_keyword = (EditText) view.findViewById(R.id.fans_search_keyword);
        // The order of these labels must match the spinner listener in initListener, where
        // position 0 is ALL_ORDER, 1 "complete", 2 "fans" and 3 "gain".
        order_type = getResources().getStringArray(R.array.order_screening_type);
        //1.必须让Spinner构造有一个ArrayAdapter对象，非下拉的样子内部是spinner，所以传入spinner类型
        ArrayAdapter<String> screening_conditions_adapter = new ArrayAdapter<String>(getContext(),R.layout.screen_frame_item);
        //2. 必须为ArrayAdapter添加数据（spinner中的item数据）
        for (int i = 0; i < order_type.length; i++) {
            screening_conditions_adapter.add(order_type[i]);
        }
        //3. 必须为ArrayAdapter设置下拉列表的样式，下拉样式（默认是：android.R.layout.simple_spinner_dropdown_item）
        screening_conditions_adapter.setDropDownViewResource(R.layout.screen_spinner_dropdown_item);
        // 4.必须执行(结合adapter对象，把数据传入到spinner中)
        screening_conditions.setAdapter(screening_conditions_adapter);
        mListView =(PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // The controller switches between the list and the error mask; it starts in EMPTY_LOADING
        // until the first response sets another state.
        mViewController = new PullListMaskController(mListView, maskView);
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
        first_guide_view = (HistoryConsultListGuideView) view.findViewById(R.id.first_guide_view);
        // The guide image is set only while the guide flag is unset; getGuideFlag makes it visible
        // and then stores the flag, so the guide appears once.
        if(!PersonalConfig.getBoolean("EXTAR_HISTORY_CONSULT_LIST_GUIDE")){
            first_guide_view.setView(R.drawable.history_consult_guide);
        }
     }

    protected void initListener()
    {
        // Only onTextChanged acts: when the field becomes empty, the list reloads from page 1 for
        // the current type with no keyword, so clearing the search restores the unfiltered list.
        consult_search_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(StringUtils.isEmpty(s))
                {
                    getConsultListByTypeAndSearchInit(currentOrderType, "");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        screening_conditions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Each selection keeps the typed keyword, trimmed, and only swaps the type; a
                // position past 3 leaves the type unchanged and loads nothing.
                String search_keyWord = consult_search_keyword.getText().toString().trim();
                 switch (position)
                 {
                     case 0:
                         currentOrderType = AppConstants.ALL_ORDER;
                         getConsultListByTypeAndSearchInit(currentOrderType, search_keyWord);
                         break;
                     case 1:
                         currentOrderType = "complete";
                         getConsultListByTypeAndSearchInit(currentOrderType, search_keyWord);
                         break;
                     case 2:
                         currentOrderType = "fans";
                         getConsultListByTypeAndSearchInit(currentOrderType, search_keyWord);
                         break;
                     case 3:
                         currentOrderType = "gain";
                         getConsultListByTypeAndSearchInit(currentOrderType, search_keyWord);
                         break;
                 }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Retry, pull-to-refresh and load-more all read the current trimmed keyword and type, so
        // they repeat the active filter rather than the one in force at the first load.
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKeyWord = consult_search_keyword.getText().toString().trim();
                getConsultListByTypeAndSearchInit(currentOrderType,searchKeyWord);
            }
        });


        // The refresh path resets to page 1 and reports through the pull-down states instead of
        // the full-screen mask.
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String searchKeyWord = consult_search_keyword.getText().toString().trim();
                getConsultListByTypeAndSearchRefresh(currentOrderType,searchKeyWord);
            }
        });

        // The load-more path asks for pageIndex + 1 and appends the rows through addMoreListData.
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                String searchKeyWord = consult_search_keyword.getText().toString().trim();
                getConsultListByTypeAndSearchMore(currentOrderType,searchKeyWord);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!ListUtils.isEmpty(elementsList)) {
                    // The raw position counts header rows, so the header count is subtracted to
                    // get the data index, for example position 3 with one header gives 2. The
                    // adapter's getItem on the next line still takes the raw position.
                    AppConstants.clickItemPosition =position - mListView.getHeaderViewsCount();
                    MyConsultDtoModel myConsultModel = ((MyConsultDtoModel)((Adapter)parent.getAdapter()).getItem(position));
                    ElementsModel elementsModel = new ElementsModel();
                    elementsModel.setId(myConsultModel.getId());
                    elementsModel.setConsultState(myConsultModel.getConsultState());
                    // Only the id and consult state are copied into the ElementsModel and passed
                    // on as a string id and a state.
                    ConsultDetailActivity.startActivity(getActivity(),String.valueOf(elementsModel.getId()), 1,elementsModel.getConsultState());//1我的咨询，2.医生端消息
                                }
                        }
                    });

        consult_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Reacts to the keyboard search action or a hardware search key; event can be null
                // for IME actions, which is why it is checked first.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
                {
                    String searchWord = consult_search_keyword.getText().toString().trim();
                    // A blank keyword starts no request, but the action still counts as handled,
                    // so the keyboard does not carry out its default search action.
                    if(!TextUtils.isEmpty(searchWord))
                    {
                        getConsultListByTypeAndSearchInit(currentOrderType,searchWord);
                    }
                    handled = true;
                }
              return handled;
            }
        });

        ibtSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Expands the search bar in place of the button; onPause reverses this.
                top_layout.setVisibility(View.VISIBLE);
                ibtSearch.setVisibility(View.GONE);
            }
        });
      }

    @Override
    public void onResume() {
        super.onResume();
        // Runs one init load if other code set isRefresh, then clears the flag so later resumes do
        // not reload again.
        if(isRefresh)
        {
            getConsultListByTypeAndSearchInit(currentOrderType, consult_search_keyword.getText().toString());
            isRefresh = false;
        }
    }

    /**
     * Requests page 1 for the given type and keyword and resets pageIndex first, so a later
     * load-more asks for page 2. It is public, so other code can reload through the static
     * instance.
     */
    public void getConsultListByTypeAndSearchInit(String searchType, String searchWord) {
        pageIndex = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getListMyConsultsParam(TAG, token, searchType, searchWord, pageIndex, PAGE_SIZE),
                                           JsonParserFactory.parseBaseModel(MyConsultsDataModel.class), new IResultReceiver()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceiveResult(int resultCode, Object resultData)
            {
                // Any result code other than 200 is a transport failure: resultData is then either
                // null, which shows the generic network error, or a message string that is shown
                // as is.
                if (resultCode == 200) {
                    MyConsultsDataModel dataModel = (MyConsultsDataModel) resultData;
                    // State 1 is success and -1 sends the user to login. Any other state shows the
                    // retry mask.
                    if (dataModel.getState() == 1) {
                        // Commits pending PersonalConfig changes on each successful load before
                        // the rows are applied.
                        PersonalConfig.asyncCommit();
                        Pagination<MyConsultDtoModel> pager = dataModel.getPager();
                        // Replaces elementsList with this page only; clinicUrl is refreshed from
                        // the same response for the type 21 row button.
                        elementsList = pager.getElements();
                        clinicUrl = dataModel.getClinicUrl();
                        if (ListUtils.isEmpty(elementsList)) {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无咨询记录，请点击刷新");
                        } else {
                            // hasNext chooses the footer: LIST_NORMAL_HAS_MORE keeps load-more
                            // available, and LIST_NO_MORE shows that the first page was also the
                            // last.
                            if (pager.isHasNext()) {
                                // Shows the one-time guide on the first non-empty load.
                                getGuideFlag();
                                mAdapter.addListData(elementsList);
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                            } else {
                                getGuideFlag();
                                mAdapter.addListData(elementsList);
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        }
                    } else if (dataModel.getState() == -1) {

                        LoginActivity.startActivity(getActivity());
                    } else {
                        // A state other than 1 or -1 shows the full-screen retry mask, whose retry
                        // button runs this method again.
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                }else{
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }
            }
        });

            }

    /**
     * Same request as the init load, but the states shown are the pull-down ones, and it does not
     * update clinicUrl or commit PersonalConfig.
     */
    private void getConsultListByTypeAndSearchRefresh(String searchType, String searchWord) {
        pageIndex = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getListMyConsultsParam(TAG, token, searchType, searchWord, pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(MyConsultsDataModel.class), new IResultReceiver() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            MyConsultsDataModel dataModel = (MyConsultsDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                Pagination<MyConsultDtoModel> pager = dataModel.getPager();
                                elementsList = pager.getElements();
                                if (ListUtils.isEmpty(elementsList)) {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, "暂无咨询记录，请点击刷新");
                                } else {
                                    if (pager.isHasNext()) {
                                        getGuideFlag();
                                        mAdapter.addListData(elementsList);
                                        // LIST_REFRESH_COMPLETE ends the pull gesture with more
                                        // pages left; PULL_DOWN_LIST_NO_MORE ends it when page 1
                                        // was the last.
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                                    } else {
                                        getGuideFlag();
                                        mAdapter.addListData(elementsList);
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.PULL_DOWN_LIST_NO_MORE);
                                    }
                                }
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // A state other than 1 or -1 ends the pull gesture and leaves the
                                // rows already shown.
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // A transport failure during refresh falls back to the full-screen
                            // retry mask, the same as a failed init load.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                    }
                });

    }

    /**
     * pageIndex is pre-incremented in the call, so after an init load (pageIndex 1) this asks for
     * page 2 and leaves pageIndex at 2.
     */
    private void getConsultListByTypeAndSearchMore(String searchType, String searchWord) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getListMyConsultsParam(TAG, token, searchType, searchWord, ++pageIndex, PAGE_SIZE),
                JsonParserFactory.parseBaseModel(MyConsultsDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            MyConsultsDataModel dataModel = (MyConsultsDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                Pagination<MyConsultDtoModel> pager = dataModel.getPager();
                                // elementsList is replaced only when the page has rows, so an
                                // empty page keeps the previous page for the item click guard.
                                if (!ListUtils.isEmpty(pager.getElements())) {
                                    elementsList = pager.getElements();
                                }
                                // An empty page is treated as the end of the list, even if the
                                // server did not report hasNext as false.
                                if (ListUtils.isEmpty(pager.getElements())) {
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                } else {
                                    if (pager.isHasNext()) {
                                        // Appends rather than replaces, so rows from earlier pages
                                        // stay in the adapter.
                                        mAdapter.addMoreListData(elementsList);
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                    } else {
                                        mAdapter.addMoreListData(elementsList);
                                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                                    }
                                }
                            } else if (dataModel.getState() == -1) {
                                // A state other than 1 or -1 changes nothing on screen and keeps
                                // the advanced pageIndex.
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // A failed load-more shows LIST_RETRY rather than the empty retry
                            // mask; pageIndex steps back so a retry asks for the same page.
                            pageIndex--;
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                        }
                    }
                });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still running under this fragment's tag before the receiver is removed.
        HttpTaskManager.stop(TAG);
        unRegisterConsultUpdateReceiver();
    }
    @Override
    public String getReqestTag() {
        return TAG;
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Collapses the search bar back to the button whenever the fragment pauses, in both launch
        // modes.
        ibtSearch.setVisibility(View.VISIBLE);
        top_layout.setVisibility(View.GONE);
    }

    /**
     * Used as the title bar's back button in the AboutmeFragment mode; it closes the host
     * activity.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            MyConsultListFragment.this.getActivity().finish();
         }
    };

    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        }
    };

    private BroadcastReceiver mConsultUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any exception thrown while handling a broadcast is only logged, so the receiver
            // never crashes the app.
            try
            {
                final String action = intent.getAction();
                if ("REFRESH_CONSULT_LIST_ACTION".equals(action)  || "REFRESH_HISTORY_CONSULT_LIST_ACTION".equals(action)) {
                    // Both refresh actions reload page 1 with the current type and the field's
                    // text as typed.
                    getConsultListByTypeAndSearchInit(currentOrderType, consult_search_keyword.getText().toString());
                }else if("share_mobile_clinic_status_action".equals(action)){//咨询列表状态同步
                    // The -1 default reaches the adapter unchanged when the sender did not set a
                    // status.
                    int shareStatus = intent.getIntExtra("EXTRA_SHARE_STATUS",-1);
                    // Updates the row at the position the share calls send (or the last clicked
                    // position if absent) with the status they send: 1 after sharing, 0 after
                    // cancelling, or -1 if the extra is absent.
                    int position = intent.getIntExtra("EXTRA_POSITION", AppConstants.clickItemPosition);
                    mAdapter.notifyListData(position,shareStatus);
                }

             } catch (Exception e) {
                LogUtils.d(TAG, "BroadcastReceiver>>" + e.toString());
            }

         }
     };

    /**
     * Listens for two list refresh actions and the share status action.
     * LocalBroadcastManager.getInstance returns one instance per application, so broadcasts sent
     * with the activity context in the share methods reach this receiver.
     */
    public void registerConsultUpdateReceiver()
    {
        final IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFRESH_CONSULT_LIST_ACTION");
        myIntentFilter.addAction("REFRESH_HISTORY_CONSULT_LIST_ACTION");
        myIntentFilter.addAction("share_mobile_clinic_status_action");
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(mConsultUpdateReceiver, myIntentFilter);
    }

    public void unRegisterConsultUpdateReceiver()
    {
        LocalBroadcastManager.getInstance( QdocApplication.getInstance() ).unregisterReceiver( mConsultUpdateReceiver );
    }

    /**
     * Asks the server to stop sharing the consult. Only state 1 updates the row, by broadcast, and
     * shows a toast. State -1 opens login, other states do nothing, and transport failures only
     * show a toast.
     */
    public void getCancelShareConsult(long consultId,int type,final int position)
    {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.deleteConsultShare(TAG,token,consultId,type), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    BaseModel dataModel = (BaseModel) resultData;
                    if(dataModel.getState()==1)
                    {
                        // Tells the receiver to mark the row at position as not shared (status
                        // 0).
                        Intent intent = new Intent("share_mobile_clinic_status_action");
                        intent.putExtra("EXTRA_SHARE_STATUS",0);
                        intent.putExtra("EXTRA_POSITION",position);
                        // The broadcast goes back to this fragment's own receiver, which calls
                        // notifyListData with position and status 0.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ToastUtils.ToastShort(getActivity(),getActivity().getString(R.string.str_already_cancel));
                    }else if(dataModel.getState()== -1){
                        LoginActivity.startActivity(getActivity());
                    }

                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
            }
        });
    }
    /**
     * Asks the server to share the consult; on state 1 it shows a success toast and broadcasts
     * status 1 for position so the receiver updates that row.
     */
    public void getShareConsult(long consultId,int type,final int position)
    {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.saveConsultShare(TAG,token,consultId,type), JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    BaseModel dataModel = (BaseModel) resultData;

                    if(dataModel.getState()==1){
                        ToastUtils.ToastShort(getActivity(),getActivity().getString(R.string.str_share_success));
                        Intent intent = new Intent("share_mobile_clinic_status_action");
                        intent.putExtra("EXTRA_SHARE_STATUS",1);
                        intent.putExtra("EXTRA_POSITION",position);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }else if(dataModel.getState()== -1){
                        // A -1 state opens login, other non-success states do nothing, and a
                        // transport failure only shows a toast, so the row keeps its old share
                        // status.
                        LoginActivity.startActivity(getActivity());
                    }

                } else {
                    if (resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    } else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                    }
                }
            }
        });
    }

    /**
     * Shows the history guide once: the first call with the flag unset makes the view visible and
     * stores true, so later loads skip it even after the app restarts.
     */
    public void getGuideFlag(){
        if(!PersonalConfig.getBoolean("EXTAR_HISTORY_CONSULT_LIST_GUIDE")){
            first_guide_view.setVisibility(View.VISIBLE);
            PersonalConfig.putBoolean("EXTAR_HISTORY_CONSULT_LIST_GUIDE",true);
            PersonalConfig.asyncCommit();
        }
    }



}
