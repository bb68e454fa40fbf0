/*
 * Stand-in for osmbonuspack's ExtendedOverlayItem (osmbonuspack is not served by any registry):
 * an osmdroid OverlayItem that also carries an image for its bubble and an object of the app's.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class ExtendedOverlayItem extends OverlayItem {

	private Object mRelatedObject;
	private Drawable mImage;

	public ExtendedOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint, Context context) {
		super(aTitle, aDescription, aGeoPoint);
	}

	public Object getRelatedObject() {
		return mRelatedObject;
	}

	public void setRelatedObject(Object relatedObject) {
		mRelatedObject = relatedObject;
	}

	public Drawable getImage() {
		return mImage;
	}

	public void setImage(Drawable image) {
		mImage = image;
	}
}
