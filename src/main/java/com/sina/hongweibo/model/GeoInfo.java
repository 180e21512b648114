/*
 * Holds a geometry read from JSON: parseJson copies the "type" string and the "coordinates" number
 * array into fields, and getCoordinates returns that array.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.util.AppUtils;

public class GeoInfo extends BaseModel implements Serializable{
	private String type;
	private double[] coordinates;
	
	public double[] getCoordinates() {
		return coordinates;
	}
	
	public GeoInfo() {}
	public GeoInfo(String jsonStr) {
		super(jsonStr);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		try {
			type = json.optString("type");
			JSONArray coordinatesArray = json.optJSONArray("coordinates");
			// When "coordinates" is absent or not an array, coordinates keeps its earlier value,
			// which is null on a new object.
			if(coordinatesArray != null) {
				int length = coordinatesArray.length();
				coordinates = new double[length];
				for(int i = 0; i < length; ++i) {
					// An element that can't be read as a double throws JSONException, which is
					// logged and rethrown as NetworkException2.
					coordinates[i] = coordinatesArray.getDouble(i);
				}
			}
		} catch(JSONException e) {
			AppUtils.logException(e);
			throw new NetworkException2(e);
		}
		return this;
	}

}
