/*
 * Adds nothing to LeagueMemberAdapter; it only gives the same row binding a type name of its own.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 地区成员列表适配器（ComprehensiveFragment），行与 LeagueMemberAdapter 相同：头像 "Image"、姓名 "Name"
 */
public class ComprehensiveAdapter extends LeagueMemberAdapter {

	public ComprehensiveAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
