/*
 * Presents a menu of four buttons, each of which starts its own activity through onClick, shown
 * under a title strip. Initialization hides the strip and posts message 0 with a 100 ms delay. The
 * handler then shows the strip and sets its width to four fifths of the screen. The user id is
 * first read from the application object, then replaced by MainKePuActivity.id in Initialization
 * and again on each resume.
 */
package com.example.sjq_zyzfwa.kepufragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.fragment.BaseFragment;
import com.example.sjq_zyzfwa.kepuactivity.ChartActivity;
import com.example.sjq_zyzfwa.kepuactivity.EncyclopediasActivity;
import com.example.sjq_zyzfwa.kepuactivity.ExpertActivity;
import com.example.sjq_zyzfwa.kepuactivity.MainKePuActivity;
import com.example.sjq_zyzfwa.kepuactivity.VideoActivity;

@SuppressLint("HandlerLeak")
public class ResourcesFragment extends BaseFragment implements View.OnClickListener {

	private Button bt_zhuanjia, bt_baike, bt_guatu, bt_shipin;
	LinearLayout ll_guatu, ll_shipin, ll_tushu, ll_title;

	public String userid;

	public Context mContext;

	public TextView et_resourcescontent;
	
	public MyApplication application;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kepufragment_resources,
				container, false);
		application = (MyApplication) getActivity().getApplication();
		userid = application.getId();
		mContext = view.getContext();
		Initialization(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		userid = MainKePuActivity.id;
	}

	private void Initialization(View view) {
		// Overwrites the value read from the application in onInitView.
		userid = MainKePuActivity.id;
		bt_baike = (Button) view.findViewById(R.id.bt_baike);
		bt_guatu = (Button) view.findViewById(R.id.bt_guatu);
		bt_shipin = (Button) view.findViewById(R.id.bt_shipin);
		bt_zhuanjia = (Button) view.findViewById(R.id.bt_zhuanjia);
		et_resourcescontent = (TextView) view
				.findViewById(R.id.et_resourcescontent);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		ll_tushu = (LinearLayout) view.findViewById(R.id.ll_tushu);
		ll_guatu = (LinearLayout) view.findViewById(R.id.ll_guatu);
		ll_shipin = (LinearLayout) view.findViewById(R.id.ll_shipin);

		// The strip starts hidden and is shown by the handler about 100 ms later.
		ll_title.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(0, 100);
		bt_baike.setOnClickListener(this);
		bt_guatu.setOnClickListener(this);
		bt_shipin.setOnClickListener(this);
		bt_zhuanjia.setOnClickListener(this);

	}

	/**
	 * 显示标题栏并将其宽度设为屏幕宽度的4/5
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				ll_title.setVisibility(View.VISIBLE);

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Width of the default display in pixels.
				int screenWidth = dm.widthPixels;

				ViewGroup.LayoutParams params_title = ll_title.getLayoutParams();
				// Four fifths of the screen, with integer division; for example, a 1080-pixel
				// screen gives 864 pixels.
				params_title.width = screenWidth * 4 / 5;

				break;
			}
		};
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View paramView) {
		Intent intent = new Intent();
		// The button's id selects the activity to start; a view with any other id does nothing.
		switch (paramView.getId()) {
		case R.id.bt_baike://百科
			intent.setClass(getActivity(), EncyclopediasActivity.class);//点击百科进入百科页面
			startActivity(intent);
			break;
		case R.id.bt_guatu://挂图
			intent.setClass(getActivity(), ChartActivity.class);//点击挂图进入挂图页面
			startActivity(intent);
			break;
		case R.id.bt_shipin://视频
			//点击视频进入视频页面
			intent.setClass(getActivity(), VideoActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_zhuanjia://专家
			intent.setClass(getActivity(), ExpertActivity.class);
			startActivity(intent);
		}
	}
}
