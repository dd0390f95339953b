/*
 * Holds an int Status, a message and a plain string Result, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class EditProfileResult {
	public int Status;
	public String Message;
	public String Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
