/*
 * Keeps a clear button's visibility in step with an EditText: it is set once from the current text
 * and then updated after every change.
 */
package com.example.sjq_zyzfwa.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 监听输入框：有内容时显示清空按钮，没有内容时隐藏。清空按钮的点击由调用的界面处理。
 */
public class ListeningInputBoxUtils {

	public static void ListenInput(EditText editText, final ImageView imageView) {
		// Set here because the watcher fires only on later edits. Without this, prefilled text
		// would leave the button in whatever state the layout gave it.
		imageView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				imageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
