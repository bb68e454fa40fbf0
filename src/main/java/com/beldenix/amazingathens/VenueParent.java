/*
 * Data holder linking a venue, by nameKey, to a section header key, along with the venue's
 * position in that section.
 */
package com.beldenix.amazingathens;

public class VenueParent {

	private long id;
	private String indexInSection;
	private String parentName;
	private String venueName;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Reads and writes the indexInSection field.
	 */
	public String getSectionIndex() {
		return indexInSection;
	}
	public void setSectionIndex(String sectionIndex) {
		this.indexInSection = sectionIndex;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public String getVenueName() {
		return venueName;
	}
	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}
	
	
}
