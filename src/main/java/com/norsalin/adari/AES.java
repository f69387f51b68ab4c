package com.norsalin.adari;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	/**
	 * AES/CBC/PKCS5Padding with the key's bytes as both key and IV, returned as Base64 on one
	 * line. Returns null when encryption fails, which SendData treats as an encrypting error.
	 */
	public static String doEncryptedAES(String plain, String key)
	{
		try {
			byte[] keyBytes = key.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
