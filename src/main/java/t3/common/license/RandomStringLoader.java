/*
 * Fetches encrypted content and a key/IV value from PolicyUtil and decodes the content from Base64
 * and the key/IV from hex. It then decrypts with the Decryptor and passes the result through
 * KeyDecoder. LicenseManager installs the returned string as a local key, and null means there is
 * nothing to install.
 */
package t3.common.license;

import java.util.Base64;

import javax.xml.bind.DatatypeConverter;

import org.pmw.tinylog.Logger;

import t3.common.license.local.KeyDecoder;
import t3.utils.crypto.Decryptor;
import t3.utils.policy.PolicyUtil;

public class RandomStringLoader {

    /**
     * An empty decryption result becomes null instead of being passed to KeyDecoder.
     */
    private static String decryptKey(byte[] encryptedContent, byte[] keyIv) {
        final char[] secondDecryption = Decryptor.getInstance().decrypt(encryptedContent, keyIv);
        if (secondDecryption.length == 0) {
            return null;
        }
        final String keyBase64 = KeyDecoder.decode(new String(secondDecryption));
        return keyBase64;
    }

    /**
     * Both values must be non-null; if either is missing, the method logs and returns null.
     * Malformed Base64 or hex makes the decoders throw IllegalArgumentException, which reaches the
     * caller.
     */
    public static String decryptRandomStrings(String strEncryptedContent, String strKeyIv) {
        if (strEncryptedContent != null && strKeyIv != null) {
            Logger.info("random strings: " + strEncryptedContent);

            byte[] encryptedContent = Base64.getDecoder().decode(strEncryptedContent);
            byte[] keyIv = DatatypeConverter.parseHexBinary(strKeyIv);

            final String keyBase64 = decryptKey(encryptedContent, keyIv);

            return keyBase64;
        } else {
            Logger.info("Null random strings.");
            return null;
        }
    }

    public static String loadRandomString() {
        return decryptRandomStrings(PolicyUtil.getEncryptedContent(), PolicyUtil.getKeyIv());
    }

}
