/*
 * Read-only question-bank list entry. Id is the key used to request that bank's questions.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 题库列表的一项。
 */
public class QuestionsList {
	private String Id;
	private String Title;
	private String CreateDate;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
