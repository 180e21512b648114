/*
 * Declares two no-argument notifications, onFollowed and onUnfollowed, reporting finished
 * follow-state changes.
 */
package com.sina.hongweibo.view;

public interface FollowCallback {
   void onFollowed();

   void onUnfollowed();
}
