// Stand-in for Baidu map SDK's Overlay (no registry serves the SDK).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
