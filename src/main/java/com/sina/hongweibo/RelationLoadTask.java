/*
 * Fetches the profile of each account in a list in doInBackground and collects refreshed account
 * records keyed by uid. It coordinates with an AccountManager through that manager's ready flag,
 * toast and handler. onPreExecute marks the manager not ready and shows a progress dialog, created
 * once and reused. onLoadFinished and onCancelled set ready back to true; the finish path also
 * cancels the dialog and sends message 2 to the manager's handler. The collected map is not sent
 * with the message; it is read through getResultMap.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationLoadTask extends AsyncTask {
    final AccountManager manager;
    private List items = new ArrayList();
    private Map resultMap = new HashMap();
    public RelationLoadTask(AccountManager accountmanager) {
        super();
        manager = accountmanager;
    }

    @Override
    protected Object doInBackground(Object[] obj) {
        return loadRelations((List[])obj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onLoadFinished((Map)obj);
    }

    /**
     * Expects the account list as the first argument. Each request uses a fresh account holding
     * only the entry's token and uid. A non-null reply yields a new record: username, token and
     * uid are copied, nick comes from the screen name, and password is null. Records are stored
     * under the uid, so a repeated uid keeps the later record. A null reply is skipped and the
     * loop goes on.
     */
    protected Map loadRelations(List alist[]) {
        items = alist[0];
        int i = 0;
        int j = items.size();
        while(i < j)  {
            // any failure ends the loop and returns what was collected so far
            try {
                AccountInfo ai1 = new AccountInfo();
                ai1.token = ((AccountInfo)items.get(i)).token;
                ai1.uid = ((AccountInfo)items.get(i)).uid;
                UserInfo userinfo = NetEngineFactory.getInstance(manager.getApplicationContext()).fetchUserInfo(ai1, ((AccountInfo)items.get(i)).uid, (String) null);
                if(userinfo != null) {
                    AccountInfo ai2 = new AccountInfo();
                    ai2.username = ((AccountInfo)items.get(i)).username;
                    ai2.password = null;
                    ai2.nick = userinfo.screenName;
                    ai2.token = ((AccountInfo)items.get(i)).token;
                    ai2.uid = ((AccountInfo)items.get(i)).uid;
                    resultMap.put(ai2.uid, ai2);
                }
                i++;
            } catch(NetworkException2 networkexception2) {
                AppUtils.logException(networkexception2);
                return resultMap;
            } catch(NetworkException networkexception) {
                AppUtils.logException(networkexception);
                return resultMap;
            } catch(ServerException serverexception) {
                AppUtils.logException(serverexception);
                return resultMap;
            } catch(Throwable throwable) {
                return resultMap;
            }
        }
        return resultMap;
    }

    public Map getResultMap() {
        return resultMap;
    }

    @Override
    protected void onCancelled() {
        manager.ready = true;
    }

    protected void onLoadFinished(Map map) {
        manager.ready = true;
        if(manager.toast != null)
            manager.toast.cancel();
        manager.accountHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onPreExecute() {
        manager.ready = false;
        if(manager.toast == null)
            manager.toast = AppUtils.createProgressDialog(R.string.loadinfo, manager);
        manager.toast.show();
    }
}
