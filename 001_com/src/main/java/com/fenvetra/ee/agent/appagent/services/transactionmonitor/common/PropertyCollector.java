/*
 * Declares one callback that receives a data point label and a set of keys.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Set;

public interface PropertyCollector {

    void collectKeys(String dataPointLabel, Set<String> keys);
}
