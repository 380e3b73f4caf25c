/*
 * A fragment that shows a title bar above a horizontally scrolling strip of radio buttons, one per
 * title in newmember_tab_title_array, kept in step with a ViewPager whose adapter is built from
 * the same titles. Swiping to a page clicks the matching button. Checking a button moves the
 * pager, records the button's left edge and scrolls the strip. Each button's id equals its index,
 * so checkedId serves as the child index and the page index. onViewCreated must run view lookup,
 * then the adapter (which loads the titles), then button creation, then the listeners, because
 * each step needs the one before.
 */
package com.beltato.client.ui.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltato.client.R;
import com.beltato.client.ui.adapter.NewMemberTabsAdapter;
import com.beltato.client.ui.widget.SyncHorizontalScrollView;
import com.beltato.client.ui.widget.TitleBar;

/**
 * 查看新成员详情
 */
public class NewMemberDetailFragment extends BaseFragment implements
        View.OnClickListener{
    public static final String TAG = NewMemberDetailFragment.class.getSimpleName();

    /**
     * The left x of the last checked button, used as the start point of the next indicator
     * animation.
     */
    private int currentIndicatorLeft=0;
    private RadioGroup rg_nav_content;
    private HorizontalScrollView mHorNavBarParent;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    private NewMemberTabsAdapter mAdapter;
    private TitleBar mTitleBar;
    private String[] mTabTitles;
    /**
     * The index of the checked tab. It starts at 0, so the first tab is checked at startup, and
     * each check updates it.
     */
    private int mPageIndex;

    public static NewMemberDetailFragment newInstance(Bundle args) {
        NewMemberDetailFragment fragment = new NewMemberDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newmember_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParams();
        initNavigationTitle();
        initListener();
    }


    /**
     * Does nothing, since this screen makes no network request of its own.
     */
    public void startHttpRequest() {
    }

    @Override
    public void onClick(View v) {

    }


    private void initView(View view) {
        //初始化导航栏
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo(R.string.aboutus_member, R.drawable.icon_back,
                0, actionBarLeftBtnListener, null, getResources().getColor(
                        R.color.titlebar_bg));
        // Found as a SyncHorizontalScrollView but held as a HorizontalScrollView, since only
        // smoothScrollTo is called on it.
        mHorNavBarParent = (SyncHorizontalScrollView) view.findViewById(R.id.hor_tab);
        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }


    /**
     * 返回按键的作用
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    private void initParams() {
        mTabTitles = getResources().getStringArray(
                R.array.newmember_tab_title_array);
        // The pages are built from the same title array as the buttons, so page i and button i
        // match.
        mAdapter = new NewMemberTabsAdapter(getActivity().getSupportFragmentManager(),
                mTabTitles);
        mViewPager.setAdapter(mAdapter);
    }


    private void initNavigationTitle() {
        //让每个标签平分屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab gets half the screen width. Example: on a screen 1080 px wide each tab is 540
        // px, so two tabs fill the strip and a third has to be scrolled to.
        int indicatorWidth = dm.widthPixels>>1;
        mInflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rg_nav_content.removeAllViews();
        // All buttons share one ColorStateList, so the text colour follows each button's checked
        // state.
        ColorStateList csl= (ColorStateList)getResources().getColorStateList(R.drawable.indicator_bg);
        for(int i=0;i<mTabTitles.length;i++){
            RadioButton rb=(RadioButton)mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id is the index, which lets onCheckedChanged use checkedId for both getChildAt
            // and setCurrentItem.
            rb.setId(i);
            rb.setText(mTabTitles[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setTextColor(csl);
            rg_nav_content.addView(rb);
        }
    }

    /**
     * The initial tab is checked before any listener is attached, so that first check runs no
     * animation, pager move or scroll. This requires a button to exist at mPageIndex.
     */
    private void initListener() {
        ((RadioButton)rg_nav_content.getChildAt(mPageIndex)).setChecked(true);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Guards against a page position with no matching button. performClick checks the
                // button, which calls onCheckedChanged.
                if(rg_nav_content!=null && rg_nav_content.getChildCount() > position){
                    ((RadioButton)rg_nav_content.getChildAt(position)).performClick();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rg_nav_content.getChildAt(checkedId)!=null){
                    // Builds a 100 ms linear slide from the previous button's left edge to the new
                    // one's that holds its final position.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                            ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    // When the check came from a swipe, the pager is already on this page.
                    mViewPager.setCurrentItem(checkedId); //ViewPager 跟随一起 滑动

                    //记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = ((RadioButton)rg_nav_content.getChildAt(checkedId)).getLeft();
                    // The scroll target for tab 2 or later is its left edge minus the second
                    // button's left edge; for tabs 0 and 1 it is 0 minus that edge, a negative
                    // value that the scroll view clamps to 0. Example with 540 px tabs: tab 3
                    // gives 1620 - 540 = 1080. At least two buttons must exist, because
                    // getChildAt(1) is read on every check.
                    mHorNavBarParent.smoothScrollTo((checkedId>1?rg_nav_content.getChildAt(checkedId).getLeft():0)-rg_nav_content.getChildAt(1).getLeft(), 0);
                    mPageIndex=checkedId;
                }
            }
        });
    }

    @Override
    public String getReqestTag() {
        // Returns the class's TAG as its request tag.
        return TAG;
    }

}
