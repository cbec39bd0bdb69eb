/*
 * Encrypts and decrypts one secret with AES-GCM under a 256-bit key per user, which key() creates
 * on first use and stores Base64-encoded in the user's settings. The encrypting constructor draws
 * a fresh 12-byte IV and keeps it with the ciphertext so that decrypt() can reverse the step. Both
 * directions get their cipher from cipher(). The arrays are cloned on the way in and out, so
 * callers can't alter the held bytes.
 */
package t3.utils.ai.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import t3.utils.settings.AiSettingsAccess;

/**
 * A secret encrypted with AES-GCM under this user's key (made once and kept in the user's
 * settings): the ciphertext and its IV. An empty ciphertext stands for no secret.
 */
public final class EncryptedValue {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final byte[] ciphertext;
    private final byte[] iv;

    public EncryptedValue(final byte[] ciphertext, final byte[] iv) {
        this.ciphertext = ciphertext.clone();
        this.iv = iv.clone();
    }

    /** Encrypts the plain text under a fresh IV. */
    public EncryptedValue(final char[] plain) {
        // Each encryption gets a new random 12-byte IV, because reusing an IV under the same key
        // breaks GCM.
        this.iv = new byte[12];
        RANDOM.nextBytes(iv);
        final ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(plain));
        // The encoder's backing array can be longer than the encoded text, so only the first
        // limit() bytes are taken.
        final byte[] data = Arrays.copyOf(bytes.array(), bytes.limit());
        try {
            this.ciphertext = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            // The plain bytes are zeroed whether encryption succeeds or throws.
            Arrays.fill(data, (byte) 0);
        }
    }

    public byte[] getCiphertext() {
        return ciphertext.clone();
    }

    public byte[] getIv() {
        return iv.clone();
    }

    /** The plain text; empty when there is no secret. */
    public char[] decrypt() {
        // Real ciphertext always has at least the 16-byte tag, so an empty one can only mean no
        // secret, and neither the key nor the cipher is touched.
        if (ciphertext.length == 0) {
            return new char[0];
        }
        try {
            final byte[] data = cipher(Cipher.DECRYPT_MODE, iv).doFinal(ciphertext);
            final CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(data));
            Arrays.fill(data, (byte) 0);
            return Arrays.copyOf(chars.array(), chars.limit());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("The secret can't be decrypted", e);
        }
    }

    private static Cipher cipher(final int mode, final byte[] iv) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits; decryption fails if the tag doesn't match.
        cipher.init(mode, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    /** This user's key, made on first use. */
    private static synchronized byte[] key() {
        final Preferences prefs = AiSettingsAccess.getInstance().preferences();
        String stored = prefs.get("secrets.key", null);
        // Because the method is synchronized, two first calls can't each make and store a
        // different key.
        if (stored == null) {
            final byte[] key = new byte[32];
            RANDOM.nextBytes(key);
            stored = Base64.getEncoder().encodeToString(key);
            prefs.put("secrets.key", stored);
        }
        return Base64.getDecoder().decode(stored);
    }

    @Override
    public boolean equals(final Object o) {
        // Two encryptions of the same text differ in their IVs, so they are not equal.
        return o instanceof EncryptedValue v && Arrays.equals(ciphertext, v.ciphertext) && Arrays.equals(iv, v.iv);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(ciphertext) + Arrays.hashCode(iv);
    }
}
