package com.sina.hongweibo;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
	 * characters, or null if hashing throws.
	 */
	public static String md5(String s) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5',// 16进制字符
				'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String resultStr = null;
		try {
			// 转换字符-->MD5
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] bytes = md.digest();
			char str[] = new char[16 * 2]; // 转换成16进制字符
			int k = 0;
			// 将得到的每个字节转换成16进制

			for (int i = 0; i < 16; i++) {
				byte byte0 = bytes[i];
				// Each byte becomes two hex digits, high nibble first, so 0xA7 gives "a7". Masking
				// with 0xf keeps negative bytes in the range 0..15.
				str[k++] = hexDigits[(byte0 >>> 4) & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			resultStr = new String(str);
		} catch (Exception e) {
		}

		return resultStr;
	}
}
