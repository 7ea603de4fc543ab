// Stand-in for the AMap location service's options: which provider first, whether to look up the
// address, and how often to locate again (0: once).
package com.amap.api.location;

public class AMapLocationClientOption {

	/** the one mode here asks both GPS and the network */
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	boolean needAddress;
	boolean gpsFirst;
	long interval;

	/**
	 * Ignored here, unlike AMap, which keeps it.
	 */
	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
