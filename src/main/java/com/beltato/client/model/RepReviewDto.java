/*
 * Holds one comment on a health-account article: its id and article id, text, time, poster IP,
 * name, avatar and id, account type, status, praise and tread counts, and the replies to it. Each
 * RepReviewReplyDto in that list can point back to its comment, so the two types can form a cycle
 * of references.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 健康号文章评论内容实体表
 *
 */
public class RepReviewDto implements Serializable
{
	private static final long serialVersionUID = -303487916967189064L;

	/**
	 * 评论id
	 */
	private long id;

	// 文章Id
	private long articleId;

	/**
	 * 评论内容
	 */
	private String revContent;

	/**
	 * 评论时间
	 */
	private String revTime;

	/**
	 * 评论用户IP
	 */
	private String revIp;

	/**
	 * 用户名称
	 */
	private String revUserName;

	/**
	 * 用户头像
	 */
	private String revUserHeadImg;

	/**
	 * 用户id
	 */
	private long userId;

	/**
	 * 账号类型：1：医生，2：管理员，3：患者(非粉丝)，4：健康号患者
	 */
	private int userType;

	/**
	 * 状态：0：正常，1：删除，2：隐藏
	 */
	private int revStatus;

	/**
	 * 赞数量
	 */
	private long praiseCount;

	/**
	 * 踩数量
	 */
	private long treadCount;

	/**
	 * 回复者列表
	 */
	private List<RepReviewReplyDto> repReviewReplys;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getArticleId()
	{
		return articleId;
	}

	/**
	 * Links the comment to an article by id only; no article object is held.
	 */
	public void setArticleId(long articleId)
	{
		this.articleId = articleId;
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

	public String getRevIp()
	{
		return revIp;
	}

	public void setRevIp(String revIp)
	{
		this.revIp = revIp;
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

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public int getUserType()
	{
		return userType;
	}

	/**
	 * Nothing checks the value; the codes run from 1 to 4, so the unset default 0 matches no
	 * account type.
	 */
	public void setUserType(int userType)
	{
		this.userType = userType;
	}

	public int getRevStatus()
	{
		return revStatus;
	}

	/**
	 * 0 is normal, 1 deleted and 2 hidden; an unset field reads 0, so a new comment counts as
	 * normal.
	 */
	public void setRevStatus(int revStatus)
	{
		this.revStatus = revStatus;
	}

	public long getPraiseCount()
	{
		return praiseCount;
	}

	public void setPraiseCount(long praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	public long getTreadCount()
	{
		return treadCount;
	}

	public void setTreadCount(long treadCount)
	{
		this.treadCount = treadCount;
	}

	public List<RepReviewReplyDto> getRepReviewReplys()
	{
		return repReviewReplys;
	}

	/**
	 * Stores the caller's list itself, not a copy; null is accepted and is also the default.
	 */
	public void setRepReviewReplys(List<RepReviewReplyDto> repReviewReplys)
	{
		this.repReviewReplys = repReviewReplys;
	}
}
