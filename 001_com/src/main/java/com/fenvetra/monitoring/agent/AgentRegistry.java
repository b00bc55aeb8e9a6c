/*
 * One eagerly created instance holds the registered AgentInfo and an enabled flag. Both are
 * volatile, so a write on one thread is seen by later reads on others. enabled starts false until
 * enable is called.
 */
package com.fenvetra.monitoring.agent;

/**
 * Holds the account of the running agent and whether secure transport may trust every certificate.
 */
public final class AgentRegistry {
    private static final AgentRegistry instance = new AgentRegistry();
    private volatile AgentInfo agentInfo;
    private volatile boolean enabled;

    private AgentRegistry() {
    }

    public static AgentRegistry getInstance() {
        return instance;
    }

    public void register(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }

    public String getAccountName() {
        // Account name and access key read as null until register is called, and a later register
        // replaces the info for both.
        return this.agentInfo == null ? null : this.agentInfo.getAccountName();
    }

    public String getAccessKey() {
        return this.agentInfo == null ? null : this.agentInfo.getAccessKey();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }
}
