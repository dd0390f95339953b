/*
 * Shows interview articles as a pull-to-refresh list, grouped under a row of category tabs that
 * scrolls sideways. When the view is built and the network is up, listHeadlines fetches the
 * categories, and showTitle builds one tab per category and loads the first page. Pull-down
 * reloads page 1 and replaces the list. Pull-up asks for the next page and appends to it. The
 * fields page, IsRefresh and tag must be set before pullData runs, because its asynchronous
 * callback reads IsRefresh only when the response arrives, and GetData then either rebuilds the
 * adapter or just notifies it.
 */
package com.example.sjq_zyzfwa.kepufragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.InterviewAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.InterviewInfo;
import com.example.sjq_zyzfwa.bean.ListHeadlinesInfo;
import com.example.sjq_zyzfwa.fragment.BaseFragment;
import com.example.sjq_zyzfwa.kepuactivity.InterviewDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.MainKePuActivity;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class InterviewFragment extends BaseFragment {
	private Context mContext;
	private String mUserId;
	private LinearLayout navibar;
	private PullToRefreshListView listView;
	private LinearLayout loading;
	private TextView tv_nodatatext;
	private HorizontalScrollView horizontal;
	/**
	 * Category names from the headline response, one per tab and in server order.
	 */
	private String[] title;
	/**
	 * Server category ids, parallel to title; each becomes a tab's tag and is later sent as the
	 * typeId query value.
	 */
	private String[] titleIDs;
	/**
	 * Tab positions kept as strings ("0", "1", ...); showTitle parses them back to int and uses
	 * them as view ids.
	 */
	private String[] titleID;
	/**
	 * Tab TextViews in the order they were created, so a tab's index here equals its view id,
	 * which setSelector relies on.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	private ImageView to_left;
	private TextView to_right;
	/**
	 * 1-based page number appended to the list URL; pull-down resets it to 1 and pull-up
	 * increments it before requesting.
	 */
	private int page = 1;
	/**
	 * True means the next list response replaces infos and installs a new adapter; false means it
	 * appends to the current rows.
	 */
	private boolean IsRefresh = true;
    /**
     * Rows shown so far; GetData hands this same list to the adapter, and later pages are appended
     * to it.
     */
    private List<InterviewInfo> infos = new ArrayList<InterviewInfo>();
    /**
     * Mirrors the visibility last passed to setUserVisibleHint.
     */
    private boolean thisPage = false;
	/**
	 * Routes UI updates by message code: 0 shows the no-network text, 1 ends the pull refresh and
	 * hides the spinner, 2 shows the spinner, and 4 re-reads the user id.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("请连接网络再试...");	
				break;
			case 1:
				// Code 1 arrives twice per request: from GetData on success, and as the 15-second
				// fallback posted before each request, so the spinner also stops when no response
				// comes.
				listView.onRefreshComplete();
				loading.setVisibility(View.GONE);	

				break;
			case 2:
				loading.setVisibility(View.VISIBLE);

				break;
		case 4:
		{
			   mUserId =  MainKePuActivity.id;//获取系统类传值
		}
		break;

			default:
				break;
			}
		}

		
	};
	/**
	 * Set only at the end of onInitView, so setUserVisibleHint does not touch views that are not
	 * inflated yet.
	 */
	private Boolean NoFristInitView = false;
	/**
	 * Category id of the selected tab. It holds "0" until a tab is clicked, and that is the value
	 * the first load in showTitle sends.
	 */
	String tag = "0";
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.kepufragment_interview, container, false);		
		mContext = view.getContext();
		mUserId =  MainKePuActivity.id;
        navibar = (LinearLayout) view.findViewById(R.id.tab);//标题	
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);//等待信息
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);//信息
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_chart);//数据
		loading.setVisibility(View.VISIBLE);
		
		horizontal = (HorizontalScrollView) view.findViewById(R.id.horizontal);
		to_left = (ImageView) view.findViewById(R.id.to_left);
		to_right = (TextView) view.findViewById(R.id.to_right);
		
		// Rotates the right-pointing drawable by 180 degrees to get the left scroll hint, so no
		// separate left image is needed.
		Bitmap tabLeft = BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_go_search_api_holo_light);
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		int width = tabLeft.getWidth();
		int height = tabLeft.getHeight();
		Bitmap flipBitmap = Bitmap.createBitmap(tabLeft, 0, 0, width, height, matrix, true);
		to_left.setImageBitmap(flipBitmap);
		
		listView.setMode(Mode.BOTH);//设置上拉下拉的模式
		// With no network, the headline fetch is skipped and title stays null; a later pull
		// notices this and calls listHeadlines instead of pullData.
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			handler.sendEmptyMessage(0);
			loading.setVisibility(View.GONE);
		}else {
			listHeadlines();

		}
		
		// Recomputes the two arrow hints from the scroll position at each touch. Returning false
		// lets the scroll view still handle the gesture.
		horizontal.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				                    // The last child's right edge is the full content width.
				                    // Example: content 1000 px, viewport 400 px, scrollX 600 gives
				                    // 1000 - 600 - 400 = 0, so the right arrow hides.
				                    View childView = horizontal.getChildAt(horizontal.getChildCount()-1);
				                    int totalWidth = childView.getRight();
				                    int visibleWidth = horizontal.getScrollX();
				                    if(visibleWidth == 0){
				                    	to_left.setVisibility(View.GONE);
				                    }else{
				                    	to_left.setVisibility(View.VISIBLE);
				                    }
				                    if(totalWidth - visibleWidth - horizontal.getWidth() == 0){
				                    	to_right.setVisibility(View.GONE);
				                    }else if(visibleWidth != 0){
				                    	to_left.setVisibility(View.VISIBLE);	
				                    }
				                   
				                    // In the middle of the strip, with neither end reached, both
				                    // arrows show.
				                    if(visibleWidth!=0 && totalWidth - visibleWidth - horizontal.getWidth() != 0){
				                    	to_left.setVisibility(View.VISIBLE);	
				                    	to_right.setVisibility(View.VISIBLE);
				                    }
				                   return false;
			}
		});
		

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				                                                                                  	
				// When either network check fails, the rows are cleared and the spinner is
				// stopped, so no stale data stays on screen.
				if (HttpUtils.isNetworkConnected(mContext)) {
					if (HttpUtils.isNetworkAvailable(mContext)) {
						// If the categories never loaded, a pull retries the headline fetch
						// instead of a page request that has no typeId.
						if (title==null) {
							tv_nodatatext.setVisibility(View.GONE);
							listHeadlines();
						}else {
							// Page 1 together with IsRefresh true makes the callback clear infos
							// before adding the new rows.
							page = 1;
							IsRefresh = true;
							tv_nodatatext.setVisibility(View.GONE);
							pullData(tag);

						}
					}else{
						infos.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						listView.onRefreshComplete();
					}
				}else {
					infos.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
                                                                                    
				if (HttpUtils.isNetworkConnected(mContext)) {
					if (HttpUtils.isNetworkAvailable(mContext)) {
						if (title==null) {
							tv_nodatatext.setVisibility(View.GONE);
							listHeadlines();
						}else {
							// Page advances before the request, and IsRefresh false makes the
							// callback append rather than replace.
							page +=1;
							IsRefresh = false;
							tv_nodatatext.setVisibility(View.GONE);
							pullData(tag);	
						}
					}else {
						infos.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						listView.onRefreshComplete();
					}
				}else {
					infos.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
				}
			}
		});


		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The null check skips positions that map to no row item, such as list header
				// views.
				InterviewInfo item = (InterviewInfo) parent.getItemAtPosition(position);
				if (item != null) {
					// The detail screen receives the item's Id and Title under the keys "ID" and
					// "Title".
					Intent intent_detail = new Intent(getActivity(), InterviewDetailsActivity.class);
					intent_detail.putExtra("ID", item.Id);
					intent_detail.putExtra("Title", item.Title);
					startActivity(intent_detail);
				}
			}
		});
		NoFristInitView = true;
		return view;
	}
	
	 @Override  
	    public void  onResume() {  
	        super .onResume();  
	        // Re-reads the shared user id whenever the fragment resumes, since the activity's
	        // static value may have changed.
	        mUserId =  MainKePuActivity.id;
	    }  
	
	   @Override  
       public  void  setUserVisibleHint( boolean  isVisibleToUser) {  
         super .setUserVisibleHint(isVisibleToUser);  
		   // Acts only once views exist; without network it shows the retry text on the
		   // already-inflated label.
		   if (isVisibleToUser&& NoFristInitView ) {
					if (!GetNetStatus.GetNetStatusInfo(mContext)) {
						 tv_nodatatext.setVisibility(View.VISIBLE);									
						 tv_nodatatext.setText("请连接网络再试...");			
						 
					 }else{ 
						super.onPause();//有网络时调用父类的onPause
					 }
		   }
            if(isVisibleToUser){
            	thisPage = true;
            }else{
            	thisPage = false;
            }
		
          
		   
       }


	/**
	 * Fetches categories asynchronously. The callback parses a BasicResult of ListHeadlinesInfo,
	 * fills the three parallel arrays, then calls showTitle, which builds the tabs and starts the
	 * first list load.
	 */
	public void  listHeadlines(){
		NetworkRequestUtils nr = new NetworkRequestUtils();
		nr.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String str) {
				if (str!= null) {
					try {
						
						System.out.println("====得到标题数据=="+"jie="+str);

						Gson gson = new Gson();
						Type type = new TypeToken<BasicResult<List<ListHeadlinesInfo>>>() {
						}.getType();
						BasicResult<List<ListHeadlinesInfo>>  encyclopediasInfoList= gson.fromJson(str, type);
						// A null result list throws at size() in the loop below, which lands in
						// the catch and hides the spinner.
						List<ListHeadlinesInfo> encyclopediasInfoListData =encyclopediasInfoList.getResult();
						if (encyclopediasInfoListData!= null&&encyclopediasInfoListData.size() > 0) {
							title = new String[encyclopediasInfoListData.size()];
							titleID = new String[encyclopediasInfoListData.size()];	
							titleIDs = new String[encyclopediasInfoListData.size()];
						}
						
						for (int i = 0; i <encyclopediasInfoListData.size(); i++) {
							title[i] = encyclopediasInfoListData.get(i).Name;
							// Storing the index lets the click handler map a tab back to its slot
							// in items through the view id.
							titleID[i] = i + "";
							titleIDs[i] = encyclopediasInfoListData.get(i).Id;
						}						
						showTitle();
						
					} catch (Exception e) {		
						e.printStackTrace();
						loading.setVisibility(View.GONE);	
					}finally{
						// The stored result string is reset whether parsing succeeded or threw.
						NetworkRequestUtils.setResultStr("");
					}

				}

				return null;
			}


		});
		// The fallback code-1 message is posted before the request starts, so it fires after 15000
		// ms even if the callback never runs.
		handler.sendMessageDelayed(handler.obtainMessage(1), 15000);
		System.out.println("====得到标题数据=="+"jie="+Constants.INTERVIEW);
		nr.getUserFromHttp(Constants.INTERVIEW);
	}
	
	/**
	 * Each tab is 1/2.5 of the display width and 1/10 of its height; on a 1080×1920 display that
	 * is 432×192 px.
	 */
	public void showTitle(){//将页面标题加载进去
		for (int i = 0; i < title.length; i++) {		       	
	        int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth()/2.5);     		
		    int height = getActivity().getWindowManager().getDefaultDisplay().getHeight()/10;   
		    TextView itemView = new TextView(getActivity());		    
		    itemView.setText(title[i]);		    
		    itemView.setTextSize(17);		    
		    itemView.setTextColor(getResources().getColor(R.color.black));	    
		    itemView.setWidth(width);		    
		    itemView.setHeight(height);		    
		    itemView.setGravity(Gravity.CENTER);

		    // The tag carries the server category id for the request, while the view id carries
		    // the position for selection and lookup.
		    String tagValue = titleIDs[i];
		  	String value = titleID[i];
		  	int id = Integer.parseInt(value);
		    itemView.setTag(tagValue);
		    itemView.setId(id);		 
		    items.add(itemView); 		    
		    // A 1 px gray divider as tall as a tab; the check below keeps it out after the last
		    // tab.
		    View view = new View(getActivity());//添加灰色细线		
	   	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT); 	
		    params.width = 1;
		    params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight()/10; 
		 
		    params.gravity = Gravity.CENTER;		    
			view.setLayoutParams(params);
			view.setBackgroundColor(getResources().getColor(R.color.gray));
			navibar.addView(itemView);
			if (i!=title.length-1) {
				navibar.addView(view);
			}
			// A click resets paging to a fresh page 1 for the clicked category, updates highlight
			// and arrows, loads data, then scrolls the tab into view.
			itemView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					IsRefresh =true;
					page = 1;
					tag = (String) v.getTag();
					int position = v.getId();
					setSelector(position);
					if (HttpUtils.isNetworkConnected(mContext)) {
						// Code 2 shows the spinner while the category's list is requested.
						handler.sendMessage(handler.obtainMessage(2));
						pullData(tag);
					} else {
						handler.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					}
					
					// Looks up the clicked tab through the activity's view tree, using the index
					// id set above.
					View clcikPosition = getActivity().findViewById(position);//将我点击的对象传进
					changeTextLocation(clcikPosition);
				}		 			
			});
		    
		    		    
		 }//初始化默认是第一个位置的项目
		   // The strip starts scrolled to the left, so only the right hint is shown initially.
		   to_right.setVisibility(View.VISIBLE);//显示右边的图标
		   setSelector(0);
		   pullData(tag);
		  
		 
	}
	
	/**
	 * Scrolls so the clicked tab's left edge lands at 1/3.5 of the screen width. Example: on a
	 * 1080 px screen the target is 308 px; with scrollX 200 and tab left 900, the tab sits at 700,
	 * so the strip scrolls by 392.
	 */
	private void changeTextLocation(View clickPosition) {//将点击的标题滚动到屏幕左侧三分之一附近
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		int screenHalf = (int) (d.getWidth()/3.5);
		    int scrollX = horizontal.getScrollX();	
		    int left = clickPosition.getLeft();
		    int leftScreen = left - scrollX;
		    
		    horizontal.smoothScrollBy(leftScreen - screenHalf , 0);
	}
   
	public void setSelector(int id){
		
		 // The left arrow hides for the first two positions. The right arrow hides for the last
		 // index (or length); with 5 tabs, id 4 hides it.
		 if(id == 1 || id == 0){
		    		to_left.setVisibility(View.GONE);
		    	}else{
		    		to_left.setVisibility(View.VISIBLE);
		    	}
		    	
		    	if(id != title.length-1 && id != title.length){
		    		to_right.setVisibility(View.VISIBLE);	
		    	}else{
		    		to_right.setVisibility(View.GONE);
		    	}
	  // Highlights only the matching tab with the selected background and green text, and resets
	  // every other tab to an empty drawable and black text.
	  for (int i = 0; i < title.length; i++) {    			 	
   			 if (id == i) {
   				BitmapFactory.decodeResource(getResources(), R.drawable.grouplist_item_bg_normal);
   				items.get(id).setBackground(this.getResources().getDrawable(R.drawable.grouplist_item_bg_normal));		    					
   				((TextView) (items.get(id))).setTextColor(getResources().getColor(R.color.mygreen));	    				  				
   			} else {
   				items.get(i).setBackgroundDrawable(new BitmapDrawable());
   				((TextView) (items.get(i)))
   				.setTextColor(getResources().getColor(R.color.black));
   			}
   		}//切换标题
		}

    /**
     * Requests one page for a category: the URL is INTERVIEWLIST, then the page number, then
     * "&typeId=" and the id. Page 2 of category "7" ends with "2&typeId=7".
     */
    public void pullData(final String chartTypeID){
        NetworkRequestUtils nr = new NetworkRequestUtils();
        nr.setmFromHttpListen(new FromHttpListen() {

            @Override
            public String onFromHttpListen(String str) {
                if (str!= null) {
                    try {

                        System.out.println("====得到标题数据=="+"uuuu="+str);

                        Gson gson = new Gson();
                        Type type = new TypeToken<BasicResult<List<InterviewInfo>>>() {
                        }.getType();
                        BasicResult<List<InterviewInfo>>  encyclopediasInfoList= gson.fromJson(str, type);


                        System.out.println("====得到标题数据=="+"encyclopediasInfoList="+encyclopediasInfoList);
                        List<InterviewInfo> encyclopediasInfoListData =encyclopediasInfoList.getResult();

                        // IsRefresh is read when the response arrives, not when the request was
                        // sent.
                        if (IsRefresh) {
                            infos.clear();
                        }
                        // A null or empty page adds nothing; after a refresh clear this leaves the
                        // list empty.
                        if (encyclopediasInfoListData!=null&&encyclopediasInfoListData.size() > 0) {
                            for (InterviewInfo info : encyclopediasInfoListData) {
                                infos.add(info);
                            }
                        }
                        GetData(infos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.setVisibility(View.GONE);
                    }finally{
                        NetworkRequestUtils.setResultStr("");
                    }
                }
                return null;
            }


        });
        // Same 15-second fallback as the headline request, ending the refresh if no response
        // arrives.
        handler.sendMessageDelayed(handler.obtainMessage(1), 15000);
		System.out.println("====得到标题数据=="+"jie="+Constants.INTERVIEWLIST + page + "&typeId="+ chartTypeID);
        nr.getUserFromHttp(Constants.INTERVIEWLIST + page + "&typeId="+ chartTypeID);
    }
    

	/**
	 * Null until the first GetData with IsRefresh true; the pull handlers check for null before
	 * notifying it.
	 */
	InterviewAdapter adapter ;
	/**
	 * Called from the list callback with infos. It stops the spinner through code 1, then either
	 * rebuilds and attaches the adapter (refresh) or keeps the current one, and notifies it in
	 * both cases.
	 */
	protected void GetData(List<InterviewInfo> list) {

		handler.sendMessage(handler.obtainMessage(1));

		if (IsRefresh) // a load-more notifies the adapter the list already shows
		adapter = new InterviewAdapter(mContext, list);
		listView.onRefreshComplete();
		// The adapter is attached to the list only on a refresh.
		if (IsRefresh) {
			listView.setAdapter(adapter);
		}
		// On a load-more, this notify is what makes the appended rows appear.
		adapter.notifyDataSetChanged();

	}

}
