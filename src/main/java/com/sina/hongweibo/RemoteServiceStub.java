/*
 * Binder endpoint for RemoteService. onTransact matches the transaction code, checks the interface
 * token and reads arguments in a fixed order. It then calls the abstract implementation and writes
 * a no-exception header, an int 1 or 0 for the result, and, for the list calls, the filled binder
 * list. Callers must use the same codes and argument order as here. Unknown codes fall through to
 * Binder's default handling.
 */
package com.sina.hongweibo;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract class RemoteServiceStub extends Binder implements RemoteService {

    /**
     * These codes must match what callers send; renumbering them breaks existing clients.
     */
    private static final int TRANSACTION_isReady = 1;
    private static final int TRANSACTION_openHome = 2;
    private static final int TRANSACTION_switchUser = 3;
    private static final int TRANSACTION_addFollowing = 4;
    private static final int TRANSACTION_isFollowing = 5;
    private static final int TRANSACTION_loadBlogs = 6;
    private static final int TRANSACTION_searchBlogs = 7;

    public RemoteServiceStub() {
        // Registers this object as the local implementation for the descriptor, so
        // queryLocalInterface in the same process returns it directly.
        attachInterface(this, "com.sina.hongweibo.WeiboRemoteService");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers the descriptor query without an interface check.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.sina.hongweibo.WeiboRemoteService");
                return true;
            case TRANSACTION_loadBlogs: {
                // enforceInterface throws SecurityException when the caller wrote a different
                // descriptor.
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                int arg1 = data.readInt();
                int arg2 = data.readInt();
                // Results are appended to the list read from the request, and that list is written
                // back after the result flag.
                ArrayList<IBinder> result = data.createBinderArrayList();
                boolean res = loadBlogs(arg1, arg2, result);
                reply.writeNoException();
                reply.writeInt(res ? 1 : 0);
                // The reply order is fixed: exception header, result flag, then the list.
                reply.writeBinderList(result);
                return true;
            }
            case TRANSACTION_searchBlogs: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                String query = data.readString();
                int count = data.readInt();
                int page = data.readInt();

                // Read order for search: query, count, page, hasPicture, sort, then the list.
                int hasPicture = data.readInt();
                int sort = data.readInt();
                ArrayList<IBinder> result = data.createBinderArrayList();
                boolean res = searchBlogs(query, count, page, hasPicture, sort, result);
                reply.writeNoException();
                reply.writeInt(res ? 1 : 0);
                reply.writeBinderList(result);
                return true;
            }
            case TRANSACTION_isReady: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                boolean res = isReady();
                reply.writeNoException();
                reply.writeInt(res ? 1 : 0);
                return true;
            }
            case TRANSACTION_openHome: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                openHome();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_switchUser: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                String user = data.readString();
                String pass = data.readString();
                boolean result = switchUser(user, pass);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isFollowing: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                String uid = data.readString();
                boolean result = isFollowing(uid);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_addFollowing: {
                data.enforceInterface("com.sina.hongweibo.WeiboRemoteService");
                String uid = data.readString();
                String name = data.readString();
                boolean result = addFollowing(uid, name);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }
        // Codes not listed here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        // This is a local object, so the binder is the object itself.
        return this;
    }
}
