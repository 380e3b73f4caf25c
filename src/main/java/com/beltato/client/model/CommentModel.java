/*
 * Holds one rating question for the UI: its text, the answer choices and the chosen index.
 * answerIndex starts null until setAnswerIndex is called, and nothing here checks it against the
 * size of answerList.
 */
package com.beltato.client.model;

import java.util.List;

/**
 * 评价的一个问题与其答案 (界面用, 不来自 JSON)
 */
public class CommentModel {

	private String question;
	private List<String> answerList;
	private Integer answerIndex; // 选中的答案 1-3

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public List<String> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<String> answerList) {
		this.answerList = answerList;
	}

	public Integer getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(Integer answerIndex) {
		this.answerIndex = answerIndex;
	}
}
