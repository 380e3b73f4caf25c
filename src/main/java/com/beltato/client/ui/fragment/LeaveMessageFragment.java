/*
 * Shows one consultation's leave-message screen in one of two modes, chosen from the consult model
 * passed in the arguments: a form for sending a message, or a read-only view of a message already
 * left. onViewCreated reads the arguments, binds the views, picks the mode and wires the send
 * button, in that order, because choosing the mode needs both the parsed status and the bound
 * views. Sending and loading each go through HttpTaskManager tagged with TAG. Each request keeps
 * its progress dialog in the shared Global.progressDialog field, and the reply callback closes it.
 * A successful send returns RESULT_OK with status 1 to the calling activity and finishes it.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ConsultDtoModel;
import com.beltato.client.model.LeaveMessageDataModel;
import com.beltato.client.system.ImageLoaderHelper;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.view.CircularImage;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtils;

/**
 * 留言的一些展示和功能实现
 *
 */
public class LeaveMessageFragment extends BaseFragment implements OnClickListener{

    public static final String TAG = LeaveMessageFragment.class.getSimpleName();
    private TextView tv_send,tv_leave_message;
    private MyEditText met_input_leave_message;
    private LinearLayout lly_send_leave_message;
    private RelativeLayout rly_check_leave_message;
    private ConsultDtoModel mConsultDto;
    private String mHeadImage;
    /**
     * 0 selects the send form and 1 the read-only view; any other value leaves both panels and the
     * title as the layout defines them.
     */
    private int leaveMessageStatus;
    /**
     * Sent with both requests; Bundle.getLong yields 0 when the key is absent.
     */
    private long consultID;
    private TitleBar titlebar;
    private CircularImage icon_userheadurl_list;

    public static LeaveMessageFragment newInstance(Bundle bundle) {
        LeaveMessageFragment homepageFragment = new LeaveMessageFragment();
        homepageFragment.setArguments(bundle);
        return homepageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseIntent();
        initView(view);
        initParams();
        initListener();
    }

    private void parseIntent() {
        // Requires arguments to have been set, as newInstance does with the bundle it is given.
        mConsultDto = (ConsultDtoModel) getArguments().getSerializable("extra_consult_model");
        consultID = getArguments().getLong("EXTRA_CONSULT_ID");

        // With no model the toast is the only signal: leaveMessageStatus keeps its default 0, so
        // initParams still shows the send form.
        if (mConsultDto == null) {
            ToastUtils.ToastLong(getActivity(), R.string.server_exception);
            return;
        } else {
            //获取头像地址
            mHeadImage = mConsultDto.getHeadImage();
            //获取留言状态
            leaveMessageStatus = mConsultDto.getLeaveMessageStatus();

        }

    }

    private void initParams() {
        //判断留言状态：0待留言，可以进行留言
        if(leaveMessageStatus == 0){
            lly_send_leave_message.setVisibility(View.VISIBLE);
            rly_check_leave_message.setVisibility(View.GONE);
            titlebar.setTitleInfo(R.string.str_send_advice,R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
            //1：已留言，展示留言内容
        }else if(leaveMessageStatus == 1){
            lly_send_leave_message.setVisibility(View.GONE);
            rly_check_leave_message.setVisibility(View.VISIBLE);
            titlebar.setTitleInfo(R.string.str_check_advice,R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
            // Only the read-only mode loads anything from the server; the message text and avatar
            // are filled in when the reply arrives.
            startShowLeaveMessageRequest(consultID);
        }

    }

    private void initView(View view) {
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        met_input_leave_message = (MyEditText) view.findViewById(R.id.met_input_leave_message);
        // The hint goes on the inner edit text of the custom input view, which is also the field
        // the send request reads from.
        met_input_leave_message.getEt_input().setHint(R.string.input_advice);
        lly_send_leave_message = (LinearLayout) view.findViewById(R.id.lly_send_leave_message);
        rly_check_leave_message = (RelativeLayout) view.findViewById(R.id.rly_check_leave_message);
        tv_leave_message = (TextView) view.findViewById(R.id.tv_leave_message);
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        icon_userheadurl_list = (CircularImage) view.findViewById(R.id.icon_userheadurl_list);
    }

    private void initListener() {
        tv_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the consultID read in parseIntent; the text is checked inside the request
                // method.
                startSaveLeaveMessageRequest(consultID);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending requests started with TAG when the fragment goes away, and closes the
        // progress dialog this screen opened, since its callback will no longer run.
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Created with the instance, so it already exists when initParams hands it to the title bar;
     * it finishes the host activity without setting a result.
     */
    OnClickListener actionBarLeftBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getActivity().finish();

        }
    };



    @Override
    public String getReqestTag() {
        // Returns null; the requests here carry TAG directly, which onDestroy uses to stop them.
        return null;
    }

    /**
     * 保存留言数据
     */
    public void startSaveLeaveMessageRequest(long consultID) {

        String content = met_input_leave_message.getEt_input().getText().toString();
        // Empty input stops here with a toast reusing the hint text, before any dialog is shown or
        // request sent.
        if(StringUtils.isEmpty(content)){
            ToastUtils.ToastLong(getActivity(), R.string.input_advice);
            return;
        }
        String token = PersonalConfig.getString("EXTRA_TOKEN");

        // Stored in the shared Global field so the reply callback and onDestroy can close it; the
        // dialog is indeterminate and cancelable.
        com.beltato.client.helper.Global.progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.load_data), true, true);
        HttpTaskManager.startStringRequest(DataRequestUtils.getSaveLeaveMessage(TAG,token, consultID,content),
                JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        com.beltato.client.helper.Global.progressDialog.dismiss();
                        // Non-200 results carry either nothing, shown as a network error, or a
                        // message string that is shown as is.
                        if (resultCode == 200) {
                            BaseModel dataModel = (BaseModel) resultData;
                            // State 1 is success, -1 sends the user to the login screen, and any
                            // other state shows the server's error message.
                            if (dataModel.getState() == 1) {
                                ToastUtils.ToastLong(getActivity(), R.string.send_advice_success);
                                Intent intent = new Intent();
                                // The caller reads extra_leave_message_status from this result; 1
                                // matches the value initParams treats as already left.
                                intent.putExtra("extra_leave_message_status",  1);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else if (dataModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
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
     * 获取保存留言数据
     */
    public void startShowLeaveMessageRequest(long consultID) {

        String token = PersonalConfig.getString("EXTRA_TOKEN");

        com.beltato.client.helper.Global.progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.load_data), true, true);
        // Parses into LeaveMessageDataModel rather than the plain BaseModel used for saving, so
        // getContent is available.
        HttpTaskManager.startStringRequest(DataRequestUtils.getShowLeaveMessage(TAG,token, consultID),
                JsonParserFactory.parseBaseModel(LeaveMessageDataModel.class), new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        com.beltato.client.helper.Global.progressDialog.dismiss();
                        if (resultCode == 200) {
                            LeaveMessageDataModel dataModel = (LeaveMessageDataModel) resultData;
                            // Only state 1 fills the view; -1 opens login, and any other state
                            // leaves the panel empty with no message.
                            if (dataModel.getState() == 1) {
                                tv_leave_message.setText(dataModel.getContent());
                                // The avatar URL comes from the consult model, not from this
                                // reply, with bank_owener_default_header passed as the fallback
                                // drawable.
                                ImageLoaderHelper.getInstance(getActivity()).displayImage(mHeadImage,
                                        icon_userheadurl_list, R.drawable.bank_owener_default_header);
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

}
