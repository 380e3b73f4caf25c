/*
 * Fetches one benefit amount from the server and shows it on a balance screen. Views are built in
 * onViewCreated, but no request runs until a caller invokes startHttpRequest with a type. That
 * type is kept in mType and read again when the response arrives, and it picks which of two
 * amounts is written into the totalmoney view. Every request is tagged with TAG, the same tag that
 * onDestroy stops and that getReqestTag reports.
 */
package com.beltato.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.GainDtoDataModel;
import com.beltato.client.model.GainDtoModel;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class MyBenefitBalanceFragment extends BaseFragment {
    
    /**
     * Used as the log tag and as the tag each HTTP request of this fragment is started with.
     */
    public static final String TAG = MyBenefitBalanceFragment.class.getSimpleName();
    
    private TitleBar mTitleBar;
    private TextView totalmoney;
    private TextView pickmoney;
    
    /**
     * Set by startHttpRequest: 0 selects the total finance amount, and any other value selects the
     * buffer finance amount.
     */
    private int mType;
    
    /**
     * The bundle goes through setArguments, so Android can hand the same arguments back when it
     * recreates the fragment.
     */
    public static MyBenefitBalanceFragment newInstance(Bundle bundle) {
        MyBenefitBalanceFragment fragment = new MyBenefitBalanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate:" + savedInstanceState);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mybenefit_balance, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initListener attaches a listener to the pickmoney view
        // that initView looks up.
        initView(view);
        initListener();
        initParams();
    }
    
    private void initParams() {

    }
    
    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // actionBarLeftBtnListener is already set here, because field initializers run when the
        // fragment is constructed, before onViewCreated.
        mTitleBar.setTitleInfo(R.string.aboutus_benefit_balance, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, 
                getResources().getColor(R.color.titlebar_bg));
        totalmoney = (TextView)view.findViewById(R.id.totalmoney);
        pickmoney = (TextView)view.findViewById(R.id.pickmoney);
    }
    
    protected void initListener() {
        pickmoney.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AboutmeActivity activity = ((AboutmeActivity) getActivity());
                if (activity != null) {  
                    MyBenefitDetailFragment mbdetailFragment = (MyBenefitDetailFragment) activity.getCurrentFragment(MyBenefitDetailFragment.TAG);
                }
            }
        });
    }
    
    /**
     * 开启http请求
     */
    public void startHttpRequest(int type) {
        // Stored before the request starts, because the asynchronous callback reads mType only
        // when the response arrives.
        mType = type;
        getMyBenefitRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the HTTP tasks registered under TAG, which is the tag getMyBenefitRequest starts
        // its request with.
        HttpTaskManager.stop(TAG);
    }
    
    private void getMyBenefitRequest() {
        // Session token read from PersonalConfig under the key EXTRA_TOKEN and sent with the
        // request.
        String token = PersonalConfig.getString("EXTRA_TOKEN");
        HttpTaskManager.startStringRequest(DataRequestUtils.getShowBenefitInfoRequestParam(TAG, token),
                JsonParserFactory.parseBaseModel(GainDtoDataModel.class), new IResultReceiver() {
                    @Override
                    public void onReceiveResult(int resultCode, Object resultData) {
                        // Code 200 means resultData holds a parsed GainDtoDataModel; any other
                        // code carries either null or an error string.
                        if (resultCode == 200) {
                            GainDtoDataModel dataModel = (GainDtoDataModel) resultData;
                            // State 1 shows the amount and state -1 opens the login screen; any
                            // other state changes nothing on screen.
                            if (dataModel.getState() == 1) {
                                if (dataModel != null && dataModel.getGainDto() != null) {
                                    GainDtoModel doctorDto = dataModel.getGainDto();
                                    // Example: with mType 0 and a total finance of 120.5, the view
                                    // shows "120.5"; with mType 1 the buffer finance is shown in
                                    // the same view.
                                    if (mType == 0) {
                                        String value = String.valueOf(doctorDto.getTotalFinance());
                                        totalmoney.setText(value);
                                    } else {
                                        String value = String.valueOf(doctorDto.getBufferFinance());
                                        totalmoney.setText(value);
                                    }
                                }
                            } else if(dataModel.getState() == -1){
                                LoginActivity.startActivity(getActivity());
                            }
                        } else {
                            // Null resultData means no message came back, so the generic network
                            // error string is shown instead.
                            if (resultData == null) {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        R.string.network_error);
                            } else {
                                ToastUtils.ToastShort(getContext().getApplicationContext(),
                                        (String) resultData);
                            }
                        }
                        LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
                    }
                });
    }
    
    @Override
    public String getReqestTag() {
        // Hands the base class the same tag used to start the request and to stop it in onDestroy.
        return TAG;
    }
    
    /**
     * 返回按钮的回调
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            AboutmeActivity activity = ((AboutmeActivity) getActivity());
        }
    };

}
