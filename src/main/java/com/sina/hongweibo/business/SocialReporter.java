/*
 * Reports client environment stats only when a fingerprint of that environment differs from the
 * one saved after the last successful report. The fingerprint joins the current uid, app id,
 * network type, OS version, device model and client info with no separators, and is kept in
 * SharedPreferences. A report sends the context, OS, network, uid and device through
 * SocialStatsReporter.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.SocialStatsReporter;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.net.UploadParam;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

/**
 * 社交分析的核心类，负责社交数据的收集和向服务器提交。 其主要内容包括对客户端运行环境的确定以及
 * 与服务器的交互。上报的结构包括客户端系统，客户端网络状态，用户ID，设备型号
 * 
 * @see android.content.Context
 */
public class SocialReporter {
	private SocialStatsReporter socialDataSource;

	public SocialReporter() {
		socialDataSource = new SocialStatsReporter();
	}

	/**
	 * 向服务器汇报社交数据信息。 在客户端状态信息(运行环境)没有确定改变的条件下，本方法不会向
	 * 服务器汇报相关数据。该函数不需要在主线程中执行
	 * 
	 * @param context
	 *            上下文
	 * @return 总是返回TRUE
	 */
	public boolean report(Context context) {
		return reportWithUid(context, getUid());
	}

	/**
	 * 向服务器汇报社交数据信息。 在客户端状态信息(运行环境)没有确定改变的条件下，本方法不会向
	 * 服务器汇报相关数据。该函数不需要在主线程中执行
	 * 
	 * @param context
	 *            上下文
	 * @param uid
	 *            用户id
	 * @return 总是返回TRUE
	 */
	public boolean reportWithUid(Context context, String uid) {
		// The fingerprint uses AppState's uid rather than the uid argument, so a different
		// argument on its own does not trigger a report.
		if (!AppUtils.isReportEnabled(context) || !isConfigChanged(context)) {
			return true;
		}

		DataParams dp = new DataParams();
		dp.put("social_datasource_context", context.getApplicationContext());
		dp.put("social_datasource_os", getOsVersion());
		dp.put("social_datasource_network", getNetworkType(context));
		dp.put("social_datasource_uid", uid);
		dp.put("social_datasource_device", getDeviceModel());
		try {
			socialDataSource.reportStats(dp);
			// Saved only after reportStats returns; on NetworkException the old fingerprint stays
			// and the next call tries again.
			saveConfig(context);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return true;
	}

	private String getUid() {
		// Empty string when no account config is loaded.
		return null != AppState.currentConfig ? AppState.currentConfig.uid : "";
	}

	/**
	 * 得到操作系统版本＝系统名称 + 系统版本
	 */
	private String getOsVersion() {
		return "android" + Build.VERSION.RELEASE;
	}

	/**
	 * 得到设备型号
	 * 
	 * @return 厂商和设备型号组成的字符串
	 */
	private String getDeviceModel() {
		// Joined with a hyphen, as MANUFACTURER-MODEL.
		return new StringBuilder().append(Build.MANUFACTURER).append("-").append(Build.MODEL).toString();
	}

	/**
	 * Returns an empty string with no network and "wifi" on Wi-Fi. Otherwise it returns the upload
	 * parameter key lowercased, or an empty string if there is no upload parameter.
	 */
	private String getNetworkType(Context context) {
		String type = "";
		NetworkType nt = NetworkUtils.getNetworkType(context.getApplicationContext());
		if (nt == NetworkType.NOTHING) {
			return type;
		}
		if (nt == NetworkType.WIFI) {
			type = "wifi";
		} else {
			UploadParam up = NetworkUtils.getUploadParam(context.getApplicationContext());
			if (null != up) {
				type = up.key;
			}
		}

		return type.toLowerCase();
	}

	private String buildConfigString(Context context) {
		StringBuilder sb = new StringBuilder();

		if (null != AppState.currentConfig) {
			sb.append(AppState.currentConfig.uid);
		}

		sb.append(Constants.accountAppId);
		sb.append(getNetworkType(context));
		sb.append(getOsVersion());
		sb.append(getDeviceModel());
		sb.append(WeiboApplication.clientInfo);
		return sb.toString();
	}

	private void saveConfig(Context context) {
		String cc = buildConfigString(context);
		// Same file and key as loadConfig; both must change together.
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("SOCIAL_CONFIG", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SOCIAL_CONFIG_KEY", cc);
		editor.commit();
		return;
	}

	private String loadConfig(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("SOCIAL_CONFIG", Context.MODE_PRIVATE);
		// With nothing saved, the stored value reads as an empty string.
		return sp.getString("SOCIAL_CONFIG_KEY", "");
	}

	private boolean isConfigChanged(Context context) {
		// The fingerprint is rebuilt here and again in saveConfig, so a network change between the
		// two calls saves a string different from the one compared.
		String cc = buildConfigString(context);
		String socialConfig = loadConfig(context);

		if (cc.equals(socialConfig)) {
			return false;
		} else {
			return true;
		}
	}

}
