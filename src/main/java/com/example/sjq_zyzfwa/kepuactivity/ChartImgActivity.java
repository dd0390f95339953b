/*
 * Shows a set of chart images full screen, one at a time, fetching each image only when it is
 * needed. onCreate reads the chart Id and an optional start position from the intent, then asks
 * the server for the chart's image URL list. When the reply arrives, GetImgListData stores the
 * URLs in ImgName and loads the one at imgPosition through DownSingleImgThread, which reads the
 * disk cache or downloads on a worker thread. The result goes to the main-thread handler, which
 * calls InitSingleView. InitSingleView draws the image and registers the paging callbacks, and
 * each page turn repeats the download step. Leaving the screen returns DragImageView's current
 * position as the activity result.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CharInfo;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DragImageView;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.ImgDiskCache;
import com.example.sjq_zyzfwa.utils.SetFullScreenImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科普->图表里的图表及箭头按钮显示 Activity
 * */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ChartImgActivity extends Activity {
	// userID comes from the application object and becomes "" when absent; Id is the chart id read
	// from the first map of the "Data" extra.
	private String userID,Id;
	MyApplication application;
	// Bitmaps keyed by their index as a string, which InitView hands to SetFullScreenImg.
	List<Map<String,Object>> imgList=new ArrayList<Map<String, Object>>();
	private Context mContext;
	private LinearLayout ll_loading;
	private TextView tv_progressbartext;
	// Image URLs in server order, indexed by the same position DragImageView reports when paging;
	// null until the server answers.
	private String[] ImgName;
	
	private DragImageView iv_img;
	Button backBtn,backBtn1,backChart;
	SetFullScreenImg setFullScreenImg;
	// Index into ImgName of the image shown first: the "Position" extra, or 0.
	int imgPosition;
	Bitmap img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
		setContentView(R.layout.activity_chartimg);
		
		// 初始化界面
		mContext = ChartImgActivity.this;
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        tv_progressbartext = (TextView) findViewById(R.id.tv_progressbartext); // 滚动条显示信息
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn1 = (Button) findViewById(R.id.backBtn1);
		backBtn1.setRotation(90);
		// Both arrow buttons start hidden; they are only passed on to SetFullScreenImg later.
		backBtn.setVisibility(View.GONE);
		backBtn1.setVisibility(View.GONE);
		backChart = (Button) findViewById(R.id.backChart);
		backChart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is stored as the result before finish so the caller receives it.
				handBackPosition();
				finish();
			}
		});
		
		BindImgListData();
	}
	
	// 获取传递过来的值
	private void BindImgListData() {
		application = (MyApplication) getApplication();
		userID = application.getId();
		// Clears any bitmap list left in the application object before this chart's images are
		// loaded.
		application.setBitmapList(null);
		if (userID == null) {
			userID = "";
		}
		
		List<Map<String,Object>> dataList=new ArrayList<Map<String, Object>>();
		// "Data" must be a non-empty list whose first map has "Id"; otherwise the next line throws
		// and the activity fails to start.
		dataList = (List<Map<String, Object>>) getIntent().getSerializableExtra("Data");
		Id = dataList.get(0).get("Id").toString();
		// ChartDetailsActivity hands the tapped image's position; the other callers start at the first.
		String position = getIntent().getStringExtra("Position");
		// The position arrives as a String, e.g. "3" gives 3; a non-numeric value throws
		// NumberFormatException here.
		imgPosition = position == null ? 0 : Integer.parseInt(position);
		((DragImageView) findViewById(R.id.iv_img)).ReSetPosition1(imgPosition);

		// 显示网络图片之前，一定要先拿到网络图片的地址数组。
		GetImgData(userID, Id);

	}
	
	// 获取图片数组
		private void GetImgData(String userID, final String Id) {
			String Url = Constants.GETENCYCLOPEDIAIMAGE;

			// GET request to the encyclopedia image endpoint, with 8000 passed as its timeout and
			// the user and chart ids as parameters.
			AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(ChartImgActivity.this, Url, "Get", 8000);
			myHttpClientHandler.SetParams("userId", userID);
			myHttpClientHandler.SetParams("Id", Id);
			myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

				@Override
				public void GetErrorNetworkInformation(String errorInformationTips) {
					// Only a toast is shown on a network error; the loading view stays up.
					Toast.makeText(ChartImgActivity.this, errorInformationTips, Toast.LENGTH_SHORT).show();
				}
			});
			myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
				@Override
				public void GetGetServerReturnJson(String json) {
					GetImgListData(json);
				}
			});
			myHttpClientHandler.StartAsyncHttpRequest();

		}

		private void GetImgListData(String json) {
			Gson gson = new Gson();
			// Connectivity is checked after the reply arrives; when offline the JSON is not
			// parsed, and the loading view is hidden.
			if (!GetNetStatus.GetNetStatusInfo(mContext)) {
				Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
				ll_loading.setVisibility(View.GONE);
			} else {
				// 用gson来分析json数据
				Type type = new TypeToken<BasicResult<CharInfo>>() {
				}.getType();
				BasicResult<CharInfo> encyclopediaInfo = gson.fromJson(json, type);
				CharInfo result = (CharInfo) encyclopediaInfo.getResult();
				// result.imgList is read inside the try, so a null result ends up in the catch,
				// and message 3 closes the screen.
				try {
					ArrayList<String> imgList = result.imgList;
					// A null or empty list sends no message, so the screen keeps showing the
					// loading view.
					if (imgList != null && imgList.size() > 0) {
						for (int i = 0; i < imgList.size(); i++) {
							// ImgName ends up sized to the list, e.g. 4 URLs give a 4-slot array.
							ImgName = new String[imgList.size()];
						}
						for (int i = 0; i < imgList.size(); i++) {
							ImgName[i] = imgList.get(i);
						}

						// Only the image at imgPosition is downloaded here; the others are fetched
						// one at a time as the user pages through them.
						if(!ImgName[imgPosition].isEmpty()){
							String imgUrl = ImgName[imgPosition];
							DownSingleImgThread(ImgName[imgPosition]);
						}else{
							Toast.makeText(ChartImgActivity.this, "暂无挂图数据..", Toast.LENGTH_SHORT).show();
							finish();
						}

					}

				} catch (Exception e) {
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}

		// Downloads every URL in turn on one worker thread, posting progress as message 4, the
		// first bitmap as message 2, and message 3 after storing the list in the application.
		private void DownImgThread(final String[] imgUrls) {
			new Thread() {
				@Override
				public void run() {
					
					final Map<String,Object> map = new HashMap<String, Object>();
					for (int i = 0; i < imgUrls.length; i++) {
						try {
							// 实例化URL类
							URL uri = new URL(imgUrls[i]);
							// 获得连接
							URLConnection conn = uri.openConnection();

							conn.setDoInput(true);
							conn.setConnectTimeout(20000);
							conn.setUseCaches(true);
							conn.connect();
							// 获取连接的输入流
							InputStream is = conn.getInputStream();
							// 初始化Bitmap类，因为后续根据下载过来的流的内容进行Bitmap的创建
							BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
							// Sample size 2 halves width and height, and RGB_565 uses 2 bytes a
							// pixel, so a 2000x1000 image decodes to 1000x500, about 1 MB.
							bitmapOptions.inSampleSize = 2;
							bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
							bitmapOptions.inPurgeable = true;
							bitmapOptions.inInputShareable = true;
							Bitmap bmp = null;
							
							try {
									bmp = BitmapFactory.decodeStream(is, null, bitmapOptions);
							} catch (OutOfMemoryError E) {
								E.printStackTrace();
							}
							// 关闭输入流
							is.close();
							
							map.put(String.valueOf(i), bmp);
							imgList.add(map);
							// E.g. after the second of 3 URLs: 2 * 100 / 3 = 66.67 percent.
							float percent = (i + 1) * 100F / imgUrls.length;
							handler.sendMessage(handler.obtainMessage(4, percent));
							if (i == 0)
								handler.sendMessage(handler.obtainMessage(2,bmp));
						} catch (Exception e) {
							map.put(String.valueOf(i), null);
							imgList.add(map);
							e.printStackTrace();
						}
					}					
					application.setBitmapList(imgList);
					handler.sendEmptyMessage(3);
				}

			}.start();
		}

		// 下载单张图片！！！
		private void DownSingleImgThread(final String imgUrl) {
			final String fileUrl;
			String imgName;
			String[] imgNameList = imgUrl.split("/");
			// The cache file is named after the last path segment, e.g. ".../charts/a.png" gives
			// "a.png", so URLs ending in the same name share one cache file.
			imgName = imgNameList[imgNameList.length - 1];
			fileUrl = ImgDiskCache.getDiskCacheDir(mContext, imgName);
			File file = new File(fileUrl);
			Log.e("文件地址", fileUrl);
			if (file.exists()) {
				Log.e("我进来了", "有文件！");
				// A cache hit is decoded on the calling thread at full size, without the sampling
				// options used for downloads.
				Bitmap bmp = BitmapFactory.decodeFile(fileUrl);
				handler.sendMessage(handler.obtainMessage(5, bmp));
			} else {
				new Thread() {
					@Override
					public void run() {
						try {

							// 实例化URL类
							URL uri = new URL(imgUrl);
							// 获得连接
							URLConnection conn = uri.openConnection();

							conn.setDoInput(true);
							conn.setConnectTimeout(20000);
							conn.setUseCaches(true);
							conn.connect();
							// 获取连接的输入流
							InputStream is = conn.getInputStream();
							// 初始化Bitmap类，因为后续根据下载过来的流的内容进行Bitmap的创建
							BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
							bitmapOptions.inSampleSize = 2;
							bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
							bitmapOptions.inPurgeable = true;
							bitmapOptions.inInputShareable = true;
							Bitmap bmp = null;
							try {
								bmp = BitmapFactory.decodeStream(is, null, bitmapOptions);
								// The downsampled bitmap is what gets cached, so later cache hits
								// load the halved image.
								ImgDiskCache.saveFile(bmp, fileUrl);
							} catch (OutOfMemoryError E) {
								E.printStackTrace();
							} finally {
								// 关闭输入流
								is.close();
							}
							// bmp can be null after an OutOfMemoryError and is still sent as
							// message 5.
							handler.sendMessage(handler.obtainMessage(5, bmp));
						} catch (Exception e) {
							// Any connection or read failure sends message 3, which shows the
							// no-data toast and ends the screen.
							handler.sendEmptyMessage(3);
							e.printStackTrace();
						}
					}
				}.start();
			}

		}
		
		// Created as a field while the activity is constructed on the main thread, so messages
		// from worker threads are handled there. Codes: 2 stores the first full-download bitmap, 5
		// shows a single loaded image, 3 reports no data and finishes, 4 updates the progress
		// text.
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2:
					img = (Bitmap) msg.obj;
					application.setBp(img);
					break;
				case 5:
					ll_loading.setVisibility(View.GONE);
					backChart.setVisibility(View.GONE);
					img = (Bitmap) msg.obj;
					application.setBp(img);
					InitSingleView(img);
					break;
				case 3:
					Toast.makeText(ChartImgActivity.this, "暂无挂图数据..", Toast.LENGTH_SHORT).show();
					ll_loading.setVisibility(View.GONE);
					backChart.setVisibility(View.GONE);
					finish();
					break;
				case 4:
					float percentLoading = (Float) msg.obj;
					// "#.00" always prints two decimals but no leading zero, e.g. 50.0 gives
					// "50.00" and 0.5 gives ".50".
					DecimalFormat df = new DecimalFormat("#.00");
					tv_progressbartext.setText("图片缓存中(" + df.format(percentLoading) + "%)...");
					break;
				default:
					break;
				}
			};
		};	
	
		@SuppressWarnings("deprecation")
		private void InitView() {
			setFullScreenImg = new SetFullScreenImg();
			Bitmap noImgBp = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
			imgPosition = 0;
			iv_img = (DragImageView) findViewById(R.id.iv_img);
			iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv_img.setPadding(0, 0, 0, 0);
			Bitmap bp = application.getBp();
			imgList = (List<Map<String, Object>>) application.getBitmapList();
			// Without a bitmap in the application object the screen closes instead of drawing.
			if (bp != null) {
				setFullScreenImg.show(this, iv_img, imgList, imgPosition, true, backBtn, backBtn1, noImgBp);
			} else {
				finish();
			}
			
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_img.ReSet();
					// Each arrow click resets the zoom, reads the position DragImageView now holds
					// and redraws from the list.
					imgPosition = DragImageView.GetImgPostion();
					iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv_img.setPadding(0, 0, 0, 0);
					setFullScreenImg.show(ChartImgActivity.this, iv_img, imgList, imgPosition,
							true, backBtn, backBtn1, noImgBp);
				}
			});
			
			backBtn1.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					iv_img.ReSet();
					imgPosition = DragImageView.GetImgPostion();
					iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv_img.setPadding(0, 0, 0, 0);
					setFullScreenImg.show(ChartImgActivity.this, iv_img, imgList, imgPosition, true,
							backBtn, backBtn1, noImgBp);

				}
			});
		}
		
		// Runs on every message 5, so each page turn builds a new SetFullScreenImg and registers
		// the paging callbacks again.
		private void InitSingleView(final Bitmap img) {
			setFullScreenImg = new SetFullScreenImg();
			Bitmap noImgBp = BitmapFactory.decodeResource(getResources(), R.drawable.no_img);
			// Reads the position DragImageView holds, which BindImgListData set through
			// ReSetPosition1 before the first load.
			imgPosition = DragImageView.GetImgPostion();
			iv_img = (DragImageView) findViewById(R.id.iv_img);
			iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv_img.setPadding(0, 0, 0, 0);
			iv_img.SetPictureNum(ImgName.length);
			iv_img.SetPreviousImgMethod(new DragImageView.GetPreviousImgMethod() {
				
				@Override
				public void GetPreviousImg(int position) {
					// position indexes ImgName; an empty URL is ignored, otherwise the loading
					// view is shown and the download's message 5 brings control back into this
					// method.
					if(!ImgName[position].isEmpty()){
						ll_loading.setVisibility(View.VISIBLE);
						tv_progressbartext.setTextColor(Color.rgb(0, 0, 0));
						DownSingleImgThread(ImgName[position]);
					}
				}
			});
			
			iv_img.SetNextImgMethod(new DragImageView.GetNextImgMethod() {
				
				@Override
				public void GetNextImg(int position) {
					if(!ImgName[position].isEmpty()){
						ll_loading.setVisibility(View.VISIBLE);
						tv_progressbartext.setTextColor(Color.rgb(0, 0, 0));
						DownSingleImgThread(ImgName[position]);
					}
				
				}
			});
			// Case 5 stored this same bitmap in the application just before the call, so a null
			// bitmap, e.g. after an OutOfMemoryError, closes the screen.
			Bitmap bp = application.getBp();
			if (bp != null) {
				setFullScreenImg.showSingle(this, iv_img, img, imgPosition, true, backBtn, backBtn1,
						noImgBp);
			} else {
				finish();
			}
			
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_img.ReSet();
					imgPosition = DragImageView.GetImgPostion();
					iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv_img.setPadding(0, 0, 0, 0);
					// The click handlers redraw the img captured by this call, not a newly fetched
					// one.
					setFullScreenImg.showSingle(ChartImgActivity.this, iv_img, img, imgPosition, true, backBtn,
							backBtn1, noImgBp);
				}
			});
			
			backBtn1.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					iv_img.ReSet();
					imgPosition = DragImageView.GetImgPostion();
					iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv_img.setPadding(0, 0, 0, 0);
					setFullScreenImg.showSingle(ChartImgActivity.this, iv_img, img, imgPosition, true,
							backBtn, backBtn1, noImgBp);

				}
			});
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handBackPosition();
				// iv_img is still null if no image has arrived yet; the try keeps that failure
				// from stopping finish.
				try{
					iv_img.ReSetPosition1(0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/** ChartDetailsActivity (request 2) shows the image that was shown here last. */
		private void handBackPosition() {
			// The result extra is an int, while the incoming "Position" extra is read as a String.
			setResult(RESULT_OK, new Intent().putExtra("Position", DragImageView.GetImgPostion()));
		}

		@Override
		protected void onResume() {
			super.onResume();

		}
}
