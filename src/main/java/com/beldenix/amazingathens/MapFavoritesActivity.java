/*
 * Shows the venues returned by findMyVenues as markers on an offline map, and opens
 * DetailsActivity for the venue whose bubble button is tapped. onCreate fixes the scroll box and
 * zoom range, centers on a fixed point and adds a tile overlay fed from assets. It then adds one
 * marker per venue to a bubble overlay, each marker carrying its Venue for CustomInfoWindow.
 * Unlike the section map, it reads no intent extras, and an empty result leaves the map without
 * markers. The datasource opens in onCreate and onResume and closes in onPause.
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

public class MapFavoritesActivity extends BaseActivity {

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
		setContentView(R.layout.activity_map_favorites);

		mapView = (MapView) findViewById(R.id.mapview);
		
	    double north = 38.169653;
	    double east = 24.193482;
	    double south = 37.560363;
	    double west = 23.571381;

	    BoundingBoxE6 bBox = new BoundingBoxE6(north ,east, south, west);
	    
	    mapView.setScrollableAreaLimit(bBox);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.setClickable(true);
		mapView.setMaxZoomLevel(14);
		// Zoom is limited to levels 8 to 14 and set to 9. The zoomIn after centering makes it 10.
		mapView.setMinZoomLevel(8);
		mapView.getController().setZoom(9);
	   	// The center is a fixed point rather than a venue, so an empty favorites list needs no
	   	// special case.
	   	mapView.getController().setCenter(new GeoPoint(37.983716, 23.729310));
	   	mapView.getController().zoomIn();
		// Tiles then come only from the asset provider chain below.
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
			    
		// Added first so that the venue markers draw above the tiles.
		mapView.getOverlays().add(tilesOverlay);
	
		
	    datasource = new AthensDataSource(this); 
	    datasource.open();
	    
	    // Queried before the overlays are built. The loop below places one marker per returned
	    // venue.
	    venues = datasource.findMyVenues();
	    
	    ArrayList<ExtendedOverlayItem> venueItems = new ArrayList<ExtendedOverlayItem>();
	    // One CustomInfoWindow instance serves the bubble of every marker, so it tracks the
	    // selection in its own field.
	    ItemizedOverlayWithBubble<ExtendedOverlayItem> venueNodes = new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, venueItems, mapView,new CustomInfoWindow(mapView));
	    mapView.getOverlays().add(venueNodes); 
	    
	   Drawable drawable = getResources().getDrawable(getResources().getIdentifier("locationicon","drawable", getPackageName())); 
	   
		int favorites_id = getResources().getIdentifier("optionsFavorites", "string", getPackageName());
		TextView tv = (TextView) findViewById(R.id.viewDescTitle);
		Typeface font = Typeface.createFromAsset(getAssets(),"Raleway-ExtraLight.otf");		
		tv.setTypeface(font);
		// The title comes from the optionsFavorites string resource, which must exist.
		tv.setText(getResources().getString(favorites_id));
	   
	   for(Venue venue : venues){  
	    double lat = Double.valueOf(venue.getLat());
	    double lon = Double.valueOf(venue.getLon());
	    
	    String resourceTile = venue.getTileImage().toLowerCase(Locale.US)+"_2x";	    
	    Drawable drawableTile = getResources().getDrawable(getResources().getIdentifier(resourceTile,"drawable", getPackageName())); 
	    
		int identifier = getResources().getIdentifier(venue.getNameKey(), "string", getPackageName());
	    // The description is the venue's localized name. The point is 0.003 degrees of latitude
	    // north of the stored one, as on the section map.
	    ExtendedOverlayItem nodeMarker = new ExtendedOverlayItem("", getResources().getString(identifier), new GeoPoint(0.003 + lat , lon ), this);   	 	  
	    nodeMarker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
	    nodeMarker.setMarker(drawable);
	    // onOpen casts this back to Venue, so it must be set for every marker.
	    nodeMarker.setRelatedObject(venue);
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
	 		 * Holds the venue of the most recently opened bubble. The button reads it to build the
	 		 * DetailsActivity intent.
	 		 */
	 		Venue selectedVenue;
	 		  public CustomInfoWindow(MapView mapView) {
	 			  super(R.layout.bonuspack_bubble_button,mapView);
			     
			        Button btn = (Button)(mView.findViewById(R.id.bubble_moreinfo));
			        btn.setOnClickListener(new Button.OnClickListener() {
			              @Override
			            public void onClick(View view) {
			            Bundle b = new Bundle();
						Log.d("venueID", "" + selectedVenue.getId());
						// The venue id goes in as a string under venueID.
						b.putString("venueID", "" + selectedVenue.getId());
						Intent nextActivity = new Intent(MapFavoritesActivity.this, DetailsActivity.class);
						nextActivity.putExtras(b);
						startActivity(nextActivity);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);	
			              }
			            });
			  }


			@Override
			  public void onOpen(Object item){
			    super.onOpen(item);
			    ExtendedOverlayItem eItem = (ExtendedOverlayItem) item;
			    // Overwrites the selection on each open, so the button refers to the marker opened
			    // last.
			    selectedVenue = (Venue) eItem.getRelatedObject();
			    Log.d("CLICK", "" + selectedVenue.getId());
			  }
			}
	 	
	 	
	
	@Override
	protected void onResume() {
		super.onResume();

		datasource.open();

	}
	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the open in onResume.
		datasource.close();
	}

	 @Override
	 public void onBackPressed() {
	        // finish comes before the transition override so that the push-right animation applies
	        // to this screen closing.
	        finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    }

}
