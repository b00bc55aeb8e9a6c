/*
 * Writes a correlation header into a map reached from the first parameter of an intercepted RMI
 * call. startSnapshot fetches the map reflectively and builds the header. With no transaction
 * context the header is the default; otherwise it is an exit header from the context's current
 * call. The header is stored under a fixed key. getTargetName names the call after a Method from
 * the first parameter, and createExitCallInfo identifies the remote end by the string form of a
 * value read from the invoked object, with no port. Failures are logged and yield a fallback name
 * or a null identity.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Exit point handler that writes a correlation header into a map obtained
 * from the first parameter of the intercepted call.
 */
public class ParamMapRecorder extends RmiExitPointHandler {

    private static Logger logger;
    private static final String name;
    private static final String description;
    private static final String[] strings;
    
    static {
        // Indices 0 through 9 are each read below.
        String[] array = new String[10];
        name = z(z(""));
        description = z(z(""));
        array[0] = z(z(""));
        array[1] = z(z(""));
        array[2] = z(z(""));
        array[3] = z(z(""));
        array[4] = z(z(""));
        array[5] = z(z(""));
        array[6] = z(z(""));
        array[7] = z(z(""));
        array[8] = z(z(""));
        array[9] = z(z(""));
        strings = array;
        logger = Logger.getLogger(z(z("")));
    }

    @Override
    protected boolean isInterceptEnabled()
    {
        // Returns true, and startSnapshot does real work here instead of throwing.
        return true;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment me, TransactionContext snapshot)
    {
        Object firstParam = me.getParamValues()[0];

        try
        {
            // Unchecked cast: a result that is not a Map throws ClassCastException, which the
            // broad catch below logs.
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) ReflectionHelper.invokeNoArg(
                    firstParam, strings[6]);

            // A null snapshot yields the default header; otherwise its current call must be
            // non-null, since its exit point type and name go into the header.
            String header = snapshot == null? CorrelationHeaders.createDefaultHeader() :
                    CorrelationHeaders.createExitHeader(snapshot, snapshot.getCurrentCall().getExitPointType(),
                            snapshot.getCurrentCall().getExitPointName());
            // An unmodifiable map makes put throw, which is logged below rather than propagated.
            map.put(strings[7], header);

            if (logger.isDebugEnabled())
                logger.debug(strings[9] + header
                        + "");

        } catch (Exception e) {
            // Catches every Exception so that no Exception from adding the header reaches the
            // intercepted call; the environment is included in the message.
            logger.error(strings[8] + me, e);
        }

    }

    /**
     * Resolves the target method from the first parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
        try {
            Method theMethod = (Method) ReflectionHelper.invokeNoArg(me.getParamValues()[0],
                    strings[4]);


            return theMethod.getDeclaringClass().getSimpleName()
                    + "" + theMethod.getName();

        } catch(AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[3],e);
            }
        }

        // Fallback name, used when the Method lookup fails with an AgentException.
        return strings[5];
    }


    /**
     * @see
     * RmiExitPointHandler#createExitCallInfo(MethodExecutionEnvironment)
     */
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment me) {
        try {
            Object invokedObject = me.getInvokedObject();

            // String.valueOf turns a null result into the text "null" rather than failing.
            String remoteId = String.valueOf(ReflectionHelper.invokeNoArg(invokedObject, strings[0]));

            // The port is null because only the remote identifier is read.
            return new ExitPointIdentity(remoteId, null, strings[1]);

        } catch(AgentException e) {
            if (!e.isSuppressed())
                logger.error(strings[2], e);
        }

        // Null means no exit identity could be built.
        return null;
    }


    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A one-char literal is XORed with 'h' here and again with the key's index-0 char in the other
     * overload.
     */
    private static char[] z(String string) {
        char[] charArray = string.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 'h';
        }

        return charArray;
    }

    // XOR-decodes an encoded string constant
    private static String z(char[] charArray) {
        int length = charArray.length;
        final char[] cs = charArray;
        for (int i0 = 0; length > i0; i0++) {
            final char[] cs2 = cs;
            final int i1 = i0;
            final char c = cs2[i1];
            final int i2 = i0 % 5;
            char c2 = '\0';
            switch (i2) {
                case 0:
                    c2 = 'y';
                    break;
                case 1:
                    c2 = 'h';
                    break;
                case 2:
                    c2 = '8';
                    break;
                case 3:
                    c2 = '\016';
                    break;
                default:
                    c2 = 'h';
                    break;
            }
            cs2[i1] = (char) (c ^ c2);
        }
        return new String(cs).intern();
    }
}
