/*
 * Holds one gallery photo's story fields as plain values that a reader fills through the setters.
 * No getters exist; log() is the only method that reads the fields, writing all fourteen into one
 * log line. Every string starts as "", so an unset string logs as empty rather than "null". The
 * two booleans start false.
 */
package com.evvira.dashboard.news.model;

import com.ixrelor.utility.Utils;

/** One photo of a gallery as PhotoGallery reads it; log() writes it to the log. */
public class ImageGalleryData {
	private String guid = "";
	private String story_id = "";
	private String title = "";
	private String author = "";
	private String category_name = "";
	private String date_published = "";
	private String image_url = "";
	private String source_logo = "";
	private String redirect_url = "";
	private String snippet = "";
	/**
	 * timestamp is a flag, not a time value, so it logs as true or false.
	 */
	private boolean timestamp;
	private String source = "";
	private boolean is_native;
	private String type = "";

	/**
	 * Each setter stores the value as given. Passing null replaces the "" default, and log() then
	 * prints "null" for that field.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setStory_id(String story_id) {
		this.story_id = story_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public void setDate_published(String date_published) {
		this.date_published = date_published;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public void setSource_logo(String source_logo) {
		this.source_logo = source_logo;
	}
	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	public void setTimestamp(boolean timestamp) {
		this.timestamp = timestamp;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setIs_native(boolean is_native) {
		this.is_native = is_native;
	}
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Writes one line with each field behind a short label, in declaration order. Some labels are
	 * shortened: category_name is "category", date_published is "date", image_url is "image",
	 * source_logo is "logo", redirect_url is "redirect" and is_native is "native".
	 */
	public void log() {
		Utils.log("gallery item guid:" + guid + " story_id:" + story_id + " title:" + title + " author:" + author
				+ " category:" + category_name + " date:" + date_published + " image:" + image_url + " logo:" + source_logo
				+ " redirect:" + redirect_url + " snippet:" + snippet + " timestamp:" + timestamp + " source:" + source
				+ " native:" + is_native + " type:" + type);
	}
}
