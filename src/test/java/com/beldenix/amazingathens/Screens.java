package com.beldenix.amazingathens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app's screens as the app joins them: each screen is started with the intent that
 * the screen before it started.
 */
final class Screens {

	/** First start: SplashScreen imports database.plist, then opens the home screen. */
	static MainActivity home() {
		// The import's background work runs at once, so the splash hands on during its setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return (MainActivity) next(Robolectric.setupActivity(SplashScreen.class));
	}

	/** Opens a screen with one string extra, as the screen before it does. */
	static <T extends Activity> T open(Class<T> screen, String key, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
	}

	/** Starts the screen that the given one started last, with its intent. */
	static Activity next(Activity from) {
		// Null when the screen started nothing, and the next line then throws
		// NullPointerException; the intent is taken off Robolectric's record.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Only explicit intents work; a component class that cannot be loaded fails the test
			// with AssertionError.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a row of a list and starts the screen that the tap opens. */
	static Activity tap(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// No row view is passed, so the list's listener gets null as its view.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return next(activity);
	}

	/** Clicks a view of a screen and starts the screen that the click opens. */
	static Activity click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return next(activity);
	}

	/** The visible texts of each row of a list, joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			collectTexts(list.getAdapter().getView(i, null, list), texts);
			// Drops the leading "|"; a row with no visible text throws
			// StringIndexOutOfBoundsException.
			rows.add(texts.substring(1));
		}
		return rows;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Visibility is checked on TextViews only, so text inside a hidden group still counts.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.append('|').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Gives the device a last known GPS position. */
	static void setLocation(Context context, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
}
