/*
 * Binder-facing API for other processes: login check, opening home, account switch, search,
 * checking and adding follows, and loading the timeline into a caller's list.
 */
package com.sina.hongweibo;

import android.os.IInterface;

import java.util.List;

public interface RemoteService extends IInterface {
    boolean isReady();

    void openHome();

    boolean switchUser(String user, String password);

    boolean searchBlogs(String query, int count, int page,  int hasPicture, int sort, List result);

    boolean isFollowing(String uid);

    boolean addFollowing(String uid, String name);

    boolean loadBlogs(int imageSize, int count, List mblogs);

}
