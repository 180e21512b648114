/*
 * Gates membership features. checkVip uses the cached static userInfo and the userinfo_update
 * timestamp to choose between three actions: fetch fresh info, open the membership page for a
 * paying member, or show a prompt dialog offering SMS, cancel or the page. Only the newest
 * FetchUserInfoTask is kept, and its result replaces userInfo. Page URLs carry the session gsid,
 * common and extra parameters, and a prompt code picked by the caller's type.
 */
package com.sina.hongweibo.util;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.UserInfo;

import java.util.Date;

public class VipPromptManager {
    /**
     * Indexed by the type passed to checkVip, openPage and openVipPage. The 15 entries allow types
     * 0 to 14; any other type makes buildUrl throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] promptCodes = new String[]{
            "F=A_tq_zsbs_01",
            "F=A_tq_zsbs_02",
            "F=A_tq_zsbs_03",
            "F=A_tq_zsbs_04",
            "F=A_tq_zsbs_05",
            "F=A_tq_zsbs_06",
            "F=A_tq_zsbs_07",
            "F=A_tq_zsbs_08",
            "F=A_tq_zsbs_09",
            "F=A_tq_zsbs_10",
            "F=A_tq_zsbs_11",
            "F=A_tq_zsbs_12",
            "F=A_tq_zsbs_13",
            "F=A_tq_zsmb_01",
            "F=A_tq_wbzd_01"
    };
    /**
     * Process-wide; FetchUserInfoTask writes it and clearUserInfo resets it.
     */
    public static UserInfo userInfo;
    private static VipPromptManager instance;
    /**
     * The latest fetch task; fetchUserInfo cancels it before starting another.
     */
    public AsyncTask loadTask;

    public static synchronized VipPromptManager getInstance() {
        if (instance == null) {
            instance = new VipPromptManager();
        }
        return instance;
    }

    private void fetchUserInfo(Context context, FetchListener listener) {
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled task's listener receives onFailed, which closes its loading dialog.
            loadTask.cancel(true);
        }

        // With no current config, the old task is still cancelled but nothing new is fetched, and
        // the new listener is never called.
        if (AppConfig.currentConfig == null) {
            return;
        }

        loadTask = new FetchUserInfoTask(this, context, listener);
        AppUtils.executeTask(loadTask, new Void[0]);
    }

    public void refresh(Context context) {
        // A fetch with no listener only updates the cached userInfo and the update timestamp.
        fetchUserInfo(context, null);
    }

    public void checkVip(final Context context, final int type) {
        final FetchListener listener = new FetchDialogListener(this, context, type);

        // With no cached info the decision waits for the fetch, and FetchDialogListener then picks
        // the next step.
        if (userInfo == null) {
            fetchUserInfo(context, listener);
        } else {
            SharedPreferences preferences = context.getSharedPreferences("userinfo_update", 0);
            long lastTime = preferences.getLong("update_time", 0);
            Date now = new Date();
            int wait = context.getResources().getInteger(R.integer.vip_update_interval);
            // Both times are in milliseconds. With an interval of 3600000, info saved 7200000 ms
            // ago is fetched again. A missing timestamp reads as 0, so the first check after
            // install fetches.
            if (now.getTime() - lastTime > wait) {
                fetchUserInfo(context, listener);
            } else if (isNotFreeType(userInfo.memberType)) {
                openPage(context, type);
            } else {
                showDialog(context, type);
            }
        }
    }

    public static void clearUserInfo() {
        userInfo = null;
    }

    public static boolean isNotFreeType(int vipType) {
        // Types 0 and 2 count as free; every other value, negatives included, counts as a paying
        // member.
        return vipType != 0 && vipType != 2;
    }

    final void showDialog(Context context, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_dialog_vip).setCancelable(true)
                .setMessage(R.string.dialog_vip_msg)
                .setPositiveButton(R.string.btn_send_sms, new SmsClickListener(this, context))
                .setNegativeButton(R.string.btn_negative, new CancelClickListener(this))
                .setNeutralButton(R.string.btn_vip_open, new OpenPageClickListener(
                        this, context, type));
        // Shown only from an Activity that is not finishing; any other context shows nothing.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                builder.show();
            }
        }
    }

    final void sendSms(Context context) {
        Uri smsToUri = Uri.parse("smsto:5550100");
        // ACTION_SENDTO with an smsto URI opens the composer with the body filled in, and the user
        // still sends the message.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "340");
        context.startActivity(intent);
    }

    public static void openVipPage(Context context, int type, String fromUid) {
        Bundle bundle = new Bundle();
        bundle.putString("interest_title", context.getString(R.string.title_setting_vip));
        String url = buildUrl(context, type);
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(fromUid)) {
            // 带走fromuid
            sb.append("&ptype=other");
            // A non-empty fromUid appends ptype=other and the fuid parameter.
            sb.append("&fuid=").append(fromUid);
        }
        AppUtils.openBrowser(context, sb.toString(), null, true, bundle);
    }

    static void openPage(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("interest_title", context.getString(R.string.title_setting_vip));
        AppUtils.openBrowser(context, buildUrl(context, type), null, true, bundle);
    }

    private static String buildUrl(Context context, int type) {
        StringBuilder link = new StringBuilder("https://vip.example/members/center/vipay?sinainternalbrowser=topnav");
        // The base link already contains '?', so gsid is joined with '&'.
        if (link.indexOf("?") >= 0) {
            link.append("&gsid=" + AppConfig.currentConfig.gsid);
        } else {
            link.append("?gsid=" + AppConfig.currentConfig.gsid);
        }
        // getCommonParams and getExtraParams each receive the link as built so far.
        link.append(AppUtils.getCommonParams(link.toString(), context));
        link.append(AppUtils.getExtraParams(link.toString(), context));
        // type selects the promptCodes entry, appended as its own query segment.
        link.append("&").append(promptCodes[type]);
        return link.toString();
    }
}
