// Stand-in for Baidu map SDK's BaiduMap (no registry serves the SDK; no map is drawn): keeps what the app
// sets (centre, zoom, own location, markers, the info window) and has its MapView show it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	LatLng center;
	float zoom = 12;
	boolean myLocationEnabled;
	MyLocationData myLocation;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.refresh();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.refresh();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		view.refresh();
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.refresh();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
