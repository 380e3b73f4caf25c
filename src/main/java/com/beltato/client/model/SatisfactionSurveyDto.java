/*
 * One patient's review of a consultation: a nickname, a free-text opinion, and three questions.
 * Each question is followed, in field order, by its answer list and a score, and the answer lists
 * match the questions by the One, Two and Three in their names.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 患者对一次咨询的评价
 */
public class SatisfactionSurveyDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickName;
	private String opinion;
	private String problemOne;
	private ArrayList<String> answerOneList;
	/**
	 * Scores are Integer, not int, so a missing score is null, and unboxing a null score into an
	 * int throws NullPointerException.
	 */
	private Integer attitudeScore;
	private String problemTwo;
	private ArrayList<String> answerTwoList;
	private Integer synthesisScore;
	private String problemThree;
	private ArrayList<String> answerThreeList;
	private Integer responseScore;

	public String getNickName() {
		return nickName;
	}

	public String getOpinion() {
		return opinion;
	}

	public String getProblemOne() {
		return problemOne;
	}

	public ArrayList<String> getAnswerOneList() {
		return answerOneList;
	}

	public Integer getAttitudeScore() {
		return attitudeScore;
	}

	public String getProblemTwo() {
		return problemTwo;
	}

	public ArrayList<String> getAnswerTwoList() {
		return answerTwoList;
	}

	public Integer getSynthesisScore() {
		return synthesisScore;
	}

	public String getProblemThree() {
		return problemThree;
	}

	public ArrayList<String> getAnswerThreeList() {
		return answerThreeList;
	}

	public Integer getResponseScore() {
		return responseScore;
	}
}
