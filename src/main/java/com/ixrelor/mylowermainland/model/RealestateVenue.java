/*
 * Holds one real-estate venue record in public mutable fields and lets Android carry it between
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor rebuilds them through readFromParcel in that same order. CREATOR is the entry point
 * Android calls to do that rebuilding and to make typed arrays. The no-argument constructor leaves
 * every field at its default (0 or null) for code that fills the fields directly.
 */
package com.ixrelor.mylowermainland.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RealestateVenue implements Parcelable {
    /**
     * id and venue_city_id are the only int fields; every other value, coordinates and price
     * included, is kept as a String and travels with writeString.
     */
    public int id;
    public String real_state_id;
    public int venue_city_id;
    public String input_city;
    public String title;
    public String address;
    public String sales_address;
    public String geo_area;
    public String status;
    public String latitude;
    public String longitude;
    public String phone;
    public String phone2;
    public String phone_originaltext;
    public String logo_large;
    public String photo_large;
    public String published_date;
    public String updated_date;
    public String development_type;
    public String developer_name;
    public String marketing_agency;
    public String price;
    public String email;
    public String hours;
    public String summary;
    public String link;

    public RealestateVenue(Parcel in){
        readFromParcel(in);
    }

    public RealestateVenue(){

    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A Parcel stores values without names, so this order is the contract with readFromParcel:
        // a field added, removed or moved here must change there at the same spot, or every later
        // value lands in the wrong field.
        out.writeInt(id);
        out.writeString(real_state_id);
        out.writeInt(venue_city_id);
        out.writeString(input_city);
        out.writeString(title);
        out.writeString(address);
        out.writeString(sales_address);
        out.writeString(geo_area);
        out.writeString(status);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(phone);
        out.writeString(phone2);
        out.writeString(phone_originaltext);
        out.writeString(logo_large);
        out.writeString(photo_large);
        out.writeString(published_date);
        out.writeString(updated_date);
        out.writeString(development_type);
        out.writeString(developer_name);
        out.writeString(marketing_agency);
        out.writeString(price);
        out.writeString(email);
        out.writeString(hours);
        out.writeString(summary);
        out.writeString(link);
    }

    private void readFromParcel(Parcel in) {
        // Mirrors writeToParcel exactly, int for int and string for string; a string written as
        // null reads back as null.
        id = in.readInt();
        real_state_id = in.readString();
        venue_city_id = in.readInt();
        input_city = in.readString();
        title = in.readString();
        address = in.readString();
        sales_address = in.readString();
        geo_area = in.readString();
        status = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        phone = in.readString();
        phone2 = in.readString();
        phone_originaltext = in.readString();
        logo_large = in.readString();
        photo_large = in.readString();
        published_date = in.readString();
        updated_date = in.readString();
        development_type = in.readString();
        developer_name = in.readString();
        marketing_agency = in.readString();
        price = in.readString();
        email = in.readString();
        hours = in.readString();
        summary = in.readString();
        link = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparceling;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<RealestateVenue> CREATOR = new Parcelable.Creator<RealestateVenue>() {
        @Override
        public RealestateVenue createFromParcel(Parcel in) {
            return new RealestateVenue(in);
        }

        @Override
        public RealestateVenue[] newArray(int size) {
            return new RealestateVenue[size];
        }
    };
}
