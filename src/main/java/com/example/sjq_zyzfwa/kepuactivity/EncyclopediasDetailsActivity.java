/*
 * Shows one encyclopedia chart article and lets the user mark it as collected. onCreate checks the
 * network and the stored user id, then InitializationAndData binds the views. BindData reads the
 * ID and Title extras and starts a GET through BindDetailsData. GetData parses the JSON reply and
 * posts the detail to the handler as message 1, where the source line is filled, the HTML is
 * rewritten for the WebView and the collection button is set from isCollect. Tapping the button
 * sends a POST through PostCollectionData, and a status of 1 in GetPostNews posts message 0 so the
 * handler greys the button out.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartDetailsInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能：科普百科挂图内容
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "SetJavaScriptEnabled" })
public class EncyclopediasDetailsActivity extends Activity {
	private LinearLayout cannelencylopediasdetails;// 返回
	private TextView tv_encylopediasdetailstitle;// title
	private TextView tv_encylopediasdetailssource;// 来源
	private TextView tv_encylopediascollection;// 收藏
	// Article id from the ID extra, set in BindData. It is reused as the ObjectId of the
	// collection POST, which is wired up only after BindData has run.
	private String Id;// 获取Intent传过来的id参数
	// Sent as the ObjectType parameter of the collection request.
	private String objectId = "5";// 收藏对象类型
	// Same source as id, but a null is turned into an empty string. It is sent as userId in the
	// detail request and as UserId in the collection request.
	private String userID;// 判断用户如果为空则传空
	private String mTitle;
	private WebView webview;// 内容显示
	private String content;// 文章内容
	private Context mContext;
	ProgressBar progressbar;
	WebSettings settings;
	private MyApplication application;
	String id;

	// Built with the default constructor while the activity is created, so messages are handled on
	// the main looper. Message 0 marks the article as collected; message 1 carries the parsed
	// EncyclopediasAndChartDetailsInfo to render.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 收藏成功
				tv_encylopediascollection.setBackgroundColor(Color.rgb(80, 80,
						80));
				tv_encylopediascollection.setText("已收藏");
				// Once clicks are off, the collection POST cannot be sent again from this screen.
				tv_encylopediascollection.setClickable(false);
				break;
			case 1:
				// Any exception here is only printed, and the steps after it are skipped. A null
				// result from GetData also ends up here.
				try {
					EncyclopediasAndChartDetailsInfo encyclopediaInfoData = (EncyclopediasAndChartDetailsInfo) msg.obj;

					// A missing source prints as "来源 :" with nothing after it.
					tv_encylopediasdetailssource.setText("来源 :"
							+ (encyclopediaInfoData.getSource() == null ? ""
									: encyclopediaInfoData.getSource().toString()));

					// 展示文章内容
					content = encyclopediaInfoData.getContent();
					// With null content the WebView stays empty, but the source line and the
					// collection state below are still applied.
					if (content != null) {
						settings.setJavaScriptEnabled(true);
						settings.setJavaScriptCanOpenWindowsAutomatically(true);
						settings.setUseWideViewPort(true);
						settings.setUseWideViewPort(false);
						settings.setLoadWithOverviewMode(true);
						settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						// Returning true stops link taps from navigating the WebView away from the
						// article.
						webview.setWebViewClient(new WebViewClient() {
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								return true;
							}
						});
						// Removes each width or height declaration up to the nearest "px;".
						// Because the match is lazy, "width:300px;color:red" becomes "color:red",
						// while "width:50%;height:20px;" is removed whole.
						content = content.replaceAll(
								"((width:|height:)(.*?)px;)", "");
						// Every image tag gets a width of 100%, so pictures scale to the view
						// width.
						content = content.replaceAll("<img",
								"<img width=\"100%\"");
						content = content.replaceAll("font-size",
								"font-size:20px; color:#5C5C5C;");
						// The script comes last, so the element with id "articleContnet" has
						// already been parsed when its inline style is cleared.
						content = content
								+ "<script>document.getElementById(\"articleContnet\").setAttribute(\"style\",\"\");</script>";
						webview.loadDataWithBaseURL(null, content, "text/html",
								"utf-8", null);
					}

					String isCollect = encyclopediaInfoData.getIsCollect();
					// A null or non-numeric value is treated as not collected.
					int isCollectInt = 0;
					try {
						isCollectInt = Integer.parseInt(isCollect);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Any positive number counts as collected. "0" or a negative value paints the
					// button orange and leaves it clickable.
					if (isCollectInt > 0) {
						tv_encylopediascollection.setBackgroundColor(Color.rgb(
								80, 80, 80));
						tv_encylopediascollection.setText("已收藏");
						tv_encylopediascollection.setClickable(false);
					} else {
						tv_encylopediascollection.setBackgroundColor(Color
								.rgb(255, 185, 15));
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encyclopediasdetails);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		application = (MyApplication) getApplication();
		// id and userID come from the same application value. id can still be null, and
		// "".equals(null) is false, so a null id still loads the article; userID becomes an empty
		// string for the request parameters.
		id = application.getId();
		userID=application.getId();
		if (userID==null) {
			userID="";
		}
		mContext = getApplicationContext();

		// 判断数据能不能加载出来
		boolean GetNetStatusInfo = GetNetStatus.GetNetStatusInfo(mContext);
		// Without a connection only a toast is shown: the views are never bound and no request
		// starts.
		if (!GetNetStatusInfo) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();

		} else {
			// An empty id shows a login toast and stops here, so the article is never requested.
			if ("".equals(id)) {
				Toast.makeText(this, "请先登陆，才能查看百科挂图内容", Toast.LENGTH_SHORT).show();
			}else{
				InitializationAndData();
			}
			
		}

	}

	// -----------------------------------------------------------------------

	// 百科挂图内容数据初始化
	private void InitializationAndData() {
		cannelencylopediasdetails = (LinearLayout) this
				.findViewById(R.id.back);
		// 科普标题
		tv_encylopediasdetailstitle = (TextView) this
				.findViewById(R.id.tv_encylopediasdetailstitle);
		// 来源
		tv_encylopediasdetailssource = (TextView) this
				.findViewById(R.id.tv_encylopediasdetailssource);
		// 收藏
		tv_encylopediascollection = (TextView) this
				.findViewById(R.id.tv_encylopediascollection);
		// 圆形进度条
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
		// webview 展示用的
		webview = (WebView) findViewById(R.id.webview);
		// 获取webview的设置
		settings = webview.getSettings();

		// 网络获取的数据
		BindData();

		cannelencylopediasdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_encylopediascollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (userID != "") {
					PostCollectionData(userID, Id, objectId);
				} else {
					CustomPromptDialog
							.loginPrompt(EncyclopediasDetailsActivity.this);
				}

			}
		});

	}

	// -------------------------------------------------------------------------

	// 百科挂图数据绑定
	private void BindData() {
		// Id must be set here before BindDetailsData and, later, the collection request use it.
		Intent intent = getIntent();
		Id = intent.getStringExtra("ID");
		mTitle = intent.getStringExtra("Title");
		tv_encylopediasdetailstitle.setText(mTitle);
		// 网上获取的数据
		BindDetailsData(userID, Id);
	}

	// --------------------------------------------------------------------------
	/**
	 * 功能：获取详情页的数据
	 * 
	 * @param userID
	 *            用户id,若没有登录传递为空字符串
	 * @param Id
	 *            标题的id
	 */
	private void BindDetailsData(String userID, String Id) {
		String Url = Constants.WIKIPEDIADETAILS;
		// GET to the detail endpoint carrying userId and Id. Both feedback callbacks are attached
		// before StartAsyncHttpRequest is called.
		AsynchttpclientHandler MyHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Get", 5000);
		MyHttpClientHandler.SetParams("userId", userID);
		MyHttpClientHandler.SetParams("Id", Id);
		MyHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String ErrorInformationTips) {
						// The error path and the success path both hide the progress bar. On error
						// the helper's tip gets a suffix: a tip "X" is shown as "X无法加载更多数据...".
						final String Tips = ErrorInformationTips + "无法加载更多数据...";
						progressbar.setVisibility(View.GONE);
						Toast.makeText(EncyclopediasDetailsActivity.this,
								Tips, Toast.LENGTH_SHORT)
								.show();
					}
				});
		MyHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String Json) {
						progressbar.setVisibility(View.GONE);
						GetData(Json);
					}
				});
		MyHttpClientHandler.StartAsyncHttpRequest();
	}

	// ---------------------------------------------------------------------------

	/**
	 * 功能：解析百科详情数据
	 * 
	 * @param json
	 *            :获取传递过来的json字符串
	 */
	protected void GetData(String json) {
		// Malformed JSON is only logged. A null envelope returns without posting to the handler,
		// which leaves the page without a source line or content.
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<EncyclopediasAndChartDetailsInfo>>() {
		}.getType();
		BasicResult<EncyclopediasAndChartDetailsInfo> encyclopediaInfo = null;
		try {
			encyclopediaInfo = gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (encyclopediaInfo == null) {
			return;
		}

		EncyclopediasAndChartDetailsInfo encyclopediaInfoData = encyclopediaInfo
				.getResult();
		// View updates happen in handleMessage rather than here; the raw JSON is logged after the
		// message is queued.
		handler.sendMessage(handler.obtainMessage(1, encyclopediaInfoData));
		System.out.println("===sss==得到数据===" + json);

	}

	// ----------------------------------------------------------------------------------
	/**
	 * 功能：提交收藏的数据
	 * 
	 * @param userID
	 *            用户id
	 * @param trainId
	 *            标题的id
	 * @param objectId
	 *            传递类型
	 */

	private void PostCollectionData(String userID, String trainId,
			String objectId) {
		String Url = Constants.COLLECTION;

		// POST to the collection endpoint. The article's Id goes as ObjectId and objectId as
		// ObjectType, and no progress bar is shown or hidden for this request.
		AsynchttpclientHandler MyHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Post", false, 0, 5000);
		MyHttpClientHandler.SetParams("UserId", userID);
		MyHttpClientHandler.SetParams("ObjectId", trainId);
		MyHttpClientHandler.SetParams("ObjectType", objectId);
		MyHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String ErrorInformationTips) {
						final String Tips = ErrorInformationTips + "无法加载更多数据...";
						Toast.makeText(EncyclopediasDetailsActivity.this,
								Tips, Toast.LENGTH_SHORT)
								.show();

					}
				});
		MyHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String Json) {
						GetPostNews(Json);
					}
				});
		MyHttpClientHandler.StartAsyncHttpRequest();
	}

	// ---------------------------------------------------------------------------

	/**
	 * 功能：解析收藏的数据
	 * 
	 * @param json
	 *            :获取传递过来的json字符串
	 */
	protected void GetPostNews(String json) {
		System.out.println("======界面----" + json);
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<String>>() {
		}.getType();

		BasicResult<String> result = null;
		try {
			result = gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (result == null) {
			return;
		}
		// Only status 1 counts as success: it shows a toast and posts message 0 to grey out the
		// button. Any other status, or an unparsable reply, changes nothing and shows no message.
		int status = result.getStatus();
		switch (status) {

		case 1:
			Toast.makeText(EncyclopediasDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			handler.sendMessage(handler.obtainMessage(0));
			break;

		default:
			break;
		}
	}

}
