/*
 * Reads a stream fully into a String without parsing it, then closes the stream.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

public class RawStringParser implements StreamParser {

	public Object parse(InputStream is) {
		if (is == null) {
			return null;
		}
		String content = null;
		try {
			content = NetworkUtils.readStream(is);
		} catch (IOException e) {
			LogUtil.logError("SimpleParser", e.toString());
		} catch (Exception e) {
			LogUtil.logError("SimpleParser", e.toString());
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.logError("SimpleParser", e.toString());
				}
			}
		}
		return content;
	}

}
