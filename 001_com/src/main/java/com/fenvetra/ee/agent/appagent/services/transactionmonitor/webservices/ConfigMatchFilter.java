package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * Scope of a configured SOAP interception rule: the data gatherer that finds the message of the intercepted call.
 */
public class ConfigMatchFilter implements ContextHolder {
    public static boolean stopEarly;

    private final MethodInvocationDataGathererConfig gathererConfig;

    public ConfigMatchFilter(MethodInvocationDataGathererConfig gathererConfig) {
        this.gathererConfig = gathererConfig;
    }

    public MethodInvocationDataGathererConfig getGathererConfig() {
        return gathererConfig;
    }
}
