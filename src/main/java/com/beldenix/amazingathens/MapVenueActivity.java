/*
 * Shows the venues for an id passed in the launching intent as pins on a map drawn only from
 * bundled tile assets. onCreate does all the work in one pass: it limits panning and zoom, adds
 * the asset tile overlay, queries the data source, sets the header title from the first venue and
 * adds a pin with a bubble for each venue. onResume and onPause reopen and close the shared data
 * source, and both exit paths end in onBackPressed.
 */
package com.beldenix.amazingathens;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapVenueActivity extends BaseActivity {
    ArrayList<OverlayItem> anotherOverlayItemArray;
    MapView mapView;
    AthensDataSource datasource;
    List<Venue> venues = new ArrayList<>();
    ArrayList<String> text = new ArrayList<>();
    ArrayList<Drawable> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_venue);

        mapView = (MapView) findViewById(R.id.mapview);
        double north = 38.169653;
        double east = 24.193482;
        double south = 37.560363;
        // The box spans about 0.609 degrees of latitude (38.169653 minus 37.560363) and 0.622
        // degrees of longitude (24.193482 minus 23.571381).
        double west = 23.571381;

        // The scroll limit is built from the four edges in north, east, south, west order,
        // so panning stays inside this box.
        BoundingBoxE6 mBoundingBoxE6 = new BoundingBoxE6(north,
                east, south, west);
        mapView.setScrollableAreaLimit(mBoundingBoxE6);
        //enable zoomer
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setClickable(true);
        // Zoom is held to 10..14; the start value 13 lies inside, and each venue's zoomIn below
        // can raise it to 14 at most.
        mapView.setMaxZoomLevel(14);
        mapView.setMinZoomLevel(10);

        // Set Default zoom/scale
        mapView.getController().setZoom(13);

        // With network use off, the map view downloads no tiles, so only the asset-backed overlay
        // below supplies imagery.
        mapView.setUseDataConnection(false);

        final AssetsTileSource ASSETS_TILE_SOURCE = new AssetsTileSource(getApplicationContext()
                .getAssets(), "map", ResourceProxy.string.offline_mode, 0, 17, 256, ".png");

        MapTileModuleProviderBase moduleProvider = new MapTileFileAssetsProvider(ASSETS_TILE_SOURCE);
        SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(getApplicationContext());

        // The provider array holds a single module, the asset reader, so a tile missing from the
        // assets is not filled from anywhere else.
        MapTileProviderArray tileProviderArray = new MapTileProviderArray(ASSETS_TILE_SOURCE, simpleReceiver,
                new MapTileModuleProviderBase[]{moduleProvider});
        TilesOverlay tilesOverlay = new TilesOverlay(tileProviderArray, getApplicationContext());

        mapView.getOverlays().add(tilesOverlay);
        datasource = new AthensDataSource(this);
        datasource.open();
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, or getExtras returns null and this line throws; the
        // "activityTitle" value is used as the venue id.
        String selectedIdVenues = extras.getString("activityTitle");
        venues = datasource.findVenueByID(selectedIdVenues);
        ArrayList<ExtendedOverlayItem> venueItems = new ArrayList<ExtendedOverlayItem>();
        ItemizedOverlayWithBubble<ExtendedOverlayItem> venueNodes =
                new ItemizedOverlayWithBubble<ExtendedOverlayItem>(this, venueItems, mapView);
        mapView.getOverlays().add(venueNodes);
        Drawable marker = getResources().getDrawable(getResources().getIdentifier("locationicon", "drawable", getPackageName()));
        // The name key doubles as a string resource name; get(0) needs at least one venue, so an
        // empty result throws here.
        int titleId = getResources().getIdentifier(venues.get(0).getNameKey(), "string", getPackageName());

        // Set Title
        TextView tv = (TextView)findViewById(R.id.viewDescTitle);
        Typeface font = Typeface.createFromAsset( getAssets(), "Raleway-ExtraLight.otf" );
        tv.setTypeface(font);
        tv.setText(getResources().getString(titleId));


        // Each pass recenters the map, so the last venue in the list decides the final center.
        for (Venue venue : venues) {
            final String pinName = datasource.getPinPhoto(venue.getNameKey());
            String formattedPinName = pinName.toLowerCase(Locale.US)+"_2x";
            double pinLatOffset = 0.003;
            double venueLat = Double.valueOf(venue.getLat());
            double venueLon = Double.valueOf(venue.getLon());

            mapView.getController().setCenter(new GeoPoint(venueLat, venueLon));
            mapView.getController().zoomIn();

            String tileName = venue.getTileImage().toLowerCase(Locale.US) + "_2x";
            Drawable tileImage = getResources().getDrawable(getResources().getIdentifier(tileName, "drawable", getPackageName()));
            int descriptionId = getResources().getIdentifier(venue.getNameKey(), "string", getPackageName());
            // The pin sits 0.003 degrees of latitude north of the venue: a venue at 37.9715 gets
            // its pin at 37.9745.
            final ExtendedOverlayItem extendedOverlayItem = new ExtendedOverlayItem(
                    "", getResources().getString(descriptionId), new GeoPoint(venueLat + pinLatOffset, venueLon), this);
            extendedOverlayItem
                    .setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            extendedOverlayItem.setMarker(marker);
            final Drawable dot = getResources().getDrawable(
                    R.drawable.ic_continue);
            extendedOverlayItem.setImage(tileImage);
            venueNodes.addItem(extendedOverlayItem);
        }


        // Back Button
        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        // The on-screen button goes through onBackPressed so it gets the same slide-out animation
        // as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the data source that onPause closes, so queries work again once the activity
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
