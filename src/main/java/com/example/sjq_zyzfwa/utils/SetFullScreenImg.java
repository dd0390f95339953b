/*
 * Scales a bitmap to fit the screen and shows it in an ImageView, resizing the view's layout
 * params to the scaled size. Images taller than they are wide are scaled upright. Images at least
 * as wide as they are tall are scaled and turned 90 degrees so their long side runs down the
 * screen, and IsVerticalImg records which happened. The instance methods show and showSingle also
 * store the position, buttons and fallback bitmap in static fields, hide both buttons and hand
 * everything to DragImageView.setData. The static show and show1 only draw, falling back to the
 * noImgBp those calls stored; show1 fits the screen width and the view's current height without
 * rotating.
 */
package com.example.sjq_zyzfwa.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * Most fields are static, so values written through this in the instance methods are shared by
 * every instance; only the sizes, scale, resizeBmp and initCount belong to one instance.
 */
public class SetFullScreenImg {

	int changeWidth, changeHeight;
	float numBet;
	private static Boolean needAccordImgChange;// 处理图片是否需要按照图片的大小长宽的改变而改变
	/**
	 * Null until a show method runs; true when the image is drawn upright, false when it is
	 * rotated.
	 */
	public static Boolean IsVerticalImg;// 图片是否垂直显示
	static List<Map<String, Object>> imgList;// 图片集合
	private static int imgPosition;// 图片显示位置
	static Button bt, bt1;// 用来处理单个标记个多个标记是的布局转换用的
	static Bitmap noImgBp;// 显示无图时的默认图片
	private Bitmap resizeBmp;// 图片bitmap对象
	/**
	 * Static, so a newer instance's first setImgOnTouchEvent call overwrites the value recorded by
	 * an older one.
	 */
	private static Boolean firstImgMode; // 是否第一次使用此类，保存第一次显示图片的类型
	private int initCount = 0;

	/**
	 * Changes no static state except IsVerticalImg; its scale and sizes are locals that shadow the
	 * instance fields. With bp null it falls back to noImgBp, which only the instance methods set,
	 * and it returns without drawing if that is null too.
	 */
	public static void show(final Activity activity, Bitmap bp,
			final ImageView iv_img) {

		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float imgWidth = dm.widthPixels * 1.0f;// 屏幕的宽度
		float imgHeight = dm.heightPixels * 1.0f;// 屏幕的高度
		boolean isVertical;// 是否为竖排

		// 获取图片
		if (bp == null) {
			if (noImgBp == null) {
				return;
			} else {
				bp = noImgBp;
			}
		}
		// 获取图片的宽和高
		float srcWidth = bp.getWidth();
		float srcHeight = bp.getHeight();
		// Zero sizes return before the divisions below, leaving the view and IsVerticalImg as they
		// were.
		if (srcWidth == 0 || srcHeight == 0) {
			return;
		}

		float numBet;
		int changeWidth, changeHeight;
		// 计算图片需要缩小或者放大的比例系数
		// 因为图片分上下左右，所以也就需要考虑4种情况，取最小的放大系数或者缩小系数
		if (srcHeight > srcWidth) {// 竖向图片
			// The smaller of the two ratios makes the whole image fit. On a 1080x1920 screen, a
			// 500x1000 image gives 2.16 against 1.92, so numBet is 1.92 and the view becomes
			// 960x1920.
			if (imgWidth / srcWidth > imgHeight / srcHeight) {// 取最小
				numBet = imgHeight / srcHeight;
			} else {
				numBet = imgWidth / srcWidth;
			}
			changeWidth = (int) (srcWidth * numBet);
			changeHeight = (int) (srcHeight * numBet);

			// 设置控件宽高
			ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
			layoutParams.width = changeWidth;
			layoutParams.height = changeHeight;

			// 对图片进行缩放处理，成矩阵处理
			Matrix matrix = new Matrix();
			// createBitmap applies the matrix with filtering on; bp itself is not modified.
			matrix.postScale(numBet, numBet);
			Bitmap resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
					bp.getHeight(), matrix, true);
			iv_img.setImageBitmap(resizeBmp);
			isVertical = true; // 使用这个变量记录一下图片是否需要旋转，true为正常
		} else// 横向图片，旋转90度显示
		{
			// Width and height swap roles because the image will be rotated. A 1000x500 image on a
			// 1080x1920 screen compares 1920/1000 = 1.92 with 1080/500 = 2.16, takes 1.92, and
			// yields a 960x1920 view. Square images also land in this branch.
			if (imgHeight / srcWidth > imgWidth / srcHeight) {// 取最小
				numBet = imgWidth / srcHeight;
			} else {
				numBet = imgHeight / srcWidth;
			}
			changeHeight = (int) (srcWidth * numBet);
			changeWidth = (int) (srcHeight * numBet);

			// 设置控件的宽高
			ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
			layoutParams.height = changeHeight;
			layoutParams.width = changeWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(numBet, numBet);
			// Rotation follows scaling. createBitmap sizes the result to the transformed bounds,
			// so the output is about changeWidth by changeHeight.
			matrix.postRotate(90);
			Bitmap resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
					bp.getHeight(), matrix, true);
			iv_img.setImageBitmap(resizeBmp);
			isVertical = false;// 图片为旋转状态
		}

		IsVerticalImg = isVertical;

	}

	/**
	 * 
	 * @param activity
	 * @param iv_img
	 * @param imgList
	 *            图片操作的集合
	 * @param postion
	 *            图片操作的集合中当前图片的位置
	 * @param needAccordImgChange
	 *            是否需要跟着图片scal的改变而改变
	 * @param bt
	 *            需要转换的布局control对象
	 * @param bt1
	 *            需要转换的布局control对象中的一个
	 * @param noImgBp
	 *            没有图片改变的时候用来显示默认图片的
	 */
	public void show(final Activity activity, final ImageView iv_img,
			final List<Map<String, Object>> imgList, final int postion,
			Boolean needAccordImgChange, Button bt, Button bt1, Bitmap noImgBp) {
		// Through this, these lines write the static fields, so the static show and later calls
		// see the same list, buttons and fallback.
		this.imgList = imgList;
		this.imgPosition = postion;
		this.needAccordImgChange = needAccordImgChange;
		this.bt = bt;
		this.bt1 = bt1;
		this.noImgBp = noImgBp;
		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float imgWidth = dm.widthPixels * 1.0f;// 屏幕的宽度
		float imgHeight = dm.heightPixels * 1.0f;// 屏幕的高度

		// Each list entry is a map keyed by its position as a string, so entry 2 is read under key
		// "2".
		Bitmap bp = (Bitmap) imgList.get(postion).get(postion + "");
		if (bp == null) {
			bp = noImgBp;
		}
		// 获取图片的宽和高
		float srcWidth = bp.getWidth();
		float srcHeight = bp.getHeight();
		// With a zero size nothing is drawn, and resizeBmp keeps the bitmap from this instance's
		// previous call, or null, which is then passed on below.
		if (srcWidth != 0 && srcHeight != 0) {
			// 计算图片需要缩小或者放大的比例系数
			// 因为图片分上下左右，所以也就需要考虑4种情况，取最小的放大系数或者缩小系数
			if (srcHeight > srcWidth) {// 竖向图片
				if (imgWidth / srcWidth > imgHeight / srcHeight) {// 取最小
					numBet = imgHeight / srcHeight;
				} else {
					numBet = imgWidth / srcWidth;
				}
				changeWidth = (int) (srcWidth * numBet);
				changeHeight = (int) (srcHeight * numBet);

				// 设置控件宽高
				ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
				layoutParams.width = changeWidth;
				layoutParams.height = changeHeight;

				// 对图片进行缩放处理，成矩阵处理
				Matrix matrix = new Matrix();
				matrix.postScale(numBet, numBet);
				resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), matrix, true);
				iv_img.setImageBitmap(resizeBmp);
				IsVerticalImg = true; // 使用这个变量记录一下图片是否需要旋转，true为正常
			} else// 横向图片，旋转90度显示
			{
				if (imgHeight / srcWidth > imgWidth / srcHeight) {// 取最小
					numBet = imgWidth / srcHeight;
				} else {
					numBet = imgHeight / srcWidth;
				}
				changeHeight = (int) (srcWidth * numBet);
				changeWidth = (int) (srcHeight * numBet);

				// 设置控件的宽高
				ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
				layoutParams.height = changeHeight;
				layoutParams.width = changeWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(numBet, numBet);
				matrix.postRotate(90);
				resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), matrix, true);
				iv_img.setImageBitmap(resizeBmp);
				IsVerticalImg = false;// 图片为旋转状态
			}
		}
		// Both buttons are hidden on every call, whether or not anything was drawn.
		bt.setVisibility(View.GONE);
		bt1.setVisibility(View.GONE);
		setImgOnTouchEvent(activity, iv_img, imgList, bt, bt1, resizeBmp);
	}

	/**
	 * 
	 * @param activity
	 * @param bp
	 *            图片bitmap对象
	 * @param iv_img
	 *            图片显示的控件
	 */
	public static void show1(final Activity activity, Bitmap bp,
			final ImageView iv_img) {
		// 获取图片
		if (bp == null) {
			// Same fallback as the static show: without bp or a stored noImgBp, the method returns
			// before touching the view.
			if (noImgBp == null) {
				return;
			} else {
				bp = noImgBp;
			}
		}
		// 获取屏幕的宽和控件的高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float imgWidth = dm.widthPixels * 1.0f;// 屏幕的宽度

		ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
		// The view's current layout height is taken as the limit, so it must already be a pixel
		// size; MATCH_PARENT and WRAP_CONTENT are negative constants.
		float imgHeight = layoutParams.height * 1.0f;// 控件的高
		layoutParams.width = (int) imgWidth;
		layoutParams.height = (int) imgHeight;

		float numBet;
		int changeWidth, changeHeight;
		// 获取图片的宽和高
		float srcWidth = bp.getWidth();
		float srcHeight = bp.getHeight();
		if (srcWidth == 0 || srcHeight == 0) {
			return;
		}

		// 计算图片需要缩小或者放大的比例系数
		// 因为图片分上下左右，所以也就需要考虑4种情况，取最小的放大系数或者缩小系数
		if (imgWidth / srcWidth > imgHeight / srcHeight) {// 取最小
			numBet = imgHeight / srcHeight;
		} else {
			numBet = imgWidth / srcWidth;
		}
		changeWidth = Integer.valueOf(((int) (srcWidth * numBet)));
		changeHeight = Integer.valueOf(((int) (srcHeight * numBet)));

		// 对图片进行缩放处理，成矩阵处理
		Matrix matrix = new Matrix();
		matrix.postScale(numBet, numBet);
		Bitmap resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
				bp.getHeight(), matrix, true);
		iv_img.setImageBitmap(resizeBmp);
		// Always true here because show1 never rotates.
		IsVerticalImg = true; // 使用这个变量记录一下图片是否需要旋转，true为正常
		// The source bitmap is recycled, so the caller must not draw it again. If the fallback was
		// used, noImgBp is kept.
		if (bp != null && bp != noImgBp && !bp.isRecycled()) {
			bp.recycle();
		}

	}

	/**
	 * 
	 * @param activity
	 * @param iv_img
	 * @param currentView
	 *            要显示的图片
	 * @param postion
	 *            图片显示集合中当前显示图片的位置
	 * @param needAccordImgChange
	 *            是否需要跟着图片scal的改变而改变
	 * @param bt
	 *            需要转换的布局control对象
	 * @param bt1
	 *            需要转换的布局control对象中的一个
	 * @param noImgBp
	 *            没有图片改变的时候用来显示默认图片的
	 */
	public void showSingle(final Activity activity, final ImageView iv_img,
			Bitmap currentView, final int postion,
			Boolean needAccordImgChange, Button bt, Button bt1, Bitmap noImgBp) {
		// There is no list parameter here, so imgList keeps whatever list the last show call
		// stored, and that list goes on to DragImageView.
		this.imgList = imgList;
		this.imgPosition = postion;
		this.needAccordImgChange = needAccordImgChange;
		this.bt = bt;
		this.bt1 = bt1;
		this.noImgBp = noImgBp;
		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float imgWidth = dm.widthPixels * 1.0f;// 屏幕的宽度
		float imgHeight = dm.heightPixels * 1.0f;// 屏幕的高度

		// Unlike show, the bitmap comes straight from the argument rather than from the list.
		Bitmap bp = currentView;
		// 获取图片
		if (bp == null) {
			bp = noImgBp;
		}
		// 获取图片的宽和高
		float srcWidth = bp.getWidth();
		float srcHeight = bp.getHeight();
		if (srcWidth != 0 && srcHeight != 0) {
			// 计算图片需要缩小或者放大的比例系数
			// 因为图片分上下左右，所以也就需要考虑4种情况，取最小的放大系数或者缩小系数
			if (srcHeight > srcWidth) {// 竖向图片
				if (imgWidth / srcWidth > imgHeight / srcHeight) {// 取最小
					numBet = imgHeight / srcHeight;
				} else {
					numBet = imgWidth / srcWidth;
				}
				changeWidth = (int) (srcWidth * numBet);
				changeHeight = (int) (srcHeight * numBet);

				// 设置控件宽高
				ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
				layoutParams.width = changeWidth;
				layoutParams.height = changeHeight;

				// 对图片进行缩放处理，成矩阵处理
				Matrix matrix = new Matrix();
				matrix.postScale(numBet, numBet);
				resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), matrix, true);
				iv_img.setImageBitmap(resizeBmp);
				IsVerticalImg = true; // 使用这个变量记录一下图片是否需要旋转，true为正常
			} else// 横向图片，旋转90度显示
			{
				if (imgHeight / srcWidth > imgWidth / srcHeight) {// 取最小
					numBet = imgWidth / srcHeight;
				} else {
					numBet = imgHeight / srcWidth;
				}
				changeHeight = (int) (srcWidth * numBet);
				changeWidth = (int) (srcHeight * numBet);

				// 设置控件的宽高
				ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
				layoutParams.height = changeHeight;
				layoutParams.width = changeWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(numBet, numBet);
				matrix.postRotate(90);
				resizeBmp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
						bp.getHeight(), matrix, true);
				iv_img.setImageBitmap(resizeBmp);
				IsVerticalImg = false;// 图片为旋转状态
			}
		}
		bt.setVisibility(View.GONE);
		bt1.setVisibility(View.GONE);
		setImgOnTouchEvent(activity, iv_img, imgList, bt, bt1, resizeBmp);

	}

	/**
	 * Returns null before any show method has run, since the static Boolean starts unset.
	 */
	public static Boolean IsVertical() {
		return IsVerticalImg;
	}

	/**
	 * 
	 * @param activity
	 * @param currentView
	 *            显示图片的控件
	 * @param imgList
	 *            图片操作的集合
	 */
	private void setImgOnTouchEvent(final Activity activity,
			ImageView currentView, List<Map<String, Object>> imgList, Button bt,
			Button bt1, final Bitmap resizeBmp) {
		// Only the first call on an instance records the orientation. firstImgMode keeps the mode
		// the image first opened in, while IsVerticalImg changes with each image.
		if (initCount == 0) {
			firstImgMode = IsVertical();// 标记打开方式
			initCount++;
		}
		DragImageView.setData(activity, currentView, imgList,
				needAccordImgChange, firstImgMode, imgPosition, bt, bt1,
				resizeBmp);

	}

	/**
	 * Returns the static position set by the last show or showSingle call on any instance.
	 */
	public int GetImgPostion() {
		return imgPosition;
	}
}
