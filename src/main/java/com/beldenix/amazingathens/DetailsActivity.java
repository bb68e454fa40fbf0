/*
 * Shows one venue, picked by the "venueID" extra of the launching intent. onCreate opens the data
 * source, loads the venue and its photos, fills a photo pager and two web views from local HTML
 * assets, and wires buttons. Those buttons open the map, info, directions and share screens, each
 * given the venue's keys in a Bundle. The favourites button adds or removes a database row and
 * keeps isFavourite and its own icon and label in step with it. Names stored on Venue and Photo
 * become resource ids at runtime through getIdentifier. The data source is reopened in onResume
 * and closed in onPause.
 */
package com.beldenix.amazingathens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldenix.amazingathens.db.AthensDataSource;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class DetailsActivity extends BaseActivity {

	List<Photo> photos = new ArrayList<Photo>();
	List<Venue> venues = new ArrayList<Venue>();
	Venue currentVenue;
	boolean isFavourite;
	/**
	 * Resource name of the first photo that loaded, sent to the share screen; it stays null when
	 * no photo loaded.
	 */
	String firstPhoto;
	/**
	 * text and images are parallel lists: index k holds photo k's caption and drawable, and the
	 * pager adapter pairs them by index.
	 */
	ArrayList<String> text = new ArrayList<String>();
	ArrayList<Drawable> images = new ArrayList<Drawable>();
	int firstPhotoDrawable;

	AthensDataSource datasource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details);

		datasource = new AthensDataSource(this);
		datasource.open();

		// The intent must carry a "venueID" extra; the map and path handlers read it again, and it
		// is parsed as a long further down.
		String venueid = getIntent().getExtras().getString("venueID");

		photos = datasource.findPhotosByParent(venueid);
		venues = datasource.findVenueByID(venueid);
		// Only the first match is used; an empty result makes get(0) throw, so the id must exist
		// in the database.
		currentVenue = venues.get(0);
		// Get Activity Title
		Resources resources = getResources();
		// getIdentifier returns 0 when no string resource has this name, and getString(0) then
		// throws Resources.NotFoundException.
		final int title = resources.getIdentifier(currentVenue.getNameKey(), "string", getPackageName());
		// Set Activity Title

		TextView tv = (TextView) findViewById(R.id.viewDescTitle);
		Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");
		tv.setTypeface(font);
		tv.setText(getResources().getString(title));

		// Counts photos that were added successfully, so i == 0 marks the first success rather
		// than the first list entry.
		int i = 0;

		for (Photo actualPhoto : photos) {
			// Any missing string or drawable skips this photo before either list is touched, which
			// keeps text and images the same length.
			try {
				int photoTitle = resources.getIdentifier(actualPhoto.getParentName(), "string", this.getPackageName());

				// For example, an image name "Acropolis01" becomes "acropolis01_iphone_2x";
				// Locale.US keeps the lowercasing the same on every device locale.
				String imgResourceName = actualPhoto.getImageName().toLowerCase(Locale.US) + "_iphone_2x";

				Drawable imageDrawable = getResources().getDrawable(
						getResources().getIdentifier(imgResourceName, "drawable", getPackageName()));

				if (i == 0) {
					firstPhoto = imgResourceName;
				}

				text.add(getResources().getString(photoTitle));
				images.add(imageDrawable);

				i++;

			} catch (Exception e) {
				Log.d("PHOTOGALLLERY", "Resource not found");
			}

		}

		// MAP BUTTON
		ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
		// Reads the id from the intent again and passes it to the map screen under the key
		// "activityTitle".
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				String venueID = getIntent().getExtras().getString("venueID");
				b.putString("activityTitle", venueID);
				Intent nextActivity = new Intent(DetailsActivity.this, MapVenueActivity.class);
				nextActivity.putExtras(b);
				startActivity(nextActivity);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		// VENUE VARS
		String venueids = getIntent().getExtras().getString("venueID");
		// Throws NumberFormatException if the id is not numeric; the favourites handler captures
		// longid.
		final long longid = Long.parseLong(venueids);

		// FAVORITES BUTTON
		final Button favoritesBt = (Button) findViewById(R.id.favoritesBt);
		favoritesBt.setTypeface(font);

		// The initial button state comes from whether the venue is already stored among the user's
		// venues.
		if (this.datasource.findMyVenueByID(venueids)) {
			isFavourite = true;
			favoritesBt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_bt_icon, 0, 0, 0);
			favoritesBt.setText(getResources().getString(R.string.inFavoritesKey));
		} else {
			isFavourite = false;
			favoritesBt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_bt_icon_black, 0, 0, 0);
			favoritesBt.setText(getResources().getString(R.string.addToFavoritesKey));
		}

		favoritesBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new Venue that holds only the id is handed to the data source for both adding
				// and removing.
				Venue venue = new Venue();
				venue.setId(longid);

				// The flag, icon and label change only when the data source call returns true, so
				// a failed write leaves the button as it was.
				if (!isFavourite) {
					// ADDING to database

					if (datasource.addToMyVenues(venue)) {
						favoritesBt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_bt_icon, 0, 0, 0);
						// Update the text
						favoritesBt.setText(getResources().getString(R.string.inFavoritesKey));
						// Update the state of isfav
						isFavourite = true;
					}

				} else {

					if (datasource.removeFromMyVenues(venue)) {
						favoritesBt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav_bt_icon_black, 0, 0, 0);
						// Update the text
						favoritesBt.setText(getResources().getString(R.string.addToFavoritesKey));
						// Update the state of isfav
						isFavourite = false;
					}

				}

			}
		});

		// USEFUL BUTTON
		Button usefulBt = (Button) findViewById(R.id.usefulBt);
		usefulBt.setTypeface(font);
		usefulBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("content", currentVenue.getVenueInfoFileKey());
				b.putString("title", "venueInfoKey");
				Intent nextActivity = new Intent(DetailsActivity.this, VenueWebDetails.class);
				nextActivity.putExtras(b);
				startActivity(nextActivity);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		// HOW TO GET THERE BUTTON
		Button howToGetThereBt = (Button) findViewById(R.id.howToGetThere);
		howToGetThereBt.setTypeface(font);
		howToGetThereBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Create class object
				GPSTracker gps = new GPSTracker(DetailsActivity.this);
				// If no location can be obtained, both values stay 0 and the settings alert is
				// shown, but the code below still runs with those coordinates.
				double latitude = 0;
				double longitude = 0;

				// Check if GPS enabled
				if (gps.canGetLocation()) {

					latitude = gps.getLatitude();
					longitude = gps.getLongitude();

				} else {
					Log.d("GPSLON", "FAILLLLL");
					gps.showSettingsAlert();
				}

				// Checking Locations

				Location locationA = new Location("locationA");
				locationA.setLatitude(latitude);
				locationA.setLongitude(longitude);

				Location locationB = new Location("locationB");
				locationB.setLatitude(Double.parseDouble(currentVenue.getLat()));
				locationB.setLongitude(Double.parseDouble(currentVenue.getLon()));

				// CalculateDistance returns kilometres, so the threshold below is 150 km. For
				// example, at 200 km the directions web page opens at once and the handler
				// returns.
				double distance = CalculateDistance(locationA, locationB);

				// If user is far from the venue immediately go to webview

				if (distance > 150) {
					Bundle b = new Bundle();
					b.putString("content", currentVenue.getVenueHowToFindFileKey());
					b.putString("title", "venueHowToGetThereKey");
					Intent nextActivity = new Intent(DetailsActivity.this, VenueWebDetails.class);
					nextActivity.putExtras(b);
					startActivity(nextActivity);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					return;
				}

				// Within 150 km, a connected device gets a choice: option 1 opens the directions
				// web page and option 2 opens the path map. Without a connection it goes straight
				// to the web page.
				if (isNetworkAvailable()) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this);

					// Looked up by literal name; a missing resource gives id 0 and getString then
					// throws.
					int alertTitle = getResources().getIdentifier("reachabilityAlertNoticeKey", "string",
							getPackageName());
					int alertMessage = getResources().getIdentifier("reachabilityNoticeKey", "string", getPackageName());
					int option1 = getResources().getIdentifier("reachabilityOption1Key", "string", getPackageName());
					int option2 = getResources().getIdentifier("reachabilityOption2Key", "string", getPackageName());

					alertDialog.setTitle(getResources().getString(alertTitle));

					alertDialog.setMessage(getResources().getString(alertMessage));

					alertDialog.setPositiveButton(getResources().getString(option1),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Bundle b = new Bundle();
									b.putString("content", currentVenue.getVenueHowToFindFileKey());
									b.putString("title", "venueHowToGetThereKey");
									Intent nextActivity = new Intent(DetailsActivity.this, VenueWebDetails.class);
									nextActivity.putExtras(b);
									startActivity(nextActivity);
									overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
								}
							});

					alertDialog.setNegativeButton(getResources().getString(option2),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									Bundle b = new Bundle();
									String venueID = getIntent().getExtras().getString("venueID");
									b.putString("activityTitle", venueID);
									Intent nextActivity = new Intent(DetailsActivity.this, MapVenuePathActivity.class);
									nextActivity.putExtras(b);
									startActivity(nextActivity);
									overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

								}
							});

					alertDialog.show();

				}

				else {

					Bundle b = new Bundle();
					b.putString("content", currentVenue.getVenueHowToFindFileKey());
					b.putString("title", "venueHowToGetThereKey");
					Intent nextActivity = new Intent(DetailsActivity.this, VenueWebDetails.class);
					nextActivity.putExtras(b);
					startActivity(nextActivity);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}

			}
		});

		// SHARE BUTTON
		Button shareVenue = (Button) findViewById(R.id.shareVenue);
		shareVenue.setTypeface(font);

		shareVenue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();

				// The name is looked up again at click time and passed as text along with the raw
				// lat/lon strings.
				int titleIden = getResources().getIdentifier(currentVenue.getNameKey(), "string", getPackageName());
				String locationName = getResources().getString(titleIden);

				b.putString("locationName", locationName);
				b.putString("lat", currentVenue.getLat());
				b.putString("lon", currentVenue.getLon());
				// May be null when no photo loaded.
				b.putString("firstPhoto", firstPhoto);

				Intent nextActivity = new Intent(DetailsActivity.this, ShareActivity.class);
				nextActivity.putExtras(b);
				startActivity(nextActivity);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		// BACK BUTTON
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailsActivity.this.onBackPressed();
			}

		});

		// PHOTOS VIEW PAGER

		ViewPagerAdapter adapter = new ViewPagerAdapter(this, this.text, this.images);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Bind the title indicator to the adapter
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Hide the circle indicators when there's only 1 images
		if (images.size() < 2) {
			// With zero or one image the dots are made invisible but stay bound to the pager
			// below.
			mIndicator.setVisibility(View.INVISIBLE);
		}

		mIndicator.setViewPager(pager);

		// DESCRIPTION WEBVIEW
		// load html file
		int html = getResources().getIdentifier(currentVenue.getHtmlFileKey(), "string", getPackageName());
		WebView description = (WebView) findViewById(R.id.descriptionWV);

		String url = "file:///android_asset/html/" + getResources().getString(html) + ".html";

		description.loadUrl(url);
		description.setWebViewClient(new MyWebClient());
		description.setBackgroundColor(Color.parseColor("#f2f2f2"));

		// WHY VISIT WEBVIEW
		// load html file
		int html2 = getResources().getIdentifier(currentVenue.getWhyVisitFileKey(), "string",
				getPackageName());

		WebView whyVisit = (WebView) findViewById(R.id.whyVisitWV);

		whyVisit.setWebViewClient(new MyWebClient());

		String url2 = "file:///android_asset/html/" + getResources().getString(html2) + ".html";

		whyVisit.loadUrl(url2);
		whyVisit.setBackgroundColor(Color.parseColor("#ff268dbb"));

	}

	/**
	 * This method is intended to detect whether the internet can be accessed
	 * 
	 * @return Boolean
	 */
	private boolean isNetworkAvailable() {
		// Returns true only when there is an active network and it reports connected;
		// getActiveNetworkInfo returns null when there is no default network.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Calculate Distance in km
	public static double CalculateDistance(Location locationA, Location locationB) {
		// distanceTo gives metres as a float; dividing by 1000.0 yields kilometres, so 2500 m
		// becomes 2.5.
		return locationA.distanceTo(locationB) / 1000.0;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopen database
		datasource.open();

	}

	@Override
	protected void onPause() {
		// Pairs with the open in onResume so the data source is closed while the screen is in the
		// background.
		super.onPause();
		// Close database
		datasource.close();

	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish directly so the closing screen uses the
		// push-right animation.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
