/*
 * Shows a paged list of either the user's own articles or their collected articles, chosen by the
 * "my_article_key" int argument, inside a pull-to-refresh list whose loading, empty, retry and
 * footer states all go through PullListMaskController. onViewCreated wires the views, then the
 * listeners, then the data, and initData sends the first page request. The init, refresh and
 * load-more requests share the page counter and the articleList that backs the adapter, and each
 * response is read by its state code: 1 fills the list, -1 opens the login screen, and any other
 * state shows a toast. The write-article entry lets the user take or pick an image and passes its
 * file path to the writing screen, and a local broadcast can trigger a refresh of the list.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.model.ArticleListDto;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.InfomationListModel;
import com.beltato.client.model.Pagination;
import com.beltato.client.system.ItemOnclickListener;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.WriteArticleActivity;
import com.beltato.client.ui.adapter.ArticleAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullListMaskController.ListViewState;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.OnKeyDownUtil;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;

import java.io.File;
import java.util.ArrayList;

public class MyArticleFragment extends BaseFragment {
    /**
     * Used as the tag on every HTTP request sent here, as the log tag, and as the value returned
     * by getReqestTag, so onDestroy can pass it to HttpTaskManager.stop.
     */
    private static final String TAG = MyArticleFragment.class.getSimpleName();
    /**
     * Request code for the gallery pick; onActivityResult tells the two image sources apart only
     * by this value and CAMERA_WITH_DATA, so the two must stay different.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /* 拍照 */
    private static final int CAMERA_WITH_DATA = 3023;
    /* 拍照第一次存储的照片路径 */
    private String CAMERA_FIRST_IMAGE_PATH = "camera_first_image_path.jpg";
    /**
     * Built in initView around the list and its mask view; every visible list state, from the
     * first loading mask to the load-more footer, is set through showViewStatus on this
     * controller.
     */
    private PullListMaskController mViewController;
    private ArticleAdapter articleAdapter;
    private ItemOnclickListener itemBtOnClickListener;
    private PullRefreshView article_listview;
    private LinearLayout ll_write_article;
    private LinearLayout ll_fragment_article_banner_layout;
    private LinearLayout ll_send_article_email;
    /**
     * The one list instance handed to ArticleAdapter in initData; the init and refresh requests
     * clear and refill it, load-more appends to it, and each change is pushed to the adapter with
     * changeData.
     */
    private ArrayList<ArticleListDto> articleList;

    /**
     * One-based index of the last page requested; refresh resets it to 1, load-more increments it
     * before sending and decrements it again when that page fails, so a failed page 2 leaves it at
     * 1 and the next tap asks for page 2 again.
     */
    private int page;
    /**
     * Sent as the page size with every list request, whether init, refresh or load-more.
     */
    private int pageSize = 20;
    /**
     * Read from the arguments: 0 lists the user's own articles and is the only value the refresh
     * broadcast reacts to, while any other value is treated as the collection list in the detail
     * title and empty-list message.
     */
    private int article_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_article, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates mViewController, which initListener uses, and
        // initListener creates itemBtOnClickListener, which initData passes to the adapter;
        // running initData earlier would give the adapter a null listener.
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        ll_fragment_article_banner_layout = (LinearLayout) view
                .findViewById(R.id.ll_fragment_article_banner_layout);
        ll_write_article = (LinearLayout) view
                .findViewById(R.id.ll_write_article);
        ll_send_article_email = (LinearLayout) view
                .findViewById(R.id.ll_send_article_email);
        article_listview = (PullRefreshView) view
                .findViewById(R.id.lv_article);
        ErrorMaskView maskView = (ErrorMaskView) view
                .findViewById(R.id.maskView);
        // The controller starts in EMPTY_LOADING and stays there until the first response picks a
        // list, blank or retry state.
        mViewController = new PullListMaskController(article_listview,
                maskView);
        mViewController
                .showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void initData() {
        // The fragment must be created with arguments; a missing key reads as 0 through
        // Bundle.getInt, which selects the own-articles list.
        article_type = getArguments().getInt("my_article_key");
        // Type 1 hides the banner layout and skips registering the refresh receiver; any other
        // value keeps the banner and registers the receiver.
        if (article_type == 1) {
            ll_fragment_article_banner_layout.setVisibility(View.GONE);
        } else {
            registeConsultReceiver();
        }

        // The init request reads page as it stands, so it is set to 1 here before the first call.
        page = 1;
        articleList = new ArrayList<ArticleListDto>();
        articleAdapter = new ArticleAdapter(getActivity(), articleList,
                itemBtOnClickListener);
        article_listview.setAdapter(articleAdapter);
        startDoctorArticleListInitRequest();
    }

    private void initListener() {
        // Retry reruns the init request, which replaces the whole list and uses the current page
        // value.
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDoctorArticleListInitRequest();
            }
        });
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startDoctorArticleListRefresh();
            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                startDoctorArticleListMore();
            }
        });

        // The item comes from the parent's adapter at the clicked position, and a null item opens
        // nothing; the detail screen also gets a title string id, my_article for type 0 and
        // my_collection otherwise.
        article_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ArticleListDto articleDto = (ArticleListDto) parent
                        .getAdapter().getItem(position);
                int column_name;
                if(article_type == 0){
                    column_name = R.string.my_article;
                }else{
                    column_name = R.string.my_collection;
                }
                if (articleDto != null) {
                    ArticleDetailActivity.startActivity(getActivity(),articleDto.getArticleId(), column_name);
                }
            }
        });

        // Only the overload taking an object and a value does anything; this listener is created
        // here, before initData hands it to ArticleAdapter.
        itemBtOnClickListener = new ItemOnclickListener() {

            @Override
            public void onButtonClick(int type, Object obj, View view1,
                    View view2) {
            }

            @Override
            public void onButtonClick(int type, Object obj, View view1,
                    View view2, int value) {
            }

            @Override
            public void onReplyClick(int value, Object replyId, View view) {
            }

            @Override
            public void onButtonClick(Object obj, View view1, View view2,
                    final int value) {
                if(obj !=null){
                    // Rapid repeat taps return early, so a second tap in quick succession cannot
                    // open a second dialog.
                    if(OnKeyDownUtil.isFastDoubleClick()){
                        return ;
                    }

                    final ArticleListDto articleListDto = (ArticleListDto) obj;
                    // Only an article whose artStatus is 2 offers sharing; for any other status
                    // the tap does nothing.
                    if(articleListDto.getArtStatus() == 2){
                        String title = getString(R.string.dialog_hint_title);
                        String message = getString(R.string.share_article_dialog_message);
                        String ok_text = getContext().getString(
                                R.string.str_dialog_ok);
                        String cancle_text = getContext().getString(
                                R.string.str_dialog_cancel);
                        HintDlg hintDlg = new HintDlg(getActivity(),
                                message, title,cancle_text, ok_text, new HintDlg.OnDialogclickListener() {
                                    @Override
                                    public void onButtonClick(int type, Dialog dialog) {
                                        // Button type 1 only closes the dialog; type 2 sends the
                                        // share request for this article and closes the dialog at
                                        // once, without waiting for the response.
                                        switch (type) {
                                            case 1:
                                                dialog.dismiss();
                                                break;
                                            case 2:
                                                shareArticleToUser(articleListDto.getArticleId());
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                }, R.layout.print_card_dialog);
                        hintDlg.show();
                    }

                }
            }

        };

        ll_send_article_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email entry builds a model carrying a title and URL from string resources
                // and opens it in AdvanceDetailActivity.
                AdvanceActivitiesDtoModel advanceDetail = new AdvanceActivitiesDtoModel();
                advanceDetail.setTitle(getString(R.string.doctor_send_article_title));
                advanceDetail.setActivityUrl(getString(R.string.doctor_send_article_url));
                AdvanceDetailActivity.startActivity(
                        getActivity(), advanceDetail);
            }
        });
        ll_write_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing is allowed only when the certification status is exactly 2; any other
                // status shows a toast and opens no image chooser.
                if(Global.getUserCertificationStatus() != 2){
                    ToastUtils.ToastShort(getContext(), R.string.upload_after_certificated);
                }else{
                    openChooseImageDialogFragment();
                }
            }
        });
    }

    /**
     * Loads the page held in page for the current article_type with the stored token and replaces
     * the list with the result; it is used for the first load and for the retry button.
     */
    private void startDoctorArticleListInitRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getDoctorArticleByType(TAG, token, page, pageSize, article_type),
                JsonParserFactory
                        .parseBaseModel(InfomationListModel.class),
                new IResultReceiver() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // 200 means the call itself succeeded; the parsed model's state then
                        // decides between list, login and error.
                        if (resultCode == 200) {
                            InfomationListModel articleListModel = (InfomationListModel) resultData;
                            if (articleListModel != null
                                    && articleListModel.getState() == 1) {
                                Pagination<ArticleListDto> pager = articleListModel
                                        .getPager();
                                ArrayList<ArticleListDto> data = pager
                                        .getElements();
                                // An empty first page shows the blank mask with a message chosen
                                // by type: no_my_article for 0, no_my_collection otherwise.
                                if (ListUtils.isEmpty(data)) {
                                    mViewController
                                            .showViewStatus(
                                                    ListViewState.EMPTY_BLANK,
                                                    article_type == 0 ? getString(R.string.no_my_article): getString(R.string.no_my_collection));
                                } else {
                                    // Both branches replace the list with this page and differ
                                    // only in the footer: a next page gives LIST_NORMAL_HAS_MORE,
                                    // for example 20 items with more waiting, while the last page
                                    // gives LIST_NO_MORE.
                                    if (pager.isHasNext()) {
                                        articleList.clear();
                                        articleList.addAll(data);
                                        articleAdapter
                                                .changeData(articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                                    } else {
                                        articleList.clear();
                                        articleList.addAll(data);
                                        articleAdapter
                                                .changeData(articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.LIST_NO_MORE);
                                    }
                                }
                            } else if (articleListModel != null
                                    && articleListModel.getState() == -1) {
                                // State -1 opens the login screen and leaves the list state
                                // unchanged.
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // Any other state shows the server's error text and switches to
                                // the full retry mask, so the user can rerun this request.
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        articleListModel != null ? articleListModel.getErrorMsg() : (String) resultData);
                                mViewController
                                        .showViewStatus(ListViewState.EMPTY_RETRY);
                            }
                        } else {
                            // For a failed call, a null result shows the generic network error
                            // string; otherwise the result is shown as the message text.
                            if (resultData == null) {
                                ToastUtils.ToastShort(
                                        getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),(String) resultData);
                            }
                            mViewController
                                    .showViewStatus(ListViewState.EMPTY_RETRY);
                        }
                        // Every response is logged with its code and data, whichever branch
                        // handled it.
                        LogUtils.d(TAG, "resultCode:::" + " " + resultCode
                                + "resultData" + " " + "::: " + resultData);
                    }
                });

    }

    /**
     * Like the init request but resets to page 1 first and uses the pull-down footer states. On a
     * server-side error it shows a toast, ends the refresh and keeps the current list instead of
     * switching to the retry mask.
     */
    private void startDoctorArticleListRefresh() {
        // Resetting to 1 means a following load-more asks for page 2, whatever pages were loaded
        // before.
        page = 1;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getDoctorArticleByType(TAG, token, page, pageSize, article_type),
                JsonParserFactory
                        .parseBaseModel(InfomationListModel.class),
                new IResultReceiver() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            InfomationListModel articleListModel = (InfomationListModel) resultData;
                            if (articleListModel != null
                                    && articleListModel.getState() == 1) {
                                Pagination<ArticleListDto> pager = articleListModel
                                        .getPager();
                                ArrayList<ArticleListDto> data = pager
                                        .getElements();
                                if (ListUtils.isEmpty(data)) {
                                    mViewController
                                            .showViewStatus(
                                                    ListViewState.EMPTY_BLANK,
                                                    article_type == 0 ? getString(R.string.no_my_article): getString(R.string.no_my_collection));
                                } else {
                                    // The list is replaced as in the init request, but the footer
                                    // ends the pull-down with LIST_REFRESH_COMPLETE when more
                                    // pages exist or PULL_DOWN_LIST_NO_MORE when this is the last
                                    // one.
                                    if (pager.isHasNext()) {
                                        articleList.clear();
                                        articleList.addAll(data);
                                        articleAdapter
                                                .changeData(articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
                                    } else {
                                        articleList.clear();
                                        articleList.addAll(data);
                                        articleAdapter
                                                .changeData(articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.PULL_DOWN_LIST_NO_MORE);
                                    }
                                }
                            }else if (articleListModel != null
                                    && articleListModel.getState() == -1) {
                                // State -1 opens the login screen without ending the refresh state
                                // here.
                                LoginActivity.startActivity(getActivity());
                            }else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        articleListModel != null ? articleListModel.getErrorMsg() : (String) resultData);
                                mViewController
                                        .showViewStatus(ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(
                                        getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),(String) resultData);
                            }
                            // A failed call during refresh switches to the full retry mask, whose
                            // retry button reruns the init request.
                            mViewController
                                    .showViewStatus(ListViewState.EMPTY_RETRY);
                        }
                        LogUtils.d(TAG, "resultCode:::" + " " + resultCode
                                + "resultData" + " " + "::: " + resultData);
                    }
                });
    }

    /**
     * Fetches the next page and appends it; the increment happens before the request so the URL
     * carries the new page number.
     */
    private void startDoctorArticleListMore() {
        page++;
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getDoctorArticleByType(TAG, token, page, pageSize, article_type),
                JsonParserFactory
                        .parseBaseModel(InfomationListModel.class),
                new IResultReceiver() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            InfomationListModel infomationListModel = (InfomationListModel) resultData;
                            if (infomationListModel != null
                                    && infomationListModel.getState() == 1) {
                                Pagination<ArticleListDto> pager = infomationListModel
                                        .getPager();
                                // This local list shadows the field, which is why the field is
                                // reached through MyArticleFragment.this below.
                                ArrayList<ArticleListDto> articleList = pager
                                        .getElements();
                                // An empty page marks the end of the list with LIST_NO_MORE; page
                                // keeps the incremented value here.
                                if (ListUtils.isEmpty(articleList)) {
                                    mViewController
                                            .showViewStatus(ListViewState.LIST_NO_MORE);
                                } else {
                                    if (pager.isHasNext()) {
                                        // The new page is appended to the existing list, so after
                                        // pages 1 and 2 of 20 items each the adapter holds 40.
                                        MyArticleFragment.this.articleList
                                                .addAll(articleList);
                                        articleAdapter
                                                .changeData(MyArticleFragment.this.articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                                    } else {
                                        MyArticleFragment.this.articleList
                                                .addAll(articleList);
                                        articleAdapter
                                                .changeData(MyArticleFragment.this.articleList);
                                        mViewController
                                                .showViewStatus(ListViewState.LIST_NO_MORE);
                                    }
                                }
                            } else if (infomationListModel != null
                                    && infomationListModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(
                                        getContext().getApplicationContext(),
                                        infomationListModel.getErrorMsg());
                                // A server error keeps the has-more footer so the user can tap
                                // again, and rolls page back so that tap requests the same page.
                                mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                                page = page - 1;
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(
                                        getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(
                                        getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                            // A failed call shows the retry footer and rolls page back, so the
                            // retry asks for the page that failed.
                            mViewController.showViewStatus(ListViewState.LIST_RETRY);
                            page = page - 1;
                        }
                        LogUtils.d(TAG, "resultCode:::" + " " + resultCode
                                + "resultData" + " " + "::: " + resultData);
                    }
                });

    }

    /**
     * Sends the share request for one article; the only result is a toast or the login screen, and
     * the list is not reloaded.
     */
    private void shareArticleToUser(long articleId) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.shareArticleToUser(TAG, token, articleId),
                JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            BaseModel baseModel = (BaseModel) resultData;
                            if(baseModel !=null && baseModel.getState() ==1){
                                ToastUtils.ToastShort(getActivity(), R.string.share_to_fans_success);
                            }else if (baseModel != null
                                    && baseModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), baseModel != null ? baseModel.getErrorMsg() : (String) resultData);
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

    private void openChooseImageDialogFragment() {
        // Shows the image source chooser under its own tag; type 1 starts the camera, type 2 opens
        // the gallery, and the dialog closes after the intent is launched.
        FragmentManager fm = getFragmentManager();
        ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(
                new ChooseImageDialogFragment.OnDialogclickListener() {

                    @Override
                    public void onButtonClick(int type, DialogFragment dialog) {
                        switch (type) {
                            case 1:
                                doTakePhoto();
                                dialog.dismiss();
                                break;
                            case 2:
                                doPickPhotoFromGallery();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        chooseDialog
                .show(fm, ChooseImageDialogFragment.TAG);
    }

    /**
     * Asks a camera app to write the photo to a fixed file name in the external storage root, so
     * each capture overwrites the file left by the previous one.
     */
    private void doTakePhoto() {
        try {
            // Launch camera, saving the photo to external storage
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), CAMERA_FIRST_IMAGE_PATH)));
            // Started from the fragment so the result arrives in this fragment's onActivityResult
            // with CAMERA_WITH_DATA.
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app can handle the capture intent; the user sees a long toast and
            // nothing is started.
            Toast.makeText(getContext(), "photoPickerNotFoundText",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void doPickPhotoFromGallery() {
        // Picks an image from external media; the result arrives in onActivityResult with
        // PHOTO_PICKED_WITH_DATA as a content URI.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        if (resultCode != Activity.RESULT_OK)
            return;
        // Cancelled or failed results have already returned above, so each case here handles a
        // completed pick or capture.
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // 相册文件返回的uri
                Uri mUri = data.getData();
                // The gallery returns a content URI, which UploadImageUtil turns into a local file
                // path for the writing screen.
                UploadImageUtil uploadImageUtil = new UploadImageUtil(getActivity());
                String selectImagePath = uploadImageUtil.getLocalImagePath(
                        getActivity(), mUri);
                WriteArticleActivity.startActivity(getContext(), selectImagePath);
                break;
            case CAMERA_WITH_DATA:
                // With EXTRA_OUTPUT set, the photo is read back from the file rather than from the
                // result intent, and only when external storage is mounted; otherwise a no_sd_card
                // toast is shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        // This path must be built from the same directory and file name that
                        // doTakePhoto passed to the camera.
                        File mFile = new File(
                                Environment.getExternalStorageDirectory()
                                        + File.separator
                                        + CAMERA_FIRST_IMAGE_PATH);
                        WriteArticleActivity.startActivity(getContext(), mFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.ToastShort(getContext(),R.string.no_sd_card);
                }
                break;
            default:
                break;
        }
    }

    /*******************************************************
     * 监听文章的Receiver
     *******************************************************/

    BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the own-articles list (type 0) refreshes on this action; the action string must
            // match the one registered below and the one sent by broadcasters.
            if ("refresh_my_article_action".equals(action) && article_type==0) {
                startDoctorArticleListRefresh();
            }
        }
    };

    public void registeConsultReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_my_article_action");
        // Registered on the application's LocalBroadcastManager, so it stays active until
        // unRegisterConsultReceiver removes it.
        LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                .registerReceiver(mRefreshReceiver, myIntentFilter);
    }

    public void unRegisterConsultReceiver() {
        LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                .unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests tagged with TAG, then unregisters the refresh receiver for type
        // 0.
        HttpTaskManager.stop(TAG);
        if (article_type == 0) {
            unRegisterConsultReceiver();
        }
    }

    @Override
    public String getReqestTag() {
        // Returns the same tag used for this fragment's HTTP requests and logs.
        return TAG;
    }
}
