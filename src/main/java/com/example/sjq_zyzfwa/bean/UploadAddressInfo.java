/*
 * Holds a reply whose Status, Result and Message are all strings, not numbers or objects; toString
 * prints the three.
 */
package com.example.sjq_zyzfwa.bean;

public class UploadAddressInfo {

	public String Status;
	public String Result;
	public String Message;
	@Override
	public String toString() {
		return "UploadAddressInfo [Status=" + Status + ", Result=" + Result
				+ ", Message=" + Message + "]";
	}
	
	
	
}
