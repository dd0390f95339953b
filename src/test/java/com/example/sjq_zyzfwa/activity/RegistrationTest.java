/*
 * Tests the two-step registration. The RegisteredActivity form comes first, then
 * TheRegistrationActivity takes the password. pick() clicks a choice in the latest dialog and
 * waits for that dialog to close. organisation() opens the organisation dialog, waits for it to
 * show and picks a row. One test registers zhaoliu and logs in with the new account. The other
 * walks through the form's rules in order: page arrows, a number typed before a document type, an
 * empty name, an invalid ID number, and a login name already in use.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.fragment.RegisteredActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	private static void pick(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		Screens.await(() -> !dialog.isShowing());
	}

	/**
	 * The wait comes before the list lookup because the dialog shows only after the click, and the
	 * list is read from the latest dialog.
	 */
	private static void organisation(View form, int row) {
		click(form, R.id.organization);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView orgs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(orgs).performItemClick(row);
	}

	@Test
	public void volunteerRegistersInTwoStepsThenLogsIn() {
		LoginActivity login = Screens.start(LoginActivity.class);
		click(login.getWindow().getDecorView(), R.id.registered);
		RegisteredActivity reg = Screens.next(login, RegisteredActivity.class);
		View form = reg.getWindow().getDecorView();

		((EditText) form.findViewById(R.id.username)).setText("赵六");
		((EditText) form.findViewById(R.id.login_name)).setText("zhaoliu");
		click(form, R.id.image);
		pick(R.id.male);
		click(form, R.id.images);
		pick(R.id.card);
		((EditText) form.findViewById(R.id.document_id)).setText("11010519491231002X");
		((EditText) form.findViewById(R.id.phone_number)).setText("13700000004");
		// Row 1 of the organisation list is the team named in the assertion.
		organisation(form, 1);
		assertEquals("东城区志愿服务队", ((TextView) form.findViewById(R.id.organization)).getText().toString());

		click(form, R.id.registered);
		// The result intent is peeked rather than taken, so Screens.next can still consume it. The
		// intent is kept to send the second step's result back to reg afterwards.
		IntentForResult step2 = shadowOf(reg).peekNextStartedActivityForResult();
		TheRegistrationActivity second = Screens.next(reg, TheRegistrationActivity.class);
		Screens.type(second, R.id.password, "pw2024");
		// The first click on the button submits and shows the result text. The second click on the
		// same button finishes the step.
		click(second.getWindow().getDecorView(), R.id.registered);
		TextView result = (TextView) second.findViewById(R.id.result);
		await(() -> result.getVisibility() == View.VISIBLE);
		click(second.getWindow().getDecorView(), R.id.registered);
		assertTrue(second.isFinishing());
		// Delivering the result back makes the form finish as well. The new account then logs in,
		// and "赵六" becomes the app's user name.
		Screens.result(reg, second, step2.intent);
		assertTrue(reg.isFinishing());

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		LoginActivity again = Screens.login("zhaoliu", "pw2024", false);
		await(again::isFinishing);
		assertEquals("赵六", app.getUserName());
	}

	@Test
	public void formRulesStopTheFirstStepAndATakenLoginNameIsRefused() {
		RegisteredActivity reg = Screens.start(RegisteredActivity.class);
		View form = reg.getWindow().getDecorView();
		ViewPager pages = (ViewPager) form.findViewById(R.id.id_viewpager);
		// The arrows move the pager: right goes to page 1 and middle back to page 0.
		click(form, R.id.id_iv_right);
		assertEquals(1, pages.getCurrentItem());
		click(form, R.id.id_iv_middle);
		assertEquals(0, pages.getCurrentItem());
		EditText number = (EditText) form.findViewById(R.id.document_id);
		number.setText("1101");
		// Typing a number before choosing a document type clears the field. The looper is allowed
		// at most 10 tasks and must then be idle, so clearing the text does not keep posting work.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 10 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue("clearing the number must not loop", looper.isIdle());
		assertEquals("", number.getText().toString());
		assertEquals("请先选择证件类型", Screens.toast());

		// With everything empty, the name rule is the one that fires first.
		click(form, R.id.registered);
		assertEquals("姓名不能为空", Screens.toast());
		((EditText) form.findViewById(R.id.username)).setText("张三");
		((EditText) form.findViewById(R.id.login_name)).setText("zhangsan");
		click(form, R.id.images);
		pick(R.id.card);
		// This number and the one accepted later differ only in the last character. This one is
		// refused with the ID toast, and no next screen is started.
		number.setText("110105194912310021");
		((EditText) form.findViewById(R.id.phone_number)).setText("13700000005");
		organisation(form, 0);
		click(form, R.id.registered);
		assertEquals("身份证无效，不是合法的身份证号码", Screens.toast());
		assertNull(shadowOf(reg).peekNextStartedActivity());

		number.setText("11010519491231002X");
		click(form, R.id.registered);
		TheRegistrationActivity second = Screens.next(reg, TheRegistrationActivity.class);
		// zhangsan is a login name that already exists. The second step shows the taken-name toast
		// and keeps the result text hidden.
		Screens.type(second, R.id.password, "pw");
		click(second.getWindow().getDecorView(), R.id.registered);
		await(() -> "该登录名已被使用".equals(Screens.toast()));
		assertEquals(View.GONE, second.findViewById(R.id.result).getVisibility());
	}
}
