/*
 * Acts only on custom-message broadcasts; for any other action it returns without opening
 * anything. For a message it picks one of two screens and starts it with FLAG_ACTIVITY_NEW_TASK,
 * because startActivity is called from a receiver's context and not from an activity.
 */
package com.example.sjq_zyzfwa.activity;

import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.sjq_zyzfwa.bean.ServiceStatusResult;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息：消息是 ServiceStatusResult，StatusNum 为 1 表示服务已被受理，附加字段带 ServiceId，
 * 打开受理成功的弹窗；其余的打开“有新信息”的弹窗。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		Intent open = new Intent();
		try {
			ServiceStatusResult status = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_MESSAGE),
					ServiceStatusResult.class);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A missing extra is read as an empty JSON object, so the ServiceId check fails
			// instead of throwing.
			JSONObject extras = new JSONObject(extra == null ? "{}" : extra);
			if (status != null && status.StatusNum == 1 && extras.has("ServiceId")) {
				open.setClass(context, ServiceSuccessfullyActivity.class);
				open.putExtra("ServiceId", extras.getString("ServiceId"));
			} else {
				open.setClass(context, HaveNewMsgActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			open.setClass(context, HaveNewMsgActivity.class);
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
