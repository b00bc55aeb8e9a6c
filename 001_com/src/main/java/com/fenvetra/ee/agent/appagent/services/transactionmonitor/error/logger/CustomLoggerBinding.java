/*
 * Wraps one CustomLoggerDefinition as a ContextHolder; the definition is set once in the
 * constructor and getDefinition hands back that same reference.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.controller.api.dto.CustomLoggerDefinition;

public class CustomLoggerBinding implements ContextHolder {
    private CustomLoggerDefinition definition;

    public CustomLoggerBinding(CustomLoggerDefinition definition) {
        this.definition = definition;
    }

    public CustomLoggerDefinition getDefinition() {
        return definition;
    }
}
