package com.sina.hongweibo.view;

import com.sina.hongweibo.model.UserInfo;

/**
 * 用来加载用户详情的回调接口。
 * 
 */
public interface UserInfoCallback {

    /**
     * 用户信息加载完毕。
     * 
     * @param userInfo
     *            用户信息对象。
     */
    void onUserInfoLoaded(UserInfo userInfo, boolean bankup);

    /**
     * 加载错误。
     * 
     * @param e
     *            加载过程中捕捉到的异常。
     */
    void onError(Throwable e);
}
