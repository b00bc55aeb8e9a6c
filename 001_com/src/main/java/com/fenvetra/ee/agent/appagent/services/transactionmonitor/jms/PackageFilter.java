package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages of the messaging providers whose sent messages keep read-only properties: there the correlation
 * property is set after all properties are rewritten. A comma separated setting of the transaction monitor.
 */
class PackageFilter {
    // the setting's key: a hidden string
    private static final String KEY = "";

    static Set<String> getPackageNames() {
        Set<String> names = new HashSet<String>();
        String value = TransactionMonitorService8.getInstance().getConfig().get(KEY);
        if (value != null) {
            for (String name : value.split(",")) {
                if (name.trim().length() > 0) names.add(name.trim());
            }
        }
        return names;
    }
}
