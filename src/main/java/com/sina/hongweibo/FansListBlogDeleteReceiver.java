/*
 * Removes a deleted blog post from the owner's list when a BLOG_DELETE broadcast arrives while the
 * owner is showing blogs (mode 11).
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.model.Mblog;

class FansListBlogDeleteReceiver extends BroadcastReceiver {
  final UserWeiboAttentionFansList owner;

  FansListBlogDeleteReceiver(UserWeiboAttentionFansList userWeiboAttentionFansList) {
    this.owner = userWeiboAttentionFansList;
  }

  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (("com.sina.hongweibo.intent.action.BLOG_DELETE".equals(action)) && (owner.mode == 11)
            && (owner.items != null)) {
      String deletedBlogId = intent.getStringExtra("com.sina.hongweibo.intent.extra.BLOG_ID");
      // Only the first item with a matching id is removed; totalCount drops by one and needRefresh
      // is set. The adapter is notified even when nothing matched.
      for (int i = 0; i < owner.items.size(); i++) {
        if (((Mblog) owner.items.get(i)).mblogId.equals(deletedBlogId)) {
          owner.items.remove(i);
          owner.totalCount -= 1;
          owner.needRefresh = true;
          break;
        }
      }
      owner.adapter3.notifyDataSetChanged();

    }
  }
}
