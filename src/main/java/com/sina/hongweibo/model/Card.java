/*
 * Holds the fields shared by every card parsed from a card-list JSON object: type, id, jump scheme
 * and fallback URL, title, flags, and highlight ranges for the title and description. parseJson
 * delegates to parseCard, which reads each key with the opt getters, so missing keys give empty
 * strings, 0 or false instead of exceptions. parseCard never reads the card name or the visible
 * flag; CardList fills the name from the page id when it is empty and sets visible from the async
 * flag after construction. Equality uses type, name and id, and hashCode uses only id and type, so
 * equal cards hash alike.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sina.hongweibo.util.MatchResult;

public class Card extends BaseModel implements Serializable {

    /**
     * Not set by parseCard; CardList copies the page id here when it is empty, and equals needs it
     * non-empty.
     */
    protected String cardName;

    protected int cardType;

    protected String cardId;

    protected String cardTypeName;

    /**
     * 跳转到应用的Scheme
     */
    protected String scheme;

    /**
     * 跳转到应用没有安装的时候的url
     */
    protected String openUrl;

    /**
     * 标题
     */
    protected String title;

    /**
     * 标题上的关键词
     */
    protected List titleHighlights;

    /**
     * 描述上的关键词
     */
    protected List descHighlights;

    /**
     * 是否显示右箭头
     */
    protected boolean displayArrow;

    /**
     * 卡片是否是异步卡片
     */
    protected boolean async;

    /**
     * 卡片是否可见，主要用于异步机制
     */
    protected boolean visible;

    @Override
    public BaseModel parseJson(JSONObject json) {
        return parseCard(json);
    }

    public Card() {
    }

    public String getCardName() {
        // Returns "" instead of null, so callers such as CardList can test emptiness without a
        // null check.
        return cardName == null ? "" : cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisplayArrow() {
        return displayArrow;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.displayArrow = displayArrow;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public Card(JSONObject json) {
        super(json);
    }

    public List getDescHighlights() {
        return descHighlights;
    }

    public List getTitleHighlights() {
        return titleHighlights;
    }

    public Card(String json) {
        super(json);
    }

    public Card parseCard(JSONObject json) {
        cardType = json.optInt("card_type");
        cardId = json.optString("card_id");
        cardTypeName = json.optString("card_type_name");
        scheme = json.optString("scheme");
        openUrl = json.optString("openurl");
        title = json.optString("title");
        // Only the integer 1 counts as true, so a missing key (0) or 2 both give false.
        async = json.optInt("is_asyn") == 1;
        displayArrow = json.optInt("display_arrow") == 1;

        // The highlight object is optional; without it both highlight lists stay null rather than
        // empty.
        JSONObject node = json.optJSONObject("highlight");
        if (node != null) {
            JSONArray links = node.optJSONArray("desc_em");

            if (links != null) {
                descHighlights = new ArrayList();
                for (int i = 0, length = links.length(); i < length; i++) {
                    JSONArray range = links.optJSONArray(i);
                    // Each entry must be a two-element array of start and end offsets, e.g. [3, 7]
                    // becomes start 3, end 7; entries of any other length, or that are not arrays,
                    // are skipped.
                    if (range != null && range.length() == 2) {
                        MatchResult m = new MatchResult();
                        m.start = range.optInt(0);
                        m.end = range.optInt(1);
                        descHighlights.add(m);
                    }
                }
            }

            // Reuses the same variable for the title ranges, parsed with the same pairing rule as
            // the description.
            links = node.optJSONArray("title_em");

            if (links != null) {
                titleHighlights = new ArrayList();
                for (int i = 0, length = links.length(); i < length; i++) {
                    JSONArray range = links.optJSONArray(i);
                    if (range != null && range.length() == 2) {
                        MatchResult text = new MatchResult();
                        text.start = range.optInt(0);
                        text.end = range.optInt(1);
                        titleHighlights.add(text);
                    }
                }
            }
        }

        return this;
    }

    public boolean hasNoCardId() {
        // True for both a null id and the empty string that optString gives when "card_id" is
        // missing.
        return TextUtils.isEmpty(cardId);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        // Equality holds only when this card's name and id are both non-empty; after that, type,
        // name and id must all match the other card's.
        if (obj instanceof Card && !TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardId)) {
            Card other = (Card)obj;
            ret = cardType == other.cardType && cardName.equals(other.cardName)
                    && cardId.equals(other.cardId);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Uses id and type only, which equal cards always share. A null cardId counts as 0. For
        // example, id "a" (hash 97) with type 3 gives 97*31+3 = 3010.
        return (cardId == null ? 0 : cardId.hashCode()) * 31 + cardType;
    }
}
