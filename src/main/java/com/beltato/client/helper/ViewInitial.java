package com.beltato.client.helper;

/**
 * Description : 视图初始化接口
 *
 */
public interface ViewInitial
{
	/**
	 * 初始化视图
	 */
	public void initViews();
	
	/**
	 * 监听视图
	 */
	public void initListeners();
	
	/**
	 * 初始化数据
	 */
	public void initDatas();
}
