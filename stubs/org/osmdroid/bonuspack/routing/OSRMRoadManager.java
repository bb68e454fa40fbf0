/*
 * Stand-in for osmbonuspack's OSRMRoadManager (osmbonuspack is not served by any registry).
 * Routing needs an OSRM server that can't be had: the road is the straight line through the
 * waypoints, in their order.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {

	@Override
	public Road getRoad(ArrayList<GeoPoint> waypoints) {
		// Unlike osmbonuspack, which asks an OSRM server, this stub makes no request: the road
		// simply joins the waypoints in straight lines.
		return new Road(new ArrayList<GeoPoint>(waypoints));
	}
}
