/*
 * Holds only the option text; its position in the list identifies it.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 一道题的一个选项。
 */
public class QuestionsAnswerDetails {
	private String AnswerContent;

	public String getAnswerContent() {
		return AnswerContent;
	}
}
