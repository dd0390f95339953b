/*
 * Shows two swipeable pages in a ViewPager, service details first and time details second. Two
 * header controls jump to page 0 and page 1, and a back control closes the screen. The ServeTypeId
 * extra from the launching Intent is passed only to the first page, as its fragment arguments.
 * initViewPager assigns mViewPager, so it has to run in onCreate before the page listener is
 * attached.
 */
package com.example.sjq_zyzfwa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.fragment.ServiceByServiceDetailsFragment;
import com.example.sjq_zyzfwa.fragment.TimeByServiceDetailsFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailsActivity extends FragmentActivity {

    private ViewPager mViewPager;
    /**
     * Filled once in initViewPager. Its order fixes the page indexes 0 and 1 that the header
     * controls jump to.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    private TextView bt_service;
    private Button bt_time;
    public Context mContext;
    private LinearLayout cannelservicedetails;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.servicedetails);
        int tHEPROGRESSOF = Constants.THEPROGRESSOF;
        AdjustScreenBrightnessUtils.setScreenLight(tHEPROGRESSOF, ServiceDetailsActivity.this);
        mContext = this;
        bt_service = (TextView) findViewById(R.id.bt_service);
        bt_time = (Button) findViewById(R.id.bt_time);

        // The back control is looked up under R.id.back and only finishes the screen.
        cannelservicedetails = (LinearLayout) findViewById(R.id.back);
        cannelservicedetails.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View paramView) {
                finish();

            }
        });

        initViewPager();

        // All three callbacks are empty, so page changes update nothing else on screen, such as
        // the header controls.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        bt_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                mViewPager.setCurrentItem(0);
            }
        });

        bt_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewpagerbymyworkhours);
        ServiceByServiceDetailsFragment tab01 = new ServiceByServiceDetailsFragment();
        mFragments.add(tab01);
        mFragments.add(new TimeByServiceDetailsFragment());

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        String serveTypeId = intent.getStringExtra("ServeTypeId");
        bundle.putString("ServeTypeId", serveTypeId);
        // The arguments are set before the adapter can hand this fragment to the manager, and the
        // second page gets none. A missing extra stores null under ServeTypeId.
        tab01.setArguments(bundle);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Always two pages, since mFragments gets exactly two entries above.
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }
        };
        mViewPager.setAdapter(mAdapter);
    }
}
