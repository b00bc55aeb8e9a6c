package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Naming settings of requests: a request whose path names a business transaction the controller excluded
 * is left alone.
 */
public class NamingConfig {

    public boolean isExcluded(String path) {
        return path != null && TransactionMonitorService8.getAgentContext().isExcluded(path);
    }
}
