package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

/**
 * Servlet entry bound by class name (classes the configuration or the naming scheme names, and the containers'
 * servlet classes): the class it is bound to makes it an entry point, whenever the call carries a request.
 */
public class ClassNameInterceptor extends ServletInterceptor {

    @Override
    protected boolean matchesEntryPoint(Object targetObject, String targetClassName, String name, Object[] args) {
        return args != null && args.length > 1 && getRequest(args) != null;
    }
}
