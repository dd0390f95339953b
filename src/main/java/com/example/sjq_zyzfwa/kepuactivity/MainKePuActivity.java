/*
 * Shows a three-page swipeable screen whose pages are kept in step with three tab buttons and
 * three indicator buttons. onCreate sets the screen brightness, looks up the buttons, builds the
 * pager through initViewPager, then adds listeners: tapping a tab moves the pager, and each page
 * selection recolours the tabs and shows only the matching indicator. The back key opens a prompt
 * dialog instead of falling through to the default handling, and onResume copies the account id
 * from the application object into a static field.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.kepufragment.InterviewFragment;
import com.example.sjq_zyzfwa.kepufragment.QuestionsFragment;
import com.example.sjq_zyzfwa.kepufragment.ResourcesFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;

public class MainKePuActivity extends FragmentActivity {
    /**
     * Public and static, so it can be read without an instance; onResume overwrites it from the
     * application object each time the screen comes back.
     */
    public static String id;
    private Button mLeft;
    private Button mMiddle;
    private Button mRight;
    private Button bt_ziyuan1;
    private Button bt_tiku1;
    private Button bt_fangtan1;
    private ViewPager mViewPager;// ViewPager的控件
    /**
     * List order is page order: index 0 is the resources page, 1 the interview page and 2 the
     * questions page, matching the tab click handlers below.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    public Context mContext;
    private MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainkepu);
        // Brightness comes from a shared constant and is applied before any view setup.
        int tHEPROGRESSOF = Constants.THEPROGRESSOF;
        AdjustScreenBrightnessUtils.setScreenLight(tHEPROGRESSOF,this);
        mContext = this;
        // 获得控件
        mLeft = (Button) findViewById(R.id.bt_ziyuan);
        // The right tab drives page 2 and the middle tab page 1, so the field names follow screen
        // position, not page order.
        mRight = (Button) findViewById(R.id.bt_tiku);
        mMiddle = (Button) findViewById(R.id.bt_fangtan);
        bt_ziyuan1=(Button)findViewById(R.id.bt_ziyuan1);
        bt_tiku1=(Button)findViewById(R.id.bt_tuku1);
        bt_fangtan1=(Button)findViewById(R.id.bt_fangtan1);

        // Must run before the next line, because it is what assigns mViewPager.
        initViewPager();
        // With three pages, selecting the middle one keeps both neighbours alive, so all three
        // fragments can exist at once.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int currentIndex;

            @Override
            public void onPageSelected(int position) {
                // Exactly one tab gets the highlight colour and exactly one indicator is visible.
                // A position outside 0 to 2 changes nothing. The pager does not call this for the
                // page shown at start, so the initial highlight comes from the layout.
                if(position==0){
                    mLeft.setTextColor(Color.rgb(35,127,104));
                    mMiddle.setTextColor(Color.BLACK);
                    mRight.setTextColor(Color.BLACK);
                    bt_ziyuan1.setVisibility(View.VISIBLE);
                    bt_fangtan1.setVisibility(View.GONE);
                    bt_tiku1.setVisibility(View.GONE);
                }else if (position==1){
                    mLeft.setTextColor(Color.BLACK);
                    mMiddle.setTextColor(Color.rgb(35,127,104));
                    mRight.setTextColor(Color.BLACK);
                    bt_ziyuan1.setVisibility(View.GONE);
                    bt_fangtan1.setVisibility(View.VISIBLE);
                    bt_tiku1.setVisibility(View.GONE);
                }else if(position==2){
                    mLeft.setTextColor(Color.BLACK);
                    mMiddle.setTextColor(Color.BLACK);
                    mRight.setTextColor(Color.rgb(35,127,104));
                    bt_ziyuan1.setVisibility(View.GONE);
                    bt_fangtan1.setVisibility(View.GONE);
                    bt_tiku1.setVisibility(View.VISIBLE);
                }
                currentIndex=position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click only moves the pager; recolouring happens in onPageSelected when the
                // page actually changes.
                mViewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
            }
        });
        mMiddle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });
    }

    private void initViewPager() {
        // 获得ViewPager控件
        mViewPager = (ViewPager) this.findViewById(R.id.vp_mainkepu);
        ResourcesFragment tab01 = new ResourcesFragment();
        InterviewFragment tab02 = new InterviewFragment();
        QuestionsFragment tab03 = new QuestionsFragment();


        mFragments.add(tab01);
        mFragments.add(tab02);
        mFragments.add(tab03);


        // getItem hands back the fragments built above rather than new ones, and getCount keeps
        // positions within 0 to 2.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {

                return mFragments.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // The dialog decides; the key is consumed so the screen stays until the user confirms.
            CustomPromptDialog.Popup(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cast assumes the app's application class is MyApplication; reading it on every
        // resume keeps id current after other screens change it.
        application = (MyApplication) getApplication();
        id = application.getId();
        System.out.println("======="+"帐号"+"==="+id);
    }
}
