/*
 * Pairs an int status and a message with a list of ServiceDetails items.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.List;

public class ServiceResult {
	public int status;
	public String message;
	
	public List<ServiceDetails> result;

}
