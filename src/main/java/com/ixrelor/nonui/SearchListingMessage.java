/*
 * Groups ListingMessage items under one category id. The list starts empty in the constructor and
 * grows through addMessage, and getMessage returns that same list rather than a copy.
 */
package com.ixrelor.nonui;

import java.util.ArrayList;
import java.util.List;

public class SearchListingMessage {
	private List<ListingMessage> message;
	private String Category_Id;
	
	public SearchListingMessage() {
		super();
		message = new ArrayList<ListingMessage>();
	}

	public List<ListingMessage> getMessage() {
		return message;
	}

	public void addMessage(ListingMessage message) {		
		this.message.add(message);		
	}

	public String getCategory_Id() {
		return Category_Id;
	}

	public void setCategory_Id(String category_Id) {
		Category_Id = category_Id;
	}
	
	
}
