/*
 * Tests showing and editing zhangsan's profile. openEditor() reaches the editor through
 * SetUpActivity and waits until the stored phone number is shown. save() presses the save button
 * and picks an entry from the popup list: entry 1 is used for field edits and entry 0 for the head
 * photo. The offline tests depend on a first online visit having loaded the profile; a screen
 * started while offline then shows that user's data at once. The camera test hands the editor a
 * 64×64 bitmap and then downloads the uploaded file to check its bytes.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.utils.Constants;

/**
 * Native graphics mode gives Bitmap real pixel data, which the camera test needs for a picture
 * that is later encoded and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * The application object, read after saves to check the stored user name and image URL.
	 */
	private MyApplication app;

	@Before
	public void setUp() {
		Screens.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MyApplication) RuntimeEnvironment.getApplication();
		LoginActivity login = Screens.login("zhangsan", "123456", false);
		await(login::isFinishing);
	}

	/**
	 * The phone number appearing is the sign that the stored profile has loaded. Without this
	 * wait, typing could race with the editor filling in its fields.
	 */
	private EditProfileActivity openEditor() {
		SetUpActivity setup = Screens.start(SetUpActivity.class);
		click(setup.getWindow().getDecorView(), R.id.modify_personal_information);
		EditProfileActivity edit = Screens.next(setup, EditProfileActivity.class);
		await(() -> "13800000001".equals(text(edit, R.id.phone_call)));
		return edit;
	}

	@Test
	public void backOnTheEditorAsksBeforeLeaving() {
		Screens.backAsks(openEditor());
	}

	/** Picks an entry of the save menu, which the save button shows. */
	private static void save(Activity edit, int entry) {
		// The save button opens a PopupWindow, and the latest one is taken as that menu.
		// performItemClick then picks the given position in its lv_popup_list.
		click(edit.getWindow().getDecorView(), R.id.save);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) menu.getContentView().findViewById(R.id.lv_popup_list);
		shadowOf(list).performItemClick(entry);
	}

	@Test
	public void profileShowsTheStoredUser() {
		MyPersonalActivity me = Screens.start(MyPersonalActivity.class);
		await(() -> "张三".equals(text(me, R.id.name)));
		assertEquals("张三", text(me, R.id.real_name));
		assertEquals("13800000001", text(me, R.id.phone));
		assertEquals("110101199001011234", text(me, R.id.card));
	}

	@Test
	public void offlineProfileShowsTheCopyKeptFromTheLastVisit() {
		Constants.PERSONALDETAILS = 1; // as in a fresh process
		// The online visit must show the name before the network is cut. The offline screen can
		// only show what that visit loaded.
		MyPersonalActivity online = Screens.start(MyPersonalActivity.class);
		await(() -> "张三".equals(text(online, R.id.name)));
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);

		MyPersonalActivity offline = Screens.start(MyPersonalActivity.class);
		// No wait is needed here: the offline screen shows the kept values as soon as it starts.
		assertEquals("张三", text(offline, R.id.name));
		assertEquals("13800000001", text(offline, R.id.phone));
		assertEquals("110101199001011234", text(offline, R.id.card));
	}

	@Test
	public void offlineProfileShowsTheUserWhoLoggedInLast() {
		Constants.PERSONALDETAILS = 1; // as in a fresh process
		MyPersonalActivity first = Screens.start(MyPersonalActivity.class);
		await(() -> "张三".equals(text(first, R.id.name)));
		// Logging in as lisi after zhangsan's visit checks that the offline copy follows the last
		// user. The offline screen must show lisi's name and phone 13900000002, not zhangsan's.
		LoginActivity login = Screens.login("lisi", "654321", false);
		await(login::isFinishing);
		MyPersonalActivity second = Screens.start(MyPersonalActivity.class);
		await(() -> "李四".equals(text(second, R.id.name)));
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);

		MyPersonalActivity offline = Screens.start(MyPersonalActivity.class);
		assertEquals("李四", text(offline, R.id.name));
		assertEquals("13900000002", text(offline, R.id.phone));
	}

	@Test
	public void editedProfileIsSavedAndShown() {
		EditProfileActivity edit = openEditor();
		Screens.type(edit, R.id.name, "张三丰");
		Screens.type(edit, R.id.phone_call, "13800000009");
		Screens.type(edit, R.id.login_name, "三丰");
		// Entry 1 saves the fields and finishes the editor. Afterwards the app's user name is the
		// login name "三丰", while real_name shows the full name "张三丰".
		save(edit, 1);
		await(edit::isFinishing);
		assertEquals("三丰", app.getUserName());

		MyPersonalActivity me = Screens.start(MyPersonalActivity.class);
		await(() -> "三丰".equals(text(me, R.id.name)));
		assertEquals("张三丰", text(me, R.id.real_name));
		assertEquals("13800000009", text(me, R.id.phone));
	}

	@Test
	public void phoneLengthAndEmptyLoginNameAreRefused() {
		EditProfileActivity edit = openEditor();
		// "13800" has 5 digits, neither 8 nor 11, so saving is refused with the phone-length
		// toast. Clearing both fields then gives the incomplete-information toast, and the editor
		// stays open throughout.
		Screens.type(edit, R.id.phone_call, "13800");
		save(edit, 1);
		assertEquals("手机号码为8位或者11位！", Screens.toast());
		Screens.type(edit, R.id.phone_call, "");
		Screens.type(edit, R.id.login_name, "");
		save(edit, 1);
		assertEquals(app.getString(R.string.incomplete_information), Screens.toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void cancelledCameraThenSaveHeadLeavesTheEditorUsable() {
		EditProfileActivity edit = openEditor();
		click(edit.getWindow().getDecorView(), R.id.head);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// A cancelled camera returns no data. Saving the head with entry 0 must still hide the
		// progress view and leave the editor open.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

		save(edit, 0);
		await(() -> edit.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertFalse(edit.isFinishing());
	}

	@Test
	public void cameraPictureBecomesTheUploadedHeadPhoto() throws Exception {
		EditProfileActivity edit = openEditor();
		click(edit.getWindow().getDecorView(), R.id.head);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A 64×64 ARGB bitmap filled with one colour is returned as the "data" extra, the way a
		// camera returns a thumbnail. The head view must then hold a BitmapDrawable.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		ImageView head = (ImageView) edit.findViewById(R.id.head);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);

		save(edit, 0);
		await(edit::isFinishing);
		String url = app.getImageUrl();
		// The stored URL must point under /files/. The downloaded file's first two bytes, 0xFF and
		// 0xD8, are the JPEG start-of-image marker, so the picture was uploaded as a JPEG.
		assertTrue(url, url.startsWith("http://api.service-portal.example:8000/files/"));
		try (InputStream in = new URL(url).openStream()) {
			byte[] jpeg = in.readAllBytes();
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
		}
		MyPersonalActivity me = Screens.start(MyPersonalActivity.class);
		await(() -> ((ImageView) me.findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable);
		assertNotNull(me);
	}
}
