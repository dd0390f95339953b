/*
 * Base for fragments. onCreateView delegates to onInitView and keeps the returned root in the
 * protected view field for subclasses.
 */
package com.example.sjq_zyzfwa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：子类在 onInitView 中创建布局，结果保存在 view 中。
 */
public abstract class BaseFragment extends Fragment {
	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view stays null until the fragment's view is created, so subclasses must not read it
		// earlier.
		view = onInitView(inflater, container, savedInstanceState);
		return view;
	}

	/** 创建并返回Fragment的布局 */
	protected abstract View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
