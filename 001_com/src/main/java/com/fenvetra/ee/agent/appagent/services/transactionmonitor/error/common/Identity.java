/*
 * Declares only equals and hashCode, which every Java object already has.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public interface Identity {
    public boolean equals(Object v);

    public int hashCode();
}
