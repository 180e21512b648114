/*
 * Card describing a user. It reads a nickname, description, portrait, an attitudes status and
 * count, and two schemes, then the shared Card fields. getScheme is overridden to return the
 * description scheme, and the attitudes setters let callers change the held state without
 * reparsing.
 */
package com.sina.hongweibo.model;

import org.json.JSONObject;

public class UserCard extends Card {

	private String nick;
	private String desc;
	private String portrait;
	private boolean attitudesStatus;
	private int attitudesCount;
    private String descScheme;
    private String portraitScheme;
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	public UserCard() {
		super();
		// Card type 1 is the value CardGroupCard maps to UserCard.
		this.setCardType(1);
	}
	
	public UserCard(String json) {
		super(json);
	}
	
	public UserCard(JSONObject json) {
		super(json);
	}
	
	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	if (json != null) {
    		nick = json.optString("nick");
    		desc = json.optString("desc");
    		portrait = json.optString("portrait");
    		// Only an "attitudes_status" of 1 counts as true. A missing value or any other number
    		// gives false.
    		attitudesStatus = (json.optInt("attitudes_status") == 1 ? true
					: false);
   		// optInt gives 0 when the count is missing.
   		attitudesCount = json.optInt("attitudes_count");
    		descScheme = json.optString("desc_scheme");
    		portraitScheme = json.optString("portrait_scheme");
    		ret = super.parseCard(json);
    		
		}
    	return ret;
    }

	public String getNick() {
		return nick;
	}
	public String getDesc() {
		return desc;
	}
	public String getPortrait() {
		return portrait;
	}
	public boolean getAttitudesStatus() {
		return attitudesStatus;
	}
	/**
	 * Updates only the local copy. Nothing here writes it back to JSON.
	 */
	public void setAttitudesStatus(boolean attitudesStatus) {
		this.attitudesStatus = attitudesStatus;
	}
	public int getAttitudesCount() {
		return attitudesCount;
	}
	public void setAttitudesCount(int count) {
		this.attitudesCount = count;
	}

    @Override
    public String getScheme() {
        return descScheme;
    }

    public String getPortraitScheme() {
        return portraitScheme;
    }
}
