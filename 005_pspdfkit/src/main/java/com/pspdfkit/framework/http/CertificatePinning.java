package com.pspdfkit.framework.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The first step of {@link PinnedHttpConnector}'s pinned connections: checks that the platform offers what pinning
 * needs (X.509 certificates, a key store, a trust manager factory and TLS) before any certificate is read.
 */
final class CertificatePinning {

    private CertificatePinning() {
    }

    /**
     * @throws CertificateException     If the platform reads no X.509 certificates.
     * @throws KeyStoreException        If the platform has no default key store.
     * @throws NoSuchAlgorithmException If the platform has no default trust manager or no TLS.
     */
    static void prepare() throws CertificateException, KeyStoreException, NoSuchAlgorithmException {
        // The instances are thrown away; each call only proves the platform provides that type, so
        // a missing one throws here, before any certificate is read, rather than partway through
        // setting up a pinned connection.
        CertificateFactory.getInstance("X.509");
        KeyStore.getInstance(KeyStore.getDefaultType());
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        SSLContext.getInstance("TLS");
    }
}
