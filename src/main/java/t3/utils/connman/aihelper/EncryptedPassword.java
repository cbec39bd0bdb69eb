/*
 * Wraps a single password as an EncryptedValue and converts it to and from a map holding Base64
 * ciphertext and IV strings, with the same keys and rules as the password part of the connection
 * settings. fromMap begins from the default placeholder and replaces it only when both entries are
 * present and non-empty. equals and hashCode depend only on the wrapped value.
 */
package t3.utils.connman.aihelper;

import com.google.common.base.Strings;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import t3.utils.ai.crypto.EncryptedValue;

public class EncryptedPassword {
    private EncryptedValue password;


    /**
     * Placeholder of empty ciphertext with a 16-byte IV, so toMap has a value to encode before any
     * password is set.
     */
    public EncryptedPassword() {
        byte[] emptyIv = new byte[16];
        this.password = new EncryptedValue(new byte[0], emptyIv);
    }

    /**
     * A null argument throws NullPointerException from toCharArray.
     */
    public void setPlainPassword(String plainPassword) {
        this.password = new EncryptedValue(plainPassword.toCharArray());
    }

    public void setPassword(EncryptedValue password) {
        this.password = password;
    }

    public EncryptedValue getPassword() {
        return password;
    }

    /**
     * Writes the two keys that fromMap reads back.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("encryptedPassword", Base64.getEncoder().encodeToString(password.getCiphertext()));
        map.put("iv", Base64.getEncoder().encodeToString(password.getIv()));
        return map;
    }

    public static EncryptedPassword fromMap(Map map) {
        String encryptedPass = (String) map.get("encryptedPassword");
        String iv = (String) map.get("iv");

        EncryptedPassword encryptedPassword = new EncryptedPassword( );

        // If either entry is null or empty the placeholder stays; malformed Base64 throws
        // IllegalArgumentException from decode.
        if (!Strings.isNullOrEmpty(encryptedPass) && !Strings.isNullOrEmpty(iv)) {
            byte[] ciphertext = Base64.getDecoder().decode(encryptedPass);
            byte[] iv1 = Base64.getDecoder().decode(iv);
            encryptedPassword.setPassword(new EncryptedValue(ciphertext, iv1));
        }
        return encryptedPassword;
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if ((anObject == null) || (getClass() != anObject.getClass())) {
            return false;
        }
        EncryptedPassword rhs = ((EncryptedPassword) anObject);
        return new EqualsBuilder()
                .append(this.password, rhs.getPassword())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(this.password)
                .toHashCode();
    }
}
