package t3.utils.connman;

/** The auth strings ({@link ConnectionSettings#getAuthType()}) that checks on a connection compare with. */
public final class AuthType {

    /** Sign-in through an OpenID Connect provider. */
    public static final String OIDC = AuthMechanism.OIDC.getAuthString();

    /**
     * Not instantiable; OIDC holds the MongoDB name "MONGODB-OIDC".
     */
    private AuthType() {
    }
}
