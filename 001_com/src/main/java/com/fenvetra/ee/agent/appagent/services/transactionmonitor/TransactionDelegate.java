package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * A custom exit point bound to an instrumented method: which data it gathers (at entry or exit), how the exit
 * call is named (static name, from the gathered object or from the invocation) and the correlation target that
 * receives the outgoing header.
 */
public class TransactionDelegate {
    private MethodInvocationDataGathererConfig gathererConfig;
    private MethodInvocationDataGathererConfig nameConfig;
    private MethodInterceptConfig gatherer;
    private String nameMode;
    private String staticName;
    private String namePrefix;
    private boolean enabled;
    private boolean async;

    public MethodInvocationDataGathererConfig getGathererConfig() { return gathererConfig; }
    public MethodInvocationDataGathererConfig getNameConfig() { return nameConfig; }
    public MethodInterceptConfig getGatherer() { return gatherer; }
    public String getNameMode() { return nameMode; }
    public String getStaticName() { return staticName; }
    public String getNamePrefix() { return namePrefix; }
    public boolean isEnabled() { return enabled; }
    public boolean isAsync() { return async; }
}
