/*
 * Pager adapter that keeps already created fragments in a list, in order, and hands the stored
 * instance back for each position.
 */
package com.beltato.client.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页面切换适配器：addTab(fragment) 直接添加已创建的fragment作为一页。
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public BasePagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public void addTab(Fragment fragment) {
		mFragments.add(fragment);
		// notifyDataSetChanged makes the ViewPager pick up the new page count.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Always returns the stored instance; a position past the end throws
		// IndexOutOfBoundsException.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
