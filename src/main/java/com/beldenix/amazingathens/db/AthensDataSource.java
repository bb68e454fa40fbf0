/*
 * Stores and reads the app's sections, venues, photos, saved venues and the venuesParent links
 * between them, in a SQLite database reached through AthensDBOpenHelper. Callers must call open()
 * before any other method, because every query and insert goes through the database field that
 * open() sets. Each insert copies the model's getters into ContentValues and writes the new row id
 * back into the model. Each read runs a query, turns each row into a model through a cursorTo…
 * helper or an inline loop, closes the cursor and returns the list, which is empty when nothing
 * matches. The joins link venues to sections through venuesParent, and venues to photos, by
 * matching names rather than numeric ids.
 */
package com.beldenix.amazingathens.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beldenix.amazingathens.Photo;
import com.beldenix.amazingathens.Section;
import com.beldenix.amazingathens.Venue;
import com.beldenix.amazingathens.VenueParent;

import java.util.ArrayList;
import java.util.List;

public class AthensDataSource {

	/**
	 * Tag used for the open and close messages in the Android log.
	 */
	private static final String LOGTAG = "AMAZINGATHENS";

	// Database fields
	private static final String[] allColumns = {
		"id",
		"indexid",
		"sectionHeaderKey",
		"icon",
		"tileImage",
		"placemarkIcon",
		"parent"
				};

	/**
	 * Venue columns read by the venues query; the row readers find each column by name, so any
	 * column they ask for must be listed here.
	 */
	private static final String[] allColumnsVenues = {
		"id",
		"audio",
		"htmlFileKey",
		"indexVenue",
		"keywords",
		"lat",
		"lon",
		"nameKey",
		"sectionIndex",
		"sections",
		"site",
		"tileImage",
		"tourAudio",
		"tourIDs",
		"tourIndices",
		"venueHowToFindFileKey",
		"venueInfoFileKey",
		"whyVisitFileKey"
	};

	/**
	 * Photo columns read by findPhotos; the same names are read back in cursorToListPhotos.
	 */
	private static final String[] allColumnsPhotos = {
		"id",
		"photoname",
		"photoparent"
	};
	
	/**
	 * Columns of the venuesParent junction table, read by findVenueParent.
	 */
	private static final String[] allColumnsVenueParents = {
		"id",
		"indexInSection",
		"parentName",
		"venueName"
	};

	/**
	 * Set only by open(); until then it is null, and any query or insert throws
	 * NullPointerException.
	 */
	SQLiteDatabase database;
	/**
	 * Built once in the constructor and reused by every open() and close() call.
	 */
	SQLiteOpenHelper dbhelper;

	public AthensDataSource(Context context) {
		dbhelper = new AthensDBOpenHelper(context);
	}

	public void open() {
		Log.i(LOGTAG, "Database opened");
		// getWritableDatabase lets the helper create or upgrade the database on first use, so the
		// first open() may take longer than later ones.
		database = dbhelper.getWritableDatabase();
	}

	public void close() {
		Log.i(LOGTAG, "Database closed");
		// Closing the helper also closes the database it handed out; the field keeps that closed
		// reference, so call open() again before any further use.
		dbhelper.close();
	}

	/*****************************************************************************************
	 * 
	 * 																	S E C T I O N S	 					
	 */

	// add a section
	public Section create(Section section) {
		// id is left out so SQLite assigns it; if the insert fails, insert returns -1 and that
		// value becomes the section's id.
		ContentValues values = new ContentValues();
		values.put("sectionHeaderKey", section.getSectionHeaderKey());
		values.put("indexid", section.getIndex());
		values.put("icon", section.getIcon());
		values.put("tileImage", section.getTileImage());
		values.put("placemarkIcon", section.getPlacemarkIcon());
		values.put("parent", section.getParent());

		long insertid = database.insert("sections", null, values);
		section.setId(insertid);
		return section;
	}
	
	// READ ALL SECTIONS

	public List<Section> findAll() {
		Cursor cursor = database.query("sections", allColumns,
				null, null, null, null, null);

		List<Section> sections = cursorToList(cursor);
		cursor.close();

		return sections;
	}
	
	/**
	 * selection is a raw SQL WHERE clause without the WHERE keyword, used exactly as given; null
	 * for either argument means all rows or no ordering.
	 */
	public List<Section> findFiltered(String selection,  String orderBy) {
		Cursor cursor = database.query("sections", allColumns,
				selection, null, null, null, orderBy);

		List<Section> sections = cursorToList(cursor);
		cursor.close();

		return sections;
	}
	
	/**
	 * As findFiltered, with the selection's values bound from selectionArgs.
	 */
	public List<Section> findFiltered(String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = database.query("sections", allColumns, selection, selectionArgs, null, null, orderBy);
		List<Section> sections = cursorToList(cursor);
		cursor.close();
		return sections;
	}
	
	/**
	 * Same as findFiltered, but for the venues table, mapped through cursorToListVenues.
	 */
	public List<Venue> findFilteredVenues(String selection,  String orderBy) {
		Cursor cursor = database.query("venues", allColumnsVenues,
				selection, null, null, null, orderBy);

		List<Venue> venues = cursorToListVenues(cursor);
		cursor.close();

		return venues;
	}
	
	private List<Section> cursorToList(Cursor cursor) {
		List<Section> sections = new ArrayList<Section>();

		// An empty cursor skips the loop and returns the empty list; the caller still closes the
		// cursor.
		if (cursor.getCount()>0) {
			// A fresh cursor sits before the first row, so the first moveToNext lands on row one
			// and the loop ends after the last row.
			while (cursor.moveToNext()) {
				Section aSection = new Section();
				// set data fields
				aSection.setId(cursor.getLong( cursor.getColumnIndex("id")));
				aSection.setSectionHeaderKey(cursor.getString(cursor.getColumnIndex("sectionHeaderKey")));
				aSection.setIndex(cursor.getString(cursor.getColumnIndex("indexid")));
				aSection.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				aSection.setTileImage(cursor.getString(cursor.getColumnIndex("tileImage")));
				aSection.setPlacemarkIcon(cursor.getString(cursor.getColumnIndex("placemarkIcon")));
				aSection.setParent(cursor.getString(cursor.getColumnIndex("parent")));
				sections.add(aSection);
			}
			return sections;
		}
		else
			return sections;

	}
	
	/*******************************************************************************************
	 * 
	 * 																V E N U E S
	 * 
	 */

	// add a venue
	public Venue create(Venue venue) {
		ContentValues values = new ContentValues();
		values.put("audio", venue.getAudio());
		values.put("htmlFileKey", venue.getHtmlFileKey());
		values.put("indexVenue", venue.getIndex());
		values.put("keywords", venue.getKeywords());
		values.put("lat", venue.getLat());
		values.put("lon", venue.getLon());
		values.put("nameKey", venue.getNameKey());
		values.put("sectionIndex", venue.getSectionIndex());
		values.put("sections", venue.getSections());
		values.put("site", venue.getSite());
		values.put("tileImage", venue.getTileImage());
		values.put("tourAudio", venue.getTourAudio());
		values.put("tourIDs", venue.getTourIDs());
		values.put("tourIndices", venue.getTourIndices());
		values.put("venueHowToFindFileKey", venue.getVenueHowToFindFileKey());
		values.put("venueInfoFileKey", venue.getVenueInfoFileKey());
		values.put("whyVisitFileKey", venue.getWhyVisitFileKey());

		long insertid = database.insert("venues", null, values);
		venue.setId(insertid);
		return venue;
	}
	
	// get ALL VENUES

	public List<Venue> findAllVenues() {
		// Maps rows the same way as cursorToListVenues, but inline, and closes its own cursor on
		// both branches.
		List<Venue> venues = new ArrayList<Venue>();
		
		Cursor cursor = database.query("venues", allColumnsVenues,
				null, null, null, null, null);

		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				Venue aVenue = new Venue();
				aVenue.setId(cursor.getLong(cursor
						.getColumnIndex("id")));
				aVenue.setAudio(cursor.getString(cursor
						.getColumnIndex("audio")));
				aVenue.setHtmlFileKey(cursor.getString(cursor
						.getColumnIndex("htmlFileKey")));
				aVenue.setIndex(cursor.getString(cursor
						.getColumnIndex("indexVenue")));
				aVenue.setKeywords(cursor.getString(cursor
						.getColumnIndex("keywords")));
				aVenue.setLat(cursor.getString(cursor
						.getColumnIndex("lat")));
				aVenue.setLon(cursor.getString(cursor
						.getColumnIndex("lon")));
				aVenue.setNameKey(cursor.getString(cursor
						.getColumnIndex("nameKey")));
				aVenue.setSectionIndex(cursor.getString(cursor
						.getColumnIndex("sectionIndex")));
				aVenue.setSections(cursor.getString(cursor
						.getColumnIndex("sections")));
				aVenue.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				aVenue.setTileImage(cursor.getString(cursor
						.getColumnIndex("tileImage")));
				aVenue.setTourAudio(cursor.getString(cursor
						.getColumnIndex("tourAudio")));
				aVenue.setTourIDs(cursor.getString(cursor
						.getColumnIndex("tourIDs")));
				aVenue.setTourIndices(cursor.getString(cursor
						.getColumnIndex("tourIndices")));
				aVenue.setVenueHowToFindFileKey(cursor.getString(cursor
						.getColumnIndex("venueHowToFindFileKey")));
				aVenue.setVenueInfoFileKey(cursor.getString(cursor
						.getColumnIndex("venueInfoFileKey")));
				aVenue.setWhyVisitFileKey(cursor.getString(cursor
						.getColumnIndex("whyVisitFileKey")));
				venues.add(aVenue);
			}
			cursor.close();
			return venues;
		}
		else {
			cursor.close();
			return venues;
		}

	}
	
	// add to MY VENUES TABLE
	public boolean addToMyVenues(Venue venue){
		ContentValues values = new ContentValues();
		// Only the venue's id is stored; the venue's details stay in the venues table and are
		// joined back in findMyVenues.
		values.put("id", venue.getId());
		long insertid = database.insert("myvenues", null, values);
		// insert returns -1 when the row cannot be written, for example when a table constraint
		// rejects it, so false means nothing was added.
		if (insertid != -1)
			return true;
		else
			return false;
	}
	
	// remove from MY VENUES table

	public boolean removeFromMyVenues(Venue venue) {
		
		// delete the venue by id
		String where = "id=" + venue.getId();
		// Returns true only when exactly one row was deleted; zero rows, or several rows with the
		// same id, both give false.
		int result = database.delete("myvenues", where, null);
		if (result == 1)
			return true;
		else
			return false;
	}
	
	// FIND MY VENUE - by id
	public boolean findMyVenueByID(String id) {
		
		// id is placed into the SQL text as it is, so it must form valid SQL there, such as a
		// plain number like 12.
		String query = "SELECT * FROM myvenues WHERE id = " + id;
		
		Cursor cursor = database.rawQuery(query, null);
		// Only the row count is needed, so the cursor is closed before the count is tested.
		int count = cursor.getCount();
		cursor.close();
		
		if (count > 0) {
			return true;
		}
		else
			return false;
				
	}
	
	/**
	 * Shared row mapper for findFilteredVenues, findMyVenues, findVenueByID and findVenueByParent;
	 * it leaves the cursor open, and each caller closes it.
	 */
	private List<Venue> cursorToListVenues(Cursor cursor) {
		List<Venue> venues = new ArrayList<Venue>();
		
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				Venue aVenue = new Venue();
				aVenue.setId(cursor.getLong(cursor
						.getColumnIndex("id")));
				aVenue.setAudio(cursor.getString(cursor
						.getColumnIndex("audio")));
				aVenue.setHtmlFileKey(cursor.getString(cursor
						.getColumnIndex("htmlFileKey")));
				aVenue.setIndex(cursor.getString(cursor
						.getColumnIndex("indexVenue")));
				aVenue.setKeywords(cursor.getString(cursor
						.getColumnIndex("keywords")));
				aVenue.setLat(cursor.getString(cursor
						.getColumnIndex("lat")));
				aVenue.setLon(cursor.getString(cursor
						.getColumnIndex("lon")));
				aVenue.setNameKey(cursor.getString(cursor
						.getColumnIndex("nameKey")));
				aVenue.setSectionIndex(cursor.getString(cursor
						.getColumnIndex("sectionIndex")));
				aVenue.setSections(cursor.getString(cursor
						.getColumnIndex("sections")));
				aVenue.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				aVenue.setTileImage(cursor.getString(cursor
						.getColumnIndex("tileImage")));
				aVenue.setTourAudio(cursor.getString(cursor
						.getColumnIndex("tourAudio")));
				aVenue.setTourIDs(cursor.getString(cursor
						.getColumnIndex("tourIDs")));
				aVenue.setTourIndices(cursor.getString(cursor
						.getColumnIndex("tourIndices")));
				aVenue.setVenueHowToFindFileKey(cursor.getString(cursor
						.getColumnIndex("venueHowToFindFileKey")));
				aVenue.setVenueInfoFileKey(cursor.getString(cursor
						.getColumnIndex("venueInfoFileKey")));
				aVenue.setWhyVisitFileKey(cursor.getString(cursor
						.getColumnIndex("whyVisitFileKey")));
				venues.add(aVenue);
			}
			return venues;
		}
		else
			return venues;
		
	}
	
	/**
	 * Row mapper used by findPhotosByParent; like the venue mapper, it leaves closing the cursor
	 * to the caller.
	 */
	private List<Photo> cursorToListPhotos(Cursor cursor) {
		List<Photo> photos = new ArrayList<Photo>();
		
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				Photo aPhoto = new Photo();
				aPhoto.setId(cursor.getLong(cursor
						.getColumnIndex("id")));
				aPhoto.setImageName(cursor.getString(cursor
						.getColumnIndex("photoname")));
				aPhoto.setParentName(cursor.getString(cursor
						.getColumnIndex("photoparent")));
				photos.add(aPhoto);
			}
			return photos;
		}
		else
			return photos;
		
	}
	
	/**
	 * Each pass overwrites pinName, so the result is the placemarkIcon of the last row; with no
	 * rows it is an empty string, and a NULL column gives null.
	 */
	private String cursorToListSectionPin(Cursor cursor) {
		String pinName = new String();
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				pinName = cursor.getString(cursor.getColumnIndex("placemarkIcon"));
			}
			return pinName;
		}
		else
			return pinName;
		
	}
	
	// GET ALL MY VENUES
	public List<Venue> findMyVenues() {
		
		// The inner join keeps only venues whose id is also in myvenues, and venues.* keeps the
		// venue column names so cursorToListVenues can read them.
		String query = "SELECT venues.* FROM venues JOIN myvenues ON venues.id=myvenues.id";
		Cursor cursor = database.rawQuery(query, null);
		List<Venue> venues = cursorToListVenues(cursor);
		cursor.close();
		return venues;
	}
	
	// FIND venues by ID
	public List<Venue> findVenueByID(String id) {

		// Returns every row whose id matches, as a list, which is empty when none match; id is
		// spliced into the SQL as in findMyVenueByID.
		String query = "SELECT * FROM venues WHERE id = " + id;

		Cursor cursor = database.rawQuery(query, null);

		List<Venue> venues = cursorToListVenues(cursor);
		cursor.close();
		return venues;
	}
	
	/*
	 * 
	 * 
	 * 																		P H O T O S
	 * 
	 */

	// add a photo
	public Photo create(Photo photo) {
		ContentValues values = new ContentValues();
		// id is left to SQLite; photoparent holds a venue's nameKey, which findPhotosByParent
		// joins on.
		values.put("photoname", photo.getImageName());
		values.put("photoparent", photo.getParentName());

		long insertid = database.insert("photos", null, values);
		photo.setId(insertid);
		return photo;
	}
	
	// GET all photos

	public List<Photo> findPhotos() {
		List<Photo> photos = new ArrayList<Photo>();
		// All photos, unfiltered, in the database's natural order, since no orderBy is given.
		Cursor cursor = database.query("photos", allColumnsPhotos, null, null, null, null, null);

		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				Photo aPhoto = new Photo();
				aPhoto.setId(cursor.getLong(cursor
						.getColumnIndex("id")));
				aPhoto.setImageName(cursor.getString(cursor
						.getColumnIndex("photoname")));
				aPhoto.setParentName(cursor.getString(cursor
						.getColumnIndex("photoparent")));
				photos.add(aPhoto);
			}
			cursor.close();
			return photos;
		}
		else {
			cursor.close();
			return photos;
		}

	}
	
	/*
	 * 
	 * 																	V E N U E   P A R E N T
	 * 		Junction table for sections and venues
	 * 
	 */
	
	// add a VenueParent
		public VenueParent create(VenueParent venueParent) {
			ContentValues values = new ContentValues();
			values.put("parentName", venueParent.getParentName());
			// parentName is matched against sections.sectionHeaderKey in getPinPhoto, and
			// venueName against venues.nameKey in both joins below.
			values.put("indexInSection", venueParent.getSectionIndex());
			values.put("venueName", venueParent.getVenueName());

			long insertid = database.insert("venuesParent", null, values);
			venueParent.setId(insertid);
			return venueParent;
		}
		
		// GET all VENUE PARENT

		public List<VenueParent> findVenueParent() {
			List<VenueParent> venuesParent = new ArrayList<VenueParent>();
			// Reads every junction row; columns are then looked up by name, so their order in the
			// array does not matter.
			Cursor cursor = database.query("venuesParent", allColumnsVenueParents, null, null, null, null, null);

			if (cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					VenueParent aVenueParent = new VenueParent();
					aVenueParent.setId(cursor.getLong(cursor
							.getColumnIndex("id")));
					aVenueParent.setVenueName(cursor.getString(cursor
							.getColumnIndex("venueName")));
					aVenueParent.setParentName(cursor.getString(cursor
							.getColumnIndex("parentName")));
					aVenueParent.setSectionIndex(cursor.getString(cursor
							.getColumnIndex("indexInSection")));
					venuesParent.add(aVenueParent);
				}
				cursor.close();
				return venuesParent;
			}
			else {
				cursor.close();
				return venuesParent;
			}

		}

	
	/* *************************************************************************************
	 * 
	 * 															J O I N S
	 * 
	 */
	
	// GET all venues from a specified parent
		public List<Venue> findVenueByParent(String parentKey) {
			
			// Example: with parentKey "X", the query returns each venue whose nameKey appears in a
			// venuesParent row with parentName "X", sorted by that row's indexInSection; a venue
			// linked twice to "X" appears twice.
			String query = "SELECT venues.* FROM venues INNER JOIN venuesParent ON venues.nameKey = venuesParent.venueName " +
					" WHERE parentName= ? " +
							"ORDER BY indexInSection ASC";
			
			// The key is bound as a parameter rather than pasted into the SQL; String.valueOf
			// turns a null key into the text "null".
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(parentKey) });

			List<Venue> venues = cursorToListVenues(cursor);
			cursor.close();
			return venues;
		}
		
		// GET all photos for a specified venue parent
		
		public List<Photo> findPhotosByParent(String venueid) {
			
			// Finds the venue by numeric id, then every photo whose photoparent equals that
			// venue's nameKey; venueid is placed into the SQL text, so it must be a valid number
			// literal.
			String query = "SELECT photos.* FROM venues " +
					"INNER JOIN photos ON venues.nameKey = photos.photoparent " +
					"WHERE venues.id=" + venueid ;
			
			Cursor cursor = database.rawQuery(query, null);

			List<Photo> photos = cursorToListPhotos(cursor);
			cursor.close();
			return photos;
		}
		
		// GET placemark icon name for custom pin based on section information
	
		public String getPinPhoto(String sectionHeaderKey) {
			
			// The subquery looks up the parentName linked to the venue whose namekey equals the
			// argument, and the outer query returns that section's placemarkIcon; if the venue has
			// several parents, SQLite compares against the first row the subquery returns.
			String query = "SELECT placemarkIcon FROM sections" +
					" WHERE sectionHeaderKey=" +  
					"(SELECT parentName FROM venuesParent " +  
					"INNER JOIN venues ON venuesParent.venueName=venues.namekey " +
					"WHERE namekey= ?)"; 
			
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(sectionHeaderKey) });

			// Yields the last matching row's icon name, or an empty string when the venue has no
			// parent or the section is missing.
			String pinname = cursorToListSectionPin(cursor);
			cursor.close();
			return pinname;
		}
		


}
