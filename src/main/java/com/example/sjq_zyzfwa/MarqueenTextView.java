/*
 * Only the focus query is overridden; the three constructors pass straight to TextView, so XML
 * attributes and styles still apply as usual.
 */
package com.example.sjq_zyzfwa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终当作获得焦点，让 ellipsize="marquee" 一直滚动
 */
public class MarqueenTextView extends TextView {

	public MarqueenTextView(Context context) {
		super(context);
	}

	public MarqueenTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueenTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Real focus is not moved; only this query answers true, so several of these views on one
	 * screen can all scroll at once.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
