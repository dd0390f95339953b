/*
 * Plays one video. The URL and an optional title come from Intent extras, a MediaController
 * supplies the playback controls, and playback pauses when the activity leaves the foreground.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

/**
 * 科普视频播放：播放 Intent 传来的 VideoUrl，有 Title 时显示为标题。
 * 视频列表（VideoActivity）和两处收藏列表都打开这个界面。
 */
public class VideoPlayerActivity extends Activity {
	private VideoView vv_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplayer);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		String title = getIntent().getStringExtra("Title");
		// Without a Title extra the layout's own text is kept.
		if (title != null) {
			((TextView) findViewById(R.id.tv_videotitle)).setText(title);
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vv_video = (VideoView) findViewById(R.id.vv_video);
		vv_video.setMediaController(new MediaController(this));
		// VideoView prepares the stream asynchronously, so the start call below begins playback
		// once preparation finishes.
		vv_video.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoUrl")));
		vv_video.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback while the screen is hidden; the controller can resume it.
		vv_video.pause();
	}
}
