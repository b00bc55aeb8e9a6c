package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

/** Servlet entry bound to a method taking the request alone: the transaction begins without a response. */
public class ServletRequestInterceptor extends ServletInterceptor {

    @Override
    protected Object getResponse(Object[] args) {
        return null;
    }
}
