/*
 * Holds one feed entry and fills it from XML. Each start tag whose name matches a known field has
 * its text read and stored; numeric tags go through parseInt with 0 as the second argument, and
 * unknown tags are passed over. Reading ends at the closing feed tag or the document end, which
 * leaves a shared parser just after this entry. Rank, note and category are never read from the
 * XML here; FeedChannel sets them afterwards to the item's index, the channel's type and the
 * channel's key.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class FeedItem extends XmlModel implements Serializable {

    /** 图片URL */
    private String image;
    private String icon;

    private String url;
    private String title;
    private String desc;

    /** 排名信息 */
    private int rank;
    private String tip;
    /** 用户id信息 */
    private String uid;
    /** 用户昵称 */
    private String nick;
    private String gender;
    private String portrait;
    private String reason;
    private String source;
    /**
     * FeedChannel sets this to its channel key, so all items of one channel share it.
     */
    private String category;
    /**
     * FeedChannel sets this to its channel type.
     */
    private String note;
    private int vip;
    private int vipSubtype;
    private String pageId;
    /**
     * 只保存1或0
     */
    private int attitudesStatus;

    /**
     * Stored as given, unlike attitudesStatus, which is normalized.
     */
    private int attitudesCount;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * FeedChannel passes this item's zero-based index within its channel's list.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSource() {
        return source;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getIcon() {
        return icon;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVipSubtype(int vipSubtype) {
        this.vipSubtype = vipSubtype;
    }

    public String getNote() {
        return note;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAttitudesStatus(int attitudesStatus) {
        // Keeps 1 as 1 and turns any other value, say 2 or -1, into 0.
        this.attitudesStatus = attitudesStatus == 1 ? 1 : 0;
    }

    public String getUrl() {
        return url;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAttitudesCount(int attitudesCount) {
        this.attitudesCount = attitudesCount;
    }

    public String getImage() {
        return image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUid() {
        return uid;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getNick() {
        return nick;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGender() {
        return gender;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getReason() {
        return reason;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getVipSubtype() {
        return vipSubtype;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getAttitudesStatus() {
        return attitudesStatus;
    }

    public int getAttitudesCount() {
        return attitudesCount;
    }

    public FeedItem() {
    }

    public FeedItem(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public XmlModel parse(String text) {

        try {
            // Points the parser this entry already holds at the text; a setInput failure is
            // rethrown as NetworkException2.
            parser.setInput(new StringReader(text));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseFeed();
    }

    @Override
    public XmlModel parse(XmlPullParser parser) {
        // Adopts the caller's parser and reads on from its current position, for an entry embedded
        // in a larger document.
        this.parser = parser;
        return parseFeed();
    }

    protected XmlModel parseFeed() {

        try {

            while (true) {
                // Each pass advances exactly one event, and readText is called only while the
                // parser stands on a matching start tag.
                int eventType = parser.next();
                String name = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:

                    // Names are compared exactly, so a tag named URL or Url is ignored.
                    if (name.equals("url")) {
                        setUrl(readText(parser));

                    } else if (name.equals("image")) {
                        setImage(readText(parser));

                    } else if (name.equals("title")) {
                        setTitle(readText(parser));

                    } else if (name.equals("desc")) {
                        setDesc(readText(parser));

                    } else if (name.equals("tip")) {
                        setTip(readText(parser));

                    } else if (name.equals("uid")) {
                        setUid(readText(parser));

                    } else if (name.equals("nick")) {
                        setNick(readText(parser));

                    } else if (name.equals("gender")) {
                        setGender(readText(parser));

                    } else if (name.equals("portrait")) {
                        setPortrait(readText(parser));

                    } else if (name.equals("reason")) {
                        setReason(readText(parser));

                    } else if (name.equals("source")) {
                        setSource(readText(parser));

                    } else if (name.equals("icon")) {
                        setIcon(readText(parser));

                    } else if (name.equals("vip")) {
                        // A NumberFormatException raised while reading these numbers is rewrapped
                        // below.
                        setVip(parseInt(readText(parser), 0));

                    } else if (name.equals("vipsubtype")) {
                        setVipSubtype(parseInt(readText(parser), 0));

                    } else if (name.equals("page_id")) {
                        setPageId(readText(parser));
                    } else if (name.equals("attitudes_status")) {
                        // The raw number is squeezed to 1 or 0 by setAttitudesStatus.
                        setAttitudesStatus(parseInt(readText(parser), 0));
                    } else if (name.equals("attitudes_count")) {
                        setAttitudesCount(parseInt(readText(parser), 0));
                    }

                    break;

                case XmlPullParser.END_TAG:
                    // Only the entry's own closing feed tag stops the loop; closing tags of its
                    // children are skipped.
                    if (name.equals("feed")) {
                        return this;
                    }
                    break;

                // Input that ends without a closing feed tag still returns the fields read so far.
                case XmlPullParser.END_DOCUMENT:
                    return this;
                }
            }
        } catch (NumberFormatException e) {
            // Number, XML and I/O failures all leave as NetworkException2 wrapping the cause.
            throw new NetworkException2(e);
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        } catch (IOException e) {
            throw new NetworkException2(e);
        } finally {
            // Runs on every exit, so the entry never keeps the parser, whether supplied or fed
            // from text.
            parser = null;
        }
    }
}
