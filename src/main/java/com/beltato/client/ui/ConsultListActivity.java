/*
 * Lists consultations, choosing a layout from Global.getUserStatus(). Status 0 builds a two-page
 * pager (unfinished consults and history) with two buttons that select and highlight the pages.
 * Any other status shows a single ConsultListFragment in a frame. A local receiver is registered
 * before the views are set up and removed in onDestroy; when it hears
 * UPDATE_USER_STATUS_INTENT_ACTION, it builds the pager if the pager is not shown. switchPage
 * picks the starting page from an intent extra, both when the pager is first built and on each new
 * intent.
 */
package com.beltato.client.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.system.QdocApplication;
import com.beltato.client.ui.adapter.PagerAdapter;
import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.ConsultListFragment;
import com.beltato.client.ui.fragment.MyConsultListFragment;
import com.beltato.client.ui.view.MyViewPager;
import com.beltato.client.ui.widget.TitleBar;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;

public class ConsultListActivity extends BaseActivity {
	private static final String TAG = ConsultListActivity.class.getSimpleName();
	private Button btn_1;
	private Button btn_2;
	private MyViewPager myPagerTab;
	private PagerAdapter mPagerAdapter;
	private FrameLayout flyConsultList;
	private LinearLayout lyTitle;
	private BaseFragment mConsultListFragment;
	private TitleBar mTitleBar;
	private ImageView iv_gesture_guide;

	public ImageView getIv_gesture_guide() {
		return iv_gesture_guide;
	}

	public void setIv_gesture_guide(ImageView iv_gesture_guide) {
		this.iv_gesture_guide = iv_gesture_guide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		LogUtils.i("info",TAG + "->>" + "onCreate");
		initFragment();
		initView();
		initListener();
	}

	private void initFragment() {
		// Registration happens here, before initView and whichever layout it picks, so the
		// receiver can later switch the screen to the pager; onDestroy unregisters it.
		registeConsultReceiver();
	}

	@Override
	protected void initView() {
		// 添加对应fragment
		myPagerTab = (MyViewPager) findViewById(R.id.vp_my);
		lyTitle = (LinearLayout) findViewById(R.id.ly_title);
		mTitleBar =  (TitleBar) findViewById(R.id.titlebar);
		iv_gesture_guide = (ImageView) findViewById(R.id.iv_gesture_guide);
		mTitleBar.setTitleInfo(R.string.tab1_title, 0, 0, null, null,
				getResources().getColor(R.color.titlebar_bg));
		flyConsultList = (FrameLayout) findViewById(R.id.fragment_consult_list);
		
		// Only status 0 gets the tabbed pager; every other value takes the single-list branch
		// below.
		if (Global.getUserStatus()== 0) {
			initTabViewPager();
		} else {
			lyTitle.setVisibility(View.GONE);
			flyConsultList.setVisibility(View.VISIBLE);
			FragmentManager fm = getSupportFragmentManager(); 
			// A fragment restored from saved state is reused, and the early return skips adding a
			// duplicate under the same tag.
			BaseFragment restored = (BaseFragment) fm.findFragmentByTag(ConsultListFragment.TAG);
			if (restored != null) {
				mConsultListFragment = restored;
				return;
			}
			FragmentTransaction ft = fm.beginTransaction(); 
			mConsultListFragment = ConsultListFragment  
					.newInstance(null);
			ft.add(R.id.fragment_consult_list, mConsultListFragment,ConsultListFragment.TAG); 
			// Does not throw if the state has already been saved, but the add may then be lost
			// when the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("info",TAG + "->>" + "onDestroy");
		unRegisterConsultReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i("info",TAG + "->>" + "onResume");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.i("info",TAG + "->>" + "onStop");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.i("info",TAG + "->>" + "onPause");
	}

	private void initTabViewPager() {
		flyConsultList.setVisibility(View.GONE);
		lyTitle.setVisibility(View.VISIBLE);
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		// The order in which tabs are added fixes the page indices: 0 is ConsultListFragment with
		// no arguments, and 1 is MyConsultListFragment with EXTRA_FROM set to the list fragment's
		// tag.
		mPagerAdapter = new PagerAdapter(ConsultListActivity.this);
		myPagerTab.setVisibility(View.VISIBLE);
		mPagerAdapter.addTab(ConsultListFragment.class, null);
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_FROM", ConsultListFragment.TAG);
		mPagerAdapter.addTab(MyConsultListFragment.class, bundle);
		myPagerTab.setAdapter(mPagerAdapter);
		btn_1.setText(getString(R.string.unfinished_consult));
		btn_2.setText(getString(R.string.history_consult_record));

		btn_1.setOnClickListener(mainViewPageClickListener);
		btn_2.setOnClickListener(mainViewPageClickListener);

		//viewpager切换事件
		myPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressLint("ResourceAsColor")
			public void onPageSelected(int index) {
				// 点击的字体颜色和背景变暗
				btn_1.setTextColor(getResources().getColor(
						R.color.tab_pager_title_textcolor_normal));
				btn_1.setBackgroundResource(R.drawable.recharge_tab_normal);
				btn_2.setTextColor(getResources().getColor(
						R.color.tab_pager_title_textcolor_normal));
				btn_2.setBackgroundResource(R.drawable.recharge_tab_normal);
				switch (index) {
				case 0:
					// 字体颜色和背景变亮
					btn_1.setTextColor(getResources().getColor(
							R.color.tab_pager_title_textcolor_selected));
					btn_1.setBackgroundResource(R.drawable.recharge_tab_focus);
					// On returning to page 0, if the history page exists and its search keyword is
					// empty, its search bar is collapsed back to the search button; a non-empty
					// keyword leaves the bar open.
					if (MyConsultListFragment.instance!=null
							&&StringUtils.isEmpty(MyConsultListFragment.instance.getConsult_search_keyword().getText().toString())) {
						MyConsultListFragment.instance.getTop_layout().setVisibility(View.GONE);
						MyConsultListFragment.instance.getIbtSearch().setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// 字体颜色和背景变亮
					btn_2.setTextColor(getResources().getColor(
							R.color.tab_pager_title_textcolor_selected));
					btn_2.setBackgroundResource(R.drawable.recharge_tab_focus);
					break;

				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Runs after the adapter is set, so that the requested page index exists.
		switchPage(getIntent());
	}

	View.OnClickListener mainViewPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because both listeners are Buttons; identity comparison maps btn_1 to
			// page 0 and btn_2 to page 1.
			TextView clickTextView = (TextView) v;
			if (clickTextView == btn_1) {
				myPagerTab.setCurrentItem(0);
			} else if (clickTextView == btn_2) {
				myPagerTab.setCurrentItem(1);
			}
		}
	};

	/**
	 * 注册咨询服务广播
	 */
	public void registeConsultReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPDATE_USER_STATUS_INTENT_ACTION");
		LocalBroadcastManager.getInstance(QdocApplication.getInstance())
				.registerReceiver(mConsultReceiver, myIntentFilter);
	}
	
	public void unRegisterConsultReceiver(){
		LocalBroadcastManager.getInstance(QdocApplication.getInstance()).unregisterReceiver(mConsultReceiver);
	}

	private BroadcastReceiver mConsultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("UPDATE_USER_STATUS_INTENT_ACTION"
						.equals(action)) {
					//添加判断，防止多次重复添加viewpager分页
					if (!myPagerTab.isShown()) {
						initTabViewPager();
					}
				}
			} catch (Exception e) {
				// Failures in the handler are logged and swallowed, so a bad broadcast does not
				// crash the activity.
				LogUtils.d(TAG,"BroadcastReceiver>>" + e.toString());
			}
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("1");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// switchPage reads the passed intent directly, because getIntent is not replaced here.
		switchPage(intent);
	}
	
	/**
	 * 根据intent中传递的分页索引切换分页
	 * @param intent
	 */
	public void switchPage (Intent intent) {
		// Traced: an extra of 0 selects page 1 (history); a missing extra (-1) or any other value
		// selects page 0.
		int subpage_tab_index = intent.getIntExtra("SUBPAGE_TAB_INDEX_KEY", -1);
		if (subpage_tab_index != -1 && subpage_tab_index == 0) {
			myPagerTab.setCurrentItem(1);
		} else {
			myPagerTab.setCurrentItem(0);
		}
	}
}
