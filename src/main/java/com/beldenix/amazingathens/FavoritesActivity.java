/*
 * Lists the venues the user saved as favourites, each with its name and tile image. Tapping a row
 * opens DetailsActivity with that venue's id as the "venueID" extra. onCreate builds the list, and
 * onResume rebuilds it from the data source, so venues removed on the details screen are gone on
 * return. Row positions match indexes in the venues field, and onItemClick relies on this. The map
 * button opens the favourites map only when the list is not empty; otherwise it shows a toast.
 */
package com.beldenix.amazingathens;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	List<RowItem> rowItems;
	List<RowItem> rowItems2;
	ListView listView;
	public EditText editText;
	ArrayList<String> text_sort = new ArrayList<String>();
	ArrayList<Integer> image_sort = new ArrayList<Integer>();
	List<Venue> venues = new ArrayList<Venue>();
	// Using contents from string resources on this method
	ArrayList<String> text = new ArrayList<String>();
	ArrayList<Drawable> images = new ArrayList<Drawable>();
	int textlength = 0;

	/**
	 * Set by onItemClick just before goToNextView reads it.
	 */
	private String venueID;

	AthensDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Disable title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favorites);

		datasource = new AthensDataSource(this);
		datasource.open();

		rowItems = new ArrayList<RowItem>();
		listView = (ListView) findViewById(R.id.secondList);

		venues = datasource.findMyVenues();

		// USE CUSTOM FONT
		Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");
		TextView title = (TextView) findViewById(R.id.viewSecondTitle);
		title.setTypeface(font);

		// NO FAVORITES
		TextView noFav = (TextView) findViewById(R.id.noFavorites);
		noFav.setTypeface(font);

		// Checking if list is empty

		if (venues.size() == 0) {

			noFav.setVisibility(View.VISIBLE);

		} else {

			noFav.setVisibility(View.INVISIBLE);

		}

		for (Venue venue : venues) {
			Resources resources = getResources();
			final int title2 = resources.getIdentifier(venue.getNameKey(), "string", this.getPackageName());

			// For example, a tile image "Plaka" becomes the drawable name "plaka_2x".
			String imgResourceName = venue.getTileImage().toLowerCase(Locale.US) + "_2x";

			// There is no catch here: a missing drawable or string resource makes getIdentifier
			// return 0, and getDrawable or getString then throws.
			Drawable imageDrawable = getResources().getDrawable(
					getResources().getIdentifier(imgResourceName, "drawable", getPackageName()));
			text.add(getResources().getString(title2));
			images.add(imageDrawable);
		}

		// The adapter copies both lists into arrays, so clearing text and images later does not
		// change the rows shown.
		MyCustomAdapter adapter = new MyCustomAdapter(this.text, this.images);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks the venues loaded by the latest onCreate or onResume.
				if (venues.size() > 0) {

					Intent i = new Intent(FavoritesActivity.this, MapFavoritesActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

				} else {

					Resources resources = getResources();
					int noFavotiresTitle = resources.getIdentifier("noFavoritesAlertKey", "string", getPackageName());

					Context context = getApplicationContext();
					CharSequence text = getResources().getString(noFavotiresTitle);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();

				}

			}

		});

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoritesActivity.this.onBackPressed();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.second, menu);
		return true;
	}

	/**
	 * Depends on venueID having been set first, as onItemClick does.
	 */
	public void goToNextView() {

		Bundle b = new Bundle();
		b.putString("venueID", venueID);
		Intent nextActivity = new Intent(FavoritesActivity.this, DetailsActivity.class);
		nextActivity.putExtras(b);
		startActivity(nextActivity);

		// Sets the animation
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

	}

	class MyCustomAdapter extends BaseAdapter {
		String[] data_text;
		Drawable[] data_image;

		MyCustomAdapter() {

		}

		MyCustomAdapter(String[] text, Drawable[] image) {
			data_text = text;
			data_image = image;
		}

		/**
		 * Loops over text.size() and reads image at the same index, so the image list must be at
		 * least as long; both lists are filled in pairs.
		 */
		MyCustomAdapter(ArrayList<String> text, ArrayList<Drawable> image) {
			String[] texto = new String[text.size()];
			Drawable[] imagen = new Drawable[image.size()];

			for (int j = 0; j < text.size(); j++) {
				texto[j] = text.get(j);
				imagen[j] = image.get(j);
			}

			data_text = texto;
			data_image = imagen;
		}

		@Override
		public int getCount() {
			// The row count comes from the text array alone.
			return data_text.length;
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.activity_item_view_favorites, parent, false);
			TextView textview = (TextView) row.findViewById(R.id.location_name);
			ImageView imageview = (ImageView) row.findViewById(R.id.categoryPhoto);

			textview.setText(data_text[position]);
			imageview.setImageDrawable(data_image[position]);
			return row;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows were built from venues in the same order, so position indexes straight into venues.
		this.venueID = String.valueOf(venues.get(position).getId());
		goToNextView();
	}

	public void testDetails() {

		// Starts DetailsActivity with no extras, using the slide animation.
		Intent i = new Intent(FavoritesActivity.this, DetailsActivity.class);
		startActivity(i);
		// Sets the animation
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first launch the data source is opened
		// twice and the list is built twice.
		super.onResume();
		// Reopen database
		datasource.open();
		// Empty adapter for refresh
		listView.setAdapter(null);
		// Refresh list
		venues = datasource.findMyVenues();

		// USE CUSTOM FONT
		Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");

		// NO FAVORITES
		TextView noFav = (TextView) findViewById(R.id.noFavorites);
		// The empty-state label is shown or hidden again from the refreshed venues.
		noFav.setTypeface(font);

		// Checking if list is empty

		if (venues.size() == 0) {

			noFav.setVisibility(View.VISIBLE);

		} else {

			noFav.setVisibility(View.INVISIBLE);

		}

		// List refresh

		ArrayList<String> text2 = new ArrayList<String>();
		ArrayList<Drawable> images2 = new ArrayList<Drawable>();

		for (Venue venue : venues) {
			Resources resources = getResources();
			final int title2 = resources.getIdentifier(venue.getNameKey(), "string", this.getPackageName());

			String imgResourceName = venue.getTileImage().toLowerCase(Locale.US) + "_2x";

			Drawable imageDrawable = getResources().getDrawable(
					getResources().getIdentifier(imgResourceName, "drawable", getPackageName()));
			text2.add(getResources().getString(title2));
			images2.add(imageDrawable);
		}

		// The fields are cleared; the new adapter is built from text2 and images2 instead.
		this.text.clear();
		this.images.clear();

		MyCustomAdapter adapter = new MyCustomAdapter(text2, images2);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Close database
		datasource.close();

	}

	@Override
	public void onBackPressed() {
		// finish comes first so the push-right animation applies to this screen closing.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
