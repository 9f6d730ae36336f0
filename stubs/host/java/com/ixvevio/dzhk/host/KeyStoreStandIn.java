/*
 * Stand-in for the host's AndroidKeyStore: a phone has one, Robolectric does not. The tests and StartApp
 * install this JCA provider under the same name; its AES keys live in memory only ("记住密码" needs it).
 */
package com.ixvevio.dzhk.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class KeyStoreStandIn extends Provider {
	static final Map<String, Key> c_keys = new HashMap<String, Key>();

	public KeyStoreStandIn() {
		super("AndroidKeyStore", "1.0", "test stand-in");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Gen.class.getName());
	}

	// 装上(只装一次)
	public static void install() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new KeyStoreStandIn());
		}
	}

	public static class Gen extends KeyGeneratorSpi {
		private String c_alias;
		private int c_size;

		protected void engineInit(SecureRandom random) {
		}

		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			// Only alias and key size are read from the spec; the purposes and block modes that
			// AndroidKeyStore enforces on a key's use are ignored here.
			c_alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
			c_size = ((KeyGenParameterSpec) params).getKeySize();
		}

		protected void engineInit(int keysize, SecureRandom random) {
		}

		protected SecretKey engineGenerateKey() {
			try {
				KeyGenerator g = KeyGenerator.getInstance("AES", "SunJCE");
				g.init(c_size);
				// A plain SunJCE key whose getEncoded gives its bytes, unlike AndroidKeyStore
				// keys, which return null there; it lives only in c_keys.
				SecretKey k = g.generateKey();
				c_keys.put(c_alias, k);
				return k;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Store extends KeyStoreSpi {
		public Key engineGetKey(String alias, char[] password) {
			return c_keys.get(alias);
		}

		public Certificate[] engineGetCertificateChain(String alias) {
			return null;
		}

		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		public Date engineGetCreationDate(String alias) {
			return null;
		}

		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			c_keys.put(alias, key);
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
		}

		public void engineSetCertificateEntry(String alias, Certificate cert) {
		}

		public void engineDeleteEntry(String alias) {
			c_keys.remove(alias);
		}

		public Enumeration<String> engineAliases() {
			return Collections.enumeration(c_keys.keySet());
		}

		public boolean engineContainsAlias(String alias) {
			return c_keys.containsKey(alias);
		}

		public int engineSize() {
			return c_keys.size();
		}

		public boolean engineIsKeyEntry(String alias) {
			return c_keys.containsKey(alias);
		}

		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		public void engineStore(OutputStream stream, char[] password) {
		}

		public void engineLoad(InputStream stream, char[] password) {
		}
	}
}
