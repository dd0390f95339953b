/*
 * Checks MainActivity, whose TabHost holds four tabs that are each backed by an activity intent.
 * The tab helper selects a tab, reads the content intent from its spec through Robolectric shadows
 * and builds that activity itself; personal() does this for index 3. Tests compare each tab's
 * activity class and indicator title. The personal tab is checked for its back prompt, for leading
 * to login while logged out, and for showing the user afterwards. Each of its rows is clicked, and
 * Screens.next checks which activity the row starts.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.mypersonalcollect.MainMyPersonalCollectActivity;
import com.example.sjq_zyzfwa.codescan.MipcaActivityCapture;
import com.example.sjq_zyzfwa.fragment.NaviActivity;
import com.example.sjq_zyzfwa.kepuactivity.MainKePuActivity;

/** The start: MainActivity's four tabs and the personal centre, the way the launcher opens them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Screens.server();
		main = Screens.start(MainActivity.class);
	}

	/** Selects tab i and starts its activity, as the phone's TabHost does. */
	private ActivityController<? extends Activity> tab(int i) {
		TabHost host = main.getTabHost();
		host.setCurrentTab(i);
		// The spec's content is an Intent, so the activity class comes from its component name.
		// The same intent is handed to the built activity so that it receives whatever extras the
		// tab carries.
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			// A class name in a tab spec that cannot be loaded fails the test as an assertion
			// error rather than a checked exception.
			throw new AssertionError(e);
		}
	}

	private PersonalActivity personal() {
		// Index 3 is the personal centre, which is the fourth entry in the tab order checked
		// below.
		return (PersonalActivity) tab(3).get();
	}

	@Test
	public void theFourTabsOpenTheirScreens() {
		Class<?>[] pages = { NaviActivity.class, CallServiceActivity.class, MainKePuActivity.class,
				PersonalActivity.class };
		String[] titles = { "主页", "呼叫", "科普", "我" };
		// Each pass selects tab i anew and then reads the current spec's indicator, so titles[i]
		// is checked against the tab that was just opened.
		for (int i = 0; i < pages.length; i++) {
			Activity page = tab(i).get();
			assertEquals(pages[i], page.getClass());
			View indicator = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.textview)).getText().toString());
		}
	}

	@Test
	public void backOnATabAsksBeforeLeavingAndCancelKeepsTheApp() {
		PersonalActivity me = personal();
		// A true return from onKeyDown means the back key was consumed to show a prompt instead of
		// leaving.
		assertTrue(me.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Cancelling must close the dialog and leave the activity running.
		prompt.findViewById(R.id.cancel).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(me.isFinishing());
	}

	@Test
	public void loggedOutThePersonalRowLeadsToLogInAndThenTheCentreShowsTheUser() {
		ActivityController<? extends Activity> tab = tab(3);
		PersonalActivity me = (PersonalActivity) tab.get();
		// While logged out, the name field shows the click-to-login string, and the
		// personal-information row starts LoginActivity.
		assertEquals(me.getString(R.string.click_login), text(me, R.id.username));
		click(me.getWindow().getDecorView(), R.id.personal_information);
		LoginActivity login = Screens.next(me, LoginActivity.class);
		Screens.type(login, R.id.account_edt, "zhangsan");
		Screens.type(login, R.id.pwd_edt, "123456");
		click(login.getWindow().getDecorView(), R.id.login);
		await(login::isFinishing);

		// Pausing and resuming the same tab controller runs the activity's resume path again. Only
		// after that do the name and phone fields get checked for the newly logged-in user.
		tab.pause().resume();
		assertEquals("张三", text(me, R.id.username));
		assertEquals("13800000001", text(me, R.id.phone));
		// Once logged in, the same row starts MyPersonalActivity instead of LoginActivity.
		click(me.getWindow().getDecorView(), R.id.personal_information);
		Screens.next(me, MyPersonalActivity.class);
	}

	@Test
	public void eachRowOpensItsScreenForALoggedInUser() {
		// Logging in before personal() builds the tab lets PersonalActivity read this user when it
		// is created.
		await(Screens.login("zhangsan", "123456", false)::isFinishing);
		PersonalActivity me = personal();
		View root = me.getWindow().getDecorView();
		int[] rows = { R.id.service_record, R.id.scheduling, R.id.declaration_hours, R.id.activity,
				R.id.organization, R.id.popular_science_learning, R.id.collection, R.id.integral_mark,
				R.id.dimensional_code_sign, R.id.setup };
		List<Class<? extends Activity>> screens = Arrays.asList(ServiceRecordActivity.class, MySchedulingActivity.class,
				MyWorkHoursActivity.class, MyVolunteerActivity.class, MyOrganizationActivity.class,
				MainKePuStudyActivity.class, MainMyPersonalCollectActivity.class, IntegralMarketActivity.class,
				MipcaActivityCapture.class, SetUpActivity.class);
		// For this account, the schedule row's label is the personal-scheduling string. The
		// account in the last test gets the meeting label and a different screen.
		assertEquals(me.getString(R.string.personal_scheduling), text(me, R.id.scheduling_meetings));
		// rows and screens are paired by index, so row i is expected to start screens.get(i) from
		// the personal screen.
		for (int i = 0; i < rows.length; i++) {
			click(root, rows[i]);
			Screens.next(me, screens.get(i));
		}
	}

	@Test
	public void theScheduleRowOfAUserOfTypeTwoOpensTheMeetings() {
		await(Screens.login("lisi", "654321", false)::isFinishing);
		PersonalActivity me = personal();
		// This account's schedule label is the my-meeting string, and the same schedule row starts
		// MyMeetingActivity instead.
		assertEquals(me.getString(R.string.my_meeting), text(me, R.id.scheduling_meetings));
		click(me.getWindow().getDecorView(), R.id.scheduling);
		Screens.next(me, MyMeetingActivity.class);
	}
}
