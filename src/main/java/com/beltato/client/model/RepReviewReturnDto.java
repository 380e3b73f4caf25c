/*
 * Carries the result for either a comment or a reply: id, text, time, user name and avatar, with
 * type telling the two apart.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 健康号文章评论、回复返回参数
 *
 */
public class RepReviewReturnDto implements Serializable
{
	private static final long serialVersionUID = 3558835653743844547L;

	/**
	 * id
	 */
	private long id;

	/**
	 * 评论内容
	 */
	private String revContent;

	/**
	 * 评论时间
	 */
	private String revTime;

	/**
	 * 用户名称
	 */
	private String revUserName;

	/**
	 * 用户头像地址
	 */
	private String revUserHeadImg;

	/**
	 * 评论表示：0：评论，1：回复
	 */
	private int type;

	public long getId()
	{
		return id;
	}

	/**
	 * One id field serves both kinds, so what it refers to depends on type.
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	public String getRevContent()
	{
		return revContent;
	}

	public void setRevContent(String revContent)
	{
		this.revContent = revContent;
	}

	public String getRevTime()
	{
		return revTime;
	}

	public void setRevTime(String revTime)
	{
		this.revTime = revTime;
	}

	public String getRevUserName()
	{
		return revUserName;
	}

	public void setRevUserName(String revUserName)
	{
		this.revUserName = revUserName;
	}

	public String getRevUserHeadImg()
	{
		return revUserHeadImg;
	}

	public void setRevUserHeadImg(String revUserHeadImg)
	{
		this.revUserHeadImg = revUserHeadImg;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * 0 marks a comment and 1 a reply; nothing checks the value, and an unset type reads 0, so it
	 * defaults to comment.
	 */
	public void setType(int type)
	{
		this.type = type;
	}
}
