/*
 * Holds one comment: its id, text, author id, author name and face, and creation date.
 */
package com.example.sjq_zyzfwa.bean;

public class CommentsInfo {
	public String Id;
	public String CommentContent;
	public String UserId;
	public String CreateDate;
	public String UserName;
	public String UserFace;

	/**
	 * Prints all six fields, then a RealName label with no value after it.
	 */
	@Override
	public String toString() {
		return "CommentsInfo [Id=" + Id + ", CommentContent=" + CommentContent
				+ ", UserId=" + UserId + ", CreateDate=" + CreateDate
				+ ", UserName=" + UserName + ", UserFace=" + UserFace
				+ ", RealName=]";
	}

}
