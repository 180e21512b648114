package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.util.StatusMapper;

/**
 * A user's profile as shown on the profile screens and in user lists, read from a "user" or
 * "info" element.
 */
public class UserInfo extends XmlModel implements Serializable {
	public String uid;
	public String gid;
	public String screenName;
	public String remark;
	public String avatarUrl;
	public String coverUrl;
	public String picUrl;
	public int picWidth;
	public int picHeight;
	public int gender;
	public String description;
	public String detail;
	public String subtitle;
	public String statusText;
	public String location;
	public String province;
	public String provinceName;
	public String city;
	public String cityName;
	public String distance;
	public String email;
	public String qq;
	public String msn;
	public String phone;
	public String website;
	public String blog;
	public String url;
	public String domain;
	public String birthday;
	public String company;
	public String school;
	public String schoolLabel;
	public String tags;
	public String badge;
	public String badgeExtra;
	public String extraInfo;
	public String verifiedReason;
	public String verifiedTitle;
	public String groupInfo;
	public String topnavUrl;
	public String countUrl;
	public String visitCount;
	public String qrContent;
	public String createdAt;
	public String sortKey;
	public String rawSortKey;
	public String sessionKey;
	public String mblogId;
	public List photoUrls;
	public List levelIconUrls;
	public List educations;
	public List works;
	public int relation;
	public int relationState;
	public int followState;
	public int followFlag;
	public int allowAll;
	public int permission;
	public int accountType;
	public int userType;
	public int type;
	public int mbtype;
	public int memberType;
	public int verified;
	public int verifiedFlag;
	public int verifiedType;
	public int verifiedLevel;
	public int verifyType;
	public int orgVerified;
	public int enterpriseVerified;
	public int enterprise;
	public int member;
	public int vip;
	public int vipFlag;
	public int vipType;
	public int vipSubtype;
	public int vipLevel;
	public int isVip;
	public int blueVip;
	public int blueVipFlag;
	public int blueFlag;
	public int isBlueVip;
	public int isYellowVip;
	public int isDaren;
	public int talent;
	public int star;
	public int level;
	public int rank;
	public int rankValue;
	public int badgeType;
	public int badgeLevel;
	public int onlineState;
	public int onlineStatus;
	public int friendsCount;
	public int followersCount;
	public int statusesCount;
	public int favoriteCount;
	public int mediaCount;
	public int extraCount;
	public int ratingCount;
	public int topnavCount;
	public int count;

	public UserInfo() {
	}

	public UserInfo(String xml) {
		super(xml);
	}

	public UserInfo(XmlPullParser parser) {
		super(parser);
	}

	public UserInfo(User2 user) {
		StatusMapper.userToStatus(user, this);
	}

	public UserInfo(UserEntry entry) {
		StatusMapper.fromListItem(entry, this);
	}

	public UserInfo(UserProfile profile) {
		StatusMapper.replyToStatus(profile, this);
	}

	public UserInfo(MessageItem item) {
		StatusMapper.commentToStatus(item, this);
	}

	public String getSortKey() {
		return sortKey;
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
	 * Reads the user's tags up to the closing "user" or "info" tag; unknown tags are skipped.
	 */
	protected UserInfo parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("uid")) {
						uid = readText(parser);
					} else if (tag.equals("nick")) {
						screenName = readText(parser);
					} else if (tag.equals("remark")) {
						remark = readText(parser);
					} else if (tag.equals("portrait")) {
						avatarUrl = readText(parser);
					} else if (tag.equals("gender")) {
						gender = parseInt(readText(parser), 0);
					} else if (tag.equals("intro")) {
						description = readText(parser);
					} else if (tag.equals("groupinfo")) {
						groupInfo = readText(parser);
					} else if (tag.equals("location")) {
						location = readText(parser);
					} else if (tag.equals("province")) {
						province = readText(parser);
					} else if (tag.equals("city")) {
						city = readText(parser);
					} else if (tag.equals("distance")) {
						distance = readText(parser);
					} else if (tag.equals("domain")) {
						domain = readText(parser);
					} else if (tag.equals("email")) {
						email = readText(parser);
					} else if (tag.equals("birthday")) {
						birthday = readText(parser);
					} else if (tag.equals("relation")) {
						relation = parseInt(readText(parser), 0);
					} else if (tag.equals("verified")) {
						verified = parseInt(readText(parser), 0);
					} else if (tag.equals("verifiedtype")) {
						verifiedType = parseInt(readText(parser), 0);
					} else if (tag.equals("vip")) {
						vip = parseInt(readText(parser), 0);
					} else if (tag.equals("level")) {
						level = parseInt(readText(parser), 0);
					} else if (tag.equals("attentions")) {
						friendsCount = parseInt(readText(parser), 0);
					} else if (tag.equals("fans")) {
						followersCount = parseInt(readText(parser), 0);
					} else if (tag.equals("mblogs")) {
						statusesCount = parseInt(readText(parser), 0);
					} else if (tag.equals("favorites")) {
						favoriteCount = parseInt(readText(parser), 0);
					} else if (tag.equals("visits")) {
						visitCount = readText(parser);
					} else if (tag.equals("photo")) {
						if (photoUrls == null) {
							photoUrls = new ArrayList();
						}
						photoUrls.add(readText(parser));
					}
				} else if (type == XmlPullParser.END_TAG
						&& (parser.getName().equals("user") || parser.getName().equals("info"))) {
					break;
				}
			}
		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		// the profile screens read the relation as followState too
		followState = relation;
		return this;
	}
}
