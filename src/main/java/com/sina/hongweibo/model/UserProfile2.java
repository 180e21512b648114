package com.sina.hongweibo.model;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * The Class UserProfile2.
 */
public class UserProfile2 extends XmlModel implements Serializable {

    /**
     * The only field that equals compares.
     */
    private String userId;

    /**
     * Gets the user id.
     * 
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets the user id.
     * 
     * @param userId the new user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 昵称 */
    private String userName;

    /**
     * Gets the user name.
     * 
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the user name.
     * 
     * @param userName the new user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** 头像url */
    private String avatarUrl;

    /**
     * Gets the avatar url.
     * 
     * @return the avatar url
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Sets the avatar url.
     * 
     * @param avatarUrl the new avatar url
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** 简介 */
    private String bio;

    /**
     * Gets the bio.
     * 
     * @return the bio
     */
    public String getBio() {
        return bio;
    }

    /**
     * Sets the bio.
     * 
     * @param bio the new bio
     */
    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Reads nothing and returns null. Fields are filled only through the setters.
     */
    @Override
    public XmlModel parse(String mode) {
        return null;
    }

    /**
     * Reads nothing and returns null, the same as the String overload.
     */
    @Override
    public XmlModel parse(XmlPullParser parser) {
        return null;
    }

    /** 地址 */
    private String location;

    /**
     * Gets the location.
     * 
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the location.
     * 
     * @param location the new location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /** 站点 */
    private String website;

    /**
     * Gets the website.
     * 
     * @return the website
     */
    public String getWebsite() {
        return website;
    }

    /**
     * Sets the website.
     * 
     * @param website the new website
     */
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Two profiles are equal when their userIds are equal, whatever the other fields hold. A null
     * userId is never equal to anything, not even the same object.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // The null test is redundant with instanceof but harmless.
        if (o != null && o instanceof UserProfile2) {
            UserProfile2 other = (UserProfile2) o;
            if (userId != null && userId.equals(other.getUserId())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hash code consistent with equals, based on userId only.
     */
    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
