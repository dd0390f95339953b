/*
 * Drives the home tab's activities page under Robolectric with native graphics, so that bitmaps
 * are decoded. Each test opens NaviActivity, switches to page 1 with the middle tab button and
 * waits until the page's pull-to-refresh list has rows before acting on it. Where a user is
 * needed, login through Screens.login comes before the page is opened. The controller kept in home
 * lets a test stop and restart the home tab around work done on a details screen, which is how the
 * list's refresh on return is checked. Rows are compared as the texts HomeScreens.of joins with "
 * | ".
 */
package com.example.sjq_zyzfwa.home;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.ActivityProject;
import com.example.sjq_zyzfwa.activity.AddActivityNews;
import com.example.sjq_zyzfwa.activity.LoginActivity;
import com.example.sjq_zyzfwa.fragment.NaviActivity;
import com.example.sjq_zyzfwa.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stubs.phone.PhoneSession;

/** The activities page of the home tab: the list, a sign-up seen on return, publishing an activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitiesTest {
	/**
	 * A fresh directory for each test, removed afterwards; it holds the picture handed back as the
	 * gallery pick.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by activities(). tap's callers and every Screens.next(home.get(), ...) need activities()
	 * to have run first.
	 */
	private ActivityController<NaviActivity> home;

	@Before
	public void setUp() {
		Screens.server();
		// The Constants flags are static, so each test sets them before it starts and does not
		// rely on whatever an earlier test left in them.
		Constants.LOGIN_SUCCESSFUL = true;
		Constants.THEREGISTRATION = false;
	}

	private static void logIn(String account, String pwd) {
		LoginActivity login = Screens.login(account, pwd, false);
		// The login screen finishing is the sign that the login went through; the steps after this
		// run as that user.
		await(login::isFinishing);
	}

	/** Opens the home tab on its activities page and waits for the list. */
	private View activities() {
		home = Robolectric.buildActivity(NaviActivity.class).setup();
		NaviActivity navi = home.get();
		// The middle tab button turns the pager to page 1. Drawing frames lets the pager's scroll
		// finish, so the page's fragment exists before it is looked for.
		click(navi.getWindow().getDecorView(), R.id.id_iv_middle);
		HomeScreens.frames(navi.findViewById(R.id.id_viewpager));
		// page returns null until the pager has made the fragment and its view, so both conditions
		// are checked.
		await(() -> HomePagesTest.page(navi, 1) != null && HomeScreens.count(HomePagesTest.page(navi, 1)) > 0);
		return HomePagesTest.page(navi, 1);
	}

	/** Taps row n of the list, as a finger on the shown row. */
	private static void tap(View list, int n) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Positions count the list's headers. For example, with one header, row 1 is position 2.
		int position = lv.getHeaderViewsCount() + n;
		// getChildAt is indexed from the first visible position. With that one header and the list
		// at its top, position 2 is child 2, the row as it is shown.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void activityListPagesOnAndOpensTheDetails() {
		View list = activities();
		// The first load gives 10 rows. A pull up adds a page of 5, making 15, and a pull down
		// reloads back to the first 10.
		assertEquals(10, HomeScreens.count(list));
		assertEquals("社区环境清洁日 | 2026-12-19~17:30 | 东城区和平里街道 | 3", HomeScreens.of(list).get(0));
		HomeScreens.pullUp(list);
		await(() -> HomeScreens.count(list) == 15);
		assertEquals("关爱留守儿童 | 2026-12-23~17:30 | 东城区东直门 | 8", HomeScreens.of(list).get(14));
		HomeScreens.pullDown(list);
		await(() -> HomeScreens.count(list) == 10);

		tap(list, 1);
		ActivityProject details = Screens.next(home.get(), ActivityProject.class);
		assertEquals("敬老院陪伴服务", text(details, R.id.tv_title));
		// The project id is filled in by a load after the screen opens, so it is waited for rather
		// than read at once.
		await(() -> "202".equals(text(details, R.id.tv_project_id)));
	}

	@Test
	public void aSignUpRaisesTheRowsCountOnReturn() {
		logIn("zhangsan", "123456");
		View list = activities();
		tap(list, 1);
		ActivityProject details = Screens.next(home.get(), ActivityProject.class);
		await(() -> "202".equals(text(details, R.id.tv_project_id)));
		// The home tab is paused and stopped, as it is behind the details screen, so that restart
		// and resume below run its return path.
		home.pause().stop();
		click(details.getWindow().getDecorView(), R.id.sign_up);
		await(() -> "已报名".equals(text(details, R.id.sign_up)));
		details.finish();
		home.restart().resume();
		// Row 1's last field is its sign-up count. It reads 5 only after the list has refreshed on
		// return.
		await(() -> HomeScreens.of(list).get(1).endsWith(" | 5"));
	}

	@Test
	public void aVolunteerPublishesAnActivityWithAPictureFromTheGallery() throws Exception {
		logIn("zhangsan", "123456");
		View list = activities();
		View bar = ((PullToRefreshListView) list).getRefreshableView().findViewById(R.id.search);
		// A drag that starts and ends at the same point is a touch held in place at 80% of the
		// list's height. With the list at its top, this shows the bar for this user.
		HomeScreens.drag(list, 10, list.getHeight() * 0.8f, 10, list.getHeight() * 0.8f);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		AddActivityNews add = Screens.next(home.get(), AddActivityNews.class);

		Screens.type(add, R.id.et_activitytitle, "社区读书会");
		ViewGroupBoxes boxes = new ViewGroupBoxes(add.findViewById(R.id.all));
		// Boxes 1 and 3 are each clicked once; the asserts below fix their states after those
		// clicks.
		boxes.at(1).performClick();
		boxes.at(3).performClick();
		assertFalse(boxes.at(1).isChecked());
		assertTrue(boxes.at(3).isChecked());

		click(add.getWindow().getDecorView(), R.id.iv_file);
		// The shadow records the pick request that the picture button started for a result.
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File png = folder.newFile("picked.png");
		// The picked file is a copy of a 48-pixel-wide drawable, so the decoded width below shows
		// that this file was the one loaded.
		Files.write(png.toPath(), Files.readAllBytes(new File("src/main/res/drawable/logo_48x48.png").toPath()));
		// The result is delivered with OK and a data URI for the copied file, as a gallery would
		// return it.
		shadowOf(add).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
				new Intent().setData(PhoneSession.PickedImage.of(add, png.getPath())));
		ImageView picture = (ImageView) add.findViewById(R.id.iv_file);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		click(add.getWindow().getDecorView(), R.id.bt_addactivity);
		// Publishing ends with this toast.
		assertEquals("发布项目", toast());
	}

	@Test
	public void aUserOfRoleZeroGetsNoPublishBar() {
		logIn("lisi", "654321");
		View list = activities();
		View bar = ((PullToRefreshListView) list).getRefreshableView().findViewById(R.id.search);
		HomeScreens.drag(list, 10, list.getHeight() * 0.8f, 10, list.getHeight() * 0.8f);
		// The same touch that shows the bar for the first account leaves it GONE for this one.
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** The service-object boxes that AddActivityNews adds to its flow layout. */
	private static class ViewGroupBoxes {
		/**
		 * The flow layout that AddActivityNews fills with check boxes.
		 */
		private final android.view.ViewGroup all;

		ViewGroupBoxes(View all) {
			this.all = (android.view.ViewGroup) all;
			// Casting null succeeds, so this assert is what catches a missing layout.
			assertNotNull(all);
		}

		CheckBox at(int i) {
			// Throws ClassCastException if child i is not a CheckBox, and returns null past the
			// last child.
			return (CheckBox) all.getChildAt(i);
		}
	}
}
