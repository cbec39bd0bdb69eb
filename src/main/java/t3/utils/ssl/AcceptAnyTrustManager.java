/*
 * Implements a trust manager whose checks all return without throwing, so every client and server
 * certificate chain is accepted whatever its issuer, validity or host name. Both the Socket and
 * the SSLEngine variants are overridden, so each check path a TLS connection can take accepts the
 * chain.
 */
package t3.utils.ssl;

import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Trusts every server certificate, without checking its chain or host name
 * ({@link RootCaSource#ACCEPT_ANY}).
 */
class AcceptAnyTrustManager extends X509ExtendedTrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array gives no issuer hints to a peer that is asked for a client certificate.
        return new X509Certificate[0];
    }
}
