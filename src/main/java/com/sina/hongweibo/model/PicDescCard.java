/*
 * Card with a picture string "pic", a text "desc" and its alignment "desc_align", all read before
 * the shared Card fields. parseJson forwards to parseCard, which returns null and changes nothing
 * for null json.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class PicDescCard extends Card {
	
	private String pic;
	private String desc;
	private String descAlign;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public PicDescCard() {
		super();
	}
	
	public PicDescCard(JSONObject json) {
		super(json);
		
	}
	
	public PicDescCard(String json) {
		super(json);
		
	}
	
	public String getPic() {
		return pic;
	}
	
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getDescAlign() {
		return descAlign;
	}
	
	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		// Each absent key becomes an empty string, not null, once parsing runs.
    		pic = json.optString("pic");
    		desc = json.optString("desc");
    		descAlign = json.optString("desc_align");
    		ret = super.parseCard(json);
		}
    	return ret;
    }
	
}
