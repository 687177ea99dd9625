/*
 * Holds the fields of one headline story, filled through setters and read through getters, with no
 * validation of what is stored. Every String field starts as "" except target_id, which starts as
 * null, and the two boolean flags start false. setHoursDiff is the only setter that alters its
 * input, appending " ago". info() writes every field to Utils.log between two rows of asterisks.
 */
package com.ixrelor.nonui;

import com.ixrelor.utility.Utils;

public class HeadlinesMessage {
    private String title = "";
    private String imageCount="";
    private String story_id = "";
    private String author = "";
    private String category_name = "";
    private String domain = "";
    private String date_published = "";
    private String url = "";
    private String short_url = "";
    private String image_small = "";
    private String source_logo = "";
    private String redirect_url = "";
    private String snippet = "";
    private String source = "";
    private String Type="";
    private String hoursDiff="";
    private String ImageCaption ="";
    private String ImageAuthor ="";
    private String webimage="";
    private boolean timestamp;
    private boolean is_native;
    private String bitleeurl="";
    private String article_description="";
    /**
     * The one String field defaulting to null, so getTarget_id needs a null check where the other
     * getters return "" until set.
     */
    private String target_id=null;


    public String getTitle(){
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageCount(){
        return imageCount;
    }
    /**
     * Stored as text; no numeric parsing or checking happens here.
     */
    public void setImageCount(String image_Count) {
        this.imageCount = image_Count ;
    }

    /**
     * Appends " ago" to whatever is passed: "3 hours" becomes "3 hours ago", null becomes "null
     * ago", and passing back getHoursDiff's result would add a second " ago".
     */
    public void setHoursDiff(String hoursDiff){
        this.hoursDiff=hoursDiff+" ago";
    }
    /**
     * Returns the suffixed text, or "" if setHoursDiff was never called.
     */
    public String getHoursDiff(){
        return hoursDiff;
    }

    public String getStory_id(){
        return story_id;
    }
    public void setStory_id(String story_id) {
        this.story_id = story_id;
    }

    public String getAuthor(){
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory_name(){
        return category_name;
    }
    public String getTarget_id(){
        return target_id  ;
    }
    public void setTarget_id(String target_id) {
        this.target_id = target_id ;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getDomain(){
        return domain;
    }
    public void setDomain(String Domain) {
        this.domain = Domain;
    }

    public String getDatePublished(){
        return date_published;
    }
    /**
     * Stored exactly as given; no date parsing happens here.
     */
    public void setDatePublished(String DatePublished) {
        this.date_published = DatePublished;
    }

    public String getUrl(){
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBitleeUrl(){
        return bitleeurl;
    }
    public void setBitleeUrl(String bitleeurl) {
        this.bitleeurl = bitleeurl;
    }

    public String getArticle_Description(){
        return article_description;
    }
    public void setArticle_Description(String article_description){
        this.article_description=article_description;
    }

    public String getShortUrl(){
        return short_url;
    }
    public void setShortUrl(String url) {
        this.short_url = url;
    }

    public String getImageSmall(){
        return image_small;
    }
    public void setImageSmall(String img) {
        this.image_small = img;
    }

    public String getSourceLogo(){
        return source_logo;
    }
    public void setSourceLogo(String source_logo) {
        this.source_logo = source_logo;
    }

    public String getRedirectUrl(){
        return redirect_url;
    }
    public void setRedirectUrl(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getType(){
        return Type;
    }
    public void setType(String Type) {
        this.Type = Type;
    }

    public String getSource(){
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }

    public String getSnippet(){
        return snippet;
    }
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Returns a true/false flag, not a time value; false until set.
     */
    public boolean getTimeStamp(){
        return timestamp;
    }
    public void setTimeStamp(boolean timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsNative(){
        return is_native;
    }
    public void setIsNative(boolean is_native) {
        this.is_native = is_native;
    }

    //Getters and setters for the web image
    public String getImageCaption(){
        return ImageCaption;
    }
    public void setImageCaption(String ImageCaption) {
        this.ImageCaption = ImageCaption;
    }

    /**
     * Reads the webimage field; the small image has its own getImageSmall and setImageSmall pair.
     */
    public String getImage(){
        return webimage;
    }
    public void setImage(String image) {
        this.webimage = image;
    }

    public String getImageAuthor(){
        return ImageAuthor;
    }
    public void setImageAuthor(String ImageAuthor) {
        this.ImageAuthor = ImageAuthor;
    }

    /**
     * Logs all 24 fields, one per line; string concatenation turns a null field into the text
     * "null", so null values are printed rather than failing.
     */
    public void info(){
        Utils.log("**************************************************************");
        Utils.log("title:"+title);
        Utils.log("imageCount:"+imageCount);
        Utils.log("story_id:"+story_id);
        Utils.log("author:"+author);
        Utils.log("category_name:"+category_name);
        Utils.log("domain:"+domain);
        Utils.log("date_published:"+date_published);
        Utils.log("url:"+url);
        Utils.log("short_url:"+short_url);
        Utils.log("image_small:"+image_small);
        Utils.log("source_logo:"+source_logo);
        Utils.log("redirect_url:"+redirect_url);
        Utils.log("snippet:"+snippet);
        Utils.log("timestamp:"+timestamp);
        Utils.log("source:"+source);
        Utils.log("Type:"+Type);
        Utils.log("hoursDiff:"+hoursDiff);
        Utils.log("ImageCaption:"+ImageCaption);
        Utils.log("ImageAuthor:"+ImageAuthor);
        Utils.log("webimage:"+webimage);
        Utils.log("is_native:"+is_native );
        Utils.log("bitleeurl:"+bitleeurl);
        Utils.log("article_description:"+article_description);
        Utils.log("target_id:"+target_id);
        Utils.log("**************************************************************");
    }
}
