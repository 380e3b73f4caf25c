/*
 * Holds one reply to an article comment: text, time, IP, user name, avatar, user id, account type
 * and status, plus the comment it belongs to and another reply of the same type. The comment
 * reference can lead to a RepReviewDto whose reply list contains this reply, and replyerDto can
 * chain to further replies, so the objects may form cycles.
 */
package com.beltato.client.model;

/**
 * 健康号文章评论回复人信息
 *
 */
public class RepReviewReplyDto implements java.io.Serializable
{

	/**
	 * 主键ID
	 */
	private long id;

	/**
	 * 评论ID
	 */
	private RepReviewDto repReviewDto;

	/**
	 * 回复者
	 */
	private RepReviewReplyDto replyerDto;

	/**
	 * 评论内容
	 */
	private String revContent;

	/**
	 * 评论时间
	 */
	private String revTime;

	/**
	 * 用户IP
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

	public long getId()
	{
		return id;
	}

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

	public void setUserType(int userType)
	{
		this.userType = userType;
	}

	public int getRevStatus()
	{
		return revStatus;
	}

	public void setRevStatus(int revStatus)
	{
		this.revStatus = revStatus;
	}

	public RepReviewDto getRepReviewDto()
	{
		return repReviewDto;
	}

	/**
	 * Holds the whole comment object, not just its id, so serializing a reply also serializes that
	 * comment and its reply list.
	 */
	public void setRepReviewDto(RepReviewDto repReviewDto)
	{
		this.repReviewDto = repReviewDto;
	}

	public RepReviewReplyDto getReplyerDto()
	{
		return replyerDto;
	}

	/**
	 * Takes another RepReviewReplyDto; null is the default and marks the end of a chain of
	 * replies.
	 */
	public void setReplyerDto(RepReviewReplyDto replyerDto)
	{
		this.replyerDto = replyerDto;
	}
}
