/*
 * Tappable hint bar: it inflates a layout holding one text view and lets callers set its text or
 * hide the bar. A tap reads a stored integer auth status and opens the certification screen with
 * that status.
 */
package com.beltato.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.ui.DoctorCertificationActivity;

/**
 * 提示条，点击后进入医生认证页面
 */
public class HintView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "GrabHintView";
	private Context mContext;
	private TextView tvHint;

	public HintView(Context context) {
		super(context);
		initView(context);
		// Each constructor inflates first, because initListener needs the tvHint that initView
		// looks up.
		initListener();
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initListener();
	}

	public HintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initListener();
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_hint, this);
		tvHint = (TextView) findViewById(R.id.tv_hint);
	}

	private void initListener() {
		tvHint.setOnClickListener(this);
	}
	
	public void setText(String text){
		tvHint.setText(text);
	}
	
	public void hide(){
		this.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_hint:
			// The value is read from PersonalConfig under this key exactly as written and passed
			// unchanged to the certification screen.
			int auth_status = PersonalConfig.getInt("EXTAR_AUTH_STATUS");
			DoctorCertificationActivity.startActivity(mContext, auth_status);
			break;
		}
	}

}
