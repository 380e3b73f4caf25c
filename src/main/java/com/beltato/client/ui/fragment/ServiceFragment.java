/*
 * Shows the customer-service conversation as a paged list of system messages and lets the user
 * send text, send photos, or drop a canned question and answer into the list. onCreate registers a
 * local broadcast receiver. onViewCreated then binds the views, builds the adapter, fires the
 * first-page request and wires the listeners. Pulling down loads older pages, using firstMsgId as
 * the cursor and isNextPage as the stop flag. A successful send broadcasts
 * UPDATE_SERVICE_INTENT_ACTION, which this fragment's own receiver catches to reload the first
 * page. Pushed messages arrive through the second broadcast action and are appended one at a time.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.FindSystemMsgDataModel;
import com.beltato.client.model.GetSystemMsgsDataModel;
import com.beltato.client.model.ReplyDataModel;
import com.beltato.client.model.SystemMessageDto;
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.EvaluateActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.adapter.ServiceDetailListAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.view.CopyPopWindow;
import com.beltato.client.ui.view.KeyboardLayout;
import com.beltato.client.ui.view.MyView;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 客服界面
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the request tag for every HttpTaskManager call here, returned by getReqestTag and
     * passed to HttpTaskManager.stop in onDestroy.
     */
    public static final String TAG = ServiceFragment.class.getSimpleName();
    public static boolean active = false;

    public static final int NEED = 1;
    public static final int NO_NEED = 0;

    private TitleBar mTitleBar;
    private PullRefreshView mListView;
    /**
     * Root layout that reports soft-keyboard state changes; the listener set in initListener
     * reacts to the states -3 and -2.
     */
    private KeyboardLayout mainView;
    private boolean showVocie = false;// 判断是否切换过语音.文本。
    private EditText edInput;
    private ServiceDetailListAdapter mAdapter;
    private PullListMaskController mViewController;
    /**
     * Delay in milliseconds before the retry button re-runs the first-page request.
     */
    private final int DELAYMILLIS = 200;
    /**
     * In this file the handler only carries taskRunnable; it holds the fragment through a weak
     * reference.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    /**
     * Holds only the most recently received page, not the whole conversation; each response
     * replaces it, and the adapter keeps the accumulated rows.
     */
    private List<SystemMessageDto> elementsList = new ArrayList<SystemMessageDto>();

    private GridView gv_more;

    private ImageView iv_face, iv_add_img;
    private LinearLayout lly_face;
    private ViewPager vp_face;
    private MyView mv_dot;
    private Button btnSend;

    /**
     * Key removed from Global.countMap in onDestroy and handed to the reply and load-more paths.
     */
    private long consultID = 2548l;
    /**
     * Guards the scroll-to-bottom on keyboard open so it runs once per opening; the keyboard state
     * -2 sets it back to true.
     */
    private Boolean isMoveToBottom = true;
    /**
     * Page size sent with both the initial and the load-more requests.
     */
    private int pageSize = 10;// 分页时每页显示的数量
    /**
     * Read by the back button: when non-empty, back opens MainActivity before finishing instead of
     * just finishing.
     */
    private String consultIdFromPush;
    private CopyPopWindow popupWindow;
    /**
     * Last keyboard state from KeyboardLayout; tapping a message closes the keyboard only when
     * this is -3.
     */
    public int mState;

    /**
     * Server-reported flag for older pages; when false, pull-to-refresh ends at once without a
     * request.
     */
    public boolean isNextPage = true;
    /**
     * Id of the last item of the most recent page, used as startId for the next load-more. For
     * example, if a page ends with an item whose id is 41, the next request asks from 41.
     */
    private long firstMsgId;

    public int from;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * onActivityResult reads the camera result from this name at the external-storage root, so it
     * must match the name given to chooseCamera.
     */
    private static final String SERVICE_FILE_NAME = "service.jpg";
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private UploadImageUtil imageUtil;
    private FaceConversionUtil faceUtil;
    /**
     * Optional doctor info from the arguments; addCommonQuestion uses its head image for the
     * question row when it is present.
     */
    private DoctorModel doctorDto;
    public ServiceDetailListAdapter getmAdapter() {
        return mAdapter;
    }
    public void setmAdapter(ServiceDetailListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
    /**
     * 使用bundle传递多参数
     * @param bundle
     * @return ServiceFragment
     */
    public static ServiceFragment newInstance(Bundle bundle) {
        // The bundle is read in initParams under "EXTRA_DOCTOR_INFO".
        ServiceFragment forth = new ServiceFragment();
        forth.setArguments(bundle);
        return forth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver follows the fragment's
        // lifetime rather than the view's.
        registerVolUpdateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initParams and initListener use the views found by initView, and
        // initParams also creates the adapter and popup that the listeners depend on.
        initView(view);
        initParams();
        initListener();
    }

    private void initParams() {
        faceUtil = FaceConversionUtil.getInstace(getActivity());
        Bundle extraId = getArguments();
        // Without arguments doctorDto stays null, and addCommonQuestion falls back to the
        // adapter's docHeadImg.
        if (extraId != null) {
            doctorDto = (DoctorModel) getArguments().getSerializable("EXTRA_DOCTOR_INFO");
        }
        popupWindow = new CopyPopWindow(getActivity());
        imageUtil = new UploadImageUtil(getActivity());
        // The adapter reports row actions with a numeric type and the row's SystemMessageDto as
        // obj: 8 is a tap on a bubble, 16 is copy and 23 is rate.
        mAdapter = new ServiceDetailListAdapter(getContext(), new ServiceDetailListAdapter.DetailItemOnclickListener() {
            @Override
            public void onButtonClick(int type, Object obj, View view, View area) {
                switch (type) {
                    case 8:// 点击对话内容
                        // 隐藏键盘
                        if (gv_more.getVisibility() == View.VISIBLE) {
                            gv_more.setVisibility(View.GONE);
                        }
                        if (mState == -3)// 键盘是打开状态，得关闭键盘
                            InputTools.KeyBoard(edInput, 2);
                        break;
                    case 16:// 复制
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // The popup is dismissed first so a second long press moves it to the new
                        // row instead of leaving the old one open.
                        popupWindow.setContent(((SystemMessageDto)obj).getContent());
                        popupWindow.showAsDropDown(view);
                        break;
                    case 23:// 评价
                        SystemMessageDto data = (SystemMessageDto) obj;
                        Bundle bundle = new Bundle();
                        // The evaluate screen receives the consult id carried by the tapped
                        // message, not this fragment's consultID.
                        bundle.putLong("EXTRA_CONSULT_ID", data.getConsultId());
                        EvaluateActivity.startActivity(getActivity(), bundle);
                        break;
                }
            }

        }, mListView, popupWindow);
        // The adapter is attached before the first request so that the response callback can call
        // setListData on it.
        mListView.setAdapter(mAdapter);
        startServiceListInitRequest();
        initMore();
        // Ties the emoji pager and its dot indicator to edInput so picked faces go into the input
        // field.
        faceUtil.initFace(getActivity(), R.layout.grid1,edInput,vp_face,mv_dot);
    }

    public void initMore() {
        // Positions here must match the switch in gv_more's item listener: 0 opens the photo
        // chooser and 1 opens common questions.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> camera = new HashMap<String, Object>();
        camera.put("ItemImage", R.drawable.selected_photo_seletor);
        camera.put("ItemText", getActivity().getString(R.string.photo));
        lstImageItem.add(camera);

        HashMap<String, Object> image = new HashMap<String, Object>();
        image.put("ItemImage", R.drawable.service_help_selector);
        image.put("ItemText", getActivity().getString(R.string.common_question));
        lstImageItem.add(image);

        // SimpleAdapter copies each map's "ItemImage" and "ItemText" values into the views iv_img
        // and tv_text of main_grid_item.
        SimpleAdapter sa = new SimpleAdapter(getActivity(), lstImageItem, R.layout.main_grid_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.iv_img, R.id.tv_text});
        gv_more.setAdapter(sa);
    }
    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.service_title,
                R.drawable.icon_back,
                R.drawable.icon_call,
                actionBarLeftBtnListener,
                actionBarRightBtnListener,
                getResources().getColor(R.color.titlebar_bg));
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        // Pull-up is off, so the only paging gesture is pull-down, which loads older messages.
        mListView.setmIsEnablePullUp(false);

        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, maskView);
        // The mask shows a loading state until the first response switches it to the list or to
        // the retry mask.
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);

        edInput = (EditText) view.findViewById(R.id.et_input);
        mainView = (KeyboardLayout) view.findViewById(R.id.main_layout);
        // 输入内容自动换行
        edInput.setHorizontallyScrolling(false);

        btnSend = (Button) view.findViewById(R.id.send);

        iv_add_img = (ImageView) view.findViewById(R.id.iv_add_img);// 添加图片按钮
        gv_more = (GridView) view.findViewById(R.id.gv_more);

        iv_face = (ImageView) view.findViewById(R.id.iv_face);// 表情按钮
        lly_face = (LinearLayout) view.findViewById(R.id.lly_face);// 表情布局
        vp_face = (ViewPager) view.findViewById(R.id.vp_face);// 表情viewPager
        mv_dot = (MyView) view.findViewById(R.id.mv_dot);// viewpager下的dot
    }

    protected void initListener() {
        iv_add_img.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing before posting collapses rapid retry taps into a single request after
                // DELAYMILLIS.
                mHandler.removeCallbacks(taskRunnable);
                mHandler.postDelayed(taskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When there is no next page, setting the refresh-complete status ends the spinner
                // without a network call.
                if (isNextPage) {
                    startConsultListLoadMoreRequest(consultID, firstMsgId, pageSize);
                } else {
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                }
            }
        });

        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            public void onKeyBoardStateChange(int state) {
                mState = state;
                switch (state) {
                    case -3:
                        // Without this guard, every repeated -3 report would hide the grid and
                        // scroll to the bottom again.
                        if (isMoveToBottom) {
                            isMoveToBottom = false;
                            // Two separate delays: 100 ms to hide the extra panel, then 200 ms to
                            // scroll after the keyboard has resized the list.
                            new Handler().postDelayed(new Runnable() {
                                //1、延时，并没有等待收键盘事件完成
                                public void run() {
                                    gv_more.setVisibility(View.GONE);
                                }
                            }, 100);

                            new Handler().postDelayed(new Runnable() {
                                //2、延时，确保键盘弹起，listView的item全部呈现完毕
                                public void run() {
                                    // Scrolls to the last row, which is the newest message.
                                    mListView.setSelection(mListView.getCount() - 1);
                                }
                            }, 200);
                        }
                        break;
                    case -2:
                        isMoveToBottom = true;
                        break;
                }
            }
        });
        // inputEditText焦点事件，点击选择列表关闭软键盘
        edInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard when the input loses focus, for example after a tap on the
                // list.
                if (!hasFocus && manager.isActive()) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only text is refused with a toast even though the send
                // button is visible.
                String content = edInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    FaceConversionUtil faceUtil = FaceConversionUtil.getInstace(getActivity());
                    // getReplaceTag turns the face content in the text into its tag form before
                    // sending.
                    replyServiceMsg(consultID, faceUtil.getReplaceTag(content), "text");
                    // Disabled until uploadText's callback, which re-enables it on every outcome,
                    // so a double tap cannot send twice.
                    btnSend.setEnabled(false);
                } else {
                    ToastUtils.ToastShort(getActivity().getApplicationContext(), "请输入内容");
                }
            }
        });

        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // 有输入内容时显示发送按钮，否则显示添加图片按钮
                if (!StringUtils.isEmpty(input)) {
                    iv_add_img.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    iv_add_img.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 选择回复图片或常见问题
        gv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:// 拍照或者选择照片
                        FragmentManager fm = ServiceFragment.this.getFragmentManager();
                        // The dialog reports 1 for camera and 2 for gallery; either choice
                        // dismisses it and the picked image returns through onActivityResult.
                        final ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(new ChooseImageDialogFragment.OnDialogclickListener() {
                            @Override
                            public void onButtonClick(int type, DialogFragment df) {
                                switch (type){
                                    case 1:// 拍照
                                        imageUtil.chooseCamera(ServiceFragment.this, SERVICE_FILE_NAME, REQUEST_CAMERA);
                                        df.dismiss();
                                        break;
                                    case 2:// 相册
                                        imageUtil.chooseLocalImage(ServiceFragment.this, IMAGE_UNSPECIFIED, REQUEST_GALLERY);;
                                        df.dismiss();
                                        break;
                                }
                            }
                        });

                        chooseDialog.show(fm, ChooseImageDialogFragment.TAG);

                        break;
                    case 1:
                        // The cast requires the host activity to be a ServiceActivity; any other
                        // host throws ClassCastException here.
                        ServiceActivity act = (ServiceActivity) ServiceFragment.this.getActivity();
                        act.switchToCommonQuestionFragment(CommonQuestionFragment.TAG);
                        gv_more.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Re-runs the first-page load; the retry button posts it and onDestroy removes any pending
     * copy.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            startServiceListInitRequest();
        }
    };

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 从推送进入时返回主界面
            if (!TextUtils.isEmpty(consultIdFromPush)) {
                MainActivity.startActivity(getActivity());
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Confirms before dialing: button type 1 only dismisses, type 2 calls the service line and
     * then dismisses.
     */
    View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = getResources().getString(R.string.service_call_content);
            String title = getResources().getString(R.string.service_call_title);
            String cancel = getResources().getString(R.string.str_dialog_cancel);
            String ok = getResources().getString(R.string.str_dialog_ok);
            new HintDlg(getActivity(), content, title, cancel, ok, new HintDlg.OnDialogclickListener() {
                @Override
                public void onButtonClick(int type, Dialog dialog) {
                    switch (type) {
                        case 1:// 取消
                            dialog.dismiss();
                            break;
                        case 2:// 拨打客服电话
                            Global.callPhone(getContext(), "4000000000");
                            dialog.dismiss();
                            break;
                    }
                }
            }, R.layout.dialog_hint).show();
        }
    };

    /**
     * 获取系统消息列表(初始化请求)
     */
    private void startServiceListInitRequest() {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // A null start id asks for the newest page; load-more passes firstMsgId instead.
        com.android.volley.center.RequestParams url = DataRequestUtils.getSystemMsgs(TAG, token, null, pageSize);
        HttpTaskManager.startStringRequest(
                url,
                JsonParserFactory.parseBaseModel(GetSystemMsgsDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // resultCode 200 carries a parsed model whose state decides the branch: 1
                        // is data and -1 sends the user to login. Any other code carries null or a
                        // String error.
                        if(resultCode == 200){
                            GetSystemMsgsDataModel dataModel = (GetSystemMsgsDataModel) resultData;
                            if(dataModel.getState() == 1){
                                // An empty page leaves elementsList and firstMsgId unchanged, so
                                // setListData gets whatever list was held before, which is the
                                // empty initial list on a first load.
                                if(dataModel.getList().size()>0){
                                    elementsList = dataModel.getList();
                                    firstMsgId = elementsList.get(elementsList.size()-1).getId();
                                }
                                //判断是否有下一页
                                isNextPage = dataModel.isIfNextPage();
                                mAdapter.setListData(elementsList);
                                // LIST_NO_MORE replaces the loading mask with the list.
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else if (dataModel.getState() == -1) {//跳转登录界面
                                LoginActivity.startActivity(getActivity());
                            }
                        } else{
                            if(resultData==null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // EMPTY_RETRY shows the mask with a retry button wired to
                            // taskRunnable.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                        // Runs after success and after failure alike, keeping the view at the
                        // newest message.
                        mListView.setSelection(mListView.getCount() - 1);
                    }
                });
    }

    /**
     * 获取系统消息列表(加载更多)
     * @param consultId
     * @param startId
     * @param pageSize
     */
    private void startConsultListLoadMoreRequest(long consultId, long startId, int pageSize) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // startId is the cursor from the previous page, so each call continues where the last one
        // ended.
        com.android.volley.center.RequestParams url = DataRequestUtils.getSystemMsgs(TAG, token, startId, pageSize);
        HttpTaskManager.startStringRequest(
                url,
                JsonParserFactory.parseBaseModel(GetSystemMsgsDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if(resultCode == 200){
                            GetSystemMsgsDataModel dataModel = (GetSystemMsgsDataModel) resultData;
                            if(dataModel.getState() == 1){
                                // Rows are appended through addMoreListData, and the cursor
                                // advances to the last item of this page; an empty or null list
                                // leaves both unchanged.
                                if(dataModel.getList()!=null && dataModel.getList().size() > 0){
                                    elementsList = dataModel.getList();
                                    firstMsgId = elementsList.get(elementsList.size()-1).getId();
                                    mAdapter.addMoreListData(elementsList);
                                }
                                //判断是否有下一页
                                if (dataModel.isIfNextPage()) {
                                    isNextPage = true;
                                } else {
                                    isNextPage = false;
                                }
                                // Ends the pull-refresh spinner whether or not rows arrived.
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            } else if (dataModel.getState() == -1) {//跳转登录界面
                                LoginActivity.startActivity(getActivity());
                            }
                        } else{
                            if(resultData==null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // On failure isNextPage and firstMsgId stay as they were, so the next
                            // pull retries the same cursor.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is dropped first so no broadcast triggers a request during teardown.
        unRegisterVolUpdateReceiver();
        // Clears this consult's unread count, then tells listeners to refresh the count and to
        // hide the red dot once no counts remain.
        Global.countMap.remove(consultID);
        LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                .sendBroadcast(new Intent("UPDATE_MESSAGE_AMOUNT_INTENT_ACTION"));
        if (Global.countMap.isEmpty()) {
            LocalBroadcastManager.getInstance(QdocApplication.getInstance())
                    .sendBroadcast(new Intent("HIDE_CONSULT_REDOT_INTENT_ACTION"));
        }
        // Drops a pending retry and stops this fragment's tagged requests as the last teardown
        // steps.
        mHandler.removeCallbacks(taskRunnable);
        HttpTaskManager.stop(TAG);
    }

    @Override
    public void onClick(View v) {
        // The extra grid and the emoji panel are kept mutually exclusive, and opening either one
        // closes the keyboard.
        switch (v.getId()) {
            case R.id.iv_add_img:
                //点击添加图片按钮
                iv_face.setImageResource(R.drawable.face_selector);
                if (gv_more.getVisibility() == View.VISIBLE) {
                    gv_more.setVisibility(View.GONE);
                } else {
                    if (lly_face.getVisibility() == View.VISIBLE)
                        lly_face.setVisibility(View.GONE);
                    gv_more.setVisibility(View.VISIBLE);
                }
                // Mode 2 of InputTools.KeyBoard closes the keyboard and mode 1 opens it, as used
                // throughout this file.
                InputTools.KeyBoard(edInput, 2);
                break;
            case R.id.iv_face:
                // 点击表情按钮
                if (lly_face.getVisibility() == View.VISIBLE) {
                    iv_face.setImageResource(R.drawable.face_selector);
                    edInput.requestFocus();
                    // Leaving the emoji panel returns focus and the keyboard to the input, and the
                    // icon shows the face image again.
                    InputTools.KeyBoard(edInput, 1);
                    lly_face.setVisibility(View.GONE);
                } else {
                    if (gv_more.getVisibility() == View.VISIBLE) {
                        gv_more.setVisibility(View.GONE);
                    }
                    InputTools.KeyBoard(edInput, 2);
                    // While the emoji panel is open the icon shows a keyboard, so the next tap
                    // switches back to typing.
                    iv_face.setImageResource(R.drawable.switch_keyboard_selector);
                    lly_face.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定通知
     */
    public void registerVolUpdateReceiver() {
        // Listens for two local actions: a full reload, which this fragment also sends after a
        // reply, and a single pushed message.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPDATE_SERVICE_INTENT_ACTION");
        myIntentFilter.addAction("UPDATE_SERVICE_INFO_INTENT_ACTION");
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(receiver, myIntentFilter);
    }

    /**
     * 解除绑定广播接收
     */
    public void unRegisterVolUpdateReceiver() {
        // Must use the same LocalBroadcastManager instance, the application's, that
        // registerVolUpdateReceiver used.
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(receiver);
    }

    // 广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("UPDATE_SERVICE_INTENT_ACTION".equals(action)) {// 更新界面
                startServiceListInitRequest();
            } else if ("UPDATE_SERVICE_INFO_INTENT_ACTION".equals(action)) {// 增加一条回复记录
                // The extra key is read exactly as spelled; the sender must use the same key.
                CustomContent content = (CustomContent) intent.getSerializableExtra("EXTAR_CONSULT_UPDATE");
                updataService(content);
            }
        }
    };

    /**
     * 查询系统消息(添加回复)
     */
    private void startFindConsultMsg(final SystemMessageDto model) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        com.android.volley.center.RequestParams url = DataRequestUtils.findSystemMsg(TAG, token, model.getId());
        HttpTaskManager.startStringRequest(
                url,
                JsonParserFactory.parseBaseModel(FindSystemMsgDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            FindSystemMsgDataModel dataModel = (FindSystemMsgDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                mAdapter.addData(dataModel.getMsgDto());
                            } else if (dataModel.getState() == -1) {//跳转登录界面
                                LoginActivity.startActivity(getActivity());
                            }
                        }
                    }
                });
    }

    // 接收到推送的客服消息后更新列表
    public void updataService(CustomContent content) {
        // Builds a row from the push data; sourceType 0 matches the answer side used in
        // addCommonQuestion, while 1 is used for the user's question.
        SystemMessageDto model = new SystemMessageDto();
        model.setSourceType(0);
        model.setId(content.getMsgId());
        model.setMsgType(content.getMsgtype());
        model.setCreateDate(content.getMsgtime());
        // 需要重新查询消息内容
        if (content.getReFreshMsg() == 1) {
            startFindConsultMsg(model);
        } else {
            model.setContent(content.getContent());
            mAdapter.addData(model);
        }
    }

    // 添加回复
    private void replyServiceMsg(long consultId, String content, String msgtype) {
        // Only "text" is sent from here; any other msgtype is ignored. Images reach uploadText
        // directly from the upload callback.
        if ("text".equals(msgtype)) {
            uploadText(content, msgtype);
        }
    }

    // 发送回复内容
    private void uploadText(String content, final String msgType) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        com.android.volley.center.RequestParams url = DataRequestUtils.saveSystemMessage(TAG, token, msgType, content);
        HttpTaskManager.startStringRequest(
                url,
                JsonParserFactory.parseBaseModel(ReplyDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ReplyDataModel dataModel = (ReplyDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                // The input is cleared only after the server accepts the message,
                                // so a failed send keeps the typed text. An image message leaves the input alone.
                                if ("text".equals(msgType)) {
                                    edInput.setText("");
                                }
                                // 回复成功
                                mListView.setSelection(mListView.getCount() - 1);
                                // 刷新列表
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                        new Intent("UPDATE_SERVICE_INTENT_ACTION"));
                                ToastUtils.ToastShort(getContext(), R.string.consult_reply_success);
                            } else if (dataModel.getState() == -1) {//跳转登录界面
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.consult_reply_fail);
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), (String) resultData);
                            }
                        }
                        // 恢复发送按钮
                        btnSend.setEnabled(true);
                    }
                });
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    public boolean isShowVocie() {
        return this.showVocie;
    }

    public void setShowVocie(boolean showVocie) {
        this.showVocie = showVocie;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY://本地图片
                    // A gallery result without data is ignored.
                    if (data != null) {
                        Uri uri = data.getData();
                        String localPath = imageUtil.getLocalImagePath(getActivity(), uri);
                        uploadLocalImageFile(localPath, "systemMessage");
                    }
                    break;
                case REQUEST_CAMERA: //相机
                    // The camera result is read from the fixed file rather than from the returned
                    // intent, so data may be null here.
                    File picture = new File(Environment.getExternalStorageDirectory() + File.separator + SERVICE_FILE_NAME);
                    uploadLocalImageFile(picture.getAbsolutePath(), "systemMessage");
                    break;
            }
        }
    }

    /**
     * Uploads a local image as multipart through xUtils rather than HttpTaskManager, then sends
     * the returned path as an "image" message through uploadText.
     */
    private void uploadLocalImageFile(String localPath, String fileType) {
        String url = DataRequestUtils.getUploadUrl();
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fileType", fileType);
        // The compressed and rotated copy is uploaded, not the original file at localPath.
        params.addBodyParameter("file", new File(imageUtil.uploadImageCompressAndRotate(getActivity(),localPath)));

        HttpUtils http = new HttpUtils();
        // The shared Global.progressDialog can be canceled with back but not by touching outside
        // it; both callbacks dismiss it.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.upload_ing),
                true, true);
        Global.progressDialog.setCanceledOnTouchOutside(false);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "conn...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    LogUtils.d(TAG, "upload: " + current + "/" + total);
                } else {
                    LogUtils.d(TAG, "reply: " + current + "/" + total);
                }
            }
            @Override
            public void onSuccess (ResponseInfo<String> responseInfo){
                // The dialog is closed before parsing, so a parse failure cannot leave it on
                // screen.
                if (Global.progressDialog != null && Global.progressDialog.isShowing()) {
                    Global.progressDialog.dismiss();
                }
                UploadDataModel uploadModel = null;
                // Any exception is only logged; the finally block decides by whether uploadModel
                // was set.
                try {
                    uploadModel = JsonParserFactory.parseStringJson(UploadDataModel.class, responseInfo.result);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "exception break out!!!", e);
                } catch (IOException e) {
                    LogUtils.e(TAG, "exception break out!!!", e);
                } catch (Exception e) {
                    LogUtils.e(TAG, "exception break out!!!", e);
                } finally {
                    // A null model is only logged, with no toast shown.
                    if (uploadModel == null) {
                        LogUtils.e(TAG, "uploadLocalVoiceFile uploadModel == null");
                    } else {
                        if(uploadModel.getState() == -1) {
                            LoginActivity.startActivity(getActivity());
                        } else if (uploadModel.getPath() == null || uploadModel.getRealName() == null) {
                            ToastUtils.ToastShort(getContext(), R.string.consult_reply_fail);
                        } else{
                            // Path and real name are joined as they are; for example "/upload/"
                            // plus "a.jpg" gives "/upload/a.jpg".
                            String retPath = uploadModel.getPath() + uploadModel.getRealName();
                            // Sent with msgType "image", so uploadText leaves the input text
                            // untouched and re-enables the send button when it finishes.
                            uploadText(retPath,"image");//将图片的url作为文本放入content
                        }
                    }
                }
            }
            @Override
            public void onFailure (HttpException error, String msg){
                // A failed upload only logs and closes the dialog, with no message to the user.
                LogUtils.d(TAG, error.getExceptionCode() + ":" + msg);
                Global.progressDialog.dismiss();
            }
        });
    }

    /**
     * 添加常见问题到咨询列表
     * @param question
     * @param answer
     */
    public void addCommonQuestion(String question, String answer) {
        // Both rows are added only locally with action "10"; nothing is sent to the server.
        SystemMessageDto questionDto = new SystemMessageDto();
        questionDto.setAction("10");
        questionDto.setContent(question);
        questionDto.setMsgType("text");
        // Uses the doctor's head image when one was passed in, otherwise the adapter's docHeadImg,
        // otherwise no image.
        if (doctorDto != null && !StringUtils.isEmpty(doctorDto.getRealHeadImage())) {
            questionDto.setHeadImage(doctorDto.getRealHeadImage());
        } else if (!StringUtils.isEmpty(mAdapter.docHeadImg)) {
            questionDto.setHeadImage(mAdapter.docHeadImg);
        }
        // Timestamps come from the device clock at insertion time.
        questionDto.setCreateDate(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
        questionDto.setSourceType(1);
        mAdapter.addData(questionDto);

        final SystemMessageDto answerDto = new SystemMessageDto();
        answerDto.setAction("10");
        answerDto.setContent(answer);
        answerDto.setMsgType("text");
        answerDto.setCreateDate(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
        answerDto.setSourceType(0);
        // The answer is added 1000 ms after the question so the two rows appear in turn.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mAdapter.addData(answerDto);
            }
        }, 1000);
    }

    /**
     * 弱引用持有 fragment 的 Handler
     */
    public static class InnerHandler extends Handler {
        private WeakReference<ServiceFragment> fragmentReference;

        public InnerHandler(ServiceFragment fragmentReference) {
            this.fragmentReference = new WeakReference<ServiceFragment>(
                    fragmentReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been collected, so a late message does not
            // act on it.
            ServiceFragment fragment = this.fragmentReference.get();
            if (fragment != null) {
                int what = msg.what;
            }
        }
    }
}
