/*
 * Shows the venues of one category as a searchable list, each row with its distance from the
 * device. onCreate reads the category key from the "activityTitle" extra and loads the matching
 * venues. It builds four parallel lists of names, tile images, ids and distances, one index per
 * venue, and the adapter copies these into arrays. Typing in the search box rebuilds a filtered
 * adapter from those lists. A tap maps the shown row back to a venue id, logs an analytics event
 * and opens the details screen, while the map button passes the same category key to the map
 * screen.
 */
package com.beldenix.amazingathens;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.beldenix.amazingathens.db.AthensDataSource;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SecondActivity extends BaseActivity implements AdapterView.OnItemClickListener {


	ListView listView;
	MyCustomAdapter adapter;
	List<RowItem> rowItems2;
	public EditText editText;
	int textlength=0;
	/**
	 * Filtered copies of the parallel lists below, cleared and refilled on every search keystroke;
	 * they stay index-aligned with each other the same way.
	 */
	ArrayList<String> text_sort = new ArrayList<String>();
	ArrayList<Drawable> image_sort = new ArrayList<Drawable>();
	ArrayList<Double> distance_sort = new ArrayList<Double>();
	ArrayList<Long> id_sort = new ArrayList<Long>();
	/**
	 * Id of the last tapped venue, set in onItemClick just before goToNextView reads it.
	 */
	private Long venueID;
	AthensDataSource datasource;
	List<Venue> venues = new ArrayList<Venue>();
	double longitude;
	List<RowItem> rowItems;
	/**
	 * Parallel lists filled once in onCreate: index i of text, venueIds, distanceArray and images
	 * all describe venues.get(i), which onItemClick relies on when it looks a venue up by id.
	 */
	ArrayList <String>text = new ArrayList<String>();
	ArrayList <Long>venueIds = new ArrayList<Long>();
	ArrayList<Double>distanceArray = new ArrayList<Double>();
	ArrayList <Drawable> images = new ArrayList<Drawable>();
	double latitude;
	double savedDistance;


	/**
	 * Location.distanceTo yields metres, so two points 2500 m apart give 2.5 here.
	 */
	public static double CalculateDistance(Location myLocation, Location venueLocation)
	{
		// distance in km
		return myLocation.distanceTo(venueLocation) / 1000.0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);

		Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");
		TextView title = (TextView)findViewById(R.id.viewSecondTitle);
		title.setTypeface(font);

		datasource = new AthensDataSource(this);
		datasource.open();

		// The category key drives three things below: the header branding, the title text (looked
		// up with the key as a string resource name) and the venue query.
		String parent = getIntent().getExtras().getString("activityTitle");                        
		Log.d("ACTIVITYNAME", ""+parent);

		//************* BEACHES OVERVIEW *********************************
		if (parent.equalsIgnoreCase("beachesHeaderKey")){
			Log.d("DONE", ""+parent);
			ImageView logoImage = (ImageView)findViewById(R.id.imageView1);
			logoImage.setImageResource(R.drawable.nestealogo1);
			logoImage.setVisibility(View.VISIBLE);
			View base = findViewById(R.id.grayBackground2);
			base.setBackgroundResource(R.drawable.beaches_bk);
		}

		//************** AIRLINE OVERVIEW *******************************
		else if(parent.equals("topAttractionsHeaderKey")){
			Log.d("DONE", ""+parent);
			ImageView logoImage = (ImageView)findViewById(R.id.imageView1);
			logoImage.setImageResource(R.drawable.aegean_logo);
			logoImage.setVisibility(View.VISIBLE);		    				    							    			
			// In this category the search box is hidden, though the text watcher is still attached
			// to it further down.
			editText = (EditText) findViewById(R.id.search_box);
				editText.setVisibility(View.INVISIBLE);
			
			logoImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					  intent.setAction(Intent.ACTION_VIEW); 
					  intent.addCategory(Intent.CATEGORY_BROWSABLE);
					  intent.setData(Uri.parse("http://aegeanair.com"));
					  startActivity(intent);
					
				}
			});
			
			View base = findViewById(R.id.grayBackground2);
			base.setBackgroundResource(R.drawable.aegean_bk);

		}
		// getIdentifier returns 0 when no resource has that name, and getString(0) then throws, so
		// every category key needs a matching string resource.
		int resID=getResources().getIdentifier(getIntent().getExtras().getString("activityTitle"),"string", getPackageName());
		TextView tv = (TextView)SecondActivity.this.findViewById(R.id.viewSecondTitle);                       
		tv.setText(getResources().getString(resID));

		GPSTracker gps = new GPSTracker(SecondActivity.this);
		// check if GPS enabled     		
		if(gps.canGetLocation()){

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			Log.d("GPSLAT", ""+latitude);
			Log.d("GPSLON", ""+longitude);
		}
		else{
			Log.d("GPSLON", "FAILLLLL");
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}
		// If no location was available, latitude and longitude keep their default 0.0, so every
		// distance below is measured from latitude 0, longitude 0.
		Location myLocation = new Location("locationA");
		myLocation.setLatitude(latitude);
		myLocation.setLongitude(longitude);

		rowItems = new ArrayList<RowItem>();
		listView = (ListView) findViewById(R.id.secondList);

		venues = datasource.findVenueByParent(parent);
		for (Venue venue : venues) {			
			int nameKey = getResources().getIdentifier(venue.getNameKey(), "string", getPackageName());
			// The drawable name is the lower-cased tile name plus "_2x": a tile "Beach1" resolves
			// to "beach1_2x"; Locale.US keeps the lower-casing independent of the device language.
			String path =venue.getTileImage().toLowerCase(Locale.US)+"_2x";

			Drawable drawable = getResources().getDrawable(getResources().getIdentifier(path,"drawable", getPackageName()));

			text.add(getResources().getString(nameKey));
			images.add(drawable);
			venueIds.add(venue.getId());

			Location venueLocation = new Location(""+venue.getId());
			// Coordinates are stored as strings and parsed here; a value that is not a number
			// makes parseDouble throw and onCreate fail.
			venueLocation.setLatitude(Double.parseDouble(venue.getLat()));
			venueLocation.setLongitude(Double.parseDouble(venue.getLon()));


			double distance = CalculateDistance(myLocation, venueLocation);
			distanceArray.add(distance);
		}
		// The adapter copies the lists into its own arrays, so later changes to the lists do not
		// alter what it shows.
		adapter = new MyCustomAdapter(text, images, distanceArray, venueIds);

		editText = (EditText) findViewById(R.id.search_box);



		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);


		editText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Each keystroke filters the full lists again: a row stays when its name contains the
			// box text, both lower-cased, so an empty box keeps every row and "pl" keeps both
			// "Plaka" and "Temple".
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				text_sort.clear(); 
				image_sort.clear();
				distance_sort.clear();
				id_sort.clear();

				for (int i = 0; i < text.size(); i++) {
					if (text.get(i).toLowerCase().contains(editText.getText().toString().toLowerCase())) {
						text_sort.add(text.get(i)); 
						image_sort.add(images.get(i));
						distance_sort.add(distanceArray.get(i));
						id_sort.add(venueIds.get(i));
					}

				}
				// A fresh adapter replaces the field so onItemClick maps positions against the
				// rows now shown.
				adapter = new MyCustomAdapter(text_sort,image_sort,distance_sort, id_sort);				

				listView.setAdapter(adapter);

			}

		});

		ImageButton backButton =(ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageButton mapButton =(ImageButton)findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				String parent = getIntent().getExtras().getString("activityTitle");
				b.putString("activityTitle",parent );


				Intent nextActivity = new Intent(SecondActivity.this,MapActivity.class );
				nextActivity.putExtras(b);
				startActivity(nextActivity);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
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
	 * The id travels as its decimal string in the "venueID" extra, so onItemClick must set venueID
	 * first.
	 */
	public void goToNextView(){
		Bundle b = new Bundle();
		b.putString("venueID", ""+venueID);

		Intent nextActivity = new Intent(SecondActivity.this,DetailsActivity.class );
		nextActivity.putExtras(b);
		startActivity(nextActivity);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

	}


	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position counts the rows shown, which the search box may have filtered.
		String num_venue = String.valueOf(venues.get(venueIds.indexOf(adapter.getVenueId(position))).getId());
		String venueKey = String.valueOf(venues.get(venueIds.indexOf(adapter.getVenueId(position))).getNameKey());
		Log.d("VENUE NAME",venueKey);


		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("venueNameKey", venueKey);

		FlurryAgent.logEvent("VENUE_SELECTED",parameters);

		// goToNextView reads this field rather than taking an argument, so it must be set before
		// the call.
		venueID = adapter.getVenueId(position);
		goToNextView();

	}

	public void testDetails(){

		// Opens the details screen with no extras.
		Intent i = new Intent(SecondActivity.this,DetailsActivity.class );
		startActivity(i);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the data source closed in onPause; onCreate has already opened it before the
		// first onResume.
		datasource.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		datasource.close();
	}

	/**
	 * Holds its own arrays, one entry per shown row, and getVenueId maps a row position back to a
	 * venue id.
	 */
	class MyCustomAdapter extends BaseAdapter {


		String[] data_text;
		Drawable[] data_image;
		Double[] distanceArray;
		Long[] venueIds;

		MyCustomAdapter() {

		}

		MyCustomAdapter(String[] text, Drawable[] image, Double[] distances, Long[] ids) {
			this.data_text = text;
			this.data_image = image;
			this.distanceArray = distances;
			this.venueIds = ids;
		}


		/**
		 * The loop runs over text.size(), so the other lists must be at least as long; this holds
		 * because callers always fill all four together.
		 */
		MyCustomAdapter(ArrayList<String> text, ArrayList<Drawable> image, ArrayList<Double> distances, ArrayList<Long> ids) {
			data_text = new String[text.size()];
			data_image = new Drawable[image.size()];
			distanceArray = new Double[distances.size()];
			venueIds = new Long[ids.size()];

			for(int i = 0; i<text.size(); i++){
				data_text[i] = text.get(i);
				data_image[i] = image.get(i);
				distanceArray[i] = distances.get(i);
				venueIds[i] = ids.get(i);
			}
		}


		@Override
		public int getCount() {
			return data_text.length;
		}

		@Override
		public String getItem(int position) {
			return data_text[position];
		}

		public Long getVenueId(int position){
			return venueIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call without reusing convertView, and the font
			// asset is loaded each time.
			View row = getLayoutInflater().inflate(R.layout.activity_item_view_second, parent, false);
			TextView textview = (TextView) row.findViewById(R.id.location_name);
			Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");
			textview.setTypeface(font);

			ImageView imageview = (ImageView) row.findViewById(R.id.categoryPhoto);
			Button distanceButton = (Button)row.findViewById(R.id.blueButton);
			textview.setText(data_text[position]);
			imageview.setImageDrawable(data_image[position]);

			// Distances over 100 km hide the button, though its text is still set below.
			if(distanceArray[position]>100){
				distanceButton.setVisibility(View.INVISIBLE);

			}
			// One decimal place: 2.349 shows as "2.3 km" and 12 as "12.0 km".
			DecimalFormat form = new DecimalFormat("0.0");
			distanceButton.setText(""+form.format(distanceArray[position])+" km");

			return row;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		// Runs after finish so that the slide animation replaces the default closing transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
