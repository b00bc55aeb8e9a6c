/*
 * Creates the identity map for ExitCallRecorder, with its maxTrackedCalls cap as the initial size.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.IdentityHashMap;

public class IdentityMapFactory
{
    static IdentityHashMap<Object, ExitCallRecord> newIdentityMap()
    {
        return new IdentityHashMap<>(ExitCallRecorder.maxTrackedCalls);
    }
}
