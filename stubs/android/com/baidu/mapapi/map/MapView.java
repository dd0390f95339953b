// Stand-in for Baidu map SDK's MapView (no registry serves the SDK; no map tiles are drawn): a plain view
// that lists what its BaiduMap holds: a line with the centre, zoom and own location, one line per marker
// ("标注：title", a tap is a tap on the marker) and the info window's own view (a tap on it is its click).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends LinearLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final TextView status;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFE8EEF2);
		status = new TextView(context);
		status.setTextColor(0xFF333333);
		addView(status);
		refresh();
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void refresh() {
		StringBuilder s = new StringBuilder("地图 中心：");
		s.append(map.center == null ? "未定" : map.center.toString()).append(" 缩放：").append(map.zoom);
		if (map.myLocationEnabled && map.myLocation != null) {
			s.append(" 我的位置：").append(map.myLocation.latitude).append(',').append(map.myLocation.longitude);
		}
		status.setText(s);
		removeViews(1, getChildCount() - 1);
		for (final Marker m : map.markers) {
			TextView t = new TextView(getContext());
			t.setText("标注：" + m.getTitle());
			t.setTextColor(0xFF333333);
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(m);
					}
				}
			});
			addView(t);
		}
		final InfoWindow w = map.infoWindow;
		if (w != null && w.descriptor.view != null) {
			View v = w.descriptor.view;
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (w.listener != null) {
						w.listener.onInfoWindowClick();
					}
				}
			});
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
