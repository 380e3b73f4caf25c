/*
 * Pager adapter that stores each page's fragment class and argument bundle in two parallel lists,
 * and creates the fragment from its class name only when getItem is called.
 */
package com.beltato.client.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页面切换适配器：addTab(类, 参数) 添加一页，页面用到时才创建fragment。
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	public PagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	public void addTab(Class<?> clss, Bundle args) {
		mClasses.add(clss);
		// mClasses and mArgs must stay the same length, with index i of each describing page i.
		mArgs.add(args);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate needs a public no-argument constructor and sets the bundle, which
		// may be null, as the fragment's arguments.
		return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}
}
