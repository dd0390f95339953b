// Stands in for the phone's screen, touch, keys, activity manager, camera and gallery: runs the app under
// Robolectric (native graphics) against stubs.server, prints each screen and reads commands from
// standard input, one a line: show, click ID|TEXT [N], type ID TEXT, item ID N, pull ID down|up, swipe ID DX DY,
// seek ID N, tab N, back, shot FILE.png, photo FILE.png, start CLASS (the launcher opening a screen),
// location LAT LNG (the GPS's fix), push JSON (a push as the server prints it), quit. Only views shown on
// screen are reached (not those behind a showing dialog, nor scrolled out of sight). The microphone is
// ShadowMicrophone, text toasts are ShadowTextToast, MediaPlayer plays any address and ShadowSpeaker says
// so. The app's own files are kept in target/phone between runs. Started by Phone (./run);
// not a test of its own.
package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowMicrophone.class, ShadowTextToast.class, ShadowSpeaker.class})
public class PhoneSession {

	/** One activity the console started; a TabActivity also keeps the activities of its tabs. */
	static class Screen {
		ActivityController<? extends Activity> ctl;
		Activity act;
		Activity from;       // who asked for it with startActivityForResult
		Intent request;
		int requestCode = -1;
		boolean resumed;
		Screen owner;        // the TabActivity, for a tab's activity
		Screen tab;          // the shown tab, for a TabActivity
		Map<Integer, Screen> tabs = new HashMap<>();
	}

	private final List<Screen> stack = new ArrayList<>();
	private IntentForResult camera;  // a pending ACTION_IMAGE_CAPTURE or gallery ACTION_PICK
	private Activity cameraFor;
	private Toast lastToast;

	@Test
	public void session() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));  // the speaker plays any address
		Application app = RuntimeEnvironment.getApplication();
		keepFiles(app);
		// a phone (API 14+) always reports background data as allowed; Robolectric's default is false
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		String name = System.getProperty("phone.activity");
		if (name == null || name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
			if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
			name = found.get(0).activityInfo.name;
		}
		stack.add(open(new Intent(Intent.ACTION_MAIN).setClassName(app, name)));
		settle();
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			if (line.equals("quit")) break;
			try {
				command(line);
			} catch (Throwable e) {
				report(e);
			}
			try {
				settle();
			} catch (Throwable e) {
				report(e);
			}
			if (stack.isEmpty()) {
				System.out.println("== (app closed; start CLASS opens a screen)");
				continue;
			}
			print();
		}
	}

	private static void report(Throwable e) {
		System.out.println("error: " + e);
		for (StackTraceElement el : (e.getCause() != null ? e.getCause() : e).getStackTrace()) {
			if (el.getClassName().startsWith("com.example")) System.out.println("    at " + el);
		}
	}

	// ---- commands

	private void command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
		switch (w[0]) {
		case "show":
			break;
		case "click": {
			String[] k = arg.split("\\s+");
			View v = k.length == 2 && k[1].matches("\\d+") ? find(k[0], Integer.parseInt(k[1])) : find(arg);
			for (View cur = v;;) {
				if (cur.isClickable() && !cur.isEnabled()) { System.out.println("(" + arg + " is disabled: nothing happens)"); break; }
				if (cur.isClickable()) { cur.performClick(); break; }
				ViewParent p = cur.getParent();
				if (p instanceof AdapterView) {
					AdapterView<?> av = (AdapterView<?>) p;
					int pos = av.getPositionForView(cur);
					av.performItemClick(cur, pos, av.getItemIdAtPosition(pos));
					break;
				}
				if (!(p instanceof View)) { System.out.println("(" + arg + " is not clickable: nothing happens)"); break; }
				cur = (View) p;
			}
			break;
		}
		case "type":
			((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
			break;
		case "item": {
			View v = find(w[1]);
			if (v instanceof PullToRefreshBase) v = ((PullToRefreshBase<?>) v).getRefreshableView();
			AdapterView<?> av = (AdapterView<?>) v;
			int n = Integer.parseInt(w[2]);
			// A spinner's selection is set directly, with no drop-down opened.
			if (av instanceof AbsSpinner) { av.setSelection(n); break; }
			int first = av.getFirstVisiblePosition();
			View row = n >= first && n - first < av.getChildCount() ? av.getChildAt(n - first) : av.getAdapter().getView(n, null, av);
			av.performItemClick(row, n, av.getAdapter().getItemId(n));
			break;
		}
		case "pull": {  // a finger pulling a PullToRefresh list down from its top or up from its end
			PullToRefreshBase<?> list = (PullToRefreshBase<?>) find(w[1]);
			PullToRefreshBase.OnRefreshListener2<View> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
			PullToRefreshBase.OnRefreshListener<View> one = ReflectionHelpers.getField(list, "mOnRefreshListener");
			boolean up = "up".equals(w.length > 2 ? w[2] : "");
			@SuppressWarnings("unchecked")
			PullToRefreshBase<View> v = (PullToRefreshBase<View>) list;
			// The app's refresh listener is called directly: there is no pull gesture, header or
			// refreshing state, all of which a real pull shows.
			if (l != null && up) l.onPullUpToRefresh(v);
			else if (l != null) l.onPullDownToRefresh(v);
			else if (one != null) one.onRefresh(v);
			break;
		}
		case "swipe": {  // a finger down on the centre of view ID, moved by DX, DY pixels and lifted; 0 0 is a tap
			String[] a = line.split("\\s+");
			View v = find(a[1]);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			long down = SystemClock.uptimeMillis();
			// A straight, even drag of eleven events 10 ms apart, each a tenth of DX, DY further
			// than the last, so the whole gesture lasts about 100 ms.
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
						x + Float.parseFloat(a[2]) * i / 10, y + Float.parseFloat(a[3]) * i / 10, 0);
				v.getRootView().dispatchTouchEvent(e);
				e.recycle();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			}
			break;
		}
		case "seek": {  // a finger dragging a SeekBar's thumb to N: the app's listener hears it from the user
			SeekBar bar = (SeekBar) find(w[1]);
			ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
			ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
					ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(w[2])),
					ReflectionHelpers.ClassParameter.from(boolean.class, true),
					ReflectionHelpers.ClassParameter.from(boolean.class, false));
			ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
			break;
		}
		case "tab": {
			Screen host = stack.get(stack.size() - 1);
			if (!(host.act instanceof TabActivity)) throw new IllegalStateException("no tabs on this screen");
			((TabActivity) host.act).getTabHost().setCurrentTab(Integer.parseInt(arg));
			break;
		}
		case "back": {
			Dialog d = dialog();
			PopupWindow p = popup();
			if (d != null) {
				d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				// A phone's back key cancels only a cancelable dialog; here a dialog still showing
				// after the key is cancelled even when it was made not cancelable.
				if (d.isShowing()) d.cancel();
			} else if (p != null) {
				// Any showing popup is dismissed whatever its settings, while on a phone the back
				// key reaches only a focusable popup.
				p.dismiss();
			} else {
				Activity a = top().act;
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		}
		case "shot":
			shot(arg);
			break;
		case "start":
			if (!stack.isEmpty()) pauseStop(stack.get(stack.size() - 1));
			stack.add(open(new Intent().setClassName(RuntimeEnvironment.getApplication(), arg)));
			break;
		case "photo": {
			if (camera == null) throw new IllegalStateException("the app asked for no photo");
			byte[] png = Files.readAllBytes(Paths.get(arg));
			Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
			if (b == null) throw new IllegalArgumentException("cannot read image " + arg);
			IntentForResult c = camera;
			camera = null;
			if (Intent.ACTION_PICK.equals(c.intent.getAction())) {
				// The gallery answers with a content address registered for this one pick, whose
				// cursor PickedImage serves.
				shadowOf(cameraFor).receiveResult(c.intent, Activity.RESULT_OK, new Intent().setData(PickedImage.of(cameraFor, arg)));
				break;
			}
			// A real camera returns only a small bitmap, and none when EXTRA_OUTPUT names a file,
			// which it writes instead; this one always returns the whole picture as a bitmap and
			// writes no file.
			shadowOf(cameraFor).receiveResult(c.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
			break;
		}
		case "location": {  // the GPS's fix, read by the app through LocationManager
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(w[1]));
			fix.setLongitude(Double.parseDouble(w[2]));
			fix.setAccuracy(10);
			fix.setTime(System.currentTimeMillis());
			LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			// Only the last known fix is set: listeners registered with requestLocationUpdates are
			// not told, as a real GPS would tell them.
			shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			break;
		}
		case "push": {  // JPush delivering a custom message: {"message": "...", "extras": {...}}
			org.json.JSONObject push = new org.json.JSONObject(arg);
			Application app = RuntimeEnvironment.getApplication();
			// Sent straight to the app's own receivers as the broadcast the JPush SDK delivers,
			// with no push service running.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, push.optString("message"))
					.putExtra(JPushInterface.EXTRA_EXTRA, String.valueOf(push.optJSONObject("extras"))));
			break;
		}
		default:
			throw new IllegalArgumentException("commands: show, click ID|TEXT [N], type ID TEXT, item ID N, pull ID down|up, swipe ID DX DY, seek ID N, tab N, back, shot FILE.png, photo FILE.png, start CLASS, location LAT LNG, push JSON, quit");
		}
	}

	private View find(String key) {
		return find(key, 0);
	}

	/** The n-th shown view whose id name or visible text is key: in a showing dialog alone, else in a popup, then the screen. */
	private View find(String key, int n) {
		List<View> roots = new ArrayList<>();
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		} else {
			if (popup() != null) roots.add(popup().getContentView());
			roots.add(top().act.getWindow().getDecorView());
			if (top().owner != null) roots.add(top().owner.act.getWindow().getDecorView());
		}
		List<View> found = new ArrayList<>();
		for (View root : roots) find(root, key, found);
		if (n >= found.size()) throw new IllegalArgumentException("no view " + key + (n > 0 ? " " + n : ""));
		return found.get(n);
	}

	private void find(View v, String key, List<View> found) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (key.equals(idName(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString().trim())) found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (onScreen(((ViewGroup) v).getChildAt(i))) find(((ViewGroup) v).getChildAt(i), key, found);
			}
		}
	}

	/** True for a view with a part shown on screen: false when scrolled out of sight, sideways or up and down. */
	private static boolean onScreen(View c) {
		return c.getGlobalVisibleRect(new Rect());
	}

	private void shot(String file) throws Exception {
		View decor = top().act.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		decor.draw(c);
		View over = dialog() != null ? dialog().getWindow().getDecorView() : popup() != null ? popup().getContentView().getRootView() : null;
		if (over != null && over.getWidth() > 0) {
			c.drawColor(0x80000000);
			// The dialog or popup is drawn centred over a half-darkened screen, whatever its real
			// gravity or anchor position.
			c.translate((bmp.getWidth() - over.getWidth()) / 2f, (bmp.getHeight() - over.getHeight()) / 2f);
			over.draw(c);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
	}

	/** Links the app's databases, shared_prefs and files to target/phone, so that they outlast the run as on a phone. */
	private static void keepFiles(Context app) throws IOException {
		for (String dir : new String[] {"databases", "shared_prefs", "files"}) {
			Path kept = Files.createDirectories(Paths.get("target/phone", dir)).toAbsolutePath();
			Path own = app.getDataDir().toPath().resolve(dir);
			Files.deleteIfExists(own);
			Files.createSymbolicLink(own, kept);
		}
	}

	// ---- the activity stack

	private Screen top() {
		Screen s = stack.get(stack.size() - 1);
		return s.tab != null ? s.tab : s;
	}

	private Screen open(Intent intent) throws Exception {
		Screen s = new Screen();
		s.request = intent;
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		s.ctl = Robolectric.buildActivity(cls, intent).setup();
		s.act = s.ctl.get();
		s.resumed = true;
		return s;
	}

	private void pauseStop(Screen s) {
		if (s.resumed) s.ctl.pause().stop();
		s.resumed = false;
		if (s.tab != null) pauseStop(s.tab);
	}

	private void resume(Screen s) {
		if (!s.resumed) s.ctl.restart().resume().visible();
		s.resumed = true;
		if (s.tab != null) resume(s.tab);
	}

	private void destroy(Screen s) {
		if (s.resumed) s.ctl.pause().stop();
		s.ctl.destroy();
		for (Screen t : s.tabs.values()) destroy(t);
	}

	/** Runs the looper and network, then starts, finishes and switches activities until all is still. */
	private void settle() throws Exception {
		for (boolean changed = true; changed;) {
			runLooper();
			changed = startAsked() | finishDone() | syncTab();
			if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
				resume(stack.get(stack.size() - 1));
				changed = true;
			}
		}
		if (!stack.isEmpty()) {
			// frames, so that scrolls that advance as the screen is drawn (a ViewPager turning a page, a
			// picker's wheel in a dialog) end
			View decor = top().act.getWindow().getDecorView();
			View over = dialog() != null ? dialog().getWindow().getDecorView() : popup() != null ? popup().getContentView().getRootView() : decor;
			Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
			for (int i = 0; i < 30; i++) {
				decor.draw(frame);
				over.draw(frame);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		}
	}

	private void runLooper() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = System.currentTimeMillis();
		long quiet = start + 1500;
		// Waits in real time for the app's worker threads: at least 1.5 s, and 0.5 s more after
		// the looper last had work, up to 8 s in all. A reply slower than that is handled only
		// after a later command.
		for (long now = start; now < quiet && now - start < 8000; now = System.currentTimeMillis()) {
			Thread.sleep(50);
			if (!looper.isIdle()) quiet = Math.max(quiet, System.currentTimeMillis() + 500);
			looper.idleFor(Duration.ofMillis(50));
		}
	}

	private boolean startAsked() throws Exception {
		if (stack.isEmpty()) return false;
		List<IntentForResult> asked = new ArrayList<>();
		for (IntentForResult f; (f = shadowOf(top().act).getNextStartedActivityForResult()) != null;) asked.add(0, f);
		for (IntentForResult f : asked) {
			Activity from = top().act;
			// The camera or gallery is not started: the request waits for a photo command, and the
			// screen under it stays resumed, where on a phone it would pause.
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(f.intent.getAction()) || Intent.ACTION_PICK.equals(f.intent.getAction())) {
				camera = f;
				cameraFor = from;
				continue;
			}
			ComponentName c = f.intent.getComponent();
			if (c == null || !c.getPackageName().equals(from.getPackageName())) {
				// Intents for other apps are only printed, never opened.
				System.out.println("(outside the app: " + unmasked(f.intent) + ")");
				continue;
			}
			pauseStop(stack.get(stack.size() - 1));
			Screen s = open(f.intent);
			s.from = from;
			s.requestCode = f.requestCode;
			stack.add(s);
		}
		return !asked.isEmpty();
	}

	private boolean finishDone() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.tab != null && s.tab.act.isFinishing() && !s.act.isFinishing()) s.act.finish();  // finishFromChild
			if (!s.act.isFinishing()) continue;
			destroy(s);
			stack.remove(i);
			changed = true;
			// onActivityResult comes before the one below resumes (settle resumes the top)
			if (s.requestCode >= 0 && !s.from.isFinishing()) {
				shadowOf(s.from).receiveResult(s.request, shadowOf(s.act).getResultCode(), shadowOf(s.act).getResultIntent());
			}
		}
		return changed;
	}

	/** Robolectric's TabHost starts no tab activity: start (or bring back) the current tab's. */
	private boolean syncTab() throws Exception {
		if (stack.isEmpty() || !(stack.get(stack.size() - 1).act instanceof TabActivity)) return false;
		Screen host = stack.get(stack.size() - 1);
		TabHost th = ((TabActivity) host.act).getTabHost();
		if (tabSpecs(th).isEmpty()) return false;
		int i = th.getCurrentTab();
		Screen t = host.tabs.get(i);
		if (t != null && t == host.tab) return false;
		if (host.tab != null) pauseStop(host.tab);
		if (t == null) {
			// Each tab's activity gets its own window rather than being placed inside the TabHost,
			// which is why find and print also search the owner's window.
			t = open(shadowOf(shadowOf(th).getCurrentTabSpec()).getContentAsIntent());
			t.owner = host;
			host.tabs.put(i, t);
		}
		resume(t);
		host.tab = t;
		return true;
	}

	private static List<TabHost.TabSpec> tabSpecs(TabHost th) {
		return ReflectionHelpers.getField(shadowOf(th), "tabSpecs");
	}

	// ---- printing

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	private void print() {
		Screen s = top();
		StringBuilder out = new StringBuilder("== ");
		if (s.owner != null) out.append(s.owner.act.getClass().getSimpleName()).append(" / ");
		out.append(s.act.getClass().getSimpleName()).append('\n');
		tree(s.act.findViewById(android.R.id.content), 1, out);
		if (s.owner != null) {
			TabHost th = ((TabActivity) s.owner.act).getTabHost();
			out.append("tabs:");
			List<TabHost.TabSpec> specs = tabSpecs(th);
			for (int i = 0; i < specs.size(); i++) {
				View ind = shadowOf(specs.get(i)).getIndicatorAsView();
				String label = ind != null ? texts(ind) : shadowOf(specs.get(i)).getIndicatorLabel();
				out.append(i == th.getCurrentTab() ? "  *" : "  ").append(i).append(' ').append(label);
			}
			out.append('\n');
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			String text = ShadowToast.getTextOfLatestToast();
			out.append("toast: ").append(text != null ? text : toast.getView() != null ? texts(toast.getView()) : "").append('\n');
			lastToast = toast;
		}
		if (dialog() != null) {
			out.append("dialog:\n");
			tree(dialog().getWindow().getDecorView().findViewById(android.R.id.content), 1, out);
		}
		if (popup() != null) {
			out.append("popup:\n");
			tree(popup().getContentView(), 1, out);
		}
		if (camera != null) out.append("camera/gallery: waiting for a picture (photo FILE.png)\n");
		System.out.print(out);
	}

	private void tree(View v, int depth, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		String indent = "  ".repeat(depth);
		out.append(indent).append(idName(v) != null ? idName(v) : "-").append(' ').append(v.getClass().getSimpleName());
		if (v instanceof CompoundButton) out.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) out.append(" \"").append(oneLine(t.getText())).append('"');
			else if (t.getHint() != null) out.append(" [").append(oneLine(t.getHint())).append(']');
		}
		out.append('\n');
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			int n = a == null ? 0 : a.getCount();
			for (int i = 0; i < Math.min(n, 30); i++) {
				out.append(indent).append("  row ").append(i).append(": ").append(texts(a.getView(i, null, (ViewGroup) v))).append('\n');
			}
			if (n > 30) out.append(indent).append("  ... ").append(n).append(" rows\n");
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (onScreen(g.getChildAt(i))) tree(g.getChildAt(i), depth + 1, out);
			}
		}
	}

	/** The visible texts under v, joined with " | ". */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		String own = v instanceof TextView ? oneLine(((TextView) v).getText()) : "";
		if (v instanceof CompoundButton) own = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + own;
		StringBuilder b = new StringBuilder(own);
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) b.append(b.length() > 0 ? " | " : "").append(t);
			}
		}
		return b.toString();
	}

	/** What the other app gets: the action, the data and the string extras, none masked as Intent.toString does. */
	private static String unmasked(Intent intent) {
		StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) b.append(' ').append(intent.getData());
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				if (intent.getExtras().get(key) instanceof String) b.append(' ').append(key).append('=').append(intent.getStringExtra(key));
			}
		}
		return b.toString();
	}

	private static String oneLine(CharSequence s) {
		return s.toString().replace("\n", "\\n");
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;  // no resource id (View.generateViewId, setId(1))
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The gallery's answer: a media-store address whose DATA column holds the picked file's path. */
	public static class PickedImage extends org.robolectric.fakes.BaseCursor {
		private static int count;
		private final String path;

		private PickedImage(String path) {
			this.path = path;
		}

		/** Registers the file in the media store that the activity queries and returns its address. */
		public static android.net.Uri of(Activity activity, String file) {
			android.net.Uri uri = android.net.Uri.parse("content://stubs.phone.gallery/images/" + ++count);
			shadowOf(activity.getContentResolver()).setCursor(uri, new PickedImage(new File(file).getAbsolutePath()));
			return uri;
		}

		/**
		 * Unlike a media-store cursor, this one has a single row and knows only the DATA column:
		 * any other column gives index -1, and getString returns the path for any index.
		 */
		@Override public int getCount() { return 1; }
		@Override public boolean moveToFirst() { return true; }
		@Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
		@Override public String getString(int column) { return path; }
		@Override public void close() { }
	}
}
