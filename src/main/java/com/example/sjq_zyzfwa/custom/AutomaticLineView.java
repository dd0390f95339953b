/*
 * Flow layout. Measure and layout walk the visible children in the same order with the same wrap
 * rule, so onLayout places rows as onMeasure sized them. Each row is as tall as its tallest child.
 * Child margins are not added.
 */
package com.example.sjq_zyzfwa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子控件从左到右排列，一行放不下时换到下一行
 */
public class AutomaticLineView extends ViewGroup {

	public AutomaticLineView(Context context) {
		super(context);
	}

	public AutomaticLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutomaticLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width never wraps, so all children stay on one line. Otherwise the usable
		// width excludes horizontal padding.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The lineWidth > 0 test puts a child wider than the row on its own row instead of
			// producing an empty row. Example: with a max of 300 and widths 120, 120, 120, the
			// third gives 360 > 300, so it starts row two and totalHeight takes row one's height.
			if (lineWidth > 0 && lineWidth + w > maxLineWidth) {// 换行
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last row, which the loop never closes. With no visible children lineHeight is
		// 0, so only padding counts.
		totalHeight += lineHeight;
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		// AT_MOST caps the wanted width at the parent's limit. EXACTLY already took widthSize
		// above.
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		// resolveSize gives the total for UNSPECIFIED, caps it for AT_MOST, and uses the spec size
		// for EXACTLY.
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, but checked against the actual right edge. A final
			// width that differs from the measured one can therefore move row breaks.
			if (x > getPaddingLeft() && x + w > maxRight) {// 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
