/*
 * Builds a plain-text share intent for the shown post in the background and opens the system
 * chooser with it. onPreExecute shows the spinner and sets isSending. buildShareIntent assembles
 * the text from post fields and string resources. onPostExecute clears both and starts the
 * chooser, or shows a toast when the intent is null.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class ShareTask extends AsyncTask<Void, Void, Intent>
{
    final DetailWeiboActivity activity;

    ShareTask(DetailWeiboActivity detailweiboactivity)
    {
        activity = detailweiboactivity;
    }

    protected Intent buildShareIntent(Void avoid[])
    {
        String s;
        Intent intent;
        intent = new Intent("android.intent.action.SEND");

        //要分享的内容
        if ( activity.hasExtraTag ){
            // With hasExtraTag, the text is "@nick : ", then the repost reason plus two newlines
            // if there is one. If there is content, it follows, preceded by the repost label and
            // "@rtRootNick " when a root nick exists. For example, nick "a", no reason, content "
            // hi " and no root nick give "@a : hi".
            s = String.format("@%s : %s%s",activity.mblog.nick,
                              TextUtils.isEmpty(activity.mblog.repostReason) ? "" : activity.mblog.repostReason + "\n\n",
                              TextUtils.isEmpty(activity.mblog.content) ? "" :
                                      (TextUtils.isEmpty(activity.mblog.rtRootNick) ? ""
                                              : activity.getResources().getString(R.string.repost_original_mblog) + "@"
                                              + activity.mblog.rtRootNick + " ") + activity.mblog.content.trim());
        }else{
            // Without the tag, empty content falls back to the app name.
            s = TextUtils.isEmpty(activity.mblog.content) ? activity.getString(R.string.app_name) : activity.mblog.content;
        }
        if (activity.mblog.linkUrl != null)             //附加文本
            s += activity.getString(R.string.detailweibo_facatory_url)+activity.mblog.linkUrl ;
        s += activity.getString(R.string.detailweibo_facatory_sharefrom);
        // The assembled text is wrapped by the app_share_rms_content format string as the last
        // step.
        s = activity.getString(R.string.app_share_rms_content, s);

        intent.putExtra("android.intent.extra.TEXT", s);
        intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_share_rms_subject));
        // The post is shared as plain text.
        intent.setType("text/plain");
        return intent;


    }

    protected void onPostExecute(Intent intent)
    {
        super.onPostExecute(intent);
        activity.setProgressBarIndeterminateVisibility(false);
        activity.isSending = false;
        if(intent != null)
        {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
        } else
        {
            ToastHelper.showText(activity, "\u542F\u52A8\u5931\u8D25!", Toast.LENGTH_SHORT);
        }

    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.setProgressBarIndeterminateVisibility(true);
        activity.isSending = true;
    }

    protected Intent doInBackground(Void... avoid)
    {
        return buildShareIntent(avoid);
    }


}
