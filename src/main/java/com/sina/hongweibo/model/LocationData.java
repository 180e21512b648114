package com.sina.hongweibo.model;

public class LocationData implements java.io.Serializable {
}
