/*
 * Robolectric tests of zhangsan's service records, where each row is one service type, and of the
 * details screen for one type. setUp logs in, opens the records screen and waits for its first
 * page of ten rows, so each test starts from the same list. Pulling up loads the next page and
 * pulling down reloads the first. The details screen pages its history in the same way and holds a
 * ViewPager whose two buttons switch between the history page and the time page.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.activity.ScheduleAndMeetingTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** My completed service records, one row per service type, and one type's history. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordTest {
	/**
	 * setUp assigns the screen, its pull-to-refresh wrapper and the inner ListView for the tests
	 * to share.
	 */
	private ServiceRecordActivity records;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
		records = Screens.start(ServiceRecordActivity.class);
		pull = (PullToRefreshListView) records.findViewById(R.id.listview);
		list = pull.getRefreshableView();
		// Ten rows is the first page, and both tests build on it being loaded.
		await(() -> rows(list) == 10);
	}

	@Test
	public void recordsPageUpwardAndReloadDownward() {
		assertEquals("助老服务", text(row(list, 0), R.id.tv_servename));
		assertEquals("2026-12-15", text(row(list, 0), R.id.tv_senddate));
		assertEquals("心理咨询", text(row(list, 1), R.id.tv_servename));
		// Pulling up appends the next page; it holds one record here, so the count goes from 10 to
		// 11 and the new row is at index 10.
		Screens.pull(pull, true);
		await(() -> rows(list) == 11);
		assertEquals("应急救援", text(row(list, 10), R.id.tv_servename));
		assertEquals("2026-11-10", text(row(list, 10), R.id.tv_senddate));
		// Pulling down replaces the list with the first page again, so the count returns to 10 and
		// the first row is unchanged.
		Screens.pull(pull, false);
		await(() -> rows(list) == 10);
		assertEquals("助老服务", text(row(list, 0), R.id.tv_servename));
	}

	@Test
	public void oneTypesHistoryOnBothPages() {
		// Tapping row 0 opens the details for that row's service type, which is 助老服务 here.
		Screens.tap(list, 0);
		ServiceDetailsActivity details = Screens.next(records, ServiceDetailsActivity.class);
		PullToRefreshListView historyPull = (PullToRefreshListView) details.findViewById(R.id.lv_service);
		ListView history = historyPull.getRefreshableView();
		await(() -> rows(history) == 10);
		// The text calls with a View argument resolve to ScheduleAndMeetingTest.text, and those
		// with an activity argument resolve to the Screens version.
		View latest = row(history, 0);
		assertEquals("12-15~08:30", text(latest, R.id.textView100));
		assertEquals("12-15~10:45", text(latest, R.id.textView200));
		assertEquals("张三", text(latest, R.id.textView300));
		Screens.pull(historyPull, true);
		await(() -> rows(history) == 11);
		assertEquals("12-05~10:45", text(row(history, 10), R.id.textView200));

		ViewPager pager = (ViewPager) details.findViewById(R.id.id_viewpagerbymyworkhours);
		// bt_time moves the pager to page 1 at once, but tv_time only exists after that page is
		// built, so it is awaited before its text is read.
		click(details.getWindow().getDecorView(), R.id.bt_time);
		assertEquals(1, pager.getCurrentItem());
		await(() -> details.findViewById(R.id.tv_time) != null);
		assertEquals("09:30/12:00", text(details, R.id.tv_time));
		click(details.getWindow().getDecorView(), R.id.bt_service);
		assertEquals(0, pager.getCurrentItem());
	}
}
