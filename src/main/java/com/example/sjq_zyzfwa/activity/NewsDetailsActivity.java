/*
 * Loads one item by id and shows it. onCreate binds the views, applies the saved brightness and
 * font size, and sends a GET. The reply goes to showDetails, which subclasses replace, and from
 * there into show(). Praise, collect and send-comment clicks need a logged-in user; otherwise a
 * login prompt appears. Brightness and font size are kept in static Constants fields, so a change
 * made here carries over to any later screen that reads them.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.NewsInfo;
import com.example.sjq_zyzfwa.bean.NewsResultDetails;
import com.example.sjq_zyzfwa.custom.AdjustScreenBrightnessWindow;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 新闻详情：标题、日期、来源、正文；点赞、收藏、评论、查看评论，字体大小和屏幕亮度。
 * 打开时带 id、title（和 imageUrl）。公告详情（AnnouncementDetailsActivity）沿用本页，只换地址、数据和对象类型。
 */
@SuppressLint("HandlerLeak")
public class NewsDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Object id from the Intent. It is also sent as ObjectId for praise, collect and comments, and
	 * it is passed on to the comments screen.
	 */
	protected String id;
	protected String mTitle;
	/**
	 * After onCreate this is never null; a logged-out user is stored as the empty string, which
	 * onClick checks.
	 */
	protected String userID;
	private TextView title, date, source, content, praise, collect;
	private EditText comment_input;
	private ImageView image;
	private View progressDialog;
	private MyXUtilsImageLoaderUtils loaderUtils;
	private AdjustScreenBrightnessWindow brightnessWindow;

	/** 3 = 评论发表成功（NetworkRequestUtils.PostUploadComments 发来） */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored; on success the input box is emptied.
			if (msg.what == 3) {
				comment_input.setText("");
				Toast.makeText(NewsDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		// Applies the brightness last chosen on any screen, since THEPROGRESSOF is a shared
		// static.
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		mTitle = intent.getStringExtra("title");
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		source = (TextView) findViewById(R.id.source);
		content = (TextView) findViewById(R.id.content);
		praise = (TextView) findViewById(R.id.praise);
		collect = (TextView) findViewById(R.id.collect);
		comment_input = (EditText) findViewById(R.id.comment_input);
		image = (ImageView) findViewById(R.id.image);
		progressDialog = findViewById(R.id.progressDialog);
		((TextView) findViewById(R.id.page_title)).setText(pageTitle());
		// The title from the Intent shows at once, before the details arrive; show() later
		// overwrites it with the server's title.
		title.setText(mTitle);
		// font() uses content, so it must run after the findViewById calls above.
		font();
		loaderUtils = new MyXUtilsImageLoaderUtils(this, false);
		// All six views share onClick, which tells them apart by id.
		for (int v : new int[] { R.id.back, R.id.font, R.id.praise, R.id.collect, R.id.send_comment, R.id.comments }) {
			findViewById(v).setOnClickListener(this);
		}
		userID = ((MyApplication) getApplication()).getId();
		// A logged-out user sends an empty userId, and the empty string is what marks a guest in
		// onClick.
		if (userID == null) {
			userID = "";
		}
		// The id is appended directly to the constant, so the constant has to end exactly where
		// the id value belongs; userId follows as a second query parameter.
		AsynchttpclientHandler request = new AsynchttpclientHandler(this, detailsUrl() + id + "&userId=" + userID, "Get");
		request.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				progressDialog.setVisibility(View.GONE);
				// A parse failure is only logged. The page keeps the Intent title and leaves the
				// other fields empty.
				try {
					showDetails(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		request.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String tips) {
				progressDialog.setVisibility(View.GONE);
				Toast.makeText(NewsDetailsActivity.this, tips, Toast.LENGTH_SHORT).show();
			}
		});
		request.StartAsyncHttpRequest();
	}

	/**
	 * Hook that subclasses override; onCreate reads it once.
	 */
	protected String pageTitle() {
		return "新闻详情";
	}

	protected String detailsUrl() {
		return Constants.NEWSDETAILSURL;
	}

	/** 点赞、收藏、评论用的对象类型：新闻 1 */
	protected String objectType() {
		return "1";
	}

	/** 解析 NewsResultDetails 并显示 */
	protected void showDetails(String json) {
		NewsInfo info = new Gson().fromJson(json, NewsResultDetails.class).Result;
		if (info != null) {
			show(info.Title, info.CreateDate, info.NewsSource, info.Content, info.ImageUrl, info.isPraise > 0, info.isCollect > 0);
		}
	}

	protected void show(String t, String createDate, String from, String html, String imageUrl, boolean praised, boolean collected) {
		title.setText(t);
		// Keeps the first ten characters: a value like yyyy-MM-ddTHH:mm:ss shows its yyyy-MM-dd
		// part. Null or shorter values leave the field empty.
		date.setText(createDate != null && createDate.length() >= 10 ? "日期：" + createDate.substring(0, 10) : "");
		source.setText(from != null ? "来源：" + from : "");
		content.setText(html != null ? Html.fromHtml(html) : "");
		// The image view is made visible only when an address is present; otherwise it keeps the
		// visibility set in the layout.
		if (imageUrl != null && !imageUrl.equals("")) {
			image.setVisibility(View.VISIBLE);
			loaderUtils.display(image, imageUrl, false);
		}
		// These calls only switch states on; show() never turns a button back to unpraised or
		// uncollected.
		if (praised) {
			praised();
		}
		if (collected) {
			collected();
		}
	}

	private void praised() {
		praise.setText("已点赞");
		// A disabled button cannot send a second request from this page.
		praise.setEnabled(false);
	}

	private void collected() {
		collect.setText("已收藏");
		collect.setEnabled(false);
	}

	/** 正文按 Constants.FONTSIZE 1-4 取 15、20、25、30 */
	private void font() {
		// Sizes are in sp, the unit setTextSize uses by default.
		content.setTextSize(10 + 5 * Constants.FONTSIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.font:
			// A new window is built on every tap. The fontSizes listener reaches the newest one
			// through brightnessWindow.
			brightnessWindow = new AdjustScreenBrightnessWindow(this, fontSizes, brightness);
			brightnessWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.comments:
			// The extras here use the keys "ID" and "Title", not the lowercase keys this page
			// reads.
			startActivity(new Intent(this, CommentDetailsActivity.class).putExtra("ID", id).putExtra("Title", mTitle));
			break;
		default:
			// Back, font and comments are handled above, so this guard only covers praise, collect
			// and send comment.
			if (userID.equals("")) {
				CustomPromptDialog.loginPrompt(this);
			} else if (v.getId() == R.id.praise) {
				// The button changes to the praised state straight away, not on the request's
				// reply.
				NetworkRequestUtils.PostSomePraiseRequest(userID, id, objectType(), this, Constants.SOMEPRAISE);
				praised();
			} else if (v.getId() == R.id.collect) {
				collect();
			} else if (v.getId() == R.id.send_comment) {
				// The text is trimmed before it is sent.
				NetworkRequestUtils.PostUploadComments(userID, id, objectType(), comment_input.getText().toString().trim(), this,
						Constants.UPLOADCOMMENTS, handler);
			}
			break;
		}
	}

	/** 收藏：POST COLLECTION {UserId, ObjectId, ObjectType}，Status 1 即已收藏 */
	private void collect() {
		// Unlike praise, the button is marked collected only after the reply arrives; any reply
		// without Status 1 leaves it active.
		AsynchttpclientHandler request = new AsynchttpclientHandler(this, Constants.COLLECTION, "Post", false, 0);
		request.SetParams("UserId", userID);
		request.SetParams("ObjectId", id);
		request.SetParams("ObjectType", objectType());
		request.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				// The TypeToken keeps the generic String argument, which a plain BasicResult.class
				// would lose.
				BasicResult<String> result = new Gson().fromJson(json, new TypeToken<BasicResult<String>>() {
				}.getType());
				if (result != null && result.getStatus() == 1) {
					Toast.makeText(NewsDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					collected();
				}
			}
		});
		request.StartAsyncHttpRequest();
	}

	/** 字体窗口的四个标签：小、中、大、特大 */
	private View.OnClickListener fontSizes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Any id other than small, inthe or big, which means the fourth label, maps to 4.
			Constants.FONTSIZE = id == R.id.small ? 1 : id == R.id.inthe ? 2 : id == R.id.big ? 3 : 4;
			// brightnessWindow is only set by the font click, and these labels live in that
			// window, so it exists by the time this runs.
			brightnessWindow.ChangeState();
			font();
		}
	};

	/** 亮度条：记下进度并调整本窗口亮度 */
	private SeekBar.OnSeekBarChangeListener brightness = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Saving the progress in the shared static lets the next detail screen's onCreate
			// restore it.
			Constants.THEPROGRESSOF = progress;
			AdjustScreenBrightnessUtils.setScreenLight(progress, NewsDetailsActivity.this);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
