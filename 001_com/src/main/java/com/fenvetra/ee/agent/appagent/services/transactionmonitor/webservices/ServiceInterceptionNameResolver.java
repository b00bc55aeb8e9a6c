/*
 * Builds a name as namespace, '.', service name, for example "urn:x" and "Svc" give "urn:x.Svc";
 * the argument must be a ServiceInterceptionHandler.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class ServiceInterceptionNameResolver extends ServiceNameResolver {

  @Override
  public String resolveName(Toggleable inter, Map<String, String> values) {
    ServiceInterceptionHandler i = (ServiceInterceptionHandler) inter;
    return i.getNamespace() + '.' + i.getServiceName();
  }
}
