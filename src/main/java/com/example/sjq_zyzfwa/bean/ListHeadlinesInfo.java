/*
 * Holds an id, name and type name; toString prints only Id and TypeName.
 */
package com.example.sjq_zyzfwa.bean;

public class ListHeadlinesInfo {
	public String Id;
	public String Name;
	public String TypeName;

	@Override
	public String toString() {
		return "ListHeadlinesInfo [Id=" + Id +
				", TypeName=" + TypeName + "]";
	}

}
