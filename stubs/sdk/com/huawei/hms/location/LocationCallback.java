// Stand-in for the Huawei HMS location SDK (not served by any registry here): receives the reports.
package com.huawei.hms.location;

public abstract class LocationCallback {
	public abstract void onLocationResult(LocationResult locationResult);
}
