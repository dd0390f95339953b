/*
 * Checks the my-collections screen, whose three pages (news, notices and popular-science training)
 * each have their own ListView. Items are collected before MainMyPersonalCollectActivity starts,
 * so its lists load what was already stored. There are three ways to collect: through a detail
 * screen with collect(), through StudyTest.collectArticle, or by posting straight to the server
 * with addCollect. Tests then poll the rows, tap them and check which activity and extras each tap
 * starts. They also check the page button colours, the empty prompt, and paging by ten with a
 * pull-up.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.activity.StudyLists.rows;
import static com.example.sjq_zyzfwa.activity.StudyLists.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.mypersonalcollect.MainMyPersonalCollectActivity;
import com.example.sjq_zyzfwa.kepuactivity.ChartImgActivity;
import com.example.sjq_zyzfwa.kepuactivity.EncyclopediasDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.VideoPlayerActivity;

/** 我的收藏：新闻、公告、培训（百科、挂图、视频）三页 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollectTest {

	@Before
	public void setUp() {
		Screens.server();
		// as on a phone (API 14+), where MyNewsCollectFragment's own network check reads it
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setBackgroundDataSetting(true);
		// The account logged in here owns every collection made by collect() and by the first
		// three tests.
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	/** Opens a news item or notice as its list does and collects it there. */
	private static void collect(Class<? extends Activity> cls, String id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id).putExtra("title", title)
				.putExtra("imageUrl", "");
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		// The collect button is pressed only once the date field has text, which shows that the
		// item's details have loaded.
		await(() -> !text(a, R.id.date).isEmpty());
		Screens.click(a.getWindow().getDecorView(), R.id.collect);
		// Waiting for the button to read 已收藏 keeps the list screen from starting before the
		// collection has completed.
		await(() -> "已收藏".equals(text(a, R.id.collect)));
	}

	private static int color(Activity a, int id) {
		// The current text colour is what marks a page button as selected, so the tests compare
		// colours.
		return ((Button) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void aNewsItemCollectedOnItsScreenIsListedAndOpensIt() {
		collect(NewsDetailsActivity.class, "102", "冬季送温暖活动圆满结束");
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		// The news page is selected on start, so its button is already the green rgb(88, 187, 0)
		// without a click.
		assertEquals(Color.rgb(88, 187, 0), color(mine, R.id.bt_newscollect));
		await(() -> rows(mine, R.id.lv_mynewscollect).equals(Collections.singletonList("冬季送温暖活动圆满结束")));

		tap(mine, R.id.lv_mynewscollect, 0);
		NewsDetailsActivity news = Screens.next(mine, NewsDetailsActivity.class);
		// The tapped row passes the item id under "id", and the reopened detail screen shows the
		// item as already collected.
		assertEquals("102", news.getIntent().getStringExtra("id"));
		await(() -> "已收藏".equals(text(news, R.id.collect)));
	}

	@Test
	public void aNoticeCollectedOnItsScreenIsListedAndOpensIt() {
		collect(AnnouncementDetailsActivity.class, "301", "东城区：关于开展冬季志愿服务的通知");
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		Screens.click(mine.getWindow().getDecorView(), R.id.bt_noticecollect);
		assertEquals(Color.rgb(88, 187, 0), color(mine, R.id.bt_noticecollect));
		// Switching pages paints the chosen button green and returns the news button to the butt1
		// colour.
		assertEquals(mine.getResources().getColor(R.color.butt1), color(mine, R.id.bt_newscollect));
		await(() -> rows(mine, R.id.lv_mynoticecollect).equals(Collections.singletonList("东城区：关于开展冬季志愿服务的通知")));

		tap(mine, R.id.lv_mynoticecollect, 0);
		AnnouncementDetailsActivity notice = Screens.next(mine, AnnouncementDetailsActivity.class);
		assertEquals("301", notice.getIntent().getStringExtra("id"));
		await(() -> "已收藏".equals(text(notice, R.id.collect)));
	}

	@Test
	public void popularScienceCollectionsOpenTheArticleChartOrVideo() {
		StudyTest.collectArticle("a1", "科学洗手的六个步骤");
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		Screens.click(mine.getWindow().getDecorView(), R.id.bt_traincollect);
		// the new one first, then zhangsan's collections in the data file
		await(() -> rows(mine, R.id.lv_mytrainactivity).size() == 4);
		assertEquals(Arrays.asList("科学洗手的六个步骤", "神奇的海洋生物", "合理用药挂图", "老年人如何合理膳食"),
				rows(mine, R.id.lv_mytrainactivity));

		// A training row opens according to its kind. An article starts
		// EncyclopediasDetailsActivity with its id under "ID", a video starts VideoPlayerActivity
		// with VideoUrl, and a chart starts ChartImgActivity with a Data list.
		tap(mine, R.id.lv_mytrainactivity, 0);
		EncyclopediasDetailsActivity article = Screens.next(mine, EncyclopediasDetailsActivity.class);
		assertEquals("a1", article.getIntent().getStringExtra("ID"));
		await(() -> "已收藏".equals(text(article, R.id.tv_encylopediascollection)));

		tap(mine, R.id.lv_mytrainactivity, 1);
		// getNextStartedActivity removes the intent it returns, so the chart check below sees only
		// the intent from its own tap.
		Intent video = shadowOf(mine).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://api.service-portal.example:8000/files/kepu_v2.mp4", video.getStringExtra("VideoUrl"));

		tap(mine, R.id.lv_mytrainactivity, 2);
		Intent chart = shadowOf(mine).getNextStartedActivity();
		assertEquals(ChartImgActivity.class.getName(), chart.getComponent().getClassName());
		// Data is a serializable list of maps, and its first map carries the tapped chart's Id and
		// Title.
		List<Map<String, Object>> data = (List<Map<String, Object>>) chart.getSerializableExtra("Data");
		assertEquals("c2", data.get(0).get("Id"));
		assertEquals("合理用药挂图", data.get(0).get("Title"));
	}

	@Test
	public void withNothingCollectedThePromptShows() {
		// This second login replaces setUp's account with one that the test expects to have no
		// news collections.
		LoginActivity login = Screens.login("wangwu", "abc123", false);
		await(login::isFinishing);
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		// The prompt is looked up inside the news list's parent, so it is that page's own prompt
		// and not one from another page.
		View news = (View) mine.findViewById(R.id.lv_mynewscollect).getParent();
		await(() -> news.findViewById(R.id.prompt).isShown());
		assertTrue(rows(mine, R.id.lv_mynewscollect).isEmpty());
		// With no rows, the prompt shows while tv_nodatatext stays GONE.
		assertEquals(View.GONE, news.findViewById(R.id.tv_nodatatext).getVisibility());
	}

	/** Collects as the reading screens do: POST AddCollect {UserId, ObjectId, ObjectType}. */
	private static void addCollect(String userId, String objectId, String objectType) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST with the form-encoded fields as its
		// body. Any response code other than 200 fails the test.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://api.service-portal.example:8000/api/Collect/AddCollect").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("UserId=" + userId + "&ObjectId=" + objectId + "&ObjectType=" + objectType)
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void collectionsComeTenAPageAndAPullUpAddsTheNext() throws Exception {
		// The ids 101 to 111 make eleven items, one more than a page of ten, so the pull-up below
		// must add exactly one row.
		for (int id = 101; id <= 111; id++) {
			addCollect("1", String.valueOf(id), "1");
		}
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		await(() -> rows(mine, R.id.lv_mynewscollect).size() == 10);
		StudyLists.pull(mine, R.id.lv_mynewscollect, true);
		await(() -> rows(mine, R.id.lv_mynewscollect).size() == 11);
		// newest first: the first one collected is on the second page
		assertEquals("社区志愿服务站正式启用", rows(mine, R.id.lv_mynewscollect).get(10));
	}

	@Test
	public void noticeCollectionsComeTenAPageAndAPullUpAddsTheNext() throws Exception {
		// The same eleven-item paging is repeated with ObjectType "2" and ids 301 to 311, which
		// the notices page lists. The news test uses "1".
		for (int id = 301; id <= 311; id++) {
			addCollect("1", String.valueOf(id), "2");
		}
		MainMyPersonalCollectActivity mine = Screens.start(MainMyPersonalCollectActivity.class);
		Screens.click(mine.getWindow().getDecorView(), R.id.bt_noticecollect);
		await(() -> rows(mine, R.id.lv_mynoticecollect).size() == 10);
		StudyLists.pull(mine, R.id.lv_mynoticecollect, true);
		// the list shows the next page, not only its adapter
		ListView shown = StudyLists.list(mine.getWindow().getDecorView(), R.id.lv_mynoticecollect);
		// The count is taken from the ListView itself, minus its header and footer views, so 11
		// means all eleven rows are shown.
		await(() -> shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() == 11);
		assertEquals("东城区：关于开展冬季志愿服务的通知", rows(mine, R.id.lv_mynoticecollect).get(10));
	}
}
