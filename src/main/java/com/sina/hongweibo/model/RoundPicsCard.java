/*
 * Card holding a list of picture strings, one per object in "pics" taken from its "pic" key, plus
 * a rounded-corner flag. The shared Card fields are read last, and parseJson forwards to
 * parseCard.
 */
package com.sina.hongweibo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoundPicsCard extends Card {

	private List pics;
	private boolean roundedCorner;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public RoundPicsCard() {
		super();
	}
	
	public RoundPicsCard(String json) {
		super(json);
	}
	
	public RoundPicsCard(JSONObject json) {
		super(json);
	}
	
	
	
	public List getPics() {
		return pics;
	}
	
	
	
	public boolean getRoundedCorner() {
		return roundedCorner;
	}
 @Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		// The list is only created when json is non-null, so getPics returns null on a card
    		// that was never parsed with data.
    		pics = new ArrayList();
    		JSONArray picArray = json.optJSONArray("pics");
    		if(picArray != null) {
    			JSONObject picObj;
    			for(int i=0; i<picArray.length(); i++) {
    				picObj = picArray.optJSONObject(i);
    				if(picObj != null) {
    					// An object without a "pic" key adds an empty string rather than being
    					// skipped.
    					pics.add(picObj.optString("pic"));
    				}
    			}
    		}
    		// Only the exact value 1 gives true. Values 0 or 2, or a missing key, all give false.
    		roundedCorner = (json.optInt("roundedcorner") == 1 ? true : false);
    		ret = super.parseCard(json);
		}
    	return ret;
    }
}
