package com.sina.hongweibo.i.push;

/** 
 * <p>ClassName: PushController </p>
 * <p>Description: 推送控制接口</p>
 */
public interface PushController
{
    public boolean start();
    public boolean stop();
    public boolean pause();
    public boolean resume();
}
