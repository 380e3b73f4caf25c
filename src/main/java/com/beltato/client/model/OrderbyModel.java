/*
 * Describes one sort request: the field in order, the direction in orderby, and a flag saying
 * whether sorting was set at all; each setter changes only its own field.
 */
package com.beltato.client.model;

public class OrderbyModel
{
	//字段
	private String order;
	
	//是否已设置排序
	private boolean orderBySetted;
	
	//升序降序asc or desc
	private String orderby;

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}

	public boolean isOrderBySetted()
	{
		return orderBySetted;
	}

	public void setOrderBySetted(boolean orderBySetted)
	{
		this.orderBySetted = orderBySetted;
	}

	public String getOrderby()
	{
		return orderby;
	}

	public void setOrderby(String orderby)
	{
		this.orderby = orderby;
	}
}
