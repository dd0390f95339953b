/*
 * Opens ActivityProject directly with an intent carrying an id and a title, as an activities row
 * does. It then checks the loaded details, praise, sign-up and the comments link. details()
 * returns only once the loaded id shows, so the asserts after it read loaded data. Opening the
 * same id again builds a fresh screen that loads once more, which is how the tests see that a
 * praise or a sign-up was kept. logIn and details are package-level and are reused by the other
 * home tests.
 */
package com.example.sjq_zyzfwa.home;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.ActivityProject;
import com.example.sjq_zyzfwa.activity.CommentDetailsActivity;
import com.example.sjq_zyzfwa.activity.LoginActivity;

/** An activity's details (ActivityProject): praise, sign-up and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	static void logIn() {
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		// Later steps need the logged-in user, so the test waits until the login screen finishes.
		await(login::isFinishing);
	}

	/** Opens the details as an activity row does: with the activity's id and title. */
	static ActivityProject details(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProject.class)
				.putExtra("id", id).putExtra("title", "社区环境清洁日");
		ActivityProject a = Robolectric.buildActivity(ActivityProject.class, intent).setup().get();
		// tv_project_id shows the requested id only once the load is done.
		await(() -> id.equals(text(a, R.id.tv_project_id)));
		return a;
	}

	@Test
	public void detailsShowTheActivityAndPraiseIsKept() {
		logIn();
		ActivityProject a = details("201");
		assertEquals("正在进行", text(a, R.id.tv_activity_states));
		assertEquals("2026-12-18", text(a, R.id.tv_starttime));
		assertEquals("东城区志愿服务队", text(a, R.id.tv_release_organization));
		assertEquals("3", text(a, R.id.tv_join_nums));
		assertTrue(a.findViewById(R.id.iv_dianzuan).isEnabled());

		click(a.getWindow().getDecorView(), R.id.iv_dianzuan);
		await(() -> "成功".equals(toast()));
		// A fresh screen for the same id comes up with praise disabled, so the earlier praise was
		// kept.
		assertFalse(details("201").findViewById(R.id.iv_dianzuan).isEnabled());
	}

	@Test
	public void signUpOnceThenTheActivitySaysSignedUp() {
		logIn();
		ActivityProject first = details("202");
		// Both screens load before either sign-up, so the second one still offers the button after
		// the first has signed up.
		ActivityProject second = details("202");
		assertEquals("我要报名", text(first, R.id.sign_up));
		String before = text(first, R.id.tv_join_nums);

		click(first.getWindow().getDecorView(), R.id.sign_up);
		await(() -> "已报名".equals(text(first, R.id.sign_up)));
		// the second screen still offers the sign-up: the server answers "already" (0); the
		// looper is not run, so the reply is not shown yet
		second.findViewById(R.id.sign_up).performClick();
		// Read before the looper runs, so this shows the in-progress label and not the reply.
		assertEquals("报名中…", text(second, R.id.sign_up));
		await(() -> "已报名".equals(text(second, R.id.sign_up)));

		ActivityProject again = details("202");
		assertEquals("已报名", text(again, R.id.sign_up));
		// Two sign-ups were sent, but the count rose by one. For example, 3 before gives 4 after,
		// not 5.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(again, R.id.tv_join_nums)));
	}

	@Test
	public void loggedOutPraiseAndSignUpAskForLogin() {
		ActivityProject a = details("201");
		click(a.getWindow().getDecorView(), R.id.iv_dianzuan);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The login prompt shows and praise stays enabled, so nothing was sent.
		assertTrue(a.findViewById(R.id.iv_dianzuan).isEnabled());
		prompt.dismiss();

		click(a.getWindow().getDecorView(), R.id.sign_up);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("我要报名", text(a, R.id.sign_up));
	}

	@Test
	public void commentsLinkListsTheActivitysComments() {
		ActivityProject a = details("201");
		click(a.getWindow().getDecorView(), R.id.ll_chart);
		// The comments screen is titled with the activity's title and lists its one comment.
		CommentDetailsActivity comments = Screens.next(a, CommentDetailsActivity.class);
		assertEquals("社区环境清洁日", text(comments, R.id.title));
		await(() -> HomeScreens.count(comments.findViewById(R.id.listview)) == 1);
		assertEquals("李四 | 上次参加过，很有意义！ | 2026-12-10 09:30:00", HomeScreens.of(comments.findViewById(R.id.listview)).get(0));
	}
}
