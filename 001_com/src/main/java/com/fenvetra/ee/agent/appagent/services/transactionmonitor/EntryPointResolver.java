/*
 * Contract for resolving an entry point from a method's execution environment: it produces a key
 * and a display name, and tests whether a given name matches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public interface EntryPointResolver {
    public boolean matchesName(MethodExecutionEnvironment methodExecutionEnvironment, String name);

    public String getKey(MethodExecutionEnvironment methodExecutionEnvironment);

    public String getName(MethodExecutionEnvironment methodExecutionEnvironment);
}
