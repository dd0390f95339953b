/*
 * Sets up the given PopupWindow to take focus, close on outside touches and wrap its height, then
 * shows it below view v offset by X and Y pixels.
 */
package com.example.sjq_zyzfwa.custom;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**在指定控件下方显示PopupWindow*/
public class SelectAddressPopupWindow {

	public static PopupWindow showPopupWindow(PopupWindow popup,View v,int X,int Y) {
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		
		popup.showAsDropDown(v,X,Y);
		return popup;
	}
}
