/*
 * Tests the resource list screens the way a user drives them: a first load, pull to refresh and
 * page, category tabs, the search box, the collect and share buttons on each row, and row taps
 * that open the detail screens. After each action the tests wait on the count label, which each
 * list screen sets once a load lands, and then read rows through the inner AbsListView of the
 * pull-to-refresh wrapper. The helpers here are shared with KepuTabTest. On the ListView screens
 * the adapter holds the rows plus two more positions, and the first row is at position 1. The
 * video grid has no such offset and starts at 0.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The resource screens' lists: articles, charts, videos and experts, with tabs, paging, search and collect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KepuListsTest {

	@Before
	public void setUp() {
		// Prepares the server that every screen below loads from.
		Screens.server();
	}

	/** Ends a pull as the list does when the finger is lifted: down refreshes, up loads the next page. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(PullToRefreshBase<?> list, boolean up) throws Exception {
		// PullToRefreshBase keeps its two-way listener in the private field mOnRefreshListener2.
		// Reading that field lets the test fire the same callback a finished pull would, without
		// faking the gesture. The list must have been given an OnRefreshListener2 for this to
		// work.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(list);
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
		// Runs the work that the callback posted to the main thread. A load that finishes later is
		// waited for by the caller through awaitCount.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a server category tab by its text. */
	static void tab(Activity a, String name) {
		// Only the direct children of the tab strip are searched, and the first one whose label
		// matches exactly is clicked.
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tab);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View v = tabs.getChildAt(i);
			if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing label fails the test and names the tab, rather than leaving the test on the
		// wrong list.
		throw new AssertionError("no tab " + name);
	}

	static AbsListView rows(Activity a, int id) {
		// The lists are pull-to-refresh wrappers. getRefreshableView returns the inner AbsListView
		// that holds the adapter and the positions.
		return ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
	}

	static void awaitCount(Activity a, int id, int n) {
		// The label puts two spaces on each side of the number. For example, n = 12 waits for "共
		// 12  条".
		await(() -> ("共  " + n + "  条").equals(text(a, id)));
	}

	static void search(Activity a, int box, int button, String words) {
		Screens.type(a, box, words);
		// Types the words, then taps the search button.
		click(a.getWindow().getDecorView(), button);
	}

	@Test
	public void articlesByCategoryPagedAndSearched() throws Exception {
		EncyclopediasActivity a = Screens.start(EncyclopediasActivity.class);
		// The first page holds 10 articles.
		awaitCount(a, R.id.tv_titlenumbers, 10);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tab);
		assertEquals("健康生活", ((TextView) tabs.getChildAt(0)).getText().toString());
		// A pull up appends the next page, taking the count to 12.
		pull((PullToRefreshBase<?>) a.findViewById(R.id.lv_encyclopedias), true);
		awaitCount(a, R.id.tv_titlenumbers, 12);
		AbsListView lv = rows(a, R.id.lv_encyclopedias);
		// 12 rows plus the two extra positions gives 14.
		assertEquals(12 + 2, lv.getAdapter().getCount());
		// A pull down reloads from the first page, taking the count back to 10.
		pull((PullToRefreshBase<?>) a.findViewById(R.id.lv_encyclopedias), false);
		awaitCount(a, R.id.tv_titlenumbers, 10);

		tab(a, "自然科学");
		// The tab replaces the rows with that category's 5 articles. lv is still the same view, so
		// position 1 is now the category's first article.
		awaitCount(a, R.id.tv_titlenumbers, 5);
		assertEquals("月球为什么总是一面朝向地球", ((EncyclopediasAndChartInfo) lv.getItemAtPosition(1)).getTitle());

		search(a, R.id.et_search, R.id.bt_searchthis, "洗手");
		awaitCount(a, R.id.tv_titlenumbers, 1);
		// The single search hit is at position 1. Tapping it opens the article screen with the ID
		// and Title extras that KepuDetailsTest.article builds by hand.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(EncyclopediasDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("a1", open.getStringExtra("ID"));
		assertEquals("科学洗手的六个步骤", open.getStringExtra("Title"));

		search(a, R.id.et_search, R.id.bt_searchthis, "火星");
		// A search with no hits sets the count to 0.
		awaitCount(a, R.id.tv_titlenumbers, 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void chartsSearchedCollectedSharedAndOpened() throws Exception {
		// Logs in so that collect goes to the server instead of to the login dialog.
		KepuDetailsTest.login("zhangsan", "123456");
		ChartActivity c = Screens.start(ChartActivity.class);
		awaitCount(c, R.id.tv_titlenumbers1, 10);
		tab(c, "安全防护");
		// The tab takes the count from 10 to 6, and the search below takes it to 1.
		awaitCount(c, R.id.tv_titlenumbers1, 6);
		search(c, R.id.et_search1, R.id.bt_searchthis1, "急救");
		awaitCount(c, R.id.tv_titlenumbers1, 1);

		AbsListView lv = rows(c, R.id.lv_chart);
		// Builds a fresh view for position 1, the only hit, so its buttons can be clicked without
		// laying out the list.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("项目类别：健康生活", ((TextView) row.findViewById(R.id.tv_charttypename)).getText().toString());
		row.findViewById(R.id.tv_collection).performClick();
		await(() -> "成功".equals(toast()));
		// After the server's reply, the collect button shows the collected icon. This is checked
		// through the resource id the drawable was made from.
		assertEquals(R.drawable.icon_list_menu_collection,
				shadowOf(row.findViewById(R.id.tv_collection).getBackground()).getCreatedFromResId());
		// the server now lists it as collected for this user
		search(c, R.id.et_search1, R.id.bt_searchthis1, "急救");
		// Repeating the search reloads the rows from the server. The null check keeps the cast
		// from running before the new data lands, and an IsCollection value of "1" marks the chart
		// as collected for this user.
		await(() -> lv.getItemAtPosition(1) != null
				&& "1".equals(((Map<String, Object>) lv.getItemAtPosition(1)).get("IsCollection")));

		row.findViewById(R.id.tv_share).performClick();
		Intent share = shadowOf(c).getNextStartedActivity();
		// The action is ACTION_SEND itself, so the share intent is started without a chooser
		// around it.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("科普志愿者", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, a space, Constants.CHARSHARE, the id c1, and then &isPC=1.
		assertEquals("家庭急救常识 " + Constants.CHARSHARE + "c1&isPC=1", share.getStringExtra(Intent.EXTRA_TEXT));

		lv.performItemClick(null, 1, 1);
		// A row tap opens the image screen straight from the list, and the image is drawn once
		// ll_loading hides.
		ChartImgActivity img = Screens.next(c, ChartImgActivity.class);
		await(() -> img.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertTrue(((android.widget.ImageView) img.findViewById(R.id.iv_img)).getDrawable() != null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void videosSearchedCollectedAndPlayed() throws Exception {
		KepuDetailsTest.login("zhangsan", "123456");
		VideoActivity v = Screens.start(VideoActivity.class);
		awaitCount(v, R.id.tv_titlenumbers2, 10);
		// A pull up takes the count from 10 to 12, and the search takes it to 3.
		pull((PullToRefreshBase<?>) v.findViewById(R.id.gv_video), true);
		awaitCount(v, R.id.tv_titlenumbers2, 12);
		search(v, R.id.et_search2, R.id.bt_searchthis2, "火");
		awaitCount(v, R.id.tv_titlenumbers2, 3);

		AbsListView grid = rows(v, R.id.gv_video);
		// The grid has no extra positions, so the first hit is at position 0.
		assertEquals("火山是怎样喷发的", ((Map<String, Object>) grid.getItemAtPosition(0)).get("Title"));
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.tv_collection).performClick();
		await(() -> "成功".equals(toast()));
		search(v, R.id.et_search2, R.id.bt_searchthis2, "火山");
		awaitCount(v, R.id.tv_titlenumbers2, 1);
		// The video rows mark a collection under the key IsCollect, while the chart rows use
		// IsCollection.
		assertEquals("1", ((Map<String, Object>) grid.getItemAtPosition(0)).get("IsCollect"));
		View collected = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_collection);
		assertEquals(R.drawable.icon_list_menu_collection, shadowOf(collected.getBackground()).getCreatedFromResId());

		grid.performItemClick(null, 0, 0);
		VideoPlayerActivity p = Screens.next(v, VideoPlayerActivity.class);
		assertEquals("火山是怎样喷发的", text(p, R.id.tv_videotitle));
		// The player receives the video file's address in the VideoUrl extra.
		assertEquals("http://api.service-portal.example:8000/files/kepu_v4.mp4", p.getIntent().getStringExtra("VideoUrl"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSearchPulledUpLoadsMoreOfTheSearchOnly() throws Exception {
		VideoActivity v = Screens.start(VideoActivity.class);
		awaitCount(v, R.id.tv_titlenumbers2, 10);
		search(v, R.id.et_search2, R.id.bt_searchthis2, "火");
		awaitCount(v, R.id.tv_titlenumbers2, 3);
		// Pulling up during a search must page the search results. The count stays at 3, and each
		// of the three rows still contains the search word.
		pull((PullToRefreshBase<?>) v.findViewById(R.id.gv_video), true);
		awaitCount(v, R.id.tv_titlenumbers2, 3);
		AbsListView grid = rows(v, R.id.gv_video);
		for (int i = 0; i < 3; i++) {
			assertTrue(((String) ((Map<String, Object>) grid.getItemAtPosition(i)).get("Title")).contains("火"));
		}
	}

	@Test
	public void loggedOutVideoCollectAsksToLogIn() {
		VideoActivity v = Screens.start(VideoActivity.class);
		awaitCount(v, R.id.tv_titlenumbers2, 10);
		AbsListView grid = rows(v, R.id.gv_video);
		// When no one is logged in, collect shows a dialog instead of calling the server.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_collection).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void expertsListedAndOneProfileShown() {
		ExpertActivity e = Screens.start(ExpertActivity.class);
		AbsListView lv = (AbsListView) e.findViewById(R.id.lv_expert);
		// No await is needed here, because the adapter already holds its 4 positions right after
		// start.
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("李秀兰", ((TextView) row.findViewById(R.id.tv_expertname)).getText().toString());
		row.findViewById(R.id.tv_share).performClick();
		// Share on an expert row only shows a toast, and collect shows a dialog.
		assertEquals("该功能尚在开发中...", toast());
		row.findViewById(R.id.tv_collection).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Opens the expert screen for the tapped row. The picture resource checked at the end
		// matches the sex shown.
		lv.performItemClick(row, 1, 1);
		ExpertDetailsActivity d = Screens.next(e, ExpertDetailsActivity.class);
		assertEquals("李秀兰", text(d, R.id.tv_name));
		assertEquals("女", text(d, R.id.tv_sex));
		assertEquals("研究居民膳食结构与慢性病的关系，编写多部家庭营养科普读物。", text(d, R.id.tv_content));
		assertEquals("不详", text(d, R.id.tv_education));
		assertEquals(R.drawable.kepu_expert_woman,
				shadowOf(d.findViewById(R.id.iv_expertimg).getBackground()).getCreatedFromResId());
	}
}
