/*
 * Exposes one UserProfile through RemoteFanStub's getters so search results can cross the binder;
 * each getter reads one field of the wrapped profile on every call.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.UserProfile;

public class UserDataAdapter extends RemoteFanStub {
    private UserProfile user;

    public UserDataAdapter(UserProfile user) {
        this.user = user;
    }

    public int getFollowCount() {
        return user.followCount;
    }

    @Override
    public int getFanCount() {
        return user.fansCount;
    }

    @Override
    public String getNickname() {
        return user.nick;
    }

    @Override
    public String getAvatarUrl() {
        return user.portrait;
    }

    public String getUid() {
        return user.uid;
    }

    @Override
    public String getDescription() {
        return user.description;
    }

    @Override
    public long getLastActiveTime() {
        // Converts the Date to epoch milliseconds; a null time throws here.
        return user.time.getTime();
    }

    @Override
    public int getLevel() {
        return user.level;
    }

    @Override
    public String getRegion() {
        return user.location;
    }

}
