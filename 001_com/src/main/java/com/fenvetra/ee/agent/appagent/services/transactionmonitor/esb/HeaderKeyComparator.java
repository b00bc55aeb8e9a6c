package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import java.util.Comparator;

/**
 * Orders the keys of the transport headers map that the Synapse correlation interceptor creates:
 * header names compare case-insensitively, as HTTP header names do.
 */
public class HeaderKeyComparator implements Comparator<Object> {
    private final SynapseHttpCorrelationInterceptor owner;

    public HeaderKeyComparator(SynapseHttpCorrelationInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        return String.valueOf(first).compareToIgnoreCase(String.valueOf(second));
    }
}
