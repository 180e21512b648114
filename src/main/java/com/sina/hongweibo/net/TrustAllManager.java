/*
 * Forwards every certificate check and the issuer list to one X509TrustManager from the
 * default-algorithm factory, so it accepts or rejects exactly what that manager does.
 */
package com.sina.hongweibo.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认的信任库校验证书
 */
class TrustAllManager implements X509TrustManager {

    private final X509TrustManager delegate;

    TrustAllManager(TlsSocketFactory sf) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509 manager offered is kept; any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Failing here also fails TlsSocketFactory construction, since its constructor builds this
        // manager.
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        delegate = found;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() { return delegate.getAcceptedIssuers(); }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        delegate.checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Throws CertificateException for any chain the default manager rejects, which aborts the
        // TLS handshake.
        delegate.checkServerTrusted(certs, authType);
    }

}
