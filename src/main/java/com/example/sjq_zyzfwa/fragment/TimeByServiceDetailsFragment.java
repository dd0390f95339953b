/*
 * Inflates the time-based service details layout and fills its five text views with fixed literal
 * text; it reads no arguments and sends no request.
 */
package com.example.sjq_zyzfwa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;

public class TimeByServiceDetailsFragment extends BaseFragment {
	private TextView tv_time;
	private TextView tv_integral;
	private TextView tv_longtime;
	private TextView tv_details;
	private TextView tv_status;
	

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.timebyservicedetails, container, false);
		GetActivityData(view);
		return view;
	}
	
	/**
	 * Looks up the five text views and sets their literal values; nothing in this class changes
	 * them afterwards.
	 */
	private void GetActivityData(View view) {
		tv_time= (TextView) view.findViewById(R.id.tv_time);
		tv_integral= (TextView) view.findViewById(R.id.tv_integral);
		tv_longtime= (TextView) view.findViewById(R.id.tv_longtime);
		tv_details= (TextView) view.findViewById(R.id.tv_details);
		tv_status= (TextView) view.findViewById(R.id.tv_status);
		
		// The time view gets a start and end pair separated by a slash, and the other four views
		// all get the same text.
		tv_time.setText("09:30/12:00");
		tv_integral.setText("80分");
		tv_longtime.setText("80分");
		tv_details.setText("80分");
		tv_status.setText("80分");
		
	}
}
