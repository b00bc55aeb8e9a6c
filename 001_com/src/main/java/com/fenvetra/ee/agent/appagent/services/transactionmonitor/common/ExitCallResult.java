/*
 * Pairs an ExitCallData with a mutable set of Long ids; getUnresolvedIds returns the live set
 * itself, so callers add and remove ids on it directly.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.HashSet;
import java.util.Set;

public class ExitCallResult {

    private final ExitCallData data;
    private final Set<Long> ids = new HashSet<Long>();

    public ExitCallResult(final ExitCallData data) {
        this.data = data;
    }

    public ExitCallData getData() {
        return data;
    }

    public Set<Long> getUnresolvedIds() {
        return ids;
    }
}
