/*
 * Wraps a single MBeanServer.invoke call as a PrivilegedExceptionAction, so AttributeUpdater can
 * pass an operation call to its ActionExecutor. The constructor only stores the target, operation
 * name, arguments and signature; the call happens in run.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/* This class represents privileged action of invoking a MBean method.
*/
class InvokeOperationAction implements PrivilegedExceptionAction<Object> {

    final MBeanServer server;

    final ObjectName name;

    final String operationName;

    /**
     * Stored by reference, not copied; as JMX requires, signature lists the class names of these
     * parameters in the same order.
     */
    final Object[] params;

    final String[] signature;

    final AttributeUpdater updater;

    InvokeOperationAction(AttributeUpdater updater, MBeanServer server, ObjectName name, String operationName,
                                 Object[] params, String[] signature)
            throws ReflectionException, MBeanException, InstanceNotFoundException {
        this.updater = updater;
        this.server = server;
        this.name = name;
        this.operationName = operationName;
        this.params = params;
        this.signature = signature;
    }

    @Override
    public Object run() throws Exception {
        // Returns whatever the MBean operation returns, which invokeOperation turns into the
        // result's output text.
        return server.invoke(name, operationName, params, signature);
    }
}
