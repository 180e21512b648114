/*
 * Card with "source" and "desc" strings and a show-type flag, read before the shared Card fields.
 * parseJson forwards to parseCard, which returns null for null json.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class SourceCard extends Card {

	private String source;
	private String desc;
	private boolean showType;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public SourceCard() {
		super();
	}

	public SourceCard(JSONObject json) {
		super(json);
		
	}
	
	public SourceCard(String json) {
		super(json);
		
	}
	
	public String getSource() {
		return source;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public boolean getShowType() {
		return showType;
	}
	
	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		desc = json.optString("desc");
    		source = json.optString("source");
    		// The flag is true only when "show_type" is 1. A missing key reads as 0 and gives
    		// false.
    		showType = (json.optInt("show_type") == 1 ? true : false);
    		ret = super.parseCard(json);			
		}
    	return ret;
    }
}
