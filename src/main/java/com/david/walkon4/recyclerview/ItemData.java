/*
 * Holds one place entry: its id, business flag, name, address, image URL, ratings, coordinates and
 * a distance used for sorting. The shared static comparator orders a list of entries by that
 * distance. Ratings, latitude and longitude stay as strings, while distance is a double so it can
 * be compared by number.
 */
package com.david.walkon4.recyclerview;

import java.io.Serializable;
import java.util.Comparator;

public class ItemData implements Serializable {

    private static final long serialVersionUID = 1L;
    public int Place_id, business_place;
    public String placeName, placeAddress, placeImageUrl, ratings, latitude, longitude;
    public double distance;
    /*-- sort based on ascending order of distance --*/
    public static Comparator<ItemData> mAscendingSortDistance = new Comparator<ItemData>() {
        @Override
        public int compare(ItemData lhs, ItemData rhs) {
            double first = lhs.distance;
            double second = rhs.distance;
            if (first > second)
                return 1;
            else if (first < second)
                return -1;
            else
                return 0;
        }
    };

    /**
     * business_place comes last in the argument list although it is declared beside Place_id.
     */
    public ItemData(int Place_id, String placeName, String placeAddress, String placeImageUrl, String ratings,
                    String latitude, String longitude, double distance, int business_place) {
        super();
        this.business_place = business_place;
        this.Place_id = Place_id;
        this.placeName = placeName;
        this.placeAddress = placeAddress;
        this.placeImageUrl = placeImageUrl;
        this.ratings = ratings;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    /**
     * Only name, address and image URL have accessors; the other fields are read and written
     * directly.
     */
    public String getplaceName() {
        return placeName;
    }

    public void setplaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getplaceAddress() {
        return placeAddress;
    }

    public void setplaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getplaceImageUrl() {
        return placeImageUrl;
    }

    public void setplaceImageUrl(String placeImageUrl) {
        this.placeImageUrl = placeImageUrl;
    }

}
