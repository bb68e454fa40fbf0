/*
 * Drives the app's map screens under Robolectric, reaching each one by the same list taps, clicks
 * and intents the app uses, and checks the zoom, centre, pins, bubbles and route they show. Every
 * test first runs Screens.home(), which runs the splash screen's import before any map opens.
 * Helpers find the first non-empty bubble overlay, turn a pin into a comparable string, and tap a
 * pin at its drawn screen position so the overlay's own hit test opens the bubble. The route test
 * reads PathOverlay's private point list by reflection, and the last test reads map tiles from the
 * app's assets.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	private static MapView mapOf(BaseActivity screen) {
		return (MapView) screen.findViewById(R.id.mapview);
	}

	private static String titleOf(BaseActivity screen) {
		return ((TextView) screen.findViewById(R.id.viewDescTitle)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static ItemizedOverlayWithBubble<ExtendedOverlayItem> pins(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			// Overlays with no items are passed over, so an empty bubble overlay earlier in the
			// list is never returned; the first one holding items wins.
			if (overlay instanceof ItemizedOverlayWithBubble && ((ItemizedOverlayWithBubble<?>) overlay).size() > 0) {
				return (ItemizedOverlayWithBubble<ExtendedOverlayItem>) overlay;
			}
		}
		throw new AssertionError("no pins");
	}

	/** A pin as "latitudeE6,longitudeE6 description", its marker the locationicon or not. */
	private static String pin(ExtendedOverlayItem item) {
		// getMarker(0) takes the marker for the item's plain state, and Robolectric records which
		// resource built it, so a pin drawn with any other icon reads as "(other marker)".
		boolean locationIcon = shadowOf(item.getMarker(0)).getCreatedFromResId() == R.drawable.locationicon;
		return item.getPoint().getLatitudeE6() + "," + item.getPoint().getLongitudeE6() + " " + item.getSnippet()
				+ (locationIcon ? "" : " (other marker)");
	}

	private static int e6(double degrees) {
		// The cast drops any fraction toward zero rather than rounding; every expected pin and
		// route point below is built through this helper.
		return (int) (degrees * 1E6);
	}

	/** Asserts the map opens at zoom 14 centred on the given point, within a map pixel (about 10 m). */
	private static void assertOpensOn(MapView map, double latitude, double longitude) {
		assertEquals(14, map.getZoomLevel());
		// The E6 centre is turned back into degrees; a delta of 1E-4 degrees lets the centre
		// differ by the projection's rounding.
		assertEquals(latitude, map.getMapCenter().getLatitudeE6() / 1E6, 1E-4);
		assertEquals(longitude, map.getMapCenter().getLongitudeE6() / 1E6, 1E-4);
	}

	/** Taps a pin where the map has drawn it on the screen, as a finger would. */
	private static void tapPin(MapView map, int index) {
		// Drawing once onto an off-screen bitmap of the view's size runs the map's drawing pass
		// before the projection is asked for a pin's pixel.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		ItemizedOverlayWithBubble<ExtendedOverlayItem> pins = pins(map);
		Point at = map.getProjection().toPixels(pins.getItem(index).getPoint(), null);
		// Less the view's top-left corner, for osmdroid versions whose toPixels gives map pixels.
		Point topLeft = map.getProjection().toPixels(map.getProjection().fromPixels(0, 0), null);
		at.offset(-topLeft.x, -topLeft.y);
		// Fails with the pin's computed pixel instead of sending a tap that could miss every item.
		assertTrue("pin at " + at + " is off the screen", at.x >= 0 && at.x < map.getWidth() && at.y >= 0 && at.y < map.getHeight());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at the pin's pixel goes straight to the overlay; true means an item
		// was hit and its listener took the tap.
		assertTrue(pins.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0), map));
	}

	private static String bubbleText(MapView map) {
		// The bubble view is added to the MapView as a child, so it is looked up under the map
		// rather than the activity.
		return ((TextView) map.findViewById(R.id.bubble_description)).getText().toString();
	}

	@Test
	public void sectionMapShowsTheVenuesAndOpensOneFromItsBubble() {
		// Row 2 of the home list is the section that the title check below shows to be Beaches.
		SecondActivity beaches = (SecondActivity) Screens.tap(Screens.home(), R.id.list, 2);
		MapActivity map = (MapActivity) Screens.click(beaches, R.id.mapButton);

		assertEquals("Beaches", titleOf(map));
		// The centre is 0.003 degrees south of the first pin's latitude, on the same longitude.
		assertOpensOn(mapOf(map), 37.8113, 23.7795);
		ItemizedOverlayWithBubble<ExtendedOverlayItem> pins = pins(mapOf(map));
		assertEquals(2, pins.size());
		assertEquals(e6(37.8143) + "," + e6(23.7795) + " Vouliagmeni Beach", pin(pins.getItem(0)));
		assertEquals(e6(38.139) + "," + e6(24.03) + " Schinias Beach", pin(pins.getItem(1)));

		tapPin(mapOf(map), 0);
		assertEquals("Vouliagmeni Beach", bubbleText(mapOf(map)));
		// More info on the bubble starts the details screen; its venueID extra ties the first pin
		// to venue "6".
		DetailsActivity details = (DetailsActivity) Screens.click(map, R.id.bubble_moreinfo);
		assertEquals("6", details.getIntent().getStringExtra("venueID"));
	}

	@Test
	public void favouritesMapShowsTheFavouritesAndOpensOneFromItsBubble() {
		MainActivity home = Screens.home();
		// Venue 5 is favourited before venue 2.
		Screens.open(DetailsActivity.class, "venueID", "5").findViewById(R.id.favoritesBt).performClick();
		Screens.open(DetailsActivity.class, "venueID", "2").findViewById(R.id.favoritesBt).performClick();
		// Row 0 of the side menu opens the favourites list.
		FavoritesActivity favorites = (FavoritesActivity) Screens.tap(home, R.id.sidemenulist, 0);
		MapFavoritesActivity map = (MapFavoritesActivity) Screens.click(favorites, R.id.mapButton);

		assertEquals("Favourites", titleOf(map));
		ItemizedOverlayWithBubble<ExtendedOverlayItem> pins = pins(mapOf(map));
		assertEquals(2, pins.size());
		// Plaka opens venue "2" below, so it comes first although venue 5 was favourited first:
		// pins don't follow the order of adding.
		assertEquals(e6(37.97557) + "," + e6(23.73052) + " Plaka", pin(pins.getItem(0)));
		assertEquals(e6(37.6532) + "," + e6(24.0247) + " Temple of Poseidon, Sounion", pin(pins.getItem(1)));

		tapPin(mapOf(map), 0);
		assertEquals("Plaka", bubbleText(mapOf(map)));
		DetailsActivity details = (DetailsActivity) Screens.click(map, R.id.bubble_moreinfo);
		assertEquals("2", details.getIntent().getStringExtra("venueID"));
	}

	@Test
	public void venueMapShowsTheVenueWithItsBubble() {
		Screens.home();
		// This screen takes the venue id under the key "activityTitle".
		MapVenueActivity map = Screens.open(MapVenueActivity.class, "activityTitle", "5");

		assertEquals("Temple of Poseidon, Sounion", titleOf(map));
		// As with the beaches, the centre sits 0.003 degrees south of the pin.
		assertOpensOn(mapOf(map), 37.6502, 24.0247);
		ItemizedOverlayWithBubble<ExtendedOverlayItem> pins = pins(mapOf(map));
		assertEquals(1, pins.size());
		assertEquals(e6(37.6532) + "," + e6(24.0247) + " Temple of Poseidon, Sounion", pin(pins.getItem(0)));

		tapPin(mapOf(map), 0);
		assertEquals("Temple of Poseidon, Sounion", bubbleText(mapOf(map)));
		// The bubble shows the venue's picture, not only its text.
		assertEquals(R.drawable.sounion_2x, shadowOf(((ImageView) mapOf(map).findViewById(R.id.bubble_image))
				.getDrawable()).getCreatedFromResId());
	}

	private static PathOverlay routeOf(MapView map) {
		// Returns the last PathOverlay in the list, or null when the map has none.
		PathOverlay route = null;
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof PathOverlay) {
				route = (PathOverlay) overlay;
			}
		}
		return route;
	}

	@Test
	public void routeMapDrawsTheRouteFromTheDeviceToTheVenue() throws Exception {
		MainActivity home = Screens.home();
		// With no known location there is no route and no pin for it, and the settings are offered.
		MapVenuePathActivity unlocated = Screens.open(MapVenuePathActivity.class, "activityTitle", "1");
		// Without a fix there is no route and only the venue's pin.
		assertNull(routeOf(mapOf(unlocated)));
		assertEquals(1, pins(mapOf(unlocated)).size());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// The fix is set on the shared LocationManager before the screen is built, since open()
		// creates it afresh.
		Screens.setLocation(home, 37.9755, 23.7348);
		MapVenuePathActivity map = Screens.open(MapVenuePathActivity.class, "activityTitle", "1");
		// The centre here is the route's end point, which is 0.003 degrees south of the venue pin
		// below.
		assertOpensOn(mapOf(map), 37.971532, 23.725749);

		Field points = PathOverlay.class.getDeclaredField("mPoints");
		points.setAccessible(true);
		// The route holds exactly two points, the device then the venue end, each printed as
		// Point(latitudeE6, longitudeE6).
		assertEquals("[Point(" + e6(37.9755) + ", " + e6(23.7348) + "), Point(" + e6(37.971532) + ", " + e6(23.725749) + ")]",
				points.get(routeOf(mapOf(map))).toString());

		ItemizedOverlayWithBubble<ExtendedOverlayItem> pins = pins(mapOf(map));
		assertEquals(2, pins.size());
		assertEquals(e6(37.974532) + "," + e6(23.725749) + " The Acropolis", pin(pins.getItem(0)));
		// The device's own pin is added after the venue's and drawn with a different marker.
		assertEquals(e6(37.9755) + "," + e6(23.7348) + " Current Location (other marker)", pin(pins.getItem(1)));
	}

	@Test
	public void tileSourceReadsTheTilesFromTheAssets() {
		MainActivity home = Screens.home();
		// Tiles come from the "map" assets folder for zooms 0 to 17, 256 pixels square, as .png
		// files.
		AssetsTileSource tiles = new AssetsTileSource(home.getAssets(), "map", ResourceProxy.string.offline_mode, 0, 17, 256, ".png");
		// Zoom 14 around the Acropolis is bundled; zoom 14 at 0,0 is not.
		MapTile acropolis = new MapTile(14, 9271, 6321);
		// The relative path is the folder, then zoom, x and y, then the extension.
		assertEquals("map/14/9271/6321.png", tiles.getTileRelativeFilenameString(acropolis));
		assertNotNull(tiles.getDrawable(tiles.getTileRelativeFilenameString(acropolis)));
		// A tile that is not among the assets gives a null drawable rather than an exception.
		assertNull(tiles.getDrawable(tiles.getTileRelativeFilenameString(new MapTile(14, 0, 0))));
	}
}
