package t3.utils.connman;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * The ways a MongoDB connection authenticates, each with the name the user sees and the
 * mechanism name MongoDB uses for it (its auth string).
 */
public enum AuthMechanism {
    /**
     * NONE's auth string is "", which blank or null input matches first.
     */
    NONE("None", ""),
    SHA1("SCRAM-SHA-1", "SCRAM-SHA-1"),
    SHA256("SCRAM-SHA-256", "SCRAM-SHA-256"),
    X509("X.509", "MONGODB-X509"),
    LDAP("LDAP (PLAIN)", "PLAIN"),
    KERBEROS("Kerberos (GSSAPI)", "GSSAPI"),
    MONGODB_AWS("IAM (MONGODB-AWS)", "MONGODB-AWS"),
    OIDC("OIDC", "MONGODB-OIDC");

    private final String displayName;
    private final String authString;

    AuthMechanism(String displayName, String authString) {
        this.displayName = displayName;
        this.authString = authString;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The mechanism name MongoDB uses; "" for no authentication. */
    public String getAuthString() {
        return authString;
    }

    /** Whether this is the default of no authentication. */
    public boolean isDefault() {
        return this == NONE;
    }

    /**
     * The mechanism of an auth string: its MongoDB name, its display name or the constant's name,
     * in any case. A blank or unknown string gives NONE.
     */
    public static AuthMechanism fromAuthString(String authString) {
        // Null and blanks become "", which matches NONE. Constants are tried in declaration order
        // and the first match wins. For example, "scram-sha-256", "SCRAM-SHA-256" and "sha256" all
        // give SHA256.
        String s = StringUtils.trimToEmpty(authString);
        return Arrays.stream(values())
                .filter(m -> m.authString.equalsIgnoreCase(s) || m.displayName.equalsIgnoreCase(s)
                        || m.name().equalsIgnoreCase(s))
                .findFirst().orElse(NONE);
    }
}
