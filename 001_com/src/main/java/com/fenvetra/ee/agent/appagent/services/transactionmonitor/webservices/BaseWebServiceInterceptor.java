/*
 * Common base for web-service transaction interceptors, reporting WEB_SERVICE as the entry-point
 * type. When call info is created, it optionally runs the beforeInvocation hook and asks the
 * subclass's descriptor factory to describe the target. It then stores that descriptor in the
 * ServiceInterceptionHandler held by the transaction handle and returns what setDescriptor
 * returns. When a call starts, class names matching the snapshot service's pattern are skipped.
 * Other class names open a named WEB_SERVICE snapshot call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public abstract class BaseWebServiceInterceptor extends AbstractTransactionInterceptor {
    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.WEB_SERVICE;
    }

    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle txnHandle, Object targetObject, String className, String methodName, Object[] parameters, int flags) {
        // The hook runs only while the agent context is enabled, but the descriptor is built and
        // stored either way.
        if (TransactionMonitorService8.getAgentContext().isEnabled()) {
            beforeInvocation(txnHandle, targetObject, className, methodName, parameters);
        }

        // The handler is looked up by its class on the transaction handle and cast to
        // ServiceInterceptionHandler.
        ServiceInterceptionHandler serviceInterceptionHandler = (ServiceInterceptionHandler) txnHandle.getContextForClass(ServiceInterceptionHandler.class);
        // The factory receives the raw target, class name, method name and arguments.
        // ServiceDescriptorFactoryImpl, for instance, reads only arguments[0].
        ServiceDescriptor serviceDescriptor = getDescriptorFactory().createDescriptor(targetObject, className, methodName, parameters);

        return serviceInterceptionHandler.setDescriptor(serviceDescriptor);
    }

    public static final String NAME_PREFIX = decode("");
    /**
     * Called from createCallInfo before the descriptor is created, and only when the agent context
     * is enabled.
     */
    protected void beforeInvocation(TransactionMonitorHandle txnHandle, Object targetObject, String className, String methodName, Object[] args) {
        //stub method for subclasses to override.
    }

    protected abstract InterceptorFactory getDescriptorFactory();

    @Override
    protected void onCallStarted(TransactionMonitorHandle txnHandle, String className, Toggleable handle) {
        // A matching class name gets no named call at all. Otherwise the call name is NAME_PREFIX
        // followed by the class name, e.g. NAME_PREFIX + "Foo" for class Foo.
        if (TransactionMonitorService8.getInstance().getSnapshotService().matchesPattern(className)) {
            return;
        }
        
        TransactionMonitorService8.getInstance().getSnapshotService().startNamedCall(className,
                CallType.WEB_SERVICE, NAME_PREFIX + className);
    }

    // XOR-decodes an embedded string constant with a five-value key
    private static String decode(String s) {
        // Keys by index mod 5 are 80, 40, 74, 5 and 14. For example, index 8 gives 8 % 5 = 3 and
        // key 5, and the array is changed in place.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 14;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
