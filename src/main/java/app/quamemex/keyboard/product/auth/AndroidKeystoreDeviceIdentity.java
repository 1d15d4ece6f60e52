/*
 * Keeps a per-install random device id in the private "mojikey_auth" preferences and an EC P-256
 * signing key in the Android Keystore, and hands out the public key and signatures made with it.
 * The constructor picks a default key alias from what the Keystore already holds. getPublicKeySpki
 * and sign both read a "signing_alias" preference first and fall back to that default. Either call
 * creates the key pair on first use, so no separate setup call is needed. Checked Keystore
 * exceptions leave both methods unchecked through sneakyThrow.
 */
package app.quamemex.keyboard.product.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;

import kotlin.text.Charsets;
import kotlin.text.Regex;

/** Persists a stable device id and an Android Keystore signing key. */
public final class AndroidKeystoreDeviceIdentity {

    public final Context context;
    public final String alias;

    public AndroidKeystoreDeviceIdentity(Context context) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.context = context;
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Keep using the legacy alias until a key exists under the current one.
        alias = keyStore.containsAlias("quamemex.device.signing.v1")
                ? "quamemex.device.signing.v1" : "mojikey.device.signing.v1";
    }

    public final String getDeviceId() {
        SharedPreferences preferences = getPreferences();
        String existing = preferences.getString("device_id", null);
        // A stored id is reused only if it matches DEVICE_ID_REGEX; a missing or malformed value
        // is replaced. A random UUID string is 36 characters of hex digits and hyphens, so a
        // generated id passes the same check on the next read.
        if (existing != null && DEVICE_ID_REGEX.matches(existing)) return existing;
        String generated = java.util.UUID.randomUUID().toString();
        // commit() writes synchronously and reports failure, and then this throws so an unsaved
        // id is never handed out.
        if (!getPreferences().edit().putString("device_id", generated).commit()) {
            throw new IllegalStateException("Could not persist device identifier");
        }
        return generated;
    }

    public final String getPublicKeySpki() {
        try {
            // The "signing_alias" preference is only read in this class; when it is absent, the
            // alias chosen in the constructor is used.
            String alias = getPreferences().getString("signing_alias", null);
            if (alias == null) alias = this.alias;

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            java.security.cert.Certificate existing = keyStore.getCertificate(alias);
            // A missing certificate, a null public key or a null encoding all lead to generating a
            // fresh pair under the same alias.
            byte[] encoded = existing != null && existing.getPublicKey() != null
                    ? existing.getPublicKey().getEncoded() : null;
            if (encoded == null) encoded = createKeyPair(alias).getPublic().getEncoded();
            // The SPKI DER bytes are encoded as URL-safe base64 with '-' and '_', no '=' padding
            // and no line breaks. A P-256 SPKI is 91 bytes, which gives 122 characters.
            return Base64.encodeToString(encoded, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String sign(String message) {
        try {
            String alias = getPreferences().getString("signing_alias", null);
            if (alias == null) alias = this.alias;

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Android Keystore keys take no password, so null is passed. If no key exists, the
            // private half of a newly generated pair is used, so the first sign call also fixes
            // the public key.
            java.security.Key existing = keyStore.getKey(alias, null);
            PrivateKey privateKey = existing != null ? (PrivateKey) existing
                    : createKeyPair(alias).getPrivate();

            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            // The signature covers the UTF-8 bytes of the message, so a verifier must hash the
            // same bytes. Java's SHA256withECDSA returns a DER-encoded (r, s) pair.
            signature.update(message.getBytes(Charsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences("mojikey_auth", Context.MODE_PRIVATE);
    }

    /**
     * The key is generated inside the Android Keystore, so only a handle to the private key is
     * returned. It may sign and verify, and only with SHA-256 digests.
     */
    public static KeyPair createKeyPair(String alias)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC,
                "AndroidKeyStore"
        );
        generator.initialize(
                new KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY
                )
                .setAlgorithmParameterSpec(new java.security.spec.ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build()
        );
        return generator.generateKeyPair();
    }

    /** Rethrows checked keystore exceptions without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at run time and the original throwable is
        // rethrown unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)" and keeps the compiler satisfied.
        throw (T) thrown;
    }

    /**
     * Accepts 1 to 128 characters drawn from letters, digits, '.', '_', ':' and '-'.
     */
    public static final Regex DEVICE_ID_REGEX = new Regex("[A-Za-z0-9._:-]{1,128}");
}
