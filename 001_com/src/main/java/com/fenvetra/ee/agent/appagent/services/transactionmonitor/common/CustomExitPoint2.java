/*
 * Intercepts custom exit calls. getExitPoint asks RuleMatcher for a rule that matches the method
 * environment, keeps it in flags and builds an exit call key from the rule's name.
 * buildPropertyMap then puts that name under resultKey, and combineNames builds a display name
 * from the value stored under that key. buildPropertyMap reads flags, so it relies on an earlier
 * getExitPoint call having matched a rule on the same instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CustomExitPoint2 extends AbstractExitPointInterceptor {
    private static final Logger LOG;

    public static final String resultKey;

    /**
     * The rule matched last on this instance; a call with no match leaves the previous value in
     * place.
     */
    private AgentFlags flags;

    private static final String[] labels;

    static {
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
        resultKey = decodeString(decodeChars(""));
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }

    public CustomExitPoint2(MethodExecutionEnvironment methodExecutionEnv) {
        super(methodExecutionEnv);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    /**
     * Returns null when no rule matches or when matching throws; the exception is logged as a
     * warning, not rethrown.
     */
    @Override
    public ExitCallKey getExitPoint() {
        try {
            AgentFlags rule = RuleMatcher.findMatchingRule(environment);
            if (rule==null) {
                return null;
            } else {
                flags = rule;
                return createExitCallKey(rule.getName());
            }
        } catch (Exception e) {
            LOG.warn(labels[1], e);
        }
        return null;
    }

    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception {
        Map<String, String> props = new HashMap<String, String>();
        // The rule name is the only property recorded for a custom exit call.
        props.put(resultKey, flags.getName());
        return props;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String combineNames(Map<String, String> serverDetails, Map<String, String> properties) {
        // If serverDetails has no entry under resultKey, string concatenation appends the text
        // null after the label.
        return labels[2] + serverDetails.get(resultKey);
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 transactionInfo, CallNode callNode, Object objectInstance) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(labels[0]);
        }
        return null;
    }

    private static Map<String, String> emptyProperties(Connection connection) throws SQLException {
        Map<String, String> props = new HashMap<String, String>();

        return props;
    }

    /**
     * Same in-place XOR scheme as in CorrelationStore but with its own five keys chosen by i % 5;
     * the result is interned.
     */
    private static String decodeString(char[] input) {
        int inputLength = (input = input).length;
        for (int i = 0; inputLength > i; i++) {
            char ch = input[i];
            int keys;
            switch (i % 5) {
                case 0:
                    keys = 32;
                    break;
                case 1:
                    keys = 40;
                    break;
                case 2:
                    keys = 94;
                    break;
                case 3:
                    keys = 6;
                    break;
                default:
                    keys = 3;
            }
            input[i] = (char)(ch ^ keys);
        }
        return new String(input).intern();
    }

    /**
     * A one-char input gets XOR with 3 first; any other input is returned unchanged as a char
     * array.
     */
    private static char[] decodeChars(String input) {
        char[] result = input.toCharArray();
        if (result.length == 1) {
            result[0] = (char)(result[0] ^ 3);
        }
        return result;
    }
}
