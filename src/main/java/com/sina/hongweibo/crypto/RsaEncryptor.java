/*
 * Encrypts a string with a built-in RSA public key using PKCS#1 v1.5 padding and returns the
 * ciphertext as Base64 text. Any failure is rethrown unchanged but undeclared.
 */
package com.sina.hongweibo.crypto;

import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaEncryptor {
	public String encrypt(String data) {
		try {
			// Uses the platform default charset, so the same text may give different bytes on
			// different devices.
			byte[] byteData = data.getBytes();
			Cipher cipher;

			String result = null;

			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			// The embedded text is Base64 of an X.509-encoded public key, parsed on every call.
			PublicKey publicKey = RsaKeyLoader
					.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC46y69c1rmEk6btBLCPgxJkCxdDcAH9k7kBLffgG1KWqUErjdv+aMkEZmBaprEW846YEwBn60gyBih3KU518fL3F+sv2b6xEeOxgjWO+NPgSWmT3q1up95HmmLHlgVwqTKqRUHd8+Tr43D5h+J8T69etX0YNdT5ACvm+Ar0HdarwIDAQAB");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedContent;

			encryptedContent = cipher.doFinal(byteData);
			// Base64Codec.encode returns padded characters that are turned into a String here.
			result = new String(Base64Codec.encode(encryptedContent));

			return result;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable propagate as is, and the RuntimeException
		// return type lets callers write "throw sneakyThrow(e)" so the compiler sees the method
		// end.
		throw (T) thrown;
	}
}
