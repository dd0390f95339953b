/*
 * Confirms an accepted service request. onCreate reads the ServiceId extra, appends it to
 * Constants.GETSERVICEMSG and fetches that URL with AsyncHttpClient under a 5000 ms timeout. A
 * successful body is decoded as UTF-8 and parsed by Gson into SuccessServiceMsg. Its title,
 * content and formatted creation time are shown as rows in an alert dialog, and pressing the
 * button or any row finishes the activity.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.SuccessServiceMsg;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class ServiceSuccessfullyActivity extends  Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicesuccessfully);
		//获取服务Id并请求受理消息
		Intent intent = getIntent();
		String ServiceId = intent.getStringExtra("ServiceId");
		String url = Constants.GETSERVICEMSG + ServiceId;
		GetMessageList(url);
	}
	
	//获取服务受理消息并弹窗显示
	public void GetMessageList(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					String result = new String(arg2, "UTF-8");
					System.out.println(result);
					Gson gson = new Gson();
					Type type = new TypeToken<SuccessServiceMsg>() {
					}.getType();
					SuccessServiceMsg dd = gson.fromJson(result, type);
					// If the body parses to nothing or has no Result, the method returns without
					// showing the dialog and the activity stays open.
					if (dd == null || dd.Result == null) {
						return;
					}
					String date = dd.Result.CreateDate;
					// A 19-character value such as "AAAA-BB-CCxDD:EE:FF" becomes "AAAA-BB-CC
					// DD:EE:FF", taking characters 0–9 and 11–18 and skipping the separator at
					// index 10; anything shorter or null shows the fallback text.
					if(date != null && date.length() >= 19){
						date = "响应时间："+date.substring(0, 10)+"  "+date.substring(11, 19);
					}else{
						date = "响应时间：无法确定";
					}					
					// These become the dialog's three rows in this order: title, content, response
					// time.
					String[] d = {dd.Result.MsgTitle,dd.Result.MsgContent,date};
					new AlertDialog.Builder(ServiceSuccessfullyActivity.this)
					.setIcon(R.drawable.logo_48x48)
					.setTitle("服务受理已成功")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					})
					.setItems(d, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}
		};
		client.get(url, rd);
	}
}
