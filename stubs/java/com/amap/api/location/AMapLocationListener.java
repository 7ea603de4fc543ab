// Stand-in for the AMap location service's listener: hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
