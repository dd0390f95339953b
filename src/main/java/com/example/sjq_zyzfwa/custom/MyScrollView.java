/*
 * ScrollView subclass with no added behaviour. The three constructors only pass through, so
 * inflation from XML with attributes and a style works as for ScrollView.
 */
package com.example.sjq_zyzfwa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 呼叫页面使用的 ScrollView
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
