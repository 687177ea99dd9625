/*
 * Holds the data for one row of a listing screen: text fields for the place and its location, a
 * category-header flag, a favourite flag, a photo count, perks logo and flag values, and two child
 * lists of rows. Most string fields start as empty strings rather than null. Transist_type,
 * mcwperks_logo and mcwperks_flag start as null. The two lists are created with the object and are
 * never reassigned. Callers add to them through addListingMessageList and settransit_colorList,
 * and the getters hand out the live lists.
 */
package com.ixrelor.nonui;

import java.util.ArrayList;
import java.util.List;

public class ListingMessage {

    private String Name = "";
    private String Category = "";
    String Category_Id = "";
    /**
     * These two fields are package-private and have no getter or setter here, so only code in the
     * same package reads or writes them.
     */
    String route_color = "";
    String route_name = "";
    private String Mcw_Master_Id = "";
    private String Address = "";
    private String City = "";
    private String Latitude = "";
    private String Longitude = "";
    private String Price_Range = "";
    private String Ratings = "";
    private String Phone = "";
    private String Distance = "";
    private boolean CategoryHeader;
    /**
     * Each getter returns this same list object, so items a caller adds to the returned list are
     * also seen here.
     */
    private List<ListingMessage> listingMessageList = new ArrayList<ListingMessage>();
    private List<ListingMessage> transit_colorList = new ArrayList<ListingMessage>();
    private String Transist_type;
    private boolean favouriteFlag;
	/**
	 * ListingPageAdapter shows the enabled photo icon only when this count is above zero.
	 */
	private int Image_count = 0 ;
	private String mcwperks_logo;
	private String mcwperks_flag;
	
   

	/**
	 * ListingPageAdapter treats a value of "Y", in any case, as a perks row. It checks for null
	 * first, because this field starts as null.
	 */
	public String getMcwperks_flag() {
		return mcwperks_flag;
	}

	public void setMcwperks_flag(String mcwperks_flag) {
		this.mcwperks_flag = mcwperks_flag;
	}

	 public String getMcwperks_logo() {
		return mcwperks_logo;
	}

	public void setMcwperks_logo(String mcwperks_logo) {
		this.mcwperks_logo = mcwperks_logo;
	}

	public ListingMessage() {
    	
    }
    
    
    
    
    public String getName() {
		return Name;
	}




	public void setName(String name) {
		Name = name;
	}




	public String getCategory() {
		return Category;
	}




	public void setCategory(String category) {
		Category = category;
	}




	public String getCategory_Id() {
		return Category_Id;
	}




	public void setCategory_Id(String category_Id) {
		Category_Id = category_Id;
	}




	public String getMcw_Master_Id() {
		return Mcw_Master_Id;
	}




	public void setMcw_Master_Id(String mcw_Master_Id) {
		Mcw_Master_Id = mcw_Master_Id;
	}




	public String getAddress() {
		return Address;
	}




	public void setAddress(String address) {
		Address = address;
	}




	public String getCity() {
		return City;
	}




	public void setCity(String city) {
		City = city;
	}




	public String getLatitude() {
		return Latitude;
	}




	public void setLatitude(String latitude) {
		Latitude = latitude;
	}




	public String getLongitude() {
		return Longitude;
	}




	public void setLongitude(String longitude) {
		Longitude = longitude;
	}




	public String getPrice_Range() {
		return Price_Range;
	}




	public void setPrice_Range(String price_Range) {
		Price_Range = price_Range;
	}




	public String getPhone() {
		return Phone;
	}




	public void setPhone(String phone) {
		Phone = phone;
	}




	public String getDistance() {
		return Distance;
	}




	public void setDistance(String distance) {
		Distance = distance;
	}




	public boolean getCategoryHeader() {
		return CategoryHeader;
	}




	public void setCategoryHeader(boolean categoryHeader) {
		CategoryHeader = categoryHeader;
	}




	public List<ListingMessage> getListingMessageList() {
		return listingMessageList;
	}




	/**
	 * Appends without a null check, so a null entry can be stored in the list.
	 */
	public void addListingMessageList( ListingMessage msg){
		this.listingMessageList.add(msg);
	}




	public List<ListingMessage> gettransit_colorList() {
		return transit_colorList;
	}




	/**
	 * Appends to the existing list instead of replacing it. Calling this twice with the same list
	 * of 3 items leaves 6 entries. A null argument leaves the list unchanged.
	 */
	public void settransit_colorList(List<ListingMessage> resultList) {
		if (resultList != null) {
			transit_colorList.addAll(resultList);
		}
	}




	public String getTransist_type() {
		return Transist_type;
	}




	public void setTransist_type(String transist_type) {
		Transist_type = transist_type;
	}




	public boolean getFavouriteFlag() {
		return favouriteFlag;
	}




	public void setFavouriteFlag(boolean b) {
		this.favouriteFlag = b;
		
	}

	/**
	 * ListingPageAdapter shows this value as text. MovieTheatresPageAdapter reads "Y" or "True"
	 * here as a ticket flag.
	 */
	public String getRatings() {
		return Ratings;
	}




	public void setRatings(String ratings) {
		Ratings = ratings;
	}
	public int getImage_count() {
		return Image_count;
	}


	public void setImage_count(int image_count) {
		Image_count = image_count;
	}
}
