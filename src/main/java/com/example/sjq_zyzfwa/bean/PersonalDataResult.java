/*
 * Wraps an int status code and a message around one PersonalDataInfo; toString embeds that
 * object's own toString, or null when Result is unset.
 */
package com.example.sjq_zyzfwa.bean;

public class PersonalDataResult {

	public int Status;
	public String Message;
	public PersonalDataInfo Result;
	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}
	
	
	
}
