/*
 * Wraps the platform's X509 trust manager: the constructor takes the first X509TrustManager that
 * the default TrustManagerFactory builds for the key store, and each check goes to it unchanged.
 * The server check only adds logging before the exception is passed on, so what is accepted or
 * rejected is decided entirely by the delegate.
 */
package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.logging.AgentLogger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Checks server certificates against a key store (the JVM's default trust store when it is null) and logs the
 * certificates it rejects.
 */
class LoggingTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;
    private final AgentLogger logger;

    LoggingTrustManager(KeyStore keyStore, AgentLogger logger) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // A factory that yields no X509 manager is a set-up error; the exception message is the
        // algorithm name.
        if (found == null) {
            throw new GeneralSecurityException(TrustManagerFactory.getDefaultAlgorithm());
        }
        this.delegate = found;
        this.logger = logger;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client checks are delegated without logging.
        delegate.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Logs the subject of chain[0], the server's own certificate, or authType when the
            // chain is empty, then rethrows so the connection still fails.
            logger.error(chain.length > 0 ? chain[0].getSubjectX500Principal().getName() : authType, e);
            throw e;
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
