/*
 * Opens the details screen for a venue through its venueID extra and checks what it shows and
 * where its buttons lead. It covers the photo pager and its indicator, the description pages, a
 * favourite toggle that holds across reopening, and the info, share and map buttons. The
 * how-to-get-there button is checked in three cases: far from the venue, nearby while online, and
 * nearby while offline. The location is set through Screens and the network state through the
 * connectivity shadow.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private static DetailsActivity acropolis() {
		Screens.home();
		// Screens.home runs the splash import first so the database holds the venues, and venue 1
		// is the Acropolis.
		return Screens.open(DetailsActivity.class, "venueID", "1");
	}

	private static String loadedUrl(View webView) {
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	private static String title(Button favoritesBt) {
		int icon = shadowOf(favoritesBt.getCompoundDrawables()[0]).getCreatedFromResId();
		// Renders the button as its text plus a marker for its left drawable: " *" for
		// fav_bt_icon, " -" for fav_bt_icon_black and " ?" for anything else, so one string checks
		// both text and icon.
		return favoritesBt.getText() + (icon == R.drawable.fav_bt_icon ? " *" : icon == R.drawable.fav_bt_icon_black ? " -" : " ?");
	}

	@Test
	public void showsTheVenuesPhotosAndPages() {
		DetailsActivity details = acropolis();

		assertEquals("The Acropolis", ((TextView) details.findViewById(R.id.viewDescTitle)).getText().toString());
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		// The Acropolis has two photos, so the pager holds two pages and the indicator is shown.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("The Acropolis", ((TextView) pager.getChildAt(0).findViewById(R.id.caption)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.indicator).getVisibility());
		assertEquals("file:///android_asset/html/acropolis_description.html", loadedUrl(details.findViewById(R.id.descriptionWV)));
		assertEquals("file:///android_asset/html/acropolis_whyvisit.html", loadedUrl(details.findViewById(R.id.whyVisitWV)));
		// Links inside the pages stay in the WebView through MyWebClient.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.whyVisitWV)).getWebViewClient() instanceof MyWebClient);

		// Venue 2, Plaka, has a single photo, so the indicator is hidden.
		DetailsActivity plaka = Screens.open(DetailsActivity.class, "venueID", "2");
		assertEquals(1, ((ViewPager) plaka.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, plaka.findViewById(R.id.indicator).getVisibility());
	}

	@Test
	public void favouriteIsAddedAndRemovedAndHoldsWhenReopened() {
		DetailsActivity details = acropolis();
		Button favoritesBt = (Button) details.findViewById(R.id.favoritesBt);
		assertEquals("Add to favourites -", title(favoritesBt));

		// One click adds the favourite, and the button's text and icon change at once.
		favoritesBt.performClick();
		assertEquals("In favourites *", title(favoritesBt));
		// A fresh details screen reads the stored state, which shows that the favourite was saved.
		DetailsActivity reopened = Screens.open(DetailsActivity.class, "venueID", "1");
		Button reopenedBt = (Button) reopened.findViewById(R.id.favoritesBt);
		assertEquals("In favourites *", title(reopenedBt));

		reopenedBt.performClick();
		assertEquals("Add to favourites -", title(reopenedBt));
		// Removal is checked the same way, by opening the venue once more.
		DetailsActivity again = Screens.open(DetailsActivity.class, "venueID", "1");
		assertEquals("Add to favourites -", title((Button) again.findViewById(R.id.favoritesBt)));
	}

	@Test
	public void buttonsOpenUsefulInfoShareAndTheVenueMap() {
		DetailsActivity details = acropolis();

		// Screens.click clicks the button and returns the screen that was started.
		VenueWebDetails info = (VenueWebDetails) Screens.click(details, R.id.usefulBt);
		assertEquals("Useful information", ((TextView) info.findViewById(R.id.viewDescTitle)).getText().toString());
		// The page comes from the string resource named in the content extra.
		assertEquals("file:///android_asset/html/acropolis_info.html", loadedUrl(info.findViewById(R.id.webView)));
		info.findViewById(R.id.backButton).performClick();
		assertTrue(info.isFinishing());

		details.findViewById(R.id.shareVenue).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("The Acropolis", share.getStringExtra("locationName"));
		// The coordinates are passed as strings.
		assertEquals("37.971532", share.getStringExtra("lat"));
		assertEquals("23.725749", share.getStringExtra("lon"));
		// firstPhoto is the image name of the venue's first photo.
		assertEquals("acropolis1_iphone_2x", share.getStringExtra("firstPhoto"));

		details.findViewById(R.id.mapButton).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(MapVenueActivity.class.getName(), map.getComponent().getClassName());
		// The map screen gets the venue id in its activityTitle extra.
		assertEquals("1", map.getStringExtra("activityTitle"));
	}

	@Test
	public void howToGetThereFarAwayOpensTheDirections() {
		DetailsActivity details = acropolis();
		// From a position far from Athens, the button opens the directions page directly, with no
		// prompt.
		Screens.setLocation(details, 51.5, -0.12);

		VenueWebDetails directions = (VenueWebDetails) Screens.click(details, R.id.howToGetThere);
		assertEquals("How to get there", ((TextView) directions.findViewById(R.id.viewDescTitle)).getText().toString());
		assertEquals("file:///android_asset/html/acropolis_howtofind.html", loadedUrl(directions.findViewById(R.id.webView)));
	}

	@Test
	public void howToGetThereNearbyOffersDirectionsOrRouteWhenOnline() {
		DetailsActivity details = acropolis();
		// This position is under a kilometre from the Acropolis, so it counts as nearby and a
		// choice dialog appears.
		Screens.setLocation(details, 37.9755, 23.7348);

		details.findViewById(R.id.howToGetThere).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handler run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("acropolisHowToFindKey", shadowOf(details).getNextStartedActivity().getStringExtra("content"));

		details.findViewById(R.id.howToGetThere).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button leads to the route map for venue 1.
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(MapVenuePathActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("1", route.getStringExtra("activityTitle"));
	}

	@Test
	public void howToGetThereNearbyOfflineOpensTheDirections() {
		DetailsActivity details = acropolis();
		Screens.setLocation(details, 37.9755, 23.7348);
		ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the nearby case skips the prompt and opens the directions page.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		details.findViewById(R.id.howToGetThere).performClick();
		Intent directions = shadowOf(details).getNextStartedActivity();
		assertEquals(VenueWebDetails.class.getName(), directions.getComponent().getClassName());
		assertEquals("acropolisHowToFindKey", directions.getStringExtra("content"));
		// The title extra names the string resource that holds the page title.
		assertEquals("venueHowToGetThereKey", directions.getStringExtra("title"));
	}
}
