package com.example.sjq_zyzfwa.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The home screens' lists (their rows as texts), gestures on them, and frames drawn for scrolls to end. */
public final class HomeScreens {
	private HomeScreens() {
	}

	/** The list's own adapter, without the list headers and footers. */
	static Adapter adapter(View list) {
		AdapterView<?> av = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
		Adapter a = av.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows the list itself knows of (it learns of new ones only when its adapter is notified). */
	static int count(View list) {
		AdapterView<?> av = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
		if (av.getAdapter() == null) {
			return 0;
		}
		return av instanceof ListView ? av.getCount() - ((ListView) av).getHeaderViewsCount() - ((ListView) av).getFooterViewsCount() : av.getCount();
	}

	/** Each row's visible texts joined with " | ". */
	static List<String> of(View list) {
		Adapter a = adapter(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			rows.add(texts(a.getView(i, null, (ViewGroup) list)));
		}
		return rows;
	}

	static String texts(View v) {
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		if (v instanceof ViewGroup && !(v instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					b.append(b.length() > 0 ? " | " : "").append(t);
				}
			}
		}
		return b.toString();
	}

	/** Pulls the list down from its top, as a finger does where its mode lets it. */
	static void pullDown(View list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list;
		if (ptr.getMode().showHeaderLoadingLayout()) {
			Screens.pull(ptr, false);
		}
		frames(list);
	}

	/** Scrolls the list to its end and pulls it up, as a finger does where its mode lets it. */
	static void pullUp(View list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list;
		ListView lv = ptr.getRefreshableView();
		lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
		if (ptr.getMode().showFooterLoadingLayout()) {
			Screens.pull(ptr, true);
		}
		frames(list);
	}

	/** A finger drawn across v from (x1, y1) to (x2, y2), then lifted. */
	public static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 20f,
					y1 + (y2 - y1) * i / 20f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x2, y2, 0));
		frames(v);
	}

	/**
	 * Draws v's window for a second of frames: scrolls that advance as the screen is drawn (a
	 * ViewPager turning a page, a list's pull springing back) end, as they do on the phone.
	 */
	static void frames(View v) {
		View root = v.getRootView();
		Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			root.draw(frame);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}
}
