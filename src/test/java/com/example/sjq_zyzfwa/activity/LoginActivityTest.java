/*
 * Exercises the login screen against the test server that setUp starts. A correct login finishes
 * the screen and fills the application's id, name and phone. With the third login argument set to
 * true, a row holding the user id is then found in the local login table. Wrong or empty
 * credentials leave the screen open with a toast and no id, and the eye control toggles the
 * password field between shown and hidden.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.login;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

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
public class LoginActivityTest {
	private MyApplication app;

	@Before
	public void setUp() {
		Screens.server();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void storedUserLogsInAndRememberSavesTheLoginRow() {
		LoginActivity login = Screens.login("zhangsan", "123456", true);
		await(login::isFinishing);

		assertEquals("1", app.getId());
		assertEquals("张三", app.getUserName());
		assertEquals("13800000001", app.getPhone());
		Cursor c = SQLiteHelper.QueryTableDate("login", app);
		assertTrue(c.moveToFirst());
		// The saved row's USERID column matches the id that was put in the application.
		assertEquals("1", c.getString(c.getColumnIndex("USERID")));
		DBUtil.CloseDB();
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		LoginActivity wrong = login("zhangsan", "bad", false);
		String error = app.getString(R.string.user_password_error);
		// The wrong-password toast appears only after an asynchronous reply, so the test polls for
		// it. The empty-field toast below is read immediately after the click.
		await(() -> error.equals(toast()));
		assertFalse(wrong.isFinishing());

		LoginActivity empty = login("zhangsan", "", false);
		assertEquals(app.getString(R.string.account_and_password), toast());
		assertFalse(empty.isFinishing());
		// Neither refused attempt sets an id, so it is still null after both.
		assertNull(app.getId());
	}

	@Test
	public void theEyeShowsThePasswordAtTheFirstTapAndHidesItAtTheNext() {
		LoginActivity login = Screens.start(LoginActivity.class);
		Screens.type(login, R.id.pwd_edt, "123456");
		EditText pwd = (EditText) login.findViewById(R.id.pwd_edt);
		// The first tap swaps in HideReturnsTransformationMethod, which shows the typed text. The
		// second swaps back to PasswordTransformationMethod, which masks it.
		click(login.getWindow().getDecorView(), R.id.according);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login.getWindow().getDecorView(), R.id.according);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
