/*
 * Lets a doctor view and change a notice. When the view is created, it fetches the current notice
 * under a progress dialog and fills the input with it. The button is labelled save or update
 * depending on whether a notice already existed. Tapping the button sends the trimmed input, and
 * the beforeHasNotice flag set by the fetch picks the success message. The host activity closes on
 * success. noticeLoaded links the two requests: until a fetch has succeeded, an empty input
 * triggers a new fetch instead of a save.
 */
package com.beltato.client.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.beltato.client.model.ShowBulletin;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.view.MyEditText;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

import java.util.List;

/**
 * 设置_动态_公告
 *
 *
 */
public class EditNoticeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed as the request tag for both requests and given to HttpTaskManager.stop in onDestroy.
     */
    public static final String TAG = EditNoticeFragment.class.getSimpleName();

    private MyEditText et_dynamic_notice; // 公告设置
    private TextView tv_save_dynamic_notice; // 保存公告
    private String beforeDynamicNotice; // 上次的公告内容
    private boolean beforeHasNotice = false; // 以前有没有设置过公共
    private boolean noticeLoaded = false; // 是否已成功获取过公告
    private TitleBar mTitleBar;

    private List<String> reference; // 参考标准

    /**
     * The back arrow finishes the host activity without sending anything.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    private void initView(View v) {
        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.my_dynamic_notice, R.drawable.icon_back, 0, actionBarLeftBtnListener, null,
                getResources().getColor(R.color.titlebar_bg));

        et_dynamic_notice = (MyEditText) v.findViewById(R.id.et_dynamic_notice);
        et_dynamic_notice.getEt_input().setHint(R.string.dynamic_notice_hint);

        tv_save_dynamic_notice = (TextView) v.findViewById(R.id.tv_save_dynamic_notice);
    }

    private void initData() {
        getDynamicNotice();
    }

    private void initListener() {
        tv_save_dynamic_notice.setOnClickListener(this);
    }

    /**
     * 获取内容
     */
    private void getDynamicNotice() {
        // When offline, only a toast is shown and no dialog appears, so noticeLoaded stays false.
        if (!NetworkUtils.isOnline(QdocApplication.getInstance())) {
            ToastUtils.ToastShort(getContext(), R.string.network_unavaible);
        } else {
            // The dialog is indeterminate and cancelable. It is kept in Global so that onDestroy
            // can also reach it through Global.dismissProgressDialog.
            Global.progressDialog = ProgressDialog.show(getActivity(), null, null, true, true);
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            HttpTaskManager.startStringRequest(DataRequestUtils.getDynamicNotice(TAG, token),
                    JsonParserFactory.parseBaseModel(ShowBulletin.class), new IResultReceiver() {
                        @Override
                        public void onReceiveResult(int resultCode, Object resultData) {
                            // Dismissed first, so the dialog closes whatever the outcome.
                            Global.progressDialog.dismiss();
                            if (resultCode == 200) {
                                ShowBulletin bulletin = (ShowBulletin) resultData;
                                if (1 == bulletin.getState()) {
                                    beforeDynamicNotice = bulletin.getBulletin();
                                    reference = bulletin.getReference();
                                    // Set only on state 1. An error reply, a login redirect or a
                                    // network error leaves saving of empty text blocked.
                                    noticeLoaded = true;
                                    // A null or empty notice counts as none. For example, ""
                                    // leaves the box empty with the save label, while "Closed
                                    // Monday" fills the box and switches the label to update.
                                    if (TextUtils.isEmpty(beforeDynamicNotice)) {
                                        beforeHasNotice = false;
                                        et_dynamic_notice.getEt_input().setText("");
                                        tv_save_dynamic_notice.setText(R.string.save);
                                    } else {
                                        beforeHasNotice = true;
                                        et_dynamic_notice.getEt_input().setText(beforeDynamicNotice);
                                        tv_save_dynamic_notice.setText(R.string.update_dynamic_notice);
                                    }
                                } else if (-1 == bulletin.getState()) {
                                    LoginActivity.startActivity(getActivity());
                                } else {
                                    // For any other state, the server's own error message is shown
                                    // as a toast.
                                    ToastUtils.ToastShort(getContext(), bulletin.getErrorMsg());
                                }
                            } else {
                                ToastUtils.ToastShort(getContext(), R.string.network_error);
                            }
                        }
                    });
        }
    }

    /**
     * 保存或者更新公告
     */
    private void saveOrupdateNotice() {
        if (!NetworkUtils.isOnline(QdocApplication.getInstance())) {
            ToastUtils.ToastShort(getContext(), R.string.network_unavaible);
        } else {
            String token = PersonalConfig.getString("EXTRA_TOKEN");
            // The text is trimmed before sending. Empty text is only sent once the current notice was fetched.
            String bulletin = et_dynamic_notice.getEt_input().getText().toString().trim();
            // For example, if the first fetch failed and the user taps save with a blank box, the
            // fetch is retried and nothing is sent. Non-empty text is sent even before any fetch
            // succeeded.
            if (!noticeLoaded && TextUtils.isEmpty(bulletin)) {
                getDynamicNotice();
                return;
            }
            HttpTaskManager.startStringRequest(DataRequestUtils.saveOrUpdateNotice(TAG, token, bulletin),
                    JsonParserFactory.parseBaseModel(BaseModel.class), new IResultReceiver() {
                        @Override
                        public void onReceiveResult(int resultCode, Object resultData) {
                            if (resultCode == 200) {
                                BaseModel baseModel = (BaseModel) resultData;
                                if (1 == baseModel.getState()) {
                                    // beforeHasNotice comes from the last successful fetch and
                                    // only picks the message. The same request is sent either way.
                                    if (beforeHasNotice) {
                                        ToastUtils.ToastShort(getContext(), R.string.update_success);
                                    } else {
                                        ToastUtils.ToastShort(getContext(), R.string.save_clinic_time_success);
                                    }
                                    // The reply can arrive after the fragment has detached, when
                                    // getActivity returns null.
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                } else if (-1 == baseModel.getState()) {
                                    LoginActivity.startActivity(getActivity());
                                } else {
                                    ToastUtils.ToastShort(getContext(), baseModel.getErrorMsg());
                                }
                            } else {
                                ToastUtils.ToastShort(getContext(), R.string.network_error);
                            }
                        }
                    });
        }
    }

    @Override
    public String getReqestTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpTaskManager.stop(TAG);
        // Also closes a fetch dialog still showing because the fragment was destroyed before the
        // reply arrived.
        Global.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_dynamic_notice:
                saveOrupdateNotice();
                break;

            default:
                break;
        }
    }
}
