/*
 * Tests the home tab's organisation page, page 2 of NaviActivity, which lists notices by region.
 * setUp marks the user as logged in, clears the saved region and the notice praise flag. notices()
 * opens the page and waits for its rows. pickRegion waits for the region popup and taps a row, and
 * the same popup serves the district members screen. The controller kept in home lets a test stop
 * and restart the tab around a notice's details, so the row's praise count on return can be
 * checked.
 */
package com.example.sjq_zyzfwa.home;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.AnnouncementDetailsActivity;
import com.example.sjq_zyzfwa.activity.CompassionDonationActivity;
import com.example.sjq_zyzfwa.activity.SelectAddressActivity;
import com.example.sjq_zyzfwa.fragment.NaviActivity;
import com.example.sjq_zyzfwa.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The organisation page of the home tab: notices by region, a notice's praise, district members, donation. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {
	/**
	 * Set by notices(); every test here calls notices() before using it.
	 */
	private ActivityController<NaviActivity> home;

	@Before
	public void setUp() {
		Screens.server();
		Constants.LOGIN_SUCCESSFUL = true;
		// With no saved region, the page's region label shows the choose-a-region prompt.
		Constants.SAVEADDRESS = "";
		Constants.WHETHERPOINTPRAISE = false;
	}

	/** Opens the home tab on its organisation page and waits for the notices. */
	private View notices() {
		home = Robolectric.buildActivity(NaviActivity.class).setup();
		NaviActivity navi = home.get();
		click(navi.getWindow().getDecorView(), R.id.id_iv_right);
		HomeScreens.frames(navi.findViewById(R.id.id_viewpager));
		// page returns null until the pager has made page 2's fragment and view.
		await(() -> HomePagesTest.page(navi, 2) != null && HomeScreens.count(HomePagesTest.page(navi, 2)) > 0);
		return HomePagesTest.page(navi, 2);
	}

	/** The region popup once it shows (a tenth of a second after the list comes), and a tap on its row n. */
	private static void pickRegion(int n) {
		await(() -> {
			// Each poll advances the main looper by 100 ms, so the delayed popup gets its turn to
			// show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return popup() != null && popup().isShowing();
		});
		ListView regions = (ListView) popup().getContentView().findViewById(R.id.listview);
		// Row n's view is taken from the popup list's adapter and clicked at position n.
		regions.performItemClick(regions.getAdapter().getView(n, null, regions), n, n);
	}

	private static PopupWindow popup() {
		// The latest popup the app has shown, or null if none has been shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String region(View list) {
		return ((android.widget.TextView) list.findViewById(R.id.address)).getText().toString();
	}

	@Test
	public void noticesOfARegionThenOfAnotherPickedFromThePopup() {
		ActivityDetailsTest.logIn();
		View list = notices();
		assertEquals("请选择地区", region(list));

		list.findViewById(R.id.replace).performClick();
		pickRegion(1);
		// Region 1's first notice starts with its district name once the list has reloaded.
		await(() -> HomeScreens.of(list).get(0).startsWith("东城区："));
		assertEquals("东城区志愿服务队", region(list));
		assertEquals(10, HomeScreens.count(list));
		assertEquals("东城区：关于开展冬季志愿服务的通知 | 2026-12-16 | 0", HomeScreens.of(list).get(0));
		HomeScreens.pullUp(list);
		// Region 1 has 12 notices: 10 on the first page and 2 more after a pull up.
		await(() -> HomeScreens.count(list) == 12);

		list.findViewById(R.id.replace).performClick();
		pickRegion(2);
		// Switching to region 2 replaces the list with its 3 notices rather than adding to it.
		await(() -> HomeScreens.count(list) == 3);
		assertEquals("西城区志愿服务队", region(list));
		assertTrue(HomeScreens.of(list).stream().allMatch(row -> row.startsWith("西城区：")));
	}

	@Test
	public void aNoticesPraiseRaisesItsRowOnReturnOnce() {
		ActivityDetailsTest.logIn();
		View list = notices();
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// The first row's position is the headers count.
		int position = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
		AnnouncementDetailsActivity notice = Screens.next(home.get(), AnnouncementDetailsActivity.class);
		await(() -> !text(notice, R.id.date).isEmpty());
		// Stopped as it would be behind the notice, so resuming runs the tab's return path.
		home.pause().stop();
		click(notice.getWindow().getDecorView(), R.id.praise);
		await(() -> "成功".equals(toast()));
		notice.finish();
		home.restart().resume();
		// Row 0's last field is its praise count, which reads 1 after the return.
		await(() -> HomeScreens.of(list).get(0).endsWith(" | 1"));

		home.pause().stop();
		home.restart().resume();
		Screens.await(() -> true);
		// After a second return with no new praise, the count is still 1, so the praise was added
		// only once.
		assertTrue(HomeScreens.of(list).get(0).endsWith(" | 1"));
	}

	@Test
	public void loggedOutTheRegionSwitchAsksForLogin() {
		View list = notices();
		list.findViewById(R.id.replace).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Logged out, the switch shows the login prompt and no region popup has been shown.
		assertEquals(null, popup());
	}

	@Test
	public void districtMembersByTabAfterPickingTheRegion() {
		ActivityDetailsTest.logIn();
		View list = notices();
		list.findViewById(R.id.star_volunteer).performClick();
		SelectAddressActivity members = Screens.next(home.get(), SelectAddressActivity.class);
		ViewPager pages = (ViewPager) members.findViewById(R.id.viewpager);
		// The members screen opens on its middle page, and the title asks for a region.
		assertEquals(1, pages.getCurrentItem());
		assertEquals("请选择地区", text(members, R.id.titlebar));

		click(members.getWindow().getDecorView(), R.id.titlebar);
		pickRegion(1);
		assertEquals("东城区志愿服务队", text(members, R.id.titlebar));
		// Page 1 lists that region's members once they have loaded.
		await(() -> Arrays.asList("杨帆", "黄磊").equals(names(members, 1)));

		click(members.getWindow().getDecorView(), R.id.league_member);
		// Frames let the pager's scroll to the tab's page finish before the current item is read.
		HomeScreens.frames(pages);
		assertEquals(0, pages.getCurrentItem());
		assertEquals(members.getResources().getColor(R.color.white), ((Button) members.findViewById(R.id.league_member)).getCurrentTextColor());
		await(() -> Arrays.asList("刘洋", "陈静").equals(names(members, 0)));

		click(members.getWindow().getDecorView(), R.id.students);
		HomeScreens.frames(pages);
		assertEquals(2, pages.getCurrentItem());
		await(() -> Arrays.asList("周婷", "吴昊").equals(names(members, 2)));
	}

	/** The names on members page n. */
	private static java.util.List<String> names(SelectAddressActivity a, int n) {
		ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
		// The same fragment tag scheme as HomePagesTest.page, here for the members pager.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pages.getId() + ":" + n);
		// null until the page exists; the await comparisons above simply fail until then.
		return f == null || f.getView() == null ? null : HomeScreens.of(f.getView().findViewById(R.id.listview));
	}

	@Test
	public void donationScreenShowsTheOrganisationsAccount() {
		View list = notices();
		list.findViewById(R.id.compassion_donation).performClick();
		Activity donation = Screens.next(home.get(), CompassionDonationActivity.class);
		await(() -> "爱心捐赠".equals(text(donation, R.id.name)));
		assertEquals("中国工商银行北京东城支行", text(donation, R.id.bank));
		assertEquals("北京市志愿者协会", text(donation, R.id.account_name));
		assertEquals("6222 0200 0000 1234 567", text(donation, R.id.bank_account));
		assertEquals("010-12345678", text(donation, R.id.phone));
		// Once the account details are shown, the loading view is gone and the logo is set.
		assertEquals(View.GONE, donation.findViewById(R.id.progressDialog).getVisibility());
		assertNotNull(((ImageView) donation.findViewById(R.id.logo)).getDrawable());
	}
}
