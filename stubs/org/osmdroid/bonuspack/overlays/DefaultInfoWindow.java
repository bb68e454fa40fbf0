/*
 * Stand-in for osmbonuspack's DefaultInfoWindow (osmbonuspack is not served by any registry):
 * a bubble inflated from the app's layout, filled from an ExtendedOverlayItem through the views
 * named bubble_title, bubble_description and bubble_image, and shown on the map at its point.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.osmdroid.views.MapView;

public class DefaultInfoWindow {

	protected View mView;
	protected MapView mMapView;

	public DefaultInfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
	}

	public void onOpen(Object item) {
		ExtendedOverlayItem eItem = (ExtendedOverlayItem) item;
		((TextView) findViewByName("bubble_title")).setText(eItem.getTitle());
		((TextView) findViewByName("bubble_description")).setText(eItem.getSnippet());
		ImageView image = (ImageView) findViewByName("bubble_image");
		image.setImageDrawable(eItem.getImage());
		image.setVisibility(eItem.getImage() == null ? View.GONE : View.VISIBLE);
		mMapView.removeView(mView);
		mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, eItem.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, 0, 0));
	}

	private View findViewByName(String name) {
		Context context = mView.getContext();
		return mView.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
	}
}
