/*
 * Takes one position snapshot at construction and never asks for updates. It walks the enabled
 * providers in the order the LocationManager lists them and keeps the first non-null last-known
 * fix. canGetLocation tells whether a fix was found, and the latitude and longitude getters read
 * that fix. showSettingsAlert is the fallback when there is no fix.
 */
package com.beldenix.amazingathens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's position once, from the last known location of an enabled provider.
 */
public class GPSTracker {

	private final Context mContext;
	/**
	 * Null until a provider returns a last-known fix, and never refreshed after the constructor.
	 */
	private Location location;

	public GPSTracker(Context context) {
		this.mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			// Once a fix is found, later providers are skipped, so the provider listed first wins.
			if (location == null) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Call only after canGetLocation() returned true, because location is null when no fix was
	 * found.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * Offers the location settings, where GPS or network positioning can be turned on.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings?");
		// The positive button opens the system location settings, started from the stored context.
		// The cancel button only closes the dialog.
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton(android.R.string.cancel, null);
		alertDialog.show();
	}
}
