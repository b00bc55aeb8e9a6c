package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.rest.controller.request.AbstractRestClient;

/**
 * Holds the account key of the configuration channel and hands a new one to the REST client; also keeps
 * the node name the controller gave to an unnamed node.
 */
class CallStackSnapshot {
    private static volatile String nodeName;
    private final AgentConfigManager channel;
    private volatile String accountKey;

    CallStackSnapshot(AgentConfigManager channel) {
        this.channel = channel;
    }

    static void setNodeName(String name) {
        nodeName = name;
    }

    String getAccountKey() {
        return this.accountKey;
    }

    void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
        if (this.channel.defaultAccountName != null && accountKey != null) {
            AbstractRestClient.registerAccessKey(this.channel.defaultAccountName, accountKey);
        }
    }
}
