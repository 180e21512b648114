/*
 * Listener passed with an operation to PushManager.runOperation to report its success or failure.
 */
package com.sina.hongweibo.i.push;

public interface Callback
{
    /**
     * operation 成功回调接口
     */
    public abstract void onSuccess();    
    /**
     * operation 失败回调接口
     */
    public abstract void onFailure(Object params);
}
