package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/**
 * Exit point handler of the remoting client's invoke(method invocation): the RMI exit call the client correlation
 * interceptor writes its header for, so this handler writes none. Like ParamMapRecorder it names the call by the
 * method of the invocation in the first parameter and the remote identity of the invoked client.
 */
public class RmiInvocationInterceptor extends ParamMapRecorder {
    public static boolean continueOnMissingMap;

    // Name and description: hidden in the neighbouring handlers, so not known here; they stay empty.
    private static final String name = "";
    private static final String description = "";

    @Override
    protected boolean isInterceptEnabled() {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
