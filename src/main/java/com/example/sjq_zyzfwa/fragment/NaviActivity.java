/*
 * Runs a three-page swipe screen whose pages are NewsPageFragment, MeetingFragment and
 * OrganizationFragment, with a button and a marker image for each page. Swipes and button clicks
 * both go through the pager, and onPageSelected then moves the visible marker and the selected
 * text colour butt to the matching tab. Constants.WHETHERDYNAMICPAGES is set true only for the
 * third page. Constants.mThisPage is raised on resume when the third page is showing and is
 * cleared on every pause, and each pause also calls onDest on the live OrganizationFragment.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class NaviActivity extends FragmentActivity {

	   private ViewPager mViewPager;  
	    /**
	     * Pages in pager order, so the list index is the page index that the buttons and
	     * onPageSelected use: 0 is left, 1 is middle and 2 is right.
	     */
	    private List<Fragment> mFragments = new ArrayList<Fragment>();  
	    private FragmentPagerAdapter mAdapter; 
	    private Button mLeft;
	    private Button mMiddle;
	    private Button mRight;
	    private ImageView leftImage;
	    private ImageView middleImage;
	    private ImageView rightImage;
	    private Context mContext;
	    

		@SuppressLint("ResourceAsColor")
		@Override
	    public void onCreate(Bundle savedInstanceState)
		{
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to come before setContentView, because the framework throws
	        // once content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dasactivity_main);
	        mContext=this;
	        mLeft=(Button) findViewById(R.id.id_iv_left);
	        mRight=(Button) findViewById(R.id.id_iv_right);
	        mMiddle=(Button) findViewById(R.id.id_iv_middle);
	        
	        leftImage=(ImageView) findViewById(R.id.id_iv_leftimage);
	        rightImage=(ImageView) findViewById(R.id.id_iv_rightimage);
	        middleImage=(ImageView) findViewById(R.id.id_iv_middleimage);
	        
	        // Page 0 is the pager's starting page, so the left marker is shown and the left text
	        // gets butt, while the other two texts get the unselected colour butt1.
	        leftImage.setVisibility(View.VISIBLE);
	        mLeft.setTextColor(getResources().getColor(R.color.butt));
	        mRight.setTextColor(getResources().getColor(R.color.butt1));
	        mMiddle.setTextColor(getResources().getColor(R.color.butt1));
	        
	        // initViewPager assigns mViewPager, so it must run before the pager listener is set on
	        // the next line.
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
					
					if(index==0)
					{
						leftImage.setVisibility(View.VISIBLE);
				        rightImage.setVisibility(View.INVISIBLE);
				        middleImage.setVisibility(View.INVISIBLE);
				        mLeft.setTextColor(getResources().getColor(R.color.butt));
				        mRight.setTextColor(getResources().getColor(R.color.butt1));
				        mMiddle.setTextColor(getResources().getColor(R.color.butt1));
				        Constants.WHETHERDYNAMICPAGES=false;
					}
					else if(index==1)
					{
						rightImage.setVisibility(View.INVISIBLE);
				        middleImage.setVisibility(View.VISIBLE);
				        leftImage.setVisibility(View.INVISIBLE);
				        mLeft.setTextColor(getResources().getColor(R.color.butt1));
				        mRight.setTextColor(getResources().getColor(R.color.butt1));
				        mMiddle.setTextColor(getResources().getColor(R.color.butt));
				        Constants.WHETHERDYNAMICPAGES=false;
					}
					else if(index==2)
					{
						middleImage.setVisibility(View.INVISIBLE);
				         rightImage.setVisibility(View.VISIBLE);
				         leftImage.setVisibility(View.INVISIBLE);
				         mLeft.setTextColor(getResources().getColor(R.color.butt1));
				         mRight.setTextColor(getResources().getColor(R.color.butt));
				         mMiddle.setTextColor(getResources().getColor(R.color.butt1));
				         Constants.WHETHERDYNAMICPAGES=true;
					}
				}
	        	
	        });
	        
	        mLeft.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View paramView)
				{
					// The flag is also set here so that it is right at once, even when the pager
					// is already on this page and no selection callback follows.
					mViewPager.setCurrentItem(0);
					Constants.WHETHERDYNAMICPAGES=false;
				}
	        } );
	        
	        mMiddle.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View paramView)
				{
					mViewPager.setCurrentItem(1);
					Constants.WHETHERDYNAMICPAGES=false;
				}
	        } );
	        
	        mRight.setOnClickListener(new OnClickListener(){
	        	@Override
				public void onClick(View paramView)
				{
					mViewPager.setCurrentItem(2);
					
					Constants.WHETHERDYNAMICPAGES=true;
				}
	        } );
	        
	    }
	    
	    /**
	     * 初始化ViewPager
	     */
	    private void initViewPager()
	    {
	    	
	        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
	        NewsPageFragment tab01 = new NewsPageFragment();
	        MeetingFragment tab02 = new MeetingFragment();
            // tab03 is a field rather than a local because onPause calls onDest on it.
            tab03= new OrganizationFragment();
	        mFragments.add(tab01);
	        mFragments.add(tab02);
	        mFragments.add(tab03);
	        
	        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
	            @Override
	            public int getCount() {
	                return mFragments.size();
	            }

	            @Override
	            public Fragment getItem(int arg0) {
	                return mFragments.get(arg0);
	            }

	            @Override
	            public Object instantiateItem(ViewGroup container, int position) {
	                Object item = super.instantiateItem(container, position);
	                // FragmentPagerAdapter can hand back a fragment that the FragmentManager
	                // already holds, for example after the activity is recreated, instead of the
	                // new one in mFragments. Reassigning here makes tab03 the instance actually
	                // shown on page 2.
	                if (position == 2) {
	                    tab03 = (OrganizationFragment) item;
	                }
	                return item;
	            }
	        };
	        
	        mViewPager.setAdapter(mAdapter);
	    }

		OrganizationFragment tab03;
		@Override
		protected void onResume() {
			super.onResume();
			// Only the third page raises mThisPage on resume; on the other pages the flag is left
			// as it is.
			if(mViewPager.getCurrentItem()==2){
				Constants.mThisPage = true;
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// The flag is cleared on every pause whatever page is showing, and onDest reaches
			// tab03 even when another page is current.
			Constants.mThisPage = false;
			tab03.onDest();
			System.out.println("======mThisPage==onPause="+Constants.mThisPage);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back shows the prompt dialog; the prompt, not Back, decides whether to leave.
				CustomPromptDialog.Popup(this);
				return true;
			default:
				break;
			}
			// Every key other than Back keeps the default handling.
			return super.onKeyDown(keyCode, event);
		}

}
