/*
 * Resolves an exit point name by casting the Toggleable to TransactionNameProvider and returning
 * its type name; the property map is ignored.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class ExitPointNameResolver extends AbstractAgentConfig {

public String resolveName(Toggleable transactionInfo, Map<String, String> propsToConsider) {
        return ((TransactionNameProvider)transactionInfo).getTypeName();
    }
}
