/*
 * Robolectric tests of the settings screen and the QR sign-in scan. setUp marks external storage
 * as mounted and logs zhangsan in before any screen opens. open() is kept apart from setUp so each
 * test can first set the server edition, GPS state or cache contents that the settings screen
 * reads when it starts. The tests cover the update check and download, the GPS switch, the cache
 * size and clearing, logging out and decoding a QR picture.
 */
package com.example.sjq_zyzfwa.activity;

import static com.example.sjq_zyzfwa.Screens.await;
import static com.example.sjq_zyzfwa.Screens.click;
import static com.example.sjq_zyzfwa.Screens.text;
import static com.example.sjq_zyzfwa.Screens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.Screens;
import com.example.sjq_zyzfwa.codescan.MipcaActivityCapture;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubs.server.StubServer;

/**
 * Native graphics runs real Android graphics code, so the Bitmap built in the QR test holds the
 * pixels that the scanner decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private SetUpActivity setup;

	@Before
	public void setUp() {
		Screens.server();
		// The update download is expected in getExternalFilesDir, and that location needs the
		// storage state set to mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity login = Screens.login("zhangsan", "123456", true);
		await(login::isFinishing);
	}

	private void open() {
		setup = Screens.start(SetUpActivity.class);
	}

	@Test
	public void updateCheckSaysLatestWhenTheVersionsMatch() {
		open();
		click(setup.getWindow().getDecorView(), R.id.update);
		// With the stub server's default edition, the update check finds nothing newer and only
		// shows a toast.
		await(() -> "已是最新版本".equals(toast()));
	}

	@Test
	public void newerEditionIsOfferedAndDownloadedWithProgress() throws Exception {
		// The newer edition must be set before the screen opens and asks for it.
		StubServer.setEdition("1.1");
		open();
		click(setup.getWindow().getDecorView(), R.id.update);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		// The update button inside the offer dialog starts the download, and the install intent
		// follows when it completes.
		offer.findViewById(R.id.update).performClick();
		await(() -> shadowOf(setup).peekNextStartedActivity() != null);

		Intent install = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		// The downloaded file must sit directly in the app's external files dir and hold exactly
		// the bytes the stub serves.
		assertEquals(setup.getExternalFilesDir(null), apk.getParentFile());
		byte[] served = "PK stand-in for the zyzfw.apk download of the latest edition".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		ProgressBar progress = (ProgressBar) offer.findViewById(R.id.seekBar);
		// A max and a progress equal to the byte count show that the bar was sized to the full
		// download and then filled.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
	}

	@Test
	public void gpsRowShowsTheProviderStateAndOpensLocationSettings() {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider state is set before the screen opens, so the icon reflects it: list_off
		// here and list_on after the restart below.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open();
		ImageView gps = (ImageView) setup.findViewById(R.id.gps);
		assertEquals(R.drawable.list_off, shadowOf(gps.getDrawable()).getCreatedFromResId());
		click(setup.getWindow().getDecorView(), R.id.gps);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(setup).getNextStartedActivity().getAction());

		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The icon is only read when the screen starts, so it is restarted to see the enabled
		// provider.
		setup = Screens.start(SetUpActivity.class);
		gps = (ImageView) setup.findViewById(R.id.gps);
		assertEquals(R.drawable.list_on, shadowOf(gps.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		Files.write(cached.toPath(), new byte[3072]);
		open();
		// 3072 bytes are shown as 3072 / 1024 = "3.0KB"; after clearing, the size is 0 and shows
		// as "0.0Byte".
		assertEquals("3.0KB", text(setup, R.id.cache_size));
		click(setup.getWindow().getDecorView(), R.id.clear_cache);
		assertEquals("0.0Byte", text(setup, R.id.cache_size));
		assertFalse(cached.exists());
	}

	@Test
	@SuppressWarnings("removal")
	public void logOutClearsTheSavedLoginAndEndsTheApp() {
		open();
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only System.exit is stopped; checkExit turns the
		// exit into a SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(setup.getWindow().getDecorView(), R.id.exit);
			// Reaching this line means the click returned without calling System.exit.
			throw new AssertionError("the app did not end");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is put back even when the assertion fails, so later tests can
			// exit normally.
			System.setSecurityManager(before);
		}
		// Logging out must leave the login table empty; the cursor and database are closed
		// afterwards.
		Cursor rows = SQLiteHelper.QueryTableDate("login", setup);
		assertEquals(0, rows.getCount());
		rows.close();
		DBUtil.CloseDB();
	}

	@Test
	public void qrScanOfAPictureShowsItsText() throws Exception {
		PersonalActivity me = Screens.start(PersonalActivity.class);
		click(me.getWindow().getDecorView(), R.id.dimensional_code_sign);
		MipcaActivityCapture scan = Screens.next(me, MipcaActivityCapture.class);
		// The capture screen asks the camera for a picture with a request for a result.
		IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// Renders the QR code as a 240x240 bitmap, one black or white pixel per matrix cell.
		BitMatrix code = new QRCodeWriter().encode("SIGN-IN 42", BarcodeFormat.QR_CODE, 240, 240);
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// Delivers the picture as the camera's "data" extra; the decoded text must be shown and
		// the screen must stay open.
		shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals("SIGN-IN 42", text(scan, R.id.result));
		assertTrue(!scan.isFinishing());
	}
}
