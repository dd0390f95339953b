/*
 * Robolectric tests of password retrieval, run against the stub server that Screens.server sets up
 * before each test. The flow goes from the login screen to the account step, then the SMS-code
 * step, then the new-password step, and ends by logging in with the new password. Server replies
 * arrive asynchronously, so every click is followed by an await on the next started activity, a
 * toast or the stub server's state before anything is read. The second test checks that an unknown
 * account and a wrong code are refused with a toast and do not move on.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.adapter.MyApplication;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	@Test
	public void accountThenSmsCodeThenNewPasswordWhichLogsIn() {
		LoginActivity login = Screens.start(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.retrieve_password);
		RetrievePasswordActivity account = Screens.next(login, RetrievePasswordActivity.class);
		Screens.type(account, R.id.account, "lisi");
		click(account.getWindow().getDecorView(), R.id.next_step);
		// The account lookup is asynchronous, so Screens.next can read the started activity only
		// once one has been recorded.
		await(() -> shadowOf(account).peekNextStartedActivity() != null);
		WriteCommentsActivity sms = Screens.next(account, WriteCommentsActivity.class);
		// The SMS step shows the phone number found for the account, so lisi must resolve to
		// 13900000002 in the stub data.
		assertEquals("13900000002", Screens.text(sms, R.id.telephone));

		click(sms.getWindow().getDecorView(), R.id.short_message);
		// The code is only known after the short_message click reaches the server, so the test
		// waits for StubServer to hold one for this number and then types exactly that code.
		await(() -> StubServer.smsCode("13900000002") != null);
		Screens.type(sms, R.id.verification_code, StubServer.smsCode("13900000002"));
		click(sms.getWindow().getDecorView(), R.id.next_step);
		await(() -> shadowOf(sms).peekNextStartedActivity() != null);
		SetPasswordActivity set = Screens.next(sms, SetPasswordActivity.class);
		Screens.type(set, R.id.pass, "fresh1");
		Screens.type(set, R.id.again_pass, "fresh1");
		click(set.getWindow().getDecorView(), R.id.next_step);
		// The toast is read only after the password screen finishes, so it belongs to the
		// submission and not to an earlier step.
		await(set::isFinishing);
		assertEquals("密码修改成功", Screens.toast());

		LoginActivity again = Screens.login("lisi", "fresh1", false);
		await(again::isFinishing);
		// A successful login with the new password sets the application id to "2", which shows the
		// change reached lisi's account.
		assertEquals("2", ((MyApplication) RuntimeEnvironment.getApplication()).getId());
	}

	@Test
	public void unknownAccountOrWrongCodeStaysWithAMessage() {
		RetrievePasswordActivity account = Screens.start(RetrievePasswordActivity.class);
		Screens.type(account, R.id.account, "nobody");
		click(account.getWindow().getDecorView(), R.id.next_step);
		// An unknown account only raises a toast, and the same account screen is then reused for a
		// valid one.
		await(() -> "该账号不存在".equals(Screens.toast()));

		Screens.type(account, R.id.account, "lisi");
		click(account.getWindow().getDecorView(), R.id.next_step);
		await(() -> shadowOf(account).peekNextStartedActivity() != null);
		WriteCommentsActivity sms = Screens.next(account, WriteCommentsActivity.class);
		click(sms.getWindow().getDecorView(), R.id.short_message);
		await(() -> StubServer.smsCode("13900000002") != null);
		// Picks a code that cannot match: if the server's code is "000000" it types "111111",
		// otherwise "000000".
		String wrong = StubServer.smsCode("13900000002").equals("000000") ? "111111" : "000000";
		Screens.type(sms, R.id.verification_code, wrong);
		click(sms.getWindow().getDecorView(), R.id.next_step);
		await(() -> "验证码错误".equals(Screens.toast()));
		// A wrong code must leave the SMS screen without starting another activity.
		assertNull(shadowOf(sms).peekNextStartedActivity());
	}
}
