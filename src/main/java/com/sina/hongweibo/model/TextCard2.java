/*
 * Card with a single "desc" text, parsed the way DescCard parses its own. CardGroupCard maps
 * card_type 5 to this class.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class TextCard2 extends Card {

	private String desc;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public TextCard2() {
		super();
	}

	public TextCard2(JSONObject json) {
		super(json);
	}
	
	public TextCard2(String json) {
		super(json);
	}
	
	public String getDesc() {
		return desc;
	}
	
	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		// A missing "desc" becomes an empty string.
    		this.desc = json.optString("desc");
    		ret = super.parseCard(json);
		}
    	return ret;
    }
}
