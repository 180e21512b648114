/*
 * Represents one post built from a JSON object. parse copies scalar fields with the opt getters,
 * so a missing key yields an empty string, 0 or false rather than an error, and builds nested
 * models for geo, user, retweeted post, visibility, page info and URL structures. The retweeted
 * post is another Status made through the String constructor from the nested object's text.
 * Equality and hashing rest on the id alone, and the creation time is kept as text and turned into
 * a Date only on request.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sina.hongweibo.util.AppUtils;

public class Status extends BaseModel implements Serializable {
    /**
     * SimpleDateFormat is not safe for concurrent use, so this one shared instance is locked in
     * getCreatedDate; Locale.US makes English day and month names parse whatever the device
     * locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM d HH:mm:ss Z yyyy", Locale.US);

    /**
     * Raw created_at text, left as an empty string when the key is missing.
     */
    private String createdAt;
    private String statusId;
    private String idStr;
    private String text;
    private String source;
    private boolean favorited;
    private boolean truncated;
    private String inReplyToStatusId;
    private String inReplyToUserId;
    private String inReplyToScreenName;
    private String thumbnailPic;
    private String bmiddlePic;
    private String originalPic;
    private GeoInfo geo;
    private User2 user;
    private Status retweetedStatus;
    private int repostsCount;
    private int commentsCount;
    private String mid;
    private int mlevel;
    private String scheme;
    private ListTypeInfo visible;
    private String complaintDesc;
    private String complaintUrl;
    private int mblogType;

    private String mblogTypeName;

    private int distance;

    private String mblogId;
    private PageInfo2 pageInfo;
    /**
     * Holds one UserProfile2 per url_struct entry; created on first use, then appended to by later
     * parses.
     */
    private List urlStructs;

    public Status() {
    }

    public Status(JSONObject jo) {
        super(jo);
    }

    public Status(String text) {
        super(text);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns null when the text fails to parse, for instance the empty string left by a missing
     * created_at key, after handing the ParseException to AppUtils.handleException.
     */
    public Date getCreatedDate() {
        try {
            synchronized (dateFormat) {
                return dateFormat.parse(createdAt);
            }
        } catch (ParseException e) {
            AppUtils.handleException(e);
        }
        return null;
    }

    public String getId() {
        return statusId;
    }

    public String getMblogId() {
        return mblogId;
    }

    public String getText() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public GeoInfo getGeo() {
        return geo;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public String getBmiddlePic() {
        return bmiddlePic;
    }

    public User2 getUser() {
        return user;
    }

    public Status getRetweetedStatus() {
        return retweetedStatus;
    }

    public int getRepostsCount() {
        return repostsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getMlevel() {
        return mlevel;
    }

    public String getScheme() {
        return scheme;
    }

    public ListTypeInfo getVisible() {
        return visible;
    }

    public String getComplaintDesc() {
        return complaintDesc;
    }

    public String getComplaintUrl() {
        return complaintUrl;
    }

    public List getUrlStructs() {
        return urlStructs;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    /**
     * Matches equals by using only statusId; a null id hashes to 31 * 1 + 0 = 31.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result
            + ((statusId == null) ? 0 : statusId.hashCode());
        return result;
    }

    public String getMblogTypeName() {
        return mblogTypeName;
    }

    public int getMblogType() {
        return mblogType;
    }

    /**
     * Two posts are equal when they are of exactly the same class and their ids are both null or
     * equal strings; text and counts are ignored. Since parse stores an empty string for a missing
     * id, all such posts compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Status other = (Status) obj;
        if (statusId == null) {
            if (other.statusId != null)
                return false;
        } else if (!statusId.equals(other.statusId))
            return false;
        return true;
    }

    @Override
    public BaseModel parse(JSONObject jo) {
        // A null object leaves every field untouched and returns null instead of this.
        if (jo == null) {
            return null;
        }

        this.createdAt = jo.optString("created_at");
        // optString turns a numeric id into its text form, so equals and hashCode compare strings.
        this.statusId = jo.optString("id");
        this.mid = jo.optString("mid");
        this.mblogId = jo.optString("mblogid");
        this.idStr = jo.optString("idstr");
        this.text = jo.optString("text");
        this.source = jo.optString("source");
        this.favorited = jo.optBoolean("favorited");
        this.truncated = jo.optBoolean("truncated");
        this.inReplyToStatusId = jo.optString("in_reply_to_status_id");
        this.inReplyToUserId = jo.optString("in_reply_to_user_id");
        this.inReplyToScreenName = jo.optString("in_reply_to_screen_name");
        this.thumbnailPic = jo.optString("thumbnail_pic");
        this.bmiddlePic = jo.optString("bmiddle_pic");
        this.originalPic = jo.optString("original_pic");

        JSONObject geoInfoJo = jo.optJSONObject("geo");
        if (geoInfoJo != null) {
            // GeoInfo is built from the nested object's JSON text, not the object itself.
            this.geo = new GeoInfo(geoInfoJo.toString());
        }

        JSONObject userJo = jo.optJSONObject("user");
        if (userJo != null) {
            String text = userJo.toString();
            // Guards against empty text before User2 is built from it.
            if (!TextUtils.isEmpty(text)) {
                this.user = new User2(text);
            }
        }

        JSONObject retweetedJo = jo.optJSONObject("retweeted_status");
        if (retweetedJo != null) {
            String text = retweetedJo.toString();
            if (!TextUtils.isEmpty(text)) {
                // The retweet goes through the String constructor with its own JSON text.
                this.retweetedStatus = new Status(text);
            }
        }
        this.repostsCount = jo.optInt("reposts_count");
        this.commentsCount = jo.optInt("comments_count");
        this.mlevel = jo.optInt("mlevel");
        this.distance = jo.optInt("distance");
        this.scheme = jo.optString("scheme");
        this.mblogType = jo.optInt("mblogtype");
        this.mblogTypeName = jo.optString("mblogtypename");

        JSONObject visibleJo = jo.optJSONObject("visible");
        if (visibleJo != null) {
            // Unlike geo and user, ListTypeInfo takes the JSON object directly.
            this.visible = new ListTypeInfo(visibleJo);
        }

        // Top-level complaint keys are read first; a complaintinfo object, when present,
        // overwrites both, so its values win even when they are empty.
        this.complaintDesc = jo.optString("complaintdesc");
        this.complaintUrl = jo.optString("complainturl");
        parseComplaint(jo.optJSONObject("complaintinfo"));

        // A missing url_struct array adds nothing and leaves urlStructs as it was.
        parseUrlStructs(jo.optJSONArray("url_struct"));

        parsePageInfo(jo.optJSONObject("page_info"));

        return this;
    }

    private void parseUrlStructs(JSONArray array) {
        if (array != null) {
            if (urlStructs == null) {
                urlStructs = new ArrayList();
            }
            JSONObject jo = null;
            // Array entries that are not JSON objects are skipped.
            for (int i = 0; i < array.length(); ++i) {
                jo = array.optJSONObject(i);
                if (jo != null) {
                    UserProfile2 urlStruct = parseUrlStruct(jo);
                    if (urlStruct != null) {
                        urlStructs.add(urlStruct);
                    }
                }
            }
        }
    }

    /**
     * Maps a URL entry onto UserProfile2 fields: short_url to userId, ori_url to userName, page_id
     * to avatarUrl, url_type to location, url_type_pic to website and url_title to bio, so callers
     * read URL data back through those getters.
     */
    private UserProfile2 parseUrlStruct(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        UserProfile2 profile = new UserProfile2();
        String shortUrl = jo.optString("short_url");
        String oriUrl = jo.optString("ori_url");
        String pageId = jo.optString("page_id");
        String urlType = jo.optString("url_type");
        String urlTypePic = jo.optString("url_type_pic");
        String urlTitle = jo.optString("url_title");

        profile.setUserId(shortUrl);
        profile.setUserName(oriUrl);
        profile.setAvatarUrl(pageId);
        profile.setLocation(urlType);
        profile.setWebsite(urlTypePic);
        profile.setBio(urlTitle);

        return profile;

    }

    /**
     * A missing page_info object keeps the current pageInfo; otherwise a new PageInfo2 replaces
     * it.
     */
    private void parsePageInfo(JSONObject pageInfoJo) {
        if (pageInfoJo != null) {
            PageInfo2 pageInfo = new PageInfo2();
            String pageId = pageInfoJo.optString("page_id");
            String pageTitle = pageInfoJo.optString("page_title");
            String pageUrl = pageInfoJo.optString("page_url");
            String pageTypePic = pageInfoJo.optString("page_type_pic");
            String pagePic = pageInfoJo.optString("page_pic");
            String pageDesc = pageInfoJo.optString("page_desc");
            // 提示语
            String tips = pageInfoJo.optString("tips");
            String isAsync = pageInfoJo.optString("is_asyn");

            pageInfo.setPageId(pageId);
            pageInfo.setPageTitle(pageTitle);
            pageInfo.setPageUrl(pageUrl);
            pageInfo.setPageTypePic(pageTypePic);
            pageInfo.setPagePic(pagePic);
            pageInfo.setPageDesc(pageDesc);
            pageInfo.setTips(tips);
            // Only the exact text 1 sets visible to true; 0, true or a missing key leave
            // PageInfo2's own default.
            if (!TextUtils.isEmpty(isAsync) && "1".equals(isAsync)) {
                pageInfo.setVisible(true);
            }

            this.pageInfo = pageInfo;
        }
    }

    /**
     * With no complaintinfo object the top-level complaint text stays as read.
     */
    private void parseComplaint(JSONObject jo) {
        if (jo != null) {
            this.complaintDesc = jo.optString("complaintdesc");
            this.complaintUrl = jo.optString("complainturl");
        }
    }
}
