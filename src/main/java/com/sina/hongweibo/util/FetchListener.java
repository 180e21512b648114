/*
 * Callbacks for one user-info fetch: started, finished with a possibly null result, or cancelled.
 */
package com.sina.hongweibo.util;

import com.sina.hongweibo.model.UserInfo;

public interface FetchListener {
    void onStart();

    void onResult(UserInfo info);

    void onFailed();
}
