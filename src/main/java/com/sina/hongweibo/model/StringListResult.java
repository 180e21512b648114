/*
 * Reads a two-part JSON array. Element 0 is a title string, and element 1, when present and itself
 * an array, supplies a list of strings with empty entries dropped. Parsing goes through
 * initFromJsonString. A malformed array or a missing title is logged and rethrown as
 * NetworkException2.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.util.AppUtils;

public class StringListResult extends BaseModel{

	private String title;
	private List items;
	
	
	
	public List getItems() {
		return items;
	}
	public StringListResult() {
	}

	public StringListResult(String jStr) {
		super(jStr);
	}

	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		return null;
	}

	@Override
	public BaseModel initFromJsonString(String jsonStr) {
		try {
			JSONArray array = new JSONArray(jsonStr);
			if (array != null) {
				int len = array.length();
				// getString(0) throws on an empty array, which becomes NetworkException2 below: []
				// fails, while ["t"] sets the title to t and leaves items null.
				title = array.getString(0);
				if (1 < len) {
					// optJSONArray returns null when element 1 is not an array, which leaves items
					// null rather than empty; for ["t",["a","","b"]], items becomes [a,b].
					JSONArray array2 = array.optJSONArray(1);
					if (array2 != null) {
						items = new ArrayList();
						int len2 = array2.length();
						for (int i=0; i<len2; i++) {
							String it = array2.optString(i);
							if(!TextUtils.isEmpty(it)) {
								items.add(it);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			AppUtils.logException(e);
			throw new NetworkException2(rawText);
		}

		return this;
	}
}
