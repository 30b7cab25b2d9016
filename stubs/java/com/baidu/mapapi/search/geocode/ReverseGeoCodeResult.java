// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        /**
         * Only the city is set here; the SDK's AddressComponent also gives province, district,
         * street and street number.
         */
        public String city;
    }

    private final LatLng location;
    private final AddressComponent addressDetail;
    private final String address;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, String address) {
        this.location = location;
        this.addressDetail = addressDetail;
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }
}
