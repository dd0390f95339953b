/*
 * Shows the activity_source layout after setting screen brightness from Constants.THEPROGRESSOF;
 * initView has an empty body, so the screen is only what the layout defines.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

/***
 * 志愿者来源信息--activity
 */
public class SourceActivity extends Activity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);

		setContentView(R.layout.activity_source);

		initView();
	}

	private void initView() {

	}

}
