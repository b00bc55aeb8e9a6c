/*
 * Creates a new StandardPojoEntryPoint on every call; nothing is cached or shared between callers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.StandardPojoEntryPoint;

/**
 * Factory to create StandardPojoEntryPoints
 *
 * @see com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.StandardPojoEntryPoint
 */
public class StandardPojoEntryPointFactory {
    public static StandardPojoEntryPoint create() {
        return new StandardPojoEntryPoint();
    }
}
