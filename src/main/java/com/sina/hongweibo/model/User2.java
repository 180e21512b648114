/*
 * Holds one user's profile as read from a JSON object, with getters for the parsed values and
 * setters for a few of them. parseJson delegates to parse, which delegates to parseFields, so a
 * subclass that overrides parse, as AttitudeUser does, is reached from every entry point. Identity
 * is the user id alone: equals and hashCode look only at userId, and copy makes a shallow clone.
 * Missing keys fall back to org.json's opt defaults, so plain string fields become empty strings,
 * numbers 0 and flags false.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class User2 extends BaseModel implements Serializable, Cloneable {

    /**
     * Identity key for equals and hashCode; it stays null until a parse runs.
     */
    private String userId;
    private String screenName;
    private String remark;
    private String nickname;
    private String statusId;
    /**
     * Taken from the nested status object's text, not from a top-level key, so it stays null when
     * no status object has been seen.
     */
    private String statusText;
    private String gender;
    private String profileImageUrl;
    private String avatarLarge;

    private boolean verified;
    private int verifiedType;
    private String verifiedReason;

    private int level;

    private String province;
    private String city;
    private String location;
    private int friendsCount;
    private int statusesCount;
    private int favouritesCount;

    private String createdAt;
    private String description;
    private String name;
    private String domain;

    private boolean following;
    private boolean followMe;
    private String distance;
    private String info;
    private String lang;

    private String birthday;
    private String email;
    private String url;
    private String qq;
    private String msn;
    /**
     * company and school are filled only by their setters; parseFields never reads those keys.
     */
    private String company;
    private String school;

    private String extdesc;

    private int mbtype;
    private int accountType;
    private int verifiedLevel;
    private String iconUrl;
    private String coverUrl;
    private int friendshipsRelation;

    private boolean allowAllActMsg;
    private boolean geoEnabled;
    private boolean allowAllComment;

    private int followersCount;
    private int biFollowersCount;
    private int onlineStatus;
    /**
     * Holds the comma-split pieces of gidstr. parseFields appends to it without clearing, so
     * parsing into the same object again adds the pieces a second time, and a clone made by copy
     * shares this same list.
     */
    private ArrayList gidList = new ArrayList();

    /**
     * Routes through parse so that a subclass override of parse also takes effect through this
     * entry point.
     */
    @Override
    public BaseModel parseJson(JSONObject json) {
        return parse(json);
    }

    public User2() {
    }

    public User2(String json) {
        super(json);
    }

    public User2(JSONObject json) {
        super(json);
    }

    /**
     * Reads each key and overwrites its field, so a field whose key is absent is reset to the opt
     * default rather than kept from an earlier parse; optString also turns a numeric id such as
     * 12345 into the string "12345".
     */
    protected User2 parseFields(JSONObject json) {
        this.userId = json.optString("id");
        this.screenName = json.optString("screen_name");
        this.gender = json.optString("gender");
        this.profileImageUrl = json.optString("profile_image_url");
        this.followersCount = json.optInt("followers_count");
        // optBoolean accepts a JSON true or the string "true" in any case, and gives false for
        // anything else or a missing key.
        this.verified = json.optBoolean("verified");
        this.verifiedType = json.optInt("verified_type");
        this.level = json.optInt("level");
        this.province = json.optString("province");
        this.city = json.optString("city");
        this.location = json.optString("location");
        this.friendsCount = json.optInt("friends_count");
        this.statusesCount = json.optInt("statuses_count");
        this.favouritesCount = json.optInt("favourites_count");
        this.createdAt = json.optString("created_at");
        this.description = json.optString("description");
        this.name = json.optString("name");
        this.nickname = json.optString("nickname");
        this.domain = json.optString("domain");
        this.following = json.optBoolean("following");
        this.allowAllActMsg = json.optBoolean("allow_all_act_msg");
        this.remark = json.optString("remark");
        this.geoEnabled = json.optBoolean("geo_enabled");
        this.allowAllComment = json.optBoolean("allow_all_comment");
        this.avatarLarge = json.optString("avatar_large");
        this.verifiedReason = json.optString("verified_reason");
        this.followMe = json.optBoolean("follow_me");
        this.onlineStatus = json.optInt("online_status");
        this.statusId = json.optString("status_id");
        this.biFollowersCount = json.optInt("bi_followers_count");
        this.lang = json.optString("lang");

        // These are read as strings even if the JSON holds numbers, since optString converts a
        // present value to its string form.
        this.distance = json.optString("distance");
        this.extdesc = json.optString("extdesc");
        this.info = json.optString("info");
        this.mbtype = json.optInt("mbtype");
        this.friendshipsRelation = json.optInt("friendships_relation");
        this.accountType = json.optInt("account_type");
        this.verifiedLevel = json.optInt("verified_level");
        this.iconUrl = json.optString("icon_url");
        this.coverUrl = json.optString("cover_url");

        // For gidstr "3,7" the list gains "3" and "7"; an empty or missing value adds nothing, and
        // String.split drops trailing empty pieces, so "3,7," also adds just two.
        String gidStr = json.optString("gidstr");
        if (!TextUtils.isEmpty(gidStr)) {
            gidList.addAll(Arrays.asList(gidStr.split(",")));
        }

        // statusText changes only when a status object is present; otherwise it keeps its previous
        // value, unlike the plain keys above.
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            statusText = statusJson.optString("text");
        }

        this.birthday = json.optString("birthday");
        this.email = json.optString("email");
        this.url = json.optString("url");
        this.qq = json.optString("qq");
        this.msn = json.optString("msn");
        return this;
    }

    /**
     * Object.clone gives a shallow copy: the strings are immutable, but gidList is the same list
     * object in both. The catch cannot run because the class implements Cloneable; if it did, the
     * caller would get this very object back instead of a copy.
     */
    public User2 copy() {
        User2 user;
        try {
            user = (User2)this.clone();
        } catch (CloneNotSupportedException e) {
            user = this;
        }
        return user;
    }

    /**
     * @return the id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the screenName
     */
    public String getScreenName() {
        return screenName;
    }

    /**
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return the profileImageUrl
     */
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * @return the followersCount
     */
    public int getFollowersCount() {
        return followersCount;
    }

    /**
     * @return the verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * @return the verifiedType
     */
    public int getVerifiedType() {
        return verifiedType;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    /**
     * @param province the province to set
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the friendsCount
     */
    public int getFriendsCount() {
        return friendsCount;
    }

    /**
     * @return the statusesCount
     */
    public int getStatusesCount() {
        return statusesCount;
    }

    /**
     * @return the favouritesCount
     */
    public int getFavouritesCount() {
        return favouritesCount;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @return the verifiedReason
     */
    public String getVerifiedReason() {
        return verifiedReason;
    }

    /**
     * @return the following
     */
    public boolean isFollowing() {
        return following;
    }

    /**
     * @param following the following to set
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * @return the allowAllActMsg
     */
    public boolean isAllowAllActMsg() {
        return allowAllActMsg;
    }

    /**
     * @return the followMe
     */
    public boolean isFollowMe() {
        return followMe;
    }

    /**
     * @param followMe the followMe to set
     */
    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    /**
     * @return the distance
     */
    public String getDistance() {
        return distance;
    }

    /**
     * @return the extdesc
     */
    public String getExtdesc() {
        return extdesc;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @return the birthday
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * @param birthday the birthday to set
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the qq
     */
    public String getQq() {
        return qq;
    }

    /**
     * @param qq the qq to set
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * @return the msn
     */
    public String getMsn() {
        return msn;
    }

    /**
     * @param msn the msn to set
     */
    public void setMsn(String msn) {
        this.msn = msn;
    }

    /**
     * Two users are equal only when they have the same concrete class and the same userId, so an
     * AttitudeUser never equals a plain User2 with that id. userId is dereferenced, so it must be
     * non-null, which parseFields ensures.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        User2 other = (User2) o;
        if (!userId.equals(other.getUserId())) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only userId, matching equals; for example the id "a" gives 31 + 97 = 128.
     */
    @Override
    public int hashCode() {
        return 31 + userId.hashCode();
    }

    /**
     * The override point for subclasses; AttitudeUser overrides it and still reaches parseFields
     * through super.parse.
     */
    public User2 parse(JSONObject json) {
        return parseFields(json);
    }

    /**
     * @return the mbtype
     */
    public int getMbtype() {
        return mbtype;
    }

    /**
     * @return the friendshipsRelation
     */
    public int getFriendshipsRelation() {
        return friendshipsRelation;
    }

    /**
     * @return the statusText
     */
    public String getStatusText() {
        // Null until a parse has seen a nested status object.
        return statusText;
    }

    public String getDomain() {
        return domain;
    }

    public String getLocation() {
        return location;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the same userId value as getUserId.
     */
    public String getUid() {
        return userId;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getVerifiedLevel() {
        return verifiedLevel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
