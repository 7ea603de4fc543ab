// Stand-in for the AMap location service's fix: coordinates, and the address and city when known
// (both null, and the coordinates 0, when there is no fix).
package com.amap.api.location;

public class AMapLocation {

	private final double latitude;
	private final double longitude;
	private final String address;
	private final String city;

	public AMapLocation(double latitude, double longitude, String address, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}
}
