// Stand-in for the location SDK, which no package registry serves: a fix with its city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final AMapLocException exception;

	public AMapLocation(String provider, String city, int errorCode) {
		super(provider);
		this.city = city;
		this.exception = new AMapLocException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
