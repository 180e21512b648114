/*
 * Reacts to two broadcasts. After boot, it may start the push SDK when the push flag, a stored
 * account, auto remind and the offline-message setting all allow it. It then sets an alarm that
 * sends GET_PUSH_VALUE one minute later. That second broadcast starts PushConfigRunnable on a new
 * thread, passing it this receiver and the context. getPushFlag reads the same "speed_test"
 * preferences that saveSpeedTest writes.
 */
package com.sina.hongweibo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.igexin.slavesdk.MessageManager;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ApiResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.Date;

public class BootCompletedReceiver extends BroadcastReceiver{
	
	/**
	 * 开机启动时调用的初始化动作
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!TextUtils.isEmpty(action) && Intent.ACTION_BOOT_COMPLETED.equals(action)){
			// The flag defaults to 1 when it was never stored, so the push checks run unless
			// key_is_push holds another value.
			int pushFlag = getPushFlag(context);
			if(pushFlag == 1) {
				//沙盒缓存路径
				String path = context.getCacheDir().getPath();
				//假如页面中没有账号信息，不启动服务
				AccountInfo info = AppUtils.loadAccount(path);
				boolean autoRemind =  RemindSettingsActivity.isAutoRemind(context);
				SharedPreferences preferences = context.getSharedPreferences("receive_offline_msg", 0);
				//是否接收离线消息
				boolean receiveOfflineMsg = preferences.getBoolean("key_receive_offline_msg", true);
				if(info != null && autoRemind && receiveOfflineMsg){
					initPushSdk(context);
				}
			}
			// The alarm is set after every boot, whether or not the push SDK was started.
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent getPushIntent = new Intent("com.sina.hongweibo.action.GET_PUSH_VALUE");
			PendingIntent pi = PendingIntent.
					getBroadcast(context, 0, getPushIntent, 1);
			//60000为一分钟
			Date date = new Date();
			date.setTime(System.currentTimeMillis() + 60000L);
			// RTC does not wake the device; for a boot at time t in milliseconds, the alarm is due
			// at t + 60000, or at the next wake-up if the device sleeps.
			am.set(AlarmManager.RTC, date.getTime(),pi);
		} else if(intent.getAction().equals("com.sina.hongweibo.action.GET_PUSH_VALUE")){
			// The work runs on its own thread because onReceive runs on the main thread.
			Thread thread = new Thread(new PushConfigRunnable(this,context));
			thread.start();
		}
	}
	
	final ApiResult fetchContacts(int action,Context context){
		ApiResult result = null;
		String path = context.getCacheDir().getAbsolutePath();
		AccountInfo config = AppUtils.loadAccount(path);
		if (config != null) {
			ContactsSession session = NetEngineFactory
					.getInstance(context);
			try {
				String packStr = getGdid(context.getApplicationContext());
				// An empty gdid returns null without any request.
				result = TextUtils.isEmpty(packStr) || config == null ? null
						: session.fetchApiResult2(
								context.getApplicationContext(),
								"1104", packStr,
								action, config, "", "",
								"", 0L);
			} catch (NetworkException e) {
				// Network, data and server errors are only printed, and the method returns null.
				e.printStackTrace();
			} catch (DataException e) {
				e.printStackTrace();
			}catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	final void saveSpeedTest(Context context,String key,int value){
		// commit writes synchronously before returning.
		context.getSharedPreferences("speed_test", 0).edit().putInt(key, value).commit();
	}

	private String getGdid(Context context) {
		SharedPreferences mPreferences = context
				.getSharedPreferences("push_settings",
						Context.MODE_PRIVATE);
		String idString = mPreferences
				.getString("setting_gdid", "");
		return idString;
	}
	
	final int getPushFlag(Context context){
		SharedPreferences mPreferences = context
				.getSharedPreferences("speed_test",
						Context.MODE_PRIVATE);
		int PushFlag = mPreferences
				.getInt("key_is_push", 1);
		return PushFlag;
	}
	
	final void initPushSdk(Context context){
		// Starts the push SDK's MessageManager with the app's action name and credentials.
		MessageManager.getInstance().initialize(context,
				"com.igexin.sdk.aidl.action.com.sina.hongweibo", "YOUR_GETUI_APP_ID",
				"YOUR_GETUI_APP_KEY", "YOUR_GETUI_APP_SECRET");
	}
	
}
