/*
 * Turns a Base64 string into an RSA PublicKey by decoding it to X.509 SubjectPublicKeyInfo bytes
 * and passing them to the RSA KeyFactory. Errors, including malformed Base64, propagate
 * undeclared.
 */
package com.sina.hongweibo.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

class RsaKeyLoader {
	public static PublicKey loadPublicKey(String publicKey) {

		// Decoding happens before the try, so a length mismatch surfaces as the codec's
		// RuntimeException.
		byte[] decoded = Base64Codec.decode(publicKey.getBytes());

		try {
			// The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; other encodings
			// fail in generatePublic.
			X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(decoded);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey1 = keyFactory.generatePublic(bobPubKeySpec);
			return publicKey1;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
