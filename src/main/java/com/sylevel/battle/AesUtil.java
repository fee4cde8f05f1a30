/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding under the shared static key, carrying
 * ciphertext as unwrapped Base64 text; on any exception both methods log it and return a fixed
 * message string instead of throwing.
 */
package com.sylevel.battle;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	public static String key = "1234567890123456";
	public static String base64Encode(byte[] bytes){
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
	public static byte[] base64Decode(String str){
		return Base64.decode(str,Base64.NO_WRAP);
	}
    //实现加密
    public static final String encrypt(String content) {
        try {
            // The UTF-8 bytes of key must number 16, 24 or 32 for AES; the 16-character value here
            // gives 16 bytes, and any other length makes init fail, so the failure message is
            // returned.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] byteRresult = cipher.doFinal(content.getBytes("utf-8")); //加密
            return base64Encode(byteRresult);
        } catch (Exception e) {
			Log.e("AES加解密", e.toString());
        }
        return "加密失败！";
    }
    //实现解密
    public static final String decrypt(String content) {
        try {
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes("utf-8"),"AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key1);
            // Input must be NO_WRAP-compatible Base64 of ciphertext made with the same key; bad
            // Base64, a wrong key or corrupt data throws here and yields the failure message.
            byte[] byteRresult = cipher.doFinal(base64Decode(content)); //解密
            return new String(byteRresult, "utf-8");
        } catch (Exception e) {
            Log.e("AES加解密", e.toString());
        }   
        return "解密失败！";
    }
}
