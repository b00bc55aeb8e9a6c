/*
 * Custom async exit point that finds the rule matching an intercepted call, takes the method
 * argument at the rule's parameter index and stores a correlation header string for that argument
 * object in IdentityStringCache. beginInterception calls startSnapshot with no transaction
 * context, so on that path the header comes from CorrelationHeaders.createDefaultHeader. A caller
 * passing a context gets an exit header built for the CUSTOM_ASYNC type and this component's id.
 * Failures inside the snapshot are logged and swallowed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Exit point to capture async correlation points where a transaction correlation header is to be written for the
 * parameter selected by the matching rule.
 */
public class CustomAsyncCorrelator extends CustomDataExitPoint {

    private boolean traceEnabled = logger.isTraceEnabled();

    /**
     * Read once when each instance is constructed, so debug output in startSnapshot follows the
     * log level in force then and not later changes.
     */
    private boolean debugEnabled = logger.isDebugEnabled();

    private static final String name = decode(unmask(""));

    private static final String description = decode(unmask(""));

    private final static String[] S = { decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")) };

    private static Logger logger = Logger.getLogger(decode(unmask("")));

    @Override
    protected boolean isInterceptEnabled() {
        return true;
    }

    @Override
    public void beginInterception(MethodExecutionEnvironment env) {
        // A snapshot is taken only when both this interceptor and the agent context are enabled;
        // otherwise only the superclass handling runs.
        if (isInterceptEnabled() && TransactionMonitorService8.getAgentContext().isEnabled()) {
            startSnapshot(env, null);
            if (AgentFlags.flowState == 0) {
                return;
            }
        }

        super.beginInterception(env);
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext context) {
        try {

            // A null result means no rule applies, and nothing is cached.
            AgentFlags ruleData = RuleMatcher.findMatchingRule(env);

            if (debugEnabled) {
                logger.debug(S[3] + ruleData);
            }

            if (ruleData != null) {

                if (debugEnabled) {
                    logger.debug(S[0] + env + "");
                }

                // The index is stored as text; a non-numeric value throws here and ends up in the
                // catch below.
                int correlationHeaderIndex = Integer.parseInt(ruleData.getParamIndex());

                // Only indexes below the argument count are used: index 1 with two arguments reads
                // the second one, and with one argument nothing is cached. A negative index passes
                // this test but fails on the array read, which the catch also handles.
                if (env.getParamValues().length > correlationHeaderIndex) {
                    Object providerHeaderObject = env.getParamValues()[correlationHeaderIndex];

                    String correlationInfo;
                    if (context != null) {
                        correlationInfo = CorrelationHeaders.createExitHeader(context, getExitPointType(),
                                TransactionMonitorService8.getComponentIdString());
                    } else {
                        correlationInfo = CorrelationHeaders.createDefaultHeader();
                    }

                    // The header is keyed by the chosen argument object itself.
                    IdentityStringCache.put(providerHeaderObject, correlationInfo);

                    if (debugEnabled) {
                        logger.debug(S[2] + providerHeaderObject + "" + correlationInfo);
                    }
                }
            }

        } catch (Throwable t) {
            // Every Throwable from parsing, indexing or header creation is logged here, so none
            // escapes to the intercepted call.
            logger.warn(S[1], t);
        }

    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // Decodes the string constants of this class
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its position modulo 5, then
     * interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
