/*
 * Avatar picker popup. The constructor inflates a three-button layout, routes the photo and
 * gallery buttons to the caller's listener, and closes itself on cancel.
 */
package com.example.sjq_zyzfwa.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.sjq_zyzfw.R;

/**
 * 更换头像：拍照 / 从相册选择 / 取消
 */
@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * 拍照和从相册选择的点击交给 itemsOnClick，取消只关闭窗口
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so layout params on the XML root are ignored and the width
		// and height set below decide the size.
		View mMenuView = inflater.inflate(R.layout.select_pic_popup_window, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons share one listener, so the caller tells them apart by view id. The window
		// does not dismiss itself for these two.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Being focusable while having a non-null background lets the popup take the back key and
		// close on touches outside it.
		this.setFocusable(true);
		// 半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
