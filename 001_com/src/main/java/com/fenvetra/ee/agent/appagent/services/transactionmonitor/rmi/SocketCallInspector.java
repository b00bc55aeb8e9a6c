/*
 * Reports the host and port of the socket behind an intercepted RMI call, and names the call after
 * the Method passed as its fourth parameter. createExitCallInfo reads a field from the invoked
 * object and follows a two-step getter chain to a java.net.Socket. It builds the identity from
 * that socket's remote address and port. getTargetName also inverts the shared
 * BciEngineState.toggled flag on each call while the public flipBciFlag is set. Interception is
 * reported as disabled and startSnapshot throws.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.Socket;

/**
 * Exit point handler that reports the host and port of the socket behind an
 * RMI call.
 */
public class SocketCallInspector extends RmiExitPointHandler {

    private static final Logger logger;
    private static final String socketFieldName;
    private static final String[] socketGetterChain;
    private static final String exitName;
    private static final String description;
    /**
     * When true, every getTargetName call inverts BciEngineState.toggled.
     */
    public static boolean flipBciFlag = false;
    private static final String[] strings;
    
    static {
        // Two message slots: index 0 serves as both the logger category and the handler name, and
        // index 1 as the error message.
        String[] array = new String[2];
        description = z(z(""));
        socketFieldName = z(z(""));
        exitName = z(z(""));
        array[0] = z(z(""));
        array[1] = z(z(""));
        strings = array;
        // Must run after strings is assigned, since it reads strings[0].
        logger = Logger.getLogger(strings[0]);
        // Getter names applied in order by invokeChain, each on the previous result.
        socketGetterChain = new String[]{z(z("")), z(z(""))};
    }

    /**
     * Builds the target name from the method in the fourth parameter.
     */
    @Override
    protected String getTargetName(MethodExecutionEnvironment me) {
         // Read once so the toggle decision uses the flag's value at entry.
         boolean flip = flipBciFlag;
        // No reflection or catch here: a missing fourth parameter or one that is not a Method
        // throws directly to the caller.
        Method theMethod = (Method) me.getParamValues()[3];
        final StringBuilder sb = new StringBuilder(32);
        // Joins the simple class name and the method name with a dot, e.g. "Foo.bar".
        sb.append(theMethod.getDeclaringClass().getSimpleName()).append('.')
                .append(theMethod.getName()).toString();
        String targetName = sb.toString();

        // toggle the engine flag when requested
        if (flip) {
            // Each call inverts the flag, so an even number of calls leaves it where it started.
            BciEngineState.toggled = !BciEngineState.toggled;
        }

        return targetName;
    }

    /**
     *
     * @see
     * RmiExitPointHandler#createExitCallInfo(MethodExecutionEnvironment)
     */
    @Override
    protected ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment env) {
        Object invObject = env.getInvokedObject();

        try {
            Object fieldVal = ReflectionHelper.getFieldValue(invObject, socketFieldName);
            // A chain result that is not a Socket throws ClassCastException, which this catch does
            // not handle.
            Socket sock = (Socket) ReflectionHelper.invokeChain(fieldVal, socketGetterChain);

            // Uses the socket's remote address and port, e.g. port 1099 gives "1099"; getHostName
            // may do a reverse lookup.
            return new ExitPointIdentity(sock.getInetAddress().getHostName(),
                    Integer.toString(sock.getPort()), exitName);

        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[1], e);
            }
        }

        // Null when the field or chain lookup fails with an AgentException.
        return null;
    }

   @Override
   protected boolean isInterceptEnabled() {
       return false;
   }

    @Override
   protected void startSnapshot(MethodExecutionEnvironment env,
                                TransactionContext context) {
       throw new UnsupportedOperationException();
   }

    @Override
   public String getName() {
       return strings[0];
   }

   public String getDescription() {
       return description;
   }

    /**
     * A one-char literal is XORed with 'J' here and again with '\f' in the other overload.
     */
    private static char[] z(String string) {
        char[] charArray = string.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 'J';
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
                    c2 = '\f';
                    break;
                case 1:
                    c2 = '\036';
                    break;
                case 2:
                    c2 = 't';
                    break;
                case 3:
                    c2 = '2';
                    break;
                default:
                    c2 = 'J';
                    break;
            }
            cs2[i1] = (char) (c ^ c2);
        }
        return new String(cs).intern();
    }
}
