/*
 * Tests the list of volunteer activities a user signed up for. open() logs in and waits for the
 * login to finish before starting MyVolunteerActivity. Of the accounts used, wangwu has eleven
 * entries spread over two pages. zhangsan has none until he signs up for project 203 through
 * MyOrganizationTest.project, after which the list shows that one activity. The last test checks
 * that being logged out or offline ends in a toast and an empty list.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static com.example.sjq_zyzfwa.activity.ScheduleAndMeetingTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** My volunteer activities: the activities the user signed up for, newest sign-up first. */
@RunWith(RobolectricTestRunner.class)
public class MyVolunteerActivityTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	/**
	 * The login has to finish first, because a screen started while logged out only shows a toast
	 * and loads nothing.
	 */
	private static MyVolunteerActivity open(String account, String pwd) {
		LoginActivity login = Screens.login(account, pwd, false);
		await(login::isFinishing);
		return Screens.start(MyVolunteerActivity.class);
	}

	@Test
	public void activitiesArePagedAndARowOpensItsDetails() {
		MyVolunteerActivity mine = open("wangwu", "abc123");
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_myvolunteerActivity);
		ListView list = pull.getRefreshableView();
		// The first page holds 10 rows, with row 0 being the newest sign-up. One pull up adds the
		// eleventh row, the last one.
		await(() -> rows(list) == 10);
		View latest = row(list, 0);
		assertEquals("关爱留守儿童", text(latest, R.id.tv_title));
		assertEquals("2026-12-22-2026-12-23", text(latest, R.id.tv_time));
		assertEquals("8", text(latest, R.id.tv_number));
		Screens.pull(pull, true);
		await(() -> rows(list) == 11);
		assertEquals("社区义诊协助", text(row(list, 10), R.id.tv_title));

		// Tapping row 10 opens nothing here, so the started intent is inspected instead. It names
		// ActivityProject and carries the row's id (205) and title as extras.
		Screens.tap(list, 10);
		Intent details = shadowOf(mine).getNextStartedActivity();
		assertEquals(ActivityProject.class.getName(), details.getComponent().getClassName());
		assertEquals("205", details.getStringExtra("id"));
		assertEquals("社区义诊协助", details.getStringExtra("title"));
	}

	@Test
	public void aSignUpShowsAmongMyActivities() {
		// zhangsan starts with no sign-ups, so the no-data text is visible and the list has 0
		// rows.
		MyVolunteerActivity none = open("zhangsan", "123456");
		await(() -> none.findViewById(R.id.tv_nodatatext).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(((PullToRefreshListView) none.findViewById(R.id.lv_myvolunteerActivity)).getRefreshableView()));

		// Signing up on the details screen for 203 is what adds the single row. That row shows the
		// project's title and a participant number of 6.
		MeetingDetailsActivity project = MyOrganizationTest.project("203");
		Screens.click(project.getWindow().getDecorView(), R.id.sign_up);
		await(() -> "已报名".equals(Screens.text(project, R.id.sign_up)));

		MyVolunteerActivity mine = Screens.start(MyVolunteerActivity.class);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_myvolunteerActivity)).getRefreshableView();
		await(() -> rows(list) == 1);
		assertEquals("图书馆整理志愿", text(row(list, 0), R.id.tv_title));
		assertEquals("6", text(row(list, 0), R.id.tv_number));
	}

	@Test
	public void nothingIsAskedForWhenLoggedOutOrOffline() {
		// setUp does not log in here, so this screen opens logged out. It shows the login toast
		// and leaves no loading view visible.
		MyVolunteerActivity loggedOut = Screens.start(MyVolunteerActivity.class);
		assertEquals("请先登陆，才能查看内容", Screens.toast());
		assertEquals(View.GONE, loggedOut.findViewById(R.id.ll_loading).getVisibility());

		LoginActivity login = Screens.login("wangwu", "abc123", false);
		await(login::isFinishing);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo makes the device look offline. A screen started after this
		// shows the network toast and no rows, even though a login has already finished.
		shadowOf(net).setActiveNetworkInfo(null);
		MyVolunteerActivity offline = Screens.start(MyVolunteerActivity.class);
		assertEquals("请保持网络畅通...", Screens.toast());
		assertEquals(0, rows(((PullToRefreshListView) offline.findViewById(R.id.lv_myvolunteerActivity))
				.getRefreshableView()));
	}
}
