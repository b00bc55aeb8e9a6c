/*
 * Decides whether a server's certificate chain is trusted, using up to two standard X509 trust
 * managers, one built on the given trust store and one on the JVM default. The constructor decides
 * which of them exist; checkServerTrusted tries the store manager first, then the default, and
 * accepts on the first success, while blind trust skips every check. Client checks and accepted
 * issuers use only one manager, the store's when present.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the controller's certificate chain against the given trust store and, when asked to or when no
 * trust store is given, against the JVM's default trust store; trusts every chain when told to trust blindly.
 */
class ValidatingTrustManager implements X509TrustManager {
    private final X509TrustManager storeManager;
    private final X509TrustManager defaultManager;
    private final AgentLogger logger;
    private final boolean trustBlind;

    ValidatingTrustManager(KeyStore truststore, AgentLogger logger, boolean trustBlind,
            TrustManagerShouldDoDefaultValidation defaultValidation) throws GeneralSecurityException {
        this.logger = logger;
        this.trustBlind = trustBlind;
        this.storeManager = truststore == null ? null : managerFor(truststore);
        // Default validation is added when the setting is TRUE, or when it is UNSPECIFIED or null
        // and no trust store is given; FALSE never adds it. For example, a store with UNSPECIFIED
        // gives the store manager only, and no store with FALSE gives neither manager.
        boolean useDefault = defaultValidation == TrustManagerShouldDoDefaultValidation.TRUE
                || (defaultValidation != TrustManagerShouldDoDefaultValidation.FALSE && truststore == null);
        this.defaultManager = useDefault ? managerFor(null) : null;
    }

    private static X509TrustManager managerFor(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null key store makes the factory use the JVM's default trust
        // material.
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory offers no X509 manager; the exception message is the
        // algorithm name.
        throw new GeneralSecurityException(factory.getAlgorithm());
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (trustBlind) {
            return;
        }
        CertificateException failure = null;
        for (X509TrustManager manager : new X509TrustManager[] {storeManager, defaultManager}) {
            if (manager == null) {
                continue;
            }
            try {
                manager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                failure = e;
            }
        }
        // No manager was configured, so no check ran and none passed; the chain is refused anyway
        // with a fresh exception.
        if (failure == null) {
            failure = new CertificateException(authType);
        }
        if (logger != null) {
            logger.warn(failure.getMessage(), failure);
        }
        throw failure;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509TrustManager manager = storeManager != null ? storeManager : defaultManager;
        if (manager == null) {
            throw new CertificateException(authType);
        }
        manager.checkClientTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        X509TrustManager manager = storeManager != null ? storeManager : defaultManager;
        return manager == null ? new X509Certificate[0] : manager.getAcceptedIssuers();
    }
}
