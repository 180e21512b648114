/*
 * Fetches server settings and update information on each start call and acts on the reply in the
 * HTTP callback. The listener copies the tuning values into User storage. It then either just
 * records the check time (CLIENT_MODE 20) or compares the server's version with the installed
 * version code. The reply is parsed into fields so that the alert listener can read url and action
 * later. An aborted request is ignored.
 */
package welvovo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;

public class UpDates {

	private boolean action = false;
	private int version;
	private String info;
	private String strUrl;
	private String client;
	/**
	 * Default interval in milliseconds: 1000*60*60 = 3,600,000. In the version-check branch it is
	 * overwritten by the server's time value before being stored.
	 */
	private long time = 1000 * 60 * 60;// 默认为一小时

	private Context context;

	public UpDates(Context context) {
		this.context = context;
	}

	public void start() {
		HttpManager http = new HttpManager(context, 2);
		http.setUrl(Public.getUrlUpdates());
		http.doConnection(new HttpManager.OnHttpListener() {
			@Override
			public void completed(Object result, String buf) {
				// Empty or non-object replies return early and leave every stored setting
				// unchanged.
				if (result == null || result.equals(""))
					return;
				Object parsed = JSONValue.parse(result.toString());
				if (!(parsed instanceof JSONObject))
					return;
				JSONObject json = (JSONObject) parsed;

				// 保存服务器下发的配置
				User.put(context, "pageCount",
						Json.doInt(json.get("pageCount")));
				User.put(context, //
						"host", //
						Json.doInt(json.get("host")));
				User.put(context, "hostTimeOut",
						Json.doInt(json.get("hostTimeOut")));
				User.put(context, "playVideoSort",
						Json.doInt(json.get("playVideoSort")));
				User.put(context, "quality",
						Json.doInt(json.get("quality")));
				User.put(context, "videoUploadBuffer",
						Json.doInt(json.get("videoUploadBuffer")));
				User.put(context, "imageUploadBuffer",
						Json.doInt(json.get("imageUploadBuffer")));
				User.put(context, "httpConnectionMode",
						Json.doInt(json.get("httpConnectionMode")));

				User.put(context, "yidongProty",
						Json.doBoolean(json.get("yidongProty")));
				User.put(context, "liantongProty",
						Json.doBoolean(json.get("liantongProty")));
				User.put(context, "dianxinProty",
						Json.doBoolean(json.get("dianxinProty")));

				// In this mode no version check runs, and the current timestamp and the server
				// interval are saved every time.
				if (Public.CLIENT_MODE == 20) {
					User.put(context, "updates", System.currentTimeMillis());
					User.put(context, "nextUpdateTime",
							Json.doLong(json.get("time")));
				} else {

					client = Json.doString(json.get("client"));
					version = Json.doInt(json.get("version"));
					action = Json.doBoolean(json.get("action"));
					info = Json.doString(json.get("info"));
					strUrl = Json.doString(json.get("url"));
					time = Json.doLong(json.get("time"));

					int vsn = Public.getAppVersionCode(context);

					// For example, installed 5 and server 6 shows the alert. Installed 6 or higher
					// only records the next check time.
					if (vsn < version) {//需要升级

						// For a forced update no timestamp or interval is saved, so nothing marks
						// this check as done.
						if (!action) {//不是强制升级
							//不是强制升级才在此处等待下次升级
							User.put(context, "updates", System.currentTimeMillis());
							User.put(context, "nextUpdateTime", time);
						}

						Alert alert = new Alert(context);
						int[] keyCode = new int[1];
						keyCode[0] = KeyEvent.KEYCODE_BACK;

						alert.setBlockKeyCode(keyCode);
						alert.showText("温馨提示", info, "立即升级", action ? "退出"
								: "下一次", new Alert.AlertListener() {

							@Override
							public void setOnListenetr(int result) {
								// Result 0 is the first button. Both branches cast context to
								// Activity, so start must be called with an Activity. The second
								// button finishes the activity only when the update is forced;
								// otherwise nothing happens here.
								if (result == 0) {// 升级提示

									Uri uri = Uri.parse(strUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
									// 直接停止软件
									((Activity) context).finish();
								} else if (action) {// 强制升级 关闭软件
									((Activity) context).finish();
								}
							}
						});

					} else {//因为不需要升级在此处等待下次升级

						// 设置升级检测时间 等待下次使用时激活升级检测
						User.put(context, "updates", System.currentTimeMillis());
						User.put(context, "nextUpdateTime", time);
					}

				}
			}

			@Override
			public void aborted(int msg, String buf) {
			}
		});
	}
}
