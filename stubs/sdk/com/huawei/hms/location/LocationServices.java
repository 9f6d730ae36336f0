// Stand-in for the Huawei HMS location SDK (not served by any registry here).
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient();
	}
}
