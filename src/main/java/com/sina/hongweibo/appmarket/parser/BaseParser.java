/*
 * Shared template for the JSON parsers. parse reads the whole stream into a String with
 * NetworkUtils.readStream, hands non-empty text to the subclass's parseContent, and closes the
 * stream in finally. Read errors are logged and JSON errors are dropped, and both leave null as
 * the result.
 */
package com.sina.hongweibo.appmarket.parser;

import android.content.Context;
import android.text.TextUtils;

import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基准的解析器实现 子类需要在<code>parseContent()</code>中实现具体的解析方法
 * 
 * 流的读取及流转字符串的方法，统一使用<code>NetworkUtils</code>里的方法实现
 * 
 */
public abstract class BaseParser implements StreamParser {
	protected Context context;

	/**
	 * When true, subclasses that check it replace the reply with built-in sample text; no shown
	 * code sets it.
	 */
	protected boolean testMode = false;

	public BaseParser() {
	}

	public BaseParser(Context context) {
		this.context = context;
	}

	public Object parse(InputStream is) {
		if (is == null) {
			return null;
		}
		Object parsedObject = null;
		try {
			String content = NetworkUtils.readStream(is);
			// Null or empty text skips parseContent, so the result stays null.
			if (!TextUtils.isEmpty(content)) {
				parsedObject = parseContent(content);
			}
		} catch (IOException e) {
			LogUtil.logError("Parser", e.toString());
		} catch (JSONException e) {
			// malformed content yields null
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.logError("Parser", e.toString());
				}
			}
		}
		return parsedObject;
	}

	protected boolean isSuccess(String data) {
		boolean stauts = false;

		try {
			JSONObject json = new JSONObject(data);
			// A missing status counts as 1, so only an explicit 0 makes this true. Text that is
			// not JSON returns false.
			int ret = json.optInt("status", 1);
			String desc = json.optString("msg", "");

			LogUtil.debug("Parser", this.getClass().getName() + " ret :" + ret + desc);

			if (ret == 0) {
				stauts = true;
			}
		} catch (JSONException e) {
			stauts = false;
		}
		return stauts;
	}

	protected abstract Object parseContent(String p) throws JSONException;

}
