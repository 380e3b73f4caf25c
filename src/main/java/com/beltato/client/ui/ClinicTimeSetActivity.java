/*
 * Shows and edits a doctor's outpatient clinic settings. On creation it reads the doctor model
 * from the intent, fetches the saved settings and adds one ClinicTimeView per setting into
 * clinic_time_parent. The add button rebuilds the whole list. Each existing view saves its current
 * input, and if fewer than two settings are then cached, the container is cleared, a new
 * ClinicTimeView built with its flag set to true goes on top, and the cached settings are
 * re-created below it. outPatientTimeSettingList is the cache shared by these steps, and it and
 * both layouts are exposed through getters and setters.
 */
package com.beltato.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.OutpatientTimeSettingDto;
import com.beltato.client.model.OutpatientTimeSettingModel;
import com.beltato.client.ui.widget.ClinicTimeView;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供出诊时间设置入口，修改默认门诊中的门诊信息，但门诊数量不可添加超过两处
 */
public class ClinicTimeSetActivity extends BaseActivity {

	private static final String TAG = ClinicTimeSetActivity.class.getSimpleName();
	
	//主窗口标题
	private TitleBar mTitleBar;
	
	//出诊列表对象
	private LinearLayout clinic_time_parent;
	
	//定义添加按钮对象
	private RelativeLayout add_clinic_time_layout;
	
	//定义出诊类型对象集合，用来缓存，可供对外输出使用
	private List<OutpatientTimeSettingDto> outPatientTimeSettingList;
	/**
	 * Never null after initData, which substitutes an empty DoctorModel so the default-address
	 * code in the add handler has an object to read.
	 */
	private DoctorModel doctorDto;
	
	/**
	 * 获取当前门诊信息对象
	 * 
	 * @return 门诊信息对象
	 */
	public List<OutpatientTimeSettingDto> getOutPatientTimeSettingList() {
		// Returns the live list rather than a copy, so callers see and can change the same cache
		// that the add handler empties and then sizes.
		return outPatientTimeSettingList;
	}
	
	/**
	 * 设置当前门诊信息对象
	 * 
	 * @param outPatientTimeSettingList 门诊信息对象
	 */
	public void setOutPatientTimeSettingList(List<OutpatientTimeSettingDto> outPatientTimeSettingList) {
		this.outPatientTimeSettingList = outPatientTimeSettingList;
	}
	
	/**
	 * 获取当前添加按钮父控件
	 */
	public RelativeLayout getAdd_clinic_time_layout() {
		return add_clinic_time_layout;
	}

	/**
	 * 设置添加按钮父控件
	 * 
	 * @param add_clinic_time_layout
	 */
	public void setAdd_clinic_time_layout(RelativeLayout add_clinic_time_layout) {
		this.add_clinic_time_layout = add_clinic_time_layout;
	}
	
	/**
	 * 获取当前门诊列表对象
	 * 
	 * @return 门诊列表父控件
	 */
	public LinearLayout getClinic_time_parent() {
		return clinic_time_parent;
	}
	
	/**
	 * 设置门诊列表父控件
	 * 
	 * @param clinic_time_parent
	 */
	public void setClinic_time_parent(LinearLayout clinic_time_parent) {
		this.clinic_time_parent = clinic_time_parent;
	}

	/**
	 * 重写初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_set);
		initView();
		initData();
		initListener();
	}
	
	/**
	 * 初始化组件
	 */
	@Override
	protected void initView() {
		//初始化标题控件
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleInfo(R.string.clinic_time, R.drawable.icon_back, 0, titleLeftButtonListener, null, getResources().getColor(R.color.titlebar_bg));
		
		//获取门诊列表和添加门诊布局
		clinic_time_parent = (LinearLayout) findViewById(R.id.clinic_time_parent);
		add_clinic_time_layout = (RelativeLayout) findViewById(R.id.add_clinic_time_layout);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Created empty here, but replaced by the server's own list object when the fetch returns
		// settings. Later clears and size checks act on whichever list the field holds at that
		// time.
		outPatientTimeSettingList = new ArrayList<OutpatientTimeSettingDto>();
		doctorDto = (DoctorModel)getIntent().getExtras().getSerializable("extar_doctormodel");
		if (doctorDto == null) {
			doctorDto = new DoctorModel();
		}
		//获取出诊信息
		getClinicTime();
	}

	/**
	 * 标题左边按钮监听器(返回)
	 */
	View.OnClickListener titleLeftButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ClinicTimeSetActivity.this.finish();
		}
	};
	
	/**
	 * 初始化监听
	 */
	@Override
	protected void initListener() {
		//设置添加门诊布局监听器
		add_clinic_time_layout.setOnClickListener(new View.OnClickListener() {
			/**
			 * 单击监听主体
			 */
			@Override
			public void onClick(View v) {
				//父控件中控件数目
				int childViewCount = clinic_time_parent.getChildCount();
				
				//清空数据对象
				outPatientTimeSettingList.removeAll(outPatientTimeSettingList);
				
				//遍历门诊信息层在缓存中保存临时数据
				for (int i = 0; i < childViewCount; i ++) {
					//缓存对象
					ClinicTimeView childClinicTimeSetView = (ClinicTimeView) clinic_time_parent.getChildAt(i);
					//缓存出诊时间，其索引即在重建列表中的位置
					childClinicTimeSetView.saveClinicTimeTemporary();
					childClinicTimeSetView.setIndex(i);
				}
				
				//判断是否能显示出诊时间，即替换当前父View
				if (outPatientTimeSettingList.size() < 2) {
					//重新加载组件（出诊时间）
					add_clinic_time_layout.setVisibility(View.GONE);
					//移除父View，使其初始化
					clinic_time_parent.removeAllViews();
					
					//设置出诊数量
					int clinicTimeListSize = outPatientTimeSettingList.size();
					
					//创建一个准备用来添加的新出诊信息的对象
					OutpatientTimeSettingDto newOutpatientTimeSettingDto = new OutpatientTimeSettingDto();
					// The default address is the hospital name followed directly by the department
					// name, with no separator. A missing name adds nothing: hospital "A" and
					// department "B" give "AB", and with both missing the address is empty.
					StringBuffer defaultClinicAddress = new StringBuffer();
					defaultClinicAddress.append(TextUtils.isEmpty(doctorDto.getHospitalName())? "":doctorDto.getHospitalName());
					defaultClinicAddress.append(TextUtils.isEmpty(doctorDto.getDepartName())? "":doctorDto.getDepartName());
					
					//设置默认门诊地址
					newOutpatientTimeSettingDto.setOutpatientAddress(defaultClinicAddress.toString());
					//定义出诊时间
					newOutpatientTimeSettingDto.setOutpatientTime("00000000000000");
					
					//新出诊信息控件
					ClinicTimeView newClinicTimeTableLayout = new ClinicTimeView(ClinicTimeSetActivity.this, newOutpatientTimeSettingDto, true, clinicTimeListSize);
					// Added before the loop, so the new entry sits at the top with an index equal
					// to the cached count. With one cached clinic, the new view gets index 1 and
					// the cached one is re-added below it with index 0.
					clinic_time_parent.addView(newClinicTimeTableLayout);

					//重新添加出诊信息对象
					for (int i = 0; i < clinicTimeListSize; i ++) {
						//当前出诊数据对象
						OutpatientTimeSettingDto outpatientTimeSettingDto = outPatientTimeSettingList.get(i);
						//view对象
						ClinicTimeView clinicTimeTableLayout = new ClinicTimeView(ClinicTimeSetActivity.this, outpatientTimeSettingDto, false, i);
						// Each rebuilt view is built with the flag false and an index equal to its
						// position in the list as it stands after the save loop above.
						clinic_time_parent.addView(clinicTimeTableLayout);
					}
				} else {
					// Reached when two or more settings are cached after the save loop. The
					// container and the add button are left unchanged.
					ToastUtils.ToastShort(ClinicTimeSetActivity.this, R.string.out_of_clinic_time_limit);
				}
			}
		});
	}
	
	/**
	 * 获取已设置的出诊信息
	 */
	private void getClinicTime() {
		//获取登录成功后的令牌
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		
		//调用等待进度框
		Global.progressDialog = ProgressDialog.show(this, null, this.getString(R.string.loading), true, true);
		
		// The response is parsed into OutpatientTimeSettingModel. The callback either fills the
		// container or updates PersonalConfig flags, depending on whether settings came back.
		HttpTaskManager.startStringRequest(DataRequestUtils.getClinicTime(TAG, token), JsonParserFactory.parseBaseModel(OutpatientTimeSettingModel.class), new IResultReceiver() {
			
			@Override
			public void onReceiveResult(int resultCode, Object resultData) {
				//判断服务状态
				if (resultCode == 200) {
					OutpatientTimeSettingModel outpatientTimeSettingModel = (OutpatientTimeSettingModel)resultData;
					if (outpatientTimeSettingModel != null && outpatientTimeSettingModel.getState() == 1) {
						//非空判断
						if (outpatientTimeSettingModel.getOutpatSettings() != null && outpatientTimeSettingModel.getOutpatSettings().size() > 0) {
							// The field now points at the server's list, and the views below are
							// built from the same entries in order, so index i matches the list
							// position.
							outPatientTimeSettingList = outpatientTimeSettingModel.getOutpatSettings();
							
							//定义出诊数量
							int clinicTimeCount = outpatientTimeSettingModel.getOutpatSettings().size();
							for (int i = 0; i < clinicTimeCount; i ++) {
								//出诊数据对象
								OutpatientTimeSettingDto outpatientTimeSettingDto = outpatientTimeSettingModel.getOutpatSettings().get(i);
								//view对象
								ClinicTimeView clinicTimeTableLayout = new ClinicTimeView(ClinicTimeSetActivity.this, outpatientTimeSettingDto, false, i);
								clinic_time_parent.addView(clinicTimeTableLayout);
							}
						} else {
							// When the server returns no settings, the stored EXTAR_CLINIC_TIME
							// value is removed and EXTAR_CALL_CLINIC_TIME is set to true. The
							// container stays empty.
							PersonalConfig.remove("EXTAR_CLINIC_TIME");
							PersonalConfig.putBoolean("EXTAR_CALL_CLINIC_TIME", true);
						}
					} else if (outpatientTimeSettingModel != null && outpatientTimeSettingModel.getState() == -1) {
						// State -1 opens LoginActivity without finishing this screen.
						LoginActivity.startActivity(ClinicTimeSetActivity.this);

					} else {
						ToastUtils.ToastShort(ClinicTimeSetActivity.this, outpatientTimeSettingModel.getErrorMsg());
					}
				} else {
					// For codes other than 200, a non-null resultData is cast to String and shown
					// as the message. A null one falls back to the generic network error.
					if (resultData == null) {
						ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
					} else {
						ToastUtils.ToastShort(getContext().getApplicationContext(), (String)resultData);
					}
				}
				
				//等待进度框取消
				Global.progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * 启动出诊管理
	 * 
	 * @param context
	 */
	public static void startActivity(Context context, DoctorModel doctorDto) {
		// A null context is ignored and no activity is started.
		if (context != null) {
			context.startActivity(IntentTools.startClinicTimeSetActivity(context, doctorDto));
		}
	}
}
