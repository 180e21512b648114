/*
 * Serializable value holding an address, place names, a latitude and longitude pair, and a flag
 * for data taken from cache.
 */
package com.sina.hongweibo.util;

import android.text.TextUtils;

import java.io.Serializable;

import sudroid.HashCodeBuilder;

/**
 * 地址位置信息。
 *
 */
public final class LocationHolder implements Serializable {
    /**
     * 该段位置信息的具体地址
     */
    public String address = "";

    public String cityName = "";

    public String countryName = "";

    public String poiName = "";

    /**
     * 纬度。
     */
    public double latitude;

    /**
     * 经度。
     */
    public double longitude;

    /**
     * 是否来自缓存
     */
    public boolean fromCache = false;

    public LocationHolder() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj == this) {
                return true;
            }
            // Compares the address exactly and both coordinates within 0.001, so latitudes 39.9001
            // and 39.9008 match; place names and fromCache are ignored.
            if (obj.getClass() == this.getClass()) {
                LocationHolder latlng = (LocationHolder) obj;
                return address.equals(latlng.address) &&
                        Math.abs(latlng.latitude - latitude) < 0.001 &&
                        Math.abs(latlng.longitude - longitude) < 0.001;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the address, which keeps hashes equal for holders that equals accepts, since
        // those always share an address.
        HashCodeBuilder hcb = new HashCodeBuilder();
        return hcb.append(address).toHashCode();
    }

    @Override
    public String toString() {
        return (new StringBuilder())
                .append(">>>>>>>>>> LocationHolder <<<<<<<<<<")
                .append("\tlat:").append(latitude)
                .append("\tlon:").append(longitude)
                .append("\tadress:").append(address).toString();
    }

    public boolean isValid() {
        return isValidCoordinate(latitude) && isValidCoordinate(longitude);
    }

    private boolean isValidCoordinate(double value) {
        // A coordinate is valid only when its magnitude exceeds 1. The default 0.0, and any value
        // in [-1, 1] such as 0.5, reads as no fix.
        return value > 1 || value < -1;
    }

    public boolean isComplete() {
        // Complete requires a non-empty address as well as valid coordinates.
        return !TextUtils.isEmpty(address) && isValid();
    }
}
