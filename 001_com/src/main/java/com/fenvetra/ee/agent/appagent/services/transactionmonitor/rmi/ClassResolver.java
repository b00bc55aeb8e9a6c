package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

/**
 * Exit point handler of the remote reference's invoke(stub, method descriptor, arguments, method): the RMI exit call
 * the client correlation interceptor of the same rule set writes its header for, named by the method in the fourth
 * parameter and the remote host the reference points at.
 */
public class ClassResolver extends RmiExitPointHandler {
    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static final String[] strings;

    static {
        name = z(z(""));
        description = z(z(""));
        strings = new String[] {z(z("")), z(z("")), z(z("")), z(z(""))};
        logger = Logger.getLogger(z(z("")));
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

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static char[] z(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 'c';
        }
        return charArray;
    }

    // XOR-decodes an encoded string constant
    private static String z(char[] charArray) {
        for (int i = 0; i < charArray.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '\032';
                    break;
                case 1:
                    key = 'H';
                    break;
                case 2:
                    key = '\005';
                    break;
                case 3:
                    key = 'w';
                    break;
                default:
                    key = 'c';
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
