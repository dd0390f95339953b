/*
 * Wires the two tab buttons and their marker images to the pager. A click calls setCurrentItem,
 * and onPageSelected then moves the marker and the colour butt, so swipes and clicks share one
 * path. onCreate locks portrait orientation and applies the brightness held in
 * Constants.THEPROGRESSOF before the views are looked up. The lifecycle and key overrides only
 * pass through to the superclass.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a two-page ViewPager (volunteer registration in the middle tab, organisation registration in
 * the right tab) with a back area that closes the activity.
 */
@SuppressLint("ShowToast")
public class RegisteredActivity extends FragmentActivity {

	   private ViewPager mViewPager;  
	   
	   /**
	    * Page order matters: index 0 belongs to the middle button and index 1 to the right button,
	    * and both click listeners and the page callback depend on it.
	    */
	   private List<Fragment> mFragments = new ArrayList<Fragment>();
	   
	   private FragmentPagerAdapter mAdapter; 
	   
	   private Button mMiddle;
	   
	   private Button mRight;
	    
	   private ImageView middleImage;
	    
	   private ImageView rightImage;
	    
	   private Context mContext;
	    
	   private LinearLayout mBack;

		@SuppressLint("ResourceAsColor")
		@Override
	    public void onCreate(Bundle savedInstanceState)
		{
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature must precede setContentView, because the framework throws once
	        // content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.registered_main);
	        //设置竖屏显示
	      	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      	//调节屏幕亮度的方法 
	  	    AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,RegisteredActivity.this);
	        mContext=this;
	        
	        mRight=(Button) findViewById(R.id.id_iv_right);
	        mMiddle=(Button) findViewById(R.id.id_iv_middle);
	        
	        rightImage=(ImageView) findViewById(R.id.id_iv_rightimage);
	        middleImage=(ImageView) findViewById(R.id.id_iv_middleimage);
	        
	        mBack=(LinearLayout) findViewById(R.id.back);
	        
	        // The middle tab's page shows first, so the right marker starts hidden and the right text
	        // uses the unselected colour butt1.
	        rightImage.setVisibility(View.INVISIBLE);

	        mRight.setTextColor(getResources().getColor(R.color.butt1));
	        mMiddle.setTextColor(getResources().getColor(R.color.butt));
	        
	        initViewPager();
	        
	        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int index) {
					
					// Any index other than 0 is treated as the right tab, and with two pages that
					// can only be index 1.
					if(index==0)
					{
						rightImage.setVisibility(View.INVISIBLE);
						middleImage.setVisibility(View.VISIBLE);
				        mRight.setTextColor(getResources().getColor(R.color.butt1));
				        mMiddle.setTextColor(getResources().getColor(R.color.butt));
					}
					else
					{
						rightImage.setVisibility(View.VISIBLE);
						middleImage.setVisibility(View.INVISIBLE);
				        mRight.setTextColor(getResources().getColor(R.color.butt));
				        mMiddle.setTextColor(getResources().getColor(R.color.butt1));
					}
				}
	        	
	        });
	        
	        mMiddle.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View paramView)
				{
					// Index 0 is VolunteersRegisteredFragment.
					mViewPager.setCurrentItem(0);
				}
	        } );
	        
	        mRight.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View paramView)
				{
					// Index 1 is OrganizationRegisterFragment.
					mViewPager.setCurrentItem(1);
				}
	        } );
	        
	        mBack.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View view) {
						// finish closes only this activity. The Back key is not overridden and
						// keeps its default behaviour.
						finish();
				}
	        });
	        
	        
	    }
	    
	    /**
	     * 初始化ViewPager
	     */
	    private void initViewPager()
	    {
	    	
	        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
	        VolunteersRegisteredFragment tab01 = new VolunteersRegisteredFragment();
	        mFragments.add(tab01);
	        mFragments.add(new OrganizationRegisterFragment());
	        
	        // getCount follows mFragments.
	        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
	            @Override
	            public int getCount() {
	                return mFragments.size();
	            }

	            @Override
	            public Fragment getItem(int arg0) {
	                return mFragments.get(arg0);
	            }
	        };
	        
	        mViewPager.setAdapter(mAdapter);
	    }

		/**
		 * onResume, onPause and onKeyDown add nothing beyond the superclass behaviour.
		 */
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}

}
