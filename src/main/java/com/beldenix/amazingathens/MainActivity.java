/*
 * Home screen that lists the top-level sections from the local database as tiles, plus a side menu
 * with two entries. One click listener serves both lists and tells them apart by view id. Tapping
 * a section checks whether any rows name it as parent, then opens either the subsection list or
 * the venue list and passes the section's header key as activityTitle. The data source is opened
 * in onCreate for the first queries, opened again on each resume and closed on each pause.
 */
package com.beldenix.amazingathens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the top-level sections as tiles with their venue counts, and a menu opening the
 * favourites and the city information.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView listView;
	ListView sidelistView;
	/**
	 * Kept in list order, so a click position maps straight to its section in onItemClick,
	 * provided the tile rows follow the same order.
	 */
	List<Section> sections;
	List<SideRowItem> sideRowItems;

	AthensDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		datasource = new AthensDataSource(this);
		datasource.open();

		// SplashScreen stores the top-level sections with parent "0".
		sections = datasource.findFiltered("parent = ?", new String[] { "0" }, "indexid ASC");
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new CustomListViewAdapter(this, R.layout.activity_item_view,
				MainSecondActivity.getRowItems(this, datasource, sections)));
		listView.setOnItemClickListener(this);

		sideRowItems = new ArrayList<SideRowItem>();
		// onItemClick depends on the order of these entries: position 0 opens favourites, and any
		// other position opens the city information.
		sideRowItems.add(new SideRowItem(getResources().getString(R.string.optionsFavorites)));
		sideRowItems.add(new SideRowItem(getResources().getString(R.string.optionsInformation)));
		sidelistView = (ListView) findViewById(R.id.sidemenulist);
		sidelistView.setAdapter(new SideMenuListViewAdapter(this, R.layout.code_for_listview_done, sideRowItems));
		sidelistView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent nextActivity;
		switch (parent.getId()) {
			case R.id.list:
				String activityTitle = sections.get(position).getSectionHeaderKey();
				// A section with subsections lists them, any other section lists its venues.
				String[] parentKey = new String[] { activityTitle };
				// For example, See & Experience is the parent of Museums and Sights, so it opens
				// MainSecondActivity, while Beaches has no child rows and opens SecondActivity.
				boolean hasSubSections = datasource.findFiltered("parent = ?", parentKey, null).size() > 0;
				nextActivity = new Intent(this, hasSubSections ? MainSecondActivity.class : SecondActivity.class);
				nextActivity.putExtra("activityTitle", activityTitle);
				break;
			// Any list other than R.id.list ends up here, and on this screen that is only the side
			// menu.
			default:
				nextActivity = new Intent(this, position == 0 ? FavoritesActivity.class : InformationActivity.class);
		}
		startActivity(nextActivity);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopened because onPause closed it, so that clicks after a return can query again.
		datasource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		datasource.close();
	}
}
