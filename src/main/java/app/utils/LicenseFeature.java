package app.utils;

/**
 * The licence {@link Feature}s that the connection gates check, by the names they use.
 */
public enum LicenseFeature {
    KERBEROS_AND_LDAP_AUTH,
    AWS_IAM,
    OIDC,
    DB2,
    SYBASE_DB,
    ORACLE_DB;

    /** The licence feature of the same name. */
    public Feature getFeature() {
        // Throws IllegalArgumentException when Feature has no constant of this name.
        return Feature.valueOf(name());
    }
}
