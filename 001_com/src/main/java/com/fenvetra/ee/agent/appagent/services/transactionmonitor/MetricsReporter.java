/*
 * A Thrift entry point whose matchesEntryPoint accepts a call only on a thread where setCallState
 * was called first. When a call starts, an operation the snapshot service's pattern does not match
 * also begins a named Thrift call, named strings[4] plus the operation. At method end the
 * superclass handling runs first. The current transaction is then ended if the flag is set, and
 * the flag is cleared either way. A context whose attachment is a
 * ThriftCorrelationReaderInterceptor counts as unassigned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

/**
 * Entry-point interceptor for Thrift calls.
 */
public class MetricsReporter
    extends BinaryRemotingEntryPoint
{

    /**
     * The fixed slot of the Thrift entry interceptor in FastInterceptorClassRegistry's id enum.
     */
    private static final int interceptorId;

    private static final Logger log;

    private static final String name;

    /**
     * A per-thread flag that setCallState sets and that matchesEntryPoint and onMethodEnd read; it
     * is cleared at method end, so it covers one call.
     */
    private static final ThreadLocalFlag2 callState;

    private static final String[] strings;

    static
    {

        // The text constants are rebuilt from char arrays at class load. Index 4 prefixes call
        // names, indexes 3 and 2 frame the debug line, index 0 is logged when the transaction ends
        // and index 1 is the description.
        strings = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))
        };
        interceptorId = FastInterceptorClassRegistry.Id.ThriftEntryPointInterceptor.ordinal();
        log = Logger.getLogger(decodeString(toXorChars("")));
        callState = new ThreadLocalFlag2();
        name = decodeString(toXorChars(""));
    }

    public int getInterceptorId()
    {
        return (interceptorId);
    }

    // only intercept calls for which the call state has been set
    @Override
    protected boolean matchesEntryPoint(Object thisObject, String className,
            String methodName, Object[] args)
    {
        return callState.isSet();
    }

    protected boolean shouldCaptureOnEnd()
    {
        return true;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle subject,
            String operationName, final Toggleable collectorCreated)
    {
        final SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
        // Only operations the pattern does not match get their own named call; matching ones go
        // straight to the superclass handling.
        if (!snapshotService.matchesPattern(operationName))
        {
            final String callName = strings[4] + operationName;
            snapshotService.startNamedCall(operationName, CallType.THRIFT, callName);
            if (log.isDebugEnabled())
            {
                log.debug(strings[3] + callName + strings[2] + operationName + "");
            }
        }

        // The superclass start handling runs in both cases, after any named call has begun.
        super.onCallStarted(subject, operationName, collectorCreated);
    }

    @Override
    public void onMethodEnd(Object thisObject, Object returnValue,
            String className, String methodName, Object[] args, Throwable thrown,
            Object state, int executionTime)
    {
        try
        {
            // The finally block makes sure the transaction end and the flag reset happen even if
            // the superclass end handling throws.
            super.onMethodEnd(thisObject, returnValue, className, methodName,
                               args, thrown, state, executionTime);
        }
        finally
        {
            if (callState.isSet())
            {
                TransactionMonitorService8.getInstance().endCurrentTransaction();
                if (log.isDebugEnabled())
                {
                    log.debug(strings[0]);
                }
            }
            // The flag is cleared even when unset, so it never carries over to the next call on
            // this thread.
            callState.clear();
        }
    }

    @Override
    public String getName()
    {
        return (name);
    }

    public String getDescription()
    {
        return (strings[1]);
    }

    /**
     * Must run on the thread before the Thrift method, or matchesEntryPoint rejects the call.
     */
    public static void setCallState()
    {
        callState.set();
    }

    @Override
    public boolean isUnassigned(TransactionContext context, int interceptorId2)
    {
        final Object payload = context.getAttachment();
        // A context counts as unassigned only by its attachment; interceptorId2 is not consulted.
        return payload != null && payload instanceof ThriftCorrelationReaderInterceptor;
    }

    /**
     * A one-character input has that character XORed with 72; longer inputs pass through
     * unchanged.
     */
    private static char[] toXorChars(String t) {final char[] a = t.toCharArray();
if (a.length == 1) {a[0] ^= (char)72;}
return a;}

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] a) {
        // XORs each character in place with one of five keys chosen by its position modulo 5, so
        // the input array itself is changed; the result is interned.
        final int l = a.length;
        final char[] a2 = a;
        for (int i = 0; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 72;
                    break;
            }
            a2[i] ^= (char) key;
        }
        return new String(a2).intern();
    }
}
