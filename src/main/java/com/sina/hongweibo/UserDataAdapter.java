package com.sina.hongweibo;

import com.sina.hongweibo.model.UserProfile;

public class UserDataAdapter extends RemoteFanStub {
    private UserProfile user;

    public UserDataAdapter(UserProfile user) {
        this.user = user;
    }

    @Override
    public int getFollowCount() {
        return user.followCount;
    }

    @Override
    public int getFansCount() {
        return user.fansCount;
    }

    @Override
    public String getNick() {
        return user.nick;
    }

    @Override
    public String getPortrait() {
        return user.portrait;
    }

    @Override
    public String getUid() {
        return user.uid;
    }

    @Override
    public String getDescription() {
        return user.description;
    }

    @Override
    public long getCreatedTime() {
        return user.time.getTime();
    }

}
