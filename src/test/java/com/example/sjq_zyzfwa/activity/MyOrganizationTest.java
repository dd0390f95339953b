package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static com.example.sjq_zyzfwa.activity.ScheduleAndMeetingTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** My organisation: its figures, projects (with praise and sign-up), members and appeal statistics. */
@RunWith(RobolectricTestRunner.class)
public class MyOrganizationTest {

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	/** Opens one of the organisation's lists as its row does, with the organisation's code. */
	private static <T extends Activity> T open(Class<T> screen, String permCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("organizationId", permCode);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void membersArePagedByTen() {
		MembersActivity members = open(MembersActivity.class, "110101");
		PullToRefreshListView pull = (PullToRefreshListView) members.findViewById(R.id.lv_members);
		ListView list = pull.getRefreshableView();
		await(() -> rows(list) == 10);
		assertEquals("张三", text(row(list, 0), R.id.tv_name));
		assertEquals("王五", text(row(list, 1), R.id.tv_name));
		Screens.pull(pull, true);
		await(() -> rows(list) == 12);
		assertEquals("陈十", text(row(list, 11), R.id.tv_name));
		Screens.pull(pull, false);
		await(() -> rows(list) == 10);
		assertEquals(View.GONE, members.findViewById(R.id.ll_loading).getVisibility());
	}

	@Test
	public void appealStatisticsListTheMembersOrSayThereAreNone() {
		CountByMyOrganizationActivity count = open(CountByMyOrganizationActivity.class, "110101");
		PullToRefreshListView pull = (PullToRefreshListView) count.findViewById(R.id.lv_members);
		ListView list = pull.getRefreshableView();
		await(() -> rows(list) == 10);
		Screens.pull(pull, true);
		await(() -> rows(list) == 12);
		assertEquals("陈十", text(row(list, 11), R.id.tv_name));
		assertEquals(View.GONE, count.findViewById(R.id.prompt).getVisibility());

		CountByMyOrganizationActivity none = open(CountByMyOrganizationActivity.class, "120101");
		await(() -> none.findViewById(R.id.prompt).getVisibility() == View.VISIBLE);
		assertEquals("暂无相关数据", Screens.text(none, R.id.prompt));
		assertEquals(View.GONE, none.findViewById(R.id.loading).getVisibility());
	}
}
