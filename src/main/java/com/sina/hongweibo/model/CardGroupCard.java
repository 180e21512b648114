/*
 * Builds a group of child cards from the "card_group" array and picks a Card subclass for each
 * element by its integer "card_type". Types 1 to 11 each map to one class, and type 11 nests
 * another CardGroupCard, so groups can contain groups. Each child gets this group's cardName when
 * its own is empty. Each child is visible unless it is async. After the loop, "buttontitle" and
 * the shared Card fields are read.
 */
package com.sina.hongweibo.model;

import a_vcard.android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGroupCard extends Card {

	private List cards;
	private String buttonTitle;
	
	
	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}
	
	public CardGroupCard() {
		super();
	}
	
	public CardGroupCard(String json) {
		super(json);
	}
	
	public CardGroupCard(JSONObject json) {
		super(json);
	}
	
	
	
	public List getCards() {
		return cards;
	}
	
	public String getButtonTitle() {
		return buttonTitle;
	}

	@Override
    public Card parseCard(JSONObject json) {
    	Card ret = null;
    	// The list is reset before the null check, so a parse with null json still leaves an empty
    	// list rather than the children of an earlier parse.
    	cards = new ArrayList();
    	
    	if (json != null) {
    		JSONArray cardGroup = json.optJSONArray("card_group");
    		if(cardGroup != null) {
    			int count = cardGroup.length();
    			JSONObject cardObj;
    			Card card;
    			for(int i=0; i<count; i++) {
    				// optJSONObject gives null for elements that are not objects, and those
    				// elements are skipped.
    				cardObj = cardGroup.optJSONObject(i);
    				if(cardObj != null) {
    					// pick the card class by its "card_type" value
    					switch (cardObj.optInt("card_type")) {
			    			case 1:
			    				card = new UserCard(cardObj);
			    				break;
			    			case 2:
			    				card = new AppListCard(cardObj);
			    				break;
			    			case 3:
			    				card = new RoundPicsCard(cardObj);
			    				break;
			    			case 4:
			    				card = new PicDescCard(cardObj);
			    				break;
			    			case 5:
			    				card = new TextCard2(cardObj);
			    				break;
			    			case 6:
			    				card = new DescCard(cardObj);
			    				break;
			    			case 7:
			    				card = new SourceCard(cardObj);
			    				break;
			    			case 8:
			    				card = new ContentCard(cardObj);
			    				break;
			    			case 9:
			    				card = new MblogCard(cardObj);
			    				break;
			    			case 10:
			    			    card = new UserCardInfo(cardObj);
			    			    break;
			    			case 11:
			    			    card = new CardGroupCard(cardObj);
			    			    break;
			    			// A missing "card_type" reads as 0 through optInt. That value, like
			    			// any number outside 1 to 11, leaves card null, so the element is
			    			// dropped.
			    			default:
			    				card = null;
			    				break;
			    		}
    					if (card != null) {
    						// For example, a child whose JSON has no name takes whatever
    						// this.cardName holds at this point.
    						if(TextUtils.isEmpty(card.getCardName())) {
    							card.setCardName(this.cardName);
    						}
    						// Async cards start hidden and every other card starts visible.
    						if(card.isAsync()) {
    							card.setVisible(false);
    						} else {
    							card.setVisible(true);
    						}
    						cards.add(card);
    					}
    				}
    			}
    		}
    		// optString gives an empty string when "buttontitle" is absent.
    		buttonTitle = json.optString("buttontitle");
    		ret = super.parseCard(json);
		}
    	
    	return ret;
    }
}
