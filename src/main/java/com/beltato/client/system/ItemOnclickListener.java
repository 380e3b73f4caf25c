package com.beltato.client.system;

import android.view.View;

// 患者点击事件
public interface ItemOnclickListener {
	/**
	 * 
	 * @param paramObject
	 * 			 实体对象
	 * @param paramView
	 *            View
	 * @param paramBottomPopuSpinnerButton
	 * @param paramInt
	 *            类型
	 */
	void onButtonClick(Object paramObject, View paramView,
			View paramBottomPopuSpinnerButton ,int paramInt);
	/**
	 * 
	 * @param paramInt
	 *            when you have header list view then you should get the real
	 *            position
	 * @param paramObject
	 * @param paramView
	 *            is used to show in the center of  paramView
	 * @param paramBottomPopuSpinnerButton
	 */
	void onButtonClick(int paramInt, Object paramObject, View paramView,
			View paramBottomPopuSpinnerButton);
	/**
	 * 
	 * @param paramInt1 the total button  in this listItem
	 */
	void onButtonClick(int paramInt, Object paramObject, View paramView,
			View paramBottomPopuSpinnerButton ,int paramInt1);
	/**
	 * 评论/回复
	 * @param paramInt
	 * @param paramObject
	 * @param paramView
	 */
	void onReplyClick(int paramInt, Object paramObject, View paramView);
}
