/*
 * Reports the remote host and port of an intercepted RMI call, and names the call after a Method
 * read from its first parameter. createExitCallInfo relies on resolveSocketAddress, which works in
 * a fixed order. It takes a value from the second parameter and passes it to a method on the
 * invoked object. It then alternates invokeReflective and unwrap until a final getter yields an
 * InetSocketAddress. An AgentException or ClassCastException on that path leaves the shared
 * default identity as the result. Interception is reported as disabled and startSnapshot throws.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

/**
 * Exit point handler that resolves the remote host and port of an RMI call
 * through a chain of reflective lookups.
 */
public class InetAddressResolver extends RmiExitPointHandler {

    static Logger logger;
    private static final String name;
    private static final String description;
    private static final String exitCallMethodName;
    private static final String paramMethodName;
    private static final String remoteMethodName;
    private static final String unusedName;
    private static final String accessorMethodName;
    private static final String remoteFieldName;
    private static final String addressMethodName;
    private static final String fallbackTargetName;
    private static final String[] strings;
    
    static {
        // Ten message slots; indices 0 through 9 are each read by a log, error or exception call
        // below, so the size must cover the highest index used.
        String[] array = new String[10];
        // Each constant goes through both z overloads: the String one turns the literal into
        // chars, and the char-array one XORs every char with a five-char repeating key and interns
        // the result.
        description = z(z(""));
        remoteFieldName = z(z(""));
        name = z(z(""));
        accessorMethodName = z(z(""));
        unusedName = z(z(""));
        remoteMethodName = z(z(""));
        exitCallMethodName = z(z(""));
        fallbackTargetName = z(z(""));
        addressMethodName = z(z(""));
        paramMethodName = z(z(""));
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
        // Always false, which pairs with startSnapshot throwing instead of recording anything.
        return false;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment me, TransactionContext snapshot)
    {
        throw new UnsupportedOperationException(strings[9]);
    }

    /**
     * Resolves the target method from the first parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
        try {
            // The first parameter must expose a no-arg accessor returning a
            // java.lang.reflect.Method; any other return type throws ClassCastException, which
            // only AgentException handling here does not catch.
            Method theMethod = (Method) ReflectionHelper.invokeNoArg(me.getParamValues()[0],
                    accessorMethodName);


            // The name is the declaring class's simple name followed by the method name.
            return theMethod.getDeclaringClass().getSimpleName()
                    + "" + theMethod.getName();

        } catch(AgentException e) {
            // Suppressed exceptions fall through silently to the fallback name; others are logged
            // first.
            if (!e.isSuppressed()) {
                logger.error(strings[8],e);
            }
        }

        return fallbackTargetName;
    }


    /**
     * @see
     * RmiExitPointHandler#createExitCallInfo(MethodExecutionEnvironment)
     */
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment me) {
        logger.debug(strings[6]);

        // Starting from the shared default means a failure anywhere below still returns a non-null
        // identity.
        ExitPointIdentity rc = ExitPointIdentity.defaultInstance;

        try {
            InetSocketAddress socketAddr = resolveSocketAddress(me);

            if (socketAddr != null) {

                // getHostName may perform a reverse DNS lookup when the address holds only an IP;
                // the port becomes a decimal string, e.g. 1099 gives "1099".
                rc = new ExitPointIdentity(socketAddr.getHostName(),
                        String.valueOf(socketAddr.getPort()),
                        strings[7]);

                logger.debug(strings[5]);
                // With a nonzero RmiFlags.mode the strings[4] message, also used for a null
                // address, is logged after success too.
                if (RmiFlags.mode != 0) {
                    logger.debug(strings[4]);
                }
            } else {
                logger.debug(strings[4]);
            }


        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error("", e);
            }
        } catch (ClassCastException e) {
            logger.error(e);
        }

        return rc;
    }

    private InetSocketAddress resolveSocketAddress(MethodExecutionEnvironment me) throws AgentException {
        // Read once so the four class-name logs below don't re-check the level.
        boolean isDbg = logger.isDebugEnabled();


        // Each step feeds the next, so every intermediate result must be non-null: the following
        // step calls getClass or a reflective lookup on it.
        Object exitCallInfo = getExitCallInfo(me);

        if (isDbg) {
            logger.debug(strings[1] + exitCallInfo.getClass().getName());
        }

        // The same no-arg method is applied twice: here on the exit call object and later on the
        // unwrapped field value.
        Object remoteSocket = invokeReflective(exitCallInfo);

        if (isDbg) {
            logger.debug(strings[3] + remoteSocket.getClass().getName());
        }

        // Reads a named field directly rather than calling a method.
        Object unwrappedMessageBridge = unwrap(remoteSocket);

        if (isDbg) {
            logger.debug(strings[2] + unwrappedMessageBridge.getClass().getName());
        }

        Object nettySocket = invokeReflective(unwrappedMessageBridge);

        if (isDbg) {
            logger.debug(strings[0] + nettySocket.getClass().getName());
        }

        return (InetSocketAddress) ReflectionHelper.invokeNoArg(nettySocket, addressMethodName);
    }

    private Object invokeReflective(Object exitCallInfo) throws AgentException {

        // Looks the method up on the target's runtime class, using the default parameter types and
        // arguments from ReflectionConstants.
        return ReflectionHelper.invokeMethodOfSafe(exitCallInfo.getClass(), exitCallInfo, remoteMethodName,
                ReflectionConstants.DEFAULT_PARAM_TYPES, ReflectionConstants.DEFAULT_ARGS);
    }

    private Object unwrap(Object remoteMessageBridge) throws AgentException {
        return ReflectionHelper.getFieldValue(remoteMessageBridge, remoteFieldName);

    }


    private Object getExitCallInfo(MethodExecutionEnvironment me) throws AgentException {
        Object messageConsumer = getParamValue(me);

        // Selects the method by the runtime class of the value from the second parameter and
        // passes that value as the single argument.
        return ReflectionHelper.invokeMethodOfSafe(me.getInvokedObject().getClass(), me.getInvokedObject(),
                exitCallMethodName, new Class[]{messageConsumer.getClass()},
                new Object[]{messageConsumer});
    }

    private Object getParamValue(MethodExecutionEnvironment me) throws AgentException {
        // Requires at least two parameters; index 1 is the source object.
        return ReflectionHelper.invokeNoArg(me.getParamValues()[1],
                paramMethodName);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A one-char literal is first XORed with the key's position-4 char, so after the second
     * overload it has been XORed twice; longer literals pass through unchanged.
     */
    private static char[] z(String string) {
        char[] charArray = string.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= '7';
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
                    c2 = '1';
                    break;
                case 1:
                    c2 = '$';
                    break;
                case 2:
                    c2 = 'e';
                    break;
                case 3:
                    c2 = 'd';
                    break;
                default:
                    c2 = '7';
                    break;
            }
            cs2[i1] = (char) (c ^ c2);
        }
        return new String(cs).intern();
    }
}
