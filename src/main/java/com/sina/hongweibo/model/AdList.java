/*
 * Parses a JSON array of ad objects into a list of AdItem, one per element. initFromJsonString
 * builds a new list on every call. equals and hashCode depend only on the ad ids, counted with
 * repeats, so two lists holding the same ids in a different order are equal and hash alike.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;

public class AdList extends BaseModel implements Serializable {
	private List ads;

	public List getAds() {
		return ads;
	}

	@Override
	public BaseModel initFromJsonString(String jsonStr) {
		// The list is created before parsing begins. A bad element aborts the parse with
		// NetworkException2 built from the inherited rawText.
		ads = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArr.length(); i++) {
				// getJSONObject throws JSONException for an element that is not an object, which
				// ends the whole parse.
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				AdItem adItem = new AdItem(jsonObject);
				if (adItem != null) {
					ads.add(adItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException2(rawText);
		} 
		return this;
	}
	
	@Override
	public boolean equals(Object object) {
		if(this == object) return true;
		
		if(object instanceof AdList) {
			AdList info = (AdList) object;
			if (info.getAds().size() == getAds().size()) {
				// Each match is removed from a copy of this list, so repeated ids must pair one
				// for one: ids [a,a,b] against [a,b,b] fails because the second b finds nothing
				// left.
				List<AdItem> remaining = new ArrayList<AdItem>((List<AdItem>) ads);
				for (AdItem item : (List<AdItem>) info.getAds()) {
					String itemId = item.getAdId();
					boolean findIt = false;
					for (int j = 0; j < remaining.size(); j++) {
						if (itemId.equals(remaining.get(j).getAdId())) {
							findIt = true;
							remaining.remove(j);
							break;
						}
					}
					if (!findIt) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Summing the id hashes makes the result independent of order, which matches how equals
		// compares.
		int result = 0;
		for (AdItem item : (List<AdItem>) ads) {
			result += item.getAdId().hashCode();
		}
		return result;
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		return null;
	}
}
