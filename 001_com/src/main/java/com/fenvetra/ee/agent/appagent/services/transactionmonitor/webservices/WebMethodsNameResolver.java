package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TimerState;

import java.util.Map;

public class WebMethodsNameResolver extends ServiceNameResolver {
    @Override
    public String resolveName(TimerState trx, Map<String, String> props) {
        ServiceInterceptionHandler handler = (ServiceInterceptionHandler) trx;
        return handler.getServiceName();
    }
}
