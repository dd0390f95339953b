// Stand-in for Baidu map SDK's OverlayOptions (no registry serves the SDK).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
