package com.sina.hongweibo.model;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A comment as shown in the message box: the comment together with the post it is on.
 */
public class CommentItem2 extends CommentItem {
	public String userId;
	public String userName;
	public String senderUid;
	public String senderName;
	public String targetUid;
	public String targetName;
	public String profileImageUrl;
	public String replyText;
	public String replyUid;
	public String replyName;
	public String replyUserId;
	public String replyUserName;
	public String commentUid;
	public String commentNick;
	public String commentPortrait;
	public String commentContent;
	public Date commentTime;
	public String mblogId;
	public String mblogUid;
	public String mblogNick;
	public String srcId;
	public String srcUid;
	public String srcContent;
	public int type;
	public int kind;
	public int count;
	public int memberType;
	public int verifiedType;

	public CommentItem2() {
	}

	public CommentItem2(XmlPullParser parser) {
		super(parser);
	}

	@Override
	protected void readTag(String tag) throws XmlPullParserException, IOException {
		if (tag.equals("mblogid")) {
			mblogId = readText(parser);
			srcId = mblogId;
		} else if (tag.equals("mbloguid")) {
			mblogUid = readText(parser);
			srcUid = mblogUid;
		} else if (tag.equals("mblognick")) {
			mblogNick = readText(parser);
		} else if (tag.equals("mblogcontent")) {
			srcContent = readText(parser);
		} else {
			super.readTag(tag);
			if (tag.equals("uid")) {
				userId = uid;
				senderUid = uid;
			} else if (tag.equals("nick")) {
				userName = nick;
				senderName = nick;
			} else if (tag.equals("portrait")) {
				profileImageUrl = avatarUrl;
			}
		}
	}
}
