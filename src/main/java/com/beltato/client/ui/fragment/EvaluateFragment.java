/*
 * Shows the satisfaction survey left for one consultation. On view creation it reads the consult
 * id from the arguments and shows a loading mask in place of the hidden scroll content. It then
 * requests the survey, and the reply either fills the title, the feedback text and up to three
 * question rows through CommentListAdapter, or switches the mask to an empty or error state whose
 * retry sends the same request again. A progress dialog kept in Global is shown before each
 * request and dismissed in the callback and in onDestroy, which also cancels requests tagged with
 * TAG.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.CommentModel;
import com.beltato.client.model.FindSatisfactionSurveyDataModel;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.adapter.CommentListAdapter;
import com.beltato.client.ui.widget.ErrorMaskView;
import com.beltato.client.ui.widget.PullListMaskController;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class EvaluateFragment extends BaseFragment {


    /**
     * Tags this fragment's requests so onDestroy can cancel them through HttpTaskManager.stop.
     */
    public static final String TAG = EvaluateFragment.class.getSimpleName();
    /**
     * Wraps errorMaskView so initListener can attach the retry handler to the mask.
     */
    private PullListMaskController mViewController;

    /**
     * The bundle must carry a long under "EXTRA_CONSULT_ID", which initView reads as the
     * consultation to load.
     */
    public static EvaluateFragment newInstance(Bundle bundle) {
        EvaluateFragment fragment = new EvaluateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TitleBar titlebar;
    public ImageView iv_comment_satisfaction;
    public TextView tv_comment_content;
    public TextView tv_comment_time;
    /**
     * Holds the last parsed reply; the request callback sets it and setShowView reads it.
     */
    public FindSatisfactionSurveyDataModel dataModel;
    public ErrorMaskView errorMaskView;
    private ListView listView;
    private CommentListAdapter mAdapter;
    private TextView tv_faceback_content;
    private TextView tv_faceback_title;
    private TextView tv_title;
    private ScrollView sv_main;
    private long consultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_evaluate, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView binds the views, consultId and mViewController, which initParams
        // and initListener then use, and initParams sends the first request.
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
        return null;
    }

    public void initView(View v) {
        titlebar = (TitleBar) v.findViewById(R.id.titlebar);
        titlebar.setTitleInfo(R.string.str_evaluate, R.drawable.icon_back,
                0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
        // Bundle.getLong returns 0 when the key is absent, so the request would then go out with
        // consult id 0.
        consultId = getArguments().getLong("EXTRA_CONSULT_ID");
        errorMaskView = (ErrorMaskView) v.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(errorMaskView);
        listView = (ListView) v.findViewById(R.id.listView);
        tv_faceback_content = (TextView) v.findViewById(R.id.tv_faceback_content);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        sv_main = (ScrollView) v.findViewById(R.id.sv_main);
        tv_faceback_title = (TextView) v.findViewById(R.id.tv_faceback_title);

        // Starts in the loading state, with the mask visible and the content hidden until
        // setShowView swaps them.
        errorMaskView.setVisibility(View.VISIBLE);
        sv_main.setVisibility(View.GONE);
        errorMaskView.setLoadingStatus();
    }


    public void initParams() {
        mAdapter = new CommentListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        getInitFindSatisfactionSurvey(consultId);
    }

    public void initListener() {
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request with the consultId read once in initView.
                getInitFindSatisfactionSurvey(consultId);
            }
        });
    }

    /**
     * 评价
     */
    public void getInitFindSatisfactionSurvey(long consultId) {
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        // The dialog is stored in Global so that Global.dismissProgressDialog in onDestroy can
        // close it if the fragment goes away before the reply; the last argument makes it
        // cancelable by the user.
        Global.progressDialog = ProgressDialog.show(getActivity(), null,
                getActivity().getString(R.string.login_hint), true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.findNewSatisfactionSurvey(TAG, token, consultId),
                JsonParserFactory.parseBaseModel(FindSatisfactionSurveyDataModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Closed before any branch runs, so every outcome, success or failure,
                        // removes the dialog.
                        if (Global.progressDialog != null && Global.progressDialog.isShowing()) {
                            Global.progressDialog.dismiss();
                        }

                        // 200 means the transport succeeded; the body's state then decides: 1 is
                        // success, -1 means not logged in, and any other value shows the server's
                        // errorMsg.
                        if (resultCode == 200) {

                            dataModel = (FindSatisfactionSurveyDataModel) resultData;

                            if (dataModel.getState() == 1) {
                                // State 1 with no survey shows the empty mask with the no_evaluate
                                // text, and the content stays hidden.
                                if ((dataModel.getSatisfactionSurvey() == null)) {
                                    errorMaskView.setEmptyStatus(getResources().getString(R.string.no_evaluate));
                                } else {
                                    setShowView();
                                }
                                //刷新页面
                            } else if (dataModel.getState() == -1) {
                                //用户未登录
                                LoginActivity.startActivity(getActivity());
                                // After sending the user to login, the mask shows the error state
                                // so a retry is offered on return.
                                errorMaskView.setErrorStatus();
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), dataModel.getErrorMsg());
                                errorMaskView.setErrorStatus();
                            }

                        } else {
                            // On a non-200 code, a null resultData gets the generic network
                            // message; otherwise resultData is cast to String and shown as the
                            // message.
                            if (resultData == null) {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), (String) resultData);
                            }
                            errorMaskView.setErrorStatus();
                        }
                    }
                });
    }


    /**
     * Swaps the mask for the scroll content and fills it from dataModel; the callback calls it
     * only once the survey is non-null, and the check is repeated here.
     */
    public void setShowView() {
        errorMaskView.setVisibility(View.GONE);
        sv_main.setVisibility(View.VISIBLE);
        if (!(dataModel.getSatisfactionSurvey() == null)) {
            // The title is the consult_comment string formatted with the nickname from the survey.
            String questionStr = getResources().getString(R.string.consult_comment, dataModel.getSatisfactionSurvey().getNickName());
            tv_title.setText(questionStr);

            // An empty opinion hides both the feedback heading and its text instead of showing a
            // blank section.
            if (StringUtils.isEmpty(dataModel.getSatisfactionSurvey().getOpinion())) {
                tv_faceback_content.setVisibility(View.GONE);
                tv_faceback_title.setVisibility(View.GONE);
            } else {
                tv_faceback_content.setText(dataModel.getSatisfactionSurvey().getOpinion());
            }
            // Each question is added only when its score is non-null, so the list holds zero to
            // three rows in the order one, two, three, and each score becomes the row's answer
            // index. For example, a null attitude score with synthesis 2 and response 0 gives two
            // rows, for questions two and three.
            List<CommentModel> listCommen = new ArrayList<CommentModel>();

            //1）    问题一
            if (!(dataModel.getSatisfactionSurvey().getAttitudeScore() == null)) {
                CommentModel commentModel = new CommentModel();
                commentModel.setQuestion(dataModel.getSatisfactionSurvey().getProblemOne());
                commentModel.setAnswerList(dataModel.getSatisfactionSurvey().getAnswerOneList());
                commentModel.setAnswerIndex(dataModel.getSatisfactionSurvey().getAttitudeScore());
                listCommen.add(commentModel);
            }

            //2）    问题二
            if (!(dataModel.getSatisfactionSurvey().getSynthesisScore() == null)) {
                CommentModel commentModel = new CommentModel();
                commentModel.setQuestion(dataModel.getSatisfactionSurvey().getProblemTwo());
                commentModel.setAnswerList(dataModel.getSatisfactionSurvey().getAnswerTwoList());
                commentModel.setAnswerIndex(dataModel.getSatisfactionSurvey().getSynthesisScore());

                listCommen.add(commentModel);
            }

            //3）    问题三
            if (!(dataModel.getSatisfactionSurvey().getResponseScore() == null)) {
                CommentModel commentModel = new CommentModel();
                commentModel.setQuestion(dataModel.getSatisfactionSurvey().getProblemThree());
                commentModel.setAnswerList(dataModel.getSatisfactionSurvey().getAnswerThreeList());
                commentModel.setAnswerIndex(dataModel.getSatisfactionSurvey().getResponseScore());
                listCommen.add(commentModel);
            }

            // Appends the built rows to the adapter.
            mAdapter.addListData(listCommen);
            // Runs after the rows are added, so the list height is worked out with the new data
            // present.
            Global.setListViewHeight(listView);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with TAG and closes any progress dialog left in
        // Global.
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
    }

    /**
     * The title bar's back button finishes the hosting activity.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };


}
