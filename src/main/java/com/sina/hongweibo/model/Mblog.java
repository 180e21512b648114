package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * One post of a timeline, read from an "mblog" element. A repost carries the original post's
 * id, author and text in the rt* fields.
 */
public class Mblog extends XmlModel implements Serializable {
	public String mblogId;
	public String content;
	public int likeCount;
	public String uid;
	public String pic;
	public int commentCount;
	public Date time;
	public int repostCount;
	public String portraitUrl;
	public boolean verified;
	public String source;
	public String nick;
	public boolean vip;
	public int localState;
	public String localKey;
	public String localValue;
	public PageInfo2 pageInfo;
	public String extraInfo;
	public String remark;
	public String favoriteId;
	public String forwardContent;
	public boolean vipStar;
	public boolean vipBlue;
	public boolean vipOther;
	public int mblogType;
	public WpInfo wpInfo;
	public String longitude;
	public String latitude;
	public String reason;
	public String geo;
	public int retweetNoticeType;
	public String forwardText;
	public int state;
	public WpInfo typeInfo = new WpInfo();
	public String mblogTypeName;
	public int noticeType;
	public String address;
	public String thumbnailUrl;
	public boolean talent;
	public String distance;
	public String complaintUrl;
	public String sourceId;
	public String sourceUrl;
	public String bgImageUrl;
	public String noticeText;
	public String retweetNoticeText;
	public String noticeUrl;
	public String retweetNoticeUrl;
	public String retweetExtraInfo;
	public boolean retweetVerified;
	public List urlStructs;
	public String cursorId;
	public String wapPic;
	public boolean retweeted;
	public String subId;
	public String repostReason;
	public String linkUrl;
	public int belongType;
	public String tagText;
	public boolean member;
	public String picIds;
	public String feedId;
	public String rtRootUid;
	public String rtRootNick;
	public boolean rtRootVip;
	public String rtReason;
	public String rtRootId;
	public int mLevel;
	public String complaint;
	public int rootMLevel;
	public String rootComplaint;
	public String rootComplaintUrl;
	public String mark;
	public String pageMeta;
	public ListTypeInfo visibleInfo;
	public String sourceType;
	public int type;
	public String pictureInfo;
	public int verifiedType;
	public int memberType;
	public int memberRank;
	public String thumbUrl;
	public String title;
	public boolean retweetUserVerified;
	public String retweetStatusId;
	public String repostText;
	public int retweetMlevel;
	public String retweetComplaintDesc;
	public String retweetComplaintUrl;
	public String statusId;
	public String rawStatusId;
	public boolean hasVerifiedType;
	public int mbtype;
	public boolean level7;
	public boolean level10;
	public ListTypeInfo visible;
	public int mlevel;
	public String complaintDesc;
	public String originalPicUrl;
	public String c;
	public int retweetCount;
	public String retweetContent;
	public String retweetPic;
	public String coverUrl;
	public int extraStyle1;
	public String extraText1;
	public int extraStyle2;
	public String extraText2;
	public ListTypeInfo listTypeInfo;
	public List profiles;
	public boolean enterprise;
	public boolean enterpriseVerified;
	public Mblog retweetedStatus;

	public Mblog() {
	}

	public Mblog(String xml) {
		super(xml);
	}

	public Mblog(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return parseBody();
	}

	@Override
	public XmlModel parse(XmlPullParser parser) {
		this.parser = parser;
		return parseBody();
	}

	/**
	 * Reads up to the closing "mblog" tag; unknown tags are skipped. time is in seconds.
	 */
	protected Mblog parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("mblogid")) {
						mblogId = readText(parser);
					} else if (tag.equals("uid")) {
						uid = readText(parser);
					} else if (tag.equals("nick")) {
						nick = readText(parser);
					} else if (tag.equals("portrait")) {
						portraitUrl = readText(parser);
					} else if (tag.equals("vip")) {
						vip = "1".equals(readText(parser));
					} else if (tag.equals("content")) {
						content = readText(parser);
					} else if (tag.equals("time")) {
						long seconds = Long.parseLong(readText(parser));
						time = new Date(seconds * 1000L);
					} else if (tag.equals("src")) {
						source = readText(parser);
					} else if (tag.equals("pic")) {
						pic = readText(parser);
					} else if (tag.equals("rtnum")) {
						repostCount = parseInt(readText(parser), 0);
					} else if (tag.equals("commentnum")) {
						commentCount = parseInt(readText(parser), 0);
					} else if (tag.equals("likenum")) {
						likeCount = parseInt(readText(parser), 0);
					} else if (tag.equals("rtrootid")) {
						rtRootId = readText(parser);
					} else if (tag.equals("rtrootuid")) {
						rtRootUid = readText(parser);
					} else if (tag.equals("rtrootnick")) {
						rtRootNick = readText(parser);
					} else if (tag.equals("rtreason")) {
						rtReason = readText(parser);
					} else if (tag.equals("distance")) {
						distance = readText(parser);
					} else if (tag.equals("wpinfo")) {
						wpInfo = new WpInfo(parser);
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("mblog")) {
					break;
				}
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(rawText, e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		return this;
	}
}
