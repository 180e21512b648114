/*
 * Seven read-only fan profile getters exposed over Binder. RemoteFanStub maps them to transaction
 * codes 1 to 7 in declaration order.
 */
package com.sina.hongweibo;

import android.os.IInterface;

public interface RemoteFan extends IInterface {  
 public String getNickname();  
 public String getAvatarUrl();  
 public int getFanCount();  
 public String getDescription();  
 public int getLevel();  
 public String getRegion();  
 public long getLastActiveTime();  
}
