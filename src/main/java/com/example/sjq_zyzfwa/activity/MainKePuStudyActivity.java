/*
 * Science-study screen that swaps one of three fragments (training, news, collection) into
 * R.id.content, based on the checked radio button, and sets the title text to match.
 * replaceFragment is the single path for this: onCreate calls it once with -1 to show training,
 * and the RadioGroup listener calls it with the newly checked button's id. Each fragment is looked
 * up by tag first, so an instance already in the manager is reused instead of creating a new one.
 */
package com.example.sjq_zyzfwa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.fragment.CollectionByKePuStudyFragment;
import com.example.sjq_zyzfwa.fragment.NewsByKePuStudyFragment;
import com.example.sjq_zyzfwa.fragment.TrainByKePustudyFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

/**
 * 显示科普首页（培训、资讯、收藏）
 * 
 * 
 */
public class MainKePuStudyActivity extends FragmentActivity {

	private RadioGroup mTabButtonGroup;
	private FragmentManager fm;
	private LinearLayout cannelkepustudy;
	private TextView tv_fragmenttitle;
	/**
	 * Initial selection passed to replaceFragment; -1 matches no case, so it falls through to the
	 * default training fragment.
	 */
	private int openNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainkepustudy);
		// 获取本地亮度值
		int progress = Constants.THEPROGRESSOF;
		// 设置屏幕亮度
		AdjustScreenBrightnessUtils.setScreenLight(progress, this);
		openNo = -1;
		// initViews must run before replaceFragment, because replaceFragment writes to
		// tv_fragmenttitle.
		initViews();
		// 默认显示培训界面
		replaceFragment(openNo);
	}

	// 初始化控件
	private void initViews() {
		tv_fragmenttitle = (TextView) findViewById(R.id.tv_fragmenttitle);
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		mTabButtonGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int radiobultton_id) {
				// The id of the newly checked button is passed straight through, so it selects the
				// matching case in replaceFragment.
				replaceFragment(radiobultton_id);
			}
		});
		// 返回按钮
		cannelkepustudy = (LinearLayout) findViewById(R.id.back);
		cannelkepustudy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back control only closes this activity.
				finish();
			}
		});
	}

	// 动态加载fragment
	private void replaceFragment(int checkId) {
		// The manager is fetched on the first call and kept for later calls.
		if (fm == null) {
			fm = getSupportFragmentManager();
		}
		// 选中对应的单选按钮
		if (checkId > 0) {
			((RadioButton) findViewById(checkId)).setChecked(true);
		}

		// Checking a button that is already checked raises no change event, so the setChecked call
		// above does not call back into this method through the listener. The checkId > 0 guard
		// keeps the -1 default from being looked up as a view id.
		switch (checkId) {
		case R.id.rb_train:// 显示培训界面
			// findFragmentByTag returns the fragment added earlier under "train", so switching
			// back reuses it. replace removes whatever fragment currently fills R.id.content.
			TrainByKePustudyFragment train = (TrainByKePustudyFragment) fm.findFragmentByTag("train");
			if (train == null) {
				train = new TrainByKePustudyFragment();
			}
			tv_fragmenttitle.setText(R.string.popular_science_training);
			fm.beginTransaction().replace(R.id.content, train, "train").commit();
			break;
		case R.id.rb_collection:// 显示收藏界面
			CollectionByKePuStudyFragment collection = (CollectionByKePuStudyFragment) fm.findFragmentByTag("collection");
			if (collection == null) {
				collection = new CollectionByKePuStudyFragment();
			}
			tv_fragmenttitle.setText(R.string.popular_science_collection);
			fm.beginTransaction().replace(R.id.content, collection, "collection").commit();
			break;
		case R.id.rb_news:// 显示资讯界面
			NewsByKePuStudyFragment news = (NewsByKePuStudyFragment) fm.findFragmentByTag("news");
			if (news == null) {
				news = new NewsByKePuStudyFragment();
			}
			tv_fragmenttitle.setText(R.string.popular_science_information);
			fm.beginTransaction().replace(R.id.content, news, "news").commit();
			break;
		// Reached for the initial -1 and for any id that is not one of the three buttons. It uses
		// the same "train" tag, so it shares the fragment instance with the rb_train case.
		default:
			TrainByKePustudyFragment home = (TrainByKePustudyFragment) fm.findFragmentByTag("train");
			if (home == null) {
				home = new TrainByKePustudyFragment();
			}
			tv_fragmenttitle.setText(R.string.popular_science_training);
			fm.beginTransaction().replace(R.id.content, home, "train").commit();
			break;
		}
	}
}
