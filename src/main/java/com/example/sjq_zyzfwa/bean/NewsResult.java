/*
 * Wraps an int Status, a message and an ArrayList of NewsListInfo entries as Result.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class NewsResult {
	public int Status;
	public String Message;
	public ArrayList<NewsListInfo> Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
