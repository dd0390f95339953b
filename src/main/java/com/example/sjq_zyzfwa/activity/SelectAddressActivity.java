/*
 * Shows a province picker above three tabbed fragment pages and refreshes those pages when a
 * province is chosen. Tapping the title bar checks for a user id and a network connection, shows
 * the progress overlay and starts netWorkRequest. The response callback parses the JSON into
 * arrayList and posts handler messages: 0 hides the overlay, and 2 opens the popup list. Choosing
 * an item stores the name in Constants.SAVEADDRESS, saves the id through StreamUtil and calls
 * refreshList on all three fragments. arrayList, popupWindow and handler are shared by these
 * steps.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.MarqueenTextView;
import com.example.sjq_zyzfwa.adapter.AddressAdapter;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ProvincesInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.custom.SelectAddressPopupWindow;
import com.example.sjq_zyzfwa.fragment.ComprehensiveFragment;
import com.example.sjq_zyzfwa.fragment.LeagueMemberFragment;
import com.example.sjq_zyzfwa.fragment.StudentsFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Single screen; the handler below switches the UI among its three states: loading, idle and list
 * shown.
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class SelectAddressActivity extends FragmentActivity {

	public Context mContext;
	private LinearLayout  mFinish;
	private ViewPager mViewpager;
	private MarqueenTextView mTitlebar;
	// userid comes from MyApplication, and null means no logged-in user, so the title tap shows
	// the login prompt instead; mProvinceID holds the id of the last province picked.
	private String userid,mProvinceID;
	// List order sets pager positions: 0 league member, 1 comprehensive, 2 students, matching the
	// three buttons.
	private List<Fragment> mFragments=new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private ListView mListview;
	private Button students,league_member,comprehensive;
	// Kept as fields so the popup's item click can call refreshList on each page directly.
	LeagueMemberFragment tab01;
	ComprehensiveFragment tab02;
	StudentsFragment tab03;
	private MyApplication application;
	private View  view;
	private RelativeLayout progressDialog,title_bars;
	// Found by the same id as title_bars, so it refers to the same view.
	private View viewmain;
	// Filled by the network callback, then read by the popup adapter and item click by position,
	// so their indexes must stay aligned.
	private List<ProvincesInfo> arrayList = new ArrayList<ProvincesInfo>();
	// Created on first showWindow and reused after that; dismissed in onPause, onStop and
	// onDestroy.
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before MonitorControls, which attaches listeners to the views found here.
		Initialization();	//初始化控件
		MonitorControls();	//监听事件
	}
	
	/*网络请求加载省份数据*/
	private void netWorkRequest(String path){
		final NetworkRequestUtils network = new NetworkRequestUtils();
		network.setmFromHttpListen(new FromHttpListen() {
			@Override
			public String onFromHttpListen(String Respondditems) {
				if(Respondditems != null){
					Gson gson = new Gson();
					try {
						// A TypeToken is needed because Gson cannot see the nested generic type at
						// runtime.
						Type type = new TypeToken<BasicResult<List<ProvincesInfo>>>() {}.getType();
						BasicResult<List<ProvincesInfo>> serviceDetailsList = gson.fromJson(Respondditems , type);

						List<ProvincesInfo> result = serviceDetailsList.getResult();
						// Cleared before adding, so a repeated request replaces the old list
						// rather than appending to it.
						arrayList.clear();
						if(result != null && result.size() > 0){
							for (ProvincesInfo serviceDetails : result) {
								arrayList.add(serviceDetails);
								}
							}
							// Hides the overlay and re-enables the title even when the result is
							// empty; message 2 then opens the popup only if at least one province
							// arrived.
							handler.sendMessage(handler.obtainMessage(0));
							if(arrayList != null && arrayList.size() > 0){
								handler.sendMessage(handler.obtainMessage(2));
							}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs whether parsing succeeded or threw, so the shared result string is
						// reset either way.
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		// Fallback: 15000 ms later message 0 hides the overlay and re-enables the title even if no
		// response came; after a normal response it just hides it again.
		handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
		network.getUserFromHttp(path);
	  }
		
	  // Created on the main thread, so every message runs there and may touch views; what 0 means
	  // is idle, 1 loading, 2 show the list.
	  private Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  switch (msg.what) {
			  case 0:
				  progressDialog.setVisibility(View.GONE);
				  mTitlebar.setEnabled(true);
				  break;
			  case 1:
				  progressDialog.setVisibility(View.VISIBLE);
				  break;

			  case 2:
				  mTitlebar.setEnabled(true);
				  showWindow(viewmain);
				  break;
				
			  default:
				  break;
			  }
		  };
	    };
	    
	
	private void Initialization(){
		mContext = this;
		application = (MyApplication) getApplication();	//调用Application用于全局的储存数据
		userid=application.getId();	//获取用户ID
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);	//根据保存的进度值来显示当前屏幕亮度
		viewmain = findViewById(R.id.title_bars);
		
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		this.mFinish = (LinearLayout) findViewById(R.id.finish);
		this.mViewpager=(ViewPager) findViewById(R.id.viewpager);
		this.mTitlebar=(MarqueenTextView) findViewById(R.id.titlebar);
		this.title_bars=(RelativeLayout)findViewById(R.id.title_bars);
		this.league_member = (Button) findViewById(R.id.league_member);
		this.comprehensive = (Button)  findViewById(R.id.comprehensive);
		this.students = (Button)  findViewById(R.id.students);
		// Starts in the idle state with the overlay hidden.
		handler.sendMessage(handler.obtainMessage(0));
		// Highlights the middle button to match setCurrentItem(1) in MonitorControls.
		change();
		
		// Constants.SAVEADDRESS is static, so the last chosen name carries over to new instances
		// of this screen in the same process.
		String mAddress = Constants.SAVEADDRESS;
		if (mAddress != null && mAddress.length() > 0) {
			mTitlebar.setText( mAddress);
		} else {
			mTitlebar.setText(R.string.please_select_address);
		}
		this.initpages();
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// Re-read so a user id set while this screen was in the background enables the title
			// tap.
			this.userid=application.getId();	//重新获取用户ID
		}
	 
	 private void showWindow(View parent) {
			// The layout is inflated only once; later calls reuse view and mListview.
			if (popupWindow == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				view= inflater.inflate(R.layout.address_dialog_organization, null);
				 mListview = (ListView) view.findViewById(R.id.listview);
			}

			// A new adapter is built over arrayList on each call, so the list shows the latest
			// response.
			final AddressAdapter groupAdapter = new AddressAdapter(this, arrayList,1);
			mListview.setAdapter(groupAdapter);

			// 提供宽和高给popWindow
			if (popupWindow == null) {
				popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			popupWindow.setHeight(13131);
			
			// Shown 100 ms later through a fresh Handler; any exception while showing is only
			// logged.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							SelectAddressPopupWindow.showPopupWindow(popupWindow, title_bars, -2, -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 100);

			// The listener is replaced on each call.
			mListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					try {
						ProvincesInfo provincesInfo = arrayList.get(position);
						// The key passed to saveData is this same name, and the value is the
						// province id.
						Constants.SAVEADDRESS = provincesInfo.Name;
						mProvinceID = provincesInfo.Id;
						System.out.println("======ID==="+mProvinceID);
						mTitlebar.setText(provincesInfo.Name);
						//第一个字段为键，第二个为值
						StreamUtil.saveData(mContext,Constants.SAVEADDRESS,mProvinceID);
						/**
						 * 刷新列表
						 */
						tab01.refreshList();
						tab02.refreshList();
						tab03.refreshList();
						// Closing the popup re-enables the title for the next tap; if an earlier
						// step throws, the popup stays open.
						if(popupWindow!=null){
							popupWindow.dismiss();
							mTitlebar.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	/**
	 * 设置ViewPager显示的Fragment页面
	 */
	private void initpages(){
		tab01=new LeagueMemberFragment();
		tab02=new ComprehensiveFragment();
		tab03=new StudentsFragment();
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		
		// getItem hands back the held instances, so the pages are the same objects as tab01 to
		// tab03.
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewpager.setAdapter( mAdapter);
	}
	/**
	 * 监听部分
	 */
	private void MonitorControls(){

		mTitlebar.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
			if(userid!=null){
				// Reached only with a user id; with no connection a toast is shown instead.
				Constants.CLICKNUMBER =1;
				boolean isConnection = HttpUtils.isNetworkConnected(mContext);
				if (isConnection) {
					boolean httpAvailable = HttpUtils.isNetworkAvailable(mContext);
					// If connected but not available, nothing happens and no message is shown.
					if (httpAvailable) {	//判断当前网络是否可用
						handler.sendMessage(handler.obtainMessage(1));
						// Disabled so repeated taps cannot start overlapping requests; messages 0
						// and 2 enable it again.
						mTitlebar.setEnabled(false);
						netWorkRequest(Constants.PROVINCES);
					}
				} else {
					// The toast's default view is cast to LinearLayout, laid out horizontally and
					// given a custom background.
					Toast toast = Toast.makeText(SelectAddressActivity.this,"暂无网络连接，请连接网络再试!", 1000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					ImageView imageView = new ImageView(SelectAddressActivity.this);
					imageView.setImageResource(R.drawable.logo_48x48);
					
					LinearLayout toastView = (LinearLayout) toast.getView();
					toastView.setOrientation(LinearLayout.HORIZONTAL);
					toastView.setBackground(getResources().getDrawable(R.drawable.btn_photo_bg));
					toast.show();
				}
			}else{
				CustomPromptDialog.logFirst(SelectAddressActivity.this);
			}
			}
		});

		//关闭当前页
		this.mFinish.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// A limit of 2 with three pages keeps every page alive at all times.
		this.mViewpager.setOffscreenPageLimit(2);	//不会被销毁的ViewPager
		this.mViewpager.setCurrentItem(1);//默认刻意查询的内容在一
		this.mViewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@SuppressLint("ResourceAsColor")
			public void onPageSelected(int position) {
				// The selected button gets bg_type with white text and the others bg_border with
				// black text; position 1 reuses change().
				if(position==0){
					league_member.setTextColor(getResources().getColor(R.color.white));
					comprehensive.setTextColor(getResources().getColor(R.color.black));
					students.setTextColor(getResources().getColor(R.color.black));
					league_member.setBackground(getResources().getDrawable(R.drawable.bg_type));
					comprehensive.setBackground(getResources().getDrawable(R.drawable.bg_border));
					students.setBackground(getResources().getDrawable(R.drawable.bg_border));
				}else if(position==1){
					change();
				}else if(position==2){
					students.setBackground(getResources().getDrawable(R.drawable.bg_type));
					league_member.setBackground(getResources().getDrawable(R.drawable.bg_border));
					comprehensive.setBackground(getResources().getDrawable(R.drawable.bg_border));
					league_member.setTextColor(getResources().getColor(R.color.black));
					comprehensive.setTextColor(getResources().getColor(R.color.black));
					students.setTextColor(getResources().getColor(R.color.white));
					
					
				}
				
			}
		});
		// Each button only moves the pager; onPageSelected then restyles the buttons.
		league_member.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				mViewpager.setCurrentItem(0);
			}
		});
		comprehensive.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				mViewpager.setCurrentItem(1);
			}
		});
		students.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				mViewpager.setCurrentItem(2);
			}
		});
	}
	@SuppressLint("ResourceAsColor") 
	public  void change(){
		comprehensive.setBackground(getResources().getDrawable(R.drawable.bg_type));
		league_member.setBackground(getResources().getDrawable(R.drawable.bg_border));
		students.setBackground(getResources().getDrawable(R.drawable.bg_border));
		league_member.setTextColor(getResources().getColor(R.color.black));
		comprehensive.setTextColor(getResources().getColor(R.color.white));
		students.setTextColor(getResources().getColor(R.color.black));
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here too so the popup does not outlive the activity's window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		NetworkRequestUtils.closeThread();
		// Resets the title bar in case a request was still pending.
		mTitlebar.setEnabled(true);
	}	
	@Override
	  public void onStop() {
	    super.onStop();
	    // Closed whenever the screen stops being visible.
	    if (popupWindow != null) {
			popupWindow.dismiss();
		}
	  }
	@Override
	  public void onPause() {
	    super.onPause();
	    // Closed as soon as the screen loses focus, so a partly hidden screen never keeps the list
	    // open.
	    if (popupWindow != null) {
			popupWindow.dismiss();
		}
	  }
}
