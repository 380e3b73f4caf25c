package com.beltato.client.safety.rsa;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

import com.beltato.client.util.LogUtils;

/**
 * RSA encryption with a server's public key. "RSA/ECB/NoPadding" (what Android's plain "RSA"
 * gives), so one text with one key always gives the same ciphertext.
 */
public class Rsa {

	private static final String TAG = "Rsa";

	/**
	 * @param publicKey base64 of an X.509 public key
	 * @return base64 (one line) of the ciphertext of plainText's UTF-8 bytes, null when it fails
	 *         (a text longer than the key)
	 */
	public static String encrypt(String plainText, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			LogUtils.e(TAG, "encrypt failed", e);
		}
		return null;
	}
}
