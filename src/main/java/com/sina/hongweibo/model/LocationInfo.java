/*
 * A plain holder for a location entry: a PicInfo place, a LocationHolder point, latitude and
 * longitude, city, district, street and address text, and loaded and visible flags. Nothing here
 * parses or derives values; each getter returns exactly what its setter stored, and unset fields
 * stay null, 0.0 or false.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.PicInfo;
import com.sina.hongweibo.util.LocationHolder;

public class LocationInfo extends NotificationItem {

    private PicInfo place;

    private LocationHolder geoPoint;

    private boolean loaded;

    private boolean visible;

    /**
     * Kept apart from geoPoint; setting one coordinate does not change the holder, nor the
     * reverse.
     */
    private double lat;

    private double lng;

    private String city;

    private String district;

    private String street;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PicInfo getPlace() {
        return place;
    }

    public void setPlace(PicInfo place) {
        this.place = place;
    }

    public LocationHolder getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(LocationHolder geoPoint) {
        this.geoPoint = geoPoint;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

}
