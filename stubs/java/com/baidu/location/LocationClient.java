/*
 * Stand-in for Baidu location's LocationClient. There is no location device here: a request is
 * answered from Android's last known network location, and nothing is reported when there is none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {

	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started || listener == null) {
			return 1;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last == null) {
			return 2;
		}
		listener.onReceiveLocation(new BDLocation(last.getLatitude(), last.getLongitude()));
		return 0;
	}
}
