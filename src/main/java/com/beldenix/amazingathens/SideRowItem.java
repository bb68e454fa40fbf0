package com.beldenix.amazingathens;

/**
 * Holds one menu row: a title string, which is what the row shows.
 */
public class SideRowItem {

	private String title;

	public SideRowItem(String title) {
		this.title = title;
	}

	/**
	 * The menu adapter shows this string, so it must stay the plain title.
	 */
	@Override
	public String toString() {
		return title;
	}
}
