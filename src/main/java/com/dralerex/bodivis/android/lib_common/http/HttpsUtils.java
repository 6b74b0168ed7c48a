/*
 * Assembles an SSLContext from optional trust and key material and returns its socket factory, and
 * any failure along the way surfaces as an IllegalStateException wrapping the cause.
 */
package com.dralerex.bodivis.android.lib_common.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the TLS socket factory of the HTTP clients: trusting the given certificates, or the
 * platform's own trust store when none are given, with an optional client key store (BKS).
 */
public class HttpsUtils {

    private HttpsUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trustStore = null;
            // Null or empty certificates leave trustStore null, and TrustManagerFactory.init(null)
            // then uses the platform's default trust anchors.
            if (certificates != null && certificates.length > 0) {
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store that will hold only the given certificates.
                trustStore.load(null);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = certificateFactory.generateCertificate(certificates[i]);
                    // The aliases are certificate0, certificate1 and so on, one per stream in
                    // array order, and the streams are read but not closed here.
                    trustStore.setCertificateEntry("certificate" + i, certificate);
                }
            }
            trustManagerFactory.init(trustStore);
            KeyManagerFactory keyManagerFactory = null;
            if (bksFile != null) {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                // The same password unlocks the BKS file and its private keys, and a null password
                // stays null for both.
                char[] pass = password == null ? null : password.toCharArray();
                keyStore.load(bksFile, pass);
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, pass);
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key-manager array means no client certificate is offered, and the null third
            // argument selects the default SecureRandom.
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
