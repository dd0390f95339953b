/*
 * Shows the logged-in user's organization: its name, several text fields, two HTML text blocks and
 * an image, plus three rows that open related screens. onCreate sets up the views and requests
 * data only when the network is up and a user id exists; otherwise it shows a toast and hides the
 * loading view. GetMyOrganizationData sends the request with the user id. BindData parses the
 * reply and posts messages to the handler, which calls dataBinding on the main thread. The
 * myOrganization field holds the parsed result and is read by the row clicks and by the image
 * lookup in dataBinding.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.MyOrganization;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 我的组织详细信息页面
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MyOrganizationActivity extends Activity implements View.OnClickListener {

	private TextView tv_title, tv_project, tv_members, tv_count,tv_nodatatext,
			et_tips1, et_tips2;
	private LinearLayout cannelmyorganization,loading;
	private ImageView img_myorganization;

	private Context mContext;
	// Null until BindData parses a reply. onClick and the image lookup in dataBinding both read
	// it.
	private MyOrganization myOrganization;

	private RelativeLayout ll_project, ll_members, ll_count;
	private MyApplication myApplication;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorganization);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		// 获取当前登陆用户ID
		myApplication = (MyApplication) getApplication();
		id = myApplication.getId();
		// The application context is used for the network check, the first toast and the image
		// loader.
		mContext = getApplicationContext();
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext=(TextView) findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		// 把自己返回
		cannelmyorganization = (LinearLayout) findViewById(R.id.back);
		cannelmyorganization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The network is checked before the login. InitView runs only when both checks pass, so
		// the text views and the row listeners exist only on that path.
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		} else {
			if (id == null) {
				Toast.makeText(this, "请先登陆，才能查看挂图内容", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			} else {
				// 空间控件初始化
				InitView();
				// 获取数据并绑定
				GetMyOrganizationData();
			}
		}
	}

	//绑定数据
	public void dataBinding(MyOrganization myOrganization) {
		// Name, explains and dynamic are skipped when null or empty. The other three values are
		// skipped only when null, so an empty string still replaces their text.
		if (myOrganization.getName() != null
				&& !myOrganization.getName().equals("")) {
			tv_title.setText(myOrganization.getName());
		}
		if (myOrganization.getCountServeType() != null) {
			tv_project.setText(myOrganization.getCountServeType());
		}
		if (myOrganization.getMembers() != null) {
			tv_members.setText(myOrganization.getMembers());
		}
		if (myOrganization.getCountNum() != null) {
			tv_count.setText(myOrganization.getCountNum());
		}
		if (myOrganization.getExplains() != null
				&& !myOrganization.getExplains().equals("")) {
			// Html.fromHtml turns the markup sent by the server into styled text.
			et_tips1.setText(Html.fromHtml(myOrganization.getExplains()));
		}
		if (myOrganization.getDynamic() != null
				&& !myOrganization.getDynamic().equals("")) {
			et_tips2.setText(Html.fromHtml(myOrganization.getDynamic()));
		}

		String imgUrl = null;
		// Reads the field rather than the parameter. BindData sets the field to the same object it
		// posts in message 2.
		if (this.myOrganization.getOrganizationImage() != null) {
			imgUrl = this.myOrganization.getOrganizationImage().toString();
		}
		// The image is loaded only when the URL is non-empty; otherwise the view keeps whatever
		// image it had.
		if (imgUrl != null && !imgUrl.equals("")) {
			MyXUtilsImageLoaderUtils utils = new MyXUtilsImageLoaderUtils(
					mContext);
			utils.display(img_myorganization, imgUrl, false);
		}
	}

	// 获取我的组织信息成功的时候执行
	protected void BindData(String json) {
		System.out.println("====我的组织==="+json);
		Gson gson = new Gson();
		// TypeToken keeps the generic argument, so Gson parses the result part as a
		// MyOrganization.
		Type type = new TypeToken<BasicResult<MyOrganization>>() {
		}.getType();
		// 请求成功后返回的数据
		final BasicResult<MyOrganization> myOrganizationData = gson.fromJson(json, type);
		myOrganization = myOrganizationData.getResult();// 获取返回的内容
		// Message 0 hides the loading view. Message 1, sent when there is no result, shows the
		// no-data text. Message 2 carries the organization to be bound.
		handler.sendEmptyMessage(0);
		if (myOrganization == null) {
			// Message 1 shows the no-data text.
			handler.sendEmptyMessage(1);
		} else {
			handler.sendMessage(handler.obtainMessage(2, myOrganization));
		}
	}

	// 消息处理器
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			case 1:
				tv_nodatatext.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_nodatatext.setVisibility(View.GONE);
				// msg.obj is the organization that BindData posted. The no-data text is hidden
				// before binding so that an earlier failure message does not stay on screen.
				MyOrganization myOrganization = (MyOrganization) msg.obj;
				dataBinding(myOrganization);
				break;
			default:
				break;
			}
		};
	};

	// 子控件初始化
	private void InitView() {
		// Runs only when the network and login checks in onCreate pass.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_members = (TextView) findViewById(R.id.tv_members);
		tv_count = (TextView) findViewById(R.id.tv_count);
		et_tips1 = (TextView) findViewById(R.id.et_tips1);
		et_tips2 = (TextView) findViewById(R.id.et_tips2);
		img_myorganization = (ImageView) findViewById(R.id.img_myorganization);
		ll_project = (RelativeLayout) findViewById(R.id.ll_project);
		ll_members = (RelativeLayout) findViewById(R.id.ll_members);
		ll_count = (RelativeLayout) findViewById(R.id.ll_count);
		ll_project.setOnClickListener(this);
		ll_members.setOnClickListener(this);
		ll_count.setOnClickListener(this);
	}

	// 获取Json数据
	public void GetMyOrganizationData() {
		//显示动画
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		String Url = Constants.GetMyOrganization;
		// The request goes to the organization address from Constants, with the current user id
		// sent as the userId parameter.
		AsynchttpclientHandler Ahclient = new AsynchttpclientHandler(this, Url, "Get", 5000);
		Ahclient.SetParams("userId", id);
		// On failure, the message from the client is written into the no-data text view and shown
		// there.
		Ahclient.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String Tips) {
				//关闭动画
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText(Tips);
			}
		});
		Ahclient.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String Json) {
				//关闭动画并绑定数据
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				BindData(Json);
			}
		});
		Ahclient.StartAsyncHttpRequest();
	}

	// 三个跳转事件的实现
	@Override
	public void onClick(View v) {
		// myOrganization is null until data arrives. A click then shows a warning instead.
		try {
			Intent intent = new Intent();
			if(myOrganization == null){
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}else {
				switch (v.getId()) {
				case R.id.ll_project: // 服务项目
					intent.setClass(MyOrganizationActivity.this, PojectsByMyOrganizationActivity.class);
					// Each of the three rows passes permCode as a string under the key
					// organizationId. For example, String.valueOf turns a code of 12 into "12".
					intent.putExtra("organizationId", String.valueOf(myOrganization.getPermCode()));
					startActivity(intent);
					break;
				case R.id.ll_members: // 组织成员
					intent.setClass(MyOrganizationActivity.this, MembersActivity.class);
					intent.putExtra("organizationId", String.valueOf(myOrganization.getPermCode()));
					startActivity(intent);
					break;
				case R.id.ll_count: // 诉求统计
					intent.setClass(MyOrganizationActivity.this, CountByMyOrganizationActivity.class);
					intent.putExtra("organizationId", String.valueOf(myOrganization.getPermCode()));
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
