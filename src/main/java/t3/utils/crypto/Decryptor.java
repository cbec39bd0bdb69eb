package t3.utils.crypto;

/**
 * Stands where the decryptor of the policy's hidden content would be. The hidden content is not
 * decrypted here: every decryption gives nothing.
 */
public final class Decryptor {

    /**
     * One shared instance; it holds no state.
     */
    private static final Decryptor INSTANCE = new Decryptor();

    private Decryptor() {
    }

    public static Decryptor getInstance() {
        return INSTANCE;
    }

    public char[] decrypt(final byte[] encryptedContent, final byte[] keyIv) {
        // The arguments are not read; the result is always a new empty array, never null.
        return new char[0];
    }
}
