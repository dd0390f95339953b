/*
 * Read-only training list entry. Id is what a detail request is keyed on.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 培训列表的一项（GetTrainList / GetEndTrainList）
 */
public class TrainListInfo {
	private String Id;
	private String Name;// 培训名称
	private String StartDate;// 开始时间

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getStartDate() {
		return StartDate;
	}
}
