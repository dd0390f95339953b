/*
 * Loads the current user's volunteer list from the server, splits it into captains (isCaptain
 * equal to 1) and everyone else, and shows each group in its own GridView. Tapping a cell sends a
 * forward request carrying the incoming messageId, the user's id, the tapped volunteer's id and
 * the user type, and a reply with status 1 closes the screen. A loading overlay is shown and
 * hidden through handler codes 1 and 0, with a five-second delayed hide as a fallback. Code 2
 * closes the activity.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.VolunteersDetails;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("ShowToast")
public class CaptainSelectedVolunteersActivity extends Activity {
	private LinearLayout cannel;
	private MyApplication application;
	private String userID;
	private String serviceName;
	private GridView gv_volunteerList;
	private GridView gv_volunteerCaptainList;
	private String receiveUserId;
	private RelativeLayout progressDialog;
	private Context mContext;
	private String messageId;// 消息ID
	private String userType;// 用户类型
	/**
	 * Every overlay change and the delayed close go through these codes: 0 hides the overlay, 1
	 * shows it, 2 finishes the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				progressDialog.setVisibility(View.VISIBLE);
				break;
			// 2 关闭页面
			case 2:
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volunteerlist);
		Intent intent = getIntent();
		serviceName = intent.getStringExtra("ServiceName");
		messageId = intent.getStringExtra("messageId");
		application = (MyApplication) getApplication();
		userID = application.getId();// id
		userType = application.getUserType();
		mContext = CaptainSelectedVolunteersActivity.this;
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		gv_volunteerList = (GridView) findViewById(R.id.gv_volunteerList);
		gv_volunteerCaptainList = (GridView) findViewById(R.id.gv_volunteerCaptainList);
		cannel = (LinearLayout) findViewById(R.id.cannel1);
		int tHEPROGRESSOF = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(tHEPROGRESSOF, this);
		// Cancel reopens ServiceTypeActivity with the same messageId and finishes this screen, so
		// the message context is handed back rather than lost.
		cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ServiceTypeActivity.class);
				intent.putExtra("messageId", messageId);
				mContext.startActivity(intent);
				finish();
			}
		});
		// 打开加载框
		handler.sendMessage(handler.obtainMessage(1));
		// 五秒钟后关闭加载框
		handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
		GetSelectVolunteerDateAndHandle(userID);

	}

	/**
	 * 发送ID的字符串 然后获得数据并处理数据
	 * 
	 * @param UserID
	 */
	private void GetSelectVolunteerDateAndHandle(String UserID) {
		// The user id is appended straight to the constant prefix, without encoding.
		String UrlString = Constants.CAPTAINLOOKINGFORVOLUNTEERS + UserID;

		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// 把byte数组转字符，并打印
					String result = new String(responseBody, "UTF-8");
					System.out.println("=======队长选择志愿者===" + result);
					// 把转过的字符，用GSON转集合的bean
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<BasicResult<List<VolunteersDetails>>>() {
					}.getType();
					BasicResult<List<VolunteersDetails>> volunteerDetailsList = gson
							.fromJson(result, type);
					// Gson returns null for an empty body, and that case is carried through as
					// null data instead of throwing.
					List<VolunteersDetails> volunteerDetailsListData = volunteerDetailsList == null ? null
							: volunteerDetailsList.getResult();
					List<Map<String, Object>> volunteerList = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> volunteerCaptainList = new ArrayList<Map<String, Object>>();
					// With null or empty data nothing is bound and the overlay is not hidden here,
					// so it stays up until the five-second message from onCreate runs.
					if (volunteerDetailsListData != null && volunteerDetailsListData.size()>0) {


						for (int i = 0; i < volunteerDetailsListData.size(); i++) {
							HashMap<String, Object> volunteerMap = new HashMap<String, Object>();
							HashMap<String, Object> volunteerCaptainMap = new HashMap<String, Object>();

							// Only the value 1 counts as captain; any other value goes to the
							// ordinary grid. For example, entries flagged 1, 0, 0 give one captain
							// cell and two volunteer cells.
							if (volunteerDetailsListData.get(i).getIsCaptain() == 1) {
								volunteerCaptainMap.put("volunteerCaptainName",
										volunteerDetailsListData.get(i)
												.getRealName());
								// VolunteerId is not shown in the cell; the click listeners read
								// it back by position to find who was tapped.
								volunteerCaptainMap.put("VolunteerId",
										volunteerDetailsListData.get(i)
												.getVolunteerId());
								volunteerCaptainList.add(volunteerCaptainMap);
							} else {

								volunteerMap.put("volunteerName",
										volunteerDetailsListData.get(i)
												.getRealName());
								volunteerMap.put("VolunteerId",
										volunteerDetailsListData.get(i)
												.getVolunteerId());
								volunteerList.add(volunteerMap);
							}
						}

						// Only the name key is bound to the cell's text view, and the adapter's
						// rows are the same list the click handler indexes, so positions line up.
						SimpleAdapter volunteerCaptainListAdapter = new SimpleAdapter(
								CaptainSelectedVolunteersActivity.this,
								volunteerCaptainList,
								R.layout.list_volunteercaptain,
								new String[] { "volunteerCaptainName" },
								new int[] { R.id.tv_volunteercaptainname });
						gv_volunteerCaptainList
								.setAdapter(volunteerCaptainListAdapter);

						SimpleAdapter volunteerListAdapter = new SimpleAdapter(
								CaptainSelectedVolunteersActivity.this,
								volunteerList, R.layout.list_volunteer,
								new String[] { "volunteerName" },
								new int[] { R.id.tv_volunteername });
						gv_volunteerList.setAdapter(volunteerListAdapter);
						// 关闭加载框
						handler.sendMessage(handler.obtainMessage(0));
						gv_volunteerList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 打开加载框
										handler.sendMessage(handler
												.obtainMessage(1));
										// Appending "" turns the stored id into a String for the
										// comparison below; a null id becomes the text "null".
										receiveUserId = volunteerList
												.get(position).get("VolunteerId")
												+ "";
										Log.e("userID:", userID);
										Log.e("receiveUserId", receiveUserId);
										// Ids are compared as strings, and a match means the user
										// tapped their own cell, so no request is sent.
										if (userID.equals(receiveUserId)) {
											// 关闭加载框
											handler.sendMessage(handler
													.obtainMessage(0));
											Toast.makeText(
													CaptainSelectedVolunteersActivity.this,
													"不能呼叫自己", Toast.LENGTH_SHORT)
													.show();
										} else {
											// Without a messageId there is nothing to forward, so
											// no request is sent.
											if (messageId!=null) {

												PostCallVolunteerServiceData(messageId, userID,
														receiveUserId, userType);
											}
										}
									}
								});
						// Same flow as the volunteer grid, but positions index the captain list.
						gv_volunteerCaptainList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 打开加载框
										handler.sendMessage(handler
												.obtainMessage(1));
										receiveUserId = volunteerCaptainList
												.get(position).get("VolunteerId")
												+ "";
										if (userID.equals(receiveUserId)) {
											// 关闭加载框
											handler.sendMessage(handler
													.obtainMessage(0));
											Toast.makeText(
													CaptainSelectedVolunteersActivity.this,
													"不能呼叫自己", Toast.LENGTH_SHORT)
													.show();
										} else {
											if (messageId!=null) {

												PostCallVolunteerServiceData(messageId, userID,
														receiveUserId, userType);
											}
										}
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CaptainSelectedVolunteersActivity.this,
							"数据加载失败", Toast.LENGTH_SHORT).show();
					// 关闭加载框
					handler.sendMessage(handler.obtainMessage(0));
				}
			}

			// Called for network errors and non-success status codes.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(CaptainSelectedVolunteersActivity.this,
						"请保持网络顺畅", Toast.LENGTH_SHORT).show();
				// 关闭加载框
				handler.sendMessage(handler.obtainMessage(0));
			}
		};
		client.get(UrlString, rd);
	}

	/**
	 * 选择志愿者打电话
	 * 
	 * @param serveRequestId
	 * @param sharerId
	 * @param selectedId
	 */
	public void PostCallVolunteerServiceData(String serveRequestId,
			String sharerId, String selectedId, String userType) {
		// Parameters are appended in a fixed order without encoding. For example, messageId m1,
		// user u1, target u2 and type t produce
		// serveRequestId=m1&sharerId=u1&selectedId=u2&userType=t.
		String UrlString = Constants.CAPTAINFORWARDMESSAGE;
		UrlString = UrlString + "serveRequestId=" + serveRequestId + "&"
				+ "sharerId=" + sharerId + "&" + "selectedId=" + selectedId
				+ "&" + "userType=" + userType;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String result = new String(responseBody, "UTF-8");
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<BasicResult<String>>() {
					}.getType();
					// An empty body yields null here, and showDeital handles that as a failed
					// forward.
					BasicResult<String> dd = gson.fromJson(result, type);

					showDeital(dd);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// 关闭加载框
					handler.sendMessage(handler.obtainMessage(0));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed forward only hides the overlay and shows no toast.
				super.onFailure(statusCode, headers, responseBody, error);
				// 关闭加载框
				handler.sendMessage(handler.obtainMessage(0));
			}

		};
		client.get(UrlString, rd);
	}

	/**
	 * Hides the overlay first, so it closes on both outcomes. Only status exactly 1 counts as
	 * success.
	 */
	private void showDeital(BasicResult<String> dd) {
		// 关闭加载框
		handler.sendMessage(handler.obtainMessage(0));
		// A forward the server refuses keeps the screen open.
		if (dd == null || dd.getStatus() != 1) {
			Toast.makeText(this, "转发失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 半秒后关闭页面
		handler.sendMessageDelayed(handler.obtainMessage(2), 500);
		finish();
	}

}
