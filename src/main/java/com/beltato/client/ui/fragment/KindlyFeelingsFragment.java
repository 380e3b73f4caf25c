/*
 * Shows a paged list of the kindness entries the signed-in user has received, and lets the user
 * share a summary of them. Three request paths feed one list: the first load and a pull-down
 * refresh both ask for page 1 and replace the list, and a footer tap asks for the next page and
 * appends to it. Each request carries the token read from PersonalConfig and is tagged with TAG.
 * Each callback maps the outcome to a PullListMaskController state. The title bar's right button
 * stays hidden until a non-empty page is shown, and tapping it builds a share from the doctor
 * details, the share link and the total count.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.model.UserKindnessDto;
import com.beltato.client.model.UserKindnessModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.UserKindnessAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DisplayUtils;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class KindlyFeelingsFragment extends BaseFragment {
    public final static String TAG = KindlyFeelingsFragment.class.getSimpleName();
    /**
     * Number of entries asked for in each page request; the same value is used by the first load,
     * the refresh and the load-more requests.
     */
    private int PAGESIZE = 20;
    /**
     * One-based index of the page most recently requested. The first load and the refresh set it
     * to 1, load-more raises it before sending, and a failed load-more lowers it again.
     */
    private int currentPage;
    private PullListMaskController mViewController;

    private TitleBar mTitleBar;
    private PullRefreshView kindness_listview;
    private UserKindnessAdapter userKindnessAdapter;
    /**
     * List that backs the adapter. After the first page arrives it is the list object taken from
     * the server's page, and later pages are appended to that object.
     */
    private List<UserKindnessDto> global_userKindnessList;
    /**
     * Doctor shown in the share text. It comes from the fragment arguments when present, or else
     * from the doctor-info request the first time the share button is tapped.
     */
    private DoctorModel doctorDto;
    private TextView rightTitle;

    private String shareUrl;  //U赠锦旗分享地址
    private int totalCount;   //共收到多少锦旗


    /**
     * Builds the fragment with the given arguments. initData reads an optional DoctorModel under
     * the key "extar_doctormodel" from this bundle.
     */
    public static KindlyFeelingsFragment getNewInstance(Bundle bundle) {
        KindlyFeelingsFragment mKindlyFellingsFragment = new KindlyFeelingsFragment();
        mKindlyFellingsFragment.setArguments(bundle);
        return mKindlyFellingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kindly_feelings, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first: initData attaches the adapter to the list view and starts a
        // request whose callback uses mViewController, and initListener registers on that same
        // controller.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfoWithRightText(R.string.receive_kindly_feelings, R.drawable.icon_back, R.string.show_off, actionBarLeftBtnListener, actionBarRightListener, getResources().getColor(R.color.titlebar_bg));

        rightTitle = (TextView) view.findViewById(R.id.titlebar_righttitle);
        // Screens below 320 dpi get a 15 text size for the right title and others get 17;
        // setTextSize(float) measures in scaled pixels.
        if (320 > DisplayUtils.getDensityDpi(getContext())) {
            rightTitle.setTextSize(15);
        }else {
            rightTitle.setTextSize(17);
        }
        // Stays hidden so the share action cannot be used before a non-empty page has been shown;
        // processInitResultData makes it visible.
        rightTitle.setVisibility(View.INVISIBLE);
        kindness_listview = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(kindness_listview, maskView);
        // The loading mask is shown at once, before the first request is sent from initData.
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // getSerializable returns null when the key is absent. In that case doctorDto stays null
        // and displayKindness fetches the doctor before sharing.
        doctorDto = (DoctorModel) bundle.getSerializable("extar_doctormodel");
        global_userKindnessList = new ArrayList<>();
        userKindnessAdapter = new UserKindnessAdapter(getContext(), global_userKindnessList);
        kindness_listview.setAdapter(userKindnessAdapter);

        getReceiveKindlyFeelingsInit();
    }

    private void initListener() {
        // Retry from the error mask runs the full first load again, starting at page 1.
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReceiveKindlyFeelingsInit();
            }
        });

        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                getReceiveKindlyFeelingMore();
            }
        });

        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceiveKindlyFeelingsRefresh();
            }
        });
    }

    /**
     * Loads page 1 for the first display or a retry. Besides the entries, it is the only request
     * that stores shareUrl and totalCount, which the share action needs later.
     */
    private void getReceiveKindlyFeelingsInit() {
        currentPage = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.receiveKindlyFeelings(TAG, token, PAGESIZE, currentPage), JsonParserFactory.<UserKindnessModel>parseBaseModel(UserKindnessModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                // 200 marks a transport success. The model's state then decides: 1 is success, -1
                // sends the user to the login screen, and any other value shows the server's
                // message with a retry mask.
                if (resultCode == 200) {
                    UserKindnessModel userKindnessModel = (UserKindnessModel) resultData;
                    if (userKindnessModel.getState() == 1) {
                        Pagination<UserKindnessDto> pager = userKindnessModel.getPager();
                        shareUrl = userKindnessModel.getShareUrl();
                        if (pager != null) {
                            ArrayList<UserKindnessDto> userKindnessList = pager.getElements();
                            totalCount = pager.getTotalCount();
                            // A successful reply with no page, or an empty page, shows the custom
                            // empty mask with the no-kindness text and icon instead of a list.
                            if (ListUtils.isEmpty(userKindnessList)) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_kindness_tips), R.drawable.empty_kindness_icon);
                            } else {
                                // isHasNext picks the footer state: a load-more footer when
                                // further pages exist, otherwise the no-more state.
                                if (pager.isHasNext()) {
                                    processInitResultData(userKindnessList, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    processInitResultData(userKindnessList, PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            }
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_kindness_tips), R.drawable.empty_kindness_icon);
                        }
                    } else if (userKindnessModel.getState() == -1) {
                        LoginActivity.startActivity(getContext());
                    } else {
                        ToastUtils.ToastShort(getContext(), userKindnessModel.getErrorMsg());
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                } else {
                    // On transport failure, a null payload gets the generic network error text;
                    // any other payload is cast to String and shown as is.
                    if(resultData == null) {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    }else {
                        ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
                    }
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }

            }
        });
    }

    /**
     * Shared by the first load and the refresh. The old list is cleared before the field is
     * pointed at the new page's list, and the adapter is then handed the new list, so later
     * appends go into that page list.
     */
    private void processInitResultData(List<UserKindnessDto> userKindnessList, PullListMaskController.ListViewState listviewState) {
        rightTitle.setVisibility(View.VISIBLE);
        global_userKindnessList.clear();
        global_userKindnessList = userKindnessList;
        userKindnessAdapter.changeData(global_userKindnessList);
        mViewController.showViewStatus(listviewState);
    }



    /**
     * The page number is raised before the request so it names the page being fetched. Example:
     * after page 3 is shown, a footer tap requests page 4; if that fails, currentPage returns to
     * 3, so the next tap asks for page 4 again.
     */
    private void getReceiveKindlyFeelingMore() {
        currentPage++;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.receiveKindlyFeelings(TAG, token, PAGESIZE, currentPage), JsonParserFactory.<UserKindnessModel>parseBaseModel(UserKindnessModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    UserKindnessModel userKindnessModel = (UserKindnessModel) resultData;
                    if (userKindnessModel.getState() == 1) {
                        Pagination<UserKindnessDto> pager = userKindnessModel.getPager();
                        if (pager != null) {
                            ArrayList<UserKindnessDto> userKindnessList = pager.getElements();
                            // An empty or missing page during load-more only ends paging, and the
                            // entries already shown stay in place.
                            if (ListUtils.isEmpty(userKindnessList)) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else {
                                if (pager.isHasNext()) {
                                    processMoreResultData(userKindnessList, PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                                } else {
                                    processMoreResultData(userKindnessList, PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            }
                        }else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    } else if (userKindnessModel.getState() == -1) {
                        LoginActivity.startActivity(getContext());
                    } else {
                        ToastUtils.ToastShort(getContext(), userKindnessModel.getErrorMsg());
                        // A server-side error keeps the load-more footer available and undoes the
                        // page increment, so the same page can be requested again.
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        currentPage--;
                    }
                } else {
                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    // On a network failure the page increment is undone as well, and the footer
                    // switches to its retry state.
                    currentPage--;
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                }

            }
        });
    }

    /**
     * Appends the new page to the list already shown and passes that whole list to the adapter
     * again.
     */
    private void processMoreResultData(List<UserKindnessDto> userKindnessList, PullListMaskController.ListViewState listviewState) {
        global_userKindnessList.addAll(userKindnessList);
        userKindnessAdapter.changeData(global_userKindnessList);
        mViewController.showViewStatus(listviewState);
    }


    /**
     * Pull-down refresh. It resets to page 1, so a later load-more asks for page 2, and on success
     * it replaces the whole list through processInitResultData. It does not update shareUrl or
     * totalCount.
     */
    private void getReceiveKindlyFeelingsRefresh() {
        currentPage = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.receiveKindlyFeelings(TAG, token, PAGESIZE, currentPage), JsonParserFactory.<UserKindnessModel>parseBaseModel(UserKindnessModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    UserKindnessModel userKindnessModel = (UserKindnessModel) resultData;
                    if (userKindnessModel.getState() == 1) {
                        Pagination<UserKindnessDto> pager = userKindnessModel.getPager();
                        if (pager != null) {
                            ArrayList<UserKindnessDto> userKindnessList = pager.getElements();
                            if (ListUtils.isEmpty(userKindnessList)) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_kindness_tips), R.drawable.empty_kindness_icon);
                            } else {
                                // Refresh uses its own completion states: LIST_REFRESH_COMPLETE
                                // when more pages exist, PULL_DOWN_LIST_NO_MORE otherwise.
                                if (pager.isHasNext()) {
                                    processInitResultData(userKindnessList, PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                                } else {
                                    processInitResultData(userKindnessList, PullListMaskController.ListViewState.PULL_DOWN_LIST_NO_MORE);
                                }
                            }
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_USER_DEFINED, getString(R.string.no_kindness_tips), R.drawable.empty_kindness_icon);
                        }
                    } else if (userKindnessModel.getState() == -1) {
                        LoginActivity.startActivity(getContext());
                    } else {
                        ToastUtils.ToastShort(getContext(), userKindnessModel.getErrorMsg());
                        // On a server-side error the current list is left unchanged, and only the
                        // refresh indicator is closed.
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                    }
                } else {
                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }

            }
        });
    }

    /**
     * Back button. The activity check covers a tap that arrives when the fragment is no longer
     * attached.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };


    View.OnClickListener actionBarRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayKindness();
        }
    };

    /**
     * Shares straight away when the doctor is already known; otherwise the doctor request runs
     * first, and its success callback calls initShareData.
     */
    private void displayKindness() {
        if (doctorDto == null) {
            getDoctorInfoRequest();
        } else {
            initShareData();
        }
    }

    private void initShareData() {
        // Sharing needs both the doctor and a non-empty shareUrl. shareUrl is set only by a
        // successful first load, so if either is missing the user gets the network error message
        // and nothing is shared.
        if (doctorDto != null && !TextUtils.isEmpty(shareUrl)) {
            ShareService share = new ShareService(getActivity());
            // The title is formatted with totalCount from the first load's page. The content joins
            // two formatted strings, one with the doctor's name and one with the doctor's
            // professional value.
            String shareTitle = getString(R.string.display_flag_title, totalCount);
            String shareContent = getString(R.string.mobile_clinic_for_who, doctorDto.getDoctorName()) + getString(R.string.professional, doctorDto.getProfessional());
            String shareIcon = doctorDto.getRealHeadImage();

            share.configUMShare(getContext(), shareContent, shareTitle, shareIcon, shareUrl);
            share.openShareBoard();
        } else {
            ToastUtils.ToastShort(getContext(), R.string.network_error);
        }
    }


    /**
     * Fetches the current user's doctor record with the stored token. When the state is 1 and a
     * doctor is returned, it caches the doctor in doctorDto and continues to sharing, so later
     * taps skip this request.
     */
    private void getDoctorInfoRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getDocInfoRequestParam(TAG, token), JsonParserFactory.<DoctorDataModel>parseBaseModel(DoctorDataModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    DoctorDataModel dataModel = (DoctorDataModel) resultData;
                    if (dataModel.getState() == 1) {
                        // When the state is 1 but no doctor comes back, neither branch runs, so
                        // the tap produces no share and no message.
                        if (dataModel != null && dataModel.getDoctorDto() != null) {
                            doctorDto = dataModel.getDoctorDto();
                            initShareData();
                        }
                    } else if (dataModel.getState() == -1) {
                        LoginActivity.startActivity(getActivity());
                    } else {
                        ToastUtils.ToastShort(getContext(), R.string.network_error);
                    }
                } else {
                    ToastUtils.ToastShort(getContext(), R.string.network_error);
                }

            }
        });
    }


    @Override
    public String getReqestTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request in this fragment is built with TAG, the same tag passed here, as the
        // fragment is destroyed.
        HttpTaskManager.stop(TAG);
    }
}
