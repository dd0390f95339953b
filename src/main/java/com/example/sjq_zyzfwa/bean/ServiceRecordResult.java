/*
 * Wraps a status string and a message around a list of ServiceRecordInfo; toString prints the list
 * in ArrayList's format, or null when it is unset.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class ServiceRecordResult {

	public String Status;
	public String Message;
	public ArrayList<ServiceRecordInfo> Result;
	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}
	
	
	
}
