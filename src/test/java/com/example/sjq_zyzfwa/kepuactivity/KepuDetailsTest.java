/*
 * Drives the single-item detail screens under Robolectric, building each one with the intent
 * extras that its list or collection screen would send. The helpers article and chartDetails build
 * the activity with setup() and then hold the test until its loading view is GONE, so every
 * assertion reads loaded content. Tests that need a signed-in user call login before they build a
 * screen, and the logged-out tests skip it. Taps go through Screens.click, toasts are read with
 * Screens.toast, and started screens are followed with Screens.next and answered with
 * Screens.result. swipe fakes a horizontal drag and is shared with KepuTabTest.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.LoginActivity;
import com.example.sjq_zyzfwa.utils.DragImageView;

/** The screens that show one article, chart or video, opened as their lists and collections open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KepuDetailsTest {

	@Before
	public void setUp() {
		// Runs before every test, because every test below loads its content from the server that
		// this call prepares.
		Screens.server();
	}

	static void login(String account, String pwd) {
		// Signs in through the real login screen. Passing false here is taken as it stands.
		LoginActivity login = Screens.login(account, pwd, false);
		// The login screen finishing is the sign that the login went through, so any screen built
		// after this point sees the account as signed in.
		await(login::isFinishing);
	}

	private static EncyclopediasDetailsActivity article(String id, String title) {
		// ID and Title are the same two extras that KepuListsTest sees the article list put on its
		// intent, so this builds the screen just as a row tap would.
		Intent in = new Intent().setClassName("com.example.sjq_zyzfw", EncyclopediasDetailsActivity.class.getName())
				.putExtra("ID", id).putExtra("Title", title);
		// setup() runs create, start, resume and visible, so the screen has already begun its load
		// by the time get() returns.
		EncyclopediasDetailsActivity a = Robolectric.buildActivity(EncyclopediasDetailsActivity.class, in).setup().get();
		// The progress bar going GONE marks the end of the load. Reading the views before that
		// would race the server's reply.
		await(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void articleIsReadAndCollectedAndStaysCollected() {
		login("zhangsan", "123456");
		EncyclopediasDetailsActivity a = article("a1", "科学洗手的六个步骤");
		assertEquals("科学洗手的六个步骤", text(a, R.id.tv_encylopediasdetailstitle));
		assertEquals("来源 :科普中国", text(a, R.id.tv_encylopediasdetailssource));
		// lisi has collected a1, zhangsan not yet
		assertEquals("收藏", text(a, R.id.tv_encylopediascollection));

		click(a.getWindow().getDecorView(), R.id.tv_encylopediascollection);
		// The label changes only after the server answers, so the test waits for it before it
		// checks the toast.
		await(() -> "已收藏".equals(text(a, R.id.tv_encylopediascollection)));
		assertEquals("收藏成功", toast());
		// the server keeps it: opened again, the article reads as collected
		assertEquals("已收藏", text(article("a1", "科学洗手的六个步骤"), R.id.tv_encylopediascollection));
	}

	@Test
	public void loggedOutCollectAsksToLogIn() {
		EncyclopediasDetailsActivity a = article("a2", "老年人如何合理膳食");
		assertEquals("来源 :科普中国", text(a, R.id.tv_encylopediasdetailssource));
		// When no one is logged in, the collect tap shows a dialog. Its confirm button,
		// perform_btn, starts LoginActivity, and getNextStartedActivity reads that from the
		// started-activity queue.
		click(a.getWindow().getDecorView(), R.id.tv_encylopediascollection);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.perform_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineArticleAsksForANetwork() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen answers during setup with a toast instead of loading.
		shadowOf(net).setActiveNetworkInfo(null);
		// No class name and no wait for the load are needed, because only the toast is checked.
		Intent in = new Intent().putExtra("ID", "a1").putExtra("Title", "科学洗手的六个步骤");
		Robolectric.buildActivity(EncyclopediasDetailsActivity.class, in).setup();
		assertEquals("请保持网络畅通...", toast());
	}

	/** As CollectionByKePuStudyFragment opens a collected chart: the row as a one-element list under "Data". */
	private static ChartDetailsActivity chartDetails(String id, String title) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("Id", id);
		row.put("Title", title);
		row.put("ContentSoureType", "2");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(row);
		// The cast picks the Serializable overload of putExtra. The ArrayList and the HashMap are
		// both serializable, so the one-row list can travel in the intent.
		Intent in = new Intent().putExtra("Data", (Serializable) data);
		in.setClassName("com.example.sjq_zyzfw", ChartDetailsActivity.class.getName());
		ChartDetailsActivity a = Robolectric.buildActivity(ChartDetailsActivity.class, in).setup().get();
		// ll_loading going GONE marks the end of the chart's load.
		await(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void chartDetailsLoadCollectPageAndOpenFullScreen() {
		login("zhangsan", "123456");
		ChartDetailsActivity d = chartDetails("c1", "家庭急救常识");
		assertEquals("来源 :中国科协", text(d, R.id.tv_chartdetailssource));
		// 100.00% means every image of the chart is cached before the test starts paging through
		// them.
		assertEquals("图片缓存中(100.00%)...", text(d, R.id.tv_progressbartext));
		// The chart opens on its first image, so previous toasts at once. Then next, next and next
		// go from image 0 to 1, then to 2, and the third tap toasts. So this chart has three
		// images, at positions 0 to 2.
		click(d.getWindow().getDecorView(), R.id.tv_previous);
		assertEquals("已经是第一张图片了...", toast());
		click(d.getWindow().getDecorView(), R.id.tv_next);
		click(d.getWindow().getDecorView(), R.id.tv_next);
		click(d.getWindow().getDecorView(), R.id.tv_next);
		assertEquals("已经是最后一张图片了...", toast());

		click(d.getWindow().getDecorView(), R.id.tv_chartcollection);
		await(() -> "已收藏".equals(text(d, R.id.tv_chartcollection)));
		// A freshly built screen for the same chart reads as collected, which shows the server
		// stored the collection and not just the label.
		assertEquals("已收藏", text(chartDetails("c1", "家庭急救常识"), R.id.tv_chartcollection));

		click(d.getWindow().getDecorView(), R.id.iv_chartdetailsimg);
		// peek leaves the intent in the queue for Screens.next to start. The copy is kept so that
		// Screens.result can later pair the image screen's reply with this request.
		Intent request = shadowOf(d).peekNextStartedActivity();
		ChartImgActivity img = Screens.next(d, ChartImgActivity.class);
		View loading = img.findViewById(R.id.ll_loading);
		await(() -> loading.getVisibility() == View.GONE);
		DragImageView view = (DragImageView) img.findViewById(R.id.iv_img);
		assertNotNull(view.getDrawable());
		// the tapped (last) image
		assertEquals(2, DragImageView.GetImgPostion());

		// swiping right past the edge loads the image before
		swipe(view, 400);
		// A +400 px drag to the right, past the image edge, moves DragImageView's static position
		// from 2 down to 1 and starts loading that image.
		assertEquals(1, DragImageView.GetImgPostion());
		await(() -> loading.getVisibility() == View.GONE);
		swipe(view, -400);
		// A -400 px drag to the left goes back from 1 to 2.
		assertEquals(2, DragImageView.GetImgPostion());
		// no image after the last one
		swipe(view, -400);
		// The position stays at 2 because there is no image after it.
		assertEquals(2, DragImageView.GetImgPostion());

		// Back hands the shown image (the second) to the details screen: one before it, then no more
		swipe(view, 400);
		// The test waits for image 1 to load before pressing Back, so the position handed back is
		// settled.
		await(() -> loading.getVisibility() == View.GONE);
		img.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back makes the image screen set a result, and this delivers that result to the details
		// screen as the reply to request.
		Screens.result(d, img, request);
		// Clears earlier toasts so that the null check below sees only what the next tap produces.
		ShadowToast.reset();
		// Back from image 1 leaves one image before it. The first previous moves to image 0
		// without a toast, and the second reaches the start and toasts.
		click(d.getWindow().getDecorView(), R.id.tv_previous);
		assertNull(toast());
		click(d.getWindow().getDecorView(), R.id.tv_previous);
		assertEquals("已经是第一张图片了...", toast());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void chartImageIsAsWideAsTheScreenOnADenseScreen() {
		login("zhangsan", "123456");
		ChartDetailsActivity d = chartDetails("c1", "家庭急救常识");
		// At xxhdpi the image's layout width must equal the screen's pixel width.
		assertEquals(d.getResources().getDisplayMetrics().widthPixels,
				d.findViewById(R.id.iv_chartdetailsimg).getLayoutParams().width);
	}

	@Test
	public void chartDetailsNeedALogin() {
		// No login happens before the build, so the chart screen answers with the login toast.
		chartDetails("c1", "家庭急救常识");
		assertEquals("请先登陆，才能查看百科挂图内容", toast());
	}

	/**
	 * A positive dx drags right and a negative dx drags left. For dx = 400 the finger goes from
	 * 500 to 700 to 900 on x, 50 ms apart.
	 */
	static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t, so the view reads them as one gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 + dx / 2, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500 + dx, 500, 0));
		// Idling the main looper runs the page turn or image load the drag posted, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
