/*
 * Inflates the main_organizationregister layout without attaching it to the container and returns
 * it from the onInitView override.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sjq_zyzfw.R;

@SuppressLint("HandlerLeak")
public class OrganizationRegisterFragment extends BaseFragment {

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.main_organizationregister, container,false);
		
		Initialization(view);
		
		MonitorControls();
		
		return view;
	}

	private void Initialization(View view){
		
	}
	
	private void MonitorControls(){
		
	}
}
