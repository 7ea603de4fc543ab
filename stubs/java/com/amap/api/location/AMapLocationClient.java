// Stand-in for the AMap location service's client, a location device: startLocation reads
// Android's LocationManager for the last known fix (GPS and network, in the option's order) and,
// when the option asks, Geocoder's address and city for it, and hands the listener an AMapLocation
// on the main thread, again every interval until onDestroy. A test or a run sets both through
// Robolectric's shadows: ShadowLocationManager's last known location, and ShadowGeocoder's
// setFromLocation on getGeocoder(context), the one Geocoder every client asks.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (listener == null) {
				return;
			}
			listener.onLocationChanged(locate());
			if (option.interval > 0) {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	private static Geocoder geocoder;

	public static synchronized Geocoder getGeocoder(Context context) {
		if (geocoder == null) {
			geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
		}
		return geocoder;
	}

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void onDestroy() {
		handler.removeCallbacks(locate);
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.gpsFirst
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		Location fix = null;
		for (int i = 0; fix == null && i < providers.length; i++) {
			try {
				fix = manager.getLastKnownLocation(providers[i]);
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		if (fix == null) {
			return new AMapLocation(0, 0, null, null);
		}
		String address = null;
		String city = null;
		if (option.needAddress) {
			try {
				List<Address> found = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
					address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// no geocoder service: coordinates only
			}
		}
		return new AMapLocation(fix.getLatitude(), fix.getLongitude(), address, city);
	}
}
