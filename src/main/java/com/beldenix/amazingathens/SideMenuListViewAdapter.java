package com.beldenix.amazingathens;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One menu row per SideRowItem; the row layout is a single TextView showing the item's title.
 */
public class SideMenuListViewAdapter extends ArrayAdapter<SideRowItem> {

	/**
	 * ArrayAdapter fills the row's TextView with each item's toString(), so the layout root must
	 * be a TextView.
	 */
	public SideMenuListViewAdapter(Context context, int layoutResourceId, List<SideRowItem> items) {
		super(context, layoutResourceId, items);
	}
}
