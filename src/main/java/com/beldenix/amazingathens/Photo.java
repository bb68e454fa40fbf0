/*
 * Holds one photo row: its image name, and the nameKey of the venue it belongs to, which is how a
 * venue's photos are found.
 */
package com.beldenix.amazingathens;

/**
 * One venue photo; parentName is the owning venue's nameKey.
 */
public class Photo {

	private long id;
	private String imageName;
	private String parentName;

	public void setId(long id) {
		this.id = id;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
