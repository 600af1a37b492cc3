// Stand-in for the location SDK, which no package registry serves. It stands for the phone's
// location: after requestLocationData it reports once, on the main thread, the city that the run
// gives in the system property "location.city" (error code 0); with none given, a failed fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	/** The error code of a failed fix. */
	public static final int ERROR_NO_FIX = 33;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	/**
	 * minTime and minDistance are ignored here; the AMap SDK uses them to pace repeated fixes.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final String city = System.getProperty("location.city", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(city.isEmpty() ? new AMapLocation(provider, null,
						ERROR_NO_FIX) : new AMapLocation(provider, city, 0));
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
