/*
 * Stand-in for osmbonuspack's Road (osmbonuspack is not served by any registry): the points of
 * a route, in order.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {

	public ArrayList<GeoPoint> mRouteHigh;

	public Road(ArrayList<GeoPoint> routeHigh) {
		mRouteHigh = routeHigh;
	}
}
