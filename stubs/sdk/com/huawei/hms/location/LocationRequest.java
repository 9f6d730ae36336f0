// Stand-in for the Huawei HMS location SDK (not served by any registry here): how often and how
// many times to report.
package com.huawei.hms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 3600000;
	int priority = PRIORITY_HIGH_ACCURACY;
	int numUpdates = Integer.MAX_VALUE;

	public LocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
