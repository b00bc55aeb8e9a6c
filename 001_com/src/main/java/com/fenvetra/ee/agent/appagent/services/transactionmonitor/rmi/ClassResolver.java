package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

/**
 * Exit point handler of the remote reference's invoke(stub, method descriptor, arguments, method): the RMI exit call
 * the client correlation interceptor of the same rule set writes its header for, named by the method in the fourth
 * parameter and the remote host the reference points at.
 */
public class ClassResolver extends RmiInvocationInterceptor {
    private static final Logger logger = Logger.getLogger("");
    // Method names and messages: hidden in the neighbouring handlers, so not known here; they stay empty.
    private static final String[] strings = new String[] {"", "", "", ""};

    /**
     * Builds the target name from the method in the fourth parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
        Object param = me.getParamValues()[3];
        if (param instanceof Method) {
            Method theMethod = (Method) param;
            return theMethod.getDeclaringClass().getSimpleName() + '.' + theMethod.getName();
        }
        return strings[2];
    }

    /**
     * The remote host the invoked reference points at.
     */
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment me) {
        try {
            String remoteHost = String.valueOf(ReflectionHelper.invokeNoArg(me.getInvokedObject(), strings[0]));
            return new ExitPointIdentity(remoteHost, null, strings[3]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[1], e);
            }
        }
        return null;
    }
}
