/*
 * Shows the user's two printed cards, a tender card and a hot card, as two pages of a ViewPager.
 * Each card has a status line and a TextProgressBar, both filled from a print-status request.
 * Creating the activity registers a local broadcast receiver, finds the views, builds the pager
 * and fetches the tender status at once; the hot status is fetched only when its page is first
 * selected. The last successful status model of each card is kept in a field and read by that
 * card's bar click handler. That handler either opens the card's application screen or, while the
 * card is out for delivery, asks the user to confirm receipt and then fetches the status again. A
 * share button appears in the title bar only for user status 0; it requests share data and opens a
 * share board.
 */
package com.beltato.client.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.config.PersonalConfig;
import com.beltato.client.helper.Global;
import com.beltato.client.helper.ShareService;
import com.beltato.client.http.HttpTaskManager;
import com.beltato.client.http.listener.IResultReceiver;
import com.beltato.client.http.parser.JsonParserFactory;
import com.beltato.client.http.url.DataRequestUtils;
import com.beltato.client.model.BaseModel;
import com.beltato.client.model.PrintCardStatusModel;
import com.beltato.client.model.ShareCardDataModel;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.adapter.PagerAdapter;
import com.beltato.client.ui.dialog.HintDlg;
import com.beltato.client.ui.fragment.AllTypeCardFragment;
import com.beltato.client.ui.view.TextProgressBar;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.IntentTools;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.ToastUtils;

public class MyCardActivity extends BaseActivity {
	
	/**
	 * Used as the log tag and passed to every DataRequestUtils request builder in this class.
	 */
	public static final String TAG = MyCardActivity.class.getSimpleName();
	
	private TitleBar mTitleBar;
	private LinearLayout ll_tendercard_layout;
	private LinearLayout ll_hotcard_layout;
	private ViewPager myPagerTab;
	private ImageView card_select_left;
	private ImageView card_select_right;
	
	/**
	 * Tender status line and bar; each card status sets their text and visibility in the tender
	 * callback, and the broadcast receiver resets them.
	 */
	private TextView print_card_status_tips_tv;
	private TextProgressBar tender_textProgressBar;
	/**
	 * Hot-card counterparts of the two views above, driven by the hot status callback and the same
	 * receiver.
	 */
	private TextView print_hotcard_status_tips;
	private TextProgressBar hot_textProgressBar;
	
	private PagerAdapter mPagerAdapter;

	/**
	 * Last response with state 1 for each card, or null before one arrives. The bar click handlers
	 * open the card screen when this is null or its status is not 3, and offer the receipt dialog
	 * only for status 3.
	 */
	private PrintCardStatusModel tenderCardStatusModel;
	private PrintCardStatusModel hotCardStatusModel;
	
	/**
	 * Set to true once any hot-status response arrives, failed or not, so selecting the hot page
	 * again does not repeat the request. It is set only in the callback, so returning to the page
	 * before a response arrives starts another request.
	 */
	private boolean isLoadHotCardStatus = false;
	
	/**
	 * Registers the receiver before building views. initView must run before initListener because
	 * the listeners attach to views it looks up, and initView already starts the tender status
	 * request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		registerUpdateStatusReceiver();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		// User status 0 gets a title bar with a share text button wired to getShareCardRequest;
		// any other status gets no right button and no right listener.
		if (Global.getUserStatus() == 0) {
			mTitleBar.setTitleInfoWithRightText(R.string.aboutus_mycard,
					R.drawable.icon_back, R.string.aboutus_share,
					actionBarLeftBtnListener, actionBarRightBtnListener, getResources().getColor(R.color.titlebar_bg));
		} else {
			mTitleBar.setTitleInfo(R.string.aboutus_mycard,
					R.drawable.icon_back, 0,
					actionBarLeftBtnListener, null,getResources().getColor(R.color.titlebar_bg));
		}
		myPagerTab = (ViewPager) findViewById(R.id.vp_mycard);
		card_select_left = (ImageView) findViewById(R.id.card_select_left);
		card_select_right = (ImageView) findViewById(R.id.card_select_right);
		
		tender_textProgressBar = (TextProgressBar)findViewById(R.id.tpb_tender_textprogressbar);
		print_card_status_tips_tv = (TextView)findViewById(R.id.print_card_status_tips);
		ll_tendercard_layout = (LinearLayout)findViewById(R.id.ll_tendercard_layout);
		
		hot_textProgressBar = (TextProgressBar)findViewById(R.id.tpb_hot_textprogressbar);
		print_hotcard_status_tips = (TextView)findViewById(R.id.print_hotcard_status_tips);
		ll_hotcard_layout = (LinearLayout)findViewById(R.id.ll_hotcard_layout);
		
		initTabViewPager();
	}
	
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Reachable only for user status 0, since only that branch of initView installs it.
	 */
	View.OnClickListener actionBarRightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getShareCardRequest();
		}
	};

	/**
	 * Page 0 is the tender card and page 1 the hot card, matching the card types 1 and 2 given to
	 * each fragment and to the status requests, so page position plus one is the card type.
	 */
	private void initTabViewPager() {
		// 默认显示招标函
		ll_tendercard_layout.setVisibility(View.VISIBLE);
		ll_hotcard_layout.setVisibility(View.GONE);
		// 只需要调用addTab()方法即可
		mPagerAdapter = new PagerAdapter(this);
		// 获取招标函数据
		Bundle cacheBundle_tender = new Bundle();
		// The value 1 matches the card type used by getPrintCardReviewStatus_tender and
		// receiveTenderCard; the hot tab below uses 2.
		cacheBundle_tender.putInt("mycard_type_key", 1);
		mPagerAdapter.addTab(AllTypeCardFragment.class, cacheBundle_tender);

		// 获取通用热点函数据
		Bundle cacheBundle_hot = new Bundle();
		cacheBundle_hot.putInt("mycard_type_key", 2);
		mPagerAdapter.addTab(AllTypeCardFragment.class, cacheBundle_hot);
		myPagerTab.setAdapter(mPagerAdapter);
		// 默认选中招标函
		myPagerTab.setCurrentItem(0);
		card_select_left.setImageResource(R.drawable.card_current);
		card_select_right.setImageResource(R.drawable.card_other);
		
		// Only the tender status is fetched here; the hot status waits until page 1 is first
		// selected.
		getPrintCardReviewStatus_tender();
	}
	
	@Override
	protected void initListener() {
		// 切换页面时更新指示图标和对应的状态布局
		myPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts the zero-based page to the card type: position 0 gives 1 (tender),
				// position 1 gives 2 (hot); any other value matches no case and changes nothing.
				int currentPosition = position + 1;
				switch (currentPosition) {
				case 1:
					card_select_left.setImageResource(R.drawable.card_current);
					card_select_right.setImageResource(R.drawable.card_other);
					ll_tendercard_layout.setVisibility(View.VISIBLE);
					ll_hotcard_layout.setVisibility(View.GONE);
					break;
				case 2:
					card_select_left.setImageResource(R.drawable.card_other);
					card_select_right.setImageResource(R.drawable.card_current);
					ll_tendercard_layout.setVisibility(View.GONE);
					ll_hotcard_layout.setVisibility(View.VISIBLE);
					// Loads the hot status on the first visit to page 1; see isLoadHotCardStatus.
					if (!isLoadHotCardStatus) {
						getPrintCardReviewStatus_hot();
					}
					break;
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int position) {
			}
		});
		
		tender_textProgressBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing for user status 1, which the status methods show as
				// after_auditing without sending any request.
				if (Global.getUserStatus() != 1) {
					// 由具体业务确定点击状态
					if (tenderCardStatusModel == null || tenderCardStatusModel.getStatus() != 3) {
						Intent tenderIntent = new Intent(MyCardActivity.this, TenderCardActivity.class);
						startActivity(tenderIntent);
					} else {
						String title = getContext().getString(R.string.dialog_hint_title);
						String dialog_content = getString(R.string.receive_dialog_content);
						String ok_text = getString(R.string.received_goods);
						String cancle_text = getString(R.string.wait_for_receive);
						new HintDlg(MyCardActivity.this,
								dialog_content, title, cancle_text, ok_text, new HintDlg.OnDialogclickListener() {
									
									@Override
									public void onButtonClick(int type, Dialog dialog) {
										// Type 2 sends the receipt confirmation for card type 1
										// and closes the dialog, type 1 only closes it, and any
										// other type leaves it open.
										switch (type) {
										case 2:
											// 确认收货
											receiveTenderCard();
											dialog.dismiss();
											break;
										case 1:
											dialog.dismiss();
											break;
										}
									}
								}, R.layout.print_card_dialog).show();
					}
				}
			}
		});
		
		hot_textProgressBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Global.getUserStatus() != 1) {
					// 由具体业务确定点击状态
					if (hotCardStatusModel == null || hotCardStatusModel.getStatus() != 3) {
						Intent hotIntent = new Intent(MyCardActivity.this, HotCardActivity.class);
						startActivity(hotIntent);
					} else {
						String title = getContext().getString(R.string.dialog_hint_title);
						String dialog_content = getString(R.string.receive_dialog_content);
						String ok_text = getString(R.string.received_goods);
						String cancle_text = getString(R.string.wait_for_receive);
						new HintDlg(MyCardActivity.this,
								dialog_content, title, cancle_text, ok_text, new HintDlg.OnDialogclickListener() {
									
									@Override
									public void onButtonClick(int type, Dialog dialog) {
										// Type 2 confirms receipt of the hot card, which fetches
										// its status again on success.
										switch (type) {
										case 2:
											// 确认收货
											receiveHotCard();
											dialog.dismiss();
											break;
										case 1:
											dialog.dismiss();
											break;
										}
									}
								}, R.layout.print_card_dialog).show();
					}
				}
			}
		});
	}
	
	/**
	 * For user status 1 the bar shows after_auditing and no request is sent. Otherwise a
	 * cancelable indeterminate progress dialog is shown and stored in the shared
	 * Global.progressDialog field, and the status of card type 1 is requested with the token saved
	 * under EXTRA_TOKEN.
	 */
	private void getPrintCardReviewStatus_tender() {
		if (Global.getUserStatus() == 1) {
			tender_textProgressBar.setText(getResources().getString(R.string.after_auditing));
			tender_textProgressBar.setProgress(0);
			tender_textProgressBar.setClickable(false);
		} else {
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			Global.progressDialog = ProgressDialog.show(MyCardActivity.this, null, null, true, true);
			HttpTaskManager.startStringRequest(
					DataRequestUtils.getPrintCardStatusRequestParam(TAG, token, 1),
					JsonParserFactory.parseBaseModel(PrintCardStatusModel.class),
					new IResultReceiver() {
						
						@Override
						public void onReceiveResult(int resultCode, Object resultData) {
							// Dismisses whichever dialog Global.progressDialog holds when the
							// response arrives, for every result code, before anything else runs.
							Global.progressDialog.dismiss();
							if (resultCode == 200) {
								PrintCardStatusModel dataModel = (PrintCardStatusModel) resultData;
								// State 1 is a usable result. State -1 sends the user to
								// LoginActivity, and any other state shows the server's error
								// message and disables the bar.
								if (dataModel.getState() == 1) {
									tenderCardStatusModel = dataModel;
					            	// 0：审核中 1：打印中 2：打印完成 3：配送中 4：配送完成
					                switch (dataModel.getStatus()) {
									// Refused: the bar is full and clickable, and since the status
									// is not 3 a click opens TenderCardActivity.
									case -1:
										// 审核不通过
										print_card_status_tips_tv.setVisibility(View.VISIBLE);
										print_card_status_tips_tv.setText(R.string.tips_apply_refuse);
										tender_textProgressBar.setText(getString(R.string.print_card));
										tender_textProgressBar.setMax(dataModel.getFansCount());
										tender_textProgressBar.setProgress(dataModel.getFansCount());
										tender_textProgressBar.setClickable(true);
										break;

									case 0:
										// 审核中
										if (dataModel.getToSend() == 0) {
											print_card_status_tips_tv.setVisibility(View.INVISIBLE);
										} else {
											print_card_status_tips_tv.setVisibility(View.VISIBLE);
											print_card_status_tips_tv.setText(getString(R.string.express_lost));
										}
										tender_textProgressBar.setText(getString(R.string.apply_accepted));
										tender_textProgressBar.setProgress(0);
										tender_textProgressBar.setClickable(false);
										break;
									case 1:
										// 打印中
										print_card_status_tips_tv.setVisibility(View.VISIBLE);
										StringBuffer sb_printing = new StringBuffer();
										sb_printing.append(getContext().getString(R.string.tips_card_status_left));
										// A null planned send date is appended as an empty string,
										// so the tip still shows both surrounding texts.
										sb_printing.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_printing.append(getContext().getString(R.string.tips_card_status_right));
										print_card_status_tips_tv.setText(sb_printing.toString());
										tender_textProgressBar.setText(getString(R.string.card_printing));
										tender_textProgressBar.setProgress(0);
										tender_textProgressBar.setClickable(false);
										break;
									case 2:
										// 打印完成，待配送
										print_card_status_tips_tv.setVisibility(View.VISIBLE);
										StringBuffer sb_print_finish = new StringBuffer();
										sb_print_finish.append(getContext().getString(R.string.tips_card_status_left));
										sb_print_finish.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_print_finish.append(getContext().getString(R.string.tips_card_status_right));
										print_card_status_tips_tv.setText(sb_print_finish.toString());
										tender_textProgressBar.setText(getString(R.string.card_print_finish_is_distribution));
										tender_textProgressBar.setProgress(0);
										tender_textProgressBar.setClickable(false);
										break;
									case 3:
										// 配送中
										print_card_status_tips_tv.setVisibility(View.INVISIBLE);
										StringBuffer sb_card_sending = new StringBuffer();
										sb_card_sending.append(getContext().getString(R.string.tips_card_status_left));
										sb_card_sending.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_card_sending.append(getContext().getString(R.string.tips_card_status_right));
										print_card_status_tips_tv.setText(sb_card_sending.toString());
										tender_textProgressBar.setText(getString(R.string.card_is_sending_please_check));
										tender_textProgressBar.setMax(dataModel.getFansCount());
										tender_textProgressBar.setProgress(dataModel.getFansCount());
										tender_textProgressBar.setClickable(true);
										break;
									case 4:
										// A null or empty last send date hides the tip; otherwise
										// the date sits between the sended_left and sended_right
										// texts.
										String lastSendTime = dataModel.getLastSendDate() == null ? "" : dataModel.getLastSendDate();
										if (lastSendTime.length() <= 0) {
											print_card_status_tips_tv.setVisibility(View.INVISIBLE);
										} else {
											print_card_status_tips_tv.setVisibility(View.VISIBLE);
											StringBuffer sb_can_apply = new StringBuffer();
											sb_can_apply.append(getContext().getString(R.string.tips_card_status_sended_left));
											sb_can_apply.append(dataModel.getLastSendDate());
											sb_can_apply.append(getContext().getString(R.string.tips_card_status_sended_right));
											print_card_status_tips_tv.setText(sb_can_apply.toString());
										}
										

										// 判断是否首次申请
										if (dataModel.getIsFirst() == 0 || dataModel.getFansNumber() >= dataModel.getFansCount()) {
											tender_textProgressBar.setText(getString(R.string.print_card));
											tender_textProgressBar.setMax(dataModel.getFansCount());
											tender_textProgressBar.setProgress(dataModel.getFansCount());
											tender_textProgressBar.setClickable(true);
										} else {
											// 还需粉丝数=所需粉丝数-实际粉丝数
											int needFansCount = dataModel.getFansCount() - dataModel.getFansNumber();
											tender_textProgressBar.setText(String.format(getString(R.string.need_fans_to_get_card), new StringBuilder().append(needFansCount).toString()));
											tender_textProgressBar.setMax(dataModel.getFansCount());
											tender_textProgressBar.setProgress(dataModel.getFansNumber());
											tender_textProgressBar.setClickable(false);
										}
										break;
									// Any other status leaves the status line and bar unchanged,
									// though the model is already stored for the click handler.
									default:
										break;
									}
									
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(MyCardActivity.this);
								} else {
									tender_textProgressBar.setClickable(false);
									ToastUtils.ToastShort(MyCardActivity.this, dataModel.getErrorMsg());
								}
							} else { /* code 不是200 */
								tender_textProgressBar.setClickable(false);
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
						}
					});
		}
	}
	
	/**
	 * Mirrors the tender method for card type 2, using the hot views and hotCardStatusModel; the
	 * callback also marks the hot status as loaded.
	 */
	private void getPrintCardReviewStatus_hot() {
		if (Global.getUserStatus() == 1) {
			hot_textProgressBar.setText(getResources().getString(R.string.after_auditing));
			hot_textProgressBar.setProgress(0);
			hot_textProgressBar.setClickable(false);
		} else {
			String token = PersonalConfig.getString("EXTRA_TOKEN");
			Global.progressDialog = ProgressDialog.show(MyCardActivity.this, null, null, true, true);
			HttpTaskManager.startStringRequest(
					DataRequestUtils.getPrintCardStatusRequestParam(TAG, token, 2),
					JsonParserFactory.parseBaseModel(PrintCardStatusModel.class),
					new IResultReceiver() {
						
						@Override
						public void onReceiveResult(int resultCode, Object resultData) {
							Global.progressDialog.dismiss();
							// Set on every response before any checks, so a failed or logged-out
							// result also stops later page changes from loading it again.
							isLoadHotCardStatus = true;
							if (resultCode == 200) {
								PrintCardStatusModel dataModel = (PrintCardStatusModel) resultData;
								if (dataModel.getState() == 1) {
									hotCardStatusModel = dataModel;
					            	// 0：审核中 1：打印中 2：打印完成 3：配送中 4：配送完成
					                switch (dataModel.getStatus()) {
									case -1:
										// 审核不通过
										print_hotcard_status_tips.setVisibility(View.VISIBLE);
										print_hotcard_status_tips.setText(R.string.tips_apply_refuse);
										hot_textProgressBar.setText(getString(R.string.print_card));
										hot_textProgressBar.setMax(dataModel.getFansCount());
										hot_textProgressBar.setProgress(dataModel.getFansCount());
										hot_textProgressBar.setClickable(true);
										break;
										
									// Under review: handled like the tender card's status 0, with
									// getToSend choosing between a hidden tip and the express_lost
									// tip.
									case 0:
										if (dataModel.getToSend() == 0) {
											print_hotcard_status_tips.setVisibility(View.INVISIBLE);
										} else {
											print_hotcard_status_tips.setVisibility(View.VISIBLE);
											print_hotcard_status_tips.setText(getString(R.string.express_lost));
										}
										hot_textProgressBar.setText(getString(R.string.apply_accepted));
										hot_textProgressBar.setProgress(0);
										hot_textProgressBar.setClickable(false);
										break;
									case 1:
										// 打印中
										print_hotcard_status_tips.setVisibility(View.VISIBLE);
										StringBuffer sb_printing = new StringBuffer();
										sb_printing.append(getContext().getString(R.string.tips_card_status_left));
										sb_printing.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_printing.append(getContext().getString(R.string.tips_card_status_right));
										print_hotcard_status_tips.setText(sb_printing.toString());
										hot_textProgressBar.setText(getString(R.string.card_printing));
										hot_textProgressBar.setProgress(0);
										hot_textProgressBar.setClickable(false);
										break;
									case 2:
										// 打印完成，待配送
										print_hotcard_status_tips.setVisibility(View.VISIBLE);
										StringBuffer sb_print_finish = new StringBuffer();
										sb_print_finish.append(getContext().getString(R.string.tips_card_status_left));
										sb_print_finish.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_print_finish.append(getContext().getString(R.string.tips_card_status_right));
										print_hotcard_status_tips.setText(sb_print_finish.toString());
										hot_textProgressBar.setText(getString(R.string.card_print_finish_is_distribution));
										hot_textProgressBar.setProgress(0);
										hot_textProgressBar.setClickable(false);
										break;
									case 3:
										// 配送中
										print_hotcard_status_tips.setVisibility(View.INVISIBLE);
										StringBuffer sb_card_sending = new StringBuffer();
										sb_card_sending.append(getContext().getString(R.string.tips_card_status_left));
										sb_card_sending.append(dataModel.getPlanSendDate() == null ? "" : dataModel.getPlanSendDate());
										sb_card_sending.append(getContext().getString(R.string.tips_card_status_right));
										print_hotcard_status_tips.setText(sb_card_sending.toString());
										hot_textProgressBar.setText(getString(R.string.card_is_sending_please_check));
										hot_textProgressBar.setMax(dataModel.getFansCount());
										hot_textProgressBar.setProgress(dataModel.getFansCount());
										hot_textProgressBar.setClickable(true);
										break;
									case 4:
										String lastSendTime = dataModel.getLastSendDate() == null ? "" : dataModel.getLastSendDate();
										if (lastSendTime.length() <= 0) {
											print_hotcard_status_tips.setVisibility(View.INVISIBLE);
										} else {
											print_hotcard_status_tips.setVisibility(View.VISIBLE);
											StringBuffer sb_can_apply = new StringBuffer();
											sb_can_apply.append(getContext().getString(R.string.tips_card_status_sended_left));
											sb_can_apply.append(dataModel.getLastSendDate());
											sb_can_apply.append(getContext().getString(R.string.tips_card_status_sended_right));
											print_hotcard_status_tips.setText(sb_can_apply.toString());
										}
										

										// 判断是否首次申请
										if (dataModel.getIsFirst() == 0 || dataModel.getFansNumber() >= dataModel.getFansCount()) {
											hot_textProgressBar.setText(getString(R.string.print_card));
											hot_textProgressBar.setMax(dataModel.getFansCount());
											hot_textProgressBar.setProgress(dataModel.getFansCount());
											hot_textProgressBar.setClickable(true);
										} else {
											// 还需粉丝数=所需粉丝数-实际粉丝数
											int needFansCount = dataModel.getFansCount() - dataModel.getFansNumber();
											hot_textProgressBar.setText(String.format(getString(R.string.need_fans_to_get_card), new StringBuilder().append(needFansCount).toString()));
											hot_textProgressBar.setMax(dataModel.getFansCount());
											hot_textProgressBar.setProgress(dataModel.getFansNumber());
											hot_textProgressBar.setClickable(false);
										}
										break;
									default:
										break;
									}
								} else if (dataModel.getState() == -1) {
									LoginActivity.startActivity(MyCardActivity.this);
								} else {
									hot_textProgressBar.setClickable(false);
									ToastUtils.ToastShort(MyCardActivity.this, dataModel.getErrorMsg());
								}
							} else {
								hot_textProgressBar.setClickable(false);
								ToastUtils.ToastShort(getContext().getApplicationContext(), R.string.network_error);
							}
							LogUtils.d(TAG, "resultCode::: " + resultCode + "resultData ::: " + resultData);
						}
					});
		}

	}
	
	
	
	/**
	 * Requests share data without a progress dialog. On state 1 it gives a new ShareService the
	 * returned content, title, head image and share URL, then opens its share board.
	 */
	private void getShareCardRequest() {
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.getShareCardInfoParam(TAG, token),
				JsonParserFactory
						.parseBaseModel(ShareCardDataModel.class),
				new IResultReceiver() {

					public void onReceiveResult(int resultCode,
							Object resultData) {
						if (resultCode == 200) {
							
							ShareCardDataModel dataModel = (ShareCardDataModel) resultData;
							if (dataModel.getState() == 1) {
								ShareService share = new ShareService(MyCardActivity.this);
								String shareContent = dataModel.getConent();									
								String imageURL = dataModel.getHeadimage();
								share.configUMShare(MyCardActivity.this, shareContent, dataModel.getTitle(), imageURL, dataModel.getShareurl());
								share.openShareBoard();
							} else if ((dataModel.getState() == -1)) {
								LoginActivity
										.startActivity(MyCardActivity.this);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										dataModel.getErrorMsg());
							}
						} else {
							// On a non-200 code, a non-null resultData is cast to String and shown
							// as the error text; null falls back to network_error.
							if (resultData == null) {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										R.string.network_error);
							} else {
								ToastUtils.ToastShort(getContext()
										.getApplicationContext(),
										(String) resultData);
							}
						}
					}
				});
	}
	
	/**
	 * 确认收到招标函
	 */
	private void receiveTenderCard() {
		// Reports card type 1 as received. On state 1 it reruns getPrintCardReviewStatus_tender,
		// with a new progress dialog, so the panel shows whatever status the server now returns.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.receiveCard(TAG, token, 1),
				JsonParserFactory.parseBaseModel(BaseModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							BaseModel baseModel = (BaseModel) resultData;
							// Each branch checks baseModel for null; a null model falls through to
							// the last branch, which passes a null message to the toast.
							if (baseModel != null && baseModel.getState() == 1) {
								getPrintCardReviewStatus_tender();
							} else if ((baseModel != null) && (baseModel.getState() == -1)) {
								LoginActivity.startActivity(MyCardActivity.this);
							} else {
								String errorMsg = baseModel == null ? null : baseModel.getErrorMsg();
								ToastUtils.ToastShort(getContext().getApplicationContext(), errorMsg);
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
	 * 确认收到热点函
	 */
	private void receiveHotCard() {
		// Same flow for card type 2. A success fetches the hot status again directly, bypassing
		// the isLoadHotCardStatus check, and non-200 codes always show network_error without
		// reading resultData.
		String token = PersonalConfig.getString("EXTRA_TOKEN");
		HttpTaskManager.startStringRequest(
				DataRequestUtils.receiveCard(TAG, token, 2),
				JsonParserFactory.parseBaseModel(BaseModel.class),
				new IResultReceiver() {
					@Override
					public void onReceiveResult(int resultCode, Object resultData) {
						if (resultCode == 200) {
							BaseModel baseModel = (BaseModel) resultData;
							if (baseModel != null && baseModel.getState() == 1) {
								getPrintCardReviewStatus_hot();
							} else if ((baseModel != null) && (baseModel.getState() == -1)) {
								LoginActivity.startActivity(MyCardActivity.this);
							} else {
								ToastUtils.ToastShort(getContext(), baseModel.getErrorMsg());
							}
						} else {
							ToastUtils.ToastShort(getContext(), R.string.network_error);
						}
					}
				});
	}
	
	/**
	 * On refresh_card_apply_status, resets both panels to the look of status 0 with getToSend 0:
	 * tips hidden, apply_accepted text, empty bar, no clicks. The stored status models are not
	 * changed, so the click handlers still follow the last fetched status.
	 */
	BroadcastReceiver updateStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("refresh_card_apply_status".equals(action)) {
				print_card_status_tips_tv.setVisibility(View.INVISIBLE);
				tender_textProgressBar.setText(getString(R.string.apply_accepted));
				tender_textProgressBar.setProgress(0);
				tender_textProgressBar.setClickable(false);
				
				print_hotcard_status_tips.setVisibility(View.INVISIBLE);
				hot_textProgressBar.setText(getString(R.string.apply_accepted));
				hot_textProgressBar.setProgress(0);
				hot_textProgressBar.setClickable(false);
			}
		}
	};
	
	/**
	 * Registered on the application-wide LocalBroadcastManager, which holds the receiver, and
	 * through it this activity, until onDestroy unregisters it.
	 */
	private void registerUpdateStatusReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh_card_apply_status");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).registerReceiver(updateStatusReceiver, myIntentFilter);
	}

	private void unRegisterUpdateStatusReceiver() {
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(updateStatusReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterUpdateStatusReceiver();
	}
	
	/**
	 * 从其他界面跳转我的函页
	 * @param context
	 */
	public static void startActivity(Context context) {
		// A null context is ignored; otherwise IntentTools builds the intent that opens this
		// activity.
		if (null != context) {
			context.startActivity(IntentTools.startMyCardActivitiy(context));
		}
	}
}
