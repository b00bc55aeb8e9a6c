package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

/**
 * Exit point handler of the remoting client's invoke(method invocation): the RMI exit call the client correlation
 * interceptor writes its header for, named by the invoked method and the service URL of the client.
 */
public class RmiInvocationInterceptor extends RmiExitPointHandler {
    public static boolean continueOnMissingMap;

    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static final String[] strings;

    // Names, method names and messages: hidden in the neighbouring handlers, so not known here; they stay empty.
    static {
        name = "";
        description = "";
        strings = new String[] {"", "", "", "", "", ""};
        logger = Logger.getLogger("");
    }

    @Override
    protected boolean isInterceptEnabled() {
        return false;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment me, TransactionContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resolves the target method from the method invocation in the first parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
        try {
            Method theMethod = (Method) ReflectionHelper.invokeNoArg(me.getParamValues()[0], strings[0]);
            return theMethod.getDeclaringClass().getSimpleName() + "" + theMethod.getName();
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[1], e);
            }
        }
        return strings[2];
    }

    /**
     * The service URL of the invoked client.
     */
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment me) {
        try {
            String serviceUrl = String.valueOf(ReflectionHelper.invokeNoArg(me.getInvokedObject(), strings[3]));
            return new ExitPointIdentity(serviceUrl, null, strings[4]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[5], e);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
