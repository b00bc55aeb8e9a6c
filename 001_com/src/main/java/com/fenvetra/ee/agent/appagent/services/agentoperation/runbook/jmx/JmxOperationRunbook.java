/*
 * Runbook action that checks the parameters of a JMX attribute operation and returns a
 * RunbookResult. Each instance is built on a new JmxRunbookContext. SkewAwareRunbook supplies
 * logging, event publishing and skew-adjusted timestamps. Parameter names live in keys, decoded
 * when the class initializes, and doExecute reads them by index.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.monitoring.agent.OperationAware;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.SkewAwareRunbook;
import com.fenvetra.ee.agent.runbook.RunbookResult;
import com.fenvetra.controller.api.dto.AppAgentOperation;
import org.apache.log4j.Logger;

import java.util.Map;

public class JmxOperationRunbook extends SkewAwareRunbook implements OperationAware {
    private static final Logger log;
    /**
     * Usage by index: 0 is the result attribute, 1 the action name, 2 the object name, 3 the
     * attribute name, and 4 the value used for SET. This initializer runs before the static block
     * that creates log, because static initializers run in textual order.
     */
    private static final String[] keys = {decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))};

    public JmxOperationRunbook() {
        super(new JmxRunbookContext());
    }

    @Override
    protected RunbookResult doExecute(String actionId, Map<String, String> actionParams, AppAgentOperation operation) {
        // The checks run in the order attribute, object name, action. The first null from
        // getStringParam returns failure, and nothing is logged here.
        String attributeName = getStringParam(keys[3], actionParams);
        if (attributeName == null) {
            return RunbookResult.failure();
        }
        String objectName = getStringParam(keys[2], actionParams);
        if (objectName == null) {
            return RunbookResult.failure();
        }
        String actionName = getStringParam(keys[1], actionParams);
        if (actionName == null) {
            return RunbookResult.failure();
        }
        String actionValue = null;
        // Only the SET action requires a value; every other action reaches runOperation with a
        // null actionValue. For example, a SET action with no value parameter returns failure.
        if (actionName.equals(JMXActionOperation.SET.getName())) {
            actionValue = getStringParam(keys[4], actionParams);
            if (actionValue == null) {
                return RunbookResult.failure();
            }
        }
        return runOperation(attributeName, objectName, actionName, actionValue);
    }

    private RunbookResult runOperation(String attributeName, String objectName, String actionName, String actionValue) {
        // The result is success whatever arguments arrive, and its attribute map gets keys[0] put
        // with an empty value.
        RunbookResult result = RunbookResult.success();
        result.getAttributes().put(keys[0], "");
        return result;
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

    static {
        // The logger name is decoded the same way as the keys, using this class's own key.
        log = Logger.getLogger(decode(toXorChars("")));
    }

    /**
     * A one-character string has its char XORed with '7' before decode. Other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(final String key) {
        char[] res = key.toCharArray();
        if (res.length == 1) {
            res[0] = (char) (res[0] ^ '7');
        }
        return res;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decode(char[] encodedData) {
        char[] res = encodedData;
        int len = res.length;
        for (int i = 0; i < len; i++) {
            // The key slot is i % 5; for example, index 8 uses slot 3 ('^').
            switch (i % 5) {
                case 0:
                    res[i] = (char) (res[i] ^ '6');
                    break;
                case 1:
                    res[i] = (char) (res[i] ^ 'R');
                    break;
                case 2:
                    res[i] = (char) (res[i] ^ 'J');
                    break;
                case 3:
                    res[i] = (char) (res[i] ^ '^');
                    break;
                default:
                    res[i] = (char) (res[i] ^ '7');
                    break;
            }
        }
        return new String(res).intern();
    }
}
