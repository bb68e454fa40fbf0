/*
 * Plain data holder for one venue as parsed from the plist and stored in the venues table, with
 * one String field per venue column and a long id. Setters only store values and getters only
 * return them, so nothing is checked or converted here.
 */
package com.beldenix.amazingathens;

public class Venue {

	
	private String audio;
	private String htmlFileKey;
	private String index;
	private String keywords;
	/**
	 * Coordinates are kept as text, the string form of the plist numbers, and the venues table
	 * also stores them as TEXT.
	 */
	private String lat;
	private String lon;
	private String nameKey;
	/**
	 * Raw "section:index;section:index" list that SplashScreen splits into VenueParent entries.
	 */
	private String sectionIndex;
	private String sections;
	private String site;
	private String tileImage;
	private String tourAudio;
	private String tourIDs;
	private String tourIndices;
	private String venueHowToFindFileKey;
	private String venueInfoFileKey;
	private String whyVisitFileKey;
	/**
	 * Stays 0 until setId is called; it is not read from the plist.
	 */
	private long id;


	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getHtmlFileKey() {
		return htmlFileKey;
	}
	public void setHtmlFileKey(String htmlFileKey) {
		this.htmlFileKey = htmlFileKey;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getNameKey() {
		return nameKey;
	}
	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}
	public String getSectionIndex() {
		return sectionIndex;
	}
	public void setSectionIndex(String sectionIndex) {
		this.sectionIndex = sectionIndex;
	}
	public String getSections() {
		return sections;
	}
	public void setSections(String sections) {
		this.sections = sections;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getTileImage() {
		return tileImage;
	}
	public void setTileImage(String tileImage) {
		this.tileImage = tileImage;
	}
	public String getTourAudio() {
		return tourAudio;
	}
	public void setTourAudio(String tourAudio) {
		this.tourAudio = tourAudio;
	}
	public String getTourIDs() {
		return tourIDs;
	}
	public void setTourIDs(String tourIDs) {
		this.tourIDs = tourIDs;
	}
	public String getTourIndices() {
		return tourIndices;
	}
	public void setTourIndices(String tourIndices) {
		this.tourIndices = tourIndices;
	}
	public String getVenueHowToFindFileKey() {
		return venueHowToFindFileKey;
	}
	public void setVenueHowToFindFileKey(String venueHowToFindFileKey) {
		this.venueHowToFindFileKey = venueHowToFindFileKey;
	}
	public String getVenueInfoFileKey() {
		return venueInfoFileKey;
	}
	public void setVenueInfoFileKey(String venueInfoFileKey) {
		this.venueInfoFileKey = venueInfoFileKey;
	}
	public String getWhyVisitFileKey() {
		return whyVisitFileKey;
	}
	public void setWhyVisitFileKey(String whyVisitFileKey) {
		this.whyVisitFileKey = whyVisitFileKey;
	}
	public long getId() {
		return id;
	}
	public void setId(long insertid) {
		this.id = insertid;
		
	}
	
	
}
