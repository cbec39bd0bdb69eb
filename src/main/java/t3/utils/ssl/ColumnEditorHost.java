package t3.utils.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory that {@link SslFactoryBuilder#build()} gives: it opens the plain
 * connection through the base socket factory, lays TLS over it and sets the SNI server name, if
 * one was given. Unconnected sockets come straight from the TLS factory, as a layered socket
 * needs a connected base socket.
 */
class ColumnEditorHost extends SSLSocketFactory {

    private final SslFactoryBuilder builder;
    private final SocketFactory base;
    private final SSLSocketFactory ssl;
    private final SSLParameters params;

    ColumnEditorHost(SslFactoryBuilder builder, SocketFactory base, SSLSocketFactory ssl, SSLParameters params) {
        this.builder = builder;
        this.base = base;
        this.ssl = ssl;
        this.params = params;
    }

    /** The builder this factory was made by. */
    SslFactoryBuilder getBuilder() {
        return builder;
    }

    /**
     * Replaces only the server names (SNI) and keeps the socket's other parameters, such as
     * protocols and cipher suites.
     */
    private Socket configure(Socket socket) {
        if (params != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SSLParameters current = sslSocket.getSSLParameters();
            current.setServerNames(params.getServerNames());
            sslSocket.setSSLParameters(current);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return ssl.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return ssl.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return configure(ssl.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Sockets layered over s, as built by the methods below, pass through here and so get the
        // SNI name.
        return configure(ssl.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // autoClose true: closing the TLS socket also closes the base socket.
        return createSocket(base.createSocket(host, port), host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(base.createSocket(host, port, localHost, localPort), host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // getHostName may do a reverse lookup. The name it returns is the name the TLS layer is
        // given.
        return createSocket(base.createSocket(host, port), host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(base.createSocket(address, port, localAddress, localPort), address.getHostName(), port, true);
    }
}
