/*
 * Creates TrustSources that load their certificates lazily: each source reads its certificates
 * every time getCertificates is called, not when the source is made. The default source lists the
 * issuers accepted by the runtime's default trust managers. The file and resource sources parse
 * PEM text and keep only its certificates. Any failure is wrapped in a TrustSourceException, which
 * names the file or resource for the PEM sources.
 */
package t3.utils.ssl.trust;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import t3.utils.ssl.CertificateUtils;

/**
 * Makes the {@link TrustSource}s: the system's trusted root CAs, PEM files and PEM resources.
 */
public final class TrustSourceFactory {

    /** The root CAs that the Java runtime trusts by default (its cacerts store). */
    public static final TrustSource DEFAULT_SOURCE = () -> {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the runtime's default trust store.
            tmf.init((KeyStore) null);
            List<X509Certificate> result = new ArrayList<>();
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // Issuers from every X.509 manager are appended, so the same root may appear
                    // more than once.
                    result.addAll(Arrays.asList(((X509TrustManager) tm).getAcceptedIssuers()));
                }
            }
            return result;
        } catch (Exception e) {
            throw new TrustSourceException("Cannot read the system's trusted certificates: " + e.getMessage(), e);
        }
    };

    private TrustSourceFactory() {
    }

    /** The certificates of the given PEM files. */
    public static TrustSource fromFiles(String... files) {
        return () -> {
            List<X509Certificate> result = new ArrayList<>();
            // The first unreadable file ends the call with an exception, and certificates already
            // read from earlier files are not returned.
            for (String file : files) {
                try {
                    result.addAll(CertificateUtils.readPemFile(file).getCertificates());
                } catch (Exception e) {
                    throw new TrustSourceException("Cannot read certificates from " + file + ": " + e.getMessage(), e);
                }
            }
            return result;
        };
    }

    /** The certificates of the given PEM classpath resources. */
    public static TrustSource fromResources(String... resources) {
        return () -> {
            List<X509Certificate> result = new ArrayList<>();
            for (String resource : resources) {
                try (InputStream in = TrustSourceFactory.class.getClassLoader().getResourceAsStream(resource)) {
                    // getResourceAsStream gives null for a missing resource; throwing here makes a
                    // missing resource fail like an unreadable one.
                    if (in == null) {
                        throw new java.io.FileNotFoundException("no resource " + resource);
                    }
                    // The resource is read as US-ASCII, the character set of PEM text.
                    Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII);
                    result.addAll(CertificateUtils.parsePemObjects(reader).getCertificates());
                } catch (Exception e) {
                    // This also wraps the missing-resource exception thrown above, and
                    // try-with-resources has already closed the stream by the time this runs.
                    throw new TrustSourceException("Cannot read certificates from " + resource + ": " + e.getMessage(), e);
                }
            }
            return result;
        };
    }
}
