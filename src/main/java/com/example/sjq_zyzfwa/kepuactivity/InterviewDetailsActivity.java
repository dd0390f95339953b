/*
 * Shows one interview: the title comes from the Intent and the other details are fetched by id.
 * onCreate binds the views, reads the ID and Title extras and calls pullData. pullData requests
 * Constants.INTERVIEWDETAILS with the id appended and parses the reply in its listener.
 * DataBinding fills author, date, source and the rewritten HTML content. The handler's only
 * message, 0, hides the loading overlay and is sent when binding starts or when parsing fails.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.InterviewDetails;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 名称：访谈详情
 * 
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class InterviewDetailsActivity extends Activity implements
		View.OnClickListener {
	private TextView author;
	private TextView period;
	private TextView source;
	private TextView title;
	private LinearLayout back;
	private WebView webView;
	private String mID;
	private String mTitle;
	private String content;
	private RelativeLayout progressDialog;
	WebSettings settings;
	// Message 0 is the only one handled; it hides the progressDialog overlay on the handler's
	// looper.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			}
		}
	};
	String mimeType = "text/html";
	String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ofdetails_interview);
		AdjustScreenBrightnessUtils.setScreenLight(
				Constants.THEPROGRESSOF, this);
		author = (TextView) findViewById(R.id.authors);
		period = (TextView) findViewById(R.id.period);
		source = (TextView) findViewById(R.id.source);
		webView = (WebView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		settings = webView.getSettings();

		back.setOnClickListener(this);
		// 接收数据
		Intent intent = getIntent();
		mID = intent.getStringExtra("ID");
		mTitle = intent.getStringExtra("Title");
		// 绑定标题
		title.setText(mTitle);
		// 绑定数据
		pullData();
	}

	/**
	 * 功能：获取更多数据
	 */
	public void pullData() {
		NetworkRequestUtils netForUserFromHttp = new NetworkRequestUtils();
		netForUserFromHttp.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String resultStr) {
				// A null reply returns without messaging the handler, so the loading overlay stays
				// visible.
				if (resultStr != null) {
					try {
						System.out.println("====得到标题数据==uuuu="
								+ resultStr);
						Gson gson = new Gson();
						Type type = new TypeToken<BasicResult<InterviewDetails>>() {
						}.getType();
						BasicResult<InterviewDetails> encyclopediasInfoList = gson
								.fromJson(resultStr, type);
						System.out.println("====得到标题数据==encyclopediasInfoList="
								+ encyclopediasInfoList);
						InterviewDetails info = encyclopediasInfoList
								.getResult();
						DataBinding(info);
						return null;
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
						return null;
					} finally {
						// Runs for every non-null reply, whether it succeeded or failed, and
						// resets the static value in NetworkRequestUtils to an empty string.
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		System.out.println("====得到标题数据==jie=" + Constants.INTERVIEWDETAILS
				+ mID);
		// The id is concatenated directly onto the URL, so a null ID extra becomes the text
		// "null".
		netForUserFromHttp.getUserFromHttp(Constants.INTERVIEWDETAILS + mID);

	}

	/**
	 * 功能：数据绑定
	 * 
	 * @param info
	 */
	private void DataBinding(InterviewDetails info) {
		System.out.println("====得到标题数据==jie=" + info);
		// The overlay is hidden before the null check, so a null info still ends loading, leaving
		// an empty page.
		handler.sendMessage(handler.obtainMessage(0));
		if (info != null && !info.equals("")) {
			author.setText(info.Author);
			// 格式化显示
			String period2 = info.CreateDate;
			// Keeps only the first ten characters; a 19-character value is cut to characters 0 to
			// 9. Null or shorter values leave the period view unchanged.
			if (period2 != null && period2.length() >= 10) {
				String strArr = period2.substring(0, 10);
				period.setText(strArr);
			}
			source.setText(info.Source);
			// 设置内容
			content = info.Content;
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setUseWideViewPort(true);
			settings.setUseWideViewPort(false);
			settings.setLoadWithOverviewMode(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// Cached resources are used whenever present, even if expired, and the network is used
			// only otherwise.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.setWebViewClient(new WebViewClient() {
				// Returning true keeps link taps from loading in the view; the URL is only logged.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					System.out.println("====info==111==" + url);

					return true;
				}
			});
			// Same rewrite as the encyclopedia page: pixel widths and heights are removed, images
			// are set to full width and a style-clearing script is appended.
			content = content.replaceAll("((width:|height:)(.*?)px;)", "");
			content = content.replaceAll("<img", "<img width=\"100%\"");
			content = content.replaceAll("font-size",
					"font-size:20px; color:#5C5C5C;");
			content = content
					+ "<script>document.getElementById(\"articleContnet\").setAttribute(\"style\",\"\");</script>";
			System.out.println("==========" + content);
			webView.loadDataWithBaseURL(null, content, mimeType, encoding, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
