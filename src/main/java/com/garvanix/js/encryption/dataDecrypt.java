/*
 * Splits the input into an 8-character key prefix and a MIME Base64 body, then decrypts the body
 * with desUtil. Returns the text, or null when any step throws.
 */
package com.garvanix.js.encryption;

import java.io.IOException;

import java.util.Base64;

public class dataDecrypt {
	private static final long serialVersionUID = 731484523672247565L;
	private desUtil des = desUtil.getInstance();
	public String doDecrypt(String b64) throws IOException {
		String json = null;
		try {
			Base64.Decoder decoder = Base64.getMimeDecoder();
			//获取密匙
			String password = b64.substring(0, 8);
			// 执行解密
			json = new String(des.decrypt(decoder.decode(b64.substring(8)),password.getBytes("UTF-8")));
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return json;
	}
}
