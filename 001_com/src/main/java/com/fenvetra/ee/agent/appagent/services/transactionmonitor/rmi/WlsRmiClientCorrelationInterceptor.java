/*
 * Adds a correlation header to an outgoing RMI client call, but only when the current
 * transaction's current call node is an RMI exit. All the work happens in onMethodBegin. It gets
 * the current transaction from TransactionMonitorService8 and builds the header with
 * CorrelationHeaders.createExitHeader from the call's exit type and name. It then calls a
 * two-argument method on the first parameter by reflection, passing HEADER_TYPE and the header.
 * onMethodEnd is empty and onMethodBegin always returns null, so nothing is carried between the
 * two callbacks.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Attaches the correlation header of the current RMI exit call to the outgoing client call.
 */
public class WlsRmiClientCorrelationInterceptor extends BciEngineState
{
    private static final String interceptorDescription;

    private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSRMIClientCorrelationInterceptor.ordinal();
    
    private static final Logger logger = Logger.getLogger(s(""));
    /**
     * Passed as the int argument of the reflective call, boxed to 31, to tag the header being
     * attached.
     */
    public static final int HEADER_TYPE = 31;

    public String getDescription()
    {
        return interceptorDescription;
    }

    public int getInterceptorId()
    {
        return interceptorId;
    }

    /**
     * Parameters are required because the stub is taken from params[0].
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int opCode)
    {
        TransactionContext txContext = TransactionMonitorService8.getInstance().getCurrentTransaction();
        // With no current transaction there is nothing to correlate.
        if (txContext == null) {
            return null;
        }
        CallNode exitCall = txContext.getCurrentCall();
        // Calls whose current node is missing or is not an RMI exit are left untouched.
        if ((exitCall == null) || (exitCall.getExitPointType() != TransactionExitPointType.RMI)) {
            return null;
        }

        Object clientRuntimeStub = params[0];
        try {
            String header = CorrelationHeaders.createExitHeader(txContext, exitCall.getExitPointType(), exitCall.getExitPointName());

            // The target method is found by name with an (int, Object) signature. Only
            // AgentException is handled below.
            ReflectionHelper.invokeMethodSafe(clientRuntimeStub, strings[3], new Class[] { int.class,
                    Object.class }, new Object[] { Integer.valueOf(HEADER_TYPE), header });
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[1] + header + strings[4] + exitCall + "");
            }
        } catch (AgentException e) {
            // Suppressed failures are dropped; other failures are logged as errors, and the
            // intercepted call goes on either way.
            if (!e.isSuppressed()) {
                logger.error(strings[2], e);
            }
        }

        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params,
            Throwable exception, Object returnVal, int opCode)
    {
    }

    @Override
    public String getName()
    {
        // The name comes from the strings table, while the description is set in the static block.
        return strings[0];
    }

    static
    {
        interceptorDescription = s("");
    }

    private static final String s(String s)
    {
        char ac[] = s.toCharArray();
        // A one-char input gets an extra XOR before the positional pass.
        if (ac.length == 1)
            ac[0] ^= 0x12;
        return s(ac);
    }

    private static final String s(char ac[])
    {
        int i = ac.length;
        for (int j = 0; i > j; j++)
        {
            char c = ac[j];
            int k;
            switch (j % 5)
            {
                case 0:
                    k = 86;
                    break;
                case 1:
                    k = 72;
                    break;
                case 2:
                    k = 10;
                    break;
                case 3:
                    k = 51;
                    break;
                default:
                    k = 18;
                    break;
            }
            // The key cycles with the index; for example, index 2 uses key 10 and index 7 uses it
            // again.
            ac[j] = (char) (c ^ k);
        }
        return (new String(ac)).intern();
    }

    private static final String[] strings = new String[] { s(""),
            s(""), s(""), s(""), s("") };

}
