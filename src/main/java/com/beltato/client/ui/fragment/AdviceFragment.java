/*
 * Loads a consultation's treatment advice from the server into an editable field, lets the user
 * send it as official advice, saves it as a draft on back navigation, and offers cancelling the
 * consultation from a link in the hint text. Setup runs in onViewCreated: views are bound,
 * arguments are read, which may lock editing, and the load request starts. Its response fills
 * mConsultTreatmentModel and isSendAdvice, which later drive the exit, save and change-check
 * logic. Outcomes go back to the host activity through setResult with code 1 (advice saved) or 2
 * (consultation cancelled). Every request carries TAG, which onDestroy passes to
 * HttpTaskManager.stop.
 */
package com.beltato.client.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.ConsultTreatmentModel;
import com.beltato.client.model.TreateModel;
import com.beltato.client.ui.AdviceAndLeaveMessgeActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.StringUtils;
import com.beltato.client.util.ToastUtil;
import com.beltato.client.util.ToastUtils;

/**
 * 编辑诊疗意见
 */
public class AdviceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the request tag for every HTTP call here, so onDestroy can stop them all with one
     * HttpTaskManager.stop(TAG) call.
     */
    public static final String TAG = AdviceFragment.class.getSimpleName();
    // 草稿
    public static final int TREATMENT_DRAFT = 0;
    // 正式
    public static final int TREATMENT_OFFICIAL = 1;

    /**
     * Set in initView by casting the host activity, so hosting this fragment in any other activity
     * type throws ClassCastException; used to finish the activity from the discard button of the
     * save dialog.
     */
    public AdviceAndLeaveMessgeActivity act;

    /**
     * Becomes true once the loaded treatment status equals TREATMENT_OFFICIAL; it decides whether
     * leaving saves a draft or asks about unsent edits, and which success toast is shown.
     */
    private boolean isSendAdvice = false;
    private TextView tv_hint_title;
    /**
     * Composite input widget; the actual text lives in its inner view returned by getEt_input().
     */
    private MyEditText met_input_consult_advice;
    private TextView tv_update_advice;
    // 保存成功的结果码
    public static final int RESULT_CODE_SAVE_ADVICE_SUCCESS = 1;
    /**
     * Set on the activity, with no data intent, after the server confirms the consultation was
     * revoked.
     */
    public static final int RESULT_CODE_CANCEL_CONSULT_SUCCESS = 2;
    /**
     * Exposes the input widget; the setter below only replaces this field, not the view shown in
     * the layout.
     */
    public MyEditText getEt_cure_advice() {
        return met_input_consult_advice;
    }

    public void setEt_cure_advice(MyEditText et_cure_advice) {
        this.met_input_consult_advice = et_cure_advice;
    }

    /**
     * Static reference updated in initView to the fragment whose view was created most recently.
     */
    public static AdviceFragment instance;

    private TitleBar titlebar;
    /**
     * Static, so all instances share one value; each initParams call overwrites it from the
     * arguments.
     */
    private static long consultId;
    private ConsultTreatmentModel mConsultTreatmentModel;
    /**
     * Text handed in by the caller; when non-empty it takes precedence over the server's text in
     * setShowView.
     */
    private String copyConsultStr;
    /**
     * Any nonzero value makes the screen read-only.
     */
    private int consultStateDetail;
    private TextView tv_hint_content;

    /**
     * The bundle must carry the keys read in initParams; a missing key falls back to the Bundle
     * default (0 or null).
     */
    public static AdviceFragment newInstance(Bundle bundle) {
        AdviceFragment fragment = new AdviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advice, container, false);
        return view;
    }

    /**
     * initView must run before initParams, because initParams touches the bound views and starts
     * the load request that fills them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParams();
        initListener();
    }

    private void initParams(){
        // Missing keys give 0, 0 and null, so a bundle without a state key leaves the advice
        // editable.
        consultId = getArguments().getLong("EXTRA_CONSULT_ID");
        consultStateDetail = getArguments().getInt("EXTRA_CONSULT_STATE");
        copyConsultStr = getArguments().getString("extra_consult_advice_content_key");
        // A nonzero state disables the input and hides the send button and both hint views; the
        // advice is still loaded below for display.
        if(consultStateDetail != 0){
            met_input_consult_advice.setEnabled(false);
            tv_update_advice.setVisibility(View.GONE);
            tv_hint_title.setVisibility(View.GONE);
            tv_hint_content.setVisibility(View.GONE);
        }
        SpannableString ss = new SpannableString(getActivity().getString(R.string.consult_advice_hint));
        // Makes characters 16 up to but not including 22 (six characters) of the hint clickable;
        // the string resource must be at least 22 characters long or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline so only the colour span below marks the
                // clickable text.
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {

                cancelConsult();

            }
        }, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours exactly the same 16–22 range as the clickable span.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_2482c0)), 16, 22,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_hint_content.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_hint_content.setMovementMethod(LinkMovementMethod.getInstance());

        startShowCureAdviceReuqest();
    }

    private void initView(View view){
        instance = this;
        act = (AdviceAndLeaveMessgeActivity) getActivity();
        tv_update_advice = (TextView) view.findViewById(R.id.tv_update_advice);
        tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        tv_hint_content = (TextView) view.findViewById(R.id.tv_hint_content);
        met_input_consult_advice = (MyEditText) view.findViewById(R.id.met_input_consult_advice);
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        // The title bar's left back icon runs exitAdvice through actionBarLeftBtnListener.
        titlebar.setTitleInfo(R.string.consult_detail_title, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
    }

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitAdvice();
        }
    };
    /**
     * Advice not yet official: try a draft save, which finishes the activity either at once
     * (nothing new) or once the request returns. Already official and text differs from the
     * server's: ask before leaving. Otherwise finish directly.
     */
    private void exitAdvice(){
        if (!isSendAdvice) {
            this.startSaveCureAdviceReuqest(AdviceFragment.TREATMENT_DRAFT);
        } else {
            if (this.isModifyText()) {
                saveCureAdviceDlg();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        }
    }
    /**
     * 显示诊疗意见
     */
    private void startShowCureAdviceReuqest() {
        // 进行传递的参数
        String paramToken = PersonalConfig.getString("EXTRA_TOKEN");

        // Cancelable progress dialog kept in a shared static field; it is dismissed first thing in
        // the callback, and again in onDestroy if still showing.
        Global.progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.load_data), true, true);

        // 请求参数
        HttpTaskManager.startStringRequest(DataRequestUtils.getTreatmentRequestParam(TAG, paramToken,consultId),
                JsonParserFactory.parseBaseModel(ConsultTreatmentModel.class),
                new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        Global.progressDialog.dismiss();
                        // Code 200 means a parsed model arrived; its own state then splits into 1
                        // (show data), -1 (send the user to login) and anything else (toast the
                        // server's error message).
                        if (resultCode == 200) {
                            mConsultTreatmentModel = (ConsultTreatmentModel) resultData;
                            if (mConsultTreatmentModel.getState() == 1) {
                                setShowView();
                            } else if (mConsultTreatmentModel.getState() == -1) {
                                LoginActivity.startActivity(getActivity());
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), mConsultTreatmentModel.getErrorMsg());
                            }

                        } else {
                            // On a non-200 code, resultData is either null, shown as a network
                            // error, or a message string.
                            if (resultData == null) {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), (String) resultData);
                            }
                        }
                    }
                });
    }

    /**
     * Text precedence: caller-supplied copy, then diagnosis joined with advice, then advice alone.
     * Example: diagnosis "A" and advice "B" give "A\nB"; diagnosis "A" with empty advice gives
     * "A".
     */
    private void setShowView() {
        if (mConsultTreatmentModel.getTreatmentDto() != null) {
            String showCureAdvice = mConsultTreatmentModel.getTreatmentDto().getCureAdvise();
            String diagnosis = mConsultTreatmentModel.getTreatmentDto().getDiagnosis();
            if(!StringUtils.isEmpty(copyConsultStr)){
                met_input_consult_advice.getEt_input().setText(copyConsultStr);
            }else if(!StringUtils.isEmpty(diagnosis)){
                met_input_consult_advice.getEt_input().setText(StringUtils.isEmpty(showCureAdvice) ? diagnosis : diagnosis + "\n" + showCureAdvice);
            }else{
                met_input_consult_advice.getEt_input().setText(showCureAdvice);
            }
            if (mConsultTreatmentModel.getTreatmentDto() != null
                    && mConsultTreatmentModel.getTreatmentDto().getTreatmentStatus() == TREATMENT_OFFICIAL) {
                isSendAdvice = true;
                // isAdded guards getResources(), which needs the fragment attached to its activity
                // when the response arrives.
                if(isAdded()){
                    tv_update_advice.setText(getResources().getString(R.string.update_advice));
                }
            } else {
                isSendAdvice = false;
                if(isAdded()){
                    tv_update_advice.setText(getResources().getString(R.string.send_advice));
                }

            }
        }

    }



    /**
     * 保存诊疗意见
     **/
    private void startSaveCureAdviceReuqest(final int status) {
        // Trimmed, so trailing spaces or newlines alone never count as a change.
        final String cureAdvice = met_input_consult_advice.getEt_input().getText().toString().trim();

        // Stays "" if the load has not finished, so any non-empty input then counts as new text.
        String showCureAdvice = "";
        if (mConsultTreatmentModel != null && mConsultTreatmentModel.getTreatmentDto() != null) {
            showCureAdvice = mConsultTreatmentModel.getTreatmentDto().getCureAdvise();
        }

        // A draft with empty or unchanged text sends nothing and just closes the screen. Example:
        // server advice "B" and input "B " trims to "B", which matches, so the activity finishes.
        if (status == TREATMENT_DRAFT) {
            if (StringUtils.isEmpty(cureAdvice) || cureAdvice.equals(showCureAdvice)) {
                if (getActivity()!=null) {
                    getActivity().finish();
                }
                return;
            }
        } else {
            // Sending officially requires some text; an empty field only shows a prompt toast and
            // stays on screen.
            if(StringUtils.isEmpty(cureAdvice)){
                ToastUtils.ToastShort(getActivity(), R.string.input_cure_advice);
                return;
            }
            if (StringUtils.isEmpty(cureAdvice) || cureAdvice.equals(showCureAdvice)) {
                ToastUtil.show(getContext(), R.string.no_change_advice);
                return;
            }

        }


        // 进行传递的参数
        String paramToken = PersonalConfig.getString("EXTRA_TOKEN");
        // 请求参数
        HttpTaskManager.startStringRequest(DataRequestUtils.saveTreatmentRequestParam(TAG, paramToken, consultId, status, cureAdvice, "",""),
                JsonParserFactory.parseBaseModel(TreateModel.class),
                new IResultReceiver() {

                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // For drafts the response is not inspected; the activity finishes whatever
                        // the outcome.
                        if (status == TREATMENT_DRAFT) {
                            if (getActivity()!=null) {
                                getActivity().finish();
                            }
                            return;
                        }
                        if (resultCode == 200) {
                            TreateModel dataModel = (TreateModel) resultData;
                            // The toast text depends on isSendAdvice: a first send versus a
                            // replacement of advice already sent.
                            if (dataModel.getState() == 1) {
                                if (isSendAdvice) {
                                    ToastUtils.ToastShort(getActivity().getApplicationContext(), "新的咨询建议发送成功");
                                } else {
                                    ToastUtils.ToastShort(getActivity().getApplicationContext(), "咨询建议已发出，本次咨询将会在5小时后自动关闭");
                                }
                                // The host activity receives the sent text and the server's
                                // creation time with result code 1.
                                Intent intent = new Intent();
                                intent.putExtra("extra_consult_advice", cureAdvice);
                                intent.putExtra("extra_consult_advice_create_time", dataModel.getCreateTime());
                                getActivity().setResult(RESULT_CODE_SAVE_ADVICE_SUCCESS, intent);
                                getActivity().finish();
                            } else if (dataModel.getState() == -1) {
                                if (getActivity()!=null) {
                                    LoginActivity.startActivity(getActivity());
                                }
                            }

                        } else {
                            if (resultData == null) {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getActivity().getApplicationContext(), (String) resultData);
                            }
                        }
                    }
                });
    }



    /**
     * Only the send or update button gets a listener; the cancel link is wired through its span in
     * initParams.
     */
    protected void initListener() {
        tv_update_advice.setOnClickListener(this);
    }



    /**
     * Returns null; requests here are tagged with TAG instead.
     */
    @Override
    public String getReqestTag() {
        return null;
    }

    /**
     * The send button always saves with official status, going through the empty and unchanged
     * checks first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_update_advice:
                startSaveCureAdviceReuqest(TREATMENT_OFFICIAL);
                break;

            default:
                break;
        }
    }

    /**
     * Shown when leaving with edited official advice. Button type 1 discards the edits and
     * finishes the activity; type 2 starts an official save, which finishes the activity only on
     * success.
     */
    public void saveCureAdviceDlg() {

        String content = getString(R.string.dialog_update_advice_text);
        String title = this.getString(R.string.dialog_hint_title);
        String btnLeftText = this.getString(R.string.dialog_no_modify);
        String btnRightText = this.getString(R.string.str_dialog_ok);
        new HintDlg(getActivity(), content, title, btnLeftText, btnRightText, new HintDlg.OnDialogclickListener() {
            @Override
            public void onButtonClick(int type, Dialog dialog) {
                switch (type) {
                    case 1:// 取消
                        dialog.dismiss();
                        act.finish();

                        break;
                    case 2:// 确认
                        startSaveCureAdviceReuqest(AdviceFragment.TREATMENT_OFFICIAL);
                        dialog.dismiss();
                        break;
                }
            }
        }, R.layout.print_card_dialog).show();

    }


    /**
     * True only when loaded advice exists and its trimmed form differs from the trimmed input;
     * false if nothing was loaded or the advice is null. Example: server " B" with input "B" gives
     * false.
     */
    public boolean isModifyText() {
        boolean flag = false;
        if (this.mConsultTreatmentModel != null) {
            if (this.mConsultTreatmentModel.getTreatmentDto() != null) {

                if (mConsultTreatmentModel.getTreatmentDto().getCureAdvise() != null) {
                    String cureAdvise = mConsultTreatmentModel.getTreatmentDto().getCureAdvise().trim();
                    String etCureAdvice = met_input_consult_advice.getEt_input().getText().toString().trim();

                    if (!cureAdvise.equals(etCureAdvice)) {
                        flag = true;
                    }
                }
            }

        }
        return flag;
    }
    /**
     * Asks for confirmation before revoking; only button type 2 sends the request.
     */
    public void cancelConsult() {

        String content = getString(R.string.dialog_cancel_order_text);
        String title = this.getString(R.string.dialog_hint_title);
        String btnConfirmText = this.getString(R.string.str_dialog_ok);
        String btnCancelText = this.getString(R.string.str_dialog_cancel);

        new HintDlg(getActivity(), content, title, btnCancelText, btnConfirmText, new HintDlg.OnDialogclickListener() {
            @Override
            public void onButtonClick(int type, Dialog dialog) {
                switch (type) {
                    case 1:// 取消
                        dialog.dismiss();
                        break;
                    case 2:// 确认
                        startRevocationConsultRequest();
                        dialog.dismiss();
                        break;
                }
            }
        }, R.layout.dialog_hint).show();
    }
    /**
     * Sends the consultation id as a string; on state 1 it toasts, sets result code 2 and finishes
     * the activity, and on -1 it opens the login screen.
     */
    public void startRevocationConsultRequest() {
        // 进行传递的参数
        String paramToken = PersonalConfig.getString("EXTRA_TOKEN");

        HttpTaskManager.startStringRequest(DataRequestUtils.getRevocationConsultRequestParam(TAG, paramToken,
                String.valueOf(consultId)), JsonParserFactory.parseBaseModel(BaseModel.class),
                new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Exceptions thrown while handling the response, for example when the
                        // fragment has lost its activity, are caught and dropped here.
                        try {
                            if (resultCode == 200) {
                                BaseModel dataModel = (BaseModel) resultData;
                                if (dataModel.getState() == 1) {
                                    ToastUtils.ToastShort(getActivity(),getResources().getString(R.string.order_cancel_success));
                                    getActivity().setResult(RESULT_CODE_CANCEL_CONSULT_SUCCESS);
                                    getActivity().finish();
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
                        } catch (Exception e) {
                        }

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

        // Asks HttpTaskManager to stop the requests tagged TAG and closes the shared progress
        // dialog if it is still showing.
        HttpTaskManager.stop(TAG);
        Global.dismissProgressDialog();
    }
}
