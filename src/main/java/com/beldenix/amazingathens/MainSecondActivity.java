/*
 * Lists the subsections whose parent is the section key received as the activityTitle extra, and
 * opens SecondActivity for the one tapped. onCreate asks the datasource for sections with that
 * parent, ordered by indexid. It turns them into rows through getRowItems and binds them to the
 * list, so a list position also indexes subSections. The datasource is opened in onCreate, opened
 * again in onResume and closed in onPause, so every query runs between those calls. The key
 * seeExpHeaderKey also gets a logo and a different background.
 */
package com.beldenix.amazingathens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class MainSecondActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	ListView listView;
	ListView sidelistView;
	public View lastViewSelected;
	List<RowItem> rowItems;
	List<SideRowItem> sideRowItems;
	/**
	 * Sections shown in the list, in indexid order. onItemClick maps a position back to its
	 * section through this list.
	 */
	List<Section> subSections;
	
	AthensDataSource datasource;
	
	/**
	 * Set only by onItemClick. goToNextView reads it, so a row must have been clicked first. The
	 * local variable of the same name in onCreate does not touch this field.
	 */
	private String activityTitle;
	
	public int i = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second_main);
		
		datasource = new AthensDataSource(this);
		datasource.open();
		
		// The caller must supply activityTitle: without the extras bundle or the key, the calls
		// below throw.
		String activityTitle = getIntent().getExtras().getString("activityTitle");
		Log.d("ACTIVITYNAME" , "" +activityTitle);
		
		if(activityTitle.equalsIgnoreCase("seeExpHeaderKey")){
			Log.d("DONE" , "" +activityTitle);
			ImageView logoImage = (ImageView) findViewById(R.id.imageView1);
			logoImage.setImageResource(R.drawable.nestealogo2);
			logoImage.setVisibility(View.VISIBLE);
			
			findViewById(R.id.grayBackground1).setBackgroundResource(R.drawable.explore_bk);
		}
		
				
		// sqlEscapeString quotes and escapes the key, so seeExpHeaderKey becomes the where clause
		// parent = 'seeExpHeaderKey'.
		String parameters = "parent = " + DatabaseUtils.sqlEscapeString(activityTitle);
	       subSections = datasource.findFiltered(parameters, "indexid ASC");
       
			listView = (ListView) findViewById(R.id.list);
			
			// The section key also serves as the name of the string resource that holds its
			// display title.
			int titleIdentifier = getResources().getIdentifier(getIntent().getExtras().getString("activityTitle"), "string", getPackageName());
			TextView tv = (TextView) findViewById(R.id.viewTitle);
			Typeface font = Typeface.createFromAsset(getAssets(),"Raleway-ExtraLight.otf");		
			tv.setTypeface(font);
			tv.setText(getResources().getString(titleIdentifier));
			
			for (Section section : subSections) {

			}
			setAdapterWithSections(subSections);

			listView.setOnItemClickListener(this);

			
			ImageButton backButton = (ImageButton) findViewById(R.id.menuButton);
			backButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	onBackPressed();
			    }
			});

	}
	

	@Override
	protected void onResume() {
        super.onResume();
        // Reopens the source that onPause closed, so rows built later, for example through
        // setAdapterWithSections, can still query it.
        datasource.open();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
    public void setAdapterWithSections(List<Section> sections) { 	
		// Rebuilds rowItems from scratch and replaces the adapter, so the list shows exactly the
		// given sections.
		rowItems = getRowItems(this, datasource, sections);
		
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,R.layout.activity_item_view, rowItems);
		listView.setAdapter(adapter);
		
    }

    /**
     * One row per section, with its tile, its title and the number of its venues; the home
     * screen builds its tiles the same way.
     */
    static List<RowItem> getRowItems(Context context, AthensDataSource datasource, List<Section> sections) {
		List<RowItem> rowItems = new ArrayList<RowItem>();        
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		
		for (Section section : sections) {      	
			  int titleId = resources.getIdentifier(section.getSectionHeaderKey(),"string", packageName);
			  
			  // Lower-cased with Locale.US so the drawable name is the same on any device locale.
			  // A tile named Museum maps to the drawable museum_2x.
			  String resourceString = section.getTileImage().toLowerCase(Locale.US)+"_2x";
			  Drawable tileImage = resources.getDrawable(resources.getIdentifier(resourceString,"drawable", packageName));
			  
		      // The count shown on each row is the number of venues whose parent is this section's
		      // key, found with one query per section.
		      List<Venue>	venues = datasource.findVenueByParent(section.getSectionHeaderKey());
		      
		      int numberOfVenues = venues.size();
		      RowItem item = new RowItem(tileImage, resources.getString(titleId),numberOfVenues);
		      rowItems.add(item);
		}
		return rowItems;
    }
    
    public void goToNextView() {
		Bundle b = new Bundle();
		b.putString("activityTitle", activityTitle);
		Log.d("MAIN2_TO_SECOND", activityTitle);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sectionNameKey", activityTitle);
		// Logs the chosen section key to Flurry under SECTION_SELECTED before opening
		// SecondActivity.
		FlurryAgent.logEvent("SECTION_SELECTED",parameters);
		
		Intent nextActivity = new Intent(this, SecondActivity.class);
		nextActivity.putExtras(b);
		startActivity(nextActivity);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);			
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
				// Only clicks from the main list are handled; clicks from any other adapter view
				// are ignored.
				case R.id.list:
					Bundle b = new Bundle();
					// Stores the key in the field as well as the bundle, which goToNextView
					// reads later.
					activityTitle = subSections.get(position).getSectionHeaderKey();
					Log.d("MAINSECOND_SECOND", activityTitle);
					b.putString("activityTitle", activityTitle);
					Intent nextActivity = new Intent(this, SecondActivity.class);
					nextActivity.putExtras(b);
					startActivity(nextActivity);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);			
					
				break;
		}

	}
	   @Override
	    public void onBackPressed() {
	        finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    }
	   
	   
		@Override
		protected void onPause() {
			super.onPause();
	        // Closing here pairs with the open in onResume.
	        datasource.close();
		}


}
