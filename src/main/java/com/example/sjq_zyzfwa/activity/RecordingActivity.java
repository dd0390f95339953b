/*
 * Records microphone audio to a new AMR file as soon as the screen opens and keeps it when the
 * stop button is pressed. onCreate wires the stop button and calls BaseMediaPlayer, which sets up
 * the MediaRecorder, empties RecordFolder on external storage, creates a uniquely named file and
 * starts recording; a failure there deletes the file and closes the screen. onClick stops and
 * releases the recorder, then closes the screen half a second later. ShowRecorderAdpter plays or
 * stops names from listFile through the shared MediaPlayer, and delAllFile and delFolder remove
 * folder contents.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class RecordingActivity extends Activity implements View.OnClickListener{
	private MediaPlayer myPlayer;
	private String path;
	private MediaRecorder myRecorder;
	private ListView listView;
	private File saveFilePath;
	private ImageButton stop;
	private TextView tv_tips;
	// Set only after start() succeeds; onClick checks it so stop() is called only on a recorder
	// that is running.
	private boolean recording = false;
	private String paths=path;
	String[] listFile = null;
	ShowRecorderAdpter showRecord;
	AlertDialog aler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording);
		stop = (ImageButton) findViewById(R.id.stop);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setTextSize(30);
		stop.setOnClickListener(this);
		if (listFile != null) {
			listView.setAdapter(showRecord);
            }
		//初始化
		BaseMediaPlayer();
	}
	private void BaseMediaPlayer() {
		//初始化mediaplayer
		myPlayer = new MediaPlayer();
		//初始化mediarecorder
		myRecorder = new MediaRecorder();
		// 设置音频录入源
		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录制的音频输出格式
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 设置音频编码格式
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 获取SD卡路径
		Boolean sdcardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// path is set only when external storage is mounted; the folder's files are removed before
		// each recording, so afterwards the new file is the only file left (emptied subfolders
		// stay).
		if (sdcardExit) {
			path = Environment.getExternalStorageDirectory().getPath()+"/RecordFolder";
			File files =new File(path);
			if (files.exists()) {
				try {
					delAllFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				files.mkdirs();
			}
		}
		EditText filename = new EditText(this);
		filename.getText().toString();
		// The recorder is set up in the order it needs: source, output format, encoder, output
		// file, prepare, start. The name is a 14-digit yyyyMMddHHmmss stamp followed by a random
		// 0–999 number and ".amr".
		try {
			// 以时间戳加随机数命名，并添加文件扩展名
			paths= path+"/"+new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())+(int)(Math.random()*1000) + ".amr";
			saveFilePath = new File(paths);
			//创建文件
			saveFilePath.createNewFile();
			// 指定录音的保存路径
			myRecorder.setOutputFile(saveFilePath.getAbsolutePath());
			myRecorder.prepare();
			// 开始录音
			myRecorder.start();
			recording = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The empty file created above is removed when prepare or start fails, so no
			// zero-length recording is left behind.
			if (saveFilePath != null) {
				saveFilePath.delete();
			}
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.stop:
		   // The button is disabled at once so a second tap cannot reach stop() on a recorder
		   // already released.
		   stop.setEnabled(false);
		   // 判断文件保存路径中是否存在此文件
		   if (recording && saveFilePath != null && saveFilePath.exists()) {
		    // 停止录音
		    myRecorder.stop();
		    // 释放资源
		    myRecorder.release();
		    // 显示出用户消息提示
		    new Handler().postDelayed(new Runnable() {
		     @Override
		     public void run() {
		      // Runs on the main thread 500 ms after the recorder is stopped, then closes the
		      // screen.
		      Toast.makeText(RecordingActivity.this, "录音文件已保存", Toast.LENGTH_SHORT).show();
		      finish();
		     }
		    }, 500);
		   }
		   break;

	    default:
		   break;
	    }
	}
	class ShowRecorderAdpter extends BaseAdapter {

	    @Override
	    public int getCount() {
		   // The row count comes from listFile, so listFile must be set before this adapter is
		   // attached.
		   return listFile.length;
	    }

	    @Override
	    public Object getItem(int position) {
		   // An item is just its position; getView reads the name straight from listFile.
		   return position;
	    }

	    @Override
	    public long getItemId(int position) {
		   return position;
	    }

	    @Override
	    public View getView(int postion, View convertView, ViewGroup parent) {
		   convertView = LayoutInflater.from(RecordingActivity.this).inflate(R.layout.list_show_filerecorder, null);
		   TextView filename = (TextView) convertView.findViewById(R.id.show_file_name);
		   Button play = (Button) convertView.findViewById(R.id.bt_list_play);
		   Button stop = (Button) convertView.findViewById(R.id.bt_list_stop);
		   filename.setText(listFile[postion]);
		   play.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				 // 播放音频文件
				 try {
					// 重置多媒体，装载指定路径的音频文件到多媒体中
					myPlayer.reset();
					// The file path is rebuilt from the folder and the row's name; reset() first
					// puts the player back into the idle state that setDataSource needs.
					myPlayer.setDataSource(path + "/" + listFile[postion]);
					if (!myPlayer.isPlaying()) {
					 myPlayer.prepare();
					 myPlayer.start();
					} else {
					 myPlayer.pause();// 当前播放状态为播放时为暂停，否则播放指定的音频文件
					}
				 } catch (IOException e) {
					e.printStackTrace();
				 }
			  }
		   });
		   stop.setOnClickListener(new View.OnClickListener() {

			  @Override
			  public void onClick(View v) {
				 // 列表中停止按钮用来停止多媒体音频文件播放
				 if (myPlayer.isPlaying()) {
					myPlayer.stop();

				 }
			  }

		   });
		   return convertView;
	    }

	}
	
	@Override
	protected void onDestroy() {
		if (myPlayer.isPlaying()) {
		    myPlayer.stop();
		    myPlayer.release();
		}
		 myPlayer.release();
		 myRecorder.release();
		 super.onDestroy();
	    }
	/** 删除文件夹里面的文件（子文件夹保留）
	 * @param path 文件夹所在位置
	 * @return 是否遇到过子文件夹
	 */
	public boolean delAllFile(String path) {
	    // Deletes every file in the folder and, recursively, in its subfolders, leaving all
	    // folders in place; returns false for a missing path or a plain file. Example: a folder
	    // holding a.amr and sub/b.amr loses both files and returns true.
	    boolean flag = false;
	    File file = new File(path);
	    if (!file.exists()) {
		 return flag;
	    }
	    if (!file.isDirectory()) {
		 return flag;
	    }
	    String[] tempList = file.list();
	    File temp = null;
	  //通过循环、判断删除
	    for (int i = 0; i < tempList.length; i++) {
		 // The separator is added only when path does not already end with one.
		 if (path.endsWith(File.separator)) {
			temp = new File(path + tempList[i]);
		 } else {
			temp = new File(path + File.separator + tempList[i]);
		 }
		 if (temp.isFile()) {
			temp.delete();
		 }
		 if (temp.isDirectory()) {
			delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件。
			flag = true;
		 }
	    }
	    return flag;
	}
	//删除指定文件夹及其中的文件
	//param folderPath 文件夹完整绝对路径
	public  void delFolder(String folderPath) {   
		 try {   
			 delAllFile(folderPath); //删除完里面所有内容   
		 } catch (Exception e) {   
			 e.printStackTrace();    
		 }   
		 try {   
			 String filePath = folderPath;   
			 filePath = filePath.toString();   
			 java.io.File myFilePath = new java.io.File(filePath);   
			 // Once the contents are cleared, File.delete removes the folder itself; it returns
			 // false and leaves the folder if subfolders remain, since delAllFile keeps them.
			 myFilePath.delete(); //删除空文件夹   
		 } catch (Exception e) {   
			 e.printStackTrace();    
		 }   
	 }   
}
