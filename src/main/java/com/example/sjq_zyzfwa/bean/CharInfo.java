/*
 * Holds an item with an id, title, source, collect flag and a list of image strings in imgList.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class CharInfo {
	public String Id;
	public String Title;
	public ArrayList<String> imgList;
	public String Source;
	public String IsCollect;

	/**
	 * imgList is printed last, in the list's own bracketed format.
	 */
	@Override
	public String toString() {
		return "CharInfo [Id=" + Id + ", Title=" + Title + ", Source=" + Source
				+ ", IsCollect=" + IsCollect + ", imgList=" + imgList + "]";
	}

}
