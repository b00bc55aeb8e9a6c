package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/**
 * Stands in for the bootstrap loader (a class whose getClassLoader() is null): it has no parent, so it finds only
 * the bootstrap classes.
 */
class ExitInterceptor extends ClassLoader {

    ExitInterceptor() {
        super(null);
    }
}
