package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.rest.controller.request.AbstractRestClient;
import com.fenvetra.monitoring.agent.AgentRegistry;

/**
 * Gives the REST client the access key of the agent's account.
 */
class ApiExposed {
    void initialize(String accessKey) {
        String accountName = AgentRegistry.getInstance().getAccountName();
        if (accountName != null && accessKey != null) {
            AbstractRestClient.registerAccessKey(accountName, accessKey);
        }
    }
}
