/*
 * Adds a JMS exit point to those the shared base detector finds for an invocation. It takes a list
 * value from the InvocationContext, splits it, and appends one JMS ExitPointMatch built from its
 * last element. A true boolean flag in the same context suppresses this, and the base matches come
 * back unchanged. The exit point is named after the node name that TransactionMonitorService8
 * reports, and JMS is reported as both the business transaction type and the entry point type.
 * Both context keys come from the static initializer, which runs before any instance can call
 * parseExitPoints.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InvocationContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;

import java.util.List;

public abstract class JmsExitPointDetector extends AbstractExitPointDetector {
    public static boolean enabled;
    /**
     * Two InvocationContext keys: index 0 names the list value whose last element becomes the exit
     * match, and index 1 names the boolean flag that skips it.
     */
    private static final String[] strings;

    public JmsExitPointDetector(AgentContext2 agentContext2) {
        super(agentContext2);
    }

    public JmsExitPointDetector(AgentContext2 agentContext2, AgentManager agentManager) {
        super(agentContext2, agentManager);
    }

    @Override
    protected List<ExitPointMatch> parseExitPoints(InvocationContext invocationContext) {
        // The JMS match is appended to this list with add, so the list returned by the base class
        // must accept additions.
        List<ExitPointMatch> list = super.parseExitPoints(invocationContext);
        // The default passed to toBoolean is false, so only a flag value that parses as true stops
        // the JMS match from being added.
        if (StringUtils.toBoolean(invocationContext.getValue(strings[1]), false)) {
            return list;
        }
        // splitList may yield null; a null list and an empty list are both treated as having no
        // destination, and no JMS match is added.
        List<String> list2 = splitList(invocationContext.getValue(strings[0]));
        if (list2 != null && list2.size() > 0) {
            // Only the last element is used; for a three-element list [x, y, z], n is 2 and z
            // becomes the exit point's identifier.
            int n = list2.size() - 1;
            String string = list2.get(n);
            list.add(new ExitPointMatch(string, this.getExitPointName(), TransactionExitPointType.JMS));
        }
        return list;
    }

    /**
     * Protected so a subclass can name the exit point differently; the default is the node name.
     */
    protected String getExitPointName() {
        return TransactionMonitorService8.getNodeName();
    }

    @Override
    public boolean isEnabled2() {
        return false;
    }

    @Override
    protected BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.JMS;
    }

    @Override
    protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.JMS;
    }

    static {
        // Both keys are built by the same per-character loop and stored into a local array, which
        // is published to the final field only after both entries are filled.
        String[] values = new String[2];
        // constants are XOR-masked with a five-byte key
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on index % 5, so it repeats every five characters; XOR with the
            // same key reverses itself.
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes every use of this key share one String instance.
        values[0] = new String(chars).intern();
        char[] chars2 = "".toCharArray();
        for (int index = 0; index < chars2.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars2[index] = (char) (chars2[index] ^ key);
        }
        values[1] = new String(chars2).intern();
        strings = values;
    }
}
