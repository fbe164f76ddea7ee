/*
 * On each GET, builds a JavaScript function encryptByDES that DES-ECB encrypts its argument with a
 * fresh random 8-character key and puts that key in front of the result. The script is passed
 * through jsConfusion and written as UTF-8. The key-then-Base64 layout is the one dataDecrypt
 * splits apart.
 */
package com.garvanix.js.encryption;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 用于生成加密js脚本
 */
public class encryptionServlet extends HttpServlet {
	private static final long serialVersionUID = -765252688586721570L;
	private javaScriptConfusion jsConfusion = javaScriptConfusion.getInstance();

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		//生成脚本
		String password = stringCompression.Compression();//求的唯一密匙
		String encryption = 
				"return '"+password+"' + CryptoJS.DES.encrypt(str,CryptoJS.enc.Utf8.parse('"+password+"')," +
				"{mode: CryptoJS.mode.ECB,padding:CryptoJS.pad.Pkcs7}).toString();";
		byte[] buffer = jsConfusion.obfuscateScript(
				"var encryptByDES = function(str){"+
					encryption + 
				"};"
				).getBytes("UTF-8");
		//向客户端输出脚本
		response.getOutputStream().write(buffer);
	}
}
