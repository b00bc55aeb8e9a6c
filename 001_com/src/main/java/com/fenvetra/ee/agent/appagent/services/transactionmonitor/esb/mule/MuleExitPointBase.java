/*
 * Holds the interception logic shared by the Mule exit points. beginInterception reads a property
 * holder from the first argument and looks up one header in it. If the header is already present
 * and correlation is enabled, it calls startSnapshot directly with no transaction context;
 * otherwise it defers to the superclass flow. startSnapshot writes a correlation header into the
 * holder only when none exists, and reportCall fills the exit call's detail string from the nested
 * or outer object. Subclasses supply the exit-point type and the call-context object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public abstract class MuleExitPointBase extends AbstractExitCallInterceptor2 {
    static Logger logger;
    /**
     * Read per instance at construction, which works because the static block has already assigned
     * logger.
     */
    boolean enabled = logger.isDebugEnabled();
    /**
     * Mutable and shared by all instances, with a default of 0. reportCall here and
     * MuleExitCallBase.buildPropertyMap both branch on whether it is non-zero.
     */
    public static int controlFlag;
    private static final String[] strings;

    static {
        // Thirteen entries, indexes 0 to 12, referenced by position below as reflective method
        // names, the header key and log prefixes.
        strings = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),};
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    @Override
    protected boolean isExitCallEnabled() {
        // All three switches return true unconditionally; a subclass that needs interception off
        // must override them.
        return true;
    }

    @Override
    protected boolean isSnapshotEnabled() {
        return true;
    }

    @Override
    protected boolean isInterceptEnabled() {
        return true;
    }

    @Override
    public void beginInterception(MethodExecutionEnvironment methodExecutionEnvironment) {
        if (logger.isDebugEnabled()) {
            // The new Exception is only logged, not thrown, so that the debug line carries the
            // stack trace of the intercepted call.
            logger.debug(strings[12] + methodExecutionEnvironment, new Exception());
        }
        try {
            Object propertyHolder = ReflectionHelper.invokeNoArg(methodExecutionEnvironment.getParamValues()[0], strings[7]);
            // This is the same lookup startSnapshot performs: method strings[9] on the holder with
            // key strings[8]. When it finds a header and correlation is on, startSnapshot is
            // called with a null context, and because the header already exists, startSnapshot
            // writes nothing.
            if (((String) ReflectionHelper.invokeMethodSafe(propertyHolder, strings[9], new Class[]{String.class}, new Object[]{strings[8]})) != null) {
                if (TransactionMonitorService8.getAgentContext().isCorrelationEnabled()) {
                    startSnapshot(methodExecutionEnvironment, null);
                    return;
                }
            }
            // Reached when the header is absent or correlation is disabled, so the superclass
            // decides how the call is handled.
            super.beginInterception(methodExecutionEnvironment);
            return;
        } catch (AgentException exception) {
            if (!exception.isSuppressed()) {
                logger.error(exception.getMessage(), exception);
                return;
            }
        }
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment methodExecutionEnvironment,
                                 TransactionContext transactionContext) {
        Object argument = methodExecutionEnvironment.getParamValues()[0];
        try {
            Object propertyHolder = ReflectionHelper.invokeNoArg(argument, strings[7]);
            String existingHeader = (String) ReflectionHelper.invokeMethodSafe(propertyHolder, strings[9], new Class[]{String.class},
                    new Object[]{strings[8]});
            // An existing header is never overwritten, so the first value written along the chain
            // is kept.
            if (existingHeader == null) {
                String header = null;
                // A null context, as in the beginInterception shortcut, falls back to a default
                // header instead of one derived from the current transaction.
                if (transactionContext != null) {
                    header = CorrelationHeaders.createExitHeader(transactionContext, getExitPointType(),
                            transactionContext.getTransaction().getName());
                } else {
                    header = CorrelationHeaders.createDefaultHeader();
                }
                // Stores the header under the same key strings[8] that the earlier lookups read.
                // The signature is (String, Object).
                ReflectionHelper.invokeMethodSafe(propertyHolder, strings[11], new Class[]{String.class, Object.class},
                        new Object[]{strings[8], header});
                if (this.enabled) {
                    logger.debug(strings[10] + header);
                }
            }
        } catch (Throwable e) {
            logger.error(strings[6] + methodExecutionEnvironment + "", e);
        }
    }

    @Override
    protected void reportCall(MethodExecutionEnvironment methodExecutionEnvironment, SnapshotExitCall exitCall) {
        // Outside the try, so an empty parameter array throws out of reportCall.
        Object argument = methodExecutionEnvironment.getParamValues()[0];
        try {
            Object outer = ReflectionHelper.invokeNoArg(argument, strings[4]);
            if (outer != null) {
                Object inner = ReflectionHelper.invokeNoArg(outer, strings[2]);
                // The nested object's value is the first choice. When controlFlag is non-zero, it
                // is replaced by the argument's own strings[5] value.
                if (inner != null) {
                    exitCall.setDetailString(
                            (String) ReflectionHelper.invokeNoArg(inner, strings[0]));
                    if (controlFlag != 0) {
                        String detail = (String) ReflectionHelper.invokeNoArg(argument, strings[5]);
                        exitCall.setDetailString(detail);
                    }
                } else {
                    String detail = (String) ReflectionHelper.invokeNoArg(argument, strings[5]);
                    exitCall.setDetailString(detail);
                }
            }
        } catch (Exception e) {
            logger.error(strings[1] + methodExecutionEnvironment + "", e);
        }
        if (this.enabled) {
            // Logs whatever detail string the exit call holds, including a value set before this
            // method if none of the branches above ran.
            logger.debug(strings[3] + exitCall.getDetailString());
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        // A one-character input is XORed with 0x3a (58) and then with the index-0 key 118, a net
        // XOR of 58 ^ 118 = 76.
        if (name_chars.length == 1) {
            name_chars[0] = (char) (name_chars[0] ^ 0x3a);
        }
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        // The keys are 118, 23, 39, 59 and 58 by position modulo 5, so index 8 uses 59.
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 118;
                    break;
                case 1:
                    i2 ^= 23;
                    break;
                case 2:
                    i2 ^= 39;
                    break;
                case 3:
                    i2 ^= 59;
                    break;
                default:
                    i2 ^= 58;
                    break;
            }
            name_chars[name_char_i] = i2;
        }
        return new String(name_chars).intern();
    }

}
