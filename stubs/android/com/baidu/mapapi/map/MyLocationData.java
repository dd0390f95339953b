// Stand-in for Baidu map SDK's MyLocationData (no registry serves the SDK).
package com.baidu.mapapi.map;

/**
 * Keeps only latitude, longitude, direction and accuracy; Baidu's class also carries speed and
 * satellite count.
 */
public class MyLocationData {
	public final double latitude, longitude;
	public final float direction, accuracy;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		direction = b.direction;
		accuracy = b.accuracy;
	}

	public static class Builder {
		private double latitude, longitude;
		private float direction, accuracy;

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
