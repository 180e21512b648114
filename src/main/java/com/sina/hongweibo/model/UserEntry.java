/*
 * Represents one user in a list, filled from a user XML element or copied through StatusMapper
 * from AccountInfo, UserInfo, UserProfile or User2. The parser constructor reads the element and
 * then derives sortKey from the nickname. compareUser, equals and hashCode all rest on that key,
 * so ordering and equality follow the sort key rather than the uid. parseBody stops at the closing
 * user tag so a surrounding UserEntryList can keep reading the same parser.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.StatusMapper;

public class UserEntry extends XmlModel implements Serializable, Cloneable, Comparable
{
	public String uid;
    public String gid;
    public String nick;
    public String nick2;
    public String attDate;
    public String portrait;
    public String extDesc;
    public int relation;
    public int memberType;
    public int vip;
    public int vipSubtype;
    public int level;
    public int privacyMessage;
    public long time;
    /**
     * Computed from nick only by the parser constructor; the other constructors do not compute it
     * here.
     */
    public String sortKey;
    public String sortTag;
    public String remark;
    public String iconUrl;
    public int verified;
    public int verifiedType;
    public int verifiedLevel;
    public int visibility;
    public int accountType;
    public String pinyin;

    @Override
    public XmlModel parse(XmlPullParser p)
    {
        return parseXml(p);
    }

    @Override
    public XmlModel parse(String s)
    {
        return parseString(s);
    }

    @Override
    public int compareTo(Object another)
    {
        // Throws ClassCastException for an object that is not a UserEntry.
        return compareUser((UserEntry) another);
    }

    public UserEntry()
    {
    }

    public UserEntry(AccountInfo item)
    {
        StatusMapper.copyShortItem(item, this);
    }

    public UserEntry(UserInfo item)
    {
        StatusMapper.toListItem(item, this);
    }

    public UserEntry(UserProfile item)
    {
        StatusMapper.replyToListItem(item, this);
    }

    public UserEntry(User2 item)
    {
        StatusMapper.userToListItem(item, this);
    }

    /**
     * Shallow copy of this object, or this object itself if cloning fails
     * 
     * @return
     */
    public UserEntry copy()
    {
        UserEntry item = null;
        try
        {
            item = (UserEntry) this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            item = this;
        }
        return item;
    }

    public UserEntry(XmlPullParser parser)
    {
        // Parsing must come first, because the key below is computed from the nick just read.
        parseXml(parser);
        // create sort key
        sortKey = AppUtils.toSortKey(nick, true);
    }

    public UserEntry parseXml(XmlPullParser parser)
    {
        this.parser = parser;
        return parseBody();
    }

    public UserEntry parseString(String xml)
    {
        try {
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e1) {
            throw new NetworkException2(e1);
        }
        return parseBody();
    }

    protected UserEntry parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Each known tag takes its element text. Numeric tags use parseInt or
                        // parseLong, so an empty or non-numeric value aborts the whole entry with
                        // a NetworkException2 that carries rawText. time is kept as the raw
                        // number. privacy_message is matched by suffix, so any tag name ending in
                        // it fills privacyMessage. Other tags set nothing.
                        if (parser.getName().equals("uid"))
                            uid = readText(parser);
                        else if (parser.getName().equals("gid"))
                            gid = readText(parser);
                        else if (parser.getName().equals("nick"))
                            nick = readText(parser);
                        else if (parser.getName().equals("attdate"))
                            attDate = readText(parser);
                        else if (parser.getName().equals("portrait"))
                            portrait = readText(parser);
                        else if (parser.getName().equals("extdesc"))
                            extDesc = readText(parser);
                        else if (parser.getName().equals("relation"))
                            relation = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("vip"))
                            vip = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("vipsubtype"))
                            vipSubtype = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("level"))
                            level = Integer.parseInt(readText(parser));
                        else if (parser.getName().endsWith("privacy_message"))
                            privacyMessage = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("time"))
                            time = Long.parseLong(readText(parser));
                        else if (parser.getName().equals("member_type"))
                            memberType = Integer.parseInt(readText(parser));
                        break;

                    case XmlPullParser.END_TAG:
                        // Returning at the closing user tag leaves the rest of the stream to the
                        // caller; without it the loop would read on and overwrite fields from
                        // later users.
                        if (parser.getName().equals("user"))
                            return UserEntry.this;
                        break;
                }
            }
        } catch (NumberFormatException nfe) {
            throw new NetworkException2(rawText, nfe);
        } catch (XmlPullParserException e) {
            throw new NetworkException2(rawText, e);
        } catch (IOException e) {
            throw new NetworkException2(rawText, e);
        } finally {
            parser = null;
        }
        return UserEntry.this;
    }

    public int compareUser(UserEntry another)
    {
        // An entry without a key sorts before everything, even before another keyless entry, so
        // two keyless entries never compare as 0.
        if (TextUtils.isEmpty(sortKey))
            return -1;

        // A null or keyless other entry sorts after this one.
        if (another == null || TextUtils.isEmpty(another.sortKey))
            return 1;

        // Plain String order: "abc" against "abd" gives a negative result, and "abc" against "abc"
        // gives 0.
        return sortKey.compareTo(another.sortKey);
    }

    @Override
    public boolean equals(Object o)
    {
        // Two distinct entries are equal when their sort keys match, whatever their uids; a
        // keyless entry equals only itself.
        return (o == this || (o instanceof UserEntry && compareUser((UserEntry) o) == 0));
    }

    @Override
    public int hashCode()
    {
        // Matches equals: equal entries share a non-empty key and therefore the same hash.
        return sortKey == null ? 0 : sortKey.hashCode();
    }
}
