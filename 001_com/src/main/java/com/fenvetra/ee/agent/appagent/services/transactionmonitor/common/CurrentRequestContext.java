package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The request context of the current transaction, as far as purging it is concerned.
 */
public class CurrentRequestContext {

    /** Why a request transaction is purged before it ends. */
    public enum PurgeReason {
        timeout, invalidAffinity
    }
}
