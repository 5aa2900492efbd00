package com.jalreza.frameworks.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) under the 24-byte key in secretKey; the cipher text is
 * Base64 and the plain text UTF-8. The settings file and the service's replies use this form.
 */
public class Des3 {
	public static String secretKey = "CHANGE_ME_24_BYTE_DESKEY";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(secretKey.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	public static String encode(String plainText) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decode(String encryptText) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encryptText.trim()));
		return new String(data, StandardCharsets.UTF_8);
	}
}
