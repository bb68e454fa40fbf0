/*
 * Checks the favourites screen reached from the home side menu. It covers the empty state and the
 * refused map, the list rows and row taps, and a reload on resume after a favourite was removed
 * from the details screen. It also opens each city information topic in turn and checks that
 * page's title and asset page for its position.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAndInformationTest {

	@Test
	public void withoutFavouritesTheListSaysSoAndTheMapStaysShut() {
		FavoritesActivity favorites = (FavoritesActivity) Screens.tap(Screens.home(), R.id.sidemenulist, 0);

		// With no favourites the message is visible and the list is empty.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.noFavorites).getVisibility());
		assertEquals(Collections.emptyList(), Screens.rows((ListView) favorites.findViewById(R.id.secondList)));
		// The map button then only shows a toast, and no activity starts.
		favorites.findViewById(R.id.mapButton).performClick();
		assertEquals("You have no favourites yet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(favorites).getNextStartedActivity());
	}

	@Test
	public void favouritesAreListedOpenedAndRefreshedOnResume() {
		Screens.home();
		// Venues 5 and 2 are marked as favourites through their details screens before the list
		// opens.
		Screens.open(DetailsActivity.class, "venueID", "5").findViewById(R.id.favoritesBt).performClick();
		Screens.open(DetailsActivity.class, "venueID", "2").findViewById(R.id.favoritesBt).performClick();
		// Built through a controller so the test can pause and resume it.
		ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
		FavoritesActivity favorites = controller.get();
		ListView list = (ListView) favorites.findViewById(R.id.secondList);

		assertEquals(View.INVISIBLE, favorites.findViewById(R.id.noFavorites).getVisibility());
		// Plaka, marked second, is listed first.
		assertEquals(Arrays.asList("Plaka", "Temple of Poseidon, Sounion"), Screens.rows(list));
		DetailsActivity sounion = (DetailsActivity) Screens.tap(favorites, R.id.secondList, 1);
		assertEquals("5", sounion.getIntent().getStringExtra("venueID"));

		// The test pauses, removes Sounion on its details screen, then resumes, so the list drops
		// it only if it reloads on resume.
		controller.pause();
		sounion.findViewById(R.id.favoritesBt).performClick();
		controller.resume();
		assertEquals(Arrays.asList("Plaka"), Screens.rows(list));
		// After the reload, position 0 maps to venue 2, so taps follow the new list.
		assertEquals("2", ((DetailsActivity) Screens.tap(favorites, R.id.secondList, 0)).getIntent().getStringExtra("venueID"));
	}

	@Test
	public void eachInformationTopicOpensItsPage() {
		InformationActivity information = (InformationActivity) Screens.tap(Screens.home(), R.id.sidemenulist, 1);
		List<String> topics = Screens.rows((ListView) information.findViewById(R.id.sidemenulist));
		assertEquals(Arrays.asList("Business hours", "Customs", "Electricity", "Embassies", "Medical care", "Transport",
				"Public holidays", "Useful numbers"), topics);

		// The position picks both the title and the page: for example, position 4 opens cityInfo4,
		// titled Medical care.
		for (int position = 0; position < topics.size(); position++) {
			InfoWebViewActivity page = (InfoWebViewActivity) Screens.tap(information, R.id.sidemenulist, position);
			assertEquals(topics.get(position), ((TextView) page.findViewById(R.id.viewDescTitle)).getText().toString());
			assertEquals("file:///android_asset/html/cityInfo" + position + ".html",
					shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
			// The back button closes each page before the next topic is tapped.
			page.findViewById(R.id.backButton).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
