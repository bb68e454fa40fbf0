/*
 * Stand-in for osmbonuspack's RoadManager (osmbonuspack is not served by any registry): finds a
 * road through waypoints, and draws a road as an osmdroid PathOverlay.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;
import android.graphics.Color;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

import java.util.ArrayList;

public abstract class RoadManager {

	public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

	public static PathOverlay buildRoadOverlay(Road road, Context context) {
		PathOverlay roadOverlay = new PathOverlay(Color.BLUE, context);
		for (GeoPoint point : road.mRouteHigh) {
			roadOverlay.addPoint(point);
		}
		return roadOverlay;
	}
}
