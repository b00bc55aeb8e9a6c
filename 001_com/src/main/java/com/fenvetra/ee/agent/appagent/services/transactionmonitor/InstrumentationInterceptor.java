package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Entry point interceptor of the controller handler methods the match-point handler
 * (TransactionMonitorController2) binds: the handler rules, the trace rule and the endpoint
 * classes learned at run time. A Spring bean entry point that starts on its own rules,
 * without waiting for an incoming remote call as the plain Spring bean entry point does.
 */
public class InstrumentationInterceptor extends SpringBeanEntryPoint
{
  @Override
  protected boolean matchesEntryPoint(Object invokedObject, String className, String methodName, Object[] paramValues)
  {
    return true;
  }
}
