package com.sina.hongweibo;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

/**
 * Builds a speech recognizer dialog for a list position.
 */
public final class SpeechDialogFactory {
    /**
     * Positions other than 0 to 2 return null, and no listener, engine or sample rate is set.
     */
    public static Dialog createDialog(Context context, int position, RecognizerDialogListener listener) {
        RecognizerDialog speechDialog = null;
        switch (position) {
            case 0:
                speechDialog = createDialogForMode0(context);
                break;
            case 1:
                speechDialog = createDialogForMode1(context);
                break;
            case 2:
                speechDialog = createDialogForMode2(context);
                break;
        }
        if (speechDialog != null) {
            speechDialog.setListener(listener);
            // Every dialog gets the same engine settings and a 16 kHz sample rate.
            speechDialog.setEngine("weibo", "ptt=0", null);
            speechDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        }
        return speechDialog;
    }

    /**
     * All three positions build the dialog from the same parameter string.
     */
    private static RecognizerDialog createDialogForMode0(Context context) {
        return new RecognizerDialog(context, "server_url=http://dev.voicecloud.cn:1028/index.htm,appid=YOUR_APP_ID");
    }

    private static RecognizerDialog createDialogForMode1(Context context) {
        return new RecognizerDialog(context, "server_url=http://dev.voicecloud.cn:1028/index.htm,appid=YOUR_APP_ID");
    }

    private static RecognizerDialog createDialogForMode2(Context context) {
        return new RecognizerDialog(context, "server_url=http://dev.voicecloud.cn:1028/index.htm,appid=YOUR_APP_ID");
    }
}
