package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

/**
 * Finds the data gatherer configured for the rule an interceptor was bound by.
 */
class GathererConfigs {
    /**
     * @return the gatherer of the first configured rule bound under the interceptor id, or null when none is
     */
    static MethodInvocationDataGathererConfig resolve(int interceptorId) {
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(interceptorId).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            ContextHolder scope = binding.getScope();
            if (scope instanceof ConfigMatchFilter) {
                return ((ConfigMatchFilter) scope).getGathererConfig();
            }
        }
        return null;
    }
}
