/*
 * Full-screen image view that pinch-zooms and pans an image through a Matrix, and turns to the
 * previous or next picture on a horizontal swipe while it is still unzoomed. The picture list, the
 * current position, the display flags and the two restore buttons are static fields that setData
 * fills. All instances share them, and touch handling reads whatever setData stored last. The
 * first two-finger touch switches the view to the MATRIX scale type, after which one-finger moves
 * pan the image; ReSet returns to the unzoomed state. In list mode a swipe shows the list entry
 * directly; otherwise the new position goes to the previous/next callbacks.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * 全屏挂图的显示控件：双指缩放、单指拖动；原始大小时左右滑动翻到上一张/下一张。
 * 图片集合模式下直接显示集合里的图片；单张模式下把新位置交给回调去下载。
 * 数据由 SetFullScreenImg 通过静态 setData 传入。
 */
public class DragImageView extends ImageView {

	private static Activity activity;
	private static List<Map<String, Object>> imgList;// 图片集合，null 时为单张模式
	private static Boolean needAccordImgChange;// 缩放时控件是否跟着铺满父布局
	private static Boolean firstImgMode;// 第一张图片是否竖向显示
	private static int imgPosition;// 当前显示图片的位置
	private static Button bt, bt1;// 还原按钮：竖向用 bt，旋转后用 bt1

	/**
	 * mode tracks the current gesture. It is DRAG from the first finger down, ZOOM once a second
	 * finger lands more than 10 px away, and NONE after any finger lifts.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int mode = NONE;
	private boolean zoomed = false;// 是否已进入缩放/拖动状态
	private final Matrix matrix = new Matrix();
	/**
	 * Holds the matrix as it was when the gesture started. Each move rebuilds matrix from it, so
	 * the scale and translation are measured from that start rather than added up event by event.
	 */
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, oldDist, midX, midY;
	/**
	 * Bounds swipes in single-picture mode. It stays 0 until SetPictureNum is called, and with 0
	 * every swipe in that mode is refused.
	 */
	private int pictureNum;// 单张模式下图片总数
	private GetPreviousImgMethod previousImgMethod;
	private GetNextImgMethod nextImgMethod;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 保存当前显示的数据。resizeBmp 只是显示出来的那张图，这里不需要保存。
	 */
	public static void setData(Activity activity, ImageView iv_img,
			List<Map<String, Object>> imgList, Boolean needAccordImgChange,
			Boolean firstImgMode, int pos, Button bt, Button bt1, Bitmap resizeBmp) {
		DragImageView.activity = activity;
		DragImageView.imgList = imgList;
		DragImageView.needAccordImgChange = needAccordImgChange;
		DragImageView.firstImgMode = firstImgMode;
		DragImageView.imgPosition = pos;
		DragImageView.bt = bt;
		DragImageView.bt1 = bt1;
	}

	public static int GetImgPostion() {
		return imgPosition;
	}

	/** 还原为未缩放状态（调用者随后重新显示图片） */
	public void ReSet() {
		matrix.reset();
		setImageMatrix(matrix);
		zoomed = false;
		mode = NONE;
		requestLayout();
	}

	public void ReSetPosition1(int position) {
		imgPosition = position;
	}

	public void SetPictureNum(int num) {
		pictureNum = num;
	}

	public void SetPreviousImgMethod(GetPreviousImgMethod method) {
		previousImgMethod = method;
	}

	public void SetNextImgMethod(GetNextImgMethod method) {
		nextImgMethod = method;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates do not shift when the view itself moves or is resized, so the
			// swipe and drag deltas measure only the finger.
			startX = event.getRawX();
			startY = event.getRawY();
			savedMatrix.set(matrix);
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers 10 px apart or closer are ignored, which also keeps later divisions by
			// oldDist away from tiny divisors.
			if (oldDist > 10f) {
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				if (!zoomed) {
					startMatrixMode();
				}
				savedMatrix.set(matrix);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() >= 2) {
				// The scale is the ratio of the current finger spacing to the starting spacing.
				// Fingers going from 100 px to 150 px apart scale the image by 1.5 around the
				// starting midpoint.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
				setImageMatrix(matrix);
			} else if (mode == DRAG && zoomed) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getRawX() - startX, event.getRawY() - startY);
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;// 松开一个手指后不再拖动，避免图片跳动
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getRawX() - startX;
			float dy = event.getRawY() - startY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A page turn needs an unzoomed one-finger gesture whose horizontal travel is more
			// than 60 dp and larger than its vertical travel. At density 2 that means more than
			// 120 px. Moving right (dx > 0) goes to the previous picture.
			if (mode == DRAG && !zoomed && Math.abs(dx) > 60 * getResources().getDisplayMetrics().density
					&& Math.abs(dx) > Math.abs(dy)) {
				turnPage(dx > 0 ? imgPosition - 1 : imgPosition + 1, dx > 0);
			} else if (mode == DRAG && zoomed && Math.abs(dx) < slop && Math.abs(dy) < slop) {
				// 缩放后轻点一下，显示还原按钮
				Button restore = (firstImgMode == null || firstImgMode) ? bt : bt1;
				// The button is chosen by firstImgMode, and null counts as upright; either button
				// may be absent.
				if (restore != null) {
					restore.setVisibility(View.VISIBLE);
				}
			}
			mode = NONE;
			break;
		}
		return true;
	}

	/** 从 FIT_CENTER 切换到矩阵显示；needAccordImgChange 时控件铺满父布局，图片留在原处 */
	private void startMatrixMode() {
		// Starting from the matrix that the current scale type produced means the switch to MATRIX
		// does not make the image jump.
		matrix.set(getImageMatrix());
		if (Boolean.TRUE.equals(needAccordImgChange) && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			// Once the view grows to fill its parent, its origin moves to the parent's padding
			// corner. Shifting the matrix and the pinch midpoint by the old offset keeps the image
			// at the same place on screen.
			float offsetX = getLeft() - parent.getPaddingLeft();
			float offsetY = getTop() - parent.getPaddingTop();
			matrix.postTranslate(offsetX, offsetY);
			midX += offsetX;
			midY += offsetY;
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		zoomed = true;
	}

	/** 翻到 newPos：集合模式直接显示，单张模式交给回调下载；超出范围时不动 */
	private void turnPage(int newPos, boolean previous) {
		if (imgList != null && !imgList.isEmpty()) {
			if (newPos < 0 || newPos >= imgList.size()) {
				return;
			}
			imgPosition = newPos;
			// List entries are maps keyed by their own position as a string, so entry 3 holds its
			// bitmap under "3".
			SetFullScreenImg.show(activity, (Bitmap) imgList.get(newPos).get("" + newPos), this);
			requestLayout();
		} else {
			if (newPos < 0 || newPos >= pictureNum) {
				return;
			}
			// The position is advanced before the callback runs, so GetImgPostion already returns
			// the requested picture while that picture is being fetched.
			imgPosition = newPos;
			if (previous && previousImgMethod != null) {
				previousImgMethod.GetPreviousImg(newPos);
			} else if (!previous && nextImgMethod != null) {
				nextImgMethod.GetNextImg(newPos);
			}
		}
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance between the first two pointers. It is called only from pointer-down and from
		// moves with at least two pointers.
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 上一张图片 */
	public interface GetPreviousImgMethod {
		void GetPreviousImg(int position);
	}

	/** 下一张图片 */
	public interface GetNextImgMethod {
		void GetNextImg(int position);
	}
}
