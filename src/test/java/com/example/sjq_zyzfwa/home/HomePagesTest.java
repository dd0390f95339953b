/*
 * Tests the home tab, NaviActivity, with no user logged in at the start. Each test opens it
 * through home(), which waits for the news list on page 0; tearDown then stops it through the same
 * controller. page() finds a page's list through the fragment tag that the pager adapter gives
 * each position, so other home tests use it too. The tests cover tab buttons and swipes between
 * the three pages, Back, the news list's paging and end footer, the carousel, search, and a saved
 * login restored at start.
 */
package com.example.sjq_zyzfwa.home;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.LoginActivity;
import com.example.sjq_zyzfwa.activity.NewsDetailsActivity;
import com.example.sjq_zyzfwa.activity.SearchActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.fragment.NaviActivity;
import com.example.sjq_zyzfwa.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The home tab (NaviActivity): its three pages, Back, the news page, the carousel, search and the saved login. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

	/**
	 * Every test here calls home(), so this is set by the time tearDown runs.
	 */
	private ActivityController<NaviActivity> home;

	@Before
	public void setUp() {
		Screens.server();
		// Tests start logged out, except the last one, which logs in itself.
		Constants.LOGIN_SUCCESSFUL = false;
	}

	/** Stops the home tab: its news page's carousel timer ends with it. */
	@After
	public void tearDown() {
		home.pause().stop();
	}

	/** Opens the home tab and waits for its news list. */
	private NaviActivity home() {
		home = Robolectric.buildActivity(NaviActivity.class).setup();
		NaviActivity navi = home.get();
		// Page 0 is the news page, and its first rows mark the tab as ready.
		await(() -> HomeScreens.count(page(navi, 0)) > 0);
		return navi;
	}

	/** The list of page n (0 news, 1 activities, 2 organisation), once the pager has made it. */
	static View page(NaviActivity navi, int n) {
		ViewPager pager = (ViewPager) navi.findViewById(R.id.id_viewpager);
		// A FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>". The
		// result is null until that fragment and its view exist.
		Fragment f = navi.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + n);
		return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listview);
	}

	private static int colour(NaviActivity navi, int id) {
		// The tab buttons mark the current page by text colour.
		return ((Button) navi.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void threePagesByTabButtonAndBySwipe() {
		NaviActivity navi = home();
		ViewPager pager = (ViewPager) navi.findViewById(R.id.id_viewpager);
		int on = navi.getResources().getColor(R.color.butt), off = navi.getResources().getColor(R.color.butt1);
		assertEquals(on, colour(navi, R.id.id_iv_left));

		click(navi.getWindow().getDecorView(), R.id.id_iv_right);
		// Drawing frames finishes the pager's scroll before its current item is read.
		HomeScreens.frames(pager);
		assertEquals(2, pager.getCurrentItem());
		// The flag is true on page 2 and turns false again on page 1.
		assertTrue(Constants.WHETHERDYNAMICPAGES);
		assertEquals(on, colour(navi, R.id.id_iv_right));
		assertEquals(off, colour(navi, R.id.id_iv_left));
		assertEquals(View.VISIBLE, navi.findViewById(R.id.id_iv_rightimage).getVisibility());

		// The fractions are of the pager's width: 0.9 to 0.1 moves the finger right to left.
		swipe(pager, 0.9f, 0.1f);
		// right to left from the last page stays; left to right goes back one page
		assertEquals(2, pager.getCurrentItem());
		swipe(pager, 0.1f, 0.9f);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(Constants.WHETHERDYNAMICPAGES);
		assertEquals(on, colour(navi, R.id.id_iv_middle));
		assertEquals(View.INVISIBLE, navi.findViewById(R.id.id_iv_rightimage).getVisibility());
		await(() -> HomeScreens.count(page(navi, 1)) == 10);
	}

	private static void swipe(ViewPager pager, float from, float to) {
		// Halfway down, with x scaled by width. For example, width 480 from 0.9 to 0.1 drags from
		// 432 to 48.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		HomeScreens.drag(pager, w * from, y, w * to, y);
	}

	@Test
	public void backAsksBeforeLeaving() {
		Screens.backAsks(home());
	}

	@Test
	public void newsListReloadsAndPagesOnWithAFooterAtTheEnd() {
		NaviActivity navi = home();
		View list = page(navi, 0);
		assertEquals(10, HomeScreens.count(list));
		assertEquals("社区志愿服务站正式启用 | 日期：2026-12-17 | 市志愿者协会", HomeScreens.of(list).get(0));

		HomeScreens.pullUp(list);
		// The first pull up adds a full page of 10, and the footer stays hidden.
		await(() -> HomeScreens.count(list) == 20);
		View footer = navi.findViewById(R.id.listfooter);
		assertEquals(View.GONE, footer.getVisibility());
		HomeScreens.pullUp(list);
		// The next pull up adds only 2 rows, to 22. After that short page the footer shows.
		await(() -> HomeScreens.count(list) == 22);
		assertEquals("消防安全宣传周活动 | 日期：2026-12-13 | 市志愿者协会", HomeScreens.of(list).get(21));
		await(() -> footer.getVisibility() == View.VISIBLE);

		HomeScreens.pullDown(list);
		await(() -> HomeScreens.count(list) == 10);
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		int row = lv.getHeaderViewsCount() + 1;
		// The row's view comes from the adapter, with its position counted past the headers, so it
		// is row 1 of the reloaded list.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		NewsDetailsActivity details = Screens.next(navi, NewsDetailsActivity.class);
		assertEquals("冬季送温暖活动圆满结束", Screens.text(details, R.id.title));
	}

	@Test
	public void carouselShowsTheFirstFourNewsAndOpensOne() {
		NaviActivity navi = home();
		ViewPager carousel = (ViewPager) navi.findViewById(R.id.guidePages);
		// The carousel's pages carry ids from 0. Page 0 having a tag means its item is loaded.
		await(() -> carousel.findViewById(0) != null && carousel.findViewById(0).getTag() != null);
		assertEquals(4, carousel.getAdapter().getCount());
		assertEquals(View.GONE, navi.findViewById(R.id.progressBar).getVisibility());
		// the timer turns the pages every 3 s
		await(() -> carousel.getCurrentItem() == 1);

		carousel.findViewById(1).performClick();
		NewsDetailsActivity details = Screens.next(navi, NewsDetailsActivity.class);
		await(() -> !Screens.text(details, R.id.date).isEmpty());
		assertEquals("冬季送温暖活动圆满结束", Screens.text(details, R.id.title));
	}

	@Test
	public void searchFindsNewsOrSaysThereIsNone() {
		NaviActivity navi = home();
		ListView lv = ((PullToRefreshListView) page(navi, 0)).getRefreshableView();
		View bar = lv.findViewById(R.id.search);
		assertEquals(View.GONE, bar.getVisibility());
		// a touch on a row while the list rests at the top shows the search bar
		HomeScreens.drag(lv, 10, lv.getHeight() * 0.8f, 10, lv.getHeight() * 0.8f);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		SearchActivity search = Screens.next(navi, SearchActivity.class);

		click(search.getWindow().getDecorView(), R.id.searchContxt);
		// Searching with nothing typed gives only a toast.
		assertEquals("请输入要搜索的内容", toast());

		Screens.type(search, R.id.textInput, "社区");
		click(search.getWindow().getDecorView(), R.id.searchContxt);
		View results = search.findViewById(R.id.listview);
		// The keyword matches 4 news titles. Rows show title and date.
		await(() -> HomeScreens.count(results) == 4);
		assertEquals("社区志愿服务站正式启用 | 2026-12-17", HomeScreens.of(results).get(0));

		((ListView) results).performItemClick(null, 0, 0);
		assertEquals("社区志愿服务站正式启用",
				Screens.next(search, NewsDetailsActivity.class).getIntent().getStringExtra("title"));

		// a keyword that no title holds (spaces and all) gives the prompt instead of the last results
		Screens.type(search, R.id.textInput, "志愿 服务");
		click(search.getWindow().getDecorView(), R.id.searchContxt);
		await(() -> search.findViewById(R.id.prompt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void aRememberedLoginIsRestoredOnTheNextStart() {
		LoginActivity login = Screens.login("zhangsan", "123456", true);
		await(login::isFinishing);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// a new start of the app: nobody in memory, the saved row on disk
		app.setId(null);
		app.setRoletype(null);
		Constants.LOGIN_SUCCESSFUL = false;

		home();
		// Opening the home tab restores the user's id, name, role and login flag from the saved
		// row.
		assertEquals("1", app.getId());
		assertEquals("张三", app.getUserName());
		assertEquals("1", app.getRoletype());
		assertTrue(Constants.LOGIN_SUCCESSFUL);
	}
}
