/*
 * Walks the browsing paths below the home screen in Robolectric. It covers a section with
 * subsections, the venue list with distances from a set location and its name filter, the settings
 * prompt when no position is known, and the Top Attractions list with its airline banner. Screens
 * sets the location and taps list rows. Each test then checks the shown text, the drawable
 * resource ids and the intents that were started.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	private static int drawableOf(ImageView view) {
		// Reads back the resource the drawable was created from, so images compare as resource
		// ids.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sectionScreenListsItsSubsectionsAndOpensTheirVenues() {
		MainActivity home = Screens.home();
		MainSecondActivity seeExp = (MainSecondActivity) Screens.tap(home, R.id.list, 1);

		assertEquals("See & Experience", ((TextView) seeExp.findViewById(R.id.viewTitle)).getText().toString());
		assertEquals(R.drawable.nestealogo2, drawableOf((ImageView) seeExp.findViewById(R.id.imageView1)));
		// Backgrounds compare the same way, through the shadow of the background drawable.
		assertEquals(R.drawable.explore_bk, shadowOf(seeExp.findViewById(R.id.grayBackground1).getBackground()).getCreatedFromResId());
		// Museums and Sights each hold two venues.
		assertEquals(Arrays.asList("Museums|2", "Sights|2"), Screens.rows((ListView) seeExp.findViewById(R.id.list)));

		SecondActivity sights = (SecondActivity) Screens.tap(seeExp, R.id.list, 1);
		assertEquals("sightsHeaderKey", sights.getIntent().getStringExtra("activityTitle"));
		// The menu button closes the section screen.
		seeExp.findViewById(R.id.menuButton).performClick();
		assertTrue(seeExp.isFinishing());
	}

	@Test
	public void venueListShowsDistancesUpTo100KmAndFiltersByName() {
		MainActivity home = Screens.home();
		// North of Athens: Schinias lies within 100 km, Vouliagmeni beyond.
		Screens.setLocation(home, 38.9, 24.1);
		SecondActivity beaches = (SecondActivity) Screens.tap(home, R.id.list, 2);

		assertEquals("Beaches", ((TextView) beaches.findViewById(R.id.viewSecondTitle)).getText().toString());
		assertEquals(R.drawable.nestealogo1, drawableOf((ImageView) beaches.findViewById(R.id.imageView1)));
		// Vouliagmeni is beyond 100 km and shows no distance, while Schinias at 85.0 km shows one,
		// with one decimal.
		assertEquals(Arrays.asList("Vouliagmeni Beach", "Schinias Beach|85.0 km"),
				Screens.rows((ListView) beaches.findViewById(R.id.secondList)));

		((EditText) beaches.findViewById(R.id.search_box)).setText("SCHIN");
		// The filter matched the upper-case SCHIN to Schinias, so case does not matter.
		assertEquals(Arrays.asList("Schinias Beach|85.0 km"), Screens.rows((ListView) beaches.findViewById(R.id.secondList)));
		DetailsActivity details = (DetailsActivity) Screens.tap(beaches, R.id.secondList, 0);
		assertEquals("Schinias Beach", ((TextView) details.findViewById(R.id.viewDescTitle)).getText().toString());
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FlurryAgent");
		// The latest logged event carries the nameKey of the chosen venue.
		assertEquals("VENUE_SELECTED {venueNameKey=schiniasNameKey}", events.get(events.size() - 1).msg);

		beaches.findViewById(R.id.backButton).performClick();
		// The back button closes the venue list.
		assertTrue(beaches.isFinishing());
	}

	@Test
	public void withoutALocationTheVenueListOffersTheLocationSettings() {
		// This test sets no location, so opening the list shows the location settings prompt.
		SecondActivity topAttractions = (SecondActivity) Screens.tap(Screens.home(), R.id.list, 0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the button's click run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(topAttractions).getNextStartedActivity().getAction());
	}

	@Test
	public void topAttractionsShowTheAirlineAndNoSearch() {
		SecondActivity topAttractions = (SecondActivity) Screens.tap(Screens.home(), R.id.list, 0);

		// Top Attractions hides the search box, and INVISIBLE keeps its space in the layout.
		assertEquals(View.INVISIBLE, topAttractions.findViewById(R.id.search_box).getVisibility());
		assertEquals(R.drawable.aegean_bk, shadowOf(topAttractions.findViewById(R.id.grayBackground2).getBackground()).getCreatedFromResId());
		// The logo image is the link, and clicking it starts a VIEW intent for the airline's site.
		topAttractions.findViewById(R.id.imageView1).performClick();
		Intent site = shadowOf(topAttractions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://aegeanair.com", site.getDataString());
	}
}
