/*
 * Stand-in for the Flurry analytics SDK, an outside service that no public registry serves:
 * it writes each event and its parameters to the Android log instead of sending them.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
