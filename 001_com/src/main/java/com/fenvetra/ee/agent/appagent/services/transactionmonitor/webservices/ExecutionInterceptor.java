/*
 * Service monitor that builds a ServiceNameExtractor call context from each execution environment
 * and pairs it with a ServiceCallInterceptor exit point. The monitor's name and description are
 * set once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class ExecutionInterceptor extends AbstractServiceMonitor {
    private static final String name;
    private static final String description;

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment environment) {
        // No context is built when there is no receiver object, as for a static call, and null is
        // returned instead.
        if (environment.getInvokedObject() == null) {
            return null;
        }
        return new ServiceNameExtractor(environment);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment environment, CallContext context) {
        // Wraps the environment together with the given call context in a new
        // ServiceCallInterceptor on every call.
        return new ServiceCallInterceptor(environment, context);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    static {
        name = decodeString("".toCharArray());
        description = decodeString("".toCharArray());
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (char)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 14 : 92) : 43) : 22) : 68));
        }
        return new String(chars).intern();
    }
}
