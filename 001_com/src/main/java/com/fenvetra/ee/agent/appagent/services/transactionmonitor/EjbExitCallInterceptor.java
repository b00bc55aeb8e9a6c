/*
 * Times EJB calls that arrive over RMI. A call matches only while RmiCallContext holds a value,
 * and the call info is the handle's ExecutionContext initialised with the invocation.
 * onCallStarted starts a named EJB call in the snapshot service, named after the invoked object's
 * simple name with a prefix, or after the call id when there is no invoked object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiCallContext;

public final class EjbExitCallInterceptor extends AbstractEjbInterceptor
{
    private static final String ejbPrefix;
    private static final int interceptorId;
    private static final String name;
    private static final String description;

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected ExecutionContext createCallInfo(TransactionMonitorHandle handle, Object instance, String clazz, String method, Object[] params, int transactionType) {
        // The ExecutionContext is obtained from the handle per class and re-initialised for each
        // call rather than newly allocated.
        ExecutionContext executionContext = (ExecutionContext)handle.getContextForClass(ExecutionContext.class);
        return executionContext.init(instance, clazz, method, params);
    }

    @Override
    protected boolean matchesEntryPoint(Object instance, String className, String methodName, Object[] params) {
        // The class, method and parameters are ignored. Matching depends only on whether the
        // current RmiCallContext carries a value.
        RmiCallContext rmiCallContext = RmiCallContext.getInstance();
        return rmiCallContext.getValue() != null;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle handle, String id, Toggleable executionContext) {
        // Ids that the snapshot service matches by pattern start no named call here.
        if (TransactionMonitorService8.getInstance().getSnapshotService().matchesPattern(id)) {
            return;
        }
        Object object = ((ExecutionContext)executionContext).getEnvironment().getInvokedObject();
        if (object != null) {
            String name = TransactionNameResolver.simpleNameOf(object);
            TransactionMonitorService8.getInstance().getSnapshotService().startNamedCall(id, CallType.EJB, ejbPrefix + name);
            // Normally one named call is started. In debug mode a second one, named by the id,
            // follows.
            if (!AbstractEjbInterceptor.debugMode) return;
        }
        TransactionMonitorService8.getInstance().getSnapshotService().startNamedCall(id, CallType.EJB, id);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    static {
        interceptorId = FastInterceptorClassRegistry.Id.EJBInterceptor.ordinal();
        ejbPrefix = "".intern();
        description = "".intern();
        name = "".intern();
    }
}
