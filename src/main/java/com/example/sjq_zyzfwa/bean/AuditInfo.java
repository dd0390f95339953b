/*
 * Holds a name, check date, total integral and update flag, all as strings, and toString prints
 * every field.
 */
package com.example.sjq_zyzfwa.bean;

public class AuditInfo {
	public String Name;
	public String CheckDate;
	public String TotalIntegral;
	public String IsUpdated;

	@Override
	public String toString() {
		return "AuditInfo [Name=" + Name + ", CheckDate=" + CheckDate
				+ ", TotalIntegral=" + TotalIntegral + ", IsUpdated="
				+ IsUpdated + "]";
	}
}
