/*
 * Shows a splash screen that, when the database is empty, fills it from the bundled database.plist
 * asset before opening MainActivity. onCreate opens the data source and looks up a venue by a
 * fixed ID. When nothing is found it starts PrefetchData; otherwise it waits SPLASH_TIME_OUT
 * milliseconds. In the background, createSection, createVenues and createPhoto parse the plist
 * into the in-memory lists, and createDatabase then writes each list into its table if that table
 * is still empty. Both paths end by starting MainActivity and finishing this activity, and onPause
 * keeps the data source open while the import runs.
 */
package com.beldenix.amazingathens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.beldenix.amazingathens.db.AthensDataSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends BaseActivity {
	
	/**
	 * Opened in onCreate and onResume and closed in onPause; PrefetchData reads and writes through
	 * it on a background thread.
	 */
	AthensDataSource datasource;
	 private static int SPLASH_TIME_OUT = 1000;
	 /**
	  * Localised titles of every parsed section, in plist order, filled by createSection.
	  */
	 List<String> titles = new ArrayList<String>();
	 /**
	  * These lists collect parsed rows in memory; createDatabase inserts them in one pass after
	  * parsing, so they must be complete before it runs.
	  */
	 List<Section> sectionsList = new ArrayList<Section>();
	 List<Venue> venuesList = new ArrayList<Venue>(); 
	 List<Photo> photosList = new ArrayList<Photo>();
	 
	 /**
	  * One entry per "section:index" pair of each venue's sectionIndex, so a venue listed in two
	  * sections yields two entries.
	  */
	 List<VenueParent> venueParentsList = new ArrayList<VenueParent>();
	 /**
	  * Stays null when the database was already filled; onPause uses that to decide whether it may
	  * close datasource.
	  */
	 PrefetchData prefetch;

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	       setContentView(R.layout.activity_splash_screen); 
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 	        
	       datasource = new AthensDataSource(this);
	        datasource.open(); 
	        // The database is filled on first start only
	        if(datasource.findVenueByID("70").size() == 0){
				// The import runs off the UI thread; its onPostExecute then moves on to
				// MainActivity.
				prefetch = new PrefetchData();
				prefetch.execute();
			}else{
				// The data is already there, so only a fixed delay is shown; the Handler is
				// created on the UI thread, so run executes there too.
				new Handler().postDelayed(new Runnable() {
			         
			        /*
			         * Showing splash screen with a timer.
			         */
			 
			        @Override
			        public void run() { 
			        	
			            // This method will be executed once the timer is over
			            // Start your app main activity
			        	Intent i = new Intent(SplashScreen.this, MainActivity.class);
			        	startActivity(i); 
			 
			            // close this activity
			            finish();
			        }
			    }, SPLASH_TIME_OUT);
			}
	   }
	   
	   /**
	    * Inserts each collected list only into a table that has no rows yet, so a table that
	    * already holds any rows keeps them and gets nothing new. Tables are checked in the order
	    * sections, venues, photos, venue parents.
	    */
	   public void createDatabase(){   
		  List<Section> sections = this.datasource.findAll();
		  if(sections.size() == 0){
			  for (Section section : sectionsList) {
				  datasource.create(section);
			  }
		  }
		  
		  List<Venue> venues = null;
		  try {
			venues = this.datasource.findAllVenues();
		  }catch(Exception ex){
		  	ex.printStackTrace();
		  }
		  if(venues.size() == 0){
			  for (Venue venue : venuesList) {
				  datasource.create(venue);
			  }
		  }
		  
		  List<Photo> photos = null;
		  try { 
			  photos = this.datasource.findPhotos();
			  
		  }catch(Exception ex){
		  	ex.printStackTrace();
		  }
		  if(photos.size() == 0){
			  for (Photo photo : photosList) {
				  datasource.create(photo);
			  }
		  }
		  
		  List<VenueParent> venueParents = null;
		  try {
			  venueParents = this.datasource.findVenueParent();
		  }catch(Exception ex){
		  	ex.printStackTrace();
		  }
		  if(venueParents.size() == 0){
			  for (VenueParent venueP : venueParentsList) {
				  datasource.create(venueP);
			  }
		  }
	   }
	    
	   /**
	    * Builds one Venue from a plist dictionary and appends it, its photos and its section links
	    * to the shared lists. Each key is cast to the type read here, so a missing key or a
	    * different type throws, and the exception ends parsing in doInBackground.
	    */
	   public void createVenues(NSDictionary item) {
		Venue currentVenue = new Venue();
		currentVenue.setAudio(((NSString) item.objectForKey("audio")).toString());
		currentVenue.setHtmlFileKey(((NSString) item.objectForKey("htmlFileKey")).toString());
		// index, lat and long are plist numbers and are stored as their string form.
		currentVenue.setIndex(((NSNumber) item.objectForKey("index")).toString());
		currentVenue.setKeywords(((NSString) item.objectForKey("keywords")).toString());
		currentVenue.setLat(((NSNumber) item.objectForKey("lat")).toString());
		currentVenue.setLon(((NSNumber) item.objectForKey("long")).toString());
		currentVenue.setNameKey(((NSString) item.objectForKey("nameKey")).toString());
		currentVenue.setSectionIndex(((NSString) item.objectForKey("sectionIndex")).toString());
		
		// sectionIndex has the form "section:index;section:index..."
		String[] sectionEntries = currentVenue.getSectionIndex().split(";");
		for (int i = 0; i < sectionEntries.length; i++) {
			// For example "a:3;b:1" gives the pairs [a,3] and [b,1], which produce parents
			// "aHeaderKey" with index 3 and "bHeaderKey" with index 1; an entry without a colon
			// has no second element and throws.
			String[] sectionAndIndex = sectionEntries[i].split(":");
			VenueParent venueParent = new VenueParent();
			venueParent.setParentName(sectionAndIndex[0]+"HeaderKey");
			venueParent.setSectionIndex(sectionAndIndex[1]);
			venueParent.setVenueName(currentVenue.getNameKey());
			venueParentsList.add(venueParent);
		}
		
		currentVenue.setSections(((NSString) item.objectForKey("sections")).toString());
		currentVenue.setSite(((NSString) item.objectForKey("site")).toString());
		currentVenue.setTileImage(((NSString) item.objectForKey("tileImage")).toString());
		currentVenue.setTourAudio(((NSString) item.objectForKey("tourAudio")).toString());
		currentVenue.setTourIDs(((NSString) item.objectForKey("tourIDs")).toString());
		currentVenue.setTourIndices(((NSString) item.objectForKey("tourIndices")).toString());
		currentVenue.setVenueHowToFindFileKey(((NSString) item.objectForKey("venueHowToFindFileKey")).toString());
		currentVenue.setVenueInfoFileKey(((NSString) item.objectForKey("venueInfoFileKey")).toString());
		currentVenue.setWhyVisitFileKey(((NSString) item.objectForKey("whyVisitFileKey")).toString());
		
		// Every element of assets must be a dictionary; each becomes a Photo whose parent is this
		// venue's nameKey, which is already set at this point.
		NSObject[] photos = ((NSArray) item.objectForKey("assets")).getArray();
		
		for (NSObject param : photos) {
		    NSDictionary photo = (NSDictionary)param;
		    createPhoto(photo,currentVenue.getNameKey());
		}
		
		venuesList.add(currentVenue);
		}
	   
	   /**
	    * Links a photo to its venue by nameKey rather than by database id, since no rows exist yet
	    * while parsing.
	    */
	   public void createPhoto(NSDictionary item,String parentname){
		   Photo currentPhoto = new Photo();
		   currentPhoto.setImageName(((NSString) item.objectForKey("imageFile")).toString());
		   currentPhoto.setParentName(parentname);
		   photosList.add(currentPhoto);
	   }
	   
	   /**
	    * Adds the section first and then all of its sub sections, depth first, each with this
	    * section's sectionHeaderKey as its parent; top-level sections get the parent "0" from
	    * doInBackground. The header key must name a string resource, because its localised text is
	    * added to titles.
	    */
	   public void createSection(NSDictionary item, String parentHeaderKey) {
		   Section currentSection = new Section();
		   currentSection.setSectionHeaderKey(((NSString) item.objectForKey("sectionHeaderKey")).toString());
		   
			int identifier = getResources().getIdentifier(currentSection.getSectionHeaderKey(), "string", getPackageName());
			titles.add(getResources().getString(identifier));
		   
		   currentSection.setTileImage(((NSString) item.objectForKey("tileImage")).toString());
		   currentSection.setPlacemarkIcon(((NSString) item.objectForKey("placemarkIcon")).toString());
		   currentSection.setIndex(((NSNumber) item.objectForKey("index")).toString());
		   currentSection.setIcon(((NSString) item.objectForKey("icon")).toString());
		   currentSection.setParent(parentHeaderKey);
		   sectionsList.add(currentSection);
		   try{
			   // A missing subSections key makes the cast value null and getArray throw, so the
			   // catch below turns that case into a leaf section.
			   NSObject[] subSections = ((NSArray) item.objectForKey("subSections")).getArray(); 
			   for (NSObject subParam : subSections) {
				    NSDictionary subItem = (NSDictionary) subParam;
				    createSection(subItem, currentSection.getSectionHeaderKey());
			   }
		   }catch(NullPointerException e){
			  // section without sub sections
		   }
	   }
	   
	    
	   /**
	    * Parses the bundled plist and fills the database on a worker thread, then switches to
	    * MainActivity on the UI thread.
	    */
	   private class PrefetchData extends AsyncTask<Void, Void, Void> {
		  @Override
		    protected void onPreExecute() { 
		        super.onPreExecute();
		    }
		    
			@Override
		    protected Void doInBackground(Void... params) {
				try {
					// The asset stream is closed right after parsing; a parse error skips the
					// close and goes to the catch below.
					InputStream file = getResources().getAssets().open("database.plist");  
					NSDictionary rootDict = (NSDictionary)PropertyListParser.parse(file);
					file.close();
					
					// All sections are parsed before any venue, so sectionsList is complete before
					// venues are read.
					NSObject[] sectionsObj = ((NSArray) rootDict.objectForKey("sections")).getArray();  
					
					   for (NSObject param : sectionsObj) {
						    NSDictionary item = (NSDictionary) param;
						    createSection(item, "0");
					   } 
					   
					   NSObject[] venues = ((NSArray) rootDict.objectForKey("venues")).getArray(); 

					   for (NSObject param : venues) {
						    NSDictionary item = (NSDictionary)param;
						    createVenues(item);
						    
					   }
					   
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// Runs even when parsing threw, so whatever the lists held at the point of failure
				// is still written.
				createDatabase();
					
					
		        return null;
		    }  
		     @Override
		     protected void onPostExecute(Void result) {
		         
		        super.onPostExecute(result);
		         
		        // After loading the data
		        // will close this activity and launch main activity
		        Intent i = new Intent(SplashScreen.this, MainActivity.class);
		        startActivity(i);
		 
		        // close this activity
		        finish();
		    }
		}
	   
		@Override
		public boolean onCreateOptionsMenu(Menu menu) { 
			getMenuInflater().inflate(R.menu.splash_screen, menu);
			return true;
		}


		@Override
		protected void onResume() {
			super.onResume();
			// Reopens the database when the activity comes back to the foreground after onPause
			// closed it.
			datasource.open();
		}

		@Override
		protected void onPause() {
			super.onPause();
			// The import task keeps using datasource until it has finished, so the database stays
			// open while it runs.
			if (prefetch == null || prefetch.getStatus() == AsyncTask.Status.FINISHED) {
				datasource.close();
			}
		}
	  
	   
}
