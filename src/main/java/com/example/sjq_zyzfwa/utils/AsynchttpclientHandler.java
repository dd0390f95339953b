/*
 * Wraps loopj's AsyncHttpClient for one request per instance: a constructor fixes the URL, the
 * mode string, the optional file split and the timeout, SetParams collects parameters in call
 * order, and the Set...Feedback methods register callbacks. StartAsyncHttpRequest sends the
 * request. For Get, it appends the URL-encoded parameters to the URL. For Post, it builds
 * RequestParams, sending the last fileNum entries as files. A successful body is decoded as UTF-8
 * and handed to GetServerReturnJsonFeedback. A failure produces one of two messages, chosen by a
 * connectivity check. Register GetRequestNewsFeedback before starting, because it is read
 * synchronously during the start call.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * AsyncHttpClient 封装类
 * */
@SuppressLint("ShowToast")
public class AsynchttpclientHandler {
	// 上下文
	private Activity activity;
	// 该类获取查询网络服务器返回 的json的 回调接口对象
	private GetServerReturnJsonFeedback getServerReturnJsonFeedback;
	// 网络连接异常接口回调对象
	private ErrorNetworkInformationFeedback errorNetworkInformationFeedbackInterface;
	// 查询请求 Url网址 接口回调
	private GetRequestNewsFeedback getRequestNewsFeedback;
	/**
	 * Base address; in Get mode the query string is appended to it as is, so it should not already
	 * carry parameters.
	 */
	private String url;
	/**
	 * Only "Get", "get", "Post" and "post" are recognised; "GET", for example, falls through to
	 * the error toast.
	 */
	private String requestMode;
	/**
	 * Each SetParams call adds its own one-entry map, so duplicate keys are kept as separate
	 * entries and call order is send order. With files, the last fileNum entries must be the file
	 * paths.
	 */
	private List<Map<String, String>> params = new ArrayList<Map<String, String>>();
	// 是否包含文件
	private Boolean hasFile = false;
	// 文件数目
	private int fileNum = 0;
	// Get模式请求时间为8s
	private int getModeTimeOut = 8000;
	/**
	 * Milliseconds passed to setTimeout in Post mode; the Get default above is 8000.
	 */
	private int postModeTimeOut = 15000;
	// 请求参数
	private String requestParms = null;

	/**
	 * Get模式请求数据时 调用的构造函数
	 * 
	 * @param url
	 *            ：请求服务器网址
	 * @param requestMode
	 *            ：请求方式:Get/Post
	 * */
	public AsynchttpclientHandler(Activity activity, String url,
			String requestMode) {

		// Both timeouts keep their defaults and no files are expected.
		this.url = url;
		this.requestMode = requestMode;
		this.activity = activity;
	}

	/**
	 * 设置Get/Post模式请求数据时 中断时间
	 * 
	 * @param url
	 *            ：请求服务器网址
	 * @param requestMode
	 *            ：请求方式:Get/Post
	 * @param timeOut
	 *            :中断时间
	 * */
	public AsynchttpclientHandler(Activity activity, String url,
			String requestMode, int timeOut) {

		this.url = url;
		this.requestMode = requestMode;
		this.activity = activity;
		// The timeout overrides only the field for the chosen mode; with an unrecognised mode such
		// as "GET", both defaults stay.
		if ("Get".equals(requestMode) || "get".equals(requestMode)) {
			getModeTimeOut = timeOut;
		}
		if ("Post".equals(requestMode) || "post".equals(requestMode)) {
			postModeTimeOut = timeOut;
		}

	}

	/**
	 * Post模式请求数据时 调用的构造函数
	 * 
	 * @param url
	 *            :请求服务器网络地址
	 * @param requestMode
	 *            :请求服务器方式
	 * @param hasFile
	 *            :请求参数是否包含文件
	 * 
	 * */
	public AsynchttpclientHandler(Activity activity, String url,
			String requestMode, Boolean hasFile, int fileNum) {

		// Timeouts keep their defaults here.
		this.url = url;
		this.requestMode = requestMode;
		this.hasFile = hasFile;
		this.fileNum = fileNum;
		this.activity = activity;
	}

	/**
	 * 设置Get/Post模式请求数据时 请求参数是否包含文件以及文件个数 和 中断时间
	 * 
	 * @param url
	 *            :请求服务器网络地址
	 * @param requestMode
	 *            :请求服务器方式
	 * @param hasFile
	 *            :请求参数是否包含文件
	 * @param fileNum
	 *            :文件个数
	 * @param timeOut
	 *            :中断时间
	 * */
	public AsynchttpclientHandler(Activity activity, String url,
			String requestMode, Boolean hasFile, int fileNum, int timeOut) {

		this.url = url;
		this.requestMode = requestMode;
		this.hasFile = hasFile;
		this.fileNum = fileNum;
		this.activity = activity;
		// As in the shorter constructor, only "Get"/"get" or "Post"/"post" pick up the timeout.
		if ("Get".equals(requestMode) || "get".equals(requestMode)) {
			getModeTimeOut = timeOut;
		}
		if ("Post".equals(requestMode) || "post".equals(requestMode)) {
			postModeTimeOut = timeOut;
		}

	}

	/**
	 * 设置请求网址参数
	 * 
	 * @param key
	 *            :参数名称
	 * @param value
	 *            :参数值
	 * 
	 * */
	public void SetParams(String key, String value) {
		// A new map per call keeps parameters with the same key as distinct entries.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		params.add(map);
	}

	/**
	 * 网络连接异常接口回调类 实现
	 * 
	 * */
	public void SetErrorNetworkInformationFeedback(
			ErrorNetworkInformationFeedback errorNetworkInformationFeedbackInterface) {
		this.errorNetworkInformationFeedbackInterface = errorNetworkInformationFeedbackInterface;
	}

	/**
	 * 该类设置获取查询网络服务器返回 的json的 回调接口对象
	 * */
	public void SetGetServerReturnJsonFeedback(
			GetServerReturnJsonFeedback getServerReturnJsonFeedback) {
		this.getServerReturnJsonFeedback = getServerReturnJsonFeedback;
	}

	/**
	 * 请求 Url网址 接口回调
	 * */
	public void SetGetRequestNewsFeedback(
			GetRequestNewsFeedback getRequestNewsFeedback) {
		this.getRequestNewsFeedback = getRequestNewsFeedback;
	}

	/**
	 * 开始请求服务器
	 * */
	public void StartAsyncHttpRequest() {
		// Parameters and the GetRequestNewsFeedback callback are read at this moment; the two
		// response callbacks are read only when the response arrives.
		GetRequestJson(requestMode);
	}

	/**
	 * 请求服务器得到的json数据
	 */
	private void GetRequestJson(String requestMode) {
		// A null requestMode throws NullPointerException here, since equals is called on it.
		if (requestMode.equals("Get") || requestMode.equals("get")) {
			GetRequestJsonByGetMode(url, params);
		} else if (requestMode.equals("Post") || requestMode.equals("post")) {
			GetRequestJsonByPostMode(url, params, hasFile, fileNum);
		} else {
			Toast.makeText(activity, "请求方式有误，请检查...", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 请求服务器得到的json数据 Get模式
	 */
	private void GetRequestJsonByGetMode(String url, List<Map<String, String>> params) {
		// 生成 get模式 带参 请求URL
		String requestUrl = url;
		// The value must not be null, since toString is called on it. Values are URL-encoded as
		// UTF-8.
		for (int i = 0; i < params.size(); i++) {
			Map<String, String> map = params.get(i);
			Iterator<?> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = map.get(key).toString();
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (i == 0) {
					requestUrl = requestUrl + "?" + key + "=" + value;
				} else {
					requestUrl = requestUrl + "&" + key + "=" + value;
				}
			}
		}
		// A new client is created per request, so settings never carry over between requests.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(getModeTimeOut);
		// 创建response 对象
		AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
				super.onSuccess(statusCode, heads, bytes);
				String result = "";
				try {
					// The body is decoded as UTF-8; only an UnsupportedEncodingException reaches
					// the error callback with the generic message.
					result = new String(bytes, "UTF-8");
					if (getServerReturnJsonFeedback != null) {
						getServerReturnJsonFeedback
								.GetGetServerReturnJson(result);
					}
				} catch (UnsupportedEncodingException e1) {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "发生未知错误";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] heads,
					byte[] bytes, Throwable e) {
				super.onFailure(statusCode, heads, bytes, e);
				// 网络链接失败异常
				if (IsNetworkConnected(activity)) {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "网络请求超时";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
				} else {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "无网络连接，请连接网络再试";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
				}

			}

		};
		// 执行异步httpclient请求数据操作（实现AsyncHttpResponseHandler的接口）
		System.out.println("====科普地址===="+requestUrl);
		if (getRequestNewsFeedback != null) {
			// The first two arguments are null in Get mode; only the full URL is passed, before
			// the request is sent.
			getRequestNewsFeedback.GetRequestNews(null, null, requestUrl);
		}
		// The call returns at once; the handler runs when the response or failure arrives.
		client.get(requestUrl, rd);
		System.out.println("=====dsada===="+requestUrl);
	}

	/**
	 * 请求服务器得到的json数据 post模式
	 * 
	 * @param hasFile
	 *            :请求参数是否包含文件
	 * @param fileNum
	 *            :文件个数
	 */
	private void GetRequestJsonByPostMode(String url,
			List<Map<String, String>> params, Boolean hasFile, int fileNum) {
		// 请求URL
		String requestUrl = url;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(postModeTimeOut);
		RequestParams requestParams = new RequestParams();
		System.out.println("==post=="+url);
		int paramsSize = params.size();
		if (hasFile) {
			requestParms = "";
			// 不包含文件的参数MAp集合
			List<Map<String, String>> noFileParamsMap = new ArrayList<Map<String, String>>();
			// 包含文件的参数Map集合
			List<Map<String, String>> hasFileParamsMap = new ArrayList<Map<String, String>>();
			// 不包含文件参数的个数
			int nofile = params.size() - fileNum;

			// Entries 0 to nofile-1 go out as strings and the rest as files; for example, 5 params
			// with fileNum 2 send indices 0 to 2 as text and 3 to 4 as files. If fileNum exceeds
			// the list size, nofile is negative and params.get throws IndexOutOfBoundsException in
			// the second loop.
			for (int i = 0; i < nofile; i++) {
				noFileParamsMap.add(params.get(i));
			}
			for (int j = nofile; j < paramsSize; j++) {
				hasFileParamsMap.add(params.get(j));
			}
			int noFileParamsSize = noFileParamsMap.size();
			for (int i = 0; i < noFileParamsSize; i++) {
				Map<String, String> map = noFileParamsMap.get(i);
				Iterator<?> iterato = map.keySet().iterator();
				while (iterato.hasNext()) {
					String key = (String) iterato.next();
					String value = map.get(key).toString();
					requestParams.put(key, value);
					// Each pair is added with a trailing "&" that is never trimmed; the string
					// only feeds the debug URL.
					requestParms = requestParms + key + "=" + value + "&";
				}
			}
			int hasFileParamsSize = hasFileParamsMap.size();
			for (int i = 0; i < hasFileParamsSize; i++) {
				Map<String, String> map = hasFileParamsMap.get(i);
				Iterator<?> iterato = map.keySet().iterator();
				while (iterato.hasNext()) {
					String key = (String) iterato.next();
					String value = map.get(key).toString();
					// File paths are added to the debug string even when the file itself is
					// skipped below.
					requestParms = requestParms + key + "=" + value + "&";
					File file;
					try {
						// A path whose file does not exist is silently left out of the request.
						// RequestParams.put with a File declares FileNotFoundException, which is
						// only printed.
						file = new File(value);
						if (file.exists()) {
							requestParams.put(key, file);
						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			// Without files, every value is sent as a string parameter and requestParms is left
			// unchanged.
			for (int i = 0; i < paramsSize; i++) {
				Map<String, String> map = params.get(i);
				Iterator<?> iterato = map.keySet().iterator();
				while (iterato.hasNext()) {
					String key = (String) iterato.next();
					String value = map.get(key).toString();
					requestParams.put(key, value);
				}
			}
		}
		if (getRequestNewsFeedback != null) {
			// Receives the base URL, the RequestParams text and a GET-style URL built from
			// requestParms.
			getRequestNewsFeedback.GetRequestNews(requestUrl,
					requestParams.toString(), requestUrl + "?" + requestParms);
		}
		// These response handlers behave the same as in Get mode.
		client.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
				super.onSuccess(statusCode, heads, bytes);
				String result = "";
				try {
					result = new String(bytes, "UTF-8");
					if (getServerReturnJsonFeedback != null) {
						getServerReturnJsonFeedback
								.GetGetServerReturnJson(result);
					}
				} catch (UnsupportedEncodingException e1) {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "发生未知错误";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] heads,
					byte[] bytes, Throwable e) {
				super.onFailure(statusCode, heads, bytes, e);
				// 网络链接失败异常
				if (IsNetworkConnected(activity)) {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "网络请求超时";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
				} else {
					if (errorNetworkInformationFeedbackInterface != null) {
						String tips = "无网络连接，请连接网络再试";
						errorNetworkInformationFeedbackInterface
								.GetErrorNetworkInformation(tips);
					}
				}

			}

		});

	}

	/**
	 * 判断网络是否连接
	 */

	private static boolean IsNetworkConnected(Activity activity) {
		// True only when an active network exists and reports itself available; a null manager or
		// no active network gives false.
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	/**
	 * 网络连接异常接口回调类
	 * 
	 * */
	public interface ErrorNetworkInformationFeedback {
		/**
		 * 用于接收返回的异常信息
		 * 
		 * @param ErrorInfo
		 *            :异常信息
		 * */
		public void GetErrorNetworkInformation(String ErrorInfo);

	}

	/**
	 * 查询请求 网址回调 接口
	 * 
	 * */
	public interface GetRequestNewsFeedback {
		/**
		 * 接收请求网址
		 * 
		 * @param NetworkUrl
		 *            :服务器网络地址
		 * @param Params
		 *            ：请求参数
		 * @param testDemoUrl
		 *            :Url测试网址
		 * */
		void GetRequestNews(String NetworkUrl, String Params,
				String testDemoUrl);
	}

	/**
	 * 该类获取查询网络服务器返回 的json的 回调接口
	 * */
	public interface GetServerReturnJsonFeedback {
		/**
		 * 该方法用于接收服务器返回的结果
		 * 
		 * @param resultdata
		 *            ：返回结果
		 * */
		void GetGetServerReturnJson(String resultdata);
	}
}
