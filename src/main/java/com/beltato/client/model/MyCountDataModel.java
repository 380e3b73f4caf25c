/*
 * Groups a doctor's summary counts into one object; each count is an int that reads 0 until set,
 * while the percentage satisfaction is kept as a String.
 */
package com.beltato.client.model;

public class MyCountDataModel extends AbstractBaseModel
{
	private static final long serialVersionUID = 1L;

	private int codeFansSum; // 医生名下用户总数

	private int fConsultSum; // 面对面问诊总数

	private int consultSum; // 咨询总数

	/**
	 * Kept as text, so a caller must parse it before doing any arithmetic, unlike the int
	 * totalSatisfaction below.
	 */
	private String satisfaction; // 满意度(百分比)

	private int toDayConsult; // 今日待接诊数

	private int totalSatisfaction; // 总满意度

	public int getCodeFansSum()
	{
		return codeFansSum;
	}

	public void setCodeFansSum(int codeFansSum)
	{
		this.codeFansSum = codeFansSum;
	}

	/**
	 * The lower-case f after get makes bean-style introspection report this property as
	 * fConsultSum.
	 */
	public int getfConsultSum()
	{
		return fConsultSum;
	}

	public void setfConsultSum(int fConsultSum)
	{
		this.fConsultSum = fConsultSum;
	}

	public int getConsultSum()
	{
		return consultSum;
	}

	public void setConsultSum(int consultSum)
	{
		this.consultSum = consultSum;
	}

	public String getSatisfaction()
	{
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction)
	{
		this.satisfaction = satisfaction;
	}

	public int getToDayConsult()
	{
		return toDayConsult;
	}

	public void setToDayConsult(int toDayConsult)
	{
		this.toDayConsult = toDayConsult;
	}

	public int getTotalSatisfaction()
	{
		return totalSatisfaction;
	}

	public void setTotalSatisfaction(int totalSatisfaction)
	{
		this.totalSatisfaction = totalSatisfaction;
	}

}
