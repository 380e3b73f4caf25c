/*
 * Holds one health-account article for display: identity, title, images, rich-text body, digest,
 * source, publish time and author, plus praise, tread, read and review counts, the current user's
 * favorite flag and a show or hide status. It can also hold a list of further articles of the same
 * type, so one object can carry a main article together with others nested under it.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健康号文章表体内容主体
 *
 */
public class RepArticleDto implements Serializable
{
	private static final long serialVersionUID = -8215622141185153418L;

	/**
	 * 健康号文章Id
	 */
	private long id;

	/**
	 * 文章标题
	 */
	private String artTitle;

	/**
	 * 文章头部图片
	 */
	private String artHeadImgUrl;

	/**
	 * 文章顶部显示图片
	 */
	private String artTopImgUrl;

	/**
	 * 文章内容主体，富文本
	 */
	private String artContent;

	/**
	 * 文章摘要
	 */
	private String artDigest;

	/**
	 * 文章来源
	 */
	private String artSource;

	/**
	 * 文章发布日期
	 */
	private String artPublishTime;

	/**
	 * 文章作者
	 */
	private String artAuthor;

	/**
	 * 赞数量
	 */
	private long praiseCount;

	/**
	 * 踩数量
	 */
	private long treadCount;

	/**
	 * 文章阅读次数
	 */
	private long readCount;

	/**
	 * 评论数量
	 */
	private long reviewCount;

	/**
	 * 当前用户是否添加到收藏夹
	 */
	private boolean favorites;

	/**
	 * 示例文章
	 */
	private ArrayList<RepArticleDto> articles;

	/**
	 * 文章状态：0：显示 1：隐藏
	 */
	private int artStatus;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getArtTitle()
	{
		return artTitle;
	}

	public void setArtTitle(String artTitle)
	{
		this.artTitle = artTitle;
	}

	public String getArtHeadImgUrl()
	{
		return artHeadImgUrl;
	}

	public void setArtHeadImgUrl(String artHeadImgUrl)
	{
		this.artHeadImgUrl = artHeadImgUrl;
	}

	public String getArtTopImgUrl()
	{
		return artTopImgUrl;
	}

	public void setArtTopImgUrl(String artTopImgUrl)
	{
		this.artTopImgUrl = artTopImgUrl;
	}

	public String getArtContent()
	{
		return artContent;
	}

	public void setArtContent(String artContent)
	{
		this.artContent = artContent;
	}

	public String getArtDigest()
	{
		return artDigest;
	}

	public void setArtDigest(String artDigest)
	{
		this.artDigest = artDigest;
	}

	public String getArtSource()
	{
		return artSource;
	}

	public void setArtSource(String artSource)
	{
		this.artSource = artSource;
	}

	public String getArtPublishTime()
	{
		return artPublishTime;
	}

	public void setArtPublishTime(String artPublishTime)
	{
		this.artPublishTime = artPublishTime;
	}

	public String getArtAuthor()
	{
		return artAuthor;
	}

	public void setArtAuthor(String artAuthor)
	{
		this.artAuthor = artAuthor;
	}

	public long getPraiseCount()
	{
		return praiseCount;
	}

	/**
	 * Counts are long, so values beyond the int range fit; negative values are not rejected.
	 */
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

	public long getReviewCount()
	{
		return reviewCount;
	}

	public void setReviewCount(long reviewCount)
	{
		this.reviewCount = reviewCount;
	}

	/**
	 * Defaults to false, so an article whose flag was never set reads as not in the user's
	 * favorites.
	 */
	public boolean isFavorites()
	{
		return favorites;
	}

	public void setFavorites(boolean favorites)
	{
		this.favorites = favorites;
	}

	/**
	 * Returns the stored list itself, or null when none was set; each entry is a RepArticleDto
	 * that may hold its own list in turn.
	 */
	public ArrayList<RepArticleDto> getArticles()
	{
		return articles;
	}

	/**
	 * Keeps the caller's list rather than a copy, so changes made to it later show through the
	 * getter.
	 */
	public void setArticles(ArrayList<RepArticleDto> articles)
	{
		this.articles = articles;
	}

	public long getReadCount()
	{
		return readCount;
	}

	public void setReadCount(long readCount)
	{
		this.readCount = readCount;
	}

	public int getArtStatus()
	{
		return artStatus;
	}

	/**
	 * No range check is made; 0 shows and 1 hides, and since an unset field reads 0, a new object
	 * counts as shown.
	 */
	public void setArtStatus(int artStatus)
	{
		this.artStatus = artStatus;
	}
}
