/*
 * Gives a fragment pager its tab titles from the array passed in, leaving each page's fragment and
 * the page count to subclasses.
 */
package com.beltato.client.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 带标签标题的页面适配器，子类按下标创建fragment。
 */
public abstract class TabFragmentPagerAdapter extends FragmentPagerAdapter {

	protected String[] mTabTitles;

	public TabFragmentPagerAdapter(FragmentManager fm, String[] tabTitles) {
		super(fm);
		mTabTitles = tabTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position must be a valid index into the title array.
		return mTabTitles[position];
	}
}
