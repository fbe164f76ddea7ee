/*
 * Decrypts byte arrays with single DES in ECB mode and PKCS5 padding, through one shared instance
 * from getInstance().
 */
package com.garvanix.js.encryption;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/*
 * DES解密（ECB模式，PKCS5填充，与前端CryptoJS.DES的ECB/Pkcs7一致）
 */
public class desUtil {
	private static desUtil instance = new desUtil();

	private desUtil() {
	}

	public static desUtil getInstance() {
		return instance;
	}

	/**
	 * Builds the key from the first 8 bytes of key on each call, so DESKeySpec throws when fewer
	 * are given. A wrong key or bad padding makes doFinal throw.
	 */
	public byte[] decrypt(byte[] data, byte[] key) throws Exception {
		DESKeySpec desKey = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}
}
