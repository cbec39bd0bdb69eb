/*
 * Holds AI connection settings (a password kept as an EncryptedValue, plus endpoint and deployment
 * strings) and converts them to and from a flat map of strings for storage. toMap writes the
 * ciphertext and IV as Base64 text. fromMap starts from a default instance and replaces only the
 * fields whose map entries are present and non-empty, so missing keys fall back to defaults.
 * equals and hashCode cover the same three fields.
 */
package t3.utils.connman.aihelper;

import com.google.common.base.Strings;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import t3.utils.ai.crypto.EncryptedValue;

/**
 * Settings for AI connection including credentials and endpoints
 */
public class AiConnectionSettings {
    private EncryptedValue password;
    private String endpoint = "";
    private String deployment = "";

    /**
     * Starts with a placeholder password of empty ciphertext and a 16-byte IV, so toMap has a
     * value to encode before any password is set; fromMap also keeps this placeholder when the
     * stored password entries are incomplete.
     */
    public AiConnectionSettings() {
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

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getDeployment() {
        return deployment;
    }

    public void setDeployment(String deployment) {
        this.deployment = deployment;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * The four keys written here are exactly the ones fromMap reads; a null endpoint or deployment
     * is stored as a null value.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("encryptedPassword", Base64.getEncoder().encodeToString(password.getCiphertext()));
        // The IV is stored under "iv", the same name as in EncryptedPassword.
        map.put("iv", Base64.getEncoder().encodeToString(password.getIv()));
        map.put("endpoint", endpoint);
        map.put("deployment", deployment);
        return map;
    }

    public static AiConnectionSettings fromMap(Map map) {
        // A map value that is not a String makes these casts throw ClassCastException.
        String encryptedPass = (String) map.get("encryptedPassword");
        String iv = (String) map.get("iv");

        AiConnectionSettings connectionSettings = new AiConnectionSettings();

        // Both parts are needed to rebuild the password, so if either is absent or empty the
        // constructor's placeholder is kept; malformed Base64 makes decode throw
        // IllegalArgumentException.
        if (!Strings.isNullOrEmpty(encryptedPass) && !Strings.isNullOrEmpty(iv)) {
            byte[] ciphertext = Base64.getDecoder().decode(encryptedPass);
            byte[] passwordIv = Base64.getDecoder().decode(iv);
            connectionSettings.setPassword(new EncryptedValue(ciphertext, passwordIv));
        }

        String endpoint = (String) map.get("endpoint");
        // Null or empty leaves the default empty string, so an endpoint set to null and saved
        // through toMap comes back as an empty string.
        if (!Strings.isNullOrEmpty(endpoint)) {
            connectionSettings.setEndpoint(endpoint);
        }

        String deployment = (String) map.get("deployment");
        if (!Strings.isNullOrEmpty(deployment)) {
            connectionSettings.setDeployment(deployment);
        }

        return connectionSettings;
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) return true;
        if ((anObject == null) || (getClass() != anObject.getClass())) return false;

        AiConnectionSettings rhs = (AiConnectionSettings) anObject;
        // The password is compared through EncryptedValue's own equals, so two settings match only
        // when that method treats their passwords as equal.
        return new EqualsBuilder()
                .append(password, rhs.getPassword())
                .append(endpoint, rhs.getEndpoint())
                .append(deployment, rhs.getDeployment())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with the password hashed through
        // EncryptedValue's own hashCode.
        return new HashCodeBuilder(17, 37)
                .append(password)
                .append(endpoint)
                .append(deployment)
                .toHashCode();
    }
}
