package com.example.sjq_zyzfwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.sjq_zyzfwa.activity.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import stubs.server.StubServer;

/** Drives the app's screens against the stub server, as the phone would. */
public final class Screens {
	private Screens() {
	}

	/** Starts the stub server with its data file's contents. */
	public static void server() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper while the network answers, until the condition holds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the screen did not get there in time");
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Builds the activity that {@code from} asked for, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished {@code child}'s result to {@code caller}, as the system does. */
	public static void result(Activity caller, Activity child, Intent request) {
		ShadowActivity shadow = shadowOf(child);
		shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back on a screen that asks first: the prompt shows over the screen, and its perform button closes it. */
	public static void backAsks(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertFalse(a.isFinishing());
		prompt.findViewById(com.example.sjq_zyzfw.R.id.perform_btn).performClick();
		assertTrue(a.isFinishing());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginActivity; with remember, "记住密码" is ticked first. */
	public static LoginActivity login(String account, String pwd, boolean remember) {
		LoginActivity login = start(LoginActivity.class);
		((CheckBox) login.findViewById(com.example.sjq_zyzfw.R.id.check)).setChecked(remember);
		type(login, com.example.sjq_zyzfw.R.id.account_edt, account);
		type(login, com.example.sjq_zyzfw.R.id.pwd_edt, pwd);
		click(login.getWindow().getDecorView(), com.example.sjq_zyzfw.R.id.login);
		return login;
	}

	/**
	 * Pulls a PullToRefresh list: from its top (up false: reload) or from its bottom (up true: next
	 * page). The library gives the released gesture to its listener; this hands it over directly.
	 */
	public static void pull(PullToRefreshBase<ListView> list, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) f.get(list);
			if (up) {
				l.onPullUpToRefresh(list);
			} else {
				l.onPullDownToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of a list, the list's own header and footer views left out. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i of a list (0 is the first row after the header views), as the list would show it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps row i of a list (0 is the first row after the header views). */
	public static void tap(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
