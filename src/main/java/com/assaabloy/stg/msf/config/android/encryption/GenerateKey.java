/*
 * Encrypts and decrypts strings with a key held under one alias in the Android key store, using
 * one of two schemes chosen by API level. From Marshmallow on, the alias holds an AES key used in
 * GCM mode. Below it, the alias holds an RSA pair that wraps a random 16-byte AES key; that key is
 * kept Base64-encoded in private shared preferences and unwrapped for ECB use. encrypt and decrypt
 * first run initKeys, which creates missing keys or checks existing ones on a background task.
 * Creation and deletion share one lock, and a key that fails to load is deleted so a later call
 * recreates it.
 */
package com.assaabloy.stg.msf.config.android.encryption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class GenerateKey {

    /**
     * Twelve bytes given, with a 128-bit tag length, to every GCM cipher built here. Decryption
     * only succeeds with the same value that encryption used, so changing it makes stored
     * ciphertext unreadable.
     */
    private static final byte[] gcmIv = new byte[]{'7', '6', '5', '4', '3', '2', '1', '0', '/', '.', '-', ','};

    private static final String TAG = GenerateKey.class.getName();
    private static GenerateKey instance;
    /**
     * Static and set only on first creation, so getInstance keeps the first context it was given
     * and ignores later ones.
     */
    private static Context appContext;
    /**
     * Set by initKeys and read by the background validity check that initKeys starts.
     */
    private KeyStore keyStore;
    /**
     * Cached by saveEncryptedToken. clearSavedKey uses it when set and otherwise opens the same
     * preferences file.
     */
    private SharedPreferences prefs;

    /**
     * Entered by createKeys and deleteKeys. Java monitors are reentrant, so nesting it inside the
     * background check does not deadlock.
     */
    private static final Object LOCK = new Object();

    private GenerateKey() {
    }

    public static GenerateKey getInstance( Context context ) {
        // The class-level lock makes the first creation happen once across threads.
        synchronized( GenerateKey.class ) {
            if( instance == null ) {
                instance = new GenerateKey();
                appContext = context;
            }
        }
        return instance;
    }

    /**
     * Creates an RSA key pair in the Android key store and stores an AES key wrapped with it (pre-API 23 path).
     */
    private void generateRsaKeyPair( KeyStore ks, KeyPairGenerator kpGenerator, Cipher cipher )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        // The self-signed certificate of the pair is valid from now for 30 years.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add( Calendar.YEAR, 30 );

        KeyPairGeneratorSpec spec =
                new KeyPairGeneratorSpec.Builder( appContext ).setAlias( "AADCtokenEncryption" )
                        .setSubject( new X500Principal( "CN=AADCtokenEncryption" ) )
                        .setSerialNumber( BigInteger.TEN ).setStartDate( start.getTime() )
                        .setEndDate( end.getTime() ).build();

        // Null means create the RSA generator of the Android key store provider.
        if( kpGenerator == null )
            kpGenerator = KeyPairGenerator.getInstance( "RSA", "AndroidKeyStore" );
        kpGenerator.initialize( spec );
        // The provider stores the pair under the alias, so the returned KeyPair is not kept.
        // encryptWithRsa reads the pair back by alias.
        kpGenerator.generateKeyPair();

        // Must follow generation, because the token is wrapped with the new pair's public key.
        saveEncryptedToken( ks, cipher );

    }

    @SuppressLint( "ApplySharedPref" )
    private void saveEncryptedToken( KeyStore ks, Cipher cipher )
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        //noinspection all
        prefs = appContext.getSharedPreferences( "EncryptedKeysSharedPrefe", Context.MODE_PRIVATE );

        // A new token is made only when none is stored; an existing value is left as it is.
        String encryptedTokenFromSP = prefs.getString( "Encyptedtoken", null );

        if( encryptedTokenFromSP == null ) {
            SecureRandom random = new SecureRandom();
            // These 16 random bytes become the AES-128 key on pre-Marshmallow devices.
            // loadSecretKey turns them back into that key.
            byte[] tokenGenerated = new byte[16];
            random.nextBytes( tokenGenerated );
            byte[] encryptedToken = encryptWithRsa( tokenGenerated, ks, cipher );

            SharedPreferences.Editor edit = prefs.edit();
            String base64EncryptedToken = Base64.encodeToString( encryptedToken, Base64.DEFAULT );
            edit.putString( "Encyptedtoken", base64EncryptedToken );
            // commit writes synchronously and reports success, so a failed write surfaces as an
            // IOException instead of leaving the pair without its token.
            if( edit.commit() ) {
                Log.d( TAG, "Saved keys successfully" );
            } else {
                Log.e( TAG, "Saved keys unsuccessfully" );
                throw new IOException( "Could not save keys" );
            }
        }
    }

    /**
     * Makes sure the encryption key exists, creating it when missing or no longer usable.
     */
    private void initKeys( KeyStore keyStore,
                           KeyGenerator keyGenerator,
                           KeyPairGenerator keyPairGenerator,
                           Cipher cipher )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException, NoSuchPaddingException {

        // Null means use the platform key store. load(null) must run before the Android key store
        // can be queried.
        if( keyStore == null ) {
            keyStore = KeyStore.getInstance( "AndroidKeyStore" );
            keyStore.load( null );
        }
        // Assigned only when ready: the background check below reads this field while later calls run.
        this.keyStore = keyStore;

        // A missing alias means no key of either kind exists yet, so the keys are created on the
        // calling thread before use.
        if( !this.keyStore.containsAlias( "AADCtokenEncryption" ) ) {
            createKeys( this.keyStore, keyGenerator, keyPairGenerator, cipher );
        } else {
            //Alias exists, but there's no guarantee it is still valid so we need to check in the background
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground( Void... voids ) {
                    boolean exists = false;
                    try {
                        // Reads the field rather than the parameter, so it sees the store assigned
                        // above.
                        KeyStore.Entry entry = GenerateKey.this.keyStore.getEntry( "AADCtokenEncryption", null );
                        // Only an entry of the type that matches this API level's scheme counts: a
                        // secret key from Marshmallow on, or a private key below it. The private
                        // key counts only if the wrapped token is also stored.
                        if( entry instanceof KeyStore.SecretKeyEntry && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                            exists = true;
                        }
                        if( entry instanceof KeyStore.PrivateKeyEntry && Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                            if( !TextUtils.isEmpty( getSavedToken() ) ) {
                                exists = true;
                            }

                        }
                    } catch( NullPointerException | UnrecoverableKeyException e ) {
                        // A null or unrecoverable key leaves exists false, so the keys are
                        // recreated below.
                        Log.e( TAG, "Failed to get key store entry", e );
                    } catch( NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException e ) {
                        // Other read failures end the task without touching the keys.
                        Log.e( TAG, "Failed to read key store entry", e );
                        return null;
                    }

                    if( !exists ) {
                        // createKeys takes the same lock again. Reentrancy keeps this from
                        // blocking.
                        synchronized( LOCK ) {
                            try {
                                createKeys( GenerateKey.this.keyStore, keyGenerator, keyPairGenerator, cipher );
                            } catch( NoSuchAlgorithmException
                                    | NoSuchProviderException
                                    | InvalidAlgorithmParameterException
                                    | CertificateException
                                    | UnrecoverableEntryException
                                    | NoSuchPaddingException
                                    | KeyStoreException
                                    | InvalidKeyException
                                    | IOException e ) {
                                // The task has no caller to throw to, so failures here only reach
                                // the log.
                                Log.e( TAG, "Failed to create keys", e );
                            }
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    private byte[] decryptWithRsa( byte[] input )
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        KeyStore ks = KeyStore.getInstance( "AndroidKeyStore" );
        ks.load( null );
        // Opens its own key store instance. The cast fails if the alias holds anything other than
        // a private key entry.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry( "AADCtokenEncryption", null );
        // PKCS#1 v1.5 RSA from the AndroidOpenSSL provider, the same transformation encryptWithRsa
        // uses by default.
        Cipher output = Cipher.getInstance( "RSA/ECB/PKCS1Padding", "AndroidOpenSSL" );
        output.init( Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey() );
        CipherInputStream cipherInputStream = new CipherInputStream( new ByteArrayInputStream( input ), output );
        // Reads the stream one byte at a time into a list, then copies the list into an array. The
        // result is the unwrapped token.
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while( ( nextByte = cipherInputStream.read() ) != -1 ) {
            values.add( (byte) nextByte );
        }

        byte[] bytes = new byte[values.size()];
        for( int i = 0; i < bytes.length; i++ ) {
            bytes[i] = values.get( i );
        }

        return bytes;
    }

    private byte[] encryptWithRsa( byte[] input,
                                   KeyStore ks,
                                   Cipher inputCipher )
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {

        if( ks == null ) {
            ks = KeyStore.getInstance( "AndroidKeyStore" );
            ks.load( null );
        }

        // Wrapping uses the public key from the pair's certificate.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry( "AADCtokenEncryption", null );

        Cipher output;
        // A supplied cipher is used as given but initialised here, which replaces any earlier
        // state.
        if( inputCipher == null ) {
            output = Cipher.getInstance( "RSA/ECB/PKCS1Padding", "AndroidOpenSSL" );
        } else {
            output = inputCipher;
        }
        output.init( Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey() );

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream( outputStream, output );
        cipherOutputStream.write( input );
        // close runs the cipher's final step, which emits the RSA block. Reading outputStream
        // before this would give no bytes.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private void createKeys( KeyStore ks, KeyGenerator kpGenerator, KeyPairGenerator keyPairGenerator, Cipher cipher )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {

        synchronized( LOCK ) {
            // The scheme follows the same API-level split as initKeys, decrypt and
            // createEncryptCipher.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                generateAesKey( kpGenerator );
            } else {
                generateRsaKeyPair( ks, keyPairGenerator, cipher );
            }
        }
    }

    private Key loadSecretKey()
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        String encryptedTokenFromSP = getSavedToken();
        // An empty or missing token raises InvalidKeyException. decrypt and createEncryptCipher
        // catch it, delete the keys and rethrow.
        if( TextUtils.isEmpty( encryptedTokenFromSP ) ) {
            throw new InvalidKeyException( "Saved key missing from shared preferences" );
        }
        // Reverses saveEncryptedToken: Base64 text becomes RSA ciphertext, which becomes the raw
        // AES bytes.
        byte[] array = Base64.decode( encryptedTokenFromSP, Base64.DEFAULT );
        byte[] decryptedTokenFromSP = decryptWithRsa( array );

        return new SecretKeySpec( decryptedTokenFromSP, "AES" );
    }

    private String getSavedToken() {
        SharedPreferences shared =
                appContext.getSharedPreferences( "EncryptedKeysSharedPrefe", Context.MODE_PRIVATE );
        return shared.getString( "Encyptedtoken", null );
    }

    private Key getAesKey( KeyStore ks )
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        if( ks == null ) {
            ks = KeyStore.getInstance( "AndroidKeyStore" );
            ks.load( null );
        }
        // Returns null when the alias is absent.
        return ks.getKey( "AADCtokenEncryption", null );
    }

    @SuppressLint( "ApplySharedPref" )
    private void clearSavedKey() {
        SharedPreferences sharedPreferences = prefs != null ? prefs
                : appContext.getSharedPreferences( "EncryptedKeysSharedPrefe", Context.MODE_PRIVATE );
        // clear removes every entry in the preferences file, not only the token.
        boolean commit = sharedPreferences.edit().clear().commit();
        Log.d( TAG, String.format( "Cleared secret key shared preferences `%s`", commit ) );
    }

    public String decrypt( String input,
                           KeyStore keyStore,
                           KeyGenerator keyGenerator,
                           KeyPairGenerator keyPairGenerator,
                           Cipher cipher )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Keys are ensured before the null check, so a call with null input can still create keys.
        initKeys( keyStore, keyGenerator, keyPairGenerator, cipher );

        if( input == null ) {
            throw new IllegalArgumentException( "Data to be decrypted must be non null" );
        }

        Cipher decryptCipher;

        try {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                // GCM with the fixed IV and a 128-bit tag. doFinal verifies the tag, so altered
                // input or a different key fails there with a BadPaddingException.
                decryptCipher = Cipher.getInstance( "AES/GCM/NoPadding" );
                decryptCipher.init( Cipher.DECRYPT_MODE, getAesKey( keyStore ), new GCMParameterSpec( 128, gcmIv ) );
            } else {
                // AES in ECB mode with PKCS7 padding from the BC provider, keyed by the unwrapped
                // token.
                decryptCipher = Cipher.getInstance( "AES/ECB/PKCS7Padding", "BC" );
                decryptCipher.init( Cipher.DECRYPT_MODE, loadSecretKey() );
            }
        } catch( InvalidKeyException | IOException exception ) {
            // A missing or unreadable key is deleted so the next initKeys recreates it. The error
            // still reaches the caller, and data encrypted under the old key cannot be decrypted
            // afterwards.
            deleteKeys( keyStore );
            throw exception;
        }

        // The input is the Base64 text produced by encrypt; the plaintext bytes are decoded as
        // UTF-8.
        byte[] bytes = decryptCipher.doFinal( Base64.decode( input, Base64.DEFAULT ) );

        return new String( bytes, StandardCharsets.UTF_8 );
    }

    public Cipher createEncryptCipher( KeyStore keyStore )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException, NoSuchPaddingException {
        Cipher encryptCipher;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Same transformation, IV and tag length as decrypt, so the two sides pair up.
            encryptCipher = Cipher.getInstance( "AES/GCM/NoPadding" );
            encryptCipher.init( Cipher.ENCRYPT_MODE, getAesKey( keyStore ), new GCMParameterSpec( 128, gcmIv ) );
        } else {
            encryptCipher = Cipher.getInstance( "AES/ECB/PKCS7Padding", "BC" );
            try {
                encryptCipher.init( Cipher.ENCRYPT_MODE, loadSecretKey() );
            } catch( InvalidKeyException | IOException | IllegalArgumentException exception ) {
                deleteKeys( keyStore );
                throw exception;
            }
        }
        return encryptCipher;
    }

    protected void generateAesKey( KeyGenerator keyGenerator )
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        if( keyGenerator == null ) {
            keyGenerator = KeyGenerator.getInstance( KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore" );
        }
        // Below Marshmallow the generator is used without initialisation here.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder( "AADCtokenEncryption",
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT )
                            .setBlockModes( KeyProperties.BLOCK_MODE_GCM )
                            .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE )
                            .setRandomizedEncryptionRequired( false )
                            .build() );
        }
        // The key store keeps the new key under the alias, so the returned key is not stored.
        keyGenerator.generateKey();
    }

    public String encrypt( String input, KeyStore keyStore, KeyGenerator keyGenerator, KeyPairGenerator keyPairGenerator, Cipher cipher )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        initKeys( keyStore, keyGenerator, keyPairGenerator, cipher );
        if( input == null )
            throw new IllegalArgumentException( "Data to be decrypted must be non null" );

        Cipher encryptCipher = createEncryptCipher( keyStore );

        // For example, a 5-character ASCII string gives 5 plaintext bytes. GCM appends a 16-byte
        // tag, so 21 bytes are encoded, while ECB pads them to one 16-byte block.
        byte[] bytes = encryptCipher.doFinal( input.getBytes( StandardCharsets.UTF_8 ) );

        // The DEFAULT flag inserts line breaks in long output. decrypt decodes with the same flag,
        // which accepts them.
        return Base64.encodeToString( bytes, Base64.DEFAULT );
    }

    protected void deleteKeyEntry( KeyStore ks )
            throws KeyStoreException {
        // Removes the key store entry and then every saved preference, which covers both schemes
        // at once.
        ks.deleteEntry( "AADCtokenEncryption" );
        clearSavedKey();
    }

    public void deleteKeys( KeyStore ks )
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        // Deletion holds the lock so it cannot interleave with key creation from initKeys'
        // background check.
        synchronized( LOCK ) {
            // Null means the platform key store, which is loaded before use.
            if( ks == null ) {
                ks = KeyStore.getInstance( "AndroidKeyStore" );
                ks.load( null );
            }

            deleteKeyEntry( ks );
        }
    }
}
