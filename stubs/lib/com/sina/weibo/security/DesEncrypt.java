// Stand-in for the account store's first DES cipher: DES through javax.crypto, hex text.
package com.sina.weibo.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncrypt {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final byte[] key;

	public DesEncrypt() {
		this("k3Ls9qTa");
	}

	DesEncrypt(String key) {
		this.key = utf8(key);
	}

	/** UTF-8 text encrypted and written as lower-case hex. */
	public String getEncString(String plain) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(utf8(plain));
			char[] out = new char[data.length * 2];
			for (int i = 0; i < data.length; i++) {
				out[i * 2] = HEX[(data[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[data[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reverses getEncString; text that is not such hex, or not made with this key, gives "". */
	public String getDesString(String hex) {
		if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
