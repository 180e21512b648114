// Stand-in for the speech SDK's recognizer dialog. No speech service is here: the dialog shows
// that recognition is unavailable and reports an error to its listener.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("Voice input");
		TextView message = new TextView(context);
		message.setPadding(24, 24, 24, 24);
		message.setText("Speech recognition is not available.");
		setContentView(message);
		setCanceledOnTouchOutside(true);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (listener != null) {
			listener.onEnd(new SpeechError("speech recognition service unavailable"));
		}
	}
}
