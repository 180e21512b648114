package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.i.push.PushSettings;
import com.sina.hongweibo.i.push.SourceRegistry;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ApiResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

/**
 * Runs one push-config request off the main thread; service.isBusy is true for the whole call.
 */
class PushRegisterTask2 implements Runnable {
    final PushService service;

    final int type;

    final SourceRegistry notifyManager;

    PushRegisterTask2(PushService service2, int type2, SourceRegistry notifyManager2) {
        this.service = service2;
        this.type = type2;
        this.notifyManager = notifyManager2;
    }

    public void run() {
        ApiResult result;
        ContactsSession api = NetEngineFactory.getInstance(this.service.getApplicationContext());
        SharedPreferences prefs = PushSettings.getInstance(this.service.getApplication()).getPrefs();
        // Set before any work so callers can see a request is in flight; every exit path below
        // clears it again.
        this.service.isBusy = true;
        try {
            String clientId = "";
            String accounts = "";
            String userStr = "";
            // For any type other than 1 the request goes out with empty clientId, accounts and
            // userStr, and setTime 0.
            long setTime = 0;
            String gdid = prefs.getString("setting_gdid", "");
            if (this.type == 1) {
                clientId = this.service.getClientId();
                List users = AccountUtils.getRecentAccounts(this.service.getApplicationContext());
                accounts = this.service.buildUsersJson(users);
                userStr = this.service.getClientInfoJson();
                // setting_changed_time is stamped by PushReceiver when the user switches accounts.
                setTime = prefs.getLong("setting_changed_time", 0);
            }

            // With no stored gdid or no current user, no request is made and result stays null, so
            // nothing below runs.
            AccountInfo user = this.service.currentUser;
            if (TextUtils.isEmpty(gdid) || user == null) {
                result = null;
            } else {
                result = api.fetchApiResult2(this.service.getApplication(),
                        "1104",
                        gdid,
                        this.type,
                        user,
                        accounts,
                        clientId,
                        userStr,
                        setTime);
            }
        } catch (NetworkException e) {
            result = null;
            AppUtils.logException(e);
        } catch (NetworkException2 e2) {
            result = null;
            AppUtils.logException(e2);
        } catch (ServerException e3) {
            result = null;
            AppUtils.logException(e3);
        } catch (Throwable e4) {
            // Any other throwable clears isBusy before it propagates, so the flag is not left
            // stuck on.
            this.service.isBusy = false;
            throw e4;
        }
        if (result != null) {
            // -1 means the response carried no tab value, so the stored PREFS_KEY_CONFIG_TAB is
            // left unchanged.
            if (result.getConfigTab() != -1) {
                this.service.prefs.edit().putInt("PREFS_KEY_CONFIG_TAB", result.getConfigTab()).commit();
            }
            // Code 100 refreshes the default source; the push value is only forwarded when the
            // code is not 100.
            if (result.getResultCode() == 100) {
                this.notifyManager.getDefaultSource().stop();
                this.notifyManager.getDefaultSource().start();
                this.notifyManager.getDefaultSource().startPolling();
                this.notifyManager.getDefaultSource().getCachedUnread();
            } else if (result.hasPushValue()) {
                // what = 4 is handled by PushHandler, which passes push_value to setPushMode on
                // the handler's thread.
                Message msg2 = new Message();
                msg2.what = 4;
                Bundle bundle2 = new Bundle();
                bundle2.putInt("push_value", result.getPushValue());
                msg2.setData(bundle2);
                this.service.stateListener.sendMessage(msg2);
            }
        }
        this.service.isBusy = false;
    }
}
