/*
 * Turns a script into a self-decoding JavaScript expression: each char is XORed with a random key
 * and written as four hex digits, and the returned code rebuilds the text and runs it.
 */
package com.garvanix.js.encryption;

import java.security.SecureRandom;

/*
 * 混淆js脚本：脚本的每个字符与随机密钥异或后写成4位十六进制，
 * 输出的脚本在页面里解码后用间接eval在全局作用域执行，脚本里的var仍是全局变量
 */
public class javaScriptConfusion {
	private static javaScriptConfusion instance = new javaScriptConfusion();
	private SecureRandom random = new SecureRandom();

	private javaScriptConfusion() {
	}

	public static javaScriptConfusion getInstance() {
		return instance;
	}

	public String obfuscateScript(String script) {
		// The key lies in 1..65535, so it is never zero and each XOR result fits in 16 bits, that
		// is four hex digits.
		int key = 1 + random.nextInt(0xFFFF);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < script.length(); i++) {
			String hex = Integer.toHexString(script.charAt(i) ^ key);
			// Left-pads to four digits. For example, 'a' (0x61) with key 0x100 gives 161, written
			// 0161, which the decoder reads back in steps of 4.
			code.append("0000".substring(hex.length())).append(hex);
		}
		return "(0,eval)((function(s,k){var r='';for(var i=0;i<s.length;i+=4){"
				+ "r+=String.fromCharCode(parseInt(s.substr(i,4),16)^k);}return r;})('"
				+ code + "'," + key + "));";
	}
}
