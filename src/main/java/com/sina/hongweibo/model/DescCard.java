/*
 * Card holding a single "desc" string, read before the shared Card fields. parseJson forwards to
 * parseCard, and null json leaves desc unchanged and returns null.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class DescCard extends Card {
	
	private String desc;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public DescCard() {
		super();
	}

	public DescCard(JSONObject json) {
		super(json);
		
	}
	
	public DescCard(String json) {
		super(json);
		
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		// optString yields an empty string when "desc" is missing.
    		desc = json.optString("desc");
    		ret = super.parseCard(json);
		}
    	return ret;
    }
	
}
