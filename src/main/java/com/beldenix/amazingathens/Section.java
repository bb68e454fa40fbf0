/*
 * Plain holder for one section row, filled through setters. The parent field builds the section
 * tree. "0" marks a top-level section, and any other value is the sectionHeaderKey of the section
 * above, so the children of a section are the rows whose parent equals its key.
 */
package com.beldenix.amazingathens;

/**
 * One section row as read from the plist; top-level sections have parent "0", subsections the
 * header key of their section.
 */
public class Section {

	private long id;
	/**
	 * This key is also the parent value of its subsections and the activityTitle extra passed to
	 * the next screen.
	 */
	private String sectionHeaderKey;
	private String index;
	private String icon;
	private String tileImage;
	private String placemarkIcon;
	private String parent;

	public void setId(long id) {
		this.id = id;
	}
	public String getSectionHeaderKey() {
		return sectionHeaderKey;
	}
	public void setSectionHeaderKey(String sectionHeaderKey) {
		this.sectionHeaderKey = sectionHeaderKey;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTileImage() {
		return tileImage;
	}
	public void setTileImage(String tileImage) {
		this.tileImage = tileImage;
	}
	public String getPlacemarkIcon() {
		return placemarkIcon;
	}
	public void setPlacemarkIcon(String placemarkIcon) {
		this.placemarkIcon = placemarkIcon;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
}
