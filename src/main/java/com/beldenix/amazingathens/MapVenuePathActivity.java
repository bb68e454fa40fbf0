/*
 * Shows the venues for an id from the launching intent as pins on an offline tile map, then, when
 * a device location is available, pins that location and draws a road route from it to the last
 * venue. onCreate sets up the limited map and asset tile overlay, fills one bubble overlay with
 * venue pins while keeping the last venue's coordinates in fields, reads the location from
 * GPSTracker, and starts a background road request whose result is added to the map on the UI
 * thread. onResume and onPause open and close the data source with the activity's foreground time.
 */
package com.beldenix.amazingathens;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldenix.amazingathens.db.AthensDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapVenuePathActivity extends BaseActivity {
    ArrayList<OverlayItem> anotherOverlayItemArray;
    MapView mapView;
    AthensDataSource datasource;
    List<Venue> venues = new ArrayList<>();
    ArrayList<String> text = new ArrayList<>();
    ArrayList<Drawable> images = new ArrayList<>();
    /**
     * Overwritten on every loop pass, so afterwards they hold the last venue's position and serve
     * as the route's end point; they stay 0.0 if no venue is found.
     */
    double venueLat;
    double venueLon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_venue);

        mapView = (MapView) findViewById(R.id.mapview);
        double north = 38.169653;
        double east = 24.193482;
        double south = 37.560363;
        double west = 23.571381;

        BoundingBoxE6 mBoundingBoxE6 = new BoundingBoxE6(north,
                east, south, west);
        // Same scroll box as the single-venue map, about 0.609 by 0.622 degrees.
        mapView.setScrollableAreaLimit(mBoundingBoxE6);
        //enable zoomer
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);
        mapView.setMaxZoomLevel(14);
        mapView.setMinZoomLevel(10);

        // Set Default zoom/scale
        mapView.getController().setZoom(13);

        // Set Title
        TextView tv = (TextView)findViewById(R.id.viewDescTitle);
        Typeface font = Typeface.createFromAsset( getAssets(), "Raleway-ExtraLight.otf" );
        tv.setTypeface(font);
        // The title is fixed text, so this activity does not read the first venue, and an empty
        // venue list does not fail at this point.
        tv.setText("Live Map");


        // Tile downloads are off, so imagery comes only from the asset-backed provider; the route
        // request below still uses the network.
        mapView.setUseDataConnection(false);

        final AssetsTileSource ASSETS_TILE_SOURCE = new AssetsTileSource(getApplicationContext()
                .getAssets(), "map", ResourceProxy.string.offline_mode, 0, 17, 256, ".png");

        MapTileModuleProviderBase moduleProvider = new MapTileFileAssetsProvider(ASSETS_TILE_SOURCE);
        SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(getApplicationContext());

        MapTileProviderArray tileProviderArray = new MapTileProviderArray(ASSETS_TILE_SOURCE, simpleReceiver,
                new MapTileModuleProviderBase[]{moduleProvider});
        TilesOverlay tilesOverlay = new TilesOverlay(tileProviderArray, getApplicationContext());

        mapView.getOverlays().add(tilesOverlay);
        datasource = new AthensDataSource(this);
        datasource.open();
        Bundle extras = getIntent().getExtras();
        // Extras must be present, or getExtras returns null and this throws; the "activityTitle"
        // value is the venue id.
        String selectedIdVenues = extras.getString("activityTitle");
        venues = datasource.findVenueByID(selectedIdVenues);
        ArrayList<ExtendedOverlayItem> venueItems = new ArrayList<ExtendedOverlayItem>();
        ItemizedOverlayWithBubble<ExtendedOverlayItem> venueNodes =
                new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, venueItems, mapView);
        mapView.getOverlays().add(venueNodes);


        for (Venue venue : venues) {
            final String pinName = datasource.getPinPhoto(venue.getNameKey());
            String formattedPinName = pinName.toLowerCase(Locale.US)+"_2x";
            final Drawable marker = getResources().getDrawable(getResources().getIdentifier("locationicon", "drawable" , getPackageName()));
            // The pin below is placed 0.003 degrees north of this point, but the route ends at the
            // unshifted position kept in these fields.
            venueLat = Double.valueOf(venue.getLat());
            venueLon = Double.valueOf(venue.getLon());

            mapView.getController().setCenter(new GeoPoint(venueLat, venueLon));
            mapView.getController().zoomIn();

            String tileName = venue.getTileImage().toLowerCase(Locale.US) + "_2x";
            Drawable tileImage = getResources().getDrawable(getResources().getIdentifier(tileName, "drawable", getPackageName()));
            int descriptionId = getResources().getIdentifier(venue.getNameKey(), "string", getPackageName());
            final ExtendedOverlayItem extendedOverlayItem = new ExtendedOverlayItem(
                    "", getResources().getString(descriptionId), new GeoPoint(venueLat + 0.003, venueLon), this);
            final Drawable dot = getResources().getDrawable(R.drawable.marker_destination);
            extendedOverlayItem
                    .setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            extendedOverlayItem.setMarker(marker);
            extendedOverlayItem.setImage(tileImage);
            venueNodes.addItem(extendedOverlayItem);

        }

        //---  GPS Start  ---//
        double latitude=0,longitude=0;

        GPSTracker gps = new GPSTracker(this);

        // check if GPS enabled
        if(gps.canGetLocation()){

            // Getting the latitude and longitude
            latitude     =  gps.getLatitude();
            longitude     =  gps.getLongitude();

            Log.d("GPSLAT", latitude + "");
            Log.d("GPSLON", longitude + "");


        }else{
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            Log.d("GPSLON", "FAILLLLL");

            // The settings prompt does not wait for the user.
            gps.showSettingsAlert();
        }

        //---  GPS Ends  ---//





        //---  Path Calculation Between GPS Location and Pin Drop ---//
        // Without a location there is no route and no pin for it.
        if(gps.canGetLocation()){
            // The start is the tracker fix read above; the end is the last venue's position, not
            // its shifted pin.
            final GeoPoint startPoint = new GeoPoint(latitude, longitude);
            final GeoPoint endPoint = new GeoPoint(venueLat, venueLon);
            // The road is requested off the UI thread, which may not wait on the network, and
            // drawn when it arrives.
            new AsyncTask<Void, Void, Road>() {
                @Override
                protected Road doInBackground(Void... params) {
                    // OSRMRoadManager asks the public OSRM routing service for a road through the
                    // waypoints in list order, so the route runs from the device to the venue.
                    RoadManager roadManager = new OSRMRoadManager();
                    ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
                    waypoints.add(startPoint);
                    waypoints.add(endPoint);
                    return roadManager.getRoad(waypoints);
                }

                @Override
                protected void onPostExecute(Road road) {
                    // The road overlay is added after the pin overlays, so the path line is drawn above
                    // the venue pins.
                    PathOverlay roadOverlay = org.osmdroid.bonuspack.routing.RoadManager.buildRoadOverlay(road, mapView.getContext());
                    mapView.getOverlays().add(roadOverlay);
                    mapView.invalidate();
                }
            }.execute();

            // homeNodes is registered on the map but stays empty; the current-location pin goes into
            // venueNodes below.
            ArrayList<ExtendedOverlayItem> homeItems = new ArrayList<ExtendedOverlayItem>();
            ItemizedOverlayWithBubble<ExtendedOverlayItem> homeNodes =
                    new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, homeItems, mapView);
            mapView.getOverlays().add(homeNodes);

            // Uses a different marker drawable from the venue pins, and this item gets no bubble
            // image.
            final Drawable marker =  getResources().getDrawable(R.drawable.marker_node);
            final ExtendedOverlayItem extendedOverlayItem = new ExtendedOverlayItem(
                    "", "Current Location", new GeoPoint(latitude, longitude), this);
            extendedOverlayItem
                    .setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            extendedOverlayItem.setMarker(marker);
            // Added after the venue loop, so the location pin is the last item in venueNodes.
            venueNodes.addItem(extendedOverlayItem);
        }




        //---  Path Calculation Ends  ---//

        // Back Button
        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        // The on-screen button goes through onBackPressed so it shares the system back key's
        // slide-out animation.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the data source closed in onPause, so queries work again after the activity
        // returns to the foreground.
        datasource.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        datasource.close();
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish so that it applies to this activity's exit.
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
}
