// Stand-in for Baidu map SDK's BitmapDescriptor (no registry serves the SDK): the drawable or view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
