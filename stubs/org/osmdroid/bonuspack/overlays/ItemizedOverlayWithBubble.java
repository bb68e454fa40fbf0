/*
 * Stand-in for osmbonuspack's ItemizedOverlayWithBubble (osmbonuspack is not served by any
 * registry): osmdroid's icon overlay where a tap on a marker opens the bubble for that item;
 * without a bubble given it uses the app's layout bonuspack_bubble.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.List;

public class ItemizedOverlayWithBubble<Item extends OverlayItem> extends ItemizedIconOverlay<Item> {

	public ItemizedOverlayWithBubble(Context context, List<Item> aList, MapView mapView, final DefaultInfoWindow bubble) {
		super(context, aList, new OnItemGestureListener<Item>() {
			public boolean onItemSingleTapUp(int index, Item item) {
				bubble.onOpen(item);
				return true;
			}

			public boolean onItemLongPress(int index, Item item) {
				return false;
			}
		});
	}

	public ItemizedOverlayWithBubble(Context context, List<Item> aList, MapView mapView) {
		this(context, aList, mapView, new DefaultInfoWindow(
				context.getResources().getIdentifier("bonuspack_bubble", "layout", context.getPackageName()), mapView));
	}
}
