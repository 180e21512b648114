package com.sina.hongweibo.util;

import java.security.MessageDigest;

/**
 * Digest values as lower-case hex.
 */
public class DigestUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Completes the digest, so the digester is reset afterwards. */
	public static String toHexString(MessageDigest digest) {
		byte[] bytes = digest.digest();
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
