/*
 * Feeds a ViewPager one inflated page per photo, showing the photo and the caption at the same
 * index. A page is added to the container when the pager asks for it and removed when the pager
 * discards it. The page view itself is the key object the pager keeps.
 */
package com.beldenix.amazingathens;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One page per photo, with its caption; captions and photos share an index.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> captions;
	private ArrayList<Drawable> photos;

	public ViewPagerAdapter(Context context, ArrayList<String> captions, ArrayList<Drawable> photos) {
		this.context = context;
		this.captions = captions;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// The count comes from photos alone, so captions must hold at least as many entries or
		// instantiateItem goes out of range.
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is its own key, so comparing references is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the adapter adds the page to the container itself below.
		View page = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);
		((ImageView) page.findViewById(R.id.photo)).setImageDrawable(photos.get(position));
		((TextView) page.findViewById(R.id.caption)).setText(captions.get(position));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
