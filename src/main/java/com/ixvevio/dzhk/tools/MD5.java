/*
 * MD5 hex helpers. getMD5 returns 32 uppercase hex characters of the platform-default encoding of
 * the input, or null on failure. lowMD5 returns lowercase hex of the low byte of each char.
 * lowMD516 takes the middle 16 characters of that.
 */
package com.ixvevio.dzhk.tools;

import java.security.MessageDigest;

public class MD5 {
	/** 
	 * 获取一个字符串的MD5加密字符串
	 */
	public static String getMD5(String s) {
		char C_Str_hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] b = md.digest();
			char str[] = new char[16 * 2];
			int k = 0; 
			for (int i = 0; i < 16; i++) { 
				byte byte0 = b[i]; 
				// The high nibble comes first, and the mask removes sign extension. For example,
				// byte 0xAB (-85): (-85 >>> 4) & 0xf is 0xA, giving 'a', and the low nibble gives
				// 'b'.
				str[k++] = C_Str_hexDigits[byte0 >>> 4 & 0xf]; 
				str[k++] = C_Str_hexDigits[byte0 & 0xf]; 
			} 
			resultString = new String(str); 
			resultString = resultString.toUpperCase();
		} catch (Exception ex) {
		}
		return resultString;
    }

	public static String lowMD5(String s) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		byte[] byteArray = new byte[s.toCharArray().length];
		// 将被加密的内容添加到byte中去
		for (int i = 0; i < byteArray.length; i++) {
			// The cast keeps only the low 8 bits of each char, so characters above U+00FF hash
			// differently from their UTF-8 bytes.
			byteArray[i] = (byte) s.toCharArray()[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);
		// 16进制数字
		StringBuffer hexValue = new StringBuffer();
		// 遍历md5Bytes，将字节数组中的数据转换为字符串
		for (int i = 0; i < md5Bytes.length; i++) {
			// 保证能够被转换为正整数
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit values, so 0x0a becomes "0a" and the result is always 32
			// characters.
			if (val < 16) {
				hexValue.append("0");
			}
			// 转换为十六进制再将整数转换为字符串
			hexValue.append(Integer.toHexString(val));
		}
		// 转换为字符串
		String str = hexValue.toString();
		return str;
	}
	
	public static String lowMD516(String s) {
		// Characters 8 through 23 of the 32-character lowercase hex.
		return lowMD5(s).substring(8, 24);
	}
}
