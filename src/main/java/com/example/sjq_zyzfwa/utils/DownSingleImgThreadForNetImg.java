/*
 * Downloads one network image on a background thread that the constructor starts, decodes it into
 * a Bitmap and hands it to a ReturnBitmapInterface callback. Through run(), runDownImg decodes
 * straight from the connection stream as 16-bit RGB_565, tries to save the bitmap through
 * ImgDiskCache, and reports whether that save succeeded. runDownImg1 instead copies the raw bytes
 * into a cache file, posting percentage progress to the handler given in
 * setHandlerByProgressPerNum, and then decodes that file.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("ShowToast") 
public class DownSingleImgThreadForNetImg extends Thread {
	
		private String imgUrl;//网络url
		private  String  fileUrl;//下载到本地的路径
		private  String imgName;//图片名
		private Context context;
		private ReturnBitmapInterface returnBitmapInterface;//图片传递接口
		private boolean IsCache = false;
		/** 设置handler填充消息,更新UI */
		private Handler handler;
		/** 设置handler填充消息的标识 */
		private int handlerNum;
		private File file ;//网络文件转换文件
		
		
		/**
		 * 下载显示网络图片
		 * @param context
		 * @param imgUrl
		 * @param returnBitmapInterface
		 */
		public DownSingleImgThreadForNetImg(Context context,String imgUrl,ReturnBitmapInterface returnBitmapInterface){
			this.imgUrl = imgUrl;
			this.context = context;
			this.returnBitmapInterface = returnBitmapInterface;
			imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);//从网络地址截取图片名
			// The thread starts before the constructor returns, so callers must not call start()
			// again, which would throw IllegalThreadStateException.
			start();
		}

		/**设置handler参数*/
		public void setHandlerByProgressPerNum(Handler handler ,int handlerNum){
			// runDownImg1 uses handler for every chunk with no null check, so this must be called
			// before that method runs.
			this.handler = handler;
			this.handlerNum = handlerNum;
		}

		@Override
		public void run() {
			runDownImg();
		}

		public void runDownImg(){
			try {
				fileUrl = ImgDiskCache.getDiskCacheDir(context, imgName);
				file = new File(fileUrl);

				URL uri = new URL(imgUrl);
				URLConnection conn = uri.openConnection();
				conn.setDoInput(true);// 允许输入流，即允许下载
				conn.setDoOutput(false);// 是否允许输出
				conn.setConnectTimeout(20 * 1000);//超时时间
				conn.setUseCaches(true);// 是否使用缓存
				conn.connect();//连接指定的资源
				InputStream is = conn.getInputStream();//获取网络输入流
				//转换成位图显示
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();//图像采样
				bitmapOptions.inSampleSize = 1;//缩放为1/1 2/1 4/1  1/2 1/4图片大小
				bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;//以16位色模式解码
				bitmapOptions.inPurgeable = true;//使用inPurgeable和inInputShareable，系统可以将 解码的图片数据保存到匿名的内存当中，图片是显示在了，但不是由一个单一的char[]或者byte[]在支持。
				bitmapOptions.inInputShareable = true; //是否分享数据副本
				try {
					Bitmap bmp = BitmapFactory.decodeStream(is, null, bitmapOptions);
					//保存图片到本地缓存
					if (ImgDiskCache.saveFile(bmp, fileUrl))
						IsCache = true;
					if (returnBitmapInterface != null)
						returnBitmapInterface.returnBitmapForNet(bmp, IsCache);
					is.close();////需要关闭
				} catch (OutOfMemoryError e) {
					// This runs on the download thread, so the toast is shown from the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "手机运行内存不足，无法加载图片..", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// On a network or read failure the callback receives a null bitmap.
				// MalformedURLException is a subclass of IOException and is caught first, so a bad
				// URL does not reach the callback.
				if (returnBitmapInterface != null)
					returnBitmapInterface.returnBitmapForNet(null, IsCache);
				e.printStackTrace();
			}
		}


		public void runDownImg1() {
			try  { 
				//file：本地 imgUrl：网络图片地址
				URL url = new URL(imgUrl); 				                    	
				HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setConnectTimeout(20 * 1000);
				InputStream inputStream = conn.getInputStream(); 
				//创建文件
				file =new File(ImgDiskCache.getDiskDirectory(context) + "/" + ImgDiskCache.getFileName(imgName));
				OutputStream outputStream = new FileOutputStream(file); 
				byte buffer[] = new byte[2048]; 
				int l; 
				// This is the byte count the server reports, used below as the denominator for the
				// progress percentage.
				long totalSize = conn.getContentLength();
				long cacheSize = 0;
				while ((l = inputStream.read(buffer)) != -1) { 
					outputStream.write(buffer,0,l);

					cacheSize = cacheSize + l;
					/** 将加载进度转为百分比 */
					int loadPercent = (int) ((float) cacheSize / (float) totalSize * 100);
					// The percentage travels as the message's obj (a boxed Integer), with
					// handlerNum as its what field.
					handler.sendMessage(handler.obtainMessage(handlerNum, loadPercent));
					try {
						// Each 2048-byte chunk adds a 100 ms pause, so a 100 KB image takes at
						// least about 50 chunks, or roughly 5 seconds.
						sleep(100);
					} catch (InterruptedException e) {
					e.printStackTrace();
					} 
				}
				
				// This is set only after the whole stream has been written to the file.
				IsCache = true;
				
				Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				if(returnBitmapInterface != null)
				    returnBitmapInterface.returnBitmapForNet(bmp,IsCache);
				
				if (conn != null)
					conn.disconnect();
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
						
			} catch (MalformedURLException e) { 
				e.printStackTrace(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		}

       /**
        * IsCache is a boxed Boolean and tells the receiver whether the image was written to the
        * disk cache.
        */
       public interface ReturnBitmapInterface{
    	   public void  returnBitmapForNet(Bitmap bmp,Boolean IsCache);
    	
       }
	
}
