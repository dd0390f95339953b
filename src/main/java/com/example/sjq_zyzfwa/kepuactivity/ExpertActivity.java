/*
 * Lists experts from a bundled JSON resource. onCreate parses it with Gson into maps, swaps each
 * Img name for a drawable id, and hands the list to ExpertAdapter. A tap passes that row's whole
 * map to ExpertDetailsActivity.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.ExpertAdapter;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科普专家列表：没有接口提供专家，数据来自随应用发布的 res/raw/kepu_experts.json，
 * Img 为照片的 drawable 名字。点一行把该专家的资料（Data）交给专家详情。
 */
public class ExpertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert);
		// Applies the app's shared brightness value to this window on each creation.
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.kepu_experts));
		final List<Map<String, Object>> list;
		try {
			// Gson builds HashMaps here, so the later cast to HashMap holds. JSON numbers become
			// Double and strings stay String.
			list = new Gson().fromJson(
					reader,
					new TypeToken<List<HashMap<String, Object>>>() {
					}.getType());
		} finally {
			// Runs even when parsing throws, so the raw resource stream is always released.
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		for (Map<String, Object> expert : list) {
			// getIdentifier returns 0 when no drawable of that name exists. After this loop Img
			// holds an Integer, not a String.
			expert.put("Img", getResources().getIdentifier((String) expert.get("Img"), "drawable", getPackageName()));
		}
		ExpertAdapter adapter = new ExpertAdapter(this, list);
		// A non-null user id from MyApplication marks a logged-in user, and the adapter receives
		// only this flag.
		adapter.setIsUser(((MyApplication) getApplication()).getId() != null);
		ListView lv_expert = (ListView) findViewById(R.id.lv_expert);
		lv_expert.setAdapter(adapter);
		lv_expert.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExpertActivity.this, ExpertDetailsActivity.class);
				// The map travels as a Serializable extra, so every value in it must be
				// serializable, as the Integer ids and Gson values are.
				intent.putExtra("Data", (HashMap<String, Object>) list.get(position));
				startActivity(intent);
			}
		});
	}
}
