/*
 * One entry of a satisfaction survey list: the respondent's nickname and avatar URL, an overall
 * score, a creation time and a written opinion.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class SatisfactionSurveyListDto implements Serializable
{

	private static final long serialVersionUID = 1144244820506396023L;

	private String nicknameStr;

	private String headimgurl;

	private int synthesisScore;

	private String creatTime;

	private String opinion;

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

	public int getSynthesisScore()
	{
		return synthesisScore;
	}

	/**
	 * No range is enforced on the score; an unset entry reads 0.
	 */
	public void setSynthesisScore(int synthesisScore)
	{
		this.synthesisScore = synthesisScore;
	}

	public String getCreatTime()
	{
		return creatTime;
	}

	/**
	 * The time is kept as text exactly as set, with no parsing or format check.
	 */
	public void setCreatTime(String creatTime)
	{
		this.creatTime = creatTime;
	}

	public String getOpinion()
	{
		return opinion;
	}

	public void setOpinion(String opinion)
	{
		this.opinion = opinion;
	}
}
