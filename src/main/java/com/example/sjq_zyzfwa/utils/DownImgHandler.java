/*
 * Downloads remote images on new background threads and delivers the decoded bitmaps to the
 * caller's Handler as messages. DownImgThread walks a URL array in order, sending progress, the
 * first image and finally the whole list. DownImgThreadByOneImg fetches one URL and sends one
 * message. Both decode at half width and height, and a failed URL yields null instead of stopping
 * the work.
 */
package com.example.sjq_zyzfwa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 图片下载类
 *
 */
public class DownImgHandler {
	static List<Map<String, Object>> imgList=new ArrayList<Map<String,Object>>();
	static Bitmap bmp=null;
	/**
	 * 下载远程图片
	 * @param imgUrls 图片地址数组
	 * @param handler 接受消息段
	 * @param msgWhatByDownPercent 下载进度
	 * @param msgWhatByFristImg 加载第一张图片
	 * @param msgWhatByAllImg 下载全部
	 */
	public static void DownImgThread(final String [] imgUrls, final Handler handler,final int msgWhatByDownPercent,final int  msgWhatByFristImg,final int msgWhatByAllImg)   
	{   
		// Network access and decoding run off the calling thread. Results reach the caller only as
		// messages, which the Handler processes on its own looper thread.
		new Thread(){
			public void run() {
				// One map is created for the whole loop and added to the list once per URL. Every
				// list entry is therefore the same map, keyed "0" to "n-1" by URL index.
				Map<String, Object> map=new HashMap<String, Object>();
				List<Map<String, Object>> imgList=new ArrayList<Map<String,Object>>();
				for (int i = 0; i < imgUrls.length; i++) {
					try {
						URL uri=new URL(imgUrls[i]);
						URLConnection conn=uri.openConnection();
						conn.setDoInput(true);
						conn.setConnectTimeout(20000);
						conn.setUseCaches(true);
						conn.connect();
						InputStream  is=conn.getInputStream(); 
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;	
						Bitmap bmp=null;
						try {
							bmp= BitmapFactory.decodeStream(is, null, options);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						is.close();
						map.put(String.valueOf(i), bmp);
						imgList.add(map);
						// Progress is the share of URLs handled so far; for example, with 4 URLs,
						// i = 1 gives 50.0. It is sent only when no exception occurs, so a failed
						// URL sends no progress update.
						float percent = (i + 1) * 100.0F / imgUrls.length;
						handler.sendMessage(handler.obtainMessage(msgWhatByDownPercent, percent));
						//加载第一张图片
						if(i==0){
							handler.sendMessage(handler.obtainMessage(msgWhatByFristImg, bmp));
						}
					} catch (Exception e) {
						map.put(String.valueOf(i), null);
						imgList.add(map);
						e.printStackTrace();
					}
				}
				// This message is sent once after the loop, whatever failed, so the caller always
				// receives the list.
				handler.sendMessage(handler.obtainMessage(msgWhatByAllImg, imgList));
			};
		}.start();
	} 
	
	/**
	 * 下载远程图片
	 * @param imgUrl 图片地址
	 * @param handler 接受消息段
	 * @param msgWhat 消息标识
	 */
	public static void DownImgThreadByOneImg(final String imgUrl, final Handler handler,final int msgWhat)   
	{   
		
		new Thread(){
			public void run() {
				Map<String, Object> map=new HashMap<String, Object>();
				Bitmap bmp=null;
				try {
					URL uri=new URL(imgUrl);
					URLConnection conn=uri.openConnection();
					conn.setDoInput(true);
					conn.setConnectTimeout(20000);
					conn.setUseCaches(true);
					conn.connect();
					InputStream  is=conn.getInputStream(); 
					BitmapFactory.Options options = new BitmapFactory.Options();
		      		options.inSampleSize = 2; // width，hight设为原来的二分一

		      		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
		      		// This halves memory on top of the sampling.
		      		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		      		// 下面两个字段需要组合使用
		      		options.inPurgeable = true;
		      		options.inInputShareable = true;
					try {
						bmp= BitmapFactory.decodeStream(is,null,options);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					bmp=null;
				}
				// Exactly one message is sent per call, carrying the bitmap, or null when
				// connecting, reading or decoding failed.
				handler.sendMessage(handler.obtainMessage(msgWhat, bmp));			
			};
		}.start();
	} 
}
