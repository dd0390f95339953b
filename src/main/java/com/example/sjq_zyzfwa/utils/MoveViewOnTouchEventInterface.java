/*
 * Touch listener that tells a tap from a drag on one view. Movement within the system touch slop
 * counts as a tap and fires the click callback on release. Beyond the slop, the view is laid out
 * again on each move, kept inside its parent and not above topLimit. On release, its final left
 * and top positions and its right and bottom gaps go to the position callback. The listener
 * consumes every event it receives.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动按钮的触摸监听：轻点算点击，拖动则在父布局内移动控件（不高于 topLimit），
 * 松手后把位置交给 SetViewPositionInterface 保存。
 */
public class MoveViewOnTouchEventInterface implements View.OnTouchListener {

	private View view;
	private int topLimit;// 控件顶部允许到达的最小位置（像素）
	private int touchSlop;
	private OnClickEventInterface onClickEvent;
	private SetViewPositionInterface setViewPosition;
	private float startX, startY, lastX, lastY;
	private boolean moved;

	public MoveViewOnTouchEventInterface(Context context, View view, int topLimit,
			OnClickEventInterface onClickEvent, SetViewPositionInterface setViewPosition) {
		this.view = view;
		this.topLimit = topLimit;
		this.onClickEvent = onClickEvent;
		this.setViewPosition = setViewPosition;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = lastX = event.getRawX();
			startY = lastY = event.getRawY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored until the finger leaves the slop square. Once moved is set it
			// stays set until the next down, so small later moves still drag.
			if (!moved && Math.abs(event.getRawX() - startX) < touchSlop
					&& Math.abs(event.getRawY() - startY) < touchSlop) {
				break;
			}
			moved = true;
			View parent = (View) view.getParent();
			int width = view.getWidth();
			int height = view.getHeight();
			// Deltas are taken from the previous event, not from the start, because the view's own
			// left and top already include the earlier moves.
			int left = view.getLeft() + (int) (event.getRawX() - lastX);
			int top = view.getTop() + (int) (event.getRawY() - lastY);
			// 限制在父布局内，且不高于 topLimit
			left = Math.max(0, Math.min(left, parent.getWidth() - width));
			// Example: in a 1080 px wide parent, a 200 px wide view keeps left between 0 and 880.
			top = Math.max(topLimit, Math.min(top, parent.getHeight() - height));
			view.layout(left, top, left + width, top + height);
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// 右、下为控件到父布局右边、下边的距离，可直接用作外边距
				View p = (View) view.getParent();
				setViewPosition.setViewPositionByMoved(view, view.getLeft(), view.getTop(),
						p.getWidth() - view.getRight(), p.getHeight() - view.getBottom());
			} else {
				onClickEvent.onClickEvent(view);
			}
			break;
		}
		return true;
	}

	/** 点击事件 */
	public interface OnClickEventInterface {
		void onClickEvent(View view);
	}

	/** 拖动后保存控件位置 */
	public interface SetViewPositionInterface {
		void setViewPositionByMoved(View view, int left, int top, int right, int bottom);
	}
}
