/*
 * Shows one wall-chart detail screen. It checks network and login first, then reads the chart's Id
 * and title from the "Data" intent extra and requests its details. Replies and download results
 * all reach the UI through one Handler: 9 parses details, 8 parses the favourite reply, 1 shows
 * source and favourite state, 6 shows download progress, 2 shows the first image, and 3 ends
 * loading and enables paging. DownImgThread fills imgList in the background, and previous/next
 * read from it by imgPosition. The full-size view is opened with request code 2 and returns a
 * position that onResume redisplays.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CharInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak" ,"ShowToast"})
public class ChartDetailsActivity extends Activity {
	// Shared application object that holds the login id, the current bitmap (setBp) and the bitmap
	// list.
	private MyApplication application;
	private LinearLayout ll_loading;
	private LinearLayout cannelchartdetails;
	private TextView tv_chartdetailstitle;//标题
	private TextView tv_chartdetailssource;//来源
	private TextView tv_chartcollection;//收藏
	private ImageView iv_chartdetailsimg;//图表图片
	private TextView tv_progressbartext;//进度信息显示
	private TextView tv_previous;//上一张
	private TextView tv_next;//下一张
	// Login id, checked in onCreate; Id is the chart id from the intent, and userID is read again
	// in BindData.
	private String id;
	private String Id;
	private String userID;
	// Sent as ObjectType with every favourite request.
	private String objectId="6";
	private Bitmap img;
	// True while a downloaded bitmap is shown; only then does tapping the image open the full-size
	// view.
	private Boolean temp = false;
	// Filled by the download thread with one entry per URL, each entry mapping index strings to
	// bitmaps or null.
	private List<Map<String, Object>> imgList=new ArrayList<Map<String,Object>>();
	// Zero-based index of the shown image; toasts show it plus one.
	private int imgPosition=0;
	private Context mContext;
	// Image URLs, set by GetData.
	private String[] ImgName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chartdetails);
		// 设置当前屏幕的亮度
		int val= Constants.THEPROGRESSOF;
		// Brightness is applied before any check, so it holds even when the screen stops at a
		// toast.
		AdjustScreenBrightnessUtils.setScreenLight(val, ChartDetailsActivity.this);
		
		application = (MyApplication)getApplication();
		//获取登陆后的ID
		id=application.getId();
		mContext=getApplicationContext();
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		// Network is checked before login; when either fails, no views beyond ll_loading are
		// bound, which onResume relies on.
		if (GetNetStatus.GetNetStatusInfo(mContext)!=true) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			ll_loading.setVisibility(View.GONE);
		}else if (id==null) {
			Toast.makeText(ChartDetailsActivity.this, "请先登陆，才能查看百科挂图内容", Toast.LENGTH_SHORT).show();
			ll_loading.setVisibility(View.GONE);
		}else {
			InitializationAndData();
		}
	}
	//初始化
	private void InitializationAndData() {
		cannelchartdetails = (LinearLayout) findViewById(R.id.back);
		tv_chartdetailstitle = (TextView) findViewById(R.id.tv_chartdetailstitle);
		tv_chartdetailssource = (TextView) findViewById(R.id.tv_chartdetailssource);
		tv_chartcollection = (TextView) findViewById(R.id.tv_chartcollection);
		iv_chartdetailsimg = (ImageView) findViewById(R.id.iv_chartdetailsimg);
		tv_progressbartext = (TextView) findViewById(R.id.tv_progressbartext);
		tv_previous = (TextView) findViewById(R.id.tv_previous);
		tv_next = (TextView) findViewById(R.id.tv_next);
		//上一张
		tv_previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At index 0 only a toast appears; otherwise the index drops by one before lookup.
				if(imgPosition>0){
				imgPosition=imgPosition-1;
				// The list entry at the index is read, then its key equal to the index string,
				// e.g. position 1 reads key "1".
				Bitmap bmp = (Bitmap) imgList.get(imgPosition).get(String.valueOf(imgPosition));
				if (bmp!=null) {
					 temp = true;
					setImg(bmp);
				}else {
					 temp = false;
					iv_chartdetailsimg.setImageResource(R.drawable.no_img);
					Bitmap bp= BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
					// setImg then stores the placeholder it is given through setBp.
					application.setBp(null);
					setImg(bp);
					Toast.makeText(ChartDetailsActivity.this, "暂无第"+(imgPosition+1)+"张图片信息...", Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(ChartDetailsActivity.this, "已经是第一张图片了...",Toast.LENGTH_SHORT).show();
				}
			}
		});
		//下一张
		tv_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ImgName is empty when the server returned no image URL.
				if(imgPosition<ImgName.length-1){
					// The upper bound comes from the URL count, e.g. three URLs allow positions 0
					// to 2.
					imgPosition=imgPosition+1;
					Bitmap bmp = (Bitmap) imgList.get(imgPosition).get(String.valueOf(imgPosition));
					if (bmp!=null) {
						 temp = true;
						setImg(bmp);
					}else {
						 temp = false;
						iv_chartdetailsimg.setImageResource(R.drawable.no_img);
						Bitmap bp= BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
						application.setBp(null);
						setImg(bp);
						Toast.makeText(ChartDetailsActivity.this, "暂无第"+(imgPosition+1)+"张图片信息...", Toast.LENGTH_SHORT).show();
					}
					}else{
						Toast.makeText(ChartDetailsActivity.this,"已经是最后一张图片了...",Toast.LENGTH_SHORT).show();
					}
			}
		});
		//绑定数据及数据初始化请求
		BindData();
		
		// 点击关闭当前Activity
		cannelchartdetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared bitmap list and recycles the view's drawing cache before the
				// Activity ends.
				application.setBitmapList(null);
				iv_chartdetailsimg.setDrawingCacheEnabled(true);
				if (iv_chartdetailsimg.getDrawingCache() != null
						&& !iv_chartdetailsimg.getDrawingCache().isRecycled()) {
					iv_chartdetailsimg.getDrawingCache().recycle();
					iv_chartdetailsimg.setDrawingCacheEnabled(false);
					System.gc();
				}
				finish();
			}
		});
		
		//收藏数据请求
		tv_chartcollection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("====收藏====");
				// The chart Id is sent as the favourite's object id, together with the fixed type
				// "6".
				PostCollectionData(userID,Id,objectId);
			}
		});
		// Paging stays disabled until message 3 arrives at the end of loading.
		tv_previous.setClickable(false);
		tv_next.setClickable(false);
	}
	//绑定数据及数据初始化请求
	private void BindData() {
		application = (MyApplication)getApplication();
		userID=application.getId();
		application.setBitmapList(null);
		List<Map<String, Object>> ChartDate=new ArrayList<Map<String, Object>>();
		ChartDate = (List<Map<String, Object>>) getIntent().getSerializableExtra("Data");
		// Only the first map of the "Data" list supplies Id and Title.
		Id=ChartDate.get(0).get("Id").toString();
		tv_chartdetailstitle.setText(ChartDate.get(0).get("Title").toString());
		BindDetailsData(userID,Id);
	}
	// Setting a non-null bitmap compares its row bytes with the decoded placeholder to set temp,
	// sizes the view to the screen width, stores the bitmap in the application and shows it. A
	// null bitmap loads the placeholder and calls itself once with it, so the recursion ends after
	// one level.
	public void setImg(Bitmap img) {
		if (img!=null) {
			Bitmap bp= BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
			// Equal row bytes mean the bitmap is treated as the placeholder, so temp goes false
			// and tapping is ignored.
			if (bp.getRowBytes()!=img.getRowBytes()) {
				temp = true;
			}else{
				 temp = false;
			}
			//获取屏幕的宽带
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// Width is the screen width in pixels and height keeps the aspect ratio, e.g. a 1080 px
			// screen gives a 400x300 image height 300*1080/400 = 810.
			float w = dm.widthPixels;
			Integer entireWidth=Integer.valueOf((int)w);
			int width=img.getWidth();
			int height=img.getHeight();
			// Multiplying before dividing keeps precision in integer arithmetic.
			Integer entireHeight=Integer.valueOf(height*entireWidth/width);;
			try {
				LayoutParams imgWH=iv_chartdetailsimg.getLayoutParams();
				imgWH.width=entireWidth;
				imgWH.height=entireHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
			application.setBp(img);
			iv_chartdetailsimg.setImageBitmap(img);
		}else{
			 temp = false;
			iv_chartdetailsimg.setImageResource(R.drawable.no_img);
			img= BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
			application.setBp(img);
			setImg(img);
			Toast.makeText(ChartDetailsActivity.this, "暂无第"+(imgPosition+1)+"张图片信息...", Toast.LENGTH_SHORT).show();
		}
	}
	//百科详情数据请求
	private void BindDetailsData(String userID, String Id) {
		String Url = Constants.GETENCYCLOPEDIAIMAGE;
		AsynchttpclientHandler myHttpClientHandler=new AsynchttpclientHandler(this, Url, "Get", 8000);
		myHttpClientHandler.SetParams("userId", userID); 
		myHttpClientHandler.SetParams("Id", Id); 
		// The reply is posted as message 9, so GetData runs on the handler's thread.
		myHttpClientHandler.SetGetServerReturnJsonFeedback(json -> handler.sendMessage(handler.obtainMessage(9, json)));
		myHttpClientHandler.StartAsyncHttpRequest(); 
	}
	
	
	//百科收藏请求
	private void PostCollectionData(String userID, String trainId, String objectId) {
		String Url = Constants.COLLECTION;
		AsynchttpclientHandler myHttpClientHandler=new AsynchttpclientHandler(this, Url, "Post", false,0, 8000);
		myHttpClientHandler.SetParams("UserId", userID); 
		myHttpClientHandler.SetParams("ObjectId", trainId); 
		myHttpClientHandler.SetParams("ObjectType", objectId); 
		// The favourite reply comes back as message 8 for GetPostNews.
		myHttpClientHandler.SetGetServerReturnJsonFeedback(json -> handler.sendMessage(handler.obtainMessage(8, json)));
		myHttpClientHandler.StartAsyncHttpRequest(); 
	}
	
	//百科挂图详情数据解析
    protected void GetData(String json) {
    	Gson gson=new Gson();
    	System.out.println("===json=="+json);
    	// A reply that has already arrived is bound even if the network has changed since.
    	if (GetNetStatus.GetNetStatusInfo(mContext)!=true && json == null) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			ll_loading.setVisibility(View.GONE);
		}else{
    	Type type=new TypeToken<BasicResult<CharInfo>>(){}.getType();
    	BasicResult<CharInfo> encyclopediaInfo=gson.fromJson(json, type);
    	CharInfo d=encyclopediaInfo.getResult();
		try {
			// Local URL list from the reply, separate from the field imgList of bitmaps.
			ArrayList<String> imgList = d.imgList;
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {
					// Sizes ImgName to the URL count.
					ImgName = new String[imgList.size()];
				}
				for (int j = 0; j < imgList.size() ; j++) {
					ImgName[j] = imgList.get(j);
				}
				// Downloads run in the background; the thread sends message 3 when it finishes.
				DownImgThread(ImgName);
			} else {
				ImgName = new String[0];
				// With no URLs, loading ends at once and ImgName stays empty, so both paging
				// buttons only toast.
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Sent whether or not images exist, so source and favourite state show while downloads
    	// continue.
    	handler.sendMessage(handler.obtainMessage(1,d));
    }
    }

    //收藏结果解析
    protected void GetPostNews(String postJson) {
    	Gson gson=new Gson();
    	Type type=new TypeToken<BasicResult<String>>(){}.getType();
    	BasicResult<String> basicResult=gson.fromJson(postJson, type);
    	System.out.println("=====post文件===="+postJson);
    	// Only status 1 marks the item as collected; any other status is silently ignored.
    	switch (basicResult.getStatus()) {
		case 1:
			Toast.makeText(ChartDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			handler.sendMessage(handler.obtainMessage(0));
			break;

		default:
			break;
		}
	}
	// Created on the main thread with the Activity, so every case below runs on the UI thread.
	private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					tv_chartcollection.setBackgroundColor(Color.rgb(80,80,80));
					tv_chartcollection.setText("已收藏");
					tv_chartcollection.setClickable(false);
					break;
				case 1:
					try {
					CharInfo Data=(CharInfo) msg.obj;
					// Source is set before IsCollect is parsed, so a parse failure still leaves
					// the source shown and the button unchanged.
					tv_chartdetailssource.setText("来源 :"+Data.Source);
					String iscollect=Data.IsCollect;
					 int iscollectint=Integer.parseInt(iscollect);
					 // Any positive count disables the button as already collected; zero or less
					 // colours it as available.
					 if (iscollectint>0) {
							tv_chartcollection.setBackgroundColor(Color.rgb(80,80,80));
							tv_chartcollection.setText("已收藏");
							tv_chartcollection.setClickable(false);
						}else{
							tv_chartcollection.setBackgroundColor(Color.rgb(255, 185, 15));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					img=(Bitmap)msg.obj;
					setImg(img);
					break;
				case 3:
					ll_loading.setVisibility(View.GONE);
					tv_previous.setClickable(true);
					tv_next.setClickable(true);
					// Attached only after loading ends; it passes the position as a string and the
					// same "Data" extra.
					iv_chartdetailsimg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (temp) {
								// 查看当前图片大图
								Intent intent = new Intent();
								intent.setClass(ChartDetailsActivity.this, ChartImgActivity.class);
								intent.putExtra("Position", String.valueOf(imgPosition));
								intent.putExtra("Data", getIntent().getSerializableExtra("Data"));
								startActivityForResult(intent,2);
							}
						}
					});
					break;
				case 6:
					float percent=(Float)msg.obj;
					// Two decimals, e.g. 2 of 3 images gives 66.666… shown as "66.67".
					DecimalFormat df=new DecimalFormat("#.00");
					tv_progressbartext.setText("图片缓存中("+df.format(percent) +"%)...");
					break;
				case 8:
					String json1=(String)msg.obj;
					GetPostNews(json1);
					break;
				case 9:
					String json= (String)msg.obj;
					GetData(json);
					break;
				default:
					break;
				}
			}
			
		};
	// Downloads URLs one at a time in index order; inSampleSize 2 halves each dimension and
	// RGB_565 uses two bytes per pixel.
	public void DownImgThread(final String[] imgUrls) {
			new Thread() {
				@Override
				public void run() {
					Bitmap bmp=null;
					// One map serves every pass and each pass appends the same reference, so every
					// list entry holds all indices.
					Map<String , Object> map=new HashMap<String, Object>();
					for (int i = 0; i < imgUrls.length; i++) {
						try {
								URL url =new URL(imgUrls[i]);
								URLConnection conn = url.openConnection();
								conn.setDoInput(true);
								conn.setConnectTimeout(20000);
								conn.setUseCaches(true);
								conn.connect();
								InputStream inputStream=conn.getInputStream();
								BitmapFactory.Options bitmapOptions =new BitmapFactory.Options(); 
								bitmapOptions.inSampleSize=2;
								bitmapOptions.inPreferredConfig=Bitmap.Config.RGB_565;
								bitmapOptions.inPurgeable = true;  
								bitmapOptions.inInputShareable = true;  
								try {
									bmp = BitmapFactory.decodeStream(inputStream, null, bitmapOptions); 
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									// Out of memory records null for that index, which paging
									// later shows as the placeholder.
									bmp=null;
								}
								inputStream.close();
						        map.put(String.valueOf(i), bmp);
						        imgList.add(map);
								// Progress after each URL, e.g. the first of 4 gives 25.0.
								float percent=(float)((float)(i+1)*100/imgUrls.length);
								handler.sendMessage(handler.obtainMessage(6,percent));
								// The first image is shown as soon as it is decoded, before later
								// downloads finish.
								if (i==0) {
									handler.sendMessage(handler.obtainMessage(2,bmp));
								}
						} catch (Exception e) {
							// A failed URL also gets a null entry, keeping list positions aligned
							// with URL indices.
							map.put(String.valueOf(i), null);
					        imgList.add(map);
							e.printStackTrace();
						}
					}
					// Publishes the list to the application before ending loading with message 3.
					application.setBitmapList(imgList);
					handler.sendEmptyMessage(3);
				};
			}.start();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
		// 未联网或未登陆时控件未初始化
		if (iv_chartdetailsimg == null) {
			return;
		}
		try {
			// While imgList is still empty the lookup throws and is caught, so img keeps its
			// previous value (null at first) and the placeholder branch runs.
			img=(Bitmap)imgList.get(imgPosition).get(String.valueOf(imgPosition));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (img!=null) {
			 temp = true;
			 iv_chartdetailsimg.setClickable(true);
			 //获取屏幕的宽带
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			float w = dm.widthPixels;
			Integer entireWidth=Integer.valueOf((int)w);
			int width=img.getWidth();
			int height=img.getHeight();
			Integer entireHeight=Integer.valueOf(height*entireWidth/width);;
			LayoutParams imgWH=iv_chartdetailsimg.getLayoutParams();
			imgWH.width=entireWidth;
			imgWH.height=entireHeight;
			iv_chartdetailsimg.setImageBitmap(img);
		}else{
			 temp = false;
			try {
				iv_chartdetailsimg.setImageResource(R.drawable.no_img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			img= BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
			application.setBp(img);
			// setImg with the placeholder resets temp through its row-bytes comparison.
			setImg(img);
		}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Runs before onResume, so the position returned by the full-size view is what onResume
    	// then displays.
    	if (requestCode==2 && resultCode == RESULT_OK) {
			Bundle data2 = data.getExtras();
			imgPosition=data2.getInt("Position");
		}
    }
}
