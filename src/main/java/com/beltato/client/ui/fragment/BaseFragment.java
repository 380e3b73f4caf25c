package com.beltato.client.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有fragment的基类。
 */
public abstract class BaseFragment extends Fragment {

	/** fragment在所属页面中的标签，也用作网络请求的标签 */
	public abstract String getReqestTag();
}
