/*
 * Lets the user pick a volunteer or captain to call for a service and returns that choice to the
 * caller. Initialization reads the service extras and the current user id, shows the progress
 * overlay with a five-second hide, and requests the people linked to the current user. The reply
 * is split by RoleType into captain and volunteer maps shown in two grids. Tapping someone other
 * than the user puts the service id, that person's name and id, and two flags into the result and
 * finishes.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *  呼叫志愿者列表
 */
@SuppressLint("ShowToast")
public class InformationChooseActivity extends Activity {
	private GridView gv_volunteerCaptainList;
	private GridView gv_volunteerList;

	private RelativeLayout progressDialog;
	private LinearLayout cannel;
	private TextView tv_volunteer,tv_captain,no_type;
	/**
	 * serviceName starts as the intent's ServiceName but is overwritten with the tapped person's
	 * name before it is returned; receiveUserId holds that person's id.
	 */
	private String serviceName,serviceID,userID,receiveUserId;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationchooselist);
		Initialization();
		
		//设置点击监听事件
				cannel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						finish();
					}
				});
	}
	
	/**初始化*/
	private void Initialization(){
		Intent intent = getIntent();
		serviceName = intent.getStringExtra("ServiceName");
		serviceID = intent.getStringExtra("ServiceID");
		
		application = (MyApplication) getApplication();
		userID = application.getId();

		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		gv_volunteerList = (GridView) findViewById(R.id.gv_volunteerList);
		gv_volunteerCaptainList = (GridView) findViewById(R.id.gv_volunteerCaptainList);
		cannel = (LinearLayout) findViewById(R.id.cannel1);
		no_type=(TextView)findViewById(R.id.no_type);		
		tv_volunteer=(TextView)findViewById(R.id.tv_volunteer);
		tv_captain=(TextView)findViewById(R.id.tv_captain);
		
		int theProgressOf = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(theProgressOf,
				InformationChooseActivity.this);
		
		no_type.setVisibility(View.GONE);
		
		handler.sendMessage(handler.obtainMessage(1));
		// The delayed hide runs whatever the request does, so the overlay is gone after five
		// seconds even if the callback throws before hiding it.
		handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
		
		GetSelectVolunteerDateAndHandle(serviceName, serviceID);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 0 hides the progress overlay, 1 shows it, 2 finishes, and 3 shows the no-data
			// text and hides both section titles.
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				progressDialog.setVisibility(View.VISIBLE);
				break;
			case 2:
				finish();
				break;
			case 3:
				no_type.setVisibility(View.VISIBLE);
				tv_volunteer.setVisibility(View.GONE);
				tv_captain.setVisibility(View.GONE);	
				break;
			}
		};
	};
	
	/**
	 * 查询志愿者和队长
	 */
	private void GetSelectVolunteerDateAndHandle(String content,
			String serviceID) {
		// The query carries only the current user's id; the content and serviceID arguments are
		// not part of it, and serviceID is only copied into the result.
		String urlStr = Constants.INFORMATIONCHOOSE + userID;
		System.out.println("==========查询志愿者====" + urlStr);

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] heads,
					byte[] bytes) {
				super.onSuccess(statusCode, heads, bytes);
				try {
					String result = new String(bytes, "UTF-8");
					System.out.println(result);
					Gson gson= new Gson();				
					Type objectType = new TypeToken<BasicResult<List<VolunteersDetails>>>() {}.getType();
					BasicResult<List<VolunteersDetails>> volunteerDetailsList = gson.fromJson(result,objectType);
					
					// Gson's fromJson returns null for an empty body, so a null wrapper is treated
					// like an empty result and goes to the no-data branch.
					List<VolunteersDetails> volunteerDetailsListData = volunteerDetailsList == null ? null : volunteerDetailsList.getResult();
					final List<Map<String, Object>> volunteerList = new ArrayList<Map<String, Object>>();
					final List<Map<String, Object>> volunteerCaptainList = new ArrayList<Map<String, Object>>();
					if (volunteerDetailsListData != null&& volunteerDetailsListData.size() > 0) {
						no_type.setVisibility(View.GONE);
						for (int i = 0; i < volunteerDetailsListData.size(); i++) {
							HashMap<String, Object> volunteerMap = new HashMap<String, Object>();
							HashMap<String, Object> volunteerCaptainMap = new HashMap<String, Object>();
							String roleType=volunteerDetailsListData.get(i).RoleType;
							
							// RoleType must be a numeric string: "1" goes to the captain grid and
							// any other number to the volunteer grid. Null or text throws
							// NumberFormatException, which the outer catch only prints, leaving
							// both grids unbound.
							if(Integer.parseInt(roleType)==1){
								volunteerCaptainMap.put("volunteerCaptainName",volunteerDetailsListData.get(i).getRealName());
								// Captain ids are stored as strings but volunteer ids as getId
								// returns them; both click handlers pass the id through
								// String.valueOf, so the comparison with userID works either way.
								volunteerCaptainMap.put("ID",String.valueOf(volunteerDetailsListData.get(i).getId()));
								volunteerCaptainMap.put("VolunteerId",volunteerDetailsListData.get(i).getRoleType());
								volunteerCaptainList.add(volunteerCaptainMap);
							}else{
									volunteerMap.put("volunteerName",volunteerDetailsListData.get(i).getRealName());
									volunteerMap.put("ID",volunteerDetailsListData.get(i).getId());
									volunteerMap.put("VolunteerId",volunteerDetailsListData.get(i).getRoleType());
									volunteerList.add(volunteerMap);
							}
						}

						final SimpleAdapter volunteerCaptainListAdapter = new SimpleAdapter(
								InformationChooseActivity.this,volunteerCaptainList,
								R.layout.list_volunteercaptain, 
								new String[] { "volunteerCaptainName"},
								new int[] {R.id.tv_volunteercaptainname});
						gv_volunteerCaptainList
								.setAdapter(volunteerCaptainListAdapter);

						final SimpleAdapter volunteerListAdapter = new SimpleAdapter(
								InformationChooseActivity.this,volunteerList, R.layout.list_volunteer,
								new String[] { "volunteerName"}, new int[] {
										R.id.tv_volunteername});
						gv_volunteerList.setAdapter(volunteerListAdapter);
						// Hides the overlay once both grids are bound.
						handler.sendMessage(handler.obtainMessage(0));

						// 志愿者列表点击事件
						gv_volunteerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> paramAdapterView,
											View paramView, int paramInt,
											long paramLong) {
										handler.sendMessage(handler.obtainMessage(1));
										// paramInt indexes volunteerList directly because the
										// adapter was built from that list in the same order.
										receiveUserId = String.valueOf(volunteerList.get(paramInt).get("ID"));
										Log.e("userID:",userID);
										Log.e("receiveUserId",receiveUserId);
										serviceName = volunteerList.get(paramInt).get("volunteerName").toString();
										// Choosing yourself hides the overlay again and keeps the
										// screen open. Any other choice returns RESULT_OK with
										// ServiceName set to the chosen name and both flags true.
										if (userID.equals(receiveUserId)) {
											handler.sendMessage(handler.obtainMessage(0));
											Toast.makeText(InformationChooseActivity.this,"不能呼叫自己", Toast.LENGTH_SHORT).show();
										}else{
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("ServiceID", serviceID);
											bundle.putString("ServiceName",serviceName);
											bundle.putString("ReceiveUserId",receiveUserId);
											bundle.putBoolean("IsVolunteer",true);
											bundle.putBoolean("directly",true);
											intent.putExtras(bundle);
											setResult(RESULT_OK, intent);	
											finish();
									}
								}
							});
										
						// 队长列表点击事件
						gv_volunteerCaptainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> paramAdapterView,
											View paramView, int paramInt,
											long paramLong) {
										handler.sendMessage(handler.obtainMessage(1));
										// Same result as the volunteer grid, read from the captain
										// maps; IsVolunteer is true here too.
										receiveUserId = String.valueOf(volunteerCaptainList.get(paramInt).get("ID"));
										serviceName = volunteerCaptainList.get(paramInt).get("volunteerCaptainName").toString();
										if (userID.equals(receiveUserId)) {
											handler.sendMessage(handler.obtainMessage(0));
											Toast.makeText(InformationChooseActivity.this,"不能呼叫自己", Toast.LENGTH_SHORT).show();
										}else{
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("ServiceID", serviceID);
											bundle.putString("ServiceName",serviceName);
											bundle.putString("ReceiveUserId",receiveUserId);
											bundle.putBoolean("IsVolunteer",true);
											bundle.putBoolean("directly",true);//直接呼叫
											intent.putExtras(bundle);
											setResult(RESULT_OK, intent);	
											finish();
										}
									}
								});
						
					} else {
						// No rows: hide the overlay and show the no-data text in place of the two
						// section titles.
						handler.sendMessage(handler.obtainMessage(0));
						handler.sendMessage(handler.obtainMessage(3));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] heads,
					byte[] bytes, Throwable e) {
				super.onFailure(statusCode, heads, bytes, e);
				// A failed request only shows a toast and hides the overlay; the grids stay empty
				// and nothing retries.
				Toast.makeText(InformationChooseActivity.this, "请保持网络顺畅", Toast.LENGTH_SHORT).show();
				handler.sendMessage(handler.obtainMessage(0));
			}
		};
		client.get(urlStr, responseHandler);
	}	
}
