/*
 * One parsed question with its option list. It has getters only, and AnswerList stays null when
 * the JSON has no options field.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.List;

/**
 * 一道题：题干、题型（1 为单选）、选项和正确答案的字母（"A".."H"）。
 */
public class QuestionsDetails {
	private String QuestionContent;
	private int Options;
	private String AnswerResult;
	private List<QuestionsAnswerDetails> AnswerList;

	public String getQuestionContent() {
		return QuestionContent;
	}

	public int getOptions() {
		return Options;
	}

	public String getAnswerResult() {
		return AnswerResult;
	}

	public List<QuestionsAnswerDetails> getAnswerList() {
		return AnswerList;
	}
}
