/*
 * Wraps a single MBeanServer.getAttribute call as a PrivilegedExceptionAction so AttributeUpdater
 * can pass it to its ActionExecutor. The constructor only stores its arguments; the read happens
 * when run is called.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/* This class represents a privileged action of getting a value of an attribute.
*/
class GetAttributeAction implements PrivilegedExceptionAction<Object> {

    final MBeanServer server;

    final ObjectName name;

    final String attributeName;

    final AttributeUpdater updater;


    GetAttributeAction(AttributeUpdater updater, MBeanServer server, ObjectName name, String attributeName)
            throws ReflectionException, InstanceNotFoundException, AttributeNotFoundException, MBeanException {
        this.updater = updater;
        this.server = server;
        this.name = name;
        this.attributeName = attributeName;
    }


    /**
     * Returns the attribute value, and any JMX exception propagates to whoever calls run.
     */
    public Object run() throws Exception {
        return server.getAttribute(name, attributeName);
    }
}
