/*
 * Converts between raw bytes and standard Base64 text with '=' padding, using a 65-character
 * alphabet for encoding and a 256-entry reverse table for decoding. Decoding accumulates 6 bits
 * per recognised character and emits a byte whenever 8 bits are buffered.
 */
package com.sina.hongweibo.crypto;

public final class Base64Codec {

	/**
	 * Index 64 is '=', used by encode for missing trailing bytes.
	 */
	static private char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();

	/**
	 * Maps each byte value to its 6-bit value, or -1 for characters outside the alphabet,
	 * including '='.
	 */
	static private byte[] decodeTable = new byte[256];
	static {
		for (int i = 0; i < 256; i++)
			decodeTable[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (0 + (i - 'A'));
		for (int i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte) (26 + (i - 'a'));
		for (int i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte) (52 + (i - '0'));
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	public static byte[] decode(byte[] s) {
		// Counts one or two trailing '=' so the padding bytes are dropped from the output length.
		int delta = s.length > 0 && s[s.length - 1] == '=' ? 1 : 0;
		delta = s.length > 1 && s[s.length - 2] == '=' ? delta + 1 : delta;
		// For example "QQ==" gives (4+3)/4*3-2 = 1 byte.
		byte[] decoded = new byte[(s.length + 3) / 4 * 3 - delta];

		int di = 0;
		int acc = 0;
		int bits = 0;
		for (int i = 0; i < s.length; i++) {
			// Skipped characters still count toward the length above, so input must hold only
			// alphabet characters and padding or the final check throws.
			int b = decodeTable[s[i] & 0xff];
			if (b < 0)
				continue;
			bits += 6;
			acc = (acc << 6) | b;
			// emit a byte as soon as 8 bits are buffered
			if (bits >= 8) {
				bits -= 8;
				// For "QQ": acc = 16<<6|16 = 1040, bits = 4, and 1040>>4 = 65 is emitted.
				decoded[di++] = (byte) ((acc >> bits) & 0xff);
			}
		}
		if (di != decoded.length)
			throw new RuntimeException("miscalculated data length!");
		return decoded;
	}

	public static char[] encode(byte[] decoded) {
		// Every started group of 3 bytes becomes 4 characters.
		char[] encoded = new char[(decoded.length + 2) / 3 * 4];
		for (int i = 0, ei = 0, acc = 0; i < decoded.length; i = i + 3, ei = ei + 4) {
			boolean have_byte1 = true, have_byte2 = true;
			// Packs up to three bytes into 24 bits; for a single byte 0x41, acc becomes 0x410000.
			acc = (decoded[i] & 0xff) << 8;
			acc = i + 1 < decoded.length ? acc | ((decoded[i + 1] & 0xff)) : acc;
			have_byte1 = i + 1 < decoded.length;

			acc = acc << 8;
			acc = i + 2 < decoded.length ? acc | (decoded[i + 2] & 0xff) : acc;
			have_byte2 = i + 2 < decoded.length;

			// 0x410000 yields indexes 16, 16, then 64, 64, giving "QQ==".
			encoded[ei + 3] = alphabet[have_byte2 ? (acc >> 0) & 0x3f : 64];
			encoded[ei + 2] = alphabet[have_byte1 ? (acc >> 6) & 0x3f : 64];
			encoded[ei + 1] = alphabet[(acc >> 12) & 0x3f];
			encoded[ei + 0] = alphabet[(acc >> 18) & 0x3f];
		}
		return encoded;
	}

}
