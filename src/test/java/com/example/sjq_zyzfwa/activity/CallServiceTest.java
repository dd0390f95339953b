/*
 * Robolectric tests that log in through the real login screen and drive the call tab, its
 * selection screens and the message centre against the server that Screens.server starts. A call
 * is made from one account and checked from another account's message centre. Pushes are captured
 * from what the server prints to System.out and replayed as JPush broadcasts. setUp resets the
 * server, mounts external storage, gives media players a fixed length, resets the static scroll
 * mode and sets a GPS fix. These are all process-wide, so without the reset they would carry over
 * from one test to the next.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.activity.countryside.SelectCategoryActivity;
import com.example.sjq_zyzfwa.home.HomeScreens;
import com.example.sjq_zyzfwa.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.api.JPushInterface;
import stubs.phone.ShadowMicrophone;
import stubs.phone.ShadowTextToast;

/** The call tab: picking a recipient, recording, sending, and the message centre on the receiving end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowMicrophone.class, ShadowTextToast.class })
public class CallServiceTest {

	@Before
	public void setUp() {
		Screens.server();
		// Mounted storage is needed because a recording is written to, and read back from,
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports a length of 1000 ms with no preparation delay, so a voice
		// note can start playing at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Constants.WHETHERTHEINFORMATION = 1; // the scroll mode is static: each test starts in mode 1
		// The sender's position comes from this fix; a test moves it later to place the receiver
		// elsewhere.
		gps(39.915, 116.404);
	}

	// ---------------------------------------------------------------- the sender

	@Test
	public void mapCentresOnTheGpsFix() {
		CallServiceActivity call = callTab("wangwu", "abc123");
		// The map view exposes its state as text, so the centre, zoom and own position can be
		// matched against the fix set in setUp.
		await(() -> texts(call.findViewById(R.id.map_view)).equals("地图 中心：39.915,116.404 缩放：18.0 我的位置：39.915,116.404"));
	}

	@Test
	public void loggedOutTheCallButtonAsksToLogIn() {
		CallServiceActivity call = Screens.start(CallServiceActivity.class);
		// With nobody logged in, the call button only shows a toast and opens LoginActivity, which
		// next checks.
		click(call.getWindow().getDecorView(), R.id.bt_srearch);
		assertEquals("需要登陆才能使用该功能", toast());
		Screens.next(call, LoginActivity.class);
	}

	@Test
	public void callAPickedVolunteerWithAVoiceNote() throws Exception {
		CallServiceActivity call = callTab("wangwu", "abc123");
		// Category row 1, team 0 with whole-team off, then person 0 from the captain grid.
		pick(call, 1, 0, false, R.id.gv_volunteerCaptainList, 0);
		assertEquals("已选择：东城社区服务队", text(call, R.id.tv_selectservicename));
		File note = record(call);
		// The file is read as ISO-8859-1 so that each byte maps to one char, and the AMR header
		// can be compared as text.
		assertTrue(new String(Files.readAllBytes(note.toPath()), StandardCharsets.ISO_8859_1).startsWith("#!AMR"));
		send(call, "家里水管坏了", R.id.bt_srearchone, "呼叫成功");
		assertTrue("the sent recording is deleted", !note.exists());
		assertEquals("请选择服务项目", text(call, R.id.tv_selectservicename));
		// the selection is spent: a second call asks for a service first
		send(call, "再呼叫一次", R.id.bt_srearchone, "请先选择服务类型");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		View row = row(page(centre, 0), 1);
		// Times are stripped from the row because they depend on when the test runs.
		assertEquals("王五 | 13500000003 | 呼叫服务 | 东城社区服务队 | 家里水管坏了 | 播放语音", texts(row).replaceAll(" \\| \\d\\d:\\d\\d", ""));
		java.util.List<android.media.MediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Collects every player created, so the one started by the play button can be checked for
		// playing and for its data source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		row.findViewById(R.id.click_play_voice).performClick();
		await(() -> !players.isEmpty() && players.get(0).isPlaying());
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://api.service-portal.example:8000/files/call_1.amr"),
				shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void nothingPickedInThisModeIsRefused() {
		CallServiceActivity call = callTab("wangwu", "abc123");
		// The expected toast is taken from the app's string resources rather than written as a
		// literal.
		send(call, "帮忙", R.id.bt_srearchone, call.getString(R.string.selection_invalid));
	}

	@Test
	public void inquiryToAPickedVolunteerIsRepliedAndTheReplyListed() {
		CallServiceActivity call = callTab("wangwu", "abc123");
		pick(call, 1, 0, false, R.id.gv_volunteerCaptainList, 0);
		// The inquiry button is used instead of the call button; the server's success toast is the
		// same.
		send(call, "社区有哪些志愿服务？", R.id.bt_inquiriesone, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		View row = row(page(centre, 0), 1);
		assertEquals("问询通知", ((TextView) row.findViewById(R.id.category)).getText().toString());
		row.findViewById(R.id.btnReply).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.in).getVisibility());
		// An empty reply is refused with a toast before any request is made.
		click(row, R.id.bt_srearch);
		assertEquals("请输入回复内容！", toast());
		((TextView) row.findViewById(R.id.et_searchcontent)).setText("有助老和维修两类");
		click(row, R.id.bt_srearch);
		await(() -> "回复成功".equals(toast()));

		// the sender finds it among the completed items, with the reply
		MessageActivity mine = messageCentre("wangwu", "abc123");
		// After issue_enquiry is clicked, the sender's completed items are on pager page 2.
		click(mine.getWindow().getDecorView(), R.id.issue_enquiry);
		View done = row(page(mine, 2), 1);
		assertTrue(texts(done).contains("社区有哪些志愿服务？"));
		done.findViewById(R.id.details).performClick();
		InquiryDetailsActivity details = Screens.next(mine, InquiryDetailsActivity.class);
		ListView replies = details.findViewById(R.id.list);
		// Replies load asynchronously, so the list is awaited until it holds exactly one reply.
		await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		assertTrue(texts(replies.getAdapter().getView(0, null, replies)).startsWith("张三 | 13800000001"));
		assertTrue(texts(replies.getAdapter().getView(0, null, replies)).contains("有助老和维修两类"));
	}

	@Test
	public void callToAWholeTeamReachesItsMembers() {
		CallServiceActivity call = callTab("wangwu", "abc123");
		// With whole set and grid 0, the team itself is the recipient and no person screen opens.
		pick(call, 1, 0, true, 0, 0);
		send(call, "社区需要帮手", R.id.bt_srearchone, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		assertTrue(texts(row(page(centre, 0), 1)).contains("社区需要帮手"));
	}

	@Test
	public void superiorPickedDirectlyInTheLowerMode() {
		CallServiceActivity call = callTab("lisi", "654321");
		lift(call, 200); // lifted by more than 50 px: mode 2, where role 0 picks a superior
		View row = call.findViewById(R.id.ll_selectcallservice);
		Rect shown = new Rect();
		// The pick row must be fully on screen after the lift, not clipped by the scrolled panel.
		assertTrue("选择服务 is shown whole", row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
		click(call.getWindow().getDecorView(), R.id.ll_selectcallservice);
		Intent request = shadowOf(call).peekNextStartedActivity();
		InformationChooseActivity choose = Screens.next(call, InformationChooseActivity.class);
		AdapterView<?> captains = grid(choose, R.id.gv_volunteerCaptainList);
		assertEquals("张三", texts(captains.getAdapter().getView(0, null, captains)));
		// Choosing from the grid finishes the chooser; result then delivers its result to the call
		// tab, as the system would.
		captains.performItemClick(null, 0, 0);
		Screens.result(call, choose, request);
		assertEquals("已选择：张三", text(call, R.id.tv_selectservicename));
		send(call, "请领导来一趟", R.id.bt_srearch, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		assertTrue(texts(row(page(centre, 0), 1)).contains("请领导来一趟"));
	}

	@Test
	public void aCallWithoutAReceiverAfterSwitchingAccountsIsRefused() {
		// lisi (a user of type 2) picks a team, which needs no receiver; wangwu then logs in on the same phone
		CallServiceActivity call = callTab("lisi", "654321");
		// With grid 0 the pick ends at the team screen, so no receiving person is stored.
		pick(call, 1, 0, false, 0, 0);
		LoginActivity login = Screens.login("wangwu", "abc123", false);
		await(login::isFinishing);
		// onResume is driven by hand, as when the user returns to the tab after the other account
		// has logged in.
		call.onResume();
		send(call, "帮忙", R.id.bt_srearchone, "请选择要呼叫的志愿者");
	}

	// ---------------------------------------------------------------- the receiver

	@Test
	public void answeringACallRemovesItAndPushesTheCallerTheServersMessage() {
		CallServiceActivity call = callTab("wangwu", "abc123");
		pick(call, 1, 0, false, R.id.gv_volunteerCaptainList, 0); // the pick uploads wangwu's position
		send(call, "家里水管坏了", R.id.bt_srearchone, "呼叫成功");
		// The fix moves before the receiver logs in, so the two accounts report different
		// positions and the marker shows where the sender was.
		gps(30.25, 120.17); // zhangsan is elsewhere

		MessageActivity centre = messageCentre("zhangsan", "123456");
		View row = row(page(centre, 0), 1);
		row.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13500000003", dial.getDataString());
		row.findViewById(R.id.sender_location).performClick();
		CallServiceActivity where = Screens.next(centre, CallServiceActivity.class);
		// mapLines drops the own-position part, which follows the current fix, leaving the centre
		// and the markers.
		assertEquals("地图 中心：39.915,116.404 缩放：18.0 | 标注：发送者：王五 | 发送者：王五", mapLines(where));

		int rows = page(centre, 0).getAdapter().getCount();
		// System.out is captured only while the answer is given, so the push addressed to user id
		// 3 is the one this click caused.
		String push = pushed(() -> {
			click(row, R.id.btnService);
			await(() -> page(centre, 0).getAdapter().getCount() == rows - 1); // the row is gone
		}, "3");
		// The captured push is delivered as a broadcast; the app's receiver must open
		// ServiceSuccessfullyActivity, which then shows the acceptance dialog.
		ServiceSuccessfullyActivity success = deliver(push, ServiceSuccessfullyActivity.class);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("服务受理已成功", shadowOf(dialog).getTitle().toString());
		assertEquals("您的呼叫已被张三受理", dialog.getListView().getAdapter().getItem(0));
		assertTrue(success.getIntent().getStringExtra("ServiceId").matches("\\d+"));

		// both see it among the completed items
		MessageActivity mine = messageCentre("wangwu", "abc123");
		click(mine.getWindow().getDecorView(), R.id.issue_enquiry);
		assertTrue(texts(row(page(mine, 2), 1)).contains("家里水管坏了"));
		click(mine.getWindow().getDecorView(), R.id.havedealwith);
		assertTrue(texts(row(page(mine, 1), 1)).startsWith("张三 | 13800000001"));
	}

	@Test
	public void twoCallsAnsweredQuicklyLeaveTheUnansweredOneListed() throws Exception {
		CallServiceActivity call = callTab("wangwu", "abc123");
		for (String content : new String[] { "家里水管坏了", "门锁打不开", "窗户漏风" }) {
			pick(call, 1, 0, false, R.id.gv_volunteerCaptainList, 0);
			send(call, content, R.id.bt_srearchone, "呼叫成功");
		}

		MessageActivity centre = messageCentre("zhangsan", "123456");
		ListView untreated = page(centre, 0);
		// Position 0 is the list header, so 1 and 2 are the two most recent calls.
		View newest = row(untreated, 1), middle = row(untreated, 2);
		int rows = untreated.getAdapter().getCount();
		// the second answer is given before the reply to the first one is handled
		newest.findViewById(R.id.btnService).performClick();
		// Real sleeps without idling the looper let the second answer start while the first
		// answer's reply is still unhandled.
		Thread.sleep(1000);
		middle.findViewById(R.id.btnService).performClick();
		Thread.sleep(1000);
		await(() -> untreated.getAdapter().getCount() == rows - 2);
		// After both answers only the oldest call remains, right after the header.
		assertTrue(texts(untreated.getAdapter().getView(1, null, untreated)).contains("家里水管坏了"));
	}

	@Test
	public void captainForwardsATeamRequestToAVolunteer() {
		CallServiceActivity call = callTab("lisi", "654321");
		pick(call, 1, 1, false, 0, 0); // 便民维修队: only its captain zhangsan
		send(call, "楼道灯坏了", R.id.bt_srearch, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		View row = row(page(centre, 0), 1);
		row.findViewById(R.id.forwarding).performClick();
		CaptainSelectedVolunteersActivity forward = Screens.next(centre, CaptainSelectedVolunteersActivity.class);
		AdapterView<?> volunteers = grid(forward, R.id.gv_volunteerList);
		assertEquals("王五", texts(volunteers.getAdapter().getView(0, null, volunteers)));
		// Picking the volunteer must push to user id 3 and close the forward screen.
		String push = pushed(() -> {
			volunteers.performItemClick(null, 0, 0);
			await(forward::isFinishing);
		}, "3");
		deliver(push, HaveNewMsgActivity.class); // wangwu's phone tells him
		assertEquals("你有一条新的信息，", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

		MessageActivity his = messageCentre("wangwu", "abc123");
		assertTrue(texts(row(page(his, 0), 1)).contains("楼道灯坏了"));
	}

	@Test
	public void captainForwardsThroughTheTeamList() {
		CallServiceActivity call = callTab("lisi", "654321");
		pick(call, 1, 1, false, 0, 0);
		send(call, "门锁坏了", R.id.bt_srearch, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		row(page(centre, 0), 1).findViewById(R.id.forwarding).performClick();
		CaptainSelectedVolunteersActivity forward = Screens.next(centre, CaptainSelectedVolunteersActivity.class);
		// cannel1 leaves the captain's own volunteer grid for the team list, which next checks.
		click(forward.getWindow().getDecorView(), R.id.cannel1);
		ServiceTypeActivity teams = Screens.next(forward, ServiceTypeActivity.class);
		grid(teams, R.id.gv_serviceType).performItemClick(null, 0, 0); // 东城社区服务队
		SelectVolunteerActivity people = Screens.next(teams, SelectVolunteerActivity.class);
		AdapterView<?> members = grid(people, R.id.gv_volunteerCaptainList);
		assertEquals("王五", texts(members.getAdapter().getView(1, null, members)));
		members.performItemClick(null, 1, 0);
		// Time is advanced in 100 ms steps inside the wait, because the screen finishes only after
		// a delay.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it closes 500 ms after the answer
			return people.isFinishing();
		});

		MessageActivity his = messageCentre("wangwu", "abc123");
		assertTrue(texts(row(page(his, 0), 1)).contains("门锁坏了"));
	}

	@Test
	public void aForwardRefusedBecauseTheCallWasAnsweredMeanwhileKeepsThePickOpen() {
		CallServiceActivity call = callTab("lisi", "654321");
		pick(call, 1, 1, false, 0, 0);
		send(call, "门锁坏了", R.id.bt_srearch, "呼叫成功");

		MessageActivity centre = messageCentre("zhangsan", "123456");
		View row = row(page(centre, 0), 1);
		row.findViewById(R.id.forwarding).performClick();
		CaptainSelectedVolunteersActivity forward = Screens.next(centre, CaptainSelectedVolunteersActivity.class);
		click(forward.getWindow().getDecorView(), R.id.cannel1);
		ServiceTypeActivity teams = Screens.next(forward, ServiceTypeActivity.class);
		grid(teams, R.id.gv_serviceType).performItemClick(null, 0, 0);
		SelectVolunteerActivity people = Screens.next(teams, SelectVolunteerActivity.class);
		// Two forwards are left open at once: the person screen reached through the team list, and
		// a second direct forward screen.
		row.findViewById(R.id.forwarding).performClick();
		CaptainSelectedVolunteersActivity direct = Screens.next(centre, CaptainSelectedVolunteersActivity.class);
		AdapterView<?> members = grid(direct, R.id.gv_volunteerList);
		int rows = page(centre, 0).getAdapter().getCount();
		// The call is answered before either forward is completed, so both forwards must be
		// refused.
		click(row, R.id.btnService);
		await(() -> page(centre, 0).getAdapter().getCount() == rows - 1);

		grid(people, R.id.gv_volunteerCaptainList).performItemClick(null, 1, 0);
		await(() -> "转发失败".equals(toast()));
		// Toasts are reset so that the second failure is seen on its own and not through the first
		// toast.
		ShadowToast.reset();
		members.performItemClick(null, 0, 0);
		await(() -> "转发失败".equals(toast()));
		// 600 ms passes the 500 ms close delay, so two screens that are still open prove a refusal
		// keeps the pick available.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(people.isFinishing());
		assertFalse(direct.isFinishing());
	}

	@Test
	public void theTeamListLoadedOnceIsShownWhenTheServerCannotBeReached() {
		Constants.SERVICETYPE = 1; // as at a fresh start of the app
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
		Intent teams = new Intent(RuntimeEnvironment.getApplication(), ServiceTypeActivity.class).putExtra("messageId", "1");
		// The first load happens while the server still answers.
		grid(Robolectric.buildActivity(ServiceTypeActivity.class, teams).setup().get(), R.id.gv_serviceType);

		((HttpServer) System.getProperties().remove("stubs.server")).stop(0);
		try {
			AdapterView<?> offline = grid(Robolectric.buildActivity(ServiceTypeActivity.class, teams).setup().get(), R.id.gv_serviceType);
			assertEquals("东城社区服务队", texts(offline.getAdapter().getView(0, null, offline)));
		} finally {
			// The server is restarted even when an assertion fails, so later tests still find it.
			Screens.server();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The phone's GPS fix, which the location stand-in reads. */
	private static void gps(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		Context app = RuntimeEnvironment.getApplication();
		// The fix is set on Robolectric's LocationManager shadow as the last known GPS location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static CallServiceActivity callTab(String account, String pwd) {
		LoginActivity login = Screens.login(account, pwd, false);
		// The tab is opened only after login has finished, so it starts with the account logged
		// in.
		await(login::isFinishing);
		return Screens.start(CallServiceActivity.class);
	}

	private static MessageActivity messageCentre(String account, String pwd) {
		CallServiceActivity call = callTab(account, pwd);
		// The right header button opens the message centre, which next checks and builds.
		click(call.getWindow().getDecorView(), R.id.right);
		return Screens.next(call, MessageActivity.class);
	}

	/** Category row, team row (the team itself when whole), then a person from the grid: each result handed back. */
	private static void pick(CallServiceActivity call, int category, int team, boolean whole, int grid, int person) {
		click(call.getWindow().getDecorView(), R.id.ll_selectcallservice);
		// Each request is peeked before next consumes it, so result can answer it later.
		Intent toCategory = shadowOf(call).peekNextStartedActivity();
		SelectCategoryActivity categories = Screens.next(call, SelectCategoryActivity.class);
		ListView list = ((PullToRefreshListView) categories.findViewById(R.id.listview)).getRefreshableView();
		// Waits until the category list has loaded more than two entries, so the chosen row
		// exists.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, category, 0);
		Intent toType = shadowOf(categories).peekNextStartedActivity();
		ServiceTypeActivity types = Screens.next(categories, ServiceTypeActivity.class);
		((CheckBox) types.findViewById(R.id.cb_sendforteam)).setChecked(whole);
		grid(types, R.id.gv_serviceType).performItemClick(null, team, 0);
		Activity chosen = types;
		if (grid != 0) {
			Intent toPerson = shadowOf(types).peekNextStartedActivity();
			SelectVolunteerActivity people = Screens.next(types, SelectVolunteerActivity.class);
			grid(people, grid).performItemClick(null, person, 0);
			Screens.result(types, people, toPerson);
		}
		// The team screen must have finished whether it picked the team itself or got a person
		// back.
		assertTrue(chosen.isFinishing());
		// Results are handed back innermost first: team to category, then category to the call
		// tab.
		Screens.result(categories, types, toType);
		Screens.result(call, categories, toCategory);
	}

	private static AdapterView<?> grid(Activity a, int id) {
		AdapterView<?> grid = a.findViewById(id);
		// Waits for the grid's data to arrive, since grids fill asynchronously.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** Records a voice note through RecordingActivity; returns the file the microphone wrote. */
	private static File record(CallServiceActivity call) {
		click(call.getWindow().getDecorView(), R.id.bt_recording);
		RecordingActivity recording = Screens.next(call, RecordingActivity.class);
		click(recording.getWindow().getDecorView(), R.id.stop);
		// 600 ms lets the recording screen show its saved toast and close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("录音文件已保存", toast());
		assertTrue(recording.isFinishing());
		File[] files = new File(Environment.getExternalStorageDirectory(), "RecordFolder").listFiles();
		// Exactly one file must be in RecordFolder, the note just made.
		assertEquals(1, files.length);
		return files[0];
	}

	private static void send(CallServiceActivity call, String content, int button, String expected) {
		Screens.type(call, R.id.et_searchcontent, content);
		click(call.getWindow().getDecorView(), button);
		// Waits until the latest toast equals the expected text, which covers both local refusals
		// and the server's answer.
		await(() -> expected.equals(toast()));
	}

	/** A finger put on the call panel, moved up by dy pixels and lifted, the scroll it starts run to its end. */
	private static void lift(CallServiceActivity call, int dy) {
		View panel = call.findViewById(R.id.scrolllview);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// Starts from the panel's centre in window coordinates and drags straight up by dy.
		float x = at[0] + panel.getWidth() / 2f, y = at[1] + panel.getHeight() / 2f;
		HomeScreens.drag(panel.getRootView(), x, y, x, y - dy);
	}

	/** The message centre's page as loaded: its list, once it holds rows beyond the header and footer. */
	private static ListView page(MessageActivity centre, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		View page = centre.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + index).getView();
		assertNotNull(page);
		return ((PullToRefreshListView) page.findViewById(R.id.lv_main)).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// Waits for at least one entry beyond the requested position, leaving room for the list's
		// footer.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position + 1);
		return list.getAdapter().getView(position, null, list);
	}

	private static String mapLines(CallServiceActivity call) {
		// Removes the own-position segment, which follows whatever fix is current.
		return texts(call.findViewById(R.id.map_view)).replaceFirst(" 我的位置：[^ |]*", "");
	}

	/** Runs the action and returns the JSON the server printed as its push to that user. */
	private static String pushed(Runnable action, String userId) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each printed line to the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			// System.out is restored even when the action fails, so later output is not lost.
			System.setOut(out);
		}
		for (String line : printed.toString().split("\n")) {
			// Only the first line addressed to the user counts; its prefix is cut off to leave the
			// JSON.
			if (line.startsWith("PUSH to " + userId + ": ")) {
				return line.substring(("PUSH to " + userId + ": ").length());
			}
		}
		throw new AssertionError("no push to " + userId);
	}

	/** Delivers a push as JPush does and builds the screen the app's receiver opened. */
	private static <T extends Activity> T deliver(String json, Class<T> cls) {
		try {
			JSONObject push = new JSONObject(json);
			Context app = RuntimeEnvironment.getApplication();
			// The push's message and extras go into JPush's own intent extras, and the broadcast
			// is limited to the app's package.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, push.getString("message"))
					.putExtra(JPushInterface.EXTRA_EXTRA, push.getJSONObject("extras").toString()));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The activity is started from outside any screen, so its intent is read from the
		// application's shadow.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the push opened nothing", opened);
		assertEquals(cls.getName(), opened.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(cls, opened).setup().get();
	}

	/** The visible texts under v, joined with " | ". */
	private static String texts(View v) {
		// Views that are not VISIBLE add nothing, which matches what the screen shows.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		// AdapterViews are not descended into; list rows are read through the adapter instead. A
		// row holding a name and a phone number gives "name | phone".
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					b.append(b.length() > 0 ? " | " : "").append(t);
				}
			}
		}
		return b.toString();
	}
}
