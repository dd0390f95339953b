/*
 * Builds a popup from brightness_dialog with a brightness seek bar ranging 0 to 255 and four
 * font-size labels. The window only routes events: the four labels share one click listener and
 * the seek bar reports to one change listener, and the caller supplies both. Its starting state
 * comes from two shared values in Constants: THEPROGRESSOF sets the seek bar position and FONTSIZE
 * picks the highlighted label. The cancel button, or a finger lift on the area above the panel,
 * dismisses it.
 */
package com.example.sjq_zyzfwa.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.Constants;

/**
 * 调整屏幕亮度和字体大小
 */
@SuppressLint("ViewConstructor")
public class AdjustScreenBrightnessWindow extends PopupWindow {
	private Button btn_cancel;
	private View mMenuView;
	private SeekBar light_seekBar;
	/**
	 * The four font-size labels, in order 1 to 4 of Constants.FONTSIZE; ChangeState highlights the
	 * one that matches.
	 */
	private TextView small,inthe,big,jumbo;

	public AdjustScreenBrightnessWindow(Activity context, View.OnClickListener itemsOnClick, SeekBar.OnSeekBarChangeListener seekBarChange) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.brightness_dialog, null);
		light_seekBar = (SeekBar) mMenuView.findViewById(R.id.light_seekBar);
		small=(TextView) mMenuView.findViewById(R.id.small);
		inthe=(TextView) mMenuView.findViewById(R.id.inthe);
		big=(TextView) mMenuView.findViewById(R.id.big);
		jumbo=(TextView) mMenuView.findViewById(R.id.jumbo);
		// The seek bar range is 0 to 255 and its start position is read from the shared
		// Constants.THEPROGRESSOF, so the bar opens at whatever value that field holds.
		light_seekBar.setMax(255);
		light_seekBar.setProgress(Constants.THEPROGRESSOF);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// All four labels share the caller's single listener, which has to tell them apart by the
		// clicked view, for example by its id.
		small.setOnClickListener(itemsOnClick);
		inthe.setOnClickListener(itemsOnClick);
		big.setOnClickListener(itemsOnClick);
		jumbo.setOnClickListener(itemsOnClick);
		light_seekBar.setOnSeekBarChangeListener(seekBarChange);
		this.setContentView(mMenuView);
		// 设置MenuView的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置MenuView的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dismisses only on ACTION_UP with a y above the top edge of pop_layout, that is, a
		// release outside the panel. Returning true consumes every touch on the root view,
		// including down and move events.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Applies the highlight once, for the FONTSIZE value at construction. If that value
		// changes later, ChangeState must be called again to refresh the labels.
		ChangeState();
	}
	
	/**
	 * Gives the label for the current FONTSIZE its selected background and white text, and gives
	 * the other three black text. A value outside 1 to 4 matches no branch and leaves the labels
	 * as the layout set them.
	 */
	public void  ChangeState(){
		if (Constants.FONTSIZE==1) {
			small.setBackgroundResource(R.drawable.button_font_small);
			inthe.setBackgroundResource(R.drawable.button_inthe);
			big.setBackgroundResource(R.drawable.button_inthe);
			jumbo.setBackgroundResource(R.drawable.button_jumbo);
			small.setTextColor(Color.rgb(255, 255, 255));
			inthe.setTextColor(Color.rgb(0, 0, 0));
			big.setTextColor(Color.rgb(0, 0, 0));
			jumbo.setTextColor(Color.rgb(0, 0, 0));
		}else if (Constants.FONTSIZE==2) {
			small.setBackgroundResource(R.drawable.button_small);
			inthe.setBackgroundResource(R.drawable.button_font_inthe);
			big.setBackgroundResource(R.drawable.button_inthe);
			jumbo.setBackgroundResource(R.drawable.button_jumbo);
			small.setTextColor(Color.rgb(0, 0, 0));
			inthe.setTextColor(Color.rgb(255, 255, 255));
			big.setTextColor(Color.rgb(0, 0, 0));
			jumbo.setTextColor(Color.rgb(0, 0, 0));
		}else if (Constants.FONTSIZE==3) {
			small.setBackgroundResource(R.drawable.button_small);
			inthe.setBackgroundResource(R.drawable.button_inthe);
			big.setBackgroundResource(R.drawable.button_font_inthe);
			jumbo.setBackgroundResource(R.drawable.button_jumbo);
			small.setTextColor(Color.rgb(0, 0, 0));
			inthe.setTextColor(Color.rgb(0, 0, 0));
			big.setTextColor(Color.rgb(255, 255, 255));
			jumbo.setTextColor(Color.rgb(0, 0, 0));
		}else if (Constants.FONTSIZE==4) {
			small.setBackgroundResource(R.drawable.button_small);
			inthe.setBackgroundResource(R.drawable.button_inthe);
			big.setBackgroundResource(R.drawable.button_inthe);
			jumbo.setBackgroundResource(R.drawable.button_font_jumbo);
			small.setTextColor(Color.rgb(0, 0, 0));
			inthe.setTextColor(Color.rgb(0, 0, 0));
			big.setTextColor(Color.rgb(0, 0, 0));
			jumbo.setTextColor(Color.rgb(255, 255, 255));
		}
	}
}
