package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;

/**
 * The request the current thread serves, as the context tracker hands it out: the correlation data it arrived with.
 */
public interface RequestContext {
    Map<String, String> getCorrelationData();
}
