/*
 * Names a transaction after the simple class name of the invoked object, returning null when the
 * call has no invoked object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class SimpleClassNameResolver extends AbstractTransactionSupport
{

    public String resolveName(Toggleable currentTrackerObject, Map<String, String> options)
    {
        ExecutionContext ti = (ExecutionContext)currentTrackerObject;
        MethodExecutionEnvironment me = ti.getEnvironment();
        if (me.getInvokedObject() != null)
        {
            // getSimpleName is empty for anonymous classes, so such calls get an empty name rather
            // than null.
            return me.getInvokedObject().getClass().getSimpleName();
        }
        return null;
    }
}
