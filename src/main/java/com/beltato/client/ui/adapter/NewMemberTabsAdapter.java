/*
 * Supplies the two pages of a tabbed new-member screen. Position 0 builds a
 * OneWeekBeforeAttentionFragment and position 1 a OneWeekLaterAttentionFragment, and each is given
 * its tab title under the "arg" key. The page count follows the title array handed to the
 * superclass.
 */
package com.beltato.client.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltato.client.ui.fragment.BaseFragment;
import com.beltato.client.ui.fragment.OneWeekBeforeAttentionFragment;
import com.beltato.client.ui.fragment.OneWeekLaterAttentionFragment;

public class NewMemberTabsAdapter extends TabFragmentPagerAdapter {
	
	private static final String TAG = "TabFragmentPagerAdapter";

	public NewMemberTabsAdapter(FragmentManager fm, String[] tabTitles) {
		super(fm, tabTitles);
	}

	@Override
	public Fragment getItem(int index) {
		BaseFragment mFragment = null;
		// Only indexes 0 and 1 produce a fragment; any other index returns null. Every page gets a
		// fragment only when the title array holds at most two entries.
		switch (index) {
		case 0:
			mFragment = new OneWeekBeforeAttentionFragment();
			Bundle extra_1 = new Bundle();
			extra_1.putString("arg", mTabTitles[index]);
			mFragment.setArguments(extra_1);
			break;
		case 1:
			mFragment = new OneWeekLaterAttentionFragment();
			Bundle extra_2 = new Bundle();
			extra_2.putString("arg", mTabTitles[index]);
			mFragment.setArguments(extra_2);
			break;
		default:
			break;
		}
		return mFragment;
	}
	
	@Override
	public int getCount() {
		return mTabTitles.length;
	}

	@Override
	public int getItemPosition(Object object) {  
		return FragmentPagerAdapter.POSITION_NONE;  
	}
}
