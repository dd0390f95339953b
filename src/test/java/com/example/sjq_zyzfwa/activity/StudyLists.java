package com.example.sjq_zyzfwa.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


import com.example.sjq_zyzfwa.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Reads, taps and pulls the lists of the study, collection and market screens. */
final class StudyLists {
	private StudyLists() {
	}

	static ListView list(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The first text of each data row (list headers and footers left out). */
	static List<String> rows(Activity a, int id) {
		ListView lv = list(a.getWindow().getDecorView(), id);
		ListAdapter adapter = lv.getAdapter();
		int end = adapter == null ? 0 : adapter.getCount() - lv.getFooterViewsCount();
		List<String> texts = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < end; i++) {
			texts.add(firstText(adapter.getView(i, null, lv)));
		}
		return texts;
	}

	private static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = firstText(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps data row n, as a finger would. */
	static void tap(Activity a, int id, int n) {
		ListView lv = list(a.getWindow().getDecorView(), id);
		int position = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down (reload) or up (next page), as the gesture ends. */
	@SuppressWarnings("unchecked")
	static void pull(Activity a, int id, boolean up) {
		Screens.pull((PullToRefreshBase<ListView>) a.findViewById(id), up);
	}
}
