/*
 * Sends one of two topic follow requests on a background thread, chosen by the owner's
 * attentionState, and then restyles the owner's attention button. doInBackground runs
 * toggleAttention under the owner's attentionLock and packs {request type, success} into an array.
 * onPostExecute passes that array to applyToggleResult, which updates the button and, on success,
 * flips attentionState between 0 and 1. Caught network and server exceptions are kept in error and
 * reported through the owner's handleError.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.SearchHotWord;
import com.sina.hongweibo.model.SearchHotWordList;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

public class AttentionToggleTask extends AsyncTask<Void, Void, Object[]> {
  final UserTopicAttentionList owner;
  /**
   * Exception caught on the worker thread, kept for applyToggleResult; it stays null when the lock
   * was busy.
   */
  private Throwable error;

  public AttentionToggleTask(UserTopicAttentionList userTopicAttentionList) {
    this.owner = userTopicAttentionList;
  }

  protected Object[] toggleAttention(Void[] TAGVOID) {
    Object[] res = null;

    // If another toggle holds the lock, this returns null at once, so overlapping taps send no
    // second request; applyToggleResult then does nothing because error is null.
    if (!owner.attentionLock.tryLock())
      return res;
    try {
      new WeiboSendResult();
      WeiboSendResult result;
      if (owner.attentionState == 1) {
        // init fav id
        if (owner.favId == null || owner.favId .equals("")) {
          int cntRun = 0;
          while (cntRun < Constants.listPageSize) {
            SearchHotWordList searchHotWordList = NetEngineFactory.getInstance(
                    owner.getApplicationContext()).fetchSearchHotWordList(
                    owner.account, owner.uid, cntRun, 20, null);
            // A null or empty page ends the search; favId may then still be unset when it is sent
            // below.
            if (searchHotWordList == null || searchHotWordList.count <= 0)
              break;
            int len = searchHotWordList.items.size();
            int i;
            for (i = 0; i < len; i++) {
              if (((SearchHotWord) searchHotWordList.items.get(i)).favWord.equals(owner.topicName)) {
                owner.favId = ((SearchHotWord) searchHotWordList.items.get(i)).favId;
                break;
              }
            }
            // stop paging once the topic was found
            if (i < len)
              break;
            cntRun++;
          }
        }

        result = NetEngineFactory.getInstance(owner.getApplicationContext()).followTopic(owner.account, 1, owner.favId);
        // res[0] records which request was sent and res[1] whether it succeeded.
        res = new Object[]{Integer.valueOf(1), Boolean.valueOf(result.isSuccess())};
      } else {
        result = NetEngineFactory.getInstance(owner.getApplicationContext()).followTopic(owner.account, 0, owner.topicName);
        res = new Object[]{Integer.valueOf(0), Boolean.valueOf(result.isSuccess())};
      }

    } catch (NetworkException2 localWeiboException) {
      AppUtils.logException(localWeiboException);
      error = localWeiboException;
      return null;
    } catch (NetworkException localWeiboIOException) {
      AppUtils.logException(localWeiboIOException);
      error = localWeiboIOException;
      return null;
    } catch (ServerException localParamsVaildateException) {
      AppUtils.logException(localParamsVaildateException);
      error = localParamsVaildateException;
      return null;
    } finally {
      // Releases the lock on both normal and caught-exception paths; this point is reached only
      // after tryLock succeeded.
      owner.attentionLock.unlock();
    }

    return res;
  }

  protected void onPostExecute(Object[] result) {
    applyToggleResult(result);
  }

  protected void applyToggleResult(Object[] result) {
    // A null result means either the lock was busy or an exception was caught; only the latter
    // sets error.
    if (result == null || result.length < 2) {
      if (error != null) {
        owner.handleError(error, owner);
      }
      return;
    }

    int type = ((Integer) result[0]).intValue();
    boolean isSucc = ((Boolean) result[1]).booleanValue();
    ThemeManager themeManager = ThemeManager.getInstance(owner.getApplicationContext());
    if ((type == 1) && (isSucc)) {
      // Clearing favId makes the next state-1 toggle look the id up again.
      owner.favId = null; // reset fav id
      owner.attentionButton.setText(owner.getString(R.string.str_btn_atn_owner));
      owner.attentionButton.setButtonDrawable(themeManager.getDrawable(R.drawable.tag_icon_addhongtong));
      owner.attentionButton.setMode(themeManager.getTabMode());
      ToastHelper.showToast(owner, R.string.str_toast_header_att_tag, Toast.LENGTH_SHORT);
    } else if ((type == 0) && (isSucc)) {
      owner.attentionButton.setButtonDrawable(themeManager.getDrawable(R.drawable.tag_icon_addedhongtong));
      owner.attentionButton.setMode(themeManager.getTabMode());
      owner.attentionButton.setText(owner.getString(R.string.str_btn_atn_other));
      ToastHelper.showToast(owner, R.string.str_toast_tag_manage_removed, Toast.LENGTH_SHORT);
    }

    // On success the state flips: 1 becomes 0 and 0 becomes 1.
    if (isSucc)
      owner.attentionState = (1 - owner.attentionState);
  }

  protected Object[] doInBackground(Void[] arg0) {
    return toggleAttention(arg0);
  }
}
