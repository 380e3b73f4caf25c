/*
 * Shows one consult's message thread and lets the user answer with text, voice, pictures, emoji,
 * quick phrases or the stored clinic hours. onViewCreated finds the views and wires the listeners,
 * then initParams reads the consult id, restores a draft and asks for the consult details. That
 * response fills the shared state fields and adapter settings, lays out the header and bottom bar,
 * and then loads the newest page of messages. Older pages load on pull-down, with firstMsgId as
 * the cursor. Files are first posted to an upload URL, and the returned path is then sent as a
 * message through uploadText.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.db.bean.Draft;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ConsultDtoDataModel;
import com.beltato.client.model.ConsultDtoModel;
import com.beltato.client.model.ConsultListModel;
import com.beltato.client.model.ConsultMsgListDataModel;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.model.FindConsultMsgDataModel;
import com.beltato.client.model.OutpatientTimeSettingDto;
import com.beltato.client.model.OutpatientTimeSettingModel;
import com.beltato.client.model.ReplyDataModel;
import com.beltato.client.model.UploadDataModel;
import com.beltato.client.record.RecordManager;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.AdviceAndLeaveMessgeActivity;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.EvaluateActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.adapter.ConsultDetailListAdapter;
import com.beltato.client.ui.adapter.QuickPhrasesAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.view.ConsultDetailPopWindow;
import com.beltato.client.ui.view.FaceViewPager;
import com.beltato.client.ui.view.KeyboardLayout;
import com.beltato.client.ui.view.MyView;
import com.beltato.client.ui.widget.ConsultDetailGuideView;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.PullRefreshView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.FaceConversionUtil;
import com.beltato.client.util.InputTools;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;
import com.beltato.client.util.UploadImageUtil;
import com.beltato.client.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements OnClickListener so that one onClick, switching on view id, serves every view that
 * initListener registers with this.
 */
public class ConsultDetailFragment extends BaseFragment implements OnClickListener {

    public static final String TAG = ConsultDetailFragment.class.getSimpleName();
    public static boolean active = false;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String CONSULT_FILE_NAME = "consult.jpg";
    /**
     * Request codes for the camera and gallery pickers; onActivityResult switches on them,
     * together with the two public codes below.
     */
    private static final int REQUEST_CAMERA = 30;
    private static final int REQUEST_GALLERY = 31;
    /**
     * Passed to AdviceAndLeaveMessgeActivity.startActivityForResult; onActivityResult treats this
     * result as the advice screen's answer.
     */
    public static final int REQUEST_CONSULT_ADVICE = 32;
    public static final int REQUEST_LEAVE_MESSAGE = 33;

    private KeyboardLayout mainView;
    private PullRefreshView mListView;
    private LinearLayout llyVoice;
    private RelativeLayout rlyReply;
    private EditText edInput;
    private ImageView switchToVoice;
    private Button btnSend;
    public RecordManager recordManager;
    private ConsultDetailListAdapter mAdapter;
    private UploadImageUtil imageUtil;
    private ImageView switchToText;
    private View mView;
    public int mState;
    private PullListMaskController mViewController;
    /**
     * Each instance keeps its own consult's id, as it does from, shareStatus, clinicURL and
     * consultStateDetail.
     */
    private long consultID;
    /**
     * Id of the last element in the most recently received page. The load-more request sends it as
     * the cursor, and both the first-page and load-more responses overwrite it when their list is
     * non-empty.
     */
    private long firstMsgId;
    private QuickPhrasesAdapter qpAdapter;
    private ImageView iv_add_img;
    private ImageView iv_face;
    private FaceConversionUtil faceConversion;
    private FaceViewPager viewPager;
    private MyView mv_dot;
    private ArrayList<GridView> grids;
    private GridView gv_more;
    private LinearLayout lly_face;
    private LinearLayout lly_blank;
    /**
     * Sent as the media duration for text messages and for text resends, where no recording length
     * applies.
     */
    private static final int VOICE_DURATION_DEFAULT = -1;
    private TextView tv_back;
    private TextView tv_add;
    private PullRefreshView lv_quick_phrases;
    private RelativeLayout rly_quick_phrases;
    private LinearLayout lly_share;
    private TextView tv_cancel_share;
    /**
     * Copied from the consult details. NO_NEED shows the share button, NEED shows the
     * already-shared bar, and -1 hides the whole share area in setConsultDetailBottom.
     */
    private int shareStatus;
    private TextView tv_share;
    private RelativeLayout rly_already_share;
    private ConsultDetailGuideView first_guide_view;
    private ConsultDetailActivity consultDetailAct;
    private TitleBar mTitleBar;
    private RelativeLayout rly_leave_mesage;
    private TextView tv_leave_message_operation;
    private TextView tv_leave_message_hint;
    private String clinicURL;
    private LinearLayout lly_reply_main;
    private FrameLayout fly_share_main;

    /**
     * Share states, compared against shareStatus and also sent as the type argument of the share
     * and cancel-share requests.
     */
    public static final int NO_NEED = 0;
    public static final int NEED = 1;
    /**
     * Reset to 1 before each first-page request; later pages are not counted by index but fetched
     * through firstMsgId.
     */
    private int mPageIndex = 1;
    private int pageSize = 10;

    public RelativeLayout getRly_quick_phrases() {
        return rly_quick_phrases;
    }

    public void setRly_quick_phrases(RelativeLayout rly_quick_phrases) {
        this.rly_quick_phrases = rly_quick_phrases;
    }

    public LinearLayout getLly_face() {
        return lly_face;
    }

    public GridView getGv_more() {
        return gv_more;
    }

    public PullRefreshView getmListView() {
        return mListView;
    }

    public void setmListView(PullRefreshView mListView) {
        this.mListView = mListView;
    }

    public EditText getEdInput() {
        return edInput;
    }

    /**
     * True while the voice panel replaces the text row. switchToVoice and showToVoice set it,
     * switchToText and showToText clear it, and outside code can read it through isShowVocie.
     */
    private boolean showVocie = false;
    /**
     * State of the last row whose audio was started: its animation, both icon views and its path.
     * playAudio reads these to stop and reset that row before starting another.
     */
    private AnimationDrawable preAnimDrawable;
    private View preAnimVol;
    private View preDefaultVol;
    private String prePath;
    /**
     * One player shared by every voice row, so starting a clip stops any other; it is released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Read from EXTRA_FROM; a value of 2 makes setConsultDetailBottom focus the input of an open
     * consult.
     */
    public int from;
    private ConsultDetailPopWindow popupWindow;
    /**
     * Empty until advice has been written. Once set, the finish button reads as update advice, and
     * a later advice result uses the current time instead of this one as its row time.
     */
    private String mTreatmentTime;
    /**
     * Whether older messages remain on the server. Each list response sets it, and the pull-down
     * listener only requests more while it is true.
     */
    public boolean isNextPage = true;
    /**
     * The consult returned by the details request. The header, countdown, leave-message bar, the
     * last older page and the retry reload all read it, so it is null until that response arrives.
     */
    private ConsultDtoModel mConsultDto;
    private TextView tv_consult_cost;
    private TextView tv_consult_time;
    private TextView tv_finish_consult;
    /**
     * Consult state from the details response. setConsultDetailBottom chooses its layout for 0, 1,
     * 2 and anything else, and setCountDown runs a timer only for 0.
     */
    private int consultStateDetail;
    private String[] clinicTimes;
    /*消息数据库*/
    private DatabaseService service;
    /**
     * Running countdown for the header; onDestroy cancels it so no tick reaches a destroyed view.
     */
    private TimeCount timeCount;
    /**
     * Tracks the keyboard states reported by KeyboardLayout, so that the panel hiding after state
     * -3 runs once per -2 to -3 change.
     */
    private Boolean isShowKeyboard = true;

    /**
     * The bundle needs an int EXTRA_FROM and a numeric string EXTRA_CONSULT_ID; initParams parses
     * the latter with Long.valueOf.
     */
    public static ConsultDetailFragment newInstance(Bundle bundle) {
        ConsultDetailFragment fragment = new ConsultDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ConsultDetailFragment() {
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so broadcasts are handled for
     * the fragment's whole life, including while its view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
        registerVolUpdateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult_detail, container,
                false);
    }

    /**
     * Order matters: initView assigns the fields that initListener and initParams use. Any
     * exception is only logged, and the remaining setup steps are skipped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initView(view);
            initListener();
            initParams();
        } catch (Exception e) {
            LogUtils.d(TAG, "all exception>>" + e.toString());
        }
    }

    /* 初始化控件参数 */
    private void initParams() {
        // A missing or non-numeric consult id throws from Long.valueOf, and onViewCreated's catch
        // then stops setup before the details request.
        from = getArguments().getInt("EXTRA_FROM");
        consultID = Long.valueOf(getArguments().getString("EXTRA_CONSULT_ID"));
        service = new DatabaseService(getActivity());
        // Only the first stored draft is used; its saved text is turned back into emoji form
        // before it fills the input.
        List<Draft> drafts = service.queryDraft(String.valueOf(consultID));
        if (!ListUtils.isEmpty(drafts)) {
            edInput.setText(faceConversion.getWechatExpressionString(getActivity(), drafts.get(0).getDraft_text()));
        }

        recordManager = new RecordManager(getActivity(), mView, consultID);
        popupWindow = new ConsultDetailPopWindow(getActivity(),
                ConsultDetailFragment.this);

        imageUtil = new UploadImageUtil(getActivity());
        // The adapter reports row actions by type code. Type 4 plays audio, 16 opens the advice
        // popup, 17 hides the keyboard and more grid, 23 opens evaluation, 18 resends a text, 22
        // invites an evaluation, and 5 opens a patient's profile.
        mAdapter = new ConsultDetailListAdapter(getContext(), new ConsultDetailListAdapter.DetailItemOnclickListener() {
            @Override
            public void onButtonClick(int type, Object obj, View view, View warningIconView) {
                ElementsModel model = (ElementsModel) obj;
                Bundle bundle;
                switch (type) {
                    case 4:
                        // The second view passed in is used by playAudio as the animated icon, so
                        // its background must be an AnimationDrawable.
                        playAudio(model.getRealUrl(), view, warningIconView);
                        break;
                    case 16:
                        // Dismissing first lets the same popup be anchored again below the newly
                        // tapped row with a fresh bundle.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        bundle = new Bundle();
                        bundle.putLong("EXTRA_CONSULT_ID", consultID);
                        bundle.putInt("EXTRA_CONSULT_STATE", consultStateDetail);
                        bundle.putString("extra_consult_advice_content_key", model.getContent());
                        popupWindow.setBundle(bundle);
                        popupWindow.showAsDropDown(view);
                        break;
                    case 17:
                        InputTools.HideKeyboard(view);
                        gv_more.setVisibility(View.GONE);
                        break;
                    case 23:
                        bundle = new Bundle();
                        bundle.putLong("EXTRA_CONSULT_ID", consultID);
                        EvaluateActivity.startActivity(getActivity(), bundle);
                        break;
                }
            }

            @Override
            public void onButtonClick(int type, Object obj, View view, View warningIconView, int position) {
                ElementsModel model = (ElementsModel) obj;
                switch (type) {
                    case 18:
                        // Resending passes the row's position, so the upload result marks that
                        // same row as sent or failed.
                        uploadText(consultID, model.getContent(),"text", VOICE_DURATION_DEFAULT, position);
                        break;
                    case 22:
                        startInvaluateEvaluateRequest(consultID, position);
                        break;
                }
            }

            @Override
            public void onButtonClick(int type, Object obj, View view, View warningIconView, ConsultDtoModel consultDto) {
                switch (type) {
                    case 5:
                        // The profile opens only when the user and its open id are present and the
                        // case is not marked anonymous.
                        if (consultDto.getwUserDto() != null && consultDto.getwUserDto().getOpenId() != null) {
                            if (!consultDto.getConsultCaseDto().getAnonymity())
                                FansDetailInfoActivity.startActivity(getActivity(), consultDto.getwUserDto().getOpenId());
                        }

                        break;
                }
            }
        }, mListView, popupWindow);
        mListView.setAdapter(mAdapter);
        // Quick phrases come from the local database; the action_quick_phrases broadcast later
        // reloads them into this adapter.
        List<QuickPhrases> list = service.getQuicPhrases();
        qpAdapter = new QuickPhrasesAdapter(getActivity(), list);
        lv_quick_phrases.setAdapter(qpAdapter);
        // Started last, after the adapter exists, because the details response fills it.
        getConsultDetailRequest(consultID);
    }

    private void initView(View view) {
        tv_finish_consult = (TextView) view.findViewById(R.id.tv_finish_consult);
        tv_consult_cost = (TextView) view.findViewById(R.id.tv_consult_cost);
        tv_consult_time = (TextView) view.findViewById(R.id.tv_consult_time);
        // The host must be a ConsultDetailActivity; the back button calls its finishActivity.
        consultDetailAct = (ConsultDetailActivity) getActivity();
        faceConversion = FaceConversionUtil.getInstace(getActivity());
        mView = view;
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        // Pull-up is switched off; older messages load through the pull-down refresh listener
        // instead.
        mListView.setmIsEnablePullUp(false);
        ErrorMaskView maskView = (ErrorMaskView) view
                .findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, maskView);
        // The loading mask stays until the first list response swaps it for the list or a retry
        // state.
        mViewController
                .showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
        rlyReply = (RelativeLayout) view.findViewById(R.id.rly_reply);
        edInput = (EditText) view.findViewById(R.id.btn_input);
        llyVoice = (LinearLayout) view.findViewById(R.id.lly_voice);
        switchToVoice = (ImageView) view.findViewById(R.id.switch_to_voice);
        lly_reply_main = (LinearLayout) view.findViewById(R.id.lly_reply_main);
        iv_face = (ImageView) view.findViewById(R.id.iv_face);
        rlyReply.setVisibility(View.VISIBLE);
        llyVoice.setVisibility(View.GONE);
        // Turning horizontal scrolling off lets long input wrap onto more lines.
        edInput.setHorizontallyScrolling(false);
        btnSend = (Button) view.findViewById(R.id.send);
        switchToText = (ImageView) view.findViewById(R.id.iv_switch_to_text);
        iv_add_img = (ImageView) view.findViewById(R.id.iv_add_img);
        viewPager = (FaceViewPager) view.findViewById(R.id.viewpager);
        gv_more = (GridView) view.findViewById(R.id.gv_more);
        gv_more.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mv_dot = (MyView) view.findViewById(R.id.mv_dot);
        lly_face = (LinearLayout) view.findViewById(R.id.lly_face);
        lly_blank = (LinearLayout) view.findViewById(R.id.lly_blank);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        lv_quick_phrases = (PullRefreshView) view
                .findViewById(R.id.lv_quick_phrases);
        rly_quick_phrases = (RelativeLayout) view
                .findViewById(R.id.rly_quick_phrases);
        lly_share = (LinearLayout) view.findViewById(R.id.lly_share);
        tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        rly_already_share = (RelativeLayout) view
                .findViewById(R.id.rly_already_share);
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.consult_detail_title, R.drawable.icon_back, 0, actionBarLeftBtnListener,
                null, getResources().getColor(
                        R.color.titlebar_bg));
        rly_leave_mesage = (RelativeLayout) view.findViewById(R.id.rly_leave_mesage);
        tv_leave_message_operation = (TextView) view.findViewById(R.id.tv_leave_message_operation);
        tv_leave_message_hint = (TextView) view.findViewById(R.id.tv_leave_message_hint);
        fly_share_main = (FrameLayout) view.findViewById(R.id.fly_share_main);
        // initMore needs gv_more, and initFace needs edInput, viewPager and mv_dot, so both run
        // after those lookups.
        initMore();
        faceConversion.initFace(getActivity(),
                R.layout.grid1, edInput, viewPager, mv_dot);
        mainView = (KeyboardLayout) view.findViewById(R.id.main_layout);
        first_guide_view = (ConsultDetailGuideView) view.findViewById(R.id.first_guide_view);
        // The guide shows on first visit only; the flag is written at once so later visits skip
        // it.
        if (!PersonalConfig.getBoolean("EXTAR_CONSULT_DETAIL_GUIDE")) {

            first_guide_view.showFirstGuide();
            PersonalConfig.putBoolean("EXTAR_CONSULT_DETAIL_GUIDE", true);
            PersonalConfig.asyncCommit();
        }

    }


    /**
     * The order of the three entries sets the positions that gv_more's click listener switches on:
     * 0 for a photo, 1 for clinic time and 2 for quick replies, so the two must change together.
     */
    public void initMore() {
        // 生成动态数组，并且转入数据
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // 添加图像资源的ID
        map.put("ItemImage", R.drawable.selected_photo_seletor);
        map.put("ItemText", getActivity().getString(R.string.photo));
        lstImageItem.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        // 添加图像资源的ID
        map1.put("ItemImage", R.drawable.shortcut_clinic_time_selector);
        map1.put("ItemText", getActivity().getString(R.string.clinic_time));
        lstImageItem.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        // 添加图像资源的ID
        map2.put("ItemImage", R.drawable.selector_quick_phrases);
        map2.put("ItemText", getActivity().getString(R.string.str_quick_reply));
        lstImageItem.add(map2);
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), lstImageItem, // 数据来源
                R.layout.main_grid_item,
                // 动态数组与ImageItem对应的子项
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.iv_img, R.id.tv_text});
        gv_more.setAdapter(saImageItems);
    }

    protected void initListener() {
        iv_add_img.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        lly_blank.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_cancel_share.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        lly_share.setOnClickListener(this);
        tv_finish_consult.setOnClickListener(this);
        tv_leave_message_operation.setOnClickListener(this);
        // Swaps the add-image icon for the send button while the input holds text, and back when
        // it is empty.
        edInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {

                if (!StringUtils.isEmpty(text)) {
                    iv_add_img.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    iv_add_img.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Removing the pending run before posting again means several quick retry taps start one
        // reload, 200 ms after the last tap.
        mViewController.setOnRetryClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(taskRunnable);
                mHandler.postDelayed(taskRunnable, DELAYMILLIS);
            }
        });
        mViewController
                .setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

                    // Asks for the page older than firstMsgId while more remain; otherwise it only
                    // ends the refresh state.
                    @Override
                    public void onRefresh() {
                        if (isNextPage) {
                            startConsultListLoadMoreRequest(consultID, firstMsgId, pageSize);
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                    }

                });

        edInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Losing focus hides the soft keyboard, if the input method is active.
                if (!hasFocus && imm.isActive())
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {

            // Blank input after trimming gives a toast. Otherwise the button is disabled until
            // uploadText's response enables it again, so one message cannot be sent twice by fast
            // taps.
            @Override
            public void onClick(View v) {
                String content = edInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.ToastShort(getActivity().getApplicationContext(),
                            "请输入内容");
                } else {
                    btnSend.setEnabled(false);
                    FaceConversionUtil faceConversion = FaceConversionUtil
                            .getInstace(getActivity());

                    // The row shown locally gets the display form of the text, while the server
                    // gets the tag-replaced form from getReplaceTag.
                    mAdapter.addData(getReply("text", faceConversion.WeChatConvertQDOC(content)));
                    // The position is read after addData, so it is the adapter's last index, count
                    // minus 1, which refreshSuccess or refreshFail later marks.
                    uploadText(consultID, faceConversion.getReplaceTag(content),"text", VOICE_DURATION_DEFAULT, mAdapter.getCount()-1);
                    // The saved draft is removed once the text is sent, so it is not restored on
                    // the next visit.
                    service.deleteDraft(consultID);
                    edInput.setText("");
                }
            }
        });

        switchToVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Voice mode hides the text row and every open panel so that only the voice bar
                // remains below the list.
                rlyReply.setVisibility(View.GONE);
                llyVoice.setVisibility(View.VISIBLE);
                iv_add_img.setVisibility(View.VISIBLE);
                gv_more.setVisibility(View.GONE);
                lly_face.setVisibility(View.GONE);
                rly_quick_phrases.setVisibility(View.GONE);
                showVocie = true;
            }
        });
        switchToText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rlyReply.setVisibility(View.VISIBLE);
                llyVoice.setVisibility(View.GONE);
                showVocie = false;
            }
        });

        gv_more.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 opens the picker dialog, position 1 inserts the stored clinic hours,
                // and position 2 opens the quick phrase list.
                switch (position) {
                    case 0:
                        FragmentManager fm = getFragmentManager();
                        ChooseImageDialogFragment chooseDialog = new ChooseImageDialogFragment(
                                new ChooseImageDialogFragment.OnDialogclickListener() {

                                    @Override
                                    public void onButtonClick(int type,
                                                              DialogFragment dialog) {
                                        // Type 1 starts the camera with a fixed file name and type
                                        // 2 the gallery; onActivityResult handles both request
                                        // codes.
                                        switch (type) {
                                            case 1:
                                                imageUtil.chooseCamera(
                                                        ConsultDetailFragment.this,
                                                        CONSULT_FILE_NAME,
                                                        REQUEST_CAMERA);
                                                dialog.dismiss();
                                                break;
                                            case 2:
                                                imageUtil.chooseLocalImage(
                                                        ConsultDetailFragment.this,
                                                        IMAGE_UNSPECIFIED,
                                                        REQUEST_GALLERY);
                                                dialog.dismiss();
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                });
                        chooseDialog.show(fm, ChooseImageDialogFragment.TAG);

                        break;
                    case 1:
                        String content = getString(R.string.not_set_clinic_time);
                        String title = getString(R.string.dialog_hint_title);
                        String btnLeftText = getString(R.string.no_set_clinic_time);
                        String btnRightText = getString(R.string.set_clinic_time);
                        // With no stored clinic hours the user is offered the setting screen;
                        // otherwise the prefix and formatted hours replace the input text.
                        if (StringUtils.isBlank(PersonalConfig.getString("EXTAR_CLINIC_TIME"))) {
                            new HintDlg(getActivity(), content, title, btnLeftText, btnRightText, new HintDlg.OnDialogclickListener() {
                                @Override
                                public void onButtonClick(int type, Dialog dialog) {
                                    // Type 1 only closes the dialog, and type 2 opens the clinic
                                    // time screen before closing it.
                                    switch (type) {
                                        case 1:
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            ClinicTimeSetActivity.startActivity(getActivity(), null);
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }, R.layout.print_card_dialog).show();
                        } else {
                            StringBuffer strBuffer = new StringBuffer();
                            strBuffer.append(getString(R.string.str_clinic_time));
                            strBuffer.append(showClinicTime(PersonalConfig.getString("EXTAR_CLINIC_TIME")));
                            edInput.setText(strBuffer.toString());
                        }

                        break;
                    case 2:
                        rly_quick_phrases.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping any message closes the keyboard, emoji panel, more grid and quick
                // phrases.
                hideFaceAndMore();
            }

        });

        lv_quick_phrases.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The phrase comes from the list's own adapter, so the item position matches the
                // list as shown.
                QuickPhrases bean = (QuickPhrases) ((Adapter) parent
                        .getAdapter()).getItem(position);
                edInput.setText(bean.getContent());
                InputTools.KeyBoard(edInput, 1);
                gv_more.setVisibility(View.GONE);
                lly_face.setVisibility(View.GONE);
                rly_quick_phrases.setVisibility(View.GONE);
            }
        });


        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                // State -2 clears isShowKeyboard. The next -3 sets it again and, after 200 ms,
                // hides the three panels and selects the last row; a -3 without a -2 before it
                // does nothing.
                switch (state) {
                    case -3:
                        if (!isShowKeyboard) {
                            isShowKeyboard = true;
                            // 延迟隐藏空间
                            new Handler()
                                    .postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    gv_more.setVisibility(View.GONE);
                                                    lly_face.setVisibility(View.GONE);
                                                    rly_quick_phrases.setVisibility(View.GONE);
                                                }
                                            }, 200);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.setSelection(mListView.getCount() - 1);
                                        }
                                    }, 200);

                        }
                        break;
                    case -2:
                        isShowKeyboard = false;
                        break;
                }
            }
        });


    }

    /**
     * Builds the local row for an outgoing message, stamped with the current time and marked as
     * replying and successful. Text goes into content, voice fills both URLs, an image fills only
     * the real URL, and any other type carries no payload.
     */
    private ElementsModel getReply(String msgType, String content) {
        ElementsModel model = new ElementsModel();
        if("text".equals(msgType)){
            model.setContent(content);
        } else if ("voice".equals(msgType)){
            model.setRealContentUrl(content);
            model.setRealUrl(content);
        } else if ("image".equals(msgType)){
            model.setRealUrl(content);
        }
        model.setType(1);
        model.setMsgType(msgType);
        model.setMsgTime(DateUtil.formatDate());
        model.setReplying(true);
        model.setReplySuccess(true);
        model.setElementModelViewType(1);
        return model;
    }


    /**
     * Closes the keyboard and every panel and resets the emoji icon, so the input row is shown
     * alone.
     */
    public void hideFaceAndMore() {
        InputTools.KeyBoard(edInput, 2);
        gv_more.setVisibility(View.GONE);
        lly_face.setVisibility(View.GONE);
        rly_quick_phrases.setVisibility(View.GONE);
        iv_face.setImageResource(R.drawable.face_selector);
    }

    public void showToText() {
        rlyReply.setVisibility(View.VISIBLE);
        llyVoice.setVisibility(View.GONE);
        showVocie = false;
    }

    /**
     * Unlike the voice button's own listener, this leaves the emoji and quick phrase panels as
     * they are and hides only the more grid.
     */
    public void showToVoice() {
        rlyReply.setVisibility(View.GONE);
        llyVoice.setVisibility(View.VISIBLE);
        gv_more.setVisibility(View.GONE);
        showVocie = true;
    }

    /**
     * The stored string must hold one digit per clinic_time entry, or an empty string is returned.
     * The first two digits are moved to the end, and each '1' picks the entry at its new index.
     * Entries sharing their first two characters with the previous pick are merged. With entries
     * XXam, XXpm, YYam, YYpm and input 1011, the rotated 1110 gives "XXam，" then "XXampm，" then
     * "XXampm，YYam。".
     */
    public String showClinicTime(String clinicTime) {
        if (StringUtils.isBlank(clinicTime))
            return "";
        StringBuffer strBuffer = new StringBuffer();
        clinicTimes = getResources().getStringArray(R.array.clinic_time);
        if (clinicTimes.length != clinicTime.length()) {
            return strBuffer.toString();
        }
        String clinicTimeTemp = clinicTime.substring(2) + clinicTime.substring(0, 2);
        String preWeek = null;
        for (int i = 0; i < clinicTimeTemp.length(); i++) {
            char ch = clinicTimeTemp.charAt(i);
            // Each character is parsed as a number, so a non-digit throws NumberFormatException
            // here; any digit other than 1 counts as not selected.
            if (Integer.valueOf(String.valueOf(ch)) == 1) {
                String currentWeek = clinicTimes[i].substring(0, 2);
                if (!currentWeek.equals(preWeek)) {
                    strBuffer.append(clinicTimes[i])
                            .append("，");
                } else {
                    // Merging drops the trailing full-width comma and appends only the part after
                    // the two-character prefix.
                    strBuffer.delete(strBuffer.length() - 1, strBuffer.length());
                    strBuffer.append(clinicTimes[i].substring(2)).append("，");
                }
                preWeek = currentWeek;
            }
            // At the last index, a non-empty result has its final comma replaced by a full stop.
            if (strBuffer.length() != 0 && i == clinicTimeTemp.length() - 1) {
                strBuffer.delete(strBuffer.length() - 1, strBuffer
                        .length()).append("。");
            }
        }
        return strBuffer.toString();
    }

    /**
     * Stops the requests started under TAG, so their handlers do not run against a view that is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpTaskManager.stop(TAG);
    }

    /**
     * Loads the newest page and is used for the first load, for retries and after each voice or
     * image message. On state 1 it clears this consult's unread count in memory and in the
     * database and broadcasts the new counts, plus a hide-red-dot broadcast once no consult has
     * unread messages.
     */
    private void startConsultListInitRequest(final long consultId, final ConsultDtoModel consultDto) {
        final String token = PersonalConfig.getString("EXTRA_TOKEN");
        mPageIndex = 1;
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getConsultDetailRequestParam(TAG, token, consultId, mPageIndex, pageSize),
                JsonParserFactory.parseBaseModel(ConsultListModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Closes the dialog that getConsultDetailRequest opened, whatever the
                        // result.
                        if (Global.progressDialog.isShowing()) {
                            Global.progressDialog.dismiss();
                        }
                        if (resultCode == 200) {
                            ConsultListModel dataModel = (ConsultListModel) resultData;
                            if (dataModel.getState() == 1) {
                                Global.countMap.remove(consultId);
                                service.delMessageCount(String.valueOf(consultId));
                                LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent(
                                        "UPDATE_MESSAGE_AMOUNT_INTENT_ACTION"));
                                if (Global.countMap.isEmpty()) {
                                    LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent(
                                            "HIDE_CONSULT_REDOT_INTENT_ACTION"));
                                }
                                ArrayList<ElementsModel> elementsList = dataModel.getPager().getElements();
                                if (elementsList != null && elementsList.size() > 0) {
                                    firstMsgId = elementsList.get(elementsList.size() - 1).getId();
                                }
                                // When no older page exists, the adapter is given the list
                                // together with the consult's own entry, since nothing older will
                                // be loaded after it.
                                if (dataModel.getPager().isHasNext()) {
                                    isNextPage = true;
                                    mAdapter.setListData(elementsList, consultDto);
                                } else {
                                    isNextPage = false;
                                    mAdapter.setListDataAddConsultSingle(elementsList, consultDto);
                                }
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            // The retry state shows the mask's retry button, whose listener
                            // reloads this page through taskRunnable.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        }
                        // Each response, good or bad, scrolls to the last row.
                        mListView.setSelection(mListView.getCount()-1);
                    }
                });
    }

    /**
     * Loads the page older than msgId, count messages long. If the request fails, isNextPage and
     * firstMsgId stay as they were, so the next pull asks for the same page again.
     */
    private void startConsultListLoadMoreRequest(final long consultId, final long msgId, final int count) {
        final String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils
                        .getConsultMsgs(TAG, token, msgId, consultId, count),
                JsonParserFactory.parseBaseModel(ConsultMsgListDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ConsultMsgListDataModel dataModel = (ConsultMsgListDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                ArrayList<ElementsModel> elementsList = dataModel.getList();
                                if (elementsList != null && elementsList.size() > 0) {
                                    firstMsgId = elementsList.get(elementsList.size() - 1).getId();
                                }
                                if (dataModel.isIfNextPage()) {
                                    isNextPage = true;
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                                    mAdapter.addMoreListData(elementsList);
                                } else {
                                    isNextPage = false;
                                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_NO_MORE);
                                    // The last older page is added together with the consult's
                                    // entry from mConsultDto.
                                    mAdapter.addMoreListDataAddConsultSingle(elementsList, mConsultDto);
                                }
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                    }

                });
    }

    /**
     * Caches the first clinic time setting under EXTAR_CLINIC_TIME, or removes the key when none
     * exist, then sets EXTAR_CALL_CLINIC_TIME to false so onResume stops fetching. Any failure
     * leaves the flag as it was, so the next resume tries again.
     */
    private void getClinicTime() {
        final String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils.getClinicTime(TAG, token),
                JsonParserFactory.parseBaseModel(OutpatientTimeSettingModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            OutpatientTimeSettingModel outpatientTimeSettingModel = (OutpatientTimeSettingModel) resultData;
                            if (outpatientTimeSettingModel != null && outpatientTimeSettingModel.getState() == 1) {
                                if (outpatientTimeSettingModel.getOutpatSettings() != null && outpatientTimeSettingModel.getOutpatSettings().size() > 0) {
                                    PersonalConfig.putString("EXTAR_CLINIC_TIME", ((OutpatientTimeSettingDto) outpatientTimeSettingModel.getOutpatSettings().get(0)).getOutpatientTime());
                                } else {
                                    PersonalConfig.remove("EXTAR_CLINIC_TIME");
                                }
                                PersonalConfig.putBoolean("EXTAR_CALL_CLINIC_TIME", false);
                                PersonalConfig.asyncCommit();
                            }
                        }
                    }
                });
    }

    /**
     * Sets each element's view type from its type: 0 to 0 and 1 to 1; other types keep their view
     * type.
     */
    public void bindIntentBean(ArrayList<ElementsModel> elementsList) {

        for (ElementsModel model : elementsList) {
            if (model.getType() == 0) {
                model.setElementModelViewType(0);
            } else if (model.getType() == 1) {
                model.setElementModelViewType(1);
            }
        }

    }

    /**
     * Undoes what the fragment started: the receiver, this consult's unread count and the matching
     * broadcasts, the media player, the pending reload, the tagged requests, the shared progress
     * dialog and the countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterVolUpdateReceiver();
        Global.countMap.remove(consultID);
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent(
                "UPDATE_MESSAGE_AMOUNT_INTENT_ACTION"));
        if (Global.countMap.isEmpty()) {
            LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(new Intent(
                    "HIDE_CONSULT_REDOT_INTENT_ACTION"));
        }
        mMediaPlayer.release();
        mHandler.removeCallbacks(taskRunnable);
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
        if (timeCount != null)
            timeCount.cancel();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the advice screen in mode 1 with the consult id and state; result 1 adds the
            // advice row and result 2 closes the activity.
            case R.id.tv_finish_consult:
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_CONSULT_ID", consultID);
                bundle.putInt("EXTRA_CONSULT_STATE", consultStateDetail);
                AdviceAndLeaveMessgeActivity.startActivityForResult(getActivity(), this, bundle, 1, REQUEST_CONSULT_ADVICE);
                break;
            case R.id.iv_add_img:
                // The more grid toggles. Opening it hides the keyboard and emoji panel and leaves
                // voice mode, if the switch-to-text icon is showing.
                InputTools.KeyBoard(edInput, 2);
                iv_face.setImageResource(R.drawable.face_selector);
                if (switchToText.getVisibility() == View.VISIBLE) {
                    showToText();
                }
                if (gv_more.getVisibility() == View.VISIBLE) {
                    gv_more.setVisibility(View.GONE);
                } else {
                    if (lly_face.getVisibility() == View.VISIBLE)
                        lly_face.setVisibility(View.GONE);
                    gv_more.setVisibility(View.VISIBLE);
                }
                rly_quick_phrases.setVisibility(View.GONE);
                break;
            // The emoji panel toggles with the keyboard: closing it focuses the input and shows
            // the keyboard, opening it hides the more grid and keyboard, and the icon follows.
            case R.id.iv_face:
                if (rly_quick_phrases.getVisibility() == View.VISIBLE) {
                    rly_quick_phrases.setVisibility(View.GONE);
                }
                if (lly_face.getVisibility() == View.VISIBLE) {
                    iv_face.setImageResource(R.drawable.face_selector);
                    edInput.requestFocus();
                    InputTools.KeyBoard(edInput, 1);
                    lly_face.setVisibility(View.GONE);
                } else {
                    if (gv_more.getVisibility() == View.VISIBLE) {
                        gv_more.setVisibility(View.GONE);
                    }
                    InputTools.KeyBoard(edInput, 2);
                    iv_face.setImageResource(R.drawable.switch_keyboard_selector);
                    lly_face.setVisibility(View.VISIBLE);
                }
                break;
            // Going back from quick phrases shows the more grid again.
            case R.id.tv_back:
                rly_quick_phrases.setVisibility(View.GONE);
                gv_more.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_add:
                QuickPhrasesActivity.startActivity(getActivity());
                break;
            case R.id.tv_cancel_share:
                String title2 = getActivity().getString(R.string.dialog_hint_title);
                String content2 = getActivity().getString(R.string.str_cancel_share_hint);
                String confirm2 = getActivity().getString(R.string.confirm);
                String cancel2 = getActivity().getString(R.string.str_cancel);
                new HintDlg(getActivity(), content2, title2, cancel2, confirm2,
                        new HintDlg.OnDialogclickListener() {

                            @Override
                            public void onButtonClick(int type, Dialog dialog) {
                                // Type 1 only closes the dialog, and type 2 sends the cancel-share
                                // request before closing it.
                                switch (type) {
                                    case 1:
                                        dialog.dismiss();
                                        break;

                                    case 2:
                                        getCancelShareConsult(consultID, NO_NEED);
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, R.layout.dialog_hint).show();
                break;
            // Opens the mobile clinic page at clinicURL, which the details response set.
            case R.id.tv_share:
                AdvanceActivitiesDtoModel dataModel = new AdvanceActivitiesDtoModel();
                dataModel.setTitle(getActivity().getResources().getString(R.string.str_mobile_clinics));
                dataModel.setActivityUrl(clinicURL);
                AdvanceDetailActivity.startActivity(getActivity(), dataModel);
                break;
            case R.id.lly_share:
                String title1 = getActivity().getString(R.string.dialog_hint_title);
                String content1 = getActivity().getString(R.string.str_share_hint);
                String confirm1 = getActivity().getString(R.string.confirm);
                String cancel1 = getActivity().getString(R.string.str_cancel);
                new HintDlg(getActivity(), content1, title1, cancel1, confirm1,
                        new HintDlg.OnDialogclickListener() {

                            @Override
                            public void onButtonClick(int type, Dialog dialog) {
                                switch (type) {
                                    case 1:
                                        dialog.dismiss();
                                        break;

                                    case 2:
                                        getShareConsult(consultID, NO_NEED);
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, R.layout.dialog_hint).show();
                break;
            // Opens the same screen in mode 2 with the whole consult; the leave message status it
            // returns updates the texts in onActivityResult.
            case R.id.tv_leave_message_operation:
                bundle = new Bundle();
                bundle.putLong("EXTRA_CONSULT_ID", consultID);
                bundle.putSerializable("extra_consult_model", mConsultDto);
                AdviceAndLeaveMessgeActivity.startActivityForResult(getActivity(), this, bundle, 2, REQUEST_LEAVE_MESSAGE);
                break;
            case R.id.lly_blank:
                hideFaceAndMore();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to true when absent, so the first resume fetches clinic times;
        // getClinicTime turns it off after a good response.
        if (PersonalConfig.getBoolean("EXTAR_CALL_CLINIC_TIME", true)) {
            getClinicTime();
        }
    }

    /**
     * Registered through the application's LocalBroadcastManager, so only broadcasts sent inside
     * this app arrive.
     */
    public void registerVolUpdateReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("VOL_CREATE_INTENT_ACTION");
        myIntentFilter.addAction("CONSULT_UPDATE_INTENT_ACTION");
        myIntentFilter.addAction("TEXT_CREATE_INTENT_ACTION");
        myIntentFilter.addAction("PUSH_CONSULT_MESSAGE_ACTION");
        myIntentFilter.addAction("UPDATE_LISTVIEW_INTENT_ACTION");
        myIntentFilter.addAction("action_quick_phrases");
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(receiver, myIntentFilter);
    }

    public void unRegisterVolUpdateReceiver() {
        LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A finished recording arrives as a file path and duration, defaulting to -1, and is
            // uploaded as a voice file for this consult.
            if ("VOL_CREATE_INTENT_ACTION".equals(action)) {
                String path = intent
                        .getStringExtra("EXTRA_PATH");
                int duition = intent.getIntExtra(
                        "extra_durtion", -1);
                upLocalFile(consultID, path, "voice", duition);
            } else if ("CONSULT_UPDATE_INTENT_ACTION".equals(action)) {
                startConsultListInitRequest(consultID, mConsultDto);
            } else if ("PUSH_CONSULT_MESSAGE_ACTION".equals(action)) {
                // Pushed messages carry a CustomContent; updataConsult drops those for other
                // consults.
                CustomContent content = (CustomContent) intent.getSerializableExtra("EXTAR_CONSULT_UPDATE");
                updataConsult(content);
            } else if ("UPDATE_LISTVIEW_INTENT_ACTION".equals(action)) {
                startConsultListLoadMoreRequest(consultID, firstMsgId, pageSize);
            } else if ("action_quick_phrases".equals(action)) {
                List<QuickPhrases> list = service.getQuicPhrases();
                qpAdapter.changeData(list);
            }
        }
    };

    /**
     * Fetches one message by its msg id and copies its fields into model before adding it.
     * Nullable fields are copied only when present, so the values set in updataConsult stay
     * otherwise; on any failure nothing is added.
     */
    private void startFindConsultMsg(final ElementsModel model) {
        final String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils
                        .findConsultMsg(TAG, token, Long.valueOf(model.getMsgId())),
                JsonParserFactory.parseBaseModel(FindConsultMsgDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            FindConsultMsgDataModel dataModel = (FindConsultMsgDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                if (dataModel.getMsgDto() != null) {
                                    model.setContent(dataModel.getMsgDto().getContent());
                                    model.setMsgType(dataModel.getMsgDto().getMsgType());
                                    model.setRealContentUrl(dataModel.getMsgDto().getRealContentUrl());
                                    model.setRealUrl(dataModel.getMsgDto().getRealUrl());

                                    if (dataModel.getMsgDto().getConsultId() != null) {
                                        model.setConsultId(dataModel.getMsgDto().getConsultId());
                                    }
                                    if (dataModel.getMsgDto().getId() != null) {
                                        model.setId(dataModel.getMsgDto().getId());
                                    }
                                    if (dataModel.getMsgDto().getInmsgid() != null) {
                                        model.setInmsgid(dataModel.getMsgDto().getInmsgid());
                                    }
                                    model.setMediaUrl(dataModel.getMsgDto().getMediaUrl());
                                    model.setMsgTime(dataModel.getMsgDto().getMsgTime());
                                    model.setOpenid(dataModel.getMsgDto().getOpenid());
                                    if (dataModel.getMsgDto().getReadType() != null) {
                                        model.setReadType(dataModel.getMsgDto().getReadType());
                                    }
                                    if (dataModel.getMsgDto().getType() != null) {
                                        model.setType(dataModel.getMsgDto().getType());
                                    }
                                    if (dataModel.getMsgDto().getMediaDura() != null) {
                                        model.setMediaDura(dataModel.getMsgDto().getMediaDura());
                                    }
                                    mAdapter.addData(model);
                                }
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            }
                        }
                    }
                });
    }


    /**
     * Messages with an empty type are ignored, as are those for other consults. A pushed message
     * becomes an incoming row, type 0; when the push asks for a refresh, the full message is
     * fetched first, otherwise the pushed content is shown directly.
     */
    public void updataConsult(CustomContent content) {
        if(TextUtils.isEmpty(content.getMsgtype())){
            return;
        }
        if (consultID == content.getConsultId()) {
            ElementsModel model = new ElementsModel();
            model.setMsgType(content.getMsgtype());
            model.setElementModelViewType(0);
            model.setMsgId(content.getMsgId());
            model.setType(0);
            if (content.getReFreshMsg() == 1){
                startFindConsultMsg(model);
            } else {
                model.setContent(content.getContent());
                mAdapter.addData(model);
            }
        }
    }

    /**
     * The title bar's back button closes the host activity through its finishActivity.
     */
    OnClickListener actionBarLeftBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            consultDetailAct.finishActivity();
        }
    };
    OnClickListener actionBarRightBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    public boolean isShowVocie() {
        return showVocie;
    }

    public void setShowVocie(boolean showVocie) {
        this.showVocie = showVocie;
    }

    /**
     * Returns TAG, the tag that every request here is started with and that HttpTaskManager.stop
     * cancels.
     */
    @Override
    public String getReqestTag() {
        return TAG;
    }

    /**
     * Withdraws the consult. On success it shows a toast, closes the activity after 1000 ms and
     * broadcasts the consult id with UPDATE_USER_STATUS_INTENT_ACTION; any exception in the
     * handler is only logged.
     */
    public void startRevocationConsultRequest(String id) {
        final String token = PersonalConfig
                .getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils.getRevocationConsultRequestParam(TAG, token, id),
                JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        try {
                            if (resultCode == 200) {
                                BaseModel dataModel = (BaseModel) resultData;
                                if (dataModel.getState() == 1) {
                                    ToastUtils.ToastShort(getActivity(),
                                            getResources().getString(R.string.order_cancel_success));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getActivity().finish();
                                        }
                                    }, 1000);
                                    Intent intent = new Intent("UPDATE_USER_STATUS_INTENT_ACTION");
                                    intent.putExtra("EXTRA_CONSULT_ID", consultID);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                } else if (dataModel.getState() == -1) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            } else {
                                if (resultData == null) {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                                } else {
                                    ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                                }
                            }
                        } catch (Exception localException) {
                            LogUtils.d(TAG, "startRevocationConsultRequest>>" + localException.toString());
                        }

                    }
                });
    }

    /**
     * Tapping the row that is playing stops it. Tapping another row stops the current clip, resets
     * its icons and starts the new clip.
     */
    private void playAudio(String path, View currentDefaultVol, View currentAnimVol) {
        try {
            // The previous row's icons are reset only when a clip is playing; a finished clip has
            // already been reset by its completion listener.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                preAnimDrawable.stop();
                ViewUtils.setVisibility(preAnimVol, View.GONE);
                ViewUtils.setVisibility(preDefaultVol, View.VISIBLE);
                // Same path means the tap only stops the clip, so it does not start again.
                if (prePath.equals(path)) {
                    return;
                }
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback starts in onPrepared, while the animation below starts at once, without
            // waiting for preparation.
            mMediaPlayer.prepareAsync();
            // The animated view's background must be an AnimationDrawable. A ClassCastException
            // here, or a MediaPlayer error before prepareAsync, lands in the catch below and is
            // only printed.
            final AnimationDrawable currentAnimDrawable = (AnimationDrawable) currentAnimVol
                    .getBackground();
            currentAnimDrawable.start();
            ViewUtils.setVisibility(currentDefaultVol, View.GONE);
            ViewUtils.setVisibility(currentAnimVol, View.VISIBLE);

            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (currentAnimDrawable != null)
                                currentAnimDrawable.stop();
                            if (currentDefaultVol != null && currentAnimVol != null) {
                                ViewUtils.setVisibility(currentAnimVol, View.GONE);
                                ViewUtils.setVisibility(currentDefaultVol, View.VISIBLE);
                            }
                        }
                    });

            // Remembered only after setup succeeds, so the next call can stop this row.
            preAnimDrawable = currentAnimDrawable;
            preAnimVol = currentAnimVol;
            preDefaultVol = currentDefaultVol;
            prePath = path;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera writes the photo to the external storage root under CONSULT_FILE_NAME,
            // the same name given to chooseCamera, and that file is uploaded as a consult image.
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    File picture = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + CONSULT_FILE_NAME);
                    upLocalFile(consultID, picture.getAbsolutePath(), "consultImage");

                }
                break;
            case REQUEST_GALLERY:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        upLocalFile(consultID, imageUtil.getLocalImagePath(getActivity(), data.getData()), "consultImage");
                    }
                }
                break;
            case REQUEST_CONSULT_ADVICE:
                // Result 2 closes the activity. Result 1 with data adds the advice row; the first
                // advice also stores its time, relabels the button and starts the countdown.
                if (2 == resultCode) {
                    getActivity().finish();
                } else if (1 == resultCode && data != null) {
                    String consultAcvice = data.getStringExtra("extra_consult_advice");
                    String msgCreateTime = null;
                    String treatmentTime = data.getStringExtra("extra_consult_advice_create_time");
                    if (StringUtils.isEmpty(mTreatmentTime)) {
                        tv_finish_consult.setText(getActivity().getString(R.string.update_advice));
                        mAdapter.setTreatmentTime(mTreatmentTime = treatmentTime);
                        msgCreateTime = treatmentTime;
                        setCountDown(treatmentTime);
                    } else {
                        // Later advice is dated now, because the first advice time stays the
                        // treatment time.
                        msgCreateTime = DateUtil.formatDate();
                    }
                    mAdapter.addData(getConsultAdviceModel(consultAcvice, msgCreateTime));
                }
                break;
            case REQUEST_LEAVE_MESSAGE:
                if (data != null) {
                    // The status defaults to 1 when missing, and the bar shows the check-advice
                    // texts either way.
                    int leaveMessageStatus = data.getIntExtra("extra_leave_message_status", 1);
                    mConsultDto.setLeaveMessageStatus(leaveMessageStatus);
                    tv_leave_message_hint.setText(getResources().getString(R.string.cancel_consult_hint_2));
                    tv_leave_message_operation.setText(getResources().getString(R.string.str_check_advice));
                }
                break;
        }
    }

    /**
     * Builds an outgoing advice row of msg type treat, marked as sent and not replying.
     */
    public ElementsModel getConsultAdviceModel(String consultAcvice, String treatmentTime) {
        ElementsModel model = new ElementsModel();
        model.setMsgType("treat");
        model.setContent(consultAcvice);
        model.setElementModelViewType(1);
        model.setReplying(false);
        model.setReplySuccess(true);
        model.setMsgTime(treatmentTime);
        return model;
    }

    /**
     * Removes the share. On success it broadcasts NO_NEED and shows the share button again.
     */
    public void getCancelShareConsult(long consultId, int type) {
        final String token = PersonalConfig
                .getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils.deleteConsultShare(TAG, token, consultId, type),
                JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            BaseModel dataModel = (BaseModel) resultData;
                            if (dataModel.getState() == 1) {
                                Intent intent = new Intent("share_mobile_clinic_status_action");
                                intent.putExtra("EXTRA_SHARE_STATUS", NO_NEED);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                switchView(NO_NEED);
                                ToastUtils.ToastShort(getActivity(), getActivity().getString(R.string.str_already_cancel));
                            } else if (dataModel.getState() == -1) {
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
     * Saves the share. On success it broadcasts NEED and shows the already-shared bar.
     */
    public void getShareConsult(long consultId, int type) {
        final String token = PersonalConfig
                .getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(
                DataRequestUtils.saveConsultShare(TAG, token, consultId, type),
                JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            BaseModel dataModel = (BaseModel) resultData;
                            if (dataModel.getState() == 1) {
                                Intent intent = new Intent("share_mobile_clinic_status_action");
                                intent.putExtra("EXTRA_SHARE_STATUS", NEED);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                ToastUtils.ToastShort(getActivity(), getActivity().getString(R.string.str_share_success));
                                switchView(NEED);
                            } else if (dataModel.getState() == -1) {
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
     * Values other than NO_NEED and NEED change nothing, and the share area itself is left
     * visible.
     */
    public void switchView(int shareStatus) {
        if (shareStatus == NO_NEED) {
            lly_share.setVisibility(View.VISIBLE);
            rly_already_share.setVisibility(View.GONE);
        } else if (shareStatus == NEED) {
            lly_share.setVisibility(View.GONE);
            rly_already_share.setVisibility(View.VISIBLE);
        }
    }

    public void setConsultDetailHead() {
        if (mConsultDto != null) {
            // A positive fee shows its text and removes the background; a free consult shows the
            // free label over the existing background.
            if (mConsultDto.getConsultFee() > 0) {
                tv_consult_cost.setText(mConsultDto.getConsultFeeStr());
                tv_consult_cost.setBackgroundResource(0);
            } else {
                tv_consult_cost.setText(getActivity().getString(R.string.free_diagnosis));
            }
            setCountDown(mConsultDto.getTreatmentTime());

        }
    }

    /**
     * A timer runs only for an open consult, state 0, with a treatment time and an open number.
     * The end is the treatment time plus open number hours, so 48 gives two days later.
     */
    public void setCountDown(String treatmentTime) {
        if (mConsultDto != null) {
            if (!StringUtils.isEmpty(treatmentTime) && mConsultDto.getOpenNumber() != null && consultStateDetail == 0) {
                tv_consult_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.count_down_clock, 0, 0, 0);
                String endConsultTime = DateUtil.addDate(treatmentTime, Calendar.HOUR_OF_DAY, mConsultDto.getOpenNumber());
                String now = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
                // The difference is used as the timer length in milliseconds; at 1000 or less the
                // accept time is shown instead.
                long differTime = DateUtil.dateDiff(now, endConsultTime);
                if (differTime > 1000) {
                    timeCount = new TimeCount(differTime, 1000, tv_consult_time, mConsultDto.getAcceptTime());
                    timeCount.start();
                } else {
                    tv_consult_time.setText(mConsultDto.getAcceptTime());
                }
            } else {
                tv_consult_time.setText(mConsultDto.getAcceptTime());
            }
        }
    }

    /**
     * Counts down in 1000 ms steps, writes the formatted remaining time into the auto-close text,
     * and shows the accept time when finished.
     */
    class TimeCount extends CountDownTimer {
        private TextView tv_count_down;
        private String acceptTime;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv_count_down, String acceptTime) {
            super(millisInFuture, countDownInterval);
            this.tv_count_down = tv_count_down;
            this.acceptTime = acceptTime;

        }

        @Override
        public void onFinish() {
            tv_count_down.setText(acceptTime);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_count_down.setText(getActivity().getResources()
                    .getString(R.string.str_auto_close, DateUtil.formatTime(millisUntilFinished)));
        }

    }

    /**
     * The progress dialog opened here is cancelable and kept in Global.progressDialog. The
     * first-page response closes it, as do an error or a -1 state.
     */
    private void getConsultDetailRequest(final long id) {
        final String token = PersonalConfig
                .getString("EXTRA_TOKEN");
        Global.progressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.load_data), true, true);
        // Tagged TAG, so HttpTaskManager.stop(TAG) stops it when the screen goes away.
        HttpTaskManager.startStringRequest(
                DataRequestUtils.getFindConsultDetailRequestParam(TAG, token, id),
                JsonParserFactory.parseBaseModel(ConsultDtoDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            ConsultDtoDataModel dataModel = (ConsultDtoDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                mConsultDto = dataModel.getConsultDto();
                                if (mConsultDto == null) {
                                    ToastUtils.ToastLong(getActivity(), R.string.server_exception);
                                    return;
                                } else {
                                    // The fields and adapter settings are filled before
                                    // setConsultDetailBottom and setConsultDetailHead, because
                                    // both read them.
                                    shareStatus = dataModel.getConsultDto().getShareStatus();
                                    clinicURL = dataModel.getClinicUrl();
                                    consultStateDetail = dataModel.getConsultDto().getConsultStateDetail();
                                    mAdapter.setTreatmentTime(mTreatmentTime = dataModel.getConsultDto().getTreatmentTime());
                                    mAdapter.setOpenNumber(dataModel.getConsultDto().getOpenNumber());
                                    mAdapter.setSatisfactionStatus(dataModel.getConsultDto().getSatisfactionStatus());
                                    mAdapter.setSatisfactionTime(dataModel.getConsultDto().getSatisfactionTime());
                                    mAdapter.setConsultStateDetail(consultStateDetail);
                                    setConsultDetailBottom();
                                    setConsultDetailHead();
                                    startConsultListInitRequest(consultID, dataModel.getConsultDto());
                                }
                            } else if (dataModel.getState() == -1) {
                                Global.progressDialog.dismiss();
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), (String) resultData);
                            }
                            Global.progressDialog.dismiss();
                        }

                    }
                });
    }


    /**
     * State 0 shows the reply area and labels the button end or update advice. State 1 shows check
     * advice and a share area chosen by shareStatus. State 2 shows the leave-message bar with
     * texts from its status, and any other state hides everything.
     */
    public void setConsultDetailBottom() {
        if (consultStateDetail == 0) {
            // An open consult reached with from 2 puts focus in the input at once.
            if (from == 2) {
                edInput.requestFocus();
            }
            if (!StringUtils.isEmpty(mTreatmentTime)) {  // 写过建议
                tv_finish_consult.setText(getResources().getString(R.string.update_advice));
            } else {
                tv_finish_consult.setText(getResources().getString(R.string.end_consult));
            }
            lly_reply_main.setVisibility(View.VISIBLE);
            fly_share_main.setVisibility(View.GONE);
            rly_leave_mesage.setVisibility(View.GONE);
        } else if (consultStateDetail == 1) {
            lly_reply_main.setVisibility(View.GONE);
            rly_leave_mesage.setVisibility(View.GONE);
            tv_finish_consult.setText(getResources().getString(R.string.str_check_advice));
            if (shareStatus == NO_NEED) {

                fly_share_main.setVisibility(View.VISIBLE);
                lly_share.setVisibility(View.VISIBLE);
                rly_already_share.setVisibility(View.GONE);
            } else if (shareStatus == NEED) {
                fly_share_main.setVisibility(View.VISIBLE);
                lly_share.setVisibility(View.GONE);
                rly_already_share.setVisibility(View.VISIBLE);
            } else if (shareStatus == -1) {
                fly_share_main.setVisibility(View.GONE);
            }

        } else if (consultStateDetail == 2) {
            tv_finish_consult.setVisibility(View.GONE);
            lly_reply_main.setVisibility(View.GONE);
            rly_leave_mesage.setVisibility(View.VISIBLE);
            fly_share_main.setVisibility(View.GONE);
            if (mConsultDto.getLeaveMessageStatus() == 0) {
                tv_leave_message_hint.setText(getResources().getString(R.string.cancel_consult_hint_1));
                tv_leave_message_operation.setText(getResources().getString(R.string.str_send_advice));
            } else if (mConsultDto.getLeaveMessageStatus() == 1) {
                tv_leave_message_hint.setText(getResources().getString(R.string.cancel_consult_hint_2));
                tv_leave_message_operation.setText(getResources().getString(R.string.str_check_advice));
            }
        } else {
            tv_finish_consult.setVisibility(View.GONE);
            lly_reply_main.setVisibility(View.GONE);
            rly_leave_mesage.setVisibility(View.GONE);
            rly_already_share.setVisibility(View.GONE);
        }
    }

    // 邀请评价
    public void startInvaluateEvaluateRequest(long consultID, final int position) {
        // On success the adapter marks the row at position as invited.
        final String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils.getInviteEvaluate(TAG, token, consultID),
                JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (resultCode == 200) {
                            BaseModel dataModel = (BaseModel) resultData;
                            if (dataModel.getState() == 1) {
                                mAdapter.refreshAlreadyIntive(position);
                            } else if (dataModel.getState() == -1) {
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
     * Delay for the retry reload, in milliseconds.
     */
    private final int DELAYMILLIS = 200;
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; here it only serves to
     * post and remove taskRunnable.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<ConsultDetailFragment> fragmentReference;

        public InnerHandler(ConsultDetailFragment fragment) {
            fragmentReference = new WeakReference<ConsultDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConsultDetailFragment fragment = fragmentReference.get();
            if (fragment != null) {
                int what = msg.what;
            }
        }
    }

    /**
     * Each page is one grid view from grids. It is added when created and removed when destroyed,
     * and the view itself is the key object.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return grids.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(grids.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(grids.get(position));
            return grids.get(position);
        }
    };

    /**
     * Reloads the newest page with the current mConsultDto. The retry listener posts it, and
     * onDestroy removes it.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            startConsultListInitRequest(consultID, mConsultDto);
        }
    };

    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the dot indicator to the selected page.
            mv_dot.setSeletion(position);
        }

    }

    /**
     * Sends with the default duration and position -1, so no row is marked.
     */
    public void uploadText(final long consultId, final String content, final String msgType) {
        uploadText(consultId, content, msgType, VOICE_DURATION_DEFAULT, -1);
    }

    /**
     * Posts a message and closes any shared progress dialog. A sent text marks the row at position
     * as sent; other types broadcast CONSULT_UPDATE_INTENT_ACTION, whose handler reloads the
     * newest page. A refused or failed request marks the row as failed, and every response enables
     * send again.
     */
    public void uploadText(final long consultId, final String content, final String msgType, final int mediaDura, final int position) {

        final String token = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(
                DataRequestUtils.getSaveRequestParam(TAG, token, consultId, content, msgType, mediaDura),
                JsonParserFactory.parseBaseModel(ReplyDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        if (Global.progressDialog != null && Global.progressDialog.isShowing()) {
                            Global.progressDialog.dismiss();
                        }
                        if (resultCode == 200) {
                            ReplyDataModel dataModel = (ReplyDataModel) resultData;
                            if (dataModel.getState() == 1) {
                                if ("text".equals(msgType)){
                                    mAdapter.refreshSuccess(position);
                                } else{
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                            "CONSULT_UPDATE_INTENT_ACTION"));
                                }
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                // A refused message marks the row at position as failed.
                                mAdapter.refreshFail(position);
                            }
                        } else {
                            mAdapter.refreshFail(position);
                        }
                        btnSend.setEnabled(true);
                    }

                });

    }


    /**
     * Images use duration 0, and the upload result is then sent through the three-argument
     * uploadText.
     */
    public void upLocalFile(final long consultId, String path, final String fileType) {
        upLocalFile(consultId, path, fileType, 0);
    }

    /**
     * Without a network connection it shows a toast and returns before any dialog is opened. The
     * token and file type go in the query string and the file in the body.
     */
    public void upLocalFile(final long consultId, final String path, final String fileType, final Integer mediaDura) {
        if (!Global.isNetworkAvailable(getActivity())) {
            ToastUtils.ToastLong(getActivity(),
                    getResources().getString(R.string.network_unavailable));
            return;
        }
        String uploadUrl = DataRequestUtils.getUploadUrl();
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fileType", fileType);
        // Images are compressed and rotated first, and the file that method returns is sent; other
        // files are sent as they are.
        if ("consultImage".equals(fileType)) {
            params.addBodyParameter("file", new File(imageUtil.uploadImageCompressAndRotate(getActivity(), path)));
        } else {
            params.addBodyParameter("file", new File(path));
        }

        HttpUtils http = new HttpUtils();
        // This replaces whatever dialog Global.progressDialog held. It is dismissed by
        // uploadText's handler after success, or on a failed or refused upload.
        Global.progressDialog = ProgressDialog.show(getActivity(),
                null, getActivity().getString(R.string.upload_ing), true, true);
        http.send(HttpRequest.HttpMethod.POST, uploadUrl,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        LogUtils.d(TAG, "conn...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            LogUtils.d(TAG, "upload: " + current + "/"
                                    + total);
                        } else {
                            LogUtils.d(TAG, "reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LogUtils.d(TAG, "reply: " + responseInfo.result);
                        UploadDataModel uploadModel = null;
                        try {
                            // Any parse exception leaves uploadModel null, and the finally block
                            // then closes the dialog and shows the failure toast.
                            uploadModel = JsonParserFactory.parseStringJson(
                                    UploadDataModel.class,
                                    responseInfo.result);
                        } catch (JSONException e) {
                            LogUtils.e(TAG,
                                    "exception break out!!!", e);
                        } catch (IOException e) {
                            LogUtils.e(TAG,
                                    "exception break out!!!", e);
                        } catch (Exception e) {
                            LogUtils.e(TAG,
                                    "exception break out!!!", e);
                        } finally {
                            if (uploadModel == null) {
                                LogUtils.e(TAG,
                                        "uploadLocalVoiceFile uploadModel == null");
                                Global.progressDialog.dismiss();
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.consult_reply_fail);
                            } else if (uploadModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else if (uploadModel.getState() != 1) {
                                Global.progressDialog.dismiss();
                                ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.consult_reply_fail);
                            } else {
                                // The message content is the server path joined directly to the
                                // stored file name. Voice keeps its recorded duration, and images
                                // are sent as image messages.
                                String content = uploadModel.getPath() + uploadModel.getRealName();
                                if (fileType.equals("voice")) {
                                    uploadText(consultId, content, "voice", mediaDura, -1);
                                } else {
                                    uploadText(consultId, content, "image");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d(TAG,
                                error.getExceptionCode() + ":" + msg);
                        // A failed upload closes the dialog without a toast; only the log records
                        // the error code and message.
                        Global.progressDialog.dismiss();
                    }
                });
    }

}
