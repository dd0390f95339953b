/*
 * Shows, as soon as it opens, a dialog saying the user has a new message, with one line pointing
 * to the messages screen; pressing the button or tapping the line finishes the activity.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;

public class HaveNewMsgActivity extends Activity {
	
	TextView tv_success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicesuccessfully);
		String[] item = { "请往消息处查看详情！" };
		HaveNewMsg(item);
	}
	
	/**
	 * The strings in item become the dialog's list rows, and tapping any of them finishes the
	 * activity.
	 */
	public void HaveNewMsg(final String[] item) {
		final AlertDialog dlg = new AlertDialog.Builder(HaveNewMsgActivity.this)
				.setIcon(R.drawable.logo_48x48).setTitle("你有一条新的信息，")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				})
				.setItems(item, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		dlg.show();
	}

}
