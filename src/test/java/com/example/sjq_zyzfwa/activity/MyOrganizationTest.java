/*
 * Robolectric tests for the organisation screen and the screens it leads to. Each test starts
 * after Screens.server() and a login as zhangsan. organization() opens the screen and waits for
 * its title. The list screens are reached by clicking the organisation's rows, or are built
 * directly by open() with an organisation code. project() and shown() build a
 * MeetingDetailsActivity for a project id and wait until its progress view is hidden. Praise and
 * sign-up are checked twice: on the screen that sent them, and then on a newly built details
 * screen that loads the project again.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static com.example.sjq_zyzfwa.activity.ScheduleAndMeetingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** My organisation: its figures, projects (with praise and sign-up), members and appeal statistics. */
@RunWith(RobolectricTestRunner.class)
public class MyOrganizationTest {

	/**
	 * The login activity must finish before any test starts a screen. Two tests then replace the
	 * stored user id, with 99 or with null, to leave this logged-in state.
	 */
	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	/**
	 * Waiting for the title text means the caller's assertions on the figures run only once the
	 * screen shows the organisation's name. The tests treat that name as the sign that the data
	 * has arrived.
	 */
	private static MyOrganizationActivity organization() {
		MyOrganizationActivity org = Screens.start(MyOrganizationActivity.class);
		await(() -> "东城区志愿服务队".equals(Screens.text(org, R.id.tv_title)));
		return org;
	}

	/** A project's details as its row opens them, once loaded. */
	static MeetingDetailsActivity project(String id) {
		// setup() drives the activity through create, start and resume. shown() then blocks until
		// loading is over, so the caller can read the fields at once.
		return shown(Robolectric.buildActivity(MeetingDetailsActivity.class, details(id)).setup().get());
	}

	/**
	 * The details screen takes the project from the "id" extra. The same intent is used here and
	 * by the logged-out test, which keeps its own controller.
	 */
	private static Intent details(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), MeetingDetailsActivity.class).putExtra("id", id);
	}

	private static MeetingDetailsActivity shown(MeetingDetailsActivity project) {
		// A GONE progressDialog is taken as the end of loading. Reading the title or the counts
		// before that point would see empty views.
		await(() -> project.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		return project;
	}

	private static int image(Activity a, int id) {
		// Returns the resource id that the ImageView's drawable was created from. Praise state is
		// then checked by comparing it with icon_list_menu_praise (not praised) or
		// icon_list_menu_praise2 (praised).
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void figuresAndTheRowsThatOpenTheirLists() {
		MyOrganizationActivity org = organization();
		assertEquals("8", Screens.text(org, R.id.tv_project));
		assertEquals("12", Screens.text(org, R.id.tv_members));
		assertEquals("22", Screens.text(org, R.id.tv_count));
		assertTrue(Screens.text(org, R.id.et_tips1).startsWith("东城区志愿服务队成立于2008年"));
		assertEquals("12月：冬季助老送温暖活动正在招募志愿者。", Screens.text(org, R.id.et_tips2).trim());

		// Each row opens its list. Both lists here stop at 10 rows, the first page, because
		// nothing pulls for more.
		click(org.getWindow().getDecorView(), R.id.ll_members);
		MembersActivity members = Screens.next(org, MembersActivity.class);
		ListView memberList = ((PullToRefreshListView) members.findViewById(R.id.lv_members)).getRefreshableView();
		await(() -> rows(memberList) == 10);
		click(org.getWindow().getDecorView(), R.id.ll_count);
		CountByMyOrganizationActivity count = Screens.next(org, CountByMyOrganizationActivity.class);
		ListView countList = ((PullToRefreshListView) count.findViewById(R.id.lv_members)).getRefreshableView();
		await(() -> rows(countList) == 10);
	}

	@Test
	public void aUserTheServerKnowsNoOrganizationForIsToldThereIsNone() {
		((MyApplication) RuntimeEnvironment.getApplication()).setId("99");
		MyOrganizationActivity org = Screens.start(MyOrganizationActivity.class);
		await(() -> org.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, org.findViewById(R.id.tv_nodatatext).getVisibility());
		assertEquals("暂无数据", Screens.text(org, R.id.tv_nodatatext));
	}

	@Test
	public void aProjectIsPraisedAndSignedUpFor() {
		MyOrganizationActivity org = organization();
		click(org.getWindow().getDecorView(), R.id.ll_project);
		PojectsByMyOrganizationActivity projects = Screens.next(org, PojectsByMyOrganizationActivity.class);
		ListView list = ((PullToRefreshListView) projects.findViewById(R.id.lv_pojects)).getRefreshableView();
		// Eight rows, the same number the tv_project figure showed.
		await(() -> rows(list) == 8);
		View first = row(list, 0);
		assertEquals("社区环境清洁日", text(first, R.id.title));
		assertEquals("2026-12-19~17:30", text(first, R.id.time));
		assertEquals("东城区和平里街道", text(first, R.id.address));
		assertEquals("3", text(first, R.id.participants));

		Screens.tap(list, 0);
		MeetingDetailsActivity project = shown(Screens.next(projects, MeetingDetailsActivity.class));
		assertEquals("社区环境清洁日", Screens.text(project, R.id.title));
		assertEquals("东城区志愿服务队", Screens.text(project, R.id.organization));
		assertEquals("12月18日~08:00", Screens.text(project, R.id.start_time));
		// The count is 0 before the click and 1 straight after it, with no wait in between. The
		// number and the icon therefore change on the click, and the "成功" toast only confirms the
		// reply later.
		assertEquals("0", Screens.text(project, R.id.number));
		click(project.getWindow().getDecorView(), R.id.some_praise);
		assertEquals("1", Screens.text(project, R.id.number));
		assertEquals(R.drawable.icon_list_menu_praise2, image(project, R.id.some_praise));
		await(() -> "成功".equals(Screens.toast()));
		// the looper is not run, so the server's reply is not shown yet
		project.findViewById(R.id.sign_up).performClick();
		assertEquals("报名中…", Screens.text(project, R.id.sign_up));
		await(() -> "已报名".equals(Screens.text(project, R.id.sign_up)));

		// A new screen built for id 201, the project that the first row opened, must show the
		// praise count of 1. Both buttons must be disabled and the sign-up label must read as
		// signed up.
		MeetingDetailsActivity again = project("201");
		assertEquals("1", Screens.text(again, R.id.number));
		assertFalse(again.findViewById(R.id.some_praise).isEnabled());
		assertFalse(again.findViewById(R.id.sign_up).isEnabled());
		assertEquals("已报名", Screens.text(again, R.id.sign_up));
	}

	@Test
	public void loggedOutPraiseAsksForALoginAndWorksAfterIt() {
		((MyApplication) RuntimeEnvironment.getApplication()).setId(null);
		ActivityController<MeetingDetailsActivity> controller = Robolectric.buildActivity(MeetingDetailsActivity.class,
				details("203")).setup();
		MeetingDetailsActivity project = shown(controller.get());
		assertEquals(R.drawable.icon_list_menu_praise, image(project, R.id.some_praise));
		click(project.getWindow().getDecorView(), R.id.some_praise);
		Dialog prompt = ShadowDialog.getLatestDialog();
		click(prompt.getWindow().getDecorView(), R.id.perform_btn);
		LoginActivity login = Screens.next(project, LoginActivity.class);
		Screens.type(login, R.id.account_edt, "zhangsan");
		Screens.type(login, R.id.pwd_edt, "123456");
		click(login.getWindow().getDecorView(), R.id.login);
		await(login::isFinishing);

		// Pausing and resuming the same controller puts the details screen through onResume again
		// after the login. The second praise click then runs as a logged-in user.
		controller.pause().resume();
		click(project.getWindow().getDecorView(), R.id.some_praise);
		await(() -> "成功".equals(Screens.toast()));
		// A newly loaded screen for 203 shows the praise that was sent after the login.
		assertEquals("1", Screens.text(project(("203")), R.id.number));
	}

	/** Opens one of the organisation's lists as its row does, with the organisation's code. */
	private static <T extends Activity> T open(Class<T> screen, String permCode) {
		// The list screens read the organisation code from the "organizationId" extra. Code 110101
		// has members in these tests, while 120101 yields none.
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
		// Pulling with true loads the next page, taking the list from 10 to 12 rows. Pulling with
		// false brings it back to the first ten and leaves ll_loading hidden.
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

		// A second screen built for code 120101 gets no rows. It shows the prompt text and hides
		// its loading view.
		CountByMyOrganizationActivity none = open(CountByMyOrganizationActivity.class, "120101");
		await(() -> none.findViewById(R.id.prompt).getVisibility() == View.VISIBLE);
		assertEquals("暂无相关数据", Screens.text(none, R.id.prompt));
		assertEquals(View.GONE, none.findViewById(R.id.loading).getVisibility());
	}
}
