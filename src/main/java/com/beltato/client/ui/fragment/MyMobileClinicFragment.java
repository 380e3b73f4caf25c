/*
 * Shows a doctor's profile text and weekly clinic schedule in one list. A header view holds the
 * resume block and the schedule controls. The doctor model is passed through newInstance into a
 * static field that onClick and onActivityResult share and update. Each onResume fetches the
 * schedule over HTTP and converts every entry into morning and afternoon strings for
 * ClinicTimeAdapter. Two header buttons open the resume editor, whose result is written back into
 * the view and the shared model, or the schedule settings screen.
 */
package com.beltato.client.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ClinicTimeDtoModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.OutpatientTimeSettingDto;
import com.beltato.client.model.OutpatientTimeSettingModel;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.EditMyResumeActivity;
import com.beltato.client.ui.adapter.ClinicTimeAdapter;
import com.beltato.client.util.AttachUtil;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyMobileClinicFragment extends BaseFragment implements android.view.View.OnClickListener {
    public static final String TAG = MyMobileClinicFragment.class.getSimpleName();
    private ClinicTimeAdapter adapter;
    private LinearLayout header;
    private TextView tv_clinic_time_operation;
    private TextView tv_no_clinic_time;
    private ListView lv_clinic_time;
    /**
     * Static, so every instance of this fragment reads and writes the same doctor, namely the one
     * from the latest newInstance call or the last edit.
     */
    private static DoctorModel doctorDto;
    private TextView tv_doctor_resume_operation;
    private EditText et_doctor_resume;
    private LinearLayout ll_resume_content_layout;

    /**
     * Requires non-null args. The doctor is copied into the static field here as well as being
     * kept in the fragment arguments.
     */
    public static MyMobileClinicFragment newInstance(Bundle args) {
        MyMobileClinicFragment fragment = new MyMobileClinicFragment();
        doctorDto = (DoctorModel) args.getSerializable("EXTRA_DOCTOR_INFO");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_mobile_clinic, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    /**
     * The header is inflated without a parent and attached here, before initData sets the adapter.
     * On platform versions before API 19, calling addHeaderView after setAdapter throws.
     */
    protected void initView(View view) {
        header = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.clinic_time_header_view, null);
        tv_doctor_resume_operation = (TextView) header.findViewById(R.id.tv_doctor_resume_operation);
        et_doctor_resume = (EditText) header.findViewById(R.id.et_doctor_resume);
        ll_resume_content_layout = (LinearLayout) header.findViewById(R.id.ll_resume_content_layout);
        tv_clinic_time_operation = (TextView) header.findViewById(R.id.tv_clinic_time_operation);
        tv_no_clinic_time = (TextView) header.findViewById(R.id.tv_no_clinic_time);

        lv_clinic_time = (ListView) view.findViewById(R.id.lv_clinic_time);
        lv_clinic_time.addHeaderView(header);
    }

    /**
     * The adapter starts with no data and is filled later by getClinicTime. The professional field
     * is prefixed with a localized label and a full-width colon. It stays empty when the doctor
     * has no profession, so handleDoctorResume can tell the cases apart.
     */
    private void initData() {
        adapter = new ClinicTimeAdapter(getActivity(), null);
        lv_clinic_time.setAdapter(adapter);
        if (doctorDto != null) {
            String resume = TextUtils.isEmpty(doctorDto.getIntroduction()) ? "" : doctorDto.getIntroduction();
            String description = TextUtils.isEmpty(doctorDto.getProfessional()) ? "" : getString(R.string.professional_field) + "：" + doctorDto.getProfessional();
            handleDoctorResume(resume,description);
        }
    }

    /**
     * Hides the resume block only when both parts are empty. Otherwise it shows whichever part is
     * present, or both joined by a blank line. For example, resume "A" and description "Label：B"
     * give "A\n\nLabel：B".
     */
    private void handleDoctorResume(String resume,String description) {
        if (TextUtils.isEmpty(resume) && TextUtils.isEmpty(description)) {
            et_doctor_resume.setText("");
            ll_resume_content_layout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(resume) && TextUtils.isEmpty(description)) {
            ll_resume_content_layout.setVisibility(View.VISIBLE);
            et_doctor_resume.setText(resume);
        } else if (TextUtils.isEmpty(resume) && !TextUtils.isEmpty(description)) {
            ll_resume_content_layout.setVisibility(View.VISIBLE);
            et_doctor_resume.setText(description);
        } else {
            ll_resume_content_layout.setVisibility(View.VISIBLE);
            et_doctor_resume.setText(resume + "\n\n" + description);
        }
    }

    protected void initListener() {
        tv_doctor_resume_operation.setOnClickListener(this);
        tv_clinic_time_operation.setOnClickListener(this);
        // Every scroll callback posts the boolean from AttachUtil.isAdapterViewAttach on the
        // default EventBus, so subscribers elsewhere receive it on each scroll frame, not only on
        // state changes.
        lv_clinic_time.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with TAG, the tag getClinicTime passes to
        // DataRequestUtils.
        HttpTaskManager.stop(TAG);
    }

    public ArrayList<String> addHeader() {
        ArrayList<String> items = new ArrayList<String>();
        String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (String week : weeks) {
            items.add(week);
        }
        return items;
    }

    /**
     * 获取门诊时间
     */
    private void getClinicTime() {
        // Takes the token stored under EXTRA_TOKEN in PersonalConfig. The request is tagged with
        // TAG so onDestroy can stop it.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getClinicTime(TAG, token),
                JsonParserFactory.parseBaseModel(OutpatientTimeSettingModel.class), new IResultReceiver() {
            @Override
            public void onReceiveResult(int resultCode, Object resultData) {
                if (resultCode == 200) {
                    OutpatientTimeSettingModel outpatientTimeSettingModel = (OutpatientTimeSettingModel) resultData;
                    // Drops the response unless the HTTP code is 200 and the model reports state
                    // 1. In that case the list and the empty notice are left as they were.
                    if (outpatientTimeSettingModel == null || outpatientTimeSettingModel.getState() != 1) {
                        return;
                    }
                    ArrayList<ClinicTimeDtoModel> list = null;
                    if (outpatientTimeSettingModel.getOutpatSettings() != null && outpatientTimeSettingModel.getOutpatSettings().size() > 0) {
                        list = getClinicTimes(outpatientTimeSettingModel.getOutpatSettings());
                        tv_no_clinic_time.setVisibility(View.GONE);
                        adapter.addListData(list);
                    } else {
                        tv_no_clinic_time.setVisibility(View.VISIBLE);
                        adapter.addListData(list);
                    }
                }
            }
        });
    }

    /**
     * 把每条门诊时间的前两位移到末尾,再拆分上下午
     */
    public ArrayList<ClinicTimeDtoModel> getClinicTimes(List<OutpatientTimeSettingDto> sourceOutPatientTime) {
        // The list is new and empty, so the guard below always holds and the loop visits every
        // source entry in order.
        ArrayList<ClinicTimeDtoModel> list = new ArrayList<ClinicTimeDtoModel>();
        /*不为空*/
        if (list != null && list.size() <= 0) {
            for (int index = 0; index < sourceOutPatientTime.size(); index++) {
                String outpatientTime = sourceOutPatientTime.get(index).getOutpatientTime();
                // Needs a non-null time string of at least two characters, or substring throws.
                // The first two characters are rotated to the end, so "ABCDEF" becomes "CDEFAB".
                String outpatientTimeTemp = outpatientTime.substring(2);
                StringBuffer sb = new StringBuffer();
                sb.append(outpatientTimeTemp).append(outpatientTime.substring(0, 2));//前两位移到末尾

                // Each rotated string is split into morning and afternoon values along with that
                // entry's address. The result list keeps the same length and order as the source.
                ClinicTimeDtoModel clinicTimeDto = getDistinguishAMOrPM(sb.toString(), sourceOutPatientTime.get(index).getOutpatientAddress());
                list.add(clinicTimeDto);
            }
        }
        return list;
    }

    /**
     * 区分出相同时间中的上下午值班
     */
    public ClinicTimeDtoModel getDistinguishAMOrPM(String sourceClinicTime, String outpatientAddress) {
        // When either argument is empty, the returned model has no fields set.
        ClinicTimeDtoModel dto = new ClinicTimeDtoModel();
        if (!StringUtils.isEmpty(sourceClinicTime) && !StringUtils.isEmpty(outpatientAddress)) {
            StringBuffer sbAM = new StringBuffer();
            StringBuffer sbPM = new StringBuffer();
            // Characters at even indexes go to the morning string and odd indexes to the afternoon
            // string. For example, "CDEFAB" gives am "CEA" and pm "DFB".
            for (int i = 0; i < sourceClinicTime.length(); i++) {
                String s = String.valueOf(sourceClinicTime.charAt(i));//上午,下午 值班
                if (i % 2 == 0) {
                    sbAM.append(s);
                } else {
                    sbPM.append(s);
                }
            }
            dto.setAm(sbAM.toString());
            dto.setPm(sbPM.toString());
            dto.setOutpatientAddress(outpatientAddress);
            return dto;
        }
        return dto;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doctor_resume_operation:
                Intent intent = new Intent(getContext(), EditMyResumeActivity.class);
                // A blank DoctorModel is created when none was supplied. The editor then receives
                // null extras, and the edit result later lands in this shared object.
                if (doctorDto == null) {
                    doctorDto = new DoctorModel();
                }
                intent.putExtra("extra_doctor_resume", doctorDto.getIntroduction());
                intent.putExtra("extra_doctor_profesional", doctorDto.getProfessional());
                // Request code 27 must match the case in onActivityResult, or the edited resume is
                // never applied.
                startActivityForResult(intent, 27);
                break;
            case R.id.tv_clinic_time_operation:
                // Passes the shared doctor model as it is, which may be null if no doctor was ever
                // supplied.
                ClinicTimeSetActivity.startActivity(getContext(), doctorDto);
                break;
        }
    }

    @Override
    public String getReqestTag() {
        // Returns null, unlike the TAG used for the schedule request and its cancellation.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching here reloads the schedule each time the fragment resumes, including on return
        // from ClinicTimeSetActivity.
        getClinicTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 27:
                    // Reads the extras back under the same keys onClick sent. The description is
                    // rebuilt exactly as in initData so the display stays consistent.
                    String newDoctorResume = data.getStringExtra("extra_doctor_resume");
                    String newDoctorProfesion = data.getStringExtra("extra_doctor_profesional");
                    String description = TextUtils.isEmpty(newDoctorProfesion) ? "" : getString(R.string.professional_field)+"：" + newDoctorProfesion;
                    handleDoctorResume(newDoctorResume,description);
                    // doctorDto may be null here if the fragment was recreated without a doctor.
                    if (doctorDto == null) {
                        doctorDto = new DoctorModel();
                    }
                    // The static model is updated so that a later edit or the schedule screen
                    // starts from the new values.
                    doctorDto.setIntroduction(newDoctorResume);
                    doctorDto.setProfessional(newDoctorProfesion);
                    break;
            }
        }
    }

    /**
     * 拦截所有链接跳转
     */
    class DirectWebViewClient extends WebViewClient {
        /**
         * Returning true tells the WebView that the host handled the URL, so the WebView loads no
         * link target itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

}
