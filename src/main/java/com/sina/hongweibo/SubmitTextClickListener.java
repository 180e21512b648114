/*
 * Reads the dialog's EditText on confirm. Blank input shows a please_input_text toast, and any
 * other text goes, untrimmed, to the activity through access$3500.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class SubmitTextClickListener implements android.content.DialogInterface.OnClickListener
{

    final DetailWeiboActivity activity;
    final EditText editText;

    SubmitTextClickListener(DetailWeiboActivity detailweiboactivity, EditText edittext)
    {
        activity = detailweiboactivity;
        editText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        String s = editText.getText().toString();
        // Because of the trim, input such as "   " counts as empty.
        if(s == null || s.trim().length() == 0)
        {
            ToastHelper.showToast(activity, R.string.please_input_text, Toast.LENGTH_SHORT);
        } else
        {
            DetailWeiboActivity.access$3500(activity, s);
        }
    }
}
