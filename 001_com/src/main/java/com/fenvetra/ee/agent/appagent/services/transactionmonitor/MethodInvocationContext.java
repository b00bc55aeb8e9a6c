/*
 * Pairs a MethodExecutionEnvironment with the target object of a method call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class MethodInvocationContext
{
  private MethodExecutionEnvironment environment;

  private Object target;
}
