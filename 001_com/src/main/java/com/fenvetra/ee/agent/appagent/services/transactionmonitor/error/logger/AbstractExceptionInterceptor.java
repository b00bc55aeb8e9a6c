/*
 * Turns an intercepted logger call that carries a throwable into a reported error event.
 * AbstractLoggerInterceptor.onMethodBegin calls buildErrorEvent, which asks the subclass for the
 * throwable and an error description and passes both to reportException. reportException may
 * prefix the description with the logged message, using the handle's trace buffer. It then builds
 * the event through ErrorFactory and submits it to the agent's exception rules before returning
 * it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.util.StringUtils;

public abstract class AbstractExceptionInterceptor extends AbstractLoggerInterceptor
{
    private final static boolean verbose = false;

    private static final String[] LABELS;

    /**
     * Builds LABELS by rewriting each entry one char at a time, with a key picked by index modulo
     * 5, then interning it. LABELS[0] joins the message and the description, and LABELS[1] and
     * LABELS[2] frame the debug line in reportException.
     */
    static
    {
        String[] labels = {"", "", ""};
        char[] tmp = labels[0].toCharArray();
        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            tmp[i] = (char) (tmp[i] ^ (i % 5 == 0 ? 28 : i % 5 == 1 ? 20 : i % 5 == 2 ? 127 : i % 5 == 3 ? 95 : 34));
        }
        labels[0] = (new String(tmp).intern());
        tmp = labels[1].toCharArray();
        for (int i1 = 0, tmpLength = tmp.length; i1 < tmpLength; i1++) {
            tmp[i1] = (char) (tmp[i1] ^ (i1 % 5 == 0 ? 28 : i1 % 5 == 1 ? 20 : i1 % 5 == 2 ? 127 : i1 % 5 == 3 ? 95 : 34));
        }
        labels[1] = (new String(tmp).intern());
        tmp = labels[2].toCharArray();
        for (int i2 = 0, tmpLength = tmp.length; i2 < tmpLength; i2++) {
            tmp[i2] = (char) (tmp[i2] ^ (i2 % 5 == 0 ? 28 : i2 % 5 == 1 ? 20 : i2 % 5 == 2 ? 127 : i2 % 5 == 3 ? 95 : 34));
        }
        labels[2] = (new String(tmp).intern());
        LABELS = labels;
    }

    @Override
    protected final TransactionInfo2
    buildErrorEvent(TransactionMonitorHandle handle,
                    String message,
                    Object target,
                    String className,
                    String methodName,
                    Object[] params,
                    int interceptionId)
    {
        Throwable t;
        // A null throwable means there is nothing to report, and describeError is then never
        // called. Returning null makes onMethodBegin leave the toggle off and return null, so
        // onMethodEnd gets no state to clear.
        if (((t = extractThrowable(target, methodName, params, interceptionId)) != null))
        {
            return reportException(handle,
                    message,
                    t,
                    describeError(target,
                            methodName,
                            params,
                            interceptionId));
        }
        else
        {
            return null;
        }
    }

    /**
     * @param handle    {@link TransactionMonitorHandle} for this context; supplies the buffer used to build the message.
     * @param message   {@link String} message
     * @param t {@link java.lang.Throwable} instance to report
     * @return {@link TransactionInfo2} instance
     */
    public static TransactionInfo2 reportException(TransactionMonitorHandle handle, String message, Throwable t, String errorMessage)
    {
        // With a non-empty message, the reported text becomes message + LABELS[0] + errorMessage,
        // built in the handle's trace buffer and stored back on the handle. With a null or empty
        // message, errorMessage is passed on unchanged.
        if (StringUtils.isNotEmpty(message))
        {
            StringBuilder errorBuilder;
            errorMessage = (errorBuilder = handle.getTraceBuffer())
                    .append(message)
                    .append(LABELS[0])
                    .append(errorMessage)
                    .toString();
            handle.setTraceBuffer(errorBuilder);
        }

        TransactionInfo2 ec = ErrorFactory.create(t, errorMessage);
        // Every call submits the new event to the agent's exception rules, and the event returned
        // is the same instance that was submitted.
        TransactionMonitorService8.getAgentContext().getErrorConfigManager().getExceptionRules().submit(ec);

        if(LOG.isDebugEnabled())
        {
            LOG.debug(LABELS[2]
                    + t.toString()
                    + LABELS[1]
                    + handle.getRootHandler() + "");
        }
        return ec;
    }

    /**
     * Returns the throwable to report, or null to skip the call; it receives the intercepted
     * call's arguments as given to onMethodBegin.
     */
    protected abstract Throwable extractThrowable(Object target,
                                                  String methodName,
                                                  Object[] params,
                                                  int interceptionId);

    protected abstract String describeError(Object target,
                                            String methodName,
                                            Object[] params,
                                            int interceptionId);
}
