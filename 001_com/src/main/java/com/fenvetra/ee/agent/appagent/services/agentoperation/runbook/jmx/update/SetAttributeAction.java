/*
 * Wraps a single MBeanServer.setAttribute call as a PrivilegedExceptionAction, so AttributeUpdater
 * can route attribute writes through its ActionExecutor. The constructor only stores the target
 * and the Attribute holding the name and new value; the write happens in run.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import java.security.PrivilegedExceptionAction;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * This class is a privileged action of setting a new value to an attribute.
 *
 */
class SetAttributeAction implements PrivilegedExceptionAction<Object> {

    final MBeanServer server;

    final ObjectName name;

    /**
     * Holds both the attribute name and the value to write.
     */
    final Attribute attribute;

    final AttributeUpdater updater;


    SetAttributeAction(AttributeUpdater updater, MBeanServer server, ObjectName name, Attribute attribute)
            throws ReflectionException, MBeanException, InvalidAttributeValueException, AttributeNotFoundException,
            InstanceNotFoundException {
        this.updater = updater;
        this.server = server;
        this.name = name;
        this.attribute = attribute;
    }


    /**
     * Returns null because setAttribute has no result; applyAttribute ignores the executor's
     * return value, and exceptions propagate to the caller of run.
     */
    public Object run() throws Exception {
        server.setAttribute(name, attribute);

        return null;
    }
}
