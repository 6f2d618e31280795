/*
 * Encrypts and decrypts UTF-8 text with AES-128 in CBC mode. Both directions build their Cipher
 * through cipher(), so both sides must pass the same key string. decrypt expects the 16-byte IV
 * followed by the ciphertext, which is the layout encrypt produces before Base64.
 */
package com.telteria.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密: 密钥取自 SHA-256(key), CBC模式, 随机IV放在密文前, Base64输出.
 */
public class AESEncryptor {

	public static String encrypt(final String key, final String text) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
		// copyOf pads the IV with zeros to the full length, and the ciphertext then overwrites
		// from byte 16. For example, 5 bytes of text pad to one 16-byte block, giving 32 bytes and
		// 44 Base64 characters.
		byte[] out = Arrays.copyOf(iv, iv.length + data.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(final String key, final String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		byte[] data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(final int mode, final String key, final byte[] iv) throws Exception {
		// Only the first 16 of the 32 SHA-256 bytes are kept, which selects AES-128.
		byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
