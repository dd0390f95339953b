/*
 * Tests the details screens of a news item and of a notice, which is an
 * AnnouncementDetailsActivity. Each screen is opened through open(), which passes id, title and an
 * empty imageUrl, then waits until the date has loaded. Praise and collect state are checked by
 * opening the same id again. Comments are sent from the details screen and read on
 * CommentDetailsActivity. The font popup changes static font and brightness settings that carry
 * across screens, so tearDown puts those back, while setUp clears the praise flag the notice
 * screen sets.
 */
package com.example.sjq_zyzfwa.home;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.AnnouncementDetailsActivity;
import com.example.sjq_zyzfwa.activity.CommentDetailsActivity;
import com.example.sjq_zyzfwa.activity.NewsDetailsActivity;
import com.example.sjq_zyzfwa.utils.Constants;

/** Reading a news item or a notice: praise, collect, comment, font size and brightness. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {

	@Before
	public void setUp() {
		Screens.server();
		// Only a notice's praise sets this flag, so it starts false in each test.
		Constants.WHETHERPOINTPRAISE = false;
	}

	@After
	public void tearDown() {
		// The font test sets these to 4 and 51, and they would otherwise stay that way for the
		// tests after it.
		Constants.FONTSIZE = 2;
		Constants.THEPROGRESSOF = 75;
	}

	/** Opens a details screen as the lists do: with id, title and imageUrl. */
	static <T extends NewsDetailsActivity> T open(Class<T> cls, String id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id).putExtra("title", title)
				.putExtra("imageUrl", "");
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// The date is filled in by the load, so an empty date means the screen is not ready.
		await(() -> !text(a, R.id.date).isEmpty());
		return a;
	}

	@Test
	public void newsIsShownPraisedAndCollected() {
		ActivityDetailsTest.logIn();
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "101", "社区志愿服务站正式启用");
		assertEquals("日期：2026-12-17", text(news, R.id.date));
		assertEquals("来源：志愿服务网", text(news, R.id.source));
		assertTrue(text(news, R.id.content).contains("广大志愿者积极参与"));

		click(news.getWindow().getDecorView(), R.id.praise);
		await(() -> "成功".equals(toast()));
		// a news item's praise is not added to a notice row of the organisation page
		assertFalse(Constants.WHETHERPOINTPRAISE);
		click(news.getWindow().getDecorView(), R.id.collect);
		await(() -> "收藏成功".equals(toast()));
		assertEquals("已收藏", text(news, R.id.collect));

		NewsDetailsActivity again = open(NewsDetailsActivity.class, "101", "社区志愿服务站正式启用");
		assertEquals("已点赞", text(again, R.id.praise));
		assertEquals("已收藏", text(again, R.id.collect));
		// Once collected, the button is also disabled.
		assertFalse(again.findViewById(R.id.collect).isEnabled());
	}

	@Test
	public void commentsAreSentAndThenListedPageByPage() {
		ActivityDetailsTest.logIn();
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "102", "冬季送温暖活动圆满结束");
		// 11 comments is one more than a page of 10, so the second page holds exactly one.
		for (int i = 1; i <= 11; i++) {
			Screens.type(news, R.id.comment_input, "第" + i + "条：活动办得真好");
			click(news.getWindow().getDecorView(), R.id.send_comment);
			// The input clears after each send. Waiting for that keeps the sends one after
			// another.
			await(() -> text(news, R.id.comment_input).isEmpty());
		}
		assertEquals("评论成功", toast());

		click(news.getWindow().getDecorView(), R.id.comments);
		CommentDetailsActivity comments = Screens.next(news, CommentDetailsActivity.class);
		View list = comments.findViewById(R.id.listview);
		await(() -> HomeScreens.count(list) == 10);
		// Newest comes first: row 0 is the 11th comment, and after the pull up, row 10 is the 1st.
		assertTrue(HomeScreens.of(list).get(0).startsWith("张三 | 第11条：活动办得真好 | "));
		// the next page is added to the shown list
		HomeScreens.pullUp(list);
		await(() -> HomeScreens.count(list) == 11);
		assertTrue(HomeScreens.of(list).get(10).startsWith("张三 | 第1条：活动办得真好 | "));
	}

	@Test
	public void aCommentSentAfterTheListOpenedEmptyShowsOnPullUp() {
		ActivityDetailsTest.logIn();
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "103", "志愿者技能培训班开班");
		click(news.getWindow().getDecorView(), R.id.comments);
		CommentDetailsActivity comments = Screens.next(news, CommentDetailsActivity.class);
		// The list opened with nothing to show, so its empty view is visible.
		await(() -> comments.findViewById(R.id.no_comments).getVisibility() == View.VISIBLE);
		Screens.type(news, R.id.comment_input, "第一条评论");
		click(news.getWindow().getDecorView(), R.id.send_comment);
		await(() -> text(news, R.id.comment_input).isEmpty());

		View list = comments.findViewById(R.id.listview);
		// The comment was sent after the list loaded, and only a pull up fetches it.
		HomeScreens.pullUp(list);
		await(() -> HomeScreens.count(list) == 1);
		assertTrue(HomeScreens.of(list).get(0).startsWith("张三 | 第一条评论 | "));
	}

	@Test
	public void fontWindowSetsTheTextSizeAndBrightness() {
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "101", "社区志愿服务站正式启用");
		click(news.getWindow().getDecorView(), R.id.font);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.jumbo).performClick();
		// The largest size sets FONTSIZE to 4 and the content text to 30 sp.
		assertEquals(4, Constants.FONTSIZE);
		assertEquals(30f, sp((TextView) news.findViewById(R.id.content)), 0.01f);
		((SeekBar) window.getContentView().findViewById(R.id.light_seekBar)).setProgress(51);
		assertEquals(51, Constants.THEPROGRESSOF);
		// The slider value is stored in THEPROGRESSOF, and the window's brightness becomes 0.2.
		assertEquals(0.2f, news.getWindow().getAttributes().screenBrightness, 0.01f);

		click(news.getWindow().getDecorView(), R.id.comments);
		CommentDetailsActivity comments = Screens.next(news, CommentDetailsActivity.class);
		// The size chosen on the details screen also applies to the next screen opened from it.
		assertEquals(30f, sp((TextView) comments.findViewById(R.id.title)), 0.01f);
	}

	private static float sp(TextView v) {
		// Converts pixels to sp. For example, 60 px at a scaledDensity of 2 gives 30 sp.
		return v.getTextSize() / v.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void loggedOutPraiseCollectAndCommentAskForLogin() {
		NewsDetailsActivity news = open(NewsDetailsActivity.class, "101", "社区志愿服务站正式启用");
		// Logged out, each of the three buttons shows the login prompt, which is closed before the
		// next click.
		for (int id : new int[] { R.id.praise, R.id.collect, R.id.send_comment }) {
			click(news.getWindow().getDecorView(), id);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// The labels are unchanged, so neither praise nor collect was taken.
		assertEquals("点赞", text(news, R.id.praise));
		assertEquals("收藏", text(news, R.id.collect));
	}

	@Test
	public void noticeIsShownAndItsPraiseIsMarkedForTheList() {
		ActivityDetailsTest.logIn();
		AnnouncementDetailsActivity notice = open(AnnouncementDetailsActivity.class, "301", "东城区：关于开展冬季志愿服务的通知");
		// The notice screen uses the same layout as a news item but has its own page title.
		assertEquals("公告详情", text(notice, R.id.page_title));
		assertEquals("来源：东城区志愿服务队", text(notice, R.id.source));
		click(notice.getWindow().getDecorView(), R.id.praise);
		await(() -> "成功".equals(toast()));
		assertTrue(Constants.WHETHERPOINTPRAISE);
		click(notice.getWindow().getDecorView(), R.id.collect);
		await(() -> "收藏成功".equals(toast()));

		AnnouncementDetailsActivity again = open(AnnouncementDetailsActivity.class, "301", "东城区：关于开展冬季志愿服务的通知");
		assertEquals("已点赞", text(again, R.id.praise));
		assertEquals("已收藏", text(again, R.id.collect));
	}
}
