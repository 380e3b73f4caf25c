/*
 * Reports the state of card printing for fans: how many were printed and how many are waiting, the
 * last and planned send dates, days until the next mailing, a status code and a first-mailing
 * flag.
 */
package com.beltato.client.model;

public class PrintCardStatusModel extends AbstractBaseModel
{

	private static final long serialVersionUID = 3263253502603477978L;

	/** 未接受申请 */
	public static final int PRINT_CARD_STATUS_NOT_YET_ACCEPT = 0;

	/** 正在打印 */
	public static final int PRINT_CARD_STATUS_PRINTING = 1;

	/** 完成 */
	public static final int PRINT_CARD_STATUS_FINISH = 2;

	/** 正在邮寄 */
	public static final int PRINT_CARD_STATUS_SENDING = 3;

	/** 可申请 */
	public static final int PRINT_CARD_STATUS_CAN_APPLY = 4;

	/** 拒绝申请 */
	public static final int PRINT_CARD_STATUS_REFUSE_ACCEPT = -1;

	/** 首次邮寄 */
	public static final int PRINT_CARD_FIRST_TIME = 0;

	/** 不是首次邮寄 */
	public static final int PRINT_CARD_NOT_FIRST_TIME = 1;

	/** 已经打印粉丝数 */
	private int fansCount;

	/** 待打印粉丝数 */
	private int fansNumber;

	/** 上次打印时间 */
	private String lastSendDate;

	/** 预计下次开始时间 */
	private String planSendDate;

	/** 状态 */
	private int status;

	/** 距离下个月邮寄天数 */
	private int toSend;

	/** 是否首次邮寄卡片 */
	private int isFirst;

	public String getLastSendDate()
	{
		return lastSendDate;
	}

	public void setLastSendDate(String lastSendDate)
	{
		this.lastSendDate = lastSendDate;
	}

	public String getPlanSendDate()
	{
		return planSendDate;
	}

	public void setPlanSendDate(String planSendDate)
	{
		this.planSendDate = planSendDate;
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Nothing checks the value; the PRINT_CARD_STATUS_ constants span -1 to 4, and a new object
	 * reads 0, the not-yet-accepted code, so an unset status cannot be told apart from that state.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getToSend()
	{
		return toSend;
	}

	public void setToSend(int toSend)
	{
		this.toSend = toSend;
	}

	public int getFansCount()
	{
		return fansCount;
	}

	public void setFansCount(int fansCount)
	{
		this.fansCount = fansCount;
	}

	public int getFansNumber()
	{
		return fansNumber;
	}

	public void setFansNumber(int fansNumber)
	{
		this.fansNumber = fansNumber;
	}

	public int getIsFirst()
	{
		return isFirst;
	}

	/**
	 * Meant for PRINT_CARD_FIRST_TIME or PRINT_CARD_NOT_FIRST_TIME; these reuse the numbers 0 and
	 * 1 of the status codes, so the two fields must not be mixed.
	 */
	public void setIsFirst(int isFirst)
	{
		this.isFirst = isFirst;
	}
}
