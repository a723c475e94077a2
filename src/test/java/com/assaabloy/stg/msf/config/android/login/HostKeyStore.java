/*
 * Registers a JCA Provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map from alias to key, so keys the generator makes are found through the store. install
 * adds the provider only when no provider of that name exists, so repeat calls do nothing and an
 * existing one is kept. The generator has to be initialised with a KeyGenParameterSpec first,
 * because engineGenerateKey files each new key under that spec's alias. Certificate entries and
 * byte-array keys throw, and load and store do nothing, so keys live only as long as the JVM.
 */
package com.assaabloy.stg.msf.config.android.login;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's "AndroidKeyStore" provider, which Robolectric's host lacks: an in-memory key store and the
 * AES key generator that stores the key it makes under the spec's alias. Only what GenerateKey uses.
 */
public final class HostKeyStore extends Provider {
    /**
     * Shared by every Store and AesGenerator and by all tests in the JVM; nothing clears it, so a
     * key made in one test is still there in the next.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * Maps each service type to a nested class name; the JCA instantiates these by reflection,
     * hence public static classes with no-argument constructors.
     */
    private HostKeyStore() {
        super("AndroidKeyStore", "1.0", "the device key store, in memory");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new HostKeyStore());
        }
    }

    public static final class Store extends KeyStoreSpi {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            // Wraps the stored key as a secret-key entry, which matches the keys AesGenerator
            // makes.
            return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Password and chain are ignored; only the key is kept.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        /**
         * Every alias holds a key, never a certificate.
         */
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * Only the random-only engineInit replaces this; the spec init keeps the default.
         */
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(SecureRandom random) { this.random = random; }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is taken from the spec; its key size and other settings are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(int keysize, SecureRandom random) { }

        @Override protected SecretKey engineGenerateKey() {
            // 16 random bytes give an AES-128 key whatever size was asked for.
            byte[] key = new byte[16];
            random.nextBytes(key);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            // With no spec init, alias is null and ConcurrentHashMap.put throws
            // NullPointerException.
            KEYS.put(alias, secretKey);
            return secretKey;
        }
    }
}
