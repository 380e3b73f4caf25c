/*
 * Serializable list entry for one article: id, title, image link, digest, publish time, author,
 * review and read counts, and two status codes, each kept in a plain field with matching accessors
 * and no checks.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class ArticleListDto implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -6229566065981874874L;
	
	private long articleId;

    private String artTitle;

    private String artHeadImgUrl;
    
    private String artDigest;
    
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String artPublishTime;
    
    private String artAuthor;
    
    /**
     * Counts default to 0 when never set, so a real zero cannot be told apart from a missing
     * value.
     */
    private long reviewCount;
    
    private long readCount;
    
    /**
     * Status codes are stored as given; no range is enforced on either one.
     */
    private int artStatus;
    
    private int newStatus;
    
    
	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public String getArtTitle() {
		return artTitle;
	}

	public void setArtTitle(String artTitle) {
		this.artTitle = artTitle;
	}

	public String getArtHeadImgUrl() {
		return artHeadImgUrl;
	}

	public void setArtHeadImgUrl(String artHeadImgUrl) {
		this.artHeadImgUrl = artHeadImgUrl;
	}

	public String getArtDigest() {
		return artDigest;
	}

	public void setArtDigest(String artDigest) {
		this.artDigest = artDigest;
	}

	public String getArtPublishTime() {
		return artPublishTime;
	}

	public void setArtPublishTime(String artPublishTime) {
		this.artPublishTime = artPublishTime;
	}

	public String getArtAuthor() {
		return artAuthor;
	}

	public void setArtAuthor(String artAuthor) {
		this.artAuthor = artAuthor;
	}

	public long getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(long reviewCount) {
		this.reviewCount = reviewCount;
	}

	public long getReadCount() {
		return readCount;
	}

	public void setReadCount(long readCount) {
		this.readCount = readCount;
	}

	public int getArtStatus() {
		return artStatus;
	}

	public void setArtStatus(int artStatus) {
		this.artStatus = artStatus;
	}

	public int getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(int newStatus) {
		this.newStatus = newStatus;
	}

    
}
