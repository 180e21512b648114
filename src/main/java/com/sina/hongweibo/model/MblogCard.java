/*
 * Card carrying one status. It reads "title" into title3, the "mblog" object into a Status and the
 * integer "show_type", then reads the shared Card fields. parseJson forwards to parseCard.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class MblogCard extends Card {

	private Status mblog;
	private String title3;
	private int showType;
	
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public MblogCard() {
		super();
	}

	public MblogCard(JSONObject json) {
		super(json);
		
	}
	
	public MblogCard(String json) {
		super(json);
		
	}
	
	public String getTitle3() {
		return title3;
	}

	public Status getMblog() {
		return mblog;
	}

	public int getShowType() {
		return showType;
	}
	
	@Override
	public Card parseCard(JSONObject json) {
		
		Card ret = null;
		if (json != null) {
			title3 = json.optString("title");
			JSONObject mblogJson = json.optJSONObject("mblog");
			// Without an "mblog" object the previous Status stays, which is null on a new card.
			if (mblogJson != null) {
				mblog = new Status(mblogJson);
			}
			// show_type is kept as a raw int here, whereas SourceCard turns its show_type into a
			// boolean.
			showType = json.optInt("show_type");
			ret = super.parseCard(json);
		}
		return ret;
	}
}
