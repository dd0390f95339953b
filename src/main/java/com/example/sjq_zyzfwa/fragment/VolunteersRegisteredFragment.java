/*
 * Collects a volunteer's registration details and, once they pass validation, hands them to the
 * registration activity. Tapping the two image views opens the document-type and gender dialogs;
 * the handler passes each of them along. The handler maps its numeric message codes to field
 * updates, the loading overlay and the organization picker. Tapping the organization field fetches
 * a list over the network, filters it into provincesList and opens a picker dialog that sets
 * mOrganizationId. The onClick flag blocks a second fetch while one is running, and a RESULT_OK
 * from the registration activity finishes the host activity.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.TheRegistrationActivity;
import com.example.sjq_zyzfwa.adapter.AddressAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ProvincesInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.VerifyCardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 	志愿者在线报名
 *
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class VolunteersRegisteredFragment extends BaseFragment implements View.OnClickListener {
	View view;
	private ImageView mImages, mImage;
	private TextView mGender,document_type;
	private EditText	 mUserName,mOrganization, document_id,phone_number, login_name;
	private Button mRegistered;
	private String mOrganizationId="";
	private ListView mListview;
	// -1 means no type chosen yet. The handler stores its own code per choice (code 0 stores 1,
	// code 4 stores 2), and only 1 triggers ID-card validation on submit.
	private int IdcardType =-1;	//证件类型
	// 0 matches the "unknown" choice (handler code 9); codes 7 and 8 set 1 and 2.
	private int Gender =0;
	// True while an organization fetch is running. The fetch callback and sexSelection both set it
	// back to false.
	private boolean onClick = false;
	// Hidden by handler code 11 and shown by code 12.
	private RelativeLayout progressDialog;	//加载
	@Override
	protected View onInitView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_volunteersregistered, container, false);
		Initialization(view);
		return view;
	}
	/**
	 *  初始化控件
	 */
	private void Initialization(View view) {
		
		mImages=(ImageView)view.findViewById(R.id.images);
		mImage=(ImageView)view.findViewById(R.id.image);
		mUserName=(EditText) view.findViewById(R.id.username);//名字
		mGender=(TextView) view.findViewById(R.id.gender);//性别
		document_type=(TextView) view.findViewById(R.id.document_type);//证件类型
		document_id=(EditText) view.findViewById(R.id.document_id);//证件号码
		phone_number=(EditText) view.findViewById(R.id.phone_number);//电话
		mOrganization=(EditText)view.findViewById(R.id.organization);//所属组织
		mRegistered=(Button)view.findViewById(R.id.registered);//注册
		login_name = (EditText) view.findViewById(R.id.login_name);	//登录名
		progressDialog = (RelativeLayout)view.findViewById(R.id.loginprogressDialog);
		
		
		// Queued through the handler rather than set directly, so the overlay starts hidden once
		// the message is handled.
		handler.sendMessage(handler.obtainMessage(11));	//隐藏控件
		
		mImage.setOnClickListener(this);
		mImages.setOnClickListener(this);
		mRegistered.setOnClickListener(this);
		mOrganization.setOnClickListener(this);
		document_id.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Code 13 empties the field when the message is handled. That setText fires this
				// watcher again with length 0, so the condition fails and no loop follows.
				if(IdcardType == -1 && s.length() > 0){	//如果输入时没有选择证件类型，提示用户
					handler.sendMessage(handler.obtainMessage(13));
					Toast.makeText(getActivity(), "请先选择证件类型", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 *   点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.images:			//选择证件类型
			CustomPromptDialog.documentsChoose(getActivity(), handler);
			break;
		case R.id.image:		//选择性别
			CustomPromptDialog.sexSelection(getActivity(), handler);
			break;
		case R.id.organization:		//点击进入，志愿者注册关联的组织(获取组织列表)
			// While a fetch is running, a click does nothing. Otherwise both the connected and the
			// available checks must pass before the request starts.
			if(!onClick){
				if(HttpUtils.isNetworkConnected(getActivity())){
					if(HttpUtils.isNetworkAvailable(getActivity())){
						onClick = true;
						NetworkRequest(Constants.PROVINCES);
					}else{
						Toast.makeText(getActivity(), "当前网络不可用",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "请连接网络再试",Toast.LENGTH_SHORT).show();
				}
			}
			System.out.println("=====调用了===="); 
			break;
		case R.id.registered:	//注册
			String name=mUserName.getText().toString().trim();//1不能为空
			String document=document_id.getText().toString().trim();//2证件号码（是否正确）
			String phones=phone_number.getText().toString().trim();//3电话
			String login_names = login_name.getText().toString().trim();
			
			// Only the first failing check shows a toast. With both name and phone empty, only the
			// name message appears.
			if(TextUtils.isEmpty(name)){//1
				Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(login_names)){
				Toast.makeText(getActivity(), "登录名不能为空", Toast.LENGTH_SHORT).show();
			} else if(TextUtils.isEmpty(document)){//2
				Toast.makeText(getActivity(), "证件号码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(phones)){//3
				Toast.makeText(getActivity(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
			}else if(mOrganizationId != null && mOrganizationId.equals("")){ //4
				Toast.makeText(getActivity(), "请先选择组织", Toast.LENGTH_SHORT).show();
			}else {
				// Only type 1 goes through VerifyCardUtils, where an empty returned message means
				// the number passed. Any other type goes straight to the else branch.
				if(IdcardType == 1){	//4如果证件类型是身份证，验证用户输入的证件号码是否正确
					String msg = VerifyCardUtils.IDCardValidate(document);//验证证件号码是否真确
					if(msg.equals("")){
						Intent intent = new Intent(getActivity(), TheRegistrationActivity.class);//跳转到申请注册页面
						intent.putExtra("Name", name);	//姓名
						intent.putExtra("Gender", Gender);	//性别
						// The type is sent as a string and the gender as an int; the receiving
						// activity reads them with matching getters.
						intent.putExtra("IdcardType", IdcardType + "");//证件类型
						intent.putExtra("IdcardCode", document);//证件号码
						intent.putExtra("Moblie", phones);//电话号码
						intent.putExtra("DistrictId", mOrganizationId);//组织ID
						intent.putExtra("LoginName", login_names);//登录名
						// Request code 1 is the value onActivityResult checks for.
						startActivityForResult(intent, 1);
					}else{
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					} 
				}else{
					// Same extras as the validated branch above, sent without any number check.
					Intent intent = new Intent(getActivity(), TheRegistrationActivity.class);
					intent.putExtra("Name", name);
					intent.putExtra("Gender", Gender);
					intent.putExtra("IdcardType", IdcardType + "");
					intent.putExtra("IdcardCode", document);
					intent.putExtra("Moblie", phones);
					intent.putExtra("DistrictId", mOrganizationId);
					intent.putExtra("LoginName", login_names);
					startActivityForResult(intent, 1);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	// A no-argument Handler binds to the looper of the thread that creates the fragment. The
	// network callback posts UI changes through it.
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Codes 0–6 set the document type. The code is not the stored type: code 3 stores 5
			// and code 5 stores 10000.
			switch (msg.what) {
			case 0:
				IdcardType = 1;
				document_type.setText("身份证");
				break;
			case 1:
				IdcardType = 3;
				document_type.setText("中国军人证件");
				break;
			case 2:
				IdcardType = 4;
				document_type.setText("中国武警证件");
				break;
			case 3:
				IdcardType = 5;
				document_type.setText("台湾通行证");
				break;
			case 4:
				IdcardType = 2;
				document_type.setText("护照");
				break;
			case 5:
				IdcardType = 10000;
				document_type.setText("其他");
				break;
			case 6:
				IdcardType = 6;
				document_type.setText("港澳通行证");
				break;
			case 7:
				Gender = 1;
				mGender.setText("男");
				break;
			case 8:
				Gender = 2;
				mGender.setText("女");
				break;
			case 9:
				Gender = 0;
				mGender.setText("未知");
				break;
			case 10:
				// Posted only after a fetch leaves at least one entry in provincesList.
				sexSelection();
				break;
			case 11:
				progressDialog.setVisibility(View.GONE);
				break;
			case 12:
				progressDialog.setVisibility(View.VISIBLE);
				break;
			case 13:	//用户选择证件类型前，已输入证件号码
				document_id.setText("");
				break;
			default:
				break;
			}
		};
	};
	//从申请注册页面成功返回时关闭当前页面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The host activity closes only when the request-1 activity returns RESULT_OK; cancelling
		// leaves this form open.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			getActivity().finish();
		}
	}
	
	/**
	 * 获取组织列表api
	 */
	private void NetworkRequest(String url) {
		// Shows the overlay before the request starts. Code 11 hides it again from the callback or
		// from the delayed fallback below.
		handler.sendMessage(handler.obtainMessage(12));
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String data) {
				// With null data there is nothing to parse, so the flag is reset and the overlay
				// hidden.
				if(data != null){
					// Cleared first so a second fetch replaces the entries instead of appending to
					// them.
					provincesList.clear();//清空数据
					Gson gson = new Gson();
					try{
						// TypeToken keeps the nested generic type, so Gson builds ProvincesInfo
						// objects inside the list.
						Type type = new TypeToken<BasicResult<List<ProvincesInfo>>>() {}.getType();
						BasicResult<List<ProvincesInfo>> serviceDetailsList = gson.fromJson(data, type);
						List<ProvincesInfo> provincesInfos = serviceDetailsList.getResult();
						if(provincesInfos != null){	//过滤bean对象
							for(ProvincesInfo p:provincesInfos){
								// Entries with a missing or empty Id are dropped, since the chosen
								// Id is what gets sent as DistrictId.
								if(p.Id != null && !p.Id.equals("")){
									provincesList.add(p);
								}
							}
						}
						handler.sendMessage(handler.obtainMessage(11));
						System.out.println("======组织省份数据===" + provincesList);
					} catch (Exception e){
						e.printStackTrace();
						provincesList.clear();
						handler.sendMessage(handler.obtainMessage(11));
					} finally{
						// Runs whether parsing succeeded or threw. It re-enables the organization
						// click and resets NetworkRequestUtils' shared result string.
						onClick = false;
						NetworkRequestUtils.setResultStr("");
					}
					// If the filter left no entries, no picker opens and the field stays empty.
					if(provincesList != null && provincesList.size() >0){
						handler.sendMessage(handler.obtainMessage(10));
					}
				} else {
					onClick = false;
					handler.sendMessage(handler.obtainMessage(11));
				}
				return null;
			}
		} );
		System.out.println("=====调用了===="+url); 
		// Hides the overlay after 11 × 1000 = 11000 ms even if the callback never arrives. If the
		// callback already hid it, this message changes nothing.
		handler.sendMessageDelayed(handler.obtainMessage(11), 11 * 1000);	//延时隐藏圆圈
		requestUtils.getUserFromHttp(url);
	};
	
	// Filled by the fetch callback, then shared by the picker's adapter and its item-click
	// handler.
	private List<ProvincesInfo> provincesList = new ArrayList<ProvincesInfo>();
	
	/**
     *   组织选择 Dialog 样式框
     */
	public void sexSelection() {
		// Returns early if the fragment is no longer attached to an activity, since the dialog
		// needs one.
		if(getActivity() == null){
			return;
		}
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogTheme);
		dialog.setContentView(R.layout.address_registration_organization);
		mListview=(ListView)dialog.findViewById(R.id.listview);
		// The adapter gets this same list instance, so a clicked position indexes provincesList
		// directly.
		AddressAdapter groupAdapter = new AddressAdapter(getActivity(), provincesList, 1);
		mListview.setAdapter(groupAdapter);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					ProvincesInfo p = provincesList.get(position);
					String name = p.Name;
					mOrganization.setText(name);
					System.out.println("=====点击===" + p.ParentCode);
					// This Id is what the submit branch sends as DistrictId.
					mOrganizationId = p.Id;
					if (dialog != null)
						dialog.dismiss();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		// Re-enables the organization click once the picker is about to show.
		onClick = false;
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		// Stretches the dialog window to the full display width; the height keeps its existing
		// value.
		lp.width = (int) display.getWidth(); //设置宽度
		dialog.getWindow().setAttributes(lp);
	}
	
	
	
}
