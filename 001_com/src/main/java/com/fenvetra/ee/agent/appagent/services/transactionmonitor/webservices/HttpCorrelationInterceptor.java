/*
 * Adds a correlation header to outgoing HTTP calls so the receiving side can link them to the
 * current transaction. captureState reads a request object by reflection from a field of the
 * intercepted target and calls methods on it for host and port. It pairs these with the current
 * transaction's correlation id, or an empty id, in an ExitCallDefinition. captureSnapshot builds a
 * header value from the given transaction's current call, or a default header when there is no
 * transaction. It then sets the value on a header object read from another field, through a
 * two-String setter found by reflection. Field, method and message names are decoded once in the
 * static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class HttpCorrelationInterceptor extends AbstractHttpExitPoint {

    /**
     * Static initializers run in textual order. This logger is set first, setterParameterTypes
     * next, and the static block last.
     */
    static Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    public static final String sourceFieldName;
    public static final String transactionFieldName;
    public static final String hostFieldName;
    public static final String portFieldName;
    public static final String setterMethodName;
    public static final String description;

    private static final String name;

    /**
     * Taken from an enum ordinal, so the value shifts if constants are reordered in
     * FastInterceptorClassRegistry.Id.
     */
    private static final int interceptorId;

    private static final String[] decodedStrings;


    @Override
    protected ExitCallDefinition captureState(Object target, String methodClass, String methodName, Object[] parameters) {

        try {

            // target must be non-null. getClass() on null throws NullPointerException, which the
            // AgentException handler below does not catch.
            Object source = target;
            Object requestInfo   = ReflectionHelper.getFieldValueOf(source.getClass(), source, transactionFieldName);
            String strHost = (String)ReflectionHelper.invokeNoArg(requestInfo, hostFieldName);
            // The result is cast to Integer and unboxed. A null result throws
            // NullPointerException, which is also outside the AgentException handler.
            int port = (Integer)ReflectionHelper.invokeNoArg(requestInfo, portFieldName);


            //get some info on the current transaction
            TransactionContext tc = TransactionMonitorService8.getAgentContext().getCurrentTransaction();
            String tId= null;
            // A missing transaction and a transaction without a correlation id both fall through
            // to an empty id.
            if (tc != null){
                tId = tc.getCorrelationId();
                if (tId != null) {
                    ExitCallDefinition exitDef = new ExitCallDefinition(strHost, port, requestInfo, tId);

                    if (logger.isDebugEnabled()) {
                        logger.debug(decodedStrings[4] + exitDef.getDetailString());
                    }

                    return exitDef;
                }

            }
            // Host, port and request object are still recorded when there is no correlation id to
            // attach.
            return new ExitCallDefinition(strHost, port, requestInfo, "");
        } catch (AgentException ae) {
            // Suppressed exceptions are dropped silently. Either way a placeholder is returned, so
            // the caller never sees the failure.
            if (!ae.isSuppressed()) {
                logger.warn(decodedStrings[5]
                        + target, ae);
            }
            // The placeholder has an empty host, port 0, and empty strings for both the request
            // object and the id.
            return new ExitCallDefinition("", 0, "", "");
        }
    }

    @Override
    protected void captureSnapshot(Object target, String methodClass,
                                   String methodName, Object[] parameters, Throwable throwable,
                                   Object returnValue, TransactionContext txn) {

        // txn may be null here. That case is handled below with a default header instead of an
        // exit header.
        if (logger.isDebugEnabled())
            logger.debug(decodedStrings[2] + txn);

        try {
            Object source = target;
            Object requestHeader = ReflectionHelper.getFieldValueOf(source.getClass(), source, sourceFieldName);

            //see if we have thr required info to set the header for the other end to read
            String headerValue="";
            if (txn != null) {
                // When txn is non-null its current call is read twice and must itself be non-null.
                // Otherwise the resulting NullPointerException ends up in the Throwable handler
                // below.
                headerValue = CorrelationHeaders.createExitHeader(txn, txn.getCurrentCall().getExitPointType(), txn.getCurrentCall().getName());
            }else {
                // Without a transaction a default header is still sent, so the receiving side
                // always gets some header value.
                headerValue = CorrelationHeaders.createDefaultHeader();
            }

            //get a requestheader, add a property to it, to send upstream to the other side.
            ReflectionHelper.invokeMethodSafe(requestHeader,
                    setterMethodName,
                    setterParameterTypes,         //two string arguments
                    new Object[] {decodedStrings[3],headerValue});

            // The header name and value were passed to the setter as two Strings, in that order,
            // matching setterParameterTypes.
            if (logger.isDebugEnabled()) {
                        logger.debug(decodedStrings[0]
                                + headerValue + "");
            }


        } catch (Throwable ex) {
                // Catching Throwable means any failure here, including errors, is only logged as a
                // warning and nothing is rethrown.
                logger.warn(decodedStrings[1] +ex.getMessage(),
                    ex);
        }

        return;

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }


    @Override
    protected boolean supportsBatching() {
        // Returns true unconditionally, declaring to the base class that this exit point supports
        // batching.
        return true;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Describes the setter's two String parameters used by captureSnapshot when it looks up
     * setterMethodName.
     */
    public static final Class[] setterParameterTypes =  {String.class, String.class};

    static {
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        hostFieldName = decodeString(toXorChars(""));
        portFieldName = decodeString(toXorChars(""));
        setterMethodName = decodeString(toXorChars(""));

        transactionFieldName = decodeString(toXorChars(""));
        sourceFieldName = decodeString(toXorChars(""));

        decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        // Assigned after the string constants because it does not depend on them.
        interceptorId = FastInterceptorClassRegistry.Id.GlueHTTPCorrelationInterceptor.ordinal();
    }

    /**
     * A one-character input is XORed with 7 first. Together with the 0x24 mask at index 0, that
     * character changes by a net 0x23.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) chars[0] ^= 7;
        return chars;
    }

    /**
     * Each character is XORed in place with a five-step cycling mask. The starting value 7 is
     * replaced in every branch, because i % 5 is always 0 to 4.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = 7;
            switch(i % 5) {
                case 0: mask= 0x24; break;   // 36 00100100  -$
                case 1: mask= 0x62; break;    // 98 01100010  -b
                case 2: mask= 0x34; break;    // 52 00110100  -4
                case 3: mask= 0x03; break;    //  3 00000011  - end_of_text
                case 4: mask= 0x07; break;    //  7 00000111 - bell
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
