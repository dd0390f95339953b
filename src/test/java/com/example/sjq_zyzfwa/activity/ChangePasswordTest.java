/*
 * Checks the change-password screen opened from the settings screen. setUp starts the test server
 * through Screens, logs an account in and waits for the login screen to finish, so every test runs
 * logged in. The change helper opens the screen through SetUpActivity's modify row, fills the
 * current, new and repeated password fields, and presses save. Tests then read the local login
 * table, log in again, or check the toast and that the screen stays open.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
	private MyApplication app;

	@Before
	public void setUp() {
		Screens.server();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		LoginActivity login = Screens.login("wangwu", "abc123", true);
		// Waiting for the login screen to finish keeps each test from starting before that login
		// has completed.
		await(login::isFinishing);
	}

	private static ChangePasswordActivity open() {
		SetUpActivity setup = Screens.start(SetUpActivity.class);
		click(setup.getWindow().getDecorView(), R.id.modify_the);
		return Screens.next(setup, ChangePasswordActivity.class);
	}

	private ChangePasswordActivity change(String now, String fresh, String again) {
		ChangePasswordActivity screen = open();
		Screens.type(screen, R.id.password, now);
		Screens.type(screen, R.id.newpassword, fresh);
		Screens.type(screen, R.id.again_password, again);
		click(screen.getWindow().getDecorView(), R.id.save);
		return screen;
	}

	@Test
	public void newPasswordIsSavedAndLogsIn() {
		ChangePasswordActivity screen = change("abc123", "xyz789", "xyz789");
		await(screen::isFinishing);
		Cursor row = SQLiteHelper.QueryTableDate("login", app);
		// Only the first row of the login table is read, and its PASS column must hold the new
		// password once saving has finished.
		row.moveToFirst();
		assertEquals("xyz789", row.getString(row.getColumnIndex("PASS")));
		DBUtil.CloseDB();

		// The false third argument differs from setUp's call, and the login table has already been
		// read above.
		LoginActivity again = Screens.login("wangwu", "xyz789", false);
		await(again::isFinishing);
		// A second login with the new password sets the application id to "3".
		assertEquals("3", app.getId());
	}

	@Test
	public void wrongCurrentPasswordOrMismatchIsRefused() {
		ChangePasswordActivity mismatch = change("abc123", "xyz789", "xyz780");
		// The mismatch toast is checked right after the click, with no polling. The wrong-password
		// refusal below needs await because its toast appears later.
		assertEquals("两次密码不一致", toast());
		assertFalse(mismatch.isFinishing());

		ChangePasswordActivity wrong = change("nope", "xyz789", "xyz789");
		String failed = app.getString(R.string.password_change_failed);
		await(() -> failed.equals(toast()));
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void backWithInputAsksBeforeLeaving() {
		ChangePasswordActivity screen = open();
		Screens.type(screen, R.id.password, "abc");
		// Typing into a single field is enough input for the back key to ask before leaving.
		Screens.backAsks(screen);
	}
}
