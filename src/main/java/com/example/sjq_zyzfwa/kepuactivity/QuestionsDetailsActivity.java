/*
 * Loads one question bank and shows its questions. The Id extra selects the bank, the async
 * handler fetches it, and the success callback parses the JSON into QuestionsResult before handing
 * it to the adapter. Failures and empty banks show a text message in place of the list, and the
 * loading view hides in both cases.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.QuestionsDetailsAdapter;
import com.example.sjq_zyzfwa.bean.QuestionsResult;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;

/**
 * 题库竞答：按 Intent 的 Id 从门户（Constants.GETQUESTIONDETAILSDATA + Id）取出该题库的竞答，
 * 交给 QuestionsDetailsAdapter 显示；末行的提交按钮在本地计分。
 */
public class QuestionsDetailsActivity extends Activity {
	private ListView lv_questionsdetails;
	private View loading;
	private TextView tv_nodatatext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionsdetails);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		lv_questionsdetails = (ListView) findViewById(R.id.lv_questionsdetails);
		loading = findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);

		// The Id extra is appended unencoded to the URL. The request is a GET, with 8000 passed as
		// its last argument.
		AsynchttpclientHandler httpclientHandler = new AsynchttpclientHandler(this,
				Constants.GETQUESTIONDETAILSDATA + getIntent().getStringExtra("Id"), "Get", 8000);
		// On a network failure the loading view hides and the handler's error text is shown where
		// the list would be.
		httpclientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText(errorInformationTips);
			}
		});
		httpclientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE);
				// Gson maps JSON keys to the capitalised field names of QuestionsResult. Malformed
				// JSON throws here, inside the callback.
				QuestionsResult result = new Gson().fromJson(json, QuestionsResult.class);
				// A missing Question array and an empty one are both treated as no data.
				if (result.getQuestion() == null || result.getQuestion().isEmpty()) {
					tv_nodatatext.setVisibility(View.VISIBLE);
					tv_nodatatext.setText("暂无此类数据...");
				} else {
					lv_questionsdetails.setAdapter(new QuestionsDetailsAdapter(QuestionsDetailsActivity.this, result));
				}
			}
		});
		// Both callbacks are registered before the request starts, so either result finds its
		// handler in place.
		httpclientHandler.StartAsyncHttpRequest();
	}
}
