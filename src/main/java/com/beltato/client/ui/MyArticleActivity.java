/*
 * Shows two pages in a MyViewPager. Both pages are MyArticleFragment instances, told apart only by
 * the int under "my_article_key" in each page's bundle (0 or 1). initView wires the title bar,
 * hides the bottom layout and builds the pager. The two buttons and the pager keep each other in
 * step: a button click moves the pager to the page at that index, and each page change restyles
 * the buttons.
 */
package com.beltato.client.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.ui.adapter.PagerAdapter;
import com.beltato.client.ui.fragment.MyArticleFragment;
import com.beltato.client.ui.view.MyViewPager;
import com.beltato.client.ui.widget.TitleBar;

/**
 * 
 * @ClassName: MyArticleActivity
 * @Description: 我的文章 我的收藏
 *
 */
public class MyArticleActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private LinearLayout lyTitle;
	private MyViewPager myPagerTab;
	private PagerAdapter mPagerAdapter;
	private Button btn_1;
	private Button btn_2;
	private View bottom_height_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar); 
		// actionBarLeftBtnListener is a field initializer, so it is already set when onCreate
		// calls initView; passing it here does not hand over null.
		mTitleBar.setTitleInfo(R.string.my_article, R.drawable.icon_back, 0, actionBarLeftBtnListener, null, getResources().getColor(R.color.titlebar_bg));
		lyTitle = (LinearLayout) findViewById(R.id.ly_title);
		myPagerTab = (MyViewPager) findViewById(R.id.vp_my);
		bottom_height_layout = findViewById(R.id.bottom_height_layout);
		// The shared activity_infomation layout carries a bottom area that this screen does not
		// use.
		bottom_height_layout.setVisibility(View.GONE);
		initTabViewPager();
	}

	@Override
	protected void initListener() {
		
	}

	/**
	 * Finishing closes only this screen and returns to whatever started it.
	 */
	View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyArticleActivity.this.finish();
		}
	};
	
	private void initTabViewPager() {
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button)findViewById(R.id.btn_2);
		mPagerAdapter = new PagerAdapter(MyArticleActivity.this);
		// The order of addTab calls fixes page positions: key 0 becomes page 0 and key 1 becomes
		// page 1. The button click listener and the onPageSelected switch both rely on that
		// mapping.
		Bundle cacheBundle_article = new Bundle();
		cacheBundle_article.putInt("my_article_key", 0);
		mPagerAdapter.addTab(MyArticleFragment.class, cacheBundle_article);
		Bundle cacheBundle_collection = new Bundle();
		cacheBundle_collection.putInt("my_article_key", 1);
		mPagerAdapter.addTab(MyArticleFragment.class, cacheBundle_collection);
		myPagerTab.setAdapter(mPagerAdapter);
		// The page-change listener is attached only below, so this call does not restyle the
		// buttons through it; their first look comes from the layout.
		myPagerTab.setCurrentItem(0);
		
		btn_1.setText(getString(R.string.my_article));
		btn_2.setText(getString(R.string.my_collection));
		btn_1.setOnClickListener(mainViewPageClickListener);
    	btn_2.setOnClickListener(mainViewPageClickListener);
    	myPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int position) {
				// Both buttons are reset before one is highlighted; otherwise the previously
				// selected tab would stay highlighted. For example, moving from page 0 to page 1
				// resets btn_1 and then focuses btn_2.
				btn_1.setTextColor(MyArticleActivity.this.getResources().getColor(R.color.tab_pager_title_textcolor_normal));
		    	btn_1.setBackgroundResource(R.drawable.recharge_tab_normal);
		    	btn_2.setTextColor(MyArticleActivity.this.getResources().getColor(R.color.tab_pager_title_textcolor_normal));
		    	btn_2.setBackgroundResource(R.drawable.recharge_tab_normal);
		    	// Only positions 0 and 1 exist, so any other value would leave both buttons in the
		    	// normal style.
		    	switch(position){
		    	case 0:
		    		btn_1.setTextColor(MyArticleActivity.this.getResources().getColor(R.color.tab_pager_title_textcolor_selected));
		        	btn_1.setBackgroundResource(R.drawable.recharge_tab_focus);
		    		break;
		    	case 1:
		    		btn_2.setTextColor(MyArticleActivity.this.getResources().getColor(R.color.tab_pager_title_textcolor_selected));
		        	btn_2.setBackgroundResource(R.drawable.recharge_tab_focus);
		    		break;
		    	}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
    	});
	}
	
	/** vp切换 **/
	View.OnClickListener mainViewPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both listeners' targets are Buttons, which extend TextView. Matching is by identity
			// against the two fields, not by view id.
			TextView clickTextView = (TextView)v;
			if(clickTextView==btn_1){
				// Changing the page here fires onPageSelected, which updates the button styles;
				// the click itself restyles nothing.
				myPagerTab.setCurrentItem(0);
			}else if(clickTextView==btn_2){
				myPagerTab.setCurrentItem(1);
			}
		}
	};
}
