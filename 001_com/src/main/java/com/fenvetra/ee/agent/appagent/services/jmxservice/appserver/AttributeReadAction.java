package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;

import java.security.PrivilegedExceptionAction;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * A PrivilegedExceptionAction implementation that uses
 * a MBeanServer delegate to invoke getAttribute
 */
class AttributeReadAction implements PrivilegedExceptionAction {

  /**
   * MBeanServer for this metric
   */
  final MBeanServer server;
  /**
   * ObjectName being queried
   */
  final ObjectName objectName;
  /**
   * Name of attribute to access
   */
  final String attributeName;

  /**
   * Metric that created this action
   */
  final JmxAttributeMetric owner;

  /**
   * Create a read action for the given metric, server, object name and
   * attribute name
   *
   * @param owner         Metric that is using this read action
   * @param server        the MBeanServer for this domain
   * @param objectName    the ObjectName to query
   * @param attributeName the attribute to read
   */
  AttributeReadAction(JmxAttributeMetric owner, MBeanServer server, ObjectName objectName,
                      String attributeName)
      throws ReflectionException, InstanceNotFoundException,
               AttributeNotFoundException, MBeanException {
    this.owner = owner;
    this.server = server;
    this.objectName = objectName;
    this.attributeName = attributeName;
  }

  /**
   * Call the MBeanServer.getAttribute for this action
   * @return attribute value
   * @throws Exception if the attribute cannot be read
   */
  public Object run() throws Exception {
    return server.getAttribute(objectName, attributeName);
  }

}
