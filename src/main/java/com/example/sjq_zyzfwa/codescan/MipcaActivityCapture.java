/*
 * Scans a QR code from one camera photo. onCreate starts the system camera at once,
 * onActivityResult takes the returned bitmap, and decode runs it through the ZXing QR reader. The
 * decoded text, or a fallback message, goes to both the result TextView and a toast. A cancelled
 * shot closes the screen.
 */
package com.example.sjq_zyzfwa.codescan;

import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码签到：打开相机拍一张照片，识别其中的二维码并显示内容
 *
 */
public class MipcaActivityCapture extends Activity {
	/** 识别结果 */
	private TextView mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById. The camera request at the end of onCreate
		// fires on every creation, including recreation after rotation.
		setContentView(R.layout.activity_capture);
		mResult = (TextView) findViewById(R.id.result);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 拍照
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// With no output URI in the capture intent, the camera app returns only a small thumbnail
		// in the "data" extra. A cancelled shot leaves bitmap null.
		if (resultCode == RESULT_OK && data != null) {
			bitmap = (Bitmap) data.getParcelableExtra("data");
		}
		// 没有拍到照片（取消）：关闭
		if (bitmap == null) {
			finish();
			return;
		}
		String text = decode(bitmap);
		// A null from decode means no QR code was found, so the fallback text is shown instead.
		if (text == null) {
			text = "未识别到二维码";
		}
		mResult.setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 识别图片中的二维码，没有则返回null */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with a stride equal to the width, which is what
		// RGBLuminanceSource expects. A 160x120 bitmap gives 19200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy, which suits decoding a single still image.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
