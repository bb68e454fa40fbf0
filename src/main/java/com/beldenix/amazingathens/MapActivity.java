/*
 * Shows an offline map with one marker per venue under the section key received as activityTitle,
 * and opens DetailsActivity for the venue whose bubble button is tapped. onCreate limits scrolling
 * and zoom, turns the data connection off and adds a tile overlay fed from app assets. It then
 * queries venues by parent and adds a marker for each to a bubble overlay. Each marker carries its
 * Venue as its related object: CustomInfoWindow reads it back in onOpen and uses it when the
 * bubble button is clicked. The datasource opens in onCreate and onResume and closes in onPause.
 */
package com.beldenix.amazingathens;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapActivity extends BaseActivity {

	MapView mapView;
	AthensDataSource datasource;
	ArrayList<OverlayItem> anotherOverlayItemArray;
	List<Venue> venues = new ArrayList<Venue>();
	ArrayList<String> text = new ArrayList<String>();
	ArrayList<Drawable> images = new ArrayList<Drawable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);


		mapView = (MapView) findViewById(R.id.mapview);
		
	    double north = 38.169653;
	    double east = 24.193482;
	    double south = 37.560363;
	    double west = 23.571381;

	    // Scrolling is kept inside this box, given as north, east, south and west in degrees.
	    BoundingBoxE6 bBox = new BoundingBoxE6(north ,east, south, west);
	    
	    mapView.setScrollableAreaLimit(bBox);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.setClickable(true);
		// Zoom is limited to levels 10 to 14 and starts at 13. The zoomIn after centering below
		// raises it to 14.
		mapView.setMaxZoomLevel(14);
		mapView.setMinZoomLevel(10);
		mapView.getController().setZoom(13);
		// With the data connection off, tiles come only from the asset-backed provider chain built
		// next.
		mapView.setUseDataConnection(false);
		
		AssetsTileSource ASSETS_TILE_SOURCE  = new AssetsTileSource(this
			    .getApplicationContext().getAssets(), "map", ResourceProxy.string.offline_mode,
			    0, 17, 256, ".png");
			    MapTileModuleProviderBase moduleProvider = new MapTileFileAssetsProvider(
			    ASSETS_TILE_SOURCE);

			    SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(
			    getApplicationContext());

			    MapTileProviderArray tileProviderArray = new MapTileProviderArray(
			    ASSETS_TILE_SOURCE, simpleReceiver, new MapTileModuleProviderBase[] { moduleProvider });  

			    TilesOverlay tilesOverlay = new TilesOverlay(tileProviderArray,
			    getApplicationContext());
			    
		// Added before the venue overlay, so the tiles are drawn beneath the markers.
		mapView.getOverlays().add(tilesOverlay);
	
		
	    datasource = new AthensDataSource(this); 
	    datasource.open();
	    
	   String parent = getIntent().getExtras().getString(
				"activityTitle");
		
	    ArrayList<ExtendedOverlayItem> venueItems = new ArrayList<ExtendedOverlayItem>();
	    // Markers are added to venueItems through venueNodes below; every bubble shares one
	    // CustomInfoWindow.
	    ItemizedOverlayWithBubble<ExtendedOverlayItem> venueNodes = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, venueItems, mapView,new CustomInfoWindow(mapView));
	    mapView.getOverlays().add(venueNodes); 
	    
		int titleIdentifier = getResources().getIdentifier(getIntent().getExtras().getString("activityTitle"), "string", getPackageName());
		TextView tv = (TextView) findViewById(R.id.viewDescTitle);
		Typeface font = Typeface.createFromAsset(getAssets(),"Raleway-ExtraLight.otf");		
		tv.setTypeface(font);
		tv.setText(getResources().getString(titleIdentifier));
	   
	   Drawable drawable = getResources().getDrawable(getResources().getIdentifier("locationicon","drawable", getPackageName())); 
	   
	   
		venues = datasource.findVenueByParent(parent);
		
		// The section must have at least one venue, because the map centers on the first venue
		// returned; an empty list throws here.
		double centerVenueLat = Double.valueOf(venues.get(0).getLat());
		double centerVenueLon = Double.valueOf(venues.get(0).getLon());
		
	   	mapView.getController().setCenter(new GeoPoint(centerVenueLat , centerVenueLon));
	   	mapView.getController().zoomIn();
	   	
	   for(Venue venue : venues){  
		   
		String pinName = datasource.getPinPhoto(venue.getNameKey());
		
		String resourceStringPin = pinName.toLowerCase(Locale.US)+"_2x";
	    double lat = Double.valueOf(venue.getLat());
	    double lon = Double.valueOf(venue.getLon());
	    
	    // Named the same way as the section tiles, the lower-cased tile image plus _2x; it becomes
	    // the bubble image.
	    String resourceTile = venue.getTileImage().toLowerCase(Locale.US)+"_2x";	    
	    Drawable drawableTile = getResources().getDrawable(getResources().getIdentifier(resourceTile,"drawable", getPackageName())); 
	    
		int identifier = getResources().getIdentifier(venue.getNameKey(), "string", getPackageName());
	    // The title is empty and the description is the venue's localized name. The marker sits
	    // 0.003 degrees of latitude north of the stored position.
	    ExtendedOverlayItem nodeMarker = new ExtendedOverlayItem("", getResources().getString(identifier), new GeoPoint(0.003 + lat , lon ), this);   	 	
	    // CustomInfoWindow.onOpen reads this Venue back to know which venue the bubble button
	    // opens.
	    nodeMarker.setRelatedObject(venue);
	    nodeMarker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
	    nodeMarker.setMarker(drawable);
	    Drawable nodeIcon = getResources().getDrawable(R.drawable.ic_continue);
	    nodeMarker.setImage(drawableTile);
	    
	    venueNodes.addItem(nodeMarker);
	    
	     }

	   ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
	     backButton.setOnClickListener(new View.OnClickListener() {
	 	    @Override
	 	    public void onClick(View v) {
	 	    	onBackPressed();
	 	    }
	 	});
	 	}

	 	 class CustomInfoWindow extends DefaultInfoWindow {
	 		/**
	 		 * Set by onOpen each time a bubble opens and read by the button's click handler.
	 		 */
	 		Venue selectedVenue;
	 		  public CustomInfoWindow(MapView mapView) {
	 			  super(R.layout.bonuspack_bubble_button,mapView);
			     
			        // mView is the bubble view inflated from bonuspack_bubble_button, which must
			        // contain bubble_moreinfo.
			        Button btn = (Button)(mView.findViewById(R.id.bubble_moreinfo));
			        btn.setOnClickListener(new Button.OnClickListener() {
			              @Override
			            public void onClick(View view) {
			            Bundle b = new Bundle();
						Log.d("venueID", "" + selectedVenue.getId());
						// The venue id goes in as a string under the key venueID.
						b.putString("venueID", "" + selectedVenue.getId());
						Intent nextActivity = new Intent(MapActivity.this, DetailsActivity.class);
						nextActivity.putExtras(b);
						startActivity(nextActivity);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);	
			              }
			            });
			  }


			@Override
			  public void onOpen(Object item){
			    super.onOpen(item);
			    // Every item in this overlay is an ExtendedOverlayItem whose related object is a
			    // Venue, so both casts hold.
			    ExtendedOverlayItem eItem = (ExtendedOverlayItem) item;
			    selectedVenue = (Venue) eItem.getRelatedObject();
			    Log.d("CLICK", "" + selectedVenue.getId());
			  }
			}
	 	
	 	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reopens what onPause closed, so the source is open while the activity is in the
		// foreground.
		datasource.open();

	}
	@Override
	protected void onPause() {
		super.onPause();

		datasource.close();
	}

	 @Override
	 public void onBackPressed() {
	        finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    }

}
