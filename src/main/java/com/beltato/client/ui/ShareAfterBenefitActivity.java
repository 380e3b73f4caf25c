/*
 * Shows the result of a share reward: the amount just earned, the new running total, and when the
 * reward will reach the account, all read from the launching intent. The title back button and the
 * share-next-time text both close the screen through one listener. When the device is online, the
 * invite text asks the server for share card data and opens a share board built from it. Views
 * must be bound in initView before initData writes to them.
 */
package com.beltato.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.ShareCardDataModel;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.NetworkUtils;
import com.beltato.client.util.ToastUtils;

/**
 * 分享赚取抵用劵
 */
public class ShareAfterBenefitActivity extends BaseActivity{
	public static final String TAG = ShareAfterBenefitActivity.class.getSimpleName();
	private TitleBar mTitleBar;
	private TextView benefit_success_money_tv,total_benefit_money_tv,share_next_time,invite_friend_attention,share_after_to_account_time;
	/**
	 * Reward amount read from the extras, shown alone and also added to the total.
	 */
	private double benefit_success_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_after_benefit);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		
		mTitleBar.setTitleInfo(R.string.benefit_success, R.drawable.icon_back, 0, actionBarLeftBtnListener, 
				null, this.getResources().getColor(R.color.titlebar_bg));
		
		benefit_success_money_tv = (TextView) findViewById(R.id.benefit_success_money);
		total_benefit_money_tv = (TextView) findViewById(R.id.total_benefit_tv);
		share_next_time = (TextView) findViewById(R.id.share_next_time);
		invite_friend_attention = (TextView) findViewById(R.id.invite_friend_attention);
		share_after_to_account_time = (TextView) findViewById(R.id.share_after_to_account_time);
	}
	
	private void initData(){
		benefit_success_money = this.getIntent().getExtras().getDouble("benefit_seccuss_money");
		String totalBenefitString = this.getIntent().getStringExtra("total_benefit");
		LogUtils.i(TAG, benefit_success_money+"");
		// Zero shows as empty text; otherwise the amount is cast to int and its decimals are
		// dropped, so 12.5 is shown as 12 after the currency sign.
		benefit_success_money_tv.setText(0D == benefit_success_money ? "" : "￥" + (int)benefit_success_money);
		// The total is the parsed string plus the new reward and keeps its decimals, so "30.5" and
		// 12.5 give 43.0; an empty or null string shows nothing.
		total_benefit_money_tv.setText(TextUtils.isEmpty(totalBenefitString) ? "" : "￥" + (Double.valueOf(totalBenefitString)+benefit_success_money));
		String accountTime = this.getIntent().getExtras().getString("toAccount_time");
		// The arrival text is the left string, then the raw time value, then the right string; a
		// missing time value is appended as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(this.getString(R.string.share_toaccount_left_text));
		sb.append(accountTime);
		sb.append(this.getString(R.string.to_accout_time_right));
		share_after_to_account_time.setText(sb.toString());
	}
	
	@Override
	protected void initListener() {
		// Choosing to share later just closes the screen, the same as the title back button.
		share_next_time.setOnClickListener(actionBarLeftBtnListener);
		invite_friend_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When offline, a tap only shows a toast and sends no request.
				if (!NetworkUtils.isOnline(ShareAfterBenefitActivity.this)) {
		            ToastUtils.ToastShort(ShareAfterBenefitActivity.this, R.string.network_error);
		        }else{
		        	getShareRequest();
		        }
				
			}
		});
	}
	
	/**
	 * 获取分享信息
	 */
	private void getShareRequest() {
		// The token stored under EXTRA_TOKEN is sent with a request tagged with this activity's
		// TAG.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getShareCardInfoParam(TAG, token),
				JsonParserFactory.parseBaseModel(ShareCardDataModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						// Only result code 200 with a non-null model goes on to check state: 1
						// opens the share board, -1 sends the user to login, and any other state
						// shows the server's error message.
						if (resultCode == 200) {
							ShareCardDataModel dataModel = (ShareCardDataModel) resultData;
							if (dataModel != null) {
								if (dataModel.getState() == 1) {
									ShareService share = new ShareService(ShareAfterBenefitActivity.this);
									String shareContent = dataModel.getConent();
									String imageURL = dataModel.getHeadimage();
									share.configUMShare(ShareAfterBenefitActivity.this, shareContent, dataModel.getTitle(), imageURL, dataModel.getShareurl());
									share.openShareBoard();
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(ShareAfterBenefitActivity.this);
								} else {
									ToastUtils.ToastShort(getContext().getApplicationContext(), dataModel.getErrorMsg());
								}
							} else {
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_exception_try_again_later);
							}
						} else {
							// For other result codes, a null payload gets the generic network
							// error; otherwise the payload is cast to String and shown.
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
	 * 标题的返回监听
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	ShareAfterBenefitActivity.this.finish();
        }
    };
	
	public static void startActivity(Context context, double money,String totalBenefit,String toAccountTime){
        // Null contexts are ignored; the amount, total and arrival time go to IntentTools, which
        // builds the launching intent.
        if (context != null) {
            context.startActivity(IntentTools.startShareAfterBenefitActivity(context,money,totalBenefit,toAccountTime));
        }	
	}
}
