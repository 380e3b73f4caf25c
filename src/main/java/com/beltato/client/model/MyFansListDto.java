/*
 * Describes one follower as a flat serializable record: display name, avatar URL, follow channel
 * and time, consult count, sex, open id and age, each with a plain getter and setter.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class MyFansListDto implements Serializable
{

	private static final long serialVersionUID = 1716885543082939806L;

	private String nicknameStr;

	private String headimgurl;

	private int focusChannel;

	/**
	 * Held as a long, unlike the int fields, so the count is read and written without narrowing.
	 */
	private long consultNub;

	private int sex;

	private String openId;

	private String focusTime; // 关注时间
	
	/**
	 * Age is text, not a number, so it can be empty or null and must be parsed before any
	 * comparison.
	 */
	private String age;

	public String getNicknameStr()
	{
		return nicknameStr;
	}

	public void setNicknameStr(String nicknameStr)
	{
		this.nicknameStr = nicknameStr;
	}

	public String getHeadimgurl()
	{
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl)
	{
		this.headimgurl = headimgurl;
	}

	public int getFocusChannel()
	{
		return focusChannel;
	}

	public void setFocusChannel(int focusChannel)
	{
		this.focusChannel = focusChannel;
	}

	public long getConsultNub()
	{
		return consultNub;
	}

	public void setConsultNub(long consultNub)
	{
		this.consultNub = consultNub;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	public String getOpenId()
	{
		return openId;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public String getFocusTime()
	{
		return focusTime;
	}

	public void setFocusTime(String focusTime)
	{
		this.focusTime = focusTime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
