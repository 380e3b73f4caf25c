/*
 * Shows the detail screen for one consultation by hosting a ConsultDetailFragment, keyed by a
 * consult id read from the launch intent's extras. initView resolves that id, puts it back into
 * the extras, and either reuses the fragment restored under TAG or creates and adds a new one.
 * onNewIntent resolves the id again and calls initParams only when it differs from the id first
 * seen. finishActivity saves any text typed in the fragment's input box as a draft before closing.
 * While the fragment shows voice input, screen touches are passed on to its recorder.
 */
package com.beltato.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.beltato.client.R;
import com.beltato.client.db.DatabaseService;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.fragment.AdviceFragment;
import com.beltato.client.ui.fragment.ConsultDetailFragment;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.StringUtils;
import com.tencent.android.tpush.XGPushManager;

public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = ConsultDetailActivity.class.getSimpleName();
	public ConsultDetailFragment mConsultDetailFragment;
	public AdviceFragment mAdviceFragment;
	public ElementsModel mElementModel;
	/**
	 * Set once in initView; onNewIntent compares each later id against it.
	 */
	public String preConsultId;
	public String currentConsultId;
	public static final int CONSULT_ING = 0;//会话状态为进行中
	public static final int CONSULT_FINISH = 1;//咨询状态为结束
	public static final int CONSULT_CANCLE = 2;//咨询状态为取消
	public static boolean isRefresh = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initView();
		initParams();
		initListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Runs on every pause, not only when finishing: it reports the stop to the push SDK and
		// then sends a local broadcast so a listener can hide the consult red dot.
		XGPushManager.onActivityStoped(this);
		
		//通知隐藏底部咨询的红点
		Intent intent = new Intent("HIDE_CONSULT_REDOT_INTENT_ACTION");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).sendBroadcast(intent);
	}
	
	/**
	 * An explicit id string takes priority; otherwise the id of the serialized model is used, and
	 * "" is returned when neither is present. For example, an empty EXTRA_CONSULT_ID and a model
	 * with id 42 gives "42". The bundle must not be null.
	 */
	public String getConsultId(Bundle bundle) {
		String consultId = "";
		String consultIdStr = bundle.getString("EXTRA_CONSULT_ID");
		if (!TextUtils.isEmpty(consultIdStr)) {
			consultId = consultIdStr;
		} else {
			ElementsModel model = (ElementsModel) bundle.getSerializable("EXTRA_ELEMENT_MODEL");
			if (model != null) {
				consultId = String.valueOf(model.getId());
			}
		}
		return consultId;
	}
	
	/**
	 * 获得咨询item项状态,未传入时默认为进行中
	 */
	public int getConsultState (Bundle bundle) {
		// -100 marks a missing extra so that it can be told apart from a real state; a missing
		// state falls back to CONSULT_ING (0).
		int consultState = bundle.getInt("EXTRA_CONSULT_STATE", -100);
		if (consultState == -100) {
			consultState = CONSULT_ING;
		} 
		
		return consultState;
	}
	
	@Override
	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		currentConsultId = getConsultId(bundle);
		// Writing the resolved id back means the fragment always finds it under EXTRA_CONSULT_ID,
		// even when the caller passed only a model.
		bundle.putString("EXTRA_CONSULT_ID", currentConsultId);
		preConsultId = currentConsultId;
		// After the activity is recreated, the fragment manager has already restored the fragment
		// under TAG; looking it up first avoids adding a second copy.
		mConsultDetailFragment = (ConsultDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG);
		if (mConsultDetailFragment == null) {
			mConsultDetailFragment = ConsultDetailFragment.newInstance(bundle);
			addContent(R.id.fragment_base, mConsultDetailFragment, TAG);
		}
	}
	
	@Override
	protected void initListener() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 从push消息框中点击进入咨询详情
	 * @param context
	 * @param id
	 * @param from
	 */
	public static void startActivityFromPush(Context context,String id, int from){
		if(context != null){
			context.startActivity(IntentTools.getConsultDetailFromPushIntent(context, id, from));
		}
	}
	
	public static void startActivity(Context context,String consultId, int intentKey, int consultState){
		if(context != null){
			context.startActivity(IntentTools.getConsultDetailIntent(context,consultId, intentKey, consultState));
		}
	}
	
	public static void startActivityForResult(Activity act,String consultId, int intentKey,int consultState, int requestCode){
		if(act != null){
			act.startActivityForResult(IntentTools.getConsultDetailIntent(act,consultId, intentKey, consultState), requestCode);
		}
	}
	
	/**
	 * 已在咨询页面时收到新的咨询，咨询id不同则重新初始化
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new extras.
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		currentConsultId = getConsultId(bundle);
		// Reinitialises only when both ids are non-empty and different; the same id, or a missing
		// one, keeps the current screen as it is.
		if (!StringUtils.isEmpty(currentConsultId) && !StringUtils.isEmpty(preConsultId) && 
				!currentConsultId.equals(preConsultId)) {
			initParams();
		}
	}
	
	protected void initParams(){
	}
	
	public void finishActivity() {
		String content = "";
		if (mConsultDetailFragment != null) {
			if(mConsultDetailFragment.getEdInput() != null){
				content = mConsultDetailFragment.getEdInput().getText().toString();
			}
		}
		// A draft is written under currentConsultId only when the input box has text; an absent
		// fragment or input box counts as empty.
		if (!StringUtils.isEmpty(content)) {
			// 如果编辑框不为空，则保存到草稿箱
			DatabaseService service = new DatabaseService(this);
			service.saveDraft(content, currentConsultId);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The recorder sees the touch first, and the default handling still runs afterwards.
		if(mConsultDetailFragment != null && mConsultDetailFragment.isShowVocie()){/*语音输入显示时，交给录音管理处理触摸事件*/
			mConsultDetailFragment.recordManager.onTouchEvent(this,event);
		}
		return super.onTouchEvent(event);
	}
}
