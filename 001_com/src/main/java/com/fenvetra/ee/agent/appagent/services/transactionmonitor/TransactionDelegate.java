package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * A custom exit call bound to an interception point: where its correlation object is gathered from, how the
 * call is named (a static name, or a value gathered from that object or the invocation, with a prefix),
 * whether it hands off asynchronously, and the correlation config that writes the header onto the object.
 */
public class TransactionDelegate {
    private boolean enabled;
    private boolean async;
    private MethodInvocationDataGathererConfig gathererConfig;
    private MethodInvocationDataGathererConfig nameConfig;
    private String nameMode;
    private String staticName;
    private String namePrefix;
    private MethodInterceptConfig gatherer;

    public boolean isEnabled() { return enabled; }
    public boolean isAsync() { return async; }
    public MethodInvocationDataGathererConfig getGathererConfig() { return gathererConfig; }
    public MethodInvocationDataGathererConfig getNameConfig() { return nameConfig; }
    public String getNameMode() { return nameMode; }
    public String getStaticName() { return staticName; }
    public String getNamePrefix() { return namePrefix; }
    public MethodInterceptConfig getGatherer() { return gatherer; }
}
