/*
 * Decides whether a POJO entry point should start a transaction for an intercepted call. It looks
 * up a match rule for the call's environment and takes the method argument at the position the
 * rule names. It turns that argument into an identity string and starts a named activity with it
 * before deferring to the inherited endpoint check. A missing rule, argument or identity, or any
 * error along the way, makes the check return false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

public class CustomReceiverEntryPoint extends AbstractPojoEntryPoint {
    private static final String NAME = decode(toXorChars(""));
    private static final String DESCRIPTION = decode(toXorChars(""));
    /**
     * The interceptor id is the ordinal of the CustomReceiverInterceptor registry entry. It is
     * fixed at class load and returned by getInterceptorId.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CustomReceiverInterceptor.ordinal();
    private static final Logger LOG = Logger.getLogger(decode(toXorChars("")));

    private static final String[] strings = new String[] {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    protected boolean shouldResolveEndpoint(Toggleable executionContext, int interceptorId) {
        // The log levels are read once per call, so the tracing checks below do not query the
        // logger again.
        final boolean debug = LOG.isDebugEnabled();
        final boolean trace = LOG.isTraceEnabled();
        final MethodExecutionEnvironment ee = ((ExecutionContext)executionContext).getEnvironment();

        if(trace) {
            LOG.trace(strings[4] + ee);
        }

        final MatchRuleInfo transactionName = MatchRuleRegistry.findMatch(ee);
        if (transactionName != null) {
            if(debug) {
                LOG.debug(strings[3] +
                        transactionName);
            }

            try {
                // The rule's tertiary value must be an integer parameter index. A non-numeric
                // value throws NumberFormatException, which the catch below turns into false.
                final int paramPosition = Integer.parseInt(transactionName.getTertiaryValue());

                // The index must be below the argument count. With tertiary value 2 and two
                // arguments, 2 <= 2 returns false; with three arguments, params[2] is used. A
                // negative index passes this test but throws on the array read and ends in the
                // catch.
                if (ee.getParamValues().length <= paramPosition) return false;

                final Object request = ee.getParamValues()[paramPosition];
                if(trace) {
                    LOG.trace(strings[0] +
                            request);
                }

                if (request == null) return false;

                final String transactionId = IdentityStringCache.get(request);
                if (trace) {
                    LOG.trace(strings[2] +
                            transactionId);
                }

                if (transactionId == null) return false;

                // The named activity starts before the superclass check, so it has already begun
                // even when that check returns false.
                TransactionMonitorService8.getInstance().startNamedActivity(transactionId);

                return super.shouldResolveEndpoint(executionContext, interceptorId);
            } catch (Throwable t) {
                LOG.warn(strings[1], t);
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, and the
     * result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
