/*
 * Robolectric tests of two read-only lists that depend on the logged-in user: zhangsan's duty
 * schedule and lisi's meetings, both served by the stub server. Each test logs in first and waits
 * for that login screen to finish. It then waits until the list holds the expected number of rows
 * before reading texts and backgrounds. The text helper is package-visible and is also used by the
 * service-record and work-hours tests.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** My duty schedule (a volunteer, user type 1) and my meetings (an expert, user type 2). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndMeetingTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	/**
	 * Waiting for the login screen to finish makes sure the user is set before the list screen
	 * asks the server for that user's data.
	 */
	private static void login(String account, String pwd) {
		LoginActivity login = Screens.login(account, pwd, false);
		await(login::isFinishing);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row, int id) {
		// Returns the resource id the row view's background drawable was created from, so the test
		// can compare it with R.drawable ids.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void dutyScheduleMarksEachShift() {
		login("zhangsan", "123456");
		MySchedulingActivity schedule = Screens.start(MySchedulingActivity.class);
		ListView list = ((PullToRefreshListView) schedule.findViewById(R.id.listview)).getRefreshableView();
		// Rows arrive asynchronously, so the count is awaited first, and the loading panel is then
		// expected to be hidden.
		await(() -> rows(list) == 3);
		assertEquals(View.GONE, schedule.findViewById(R.id.ll_loading).getVisibility());

		View first = row(list, 0);
		assertEquals("和平里社区巡逻", text(first, R.id.title));
		assertEquals("2026-12-20", text(first, R.id.time));
		assertEquals("王队长", text(first, R.id.head));
		assertEquals("08:00-12:00", text(first, R.id.tv_scheduling1));
		// FlightType 1, 2 and 3 mark the first, the whole-day and the second shift
		int[] marked = { R.id.ib_scheduling1, R.id.studentbutton, R.id.ib_scheduling2 };
		// Each of the three rows must mark only its own shift: row 0 marks ib_scheduling1, row 1
		// studentbutton and row 2 ib_scheduling2. All other cells in the same row must not use
		// scheduling_yes.
		for (int i = 0; i < 3; i++) {
			View shift = row(list, i);
			for (int j = 0; j < 3; j++) {
				if (i == j) {
					assertEquals(R.drawable.scheduling_yes, background(shift, marked[j]));
				} else {
					assertNotEquals(R.drawable.scheduling_yes, background(shift, marked[j]));
				}
			}
		}
	}

	@Test
	public void meetingsOfTheLoggedInExpert() {
		login("lisi", "654321");
		MyMeetingActivity meetings = Screens.start(MyMeetingActivity.class);
		ListView list = ((PullToRefreshListView) meetings.findViewById(R.id.listview)).getRefreshableView();
		// lisi has two meetings in the stub data, and the progress view is expected to be hidden
		// once they are shown.
		await(() -> rows(list) == 2);
		assertEquals(View.GONE, meetings.findViewById(R.id.progressDialog).getVisibility());
		View first = row(list, 0);
		assertEquals("社区心理健康讲座", text(first, R.id.title));
		assertEquals("2026-12-22", text(first, R.id.time));
		assertEquals("西城区文化馆二楼", text(first, R.id.address));
		assertEquals("孙老师", text(first, R.id.head));
		assertEquals("13700000021", text(first, R.id.phone));
		assertEquals("志愿服务经验交流会", text(row(list, 1), R.id.title));
	}
}
