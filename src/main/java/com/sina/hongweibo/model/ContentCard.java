/*
 * Wraps the whole card JSON in a CardSummary as its content and then reads the shared Card fields.
 * parseJson forwards to parseCard, which returns null for null json.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class ContentCard extends Card {

	private CardSummary content;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public ContentCard() {
		super();
	}
	
	public ContentCard(String json) {
		super(json);
	}
	
	public ContentCard(JSONObject json) {
		super(json);
	}
	
	
	
	@Override
	public Card parseCard(JSONObject json) {
		Card ret = null;
		if (json != null) {
			// CardSummary receives the card object itself, not a nested key.
			content = new CardSummary(json);
			ret = super.parseCard(json);
		}
		return ret;
	}

	
	public CardSummary getContent() {
		return content;
	}
}
