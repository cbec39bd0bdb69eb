/*
 * Static helpers for PEM and X.509 handling built on Bouncy Castle. Reading goes from
 * readPemKeyFile to readPemFile, which opens the file, and then to parsePemObjects, which collects
 * every parsed PEM object into a PemContents; that object then yields the certificates and, given
 * a password, the private keys. extractCertificateInfo runs the same read but turns every failure
 * into a CertificateInfo message instead of throwing. It formats each subject with
 * formatSubjectName, and extractCommonName can then search that output for the CN. toPemString
 * goes the other way, writing certificates and keys back to PEM text.
 */
package t3.utils.ssl;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.apache.commons.math3.util.Pair;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.PKCSException;
import org.pmw.tinylog.Logger;

import app.utils.ThrowableFormatter;
import t3.utils.ssl.trust.TrustSourceException;

public class CertificateUtils {

    /**
     * Shared by all callers; its provider is set once, in the static block below, when the class
     * loads.
     */
    protected static final JcaX509CertificateConverter certificateConverter = new JcaX509CertificateConverter();

    static {
        certificateConverter.setProvider(new BouncyCastleProvider());
    }

    /** Formats certificate subject name, writing the E attribute type as emailAddress */
    public static String formatSubjectName(X509Certificate cert) {
        // The text that getSubjectDN().getName() returns depends on the certificate
        // implementation, so other classes only get a warning and are still formatted.
        if (!cert.getClass().getSimpleName().equals("X509CertificateObject")) {
            Logger.warn("certificate is of type {0}, subject name MAY be in the wrong format", cert.getClass().getSimpleName());
        }
        try {
            // LdapName.getRdns() puts the rightmost RDN at index 0, so "CN=host,O=Org,C=US" comes
            // out as "C=US,O=Org,CN=host". Values are written unescaped, and only a type that is
            // exactly "E" is renamed.
            return new LdapName(cert.getSubjectDN().getName()).getRdns().stream()
                    .map(rdn -> rdn.getType().replaceAll("^E$", "emailAddress") + "=" + rdn.getValue().toString())
                    .collect(Collectors.joining(","));
        } catch (InvalidNameException ignored) {
            // If the DN cannot be parsed, the raw name is returned unchanged rather than failing.
            return cert.getSubjectDN().getName();
        }
    }

    /**
     * Captures lazily from "CN=" up to the first comma not preceded by a backslash, or to the end,
     * so "C=US,CN=host,OU=x" gives "host" and "CN=a\,b,O=x" gives "a\,b".
     */
    public static final Pattern commonNamePattern = Pattern.compile("CN=(?<CN>.+?)((?<!\\\\),.*)?$");

    /**
     * Formatted certificate subject name contains several ordered parts in the form &lt;key>=&lt;value>,
     * we extract the CN part as the CN itself has no definite position in that list
     */
    public static String extractCommonName(String formattedSubject) {
        Matcher m = commonNamePattern.matcher(formattedSubject);
        // find() takes the first match anywhere in the string. With no CN at all, the whole input
        // is returned as the name.
        return m.find() ? m.group("CN") : formattedSubject;
    }


    /**
     * Reads private PEM-format key file
     */
    public static Pair<List<PrivateKey>, List<X509Certificate>> readPemKeyFile(String pemFile, char[] keyPass) throws CertificateException {
        try {
            PemContents data = readPemFile(pemFile);
            List<X509Certificate> certificates = data.getCertificates();
            // keyPass may be null for unencrypted keys. A decryption failure surfaces as
            // PKCSException and is wrapped below, as is any IOException.
            List<PrivateKey> keys = data.readPrivateKeys(keyPass);
            Logger.debug("Client Certificate File {0}: Found {1} certificates and {2} private keys",
                    pemFile, certificates.size(), keys.size());
            // The first element holds the keys and the second the certificates, in file order.
            return new Pair<>(keys, certificates);
        } catch (IOException | PKCSException e) {
            throw new CertificateException("error reading from PEM file: " + e.getMessage(), e);
        }
    }

    /** Reads certificates and private keys from PEM file */
    public static PemContents readPemFile(String file) throws CertificateException, IOException {
        // A failure to open the file propagates as an IOException, not wrapped; try-with-resources
        // closes the reader even when parsing throws.
        try (Reader r = new FileReader(file)) {
            return parsePemObjects(r);
        }
    }

    /**
     * Parses objects from PEM text
     */
    public static PemContents parsePemObjects(Reader r) throws CertificateException {
        try {
            PEMParser parser = new LenientPemParser(r);
            Object o = parser.readObject();
            List res = new ArrayList<>();
            // readObject returns null at end of input, so every object in the text is collected,
            // whatever its type.
            while (o != null) {
                res.add(o);
                o = parser.readObject();
            }
            return new PemContents(res);
        } catch (IOException e) {
            throw new CertificateException("error reading from PEM file: " + e.getMessage(), e);
        }
    }

    /** Converts certificate and keys to PEM format */
    public static String toPemString(List<PrivateKey> keys, List<X509Certificate> certificates) throws IOException {
        StringWriter out = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(out);
        for (X509Certificate chainElement : certificates) {
            pemWriter.writeObject(chainElement);
        }
        for (PrivateKey key : keys) {
            pemWriter.writeObject(key);
        }
        // Closing flushes the writer's buffer into the StringWriter; without it the returned text
        // could be incomplete. Certificates are written before keys.
        pemWriter.close();
        return out.getBuffer().toString();
    }

    /**
     * Tries to extract and parse certificates from given PEM file.
     * <br/> In case of exception or no certificates found, the result carries an error message
     *
     * @return formatted subject names of all certificates in file, or the error message
     */
    public static CertificateInfo extractCertificateInfo(String pemFile) {
        // Stays an empty array on any failure, because the assignment below happens only after all
        // steps succeed.
        String[] subjects = new String[0];
        String message = null;
        try {
            PemContents data = CertificateUtils.readPemFile(pemFile);
            List<X509Certificate> certificates = data.getCertificates();
            if (certificates.isEmpty()) {
                // Thrown so the empty case takes the same error path as a read failure.
                throw new Exception("No certificates found");
            }
            subjects = certificates.stream()
                    .map(certificate -> {
                        try {
                            return CertificateUtils.formatSubjectName(certificate);
                        } catch (Exception e) {
                            // A certificate whose subject cannot be formatted is dropped, so the
                            // array can be shorter than the certificate list.
                            return null;
                        }
                    }).filter(Objects::nonNull).toArray(String[]::new);

        } catch (final Throwable e) {
            Throwable cause = e;
            // When the caught error is a TrustSourceException that has a cause, its cause is
            // logged and described instead.
            if (cause instanceof TrustSourceException && cause.getCause() != null) {
                cause = cause.getCause();
            }
            Logger.error(cause, "Failed to extract certificate information");
            // This method never throws; any Throwable becomes a message of the form "Error
            // extracting certificates from 'path'", a blank line, then the description.
            message = String.format("Error extracting certificates from '%s'\n\n%s", pemFile, ThrowableFormatter.describe(cause, Throwable::getMessage));
        }
        return new CertificateInfo(subjects, message);
    }

    /** Extracts certificates from both private keys and trusted certificates of given key store */
    public static List<Certificate> listKeyStoreCertificates(KeyStore store) throws KeyStoreException {
        List<Certificate> result = new ArrayList<>();
        for (String alias : Collections.list(store.aliases())) {
            Certificate c;
            // getCertificate returns the certificate of a trusted-certificate entry or the first
            // certificate of a key entry's chain. Entries with no certificate return null and are
            // skipped.
            if ((c = store.getCertificate(alias)) != null) {
                result.add(c);
            }
        }
        return result;
    }

}
