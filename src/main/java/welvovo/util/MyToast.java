/*
 * Keeps one shared Toast on screen for a chosen number of seconds by showing it again every PERIOD
 * milliseconds from a Handler. All state is static, so each toastStr call replaces the text and
 * duration of the single shared toast and restarts the timing through an INIT message.
 */
package welvovo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

public class MyToast {

	private static Context context;
	private static Toast toast;
	private static String text;
	private static View view;
	private static float showTime;
	private static int elapsed;
	private static Handler mHandler;

	private static boolean TYPE_VIEW = false;

	private static final int INIT = 1;
	private static final int START = 2;
	private static long PERIOD = 1000;

	public static void toastStr(Context context, String text, float time) {
		MyToast.context = context;
		MyToast.text = text;
		// Converts seconds to milliseconds. For example, 3 gives 3000: after the first show, START
		// fires at elapsed 1000, 2000 and 3000, and then stops because 3000 is not below showTime.
		MyToast.showTime = time * 1000.0f;
		MyToast.TYPE_VIEW = false;
		MyToast.handlerShow();
	}

	public static void toastStr(Context context, int textID, float time) {
		MyToast.context = context;
		MyToast.text = context.getResources().getString(textID);
		MyToast.showTime = time * 1000.0f;
		MyToast.TYPE_VIEW = false;
		MyToast.handlerShow();
	}

	private static void handlerShow() {
		if (toast == null)
			toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
		if (TYPE_VIEW && view != null)
			toast.setView(view);
		else
			toast.setText(text);
		toast.show();
		if (mHandler == null) {// 第一次执行 初始化消息处理
			// Created on the calling thread's looper at the first call and reused by every later
			// call.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case INIT: {
						elapsed = 0;
						// If a START is already pending, INIT only resets elapsed. A repeat call
						// therefore extends the running chain instead of starting a second one.
						if (!hasMessages(START)) {
							sendEmptyMessage(START);
						}
					}
						break;
					case START: {
						toast.show();
						elapsed += PERIOD;
						if (elapsed < showTime) {
							sendEmptyMessageDelayed(START, PERIOD);
						}
					}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		mHandler.sendEmptyMessage(INIT);
	}
}
