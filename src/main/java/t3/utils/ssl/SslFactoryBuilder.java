/*
 * Collects SSL client settings through chained setters and turns them into an SSLSocketFactory in
 * build. Key files added with addKeyFile or addEncryptedKeyFile are read at build time into a
 * temporary PKCS12 store that backs the key managers. Each trust method sets both the mode and the
 * trust source, so the last one called wins. Trust is either accept-any or a
 * CertificateTrustManager over the source's certificates, which also receives the consumer. The
 * SNI name and the base socket factory are passed together with the SSL factory to the returned
 * ColumnEditorHost.
 */
package t3.utils.ssl;

import com.google.common.collect.Lists;
import com.oracle.truffle.js.runtime.SuppressFBWarnings;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.schmizz.sshj.userauth.password.PasswordUtils;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.ssl.trust.TrustSource;
import t3.utils.ssl.trust.TrustSourceException;
import t3.utils.ssl.trust.TrustSourceFactory;

/** Builder for SSl socket factories */
public class SslFactoryBuilder {

    private Consumer consumer = null;
    /**
     * Each pair holds a key file path and its password, or null; files are only read in build.
     */
    private List<Pair<String, char[]>> certificateEntries = new ArrayList<>(2);
    private String protocol = "SSL";
    /**
     * A fresh builder has this mode but no trust source, so build fails unless a trust method is
     * called first.
     */
    private RootCaSource trustMode = RootCaSource.DEFAULT;
    private TrustSource trustProvider = null;
    private SNIHostName serverName = null;
    private SocketFactory socketFactory = null;

    private SslFactoryBuilder() {}

    /** Create a new factory builder instance */
    public static SslFactoryBuilder create() {
        return new SslFactoryBuilder();
    }

    /** If set, this consumer is handed to the certificate trust manager */
    public SslFactoryBuilder setConsumer(Consumer consumer) {
        this.consumer = consumer;
        return this;
    }

    /** Add private PEM-format key file to the factory. */
    public SslFactoryBuilder addKeyFile(String keyFile) {
        certificateEntries.add(new Pair<>(keyFile, null));
        return this;
    }

    /** Add private PEM-format key file together with the password used to read its private keys */
    public SslFactoryBuilder addEncryptedKeyFile(String keyFile, char[] keyPassword) {
        // The array is cloned, so clearPasswords blanks the builder's copy and not the caller's
        // array.
        certificateEntries.add(new Pair<>(keyFile, keyPassword != null ? keyPassword.clone() : null));
        return this;
    }

    /**
     * Sets the SSLContext protocol name for the factory (default "SSL")
     */
    public SslFactoryBuilder setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    /** Trust any certificate from server */
    public SslFactoryBuilder trustAnyCertificate() {
        trustMode = RootCaSource.ACCEPT_ANY;
        // Clearing the source matters: build only uses accept-any when the source is null.
        trustProvider = null;
        return this;
    }

    /** Trust OS-provided certificates */
    public SslFactoryBuilder trustSystemCertificates() {
        trustMode = RootCaSource.FROM_OS;
        trustProvider = TrustSourceFactory.DEFAULT_SOURCE;
        return this;
    }

    /**
     * If set, SNI extension will set this host name on socket creation
     * Null or empty string will be converted to null to indicate that SNI is disabled
     * */
    public SslFactoryBuilder setSniHostName(String sniHostName) {
        if (sniHostName == null || sniHostName.isEmpty()) {
            serverName = null;
        } else {
            try {
                serverName = new SNIHostName(sniHostName);
            } catch (Exception exception) {
                // The cause is not attached; only its message is copied into the text.
                throw new IllegalArgumentException("SNI host name '" + sniHostName + "' is malformed. (Details: \"" + exception.getMessage() + "\")");
            }
        }
        return this;
    }

    /**
     * Trust certificates from provided files
     *
     * @param certificateFiles files in PEM format to extract trusted certificates
     */
    public SslFactoryBuilder trustFromFiles(String... certificateFiles) {
        trustMode = RootCaSource.FROM_FILE;
        trustProvider = TrustSourceFactory.fromFiles(certificateFiles);
        return this;
    }

    /**
     * Trust certificates from provided resources
     *
     * @param certificateResources list of resources, from which to extract certificates (in PEM format)
     */
    public SslFactoryBuilder trustFromResources(String... certificateResources) {
        trustMode = RootCaSource.FROM_RESOURCE;
        trustProvider = TrustSourceFactory.fromResources(certificateResources);
        return this;
    }

    /** Custom base socket factory */
    public SslFactoryBuilder setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
        return this;
    }

    /** Blanks-out all stored passwords (takes effect immediately!!!) */
    public void clearPasswords() {
        // Blanks the same arrays that build passes to readPemKeyFile, so calling this before build
        // leaves build reading blanked passwords.
        certificateEntries.forEach(entry -> PasswordUtils.blankOut((char[]) entry.getSecond()));
    }

    /** @return factory instance with required parameters set */
    @SuppressFBWarnings(value = "HARD_CODE_PASSWORD",
            justification = "Empty password is used only for a temporary key store"
    )
    public SSLSocketFactory build() throws SslConfigException {
        try {
            // Stays empty when no key files were added, so no client key is set up here.
            KeyManager[] keyManagers = {};
            if (!certificateEntries.isEmpty()) {
                KeyStore ks;
                try {
                    ks = KeyStore.getInstance("PKCS12");
                    // Loading from a null stream creates an empty in-memory store. The empty
                    // password must match the one given to setKeyEntry and kmf.init below.
                    ks.load(null, "".toCharArray());
                } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
                    throw new SslConfigException("Error initializing SSL key store: " + e.getMessage(), e);
                }

                for (Pair<String, char[]> certificateFile : certificateEntries) {
                    Pair<List<PrivateKey>, List<X509Certificate>> pemData = CertificateUtils.readPemKeyFile(certificateFile.getFirst(), certificateFile.getSecond());
                    // Checked per file: one file without a private key fails the whole build.
                    if (pemData.getFirst().size() < 1) {
                        Logger.warn("NO private keys found");
                        throw new SslConfigException("No private keys found in " + certificateFile.getFirst());
                    }
                    // Every key in the file gets the same chain, built from all certificates of
                    // that file.
                    Certificate[] certChain = pemData.getSecond().toArray(new Certificate[pemData.getSecond().size()]);
                    for (int i = 0; i < pemData.getFirst().size(); i++) {
                        PrivateKey key = pemData.getFirst().get(i);
                        // Aliases are the file path plus the key index, such as "client.pem0" and
                        // "client.pem1". Adding the same file twice reuses these aliases, and
                        // setKeyEntry replaces the earlier entries.
                        ks.setKeyEntry(certificateFile.getFirst() + i, key, "".toCharArray(), certChain);
                    }
                }

                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(ks, "".toCharArray());
                keyManagers = kmf.getKeyManagers();
            }

            TrustManager[] tm = null;
            if (trustProvider == null) {
                if (trustMode == RootCaSource.ACCEPT_ANY) {
                    tm = new TrustManager[]{ new AcceptAnyTrustManager() };
                } else {
                    Logger.error("Certificate provider is null while factory is configured to NOT accept self-signed");
                    // Reached when no trust method was called or a trust method left the source
                    // null in a non-accept-any mode.
                    throw new SslConfigException("Configuration error: invalid certificate provider");
                }
            } else {
                try {
                    List<X509Certificate> cc = trustProvider.getCertificates();
                    if (cc.isEmpty()) {
                        // Not caught by the inner catch. It goes to the outer SslConfigException
                        // handler, which logs it and rethrows.
                        throw new SslConfigException("No certificates found");
                    }
                    tm = new TrustManager[]{new CertificateTrustManager(cc, consumer)};
                } catch (TrustSourceException e) {
                    Logger.error(e, "Error getting certificates");
                    throw new SslConfigException("Failed to get certificates: " + e.getMessage(), e);
                }
            }

            // init context from factories
            SSLContext sc = SSLContext.getInstance(protocol);
            // The key managers and the trust manager built above are combined with a fresh
            // SecureRandom.
            sc.init(keyManagers, tm, new SecureRandom());

            SSLSocketFactory result = sc.getSocketFactory();

            final SSLParameters sslParams;
            if (serverName != null) {
                sslParams = new SSLParameters();
                sslParams.setServerNames(Lists.<SNIServerName>newArrayList(serverName));
            } else {
                // null tells the returned wrapper that no SNI name is set.
                sslParams = null;
            }

            // The default platform socket factory is used unless a custom one was set.
            return new ColumnEditorHost( this, socketFactory != null ? socketFactory : SocketFactory.getDefault(), result, sslParams);
        } catch (KeyManagementException | KeyStoreException | UnrecoverableKeyException e) {
            Logger.error(e);
            throw new SslConfigException("key management error: " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
            // Includes an unknown protocol name passed to setProtocol and an unavailable "SunX509"
            // key manager algorithm.
            throw new SslConfigException("unsupported algorithm: " + e.getMessage(), e);
        } catch (CertificateException e) {
            // Comes from reading a PEM key file; the original message is kept without an added
            // prefix.
            throw new SslConfigException(e.getMessage(), e);
        } catch (SslConfigException c) {
            Logger.error(c);
            throw c;
        }
    }


}
