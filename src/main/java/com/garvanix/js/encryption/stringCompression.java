/*
 * Derives short 8-character keys: a seed is hashed with MD5 into 32 uppercase hex digits, and each
 * 4-digit slice is reduced modulo 62 into the alphabet CHAR. The no-argument form seeds with a
 * random UUID.
 */
package com.garvanix.js.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class stringCompression {
	//映射表
	private static char[] CHAR = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	//生成8位字符串 例如:mpkAaGFU   
	public static String Compression(String seed){
		String key = HashPasswordForStoringInConfigFile(seed,"MD5");//生成md5
		StringBuilder strub = new StringBuilder();
		for(int i=0;i<8;i++){
			// Slice i covers hex digits 4i to 4i+3, a value from 0 to 65535; for example "00FF"
			// parses to 255, and 255 % 62 = 7 picks CHAR[7], which is 'h'.
			long sample = Long.parseLong(key.substring(i*4, i*4+4),16);
			strub.append(CHAR[(int) (sample%62)]);
		}
		return strub.toString();
	}
	public static String Compression(){
		return Compression(UUID.randomUUID().toString());
	}
	
	public static String HashPasswordForStoringInConfigFile(String password, String passwordFormat)
    {
        // 加密后的字符串
        String hashedPwd = null;
        // Returns null when either argument is null or MessageDigest does not know the algorithm
        // name.
        if (password != null && passwordFormat != null)
        {
        	//生成MessageDigest实例
            MessageDigest mdInst = null;
           
           try {
        	    // 获取实例
                mdInst = MessageDigest.getInstance(passwordFormat);
             
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            if (mdInst != null){
            	// 输入原始数据
                mdInst.update(password.getBytes());
                // 得到摘要
                byte[] md = mdInst.digest();
                // 将byte转换成String
                hashedPwd = byteArrToHexStr(md);
            }            
        }
        return hashedPwd;
    }
	private static String byteArrToHexStr(byte[] bytes)
	{
	    int intTmp;
	    int iLen = bytes.length;
	    StringBuilder hex = new StringBuilder();
	    for (int i = 0; i < iLen; i++) 
	    {
	        intTmp = bytes[i];
	        // A signed byte such as -1 becomes 255 ("ff"); values under 16 get a leading zero, so
	        // each byte yields exactly two digits.
	        while (intTmp < 0)
	        {
	            intTmp = intTmp + 256;
	        }
	        if (intTmp < 16)
	        {
	            hex.append("0");
	        }
	        hex.append(Integer.toString(intTmp, 16));
	    }
	    return hex.toString().toUpperCase();
	}
}
