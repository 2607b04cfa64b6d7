/*
 * Stand-in for Baidu location's BDLocationListener, as in the SDK versions that still report POIs.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
