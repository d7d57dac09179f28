package cn.brirovo.qitutoolbox.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import base64.Base64Encoder;

/**
 * Encrypts the data field that the ROM list and SD-card requests send: DES/ECB/PKCS5Padding keyed
 * by the first 8 bytes of the given key, cipher text as Base64 text.
 */
public final class CryptoUtils {

	public static String encrypt(String text, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return new String(Base64Encoder.encode(cipher.doFinal(text.getBytes("UTF-8"))), "US-ASCII");
	}
}
