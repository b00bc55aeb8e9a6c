/*
 * Handles RMI stub invocations. It decides per class whether interception proceeds and identifies
 * the remote end from the stub. beginInterception takes a handler from the second parameter, gets
 * an invoked object from it and probes a Method accessor. It calls the base handler only when the
 * class isn't already recorded and the probe succeeds; a failing class is stored in an
 * identity-keyed cache so later calls skip it. createExitCallInfo reads the host from a getter on
 * the stub and the port from a field on its superclass. Two static flags each switch off one of
 * those lookups for good after its first failure.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Exit point handler for RMI stub invocations. Classes whose method lookup
 * fails are remembered and skipped afterwards.
 */
public class StubCallInterceptor extends RmiExitPointHandler {

    private static final String name;
    private static final String description;
    /**
     * Keys are compared by identity, so same-named classes from different loaders are tracked
     * separately; the stored value is only a marker.
     */
    private static final Map<Class, Object> ignoredClasses;
    static Logger logger;
    /**
     * Set once the host lookup fails; from then on createExitCallInfo returns null on every call,
     * and nothing here resets it.
     */
    private static boolean disabled = false;
    /**
     * Set once the superclass field read fails; later identities then skip the port lookup.
     */
    private static boolean superFailed = false;
    private static final String[] strings;
    
    static {
        // Twelve slots; indices 0 through 11 are each read below.
        String[] array = new String[12];
        description = z(z(""));
        name = z(z(""));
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
        array[10] = z(z(""));
        array[11] = z(z(""));
        strings = array;
        logger = Logger.getLogger(z(z("")));
        ignoredClasses = new BoundedCache<Class, Object>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
    }

    @Override
    protected boolean isInterceptEnabled()
    {
        return false;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment me, TransactionContext snapshot)
    {
        // Interception is reported as disabled, so this throws instead of recording.
        throw new UnsupportedOperationException(strings[5]);
    }

    /**
     * @see
     * RmiExitPointHandler#beginInterception(MethodExecutionEnvironment)
     */
    @Override
    public void beginInterception(MethodExecutionEnvironment me) {
        Object invokeHandler = me.getParamValues()[1];
        Object invokedObj = null;

        try {
            // invokedObj stays null if this lookup fails, which lets the catch tell this failure
            // apart from one in the probe.
            invokedObj = ReflectionHelper.invokeNoArg(invokeHandler, strings[3]);

            // only if the class is not ignored
            if (!ignoredClasses.containsKey(invokedObj.getClass())) {
                // The result is discarded: the call only checks that the accessor works, and a
                // failure lands in the catch and records the class.
                ReflectionHelper.invokeNoArg(invokedObj, strings[1]);
                super.beginInterception(me);
            }

        } catch (AgentException e) {
            // A known class is recorded so later calls skip it; with RmiFlags.mode 0 handling ends
            // there, otherwise the error is also logged.
            if (invokedObj != null) {
                if (!e.isSuppressed()) {
                    logger.warn(strings[4] + invokedObj.getClass().getName()
                            + strings[2]);
                }

                ignoredClasses.put(invokedObj.getClass(), name);

                if (RmiFlags.mode == 0) {
                    return;
                }
            }

            // Reached when the first lookup failed with invokedObj still null, or when
            // RmiFlags.mode is nonzero.
            logger.error(strings[0] + e);
        }
    }

    /**
     * Resolves the target method from the second parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
        try {
            Object invokeHandler = me.getParamValues()[1];
            // Repeats the two-step lookup from beginInterception rather than reusing its result.
            Object invokedObj = ReflectionHelper.invokeNoArg(invokeHandler, strings[3]);

            Method theMethod = (Method) ReflectionHelper.invokeNoArg(invokedObj, strings[1]);
            return theMethod.getDeclaringClass().getSimpleName()
                    + "" + theMethod.getName();

        } catch(AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[7],e);
            }
        }

        // Fallback name when either lookup fails with an AgentException.
        return strings[6];
    }


    /**
     * @see
     * RmiExitPointHandler#createExitCallInfo(MethodExecutionEnvironment)
     */
    @SuppressWarnings("unused")
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment me) {

        if (disabled) {
            return null;
        }

        Object stub = me.getInvokedObject();
        String hostName;
        // The port keeps this initial value when the field read is skipped or fails.
        String port = "";

        try {
            hostName = (String) ReflectionHelper.invokeNoArg(stub, strings[9]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[11], e);
            }
            // The flag is static, so one host failure stops exit identities for every later call
            // of this handler class.
            disabled = true;
            return null;
        }

        if (!superFailed) {
            try {
                // The field is read through the stub's direct superclass, not its own class, and
                // its string form becomes the port.
                Object ref = ReflectionHelper.getFieldValueOf(stub.getClass().getSuperclass(),
                        stub, strings[8]);
                String refStr = String.valueOf(ref);
                port = refStr;
            } catch (AgentException e1) {
                if (!e1.isSuppressed()) {
                    logger.warn(strings[11], e1);
                }
                // The host is still used, so this call and later ones return an identity whose
                // port was not read from the field.
                superFailed = true;
            }
        }

        return new ExitPointIdentity(hostName,
                port, strings[10]);

    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A one-char literal is XORed with '\f' here and again with '*' in the other overload.
     */
    private static char[] z(String string) {
        char[] charArray = string.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= '\f';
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
                    c2 = '*';
                    break;
                case 1:
                    c2 = '\024';
                    break;
                case 2:
                    c2 = 'G';
                    break;
                case 3:
                    c2 = ':';
                    break;
                default:
                    c2 = '\f';
                    break;
            }
            cs2[i1] = (char) (c ^ c2);
        }
        return new String(cs).intern();
    }
}
