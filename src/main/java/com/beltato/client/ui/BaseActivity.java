/*
 * Base for screens. It tracks each live activity in a static list from onCreate to onDestroy, and
 * it wraps fragment add, replace and remove in transactions committed with
 * commitAllowingStateLoss. Back stack entries are named by the fragment tag, which lets
 * removeContent pop by tag. closeApplication finishes every tracked activity, and exitApplication
 * also finishes the main screen and the caller.
 */
package com.beltato.client.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：管理fragment的添加/替换/移除，并记录存活的页面以便整体退出。
 * 子类在 onCreate 里 setContentView 之后自己调用 initView() 和 initListener()。
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 存活的页面，最后一个为当前显示的页面 */
	private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

	protected abstract void initView();

	protected abstract void initListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here keeps the list in creation order until refreshTopActivity moves an
		// entry to the end.
		sActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the static list from holding destroyed activities.
		sActivities.remove(this);
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	public void addContent(int containerId, Fragment fragment, String tag) {
		addContent(containerId, fragment, tag, false);
	}

	/**
	 * 添加fragment；加入回退栈时以tag为回退栈名，removeContent(tag) 即可弹出。
	 */
	public void addContent(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		// commitAllowingStateLoss lets the commit go through even after state has been saved; the
		// cost is that the change can be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	public void replaceContent(int containerId, Fragment fragment, String tag) {
		replaceContent(containerId, fragment, tag, false);
	}

	public void replaceContent(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes the fragments already in containerId before adding this one.
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 按tag移除fragment（异步，调用者此后仍可用getActivity()）：在回退栈中的弹出（连同它之后入栈的），否则直接移除。
	 */
	public void removeContent(String... tags) {
		FragmentManager fm = getSupportFragmentManager();
		for (String tag : tags) {
			// POP_BACK_STACK_INCLUSIVE pops the named entry and every entry added after it; for a
			// stack A, B, C and tag B, only A is left.
			if (isInBackStack(fm, tag)) {
				fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				// A tag with no back stack entry and no fragment is skipped silently.
				Fragment fragment = fm.findFragmentByTag(tag);
				if (fragment != null) {
					fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
				}
			}
		}
	}

	private static boolean isInBackStack(FragmentManager fm, String tag) {
		// Scans from the newest entry back; a null tag never matches.
		for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (tag != null && tag.equals(fm.getBackStackEntryAt(i).getName())) {
				return true;
			}
		}
		return false;
	}

	/** 把已显示的页面移到栈顶 */
	public static void refreshTopActivity(BaseActivity activity) {
		// Only an activity already in the list is moved, so an unknown one is never added.
		if (sActivities.remove(activity)) {
			sActivities.add(activity);
		}
	}

	/** 关闭所有页面 */
	public static void closeApplication() {
		// Iterates over a copy because finishing can lead to onDestroy removing entries from
		// sActivities during the loop.
		for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared at once, so later onDestroy removals find nothing to remove.
		sActivities.clear();
	}

	/** 退出程序：关闭所有页面，连同调用者所在的页面 */
	public static void exitApplication(Context context) {
		closeApplication();
		// 主页是ActivityGroup，不在上面的列表里
		if (MainActivity.instance != null) {
			MainActivity.instance.finish();
		}
		// The caller is finished as well, even if it isn't a BaseActivity.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
