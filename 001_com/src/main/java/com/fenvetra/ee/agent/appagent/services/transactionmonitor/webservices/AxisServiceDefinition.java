/*
 * Supplies the Axis variant of a service monitor by overriding the AbstractServiceMonitor hooks.
 * It gives a fixed name and description and builds a fresh AxisInvocationData for each invocation.
 * It pairs that context with a StringLookupResolver to provide the exit point. Both constants are
 * decoded once at class load by decode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

/**
 * Entry point definition for Axis services.
 */
public class AxisServiceDefinition extends AbstractServiceMonitor {

    private static final String entryDescription = decode("");

    private static final String entryName = decode("");

    @Override
    public String getName() {
        return entryName;
    }

    public String getDescription() {
        return entryDescription;
    }

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment invoked) {
        // A new context is made per invocation, and its constructor performs all reflective name
        // lookups immediately.
        return new AxisInvocationData(invoked);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment invoked, CallContext invocationData) {
        // Hands both the invocation and its call context to the resolver, so the resolver can draw
        // on the names already read.
        return new StringLookupResolver(invoked, invocationData);
    }

    // XOR-decodes an embedded string constant with a five-value key
    private static String decode(String s) {
        // Each character is XORed with a key chosen by index mod 5 (80, 38, 107, 67, 6), and index
        // 5 wraps back to 80. XOR is its own inverse, so running the loop twice restores the
        // input.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 6;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
