package com.sina.hongweibo;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A post as the background service hands it to other apps (RemoteBlogStub).
 */
public interface RemoteBlog extends IInterface {
	String getNick() throws RemoteException;

	int getCommentCount() throws RemoteException;

	String getSource() throws RemoteException;

	String getUid() throws RemoteException;

	String getPortrait() throws RemoteException;

	String getRetweetNick() throws RemoteException;

	String getContent() throws RemoteException;

	int getRetweetCount() throws RemoteException;

	String getRetweetContent() throws RemoteException;

	String getPic() throws RemoteException;

	String getRetweetPic() throws RemoteException;

	long getTime() throws RemoteException;

	String getId() throws RemoteException;

	boolean isRetweeted() throws RemoteException;

	boolean isVip() throws RemoteException;
}
