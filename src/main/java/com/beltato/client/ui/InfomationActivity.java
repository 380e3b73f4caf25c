/*
 * News screen with two tabs, both backed by InfomationFragment and told apart only by the
 * infomation_fragment_key value, 0 or 1, in their arguments. Two buttons act as tab headers: a
 * click sets the pager page, and the page listener restyles both buttons so only the selected one
 * looks focused. The title bar's right icon starts MyArticleActivity.
 */
package com.beltato.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.ui.adapter.PagerAdapter;
import com.beltato.client.ui.fragment.InfomationFragment;
import com.beltato.client.ui.view.MyViewPager;
import com.beltato.client.ui.widget.TitleBar;

/**
 * @description 资讯
 * 
 */
public class InfomationActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private LinearLayout lyTitle;
    // 资讯pagertab
    private MyViewPager myPagerTab;
    private PagerAdapter mPagerAdapter;
    private Button btn_1;
    private Button btn_2;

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
        // rightIconCliclkListener is passed as the right icon's click handler, and the title
        // background uses titlebar_bg.
        mTitleBar.setTitleInfoWithRightIcon(R.string.infomation, 0, R.drawable.bt_my_article_selector, 0, null,
                rightIconCliclkListener, null, getResources().getColor(R.color.titlebar_bg));
        lyTitle = (LinearLayout) findViewById(R.id.ly_title);

        myPagerTab = (MyViewPager) findViewById(R.id.vp_my);
        // Runs after setContentView and the title setup, since it looks up the tab buttons in the
        // inflated layout itself.
        initTabViewPager();

    }

    private void initTabViewPager() {
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        // 将各pip对应的类引入，放到myPagerAdapter中，供viewPage使用
        mPagerAdapter = new PagerAdapter(this);
        Bundle cacheBundle_popular = new Bundle();
        cacheBundle_popular.putInt("infomation_fragment_key", 0);
        // Tab order follows addTab order: the key-0 fragment is page 0 and the key-1 fragment is
        // page 1, matching btn_1 and btn_2.
        mPagerAdapter.addTab(InfomationFragment.class, cacheBundle_popular);
        Bundle cacheBundle_qdoc = new Bundle();
        cacheBundle_qdoc.putInt("infomation_fragment_key", 1);
        mPagerAdapter.addTab(InfomationFragment.class, cacheBundle_qdoc);

        myPagerTab.setAdapter(mPagerAdapter);
        // Selected before the page listener is attached, so choosing this initial page does not
        // restyle the buttons.
        myPagerTab.setCurrentItem(0);

        btn_1.setText(getString(R.string.popular_recommend));
        btn_2.setText(getString(R.string.qdoc_subscription));

        // 给该按钮设置点击事件监听器
        btn_1.setOnClickListener(mainViewPageClickListener);
        btn_2.setOnClickListener(mainViewPageClickListener);
        // 页面切换时更新按钮状态
        myPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // Both buttons are reset first so the previously selected one loses its focus
                // look; then only the new page's button is highlighted. A position other than 0 or
                // 1 leaves both buttons normal.
                btn_1.setTextColor(getResources().getColor(R.color.tab_pager_title_textcolor_normal));
                btn_1.setBackgroundResource(R.drawable.recharge_tab_normal);
                btn_2.setTextColor(getResources().getColor(R.color.tab_pager_title_textcolor_normal));
                btn_2.setBackgroundResource(R.drawable.recharge_tab_normal);

                switch (position) {
                    case 0:
                        btn_1.setTextColor(getResources().getColor(R.color.tab_pager_title_textcolor_selected));
                        btn_1.setBackgroundResource(R.drawable.recharge_tab_focus);
                        break;
                    case 1:
                        btn_2.setTextColor(getResources().getColor(R.color.tab_pager_title_textcolor_selected));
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

    /*** 添加title的右侧栏 ***/
    View.OnClickListener rightIconCliclkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starts MyArticleActivity with no extras.
            startActivity(new Intent(InfomationActivity.this, MyArticleActivity.class));

        }
    };

    /** 我的viewpage按钮功能 */
    View.OnClickListener mainViewPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are compared by identity, so a click from any other view changes nothing.
            TextView clickTextView = (TextView) v;
            if (clickTextView == btn_1) {
                myPagerTab.setCurrentItem(0);
            } else if (clickTextView == btn_2) {
                myPagerTab.setCurrentItem(1);
            }
        }
    };

    @Override
    protected void initListener() {

    }

}
