/*
 * Parses a card page: optional page info and user info, then a "cards" array whose entries become
 * typed Card subclasses chosen by card_type. After each card is built, it gets the page id as its
 * name when its own name is empty, and it starts visible unless it is async. Two lists are equal
 * when their page ids match. getPageInfo lazily creates an empty PageInfo3, so the page id, shared
 * text, type and category getters all read through it. getPrimaryCard returns the first user card,
 * type 1.
 */
package com.sina.hongweibo.model;

import a_vcard.android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章微博卡片列表
 * 
 */
public class CardList extends BaseModel implements Serializable {

    /**
     * pageInfo.
     */
    private PageInfo3 pageInfo;

    /**
     * Stays null when "userInfo" is absent from the JSON.
     */
    private User2 userInfo;

    /**
     * cards .
     */
    private List cards;

    @Override
    public BaseModel parseJson(JSONObject object) {
        return parseCardList(object);
    }

    public CardList() {

    }

    public CardList(String json) {
        super(json);
    }

    protected CardList parseCards(JSONObject object) {
        // pageInfo is parsed before the cards because each card may take its name from the page
        // id.
        JSONObject node = object.optJSONObject("pageInfo");
        if (node != null) {
            pageInfo = new PageInfo3(node);
        }

        node = object.optJSONObject("userInfo");
        if (node != null) {
            userInfo = new User2(node);
        }

        // Replaced on every parse; cards from a previous parse are discarded.
        cards = new ArrayList();

        JSONArray cardsArray = object.optJSONArray("cards");
        if (cardsArray != null) {
            for (int i = 0; i < cardsArray.length(); i++) {
                Card card = null;
                try {
                    JSONObject cardObject = cardsArray.getJSONObject(i);
                    if (cardObject != null) {
                        // card_type selects the concrete card class
                        switch (cardObject.optInt("card_type")) {
                            case 1:
                                card = new UserCard(cardObject);
                                break;
                            case 2:
                                card = new AppListCard(cardObject);
                                break;
                            case 3:
                                card = new RoundPicsCard(cardObject);
                                break;
                            case 4:
                                card = new PicDescCard(cardObject);
                                break;
                            case 5:
                                card = new TextCard2(cardObject);
                                break;
                            case 6:
                                card = new DescCard(cardObject);
                                break;
                            case 7:
                                card = new SourceCard(cardObject);
                                break;
                            case 8:
                                card = new ContentCard(cardObject);
                                break;
                            case 9:
                                card = new MblogCard(cardObject);
                                break;
                            case 10:
                                card = new UserCardInfo(cardObject);
                                break;
                            case 11:
                                card = new CardGroupCard(cardObject);
                                break;
                        }
                    }

                    // A card_type outside 1 to 11, including a missing key (0), leaves card null,
                    // and that entry is dropped.
                    if (card != null) {
                        // Gives nameless cards the page id so Card.equals, which needs a non-empty
                        // name, can match them; with no pageInfo the name stays empty.
                        if (TextUtils.isEmpty(card.getCardName()) && pageInfo != null) {
                            card.setCardName(pageInfo.getPageId());
                        }
                        // Async cards start hidden and all others start visible.
                        if (card.isAsync()) {
                            card.setVisible(false);
                        } else {
                            card.setVisible(true);
                        }
                        cards.add(card);
                    }
                } catch (JSONException e) {
                }

            }
        }

        return this;
    }

    public CardList parseCardList(JSONObject json) {
        return parseCards(json);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof CardList) {
            CardList other = (CardList)obj;
            // Compares page ids only; the cards themselves are ignored.
            ret = getPageId().equals(other.getPageId());
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return 31 + getPageId().hashCode();
    }

    public PageInfo3 getPageInfo() {
        // An empty PageInfo3 stands in when none was parsed, so the getters below never
        // dereference null.
        if (pageInfo == null) {
            pageInfo = new PageInfo3();
        }
        return pageInfo;
    }

    public void setUserInfo(User2 userInfo) {
        this.userInfo = userInfo;
    }

    public User2 getUserInfo() {
        return userInfo != null ? userInfo : null;
    }

    public UserCard getPrimaryCard() {
        UserCard userCard = null;
        if (cards != null) {
            for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
                Card card = (Card)iterator.next();
                // Type 1 is the type that parseCards maps to UserCard, which is what makes the
                // cast below match.
                if (card == null || card.getCardType() != 1) {
                    continue;
                } else {
                    userCard = (UserCard)card;
                    break;
                }
            }
        }
        return userCard;
    }

    public void setCards(List list) {
        cards = list;
    }

    public List getCards() {
        if (cards == null) {
            cards = new ArrayList();
        }
        return cards;
    }

    public String getPageId() {
        String pageId = getPageInfo().getPageId();
        return pageId;
    }

    public String getSharedText() {
        String pageId = getPageInfo().getSharedText();
        return pageId;
    }

    /**
     * 取得微博类型的字符串标记
     * 
     * @return
     */
    public String getPageType() {
        String pageType = getPageInfo().getPageType();

        return pageType;
    }

    /**
     * "01" is a location page, "02" a book page
     */
    public PageCategory getCategory() {
        String pageType = getPageType();
        PageCategory category = null;

        // Any other page type, including a null one, leaves the category null.
        if ("01".equals(pageType)) {
            category = PageCategory.Loaction;
        } else if ("02".equals(pageType)) {
            category = PageCategory.Book;
        }
        return category;
    }
}
