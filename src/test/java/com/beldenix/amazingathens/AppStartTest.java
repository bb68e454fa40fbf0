/*
 * Checks the first launch in Robolectric. The splash screen's import fills the local database from
 * the bundled data and reaches the home screen, and running it again leaves the row counts
 * unchanged. Another test holds the background import back, pauses the splash, and checks that no
 * data is lost and the home screen still starts. The last test checks the home screen's rows and
 * where each tap leads.
 */
package com.beldenix.amazingathens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstStartImportsTheBundledDataOnceAndOpensHome() {
		MainActivity home = Screens.home();
		AthensDataSource data = new AthensDataSource(home);
		data.open();
		// The bundled data has five sections, seven venues, eleven photos and eight venue-parent
		// rows, and the later checks reuse these numbers.
		assertEquals(5, data.findAll().size());
		// The filter here is written inline with no arguments; Sights is a subsection whose parent
		// is the See & Experience key.
		assertEquals("seeExpHeaderKey", data.findFiltered("sectionHeaderKey = 'sightsHeaderKey'", null).get(0).getParent());
		assertEquals(7, data.findAllVenues().size());
		assertEquals(11, data.findPhotos().size());
		assertEquals(8, data.findVenueParent().size());
		// The venues under Sights come back in this order, with the Acropolis first.
		assertEquals(Arrays.asList("acropolisNameKey", "sounionNameKey"), Arrays.asList(
				data.findVenueByParent("sightsHeaderKey").get(0).getNameKey(),
				data.findVenueByParent("sightsHeaderKey").get(1).getNameKey()));

		// The splash imports on every start, and adds rows only to empty tables.
		Screens.next(Robolectric.setupActivity(SplashScreen.class));
		assertEquals(5, data.findAll().size());
		assertEquals(7, data.findAllVenues().size());
		assertEquals(11, data.findPhotos().size());
		assertEquals(8, data.findVenueParent().size());
		data.close();
	}

	@Test
	public void leavingTheSplashDuringTheImportLosesNoData() {
		List<Runnable> backgroundWork = new ArrayList<Runnable>();
		// Background tasks are collected in the list instead of being run, so the test decides
		// when the import happens.
		ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// Pausing before the import has run stands for leaving the splash in the middle of the
		// import.
		splash.pause();
		backgroundWork.get(0).run();
		// Idling the main looper delivers the main-thread part of the finished task, which is
		// where the next screen is started.
		shadowOf(Looper.getMainLooper()).idle();

		AthensDataSource data = new AthensDataSource(splash.get());
		data.open();
		assertEquals(5, data.findAll().size());
		assertEquals(7, data.findAllVenues().size());
		assertEquals(11, data.findPhotos().size());
		assertEquals(8, data.findVenueParent().size());
		data.close();
		assertTrue(shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName().endsWith(".MainActivity"));
	}

	@Test
	public void homeListsTheTopSectionsWithTheirCountsAndOpensTheirScreens() {
		MainActivity home = Screens.home();
		// Each row reads as title|count; See & Experience shows 0 because its venues sit in its
		// subsections.
		assertEquals(Arrays.asList("Top Attractions|2", "See & Experience|0", "Beaches|2"),
				Screens.rows((ListView) home.findViewById(R.id.list)));

		// A section with subsections lists them, one without lists its venues.
		MainSecondActivity seeExp = (MainSecondActivity) Screens.tap(home, R.id.list, 1);
		// Position 1 is See & Experience, which has subsections and so opens MainSecondActivity
		// with its header key.
		assertEquals("seeExpHeaderKey", seeExp.getIntent().getStringExtra("activityTitle"));
		SecondActivity beaches = (SecondActivity) Screens.tap(home, R.id.list, 2);
		assertEquals("beachesHeaderKey", beaches.getIntent().getStringExtra("activityTitle"));

		assertEquals(Arrays.asList("Favourites", "City information"),
				Screens.rows((ListView) home.findViewById(R.id.sidemenulist)));
		// Side-menu position 0 opens favourites and position 1 opens the city information.
		assertTrue(Screens.tap(home, R.id.sidemenulist, 0) instanceof FavoritesActivity);
		assertTrue(Screens.tap(home, R.id.sidemenulist, 1) instanceof InformationActivity);
	}
}
