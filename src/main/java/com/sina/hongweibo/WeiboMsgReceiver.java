/*
 * Receives push broadcasts from the Getui SDK and routes their message payloads. For a payload
 * broadcast, it decodes the bytes as UTF-8 and asks the SDK for the full payload when the
 * broadcast marks the data as incomplete. It then either hands the text to PushService when that
 * service is enabled or parses it here and shows a notification. The in-process path shows a
 * notice only when the offline-receive preference allows it and the message's user id matches the
 * logged-in user's uid.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.igexin.slavesdk.MessageManager;
import com.igexin.slavesdk.MessageManagerObserver;
import com.sina.hongweibo.business.Notifier;
import com.sina.hongweibo.model.TextCard;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.XmlModel;
import com.sina.hongweibo.util.AppUtils;

import java.io.UnsupportedEncodingException;

public class WeiboMsgReceiver extends BroadcastReceiver implements MessageManagerObserver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.v("PushService", "receive gexin broadcast");
		
		Bundle bundle = intent.getExtras();
		int action = bundle.getInt("action");
		
		if (action == 10001) {
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("payloadid");
			String aidlAction = bundle.getString("aidlAction");
			byte[] payload = bundle.getByteArray("payload");
			String data;
			Boolean datadone = bundle.getBoolean("datadone");
			if (payload != null) {
				try {
					data = new String(payload, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// On a decode failure data stays null, so neither a notification nor a service
					// start follows, though the full-payload request below can still be made.
					data = null;
					AppUtils.logError(e);
				}
				if (appid.equals("YOUR_GETUI_APP_ID")) {

					if (!datadone) {
						// The observer is registered before getPayload so that fetched bytes can
						// be delivered to onData.
						MessageManager.getInstance().setObserver(this);
						MessageManager.getInstance().getPayload(context, "YOUR_GETUI_APP_KEY", "YOUR_GETUI_APP_SECRET",
								"YOUR_GETUI_APP_ID", taskid, aidlAction);
					}
				}
				if (data != null) {
					if (!PushService.serviceEnabled) {
						//从推送数据中取出消息内容，根据内容中的cacheSuffix与currentConfig中的cacheSuffix作比较，这两个值相同时的消息发送到notifier去执行显示通知命令
						Notifier notifier = Notifier.getInstance(context);
						XmlModel model = notifier.parsePushMessage(data);
						// A TextCard contributes its text and an UnreadCounts its uid; any other
						// model leaves this null, which never equals a uid, so nothing is shown.
						String cacheSuffix = null;
						if (model instanceof TextCard) {
							cacheSuffix = ((TextCard)model).getText();
						} else if (model instanceof UnreadCounts) {
							cacheSuffix = ((UnreadCounts)model).uid;
						}
						if (isOfflineReceiveEnabled(context) && AppConfig.currentConfig != null
								&& AppConfig.currentConfig.uid != null && AppConfig.currentConfig.uid.equals(cacheSuffix)) {
							notifier.dispatchNotice(model, 0, true);
						}
					} else {
						// Forwards the decoded text with action type 10001 and a flag marking it
						// as coming from this receiver.
						Intent intent1 = new Intent(context, PushService.class);
						intent1.putExtra("action_type", 10001);
						intent1.putExtra("message_content", data);
						intent1.putExtra("push_receiver", true);
						context.startService(intent1);
					}
				}

			}
		} else if (action == 10002) {

		}
	}

	@Override
	public void onData(byte[] data) {

		try {
			new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * Defaults to true, so a user who never set the preference still receives offline messages.
	 */
	private boolean isOfflineReceiveEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("receive_offline_msg", Context.MODE_PRIVATE);
		return pref.getBoolean("key_receive_offline_msg", true);
	}
}
