/*
 * Binds each RowItem to a tile row, inflating a row from the layout given at construction only
 * when the list has no recycled view to offer. Each call sets the image, title and count again, so
 * a recycled row never keeps the values of the item it showed before.
 */
package com.beldenix.amazingathens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One tile row per RowItem: its drawable, its title and its venue count.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	private int layoutResourceId;

	public CustomListViewAdapter(Context context, int layoutResourceId, List<RowItem> items) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A non-null convertView is a row the list is recycling, and it already holds the three
		// child views.
		if (row == null) {
			// With attachToRoot false the list adds the row itself, and the parent is passed only
			// so the layout's parameters apply.
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		RowItem item = getItem(position);
		((ImageView) row.findViewById(R.id.tileImage)).setImageDrawable(item.getImage());
		((TextView) row.findViewById(R.id.title)).setText(item.getTitleTxt());
		((TextView) row.findViewById(R.id.desc)).setText(String.valueOf(item.getDesc()));
		return row;
	}
}
