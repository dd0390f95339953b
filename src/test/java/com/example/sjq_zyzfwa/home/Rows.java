package com.example.sjq_zyzfwa.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The rows of the home screens' lists, as the texts each row shows. */
final class Rows {
	private Rows() {
	}

	/** The list's own adapter, without the list headers and footers. */
	static Adapter adapter(View list) {
		AdapterView<?> av = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
		Adapter a = av.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(View list) {
		Adapter a = adapter(list);
		return a == null ? 0 : a.getCount();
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
}
