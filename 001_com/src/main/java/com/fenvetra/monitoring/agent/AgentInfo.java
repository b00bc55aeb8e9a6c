/*
 * Holds the account name, access key and edition given at construction. All three fields are
 * final, so a holder keeps its values, and AgentRegistry reads the name and key from the one
 * registered with it.
 */
package com.fenvetra.monitoring.agent;

import com.fenvetra.ee.agent.configuration.AgentEditionType;

/**
 * The account the agent reports for, as read from the bootstrap settings.
 */
public class AgentInfo {
    private final String accountName;
    private final String accessKey;
    private final AgentEditionType edition;

    public AgentInfo(String accountName, String accessKey, AgentEditionType edition) {
        this.accountName = accountName;
        this.accessKey = accessKey;
        this.edition = edition;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public AgentEditionType getEdition() {
        return this.edition;
    }
}
