/*
 * ViewPager of fragment pages with a row of clickable title tabs kept in step with the current
 * page. initTabView stores the activity, item list and titles, builds the tab row into a
 * caller-supplied LinearLayout, then sets a FragmentPagerAdapter built from the same items. A tab
 * click only moves the pager. The page-change listener then restyles the old and new tabs and
 * notifies the optional OnViewPageChangeListener. Touch events are also passed to a
 * ConsultDetailFragment's record manager while that fragment reports voice input shown.
 */
package com.beltato.client.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltato.client.R;
import com.beltato.client.helper.Global;
import com.beltato.client.ui.fragment.ConsultDetailFragment;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyPageTab extends ViewPager {
    /**
     * Receives the zero-based page index each time a page becomes selected, whether by swipe or by
     * a tab click.
     */
    public interface OnViewPageChangeListener {
        public void onButtonClick(int index);
    }
    /**
     * One Item per page. titles needs at least as many entries, since titles.get(i) is read for
     * every item index.
     */
    List<Item> mItemIists;// fragment list
    List<String> mTitles;
    FragmentActivity mActivity;
    OnViewPageChangeListener mListener;
    /**
     * These hold child positions in the tab row, not page numbers. Page i sits at child 2*i
     * because a divider follows every tab except the last.
     */
    int oldIndex = 0;
    int curIndex = 0;
    /**
     * Set around a tab click to the child position of the clicked tab.
     */
    int oldIndex2 = 0;
    int curIndex2 = 0;

    ConsultDetailFragment instance;
    GestureDetector  detector;
    public MyPageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Item> getmItemIists() {
        return mItemIists;
    }

    public void setmItemIists(List<Item> mItemIists) {
        this.mItemIists = mItemIists;
    }

    /**
     * 设置 ViewPager默认没有传onButtonClickListener
     */
    public void initTabView(FragmentActivity mainActivity, List<Item> itemLists, List<String> titles,
            LinearLayout ivtv_ovalLayout, int table_foused_xml, int table_no_foused_xml, int tvLineColor,
            int focuse_tvtext_foused_textColor, int no_focuse_tvtext_no_foused_textColor, int text_size_xml) {
        mActivity = mainActivity;
        mItemIists = itemLists;
        mTitles = titles;
        setTabTitleLayout(ivtv_ovalLayout, titles, table_foused_xml, table_no_foused_xml, tvLineColor,
                focuse_tvtext_foused_textColor, no_focuse_tvtext_no_foused_textColor, text_size_xml);
        setAdapter(new PagerAdapter(mainActivity, itemLists));
    }

    /**
     * 设置 ViewPager
     */
    public void initTabView(FragmentActivity mainActivity, List<Item> itemLists, List<String> titles,
            LinearLayout ivtv_ovalLayout, int table_foused_xml, int table_no_foused_xml, int tvLineColor,
            int focuse_tvtext_foused_textColor, int no_focuse_tvtext_no_foused_textColor, int text_size_xml,
            OnViewPageChangeListener listener) {
        mActivity = mainActivity;
        mItemIists = itemLists;
        mTitles = titles;
        mListener = listener;
        setTabTitleLayout(ivtv_ovalLayout, titles, table_foused_xml, table_no_foused_xml, tvLineColor,
                focuse_tvtext_foused_textColor, no_focuse_tvtext_no_foused_textColor, text_size_xml);
        setAdapter(new PagerAdapter(mainActivity, itemLists));
    }

    /**
     * 设置标题布局
     * 
     * @param ovalLayout
     *            横排的Layout
     * @param titles
     * @param focused
     *            选中圆点
     * @param normal
     *            默认原点
     */
    private void setTabTitleLayout(final LinearLayout ovalLayout, List<String> titles, final int focused,
            final int normal, int tvLineColorxml, final int focuseTextColor, final int normalTextColor,
            int btTextSize) {
        // Without a tab layout, nothing is built and the page-change listener below is never
        // installed, so neither tab styling nor the callback happens.
        if (ovalLayout == null)
            return;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mItemIists.size(); i++) {
            // Child position of this tab in ovalLayout. With three items the children are tab,
            // line, tab, line, tab at positions 0 to 4, so the third tab has index 4 and index / 2
            // gives page 2.
            final int index = i * 2;
            TextView btn = (TextView) mInflater.inflate(R.layout.btn_test, null).findViewById(R.id.tv_test);
            btn.setText(titles.get(i));
            LogUtils.i("info", "text=" + btn.getText().toString());
            // getDimension already returns pixels, so the size is applied in px units to avoid a
            // second density scaling.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(btTextSize));
            // Only the first tab starts focused, matching the pager's initial page 0.
            btn.setBackgroundResource(i == 0 ? focused : normal);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(getResources().getColor(i == 0 ? focuseTextColor : normalTextColor));
            // Weight 1 on every tab shares the row's width among the tabs.
            btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    curIndex2 = index;
                    // Only changes the page; the restyling happens in onPageSelected. Selecting
                    // the page already shown does not trigger that callback, so the styling stays
                    // as it is.
                    setCurView(index / 2);
                    oldIndex2 = curIndex2;
                }
            });
            ovalLayout.addView(btn);
            LogUtils.i("info", "mItemIists");
            // Dividers go between tabs only: 1dp wide and 30dp tall, in tvLineColorxml.
            if (i < mItemIists.size() - 1) {
                View line = new View(mActivity);
                line.setBackgroundColor(getResources().getColor(tvLineColorxml));
                line.setLayoutParams(new LinearLayout.LayoutParams(Tools.convertDIP2PX(getContext(), 1), Tools
                        .convertDIP2PX(getContext(), 30)));
                ovalLayout.addView(line);
            }
        }

        this.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Maps page to tab child, for example page 2 to child 4. The old tab is reset
                // before the new one is focused, so when both are the same child it ends up
                // focused. Moving oldIndex along keeps exactly one tab highlighted.
                curIndex = arg0 * 2;
                TextView oldTab = (TextView) ovalLayout.getChildAt(oldIndex);
                TextView curTab = (TextView) ovalLayout.getChildAt(curIndex);
                oldTab.setBackgroundResource(normal);
                oldTab.setTextColor(getResources().getColor(normalTextColor));
                curTab.setBackgroundResource(focused);
                curTab.setTextColor(getResources().getColor(focuseTextColor));
                oldIndex = curIndex;
                // Present only when the listener overload of initTabView was used.
                if (mListener != null)
                    mListener.onButtonClick(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Out-of-range positions are ignored, so they never reach setCurrentItem.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= mItemIists.size())
            return;
        this.setCurrentItem(position);
    }

    /**
     * Returns the tab child position, which is twice the page index, not the page index itself.
     */
    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Describes one page: the fragment class to create and the argument bundle to give it.
     */
    public static class Item {
        private Class<?> cls;
        private Bundle arg;

        public Item(Class<?> cls, Bundle arg) {
            this.cls = cls;
            this.arg = arg;
        }

        public Class<?> getCls() {
            return cls;
        }

        public void setCls(Class<?> cls) {
            this.cls = cls;
        }

        public Bundle getArg() {
            return arg;
        }

        public void setArg(Bundle arg) {
            this.arg = arg;
        }

    }

    /**
     * Copies each Item into a TabInfo list at construction. FragmentPagerAdapter calls getItem
     * only when the fragment for a position is not already held by the FragmentManager.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final Context mContext;

        public PagerAdapter(FragmentActivity activity, List<Item> itemLists) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            initTab(itemLists);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Creates the fragment by class name through its public no-argument constructor and
            // attaches the stored bundle as its arguments.
            return Fragment.instantiate(mContext, info.mClss.getName(), info.mArgs);
        }

        /**
         * Appends a page and notifies the pager of the new count; the title row is not extended
         * here.
         */
        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        public void initTab(List<Item> itemLists) {
            for (Item itemcls : itemLists) {
                TabInfo info = new TabInfo(itemcls.getCls(), itemcls.getArg());
                mTabs.add(info);
            }
        }

        final class TabInfo {
            private final Class<?> mClss;
            private final Bundle mArgs;

            TabInfo(Class<?> aClass, Bundle args) {
                mClss = aClass;
                mArgs = args;
            }
        }

    }
    
    public ConsultDetailFragment getInstance() {
        return instance;
    }

    /**
     * Needed for touch forwarding; while it is null, touches get only normal ViewPager handling.
     */
    public void setInstance(ConsultDetailFragment instance) {
        this.instance = instance;
    }
    
    
    public GestureDetector getDetector() {
        return detector;
    }

    public void setDetector(GestureDetector detector) {
        this.detector = detector;
    }

   
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Forwarding happens only while the fragment reports voice input shown. The event still
        // reaches normal ViewPager handling afterwards, so paging is not blocked.
        if (null != instance && instance.isShowVocie()) {
            instance.recordManager.onTouchEvent(mActivity, ev);
        }
        return super.onTouchEvent(ev);
    }

}
