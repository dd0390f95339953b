/*
 * ImageView subclass that adds no drawing of its own. The static helper produces a circular copy
 * of any bitmap.
 */
package com.example.sjq_zyzfwa.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：getRoundedCornerBitmap 把图片裁成圆形
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 以图片中心、短边为直径裁出圆形，返回新的正方形图片（圆外透明）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The shorter side sets the diameter, so the output is square and never larger than the
		// source.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is drawn first, so SRC_IN on the next draw keeps bitmap pixels only
		// inside the circle and leaves the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centre crop of the longer side. A 200x100 bitmap gives size 100, left 50 and top 0, so
		// source rect (50,0)-(150,100) maps onto the 100x100 output.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
