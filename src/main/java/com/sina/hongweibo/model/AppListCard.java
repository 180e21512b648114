/*
 * Parses a card whose "apps" JSON array becomes a list of RecommendItem objects, then passes the
 * same JSON to Card.parseCard for the shared card fields. parseJson delegates to parseCard, and
 * getApps returns a new empty list instead of null.
 */
package com.sina.hongweibo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListCard extends Card {

	private List apps;

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public AppListCard() {
		// Card type 2 is the same value that CardGroupCard maps to AppListCard.
		super.setCardType(2);
		apps = new ArrayList();
	}
	
	public AppListCard(String json) {
		super(json);
		
	}

	public AppListCard(JSONObject json) {
		super(json);
		
	}
	
    @Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		// A new list is made on each parse, so apps from an earlier parse do not carry over.
    		apps = new ArrayList();
    		JSONArray appArray = json.optJSONArray("apps");
    		if(appArray != null) {
    			JSONObject appobj;
    			for(int i=0; i<appArray.length(); i++) {
    				// An element that getJSONObject rejects is skipped silently and the loop goes
    				// on to the next one.
    				try {
    					appobj = appArray.getJSONObject(i);
    					if(appobj != null) {
    						RecommendItem item = new RecommendItem(appobj);
    						apps.add(item);
    					}
    				} catch (JSONException e) {
    				}
    			}
    		}
    		ret = super.parseCard(json);
		}
    	return ret;
    }

	public List getApps() {
		return apps == null ? new ArrayList() : apps;
	}
}
