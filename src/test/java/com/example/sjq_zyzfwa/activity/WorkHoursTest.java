/*
 * Robolectric tests of declaring work hours as zhangsan. setUp opens the work-hours screen and
 * waits for its two activities. declare taps an activity, captures the request-for-result intent
 * and builds the declaration form from it by hand. The picker helpers set the date and times
 * through the form's own dialogs, and submit clears old toasts before tapping the declare button.
 * After a submission, Screens.result hands the form's result back with the saved request. The
 * audit tab then lists the declared hours, and invalid or repeated dates are refused.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.row;
import static com.example.sjq_zyzfwa.Screens.rows;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.activity.ScheduleAndMeetingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Work hours: the activities one can declare hours for, the declaration and its audit state. */
@RunWith(RobolectricTestRunner.class)
public class WorkHoursTest {
	private MyWorkHoursActivity hours;
	private ListView activities;
	/**
	 * The intent the list row asked for, kept so the form's result can be returned to the same
	 * request.
	 */
	private Intent request;

	@Before
	public void setUp() {
		Screens.server();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
		hours = Screens.start(MyWorkHoursActivity.class);
		activities = list(hours, R.id.lv_myactivity);
		await(() -> rows(activities) == 2);
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps activity i; its row asks for the declaration form with a request for a result. */
	private MyWorkHoursExamineDetailsActivity declare(int i) {
		Screens.tap(activities, i);
		request = shadowOf(hours).getNextStartedActivityForResult().intent;
		// The tap only records the request, so the form is created from that intent here.
		return Robolectric.buildActivity(MyWorkHoursExamineDetailsActivity.class, request).setup().get();
	}

	private static Dialog picker(Activity form, int field) {
		click(form.getWindow().getDecorView(), field);
		return ShadowDialog.getLatestDialog();
	}

	private static void pickDate(Activity form, int year, int month, int day) {
		Dialog dialog = picker(form, R.id.tv_workhourstime);
		((DatePicker) dialog.findViewById(R.id.date)).updateDate(year, month - 1, day);
		click(dialog.findViewById(R.id.determine).getRootView(), R.id.determine);
	}

	/** Sets the hour one below, then taps the next hour under the middle of the hour wheel (its +). */
	private static void pickTime(Activity form, int field, int hour, int minute) {
		Dialog dialog = picker(form, field);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.time);
		// With an hour of 9, the wheel is set to 8 and the tap below its middle moves it on to 9;
		// minutes are set directly.
		time.setHour(hour - 1);
		time.setMinute(minute);
		NumberPicker wheel = (NumberPicker) time.findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
		// DOWN and then UP at the same spot 10 ms apart form a tap, and one second of idling lets
		// the wheel's scroll run out.
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() * 5 / 6f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the frame the phone draws once the wheel has turned
		wheel.computeScroll();
		click(dialog.findViewById(R.id.determine).getRootView(), R.id.determine);
	}

	private static void submit(Activity form) {
		// Clearing earlier toasts means a submission that raises none reads as null.
		ShadowToast.reset();
		click(form.getWindow().getDecorView(), R.id.ib_shenbao);
	}

	@Test
	public void declaredHoursAreListedUnderAudit() {
		assertEquals("冬季助老送温暖", text(row(activities, 0), R.id.tv_title));
		assertEquals("2026-12-01至2026-12-31", text(row(activities, 0), R.id.tv_time));
		ListView audits = list(hours, R.id.lv_myworkhoursexamine);
		await(() -> rows(audits) == 1);

		MyWorkHoursExamineDetailsActivity form = declare(0);
		assertEquals("东城区和平里社区服务中心", text(form, R.id.tv_workhoursaddress));
		// Start 9:00 and end 11:30 give 150 minutes, which the audit row shows as 2.5 hours.
		pickDate(form, 2026, 12, 15);
		assertEquals("2026-12-15", text(form, R.id.tv_workhourstime));
		pickTime(form, R.id.et_workhoursstarttime, 9, 0);
		pickTime(form, R.id.et_workhoursendtime, 11, 30);
		assertEquals("11:30", text(form, R.id.et_workhoursendtime));
		submit(form);
		await(form::isFinishing);
		assertEquals("申报成功", Screens.toast());
		// The form's result goes back to the work-hours screen, which reloads its activity list.
		Screens.result(hours, form, request);
		await(() -> rows(activities) == 2);

		// The audit tab lists the new declaration first, still under audit, above the one already
		// passed.
		click(hours.getWindow().getDecorView(), R.id.bt_examine);
		await(() -> rows(audits) == 2);
		View declared = row(audits, 0);
		assertEquals("冬季助老送温暖(2026-12-15)", text(declared, R.id.tv_myworkhourstitle));
		assertEquals("2.5", text(declared, R.id.total_length));
		assertEquals("审核中", text(declared, R.id.tv_tips));
		assertEquals(R.drawable.icon_toexamine,
				shadowOf(declared.findViewById(R.id.bt_examinestatus).getBackground()).getCreatedFromResId());
		View audited = row(audits, 1);
		assertEquals("冬季助老送温暖(2026-12-01)", text(audited, R.id.tv_myworkhourstitle));
		assertEquals("通过", text(audited, R.id.tv_tips));
		assertEquals(R.drawable.icon_through,
				shadowOf(audited.findViewById(R.id.bt_examinestatus).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startNotBeforeEndIsRefused() {
		MyWorkHoursExamineDetailsActivity form = declare(1);
		// Equal times of 10:00 to 10:00 and an end before the start, 10:00 to 9:30, both give the
		// same toast and keep the form open.
		pickTime(form, R.id.et_workhoursstarttime, 10, 0);
		pickTime(form, R.id.et_workhoursendtime, 10, 0);
		submit(form);
		assertEquals("开始时间不能大于或等于结束时间", Screens.toast());
		pickTime(form, R.id.et_workhoursendtime, 9, 30);
		submit(form);
		assertEquals("开始时间不能大于或等于结束时间", Screens.toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aDateAlreadyDeclaredCannotBeDeclaredAgain() {
		MyWorkHoursExamineDetailsActivity form = declare(0);
		// 2026-12-01 was already declared, so the form marks it 已申报 and a submit raises no toast;
		// 2026-12-02 is open and succeeds.
		pickDate(form, 2026, 12, 1);
		await(() -> "已申报".equals(text(form, R.id.ib_shenbao)));
		pickTime(form, R.id.et_workhoursstarttime, 9, 0);
		pickTime(form, R.id.et_workhoursendtime, 10, 0);
		submit(form);
		assertNull(Screens.toast());
		pickDate(form, 2026, 12, 2);
		await(() -> "申报".equals(text(form, R.id.ib_shenbao)));
		submit(form);
		await(form::isFinishing);
		assertEquals("申报成功", Screens.toast());

		// today's date, which the form shows unchecked: the server takes it once, then refuses it
		for (String expected : new String[] { "申报成功", "提交失败" }) {
			// No date is picked, so the form keeps today's date. The same declaration is sent
			// twice, and any toast is awaited before it is compared.
			MyWorkHoursExamineDetailsActivity today = declare(1);
			pickTime(today, R.id.et_workhoursstarttime, 14, 0);
			pickTime(today, R.id.et_workhoursendtime, 15, 0);
			submit(today);
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(expected, Screens.toast());
		}
	}
}
