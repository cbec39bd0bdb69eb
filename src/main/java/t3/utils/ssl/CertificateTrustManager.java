/*
 * Wraps the platform's default X.509 trust manager, initialised with an in-memory key store that
 * holds only the given certificates, so chains are checked against those roots instead of the
 * runtime's defaults. The constructor builds the store and picks the trust manager. Each check
 * then delegates to it, and checkServerTrusted first passes the raw chain to the optional
 * consumer.
 */
package t3.utils.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the server certificate chains that lead to one of the given root certificates. The
 * optional consumer is handed each server chain before it is checked.
 */
class CertificateTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;
    private final Consumer consumer;

    CertificateTrustManager(List<X509Certificate> trusted, Consumer consumer) throws SslConfigException {
        this.consumer = consumer;
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before entries can be
            // set.
            store.load(null, null);
            for (int i = 0; i < trusted.size(); i++) {
                // The aliases ca0, ca1, ... are unique per index, so no certificate overwrites
                // another.
                store.setCertificateEntry("ca" + i, trusted.get(i));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            X509TrustManager found = null;
            // If the factory gives several X.509 managers, the last one is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            if (found == null) {
                throw new SslConfigException("No X.509 trust manager available");
            }
            delegate = found;
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new SslConfigException("Cannot set up the trusted certificates: " + e.getMessage(), e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (consumer != null) {
            // The consumer gets the chain before the check, so it also sees chains that the check
            // then rejects.
            consumer.accept(chain);
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
