/*
 * Encrypts and decrypts short credential strings with AES-256-GCM, using a key held in the Android
 * keystore under a fixed alias. Stored values look like the prefix followed by Base64 of the
 * 12-byte IV and then the ciphertext with its tag. Associated data binds each value to its uid and
 * field name, so a value copied to another uid or column fails to decrypt. encrypt creates the key
 * on first use; decrypt never creates it.
 */
package com.ixvevio.dzhk.tools;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class LocalPasswordCipher {
	private static final String KEYSTORE = "AndroidKeyStore";
	private static final String ALIAS = "local_login_password_aes_v1";
	private static final String PREFIX = "ksgcm:v1:";
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;

	private LocalPasswordCipher() {
	}

	private static synchronized SecretKey getKey(boolean createIfMissing) throws GeneralSecurityException, IOException {
		KeyStore ks = KeyStore.getInstance(KEYSTORE);
		ks.load(null);
		if (ks.containsAlias(ALIAS)) {
			Key key = ks.getKey(ALIAS, null);
			if (key instanceof SecretKey) {
				return (SecretKey) key;
			}
			throw new GeneralSecurityException("Invalid local credential key");
		}
		// decrypt passes false here. A missing key then raises an error instead of silently
		// generating a new key that could never open older values.
		if (!createIfMissing) {
			throw new GeneralSecurityException("Local credential key missing");
		}
		KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
		keyGen.init(new KeyGenParameterSpec.Builder(
				ALIAS,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
		)
				.setKeySize(256)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.setRandomizedEncryptionRequired(true)
				.build());
		return keyGen.generateKey();
	}

	private static byte[] aad(String uid, String field) {
		if (uid == null || field == null) {
			throw new IllegalArgumentException("Credential identity missing");
		}
		// The length prefix keeps the uid/field split unambiguous. Uid "a:b" with field "c" gives
		// "ksgcm:v1:3:a:b:c", while uid "a" with field "b:c" gives "ksgcm:v1:1:a:b:c".
		return (PREFIX + uid.length() + ":" + uid + ":" + field)
				.getBytes(StandardCharsets.UTF_8);
	}

	public static String encrypt(String plainText, String uid, String field)
			throws GeneralSecurityException, IOException {
		// Null or empty input maps to "" without touching the key. decrypt maps "" back to "", so
		// empty passwords round-trip.
		if (plainText == null || plainText.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(true));
		cipher.updateAAD(aad(uid, field));
		byte[] plain = plainText.getBytes(StandardCharsets.UTF_8);
		byte[] encrypted;
		try {
			encrypted = cipher.doFinal(plain);
		} finally {
			// Zeroes the byte copy of the plaintext whether or not encryption succeeds.
			Arrays.fill(plain, (byte) 0);
		}
		byte[] iv = cipher.getIV();
		// decrypt splits at a fixed 12 bytes, so any other IV length is rejected here rather than
		// being stored.
		if (iv.length != IV_BYTES) {
			throw new GeneralSecurityException("Unexpected GCM IV length");
		}
		byte[] value = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, value, 0, iv.length);
		System.arraycopy(encrypted, 0, value, iv.length, encrypted.length);
		return PREFIX + Base64.encodeToString(value, Base64.NO_WRAP);
	}

	public static String decrypt(String cipherText, String uid, String field)
			throws GeneralSecurityException, IOException {
		if (cipherText == null || cipherText.length() == 0) {
			return "";
		}
		if (!cipherText.startsWith(PREFIX)) {
			throw new GeneralSecurityException("Unsupported credential format");
		}
		byte[] value;
		try {
			value = Base64.decode(cipherText.substring(PREFIX.length()), Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Invalid credential encoding");
		}
		// The minimum is 12 IV bytes plus 16 tag bytes, so 28. Shorter input cannot be a valid
		// value.
		if (value.length < IV_BYTES + TAG_BITS / Byte.SIZE) {
			throw new GeneralSecurityException("Invalid credential length");
		}
		byte[] iv = Arrays.copyOfRange(value, 0, IV_BYTES);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(false), new GCMParameterSpec(TAG_BITS, iv));
		cipher.updateAAD(aad(uid, field));
		// doFinal checks the GCM tag. A wrong uid, field or key, or altered bytes, raise a
		// GeneralSecurityException instead of returning text.
		byte[] plain = cipher.doFinal(value, IV_BYTES, value.length - IV_BYTES);
		try {
			return new String(plain, StandardCharsets.UTF_8);
		} finally {
			Arrays.fill(plain, (byte) 0);
		}
	}
}
