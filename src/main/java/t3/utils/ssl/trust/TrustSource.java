package t3.utils.ssl.trust;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A source of the certificates that a TLS connection trusts as root CAs.
 */
public interface TrustSource {

    /**
     * Each call reads the certificates again; an empty list is a valid result.
     */
    List<X509Certificate> getCertificates() throws TrustSourceException;
}
