/*
 * Gson target for one question bank. Question stays null if the JSON omits it, which callers check
 * along with emptiness.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.List;

/**
 * 一个题库的竞答：标题、简介、提示和题目。
 */
public class QuestionsResult {
	private String Title;
	private String Synopsis;
	private String Hint;
	private List<QuestionsDetails> Question;

	public String getTitle() {
		return Title;
	}

	public String getSynopsis() {
		return Synopsis;
	}

	public String getHint() {
		return Hint;
	}

	public List<QuestionsDetails> getQuestion() {
		return Question;
	}
}
