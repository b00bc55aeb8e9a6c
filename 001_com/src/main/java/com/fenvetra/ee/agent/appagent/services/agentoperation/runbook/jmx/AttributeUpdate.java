package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update.OperationResult;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/*
 * The changes a runbook action makes to an MBean: step a numeric attribute within a bound, set an
 * attribute, or invoke an operation.
 */
public interface AttributeUpdate {
    OperationResult increment(MBeanServer mbs, ObjectName jmxObject, String attribute, Object max, Object delta);

    OperationResult decrement(MBeanServer mbs, ObjectName jmxObject, String attribute, Object min, Object delta);

    OperationResult setAttribute(MBeanServer mbs, ObjectName jmxObject, String attribute, Object newValue);

    OperationResult invokeOperation(MBeanServer mbs, ObjectName jmxObject, String operationName, Object[] params,
                                    String[] signature);
}
