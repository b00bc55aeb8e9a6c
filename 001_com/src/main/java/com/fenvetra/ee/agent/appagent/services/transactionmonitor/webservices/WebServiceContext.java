/*
 * A call node that also carries one CallContext for a web service call; the interceptor goes to
 * CallNode, and the context stays null until setServiceConfig is called after construction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;

public class WebServiceContext extends CallNode {
    private CallContext serviceConfig;

    public WebServiceContext(AbstractExitCallInterceptor2 interceptor) {
        super(interceptor);
    }

    public void setServiceConfig(CallContext serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    public CallContext getServiceConfig() {
        return serviceConfig;
    }
}
