// Stand-in for the Huawei HMS location SDK (not served by any registry here): the phone's
// position is a setting, the system properties hms.location.lat / hms.location.lng (WGS84
// degrees; Beijing when unset). It is reported as often and as many times as the request asks,
// until the callback is removed.
package com.huawei.hms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.HashMap;

public class FusedLocationProviderClient {
	private final HashMap<LocationCallback, Handler> handlers = new HashMap<LocationCallback, Handler>();

	public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
		final Location location = new Location("fused");
		try {
			location.setLatitude(Double.parseDouble(System.getProperty("hms.location.lat", "39.9087")));
			location.setLongitude(Double.parseDouble(System.getProperty("hms.location.lng", "116.3975")));
		} catch (NumberFormatException e) {
			return new Task<Void>(e);
		}
		final Handler handler = new Handler(looper);
		handlers.put(callback, handler);
		handler.post(new Runnable() {
			int i_count = 0;

			public void run() {
				location.setTime(System.currentTimeMillis());
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
				// 次数未到且没有被移除，按间隔再报
				if (++i_count < request.numUpdates && handlers.get(callback) == handler) {
					handler.postDelayed(this, request.interval);
				}
			}
		});
		return new Task<Void>(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		Handler handler = handlers.remove(callback);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		return new Task<Void>(null);
	}
}
