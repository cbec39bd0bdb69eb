/*
 * Wraps a list of objects already parsed from PEM and picks them out by type. getCertificates
 * turns certificate holders, including those inside trusted-certificate blocks, into JCA
 * certificates. readPrivateKeys decrypts encrypted OpenSSL-style and PKCS#8 keys with the
 * password, then converts those and the plain keys through the Bouncy Castle provider. Both
 * methods skip objects of any other type and return their items in list order.
 */
package t3.utils.ssl;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.X509TrustedCertificateBlock;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;

/**
 * The objects read from a PEM file, giving its certificates and (after decryption, where needed)
 * its private keys.
 */
public class PemContents {

    /**
     * One provider instance is shared and passed directly to every converter and decryptor built
     * below.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private final List<Object> objects;

    public PemContents(List<Object> objects) {
        this.objects = objects;
    }

    /** The certificates, in file order. */
    public List<X509Certificate> getCertificates() throws CertificateException {
        List<X509Certificate> result = new ArrayList<>();
        for (Object o : objects) {
            if (o instanceof X509TrustedCertificateBlock) {
                // A trusted-certificate block is unwrapped to its holder, so it goes through the
                // same conversion as a plain certificate.
                o = ((X509TrustedCertificateBlock) o).getCertificateHolder();
            }
            if (o instanceof X509CertificateHolder) {
                result.add(CertificateUtils.certificateConverter.getCertificate((X509CertificateHolder) o));
            }
        }
        return result;
    }

    /**
     * The private keys, in file order; encrypted keys are decrypted with the password, which may be
     * null when no key is encrypted.
     */
    public List<PrivateKey> readPrivateKeys(char[] password) throws IOException, PKCSException {
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(PROVIDER);
        List<PrivateKey> result = new ArrayList<>();
        for (Object o : objects) {
            // Checked for each object, so plain keys read fine with a null password, while the
            // first encrypted key without one fails the whole call, even after earlier keys were
            // read.
            if ((o instanceof PEMEncryptedKeyPair || o instanceof PKCS8EncryptedPrivateKeyInfo) && password == null) {
                throw new PKCSException("the private key is encrypted, but no password was given");
            }
            if (o instanceof PEMEncryptedKeyPair) {
                // Decrypting an OpenSSL-style key pair gives a PEMKeyPair, which the branch below
                // converts.
                o = ((PEMEncryptedKeyPair) o).decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(PROVIDER).build(password));
            } else if (o instanceof PKCS8EncryptedPrivateKeyInfo) {
                try {
                    o = ((PKCS8EncryptedPrivateKeyInfo) o).decryptPrivateKeyInfo(
                            new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(PROVIDER).build(password));
                } catch (OperatorCreationException e) {
                    // A failure to build the decryptor is reported as a PKCSException, one of the
                    // exception types this method declares.
                    throw new PKCSException("cannot decrypt the private key: " + e.getMessage(), e);
                }
            }
            if (o instanceof PEMKeyPair) {
                // Only the private half of a key pair is kept.
                result.add(converter.getKeyPair((PEMKeyPair) o).getPrivate());
            } else if (o instanceof PrivateKeyInfo) {
                // Both unencrypted PKCS#8 keys and decrypted ones arrive here as PrivateKeyInfo.
                result.add(converter.getPrivateKey((PrivateKeyInfo) o));
            }
        }
        return result;
    }
}
