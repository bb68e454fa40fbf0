/*
 * Creates and upgrades the SQLite schema of the app's single database file: tables for sections,
 * venues, photos, venue-to-section links and an id-only myvenues table. Table and column names are
 * public constants so other classes can build queries from them. SQLiteOpenHelper calls onCreate
 * when the file does not exist yet and onUpgrade when DATABASE_VERSION is higher than the version
 * stored in the file.
 */
package com.beldenix.amazingathens.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AthensDBOpenHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_SECTIONS = "sections";
	public static final String COLUMN_ID = "id";
	/**
	 * Sections store their index in a column named indexid, while venues use indexVenue.
	 */
	public static final String COLUMN_INDEX = "indexid"; 
	public static final String COLUMN_ICON = "icon";
	public static final String COLUMN_HEADERKEY = "sectionHeaderKey";
	public static final String COLUMN_PARENT = "parent";
	public static final String COLUMN_TILEIMAGE = "tileImage";
	public static final String COLUMN_PLACEMARKICON = "placemarkIcon";

	public static final String TABLE_VENUES = "venues";	
	public static final String COLUMN_INDEX_VENUE = "indexVenue"; 
	public static final String COLUMN_AUDIO = "audio";
	public static final String COLUMN_HTMLFILEKEY = "htmlFileKey";
	public static final String COLUMN_KEYWORDS = "keywords";
	public static final String COLUMN_LAT = "lat";
	public static final String COLUMN_LON = "lon";
	public static final String COLUMN_NAMEKEY = "nameKey";
	public static final String COLUMN_SECTIONINDEX = "sectionIndex";
	/**
	 * Same text as TABLE_SECTIONS, but used as a column of the venues table.
	 */
	public static final String COLUMN_SECTIONS = "sections";
	public static final String COLUMN_SITE = "site";
	/**
	 * Same name as COLUMN_TILEIMAGE, kept as a separate constant for the venues table.
	 */
	public static final String COLUMN_TILEIMAGE_VENUES = "tileImage"; 
	public static final String COLUMN_TOURAUDIO = "tourAudio";
	public static final String COLUMN_TOURIDS = "tourIDs";
	public static final String COLUMN_TOURINDICES = "tourIndices";
	public static final String COLUMN_VENUEHOWTOFINDFILEKEY = "venueHowToFindFileKey";
	public static final String COLUMN_VENUEINFOFILEKEY = "venueInfoFileKey";
	public static final String COLUMN_WHYVISITFILEKEY = "whyVisitFileKey";
	
	public static final String TABLE_MYVENUES = "myvenues";

	public static final String TABLE_PHOTOS = "photos";
	public static final String COLUMN_PHOTONAME = "photoname";
	public static final String COLUMN_PHOTOPARENT = "photoparent"; 
	
	public static final String TABLE_VENUESPARENT = "venuesParent";
	public static final String COLUMN_PARENTNAME = "parentName";
	public static final String COLUMN_VENUENAME = "venueName";
	public static final String COLUMN_INDEXINSECTION = "indexInSection";


	private static final String DATABASE_NAME = "amazingathens.db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, deleting all stored rows,
	 * including those in myvenues.
	 */
	private static final int DATABASE_VERSION = 1;

	// Creation SQL statement
	private static final String TABLE_CREATE = "CREATE TABLE "
			        + TABLE_SECTIONS 
			        + " ("
					+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_INDEX + " INTEGER, "
					+ COLUMN_HEADERKEY + " TEXT, "  
					+ COLUMN_ICON + " TEXT, " 
					+ COLUMN_TILEIMAGE + " TEXT, "
					+ COLUMN_PLACEMARKICON + " TEXT, " 
					+ COLUMN_PARENT + " TEXT "
					+ ")";
	
	private static final String TABLE_VENUES_CREATE = "CREATE TABLE "
	        + TABLE_VENUES 
	        + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_AUDIO + " TEXT, " 
			+ COLUMN_HTMLFILEKEY + " TEXT, " 
			+ COLUMN_INDEX_VENUE + " INTEGER, "
			+ COLUMN_KEYWORDS + " TEXT, "
			+ COLUMN_LAT + " TEXT, "
			+ COLUMN_LON + " TEXT, "
			+ COLUMN_NAMEKEY + " TEXT, "
			+ COLUMN_SECTIONINDEX + " TEXT, "
			+ COLUMN_SECTIONS + " TEXT, "
			+ COLUMN_SITE + " TEXT, "
			+ COLUMN_TILEIMAGE_VENUES + " TEXT, "
			+ COLUMN_TOURAUDIO + " TEXT, "
			+ COLUMN_TOURIDS + " TEXT, "
			+ COLUMN_TOURINDICES + " TEXT, "
			+ COLUMN_VENUEHOWTOFINDFILEKEY + " TEXT, "
			+ COLUMN_VENUEINFOFILEKEY + " TEXT, "
			+ COLUMN_WHYVISITFILEKEY + " TEXT "
			+ ")";
	
	/**
	 * Has only an id column without AUTOINCREMENT; an id given on insert is stored as given, and
	 * without one SQLite assigns the next rowid.
	 */
	private static final String TABLE_MYVENUES_CREATE = "CREATE TABLE "
	        + TABLE_MYVENUES 
	        + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY)";
	
	private static final String TABLE_PHOTOS_CREATE = "CREATE TABLE "
	        + TABLE_PHOTOS 
	        + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_PHOTONAME + " TEXT, " 
			+ COLUMN_PHOTOPARENT + " TEXT "
			+ ")";
	
	
	/**
	 * indexInSection is INTEGER while VenueParent holds it as a String; with SQLite's integer
	 * affinity, numeric text such as "3" is stored as the integer 3.
	 */
	private static final String TABLE_VENUESPARENT_CREATE = "CREATE TABLE "
	        + TABLE_VENUESPARENT 
	        + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_INDEXINSECTION + " INTEGER, " 
			+ COLUMN_PARENTNAME + " TEXT, " 
			+ COLUMN_VENUENAME + " TEXT "
			+ ")";
	
	
	public AthensDBOpenHelper(Context context) {
		// The file is not opened here; it is created or opened on the first getReadableDatabase or
		// getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs once, when the file is first created; the order of these statements does not matter
		// because no table references another.
		database.execSQL(TABLE_CREATE);
		database.execSQL(TABLE_VENUES_CREATE);
		database.execSQL(TABLE_MYVENUES_CREATE);
		database.execSQL(TABLE_PHOTOS_CREATE);
		database.execSQL(TABLE_VENUESPARENT_CREATE);
		
		Log.i("DBCREATE","Tables has been created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: every table is dropped, so all rows are lost before onCreate
		// rebuilds the empty schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENUES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYVENUES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENUESPARENT);
		onCreate(db);
	}

}
